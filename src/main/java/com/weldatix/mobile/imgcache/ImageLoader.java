/*
 * Decodes local image files into bitmaps on one background thread, backed by the memory cache in
 * ImageManager. Each load method first returns any cached bitmap. On a miss it returns null,
 * decodes the file on the worker, posts the result to a Handler made on the calling thread, which
 * hands it to the callback, and then caches it. Thumbnails use the caller's size, while selected
 * images are scaled to the screen and keyed by the path plus a fixed suffix.
 */
package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	public static ImageLoader getInstance() {
		return instance;
	}

	public interface BitmapCallback
	{
		void onBitmapLoaded(Bitmap bitmap, String path);
	}

	public Bitmap loadThumbnailAsync(final String path, final Point size, final BitmapCallback callback)
	{
		Bitmap	bitmap	= ImageManager.getCachedBitmap(path);

        // The no-argument Handler binds to the calling thread's Looper, so callers must be on a
        // Looper thread, usually the UI thread, where handleMessage then runs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onBitmapLoaded((Bitmap)msg.obj, path);
            }
        };

		// On a cache hit nothing is queued and callback never fires.
		if(bitmap == null) {
			executor.execute(new Runnable() {
				@Override 
				public void run() {
					Bitmap bitmap = BitmapUtil.decodeFileScaled(path, size != null ? size.x : 0, size != null ? size.y : 0);

                    Message msg = handler.obtainMessage();
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
					
					ImageManager.cacheBitmap(path, bitmap);
				}
			});
		}
		
		return bitmap;
	}

	public Bitmap loadSelectedImage(final String path, final BitmapCallback callback)
	{
	    Bitmap bitmap = ImageManager.getCachedBitmap(path + "selectimage");

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onBitmapLoaded((Bitmap)msg.obj, path);
            }
        };

	    if(bitmap == null) {
	        executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtil.decodeFileScaled(path, MyApplication
                                        .getInstance().getScreenWidth(), MyApplication
                                        .getInstance().getScreenHeight());
                    Message msg = handler.obtainMessage();
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                    ImageManager.cacheBitmap(path + "selectimage", bitmap);

                }
            });
	    }

	    return bitmap;
	}
}
