/*
 * Holds one workflow process entry with its originator, process instance id and name, title, start
 * time, approval flag, state and display status string, each read and written through a plain
 * accessor with no checks.
 */
package com.weldatix.mobile.entity;

public class WFAppliedEntity {
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	public String getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(String procInstId) {
		ProcInstId = procInstId;
	}
	public String getProcName() {
		return ProcName;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	/**
	 * Defaults to false, so an entry whose flag was never set reads as not approved.
	 */
	public boolean isApproved() {
		return IsApproved;
	}
	public void setIsApproved(boolean isApproved) {
		IsApproved = isApproved;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	/**
	 * State is an int here, while WFApprovedEntity keeps its State as a String.
	 */
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getUIStatus() {
		return UIStatus;
	}
	public void setUIStatus(String uIStatus) {
		UIStatus = uIStatus;
	}
	private String Originator;//申请人
	private String ProcInstId;//ID，点详情要用！！！！！！！！！
	private String ProcName;//流程名，点详情要用！！！！！！！！

	private boolean IsApproved;//是否已审批

	private String ProcTitle;//标题

	private String StartTime;//申请时间

	private int State;//未使用

	private String UIStatus;//状态（已批准，已否决，审批中）
}
