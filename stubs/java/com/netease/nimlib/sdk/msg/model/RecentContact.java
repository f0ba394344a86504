// Stand-in for the NetEase IM SDK's RecentContact: a session of the logged-in account with its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    /** Sender of the last message. */
    String getFromAccount();

    String getRecentMessageId();

    int getUnreadCount();

    /** Text of the last message (null for a custom one). */
    String getContent();

    MsgAttachment getAttachment();

    long getTime();
}
