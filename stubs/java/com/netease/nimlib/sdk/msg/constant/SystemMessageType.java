// Stand-in for the NetEase IM SDK's SystemMessageType: the system messages this IM sends (friend requests and answers).
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
