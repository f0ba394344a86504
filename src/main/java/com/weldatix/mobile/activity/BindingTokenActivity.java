/*
 * Binds a phone number with an SMS verification code and then finishes login. The get-code button
 * checks the number and asks the server for a code on a worker thread. On success it starts a
 * 60-second countdown thread that drives the button label through the shared handler. The confirm
 * button checks the number and code and calls loginAuth on another thread. Success opens
 * MainActivity and calls doLogin, while the back key logs out and returns to LoginActivity.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class BindingTokenActivity extends CommonBaseActivity{
	private RelativeLayout confirmLayout, cancelLayout;
	private EditText phoneEdit, codeEdit;
	private TextView getCodeText;

	// Dialog
	private Dialog loadingDialog;

	// 弹出提示信息
	private String errorMessage;
	private final int MSG_SHOW_ERROR = 1;
	private final int MSG_EMPTY_PHONE = 2;
	private final int MSG_INVALID_PHONE = 4;
	private final int MSG_CODE_SENT = 5;
	// 60秒倒计时
	private final int MSG_COUNTDOWN = 6;
	// 倒计时结束
	private final int MSG_COUNTDOWN_END = 7;

	// 手机号码不能为空提示
	private final String emptyPhoneTip = "手机号码不能为空!";
	// 手机号码格式无效提示
	private final String invalidPhoneTip = "您输入的不是手机号码,或手机号码格式不正确!";

	/**
	 * The handler displays countdownSeconds minus elapsedSeconds, and startCountdown resets both
	 * values.
	 */
	private int countdownSeconds = 60;
	private int elapsedSeconds = 0;

	/**
	 * Cleared in onDestroy so the countdown loop stops after its next wake-up.
	 */
	private boolean counting = true;

	/**
	 * Worker threads send their results here so the toasts and button-label changes happen on the
	 * thread that created this handler.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				super.handleMessage(msg);
				switch (msg.what){
					case MSG_SHOW_ERROR:
						MyApplication.getInstance().showShortToast(errorMessage);
						break;

					case MSG_EMPTY_PHONE:
						MyApplication.getInstance().showShortToast("手机号码不能为空!");
						break;

					case MSG_INVALID_PHONE:
						MyApplication.getInstance().showShortToast(invalidPhoneTip);
						break;

					case MSG_CODE_SENT:
						MyApplication.getInstance().showShortToast("验证码已发送!");
						startCountdown();
						break;

					case MSG_COUNTDOWN:
						// For example, after 52 ticks the label shows 60 − 52 = 8 with a leading
						// zero, as "08".
						int tmp = countdownSeconds - elapsedSeconds;
						if(tmp < 10){
							getCodeText.setText("0" + tmp);
						}else{
							getCodeText.setText("" + tmp);
						}

						break;

					// 倒计时结束
					case MSG_COUNTDOWN_END:
						getCodeText.setText("获取验证码");
						getCodeText.setEnabled(true);
						break;

					default:
						break;
				}

			} catch (Exception ex) {
				LogManager.logVerbose("Binding", ex);
			}
		}
	};

	/**
	 * 验证手机号码
	 */
	private boolean isValidPhone(String phone) {
		boolean result = false;
		try {
			// Accepts exactly 11 digits starting with 1, so "13800000000" passes while a 10-digit
			// number or one starting with 2 fails; a null or other exception yields false.
			String regex = "^(1[0-9][0-9]\\d{8})$";
			result = Pattern.compile(regex).matcher(phone).matches();
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 开启一个线程倒数1分钟
	 */
	private void startCountdown(){
		// The button stays disabled until MSG_COUNTDOWN_END re-enables it.
		elapsedSeconds = 0;
		countdownSeconds = 60;
		getCodeText.setText(countdownSeconds + "");
		getCodeText.setEnabled(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				while(counting){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					elapsedSeconds += 1;

					// The loop sleeps once per tick, so on the 60th tick the end message is sent
					// instead of a count and the loop exits.
					if(elapsedSeconds > 59){
						handler.sendEmptyMessage(MSG_COUNTDOWN_END);
						break;
					}else{
						handler.sendEmptyMessage(MSG_COUNTDOWN);
					}

				}
			}
		}).start();
	}

	private void initViews() {
		confirmLayout = (RelativeLayout) findViewById(R.id.rel_common_confirm);
		cancelLayout = (RelativeLayout) findViewById(R.id.rel_cancel);

		phoneEdit = (EditText) findViewById(R.id.edit_number);
		codeEdit = (EditText) findViewById(R.id.edit_yanzhenma);
		getCodeText = (TextView) findViewById(R.id.btn_getyanzhenma);

		// 设置输入类型
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = phoneEdit.getText().toString();
				// The empty check uses the trimmed text, but the format check uses the raw text.
				if(!"".equals(phone.trim())){
					if(isValidPhone(phone)){
						// 有效的手机号码
						// 检查手机号码是否有空格
						if(!MyApplication.getInstance().removeWhitespace(phone).equals(phone)){
							MyApplication.getInstance().showShortToast("手机号码不能有空格!");
							return;
						}

						// 获取验证码
						loadingDialog = new LoadingDialog(BindingTokenActivity.this, R.style.DialogBlack, "正在加载中...");
						loadingDialog.setCancelable(true);
						loadingDialog.show();

						new Thread(new Runnable() {
							@Override
							public void run() {
								// 调用接口获取验证码
								ResultWebapi<String> result = ServerApi.getValidCode(phone.trim(), 2);
								loadingDialog.dismiss();
								if(result != null && result.isResult()){
									// 验证码发送成功
									handler.sendEmptyMessage(MSG_CODE_SENT);
								}else{
									// 失败
									if(result != null){
										// 将服务器返回的错误信息进行显示
										if(result.getDescription() == null || result.getDescription().equals("")){
											errorMessage = "获取验证码失败!";
										}else{
											errorMessage = result.getDescription();
										}
									}else{
										// 失败
										errorMessage = "调用接口失败!";
									}
									handler.sendEmptyMessage(MSG_SHOW_ERROR);
								}
							}
						}).start();
					}else{
						// 无效的手机号码
						handler.sendEmptyMessage(MSG_INVALID_PHONE);
					}
				}else{
					LogManager.logWarn("注册手机号不能为空");
					// 手机号不能为空
					handler.sendEmptyMessage(MSG_EMPTY_PHONE);
				}
			}
		});

		confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = phoneEdit.getText().toString();
				final String code = codeEdit.getText().toString();

				// Checks run in order (empty number, bad format, spaces, empty code), and only the
				// first failure is reported.
				if (phone.equals("")) {
					// 号码不能为空
					MyApplication.getInstance().showShortToast(
							StringUtil.getStringRes(appContext, R.string.token_error_serial_number_null));
				}else if(!isValidPhone(phone)){
					handler.sendEmptyMessage(MSG_INVALID_PHONE);
				} else if(!MyApplication.getInstance().removeWhitespace(phone).equals(phone)) {
					MyApplication.getInstance().showShortToast("手机号码不能有空格!");
				}else if (code.equals("")) {
					// 验证码不能为空
					MyApplication.getInstance().showShortToast(
							StringUtil.getStringRes(appContext, R.string.token_error_dynamic_password_null));

				} else {
					// 其他正常情况调用web api接口
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Uses the account and session ID of the login already in progress,
							// plus the typed phone number and code.
							CommonResult<String> result = ServerApi.loginAuth(
									MyApplication.getInstance().getSessionAccount(),
									MyApplication.getInstance().getLoginResult().getSession().getID(), phone,
									code);
							if (result.isResult()) {
								// 如果正常的返回跳转至主页面
								Intent intent = new Intent(BindingTokenActivity.this, MainActivity.class);
								startActivity(intent);
								// Login is completed with the current session's IDs and account
								// after MainActivity has been started.
								ServerApi.doLogin(
										BindingTokenActivity.this,
										MyApplication.getInstance().getLoginResult().getSession().getID(),
										MyApplication.getInstance().getLoginResult().getSession().getLoginID(),
										MyApplication.getInstance().getCurrentAccount().getAid(),
										MyApplication.getInstance().getLoginResult().getSession().getPassportID());
							} else  if (result.getErrorType() == ServerErrors.ErrorType.ERROR_TYPE_BUSINESS) {
								// 如果是失败的,则提示业务错误
								MyApplication.getInstance().showShortToast(
										StringUtil.getStringRes(appContext,
												R.string.token_error_dynamic_password_serial_number_cannot_match));
							}else{
								//如果是其他的异常则弹出相应的异常提示
								handleResultError(result);
							}
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingtoken);

		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		counting = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a repeat ends the half-finished login instead of just closing
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ServerApi.doLogout(this, "BindingTokenActivity");
			// 跳转到登陆
			Intent intent = new Intent(BindingTokenActivity.this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("绑定手机号");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("绑定手机号");
		MobclickAgent.onResume(this);
	}
}
