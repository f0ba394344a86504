/*
 * Offers two ways to invite friends: from phone contacts or by typed input. These open
 * InvitationByContactsActivity or InvitationByHand with a "type_from" extra of 2 when the screen
 * was reached from registration, and 1 otherwise. In registration mode it reports step 1 to the
 * server on a background thread and shows skip and next controls that both go to MainActivity. In
 * that mode it also starts the two screens for a result, so a RESULT_OK from either one leads to
 * MainActivity. Otherwise it shows the back layout and hides skip and next.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.newmobile.R;

/**
 * 通讯录邀请
 */
public class InvitationActivity extends CommonBaseActivity {

    private RelativeLayout mobileContactsLayout, handInputLayout, backLayout;//手机通讯录，手动输入的布局,返回布局
    private InvitationClickListener clickListener;//邀请点击事件监听者
    private TextView skipText;//注册跳过文本
    private Button nextButton;//注册下一步按钮
    private String userAccount;//用户帐号
    /**
     * Read once in onCreate from the "register" extra before initViews, which uses it to choose
     * which controls are shown.
     */
    private boolean fromRegister = false;//是否从注册页面进来

    /**
     * Message codes handled by messageHandler: 2 opens the authentication dialog for userAccount,
     * and 3 opens BindingTokenActivity.
     */
    private final int dialogMessageWhat = 2;
    private final int tokenMessageWhat = 3;

    /**
     * Both launches in registration mode use this one code, so onActivityResult cannot tell them
     * apart and treats RESULT_OK from either the same way.
     */
    private final int contactsRequestCode = 100;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case contactsRequestCode:
                // Any other result code, such as the child screen being backed out of, leaves the
                // user on this screen.
                if (resultCode == RESULT_OK) {
                    goToMain();
                }
                break;
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case dialogMessageWhat:
                    AuthenticationDialog authenticationDialog = new AuthenticationDialog(InvitationActivity.this,
                            userAccount);
                    authenticationDialog.show();
                    break;
                case tokenMessageWhat:
                    Intent intent = new Intent(InvitationActivity.this, BindingTokenActivity.class);
                    startActivity(intent);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation);
        //获取是否从注册页面过来的
        fromRegister = this.getIntent().getBooleanExtra("register", false);
        initViews();
        // Only the registration flow records progress, sending step 1 to ServerApi.updateStep.
        if (fromRegister) {
            syncRegistration(1);
        }
    }


    //去主页面
    private void goToMain() {
        // Finishing after starting MainActivity removes this screen, so going back from the main
        // screen does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 注册步骤的同步
     *
     * @param step
     */
    private void syncRegistration(final int step) {
        // The server call runs on a new thread so it does not block onCreate; a false isResult
        // shows a long toast, and the step is not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ServerApi.updateStep(step).isResult()) {
                    MyApplication.getInstance().showLongToast("步骤更新失败!");
                }
            }
        }).start();
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        clickListener = new InvitationClickListener();
        mobileContactsLayout = (RelativeLayout) findViewById(R.id.rl_mobilecontacts);
        handInputLayout = (RelativeLayout) findViewById(R.id.rl_handinput);
        backLayout = (RelativeLayout) findViewById(R.id.rl_return);
        backLayout.setOnClickListener(clickListener);
        handInputLayout.setOnClickListener(clickListener);
        mobileContactsLayout.setOnClickListener(clickListener);
        skipText = (TextView) findViewById(R.id.text_tiaoguo);
        nextButton = (Button) findViewById(R.id.btn_xiayibu);

        //如果是从注册页面进来
        if (fromRegister) {
            // Registration mode: skip and next both lead to the main screen without inviting
            // anyone.
            skipText.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToMain();
                }
            });
            skipText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToMain();
                }
            });
        } else {//如果从主界面过来的

            // Opened from the main screen, where only the back layout is offered for leaving.
            backLayout.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }


    }

    /**
     * 点击按钮监听
     */
    public class InvitationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // type_from tells the child which flow opened it: 2 for registration, where the result
            // is awaited under contactsRequestCode, and 1 for the main screen, where no result is
            // read.
            switch (v.getId()) {
                case R.id.rl_return:
                    finish();
                    break;
                case R.id.rl_mobilecontacts://通过手机通讯录邀请好友
                    if (fromRegister) {// 如果从注册页面转入
                        Intent intent = new Intent(InvitationActivity.this, InvitationByContactsActivity.class);
                        intent.putExtra("type_from", 2);
                        startActivityForResult(intent, contactsRequestCode);
                    } else {
                        Intent intent = new Intent(InvitationActivity.this, InvitationByContactsActivity.class);
                        intent.putExtra("type_from", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_handinput://通过输入的方式邀请好友
                    Intent intent = new Intent(InvitationActivity.this, InvitationByHand.class);
                    if (fromRegister) {// 如果从注册页面转入
                        intent.putExtra("type_from", 2);
                        startActivityForResult(intent, contactsRequestCode);
                    } else {
                        intent.putExtra("type_from", 1);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing, so the screen is left through the
        // back layout, skip or next, or, in registration mode, a child screen returning RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
