// Stand-in for the NetEase IM SDK's MsgService: sessions and messages of the logged-in account, kept by LocalIm.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** Chatting account meaning "no session is open". */
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    /** The session the user is looking at: its messages come in read, and its unread count is cleared. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void deleteChattingHistory(IMMessage message);

    /** Stores the message for the sender and every receiver (used by the UIKit's input panel). */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Up to limit messages of a session, oldest first, older than anchor (the newest when anchor is null). */
    List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType, IMMessage anchor, int limit);

    /** Parser for the JSON of custom attachments that arrive from the IM server. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
