package com.weldatix.mobile.wheel.widget;

import com.weldatix.mobile.time.WheelViewTwo;

/**
 * Told when the current item of a wheel changes, from a drag, a fling or setCurrentItem. A plain
 * WheelView calls onWheelChanged, a WheelViewTwo calls onScrollingTwo.
 */
public interface WheelScrollListener {

	void onWheelChanged(WheelView wheel, int oldValue, int newValue);

	void onScrollingTwo(WheelViewTwo wheel, int oldValue, int newValue);
}
