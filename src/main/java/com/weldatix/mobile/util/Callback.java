/*
 * A single no-argument method that callers implement to be notified.
 */
package com.weldatix.mobile.util;

public interface Callback {
	void onFinished();
}
