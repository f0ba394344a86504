/*
 * Runs the first step of password recovery: it requests a verification code for an account, then
 * checks the code the user enters. Both server calls run on worker threads. They write shared
 * fields such as toastMessage and post a message code to handler, which acts on the main thread. A
 * good code launches ResetPasswordActivity with the account as "mail" and the code as "code", then
 * finishes. After a code is sent, startCountdown disables the request button. A ticking thread
 * drives a one-minute countdown on it through the same handler, and the button is enabled again at
 * the end.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyScrollView;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class RetrievePasswordActivity extends CommonBaseActivity
{
	private RelativeLayout returnLayout;
	private Button nextButton;
	private Button getCodeButton;
	private EditText usernameEdit;// 用户名
	private EditText codeEdit;//验证码
	private MyScrollView scrollView;// 滚动视图
	private ImageView clearUsernameIcon;
	private Dialog loadingDialog;// 正在加载框
	private String account;//用户名
	private String verificationCode;//验证码
	/**
	 * Comes from the "name" extra; when present it prefills the username field.
	 */
	private String initialName;
	/**
	 * Workers assign it before sending msgShowMessage, and handler reads it once that message
	 * arrives.
	 */
	private String toastMessage;//提示信息
	
	private final int msgShowMessage = 1;
	private final int msgNullInput = 2;// 未输入用户名或验证码
	private final int msgGoReset = 3;

	/**
	 * The label shows countdown - elapsedSeconds; elapsedSeconds is incremented by the countdown
	 * thread and read on the main thread.
	 */
	private int countdown = 60;//验证码倒计时
	private int elapsedSeconds = 0;
	private final int msgCodeSentOk = 5;//验证码发送成功
	private final int msgCountdownTick = 6;//获取验证码倒计时
	private final int msgCountdownEnd = 7;//获取验证码重新获取(恢复初始状态)
	
	private final int focusUsername = 0;
	private final int focusCode = 1;
	
	/**
	 * Defaults to 0 (focusUsername), so the username field gets focus after layout until another
	 * field is touched.
	 */
	private int focusedField;//当前获得焦点的控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrievepassword);
		Intent intent = getIntent();
		initialName = intent.getStringExtra("name");
		initViews();
	}
	
	/**
	 * Shows the clear icon only while the field holds text; tapping the icon empties the field,
	 * which hides the icon again through afterTextChanged.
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
		getCodeButton = (Button)findViewById(R.id.btn_register_getverification);
		usernameEdit = (EditText)findViewById(R.id.edit_register_username);
		codeEdit = (EditText)findViewById(R.id.edit_register_verification);
		scrollView = (MyScrollView)findViewById(R.id.scrollview_retrievepassword);
		MyScrollView.OnLayoutListener onLayoutListenser = new MyScrollView.OnLayoutListener()
		{
			@Override
			public void onLayoutDone()
			{
				// 界面加载完成，滚动条到底部
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				// 根据当前获得焦点的控件，让对应的EditView获得焦点
				switch (focusedField)
				{
					case focusUsername:
						usernameEdit.requestFocus();
						break;
					case focusCode:
						codeEdit.requestFocus();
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
				focusedField = focusUsername;
				// Returning false lets the EditText still handle the tap normally.
				return false;
			}
		};
		
		View.OnTouchListener onTouchListener2 = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				focusedField = focusCode;
				return false;
			}
		};
		usernameEdit.setOnTouchListener(onTouchListener);
		codeEdit.setOnTouchListener(onTouchListener2);
		scrollView.setOnLayoutListener(onLayoutListenser);
		
		clearUsernameIcon = (ImageView)findViewById(R.id.image_delete_register_username);
		bindClearButton(usernameEdit, clearUsernameIcon);
		// Prefilling after bindClearButton means the watcher fires for this text, so the clear
		// icon is already visible on entry.
		if (initialName != null)
		{
			
			usernameEdit.setText(initialName);
		}
		//获取验证码
		getCodeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String username = usernameEdit.getText().toString();
				// An empty or all-space account does nothing at all here: no toast and no request.
				if (!(username == null || "".equals(username.trim())))
				{
					if (!(MyApplication.getInstance()
						.removeWhitespace(username).equals(username)))
					{
						MyApplication.getInstance().showShortToast("账号不能有空格!");
						return;
					}
					loadingDialog = new LoadingDialog(RetrievePasswordActivity.this, R.style.DialogBlack,
							"正在加载中...");
					loadingDialog.show();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// A null result counts as a failed call; otherwise isResult decides
							// between the countdown and an error toast.
							ResultWebapi<String> result = ServerApi.getValidCode(username.trim(), 5);
							loadingDialog.dismiss();
							if (result != null && result.isResult())
							{
								toastMessage = "验证码已发送!";
								handler.sendEmptyMessage(msgCodeSentOk);
							}
							else
							{
								if (result != null)
								{
									// An empty or null description falls back to the
									// account-not-found text.
									if ((result.getDescription() == null || result.getDescription().equals("")))
									{
										toastMessage = "账号不存在!";
									}
									else
									{
										toastMessage = result.getDescription();
									}
								}
								else
								{
									toastMessage = "调用接口失败!";
								}
								handler.sendEmptyMessage(msgShowMessage);
							}
						}
					}).start();
				}
			}
		});
		//下一步
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				account = usernameEdit.getText().toString();//获取用户名
				verificationCode = codeEdit.getText().toString();//获取验证码
				// Both fields are required; a value of only spaces counts as missing.
				if (account == null || "".equals(account.trim()) || verificationCode == null || "".equals(verificationCode.trim()))
				{
					handler.sendEmptyMessage(msgNullInput);
				}
				//提交请求
				else
				{
					if (!(MyApplication.getInstance()
						.removeWhitespace(account).equals(account)))
					{
						MyApplication.getInstance().showShortToast("账号不能有空格!");
						return;
					}
					if (!(MyApplication.getInstance()
						.removeWhitespace(verificationCode).equals(verificationCode)))
					{
						MyApplication.getInstance().showShortToast("验证码不能有空格!");
						return;
					}
					loadingDialog = new LoadingDialog(RetrievePasswordActivity.this, R.style.DialogBlack,
							"正在加载中...");
					loadingDialog.show();
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// The code check uses trimmed values; on success handler moves to the
							// reset screen, otherwise the server description is shown.
							ResultWebapi<String> result = ServerApi.checkCode(account.trim(), 2, verificationCode.trim());
							loadingDialog.dismiss();
							if (result != null && result.isResult())
							{
								handler.sendEmptyMessage(msgGoReset);
							}
							else
							{
								if (result != null)
								{
									toastMessage = result.getDescription();
								}
								else
								{
									toastMessage = "调用接口失败!";
								}
								handler.sendEmptyMessage(msgShowMessage);
							}
						}
					}).start();
				}
			}
		});
		//返回
		returnLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//返回按钮处理
				RetrievePasswordActivity.this.finish();
			}
		});
	}
	
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			// Any exception while handling a message is logged and swallowed, so one bad update
			// does not crash the activity.
			try
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case msgShowMessage:
						MyApplication.getInstance().showShortToast(toastMessage);
						break;
					case msgNullInput://用户名或验证码没输入
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.error_null));
						break;
					case msgGoReset:
						Intent intent = new Intent(RetrievePasswordActivity.this, ResetPasswordActivity.class);
						// The untrimmed field values are forwarded, but the whitespace checks
						// above already rejected any blanks, so they match what was verified.
						intent.putExtra("mail", account);
						intent.putExtra("code", verificationCode);
						startActivity(intent);
						RetrievePasswordActivity.this.finish();
						break;
					case msgCodeSentOk:
						MyApplication.getInstance().showShortToast("验证码已发送!");
						// The countdown starts only after a confirmed send, so a failed request
						// leaves the button enabled.
						startCountdown();
						break;
					case msgCountdownTick:
						// Example: elapsedSeconds 52 gives leftTime 8, shown as "08";
						// elapsedSeconds 45 gives "15".
						int leftTime = countdown - elapsedSeconds;
						if (leftTime < 10)
						{
							getCodeButton.setText("0" + leftTime);
						}
						else
						{
							getCodeButton.setText(leftTime + "");
						}
						
						break;
					case msgCountdownEnd:
						getCodeButton.setText("获取验证码");
						getCodeButton.setEnabled(true);
						break;

						
					default:
						break;
				}
			}
			catch (Exception ex)
			{
				LogManager.logVerbose("RetrievePasswordActivity", ex);
			}
		}
	};
	
	/**
	 * Resets both counters and disables the button so no new code can be requested until the
	 * countdown thread reports the end.
	 */
	private void startCountdown()
	{
		elapsedSeconds = 0;
		countdown = 60;
		getCodeButton.setText(countdown + "");
		getCodeButton.setEnabled(false);
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						// An interrupt is only printed and the loop goes on, so the countdown
						// cannot be stopped early this way.
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					elapsedSeconds++;
					// Ticks 1 to 59 show 59 down to "01"; the 60th second sends msgCountdownEnd
					// and ends the thread, so the button is disabled for about 60 seconds.
					if (elapsedSeconds > 59)
					{
						handler.sendEmptyMessage(msgCountdownEnd);
						break;
					}
					else
					{
						handler.sendEmptyMessage(msgCountdownTick);
					}
				}
			}
		});
		thread.start();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPageEnd in onPause, so page time is counted only while this screen is in
		// the foreground.
		MobclickAgent.onPageStart("找回密码");
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("找回密码");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
