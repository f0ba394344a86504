// Stand-in for the NetEase IM SDK's NimUserInfo: an IM account's profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public interface NimUserInfo extends UserInfoProvider.UserInfo {
    String getMobile();
}
