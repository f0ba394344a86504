package com.weldatix.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatix.mobile.receiver.callback.TipsCallback;

/**
 * Receives the badge refresh broadcast "com.weldatix.mobile.tips" and hands its notice id
 * (extra "notice_id", "" when absent) and count (extra "count", -1 when absent) to the callback.
 */
public class TipsReceiver extends BroadcastReceiver {

	private final TipsCallback callback;

	public TipsReceiver(TipsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String noticeId = intent.getStringExtra("notice_id");
		callback.onTipsChanged(noticeId == null ? "" : noticeId, intent.getIntExtra("count", -1));
	}
}
