/*
 * Static helpers for java.util.Date: pattern formatting and parsing, Chinese month and weekday
 * labels, Calendar day arithmetic and a relative-time label. formatRelativeTime combines isSameDay
 * with formatDate, and parses the year, month and day strings that formatDate returns. Several
 * helpers catch failures and return an empty string or null instead of throwing.
 */
package com.weldatix.mobile.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{

	/**
	 * parseInt drops the leading zero of the two-digit month, so "03" becomes "3月"; a parse
	 * failure gives "1月".
	 */
	public static String currentMonth()
	{
		SimpleDateFormat df = new SimpleDateFormat("MM");// 设置日期格式
		String currentMonth = df.format(new Date());// new Date()为获取当前系统时间
		try
		{
			currentMonth = Integer.parseInt(currentMonth) + "月";
		}
		catch (Exception ex)
		{
			ex.getMessage();
			currentMonth = "1月";
		}
		return currentMonth;
	}

	/**
	 * Date.getDay() counts from 0 for Sunday to 6 for Saturday in the default time zone; a null
	 * date gives an empty string.
	 */
	public static String weekdayName(Date date)
	{
		if (date == null)
		{
			return "";
		}
		else
		{
			String weekday = "";
			switch (date.getDay())
			{
			case 1:
				weekday = "星期一";
				break;
			case 2:
				weekday = "星期二";
				break;
			case 3:
				weekday = "星期三";
				break;
			case 4:
				weekday = "星期四";
				break;
			case 5:
				weekday = "星期五";
				break;
			case 6:
				weekday = "星期六";
				break;
			case 0:
				weekday = "星期日";
				break;
			default:
				break;
			}
			return weekday;
		}
	}

	/**
	 * A failure while formatting, such as a null date, yields an empty string; an invalid pattern
	 * throws from the constructor, which is outside the try.
	 */
	public static String formatDate(Date date, String format)
	{
		DateFormat df = new SimpleDateFormat(format);
		String retVal = "";
		try
		{
			retVal = df.format(date);
		}
		catch (Exception ex)
		{}
		return retVal;
	}

	/**
	 * Same calendar day: under a minute gives a fixed label, otherwise floored minutes or hours,
	 * so 150000 ms gives 2 minutes. Same year and month: a day-of-month gap of 1 or 2 gives
	 * yesterday or the day before, with HH:mm. Anything else gives MM-dd HH:mm.
	 */
	public static String formatRelativeTime(Date compareTime, Date currentTime)
	{
		if (compareTime == null || currentTime == null)
		{
			return "";
		}
		else
		{
			long longStart = compareTime.getTime();
			long longEnd = currentTime.getTime();
			long longTime = longEnd - longStart;

			if (isSameDay(compareTime, currentTime))
			{
				// 1分钟以内
				if (longTime < 1 * 60 * 1000)
				{
					return "刚刚";
					// 大于1分钟，小于60分钟
				}
				else if (longTime > 1 * 60 * 1000 && (longTime) < 1 * 60 * 60 * 1000)
				{
					return ((int) longTime / 1000 / 60) + "分钟前";
					// 大于1小时，小于1天
				}
				else if (longTime > 1 * 60 * 60 * 1000 && (longTime) < 1 * 24 * 60 * 60 * 1000)
				{
					return ((int) longTime / 1000 / 60 / 60) + "小时前";
				}
			}
			else
			{
				if (Integer.parseInt(DateUtil.formatDate(compareTime, "yyyy")) == Integer.parseInt(DateUtil.formatDate(currentTime, "yyyy"))
					&& Integer.parseInt(DateUtil.formatDate(compareTime, "MM")) == Integer.parseInt(DateUtil.formatDate(currentTime,
						"MM")))
				{
					if (Integer.parseInt(DateUtil.formatDate(currentTime, "dd"))
						- Integer.parseInt(DateUtil.formatDate(compareTime, "dd")) == 1)
					{
						return "昨天" + DateUtil.formatDate(compareTime, "HH:mm");
					}
					else if (Integer.parseInt(DateUtil.formatDate(currentTime, "dd"))
						- Integer.parseInt(DateUtil.formatDate(compareTime, "dd")) == 2)
					{
						return "前天" + DateUtil.formatDate(compareTime, "HH:mm");
					}
				}
			}
			return DateUtil.formatDate(compareTime, "MM-dd HH:mm");
		}
	}

	/**
	 * If the pattern fails, the deprecated Date(String) constructor is tried; the result is null
	 * if both attempts throw.
	 */
	public static Date parseDate(String source, String format)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date retVal = null;
		try
		{
			retVal = simpleDateFormat.parse(source);
		}
		catch (Exception e1)
		{
			try
			{
				retVal = new Date(source);
			}
			catch (Exception e2)
			{}
		}
		return retVal;
	}

	/**
	 * Calendar is lenient by default, so the day rolls over: 30 January plus 5 days gives 4
	 * February. A null date yields null.
	 */
	public static Date addDays(Date date, int days)
	{
		Date retVal = null;
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);
			retVal = cal.getTime();
		}
		catch (Exception ex)
		{}
		return retVal;
	}

	public static Date subtractDays(Date date, int days)
	{
		Date retVal = null;
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) - days);
			retVal = cal.getTime();
		}
		catch (Exception ex)
		{}
		return retVal;
	}

	/**
	 * Compares only the local-time year, month and day of month; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isSameDay(Date date1, Date date2)
	{
		return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());
	}
}
