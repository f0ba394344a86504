// Stand-in for the NetEase demo's UserPreferences: the user's IM notification settings, kept in SharedPreferences.
package com.netease.nim.demo.config.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public final class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_ENTRANCE = "status_entrance";
    private static final String KEY_ICON = "status_icon";
    private static final String KEY_SOUND = "status_sound";

    private UserPreferences() {
    }

    /** Whether new messages notify; on until the user turns it off. */
    public static boolean getNotificationToggle() {
        return prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /** The saved notification settings, or null when none were saved. */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_ICON)) {
            return null;
        }
        // Only the entrance, small icon and sound are stored and read back, and every other field
        // comes back at a new config's defaults, whereas the demo's own class saves the whole
        // config.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        String entrance = prefs.getString(KEY_ENTRANCE, null);
        if (entrance != null) {
            try {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            } catch (ClassNotFoundException e) {
                config.notificationEntrance = null;
            }
        }
        config.notificationSmallIconId = prefs.getInt(KEY_ICON, 0);
        config.notificationSound = prefs.getString(KEY_SOUND, null);
        return config;
    }

    /** Saves config (null forgets the saved settings). */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = prefs().edit();
        if (config == null) {
            editor.remove(KEY_ENTRANCE).remove(KEY_ICON).remove(KEY_SOUND);
        } else {
            editor.putString(KEY_ENTRANCE, config.notificationEntrance == null ? null : config.notificationEntrance.getName())
                    .putInt(KEY_ICON, config.notificationSmallIconId)
                    .putString(KEY_SOUND, config.notificationSound);
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return DemoCache.getContext().getSharedPreferences("nim_user", Context.MODE_PRIVATE);
    }
}
