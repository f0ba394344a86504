package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 *	汇报列表 详情 实体bean
 * @类名： ReportEntity_Detail
 */
public class ReportEntity_Detail implements Serializable {

	/**
	 * Changing this value stops instances serialized under the current one from reading back
	 * (InvalidClassException). Renaming or retyping a field also changes what Java serialization
	 * writes.
	 */
	private static final long serialVersionUID = 5325625252340864584L;

	/**
	 * 汇报者的用户id
	 */
	private String UserID;
	/**
	 * 汇报的类型
	 */
	private int RpType;
	/**
	 * 汇报的开始时间
	 */
	private String StartTime;
	/**
	 * 汇报的id
	 */
	private String ID;
	/**
	 * 汇报的结束时间
	 */
	private String EndTime;
	/**
	 * 工作总结
	 */
	private List<String> Summarize;
	/**
	 * 下步计划
	 */
	private List<String> NextPlan;
	/**
	 * 分享用户的id
	 */
	private List<ReportShareUsers> ShareUsers;
	/**
	 * 附件
	 */
	private List<String> AttarchmentJson;
	/**
	 * 汇报的提交状态
	 */
	private int SubmitState;
	/**
	 * 评价等级
	 */
	private int Score;
	/**
	 * 评价
	 */
	private String Evaluation;
	/**
	 * 阅读用户的id
	 */
	private List<String> ReadUsers;
	/**
	 * 汇报人姓名
	 */
	private String AuthorName;
	/**
	 * 创建时间
	 */
	private String CreateTime;
	/**
	 * 用户头像图片
	 */
	private String HeadImage;
	/**
	 * 附件个数
	 */
	private int FileCount;
	/**
	 * 评论列表
	 */
	private List<Comment_new_entity> CommentList;
	/**
	 * 附件
	 */
	private List<ReportAttchEntity> FileList;
	/**
	 * 阅读人  名称
	 */
	private List<String> ReadUserNames;
	/**
	 * 是否可以评价
	 */
	private boolean CanEvaluate;
	/**
	 * 用户id
	 */
	private String AccountID;
	/**
	 * 评论数量
	 */
	private int CommentNum;
	/**
	 * 最后更新时间
	 */
	private String LastUpdateTime;
	
	/**
	 * Clock-in records for the report. The field stays null until setClockInfo runs, and toString
	 * leaves it out.
	 */
	private List<ClockInfoEntity> ClockInfo;
	
	/**
	 * 获取用户id
	 * @return
	 */
	public String getAccountID() {
		return AccountID;
	}

	/**
	 * 获取附件
	 * @return
	 */
	public List<String> getAttarchmentJson() {
		// Returns the stored list itself, not a copy, so a caller that adds or removes items
		// changes this report. The same holds for every list getter here.
		return AttarchmentJson;
	}

	/**
	 * 获取汇报人姓名
	 * @return
	 */
	public String getAuthorName() {
		return AuthorName;
	}

	/**
	 * Returns null when setClockInfo was never called.
	 */
	public List<ClockInfoEntity> getClockInfo() {
		return ClockInfo;
	}	
	
	/**
	 * 获取评论列表
	 * @return
	 */
	public List<Comment_new_entity> getCommentList() {
		return CommentList;
	}

	/**
	 * 获取评论数量
	 * @return
	 */
	public int getCommentNum() {
		// CommentNum is stored apart from CommentList, and nothing here keeps the two in step.
		// FileCount and FileList are kept the same way.
		return CommentNum;
	}

	/**
	 * 获取创建时间
	 * @return
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * 获取汇报结束时间
	 * @return
	 */
	public String getEndTime() {
		return EndTime;
	}

	/**
	 * 获取评价
	 * @return
	 */
	public String getEvaluation() {
		return Evaluation;
	}

	/**
	 * 获取文件数量
	 * @return
	 */
	public int getFileCount() {
		return FileCount;
	}

	/**
	 * 获取附件列表
	 * @return
	 */
	public List<ReportAttchEntity> getFileList() {
		return FileList;
	}

	/**
	 * 获取用户图像
	 * @return
	 */
	public String getHeadImage() {
		return HeadImage;
	}

	/**
	 * 获取汇报的id
	 * @return
	 */
	public String getID() {
		return ID;
	}

	/**
	 * 获取最后更新时间
	 * @return
	 */
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	/**
	 * 获取汇报的下一步计划
	 * @return
	 */
	public List<String> getNextPlan() {
		return NextPlan;
	}

	/**
	 * 获取阅读人的名字
	 * @return
	 */
	public List<String> getReadUserNames() {
		return ReadUserNames;
	}

	/**
	 * 获取阅读人的id
	 * @return
	 */
	public List<String> getReadUsers() {
		return ReadUsers;
	}

	/**
	 * 获取汇报类型
	 * @return
	 */
	public int getRpType() {
		return RpType;
	}

	/**
	 * 获取评价等级
	 * @return
	 */
	public int getScore() {
		// Score, RpType and SubmitState are plain ints that read 0 when never set, so 0 cannot be
		// told apart from an unset value.
		return Score;
	}

	/**
	 * 获取分享人的id
	 * @return
	 */
	public List<ReportShareUsers> getShareUsers() {
		return ShareUsers;
	}

	/**
	 * 获取开始时间
	 * @return
	 */
	public String getStartTime() {
		return StartTime;
	}

	/**
	 * 获取汇报的状态
	 * @return
	 */
	public int getSubmitState() {
		return SubmitState;
	}

	/**
	 * 获取汇报总结
	 * @return
	 */
	public List<String> getSummarize() {
		return Summarize;
	}

	/**
	 * 获取汇报用户id
	 * @return
	 */
	public String getUserID() {
		return UserID;
	}

	/**
	 * 返回是否可以评价
	 */
	public boolean isCanEvaluate() {
		// Reads false when setCanEvaluate was never called.
		return CanEvaluate;
	}

	/**
	 * 设置用户id
	 * @param accountID
	 */
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	/**
	 * 设置附件
	 * @param attarchmentJson
	 */
	public void setAttarchmentJson(List<String> attarchmentJson) {
		// Keeps the caller's list reference as given. Null is accepted and later returned
		// unchanged. All list setters behave this way.
		AttarchmentJson = attarchmentJson;
	}

	/**
	 * 设置汇报人姓名
	 * @param authorName
	 */
	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}

	/**
	 * 设置是否可以评价 布尔值
	 * @param canEvaluate
	 */
	public void setCanEvaluate(boolean canEvaluate) {
		CanEvaluate = canEvaluate;
	}

	public void setClockInfo(List<ClockInfoEntity> clockInfo) {
		ClockInfo = clockInfo;
	}

	/**
	 * 设置评论列表
	 * @param commentList
	 */
	public void setCommentList(List<Comment_new_entity> commentList) {
		CommentList = commentList;
	}

	/**
	 * 设置评论数量
	 * @param commentNum
	 */
	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
	}

	/**
	 * 设置创建时间
	 * @param createTime
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * 设置结束时间
	 * @param endTime
	 */
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * 设置评价
	 * @param evaluation
	 */
	public void setEvaluation(String evaluation) {
		Evaluation = evaluation;
	}

	/**
	 * 设置文件数量
	 * @param fileCount
	 */
	public void setFileCount(int fileCount) {
		FileCount = fileCount;
	}

	/**
	 * 设置附件列表
	 * @param fileList
	 */
	public void setFileList(List<ReportAttchEntity> fileList) {
		FileList = fileList;
	}

	/**
	 * 设置用户头像
	 * @param headImage
	 */
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	/**
	 * 设置汇报id
	 * @param iD
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * 设置最后更新时间
	 * @param lastUpdateTime
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	/**
	 * 设置下一步计划
	 * @param nextPlan
	 */
	public void setNextPlan(List<String> nextPlan) {
		NextPlan = nextPlan;
	}

	/**
	 * 设置阅读人姓名
	 * @param readUserNames
	 */
	public void setReadUserNames(List<String> readUserNames) {
		ReadUserNames = readUserNames;
	}

	/**
	 * 设置阅读人的id
	 * @param readUsers
	 */
	public void setReadUsers(List<String> readUsers) {
		ReadUsers = readUsers;
	}

	/**
	 * 设置汇报类型
	 * @param rpType
	 */
	public void setRpType(int rpType) {
		RpType = rpType;
	}

	/**
	 * 设置评价等级
	 * @param score
	 */
	public void setScore(int score) {
		Score = score;
	}

	/**
	 * 设置分享人的id
	 * @param shareUsers
	 */
	public void setShareUsers(List<ReportShareUsers> shareUsers) {
		ShareUsers = shareUsers;
	}

	/**
	 * 设置开始时间
	 * @param startTime
	 */
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	/**
	 * 设置汇报状态
	 * @param submitState
	 */
	public void setSubmitState(int submitState) {
		SubmitState = submitState;
	}

	/**
	 * 设置汇报总结
	 * @param summarize
	 */
	public void setSummarize(List<String> summarize) {
		Summarize = summarize;
	}

	/**
	 * 设置用户id
	 * @param userID
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}

	@Override
	public String toString() {
		// Each list is printed through its own toString, and a null field prints as "null".
		// ClockInfo does not appear in this text.
		return "ReportEntity_Detail [UserID=" + UserID + ", RpType=" + RpType
				+ ", StartTime=" + StartTime + ", ID=" + ID + ", EndTime="
				+ EndTime + ", Summarize=" + Summarize + ", NextPlan="
				+ NextPlan + ", ShareUsers=" + ShareUsers
				+ ", AttarchmentJson=" + AttarchmentJson + ", SubmitState="
				+ SubmitState + ", Score=" + Score + ", Evaluation="
				+ Evaluation + ", ReadUsers=" + ReadUsers + ", AuthorName="
				+ AuthorName + ", CreateTime=" + CreateTime + ", HeadImage="
				+ HeadImage + ", FileCount=" + FileCount + ", CommentList="
				+ CommentList + ", FileList=" + FileList + ", ReadUserNames="
				+ ReadUserNames + ", CanEvaluate=" + CanEvaluate
				+ ", AccountID=" + AccountID + ", CommentNum=" + CommentNum
				+ ", LastUpdateTime=" + LastUpdateTime + "]";
	}

}
