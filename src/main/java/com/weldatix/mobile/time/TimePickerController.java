package com.weldatix.mobile.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelScrollListener;
import com.weldatix.mobile.wheel.widget.WheelView;

/**
 * Wheels of the time picker dialog, built into the layout's picker view (a ViewGroup). There are
 * two wheels, by default year and month; setMinHour/setMaxHour and setMinMinute/setMaxMinute
 * change their ranges (e.g. to hours and minutes). In simple mode a third wheel shows the days
 * of the chosen year and month. "hour", "minute" and "second" name the first, second and third
 * wheel; values are the numbers shown. Set the mode and ranges, then call init.
 */
public class TimePickerController implements WheelScrollListener {

	private final ViewGroup container;
	private boolean simpleMode = false;
	private int minHour = 1900, maxHour = 2100;
	private int minMinute = 1, maxMinute = 12;
	private WheelView hourWheel, minuteWheel, secondWheel;
	private int hour, minute, second;

	public TimePickerController(View pickerView) {
		this.container = (ViewGroup) pickerView;
		Calendar now = Calendar.getInstance();
		hour = now.get(Calendar.YEAR);
		minute = now.get(Calendar.MONTH) + 1;
		second = now.get(Calendar.DAY_OF_MONTH);
	}

	/** With simple mode the wheels are year, month and day. */
	public void setSimpleMode(boolean simpleMode) {
		this.simpleMode = simpleMode;
	}

	public void setMinHour(int min) {
		minHour = min;
	}

	public void setMaxHour(int max) {
		maxHour = max;
	}

	public void setMinMinute(int min) {
		minMinute = min;
	}

	public void setMaxMinute(int max) {
		maxMinute = max;
	}

	public void init() {
		if (hour < minHour || hour > maxHour) {
			// Hour and minute ranges: start at the current time instead of today's date.
			Calendar now = Calendar.getInstance();
			hour = now.get(Calendar.HOUR_OF_DAY);
			minute = now.get(Calendar.MINUTE);
		}
		container.removeAllViews();
		hourWheel = addWheel();
		minuteWheel = addWheel();
		hourWheel.setAdapter(numbers(minHour, maxHour));
		minuteWheel.setAdapter(numbers(minMinute, maxMinute));
		if (simpleMode) {
			secondWheel = addWheel();
			// The day wheel follows the year and month.
			hourWheel.addChangingListener(this);
			minuteWheel.addChangingListener(this);
		}
		setHour(hour);
		setMinute(minute);
		setSecond(second);
	}

	public void setHour(int hour) {
		this.hour = clamp(hour, minHour, maxHour);
		if (hourWheel != null) {
			hourWheel.setCurrentItem(this.hour - minHour);
		}
		updateDays();
	}

	public void setMinute(int minute) {
		this.minute = clamp(minute, minMinute, maxMinute);
		if (minuteWheel != null) {
			minuteWheel.setCurrentItem(this.minute - minMinute);
		}
		updateDays();
	}

	public void setSecond(int second) {
		this.second = second;
		if (secondWheel != null) {
			this.second = clamp(second, 1, daysOfMonth());
			secondWheel.setCurrentItem(this.second - 1);
		}
	}

	public int getHour() {
		return hourWheel == null ? hour : minHour + hourWheel.getCurrentItem();
	}

	public int getMinute() {
		return minuteWheel == null ? minute : minMinute + minuteWheel.getCurrentItem();
	}

	public int getSecond() {
		return secondWheel == null ? second : 1 + secondWheel.getCurrentItem();
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	@Override
	public void onScrollingTwo(WheelViewTwo wheel, int oldValue, int newValue) {
	}

	private void updateDays() {
		if (secondWheel == null || hourWheel == null || minuteWheel == null) {
			return;
		}
		int day = getSecond();
		secondWheel.setAdapter(numbers(1, daysOfMonth()));
		setSecond(day);
	}

	private int daysOfMonth() {
		return CalendarToday.getMonthDays(getHour(), getMinute());
	}

	private WheelView addWheel() {
		WheelView wheel = new WheelView(container.getContext());
		wheel.setCyclic(false);
		container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private static WheelAdapter<String> numbers(int min, int max) {
		List<String> labels = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			labels.add(String.valueOf(i));
		}
		return new WheelAdapter<String>(labels, true);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
