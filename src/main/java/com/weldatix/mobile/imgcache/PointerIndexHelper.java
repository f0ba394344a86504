package com.weldatix.mobile.imgcache;

import android.view.MotionEvent;

/** Reads the pointer index packed into a POINTER_DOWN / POINTER_UP action. */
public class PointerIndexHelper {

	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
