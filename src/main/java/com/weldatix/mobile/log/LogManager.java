/*
 * Writes date-prefixed log files into one directory and records network timing there.
 * logNetworkStat flags slow or large requests and passes them to reportRemoteError, which builds a
 * JSON record from session values and appends it, comma-terminated, to today's remote stat file
 * through uploadLogs and writeLogFile. Creating a new file first prunes files dated before the
 * retention window, and a file over 1 MB is restarted. uploadLogs is synchronized, so its appends
 * and reads do not interleave.
 */
package com.weldatix.mobile.log;

import android.util.Log;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
	/**
	 * File paths append a name straight onto this string, so it must end with a separator for
	 * files to land inside the directory.
	 */
	public static final String logDir = FileUtil.getLogDir();
	private static int retentionDays = 3;
	/**
	 * Keyed by the level as a decimal string, so level 6 is looked up as "6", and a level outside
	 * 1 to 6 gives null.
	 */
	public static Map<String, String> fileSuffixByLevel = new HashMap<String, String>();
	static {
		fileSuffixByLevel.put("1", "_verbose.txt");
		fileSuffixByLevel.put("2", "_debug.txt");
		fileSuffixByLevel.put("3", "_info.txt");
		fileSuffixByLevel.put("4", "_warn.txt");
		fileSuffixByLevel.put("5", "_error.txt");
		fileSuffixByLevel.put("6", "_stat.txt");
	}

	/**
	 * Deletes each file whose name, up to the first underscore, parses to a date before
	 * getRetentionStartDate. A failure while parsing or comparing one name is caught for that file
	 * alone, so a name not starting with a date is kept.
	 */
	public static void deleteExpiredLogs() {
		Date beginDate = getRetentionStartDate();
		File file = new File(logDir);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				String name = f.getName();
				// 文件名以日期开头，如 yyyy-MM-dd_...
				String datastr = name.split("_")[0];
				try {
					Date date = DateUtil.parseDate(datastr, "yyyy-MM-dd");
					if (date.before(beginDate)) {
						f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Date getRetentionStartDate() {
		Date currentDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		int day = cal.get(Calendar.DATE);
		// Keeps today plus retentionDays - 1 earlier days, from midnight. On the 10th with 3 days
		// this gives the 8th at midnight. A file dated the 8th parses to midnight, which is not
		// before that, so the 8th, 9th and 10th remain. Calendar is lenient, so day 1 minus
		// 2 rolls into the previous month.
		cal.set(Calendar.DATE, day - retentionDays + 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Write errors are swallowed and the stream is closed in finally, so logging never throws to
	 * its caller.
	 */
	private static void writeLogFile(String fileName, String msg, boolean append) {
		OutputStream out = null;
		try {
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(fileName);
			// Pruning runs only when the target file does not exist yet, so once per new file
			// rather than on every write.
			if (!file.exists()) {
				LogManager.deleteExpiredLogs();
			}

			// 超过1MB的文件改为覆盖写入
			if (file.exists()) {
				long size = file.length();
				// Strictly over 1,048,576 bytes: a file of exactly that size is still appended to,
				// and beyond it the next message replaces the whole file.
				if (size > 1024 * 1024) {
					append = false;
				}
			}
			out = new FileOutputStream(fileName, append);
			msg += "\n";
			out.write(msg.getBytes("utf-8"));
			out.flush();
		} catch (Exception e) {

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Level 6 gives logDir, today's date, then _remote_stat.txt. If a put throws, the record
	 * written keeps only the keys set before it. The trailing comma lets uploadLogs later join the
	 * records into one JSON array.
	 */
	private static void reportRemoteError(String errorType, String errorInfo,
			int level) {
		// 记录本地日志
		String filePath = logDir
				+ DateUtil.formatDate(new Date(), "yyyy-MM-dd") + "_remote"
				+ fileSuffixByLevel.get(level + "");
		// 组织错误信息
		JSONObject obj = new JSONObject();
		try {
			obj.put("PhoneType", MyApplication.getInstance()
					.getLastAccountId());
			obj.put("PhoneOS", MyApplication.getInstance().getDeviceToken());
			obj.put("PhoneRes", MyApplication.getInstance().getUserIdentity());
			obj.put("PhoneNet", NetworkUtils.getNetworkType());
			obj.put("Region", MyApplication.getInstance().getUserName());
			obj.put("UserID", MyApplication.getInstance().getPassport());
			obj.put("ID", UUID.randomUUID().toString()); // 错误的ID
			// substring(0, 17) keeps yyyy-MM-dd HH:mm: from the 19-character text, so 14:37:52 is
			// written as 14:37:00.
			obj.put("BreakTime", DateUtil.formatDate(new Date(),
					"yyyy-MM-dd HH:mm:ss").substring(0, 17) + "00"); // 发生错误的时刻，秒数置为00
			obj.put("ErrorType", errorType);// 错误或流量统计
			// 替换错误日志中的特殊字符
			errorInfo = errorInfo.replaceAll("\\{", "(")
					.replaceAll("\\}", ")").replaceAll("\\[", "(")
					.replaceAll("\\]", ")");
			obj.put("ErrorInfo", errorInfo);
			obj.put("AccountID", MyApplication.getInstance().getSessionAccount());
			obj.put("VKey", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogManager.uploadLogs(filePath, obj.toString() + ",", false);
	}

	/**
	 * 记录详细事件，使用默认标签
	 * 
	 * @param msg
	 */
	public static void logVerbose(String msg) {
		logVerbose("WELDATIX", msg);
	}

	public static void logVerbose(String tag, String msg) {
	}

	/**
	 * 记录详细事件，使用默认标签
	 * 
	 * @param msg
	 * @param e
	 */
	public static void logVerbose(String msg, Throwable e) {
		logVerbose("WELDATIX", msg, e);
	}

	/**
	 * 记录详细事件
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logVerbose(String tag, String msg, Throwable e) {
	}

	/**
	 * 记录调试事件，使用默认标签
	 */
	public static void logDebug(String msg) {
		logDebug("WELDATIX", msg);
	}

	/**
	 * 记录调试事件
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg) {
	}

	/**
	 * 记录信息事件，使用默认标签
	 * 
	 * @param msg
	 */
	public static void logInfo(String msg) {
		logInfo("WELDATIX", msg);
	}

	public static void logInfo(String tag, String msg) {
	}

	/**
	 * 记录警告事件，使用默认标签
	 * 
	 * @param msg
	 */
	public static void logWarn(String msg) {
		logWarn("WELDATIX", msg);
	}

	public static void logWarn(String tag, String msg) {
	}

	/**
	 * 记录错误事件
	 * 
	 * @param tag
	 * @param msg
	 */

	public static void logError(String tag, String msg) {
		if (tag.equals("DENGLU")) {
			return;
		}
	}

	/**
	 * Trims, then passes on pieces of at most 3500 characters, each trimmed: 8000 characters give
	 * pieces 0-3500, 3500-7000 and 7000-8000. Null is ignored, and text empty after trimming makes
	 * no call.
	 */
	public static void logError(String msg) {
		if (msg != null) {
			msg = msg.trim();
			int sz = 3500;
			int start = 0;
			int end;
			// 按每段3500个字符分段输出
			while (start < msg.length()) {
				if (msg.length() > start + sz) {
					end = start + sz;
				} else
					end = msg.length();

				String logMsg = msg.substring(start, end);
				start += sz;
				logError("WELDATIX", logMsg.trim());
			}
		}
	}

	/**
	 * Type 2 allows costAll up to 10000 and sizes up to 500000, while type 1 and every other type
	 * allow 5000 and 20000. Over any limit the message goes to Log.e and the level 6 remote file,
	 * otherwise to logInfo. Type 2 with costAll 8000 and responseSize 600000 passes on time but
	 * fails on size, so it is reported.
	 */
	public static void logNetworkStat(int type, long costAll, long costNet,
			long responseSize, long postSize, String urlAction) {
		try {
			String costMessage = "url: " + urlAction + " ; costAll: "
					+ costAll + " ; costNet: " + costNet
					+ " ; response length: " + responseSize
					+ " ; request length: " + postSize + " ; version: "
					+ MyApplication.getInstance().getAppVersion();

			switch (type) {
			case 1: {
				if (costAll > 1000 * 5) {
					Log.e("WELDATIX", costMessage);
					reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
				} else {
					if ((responseSize > 1000 * 20)
							|| (postSize > 1000 * 20)) {
						Log.e("WELDATIX", costMessage);
						reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
					} else {
						LogManager.logInfo(costMessage);
					}
				}
			}
				break;
			case 2: {
				if (costAll > 1000 * 10) {
					Log.e("WELDATIX", costMessage);
					reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
				} else {
					if ((responseSize > 1000 * 500)
							|| (postSize > 1000 * 500)) {
						Log.e("WELDATIX", costMessage);
						reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
					} else {
						LogManager.logInfo(costMessage);
					}
				}
			}
				break;
			default: {
				if (costAll > 1000 * 5) {
					Log.e("WELDATIX", costMessage);
					reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
				} else {
					if ((responseSize > 1000 * 20)
							|| (postSize > 1000 * 20)) {
						Log.e("WELDATIX", costMessage);
						reportRemoteError("stat", "WELDATIX: " + costMessage, 6);
					} else {
						LogManager.logInfo(costMessage);
					}
				}
			}
			}
		} catch (Exception e) {
			LogManager.logError("统计网络访问时间出错:" + e);
		}
	}

	/**
	 * With sync false it appends msg to filePath; with sync true it ignores both and reads today's
	 * _remote_stat.txt, and a missing file ends the call quietly.
	 */
	public static synchronized void uploadLogs(String filePath, String msg,
			boolean sync) {
		if (sync) {
			BufferedReader br = null;
			FileReader fr = null;
			try {
				StringBuffer buf = new StringBuffer();
				String fileVerbose = logDir
						+ DateUtil.formatDate(new Date(), "yyyy-MM-dd")
						+ "_remote"
						+ LogManager.fileSuffixByLevel.get("" + 6);
				fr = new FileReader(fileVerbose);
				br = new BufferedReader(fr);
				String str = "";
				while ((str = br.readLine()) != null) {
					buf.append(str);
				}

				if (buf.length() > 0) {
					// 去掉末尾的逗号
					int last = buf.length() - 1;
					buf.delete(last, last + 1);
					// readLine drops line ends and each record ends in a comma, so removing the
					// last comma and adding brackets makes a JSON array: lines A, and B, become
					// [A,B].
					JSONArray values = new JSONArray("[" + buf.toString() + "]");
					int sz = values.length();
					if (sz > 0) {
						if (NetworkUtils
								.isNetworkAvailable(MyApplication.getInstance())) {
							int maxUpload = 100;
							int beginIndx = 0;
							buf = new StringBuffer();
							for (int i = 0; i < sz; i++) {
								String jsonValue = values.getString(i);
								if ((beginIndx < maxUpload)
										&& (!StringUtil.isBlank(jsonValue))) {
									beginIndx++;
								} else {
									buf.append(jsonValue);
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (Exception e) {

					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {

					}
				}
			}
		} else {
			writeLogFile(filePath, msg, true);
		}
	}
}
