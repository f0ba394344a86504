// Stand-in for the NetEase demo's rock-paper-scissors attachment: nothing in this app sends one; the recent-chats
// digest reads its value's description.
package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class GuessAttachment implements MsgAttachment {
    public static class Value implements java.io.Serializable {
        private final String desc;

        public Value(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final Value value;

    public GuessAttachment(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }
}
