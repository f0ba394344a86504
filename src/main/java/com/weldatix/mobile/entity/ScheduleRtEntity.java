/*
 * Holds the summary of one schedule for a notified user. It carries the schedule ID, repeat ID,
 * text, times, type, status and reminder settings, plus the target user's PassportID. It is
 * Serializable, and its members are all strings, ints or booleans, so it serializes without extra
 * requirements.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleRtEntity implements Serializable {

	private static final long serialVersionUID = 1L;


	private String ID;// 日程ID

	private String CSID;// 重复日程ID

	private String Title;// 标题

	private String Place;// 地点

	private String StartTime;// 开始时间

	private String EndTime;// 结束时间
	
	private String SContent;// 日程内容

	private int SType;// 日程类型(0=日程，1=备忘录)

	/**
	 * Status is a plain int with no check against the listed codes.
	 */
	private int Status;// 日程状态（0=开始该日程、1=完成该日程、 2=撤销该日程、3=删除）
	
	/**
	 * A value of 0 means no reminder. Any other value is read together with BeforeTimeType.
	 */
	private int BeforeTime;//提醒时间，0代表不提醒
	
	private boolean IsCycle;//是否循环
	
	/**
	 * Held as a String here, while the other schedule classes use int. Converting with
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text.
	 */
	private String BeforeTimeType;//提前时间类型
	
	private String PassportID;//通知用户id

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getCSID() {
		return CSID;
	}

	public void setCSID(String cSID) {
		CSID = cSID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getSContent() {
		return SContent;
	}

	public void setSContent(String sContent) {
		SContent = sContent;
	}

	public int getSType() {
		return SType;
	}
	
	public int getBeforeTime() {
		return BeforeTime;
	}

	public void setBeforeTime(int beforeTime) {
		BeforeTime = beforeTime;
	}

	public boolean isIsCycle() {
		return IsCycle;
	}

	public void setIsCycle(boolean isCycle) {
		IsCycle = isCycle;
	}
	
	public String getBeforeTimeType() {
		return BeforeTimeType;
	}

	public void setBeforeTimeType(String beforeTimeType) {
		BeforeTimeType = beforeTimeType;
	}

	public void setSType(int sType) {
		SType = sType;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getPassportID() {
		return PassportID;
	}

	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
}
