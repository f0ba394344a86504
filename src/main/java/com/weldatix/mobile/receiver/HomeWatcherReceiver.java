package com.weldatix.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatix.mobile.common.MyApplication;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS: when the Home or recent-apps key sends the app to the
 * background, the app is marked as not in the foreground (this starts the gesture-lock clock).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason) || "recentapps".equals(reason)) {
				MyApplication.getInstance().setForeground(false);
			}
		}
	}
}
