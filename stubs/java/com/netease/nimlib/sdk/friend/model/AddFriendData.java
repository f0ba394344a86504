// Stand-in for the NetEase IM SDK's AddFriendData: a friend request to send.
package com.netease.nimlib.sdk.friend.model;

import com.netease.nimlib.sdk.friend.constant.VerifyType;

/** Every request waits for the other side's answer (VerifyType.VERIFY_REQUEST is the only type). */
public class AddFriendData {
    private final String account;
    private final String message;

    public AddFriendData(String account, VerifyType verifyType, String message) {
        this.account = account;
        this.message = message;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }
}
