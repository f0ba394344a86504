/*
 * Takes a new password twice, checks it on the device, sends it to the passport service and then
 * routes the user onward. The submit listener runs the checks in a fixed order and posts the first
 * failure's message code to the handler, which shows the matching toast. resetPassword calls
 * PassportApi.changePassword on a worker thread and posts MSG_RESET_OK or MSG_RESET_FAILED back.
 * On success navigateAfterReset picks the next screen from the login info and the current account,
 * and may post a phone or token binding message. Touching a field records it in focusIndex so the
 * scroll view's layout callback can give focus back to that field.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.PassportApi;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyScrollView;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

public class FistResetPasswordActivity extends CommonBaseActivity {
	private ImageView clearPasswordButton;
	private ImageView clearPasswordsButton;
	/**
	 * The first field holds the password; the second, with the trailing s, holds the confirmation
	 * that must match it.
	 */
	private EditText passwordField;
	private EditText passwordsField;

	/**
	 * Mobile number for the phone verification dialog, set only by navigateAfterReset when the
	 * account has the token flag and a non-empty mobile; while it stays null, a successful reset
	 * finishes this activity.
	 */
	private String phone;

	private MyScrollView scrollView;
	/** 当前焦点位置 */
	private int focusIndex;
	/** 获得焦点 */
	private final int FOCUS_PASSWORD = 0;
	/**
	 * Values for focusIndex; the field starts at 0, which equals FOCUS_PASSWORD, so the first
	 * field gets focus before any touch.
	 */
	private final int FOCUS_PASSWORDS = 1;

	private Dialog loadingDialog;
	/** 重置密码失败 */
	private final int MSG_RESET_FAILED = 14;
	/** 密码为空 */
	private final int MSG_PASSWORD_EMPTY = 2;
	/** 不能包含中文 */
	private final int MSG_NON_ASCII = 3;
	/** 密码与确认密码不一致 */
	private final int MSG_MISMATCH = 4;
	/** 密码只能在8-20位之间 */
	private final int MSG_LENGTH_INVALID = 11;
	/** 包含空格 */
	private final int MSG_CONTAINS_BLANK = 13;
	/** 重置密码成功 */
	private final int MSG_RESET_OK = 15;
	/** 显示手机验证对话框 */
	private final int MSG_BIND_PHONE = 16;
	/** 跳转到绑定令牌页面 */
	private final int MSG_BIND_TOKEN = 17;

	/**
	 * Validation results from the click listener and the server result from the worker thread both
	 * arrive here, so every toast, dialog and navigation runs on this handler's thread and not on
	 * the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// navigateAfterReset may post MSG_BIND_PHONE or MSG_BIND_TOKEN. Those are handled on a
			// later pass of the loop. When the phone dialog is posted the activity stays open to
			// host it; otherwise finish() below has already been called.
			case MSG_RESET_OK:
				MyApplication.getInstance().showShortToast("重置密码成功!");
				navigateAfterReset();
				if (phone == null) {
					finish();
				}
				break;
			case MSG_RESET_FAILED:
				MyApplication.getInstance().showShortToast("重置密码失败,请重试!");
				break;
			case MSG_PASSWORD_EMPTY:
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_password_null));
				break;
			case MSG_NON_ASCII:
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_use_chinese));
				break;
			case MSG_LENGTH_INVALID:
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_password_lenght));
				break;
			case MSG_CONTAINS_BLANK:
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_password_have_blank));
				break;
			case MSG_MISMATCH:
				// 密码与确认密码不一致
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_different_password));
				break;
			case MSG_BIND_PHONE:
				// Uses the mobile number stored by navigateAfterReset; the activity is still open
				// to host this dialog.
				new AuthenticationDialog(FistResetPasswordActivity.this, phone).show();
				break;
			case MSG_BIND_TOKEN:
				Intent intent = new Intent(FistResetPasswordActivity.this, BindingTokenActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fistresetpassword);
		initViews();
	}

	/**
	 * Pairs an input with its clear icon: typing "a" makes the icon VISIBLE, and tapping it sets
	 * the text to "", which fires afterTextChanged again and hides the icon.
	 */
	private void bindClearButton(final EditText editText, final ImageView imageView) {
		// 输入框加入文本变化监听
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 若长度小于1，则不显示按钮，否则显示按钮
				if (editText.getText() != null && editText.getText().toString().length() > 0) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		});

		// 显示按钮加入点击监听，实现相应的功能逻辑。
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}

	/**
	 * 重置密码
	 * 
	 * @param password
	 *            注册密码
	 */
	private void resetPassword(final String password) {
		loadingDialog = new LoadingDialog(this, R.style.DialogBlack, "正在加载中...");
		loadingDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult_new<String> result = PassportApi.changePassword(password.trim(),
						MyApplication.getInstance().getPendingSessionId());
				loadingDialog.dismiss();
				if (result.isResult()) {
					handler.sendEmptyMessage(MSG_RESET_OK);

				} else {
					handler.sendEmptyMessage(MSG_RESET_FAILED);
				}

			}
		}).start();
	}

	private void initViews() {
		((RelativeLayout) findViewById(R.id.rel_return)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		scrollView = (MyScrollView) findViewById(R.id.scrollview_resetpassword);
		// 密码输入框
		passwordField = (EditText) findViewById(R.id.edit_register_password);
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 确认密码输入框
		passwordsField = (EditText) findViewById(R.id.edit_register_passwords);
		passwordsField.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// 获得焦点
		passwordField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusIndex = FOCUS_PASSWORD;
				// Returning false leaves the event unconsumed, so the field still takes focus and
				// places the cursor as usual.
				return false;
			}
		});

		passwordsField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusIndex = FOCUS_PASSWORDS;
				return false;
			}
		});

		scrollView.setOnLayoutListener(layoutListener);

		clearPasswordButton = (ImageView) findViewById(R.id.image_delete_register_password);
		clearPasswordsButton = (ImageView) findViewById(R.id.image_delete_register_passwords);

		bindClearButton(passwordField, clearPasswordButton);
		bindClearButton(passwordsField, clearPasswordsButton);

		// Checks stop at the first failure, so their order decides the message: "ab cd" reports
		// the blank rather than its length of 5.
		Button button = (Button) findViewById(R.id.btn_xiayibu);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = passwordField.getText().toString();
				String passwods = passwordsField.getText().toString();

				if ("".equals(password) || "".equals(passwods)) {
					handler.sendEmptyMessage(MSG_PASSWORD_EMPTY);
					return;
				}

				if (password.contains(" ") || passwods.contains(" ")) {
					handler.sendEmptyMessage(MSG_CONTAINS_BLANK);
					return;
				}

				// Both lengths must be 8 to 20 inclusive: 7 characters fail, 8 and 20 pass, 21
				// fail.
				if (password.length() < 8 || password.length() > 20) {
					handler.sendEmptyMessage(MSG_LENGTH_INVALID);
					return;
				}

				if (passwods.length() < 8 || passwods.length() > 20) {
					handler.sendEmptyMessage(MSG_LENGTH_INVALID);
					return;
				}

				// Only the first field is scanned, and only char values above 128 fail, so 128
				// itself passes; the equality check below carries the rule over to the
				// confirmation.
				for (int i = 0; i < password.length(); i++) {
					if (password.charAt(i) > 128) {
						handler.sendEmptyMessage(MSG_NON_ASCII);
						return;
					}
				}

				if (!password.equals(passwods.trim())) {
					handler.sendEmptyMessage(MSG_MISMATCH);
					return;
				}
				resetPassword(password);

			}
		});

	}

	private MyScrollView.OnLayoutListener layoutListener = new MyScrollView.OnLayoutListener() {
		@Override
		public void onLayoutDone() {
			switch (focusIndex) {
			case FOCUS_PASSWORD:
				passwordField.requestFocus();
				break;
			case FOCUS_PASSWORDS:
				passwordsField.requestFocus();
				break;
			}
		}
	};

	/** 重置密码成功后根据不同的类型跳转到相应的页面 */
	private void navigateAfterReset() {
		// When the utype text contains "4", steps 0 to 3 each open a setup screen and log in, and
		// any other step falls through. Otherwise a set base-info flag opens the personal-info
		// screen and logs in. Whatever falls through reaches the token check at the end, which
		// either posts a binding message or opens the main screen and logs in.
		LoginAccount account = MyApplication.getInstance().getCurrentAccount();
		// A substring test, so a utype of "14" also takes this branch.
		if (MyApplication.getInstance().getLoginInfo().getUtype().contains("4")) {
			int step = MyApplication.getInstance().getLoginInfo().getStep();
			if (step == 0) {
				// 跳转到完善个人信息页面
				Intent intent = new Intent(this, EditPersonalInfoActivity.class);
				intent.putExtra("admin", true);
				startActivity(intent);

			} else if (step == 1) {// 步骤1
				Intent intent = new Intent(this, InvitationActivity.class);
				intent.putExtra("register", true);
				startActivity(intent);

			} else if (step == 2) {
				// 步骤2
				Intent intent = new Intent(this, ApprovalRoleActivity.class);
				startActivity(intent);

			} else if (step == 3) {
				// 步骤3
				Intent intent = new Intent(this, ActivationWorkFlowActivity.class);
				startActivity(intent);
			}

			// One login call covers the four steps above; a step of 5, for example, skips it and
			// reaches the token check.
			if (step >= 0 && step <= 3) {
				// Logs in with the session id, login id and passport id from the stored login
				// result and with the current account's aid.
				ServerApi.doLogin(this, MyApplication.getInstance().getLoginResult().getSession().getID(), MyApplication.getInstance().getLoginResult().getSession()
						.getLoginID(), account.getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
				return;
			}

		} else {
			if (account.isBaseInfoFlag()) {
				// 跳转到完善个人信息页面
				Intent intent = new Intent(this, EditPersonalInfoActivity.class);
				startActivity(intent);

				ServerApi.doLogin(this, MyApplication.getInstance().getLoginResult().getSession().getID(), MyApplication.getInstance().getLoginResult().getSession()
						.getLoginID(), account.getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
				return;
			}
		}
		if (MyApplication.getInstance().getCurrentAccount().isDctoken()) {
			if (MyApplication.getInstance().getCurrentAccount().getMobile() != null && !MyApplication.getInstance().getCurrentAccount().getMobile().equals("")) {
				// Set before the message is posted, so the MSG_RESET_OK case that called this
				// method sees a non-null phone and keeps the activity open.
				phone = MyApplication.getInstance().getCurrentAccount().getMobile();
				handler.sendEmptyMessage(MSG_BIND_PHONE);
			} else
				handler.sendEmptyMessage(MSG_BIND_TOKEN);
		} else {
			// 跳转到主页面
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			ServerApi.doLogin(this, MyApplication.getInstance().getLoginResult().getSession().getID(), MyApplication.getInstance().getLoginResult().getSession()
					.getLoginID(), account.getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
			finish();
		}
	}
}
