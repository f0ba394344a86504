/*
 * Holds one workflow instance as received, with its title, creator, approvers, action history,
 * read-by users and report text, and can go through Java serialization. Accessors only store and
 * return references, so lists handed to a setter are shared with the caller, and nothing checks
 * that related fields agree.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class AppObjEntity implements Serializable {
	/**
	 * Fixed at 1 so older serialized forms still read; every list and nested entity set here must
	 * itself be serializable, or writing the instance fails.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ProcInstID is a long here, unlike the int ProcInstID in ActualEntity, and reads 0 when never
	 * set.
	 */
	private long ProcInstID; // 工作流实例ID
	private String UserID; // 用户ID
	private String UserName; // 用户名字
	private String ProcTitle; // 工作流标题
	private List<WorkflowApproversEntity> Approvers; // 工作流参与人
	private String StartTime; // 开始时间
	private String EndTime; // 结束时间
	private int Score; // 评分
	private String ViewUrl; // 查看地址
	private String ID; // 业务数据ID
	private int Status; // 状态
	private int RpType;
	/**
	 * NextPlan and Summarize hold one string per entry, and a null list and an empty list are kept
	 * distinct.
	 */
	private List<String> NextPlan; // 下一步计划
	private List<String> Summarize; // 总结
	/**
	 * ReadUsers and ReadUserNames are separate lists; nothing keeps them the same length or order,
	 * so pairing them by index relies on whoever filled them.
	 */
	private List<String> ReadUsers; // 已阅读的用户
	private List<String> ReadUserNames; // 已阅读的用户名
	private WorkflowCreatorEntity Creator; // 发起人
	private List<WorkflowActionEntity> ActionList; // 操作记录

	public List<WorkflowActionEntity> getActionList() {
		return ActionList;
	}

	public WorkflowCreatorEntity getCreator() {
		return Creator;
	}

	public String getEndTime() {
		return EndTime;
	}

	public String getID() {
		return ID;
	}

	public long getProcInstID() {
		return ProcInstID;
	}

	public List<String> getNextPlan() {
		return NextPlan;
	}

	public String getProcTitle() {
		return ProcTitle;
	}

	public List<String> getReadUserNames() {
		return ReadUserNames;
	}

	public List<String> getReadUsers() {
		return ReadUsers;
	}

	public int getRpType() {
		return RpType;
	}

	public int getScore() {
		return Score;
	}

	public List<String> getSummarize() {
		return Summarize;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public List<WorkflowApproversEntity> getApprovers() {
		return Approvers;
	}

	public String getViewUrl() {
		return ViewUrl;
	}

	public int getStatus() {
		return Status;
	}

	public void setActionList(List<WorkflowActionEntity> actionList) {
		ActionList = actionList;
	}

	public void setCreator(WorkflowCreatorEntity creator) {
		Creator = creator;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setProcInstID(long procInstID) {
		ProcInstID = procInstID;
	}

	public void setNextPlan(List<String> nextPlan) {
		NextPlan = nextPlan;
	}

	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}

	public void setReadUserNames(List<String> readUserNames) {
		ReadUserNames = readUserNames;
	}

	public void setReadUsers(List<String> readUsers) {
		ReadUsers = readUsers;
	}

	public void setRpType(int rpType) {
		RpType = rpType;
	}

	public void setScore(int score) {
		Score = score;
	}

	public void setSummarize(List<String> summarize) {
		Summarize = summarize;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setApprovers(List<WorkflowApproversEntity> approvers) {
		Approvers = approvers;
	}

	public void setViewUrl(String viewUrl) {
		ViewUrl = viewUrl;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
