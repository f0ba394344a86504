/*
 * A contract for touch handlers that turn MotionEvents into gestures for a CoordinateListener and
 * report whether a pinch is under way.
 */
package com.weldatix.mobile.imgcache;

import android.view.MotionEvent;

public interface TouchDetector {

	public boolean isScaleInProgress();

	public void setListener(CoordinateListener coordinateListener);

	boolean onTouchEvent(MotionEvent event);

}
