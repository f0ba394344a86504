// Stand-in for the NetEase IM SDK's NIMClient: the entry point of the in-memory IM (LocalIm). It hands out the
// services and shows a status-bar notification for a message that comes in while its session is not open.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;

/**
 * init throws away the whole in-memory IM, so accounts, sessions, friends and teams last only
 * until the next init. notifyIncoming shows one status-bar notification per session id hash, which
 * the next message of that session replaces.
 */
public final class NIMClient {
    /** Extra of the notification's intent: an ArrayList holding the message. */
    private static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL_ID = "nim_message";

    private static Context context;
    private static SDKOptions options = new SDKOptions();
    private static StatusBarNotificationConfig notificationConfig;
    private static NimStrings strings = new NimStrings();
    private static boolean notificationOn = true;

    private NIMClient() {
    }

    /** Starts an empty IM; a non-null info logs in at once. */
    public static void init(Context appContext, LoginInfo info, SDKOptions sdkOptions) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        LocalIm.reset();
        if (info != null) {
            LocalIm.get().login(info);
        }
    }

    /** Every service is the one LocalIm; asking for another type throws ClassCastException. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(LocalIm.get());
    }

    /**
     * Only these two states are reported; the SDK's connecting, logging-in, network-broken and
     * kicked-out states never occur.
     */
    public static StatusCode getStatus() {
        return LocalIm.get().currentAccount() != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return notificationConfig;
    }

    public static void updateStrings(NimStrings nimStrings) {
        strings = nimStrings != null ? nimStrings : new NimStrings();
    }

    static void notifyIncoming(IMMessage message) {
        if (!notificationOn || context == null) {
            return;
        }
        UserInfoProvider provider = options.userInfoProvider;
        String nick = provider != null ? provider.getDisplayNameForMessageNotifier(message.getFromAccount(),
                message.getSessionId(), message.getSessionType()) : null;
        if (TextUtils.isEmpty(nick)) {
            NimUserInfo user = LocalIm.get().getUserInfo(message.getFromAccount());
            nick = user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : message.getFromAccount();
        }
        MessageNotifierCustomization custom = options.messageNotifierCustomization;
        String text = custom != null ? custom.makeNotifyContent(nick, message) : null;
        if (text == null) {
            text = message.getAttachment() == null ? message.getContent() : strings.status_bar_custom_message;
        }
        String ticker = custom != null ? custom.makeTicker(nick, message) : null;

        // Of the notification config, only the entrance, sound and small icon are read; ringing,
        // vibration and quiet-hours settings have no effect here.
        StatusBarNotificationConfig config = notificationConfig;
        Intent intent = (config != null && config.notificationEntrance != null)
                ? new Intent(context, config.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        intent.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT);
            if (config != null && config.notificationSound != null) {
                channel.setSound(Uri.parse(config.notificationSound), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = (config != null && config.notificationSmallIconId != 0)
                ? config.notificationSmallIconId : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(nick)
                .setContentText(text)
                .setTicker(ticker != null ? ticker : nick)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (config != null && config.notificationSound != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(Uri.parse(config.notificationSound));
        }
        manager.notify(message.getSessionId().hashCode(), builder.build());
    }
}
