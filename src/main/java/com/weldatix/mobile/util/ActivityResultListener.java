/*
 * Callback for receiving an activity's request code, result code and returned intent.
 */
package com.weldatix.mobile.util;

import android.content.Intent;

public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
