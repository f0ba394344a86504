package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 汇报列表 概要 实体bean
 * @类名： ReportEntity_outline
 */
public class ReportEntity_outline implements Serializable {
	/**
	 * Changing this value breaks reading back previously serialized instances. The fields below
	 * have no access modifier, so other classes in this package can read and write them directly,
	 * past the setters.
	 */
	private static final long serialVersionUID = 1274428645852457433L;
	/**
	 * 工作总结
	 */
	List<String> Summarize;
	/**
	 * 下步计划
	 */
	List<String> NextPlan;
	/**
	 * 分享用户
	 */
	List<ReportShareUsers> ShareUsers;
	/**
	 * 附件
	 */
	List<String> AttarchmentJson;
	/**
	 * 评价
	 */
	String Evaluation;
	/**
	 * 评价等级
	 */
	int Score;
	/**
	 * 阅读用户
	 */
	List<String> ReadUsers;
	/**
	 * 评论列表
	 */
	List<Comment_new_entity> CommentList;
	/**
	 * 附件
	 */
	List<ReportAttchEntity> FileList;
	/**
	 * 阅读用户名称
	 */
	List<String> ReadUserNames;
	/**
	 * 创建时间
	 */
	String CreateTime;
	/**
	 * 用户id
	 */
	String AccountID;
	/**
	 * 汇报人姓名
	 */
	String AuthorName;
	/**
	 * 是否可以评价
	 */
	boolean CanEvaluate;
	/**
	 * 评论数量
	 */
	int CommentNum;
	/**
	 * 汇报id
	 */
	String ID;
	/**
	 * 结束时间
	 */
	String EndTime;
	/**
	 * 开始时间
	 */
	String StartTime;
	/**
	 * 用户头像
	 */
	String HeadImage;
	/**
	 * 最后更新时间
	 */
	String LastUpdateTime;
	/**
	 * 汇报类型
	 */
	int RpType;
	/**
	 * 提交状态
	 */
	int SubmitState;
	/**
	 * 汇报者的用户id
	 */
	String UserID;
	/**
	 * 文件数量
	 */
	int FileCount;
	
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
	 * Unlike the fields above, ClockInfo is private and has no doc comment. It is null until
	 * setClockInfo runs.
	 */
	private List<ClockInfoEntity> ClockInfo;
	
	public List<ClockInfoEntity> getClockInfo() {
		return ClockInfo;
	}
	/**
	 * 获取评论列表
	 * @return
	 */
	public List<Comment_new_entity> getCommentList() {
		// Returns the stored list itself, not a copy. Changes a caller makes show up in this
		// object, and this holds for every list getter.
		return CommentList;
	}
	/**
	 * 获取评论数量
	 * @return
	 */
	public int getCommentNum() {
		// CommentNum and CommentList are set separately, and nothing here checks that the count
		// matches the list size. FileCount and FileList work the same way.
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
	 * 获取结束时间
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
	 * 获取附件数量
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
	 * 获取用户头像
	 * @return
	 */
	public String getHeadImage() {
		return HeadImage;
	}
	/**
	 * 获取汇报id
	 * @return
	 */
	public String getID() {
		return ID;
	}
	/**
	 * 获取汇报最后更新时间
	 * @return
	 */
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	/**
	 * 获取下一步计划
	 * @return
	 */
	public List<String> getNextPlan() {
		return NextPlan;
	}
	/**
	 * 获取阅读姓名
	 * @return
	 */
	public List<String> getReadUserNames() {
		return ReadUserNames;
	}
	/**
	 * 获取阅读用户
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
	 * 获取评价
	 * @return
	 */
	public int getScore() {
		// Score, RpType and SubmitState read 0 when never set, which looks the same as an explicit
		// 0.
		return Score;
	}
	/**
	 * 获取分享人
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
	 * 获取状态
	 * @return
	 */
	public int getSubmitState() {
		return SubmitState;
	}
	/**
	 * 获取汇报内容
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
	 * 是否可以评价
	 * @return
	 */
	public boolean isCanEvaluate() {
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
	 * 设置是否可以评价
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
	 * 设置附件数量
	 * @param fileCount
	 */
	public void setFileCount(int fileCount) {
		FileCount = fileCount;
	}
	/**
	 * 设置附件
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
	 * 设置汇报最后更新时间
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
	 * 设置阅读姓名
	 * @param readUserNames
	 */
	public void setReadUserNames(List<String> readUserNames) {
		ReadUserNames = readUserNames;
	}
	/**
	 * 设置阅读用户id
	 * @param readUsers
	 */
	public void setReadUsers(List<String> readUsers) {
	
		// The caller's list reference is kept as given, null included.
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
	 * 设置评价
	 * @param score
	 */
	public void setScore(int score) {
		Score = score;
	}
	/**
	 * 设置分享人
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
	 * 设置状态
	 * @param submitState
	 */
	public void setSubmitState(int submitState) {
		SubmitState = submitState;
	}
	/**
	 * 设置汇报内容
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
		// Only scalar fields appear here. Summarize, NextPlan, ShareUsers, AttarchmentJson,
		// ReadUsers, CommentList, FileList, ReadUserNames and ClockInfo are all omitted.
		return "ReportEntity_outline [CanEvaluate=" + CanEvaluate
				+ ", AccountID=" + AccountID + ", CommentNum=" + CommentNum
				+ ", UserID=" + UserID + ", LastUpdateTime=" + LastUpdateTime
				+ ", FileCount=" + FileCount + ", RpType=" + RpType
				+ ", HeadImage=" + HeadImage + ", Evaluation=" + Evaluation
				+ ", CreateTime=" + CreateTime + ", AuthorName=" + AuthorName
				+ ", ID=" + ID + ", EndTime=" + EndTime + ", StartTime="
				+ StartTime + ", Score=" + Score + ", SubmitState="
				+ SubmitState + "]";
	}
	
	
}
