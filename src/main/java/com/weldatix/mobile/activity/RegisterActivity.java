/*
 * Collects a phone number, SMS verification code, password and company details on one registration
 * screen, checks them locally, then registers and logs in against the server on a worker thread.
 * Worker threads report back by posting message codes to a main-thread Handler, sometimes after
 * writing the shared message field that the handler then shows as a toast. A successful code
 * request starts a one-second countdown thread that keeps the code button disabled until it
 * reaches zero or the activity is destroyed. Three wheel pickers fill the company size, industry
 * and location texts from CompanyDict lists, and the register handler reads those texts back as
 * plain strings.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.dict.CompanyDict;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration screen; the register_change layout is set in onCreate and every view is looked up
 * and wired in initViews, so no view field is usable before onCreate runs.
 */
public class RegisterActivity extends CommonBaseActivity {
	
	
	private RelativeLayout returnLayout;
	private Button registerButton;
	private Button verifyButton;
	private EditText usernameEdit;
	private EditText verificationEdit;
	private EditText nameEdit;
	private EditText companyEdit;
	private EditText positionEdit;
	private EditText emailEdit;
	private TextView addExistingText;
	private ImageView clearUsernameIcon;
	private ImageView clearNameIcon;
	private ImageView clearCompanyIcon;
	private ImageView clearEmailIcon;
	private EditText passwordEdit;
	private ImageView clearPasswordIcon;
	private TextView userCountText;//使用人数
	private TextView industryText;//行业
	private TextView addressText;//地址
	private LinearLayout userCountLayout;
	private LinearLayout industryLayout;
	private LinearLayout addressLayout;

	/**
	 * Text for the next MSG_SHOW_PHONE_EMPTY toast; a worker thread writes it just before sending
	 * that message, and the handler shows whatever was set last.
	 */
	private String message;
	/**
	 * Loading dialog for the register and verification-code requests; each request creates a new
	 * one, and its worker dismisses it once the server call returns.
	 */
	private Dialog progressDialog3;
	/**
	 * The picker dialogs are kept in fields so that each confirm listener, built inside the click
	 * that created the dialog, can dismiss it.
	 */
	private Dialog userCountDialog;//使用人数
	private Dialog industryDialog;
	private Dialog addressDialog;
	
	
	/** 收到显示提示信息的消息. */
	private final int MSG_SHOW_PHONE_EMPTY = 1;
	/** 收到手机号码为空的消息. */
	private final int MSG_SHOW_VERIFY_EMPTY = 2;
	/** 收到注册成功的消息. */
	private final int MSG_REGISTER_SUCCESS = 3;
	/** 收到手机格式错误的消息. */
	private final int MSG_PHONE_FORMAT_ERROR = 4;
	/** 收到验证码已发送消息. */
	private final int MSG_CODE_SENT = 5;
	/** 收到验证码窗口刷新的消息. */
	private final int MSG_COUNTDOWN_TICK = 6;
	/** 收到验证码窗口刷新结束的消息. */
	private final int MSG_COUNTDOWN_DONE = 7;

	/** 手机号码为空的消息. */
	private final String MSG_PHONE_EMPTY_TEXT = "手机号码不能为空!";
	/** 验证码为空的消息. */
	private final String MSG_VERIFY_EMPTY_TEXT = "验证码不能为空!";
	/** 姓名为空的消息. */
	private final String MSG_NAME_EMPTY_TEXT = "姓名不能为空!";
	/** 邮箱为空的消息. */
	private final String MSG_EMAIL_EMPTY_TEXT = "邮箱不能为空!";
	/** 公司名称为空的消息. */
	private final String MSG_COMPANY_EMPTY_TEXT = "公司名称不能为空!";
	/** 注册手机号码不合格式的消息 */
	private final String MSG_PHONE_FORMAT_TEXT = "您输入的不是手机号码,或手机号码格式不正确!";


	/** 控制验证码秒数的线程是否运行. */
	private boolean running = true;
	/** 验证码倒计时的总时间. */
	private int countdownTotal = 60;
	/** 验证码倒计时已经过的秒数. */
	private int countdownElapsed = 0;
	/**
	 * Request code for the add-existing-community screen; onActivityResult matches on it to decide
	 * whether this screen should close.
	 */
	private final int REQUEST_ADD_COMMUNITY = 110;
	
	/**
	 * Created without a Looper, so it binds to the thread that constructs the activity, the main
	 * thread; handleMessage therefore runs there and can change views and show toasts. Any
	 * exception while handling a message is logged, not rethrown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SHOW_PHONE_EMPTY:
					MyApplication.getInstance().showShortToast(message);
					break;
				// Sent when the code button is pressed with a blank phone; it shows the
				// phone-empty text.
				case MSG_SHOW_VERIFY_EMPTY:
					MyApplication.getInstance().showShortToast(MSG_PHONE_EMPTY_TEXT);
					break;
				case MSG_REGISTER_SUCCESS: {
					MyApplication.getInstance().setFirstLogin(false);
					Intent intent=new Intent(RegisterActivity.this, EditPersonalInfoActivity.class);
					intent.putExtra("name", nameEdit.getText().toString());
					intent.putExtra("admin", true);
					startActivity(intent);
					break;
				}
				case MSG_PHONE_FORMAT_ERROR:
					MyApplication.getInstance().showShortToast(MSG_PHONE_FORMAT_TEXT);
					break;
				// Reached only after the server accepts a code request, so the countdown is
				// started here on the main thread.
				case MSG_CODE_SENT:
					MyApplication.getInstance().showShortToast("验证码已发送!");
					startCountdown();
					break;
				// Remaining seconds come from the two counters the countdown thread updates; with
				// 52 elapsed of 60 the button shows 8 as "08", keeping two digits.
				case MSG_COUNTDOWN_TICK:
					int time = countdownTotal - countdownElapsed;
					if (time < 10) {
						verifyButton.setText("0" + time);
					} else {
						verifyButton.setText(time + "");
					}
					break;
				// Restores the button label and lets the user request another code.
				case MSG_COUNTDOWN_DONE:
					verifyButton.setText("获取验证码");
					verifyButton.setEnabled(true);
					break;
				}
			} catch (Exception e) {
				LogManager.logVerbose("RegisterActivity", e);
			}
		}
	};

	
	/** 启动验证码倒计时. */
	private void startCountdown() {
		// The counters are reset before the thread starts, so each code request counts a fresh 60
		// seconds; the button is disabled at once to block another request during the wait.
		countdownElapsed = 0;
		countdownTotal = 60;
		verifyButton.setText(countdownTotal + "");
		verifyButton.setEnabled(false);
		// Each pass sleeps a second, then bumps countdownElapsed: passes 1 to 59 post a tick
		// showing 59 down to 01, and on pass 60 the test 60 > 59 holds, so it posts the done
		// message and ends. The loop also stops at its next check once onDestroy clears running;
		// an interrupt is only printed and the count continues.
		new Thread(new Runnable() {
			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdownElapsed++;
					if (countdownElapsed > countdownTotal - 1) {
						handler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
						break;
					}
					handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
				}
			}
		}).start();
	}

	
	/**
	 * Pairs a text field with its clear icon: the icon is shown only while the field holds text,
	 * and tapping it empties the field, which fires afterTextChanged again and hides the icon.
	 */
	private void bindClearButton(final EditText editText, final ImageView clearIcon) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (editText.getText() != null && editText.getText().toString().length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
		});
		
		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}
	
	
	/**
	 * 判断是否是手机号码
	 * @param cellphone 指定的手机号码
	 * @return true 是手机号码 false 不是手机号码
	 */
	private boolean isValidPhone(String cellphone) { 
		// Stays false if compiling or matching throws, for example when the input is null.
		boolean result = false;
		try {
			// Accepts exactly eleven digits starting with 1: 13812345678 matches, while the
			// ten-digit 1381234567, or any input containing spaces, does not.
			String validator = "^(1[0-9][0-9]\\d{8})$";
			Pattern p = Pattern.compile(validator);
			Matcher m = p.matcher(cellphone);
			result = m.matches();
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * Must run after setContentView, since every lookup depends on the register_change layout; it
	 * wires the three pickers, the clear icons, and the register, code, back and add-existing
	 * actions.
	 */
	private void initViews() {
		
		userCountLayout = (LinearLayout) findViewById(R.id.lly_spinner_register_shiyongrenshu);
		userCountText = (TextView) findViewById(R.id.text_spinner_register_shiyongrenshu);
		// Each tap builds a fresh wheel over CompanyDict.companySizes, positioned on the first
		// entry, and replaces userCountDialog with a new dialog.
		userCountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final WheelView wheelView = new WheelView(RegisterActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				wheelView.setLayoutParams(layoutParams);
				List<WFDataSourceValue> dictionarylist = new ArrayList<WFDataSourceValue>();
				for (String str : CompanyDict.companySizes) {
					WFDataSourceValue wfDataSourceValue = new WFDataSourceValue();
					wfDataSourceValue.setText(str);
					dictionarylist.add(wfDataSourceValue);
				}
				
				wheelView.setAdapter(new WheelAdapter(dictionarylist, true));
				wheelView.setCurrentItem(0);
				wheelView.setCyclic(false);
				wheelView.setInterpolator(new AnticipateOvershootInterpolator());
				
				// Confirm copies the selected entry's text into the field, or empties the field
				// when nothing is selected, then dismisses the dialog through the field that holds
				// it.
				userCountDialog = WheelDialogs.createDialog(wheelView, null, RegisterActivity.this, true, "预计本系统使用人数", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wheelView.getCurrentItemValue() != null) {
							userCountText.setText(wheelView.getCurrentItemValue().getText());
						} else {
							userCountText.setText("");
						}
						
						userCountDialog.dismiss();
					}
				});
				userCountDialog.show(); 
			}
		});
		
		
		industryLayout = (LinearLayout) findViewById(R.id.lly_spinner_register_hangye);
		industryText = (TextView) findViewById(R.id.text_spinner_register_hangye);
		// Same picker as above, fed from CompanyDict.industries and writing into industryText.
		industryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final WheelView wheelView = new WheelView(RegisterActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				wheelView.setLayoutParams(layoutParams);
				List<WFDataSourceValue> dictionarylist = new ArrayList<WFDataSourceValue>();
				for (String str : CompanyDict.industries) {
					WFDataSourceValue wfDataSourceValue = new WFDataSourceValue();
					wfDataSourceValue.setText(str);
					dictionarylist.add(wfDataSourceValue);
				}
				
				wheelView.setAdapter(new WheelAdapter(dictionarylist, true));
				wheelView.setCurrentItem(0);
				wheelView.setCyclic(false);
				wheelView.setInterpolator(new AnticipateOvershootInterpolator());
				
				industryDialog = WheelDialogs.createDialog(wheelView, null, RegisterActivity.this, true, "公司所属行业", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wheelView.getCurrentItemValue() != null) {
							industryText.setText(wheelView.getCurrentItemValue().getText());
						} else {
							industryText.setText("");
						}
						
						industryDialog.dismiss();
					}
				});
				industryDialog.show(); 
			}
		});
		
		
		addressLayout = (LinearLayout) findViewById(R.id.lly_spinner_register_address);
		addressText = (TextView) findViewById(R.id.text_spinner_register_address);
		// Same picker again, over CompanyDict.cities and writing into addressText.
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final WheelView wheelView = new WheelView(RegisterActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				wheelView.setLayoutParams(layoutParams);
				List<WFDataSourceValue> dictionarylist = new ArrayList<WFDataSourceValue>();
				for (String str : CompanyDict.cities) {
					WFDataSourceValue wfDataSourceValue = new WFDataSourceValue();
					wfDataSourceValue.setText(str);
					dictionarylist.add(wfDataSourceValue);
				}
				
				wheelView.setAdapter(new WheelAdapter(dictionarylist, true));
				wheelView.setCurrentItem(0);
				wheelView.setCyclic(false);
				wheelView.setInterpolator(new AnticipateOvershootInterpolator());
				
				addressDialog = WheelDialogs.createDialog(wheelView, null, RegisterActivity.this, true, "公司所在地", false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wheelView.getCurrentItemValue() != null) {
							addressText.setText(wheelView.getCurrentItemValue().getText());
						} else {
							addressText.setText("");
						}
						
						addressDialog.dismiss();
					}
				});
				addressDialog.show(); 
			}
		});
		
		
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		registerButton = (Button) findViewById(R.id.btn_zhuce);
		verifyButton = (Button) findViewById(R.id.btn_register_getverification);
		usernameEdit = (EditText) findViewById(R.id.edit_register_username);
		verificationEdit = (EditText) findViewById(R.id.edit_register_verification);
		nameEdit = (EditText) findViewById(R.id.edit_register_name);
		emailEdit = (EditText) findViewById(R.id.edit_register_email);
		companyEdit = (EditText) findViewById(R.id.edit_register_company);
		positionEdit = (EditText) findViewById(R.id.edit_register_zhiwei);
		passwordEdit = (EditText) findViewById(R.id.edit_register_password);
		
		clearPasswordIcon = (ImageView) findViewById(R.id.image_delete_register_password);
		clearUsernameIcon = (ImageView) findViewById(R.id.image_delete_register_username);
		clearNameIcon = (ImageView) findViewById(R.id.image_delete_register_name);
		clearCompanyIcon = (ImageView) findViewById(R.id.image_delete_register_company);
		clearEmailIcon = (ImageView) findViewById(R.id.image_delete_register_email);
		// The verification and position fields get no clear icon.
		bindClearButton(usernameEdit, clearUsernameIcon);
		bindClearButton(nameEdit, clearNameIcon);
		bindClearButton(companyEdit, clearCompanyIcon);
		bindClearButton(emailEdit, clearEmailIcon);
		bindClearButton(passwordEdit, clearPasswordIcon);
		
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All values are read here on the main thread and captured as finals for the
				// worker thread started below.
				final String phone = usernameEdit.getText().toString();
				final String code = verificationEdit.getText().toString();
				final String name = nameEdit.getText().toString();
				final String email = emailEdit.getText().toString();
				final String company = companyEdit.getText().toString();
				final String position = positionEdit.getText().toString();
				final String userCount = userCountText.getText().toString();//使用人数
				final String industry = industryText.getText().toString();//行业
				final String address = addressText.getText().toString();//地址
				final String password = passwordEdit.getText().toString();
				
				// Checks stop at the first failure with a toast, in this order: phone blank or
				// changed by removeWhitespace, phone format, code, password, password length,
				// name, email, company. Position and the three picker texts are not checked and
				// may be empty.
				if (phone == null || "".equals(phone.trim())) {
					MyApplication.getInstance().showShortToast("手机号码不能为空!");
					return;
				} else {
					String phoneTrim = MyApplication.getInstance().removeWhitespace(phone);
					if (!phoneTrim.equals(phone)) {
						MyApplication.getInstance().showShortToast("手机号码不能有空格!");
						return;
					}
				}
				
				//验证电话号码
				boolean isValidPhone = isValidPhone(phone);
				if (!isValidPhone) {
					handler.sendEmptyMessage(MSG_PHONE_FORMAT_ERROR);
					return;
				}
				
				if (code == null || "".equals(code.trim())) {
					MyApplication.getInstance().showShortToast("验证码不能为空!");
					return;
				} else {
					String verifyTrim = MyApplication.getInstance().removeWhitespace(code);
					if (!verifyTrim.equals(code)) {
						MyApplication.getInstance().showShortToast("验证码不能有空格!");
						return;
					}
				}
				
				if (password == null || "".equals(password.trim())) {
					MyApplication.getInstance().showShortToast("密码不能为空!");
					return;
				} else {
					String verifyTrim = MyApplication.getInstance().removeWhitespace(password);
					if (!verifyTrim.equals(password)) {
						MyApplication.getInstance().showShortToast("密码不能有空格!");
						return;
					}
				}
				
				// Length is taken from the password as typed, which has already passed the
				// whitespace check: 7 characters are rejected, while 8 and 20 are accepted.
				if(password.length() < 8 || password.length() > 20){
					MyApplication.getInstance().showShortToast("密码长度为8-20个字符!");
					return;
				}
				
				if (name == null || "".equals(name.trim())) {
					MyApplication.getInstance().showShortToast("姓名不能为空!");
					return;
				} else {
					String nameTrim = MyApplication.getInstance().removeWhitespace(name);
					if (!nameTrim.equals(name)) {
						MyApplication.getInstance().showShortToast("姓名不能有空格!");
						return;
					}
				}
				
				if (email == null || "".equals(email.trim())) {
					MyApplication.getInstance().showShortToast("邮箱不能为空!");
					return;
				} else {
					// Email is checked here but not sent to activeMobileReg; it is used only in
					// the firstPerson call after login.
					if (!StringUtil.isValidEmail(email)) {
						MyApplication.getInstance().showShortToast("邮箱格式不正确!");
						return;
					}
				}
				
				if (company == null || "".equals(company.trim())) {
					MyApplication.getInstance().showShortToast("公司名称不能为空!");
					return;
				} else {
					String companyTrim = MyApplication.getInstance().removeWhitespace(company);
					if (!companyTrim.equals(company)) {
						MyApplication.getInstance().showShortToast("公司名称不能有空格!");
						return;
					}
				}

				// Cancelable, so the user can close the loading dialog while the request keeps
				// running on its thread.
				progressDialog3 = new LoadingDialog(RegisterActivity.this, R.style.DialogBlack, "正在注册中...");
				progressDialog3.setCancelable(true);
				progressDialog3.show();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Every field is trimmed before sending, in the order code, phone, name,
						// company, user count, position, address, industry, password; the three
						// picker texts may be empty strings.
						CommonResult<LoginResult> loginResultResointlt = ServerApi.activeMobileReg(code.trim(), phone.trim(),
								name.trim(), company.trim(), userCount.trim(), position.trim(), address.trim(), industry.trim(), password.trim());
						
						progressDialog3.dismiss();
						// Success needs a non-null result flagged true that carries an entity; any
						// other outcome, including a null result, is passed to handleResultError.
						if (loginResultResointlt != null && loginResultResointlt.isResult() && loginResultResointlt.getEntity() != null) {
							// The stored login result drives the steps that follow: the first
							// entry of its account list becomes the current account when the list
							// is not empty, and its session supplies the session ID and passport
							// ID passed to doLogin with the trimmed phone and the current
							// account's aid.
							MyApplication.getInstance().saveAccount(phone);
							MyApplication.getInstance().setPendingSessionId(password);
							MyApplication.getInstance().setLoginResult(loginResultResointlt.getEntity());
							
							if (MyApplication.getInstance().getLoginResult() != null && MyApplication.getInstance().getLoginResult().getAccountList().size() > 0) {
								MyApplication.getInstance().setCurrentAccount(MyApplication.getInstance().getLoginResult().getAccountList().get(0));
							}
							
							MyApplication.getInstance().setPassport(MyApplication.getInstance().getLoginResult().getSession().getPassportID());
							ServerApi.doLogin(RegisterActivity.this, MyApplication.getInstance().getLoginResult().getSession().getID(),
									phone.trim(), MyApplication.getInstance().getCurrentAccount().getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
							
							// After login, firstPerson sends the trimmed name, company and email;
							// a true result opens InvitationActivity with register set, and any
							// other result puts a failure text in message and shows it through the
							// handler.
							if (ServerApi.firstPerson(name.trim(), company.trim(), email.trim()).isResult()) {
								Intent intent = new Intent(RegisterActivity.this, InvitationActivity.class);
								intent.putExtra("register", true);
								startActivity(intent);
								
							} else {
								message = "注册激活失败!";
								handler.sendEmptyMessage(MSG_SHOW_PHONE_EMPTY);
							}
						} else {
							handleResultError(loginResultResointlt);
						}
					}
				}).start();
			}
		});
		
		// Unlike the register path, the format check runs before the whitespace check here; a
		// blank phone is logged and answered with the phone-empty toast, and no request is made.
		verifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = usernameEdit.getText().toString();
				if (phone != null && !"".equals(phone.trim())) {
					boolean isValidPhone = isValidPhone(phone);
					if (!isValidPhone) {
						handler.sendEmptyMessage(MSG_PHONE_FORMAT_ERROR);
						return;
					}
					
					String phoneTrim = MyApplication.getInstance().removeWhitespace(phone);
					if (!phoneTrim.equals(phone)) {
						MyApplication.getInstance().showShortToast("账号不能有空格!");
						return;
					}
					
					progressDialog3 = new LoadingDialog(RegisterActivity.this, R.style.DialogBlack, "正在加载中...");
					progressDialog3.setCancelable(true);
					progressDialog3.show();
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							ResultWebapi<String> resable = ServerApi.getValidCode(phone.trim(), 1);
							progressDialog3.dismiss();
							// On failure the toast text is the server's description when it is
							// non-empty, a generic failure text when the reply has none, and a
							// call-failed text when there is no reply at all.
							if (resable != null && resable.isResult()) {
								handler.sendEmptyMessage(MSG_CODE_SENT);
							} else {
								if (resable != null) {
									if (resable.getDescription() != null && !resable.getDescription().equals("")) {
										message = resable.getDescription();
									} else {
										message = "获取验证码失败!";
									}
								} else {
									message = "调用接口失败!";
								}
								handler.sendEmptyMessage(MSG_SHOW_PHONE_EMPTY);
							}
						}
					}).start();
				} else {
					LogManager.logWarn("注册手机号不能为空");
					handler.sendEmptyMessage(MSG_SHOW_VERIFY_EMPTY);
				}
			}
		});
		
		// Back only finishes the screen.
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		addExistingText = (TextView) findViewById(R.id.text_addexitiscommunity);
		// Opened for a result so that a RESULT_OK from that screen also closes this one.
		addExistingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, AddExistingPhoneCommunity.class);
				startActivityForResult(intent, REQUEST_ADD_COMMUNITY);
			}
		});
	}
	
	
	/**
	 * Other request codes, and any result other than RESULT_OK, leave the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_COMMUNITY:
			if(resultCode==RESULT_OK){
				finish();
			}
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs this layout in place first.
		setContentView(R.layout.register_change);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing running ends the countdown loop at its next check, so it stops posting ticks
		// for a destroyed screen. The flag is never set back to true.
		running = false;
	}

    /**
     * Umeng page tracking: the page ends and the session pauses here, pairing with the onPageStart
     * and onResume calls in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户注册");
        MobclickAgent.onPause(RegisterActivity.this);
    }

    /**
     * Page timing restarts each time the screen returns to the front, under the same page name
     * used in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户注册");
        MobclickAgent.onResume(this);
    }
}
