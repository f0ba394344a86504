/*
 * Lazy singleton in front of the application's DiskLruCache that keys each entry by the MD5 hex of
 * its URL. Every call fetches the cache from MyApplication and does nothing, or returns null, when
 * the cache, the URL or the content is missing. Failures are logged, except in get, which turns
 * them into null.
 */
package com.weldatix.mobile.cache;

import android.graphics.Bitmap;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.log.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件缓存：以图片等文件的url为key，把文件保存在应用的磁盘缓存（MyApplication.getDiskCache()）中
 */
public class FileCacheManager {

	private static FileCacheManager instance;

	public static synchronized FileCacheManager getInstance() {
		if (instance == null) {
			instance = new FileCacheManager();
		}
		return instance;
	}

	private static String keyOf(String url) throws Exception {
		// Hashing turns any URL into a fixed-length hex string that can serve as a file name in
		// the cache directory.
		return Md5Utils.md5Hex(url);
	}

	public void put(String url, File file) {
		DiskLruCache cache = MyApplication.getDiskCache();
		// Directories and missing paths are skipped because isFile() is false for both.
		if (cache == null || url == null || file == null || !file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				cache.put(keyOf(url), in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogManager.logError("保存文件缓存失败：" + url + "  " + e.getMessage());
		}
	}

	public void put(String url, Bitmap bitmap) {
		DiskLruCache cache = MyApplication.getDiskCache();
		if (cache == null || url == null || bitmap == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bitmap is always stored as PNG, whatever its source format, and the whole
			// encoded image is held in memory before the copy.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			cache.put(keyOf(url), new ByteArrayInputStream(out.toByteArray()));
		} catch (Exception e) {
			LogManager.logError("保存图片缓存失败：" + url + "  " + e.getMessage());
		}
	}

	/**
	 * 返回缓存文件的路径，没有缓存时返回null
	 */
	public String get(String url) {
		DiskLruCache cache = MyApplication.getDiskCache();
		if (cache == null || url == null) {
			return null;
		}
		try {
			File file = cache.get(keyOf(url));
			// A hit also marks the entry as recently used and refreshes the file's modification
			// time.
			return file == null ? null : file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	public void remove(String url) {
		DiskLruCache cache = MyApplication.getDiskCache();
		if (cache == null || url == null) {
			return;
		}
		try {
			cache.remove(keyOf(url));
		} catch (Exception e) {
			LogManager.logError("删除文件缓存失败：" + url + "  " + e.getMessage());
		}
	}
}
