package com.weldatix.mobile.receiver.callback;

/**
 * Told by TipsReceiver when the badge counts ("com.weldatix.mobile.tips") changed: the notice id
 * that changed ("" = all) and the count carried by the broadcast (-1 when it carries none).
 */
public interface TipsCallback {

	void onTipsChanged(String noticeId, int count);
}
