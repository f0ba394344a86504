// Stand-in for the NetEase IM SDK's UserService: profiles of the accounts the IM knows (LocalIm).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** Profiles of the known accounts among accounts; unknown ones are left out. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** The profile, or null for an account the IM does not know. */
    NimUserInfo getUserInfo(String account);
}
