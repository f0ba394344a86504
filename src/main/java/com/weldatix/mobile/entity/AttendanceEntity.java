/*
 * Holds one attendance punch record as a serializable bean, each field behind a plain getter and
 * setter with no logic. It records who punched, when and where, how it was done, the department
 * and schedule it belongs to, any later modification, and a linked process. Times, dates and
 * coordinates are kept as strings, so any parsing or comparison happens in calling code. The
 * checked flag is the only instance field given an explicit initial value.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class AttendanceEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id, PunchType, PunchLabel, ModifiedLabel, DeptId, PeriodIndex and ProcInstId are ints and
	 * read 0 when the source left them unset.
	 */
	private int id;

	private int PunchType;

	private int PunchLabel;

	private int ModifiedLabel;

	private String AccountId;

	private String UserId;

	private String UserName;	

	/**
	 * Kept as text, so a caller must parse it. Double.parseDouble throws NullPointerException on
	 * null and NumberFormatException on an empty or non-numeric string.
	 */
	private String Lng;//经度

	private String Lat;//纬度

	private String LAddress;  //详细地址

	private String ClientType; // 打卡方式

	private String PunchTime;

	private String ModifyTime;

	private String ModifyUserId;

	private String ModifyUserName;

	private String ModifyRemark;

	private String IPAddress; //IP地址

	private int DeptId; //部门Id

	private int PeriodIndex;

	private String ClockIn; //标准签入时间

	private String ClockOut;//标准签退时间

	private String DeptName; //部门名称

	private String ScheduleDate;//考勤日期

	/**
	 * An int here, while the asset beans carry ProcInstID as a String, so values moving between
	 * them need conversion.
	 */
	private int ProcInstId;

	private String ProcUrl;

	private String ProcFolio;

	private String ScheduleName;

	private String punchDetail;
	/**
	 * Starts false for every new instance and is not derived from any punch data in this class;
	 * only setChecked changes it.
	 */
	private boolean checked = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPunchType() {
		return PunchType;
	}

	public void setPunchType(int punchType) {
		PunchType = punchType;
	}

	public int getPunchLabel() {
		return PunchLabel;
	}

	public void setPunchLabel(int punchLabel) {
		PunchLabel = punchLabel;
	}

	public int getModifiedLabel() {
		return ModifiedLabel;
	}

	public void setModifiedLabel(int modifiedLabel) {
		ModifiedLabel = modifiedLabel;
	}

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	/**
	 * The getter and setter keep the capital L of the LAddress field. Since its first two letters
	 * are uppercase, bean introspection names the property LAddress rather than lAddress.
	 */
	public String getLAddress() {
		return LAddress;
	}

	public void setLAddress(String lAddress) {
		LAddress = lAddress;
	}

	public String getClientType() {
		return ClientType;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	public String getPunchTime() {
		return PunchTime;
	}

	public void setPunchTime(String punchTime) {
		PunchTime = punchTime;
	}

	public String getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(String modifyTime) {
		ModifyTime = modifyTime;
	}

	public String getModifyUserId() {
		return ModifyUserId;
	}

	public void setModifyUserId(String modifyUserId) {
		ModifyUserId = modifyUserId;
	}

	public String getModifyUserName() {
		return ModifyUserName;
	}

	public void setModifyUserName(String modifyUserName) {
		ModifyUserName = modifyUserName;
	}

	public String getModifyRemark() {
		return ModifyRemark;
	}

	public void setModifyRemark(String modifyRemark) {
		ModifyRemark = modifyRemark;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	/**
	 * The parameter is spelled iPAddress, differing from the IPAddress field only in case. That is
	 * why the assignment needs no this prefix.
	 */
	public void setIPAddress(String iPAddress) {
		IPAddress = iPAddress;
	}

	public int getDeptId() {
		return DeptId;
	}

	public void setDeptId(int deptId) {
		DeptId = deptId;
	}

	public int getPeriodIndex() {
		return PeriodIndex;
	}

	public void setPeriodIndex(int periodIndex) {
		PeriodIndex = periodIndex;
	}

	public String getClockIn() {
		return ClockIn;
	}

	public void setClockIn(String clockIn) {
		ClockIn = clockIn;
	}

	public String getClockOut() {
		return ClockOut;
	}

	public void setClockOut(String clockOut) {
		ClockOut = clockOut;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getScheduleDate() {
		return ScheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		ScheduleDate = scheduleDate;
	}

	public int getProcInstId() {
		return ProcInstId;
	}

	public void setProcInstId(int procInstId) {
		ProcInstId = procInstId;
	}

	public String getProcUrl() {
		return ProcUrl;
	}

	public void setProcUrl(String procUrl) {
		ProcUrl = procUrl;
	}

	public String getProcFolio() {
		return ProcFolio;
	}

	public void setProcFolio(String procFolio) {
		ProcFolio = procFolio;
	}

	public String getScheduleName() {
		return ScheduleName;
	}

	public void setScheduleName(String scheduleName) {
		ScheduleName = scheduleName;
	}



	public String getPunchDetail() {
		return punchDetail;
	}

	public void setPunchDetail(String punchDetail) {
		this.punchDetail = punchDetail;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
