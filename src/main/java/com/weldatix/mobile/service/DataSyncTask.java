/*
 * Downloads the file at the given url into update.apk in the app's base folder on the thread that
 * runs this task, then opens it with the package installer on the activity's UI thread. Install is
 * posted only after download has returned without throwing. Any failure, such as a bad status, a
 * timeout or a write error, is logged, and the user sees a toast on the UI thread.
 */
package com.weldatix.mobile.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.weldatix.mobile.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "Update now": downloads the new version's package from the given url (the version check's Url)
 * and hands it to the system installer. Runs on its own thread.
 */
public class DataSyncTask implements Runnable {

	private static final String TAG = "DataSyncTask";

	private final String url;
	private final Activity activity;

	public DataSyncTask(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// The app's own folder, which the file provider shares with the installer.
			final File apk = new File(FileUtil.ensureDir(FileUtil.getBaseDir()), "update.apk");
			// Throws on a status other than 200 or on any I/O error, which skips the install below
			// and goes to the catch.
			download(apk);
			// Starting an activity and showing a toast both need the UI thread, so both outcomes
			// are posted to it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					install(apk);
				}
			});
		} catch (final Exception e) {
			Log.e(TAG, "update download failed: " + e.getMessage());
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "下载更新失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void download(File target) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 10 s to connect and 30 s for each read; a timeout throws and ends in the
		// failure toast.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// For example, a 404 becomes the message "HTTP 404" in the log.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, "com.weldatix.newmobile.fileProvider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The installer is started as a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
