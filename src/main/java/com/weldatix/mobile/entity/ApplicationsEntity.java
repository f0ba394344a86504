/*
 * Holds one application record with its fee, process, department and billing period fields, plus
 * its list of line items. Unlike ActualEntity and AppObjEntity it does not implement Serializable,
 * so it cannot go through Java serialization as it stands.
 */
package com.weldatix.mobile.entity;

import java.util.ArrayList;

public class ApplicationsEntity {
	private String AccountId;
	private String ProjectId;
	private String SubmitUser;
	private String SubmitTime;
	/**
	 * ProcInstId is a string here, while AppObjEntity keeps ProcInstID as a long, so moving a
	 * value between them needs parsing.
	 */
	private String ProcInstId;
	private String ApproveTime;
	private String ApplicationId;
	private String FeeName;
	private String ProcFolio;
	private String ProcEKey;
	/**
	 * BizMonth and BizYear are plain ints with no range check, and an unset month or year reads as
	 * 0.
	 */
	private int BizMonth;
	private String ClearingTime;
	/**
	 * DeptId is an int while the other ids are strings, and it reads 0 when never set.
	 */
	private int DeptId;
	private String DeptName;
	private String ProcUrl;
	private int Status;
	private int BizYear;
	/**
	 * Items is declared as ArrayList rather than List, so setItems accepts only an ArrayList or
	 * subclass, and getItems returns null until it is set.
	 */
	private ArrayList<Items_NewEntity> Items;

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public String getSubmitUser() {
		return SubmitUser;
	}

	public void setSubmitUser(String submitUser) {
		SubmitUser = submitUser;
	}

	public String getSubmitTime() {
		return SubmitTime;
	}

	public void setSubmitTime(String submitTime) {
		SubmitTime = submitTime;
	}

	public String getProcInstId() {
		return ProcInstId;
	}

	public void setProcInstId(String procInstId) {
		ProcInstId = procInstId;
	}

	public String getApproveTime() {
		return ApproveTime;
	}

	public void setApproveTime(String approveTime) {
		ApproveTime = approveTime;
	}

	public String getApplicationId() {
		return ApplicationId;
	}

	public void setApplicationId(String applicationId) {
		ApplicationId = applicationId;
	}

	public String getFeeName() {
		return FeeName;
	}

	public void setFeeName(String feeName) {
		FeeName = feeName;
	}

	public String getProcFolio() {
		return ProcFolio;
	}

	public void setProcFolio(String procFolio) {
		ProcFolio = procFolio;
	}

	public String getProcEKey() {
		return ProcEKey;
	}

	public void setProcEKey(String procEKey) {
		ProcEKey = procEKey;
	}

	public int getBizMonth() {
		return BizMonth;
	}

	public void setBizMonth(int bizMonth) {
		BizMonth = bizMonth;
	}

	public String getClearingTime() {
		return ClearingTime;
	}

	public void setClearingTime(String clearingTime) {
		ClearingTime = clearingTime;
	}

	public int getDeptId() {
		return DeptId;
	}

	public void setDeptId(int deptId) {
		DeptId = deptId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getProcUrl() {
		return ProcUrl;
	}

	public void setProcUrl(String procUrl) {
		ProcUrl = procUrl;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getBizYear() {
		return BizYear;
	}

	public void setBizYear(int bizYear) {
		BizYear = bizYear;
	}

	public ArrayList<Items_NewEntity> getItems() {
		return Items;
	}

	public void setItems(ArrayList<Items_NewEntity> items) {
		Items = items;
	}
}
