/*
 * Picks one app root directory on first use and builds the temp, log, cache and assets paths from
 * it, each ending in a separator so names can be appended directly. The root is on the SD card
 * when it is mounted and in the app cache directory otherwise, with the package name appended in
 * both cases. The root is created at once; subdirectories are created only through ensureDir or
 * saveStreamToFile.
 */
package com.weldatix.mobile.util;

import android.os.Environment;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * SD卡工具类
 */
public class FileUtil {
	// 应用根目录：SD卡或cache目录下的 包名/
	private static String baseDir = null;

	// 根目录/temp/
	private static String tempDir = getBaseDir() + "temp"
			+ File.separator;

	// 根目录/log/
	private static String logDir = getBaseDir() + "log"
			+ File.separator;

	// 根目录/cache/
	private static String cacheDir = getBaseDir() + "cache"
			+ File.separator;

	// 根目录/assets/
	private static String assetsDir = getBaseDir() + "assets"
			+ File.separator;

	/**
	 * 确保有一个路径，如果没有就创建
	 * 
	 * @param createDir
	 *            原始路径
	 * @return 该目录，并尝试确保这个目录存在
	 */
	public static File ensureDir(String createDir) {
		File dir = new File(createDir);
		// A plain file at the path also leads to mkdirs. Its result is ignored, so the File comes
		// back whether or not the directory now exists.
		if (!dir.exists() || dir.isFile()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 创建文件
	 * 
	 * @param absolutePath
	 *            绝对路径
	 * @return 创建的文件
	 * @throws IOException
	 */
	public static File createFile(String absolutePath) throws IOException {
		File f = new File(absolutePath);
		// createNewFile returns false when the file already exists and throws IOException when the
		// parent directory is missing, so call ensureDir first for a new directory.
		f.createNewFile();
		return f;
	}

	/**
	 * 按照绝对路径保存文件流，如果有文件，覆盖，如果没有文件夹，先自动创建
	 * 
	 * @param createDir
	 *            创建的目录
	 * @param fullName
	 *            文件全名
	 * @param input
	 *            文件流
	 * @return 保存好的文件
	 */
	@SuppressWarnings("resource")
	public static File saveStreamToFile(String createDir, String fullName,
			InputStream input) {
		File file = null;
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		try {
			// fullName is opened exactly as given and is not joined to createDir, so it must be a
			// full path, e.g. createDir "/a/b/" with fullName "/a/b/x.jpg".
			ensureDir(createDir); // 如果目录不存在，要先创建
			// The whole stream is read into memory before the file is opened, so a failed read
			// leaves any existing file as it was; once opened, the file is truncated and
			// overwritten.
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			input.close();
			byte[] bytes = bos.toByteArray();
			file = new File(fullName);
			fos = new FileOutputStream(file);
			fos.write(bytes);
		} catch (Exception e) {
			System.out.println("SD写入失败！");
			e.printStackTrace();
			// Any exception, including one from ensureDir or the read, gives a null result; the
			// input stays open in that case.
			file = null;
		} finally {
			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("SD写入流关闭失败！");
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("SD写入流关闭失败！");
				}
			}
		}
		// On failure, this is null.
		return file;
	}

	/**
	 * 判断sd卡是否挂载
	 * 
	 * @return true:sd卡挂载，否则false
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
	}

	/**
	 * 返回应用的根目录（有SD卡时在SD卡上，否则在cache目录下），并确保这个目录存在
	 */
	public static String getBaseDir() {
		// The path is cached after the first call. baseDir is declared above the other static
		// paths because static initializers run in order, and a later null assignment would wipe
		// the cache.
		if (null != baseDir) {
			return baseDir;
		}
		if (isSdCardMounted()) {
			// MyApplication.getInstance() must already be set when this class first loads, since
			// the static path fields call this method.
			baseDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ MyApplication.getInstance().getPackageName()
					+ File.separator;
			File baseDirFile = new File(baseDir);
			if (!baseDirFile.exists()) {
				baseDirFile.mkdirs();
			}
			return baseDir;
		} else {
			baseDir = MyApplication.getInstance().getCacheDir().getAbsolutePath()
					+ File.separator
					+ MyApplication.getInstance().getPackageName()
					+ File.separator;
			File baseDirFile = new File(baseDir);
			if (!baseDirFile.exists()) {
				baseDirFile.mkdirs();
			}
			return baseDir;
		}
	}

	/**
	 * 一个新的路径和文件名
	 */
	public static String newPicOrAmrPath(FileKind mediaType) {
		String filePath = null;
		// Only picture and voice kinds get a random UUID name under tempDir; other kinds return
		// null. The directory is not created here.
		if (mediaType.equals(FileKind.TYPE_PIC)) {
			filePath = tempDir + UUID.randomUUID().toString() + ".jpg";
		} else if (mediaType.equals(FileKind.TYPE_AMR)) {
			filePath = tempDir + UUID.randomUUID().toString() + ".amr";
		}
		return filePath;
	}

	/**
	 * 输入类型，返回一个路径和文件名
	 */
	public static String newPicOrAmrFilePath(FileKind mediaType) {
		String filePath = null;
		if (mediaType.equals(FileKind.TYPE_PIC)) {
			filePath = tempDir + UUID.randomUUID().toString() + ".jpg";
		} else if (mediaType.equals(FileKind.TYPE_AMR)) {
			filePath = tempDir + UUID.randomUUID().toString() + ".amr";
		}
		return filePath;
	}

	/**
	 * 返回日志的存储路径
	 */
	public static String getLogDir() {
		return logDir;
	}

	/**
	 * 获取媒体文件目录
	 */
	public static String getMediaDir(FileKind type) {
		String path = null;
		if (type.equals(FileKind.TYPE_PIC)) {
			path = tempDir;
		} else if (type.equals(FileKind.TYPE_AMR)) {
			path = tempDir;
		}
		return path;
	}

	/**
	 * 文件或目录是否存在
	 */
	public static boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 返回Assets路径
	 */
	public static String getAssetsDir() {
		return assetsDir;
	}

	// 按媒体类型返回缓存子目录
	public static String getCacheSubDir(FileKind mediaType) {
		String filePath = null;
		try {
			// A null mediaType throws inside the try and is swallowed, so the result is null.
			// These paths use "/" rather than File.separator and are not created.
			if (mediaType.equals(FileKind.TYPE_PIC)) {
				filePath = cacheDir + "image" + "/";
			} else if (mediaType.equals(FileKind.TYPE_AMR)) {
				filePath = cacheDir + "voice" + "/";
			} else {
				filePath = cacheDir + "other" + "/";
			}
		} catch (Exception e) {
		}
		return filePath;
	}

	/**
	 * 递归删除文件夹及文件夹中的所有文件；如果传入的是文件路径，就删除文件
	 * 
	 * @param dirpath
	 *            待删除的文件夹路径
	 * @return true：删除成功；false:删除失败
	 */
	public static boolean deleteRecursive(String dirpath) {
		if (dirpath == null || dirpath.trim().equals(""))
			return true;// 如果为空，直接返回true 不执行下面的删除操作
		try {
			final File file = new File(dirpath);
			if (!file.exists())
				return true; // 如果不存在，直接返回true 不执行下面的删除操作
			if (file.isDirectory()) { // 如果它是一个目录
				// listFiles returns null for an unreadable directory; the loop then throws and the
				// catch returns false.
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					// Child results are ignored, so a failed child delete does not change the
					// return value.
					deleteRecursive(files[i].getAbsolutePath()); // 把每个文件用这个方法进行迭代
				}
				// 为避免文件夹下有文件无法删除的情况 先将文件夹重名命再强制删除
				final File to = new File(file.getAbsolutePath()
						+ System.currentTimeMillis());
				// The current millis are appended to the path. If the rename fails, to.delete()
				// finds nothing and file.delete() removes the original path instead.
				file.renameTo(to);
				to.delete();// 删除文件夹
				file.delete();
			} else {
				// 为避免文件被占用 先将文件重名命再强制删除
				final File to = new File(file.getAbsolutePath()
						+ System.currentTimeMillis());
				file.renameTo(to);
				to.delete();// 删除文件
			}
		} catch (Exception e) {
			LogManager.logWarn("SDUtil deleteFiles" + e.getMessage());
			return false;
		}
		// True means no exception was thrown, not that everything was removed, because File.delete
		// reports failure only through its result.
		return true;
	}
}
