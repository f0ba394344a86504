/*
 * uploadFile shrinks an image in place by size band, builds signed form parameters from the
 * current session and hands both to the uploader. downloadFile streams a URL to a local path.
 * Session and storage state are read at call time, and failures surface only through logs, as a
 * null upload result or a normal return.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class FileTransferUtil {

    /**
     * Unless isHead is true, the file at path is rewritten on disk before upload, so the caller's
     * file is changed permanently. Any exception, from compression through upload, is logged and
     * yields null.
     */
    public static AttachmentEntity uploadFile(Context context, String path, boolean isHead, int height, String compressTag) {
        AttachmentEntity uploadResult = null;

        try {
            //按文件大小压缩图片
            if(!isHead) {
                File imgSizeTo = new File(path);
                long mImgBytes = imgSizeTo.length();
                Bitmap bitmap;

                // The bands are checked largest first. Over 1 MiB: argument 2, quality 50. Over
                // 512 KiB: argument 2, quality 80. Over 100 KiB: argument 2, quality 100. Over 30
                // KiB: argument 1, quality 70. At 30 KiB or less the file is sent as it is, so a
                // 600 KiB file lands in the second band.
                if (mImgBytes > 1024 * 1024) {
                    bitmap = BitmapUtil.decodeFileSampled(path, 2);
                    BitmapUtil.saveBitmap(bitmap, path, 50);
                } else if (mImgBytes > 1024 * 512) {
                    bitmap = BitmapUtil.decodeFileSampled(path, 2);
                    BitmapUtil.saveBitmap(bitmap, path, 80);
                } else if (mImgBytes > 1024 * 100) {
                    bitmap = BitmapUtil.decodeFileSampled(path, 2);
                    BitmapUtil.saveBitmap(bitmap, path, 100);
                } else if (mImgBytes > 1024 * 30) {
                    bitmap = BitmapUtil.decodeFileSampled(path, 1);
                    BitmapUtil.saveBitmap(bitmap, path, 70);
                }
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("fileKey", "file");
            // ".jpg" is always appended to the last path segment, so "/a/photo.png" is sent as
            // "photo.png.jpg". A path with no '/' keeps its whole text.
            paramMap.put("fileName", path.substring(path.lastIndexOf('/') + 1) + ".jpg");
            paramMap.put("mimeType", "image/jpeg");
            //MD5(appId+sessionId+accountId+appSecret)
            String ticket = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET");
            paramMap.put("appId", "YOUR_APP_ID");
            paramMap.put("sessionId", MyApplication.getInstance().getSessionId());
            paramMap.put("ticket", ticket);
            paramMap.put("accountId", MyApplication.getInstance().getSessionAccount());

            uploadResult = QiniuUploader.uploadAttachment(path, paramMap, context);

        } catch (Exception e) {
            LogManager.logWarn("MyApplication --> upLoadFile() error : " + e.getMessage());
        }
        return uploadResult;
    }

    /**
     * Returns without a word if the SD card is not mounted, or if the file exists and override is
     * false. Errors are only logged. If a read fails mid-copy, the partly written file is deleted
     * from path.
     */
    public static void downloadFile(String url, String path, boolean override)
    {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // This runs before any check. A path without '/' makes substring throw, which is
            // caught and logged, so nothing is downloaded.
            String dir = path.substring(0,path.lastIndexOf("/"));
            if(!FileUtil.isSdCardMounted())
            {
                return;
            }
            if(!override)
            {
                if(FileUtil.exists(path))
                {
                    return;
                }
            }
            if(!FileUtil.exists(dir))
            {
                FileUtil.ensureDir(dir);
            }
            URL u = new URL(url);
            URLConnection con = u.openConnection();
            con.connect();
            is = con.getInputStream();
            int length = con.getContentLength();
            // An unknown length (-1) or an empty body aborts the download. fos is still null here,
            // so no file is created or deleted.
            if(length<=0)
            {
                throw new RuntimeException("无法获知文件大小 ");
            }
            if(is==null)
            {
                throw new RuntimeException("stream is null");
            }
            fos = new FileOutputStream(path);
            byte[] bs = new byte[1024];
            int count;
            while((count=is.read(bs))!=-1)
            {
                fos.write(bs,0,count);
            }
        } catch (Exception e) {
            LogManager.logError("FileTransferUtil",e.getMessage());
            if(fos!=null)
            {
                new File(path).delete();
            }
        }
        finally
        {
            // The two streams are closed separately, so a failure closing one still lets the other
            // close.
            if(fos!=null)
            {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogManager.logError("FileTransferUtil",e.getMessage());
                }
            }
            if(is!=null)
            {
                try {
                    is.close();
                } catch (IOException e) {
                    LogManager.logError("FileTransferUtil",e.getMessage());
                }
            }
        }

    }

}
