// Stand-in for the NetEase IM SDK's AVChatData: an incoming call, from the caller's account, with the extra the
// caller attached.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private final String account;
    private final String extra;

    public AVChatData(String account, String extra) {
        this.account = account;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
