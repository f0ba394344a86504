// Stand-in for the NetEase IM SDK's AuthService: login to and logout from the in-memory IM (LocalIm).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Succeeds for a non-empty account and token; fails with 401 otherwise. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
