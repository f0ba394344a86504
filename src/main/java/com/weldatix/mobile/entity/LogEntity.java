/*
 * Serializable holder for one log record: twelve String fields, each read through a get method and
 * written through a set method. There is no logic, checking or conversion between them. Every
 * value, including the times, is kept as text, so any parsing or formatting of times or device
 * details happens in the code that fills or reads the record.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class LogEntity implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized LogEntity data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8724994945675002857L;
	private String ID; // ID
	private String ErrorType;// 日志类型
	private String ErrorInfo;// 日志内容
	private String UserID;// 用户ID
	private String AccountID;// 用户登录单位ID
	/**
	 * Held as plain text with no format enforced; the setter accepts any string, null included.
	 */
	private String CreateTime;// 创建时间
	private String PhoneType;// 手机类型
	private String PhoneOS;// 手机操作系统
	private String PhoneRes;// 手机分辨率
	private String PhoneNet;// 手机联网类型
	private String Region;// 手机运营商
	/**
	 * Also plain text, so nothing here parses it as a number or duration.
	 */
	private String BreakTime;// 中断估计

	/**
	 * No defaults are assigned, so every getter returns null for a field that was never set.
	 */
	public String getAccountID() {
		return AccountID;
	}

	public String getBreakTime() {
		return BreakTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public String getErrorType() {
		return ErrorType;
	}

	public String getID() {
		return ID;
	}

	public String getPhoneNet() {
		return PhoneNet;
	}

	public String getPhoneOS() {
		return PhoneOS;
	}

	public String getPhoneRes() {
		return PhoneRes;
	}

	public String getPhoneType() {
		return PhoneType;
	}

	public String getRegion() {
		return Region;
	}

	public String getUserID() {
		return UserID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setBreakTime(String breakTime) {
		BreakTime = breakTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	/**
	 * The parameter is named iD and the field ID; the assignment relies on that case difference to
	 * reach the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public void setPhoneNet(String phoneNet) {
		PhoneNet = phoneNet;
	}

	public void setPhoneOS(String phoneOS) {
		PhoneOS = phoneOS;
	}

	public void setPhoneRes(String phoneRes) {
		PhoneRes = phoneRes;
	}

	public void setPhoneType(String phoneType) {
		PhoneType = phoneType;
	}

	public void setRegion(String region) {
		Region = region;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

}
