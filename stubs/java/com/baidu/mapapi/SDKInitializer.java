// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (not served by any registry):
// keeps the application context the stand-in map classes are initialised with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
