// Stand-in for the NetEase UIKit's RecentContactsCallback: how the app words and handles the recent-chats list.
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Digest of a custom message (null for none). */
    String getDigestOfAttachment(MsgAttachment attachment);

    /** Digest of a message with neither text nor attachment (null for none). */
    String getDigestOfTipMsg(RecentContact recent);
}
