// Stand-in for the NetEase UIKit's ImageViewEx: an ImageView that loads a picture from a URL on a worker thread.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.netease.nim.uikit.ImageLoaderKit;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewEx extends ImageView {
    private String url;

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at url once it has loaded; an empty url or a failed load keeps the current picture. */
    public void load(final String imageUrl) {
        url = imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Bitmap cached = ImageLoaderKit.getCached(imageUrl);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(imageUrl);
                if (bitmap == null) {
                    return;
                }
                ImageLoaderKit.putCached(imageUrl, bitmap);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageUrl.equals(url)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("ImageViewEx", "load failed: " + imageUrl + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
