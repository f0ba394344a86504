/*
 * Maps file extensions to FileKind values, formats byte counts for display, and holds helpers that
 * copy a file, build a Uri for reading a file, and start the download or image screens.
 * getFileType and getFileTypeName both read the shared typesByExtension table after lower-casing
 * the key. The launch helpers pack their arguments into Intent extras under fixed keys, so the
 * target activities must read those same keys. Apart from the table, which is filled once when the
 * class loads, no state is kept.
 */
package com.weldatix.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.weldatix.mobile.activity.ComponentAttachDownload;
import com.weldatix.mobile.activity.ComponentGallery;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.imgcache.ImagePagerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AttachmentUtil {

    /**
     * This map is public and mutable, so any later put changes every lookup. Each extension is
     * stored twice, bare and with a leading dot, so "pdf" and ".pdf" both resolve. Keys are lower
     * case only.
     */
    public static final Map<String, FileKind> typesByExtension = new HashMap<String, FileKind>();

    static {
        typesByExtension.put("html", FileKind.TYPE_HTML);
        typesByExtension.put("htm", FileKind.TYPE_HTML);
        typesByExtension.put("jpg", FileKind.TYPE_PIC);
        typesByExtension.put("jpeg", FileKind.TYPE_PIC);
        typesByExtension.put("png", FileKind.TYPE_PIC);
        typesByExtension.put("gif", FileKind.TYPE_PIC);
        typesByExtension.put("bmp", FileKind.TYPE_PIC);
        typesByExtension.put("pdf", FileKind.TYPE_PDF);
        typesByExtension.put("txt", FileKind.TYPE_TXT);
        typesByExtension.put("mp3", FileKind.TYPE_AUDIO);
        typesByExtension.put("wma", FileKind.TYPE_AUDIO);
        typesByExtension.put("wmv", FileKind.TYPE_VIDEO);
        typesByExtension.put("avi", FileKind.TYPE_VIDEO);
        typesByExtension.put("doc", FileKind.TYPE_WORD);
        typesByExtension.put("docx", FileKind.TYPE_WORD);
        typesByExtension.put("xls", FileKind.TYPE_EXCEL);
        typesByExtension.put("xlsx", FileKind.TYPE_EXCEL);
        typesByExtension.put("ppt", FileKind.TYPE_PPT);
        typesByExtension.put("pptx", FileKind.TYPE_PPT);
        typesByExtension.put("rar", FileKind.TYPE_RAR);
        typesByExtension.put("zip", FileKind.TYPE_RAR);
        typesByExtension.put("amr", FileKind.TYPE_AMR);

        typesByExtension.put(".html", FileKind.TYPE_HTML);
        typesByExtension.put(".htm", FileKind.TYPE_HTML);
        typesByExtension.put(".jpg", FileKind.TYPE_PIC);
        typesByExtension.put(".jpeg", FileKind.TYPE_PIC);
        typesByExtension.put(".png", FileKind.TYPE_PIC);
        typesByExtension.put(".gif", FileKind.TYPE_PIC);
        typesByExtension.put(".bmp", FileKind.TYPE_PIC);
        typesByExtension.put(".pdf", FileKind.TYPE_PDF);
        typesByExtension.put(".txt", FileKind.TYPE_TXT);
        typesByExtension.put(".mp3", FileKind.TYPE_AUDIO);
        typesByExtension.put(".wma", FileKind.TYPE_AUDIO);
        typesByExtension.put(".wmv", FileKind.TYPE_VIDEO);
        typesByExtension.put(".avi", FileKind.TYPE_VIDEO);
        typesByExtension.put(".doc", FileKind.TYPE_WORD);
        typesByExtension.put(".docx", FileKind.TYPE_WORD);
        typesByExtension.put(".xls", FileKind.TYPE_EXCEL);
        typesByExtension.put(".xlsx", FileKind.TYPE_EXCEL);
        typesByExtension.put(".ppt", FileKind.TYPE_PPT);
        typesByExtension.put(".pptx", FileKind.TYPE_PPT);
        typesByExtension.put(".rar", FileKind.TYPE_RAR);
        typesByExtension.put(".zip", FileKind.TYPE_RAR);
        typesByExtension.put(".amr", FileKind.TYPE_AMR);
    }

    public static FileKind getFileType(String extension)
    {
        // Null becomes the empty string, which has no entry, so null and unknown input both end as
        // TYPE_OTHER. Locale.US keeps lower-casing stable on any device locale, so "JPG" becomes
        // "jpg" and maps to TYPE_PIC.
        extension = extension==null?"":extension.toLowerCase(Locale.US);
        FileKind type = typesByExtension.get(extension);
        if(type==null)
        {
            return FileKind.TYPE_OTHER;
        }
        return type;
    }

    /**
     * Picks the first unit, in 1024 steps, that size is below. The one decimal digit is truncated,
     * not rounded, and is dropped when it is zero. 1536 gives 1 plus 512*10/1024 = 5, so "1.5KB".
     * 2047 gives "1.9KB" and 1025 gives "1KB". Anything under 1024, zero included, prints as
     * bytes, such as "0B".
     */
    public static String formatFileSize(long size) {
        String fileSize;
        if (size < 1024L) {
            fileSize = size + "B";
        } else if (size < 1048576L) {
            fileSize = size / 1024L + (size % 1024L * 10 / 1024L == 0 ? "" : "." + size % 1024L * 10 / 1024L) + "KB";
        } else if (size < 1073741824L) {
            // The MB tenths digit comes from the leftover kilobytes. 3,670,016 bytes is 3584 KB,
            // and 3584/1024 = 3 with 512*10/1024 = 5, giving "3.5MB". GB works the same way one
            // step up.
            fileSize = size / 1024L / 1024L + (size / 1024L % 1024L * 10 / 1024L == 0 ? "" : "." + size / 1024L % 1024L * 10 / 1024L) + "MB";
        } else {
            fileSize = size / 1024L / 1024L / 1024L + (size / 1024L / 1024L % 1024L * 10 / 1024L == 0 ? "" : "." + size / 1024L / 1024L % 1024L * 10 / 1024L) + "GB";
        }
        return fileSize;
    }

    /**
     * A Uri that a crop screen can read the file through: from N on, through the app's
     * FileProvider, which serves only the app's own folders.
     */
    public static Uri cropSourceUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.weldatix.newmobile.fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Copies in 1444-byte chunks. An existing newPath is deleted first, even when oldPath is
     * missing, so a missing source leaves nothing at newPath. Failures are printed and swallowed,
     * so the caller gets no signal. The nested finally blocks close the output before the input,
     * each even if a read or write throws.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            File toFile = new File(newPath);
            if (toFile.exists()) {
                toFile.delete();
            }
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The url is passed through the application's resolveUrl and sent with type "doc" and override
     * false. ComponentAttachDownload does the actual work.
     */
    public static void openAttachment(String url, String path, Context context) {
            Intent intent = new Intent(context, ComponentAttachDownload.class);
            Bundle b = new Bundle();
            b.putString("type", "doc");
            b.putString("url", MyApplication.getInstance().resolveUrl(url));
            b.putString("path", path);
            b.putBoolean("override", false);
            intent.putExtras(b);
            context.startActivity(intent);

    }

    /**
     * From JELLY_BEAN on, url is split on commas into the pager's images and kankanIndex is parsed
     * as the start position, so "a.jpg,b.jpg" with "1" opens on b.jpg. A non-numeric index throws
     * NumberFormatException. mKankanTopicId and tag go only to the older gallery, which gets every
     * value as an unsplit string.
     */
    public static void openImageViewer(String mKankanTopicId, String kankanIndex, String tag, String url, Context context) {
        if (MyApplication.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", url.split(","));
            intent.putExtra("image_index", Integer.parseInt(kankanIndex));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ComponentGallery.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "kankan");
            bundle.putString("kankanId", mKankanTopicId);
            bundle.putString("index", kankanIndex);
            bundle.putString("imgs", tag);
            bundle.putString("sources", url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same lower-cased lookup as getFileType but returns the kind's getExtension() value.
     * Null or unknown input falls back to TYPE_OTHER's value.
     */
    public static String getFileTypeName(String extension) {
        extension = extension==null?"":extension.toLowerCase(Locale.US);
        FileKind type = typesByExtension.get(extension);
        if(type!=null)
        {
            return type.getExtension();
        }
        return FileKind.TYPE_OTHER.getExtension();
    }
}
