package com.weldatix.mobile.util;

import java.util.Date;

public class TimeFormatter {

	
	/**
	 * eventStr is the event time and nowStr is the current time, e.g. "Date: Tue, 01 Jan ...";
	 * substring(6) strips "Date:" plus the space. A null nowStr throws.
	 */
	public static String formatRelativeTime(String eventStr, String nowStr) {
		 String text = "";
		 if (StringUtil.isBlank(eventStr)) {
		  return text;
		 }
		 if(nowStr.startsWith("Date:"))
		 {
			 nowStr = nowStr.substring(6);
		 }
		 Date nowDate = new Date(nowStr);
		 int nowSeconds = (int) (nowDate.getTime()/1000);
		 
		 //时间格式为 yyyy-MM-dd HH:mm:ss
		 Date eventDate = DateUtil.parseDate(eventStr, "yyyy-MM-dd HH:mm:ss");
		 int eventSeconds = (int) (eventDate.getTime()/1000);
		 text = DateUtil.formatDate(eventDate, "MM-dd HH:mm");
		 
		 //只在同一天内显示相对时间
		if (nowDate.getYear() == eventDate.getYear() &&nowDate.getMonth()==eventDate.getMonth() && nowDate.getDate() == eventDate.getDate()) {
		  // Up to 60 s, or a future time, shows "刚刚". 90 s shows "1分钟前" and 7200 s shows "2小时前".
		  // On other days "MM-dd HH:mm" is kept.
		  double numSeconds = nowSeconds - eventSeconds;
		  if (numSeconds / 60.0 > 1.0) {
		   if (numSeconds / 3600.0 > 1.0) {
		    if (numSeconds / 3600.0 < 24.0) {
		     text = (int) numSeconds / 3600 + "小时前";
		    }
		   } else {
		    text = (int) numSeconds / 60 + "分钟前";
		   }
		  } else {
		   text = "刚刚";
		  }
		}
		 return text;
	}
}
