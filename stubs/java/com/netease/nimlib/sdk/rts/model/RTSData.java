// Stand-in for the NetEase IM SDK's RTSData: an incoming whiteboard session, from the caller's account.
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

public class RTSData implements Serializable {
    private final String account;

    public RTSData(String account) {
        this.account = account;
    }
}
