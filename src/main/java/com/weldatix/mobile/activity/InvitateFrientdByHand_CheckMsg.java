/*
 * Lets the user send a friend invitation with a check message to the phone number passed in the
 * "mPhoneNumber" extra. initViews prefills the message with the active user's name. Tapping
 * confirm disables the confirm layout and starts AddFriendTask, which looks up the target's user
 * info in the background into resultData. Back on the UI thread, the task either sends an IM
 * friend request or calls ImFriendManager.requestAddFriend. Success is reported either directly in
 * handleResult or through handler message 100 from the request callback, and both paths end with
 * RESULT_OK and finish.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.JoinFriendRequestEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.newmobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动邀请好友
 */
public class InvitateFrientdByHand_CheckMsg extends CommonBaseActivity implements View.OnClickListener {
    /**
     * The enabled state of confirmLayout acts as the send-in-progress flag: onClick checks and
     * clears it, and the no-network, request-failure and lookup-failure paths set it back to true.
     */
    private RelativeLayout closeLayout, confirmLayout; //返回，发送 布局
    private Button sendButton;
    private EditText numberInput;
    private String phoneNumber;
    /**
     * Written by AddFriendTask on its background thread, then read in handleResult and by handler
     * message 101.
     */
    private CommonResult_new<String> resultData;


    /**
     * 初始化界面
     */
    public void initViews() {
        //初始化数据
        PersonFullInfo user = ContactSync.findActivePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(),
                MyApplication.getInstance().getPassport());
        // The active person is looked up from the session account and passport held by
        // MyApplication, and its name is read without a null check, so the lookup must return a
        // person; the editable message starts as "我是" followed by that name.
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setText("我是" + user.getName());
        // The button and the confirm layout both route to onClick, which handles their two ids in
        // one case.
        sendButton = (Button) findViewById(R.id.comfirm);
        sendButton.setOnClickListener(this);
        confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        confirmLayout.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_return);
        closeLayout.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.comfirm:
            case R.id.rlyt_contactchecked_confirm:
                // A disabled confirm layout marks a send in progress; the button obeys it too.
                if (!confirmLayout.isEnabled()) {
                    break;
                }
                //发送邀请信息
                confirmLayout.setEnabled(false);
                numberInput.getText().toString();
                //如果没有网络连接
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    // With no network the send is abandoned here, and the layout is re-enabled so
                    // the user can retry.
                    MyApplication.getInstance().showShortToast("抱歉，无网络连接！");
                    confirmLayout.setEnabled(true);
                    return;
                }
                //AsyncTask异步访问数据库

                showDialogById(1, true);
                // Dialog 1 stays up until handleResult removes it; task type 1 is the only type
                // the task acts on, and loadResult does not read the string argument.
                new AddFriendTask(1).execute("");


                break;
        }
    }

    /**
     * Created during construction, so it is bound to the activity's thread; posting message 100
     * here runs the success steps on that thread instead of inside the IM callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Keeps the confirm layout disabled so no second send can start before finish
                    // takes effect.
                    confirmLayout.setEnabled(false);
                    MyApplication.getInstance().showShortToast("已发送邀请!");
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 101:
                    handleResultNewError(resultData);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitatefriend_byhand_checkmsg);
        phoneNumber = null;
        phoneNumber = this.getIntent().getStringExtra("mPhoneNumber");
        // A missing extra shows an error toast and closes the screen.
        if (phoneNumber == null) {
            MyApplication.getInstance().showShortToast("传入参数错误!");
            finish();
        }
        initViews();
    }

    /**
     * 添加好友后台异步类
     */
    private class AddFriendTask extends AsyncTask<String, Integer, String> {
        /**
         * Selects the work done in each phase; only 1 does anything, and any other value leaves
         * message null and resultData untouched.
         */
        private int taskType;
        String message;

        public AddFriendTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; the useful output is the resultData field, not the returned
            // string, which is always empty.
            return loadResult(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Reads the message on the UI thread before doInBackground starts, so later edits to
            // the field do not change what is sent.
            switch (this.taskType) {

                case 1:
                    //获取输入用户的信息
                    message = numberInput.getText().toString();
                    break;

                default:
                    break;
            }
        }

        public String loadResult(String... params) {
            switch (this.taskType) {

                case 1://加载
                    // Looks up the target account by phone number; handleResult reads the answer
                    // from the shared field once the task returns.
                    resultData = ImFriendManager.fetchUserInfo(phoneNumber);
                    break;


                default:
                    break;
            }
            return "";
        }

        public void handleResult(String result) {
            switch (this.taskType) {

                case 1://显示加载结果
                    // The loading dialog closes whatever the lookup returned.
                    removeDialog(1);
                    // Success needs a non-null result whose isResult is true; the entity, when
                    // present, is a JSON string that holds the target's "ID".
                    if (resultData != null && resultData.isResult()) {
                        boolean pending = false;
                        if (resultData.getEntity() != null) {
                            // If the JSON cannot be parsed, "ID" is absent or it is empty, pending
                            // stays false and the flow continues to the local save and the success
                            // toast below.
                            try {
                                JSONObject obj = new JSONObject(resultData.getEntity());
                                String userID = obj.getString("ID");
                                if (userID != null && !"".equals(userID)) {
                                    VerifyType verifyType = VerifyType.VERIFY_REQUEST;
                                    String msg = message;
                                    // The account id is the "ID" with hyphens removed, e.g.
                                    // "ab-cd" becomes "abcd". The callbacks report the result, so
                                    // the toast and finish below wait for this request.
                                    NIMClient.getService(FriendService.class).addFriend(new AddFriendData(userID.replace("-", ""), verifyType, msg))
                                            .setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                    handler.sendEmptyMessage(100);
                                                }

                                                @Override
                                                public void onFailed(int code) {
                                                    // Failure re-enables the confirm layout so the user
                                                    // can retry; the dialog was already removed before
                                                    // the request was sent.
                                                    confirmLayout.setEnabled(true);
                                                    MyApplication.getInstance().showShortToast("发送邀请失败!");
                                                }

                                                @Override
                                                public void onException(Throwable exception) {
                                                    confirmLayout.setEnabled(true);
                                                    MyApplication.getInstance().showShortToast("发送邀请失败!");
                                                }
                                            });
                                    pending = true;
                                }
                            } catch (JSONException e) {
                            }
                        } else {
                            // With no entity, the request goes through ImFriendManager using the
                            // phone number, and this method treats it as sent at once.
                            ImFriendManager.requestAddFriend(phoneNumber, message);
                        }

                        removeDialog(1);
                        confirmLayout.setEnabled(false);

                        JoinFriendRequestEntity muMenu = new JoinFriendRequestEntity();

                        List<PersonSimpleInfo> friends = new ArrayList<PersonSimpleInfo>();
                        PersonSimpleInfo person = new PersonSimpleInfo();

                        person.setId(muMenu.getOtherPassportID());
                        person.setCnName(muMenu.getCnName());
                        person.setCheckMsg(muMenu.getMessage());
                        person.setRequestID(muMenu.getID());
                        person.setIcon(muMenu.getApplyHeadImage());
                        person.setFriendStatus(muMenu.translateToLocalStatus());

                        person.setFirstLetter(PinyinHelper.getPinyin(MyApplication.getInstance(), muMenu.getCnName())[1]);

                        person.setLastUpdateTime(muMenu.getLastUpdateTime());
                        person.setCreateTime(muMenu.getCreateTime());

                        friends.add(person);
                        PinyinHelper.initialize(MyApplication.getInstance());
                        // The local save comes before the pending check, so it runs whether or not
                        // an IM request is still waiting for its callback.
                        FriendDataHelper.saveFriends(friends, 1);
                        // With a pending request, its callback reports the result.
                        if (pending) {
                            return;
                        }


                        // Reached only when no IM request is pending: success is reported at once
                        // and RESULT_OK goes back to the caller.
                        confirmLayout.setEnabled(false);
                        MyApplication.getInstance().showShortToast("已发送邀请!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A failed lookup re-enables sending and lets the base class report the
                        // error from resultData.
                        confirmLayout.setEnabled(true);
                        handleResultNewError(resultData);
                    }
                    break;


                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These calls pair with the page start and resume calls in onResume under the same page
        // name, so MobclickAgent measures the time spent on this screen.
        MobclickAgent.onPageEnd("手动邀请好友");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        // 统计时长
        super.onResume();
        MobclickAgent.onPageStart("手动邀请好友");
        MobclickAgent.onResume(this);
        // Each resume also makes the MainActivity bottom bar visible through its static setter.
        MainActivity.setBottomBarVisible(true);
    }
}
