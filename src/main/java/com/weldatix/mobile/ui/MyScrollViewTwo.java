/*
 * A scroll view whose touch handling still runs the normal scroll logic but always reports the
 * event as unhandled, logging the real result.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.weldatix.mobile.log.LogManager;

public class MyScrollViewTwo extends ScrollView {

	public MyScrollViewTwo(Context context) {
		super(context);
	}

	public MyScrollViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollViewTwo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogManager.logError("mobileapp", "MyScrollViewTwo--touchevent"
				+ super.onTouchEvent(ev));
		// Returning false marks the event as unconsumed for the parent.
		return false;
	}

}
