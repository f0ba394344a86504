package com.weldatix.mobile.time;

import android.content.Context;
import android.util.AttributeSet;

import com.weldatix.mobile.wheel.widget.WheelScrollListener;
import com.weldatix.mobile.wheel.widget.WheelView;

/**
 * A WheelView that reports its changes through WheelScrollListener.onScrollingTwo, so one listener
 * can tell it apart from a plain wheel.
 */
public class WheelViewTwo extends WheelView {

	public WheelViewTwo(Context context) {
		super(context);
	}

	public WheelViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (WheelScrollListener listener : changingListeners) {
			listener.onScrollingTwo(this, oldValue, newValue);
		}
	}
}
