/*
 * Downloads, scales, shapes and caches images for ImageViews. displayImageWithListener drives the
 * main path. It looks up a memory key built from the URL plus size and corner parameters, then
 * falls back to the disk cache held by FileCacheManager. Otherwise it downloads on a two-thread
 * pool and hands the result to a Handler on the calling thread, which shapes, shows and caches it.
 * The memory side is two app-wide stores from MyApplication: a bounded bitmap cache checked first
 * and a map of soft references, each locked on itself. A view is only updated while its tag is
 * null or equals the URL.
 */
package com.weldatix.mobile.imgcache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.cache.FileCacheManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片下载与缓存管理
 */
public class ImageManager {
    /*
     *	图片加载监听接口回调
     */
    public static abstract class ImageLoadListener{
        /**
         * 开始加载
         * @param imgUrl
         * @param imageView
         */
        public abstract void onLoadStarted(String imgUrl, View imageView);

        /**
         * 加载完成
         * @param imgUrl
         * @param imageView
         * @param srcBitmap
         */
        public abstract void onLoadCompleted(String imgUrl, View imageView, Bitmap srcBitmap);

        /**
         * 加载失败
         * @param imgUrl
         * @param imageView
         */
        public abstract void onLoadFailed(String imgUrl, View imageView);
    }

    //图片下载的线程池
    private static ExecutorService executor = null;

	/**
	 * 从http服务器上获取图片资源,并返回位图对象
	 * @param imageUrl
	 * @return Bitmap
	 */
	public static Bitmap downloadBitmap(String imageUrl) {
		// Bounds the decode at 1920 by 1920, the same limit displayImageWithListener uses for
		// ROUND_SQUARE and full-size display.
		return downloadScaledBitmap(imageUrl, 1920, 1920);
	}

	/**
	 *  从http服务器上获取图片资源,并返回位图对象
	 *  @param imageUrl
	 *  @return Bitmap
	 */
	public static Bitmap downloadScaledBitmap(String imageUrl, int maxWidth, int maxHeight) {

        //返回值
        Bitmap downloadBitmap = null;
        //错误信息
        String errorString = null;
        // Both stay 0 when no response arrives and are reported that way in the stats log at the
        // end.
        long responseTime = 0;
        long contentLength = 0;

        //开始请求时间
        long startTime = System.currentTimeMillis();

		// A null or empty URL skips the request entirely; the stats are still logged and null is
		// returned.
		if(errorString == null && (imageUrl != null && !"".equals(imageUrl))) {

			//创建http客户端和请求对象
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(imageUrl);

            //添加I8签名信息
            try {
                // The sign is the MD5 hex of the app id, session id, session account and secret
                // key constants concatenated in that order; the same session values also go out as
                // separate headers.
                String sign = Md5Utils.md5Hex("YOUR_I8_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_I8_SECRET_KEY");
                httpGet.setHeader("Content-Type", "application/json;charset=UTF-8");
                httpGet.addHeader("I8-AppID", "YOUR_I8_APP_ID");
                httpGet.addHeader("I8-AccessToken", MyApplication.getInstance().getSessionId());
                httpGet.addHeader("I8-Sign", sign);
                httpGet.addHeader("I8-AccountID", MyApplication.getInstance().getSessionAccount());
            } catch (Exception e) {}

			try {
				//执行请求
                HttpResponse resp = httpClient.execute(httpGet);
                // Measured when execute returns, before the body is read, so it excludes download
                // and decode time.
                responseTime = System.currentTimeMillis() - startTime;
				//正常返回
				if(resp.getStatusLine().getStatusCode() == 200) {

					//获得服务器返回的实体
					HttpEntity entity = resp.getEntity();
                    // HttpEntity reports a negative length when the server gives none, and that
                    // value is passed on to the stats log.
                    contentLength = entity.getContentLength();

					//将输入流转换为图片对象
					InputStream inputStream = entity.getContent();
                    //将图片保存到文件，然后再从文件中读取。否则，如果一次读取失败，则无法再从输入流中读取
                    File imgFile = FileUtil.saveStreamToFile(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC), FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC), inputStream);

                    // A null or empty file sends control to a second request instead of decoding.
                    if(imgFile != null && imgFile.length() > 0) {
                        downloadBitmap = BitmapUtil.decodeFileScaled(imgFile.getAbsolutePath(), maxWidth, maxHeight);
                        //下载完毕后，保存到缓存
                        FileCacheManager.getInstance().put(imageUrl, imgFile);
                        // Deletion comes only after decoding and after the file is handed to the
                        // disk cache.
                        imgFile.delete();
                    } else {
                        //保存文件失败时，重新请求并直接从输入流解码
                        resp = httpClient.execute(httpGet);
                        // Still measured from the original start time, so it includes the first
                        // request.
                        responseTime = System.currentTimeMillis() - startTime;
                        if(resp.getStatusLine().getStatusCode() == 200 ) {
                            entity = resp.getEntity();
                            contentLength = entity.getContentLength();
                            // Decodes straight from the stream; a failure here leaves
                            // downloadBitmap null with no further retry.
                            downloadBitmap = BitmapUtil.decodeStream(entity.getContent(), maxWidth, maxHeight);
                            //下载完毕后，保存到缓存
                            if(downloadBitmap != null) {
                                // This branch gives the disk cache the decoded Bitmap rather than
                                // a file.
                                FileCacheManager.getInstance().put(imageUrl, downloadBitmap);
                            }
                        }
                    }
				} else {
                    // Any status other than 200 is only logged, and the method returns null.
                    LogManager.logError("获取远程图片失败：" + resp.getStatusLine().getStatusCode() + "  " + resp.getStatusLine().getReasonPhrase() + "  " + imageUrl);
				}
			} catch (Exception e) {
                // Every exception is swallowed here; if one is thrown after decoding, for example
                // by the cache put, the decoded bitmap is still returned.
                e.printStackTrace();
			} finally {
				// Each call builds its own client, so its connections are shut down on every exit
				// path.
				httpClient.getConnectionManager().shutdown();
			}
		}

        LogManager.logNetworkStat(2, System.currentTimeMillis() - startTime, responseTime, contentLength, 0, imageUrl);
		
		return downloadBitmap;
	}

    /**
     * Builds the memory-cache key by appending parameters with '&' whatever imageUrl already
     * holds. Example: "u?id=7", 100, 100, null gives "u?id=7&maxWidth=100&maxHeight=100&angle="; a
     * null cornerRadius leaves angle empty.
     */
    private static String buildThumbnailUrl(String imageUrl, int maxWidth, int maxHeight, ImageOptions.CornerRadius cornerRadius) {

        return imageUrl
                + "&maxWidth=" + maxWidth
                + "&maxHeight=" + maxHeight
                + "&angle=" + (cornerRadius == null ? "" : cornerRadius.toString());
	}

    /**
     * Empties both memory stores; files in the disk cache are left alone.
     */
    public static void clearAllCaches() {

        synchronized (MyApplication.getInstance().getBitmapCache()) {
            MyApplication.getInstance().getBitmapCache().evictAll();
        }
        synchronized (MyApplication.getInstance().getSoftBitmapCache()) {
            MyApplication.getInstance().getSoftBitmapCache().clear();
        }

	}

	/**
	 * 	显示人员头像
	 
	 *  @param imageView 
	 *  @param imageUrl
	 */
    public static void displayRoundImage(ImageView imageView, String imageUrl) {

        // imageUrl is passed as the person id that displayHeadImage looks up, not as a URL.
        displayHeadImage(imageView, imageUrl, ImageOptions.PersonPicSize.PERSON_PIC_150_150, ImageOptions.CornerRadius.ROUND_YUANJIAO, true, false);
    }

    public static void displaySizedImage(ImageView imageView, String imageUrl, int maxWidth, int maxHeight, ImageOptions.CornerRadius cornerRadius) {
        // No listener, and resId -1 so no placeholder is set (that needs resId > 0); a miss
        // downloads asynchronously.
        displayImageWithListener(imageView, imageUrl, maxWidth, maxHeight, cornerRadius, null, -1, false);
    }

	/**
	 * Lookup order is memory cache, then disk cache, then network. resId is shown as a placeholder
	 * only when positive. With syncload true, a miss in both caches shows only that placeholder
	 * and never downloads. The listener hears only about network loads: memory and disk hits call
	 * none of its methods.
	 */
	public static void displayImageWithListener(final ImageView imageView, final String imageUrl,
                                                final int UIMaxWidth, final int UIMaxHeight,
                                                final ImageOptions.CornerRadius cornerRadius,
                                                final ImageLoadListener listener, final int resId, final boolean syncload) {

        // Used only for the elapsed-time log after the lookup.
        long startTime = System.currentTimeMillis();

        try {
            // The same URL at different sizes or corner styles gets separate memory entries, and
            // each entry holds the already shaped bitmap.
            final String thumbnailUrl = buildThumbnailUrl(imageUrl, UIMaxWidth, UIMaxHeight, cornerRadius);

            Bitmap bitmap = getCachedBitmap(thumbnailUrl);

            //如果cache里拿到了，就不再下载图片了，直接将图片设置到imageview上
            if(bitmap == null) {
                LogManager.logError("缓存中没有找到, imageUrl = " + imageUrl);
                //尝试从sdcard读取
                try {
                    // ROUND_SQUARE decodes at up to 1920 by 1920 and is later center-cropped to
                    // UIMaxWidth; other styles decode at the UI bounds.
                    if(cornerRadius == ImageOptions.CornerRadius.ROUND_SQUARE)
                        bitmap = loadBitmapFromDisk(imageUrl, 1920, 1920);
                    else
                        bitmap = loadBitmapFromDisk(imageUrl, UIMaxWidth, UIMaxHeight);
                } catch (Exception e) {
                    // A disk read failure is treated like a miss and falls through to the download
                    // path.
                    e.getMessage();
                }

                if(bitmap == null) {
                    LogManager.logError("sdcard中没有找到, imageUrl = " + imageUrl);
                    if(syncload == false) {
                        //设置默认图片
                        if(resId > 0 && (imageView.getTag() == null || imageView.getTag().equals(imageUrl))) {
                            // The placeholder is set only when the view is not bound to a
                            // different URL.
                            imageView.setImageResource(resId);
                        }
                        //定义Handler对象
                        final Handler handler = new Handler() {
                            // Built on the calling thread's Looper, so this path must be entered
                            // from a Looper thread; results come back there for the UI work.
                            @Override
                            public void handleMessage(Message msg) {
                                // A null obj is the empty message the worker sends when the
                                // download returned nothing.
                                if(msg.obj != null) {
                                    Bitmap bitmap = (Bitmap)msg.obj;
                                    if(cornerRadius != ImageOptions.CornerRadius.ROUND_NONE) {
                                        if(cornerRadius == ImageOptions.CornerRadius.ROUND_SQUARE) {
                                            bitmap = BitmapUtil.cropCenterSquare(bitmap, UIMaxWidth);
                                        } else {
                                            bitmap = BitmapUtil.toRoundedCorners(bitmap, cornerRadius);
                                        }
                                    }
                                    // Checked again at delivery, since the view may have been
                                    // rebound during the download; the bitmap is still cached and
                                    // the listener still told either way.
                                    if (imageView.getTag() == null || imageView.getTag().equals(imageUrl))
                                        imageView.setImageBitmap(bitmap);

                                    //放到缓存里
                                    cacheBitmap(thumbnailUrl, bitmap);

                                    if(listener != null) {
                                        listener.onLoadCompleted(imageUrl, imageView, bitmap);
                                    }
                                } else {
                                    //　这里应该设置个失败的图片吧？
                                    if(listener != null) {
                                        listener.onLoadFailed(imageUrl, imageView);
                                    }
                                }
                            }
                        };

                        //设置开始时的界面
                        if(listener != null) {
                            // Runs synchronously before the task is queued, so it always precedes
                            // onLoadCompleted or onLoadFailed, which go through the handler.
                            listener.onLoadStarted(imageUrl, imageView);
                        }

                        //在单独线程中下载图片
                        getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {

                                Bitmap downBitmap;
                                // Same size choice as the disk read above, so a square crop always
                                // starts from the larger decode.
                                if(cornerRadius == ImageOptions.CornerRadius.ROUND_SQUARE)
                                    downBitmap = downloadScaledBitmap(imageUrl, 1920, 1920);
                                else
                                    downBitmap = downloadScaledBitmap(imageUrl, UIMaxWidth, UIMaxHeight);

                                //发消息，让handler在界面主线程实现UI更新
                                if(downBitmap != null) {
                                    // Shaping and caching happen in handleMessage on the handler's
                                    // thread, not on this worker.
                                    Message message = handler.obtainMessage(0, downBitmap);
                                    handler.sendMessage(message);
                                } else {
                                    //要发一个空消息，handler里判断obj==null后调用下载失败的回调
                                    handler.sendEmptyMessage(0);
                                }

                            }
                        });
                    } else {
                        //设置默认图片
                        if(resId > 0 && (imageView.getTag() == null || imageView.getTag().equals(imageUrl))) {
                            imageView.setImageResource(resId);
                        }
                    }
                } else {
                    // Disk hit: the bitmap is shaped, shown and cached synchronously, with no
                    // listener calls.
                    LogManager.logError("sdcard中直接读取--, imageUrl = " + imageUrl);
                    //在图片外增加圆角区域
                    if(cornerRadius != ImageOptions.CornerRadius.ROUND_NONE) {
                        if(cornerRadius == ImageOptions.CornerRadius.ROUND_SQUARE) {
                            bitmap = BitmapUtil.cropCenterSquare(bitmap, UIMaxWidth);
                        } else {
                            bitmap = BitmapUtil.toRoundedCorners(bitmap, cornerRadius);
                        }
                    }
                    if(imageView.getTag() == null || imageView.getTag().equals(imageUrl))
                        imageView.setImageBitmap(bitmap);

                    //放到缓存里
                    cacheBitmap(thumbnailUrl, bitmap);
                }
            } else {
                // Memory hit: the stored bitmap was shaped before it was cached, so it is shown as
                // is.
                LogManager.logError("缓存中直接读取--, imageUrl = " + imageUrl);
                if(imageView.getTag() == null || imageView.getTag().equals(imageUrl))
                    imageView.setImageBitmap(bitmap);
            }

            LogManager.logError("加载图片耗时:  " + (System.currentTimeMillis() - startTime));

        } catch (Exception e) {
            // Only failures in this synchronous part are caught; errors inside the worker or the
            // handler do not reach here.
            if(listener != null) {
                listener.onLoadFailed(imageUrl, imageView);
            }
        }

    }

    /**
     * 以最大尺寸异步显示图片，并缓存到内存中
     */
    public static void displayFullSizeImage(final ImageView imageView, final String imageUrl,
                                    final ImageOptions.CornerRadius cornerRadius) {

        // 1920 matches the download cap in downloadBitmap; there is no listener and no
        // placeholder.
        displayImageWithListener(imageView, imageUrl, 1920, 1920, cornerRadius, null, -1, false);
    }

    /**
     * Only bitmaps under 1048576 bytes of pixel data go in, measured as row bytes times height.
     * Example: a 512 by 512 ARGB_8888 bitmap has 2048 row bytes, and 2048 × 512 = 1048576, so it
     * is refused and false is returned; 511 rows would pass. Only the hard cache is written, never
     * the soft store.
     */
    public static boolean cacheBitmap(String imageUrl, Bitmap bitmap) {
        if(bitmap != null && bitmap.getRowBytes() * bitmap.getHeight() < 1048576) {
            synchronized (MyApplication.getInstance().getBitmapCache()) {
                MyApplication.getInstance().getBitmapCache().put(imageUrl, bitmap);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Memory only; the disk is not consulted.
     */
    public static Bitmap getCachedBitmap(String imageUrl) {
        return getBitmapFromCaches(imageUrl);
    }

    public static Bitmap loadBitmapFromDisk(String imageUrl, int maxWidth, int maxHeight) {
        // Decodes the disk-cache entry for the URL, scaled within the given bounds.
        return BitmapUtil.decodeFileScaled(FileCacheManager.getInstance().get(imageUrl), maxWidth, maxHeight);
    }

    private static ExecutorService getExecutor() {
        // Created lazily on the first download with two threads, so at most two downloads run at
        // once; the second check under the lock stops two callers from each making a pool.
        if(executor == null) {
            synchronized (ExecutorService.class) {
                if(executor == null) {
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }

    public static void displayHeadImage(final ImageView imageView, final String espId, ImageOptions.PersonPicSize sizeType, 
    		ImageOptions.CornerRadius cornerRadius, boolean defaultImage, final boolean syncload) {

    	// The person lookup runs on the calling thread before any view work.
    	PersonFullInfo personFullInfo = ContactSync.queryPersonDetail(espId, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
        String headImage;
        if(personFullInfo != null && personFullInfo.getHeadImage() != null && !"".equals(personFullInfo.getHeadImage())) {
            headImage = personFullInfo.getHeadImage();
        } else {
            // No person record or no head image: the view is left untouched, with no placeholder.
            return;
        }

        // Shows the 80-size thumbnail at 50 dp square with rounded corners; clearIconCacheByUserId
        // rebuilds this exact key, so the two must change together.
        displaySizedImage(imageView, MyApplication.getInstance().buildThumbnailUrl(headImage, 80),
                MyApplication.getInstance().dpToPx(50), MyApplication.getInstance().dpToPx(50), ImageOptions.CornerRadius.ROUND_YUANJIAO);

    }

    /**
     * 加载原始尺寸图片，不缩放
     * @param imageUrl
     * @return
     */
    public static Bitmap loadOriginalBitmap(String imageUrl) {
        // Reads only from the disk cache; nothing is downloaded or put in memory.
        return BitmapUtil.decodeFile(FileCacheManager.getInstance().get(imageUrl));
    }

    /**
     * 移除相应的bitmap缓存
     * @param thumbnailUrl
     */
    public static void removeCachedBitmap(String thumbnailUrl) {
        Bitmap bitmap = null;

        synchronized (MyApplication.getInstance().getBitmapCache()) {
            bitmap = MyApplication.getInstance().getBitmapCache().get(thumbnailUrl);
            MyApplication.getInstance().getBitmapCache().remove(thumbnailUrl);

            if(bitmap != null && bitmap.isRecycled())
                bitmap.recycle();
        }

        // The soft store is cleared separately under its own lock, so the entry is removed from
        // either store.
        synchronized (MyApplication.getInstance().getSoftBitmapCache()) {
            SoftReference<Bitmap> bitmapReference = (SoftReference)MyApplication.getInstance().getSoftBitmapCache().get(thumbnailUrl);
            if(bitmapReference != null)
                MyApplication.getInstance().getSoftBitmapCache().remove(thumbnailUrl);
        }
    }

    /**
     * 清除头像缓存
     * @param userAccount
     */
    public static void clearIconCacheByUserId(final String userAccount) {

        try {
            // Four head-image URLs are built, one per size, by replacing '#' with the size and '^'
            // with the account, and then resolved through MyApplication.
            String url30 = "/api/v1/FileProcess/GetHeadImage?type=#&id=^".replace("#", ImageOptions.PersonPicSize.PERSON_PIC_30_30.toString()).replace("^", userAccount);
            url30 = MyApplication.getInstance().resolveUrl(url30);
            String url50 = "/api/v1/FileProcess/GetHeadImage?type=#&id=^".replace("#", ImageOptions.PersonPicSize.PERSON_PIC_50_50.toString()).replace("^", userAccount);
            url50 = MyApplication.getInstance().resolveUrl(url50);
            String url100 = "/api/v1/FileProcess/GetHeadImage?type=#&id=^".replace("#", ImageOptions.PersonPicSize.PERSON_PIC_100_100.toString()).replace("^", userAccount);
            url100 = MyApplication.getInstance().resolveUrl(url100);
            String url150 = "/api/v1/FileProcess/GetHeadImage?type=#&id=^".replace("#", ImageOptions.PersonPicSize.PERSON_PIC_150_150.toString()).replace("^", userAccount);
            url150 = MyApplication.getInstance().resolveUrl(url150);

            //从sdcard中删除
            FileCacheManager.getInstance().remove(url30);
            FileCacheManager.getInstance().remove(url50);
            FileCacheManager.getInstance().remove(url100);
            FileCacheManager.getInstance().remove(url150);

            //从内存中删除
            // Keyed as displayHeadImage shows them: the 80 px thumbnail at 50 dp.
            int size = MyApplication.getInstance().dpToPx(50);
            // These keys must match what displayHeadImage produced; changing its thumbnail size,
            // dp size or corner style there leaves these entries behind.
            removeCachedBitmap(buildThumbnailUrl(MyApplication.getInstance().buildThumbnailUrl(url30, 80), size, size, ImageOptions.CornerRadius.ROUND_YUANJIAO));
            removeCachedBitmap(buildThumbnailUrl(MyApplication.getInstance().buildThumbnailUrl(url50, 80), size, size, ImageOptions.CornerRadius.ROUND_YUANJIAO));
            removeCachedBitmap(buildThumbnailUrl(MyApplication.getInstance().buildThumbnailUrl(url100, 80), size, size, ImageOptions.CornerRadius.ROUND_YUANJIAO));
            removeCachedBitmap(buildThumbnailUrl(MyApplication.getInstance().buildThumbnailUrl(url150, 80), size, size, ImageOptions.CornerRadius.ROUND_YUANJIAO));

        } catch(Exception e) {
            // An exception stops the remaining removals and is only logged.
            LogManager.logError("ImageManager", "clearIconCacheByUserId error:" + e.getMessage());
        }
    }

    /**
	 * 首先在缓存LRU中找，然后在软引用中找
	 * @param imageUrl
	 * @return
	 */
	private static Bitmap getBitmapFromCaches(String imageUrl) {

        Bitmap bitmap = null;
        synchronized (MyApplication.getInstance().getBitmapCache()) {
            // The hard cache is consulted first, and a hit returns without touching the soft
            // store.
            bitmap = MyApplication.getInstance().getBitmapCache().get(imageUrl);
            if (bitmap != null) {
                LogManager.logVerbose("ImageManager", "找到对应的硬缓存! 缓存大小: " + AttachmentUtil.formatFileSize(bitmap.getRowBytes() * bitmap.getHeight()));
                return bitmap;
            } else {
                LogManager.logVerbose("ImageManager", "没有找到对应的硬缓存!");
            }
        }

        // This lock is taken after the first one is released, so the two locks are never held
        // together.
        synchronized (MyApplication.getInstance().getSoftBitmapCache()) {
            SoftReference<Bitmap> softRef = MyApplication.getInstance().getSoftBitmapCache().get(imageUrl);
            if (softRef != null) {
                bitmap = softRef.get();
                if (bitmap != null) {
                    LogManager.logVerbose("ImageManager", "找到对应的软引用缓存! 缓存大小: " + AttachmentUtil.formatFileSize(bitmap.getRowBytes() * bitmap.getHeight()));
                    return bitmap;
                } else {
                    // 软引用已经被gc回收了
                    LogManager.logVerbose("ImageManager", "软引用中的缓存已经被回收了!");
                    // A cleared reference is dropped so later lookups skip it, and the lookup
                    // falls through to null.
                    MyApplication.getInstance().getSoftBitmapCache().remove(imageUrl);
                }
            } else {
                LogManager.logVerbose("ImageManager", "没有找到对应的软引用缓存!");
            }
        }

        // Null when neither store has a live bitmap; callers then read from disk or download.
        return null;
	}	
}
