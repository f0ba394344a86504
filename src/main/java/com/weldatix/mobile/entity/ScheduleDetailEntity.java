/*
 * Holds the full details of one schedule or memo entry as plain fields, with getters and setters
 * and no logic of its own. Values arrive only through the setters, and each getter returns the
 * stored value or reference unchanged. Until a setter runs, ints read 0, booleans false, and
 * strings and lists null. Several values are stored twice in different forms: a count next to its
 * list, parallel name, ID and avatar lists, and a cycle flag next to a cycle type. Nothing here
 * keeps those pairs consistent, so whoever fills the entity must set both sides.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单个日程-Note:-详情
 * 
 */
public class ScheduleDetailEntity implements Serializable {
	/**
	 * Fixed at 1L, so fields can be added while older serialized instances still deserialize, with
	 * the new fields left at their defaults. Changing the value makes earlier serialized forms
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;//日程Id
	private String Title;//标题
	private String Place;//地点
	private String StartTime;//开始时间
	private String EndTime;//结束时间
	private String CreaterID;//创建人Id
	private String CreaterName;//创建人名称
	private String CreaterHeadImage;//创建人头像URL
	private String SendMailTime;
	/**
	 * BeforeTime is read together with BeforeTimeType. For example, 30 with type 1 reads as 30
	 * minutes before and 2 with type 3 as two days before. Neither value is range-checked here.
	 */
	private int BeforeTime;//提前提醒时间
	private int BeforeTimeType;//提醒时间类型(0次之前，1分钟之前，2小时之前，3天之前，4周之前，)
	private String Content;//内容
	/**
	 * Type and Seqence are plain ints with no validation, so a value outside the listed codes is
	 * stored as given.
	 */
	private int Type;//类型(0-日程，1=备忘录)
	private int Seqence;//重要程度(0-普通; 1-重要; 2-紧急)
	/**
	 * IsCycle is set on its own and is not derived from CycleType. A caller can set IsCycle true
	 * while CycleType stays 0, and each reader must decide which one to trust.
	 */
	private boolean IsCycle;//是否循环
	private String CSID;//循环ID
	private String CreateTime;//创建时间
	private String LastUpdateTime;//最后一次修改时间
	/**
	 * FileCount is stored separately from FileList, so it can differ from FileList.size(). The
	 * same holds for CommentNum and CommentList.
	 */
	private int FileCount;//附件数量
	private String MettingRoomName;//会议室名称
	private String MettingRoomID;//会议室ID
	private int CommentNum;//评论数量
	/**
	 * When the entity goes through Java serialization, every element of FileList and CommentList
	 * must itself be Serializable, or writing fails with NotSerializableException.
	 */
	private List<FilesEntity> FileList;//附件集合(对象)
	private List<String> FileIDs;//附件Id列表
	/**
	 * The Notify lists are parallel by index: a name, an ID and an avatar URL at the same position
	 * describe one person. Their lengths are not checked against each other, and the Join lists
	 * follow the same rule.
	 */
	private List<String> NotifyNames;//通知人列表名称
	private List<String> NotifyIDs;//通知人列表ID
	private List<String> NotifyHeadImages;//通知人列表头像Url
	private List<String> JoinNames;//参与人列表名称
	private List<String> JoinIDs;//参与人列表ID
	private List<String> JoinHeadImages;//参与人列表头像Url
	private List<Comment_new_entity> CommentList;//评论列表
	/**
	 * The cycle dates and CycleValues are kept as raw strings. Any format rules are set by whoever
	 * produces and parses them.
	 */
	private String CycleStartDate;//重复开始时间
	private String CycleEndDate;//重复结束时间
	private String CycleValues;//循环的类型值
	private int CycleType;//循环类型(0-不循环/1-每天/2-每周/3-每月/4-每年)
	private String AccountID;//账户ID
	private String ScheduleWeek;//日程是周几的日程
	private boolean IsIncludeWeekend;//是否包括周末日程
	
	public String getScheduleWeek() {
		return ScheduleWeek;
	}
	public boolean isIsIncludeWeekend() {
		return IsIncludeWeekend;
	}
	public void setIsIncludeWeekend(boolean isIncludeWeekend) {
		IsIncludeWeekend = isIncludeWeekend;
	}
	public void setScheduleWeek(String scheduleWeek) {
		ScheduleWeek = scheduleWeek;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getCycleStartDate() {
		return CycleStartDate;
	}
	public void setCycleStartDate(String cycleStartDate) {
		CycleStartDate = cycleStartDate;
	}
	public String getCycleEndDate() {
		return CycleEndDate;
	}
	public void setCycleEndDate(String cycleEndDate) {
		CycleEndDate = cycleEndDate;
	}
	public String getCycleValues() {
		return CycleValues;
	}
	public void setCycleValues(String cycleValues) {
		CycleValues = cycleValues;
	}
	public int getCycleType() {
		return CycleType;
	}
	public void setCycleType(int cycleType) {
		CycleType = cycleType;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		this.ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		this.Place = place;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}
	public String getCreaterID() {
		return CreaterID;
	}
	public void setCreaterID(String createrID) {
		this.CreaterID = createrID;
	}
	public String getCreaterName() {
		return CreaterName;
	}
	public void setCreaterName(String createrName) {
		this.CreaterName = createrName;
	}
	public String getCreaterHeadImage() {
		return CreaterHeadImage;
	}
	public void setCreaterHeadImage(String createrHeadImage) {
		this.CreaterHeadImage = createrHeadImage;
	}
	public int getBeforeTime() {
		return BeforeTime;
	}
	public void setBeforeTime(int beforeTime) {
		this.BeforeTime = beforeTime;
	}
	public int getBeforeTimeType() {
		return BeforeTimeType;
	}
	public void setBeforeTimeType(int beforeTimeType) {
		this.BeforeTimeType = beforeTimeType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
	public int getSeqence() {
		return Seqence;
	}
	public void setSeqence(int seqence) {
		this.Seqence = seqence;
	}
	public boolean isIsCycle() {
		return IsCycle;
	}
	public void setIsCycle(boolean isCycle) {
		this.IsCycle = isCycle;
	}
	public String getCSID() {
		return CSID;
	}
	public void setCSID(String cSID) {
		this.CSID = cSID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.LastUpdateTime = lastUpdateTime;
	}
	
	
	
	public int getFileCount() {
		return FileCount;
	}
	public void setFileCount(int fileCount) {
		this.FileCount = fileCount;
	}
	public String getMettingRoomName() {
		return MettingRoomName;
	}
	public void setMettingRoomName(String mettingRoomName) {
		this.MettingRoomName = mettingRoomName;
	}
	public String getMettingRoomID() {
		return MettingRoomID;
	}
	public void setMettingRoomID(String mettingRoomID) {
		this.MettingRoomID = mettingRoomID;
	}
	public int getCommentNum() {
		return CommentNum;
	}
	public void setCommentNum(int commentNum) {
		this.CommentNum = commentNum;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through the result changes this
	 * entity's contents. The list setters likewise keep the caller's reference.
	 */
	public List<FilesEntity> getFileList() {
		return FileList;
	}
	public void setFileList(List<FilesEntity> fileList) {
		this.FileList = fileList;
	}
	public List<String> getFileIDs() {
		return FileIDs;
	}
	public void setFileIDs(List<String> fileIDs) {
		this.FileIDs = fileIDs;
	}
	public List<String> getNotifyNames() {
		return NotifyNames;
	}
	public void setNotifyNames(List<String> notifyNames) {
		this.NotifyNames = notifyNames;
	}
	public List<String> getNotifyIDs() {
		return NotifyIDs;
	}
	public void setNotifyIDs(List<String> notifyIDs) {
		this.NotifyIDs = notifyIDs;
	}
	
	public List<String> getNotifyHeadImages() {
		return NotifyHeadImages;
	}
	public void setNotifyHeadImages(List<String> notifyHeadImages) {
		this.NotifyHeadImages = notifyHeadImages;
	}
	public List<String> getJoinNames() {
		return JoinNames;
	}
	public void setJoinNames(List<String> joinNames) {
		this.JoinNames = joinNames;
	}
	public List<String> getJoinIDs() {
		return JoinIDs;
	}
	public void setJoinIDs(List<String> joinIDs) {
		this.JoinIDs = joinIDs;
	}
	
	public List<String> getJoinHeadImages() {
		return JoinHeadImages;
	}
	public void setJoinHeadImages(List<String> joinHeadImages) {
		this.JoinHeadImages = joinHeadImages;
	}
	public List<Comment_new_entity> getCommentList() {
		return CommentList;
	}
	public void setCommentList(List<Comment_new_entity> commentList) {
		this.CommentList = commentList;
	}
	public String getSendMailTime() {
		return SendMailTime;
	}
	public void setSendMailTime(String sendMailTime) {
		SendMailTime = sendMailTime;
	}
	
}
