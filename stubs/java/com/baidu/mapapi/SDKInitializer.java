// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (not served by any registry):
// the stand-in map classes need nothing set up, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
