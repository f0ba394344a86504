// Stand-in for the NetEase IM SDK's IMMessage: one message of a session, as the logged-in account sees it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    /** The other account of a P2P session, or the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    /** Text of a text message; null for a custom message. */
    String getContent();

    /** The custom attachment, or null for a text message. */
    MsgAttachment getAttachment();

    Map<String, Object> getRemoteExtension();

    long getTime();
}
