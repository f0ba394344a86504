/*
 * Runs the login screen and sends the user to the main screen through a typed password, a signed
 * third-party ticket, username and password extras, or a stored session. onCreate builds the views
 * and refreshes server URLs in the background. It then tries, in order, a ticket in the "data"
 * extra, username and password extras, and the stored session. Any path that stays on this screen
 * ends in a background version check. Network work runs on plain threads, and UI changes from
 * those threads go through the shared handler as message codes. A successful login stores session,
 * account and login info on the application singleton, then picks the next screen from the account
 * list and the account's flags.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.OAuthTokenManager;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.ServerUrls;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.ConfigUrlEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.DataSyncTask;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.HandlerDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyScrollView;
import com.weldatix.mobile.ui.UpdateDialog;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Iterator;

import net.grandcentrix.tray.a_2;

import org.json.JSONObject;

/**
 * Implements Runnable so that startLogin can run doLogin off the main thread with new
 * Thread(this).
 */
public class LoginActivity extends CommonBaseActivity implements Runnable {
	
	/**
	 * Holds this activity, so anonymous classes can look up string resources without qualifying
	 * the outer instance.
	 */
	private Context context;
	/**
	 * Message codes that handler switches on; only the values that appear as cases in handler have
	 * any effect there.
	 */
	private final int MSG_START_LOGIN = 0, MSG_CHECK_VERSION = 1, MSG_IDLE = 0, MSG_SHOW_ERROR = 5;
	private final int MSG_VERIFY_PHONE = 2, MSG_BIND_TOKEN = 3;
	private final int MSG_DISMISS_DIALOG = 4, MSG_REFRESH_BUTTONS = 6;
	private final int MSG_VERSION_RESULT = 7, MSG_AUTO_LOGIN = 8;

	private EditText userEdit, passEdit;
	private MyScrollView scrollView;
	private ImageView deleteUserIcon, deletePassIcon, logoImage;
	private TextView logoText;
	private Button loginButton, registerButton;
	private View updatePasswordView, settingView;
	private Dialog loadingDialog;
	/**
	 * Set to true whenever an update dialog is shown. updateButtonStates disables the controls
	 * only while it is true, and each version check resets it to false before querying the server.
	 */
	private boolean updateShown = false;
	/**
	 * Resources cached in onCreate, used by the two result-error handlers to build toast texts.
	 */
	private Resources resources4;
	/**
	 * Login info from the latest successful login; enterMainScreen goes to the main screen only
	 * when this is non-null.
	 */
	private LoginfoEntity loginInfo;
	/**
	 * Mobile number of the current account, handed to the verification dialog when
	 * MSG_VERIFY_PHONE arrives.
	 */
	private String pendingPhone;
	/**
	 * Field to refocus after the scroll view lays out: 0 is the user field and 1 is the password
	 * field. The touch listeners in initViews set it.
	 */
	private int focusIndex;
	/**
	 * Keeps fetchVersionInfo from starting a second check until onNewIntent clears it. It is
	 * volatile because fetchVersionInfo also runs on the ticket-login thread.
	 */
	private volatile boolean versionCheckStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		LogManager.logError("DENGLU","LoginActivity--onCreate()! \u8fdb\u5165\u767b\u5f55\u9875\u9762");
		super.onCreate(savedInstanceState);
		// Marks the app as foreground early, because enterMainScreen's gesture-lock decision reads
		// this flag.
		MyApplication.getInstance().setForeground(true);
		context = this;
		resources4 = getResources();
		// Turns off automatic duration tracking, so onResume and onPause report this page by hand.
		MobclickAgent.openActivityDurationTrack(false);
		// Must come before setContentView; a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.logins);

		// initViews must run first, because every later step writes into the edit fields or
		// enables the buttons.
		initViews();
		loadServerConfig();
		Intent launchIntent = getIntent();
		// A ticket launch runs on its own thread, so only the version check is started here.
		// Otherwise credential extras take priority, and the stored session is tried only when
		// they are absent. The main screen opens at once only when resumeLastSession returns true,
		// which means it has already called ServerApi.doLogin with the stored values.
		if (handleThirdPartyLaunch(launchIntent)) {
			fetchVersionInfo();
		} else if (!autoLoginFromIntent() && resumeLastSession(launchIntent)) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	/**
	 * Created during field initialisation, so it is bound to the main thread's looper. Every
	 * background thread in this class reaches the UI through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts a DataSyncTask for the application's avatar URL on a new thread.
			case MSG_START_LOGIN:
				DataSyncTask task = new DataSyncTask(
						MyApplication.getInstance().getAvatarUrl(), LoginActivity.this);
				new Thread(task).start();
				break;
			case MSG_AUTO_LOGIN:
				enterMainScreen();
				break;
			// A missing or blank obj re-enables the four controls. Any other obj is treated as a
			// forced update: the user gets a toast, and one second later the app logs out,
			// finishes all activities and ends the process.
			case MSG_CHECK_VERSION:
				if (msg.obj == null || StringUtil.isBlank(msg.obj.toString())) {
					loginButton.setEnabled(true);
					registerButton.setEnabled(true);
					updatePasswordView.setEnabled(true);
					settingView.setEnabled(true);
				} else {
					MyApplication
							.getInstance()
							.showLongToast(
									StringUtil
											.getStringRes(
													context,
													R.string.tip_more_version_hasNewer_forceup));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ServerApi.doLogout(MyApplication.getInstance(),
									"LoginActivity-2");
							AppDataHelper.finishAllActivities();
							System.exit(0);
						}
					}, 1000);
				}
				break;
			// Errors from dismissing are swallowed, for example when the window has already gone
			// after finish.
			case MSG_DISMISS_DIALOG:
				try {
					if (LoginActivity.this.loadingDialog != null)
						LoginActivity.this.loadingDialog.dismiss();
				} catch (Exception e) {
					e.getMessage();
				}
				break;
			case MSG_VERIFY_PHONE:
				AuthenticationDialog verifyDialog = new AuthenticationDialog(LoginActivity.this, pendingPhone);
				verifyDialog.show();
				break;
			case MSG_BIND_TOKEN:
				Intent intent = new Intent(LoginActivity.this,
						BindingTokenActivity.class);
				LoginActivity.this.startActivity(intent);
				break;
			// The loading dialog is closed before the error dialog opens. If loadingDialog is
			// null, the caught exception also skips the error dialog.
			case MSG_SHOW_ERROR:
				try {
					LoginActivity.this.loadingDialog.dismiss();
					HandlerDialog handlerDialog = new HandlerDialog(
							LoginActivity.this, this);
					handlerDialog.setMessage(msg.obj.toString());
					handlerDialog.show();
				} catch (Exception e) {
					e.getMessage();
				}
				break;
			case MSG_REFRESH_BUTTONS:
				updateButtonStates();
				break;
			// Unchecked cast; fetchVersionInfo is the only sender of this code, and it always
			// attaches a successful CommonResult<VersionEntity>.
			case MSG_VERSION_RESULT:
				showVersionUpdate((CommonResult<VersionEntity>) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Only id 0 builds a dialog. It creates the loading dialog and keeps it in loadingDialog, so
	 * the handler and onDestroy can dismiss it later. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			loadingDialog = new LoadingDialog(this, R.style.DialogBlack,
					"\u6b63\u5728\u767b\u5f55\u4e2d...");
			dialog = loadingDialog;
			break;
		}
		return dialog;
	}

	/**
	 * After each layout pass, gives focus back to the field the user last touched, so a relayout
	 * does not leave focus elsewhere.
	 */
	private MyScrollView.OnLayoutListener scrollListener = new MyScrollView.OnLayoutListener() {
		@Override
		public void onLayoutDone() {
			switch (focusIndex) {
			case 0:
				userEdit.requestFocus();
				break;
			case 1:
				passEdit.requestFocus();
				break;
			}
		}
	};

	/**
	 * Looks up the views, chooses between logo image and community name text, and attaches every
	 * click and text listener. Nothing in it touches the network.
	 */
	private void initViews() {
		scrollView = (MyScrollView) findViewById(R.id.scroll);
		userEdit = (EditText) findViewById(R.id.usertext);
		passEdit = (EditText) findViewById(R.id.passtext);
		scrollView.setOnLayoutListener(scrollListener);

		logoImage = (ImageView) findViewById(R.id.login_logo);
		logoText = (TextView) findViewById(R.id.text_logo);
		if (!FileUtil.exists(FileUtil.getAssetsDir())) {
			FileUtil.ensureDir(FileUtil.getAssetsDir());
		}

		// A stored logo URL takes priority and is shown as a 200 dp square with no corner
		// rounding, and the text is hidden. Otherwise a non-empty stored community name is shown
		// as text. If neither is stored, the layout's default visibility stays.
		String[] logoUrls = AppDataHelper.getValueAndOther("logo");
		if (logoUrls != null && logoUrls.length > 0 && logoUrls[0] != null) {
			String imageUrl = logoUrls[0];
			int dimension = MyApplication.getInstance().dpToPx(200.0F);
			ImageManager.displaySizedImage(logoImage, imageUrl, dimension,
					dimension, ImageOptions.CornerRadius.ROUND_NONE);
			logoImage.setVisibility(View.VISIBLE);
			logoText.setVisibility(View.GONE);
		} else {
			String[] storedName = AppDataHelper
					.getValueAndOther("communityname");
			if (storedName != null && storedName.length > 0
					&& storedName[0] != null && !"".equals(storedName[0])) {
				logoText.setText(storedName[0]);
				logoImage.setVisibility(View.GONE);
				logoText.setVisibility(View.VISIBLE);
			}
		}

		// Returns false so the touch still reaches the EditText and focuses it normally.
		userEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusIndex = 0;
				return false;
			}
		});

		passEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusIndex = 1;
				return false;
			}
		});

		deleteUserIcon = (ImageView) findViewById(R.id.image_delete_user);
		deletePassIcon = (ImageView) findViewById(R.id.image_delete_pass);
		loginButton = (Button) findViewById(R.id.loginbtn);
		registerButton = (Button) findViewById(R.id.zhucebtn);
		updatePasswordView = findViewById(R.id.rel_updatepassword);
		settingView = findViewById(R.id.rel_seting);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		// settingView opens password retrieval and passes the typed user name in the "name" extra.
		settingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RetrievePasswordActivity.class);
				intent.putExtra("name", userEdit.getText().toString());
				startActivity(intent);
			}
		});

		// updatePasswordView opens the server configuration screen, not a password screen.
		updatePasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ServerConfigActivity.class);
				startActivity(intent);
			}
		});

		bindClearButton(userEdit, deleteUserIcon);
		bindClearButton(passEdit, deletePassIcon);
	}

	/**
	 * The clear icon is shown only while the field holds text. Tapping it empties the field, which
	 * fires afterTextChanged and hides the icon again.
	 */
	private void bindClearButton(final EditText editField,
			final ImageView clearIcon) {
		editField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (editField.getText() != null
						&& editField.getText().toString().length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editField.setText("");
			}
		});
	}

	/**
	 * Clears the multi-account flags left by any earlier attempt. With no network it only shows a
	 * tip dialog; otherwise it opens the loading dialog (id 0) and runs doLogin on a new thread
	 * through run().
	 */
	private void startLogin() {
		MyApplication.getInstance().resetMultiAccountFlags();
		if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
			showTip("\u62b1\u6b49\uff0c\u65e0\u7f51\u7edc\u8fde\u63a5\uff01");
		} else {
			showDialog(0);
			new Thread(this).start();
		}
	}

	/**
	 * The tip dialog receives the shared handler, so any message it sends back goes through the
	 * same switch.
	 */
	private void showTip(String msg) {
		HandlerDialog dialog = new HandlerDialog(LoginActivity.this, handler);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * Logs in automatically only when both the username and password extras are non-empty. The
	 * text goes into the fields first, because doLogin reads its values from them. Returns true
	 * only when a login was started; any exception yields false.
	 */
	private boolean autoLoginFromIntent() {
		boolean started = false;
		try {
			Intent intent = getIntent();
			String username = intent.getStringExtra("username");
			String password = intent.getStringExtra("password");
			if (username != null && !"".equals(username) && password != null
					&& !"".equals(password)) {
				userEdit.setText(username);
				passEdit.setText(password);
				startLogin();
				started = true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return started;
	}

	/**
	 * The background check posts MSG_VERSION_RESULT only when the server call succeeds and returns
	 * an entity. Otherwise it posts MSG_REFRESH_BUTTONS, which disables the controls only if an
	 * update dialog is showing.
	 */
	private void fetchVersionInfo() {
		if (versionCheckStarted) {
			return;
		}
		versionCheckStarted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateShown = false;
				CommonResult<VersionEntity> versionResult = AppDataHelper
						.checkVersion();
				if (versionResult != null && versionResult.isResult()
						&& versionResult.getEntity() != null) {
					Message versionMsg = new Message();
					versionMsg.what = MSG_VERSION_RESULT;
					versionMsg.obj = versionResult;
					handler.sendMessage(versionMsg);
				} else {
					handler.sendEmptyMessage(MSG_REFRESH_BUTTONS);
				}
			}
		}).start();
	}

	/**
	 * Handles the logout extras, prefills the last login id, and scrolls to the top after one
	 * second. It then decides whether the stored session is complete enough to resume. Returns
	 * true only after calling ServerApi.doLogin with the stored session, last login id, account
	 * and passport; every false path starts the version check instead.
	 */
	private boolean resumeLastSession(Intent launchIntent) {
		// A toast appears only when the logout extra comes with a non-blank session-expire extra.
		// A non-null "data" extra replaces the default text.
		if (launchIntent.getStringExtra("logout") != null) {
			getApplication();
			if (!StringUtil.isBlank(launchIntent
					.getStringExtra("typeSystemSessionExpire"))) {
				String messageToShow = StringUtil.getStringRes(context,
						R.string.persional_login_past_due);
				if (launchIntent.hasExtra("data")
						&& launchIntent.getStringExtra("data") != null) {
					messageToShow = launchIntent.getStringExtra("data");
				}
				MyApplication.getInstance().showLongToast(messageToShow);
			}
		}

		final String[] prevPhone = AppDataHelper
				.getValueAndOther("lastLoginId");
		// Posted rather than done inline, because this method also runs on the ticket-login thread
		// and the EditTexts must only be changed on the main thread.
		if (prevPhone != null && userEdit != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					userEdit.setText(prevPhone[0]);
					if (passEdit != null) {
						passEdit.requestFocus();
					}
				}
			});
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 1000);

		// The stored flag must equal "success" exactly; anything else skips resuming and goes
		// straight to the version check.
		String[] loginFlag = AppDataHelper.getValueAndOther("isLoginSuccess");
		if (loginFlag != null && loginFlag.length > 0
				&& loginFlag[0].equals("success")) {
			LogManager.logError("\u4e0a\u6b21\u767b\u9646\u6210\u529f\u4e86!!");
			String[] sessionId = AppDataHelper.getValueAndOther("session");
			String[] phoneValue = AppDataHelper
					.getValueAndOther("lastLoginId");
			String[] idValue = AppDataHelper.getValueAndOther("account");
			String[] tokenValue = AppDataHelper.getValueAndOther("passport");
			// All four stored values must be present and non-empty; once any check fails, the &=
			// chain keeps canResume false.
			boolean canResume = sessionId != null && sessionId.length > 0
					&& !"".equals(sessionId[0]);
			canResume &= phoneValue != null && phoneValue.length > 0
					&& !"".equals(phoneValue[0]);
			canResume &= idValue != null && idValue.length > 0
					&& !"".equals(idValue[0]);
			canResume &= tokenValue != null && tokenValue.length > 0
					&& !"".equals(tokenValue[0]);
			if (canResume) {
				LogManager.logError("\u4e0a\u6b21\u767b\u9646\u6210\u529f\u4e86,\u5e76\u4e14session\u6709\u6548!!");
				// The stored login info JSON must also be non-empty and parse into a
				// LoginfoEntity. A parse exception or an empty value cancels the resume.
				String[] loginfoJson = AppDataHelper
						.getValueAndOther("loginfo");
				if (loginfoJson != null && loginfoJson[0] != null
						&& !"".equals(loginfoJson[0])) {
					try {
						LoginfoEntity storedInfo = (LoginfoEntity) JsonUtils
								.fromJson(loginfoJson[0],
										LoginfoEntity.class);
						MyApplication.getInstance().setLoginInfo(storedInfo);
					} catch (Exception e) {
						canResume = false;
					}
				} else {
					canResume = false;
				}
				if (canResume) {
					LogManager.logError("\u4e0a\u6b21\u767b\u9646\u6210\u529f\u4e86,\u5e76\u4e14session\u6709\u6548,\u5e76\u4e14loginfoEntity\u4fdd\u5b58\u5b8c\u6574\u6709\u6548!!");
					ServerApi.doLogin(LoginActivity.this, sessionId[0],
							phoneValue[0], idValue[0], tokenValue[0]);
					return true;
				}
				fetchVersionInfo();
			} else {
				fetchVersionInfo();
			}
		} else {
			fetchVersionInfo();
		}
		return false;
	}

	/**
	 * True only when accountId equals the first stored lastLoginId value; with nothing stored it
	 * is false. accountId must not be null.
	 */
	private boolean isLastLoginAccount(String accountId) {
		boolean matched = false;
		String[] prevPhone = AppDataHelper.getValueAndOther("lastLoginId");
		if (prevPhone != null && accountId.equals(prevPhone[0])) {
			matched = true;
		}
		return matched;
	}

	/**
	 * Only ever disables the controls. Re-enabling happens only through MSG_CHECK_VERSION with an
	 * empty obj.
	 */
	private void updateButtonStates() {
		if (updateShown) {
			loginButton.setEnabled(false);
			registerButton.setEnabled(false);
			updatePasswordView.setEnabled(false);
			settingView.setEnabled(false);
		}
	}

	/**
	 * Parses the "data" extra as JSON with four required string keys. A missing key or malformed
	 * JSON is caught and returns false, so onCreate moves on to the other login paths. Returns
	 * true as soon as parsing succeeds, before verification; the thread below does all network
	 * work. If the ticket fails verification, nothing further happens.
	 */
	private boolean handleThirdPartyLaunch(final Intent launchIntent) {
		boolean handled = false;
		String dataExtra = launchIntent.getStringExtra("data");
		if (dataExtra != null) {
			try {
				JSONObject dataObj = new JSONObject(dataExtra);
				final String invitecode = dataObj.getString("invitecode");
				final String passport = dataObj.getString("passport");
				final String name = dataObj.getString("name");
				final String signature = dataObj.getString("signature");
				handled = true;
				Log.e("loginflow", "invitecode: " + invitecode);
				Log.e("loginflow", "passport: " + passport);
				Log.e("loginflow", "name: " + name);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (verifyThirdPartyTicket(invitecode, passport, name,
								signature)) {
							// When the application flags a session-expiry notice, a ticket for the
							// same account as the last login goes straight to the main screen. A
							// different account is logged out and the ticket login continues.
							if (MyApplication.sessionExpireNotify) {
								if (isLastLoginAccount(passport)) {
									Intent postIntent = new Intent(
											LoginActivity.this,
											MainActivity.class);
									startActivity(postIntent);
									finish();
									return;
								} else {
									ServerApi.doLogout(LoginActivity.this,
											"LoginActivity-1");
								}
							} else {
								// Otherwise it tries the stored session first. On success, the
								// same account goes to the main screen and a different one is
								// logged out. If the session cannot be resumed, the ticket login
								// continues.
								boolean resumed = resumeLastSession(launchIntent);
								if (resumed) {
									if (isLastLoginAccount(passport)) {
										Intent postIntent = new Intent(
												LoginActivity.this,
												MainActivity.class);
										startActivity(postIntent);
										finish();
										return;
									} else {
										ServerApi.doLogout(LoginActivity.this,
												"LoginActivity-3");
									}
								}
							}
							// showDialog must run on the main thread, so it is posted to the
							// handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									showDialog(0);
								}
							});
							// Ticket login uses the passport as both user id and password in
							// handleLoginResult, so the passport is what gets saved as the account
							// and password.
							CommonResult<LoginResult> loginResult = ServerApi
									.activeDirect(passport, name, invitecode);
							if (loginResult.isResult()) {
								handleLoginResult(loginResult, passport,
										passport);
							} else {
								handleLoginFailure(loginResult);
							}
							handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
						}
					}
				}).start();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		return handled;
	}

	// The signature must equal md5(invitecode + passport + name + channel secret)
	private boolean verifyThirdPartyTicket(String invitecode,
			String passport, String name, String signature) {
		// Fetches the channel map from the server: a JSON object whose keys are invite codes. Only
		// the entry whose key equals invitecode is checked, and the loop stops there whether the
		// signature matches or not. A failed server call or a JSON error leaves the result false.
		boolean verified = false;
		CommonResult<String> channelResult = ServerApi.getChannel();
		if (channelResult.isResult()) {
			try {
				JSONObject channels = new JSONObject(channelResult.getEntity());
				for (Iterator<?> keys = channels.keys(); keys.hasNext();) {
					String keyName = keys.next().toString();
					if (invitecode.equals(keyName)) {
						String expectedTicket = Md5Utils.md5Hex(invitecode
								+ passport + name + channels.getString(keyName));
						// Exact string comparison; a signature that differs only in letter case
						// does not match.
						if (expectedTicket.equals(signature)) {
							Log.e("loginflow", "\u7b2c\u4e09\u65b9app\u9a8c\u8bc1\u901a\u8fc7!");
							verified = true;
							break;
						}
						break;
					}
				}
			} catch (Exception ex) {
				ex.getStackTrace();
			}
		}
		return verified;
	}

	/**
	 * Without login info it falls back to the version check. With login info, the gesture check
	 * runs when the lock is enabled and either the app is neither foreground nor
	 * background-flagged and the gesture has expired, or this is not the saved process. For
	 * example, lock on, foreground true and a different process still requires the gesture. The
	 * main screen is started in both cases.
	 */
	private void enterMainScreen() {
		if (loginInfo != null) {
			MyApplication.getInstance().setLoginInfo(loginInfo);
			boolean needsGesture = MyApplication.getInstance().isGestureLockEnabled()
					&& (!MyApplication.getInstance().isForeground()
							&& MyApplication.getInstance().isGestureExpired()
							&& !AppState.backgroundFlag
							|| !MyApplication.getInstance().isCurrentProcess());
			if (needsGesture) {
				MyApplication.getInstance().setForeground(true);
				MyApplication.getInstance().saveProcessId();
				Intent gestureIntent = new Intent(LoginActivity.this,
						GestureCheckLoginActivity.class);
				gestureIntent.putExtra("Type", 1012);
				gestureIntent.putExtra("entry_flags", true);
				startActivity(gestureIntent);
			} else {
				MyApplication.getInstance().setForeground(true);
			}
			handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
			Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(mainIntent);
			LoginActivity.this.finish();
		} else {
			fetchVersionInfo();
		}
	}

	/**
	 * Acts only when the server's version code is higher than the installed one. A forced update
	 * always shows, with the server description in slot 2. An optional update shows at most
	 * weekly, with the server description in slot 1 and the time stored. Buttons are refreshed at
	 * the end in every case.
	 */
	private void showVersionUpdate(CommonResult<VersionEntity> msg) {
		if (msg.getEntity().getV() > AppDataHelper
						.getVersionCode(context)) {
			if (msg.getEntity().isForce()) {
				String[] description = new String[5];
				description[0] = StringUtil.getStringRes(context,
						R.string.tip_new_version_forceup);
				description[1] = StringUtil.getStringRes(context,
						R.string.tip_more_version_hasNewer_forceup);
				description[2] = "hidden";
				description[3] = StringUtil.getStringRes(context,
						R.string.update_now);
				description[4] = StringUtil.getStringRes(context,
						R.string.update_later);
				if (msg != null && msg.isResult() && msg.getEntity() != null
						&& msg.getEntity().getDescription() != null) {
					description[2] = msg.getEntity().getDescription();
				}
				new UpdateDialog(LoginActivity.this, "forceUp", description,
						handler, this).show();
				updateShown = true;
			} else {
				Date curDate = new Date();
				String[] notifyDate = AppDataHelper
						.getValueAndOther("lastVersionNotifyDate");
				boolean supposedNotify = true;
				// Optional updates are announced at most once per week (since this Monday 00:00)
				if (notifyDate != null && notifyDate.length > 0
						&& !StringUtil.isBlank(notifyDate[0])) {
					Date lastNotifyDate = DateUtil
							.parseDate(notifyDate[0], "yyyy/MM/dd HH:mm:ss");
					// getDay counts Sunday as 0, so (day + 6) % 7 days back lands on Monday.
					// Wednesday (3) goes back 2 days, Monday (1) goes back 0, and Sunday (0) goes
					// back 6 to the previous Monday.
					String oMonday = DateUtil.formatDate(DateUtil.subtractDays(
							curDate, (curDate.getDay() + 7 - 1) % 7),
							"yyyy/MM/dd");
					Date mondayZero = DateUtil.parseDate(oMonday + " 00:00:00",
							"yyyy/MM/dd HH:mm:ss");
					// A stored date that fails to parse gives null, which suppresses the notice
					// until the key changes.
					supposedNotify = lastNotifyDate != null
							&& lastNotifyDate.before(mondayZero);
				}

				if (supposedNotify) {
					String[] description = new String[5];
					description[0] = StringUtil.getStringRes(context,
							R.string.tip_new_version);
					description[1] = StringUtil.getStringRes(context,
							R.string.tip_more_version_hasNewer);
					description[2] = "hidden";
					description[3] = StringUtil.getStringRes(context,
							R.string.update_now);
					description[4] = StringUtil.getStringRes(context,
							R.string.update_later);
					if (msg != null && msg.isResult() && msg.getEntity() != null
							&& msg.getEntity().getDescription() != null) {
						description[1] = msg.getEntity().getDescription();
					}
					new UpdateDialog(LoginActivity.this, null, description,
							handler, this).show();
					updateShown = true;
					String updateTime = DateUtil.formatDate(new Date(),
							"yyyy/MM/dd HH:mm:ss");
					AppDataHelper.saveValue("lastVersionNotifyDate",
							updateTime, "");
				}
			}
		}
		
		// Sent after every check, so the controls become disabled whenever one of the dialogs
		// above was shown.
		handler.sendEmptyMessage(MSG_REFRESH_BUTTONS);
	}
	
	/**
	 * Repeats the logout toast handling, prefills the last login id and clears the password. It
	 * then allows a fresh version check and tries a ticket login from the new intent. Unlike
	 * onCreate, there is no credential-extra or stored-session path here, and a failed ticket
	 * parse starts nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("logout") != null) {
			getApplication();
			if (!StringUtil.isBlank(intent
					.getStringExtra("typeSystemSessionExpire"))) {
				String messageToShow = StringUtil.getStringRes(context,
						R.string.persional_login_past_due);
				if (intent.hasExtra("data")
						&& intent.getStringExtra("data") != null) {
					messageToShow = intent.getStringExtra("data");
				}
				MyApplication.getInstance().showLongToast(messageToShow);
			}
		}

		final String[] prevPhone = AppDataHelper
				.getValueAndOther("lastLoginId");
		if (prevPhone != null && userEdit != null) {
			userEdit.setText(prevPhone[0]);
			if (passEdit != null) {
				passEdit.setText("");
			}
		}
		versionCheckStarted = false;
		handleThirdPartyLaunch(intent);
	}
	
	/**
	 * On a background thread, seeds the stored h5 and socket URLs from ServerUrls defaults when no
	 * value is stored. It then fetches the server config. On success with an entity, it replaces
	 * five stored keys and the static ServerUrls fields; each key is deleted before it is saved
	 * again.
	 */
	private void loadServerConfig() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] htmlConfig = AppDataHelper
						.getValueAndOther("confightml");
				// Only a null or zero-length lookup counts as missing; a stored empty string is
				// kept.
				if (htmlConfig == null || htmlConfig.length == 0) {
					AppDataHelper.deleteByKey("confightml");
					AppDataHelper.saveValue("confightml", ServerUrls.h5Url,
							"");
				}

				String[] socketConfig = AppDataHelper
						.getValueAndOther("configsocketio");
				if (socketConfig == null || socketConfig.length == 0) {
					AppDataHelper.deleteByKey("configsocketio");
					AppDataHelper.saveValue("configsocketio",
							ServerUrls.socketUrl, "");
				}

				CommonResult<ConfigUrlEntity> configResult = ServerApi
						.getConfig();
				if (configResult.isResult()) {
					ConfigUrlEntity entity = configResult.getEntity();
					if (entity != null) {
						AppDataHelper.deleteByKey("confightml");
						AppDataHelper.deleteByKey("configsocketio");
						AppDataHelper
								.deleteByKey("config_im_baseurl");
						AppDataHelper
								.deleteByKey("config_oauth2_baseurl");
						AppDataHelper.deleteByKey("config_oapi");
						AppDataHelper.saveValue("confightml",
								entity.getRestapi_h5url(), "");
						AppDataHelper.saveValue("configsocketio",
								entity.getRestapi_socketio(), "");
						AppDataHelper.saveValue("config_im_baseurl",
								entity.getOpen_url(), "");
						AppDataHelper.saveValue("config_oapi",
								entity.getApi_url(), "");
						AppDataHelper.saveValue("config_oauth2_baseurl",
								entity.getOpen_url(), "");
						ServerUrls.socketUrl = entity.getRestapi_socketio();
						ServerUrls.h5Url = entity.getRestapi_h5url();
						ServerUrls.openUrl = entity.getOpen_url();
						// Both the IM and OAuth2 base URLs, stored and static, take the same
						// open_url value.
						ServerUrls.openUrlAlt = entity.getOpen_url();
						ServerUrls.oapiUrl = entity.getApi_url();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. It checks, in order: blank account, blank password, whitespace
	 * inside the account, whitespace inside the password. The trim checks catch input made only of
	 * spaces, such as "   ". The removeWhitespace comparisons catch inner spaces, such as "ab c".
	 * Each failure posts MSG_SHOW_ERROR, which also closes the loading dialog.
	 */
	private void doLogin() {
		String userID = userEdit.getText().toString();
		String userPass = passEdit.getText().toString();
		if ("".equals(userID.trim())) {
			Message msg = new Message();
			msg.what = MSG_SHOW_ERROR;
			msg.obj = "\u5e10\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			handler.sendMessage(msg);
		} else if ("".equals(userPass.trim())) {
			Message msg = new Message();
			msg.what = MSG_SHOW_ERROR;
			msg.obj = "\u5e10\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01";
			handler.sendMessage(msg);
		} else if (!MyApplication.getInstance().removeWhitespace(userID).equals(userID)) {
			Message msg = new Message();
			msg.what = MSG_SHOW_ERROR;
			msg.obj = "\u5e10\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u6709\u7a7a\u683c\uff01";
			handler.sendMessage(msg);
		} else if (!MyApplication.getInstance().removeWhitespace(userPass).equals(userPass)) {
			Message msg = new Message();
			msg.what = MSG_SHOW_ERROR;
			msg.obj = "\u5e10\u53f7\u3001\u5bc6\u7801\u4e0d\u80fd\u6709\u7a7a\u683c\uff01";
			handler.sendMessage(msg);
		} else {
			CommonResult<LoginResult> result = ServerApi.login(userID,
					userPass);
			handleLoginResult(result, userID, userPass);
			// Sent after handleLoginResult returns, so the loading dialog closes on every outcome
			// of a real login attempt.
			handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}
	}

	/**
	 * Runs on a worker thread. On success it requests an OAuth token, then stores the result,
	 * session, passport, password, account, process id and session id on the application.
	 * Navigation follows from the account list. A failed result goes to handleResultError. Any
	 * exception, including a missing session, shows the account error.
	 */
	private void handleLoginResult(CommonResult<LoginResult> result,
			String userID, String userPass) {
		try {
			if (result.isResult() && result.getEntity() != null) {
				OAuthTokenManager.requestAccessToken(userID, userPass);
				MyApplication.getInstance().setLoginResult(result.getEntity());
				LoginSession loginSession = MyApplication.getInstance().getLoginResult()
						.getSession();
				// The session's login id is replaced by the id used here, which is the passport
				// for ticket logins.
				loginSession.setLoginID(userID);
				MyApplication.getInstance().getLoginResult().setSession(loginSession);
				MyApplication
						.getInstance()
						.setPassport(MyApplication.getInstance().getLoginResult().getSession()
								.getPassportID());
				MyApplication.getInstance().setPendingSessionId(userPass);
				MyApplication.getInstance().savePassword(userPass);
				MyApplication.getInstance().saveAccount(userID);
				MyApplication.getInstance().saveProcessId();
				MyApplication.getInstance().setSessionId(MyApplication.getInstance().getLoginResult().getSession().getID());
				if (result.getEntity().getLoginfo() != null) {
					loginInfo = result.getEntity().getLoginfo();
					MyApplication.getInstance().setLoginInfo(loginInfo);
				}

				// More than one account goes to community selection. An empty or null list is an
				// account error.
				if (MyApplication.getInstance().getLoginResult().getAccountList() != null
						&& MyApplication.getInstance().getLoginResult().getAccountList().size() > 0) {
					if (MyApplication.getInstance().getLoginResult().getAccountList().size() > 1) {
						MyApplication.getInstance().setMultiAccount(true);
						Intent selectIntent = new Intent(LoginActivity.this,
								SelectCommunityActivity.class);
						startActivity(selectIntent);
						this.finish();
					} else if (MyApplication.getInstance().getLoginResult().getAccountList().size() == 1) {
						MyApplication.getInstance().setMultiAccount(false);
						LoginAccount account = MyApplication.getInstance().getLoginResult()
								.getAccountList().get(0);
						// Status 1 and status 2 only show a toast and stay on this screen.
						if (account.getStatus() == 1) {
							MyApplication.getInstance().showShortToast("\u8d26\u53f7\u7981\u7528!");
						} else if (account.getStatus() == 2) {
							MyApplication.getInstance().showShortToast("\u60a8\u5df2\u79bb\u804c!");
						} else {
							MyApplication.getInstance().setLoggedInAccount(account.getAid());
							MyApplication.getInstance().setCurrentAccount(account);
							new a_2(LoginActivity.this).b(
									"aname", account.getAname());
							// Checked in this order: expired password first, then the
							// missing-base-info flag, then token verification, then the main
							// screen.
							if (result.getEntity().getLoginfo() != null
									&& result.getEntity().getLoginfo()
											.getPassexpire() == 1) {
								Intent resetIntent = new Intent(LoginActivity.this,
										FistResetPasswordActivity.class);
								startActivity(resetIntent);
								finish();
							} else if (MyApplication.getInstance().getCurrentAccount().isBaseInfoFlag()) {
								Intent baseInfoIntent = new Intent(
										LoginActivity.this,
										EditPersonalInfoActivity.class);
								startActivity(baseInfoIntent);
								ServerApi.doLogin(
										LoginActivity.this,
										MyApplication.getInstance().getLoginResult().getSession()
												.getID(),
										MyApplication.getInstance().getLoginResult().getSession()
												.getLoginID(),
										MyApplication.getInstance().getCurrentAccount().getAid(),
										MyApplication.getInstance().getLoginResult().getSession()
												.getPassportID());
							} else if (MyApplication.getInstance().getCurrentAccount().isDctoken()) {
								if (MyApplication.getInstance().getCurrentAccount().getMobile() != null
										&& !MyApplication.getInstance().getCurrentAccount().getMobile()
												.equals("")) {
									pendingPhone = MyApplication
											.getInstance().getCurrentAccount()
											.getMobile();
									handler.sendEmptyMessage(MSG_VERIFY_PHONE);
								} else {
									handler.sendEmptyMessage(MSG_BIND_TOKEN);
								}
							} else {
								Intent mainIntent = new Intent(
										LoginActivity.this,
										MainActivity.class);
								startActivity(mainIntent);
								ServerApi.doLogin(
										LoginActivity.this,
										MyApplication.getInstance().getLoginResult().getSession()
												.getID(),
										MyApplication.getInstance().getLoginResult().getSession()
												.getLoginID(),
										MyApplication.getInstance().getCurrentAccount().getAid(),
										MyApplication.getInstance().getLoginResult().getSession()
												.getPassportID());
								finish();
							}
						}
					} else {
						MyApplication.getInstance().setMultiAccount(false);
					}
				} else {
					showAccountError();
				}
			} else {
				handleLoginFailure(result);
			}
		} catch (Exception e) {
			showAccountError();
		}
	}

	/**
	 * Posted through the handler because it is called from worker threads.
	 */
	private void showAccountError() {
		Message msg = new Message();
		msg.what = MSG_SHOW_ERROR;
		msg.obj = "\u62b1\u6b49\uff0c\u8d26\u53f7\u5b58\u5728\u5f02\u5e38\uff01\u8bf7\u4ecepc\u7aef\u767b\u5f55\u68c0\u67e5\u5f02\u5e38\u539f\u56e0\uff01";
		handler.sendMessage(msg);
	}

	/**
	 * Only delegates; no navigation follows a failed result.
	 */
	private void handleLoginFailure(CommonResult<LoginResult> result) {
		handleResultError(result);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogManager.logError("DENGLU","LoginActivity--onStart()!");
	}
	
	/**
	 * Dismisses and clears the loading dialog, so a late MSG_DISMISS_DIALOG sees null and skips
	 * it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * The first back press (repeat count 0) finishes every activity, clears the foreground flag
	 * and ends the process, instead of only closing this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			AppDataHelper.finishAllActivities();
			MyApplication.getInstance().setForeground(false);
			System.exit(0);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Starts page tracking under the same page name that onPause ends, and marks the app as
	 * foreground again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogManager.logDebug("LoginActivity onResume");
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onPageStart("\u767b\u5f55"); 
		MobclickAgent.onResume(this);
		MyApplication.getInstance().setForeground(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u767b\u5f55"); 
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Entry point of the thread that startLogin starts.
	 */
	@Override
	public void run() {
		doLogin();
	}
	
	/**
	 * Shows one toast by error type. Business errors show the server description, and no-network
	 * and timeout show their own strings. Bug and server errors reuse the timeout string. Any
	 * other type shows nothing, and a null result shows the unknown-error string.
	 */
	@Override
	public <T> void handleResultError(CommonResult<T> result) {
		if(result!=null){
			if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUSINESS){
				MyApplication.getInstance().showLongToast(result.getDescription());
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NONET){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_no_network));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NET_TIMEOUT){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUG){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_SERVER){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
		}else{
			MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_unknown));
		}

	}
	
	/**
	 * Applies the same error-type-to-toast mapping to results of the CommonResult_new type.
	 */
	@Override
	public <T> void handleResultNewError(CommonResult_new<T> result) {
		if(result!=null){
			if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUSINESS){
				MyApplication.getInstance().showLongToast(result.getDescription());
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NONET){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_no_network));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NET_TIMEOUT){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUG){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
			else if(result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_SERVER){
				MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_network_timeout));
			}
		}else{
			MyApplication.getInstance().showLongToast(resources4.getString(R.string.error_unknown));
		}

	}
}
