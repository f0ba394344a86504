package com.weldatix.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldatix.mobile.common.MyApplication;

/**
 * Network state helpers.
 */
public class NetworkUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Whether a network is up (connected or connecting). */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/** Whether a network is connected. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Kind of the active network ("WIFI", "MOBILE", ...), or "NONE". */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork(MyApplication.getInstance());
		return info == null ? "NONE" : info.getTypeName();
	}
}
