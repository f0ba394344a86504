/*
 * Holds one workflow entry with its originator, process instance id and name, agent flag, title,
 * start time, state and display status, each behind a plain accessor that stores or returns the
 * field unchanged.
 */
package com.weldatix.mobile.entity;

public class WFApprovedEntity {
	public boolean IsAgent() {
		return IsAgent;
	}

	public void setIsAgent(boolean isAgent) {
		IsAgent = isAgent;
	}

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

	public String getState() {
		return State;
	}

	public void setState(String state) {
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

	/**
	 * Defaults to false when never set.
	 */
	private boolean IsAgent;

	private String ProcTitle;//标题

	private String StartTime;//申请时间

	/**
	 * State is a String here, unlike the int State in WFAppliedEntity, so values from the two
	 * classes cannot be compared without conversion.
	 */
	private String State;//未使用

	private String UIStatus;//状态（已批准，已否决，审批中）
}
