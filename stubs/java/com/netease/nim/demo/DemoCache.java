// Stand-in for the NetEase demo's DemoCache: the app context; passes the logged-in IM account on to the UIKit.
package com.netease.nim.demo;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public final class DemoCache {
    private static Context context;

    private DemoCache() {
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    /** Also tells the UIKit (null on logout). */
    public static void setAccount(String imAccount) {
        NimUIKit.setAccount(imAccount);
    }

    /** The notification settings the app gave the IM. */
    public static StatusBarNotificationConfig getNotificationConfig() {
        return NIMClient.getStatusBarNotificationConfig();
    }
}
