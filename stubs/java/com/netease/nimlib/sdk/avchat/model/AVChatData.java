// Stand-in for the NetEase IM SDK's AVChatData: an incoming call (none arrives in this stand-in).
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
