/*
 * Lets the signed-in user set a new login password. The account from MyApplication is shown, and
 * the two password fields are checked on the UI thread. A passing pair goes to
 * PassportApi.changePassword on a background thread, together with
 * PasswordModifyCheckDialog.getVerifiedPassword read at that moment. That thread stores the reply
 * in the result field and posts message 0 to resultHandler. On success the handler logs out and
 * opens LoginActivity; on failure it closes the screen. Each failed check shows its text in a
 * HandlerDialog and clears both fields.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.PassportApi;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.ui.HandlerDialog;
import com.weldatix.mobile.ui.PasswordModifyCheckDialog;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.newmobile.R;

public class LoginPasswordModifyActivity_new extends CommonBaseActivity {
    /**
     * Read only when the complete button is pressed; each failed check sets both back to empty
     * text.
     */
    private EditText newPasswordEdit, confirmPasswordEdit;
    private RelativeLayout returnLayout;
    private Button completeButton;
    private TextView accountText;

    /**
     * Looks views up in the layout set by onCreate, so it must run after setContentView. Both
     * clickable views share clickListener, which is assigned when the object is built and tells
     * them apart by view id.
     */
    private void initViews() {
        this.returnLayout = (RelativeLayout) this
                .findViewById(R.id.rl_return_password);
        this.returnLayout.setOnClickListener(this.clickListener);

        this.completeButton = (Button) this.findViewById(R.id.btn_complete);
        this.completeButton.setOnClickListener(this.clickListener);
        this.accountText = (TextView) this
                .findViewById(R.id.set_new_login_password_account);
        // The account is only displayed here and is not part of the change request.
        this.accountText.setText(MyApplication.getInstance()
                .getSavedAccount());

        this.newPasswordEdit = (EditText) this
                .findViewById(R.id.set_new_login_password_set);

        this.confirmPasswordEdit = (EditText) this
                .findViewById(R.id.set_new_login_password_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_new_loginpassword_modify);
        this.initViews();
    }

    /**
     * Back closes the screen. Every other key is passed on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For submit, checks run in this order and stop at the first failure: network, both fields
     * non-empty, no whitespace, fields equal, length 8 to 20, then the new password's MD5 hex
     * differing from the saved password. For example, "abc" in both fields passes the first four
     * checks and fails on length, while "abcdefgh" in both fields reaches the MD5 comparison.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String newPassword = "", confirmPassword = "";
            switch (v.getId()) {
                case R.id.rl_return_password:
                    LoginPasswordModifyActivity_new.this.finish();
                    break;
                case R.id.btn_complete:
                    newPassword = LoginPasswordModifyActivity_new.this.newPasswordEdit
                            .getText().toString();
                    confirmPassword = LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                            .getText().toString();
                    if (!NetworkUtils
                            .isNetworkAvailable(LoginPasswordModifyActivity_new.this)) {
                        LoginPasswordModifyActivity_new.this
                                .showMessage("抱歉，无网络连接！");
                        LoginPasswordModifyActivity_new.this.newPasswordEdit
                                .setText("");
                        LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                .setText("");

                    } else if (newPassword == null
                            || confirmPassword == null
                            || "".equals(newPassword)
                            || "".equals(confirmPassword)) {

                        LoginPasswordModifyActivity_new.this
                                .showMessage("密码不能为空！");
                        LoginPasswordModifyActivity_new.this.newPasswordEdit
                                .setText("");
                        LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                .setText("");
                    } else if (!MyApplication.getInstance()
                            .removeWhitespace(newPassword)
                            .equals(newPassword)
                            || !MyApplication.getInstance()
                            .removeWhitespace(confirmPassword)
                            .equals(confirmPassword)) {
                        // 去空格
                        LoginPasswordModifyActivity_new.this
                                .showMessage("密码不能有空格！");
                        // Reached when removeWhitespace changed either field's text, so a value
                        // such as "ab cd1234" is rejected even if both fields match.
                        LoginPasswordModifyActivity_new.this.newPasswordEdit
                                .setText("");
                        LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                .setText("");
                    } else if (!newPassword.equals(confirmPassword)) {
                        LoginPasswordModifyActivity_new.this
                                .showMessage("两次填写不一致！");
                        LoginPasswordModifyActivity_new.this.newPasswordEdit
                                .setText("");
                        LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                .setText("");
                    } else {
                        if (newPassword.equals(confirmPassword)) {
                            // Counts the chars of the untrimmed text: 8 and 20 pass, 7 and 21
                            // fail. Equality is already proven, so checking newPassword alone also
                            // covers confirmPassword.
                            if (newPassword.length() < 8
                                    || newPassword.length() > 20) {
                                LoginPasswordModifyActivity_new.this
                                        .showMessage("密码长度为8-20个字符！");
                                LoginPasswordModifyActivity_new.this.newPasswordEdit
                                        .setText("");
                                LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                        .setText("");
                                return;
                            } else {
                                try {
                                    // Matches only if the saved value equals the hex MD5 of the
                                    // typed text, and a match stops the request. If anything here
                                    // throws, for example a NullPointerException from a null saved
                                    // password, the trace is printed and the request still goes
                                    // ahead.
                                    if (MyApplication.getInstance()
                                            .getSavedPassword()
                                            .equals(Md5Utils
                                                    .md5Hex(newPassword))) {
                                        LoginPasswordModifyActivity_new.this
                                                .showMessage("新密码不能与原密码相同！");
                                        LoginPasswordModifyActivity_new.this.newPasswordEdit
                                                .setText("");
                                        LoginPasswordModifyActivity_new.this.confirmPasswordEdit
                                                .setText("");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The network call runs off the main thread. It re-reads
                                // confirmPasswordEdit and trims it, which gives the same text as
                                // newPassword because whitespace was already rejected. The reply
                                // is handed back through the result field and message 0, so the UI
                                // work runs on the main thread where the handler was created.
                                new Thread(new Runnable() {
                                    public void run() {
                                        result = PassportApi.changePassword(confirmPasswordEdit.getText().toString().trim(),
                                                PasswordModifyCheckDialog.getVerifiedPassword());
                                        resultHandler.sendEmptyMessage(0);
                                    }
                                }).start();
                            }
                        }
                    }
                    break;
            }

        }

    };

    /**
     * The dialog is given resultHandler, the same handler the change request reports to.
     */
    private void showMessage(String content) {
        HandlerDialog dialog = new HandlerDialog(
                LoginPasswordModifyActivity_new.this, resultHandler);
        dialog.setMessage(content);
        dialog.show();

    }

    /**
     * Written by the request thread, and sendEmptyMessage(0) is called only after the assignment,
     * so the handler sees the value for that request.
     */
    private CommonResult_new<String> result;
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On success the session is closed through ServerApi.doLogout, this screen is
                    // finished, and LoginActivity is started with a "logout" extra of "true".
                    if (result.isResult()) {
                        MyApplication.getInstance().showLongToast(
                                "修改密码成功，请重新登录！");
                        ServerApi.doLogout(LoginPasswordModifyActivity_new.this, "LoginPasswordModifyActivity_new");
                        Intent intent = new Intent(LoginPasswordModifyActivity_new.this,
                                LoginActivity.class);
                        intent.putExtra("logout", "true");
                        finish();
                        startActivity(intent);
                    } else {
                        MyApplication.getInstance().showLongToast(
                                "修改密码失败，请重试！");
                        LoginPasswordModifyActivity_new.this.finish();
                    }
                    break;

                default:
                    break;
            }
        }

    };
}
