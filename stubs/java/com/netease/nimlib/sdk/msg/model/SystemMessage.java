// Stand-in for the NetEase IM SDK's SystemMessage: a friend request or an answer to one.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public interface SystemMessage {
    SystemMessageType getType();

    String getFromAccount();

    /** The request's greeting. */
    String getContent();

    /** An AddFriendNotify for AddFriend messages. */
    Object getAttachObject();
}
