/*
 * Acts as the process-wide Android Application object and the shared state store behind
 * getInstance(). onCreate sets the static instance and initializes the NIM messaging SDK in every
 * process. Only in the main process does it add the UI kit, status bar notification config, call
 * and whiteboard listeners and the locale receiver. After that it starts the outgoing message
 * thread, opens the picture disk cache and sets up Baidu location. The other members hold session
 * credentials loaded lazily from AppDataHelper, login data, name and user caches, a two-level
 * bitmap cache and views registered by activities. Small settings go to the private "pwd"
 * SharedPreferences file, and many helpers assume onCreate has already run.
 */
package com.weldatix.mobile.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.GesturePasswordStore;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.activity.ConversationListActivity_netease;
import com.weldatix.mobile.activity.GestureCheckLoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.cache.DiskLruCache;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.ContactsPermissionsEntity;
import com.weldatix.mobile.entity.GestureLockVO;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.notify.NotifyHelper;
import com.weldatix.mobile.service.MessageQueueThread;
import com.weldatix.mobile.service.MessageSender;
import com.weldatix.mobile.ui.MyGridView;
import com.weldatix.mobile.ui.MyGridViewThree;
import com.weldatix.mobile.ui.MyGridViewTwo;
import com.weldatix.mobile.ui.MyRlEditText;
import com.weldatix.mobile.ui.PasswordModifyCheckDialog;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.avchat.AVChatProfile;
import com.netease.nim.demo.avchat.activity.AVChatActivity;
import com.netease.nim.demo.common.util.crash.AppCrashHandler;
import com.netease.nim.demo.common.util.sys.SystemUtil;
import com.netease.nim.demo.config.ExtraOptions;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.contact.ContactHelper;
import com.netease.nim.demo.rts.activity.RTSActivity;
import com.netease.nim.demo.session.NimDemoLocationProvider;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.session.module.input.AtEntity;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatRingerConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import net.grandcentrix.tray.a_2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class MyApplication extends MultiDexApplication
{
    /**
     * Set first in onCreate. getAppVersion, dpToPx and the toast runnables read it, so they only
     * work after onCreate has run.
     */
    private static MyApplication instance;
    /**
     * Filled lazily by getSessionAccount from the "account" entry, or directly by
     * setLoggedInAccount. The notification setting readers use this raw field, not the getter.
     */
    private String sessionAccount;
    // 缓存passport
    private String passport;
    // 缓存sessionId
    private String sessionId;
    /**
     * Filled by the first successful getAppVersion call. It stays null, and the lookup is retried,
     * if the package lookup fails.
     */
    private String appVersion = null;
    // 缓冲密码
    private static String cachedPassword;
    // 缓冲账号
    private String savedAccount;
    // 当前使用的账户
    private LoginAccount currentAccount;
    private LoginResult loginResult;
    // 登陆返回的信息
    private LoginfoEntity loginInfo;
    /**
     * When true, each credential getter that finds nothing stored sends the
     * "typeSystemSessionExpire" broadcast. When false the getters just return the blank value.
     */
    public static boolean sessionExpireNotify = false;
    public static int loginState = -1;
    private ContactsPermissionsEntity contactsPermissions;
    /**
     * Opened once in onCreate under the picture cache directory and shared statically through
     * getDiskCache. It is null before that.
     */
    private static DiskLruCache diskCache;
    /**
     * Created in onCreate and given locationListener. This class does not start or stop location
     * requests itself.
     */
    public LocationClient locationClient;

    public BaiduLocationListener locationListener;

    public Vibrator vibrator;

    /**
     * These views are handed in by activities through the setters and returned by the getters. The
     * application holds on to each one until it is replaced with another view or null.
     */
    private MyRlEditText         inputEditText;
    private MyGridViewTwo        gridViewTwo;
    private MyGridViewThree      gridViewThree;
    private MyGridView           gridView;
    /**
     * pendingTeamId and pendingSessionId are plain holders for their accessors. Nothing in this
     * class consumes them.
     */
    private String pendingTeamId;
    private String pendingSessionId;

    /**
     * Static and reused: setLoginAccounts clears and refills this same list, so a list returned
     * earlier by getLoginAccounts shows the new contents.
     */
    private static List<LoginAccount> loginAccounts;
    private MainActivity mainActivity;
    /**
     * Created and started by startMessageThread during onCreate. sendMessage depends on it being
     * non-null.
     */
    private MessageQueueThread      messageThread;

    /**
     * Zero until getScreenSize or the setters fill them. getScreenSize treats a non-positive width
     * as the signal to measure.
     */
    private int     screenWidth;
    private int     screenHeight;
    private String  lastAccountId;
    private String  deviceToken;
    private String  userIdentity;
    /**
     * Passed to both SDKOptions and NimUIKit.init, so the SDK and the UI kit both resolve names
     * and avatars through these methods.
     */
    private UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            UserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            // On a cache miss this starts a remote fetch with no callback and still returns null.
            // The caller only sees the user on a later call, once the cache holds it.
            if (user == null) {
                NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
            }

            return user;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.avatar_def;
        }

        @Override
        public Bitmap getTeamIcon(String teamId) {
            Drawable drawable = getResources().getDrawable(R.drawable.nim_avatar_group);
            // Only a BitmapDrawable yields a Bitmap directly. Any other drawable type makes this
            // method return null.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }

            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            UserInfo user = getUserInfo(account);
            // Uses only the notification bitmap already held in the image cache, so nothing is
            // loaded here. An unknown user gives null.
            return (user != null) ? ImageLoaderKit.getNotificationBitmapFromCache(user) : null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
            String nick = null;
            // P2P sessions use the alias. Team sessions prefer the member's team nickname and fall
            // back to the alias when it is empty. Any other session type, or an empty name,
            // returns null.
            if (sessionType == SessionTypeEnum.P2P) {
                nick = NimUserInfoCache.getInstance().getAlias(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = NimUserInfoCache.getInstance().getAlias(account);
                }
            }
            if (!TextUtils.isEmpty(nick)) {
                return nick;
            }

            return null;
        }
    };
    /**
     * makeNotifyContent and makeTicker run the same checks and build the same text, so the
     * notification body and the ticker agree.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            // Only team messages are considered. Any other session type returns null before the
            // extension is read.
            if (message.getSessionType() != SessionTypeEnum.Team) {
                return null;
            }

            if ((message.getRemoteExtension() == null) || !message.getRemoteExtension().containsKey("at")) {
                return null;
            }

            Map<String, Object> data = message.getRemoteExtension();
            if ((data != null) && data.containsKey("at")) {
                // parseAtData turns the "at" entry into mention entries. A mention matching the
                // signed-in NimUIKit account yields, for nick "X", the text "X@了你". A null or
                // empty list, or no match, returns null.
                List<AtEntity> atList = AtEntity.parseAtData(data);
                if ((atList != null) && (atList.size() > 0)) {
                    String sessionAccount = NimUIKit.getAccount();
                    for (int i = 0; i < atList.size(); i++) {
                        AtEntity aem = atList.get(i);
                        if ((aem != null) && TextUtils.equals(sessionAccount, aem.getId())) {
                            return String.format("%s@了你", nick);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // Same checks and output as makeNotifyContent, so a mention's ticker line reads the
            // same as its notification body.
            if (message.getSessionType() != SessionTypeEnum.Team) {
                return null;
            }

            if ((message.getRemoteExtension() == null) || !message.getRemoteExtension().containsKey("at")) {
                return null;
            }

            Map<String, Object> data = message.getRemoteExtension();
            if ((data != null) && data.containsKey("at")) {
                List<AtEntity> atList = AtEntity.parseAtData(data);
                if ((atList != null) && (atList.size() > 0)) {
                    String sessionAccount = NimUIKit.getAccount();
                    for (int i = 0; i < atList.size(); i++) {
                        AtEntity aem = atList.get(i);
                        if ((aem != null) && TextUtils.equals(sessionAccount, aem.getId())) {
                            return String.format("%s@了你", nick);
                        }
                    }
                }
            }

            return null;
        }
    };
    /**
     * Passed to NimUIKit.init so the contact screens read friend counts, display names and the
     * friend list from the SDK caches.
     */
    private ContactProvider contactProvider = new ContactProvider() {
        @Override
        public int getMyFriendsCount() {
            return FriendDataCache.getInstance().getMyFriendCounts();
        }

        @Override
        public String getUserDisplayName(String account) {
            return NimUserInfoCache.getInstance().getUserDisplayName(account);
        }

        @Override
        public List<UserInfoProvider.UserInfo> getUserInfoOfMyFriends() {
            List<NimUserInfo> users = NimUserInfoCache.getInstance().getAllUsersOfMyFriend();
            // Copies the cached friends into a new list of matching size. An empty cache gives an
            // empty list, not null.
            List<UserInfoProvider.UserInfo> infos = new ArrayList<>(users.size());
            if (!users.isEmpty()) {
                infos.addAll(users);
            }

            return infos;
        }
    };
    /**
     * Registered by registerLocaleReceiver(true) in the main process. On a locale change it
     * reloads the status bar strings, so notifications follow the new language.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateNimStrings();
            }
        }
    };

    /**
     * Builds a readable multi-line report of each fix and hands it to showStatusText. GPS fixes
     * add speed, satellite count, direction and address. Network fixes add address and operator.
     * Other location types show only time, code, coordinates and radius.
     */
    public class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }

            // Reaches the outer application, which writes the report into statusTextView when one
            // is attached.
            MyApplication.this.showStatusText(sb.toString());
        }
    }

    /**
     * Optional view set by callers. showStatusText skips writing while it is null.
     */
    public TextView statusTextView;
    /**
     * When set, notifyConversationRefresh asks this activity to reload its list at once.
     */
    public ConversationListActivity_netease conversationListActivity;
    /**
     * Filled lazily by getServerAddress from the "serverIp" entry. setServerAddress overrides it.
     */
    private String serverAddress = null;
    private String avatarUrl = null;                                       // 头像url
    /**
     * These are plain collections with no locking, shared by reference through their getters.
     * clearCaches empties this group together.
     */
    private Map<String, String>        displayNameCache = new HashMap<>(); // 联系人名字缓存
    private      Map<String, String>        teamNameCache = new HashMap<>();           // 群组名字缓存
    private Map<String, KankanUser>       kankanUserCache = new HashMap<>();    // 看看用户信息缓存
    private Map<String, NotificationEntity> notificationCache   = new HashMap<>(); // 通知信息缓存
    private ArrayList<String>          specialAccountIds = new ArrayList<>();     // 特殊账户缓存
    private ArrayList<String>          lowerCaseNames    = new ArrayList<>();
    private List<WFProcNameEntity>     workflowNames     = new ArrayList<>();     // 工作流名称
    private ArrayList<String>          cachedIds         = new ArrayList<>();
    /**
     * keepAlive changes only through setKeepAlive. appForeground is an in-memory flag, separate
     * from the "foreground" preference used by isForeground and setForeground.
     */
    private      boolean   keepAlive    = true;
    private      boolean   appForeground  = false;
    /**
     * Writes the text only when a view is attached. Any exception from setText is printed and
     * dropped rather than passed to the caller.
     */
    public  void showStatusText(final String text){
        try {
            if (statusTextView != null) {
                statusTextView.setText(text);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null id, null name or null map is ignored. The map is written only when the id is new or
     * its stored name differs.
     */
    public void putTeamName(String teamId, String teamName) {
        if ((teamName != null) && (teamId != null) && (teamNameCache != null)) {
            if ((teamNameCache.get(teamId) == null) || !teamName.equals(teamNameCache.get(teamId))) {
                teamNameCache.put(teamId, teamName);
            }
        }
    }

    /**
     * accounts must be non-null, because addAll throws NullPointerException on null. The same
     * static list is reused rather than replaced.
     */
    public void setLoginAccounts(List<LoginAccount> accounts) {
        if (loginAccounts == null) {
            loginAccounts = new ArrayList<>();
        } else {
            loginAccounts.clear();
        }
        loginAccounts.addAll(accounts);
    }

    public void setKeepAlive(boolean keep) {
        this.keepAlive = keep;
    }

    public boolean isKeepAlive() {
        return this.keepAlive;
    }

    /**
     * Returns null before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     *
     * @return 是否为主进程名
     */
    public boolean isMainProcess() {
        // Compares the running process name from SystemUtil with the package name. A process
        // started under a suffixed name gets false, which keeps onCreate's UI and listener setup
        // out of it.
        return getPackageName().equals(SystemUtil.getProcessName(this));
    }

    /**
     * Storage goes under <external storage>/<package>/nim, and attachments are preloaded.
     * Thumbnails are sized to the chat bubble maximum, and this class's user info provider and
     * notification text customization are attached.
     */
    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true;
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        options.userInfoProvider = userInfoProvider;
        options.messageNotifierCustomization = messageNotifierCustomization;
        return options;
    }

    /**
     * Gives the UI kit the same user info provider as the SDK, plus the contact provider, then
     * applies the session and contact screen customizations. onCreate calls it only in the main
     * process.
     */
    private void initUikit() {

        NimUIKit.init(this, userInfoProvider, contactProvider);
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();
        // 通讯录列表定制初始化
        ContactHelper.init();
    }

    /**
     * Sets the call ringtones first, then registers the incoming call observer.
     */
    private void initCallListeners() {
        // 配置音视频铃声
        configureRingtones();

        observeAvChatCalls(true);
    }

    private void configureRingtones() {
        AVChatRingerConfig config = new AVChatRingerConfig();
        config.res_connecting = R.raw.avchat_connecting;
        config.res_no_response = R.raw.avchat_no_response;
        config.res_peer_busy = R.raw.avchat_peer_busy;
        config.res_peer_reject = R.raw.avchat_peer_reject;
        config.res_ring = R.raw.avchat_ring;
        AVChatManager.getInstance().setRingerConfig(config);
    }

    /**
     * Each incoming call is handled the same way. The call's extra data is logged and
     * AVChatProfile is marked as in a call. AVChatActivity is then opened with the context saved
     * in DemoCache. Passing true registers the observer.
     */
    private void observeAvChatCalls(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                Log.e("Extra", "Extra Message->" + data.getExtra());
                AVChatProfile.getInstance().setAVChatting(true);
                AVChatActivity.launch(DemoCache.getContext(), data, 0);
            }
        }, register);
    }
    private void initRtsListener() {
        observeRtsSessions(true);
    }

    /**
     * Each incoming whiteboard session opens RTSActivity through the context saved in DemoCache.
     */
    private void observeRtsSessions(boolean register) {
        RTSManager.getInstance().observeIncomingSession(new Observer<RTSData>() {
            @Override
            public void onEvent(RTSData data) {
                RTSActivity.incomingSession(DemoCache.getContext(), data, 0);
            }
        }, register);
    }

    /**
     * Copies the localized status bar texts from resources into a NimStrings object and pushes it
     * to the SDK. It runs on registration and on every locale change, so notification text matches
     * the current language.
     */
    private void updateNimStrings() {
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = getString(R.string.nim_status_bar_hidden_msg_content);

        NIMClient.updateStrings(strings);
    }

    /**
     * Registering also applies the current strings at once. Unregistering a receiver that is not
     * registered makes unregisterReceiver throw IllegalArgumentException.
     */
    private void registerLocaleReceiver(boolean register) {
        if (register) {
            updateNimStrings();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            unregisterReceiver(localeReceiver);
        }
    }
	
	  /**
	   * Null until onCreate opens the cache.
	   */
	  public static DiskLruCache getDiskCache()
    {
        return diskCache;
    }

    /**
     * Returns the live soft-reference map, not a copy. It receives the bitmaps that bitmapCache
     * drops.
     */
    public LinkedHashMap<String, SoftReference<Bitmap>> getSoftBitmapCache() {
        return softBitmapCache;
    }

    /**
     * Creates the thread with a MessageSender handler and a bounded queue of 1000 entries, then
     * starts it. onCreate calls this once, and sendMessage feeds the queue.
     */
    public void startMessageThread() {
        messageThread = new MessageQueueThread();
        messageThread.setName("Message Thread");
        MessageSender ms = new MessageSender();
        messageThread.setHandler(ms);
        ArrayBlockingQueue<MessageEntity> queue = new ArrayBlockingQueue<MessageEntity>(1000);
        messageThread.setQueue(queue);
        messageThread.start();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns the cached account, loading it on first use from the "account" entry. If nothing
     * usable is stored, the field stays blank. Each later call then tries the store again and,
     * while sessionExpireNotify is set, broadcasts the expiry again.
     */
    public String getSessionAccount()
    {
        if(StringUtil.isBlank(sessionAccount))
        {
            String[] data = AppDataHelper.getValueAndOther("account");
            if(data == null || data.length <= 0 || StringUtil.isBlank(data[0]))
            {
                if(sessionExpireNotify)
                    NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
            }
            else
            {
                sessionAccount = data[0];
            }
        }

        return sessionAccount;
    }

    /**
     * Same lazy loading and expiry broadcast as getSessionAccount, keyed by "passport".
     */
    public String getPassport()
    {
        if(StringUtil.isBlank(passport))
        {
            String[] data = AppDataHelper.getValueAndOther("passport");
            if(data == null || data.length <= 0 || StringUtil.isBlank(data[0]))
            {
                if(sessionExpireNotify)
                    NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
            }
            else{
                passport = data[0];
            }
        }

        return passport;
    }

    /**
     * Fetches from WorkflowApi whenever the cached list is null or empty, so an empty result is
     * fetched again on the next call. clearCaches empties the list to force a reload.
     */
    public List<WFProcNameEntity> getWorkflowNames() {
        if (workflowNames == null || workflowNames.size() <= 0) {
            workflowNames = WorkflowApi.getProcessList();
        }
        return workflowNames;
    }

    /**
     * Same lazy loading and expiry broadcast as getSessionAccount, keyed by "session".
     */
    public String getSessionId()
    {
        if(StringUtil.isBlank(sessionId))
        {
            String[] data = AppDataHelper.getValueAndOther("session");
            if(data == null || data.length <= 0 || StringUtil.isBlank(data[0]))
            {
                if(sessionExpireNotify)
                    NotifyHelper.sendCommonBroadcast("typeSystemSessionExpire");
            }
            else
            {
                sessionId = data[0];
            }
        }

        return sessionId;
    }



    /**
     * Reads versionName once through the static instance and caches it. A failed lookup leaves
     * null, so the next call repeats the lookup.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            try {
                PackageInfo info = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
                appVersion = info.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                StackTraceElement[] stackArray = e.getStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * Loads the "account" key of the "pwd" preferences when the cache is null or empty. A missing
     * key yields "", which is looked up again next time.
     */
    public String getSavedAccount()
    {
        if ((savedAccount == null) || savedAccount.equals(""))
        {
            savedAccount = getSharedPreferences("pwd", Context.MODE_PRIVATE).getString(
                "account", "");
        }
        return savedAccount;
    }


    /**
     * Returns what savePassword stored, which is the MD5 hex of the password, not the password
     * itself. The value is cached in a static field.
     */
    public String getSavedPassword() {
        if ((cachedPassword == null) || cachedPassword.equals("")) {
            cachedPassword = getSharedPreferences("pwd", Context.MODE_PRIVATE).getString(
                "password", "");
        }
        return cachedPassword;
    }

    public String getLockPassword() {
        return GesturePasswordStore.getGesturePassword();
    }

    public boolean isGestureLockEnabled() {
        return GesturePasswordStore.isGestureEnabled();
    }

    /**
     * Parses the JSON stored under "loginfo" on first use. A missing entry or a parse failure
     * leaves the field null, so later calls retry.
     */
    public LoginfoEntity getLoginInfo() {
        if (loginInfo == null) {
            String[] lInfo = AppDataHelper.getValueAndOther("loginfo");
            if ((lInfo != null) && (lInfo[0] != null) && !"".equals(lInfo[0])) {
                try {
                    loginInfo = (LoginfoEntity) JsonUtils.fromJson(lInfo[0], LoginfoEntity.class);
                }
                catch (Exception e) {
                    loginInfo = null;
                }
            }
        }
        return loginInfo;
    }



    public ContactsPermissionsEntity getContactsPermissions() {
        return contactsPermissions;
    }

    public boolean isIgnoreUnread() {
        return ignoreUnread;
    }

    public void setIgnoreUnread(boolean ignoreUnread) {
        this.ignoreUnread = ignoreUnread;
    }

    /**
     * Reads the persisted "foreground" flag that setForeground writes. It defaults to false and is
     * separate from the in-memory appForeground field.
     */
    public boolean isForeground() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        return settings.getBoolean("foreground", false);

    }

    /**
     * Records this process's pid under "i8pid" when it differs from the stored one. It also
     * refreshes the gesture timestamp, which saveGestureTime commits in its own edit.
     */
    public void saveProcessId() {
        if (!isCurrentProcess()) {
            SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("i8pid", android.os.Process.myPid());
            saveGestureTime();
            editor.commit();
        }
    }

    /**
     * A missing entry reads as 0, which no app process has as its pid. A restarted process
     * normally gets a new pid, so this returns false until saveProcessId runs.
     */
    public boolean isCurrentProcess() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        int pid = settings.getInt("i8pid", 0);
        return pid == android.os.Process.myPid();
    }
    /**
     * Stores the current time as the reference point for isGestureExpired.
     */
    public void saveGestureTime() {
        SharedPreferences settings = getSharedPreferences("pwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("gesture_time",System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Expired once 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes, have passed since
     * saveGestureTime. With no stored time the default is now, so it reports not expired.
     */
    public boolean isGestureExpired() {
        SharedPreferences settings = getSharedPreferences("pwd", Context.MODE_PRIVATE);
        long preTime = settings.getLong("gesture_time", System.currentTimeMillis());
        long cuTime = System.currentTimeMillis();
        if (cuTime - preTime >= 30 * 60 * 1000) {
            return true;
        }
        else {
            return false;
        }
    }

    public MyRlEditText getInputEditText() {
        return this.inputEditText;
    }

    public MyGridViewTwo getGridViewTwo() {
        return this.gridViewTwo;
    }

    public MyGridViewThree getGridViewThree() {
        return this.gridViewThree;
    }

    public MyGridView getGridView() {
        return this.gridView;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    public int dpToPx(float dp) {
        final float scale = instance.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Measures the activity's display only while screenWidth is not positive, storing both width
     * and height. It returns only the width, and a failure leaves both unset so a later call
     * measures again.
     */
    public int getScreenSize(Activity activity)
    {
        if(screenWidth<=0){
            try
            {
                DisplayMetrics outDisplayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(outDisplayMetrics);
                this.setScreenWidth(outDisplayMetrics.widthPixels);
                this.setScreenHeight(outDisplayMetrics.heightPixels);
            }
            catch (Exception ex)
            {
                StackTraceElement[] stackArray = ex.getStackTrace();
            }
        }

        return this.screenWidth;
    }

    /**
     * Returns the live memory cache. See bitmapCache for its sizing and eviction.
     */
    public LruCache<String, Bitmap> getBitmapCache()
    {
        return bitmapCache;
    }

    // 跨年时按每年365天估算；结束日期年份更早时返回100
    public int daysBetween(Date smdate, Date bdate)
    {
        // Compares day-of-year and year only, so time of day is ignored. For example, day 360 of
        // one year to day 5 of the next gives 365 + (5 - 360) = 10.
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        int d_day = cal.get(Calendar.DAY_OF_YEAR);
        int y_day = cal.get(Calendar.YEAR);
        cal.setTime(bdate);
        int d_day2 = cal.get(Calendar.DAY_OF_YEAR);
        int y_day2 = cal.get(Calendar.YEAR);
        int spaceDay = 100;
        if(y_day2==y_day)
        {
            spaceDay = d_day2 - d_day;
        }else if(y_day2>y_day)
        {
           spaceDay = (y_day2-y_day)*365 + (d_day2-d_day);
        }
        return spaceDay;
    }


    /**
     * Appends a query whose width and height are both frameWidth converted to pixels. For example,
     * frameWidth 100 at density 2 gives "?imageView2/0/w/200/h/200".
     */
    public String buildThumbnailUrl(String orginalUrl, int frameWidth) {
        return orginalUrl + "?imageView2/0/w/" + dpToPx(frameWidth) + "/h/" + dpToPx(frameWidth);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Allocates the seven-slot array on first use. An index of 7 or more is ignored silently.
     */
    public void setActivityAt(int i, CommonBaseActivity activity) {
        if (activityRefs == null) {
            activityRefs = new CommonBaseActivity[7];
            if (i < activityRefs.length) activityRefs[i] = activity;
        }
        else {
            if (i < activityRefs.length) activityRefs[i] = activity;
        }
    }

    /**
     * Asks only when the permission is not yet granted, using permissionRequestCode (123), so the
     * result reaches the activity's onRequestPermissionsResult under that code. API 23 and later
     * call the activity directly, older versions go through ActivityCompat, and exceptions are
     * swallowed.
     */
    public void requestPermission(Activity activity, String permissionName){
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    permissionName);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS_LOCATION = {
                        permissionName
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(PERMISSIONS_LOCATION, permissionRequestCode);
                }else{
                    ActivityCompat.requestPermissions(
                            activity,
                            PERMISSIONS_LOCATION,
                            permissionRequestCode
                    );
                }
            }
        } catch (Exception ex) {
            StackTraceElement[] stackArray = ex.getStackTrace();
        }
    }

    /**
     * Requests the whole array when any entry is missing, using request code 948193 rather than
     * permissionRequestCode, so result handlers must check for that code. Exceptions are
     * swallowed.
     */
    public void  requestPermissions(Activity activity, String[] permissionNames){
        try {
            boolean b = hasPermissions(activity, permissionNames);
            if (b==false) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissionNames, 948193);
                }else{
                    ActivityCompat.requestPermissions(
                            activity,
                            permissionNames,
                            948193
                    );
                }
            }
        } catch (Exception ex) {
            StackTraceElement[] stackArray = ex.getStackTrace();
        }
    }

    /**
     * Queues the message with its context and wakes the thread started by startMessageThread.
     * Calling this before that thread exists throws NullPointerException.
     */
    public void sendMessage(Context context, MessageEntity msg) {
        messageThread.enqueue(msg, context);
        messageThread.wakeUp(true);
    }



    public void setMainActivity(MainActivity activity) {
        this.mainActivity = activity;
    }

    public void setContactsPermissions(ContactsPermissionsEntity contactsPermissions) {
        this.contactsPermissions = contactsPermissions;
    }

    public void setCurrentAccount(LoginAccount currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Updates the in-memory value and replaces the stored JSON by deleting the "loginfo" entry
     * before saving, so getLoginInfo in a later process reads the new data.
     */
    public void setLoginInfo(LoginfoEntity loginInfo) {
        this.loginInfo = loginInfo;
        String dataString = JsonUtils.toJson(loginInfo);
        AppDataHelper.deleteByKey("loginfo");
        AppDataHelper.saveValue("loginfo", dataString, "");
    }

    public void setGridView(MyGridView gridView) {
        this.gridView = gridView;
    }

    public void setGridViewThree(MyGridViewThree gridViewThree) {
        this.gridViewThree = gridViewThree;
    }

    public void setGridViewTwo(MyGridViewTwo gridViewTwo) {
        this.gridViewTwo = gridViewTwo;
    }

    public void setInputEditText(MyRlEditText editText) {
        this.inputEditText = editText;
    }

    private CommonBaseActivity[] activityRefs = null;
    public  boolean                      needsRefresh   = false;
    public final int                     permissionRequestCode = 123;
    private String                     userName;

    private boolean                    badgeSupported    = true;
    private boolean workMode = false;
    private List<List<GridListViewEntity>> gridListItems =  new ArrayList<List<GridListViewEntity>>();

    private boolean multiAccount = false;
    private ArrayList<Activity> activityStack = new ArrayList<>();
    public boolean loginPending = false;
    public boolean syncPending = false;

    /**
     * Updates the field and stores "true" or "false" under "type_ring" for the current account and
     * passport. It goes through the lazy getters, so both are loaded first.
     */
    public void setRingEnabled(boolean ringEnabled) {
        this.ringEnabled = ringEnabled;
       AppDataHelper.saveOrUpdateValue("type_ring", MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "notice_type", ""+ringEnabled);
    }

    public boolean isRingEnabled() {
        // A stored "true" gives true and any other non-blank value gives false. With nothing
        // stored, the current field value, initially true, is kept. The lookup uses the raw
        // sessionAccount and passport fields, which stay null until a getter or setter fills them.
        ArrayList<String> values = AppDataHelper.getDataValues("type_ring", this.sessionAccount,this.passport,"notice_type");
        if (values!=null && values.get(0)!=null && values.get(0).trim().length()>0)
        {
            if (values.get(0).equals("true")) {
                this.ringEnabled = true;
            }else{
                this.ringEnabled = false;
            }
        }
        return ringEnabled;
    }

    /**
     * Same storage scheme as setRingEnabled, under "type_shake".
     */
    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
        AppDataHelper.saveOrUpdateValue("type_shake", MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "notice_type", ""+shakeEnabled);
    }

    public String getLastAccountId() {
        return lastAccountId;
    }

    public boolean isShakeEnabled() {
        // Same reading rules as isRingEnabled, under "type_shake".
        ArrayList<String> values = AppDataHelper.getDataValues("type_shake", this.sessionAccount, this.passport, "notice_type");
        if (values!=null && values.get(0)!=null && values.get(0).trim().length()>0)
        {
            if (values.get(0).equals("true")) {
                this.shakeEnabled = true;
            }else{
                this.shakeEnabled = false;
            }
        }
        return shakeEnabled;
    }

    public void setLastAccountId(String accountId) {
        this.lastAccountId = accountId;
    }

    /**
     * Same storage scheme as setRingEnabled, under "no_disturbing".
     */
    public void setDisturbingEnabled(boolean disturbingEnabled) {
        this.disturbingEnabled = disturbingEnabled;
        AppDataHelper.saveOrUpdateValue("no_disturbing", MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "notice_type", ""+disturbingEnabled);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String token) {
        this.deviceToken = token;
    }

    public boolean isDisturbingEnabled() {
        // Same reading rules as isRingEnabled, under "no_disturbing".
        ArrayList<String> values = AppDataHelper.getDataValues("no_disturbing", this.sessionAccount,this.passport,"notice_type");
        if (values!=null && values.get(0)!=null && values.get(0).trim().length()>0)
        {
            if (values.get(0).equals("true")) {
                this.disturbingEnabled = true;
            }else{
                this.disturbingEnabled = false;
            }
        }
        return disturbingEnabled;
    }

    /**
     * Returns false when the permission is denied. For CALL_PHONE it also shows a long toast and
     * opens this app's settings screen so the user can grant it.
     */
    public boolean checkPermission(String permission) {
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), permission);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    showLongToast("拨打电话需要开启电话权限!");

                    openAppSettings();
                }
                return false;
            }
        }
        catch (Exception ex) {
            StackTraceElement[] stackArray = ex.getStackTrace();
        }
        return true;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the Application context, not an Activity, starts
     * the app details settings screen for this package.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns the live list itself. Callers add and remove activities on it directly.
     */
    public ArrayList<Activity> getActivityStack() {
        return activityStack;
    }

    public void setPendingTeamId(String teamId) {
        this.pendingTeamId = teamId;
    }

    public String getPendingTeamId() {
        return this.pendingTeamId;
    }

    /**
     * Empties every in-memory cache and list, then re-adds the fixed team name entry that onCreate
     * also seeds, so that entry survives a clear.
     */
    public void clearCaches() {
        displayNameCache.clear();
        teamNameCache.clear();
        kankanUserCache.clear();
        teamNameCache.put("00000000-0000-0000-0000-000000000000", "企业社区");
        notificationCache.clear();
        specialAccountIds.clear();
        lowerCaseNames.clear();
        workflowNames.clear();
        cachedIds.clear();
    }

    /**
     * Appends the special account ids, then reloads the three notification switches with the same
     * rules as the is…Enabled readers. A switch with no stored value keeps its current field
     * value.
     */
    public void loadNotificationSettings() {
        this.addSpecialIds();
        ArrayList<String> disturbingValues = AppDataHelper.getDataValues("no_disturbing", this.sessionAccount,this.passport,"notice_type");
        if (disturbingValues!=null && disturbingValues.get(0)!=null && disturbingValues.get(0).trim().length()>0)
        {
            if (disturbingValues.get(0).equals("true")) {
                this.disturbingEnabled = true;
            }else{
                this.disturbingEnabled = false;
            }
        }

        ArrayList<String> ringValues = AppDataHelper.getDataValues("type_ring", this.sessionAccount,this.passport,"notice_type");
        if (ringValues!=null && ringValues.get(0)!=null && ringValues.get(0).trim().length()>0)
        {
            if (ringValues.get(0).equals("true")) {
                this.ringEnabled = true;
            }else{
                this.ringEnabled = false;
            }
        }

        ArrayList<String> shakeValues = AppDataHelper.getDataValues("type_shake", this.sessionAccount,this.passport,"notice_type");
        if (shakeValues!=null && shakeValues.get(0)!=null && shakeValues.get(0).trim().length()>0)
        {
            if (shakeValues.get(0).equals("true")) {
                this.shakeEnabled = true;
            }else{
                this.shakeEnabled = false;
            }
        }

    }

    public void setPendingSessionId(String sessionId) {
        this.pendingSessionId = sessionId;
    }

    public String getPendingSessionId() {
        return this.pendingSessionId;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Checks every permission in every array and stops at the first denied one. With no arrays, or
     * only empty ones, the result is true.
     */
    public boolean  hasPermissions(Context context, String[]... permissionsArray){
        for(String[] permissions : permissionsArray) {
            for (String permission : permissions) {
                int permissionCheck = ActivityCompat.checkSelfPermission(context, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins the pattern parts in order into one string and stores it through GesturePasswordStore.
     * A null object stores nothing and returns false; otherwise the result is true.
     */
    public boolean saveGesturePassword(GestureLockVO passwordVO){
        boolean result=true;
        if(passwordVO!=null){
            String[] pwd=passwordVO.getPassword();
            int length=pwd.length;
            String password="";
            for(int i=0;i<length;i++){ // split("") has no leading "" on this runtime; one there adds nothing
                password+=pwd[i];
            }
            GesturePasswordStore.saveGesturePassword(password);
        }else{
            result=false;
        }
        return result;
    }

    public List<List<GridListViewEntity>> getGridListItems() {
        return gridListItems;
    }

    /**
     * Drops only the plain space character; tabs and newlines stay, so "a b\tc" becomes "ab\tc".
     * Null or empty input gives "".
     */
    public String removeWhitespace(String text) {
        String result = "";
        if (text == null || text.equals("")){
            return result;
        }else{
            for (int j = 0; j < text.length(); j++) 
            {
                char ch = text.charAt(j);

                if (ch != ' ')
                    result += ch;
            }
        }

        return result;
    }

    /**
     * The multi-account values are separate entries in the "pwd" preferences. The getMultiAccount…
     * methods read them back and default to "".
     */
    public void saveMultiAccountTime(String result){
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("multi_account_result_time",result);
        editor.commit();
    }

    public void saveMultiAccountLoginInfo(String result){
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("multi_account_result_loginInfo",result);
        editor.commit();
    }

    /**
     * Writes false to the contact, work and workflow flags. Each setter commits its own
     * preferences edit.
     */
    public void resetMultiAccountFlags() {
        this.setMultiAccountContact(false);
        this.setMultiAccountWork(false);
        this.setMultiAccountWorkflow(false);
    }

    /**
     * Writes true to the same three flags that resetMultiAccountFlags clears.
     */
    public void enableMultiAccountFlags() {
        this.setMultiAccountContact(true);
        this.setMultiAccountWork(true);
        this.setMultiAccountWorkflow(true);
    }

    public void setMultiAccountContact(boolean multiAccountContact) {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("multi_account_contact",multiAccountContact);
        editor.commit();
    }

    public void setMultiAccountWorkflow(boolean multiAccountWorkflow) {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("multi_account_workflow",multiAccountWorkflow);
        editor.commit();
    }

    public void setMultiAccountWork(boolean multiAccountWork) {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("multi_account_work",multiAccountWork);
        editor.commit();
    }

    /**
     * Reads the persisted flag and copies it into the field, so the field always matches the
     * preference file after this call.
     */
    public boolean isMultiAccount() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        multiAccount = settings.getBoolean("multi_account", false);
        return multiAccount;
    }

    /**
     * Updates the field and the "multi_account" preference together, and isMultiAccount reads that
     * preference back.
     */
    public void setMultiAccount(boolean multiAccount) {
        this.multiAccount = multiAccount;
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("multi_account",multiAccount);
        editor.commit();
    }

    public String getMultiAccountResult() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        return settings.getString("multi_account_result", "");
    }

    public String getMultiAccountLoginInfo() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        return settings.getString("multi_account_result_loginInfo", "");
    }

    public String getMultiAccountTime() {
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        return settings.getString("multi_account_result_time", "");
    }

    public void saveMultiAccountResult(String result){
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("multi_account_result",result);
        editor.commit();
    }

    /**
     * Starts from ServerUrls.openUrlAlt. When a "config_im_baseurl" value is stored, that value is
     * used instead with one trailing slash removed, so "a/b/" becomes "a/b".
     */
    public String getImBaseUrl() {
        String baseUrlString = ServerUrls.openUrlAlt;
        String[] args = AppDataHelper.getValueAndOther("config_im_baseurl");
        if ((args != null) && (args[0] != null)) {
            baseUrlString = args[0];
            if (baseUrlString.lastIndexOf("/") == baseUrlString.length()-1) {
                baseUrlString = baseUrlString.substring(0, baseUrlString.length()-1);
            }
        }
        return baseUrlString;
    }

    /**
     * Same as getImBaseUrl, but defaults to ServerUrls.openUrl and reads "config_oauth2_baseurl".
     */
    public String getOauthBaseUrl() {
        String baseUrlString = ServerUrls.openUrl;
        String[] args = AppDataHelper.getValueAndOther("config_oauth2_baseurl");
        if ((args != null) && (args[0] != null)) {
            baseUrlString = args[0];
            if (baseUrlString.lastIndexOf("/") == baseUrlString.length()-1) {
                baseUrlString = baseUrlString.substring(0, baseUrlString.length()-1);
            }
        }
        return baseUrlString;
    }

    public List<LoginAccount> getLoginAccounts() {
        return loginAccounts;
    }

    /**
     * Inserts dashes into a 32-character id in 8-4-4-4-12 groups. For example,
     * "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef". Null,
     * empty or any other length gives "".
     */
    public String formatUuid(String uuid) {
        if ((uuid != null) && !"".equals(uuid)) {
            if (uuid.length() == 32) {
                uuid = uuid.substring(0, 8) + "-" +
                        uuid.substring(8, 12) + "-" +
                        uuid.substring(12, 16) + "-" +
                        uuid.substring(16, 20) + "-" +
                        uuid.substring(20);
            } else {
                uuid = "";
            }
        } else {
            uuid = "";
        }
        return uuid;
    }

    /**
     * Sets needsRefresh for code that checks it later. If a conversation list is attached, it is
     * refreshed at once.
     */
    public void notifyConversationRefresh() {
        this.needsRefresh = true;
        if (this.conversationListActivity != null) {
            this.conversationListActivity.refreshConversations();
        }
    }

    /**
     * Adds the to-do counts that CommonApi returns for nine category codes and shows the total on
     * the launcher badge. Once badges have failed, badgeSupported is false and nothing is queried.
     */
    public void updateBadge() {
        if (this.badgeSupported) {
            int num6 = CommonApi.getTodoNumber("14");
            int num7 = CommonApi.getTodoNumber("2");
            int num1 = CommonApi.getTodoNumber("1");
            int num2 = CommonApi.getTodoNumber("9");
            int num3 = CommonApi.getTodoNumber("10");
            int num4 = CommonApi.getTodoNumber("11");
            int num5 = CommonApi.getTodoNumber("12");
            int num8 = CommonApi.getTodoNumber("13");
            int num9 = CommonApi.getTodoNumber("15");
            setBadgeNumber(num6+num7+(num1+num2+num3+num4+num5+num8)+num9);
        }
    }

    public boolean isWorkMode() {
        return this.workMode;
    }

    public void setWorkMode(boolean workMode) {
        this.workMode = workMode;
    }

    public MainActivity getMainActivity() {
        return this.mainActivity;
    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes in secondary dex files load on platforms without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Relative paths get the server address and a slash in front, so "img/a.png" becomes
     * "<server>/img/a.png". Full http: or https: URLs pass through unchanged, and a blank path
     * returns the server address alone.
     */
    public String resolveUrl(String imagePath) {
        if (!StringUtil.isBlank(imagePath)) {
            if (!imagePath.startsWith("http:") && !imagePath.startsWith("https:")) {
                imagePath = getServerAddress() + "/" + imagePath;;
            }
        } else {
            imagePath = getServerAddress();
        }
        return imagePath;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Logs the expiry string, then the day count from the server time to the parsed expiry using
     * daysBetween's estimate. loginInfo must be non-null.
     */
    public void logExpiry(LoginfoEntity loginInfo) {
        LogManager.logError("过期时间: " + loginInfo.getExpire());
        int days = daysBetween(loginInfo.getServerTime(), DateUtil.parseDate(loginInfo.getExpire(), "yyyy-MM-dd HH:mm:ss"));
        LogManager.logError("还有 " + days + " 天过期!!");
    }

    public void setAppForeground(boolean appForeground) {
        this.appForeground = appForeground;
    }

	  /**
	   * Upper bound on soft-cache entries. It is declared before softBitmapCache, so the value is
	   * set when that map is built.
	   */
	  private final int maxSoftEntries = 40;
    /**
     * Access-ordered map (third constructor argument true): each get moves an entry to the end.
     * removeEldestEntry then drops the least recently used entry once the size passes 40. The
     * values are SoftReferences, so the garbage collector may clear a bitmap while its key stays.
     */
    private LinkedHashMap<String, SoftReference<Bitmap>> softBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(40,0.75f,true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            if (size() > maxSoftEntries) {
                return true;
            }
            return false;
        }

        public SoftReference<Bitmap> putSoftEntry(String key, SoftReference<Bitmap> value){
            return super.put(key,value);
        }

        // put goes through putSoftEntry, which calls LinkedHashMap.put via super, so the override
        // does not recurse.
        @Override
        public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
            return putSoftEntry(key, value);
        }
    };

    // 忽略未读消息
    private boolean ignoreUnread = false;

    /** 通知 **/
    private boolean      ringEnabled       = true;   // 通知铃声
    private boolean      shakeEnabled      = true;   // 通知震动
    private boolean      disturbingEnabled = true;   // 请勿打扰
    /**
     * Loads the "serverIp" entry on first use and stores a fixed default when no entry exists. A
     * blank result is looked up again on the next call.
     */
    public String getServerAddress() {
        if(StringUtil.isBlank(serverAddress))
        {
            String[] data = AppDataHelper.getValueAndOther("serverIp");
            if(data == null ||data.length <= 0)
            {
                serverAddress = "http://server.example";
            }
            else
            {
                serverAddress = data[0];
            }
        }
        return this.serverAddress;
    }
    /**
     * Sends the count, with this app's package and launch activity names, to a launcher badge
     * content provider through ContentResolver.call. The first exception turns badgeSupported off
     * for the rest of the process, so later calls do nothing.
     */
    public void setBadgeNumber(int _num) {
        if (this.badgeSupported) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", "com.weldatix.newmobile");
                bundle.putString("class", "com.weldatix.mobile.activity.SplashActivity");
                bundle.putInt("badgenumber", _num);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
            catch (Exception ex) {
                this.badgeSupported = false;
            }
        }
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // instance is set before anything else, so the code that onCreate runs can call
        // getInstance.
        instance = this;

        // Prepares the seven activity slots unless setActivityAt already created them.
        if (activityRefs == null) {
            activityRefs = new CommonBaseActivity[7];
            for (int num = 0; num < activityRefs.length; num++) {
                activityRefs[num] = null;
            }
        }

        /** 网易云信 **/
        DemoCache.setContext(this);

        // 初始化云信
        NIMClient.init(this,null, buildSdkOptions());

        ExtraOptions.provide();

        // crash handler
        AppCrashHandler.getInstance(this);

        // Everything in this block is UI or listener setup and is skipped in other processes.
        // NIMClient.init above runs in every process.
        if (isMainProcess()) {
            // init pinyin
            PinYin.init(this);
            PinYin.validate();
            // 初始化uikit模块
            initUikit();
            // init notification
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            // 状态栏通知定制
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
            config.notificationSmallIconId = R.drawable.ic_launcher;
            // The sound URI names a raw resource by package and file name, so it must match the
            // app's package.
            config.notificationSound = "android.resource://com.weldatix.newmobile/raw/msg";
            NIMClient.updateStatusBarNotificationConfig(config);
            // 音视频通话
            initCallListeners();
            // 白板
            initRtsListener();
            // 注册语言变化监听
            registerLocaleReceiver(true);
        }

        // The message thread, disk cache and location client are set up in every process.
        this.startMessageThread();

        /** 共享数据 **/
        teamNameCache.put("00000000-0000-0000-0000-000000000000","企业社区");
        // Opens the picture disk cache with app version 1, one value per entry and a limit of 10 *
        // 1024 * 1024 = 10,485,760 bytes.
        diskCache = DiskLruCache.open(new File(FileUtil.getCacheSubDir(FileKind.TYPE_PIC)), 1, 1, 10*1024*1024);

        //百度地图
        SDKInitializer.initialize(this);
        // Created after SDKInitializer.initialize. It then gets the listener that reports each fix
        // through showStatusText.
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new BaiduLocationListener();
        locationClient.registerLocationListener(locationListener);
        vibrator=(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Budget in bytes, one eighth of the maximum heap; for example, 256 MB of heap gives 32 MB. It
     * is declared before bitmapCache, so the value exists when that cache is constructed.
     */
    private final int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 8);
	  /**
	   * sizeOf counts each bitmap as row bytes times height, so the budget limits memory rather
	   * than entry count. Every removal goes through entryRemoved, whether eviction, replacement
	   * or explicit remove, and puts the old bitmap into softBitmapCache as a second level.
	   */
	  private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize){
        public int sizeOfBitmap(String key, Bitmap value){
            return value.getRowBytes()*value.getHeight();
        }
        protected void moveToSoftCache(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
        {
            softBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
        }
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                    Bitmap newValue) {
            moveToSoftCache(evicted,key,oldValue,newValue);
        }

        @Override
        public int sizeOf(String key, Bitmap value) {
            return this.sizeOfBitmap(key, value);
        }
    };

    public String getUserName() {
        return userName;
    }

    /**
     * Resets PasswordModifyCheckDialog's counter, then updates both the cache and the "account"
     * preference that getSavedAccount reads.
     */
    public void saveAccount(String account) {
        PasswordModifyCheckDialog.resetCount();
        savedAccount = account;
        SharedPreferences settings      = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("account", savedAccount);
        editor.commit();
    }

    /**
     * Stores the MD5 hex of the password, not the password itself. If hashing throws, the previous
     * cached value is written again.
     */
    public void savePassword(String password) {
        PasswordModifyCheckDialog.resetCount();
        try {
            cachedPassword = Md5Utils.md5Hex(password);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", cachedPassword);
        editor.commit();
    }

    public boolean isAppForeground() {
        return appForeground;
    }

    public Map<String, String> getDisplayNameCache() {
        return displayNameCache;
    }

    public Map<String, String> getTeamNameCache() {
        return teamNameCache;
    }

    public Map<String, KankanUser> getKankanUserCache() {
        return kankanUserCache;
    }

    public void setLoggedInAccount(String sessionAccount) {
        this.sessionAccount = sessionAccount;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Map<String, NotificationEntity> getNotificationCache() {
        return notificationCache;
    }

    public ArrayList<String> getCachedIds() {
        return cachedIds;
    }

    /**
     * Writes the gesture status only when it differs from the stored one. setGestureLockEnabled
     * writes unconditionally.
     */
    public void toggleGestureLock(boolean setting) {
        boolean gestureEnabled = this.isGestureLockEnabled();
        if (gestureEnabled != setting) {
            GesturePasswordStore.saveGestureStatus(setting);
        }
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setGestureLockEnabled(boolean enabled) {
        GesturePasswordStore.saveGestureStatus(enabled);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Posts to the main looper, so callers on any thread can use it. The shared static toast is
     * cancelled first, so only the latest message shows, centred on screen.
     */
    public void showLongToast(final String toast) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if(MyApplication.toast!=null) MyApplication.toast.cancel();
                MyApplication.toast = Toast.makeText(MyApplication.instance, toast, Toast.LENGTH_LONG);
                MyApplication.toast.setGravity(Gravity.CENTER, 0, 0);
                MyApplication.toast.show();
            }
        });
    }

    /**
     * Same as showLongToast but with the short duration.
     */
    public void showShortToast(final String toast) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            public void run() {
                if(MyApplication.toast!=null) MyApplication.toast.cancel();
                MyApplication.toast = Toast.makeText(MyApplication.instance, toast, Toast.LENGTH_SHORT);
                MyApplication.toast.setGravity(Gravity.CENTER, 0, 0);
                MyApplication.toast.show();
            }
        });
    }

    /**
     * Both toast helpers touch it only from their posted main-thread runnables.
     */
    public static Toast toast;
    /**
     * Replaces the list with the notice keys for the current account and code, skipping nulls.
     * Names are lowercased with Locale.US so the result does not depend on the device locale. The
     * lookup uses the raw sessionAccount field.
     */
    public void loadLowerCaseNames(String code) {
        lowerCaseNames.clear();
        ArrayList<String> names = AppDataHelper.getNoticeKeys(this.sessionAccount, code);
        if (names != null && names.size() > 0) {
            for (String name : names) {
                if (name != null) {
                    lowerCaseNames.add(name.toLowerCase(Locale.US));
                }
            }
        }
    }

    /**
     * Writes only when the value changes. Going to the background also clears AppState.foreground
     * and GestureCheckLoginActivity.resumeCount. The gesture time is refreshed on either change,
     * so isGestureExpired measures from the last switch.
     */
    public void setForeground(boolean foreground) {
        boolean isForeground = this.isForeground();
        if (isForeground != foreground) {
            SharedPreferences settings = getSharedPreferences("pwd", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("foreground",foreground);
            if (!foreground) {
                this.saveGestureTime();
                AppState.foreground = false;
                GestureCheckLoginActivity.resumeCount = 0;
            }
            this.saveGestureTime();
            editor.commit();
        }
    }

    public LoginAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Shared by reference through getPhoneMap. clearCaches does not empty it.
     */
    private Map<String, String> phoneMap = new HashMap<>();    // 手机号缓存
    /**
     * firstLogin and infoChanged are only written by their setters; this class never reads them.
     */
    private boolean firstLogin = true;
    private boolean infoChanged = false;                      // 个人信息已修改

    public Map<String, String> getPhoneMap() {
        return phoneMap;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setInfoChanged(boolean infoChanged) {
        this.infoChanged = infoChanged;
    }

    // 工作页背景图，WorkGridActivity从同一键读取
    public void setMobileWorkImage(String imageUrl) {
        new a_2(this).b("MoblieWorkImage", imageUrl);
    }

    /**
     * Appends five fixed ids each time it runs, including every loadNotificationSettings call.
     * clearCaches is what empties the list.
     */
    public void addSpecialIds() {
        specialAccountIds.add("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
        specialAccountIds.add("92af1586-4fc4-4f79-a908-269a6c904fc5");
        specialAccountIds.add("568d9564-09e0-40e6-945b-db2bd86854dd");
        specialAccountIds.add("1a289157-8af2-4379-94e0-2b04b1b5395d");
        specialAccountIds.add("00000000-0000-0000-0000-000000000002");
    }


}
