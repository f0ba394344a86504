/*
 * Lets a user apply to join a company with a given phone number, either by signing in with an
 * existing password or by activating a new account with an SMS code. The phone number and the
 * starting mode arrive as intent extras. Two tabs flip the isExisting flag, which decides whether
 * the code row is shown, whether the code is checked, and which server call runs before the join
 * request. Validation runs on the UI thread and server calls run on plain worker threads. Results
 * come back as message codes to a Handler, which updates views, runs the 60-second resend
 * countdown and, on success, opens the tip screen and finishes with RESULT_OK.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddExistingCommunity extends CommonBaseActivity {

	//手机号码
	private String phone;
	/**返回**/
	private RelativeLayout returnLayout;
	/**用户名输入框**/
	private EditText usernameEdit;
	/**验证码输入框**/
	private EditText verificationEdit;
	/**真实姓名输入框**/
	private EditText nameEdit;

	/**企业代码输入框**/
	private EditText companyEdit;
	/**邮箱输入框**/
	private EditText emailEdit;
	/**密码输入框**/
	private EditText passwordEdit;
	/**注册按钮**/
	private Button registerButton;
	/**获取验证码按钮**/
	private Button getVerificationButton;
	/**清除真实姓名图片**/
	private ImageView deleteNameIcon;

	
	/**清除企业代码图片**/
	private ImageView deleteCompanyIcon;
	/**清除邮箱图片**/
	private ImageView deleteEmailIcon;
	/**清除密码**/
	private ImageView deletePasswordIcon;
	
	/**layout:验证码**/
	private RelativeLayout verificationLayout;
	
	private TextView unregisteredTab;
	private TextView registeredTab;
	
	/**
	 * True when the account for this phone already exists. It starts from the "isExisting" extra
	 * and is then changed by the tabs. The submit handler and its worker thread read it to choose
	 * checkPassport or activePassport and to decide whether the code is required.
	 */
	private boolean isExisting;
	/**
	 * Holds the most recently created loading dialog. Each submit or code request replaces it, and
	 * the Handler dismisses whichever dialog it holds when a result arrives.
	 */
	private Dialog loadingDialog;
	
	/**
	 * Message codes for the Handler below; worker threads post these instead of touching views
	 * themselves.
	 */
	private final int MSG_SHOW_API_MESSAGE = 1;
    private final int MSG_PHONE_EMPTY = 2;
    private final int MSG_JOIN_SUCCESS = 3;
    private final int MSG_PHONE_INVALID = 4;
    private final int MSG_CODE_SENT = 5;
    private final int MSG_COUNTDOWN_TICK = 6;
    private final int MSG_COUNTDOWN_DONE = 7;

    private final String emptyPhoneMessage = "手机号码不能为空!";

    private final String emptyCodeMessage = "验证码不能为空!";
    private final String emptyNameMessage = "姓名不能为空!";
    private final String emptyEmailMessage = "邮箱不能为空!";
    private final String emptyCompanyCodeMessage = "企业代码不能为空!";

    private final String invalidPhoneMessage = "您输入的不是手机号码,或手机号码格式不正确!";
    private final int MSG_DISMISS_DIALOG = 8;

    /**
     * Loop flag for the countdown thread. It starts true and is only cleared in onDestroy.
     */
    private boolean countdownRunning = true;
    /**
     * countdownTotal is the starting number of seconds and countdownElapsed is the ticks counted
     * so far; the countdown thread increments countdownElapsed and the Handler reads both to
     * compute the seconds left.
     */
    private int countdownTotal = 60;
    private int countdownElapsed = 0;

    /**
     * Text for MSG_SHOW_API_MESSAGE: the verification-code worker thread sets it just before
     * posting that message, and the Handler then shows it.
     */
    private String apiMessage;
	/**
	 * Resets the counters, shows 60 on the disabled code button and starts a thread that posts one
	 * tick per second. As countdownElapsed counts up, ticks 1 to 59 show 59 down to 1, and the
	 * 60th second posts MSG_COUNTDOWN_DONE instead, so the button comes back after about 60
	 * seconds. It is called from the Handler's MSG_CODE_SENT case, so it runs on the UI thread.
	 */
	private void startCountdown() {
		countdownElapsed = 0;
		countdownTotal = 60;
        getVerificationButton.setText(countdownTotal+"");
        getVerificationButton.setEnabled(false);
        new Thread(new Runnable() {

                @Override
                public void run() {
                    while (countdownRunning) {
                        try {
                            // An interrupt is only printed; the second is still counted and the
                            // loop goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countdownElapsed++;
                        // Exits on the 60th increment (60 > 59), so a tick showing 0 seconds is
                        // never posted.
                        if (countdownElapsed > 59) {
                            handler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
                            break;
                        }
                        handler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
                    }
                }
            }).start();
    }

	/**
	 * Ties a clear icon to a field: the icon is visible only while the field has text. Tapping it
	 * empties the field, which hides the icon again through the same watcher.
	 */
	private void bindClearButton(final EditText editText, final ImageView clearIcon) {
        editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if (editText.getText() != null && editText.getText().toString().length() > 0) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                }
            });
        clearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
    }

	/**
	 * Accepts exactly eleven digits starting with 1, with nothing before or after. For example
	 * "10000000000" matches, while a ten-digit string or one containing a space fails. A null
	 * argument makes matcher throw; that is caught, so the result is false.
	 */
	private boolean isValidPhone(String phone) {
        boolean valid = false;
        try {
            Pattern regex = Pattern.compile("^(1[0-9][0-9]\\d{8})$");
            Matcher matcher = regex.matcher(phone);
            valid = matcher.matches();
        } catch (Exception e) {}
        return valid;
    }

	/**
	 * Created as a field initializer on the UI thread, so handleMessage runs there and may update
	 * views and start activities. Any exception in a case is caught and logged under the
	 * "RegisterActivity" tag.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_SHOW_API_MESSAGE:
                        MyApplication.getInstance().showShortToast(apiMessage);
                        break;
                    case MSG_PHONE_EMPTY:
                        MyApplication.getInstance().showShortToast(emptyPhoneMessage);
                        break;
                    case MSG_PHONE_INVALID:
                        MyApplication.getInstance().showShortToast(invalidPhoneMessage);
                        break;
                    case MSG_CODE_SENT:
                        MyApplication.getInstance().showShortToast("验证码已发送!");
                        // The countdown starts only after the server confirms the code was sent,
                        // not when the button is tapped.
                        startCountdown();
                        break;
                    case MSG_COUNTDOWN_TICK:
                        // Seconds left, padded to two digits: elapsed 51 gives 9, shown as "09";
                        // elapsed 45 gives 15.
                        int t = countdownTotal - countdownElapsed;
                        if (t < 10) {
                            getVerificationButton.setText("0" + t);
                        } else {
                            getVerificationButton.setText(t + "");
                        }
                        break;
                    case MSG_COUNTDOWN_DONE:
                        getVerificationButton.setText("获取验证码");
                        getVerificationButton.setEnabled(true);
                        break;
					case MSG_JOIN_SUCCESS:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // RESULT_OK reaches the phone-entry screen, whose onActivityResult then
                        // finishes too, so both screens close while the tip screen opens.
                        setResult(RESULT_OK);
						Intent intent = new Intent(AddExistingCommunity.this,AddCommunityTipActivity.class);
						startActivity(intent);
						finish();
						break;
                    case MSG_DISMISS_DIALOG:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        break;
				}
			} catch (Exception e) {
				LogManager.logVerbose("RegisterActivity", e);
			}
		}

		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addexistingcommunity);
		
		// Missing extras give isExisting false, which requires a code, and a null phone, which
		// leaves the username field empty so submit stops at the empty-phone check.
		isExisting = getIntent().getBooleanExtra("isExisting", false);
		phone = getIntent().getStringExtra("phone");
		
		initViews();
	}
	private void initViews()
	{
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		returnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddExistingCommunity.this.finish();
			}
		});
		
		passwordEdit = (EditText) findViewById(R.id.edit_register_passwords);
		deletePasswordIcon = (ImageView) findViewById(R.id.image_delete_register_password);
		
		unregisteredTab = (TextView) findViewById(R.id.text_weizhuce);
		registeredTab = (TextView) findViewById(R.id.text_yizhuce);
		
		verificationLayout = (RelativeLayout) findViewById(R.id.rel_yanzhengma);
		// The code row is shown only when a new account is being activated, since only that path
		// sends the SMS code.
		if(isExisting){
			verificationLayout.setVisibility(View.GONE);
		}else{
			verificationLayout.setVisibility(View.VISIBLE);
		}
		
		// The tabs can switch mode at any time before submit. The flag is read again when submit
		// is tapped, so the last tab chosen decides the path.
		unregisteredTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExisting=false;
				unregisteredTab.setTextColor(getResources().getColor(R.color.white));
	    		unregisteredTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_selected_shape));
	    		registeredTab.setTextColor(getResources().getColor(R.color.commom_textcolor));
	    		registeredTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_unselected_shape));
	    		verificationLayout.setVisibility(View.VISIBLE);
			}
		});
		
		registeredTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExisting=true;
				registeredTab.setTextColor(getResources().getColor(R.color.white));
	    		registeredTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_selected_shape));
	    		unregisteredTab.setTextColor(getResources().getColor(R.color.commom_textcolor));
	    		unregisteredTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
	    		verificationLayout.setVisibility(View.GONE);
			}
		});
		
		
		usernameEdit = (EditText) findViewById(R.id.edit_register_username);
		// The phone from the previous screen is shown but cannot be edited, so submit and code
		// requests use the number that was passed in.
		usernameEdit.setText(phone);
        usernameEdit.setEnabled(false);
		verificationEdit = (EditText) findViewById(R.id.edit_register_verification);
		nameEdit = (EditText) findViewById(R.id.edit_register_name);
		emailEdit = (EditText) findViewById(R.id.edit_register_email);
		companyEdit = (EditText) findViewById(R.id.edit_register_company);
		registerButton = (Button) findViewById(R.id.btn_zhuce);
		getVerificationButton = (Button) findViewById(R.id.btn_register_getverification);
		deleteNameIcon = (ImageView) findViewById(R.id.image_delete_register_name);
		deleteCompanyIcon = (ImageView) findViewById(R.id.image_delete_register_company);
		deleteEmailIcon = (ImageView) findViewById(R.id.image_delete_register_email);
		bindClearButton(nameEdit, deleteNameIcon);
		bindClearButton(companyEdit, deleteCompanyIcon);
		bindClearButton(emailEdit, deleteEmailIcon);
		bindClearButton(passwordEdit, deletePasswordIcon);
        // Checks fields in a fixed order and stops at the first failure with a toast. The order is
        // phone (empty, spaces, format), then the code for new accounts only, then password, name,
        // email and company code. Only when every check passes does it show a cancelable loading
        // dialog and start a worker thread for the server calls.
        registerButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phone = usernameEdit.getText().toString();
                    String code = verificationEdit.getText().toString();
                    String name = nameEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    String company = companyEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    // A bad phone format is reported through the Handler, while the other failures
                    // show a toast directly.
                    if ("".equals(phone.trim())) {
                        MyApplication.getInstance().showShortToast("手机号码不能为空!");
                    } else {
                        // If removeWhitespace changes the text at all, the input is rejected rather
                        // than silently corrected. The same comparison is used for the code,
                        // password, name and company code.
                        String p = MyApplication.getInstance().removeWhitespace(phone);
                        if (!p.equals(phone)) {
                            MyApplication.getInstance().showShortToast("手机号码不能有空格!");
                            return;
                        }
                        if (!isValidPhone(phone)) {
                            handler.sendEmptyMessage(MSG_PHONE_INVALID);
                        } else {
                            // An existing account signs in with its password, so the SMS code is
                            // required only when a new account is being activated.
                            if (!isExisting) {

                                if ("".equals(code.trim())) {
                                    MyApplication.getInstance().showShortToast("验证码不能为空!");
                                    return;
                                } else {
                                    String p1 = MyApplication.getInstance().removeWhitespace(code);
                                    if (!p1.equals(code)) {
                                        MyApplication.getInstance().showShortToast("验证码不能有空格!");
                                        return;
                                    }
                                }

                            }
                            if ("".equals(password.trim())) {
                                MyApplication.getInstance().showShortToast("密码不能为空!");
                                return;
                            } else {
                                String p2 = MyApplication.getInstance().removeWhitespace(password);
                                if (!p2.equals(password)) {
                                    MyApplication.getInstance().showShortToast("密码不能有空格!");
                                    return;
                                }
                                // Length is checked after the no-space check: 8 and 20 characters
                                // pass, while 7 or 21 are rejected.
                                if (password.length() < 8 || password.length() > 20) {
                                    MyApplication.getInstance().showShortToast("密码长度为8-20个字符!");
                                    return;
                                }
                            }
                            if ("".equals(name.trim())) {
                                MyApplication.getInstance().showShortToast("姓名不能为空!");
                                return;
                            } else {
                                String p2 = MyApplication.getInstance().removeWhitespace(name);
                                if (!p2.equals(name)) {
                                    MyApplication.getInstance().showShortToast("姓名不能有空格!");
                                    return;
                                }
                            }
                            if ("".equals(email.trim())) {
                                MyApplication.getInstance().showShortToast("邮箱不能为空!");
                                return;
                            } else {
                                // The email is checked for format rather than for spaces; the
                                // format rule is in StringUtil.isValidEmail.
                                if (!StringUtil.isValidEmail(email)) {
                                    MyApplication.getInstance().showShortToast("邮箱格式不正确!");
                                    return;
                                }
                            }
                            if ("".equals(company.trim())) {
                                MyApplication.getInstance().showShortToast("企业代码不能为空!");
                                return;
                            } else {
                                String p2 = MyApplication.getInstance().removeWhitespace(company);
                                if (!p2.equals(company)) {
                                    MyApplication.getInstance().showShortToast("企业代码不能有空格!");
                                    return;
                                }
                            }
                            loadingDialog = new LoadingDialog(AddExistingCommunity.this, R.style.DialogBlack, "正在申请中...");

                            loadingDialog.setCancelable(true);
                            loadingDialog.show();
                            // Both branches make two calls in series. First comes the account
                            // step: checkPassport with the password for an existing account, or
                            // activePassport with the code and profile for a new one. Then
                            // applyJoin is called with the same phone, name, email and company.
                            // Success is posted only when both calls succeed. Either failure
                            // toasts the server description, or a generic text if it is empty, and
                            // posts MSG_DISMISS_DIALOG so the form stays open for another try.
                            new Thread(new Runnable() {

                                    @Override 
                                    public void run() {
                                        if (isExisting) {
                                            CommonResult<String> r = ServerApi.checkPassport(phone, password);
                                            if (r.isResult()) {
                                                CommonResult<String> rt = ServerApi.applyJoin(phone, name, email, company);
                                                if (rt.isResult()) {
                                                    handler.sendEmptyMessage(MSG_JOIN_SUCCESS);
                                                } else {
                                                    // The server description is preferred when it is
                                                    // non-empty; otherwise a generic failure text is
                                                    // shown. showShortToast makes its own looper thread, so
                                                    // it can be called off the UI thread.
                                                    if (rt.getDescription() != null && !rt.getDescription().equals("")) {
                                                        MyApplication.getInstance().showShortToast(rt.getDescription());
                                                    } else {
                                                        MyApplication.getInstance().showShortToast("申请加入失败!");
                                                    }
                                                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                                                }
                                            } else {
                                                if (r.getDescription() != null && !r.getDescription().equals("")) {
                                                    MyApplication.getInstance().showShortToast(r.getDescription());
                                                } else {
                                                    MyApplication.getInstance().showShortToast("申请加入失败!");
                                                }
                                                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                                            }
                                        } else {
                                            CommonResult<String> r = ServerApi.activePassport(phone, code, name, password, email, company);
                                            if (r.isResult()) {
                                                CommonResult<String> rt = ServerApi.applyJoin(phone, name, email, company);
                                                if (rt.isResult()) {
                                                    handler.sendEmptyMessage(MSG_JOIN_SUCCESS);
                                                } else {
                                                    if (rt.getDescription() != null && !rt.getDescription().equals("")) {
                                                        MyApplication.getInstance().showShortToast(rt.getDescription());
                                                    } else {
                                                        MyApplication.getInstance().showShortToast("申请加入失败!");
                                                    }
                                                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);

                                                }
                                            } else {
                                                if (r.getDescription() != null && !r.getDescription().equals("")) {
                                                    MyApplication.getInstance().showShortToast(r.getDescription());
                                                } else {
                                                    MyApplication.getInstance().showShortToast("申请加入失败!");
                                                }
                                                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);

                                            }
                                        }
                                    }
                                }).start();
                        }
                    }
                }
            });
        // Requests an SMS code for the locked phone. An empty or badly formatted number posts a
        // Handler message; otherwise a loading dialog is shown and a worker thread calls
        // getValidCode.
        getVerificationButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String phone = usernameEdit.getText().toString();
                    if ("".equals(phone.trim())) {
                        handler.sendEmptyMessage(MSG_PHONE_EMPTY);

                    } else if (!isValidPhone(phone)) {
                        handler.sendEmptyMessage(MSG_PHONE_INVALID);
                    } else {
                        String p = MyApplication.getInstance().removeWhitespace(phone);
                        if (!p.equals(phone)) {
                            MyApplication.getInstance().showShortToast("手机号码不能有空格!");
                            return;
                        }
                        loadingDialog = new LoadingDialog(AddExistingCommunity.this, R.style.DialogBlack, "正在加载中...");
                        loadingDialog.setCancelable(true);
                        loadingDialog.show();
                        new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The phone is trimmed before sending, and a null result is
                                    // treated as a failed call with its own message.
                                    ResultWebapi<String> r = ServerApi.getValidCode(phone.trim(), 1);
                                    loadingDialog.dismiss();

                                    // On success the Handler toasts and starts the countdown. On
                                    // failure the text chosen below is stored in apiMessage before
                                    // MSG_SHOW_API_MESSAGE is posted, so the Handler shows the
                                    // text set here.
                                    if (r != null && r.isResult()) {
                                        handler.sendEmptyMessage(MSG_CODE_SENT);
                                    } else {
                                        if (r != null) {
                                            if (r.getDescription() != null && !r.getDescription().equals("")) {
                                                apiMessage = r.getDescription();
                                            } else {
                                                apiMessage = "获取验证码失败!";
                                            }
                                        } else {
                                            apiMessage = "调用接口失败!";
                                        }
                                        handler.sendEmptyMessage(MSG_SHOW_API_MESSAGE);
                                    }
                                }
                            }).start();
                    }
                }
            });

	}
	
	/**
	 * Clearing the flag ends a running countdown loop at its next check, after at most one more
	 * posted message.
	 */
	protected void onDestroy() {
        super.onDestroy();
        countdownRunning = false;
    }

	/**
	 * Pause and resume pair the analytics page-end and page-start calls under the same page name,
	 * so time on this screen is recorded between them.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("加入已有公司");    //统计页面
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("加入已有公司"); //统计页面
		MobclickAgent.onResume(this);

	}

}
