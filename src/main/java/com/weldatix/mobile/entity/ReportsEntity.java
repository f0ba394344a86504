/*
 * Carries one report record as plain serializable fields. Times and ids are strings, counts and
 * type are ints, and the summary and next-plan text are lists of small content holders. Setters
 * assign references, so a list passed in stays shared with the caller.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ReportsEntity  implements Serializable {

	/**
	 * Fixed serial version, so serialized forms stay readable across compatible changes such as
	 * added fields.
	 */
	private static final long serialVersionUID = 5571859295199579347L;
	private int CommentCount;
	private String LastUpdateTime;
	private String CreateTime;
	private String StartTime;
	private String EndTime;
	private String UserID;
	private int RpType;
	private String AccountID;
	/**
	 * Unlike the list of share users in ReportEntity_Detail, this is a single string, stored
	 * exactly as given.
	 */
	private String ShareUsers;
	private int FileCount;
	private List<SummarizeEntity> Summarize;
	private List<NextPlanEntity> NextPlan;
	private String ID;

	/**
	 * Non-static inner class, so each instance needs an enclosing ReportsEntity (report.new
	 * SummarizeEntity()). Serializing it also writes that enclosing report.
	 */
	public class SummarizeEntity implements Serializable{
		private static final long serialVersionUID = -5727863417460804078L;
		private String Content;

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}
	}
	
	/**
	 * Same shape as SummarizeEntity and the same inner-class rule: each instance holds a hidden
	 * reference to its enclosing report.
	 */
	public class NextPlanEntity implements Serializable {
		private static final long serialVersionUID = 1638601046526248124L;
		private String Content;

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

	}

	public String getAccountID() {
		return AccountID;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getFileCount() {
		return FileCount;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public List<NextPlanEntity> getNextPlan() {
		return NextPlan;
	}

	public int getRpType() {
		return RpType;
	}

	public String getShareUsers() {
		return ShareUsers;
	}

	public String getStartTime() {
		return StartTime;
	}

	/**
	 * Returns the live list, or null if it was never set, so edits made through it change this
	 * report.
	 */
	public List<SummarizeEntity> getSummarize() {
		return Summarize;
	}

	public String getUserID() {
		return UserID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setFileCount(int fileCount) {
		FileCount = fileCount;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setNextPlan(List<NextPlanEntity> nextPlan) {
		NextPlan = nextPlan;
	}

	public void setRpType(int rpType) {
		RpType = rpType;
	}

	public void setShareUsers(String shareUsers) {
		ShareUsers = shareUsers;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setSummarize(List<SummarizeEntity> summarize) {
		Summarize = summarize;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

}
