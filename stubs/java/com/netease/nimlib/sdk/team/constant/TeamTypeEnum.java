// Stand-in for the NetEase IM SDK's TeamTypeEnum: a normal team (discussion group) or an advanced team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
