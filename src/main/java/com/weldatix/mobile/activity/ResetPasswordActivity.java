/*
 * Lets the user set a new password after account recovery, using the mail address and verification
 * code handed over by the launching Intent. The next button checks the two entries on the UI
 * thread, then submits the password on a worker thread. Each failed check and the server's boolean
 * result are posted as a message code to one Handler, which shows a toast on the main thread. On
 * success it opens LoginActivity with the account and the typed password, then finishes.
 * focusedField is written by touch listeners and read after each layout, so the last touched field
 * gets focus back once the view has scrolled to the bottom.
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
import android.widget.ScrollView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyScrollView;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends CommonBaseActivity
{
	private RelativeLayout returnLayout;
	private Button nextButton;
	private EditText passwordEdit;//密码
	private EditText confirmPasswordEdit;
	private MyScrollView scrollView;//滚动视图
	private ImageView clearPasswordIcon;
	private ImageView clearConfirmIcon;
	/**
	 * Both come from the "mail" and "code" extras and are null if the launcher left them out; they
	 * are passed unchanged to the reset call.
	 */
	private String mail;
	private String verificationCode;
	
	private Dialog loadingDialog;//正在加载框
	
	/**
	 * Defaults to 0 (focusPassword), so the password field gets focus after layout until the user
	 * touches a field.
	 */
	private int focusedField;//当前获得焦点的控件
	
	/**
	 * Each msg constant is a Message.what value dispatched in handler; they are compile-time
	 * constants used as case labels, so they must stay distinct.
	 */
	private final int msgServerResult = 1;
	private final int msgResetFailed = 14;//重置密码失败
	private final int msgNullInput = 2;//未输入密码
	private final int msgChineseInput = 3;//密码中包含中文
	private final int msgPasswordMismatch = 4;//两次密码不一致
	private final int msgLengthError = 11;//密码长度少于8位或超过20位
	private final int msgBlankError = 13;//密码中包含空格
	private final int msgResetSuccess = 15;//密码重置成功
	
	private int serverCode = -1;//服务器返回代码
	
	private final int focusPassword = 0;
	private final int focusConfirm = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		Intent intent = getIntent();
		mail = intent.getStringExtra("mail");
		verificationCode = intent.getStringExtra("code");
		initViews();
	}
	
	/**
	 * Shows the clear icon only while the field holds text; tapping it empties the field, which
	 * fires afterTextChanged again and hides the icon.
	 */
	private void bindClearButton(final EditText editText, final ImageView clearIcon)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if (editText.getText() == null || editText.getText().toString().length() <= 0)
				{
					clearIcon.setVisibility(View.GONE);
				}
				else
				{
					clearIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 清除按钮图标监听
		clearIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.setText("");
			}
		});
	}
	
	private void initViews()
	{
		returnLayout = (RelativeLayout)findViewById(R.id.rel_return);
		nextButton = (Button)findViewById(R.id.btn_xiayibu);
		passwordEdit = (EditText)findViewById(R.id.edit_register_password);
		confirmPasswordEdit = (EditText)findViewById(R.id.edit_register_passwords);
		// Both fields mask their input; the text read back by getText is still the plain
		// characters.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		scrollView = (MyScrollView)findViewById(R.id.scrollview_resetpassword);
		MyScrollView.OnLayoutListener onLayoutListenser = new MyScrollView.OnLayoutListener()
		{
			// Runs when the scroll view reports a finished layout: it scrolls to the bottom first,
			// then moves focus to the field recorded in focusedField.
			@Override
			public void onLayoutDone()
			{
				// 界面加载完成，滚动条到底部
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				
				// 根据当前获得焦点的控件，让对应的EditView获得焦点
				switch (focusedField)
				{
					case focusPassword:
						passwordEdit.requestFocus();
						break;
					case focusConfirm:
						confirmPasswordEdit.requestFocus();
						break;
					default:
						break;
				}
			}
		};
		View.OnTouchListener onTouchListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				focusedField = focusPassword;
				// Returning false leaves the touch unconsumed, so the EditText still handles the
				// tap itself (cursor, keyboard).
				return false;
			}
		};
		
		View.OnTouchListener onTouchListener2 = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				focusedField = focusConfirm;
				return false;
			}
		};
		passwordEdit.setOnTouchListener(onTouchListener);
		confirmPasswordEdit.setOnTouchListener(onTouchListener2);
		scrollView.setOnLayoutListener(onLayoutListenser);
		
		clearPasswordIcon = (ImageView)findViewById(R.id.image_delete_register_password);
		clearConfirmIcon = (ImageView)findViewById(R.id.image_delete_register_passwords);
		bindClearButton(passwordEdit, clearPasswordIcon);
		bindClearButton(confirmPasswordEdit, clearConfirmIcon);
		
		returnLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//返回按钮处理
				ResetPasswordActivity.this.finish();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String password = passwordEdit.getText().toString();//获取输入密码
				// Only the confirmation is trimmed, so a password with leading or trailing spaces
				// fails the equality test and is reported as a mismatch before the blank check
				// runs.
				String confirm = confirmPasswordEdit.getText().toString().trim();
				
				if (!password.equals(confirm))
				{
					handler.sendEmptyMessage(msgPasswordMismatch);
				}
				//检测密码敏感字
				else if (!(password == null || "".equals(password.trim())))
				{
					// If removeWhitespace gives anything other than the input, the password is
					// rejected as containing blanks, and the later checks are skipped.
					if (!(MyApplication.getInstance()
						.removeWhitespace(password).equals(password)))
					{
						handler.sendEmptyMessage(msgBlankError);
						return;
					}
					
					if (password.indexOf(" ") != -1)
					{
						handler.sendEmptyMessage(msgBlankError);
					}
					else if (password.length() < 8 || password.length() > 20)
					{
						handler.sendEmptyMessage(msgLengthError);
					}
					else
					{
						for (int i = 0; i < password.length(); i++)
						{
							// Any UTF-16 code unit above 128 rejects the whole password, so CJK
							// characters fail; code 128 itself still passes.
							if (((int)password.charAt(i)) > 128)
							{
								handler.sendEmptyMessage(msgChineseInput);
								return;
							}
						}
						// The dialog is shown before the worker starts, and the worker dismisses
						// it whether the call succeeds or fails.
						loadingDialog = new LoadingDialog(ResetPasswordActivity.this, R.style.DialogBlack,
								"正在加载中...");
						loadingDialog.show();
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// The trimmed password is sent as both the new value and its
								// confirmation; the call blocks this worker thread, not the UI.
								boolean result = ServerApi.resetPassword(mail, verificationCode, password.trim(), password.trim());
								loadingDialog.dismiss();
								
								if (result)
								{
									
									// Results go through handler so the toasts and navigation run
									// on the main thread, where handler was created with the
									// activity.
									handler.sendEmptyMessage(msgResetSuccess);
								}
								else
								{
									
									handler.sendEmptyMessage(msgResetFailed);
								}
							}
						}).start();
					}
				}
				else
				{
					handler.sendEmptyMessage(msgNullInput);
				}
			}
		});
	}
	
	/**
	 * Runs on the main thread and turns each message code into a toast; only msgResetSuccess also
	 * navigates away.
	 */
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				//alter显示
				case msgServerResult:
					// The text depends on serverCode: 0, 1001/1002, 1003, 1004 and 1010/1011 each
					// have a message, and any other value, including the initial -1, gets the
					// busy/retry text.
					String log = "";
					if (serverCode == 0)
					{
						log = "验证码已发送!";
					}
					else if (serverCode == 1001 || serverCode == 1002)
					{
						log = "账号必须为您的企业邮箱!";
					}
					else if (serverCode == 1003)
					{
						log = "账号已存在!";
					}//账号不存在
					else if (serverCode == 1004)
					{
						log = "账号不存在!";
					}
					else if (serverCode == 1010 || serverCode == 1011)
					{
						log = "该账号不可用于i8小时,请与客服联系!";
					}
					else
					{
						log = "服务器繁忙,请重试!";
					}
					MyApplication.getInstance().showShortToast(log);
					break;
				case msgNullInput:
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_null));
					break;
				case msgChineseInput:
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_use_chinese));
					break;
				case msgPasswordMismatch:
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_different_password));
					break;
				case msgResetFailed:
					MyApplication.getInstance().showShortToast("重置密码失败,请重试!");
					break;
				case msgLengthError:
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_password_lenght));
					break;
				case msgBlankError:
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_password_have_blank));
					break;
				case msgResetSuccess:
					MyApplication.getInstance().showShortToast("重置密码成功!");
					Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
					// The checks before submission reject any whitespace, so this untrimmed text
					// equals the trimmed value sent to the server.
					String password = passwordEdit.getText().toString();//获取输入密码
					intent.putExtra("logout", "true");
					intent.putExtra("username", mail);
					intent.putExtra("password", password);
					startActivity(intent);
					ResetPasswordActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause, so analytics time the page only while it is in the
		// foreground.
		MobclickAgent.onPageStart("重置密码");
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("重置密码");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
