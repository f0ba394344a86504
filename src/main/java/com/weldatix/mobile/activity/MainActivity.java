package com.weldatix.mobile.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.adapters.ToolbarAdapter;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.api.OAuthTokenManager;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivityGroup;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.OAuth2Entity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.task.sync.NoticeSyncTask;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.receiver.MyNetReceiver;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.mobile.service.DataSyncTask;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.HandlerDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.UpdateDialog;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.avchat.AVChatProfile;
import com.netease.nim.demo.avchat.activity.AVChatActivity;
import com.netease.nim.demo.chatroom.helper.ChatRoomHelper;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.extension.ReadAttachment;
import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.extension.entity.WorkRemindEntity;
import com.netease.nim.uikit.session.module.input.AtEntity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

import net.grandcentrix.tray.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivity extends CommonBaseActivityGroup implements ReminderManager.UnreadNumChangedCallback {

	private String logTag = "MainActivity";
	private int currentTab;
	/**
	 * Shared static list of recent contacts, filled by the first query after IM login and kept
	 * current by recentContactObserver.
	 */
	public static List<RecentContact> recentContacts = new ArrayList<RecentContact>();

	public static void start2(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// All extras of the given intent are copied onto the launch intent.
		if (extras != null) {
			intent.putExtras(extras);
		}

		context.startActivity(intent);
	}

	private HandlerThread workerThread;
	private Handler workerHandler;
	private MyNetReceiver netReceiver;
	private ViewFlipper viewFlipper;
	private GridView gridView;
	/**
	 * Static so setBottomBarVisible() can be called without an instance. Before onCreate it is
	 * null, and the call does nothing.
	 */
	private static LinearLayout bottomBar;
	private static int bottomBarHeight = 0;
	private LocalActivityManager activityManager;

	private final int MSG_VERSION_CHECK = 0;
	private final int MSG_SESSION_EXPIRED = 1;
	private final int MSG_FORCE_UPDATE = 2;
	private final int MSG_UPDATE_PROMPT = 3;

	private final int DIALOG_INITTING = 1;
	private final int DIALOG_INITTING_ALT = 2;

	private final int MSG_LOGOUT = 8;
	private final int MSG_DISMISS_DIALOG = 9;
	private final int MSG_IM_LOGIN = 11001;
	private final int MSG_DISMISS_DIALOG_ALT = 11002;

	private Dialog loadingDialog, secondLoadingDialog;

	private ToolbarAdapter tabAdapter;

	private int loginRetryCount = 0;
	private int userInfoRetryCount = 0;
	private int tokenRetryCount = 0;
	private AbortableFuture<LoginInfo> loginFuture;
	private boolean localTokenUsed = false;

	private void unregisterTipsReceiver(Context context) {
		if (tipsReceiver != null) {
			// The field is cleared, so calling this twice unregisters only once.
			context.unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}
	}

	private void registerTipsReceiver(Context context, final TipsCallback delegate) {
		tipsReceiver = new TipsReceiver(delegate);
		IntentFilter filter = new IntentFilter("com.weldatix.mobile.tips");
		context.registerReceiver(tipsReceiver, filter);
	}

	private void saveAccountPrefs(String account, String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	private Handler mainHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MSG_FORCE_UPDATE:
					new UpdateDialog(MainActivity.this, "forceUp", (String[]) msg.obj,
							updateDialogHandler, MainActivity.this).show();
					break;
				case MSG_UPDATE_PROMPT:
					new UpdateDialog(MainActivity.this, null, (String[]) msg.obj,
							updateDialogHandler, MainActivity.this).show();
					break;
				case MSG_SESSION_EXPIRED:
					try {
						ServerApi.doLogout(MainActivity.this, "MainActivity-1");
						Intent intent = new Intent(MainActivity.this, LoginActivity.class); // 注销成功，跳转到登录页面
						intent.putExtra("logout", "true");
						intent.putExtra("typeSystemSessionExpire", "true");
						if (msg.obj != null) {
							intent.putExtra("data", msg.obj.toString());
						}
						// The activity is finished before the login screen starts. The extras tell
						// LoginActivity that this was a logout and why.
						finish();
						startActivity(intent);
					} catch (Exception e) {
						LogManager.logVerbose("自动登出时出错:", e);
					}

					break;
				case MSG_LOGOUT:
					try {
						ServerApi.doLogout(MainActivity.this, "MainActivity-2");
						Intent intent = new Intent(MainActivity.this, LoginActivity.class); // 注销成功，跳转到登录页面
						intent.putExtra("logout", "true");
						finish();
						startActivity(intent);
					} catch (Exception e) {
						LogManager.logVerbose("自动登出时出错:", e);
					}
					break;
				case MSG_VERSION_CHECK:
					try {
						if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
							String description = msg.obj.toString();
							String[] updateMessage = {
									StringUtil.getStringRes(MyApplication.getInstance(),
											R.string.tip_new_version),
									StringUtil.getStringRes(MyApplication.getInstance(),
											R.string.tip_more_version_hasNewer),
									"hidden",
									StringUtil.getStringRes(MyApplication.getInstance(),
											R.string.update_now),
									StringUtil.getStringRes(MyApplication.getInstance(),
											R.string.update_later)};
							if (!StringUtil.isBlank(description)) {
								updateMessage[1] = description;
							}

							new ConfirmDialog(MainActivity.this, null, updateMessage,
									updateDialogHandler).show();

							// The notify date is saved only when the dialog was shown, that is,
							// when the network was up.
							AppDataHelper
									.saveValue("lastVersionNotifyDate",
											DateUtil.formatDate(new Date(),
													"yyyy/MM/dd HH:mm:ss"), "");
						}
					} catch (Exception e) {
						LogManager.logVerbose("提示版本更新时出错", e);
					}
					break;
				case MSG_DISMISS_DIALOG:
					// Both dismiss messages remove the same dialog, DIALOG_INITTING_ALT.
					removeDialog(DIALOG_INITTING_ALT);
					break;

				case MSG_IM_LOGIN:
					// The IM account is the passport with every "-" removed. messageObserver
					// compares senders against the same form.
					final String account = MyApplication.getInstance().getPassport()
							.replace("-", "");

					if (msg.obj != null) {
						final String token = msg.obj.toString();
						loginFuture = NIMClient.getService(AuthService.class)
								.login(new LoginInfo(account, token));

						loginFuture.setCallback(new RequestCallback<LoginInfo>() {

							@Override
							public void onException(Throwable arg0) {
								LogManager.logError("login onException");
							}

							@Override
							public void onFailed(int arg0) {
								LogManager.logError("NIM - login onFailed");
								AppDataHelper
										.deleteByKey("imtoken");
								// There are at most three retries, since the counter is never
								// reset. A cached token is first deleted, so a token that failed
								// is not reused on the next start.
								if (loginRetryCount < 3) {
									// If the token came from local storage, a fresh one is fetched
									// on a new thread because fetchImToken() blocks on the
									// network. Otherwise the same server token is posted again.
									if (localTokenUsed) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												fetchImToken();
											}
										}).start();
									} else {
										Message message = new Message();
										message.what = MSG_IM_LOGIN;
										message.obj = token;

										mainHandler.sendMessage(message);
									}

									loginRetryCount++;
								}
							}

							@Override
							public void onSuccess(LoginInfo arg0) {
								LogManager.logError("云信IM登陆成功!!!!!!");

								// The owner key is "passport;sessionAccount". refreshTokens()
								// splits it on ";" and reuses the token only for the same user. A
								// passport or session account that contains ";" therefore never
								// matches, and a new token is always fetched.
								String key = MyApplication.getInstance().getPassport()
										+ ";"
										+ MyApplication.getInstance().getSessionAccount();
								AppDataHelper
										.deleteByKey("imtoken");
								AppDataHelper.saveValue("imtoken",
										token, key);

								DemoCache.setAccount(account);
								saveAccountPrefs(account, token);

								// 初始化消息提醒
								NIMClient.toggleNotification(UserPreferences
										.getNotificationToggle());

								// 初始化免打扰
								if (UserPreferences.getStatusConfig() == null) {
									UserPreferences.setStatusConfig(DemoCache
											.getNotificationConfig());
								}

								NIMClient.updateStatusBarNotificationConfig(UserPreferences
										.getStatusConfig());

								// 构建缓存
								DataCacheManager.buildDataCacheAsync(MainActivity.this,
										new Observer<Void>() {
											@Override
											public void onEvent(Void arg0) {

											}
										});

								// 注册未读消息数量观察者
								setUnreadCallbackRegistered(true);

								int unread = NIMClient.getService(MsgService.class)
										.getTotalUnreadCount();

								com.weldatix.mobile.api.CommonApi.saveTodoNumber(
										unread, "14");

								refreshViews();

								// 执行初始化
								ChatRoomHelper.init();

								// This runs after the current message is handled. Observers are
								// registered only until the first recent-contact query returns
								// code 200 with a list, which sets contactsLoaded.
								mainHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										if (!contactsLoaded) {
											// 查询最近联系人列表数据
											NIMClient.getService(MsgService.class)
													.queryRecentContacts()
													.setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
														@Override
														public void onResult(int code,
																			 List<RecentContact> result,
																			 Throwable exception) {
															if (code == 200
																	&& result != null) {
																recentContacts = result;

																contactsLoaded = true;
															}
														}
													});

											NIMClient.getService(MsgServiceObserve.class)
													.observeRecentContact(recentContactObserver,
															true);
											NIMClient.getService(MsgServiceObserve.class)
													.observeReceiveMessage(messageObserver,
															true);

											NIMClient.getService(SystemMessageObserver.class)
													.observeReceiveSystemMsg(
															systemMessageObserver, true);
										}
									}
								}, 0);

								MyApplication.getInstance().notifyConversationRefresh();
							}
						});
					}
					break;

				case MSG_DISMISS_DIALOG_ALT:
					removeDialog(DIALOG_INITTING_ALT);
					break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_INITTING:
				loadingDialog = new LoadingDialog(MainActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar, StringUtil.getStringRes(MainActivity.this,
						R.string.common_initting));
				// The loading dialogs cannot be cancelled by the user.
				loadingDialog.setCancelable(false);
				dialog = loadingDialog;
				break;

			case DIALOG_INITTING_ALT:
				secondLoadingDialog = new LoadingDialog(MainActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar, StringUtil.getStringRes(MainActivity.this,
						R.string.common_initting));
				secondLoadingDialog.setCancelable(false);
				dialog = secondLoadingDialog;
				break;
		}

		return dialog;
	}

	public static int getBottomBarHeight() {
		return bottomBarHeight;
	}

	public static void setBottomBarVisible(boolean visible) {
		if (bottomBar != null) {
			if (visible) {
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	public interface TabSwitchListener {
		void onTabSelected(int tabIndex, int previousTabIndex);
	}

	private TabSwitchListener tabListener = new TabSwitchListener() {
		@Override
		public void onTabSelected(int tabIndex, int previousTabIndex) {
			switchTab(tabIndex);
		}
	};

	/**
	 * 切换到指定的底部标签页
	 */
	private void switchTab(int tabIndex) {
		currentTab = tabIndex;

		viewFlipper.removeAllViews();

		// After removeAllViews() the flipper is empty, so the selected tab's view is added again
		// on every switch. The tab index as a string is the embedded activity's id. Indices other
		// than 0 to 4 leave the flipper empty.
		if (viewFlipper.getChildAt(currentTab) == null) {
			switch (currentTab) {
				case 0:
					viewFlipper.addView(activityManager.startActivity(currentTab + "",
							new Intent(MainActivity.this,
									ConversationListActivity_netease.class))
							.getDecorView());

					break;
				case 1:
					viewFlipper.addView(activityManager.startActivity(currentTab + "",
							new Intent(MainActivity.this, WorkFlowList.class)).getDecorView());
					break;
				case 2:
					viewFlipper.addView(activityManager.startActivity(currentTab + "",
							new Intent(MainActivity.this, WorkGridActivity.class))
							.getDecorView());
					break;
				case 3:
					viewFlipper.addView(activityManager.startActivity(currentTab + "",
							new Intent(MainActivity.this, ContactList_Single_test.class))
							.getDecorView());
					break;

				case 4:
					viewFlipper.addView(activityManager.startActivity(currentTab + "",
							new Intent(MainActivity.this, Setting_new.class)).getDecorView());
					break;
			}
		}
		tabAdapter.setSelectedIndex(currentTab);
		refreshViews();
	}

	/**
	 * 解析通知
	 */
	private void parseNotifyIntent2(Intent intent) {
		LogManager.logError("MainActivity -- parseNotifyIntent()");
		ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent
				.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
		// Only a notification holding a single message opens a session. A batch of several opens
		// nothing.
		if (messages != null && messages.size() <= 1) {
			Intent intent1 = new Intent();
			intent1.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
			handleIntent(intent1);
		}
	}

	private void setUnreadCallbackRegistered(boolean isRegister) {
		if (isRegister) {
			ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
		} else {
			ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
		}
	}

	/**
	 * 同步好友请求数和最近联系人未读数
	 */
	@Override
	public void onUnreadNumChanged(ReminderItem item) {
		if (item != null) {
			// Reminder id 1 feeds the friend-request count under "15", and id 0 feeds the message
			// unread count under "14".
			if (item.getId() == 1) {
				int unread = item.getUnread();
				LogManager.logError("MainActivity 好友请求: " + unread);
				com.weldatix.mobile.api.CommonApi.saveTodoNumber(unread,
						"15");
				refreshViews();
			} else if (item.getId() == 0) {
				int unread = item.getUnread();
				LogManager.logError("MainActivity 最近联系人列表unReadCount: " + unread);
				com.weldatix.mobile.api.CommonApi.saveTodoNumber(unread,
						"14");
				refreshViews();
				// After an id 0 update this observer is detached, so later recent-contact changes
				// stop adjusting "14" through it.
				NIMClient.getService(MsgServiceObserve.class).observeRecentContact(
						recentContactObserver, false);
			}
		}
	}

	private void handleIntent(Intent intent) {
		LogManager.logError("MainActivity -- onParseIntent()");
		if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
			IMMessage message = (IMMessage) intent
					.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
			switch (message.getSessionType()) {
				case P2P:
					SessionHelper.startP2PSession(this, message.getSessionId());
					break;
				case Team:
					SessionHelper.startTeamSession(this, message.getSessionId());
					break;
				default:
					break;
			}
		} else if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
			// The call screen is reopened only while a call is still in progress.
			if (AVChatProfile.getInstance().isAVChatting()) {
				Intent avChatIntent = new Intent();
				avChatIntent.setClass(this, AVChatActivity.class);
				startActivity(avChatIntent);
			}
		} else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
			Intent data = intent.getParcelableExtra("data");
			String account = data.getStringExtra("account");
			if (!TextUtils.isEmpty(account)) {
				SessionHelper.startP2PSession(this, account);
			}
		}
	}

	private void refreshViews() {
		if (tabAdapter != null) {
			tabAdapter.notifyDataSetChanged();
		}
		MyApplication.getInstance().updateBadge();
	}

	/**
	 * 初始化工作线程管理器
	 */
	private void initWorkerThread() {
		workerThread = new HandlerThread("com.weldatix.mobile.activity.MainActivity");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}

	/**
	 * 缓存工作图片
	 */
	private void cacheWorkImage() {
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = ContactSync.fetchMobileWorkImage();
				if (result.isResult()) {
					String imageUrl = result.getEntity();
					if (!TextUtils.isEmpty(imageUrl)) {
						// The key is spelled "MoblieWorkImage", and readers must use the same
						// spelling. A failed or empty result keeps any earlier value.
						new a_2(MainActivity.this)
								.b("MoblieWorkImage", imageUrl);
					}
				}
			}
		});
	}

	/**
	 * 预先加载和缓存数据
	 */
	private void prefetchData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactSync.fetchContactPermissions();
			}
		}).start();
	}

	/**
	 * 获取云信的 token
	 */
	private void fetchImToken() {
		long sTime = System.currentTimeMillis();
		// The first value is the OAuth2Entity stored as JSON. When it is missing or empty, no IM
		// login happens from here.
		String[] oauth = AppDataHelper.getValueAndOther("oauth2_token");
		if (oauth != null) {
			if (oauth[0] != null && oauth[0].length() > 0) {
				CommonResult_new<String> result = ImFriendManager
						.requestImToken((OAuth2Entity) JsonUtils.fromJson(oauth[0],
								new TypeToken<OAuth2Entity>() {
								}.getType()));
				if (result.isResult()) {
					// A server-issued token means later login failures re-post it instead of
					// fetching again.
					localTokenUsed = false;
					Message message = new Message();
					message.what = MSG_IM_LOGIN;
					message.obj = result.getEntity();

					mainHandler.sendMessage(message);
				} else {
					// The retry is recursive on the same thread. There are at most three extra
					// attempts over the activity's life, because tokenRetryCount is never reset.
					if (tokenRetryCount < 3) {
						tokenRetryCount++;
						fetchImToken();
					}
				}
			}
		}

		long eTime = System.currentTimeMillis();
		LogManager.logError("getImToken()接口耗时: " + (eTime - sTime));
	}

	/**
	 * 获取loginfo信息
	 */
	private void fetchLoginInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<LoginfoEntity> result = ServerApi.getPersonInfo();
				if (result.isResult()) {
					MyApplication.getInstance().setLoginInfo(result.getEntity());
					applyLoginNotice();
				} else {
					// Up to three retries. applyLoginNotice() runs even after the last failure, so
					// notifications fall back to on.
					if (userInfoRetryCount < 3) {
						userInfoRetryCount++;
						fetchLoginInfo();
					} else {
						LogManager.logError("DENGLU", "获取loginfo信息失败!!");
						applyLoginNotice();
					}
				}
			}
		}).start();
	}

	private void applyLoginNotice() {
		LoginfoEntity loginfoEntity = MyApplication.getInstance().getLoginInfo();
		// With no login info or no notice settings, IM notifications default to on.
		if (loginfoEntity != null && loginfoEntity.getNotice() != null) {
			if (loginfoEntity.getNotice().getNewIM()) {
				NIMClient.toggleNotification(true);
			} else {
				NIMClient.toggleNotification(false);
			}
		} else {
			NIMClient.toggleNotification(true);
		}

		if (loginfoEntity != null && loginfoEntity.getClogo() != null
				&& !"".equals(loginfoEntity.getClogo())) {
			// The key is deleted before saving, so at most one logo value is stored. An empty logo
			// just clears it.
			AppDataHelper.deleteByKey("logo");
			AppDataHelper.saveValue("logo",
					loginfoEntity.getClogo(), "");
		} else {
			AppDataHelper.deleteByKey("logo");
		}
	}

	private boolean contactsLoaded = false;
	private TipsReceiver tipsReceiver = null;

	private void checkAppVersion() {
		// 检查版本更新
		new Thread(new Runnable() {
			public void run() {
				int newversion = 0;
				// 判断是否需要更新
				CommonResult<VersionEntity> result = AppDataHelper.checkVersion();
				try {
					// If the check fails, newversion stays 0, so no update prompt is shown.
					if (result.isResult() && result.getEntity() != null) {
						newversion = result.getEntity().getV();
					}
				} catch (Exception e) {
					LogManager.logError("检查软件版本号返回的数据： " + e.getMessage());
				}

				String pVersion = AppDataHelper.getVersionName(MainActivity.this);
				int version = AppDataHelper.getVersionCode(MainActivity.this);
				MyApplication.getInstance().setPendingTeamId(pVersion);
				if (version < newversion) {

					Message msg = new Message();
					if (result.getEntity().isForce()) {
						// Slots are title, message, the "hidden" slot, confirm and cancel. A
						// forced update puts the server description in the third slot, while a
						// normal update overwrites the message in the second.
						String updateMessage[] = new String[]{
								StringUtil.getStringRes(MainActivity.this,
										R.string.tip_new_version_forceup),
								StringUtil.getStringRes(MainActivity.this,
										R.string.tip_more_version_hasNewer_forceup),
								"hidden",
								StringUtil.getStringRes(MainActivity.this,
										R.string.update_now),
								StringUtil.getStringRes(MainActivity.this,
										R.string.update_later)};
						if (result.isResult() && result.getEntity() != null
								&& result.getEntity().getDescription() != null) {
							updateMessage[2] = result.getEntity().getDescription();
						}

						msg.what = MSG_FORCE_UPDATE;
						msg.obj = updateMessage;
						mainHandler.sendMessage(msg);
					} else {
						String updateMessage[] = new String[]{
								StringUtil
										.getStringRes(MainActivity.this, R.string.tip_new_version),
								StringUtil.getStringRes(MainActivity.this,
										R.string.tip_more_version_hasNewer),
								"hidden",
								StringUtil
										.getStringRes(MainActivity.this, R.string.update_now),
								StringUtil
										.getStringRes(MainActivity.this, R.string.update_later)};

						if (result.isResult() && result.getEntity() != null
								&& result.getEntity().getDescription() != null) {
							updateMessage[1] = result.getEntity().getDescription();
						}

						msg.what = MSG_UPDATE_PROMPT;
						msg.obj = updateMessage;
						mainHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	private void handleLaunchIntent() {
		LogManager.logError("MainActivity--onIntent...");

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
				parseNotifyIntent2(intent);
			} else if (intent.hasExtra("EXTRA_JUMP_P2P")
					|| intent.hasExtra("INTENT_ACTION_AVCHAT")) {
				handleIntent(intent);
			}
		}
	}

	public void startup() {
		// Without a connection, nothing here runs, including the worker thread that onDestroy
		// checks for null.
		if (NetworkUtils.isNetworkConnected(this)) {
			checkAppVersion();
			// This must come before cacheWorkImage(), which posts to workerHandler.
			initWorkerThread();
			fetchLoginInfo();

			refreshTokens();

			prefetchData();

			cacheWorkImage();
			MyApplication.getInstance().setWorkMode(true);
			MyApplication.getInstance().setMainActivity(null);
		} else {
			HandlerDialog tipsDialog = new HandlerDialog(this, mainHandler);
			tipsDialog.setMessage("抱歉，无网络连接！");
			tipsDialog.show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogManager.logError("MainActivity --- onNewIntent()");

		setIntent(intent);
		handleLaunchIntent();
	}

	@Override
	public void onBroadcastIntent(Intent intent) {
		if (intent.hasExtra("type")) {
			String receivedType = intent.getStringExtra("type");
			LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: "
					+ receivedType);

			if ("typeTips".equals(receivedType)) {
				refreshViews();
			}
		}
	}

	private class ContactLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		public String doInBackground(String... params) {
			return loadContacts(params);
		}

		@Override
		public void onPostExecute(String result) {
			sendContactRefreshBroadcast(result);
		}

		public String loadContacts(String... params) {
			long st = System.currentTimeMillis();
			CommonResult<List<OrgTreeInfo>> result = com.weldatix.mobile.api.OrgTreeDataHelper
					.syncOrgs();
			long et = System.currentTimeMillis();
			// The timings are whole seconds measured from the start of the org sync, so they
			// accumulate. For example, 2500 ms logs as 2.
			LogManager.logError("MainAct(Time Use Org):" + (et - st) / 1000);

			// Contacts sync only when the org sync returned a result. The refresh broadcast is
			// sent either way.
			if (result != null) {
				ContactSync.syncContacts(MainActivity.this);
				et = System.currentTimeMillis();
				LogManager.logError("MainAct(Time Use Contact):" + (et - st) / 1000);

				ContactSync.syncContractList(MainActivity.this
						.getApplicationContext());
				et = System.currentTimeMillis();
				LogManager.logError("MainAct(Time Use CommonContact):" + (et - st) / 1000);
			}

			return "";
		}

		public void sendContactRefreshBroadcast(String arg0) {
			Intent intent = new Intent("com.weldatix.mobile.broadcast.refreshcontact");
			MainActivity.this.sendBroadcast(intent);
		}
	}

	private Handler updateDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_VERSION_CHECK:
					// A confirm from the update dialog starts DataSyncTask on a new thread.
					DataSyncTask syncTask = new DataSyncTask(MyApplication.getInstance()
							.getAvatarUrl(), MainActivity.this);
					new Thread(syncTask).start();
					break;
				case MSG_SESSION_EXPIRED:
					if (msg.obj != null && !StringUtil.isBlank(msg.obj.toString())) {
						MyApplication
								.getInstance()
								.showLongToast(
										StringUtil
												.getStringRes(
														MainActivity.this,
														R.string.tip_more_version_hasNewer_forceup));

						// With a non-blank payload, a toast is shown, then after one second the
						// user is logged out, all activities are finished and the process exits.
						updateDialogHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								ServerApi
										.doLogout(MyApplication.getInstance(), "MainActivity-3");
								com.weldatix.mobile.api.AppDataHelper.finishAllActivities();
								System.exit(0);
							}
						}, 1000L);
					}
					break;
			}
		}
	};

	public void refreshTokens() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 刷新access_token
					String refresh_token[] = AppDataHelper
							.getValueAndOther("oauth2_refresh_token");
					// A stored refresh token takes priority. Without one, a new access token is
					// requested only when both the saved account and the pending session ID are
					// non-empty.
					if (refresh_token != null && refresh_token[0] != null
							&& refresh_token[0].length() > 0) {
						OAuthTokenManager.refreshAccessToken(refresh_token[0]);
					} else {
						if (MyApplication.getInstance().getSavedAccount() != null
								&& !"".equals(MyApplication.getInstance().getSavedAccount())) {
							if (MyApplication.getInstance().getPendingSessionId() != null
									&& !"".equals(MyApplication.getInstance()
									.getPendingSessionId())) {
								OAuthTokenManager
										.requestAccessToken(MyApplication.getInstance()
																	.getSavedAccount(), MyApplication
																	.getInstance()
																	.getPendingSessionId()
								);
							}
						}
					}

					// 刷新云信access_token
					String[] im_token = AppDataHelper
							.getValueAndOther("imtoken");
					if (im_token != null) {
						if (im_token[0] != null && im_token[0].length() > 0) {
							// A cached token is reused only when its stored owner has exactly two
							// ";" parts equal to the current passport and session account. The
							// return then skips fetchImToken().
							if (im_token.length == 2) {
								String[] userString = im_token[1].split(";");
								if (userString.length == 2) {
									if (MyApplication.getInstance().getPassport()
											.equals(userString[0])
											&& MyApplication.getInstance()
											.getSessionAccount()
											.equals(userString[1])) {
										LogManager.logError("本地的云信token: [hidden]");
										// The flag makes a failed login fetch a fresh token
										// instead of retrying this one.
										localTokenUsed = true;

										Message message = new Message();
										message.what = MSG_IM_LOGIN;
										message.obj = im_token[0];

										mainHandler.sendMessage(message);

										return;
									}
								}

							}

						}
					}

					fetchImToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Back sends the user home instead of finishing, so this activity and its embedded tabs
		// stay alive.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogManager.logError("DENGLU", "MainActivity--onCreate()! 主页面启动了");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mobile);
		MobclickAgent.openActivityDurationTrack(false);// 是否为由MobclickAgent.onResume(context)
		// 等方法捕获页面统计
		activityManager = getLocalActivityManager();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new MyNetReceiver();
		registerReceiver(netReceiver, intentFilter);

		viewFlipper = (ViewFlipper) findViewById(R.id.main_vf);
		viewFlipper.setLongClickable(true);
		gridView = (GridView) findViewById(R.id.main_gv);
		bottomBar = (LinearLayout) findViewById(R.id.main_llyt_bottom);
		ViewTreeObserver observer = gridView.getViewTreeObserver();
		// The height is re-read before every draw and stored statically for getBottomBarHeight().
		// It stays 0 until the first draw.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				bottomBarHeight = bottomBar.getMeasuredHeight();
				return true;
			}
		});

		tabAdapter = new ToolbarAdapter(MainActivity.this, 0, tabListener);
		gridView.setAdapter(tabAdapter);
		currentTab = 0;
		switchTab(currentTab);

		// 在成功登陆下的操作
		AppDataHelper.deleteByKey("isLoginSuccess");
		AppDataHelper.saveValue("isLoginSuccess",
				"success", "");

		try {
			ArrayList<String> lastConfigDate = AppDataHelper.getDataValues(
					"lastUpdateContactSuccessDate", MyApplication
							.getInstance().getSessionAccount(),
					MyApplication.getInstance().getPassport(), "");

			// A contact sync starts when there are no local contacts or no record of a last
			// successful contact update.
			if (!(com.weldatix.mobile.api.ContactSync.countContacts(MainActivity.this,
					MyApplication.getInstance().getSessionAccount(),
					MyApplication.getInstance().getPassport(), false) > 0 && (lastConfigDate != null && lastConfigDate
					.size() > 0))) {
				new ContactLoadTask().execute("");
			}
		} catch (Exception e) {
			e.getMessage();
		}

		registerTipsReceiver(MainActivity.this, new TipsCallback() {
			@Override
			public void onTipsChanged(String tipsType, int tipsCount) {
				refreshViews();
			}
		});

		// This is set before startup() runs.
		MyApplication.getInstance().setMainActivity(MainActivity.this);

		startup();

		handleLaunchIntent();

		// 动态申请权限
		String[] permissions = new String[]{Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_CONTACTS};
		MyApplication.getInstance().requestPermissions(this, permissions);
	}

	@Override
	protected void onDestroy() {
		unregisterTipsReceiver(MainActivity.this);
		unregisterReceiver(netReceiver);

		setUnreadCallbackRegistered(false);

		// The observers are detached here, whether or not an IM login ever attached them.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver,
				false);
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(
				systemMessageObserver, false);

		// 无网络启动时工作线程未创建
		if (workerThread != null) {
			// quitSafely() exists from API 18 and lets queued tasks finish. quit() drops pending
			// ones.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				workerThread.quitSafely();
			} else {
				workerThread.quit();
			}
		}

		super.onDestroy();
		LogManager.logError("DENGLU", "MainActivity---onDestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogManager.logError("DENGLU", "MainActivity--onStart()!");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending tab index in loginState is applied once, then reset to -1 so later resumes
		// keep the current tab.
		if (MyApplication.loginState != -1) {
			currentTab = MyApplication.loginState;
			switchTab(currentTab);
			MyApplication.loginState = -1;
		}
		com.weldatix.mobile.api.CommonApi.getTodoNumber("1");
		refreshViews();
		// 显示工具条
		setBottomBarVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogManager.logVerbose(logTag, "onPause");
	}

	// watch the receipt of a new message recept or ID receipt!
	Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> messages) {
			for (IMMessage message : messages) {
				if (message.getAttachment() instanceof ReadAttachment) {
					// Read attachments are removed from history after handling. When the sender is
					// the current IM account, its session is first set as the chatting account.
					if (message.getFromAccount().equals(
							MyApplication.getInstance().getPassport()
									.replace("-", ""))) {
						NIMClient.getService(MsgService.class).setChattingAccount(
								message.getSessionId(), message.getSessionType());
					}
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.getStackTrace();
					}
					NIMClient.getService(MsgService.class).deleteChattingHistory(message);
					LogManager.logError("收到一条自定义消息!!");
				} else {
					// 处理@消息
					Map<String, Object> map = message.getRemoteExtension();
					if (map != null) {
						if (map.containsKey("at")) {
							List<AtEntity> atList = AtEntity.parseAtData(map);
							if (atList != null && atList.size() > 0) {
								String currentAccount = NimUIKit.getAccount();
								for (int i = 0; i < atList.size(); i++) {
									AtEntity entity = atList.get(i);
									if (entity != null) {
										if (TextUtils.equals(currentAccount, entity.getId())) {
											// 是@我的
											a_2 sPreferences = new a_2(
													MainActivity.this);
											// The "_at_id" and "_at_name" keys for a session are
											// written only while "_at_id" is empty. The first @
											// mention is kept, and later ones are ignored until
											// the key is cleared.
											if (TextUtils.isEmpty(sPreferences.a(
													message.getSessionId() + "_at_id", ""))) {
												// 这条@消息处于第一条
												sPreferences.b(
														message.getSessionId() + "_at_id",
														message.getFromAccount());
												String name = TeamDataCache.getInstance()
														.getTeamMemberDisplayName(
																message.getSessionId(),
																message.getFromAccount());
												sPreferences.b(
														message.getSessionId() + "_at_name",
														name);
											}
										}
									}
								}
							}
						}
					}

					// For sessions that need no notification, the session is set as the chatting
					// account.
					if (!(NIMClient.getService(FriendService.class)
							.isNeedMessageNotify(message.getSessionId()))) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.getStackTrace();
						}
						NIMClient.getService(MsgService.class).setChattingAccount(
								message.getSessionId(), message.getSessionType());
					}

					if (message.getAttachment() instanceof WorkRemindAttachment) {
						WorkRemindEntity entity = ((WorkRemindAttachment) message
								.getAttachment()).workRemindEntity;

						// Only work reminds from this app ID that carry a non-empty workItemID
						// start a notice sync.
						if (entity.appID.equals("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {
							if (!TextUtils.isEmpty(entity.workItemID)) {
								new Thread(new NoticeSyncTask()).start();
								LogManager.logError("收到一个待审批流程的推送!!");
							}
						}
					}
				}
			}
		}
	};

	Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> contacts) {
			for (RecentContact contact : contacts) {
				boolean contains = false;
				int index = -1;
				// A contact is matched on both contact ID and session type, so a P2P chat and a
				// team with the same ID are separate entries.
				for (int i = 0; i < recentContacts.size(); i++) {
					if (contact.getContactId().equals(recentContacts.get(i).getContactId())
							&& contact.getSessionType() == recentContacts.get(i)
							.getSessionType()) {
						contains = true;
						index = i;
						break;
					}
				}

				int unreadCount = 0;
				unreadCount = com.weldatix.mobile.api.CommonApi
						.getTodoNumber("14");
				// The unread total under "14" is kept by delta rather than recount. The old unread
				// of a known contact is subtracted, then the new one added. For example, a total
				// of 7, a stored entry with 2 and an update with 5 gives 7 - 2 + 5 = 10.
				if (contains) {
					unreadCount = unreadCount
							- recentContacts.get(index).getUnreadCount();
					// The matched entry is removed and the update is appended at the end, so each
					// contact appears at most once and the most recently updated one is last.
					recentContacts.remove(index);
				}

				unreadCount = unreadCount + contact.getUnreadCount();
				com.weldatix.mobile.api.CommonApi.saveTodoNumber(unreadCount,
						"14");
				recentContacts.add(contact);
			}

			// This is the same action the tips receiver listens for, so it ends in refreshViews()
			// and the new "14" total reaches the tab badges.
			Intent intent = new Intent("com.weldatix.mobile.tips");
			intent.putExtra("notice_id", "");
			MainActivity.this.sendBroadcast(intent);
		}
	};

	private Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
		@Override
		public void onEvent(final SystemMessage message) {
			if (message.getType() == SystemMessageType.AddFriend) { // 好友关系变化通知
				final AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
				if (attachData == null) {
					return;
				}
				NimUserInfoCache.getInstance().getUserInfoFromRemote(
						attachData.getAccount(), new RequestCallback<NimUserInfo>() {

							@Override
							public void onFailed(int arg0) {

							}

							@Override
							public void onException(Throwable arg0) {

							}

							@Override
							public void onSuccess(NimUserInfo userInfo) {
								LogManager.logError("云信网络上获取用户信息:  " + userInfo.getName()
										+ " 电话: " + userInfo.getMobile());

								PersonSimpleInfo internalPerson = new PersonSimpleInfo();
								internalPerson.setCheckMsg(message.getContent());
								internalPerson.setCnName(userInfo.getName());
								internalPerson.setIcon(userInfo.getAvatar());
								internalPerson.setmPhone(userInfo.getMobile());

								// The friend-request count rises only when the remote user lookup
								// succeeds. Failed lookups leave it and the friend record
								// unchanged.
								int unreadNumber = com.weldatix.mobile.api.CommonApi
										.getTodoNumber("15");
								unreadNumber++;

								com.weldatix.mobile.api.CommonApi.saveTodoNumber(unreadNumber,
										"15");

								refreshViews();

								LogManager.logError("好友关系变化系统通知!!!");
								// Direct add and accepted request both store status 4, rejection
								// stores 5 and an incoming request stores 3. Other events keep the
								// default status.
								if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
									// 对方直接添加你为好友
									LogManager.logError("对方直接添加你为好友!!!");

									internalPerson.setFriendStatus(4);
								} else if (attachData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
									// 对方通过了你的好友验证请求
									LogManager.logError("对方通过了你的好友验证请求!!!");

									internalPerson.setFriendStatus(4);
								} else if (attachData.getEvent() == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
									// 对方拒绝了你的好友验证请求
									LogManager.logError("对方拒绝了你的好友验证请求!!!");

									internalPerson.setFriendStatus(5);
								} else if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
									// 对方申请添加你为好友
									LogManager.logError("申请添加我为好友!!!");

									internalPerson.setFriendStatus(3);
								}
								internalPerson.setId(MyApplication.getInstance().formatUuid(
										attachData.getAccount()));

								FriendDataHelper.upsertFriend(internalPerson);
							}
						});

			}
		}
	};

}
