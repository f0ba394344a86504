// Stand-in for the NetEase UIKit's NimUserInfoCache: profiles of IM accounts fetched from the IM's UserService,
// kept in memory; display names prefer the friend alias.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** Loads the profiles of the logged-in account and its friends. */
    void build() {
        UserService userService = NIMClient.getService(UserService.class);
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        accounts.add(NimUIKit.getAccount());
        for (String account : accounts) {
            NimUserInfo user = account == null ? null : userService.getUserInfo(account);
            if (user != null) {
                users.put(account, user);
            }
        }
    }

    void clear() {
        users.clear();
    }

    /** The cached profile, or null when it was not fetched yet. */
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    /** Fetches one profile; the callback (may be null) gets null when the IM has no such account. */
    public void getUserInfoFromRemote(String account, final RequestCallback<NimUserInfo> callback) {
        getUserInfoFromRemote(Collections.singletonList(account), new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> result) {
                if (callback != null) {
                    callback.onSuccess(result.isEmpty() ? null : result.get(0));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /** Fetches the profiles the IM has among accounts. */
    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> result) {
                for (NimUserInfo user : result) {
                    users.put(user.getAccount(), user);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /** The alias the user gave this friend, or null. */
    public String getAlias(String account) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        return friend == null ? null : friend.getAlias();
    }

    /** Alias, else profile name, else the account itself. */
    public String getUserDisplayName(String account) {
        String alias = getAlias(account);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        NimUserInfo user = getUserInfo(account);
        if (user == null) {
            user = NIMClient.getService(UserService.class).getUserInfo(account);
        }
        return (user != null && !TextUtils.isEmpty(user.getName())) ? user.getName() : account;
    }

    public List<NimUserInfo> getAllUsersOfMyFriend() {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            NimUserInfo user = getUserInfo(account);
            if (user == null) {
                user = NIMClient.getService(UserService.class).getUserInfo(account);
            }
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }
}
