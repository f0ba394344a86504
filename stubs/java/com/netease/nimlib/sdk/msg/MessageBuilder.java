// Stand-in for the NetEase IM SDK's MessageBuilder: makes a text message from the logged-in account (used by the UIKit's input panel).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return LocalIm.get().newMessage(sessionId, sessionType, text);
    }
}
