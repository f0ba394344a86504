/*
 * A single-method listener through which a MapLocator value is passed back.
 */
package com.weldatix.mobile.util;

public interface ResultListener {
	 void onResult(MapLocator objArrayList);
}
