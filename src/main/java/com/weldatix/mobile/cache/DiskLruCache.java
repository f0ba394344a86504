/*
 * Keeps one file per key in a single directory and tracks their total bytes against maxSize,
 * evicting the least recently used files first. open clears entry files when the stored version
 * line differs. It then rebuilds the in-memory access order from file modification times, and get
 * refreshes a file's time so that order survives reopening. get, put and remove are synchronized
 * on the instance, and eviction runs after loading and after every put.
 */
package com.weldatix.mobile.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 磁盘LRU缓存：每个key对应目录下的一个文件，总大小超过maxSize时删除最久未使用的文件。
 * 目录中的版本文件记录appVersion和valueCount，与打开时不同则清空缓存。
 */
public final class DiskLruCache {

	private static final String VERSION_FILE = "cache.version";

	private final File directory;
	private final long maxSize;
	/**
	 * Sum of the lengths of the files in entries, in bytes. It is kept in step by put, remove,
	 * trimToSize and the recount in get.
	 */
	private long size = 0;
	// 按访问顺序排列，第一个为最久未使用
	private final LinkedHashMap<String, File> entries = new LinkedHashMap<String, File>(16, 0.75f, true);

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) {
		DiskLruCache cache = new DiskLruCache(directory, maxSize);
		directory.mkdirs();
		// For example, appVersion 3 and valueCount 1 give the line "3,1". A change in either
		// value, or an unreadable version file, clears the entry files.
		String version = appVersion + "," + valueCount;
		File versionFile = new File(directory, VERSION_FILE);
		if (!version.equals(readLine(versionFile))) {
			cache.deleteEntryFiles();
			try {
				FileWriter writer = new FileWriter(versionFile);
				try {
					writer.write(version);
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				// 无法写入时下次打开会再次清空
			}
		}
		// Loading runs on every open, including right after a wipe, when only files that could not
		// be deleted remain.
		cache.loadEntries();
		return cache;
	}

	private static String readLine(File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private File[] entryFiles() {
		File[] files = directory.listFiles();
		if (files == null) {
			return new File[0];
		}
		return files;
	}

	private void deleteEntryFiles() {
		for (File file : entryFiles()) {
			// The version file and any subdirectories are left in place.
			if (file.isFile() && !VERSION_FILE.equals(file.getName())) {
				file.delete();
			}
		}
	}

	// 按最后修改时间恢复使用顺序
	private void loadEntries() {
		File[] files = entryFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Files are sorted oldest first, so the most recently touched file is inserted
				// last and becomes the most recently used.
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : files) {
			if (file.isFile() && !VERSION_FILE.equals(file.getName())) {
				entries.put(file.getName(), file);
				size += file.length();
			}
		}
		// Evicts files at once if those already on disk exceed maxSize, for example after maxSize
		// was lowered.
		trimToSize();
	}

	/**
	 * 返回key对应的缓存文件，不存在时返回null
	 */
	public synchronized File get(String key) {
		File file = entries.get(key);
		// The file was deleted outside the cache, so File.length() now reports 0 and its old size
		// cannot be subtracted. The entry is dropped and size is recounted from the remaining
		// files.
		if (file != null && !file.exists()) {
			entries.remove(key);
			size = 0;
			for (File remaining : entries.values()) {
				size += remaining.length();
			}
			return null;
		}
		if (file != null) {
			// Touching the file keeps the order used on reopen in line with the access order that
			// entries.get has just updated.
			file.setLastModified(System.currentTimeMillis());
		}
		return file;
	}

	/**
	 * 把输入流的内容写入key对应的缓存文件，返回该文件
	 */
	public synchronized File put(String key, InputStream in) throws IOException {
		// Drops any old file for the key first, so its length is not counted twice.
		remove(key);
		File file = new File(directory, key);
		// The key is used directly as the file name. If copying throws, the partial file is not
		// added to entries, but the next open will load it.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
		entries.put(key, file);
		size += file.length();
		trimToSize();
		return file;
	}

	public synchronized boolean remove(String key) {
		File file = entries.remove(key);
		if (file == null) {
			return false;
		}
		size -= file.length();
		return file.delete();
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, File>> it = entries.entrySet().iterator();
		// Eviction starts from the eldest entry. A just-put entry is last, so it is removed only
		// when evicting all older ones is not enough.
		while (size > maxSize && it.hasNext()) {
			File file = it.next().getValue();
			size -= file.length();
			file.delete();
			it.remove();
		}
	}
}
