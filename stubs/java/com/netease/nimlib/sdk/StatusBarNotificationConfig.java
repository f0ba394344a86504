// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how new-message notifications look and which activity they open.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    /** Sound URI, e.g. android.resource://package/raw/name; null keeps the default sound. */
    public String notificationSound;
}
