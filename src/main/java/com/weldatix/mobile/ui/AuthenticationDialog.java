/*
 * Asks a logged-in user to confirm with an SMS code before entering the main screen. Tapping the
 * code button requests a code on a worker thread; on success it posts msgSent, which shows a toast
 * and starts a countdown thread that posts msgTick each second and msgDone at the end. The handler
 * turns those messages into updates of the code button. Confirm checks the typed code on a worker
 * thread and, on a match, opens the main screen and logs in; cancel logs out and returns to login.
 * The shared running flag stops the countdown when the dialog is left by confirm, cancel or the
 * back key.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public class AuthenticationDialog {

  /** 上下文 */
  private Context context;

  /** 登录者的手机号 */
  private String phone;

  /** 验证码输入框 */
  private EditText passwordEdit;

  /** dialog */
  private Dialog dialog;

  /** 填充 */
  private LayoutInflater inflater;

  /** 验证码按钮 */
  private TextView codeButton;

  /** 客户端显示错误信息 */
  private final int msgError = 0x1;
  /** 显示错误提示信息 */
  private String errorMessage;
  /** 验证码已发 */
  private final int msgSent = 0x5;
  /** 验证码重新获取倒计时 */
  private final int msgTick = 0x6;
  /** 完成 */
  private final int msgDone = 0x7;

  /** 总计时间 */
  private int totalSeconds = 60;
  /** 消逝时间 */
  private int elapsed = 0;

  /**
   * The countdown loop checks this before each tick. It is cleared whenever the dialog is left,
   * and set back to true when a new countdown starts.
   */
  private boolean running = true;

  /** 视图 */
  private View rootView;

  public AuthenticationDialog(Context context, String phone){
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.phone = phone;

    initView();
  }

  // 开始计时
  private void startCountdown() {
    // The counters are reset on every start, so a new request after msgDone counts down from 60
    // again.
    elapsed = 0;
    totalSeconds = 60;
    running = true;
    // The empty-string prefix selects the CharSequence overload; setText(int) would treat 60 as a
    // resource id. The button stays disabled until msgDone arrives.
    codeButton.setText("" + totalSeconds);
    codeButton.setEnabled(false);

    new Thread(new Runnable() {
      @Override
      public void run() {
        while(running) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // Each pass sleeps one second and then counts it. With totalSeconds 60, elapsed values 1
          // to 59 post msgTick, and at elapsed 60 the test 60 > 59 holds, so msgDone is posted and
          // the loop ends.
          elapsed++;
          if(elapsed > totalSeconds - 1) {
            handler.sendEmptyMessage(msgDone);
            break;
          } else {
            handler.sendEmptyMessage(msgTick);
          }
        }
      }
    }).start();
  }

  /**
   * Created without a Looper argument, so it binds to the thread that constructs the dialog;
   * messages posted from the worker threads are handled there, where the views are updated.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      try {
        super.handleMessage(msg);
        switch (msg.what) {
          case msgError:
            // 错误信息
            MyApplication.getInstance().showShortToast(errorMessage);
            break;
          case msgSent:
            // 已发送
            MyApplication.getInstance().showShortToast("验证码已发送!");
            startCountdown();
            break;
          case msgTick:
            // Remaining seconds: at elapsed 51 this is 9 and shows as 09, so the label keeps two
            // digits down to 01.
            int i = totalSeconds - elapsed ;
            if(i < 10){
              codeButton.setText("0" + i);
            } else {
              codeButton.setText("" + i);
            }
            break;
          case msgDone:
            codeButton.setText("获取验证码");
            codeButton.setEnabled(true);
            break;
          default:
            break;
        }
      } catch (Exception e) {
        LogManager.logVerbose("Binding", e);
      }
    }
  };

  private void initView(){
    rootView = inflater.inflate(R.layout.authenticationdialog, null);
    final RelativeLayout btnCancel = (RelativeLayout) rootView.findViewById(R.id.rel_cancel);
    final RelativeLayout btnConfirm = (RelativeLayout) rootView.findViewById(R.id.rel_confirm);
    TextView phoneName = (TextView) rootView.findViewById(R.id.authentication_validation_name);
    codeButton = (TextView) rootView.findViewById(R.id.btn_getyanzhenma);
    passwordEdit = (EditText) rootView.findViewById(R.id.authentication_edit_password);
    
    passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE);

    phoneName.setText("手机号码:" + phone);

    // 验证码
    codeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        new Thread(new Runnable() {

          @Override
          public void run() {
            // 1. 调用接口
            ResultWebapi<String> response = ServerApi.getValidCode(phone.trim(), 2);
            if (response != null && response.isResult()) {
              // 2. 调用接口成功
              handler.sendEmptyMessage(msgSent);
            } else {
              // 若失败,则从返回结果中获取错误描述
              if (response != null) {
                // A null or empty description falls back to a generic failure text, and a null
                // response gets a call-failed text instead.
                if (response.getDescription() == null || response.getDescription().equals("")) {
                  errorMessage = "获取验证码失败!";
                } else {
                  errorMessage = response.getDescription();
                }
              } else {
                errorMessage = "调用接口失败!";
              }
              handler.sendEmptyMessage(msgError);
            }
          }
        }).start();
      }
    });

    // 取消
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Besides closing, cancel stops the countdown, calls doLogout and sends the user back to
        // the login screen.
        dialog.dismiss();
        running = false;
        ServerApi.doLogout(context, "AuthenticationDialog");
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
      }
    });

    // 确定
    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        new Thread(new Runnable() {
          @Override
          public void run() {
            // The typed code is read on the worker thread; an empty entry only shows a toast and
            // sends no request.
            String validCode = passwordEdit.getText().toString();
            // 空
            if (validCode == null || validCode.equals("")) {
              MyApplication.getInstance().showShortToast("验证码不能为空!");
            } else {
              // The same trimmed phone number as the code request is sent, together with the
              // account from the application session.
              com.weldatix.mobile.entity.CommonResult<String> result = ServerApi.validToken(validCode, phone.trim(), MyApplication.getInstance().getSessionAccount(), "2");
              if (result.isResult()) {
                dialog.dismiss();
                running = false;
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                
                // Login is finished with the session, login and passport IDs from the stored login
                // result and the current account's aid, after the main screen has been started.
                ServerApi.doLogin(context, MyApplication.getInstance().getLoginResult().getSession().getID(),
                    MyApplication.getInstance().getLoginResult().getSession().getLoginID(), MyApplication.getInstance().getCurrentAccount().getAid(),
                    MyApplication.getInstance().getLoginResult().getSession().getPassportID());

              } else {
                // A failed check leaves the dialog open, so the user can retype the code or
                // request a new one.
                MyApplication.getInstance().showShortToast("验证码不匹配!");
              }
            }
          }
        }).start();
      }
    });
  }

  public void show(){
    // The Dialog is built on the first show and reused. Its cancel listener handles the back key,
    // which stops the countdown but, unlike the cancel button, does not log out.
    if(dialog == null) {
      dialog = new Dialog(context, R.style.Theme_dialogs);
      dialog.setContentView(rootView);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
          running = false;
        }
      });
    }
    dialog.show();
  }
}
