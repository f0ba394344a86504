// Stand-in for the NetEase IM SDK's FriendService: friends and friend requests of the logged-in account, kept by LocalIm.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

public interface FriendService {
    /** Sends a friend request; the other account gets an AddFriend system message. */
    InvocationFuture<Void> addFriend(AddFriendData data);

    /** Answers a pending request from account; fails with 404 when there is none. */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    InvocationFuture<Void> deleteFriend(String account);

    List<String> getFriendAccounts();

    Friend getFriendByAccount(String account);

    boolean isMyFriend(String account);

    boolean isNeedMessageNotify(String account);

    InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields);
}
