// Stand-in for the NetEase UIKit's DataCacheManager: warms the user cache after IM login.
package com.netease.nim.uikit.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

public final class DataCacheManager {
    private DataCacheManager() {
    }

    /** Builds the caches on a worker thread, then calls observer (may be null) on the main thread. */
    public static void buildDataCacheAsync(Context context, final Observer<Void> observer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NimUserInfoCache.getInstance().build();
                if (observer != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onEvent(null);
                        }
                    });
                }
            }
        }).start();
    }

    public static void clearDataCache() {
        NimUserInfoCache.getInstance().clear();
    }
}
