package com.weldatix.mobile.util;

import java.util.Date;

public class TimeFormatter {

	
	/**
	 * gmtStr is the event time and nowStr is the current time, e.g. "Date: Tue, 01 Jan ...";
	 * substring(6) strips "Date:" plus the space. A null nowStr throws.
	 */
	public static String formatRelativeTime(String gmtStr, String nowStr) {
		 String text = "";
		 if (StringUtil.isBlank(gmtStr)) {
		  return text;
		 }
		 if(nowStr.startsWith("Date:"))
		 {
			 nowStr = nowStr.substring(6);
		 }
		 Date gmtDate = new Date(nowStr);
		 int offsetSeconds = (int) (gmtDate.getTime()/1000);
		 
		 //时间格式为 yyyy-MM-dd HH:mm:ss
		 Date localDate = DateUtil.parseDate(gmtStr, "yyyy-MM-dd HH:mm:ss");
		 int gmtSeconds = (int) (localDate.getTime()/1000);
		 text = DateUtil.formatDate(localDate, "MM-dd HH:mm");
		 
		 //只在同一天内显示相对时间
		if (gmtDate.getYear() == localDate.getYear() &&gmtDate.getMonth()==localDate.getMonth() && gmtDate.getDate() == localDate.getDate()) {
		  // Up to 60 s, or a future time, shows "刚刚". 90 s shows "1分钟前" and 7200 s shows "2小时前".
		  // On other days "MM-dd HH:mm" is kept.
		  double numSeconds = offsetSeconds - gmtSeconds;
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
