package com.weldatix.mobile.entity;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class OutingCheckStarEntity_Chicken implements Serializable {
	private static final long serialVersionUID = 7054063845908744695L;
	private String Name;
	private String PunchTime;
	private String UserId;
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @return the punchTime
	 */
	public String getPunchTime() {
		return PunchTime;
	}
	
	/*
	 * 得到时分
	 */
	public String getTime() {
		// Reduces PunchTime to hour and minute: a value ending in "08:05:30" gives "08:05". Null,
		// empty, or text not matching yyyy-MM-dd HH:mm:ss yields "", because every exception is
		// swallowed.
		String str = "";
		try {
			if (!(PunchTime == null || "".equals(PunchTime))) {
				// Both formatters use the default time zone, so the clock time passes through
				// unchanged.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(PunchTime);
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				str = sdf.format(date);
			}
		} catch (Exception e) {
		}
		return str;
	}
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return UserId;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	/**
	 * @param punchTime the punchTime to set
	 */
	public void setPunchTime(String punchTime) {
		PunchTime = punchTime;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}
}
