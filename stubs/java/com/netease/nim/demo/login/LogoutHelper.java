// Stand-in for the NetEase demo's LogoutHelper: forgets what the UIKit cached for the account that logs out.
package com.netease.nim.demo.login;

import com.netease.nim.uikit.cache.DataCacheManager;

public final class LogoutHelper {
    private LogoutHelper() {
    }

    public static void logout() {
        DataCacheManager.clearDataCache();
    }
}
