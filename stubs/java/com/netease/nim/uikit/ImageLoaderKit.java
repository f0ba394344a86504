// Stand-in for the NetEase UIKit's ImageLoaderKit: a memory cache of the pictures ImageViewEx loaded, used for
// notification avatars.
package com.netease.nim.uikit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public final class ImageLoaderKit {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoaderKit() {
    }

    /** The user's avatar if it was loaded before, else null (nothing is fetched here). */
    public static Bitmap getNotificationBitmapFromCache(UserInfoProvider.UserInfo user) {
        return (user == null || TextUtils.isEmpty(user.getAvatar())) ? null : cache.get(user.getAvatar());
    }

    public static Bitmap getCached(String url) {
        return cache.get(url);
    }

    public static void putCached(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
