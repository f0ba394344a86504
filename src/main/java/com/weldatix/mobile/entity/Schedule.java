/*
 * Holds one calendar schedule entry as plain serializable fields: identity and creator,
 * participants, title and place, start and end split into time, weekday and day strings, and
 * recurrence settings. No field is derived from another, and every getter returns exactly what its
 * setter stored. Keeping IsCycle consistent with the cycle fields, and OwnerIDs aligned with
 * JoinNames, is left to whoever fills the object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 日程信息实体类
 */
public class Schedule implements Serializable {

	/**
	 * Serial version fixed at 1, so serialized forms remain readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 日程CSID */
	private String CSID;
	/** 日程主键 */
	private String ScheduleID;

	/**
	 * 日程类型
	 */
	private int AppType;
	/**
	 * Text form of the schedule type, kept apart from AppType; nothing here converts between the
	 * two, so changing one does not update the other.
	 */
	private String AppTypeStr;
	/** 设置成员的权限 */
	private int ViewStatus;

	/** 创建者ID */
	private String CreaterID;
	/** 创建者 */
	private String CreaterName;
	/** 参与人ID */
	private List<String> OwnerIDs;
	/** 参与人 */
	private List<String> JoinNames;
	/** 参与人头像 */
	private String joinHeadImages;

	/** 是否合并 */
	private boolean IsMerge;
	/** 标题 */
	private String Title;
	/** 开始时间 */
	private String ScheduleStartTime;
	/** 开始日期 周几 */
	private String ScheduleStartWeek;
	/** 开始日期 */
	private String ScheduleStartDay;
	/** 结束时间 */
	private String ScheduleEndTime;
	/** 结束日期 周几 */
	private String ScheduleEndWeek;
	/** 结束日期 */
	private String ScheduleEndDay;
	/** 创建日期 */
	private String CreaterDate;
	/** 状态 */
	private int Status;
	/** 日程地点 */
	private String Place;
	/** 周期类型 */
	private int CycleType;
	/** 循环提醒的开始时间 */
	private String CycleStartDate;
	/** 循环提醒的结束时间 */
	private String CycleEndDate;
	/**
	 * 提醒的具体值
	 */
	private String CycleValues;
	/** 判断是否为重复日程 */
	private boolean IsCycle;
	/** 循环的日程是否包含周末 true为包含周末 false不包含周末 */
	private boolean IsIncludeWeekend;
	/** 判断是否 为日程列表的标题 true为标题 */
	private boolean biaoti;
	/** 是否已读 */
	private int isRead;
	
	

	public int getAppType() {
		return AppType;
	}

	public String getAppTypeStr() {
		return AppTypeStr;
	}

	public String getCSID() {
		return CSID;
	}

	public String getCreaterDate() {
		return CreaterDate;
	}

	public String getCreaterID() {
		return CreaterID;
	}

	public String getCreaterName() {
		return CreaterName;
	}

	public String getCycleEndDate() {
		return CycleEndDate;
	}

	public String getCycleStartDate() {
		return CycleStartDate;
	}

	public int getCycleType() {
		return CycleType;
	}

	public String getCycleValues() {
		return CycleValues;
	}

	/**
	 * Read state is an int, not a boolean, and its value is not checked here.
	 */
	public int getIsRead() {
		return isRead;
	}

	/**
	 * One string holds all participant head images, while names and IDs are lists; this class does
	 * not split it.
	 */
	public String getJoinHeadImages() {
		return joinHeadImages;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; it is separate from OwnerIDs
	 * and not checked to match its length.
	 */
	public List<String> getJoinNames() {
		return JoinNames;
	}

	public List<String> getOwnerIDs() {
		return OwnerIDs;
	}

	public String getPlace() {
		return Place;
	}

	public String getScheduleEndDay() {
		return ScheduleEndDay;
	}

	public String getScheduleEndTime() {
		return ScheduleEndTime;
	}

	public String getScheduleEndWeek() {
		return ScheduleEndWeek;
	}

	public String getScheduleID() {
		return ScheduleID;
	}

	public String getScheduleStartDay() {
		return ScheduleStartDay;
	}

	public String getScheduleStartTime() {
		return ScheduleStartTime;
	}

	public String getScheduleStartWeek() {
		return ScheduleStartWeek;
	}

	/**
	 * Status, like CycleType, is a raw int with no named constants or range check here; an unset
	 * field reads as 0.
	 */
	public int getStatus() {
		return Status;
	}

	public String getTitle() {
		return Title;
	}

	public int getViewStatus() {
		return ViewStatus;
	}

	public boolean isBiaoti() {
		return biaoti;
	}

	/**
	 * Boolean getters keep the field names, giving forms like isIsCycle; renaming them changes the
	 * bean property names that reflection-based tools derive.
	 */
	public boolean isIsCycle() {
		return IsCycle;
	}

	public boolean isIsIncludeWeekend() {
		return IsIncludeWeekend;
	}

	/**
	 * Returns false when the flag was never set, as with any boolean field default.
	 */
	public boolean isIsMerge() {
		return IsMerge;
	}

	public void setAppType(int appType) {
		AppType = appType;
	}

	public void setAppTypeStr(String appTypeStr) {
		AppTypeStr = appTypeStr;
	}

	public void setBiaoti(boolean biaoti) {
		this.biaoti = biaoti;
	}

	public void setCSID(String cSID) {
		CSID = cSID;
	}

	public void setCreaterDate(String createrDate) {
		CreaterDate = createrDate;
	}

	public void setCreaterID(String createrID) {
		CreaterID = createrID;
	}

	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}

	public void setCycleEndDate(String cycleEndDate) {
		CycleEndDate = cycleEndDate;
	}

	public void setCycleStartDate(String cycleStartDate) {
		CycleStartDate = cycleStartDate;
	}

	public void setCycleType(int cycleType) {
		CycleType = cycleType;
	}

	public void setCycleValues(String cycleValues) {
		CycleValues = cycleValues;
	}

	/**
	 * Does not clear or validate the cycle dates or values, so turning recurrence off leaves them
	 * in place.
	 */
	public void setIsCycle(boolean isCycle) {
		IsCycle = isCycle;
	}

	/**
	 * Stored even when IsCycle is false; nothing ties the two together.
	 */
	public void setIsIncludeWeekend(boolean isIncludeWeekend) {
		IsIncludeWeekend = isIncludeWeekend;
	}

	public void setIsMerge(boolean isMerge) {
		IsMerge = isMerge;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Stores the combined head-image string as given, keeping an empty or null value too.
	 */
	public void setJoinHeadImages(String joinHeadImages) {
		this.joinHeadImages = joinHeadImages;
	}

	public void setJoinNames(List<String> joinNames) {
		JoinNames = joinNames;
	}

	/**
	 * Keeps the caller's list reference, so later edits by the caller show through this schedule.
	 */
	public void setOwnerIDs(List<String> ownerIDs) {
		OwnerIDs = ownerIDs;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public void setScheduleEndDay(String scheduleEndDay) {
		ScheduleEndDay = scheduleEndDay;
	}

	public void setScheduleEndTime(String scheduleEndTime) {
		ScheduleEndTime = scheduleEndTime;
	}

	public void setScheduleEndWeek(String scheduleEndWeek) {
		ScheduleEndWeek = scheduleEndWeek;
	}

	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}

	public void setScheduleStartDay(String scheduleStartDay) {
		ScheduleStartDay = scheduleStartDay;
	}

	public void setScheduleStartTime(String scheduleStartTime) {
		ScheduleStartTime = scheduleStartTime;
	}

	public void setScheduleStartWeek(String scheduleStartWeek) {
		ScheduleStartWeek = scheduleStartWeek;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Stores the member permission code as given, with no range check.
	 */
	public void setViewStatus(int viewStatus) {
		ViewStatus = viewStatus;
	}

}
