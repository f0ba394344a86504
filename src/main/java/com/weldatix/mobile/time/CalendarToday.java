package com.weldatix.mobile.time;

import java.util.Calendar;

/**
 * Today's date and month arithmetic for the calendar cards. Months are 1-based; a month of 0 or
 * 13 means December of the year before or January of the year after.
 */
public class CalendarToday {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Today's day of the month. */
	public static int getCurrentMonthDay() {
		return getDay();
	}

	/** Number of days of the month. */
	public static int getMonthDays(int year, int month) {
		return monthStart(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Weekday of the month's first day, 0 = Sunday .. 6 = Saturday. */
	public static int getFirstWeekDay(int year, int month) {
		return monthStart(year, month).get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** Whether the date lies in the current month. */
	public static boolean isCurrentMonth(CalendarDate date) {
		return date.year == getYear() && date.month == getMonth();
	}

	private static Calendar monthStart(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar is lenient: month -1 or 12 (0-based) rolls into the neighbouring year.
		calendar.set(year, month - 1, 1);
		return calendar;
	}
}
