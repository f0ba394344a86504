/*
 * Dialog on CommonDialog wrapping a TimePickerController whose three wheels are read and written
 * as hour, minute and second. Mode 1 switches the controller to simple mode, and mode 2 limits
 * hours to 1–24 and minutes to 0–59; both are applied before init(). The date and generic
 * accessors reuse the same wheels, so year, month and day, or first, second and third value, are
 * the hour, minute and second wheels under other names.
 */
package com.weldatix.mobile.ui;

import java.util.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatix.mobile.time.TimePickerController;
import com.weldatix.newmobile.R;

public class TimePickerDialog extends CommonDialog {

	private Context context;
	private LayoutInflater inflater;

	private View view;
	private TimePickerController timePicker;
	private View pickerView;
	private int mode;

	public TimePickerDialog(Context context, int mode) {
		super(context);
		this.context = context;
		this.mode = mode;
		initViews2();
	}

	public TimePickerDialog(Context context, int mode, String title, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
		super(context);
		this.context = context;
		this.mode = mode;
		// Title and button listeners are set after initViews2 has already added the picker
		// content.
		initViews2();
		setTitle(title);
		setCancelListener(cancelListener);
		setConfirmListener(confirmListener);
	}

	/**
	 * 初始化时间选择器，模式2时设置小时范围为1-24、分钟范围为0-59
	 */

	private void initViews2() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.mydatatimepricker, null);
		pickerView = view.findViewById(R.id.timePicker1);
		timePicker = new TimePickerController(pickerView);

		// Any mode other than 1 or 2 leaves the controller's own settings in place.
		if (mode == 1) {
			timePicker.setSimpleMode(true);
		} else if (mode == 2) {
			// 设置小时的范围是1--24
			setHourRange(1, 24);
			// ...分钟的范围是0--59
			setMinuteRange(0, 59);
		}

		timePicker.init();
		addContentView(view);
	}

	/**
	 * 设置小时
	 * 
	 * @param hour
	 */
	public void setHour(int hour) {
		timePicker.setHour(hour);
	}

	/**
	 * 设置小时和分钟
	 * 
	 * @param hour
	 * @param minute
	 */
	public void setHourAndMinute(int hour, int minute) {
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}

	/**
	 * 设置时分秒
	 * 
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public void setHourMinuteSecond(int hour, int minute, int second) {
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
		timePicker.setSecond(second);
	}

	/**
	 * 设置分钟
	 * 
	 * @param minute
	 */
	public void setMinute(int minute) {
		timePicker.setMinute(minute);
	}

	
	public void setHourRange(int min, int max) {
		timePicker.setMinHour(min);
		timePicker.setMaxHour(max);
	}
	
	/**
	 * 设置秒
	 * 
	 * @param second
	 */
	  public void setSecond(int second)
	    {
	        timePicker.setSecond(second);
	    }
	  
	/**
	 * 设置分钟的取值范围
	 */
	public void setMinuteRange(int min, int max)
	{
		timePicker.setMinMinute(min);
		timePicker.setMaxMinute(max);
	}

	/**
	 * 获取小时
	 */
	public int getHour() {
		return timePicker.getHour();
	}
	

	/**
	 * 获取分钟
	 */
	public int getMinute() {
		return timePicker.getMinute();
	}

	/**
	 * 获取秒
	 */
	public int getSecond()
	{
		return timePicker.getSecond();
	}

	/**
	 * Returns the first wheel's value (year or hour); the confirm listeners read it this way.
	 */
	public int initViews() {
		// Gives the same result as getHour() and getFirstValue(); nothing is rebuilt.
		return timePicker.getHour();
	}

	/** Sets the wheels to the current date (year, month, day). */
	public void setup() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, so 1 is added: month index 0 becomes 1 on the minute
		// wheel. The year goes to the hour wheel and the day to the second wheel.
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
	}

	public void setupPicker() {
		setup();
	}

	public void setDate(int year, int month, int day) {
		// Year, month and day are written to the hour, minute and second wheels in that order.
		setHourMinuteSecond(year, month, day);
	}

	public void setYear(int year) {
		setHour(year);
	}

	public void setMonth(int month) {
		setMinute(month);
	}

	public int getYear() {
		return getHour();
	}

	public int getMonth() {
		return getMinute();
	}

	public int getDay() {
		return getSecond();
	}

	public void setFirstValue(int value) {
		setHour(value);
	}

	public void setSecondValue(int value) {
		setMinute(value);
	}

	public void setThirdValue(int value) {
		setSecond(value);
	}

	public int getFirstValue() {
		return getHour();
	}

	public int getSecondValue() {
		return getMinute();
	}

	public int getThirdValue() {
		return getSecond();
	}

	public void showPicker() {
		show();
	}

	/**
	 * dismissPicker, hidePicker and hide all call dismiss(), and showPicker calls show().
	 */
	public void dismissPicker() {
		dismiss();
	}

	public void hidePicker() {
		dismiss();
	}

	public void hide() {
		dismiss();
	}

}
