package com.weldatix.mobile.time;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the calendar: year, 1-based month, day of month and weekday (0 = Sunday). A month of
 * 0 or 13 given to the constructor rolls into the neighbouring year.
 */
public class CalendarDate implements Serializable {

	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int week;

	/** Today. */
	public CalendarDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public CalendarDate(int year, int month, int day) {
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** The given day of the date's month. */
	public static CalendarDate withDay(CalendarDate date, int day) {
		return new CalendarDate(date.year, date.month, day);
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
