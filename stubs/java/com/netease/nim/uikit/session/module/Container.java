// Stand-in for the NetEase UIKit's Container: the session a message screen shows (its account or team id and
// session type), handed to the screen's panels.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class Container {
    public final String account;
    public final SessionTypeEnum sessionType;

    public Container(String account, SessionTypeEnum sessionType) {
        this.account = account;
        this.sessionType = sessionType;
    }
}
