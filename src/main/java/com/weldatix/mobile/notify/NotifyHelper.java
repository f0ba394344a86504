/*
 * Posts status-bar notifications and sends app-wide ordered broadcasts. Both notification methods
 * first decide whether the local hour lies in the night window from 23:00 to before 08:00. When
 * do-not-disturb is enabled at night, they post nothing unless AppDataHelper reports the app on
 * top. Otherwise they add sound only when both the caller's flag and the ring setting allow it, do
 * the same for vibration, always add lights, and post under the caller's id, so a repeated id
 * replaces the earlier notification. The broadcast methods wrap a type and an optional payload in
 * a com.weldatix.ACTION_COMMON intent.
 */
package com.weldatix.mobile.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.activity.ComponentNotifyIntent;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.Date;

public class NotifyHelper {
    /**
     * 通用通知栏的动作
     *
     * @param notificationId
     * @param isRing
     * @param isShake
     */
    public static void showNotification(int notificationId, boolean isRing, boolean isShake, boolean isLed) {
        // 判断是否是夜间
        boolean isNight = false;
        Date dt = new Date();
        // Date.getHours uses the default time zone. For example, hours 23 and 7 count as night,
        // while 8 and 22 do not.
        int h = dt.getHours();
        if (h >= 23 || h < 8) {
            isNight = true;
        }

        // 如果应用在后台，而且是在工作时间，提示方式：声音、震动、闪灯
        if (MyApplication.getInstance().isDisturbingEnabled() && isNight) {
            // 如果用户设置了免打扰，并且是在夜间，只有当用户已经打开应用时，才允许通知
            if (!AppDataHelper.isAppOnTop()) {
                // In this case nothing is posted at all, not even a silent notification.
                return;
            }
        }

        // This notification sets defaults, flags and a small icon, with no text.
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;

        // 设置声音
        notification.defaults = 0;
        // Sound needs both the caller's isRing flag and the user's ring setting.
        if (isRing && MyApplication.getInstance().isRingEnabled()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            // At night the default stream is used; during the day the sound plays on the
            // voice-call stream.
            if (isNight) {
                notification.audioStreamType = Notification.STREAM_DEFAULT;
            }
            else {
                notification.audioStreamType = AudioManager.STREAM_VOICE_CALL;
            }
        }

        // 设置震动
        if (isShake && MyApplication.getInstance().isShakeEnabled()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // 设置闪动
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // 显示闪灯
        notification.flags = Notification.FLAG_SHOW_LIGHTS;

        // 发送通知
        NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 通用通知栏的动作(带文字)
     *
     * @param notificationId
     * @param isRing
     * @param isShake
     * @param text
     */
    public static void showNotificationWithText(int notificationId, boolean isRing, boolean isShake, boolean isLed, String text) {

        // 判断是否是夜间
        boolean isNight = false;
        Date dt = new Date();
        int h = dt.getHours();
        // This is the same night window as in showNotification; the two copies have to be changed
        // together.
        if (h >= 23 || h < 8) {
            isNight = true;
        }

        // 如果应用在后台，而且是在工作时间，提示方式：声音、震动、闪灯
        if (MyApplication.getInstance().isDisturbingEnabled() && isNight) {
            // 如果用户设置了免打扰，并且是在夜间，只有当用户已经打开应用时，才允许通知
            if (!AppDataHelper.isAppOnTop()) {
                return;
            }
        }

        // 设置点击后的动作
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, new Intent(MyApplication.getInstance(), ComponentNotifyIntent.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = null;

        // Both branches set the same title, text, ticker and pending intent; only the final call
        // differs by API level. The pending intent opens ComponentNotifyIntent, and
        // FLAG_CANCEL_CURRENT drops any earlier one with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(MyApplication.getInstance()).setSmallIcon(R.drawable.ic_launcher).setContentText(text).setContentTitle("来自i8小时的通知").setTicker(text).setContentIntent(pendingIntent).build();
        }
        else {
            notification = new Notification.Builder(MyApplication.getInstance()).setSmallIcon(R.drawable.ic_launcher).setContentText(text).setContentTitle("来自i8小时的通知").setTicker(text).setContentIntent(pendingIntent).getNotification();
        }

        // 设置声音，闪灯，震动
        notification.defaults = 0;
        // Assigning defaults afterwards overwrites whatever defaults the builder set. Sound,
        // vibration and lights then follow the same rules as in showNotification.
        if (isRing && MyApplication.getInstance().isRingEnabled()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            if (isNight) {
                notification.audioStreamType = Notification.STREAM_DEFAULT;
            }
            else {
                notification.audioStreamType = AudioManager.STREAM_VOICE_CALL;
            }
        }

        // 设置震动
        if (isShake && MyApplication.getInstance().isShakeEnabled()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // 设置闪动
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        // 显示闪灯
        notification.flags = Notification.FLAG_SHOW_LIGHTS;

        // 发送通知
        NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);

    }

    public static void sendCommonBroadcast(String paramType) {
        // The empty text is skipped by sendCommonBroadcastWithText, so the broadcast carries only
        // the type.
        sendCommonBroadcastWithText(paramType, "");
    }

    public static void sendCommonBroadcastWithData(String paramType, Serializable data) {
        Intent commonIntent = new Intent("com.weldatix.ACTION_COMMON");
        // A null type throws IllegalArgumentException before anything is sent.
        if (paramType != null) {
            commonIntent.putExtra("type", paramType);
        }
        else {
            throw new IllegalArgumentException("请指定通知的类型(paramType)");
        }

        commonIntent.putExtra("data", data);

        // As an ordered broadcast, receivers run one at a time by priority and any of them can
        // abort it. Only receivers holding this permission get it.
        MyApplication.getInstance().sendOrderedBroadcast(commonIntent, "com.weldatix.newmobile.permission.RECEIVE_BROADCAST_PERMISSION");
    }

    public static void sendCommonBroadcastWithText(String paramType, String text) {
        Intent commonIntent = new Intent("com.weldatix.ACTION_COMMON");
        if (paramType != null) {
            commonIntent.putExtra("type", paramType);
        }
        else {
            throw new IllegalArgumentException("请指定通知的类型(paramType)");
        }

        // Text that StringUtil.isBlank rejects is left out, so receivers then find no "data"
        // extra.
        if (!StringUtil.isBlank(text)) {
            commonIntent.putExtra("data", text);
        }

        MyApplication.getInstance().sendOrderedBroadcast(commonIntent, "com.weldatix.newmobile.permission.RECEIVE_BROADCAST_PERMISSION");
    }
}
