/*
 * Holds one comment record: author, blog and reply links, message text, attachments, mentioned
 * users and a location string, each exposed through plain getters and setters. The only derived
 * value is the parsed location. getLocDa builds it from Location on first use and then caches it
 * in locDa, so Location must be set before the first read. A comment can point at another comment
 * of the same type through ReplyComment, so instances may nest, and toString follows that chain.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.sdk.JsonUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 评论信息
 */
public class Comment_new_entity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String						AccountID;
	private int							ActionType;
	private String						AppID;
	private String						AppKey;
	private AppObjEntity					AppObj;		// 对象
	private Map<String, Integer>		AtUsers;
	private String						BlogCreaterID;
	private String						BlogID;
	private String 						CreateTime;
	private String						CreaterID;
	private List<String>				FileIDs;	// 文件ID 列表
	private List<FilesEntity>			Files;	// 附件列表
	private String						ID;
	private String						LastUpdateTime;
	private String 						Location;	// 位置
	private String						Message;	// 消息体
	/**
	 * A list of blog entries, where the new-message variant of this class holds a single entry
	 * under the same name.
	 */
	private List<Kankan_new_Entity> 	ReplyBlog;
	private String						ReplyID;
	/**
	 * Same type as this class, so a reply chain nests one object inside another, and toString
	 * prints it recursively.
	 */
	private Comment_new_entity						ReplyComment;
	private String						Source;
	private int							Status;
	private String						UserHeadImage;
	private String						UserName;
	private boolean				CanDelete;	// 能否删除
	/**
	 * Cache for getLocDa, filled on demand and not reset when Location changes.
	 */
	private SigninEntity				locDa;	// 由Location解析出的位置, 懒加载
 
	public String getAccountID() {
		return AccountID;
	}
	public int getActionType() {
		return ActionType;
	}
	public String getAppID() {
		return AppID;
	}
	public String getAppKey() {
		return AppKey;
	}
	public AppObjEntity getAppObj() {
		return AppObj;
	}
	public Map<String, Integer> getAtUsers() {
		return AtUsers;
	}
	public String getBlogCreaterID() {
		return BlogCreaterID;
	}
	public String getBlogID() {
		return BlogID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getCreaterID() {
		return CreaterID;
	}
	public List<String> getFileIDs() {
		return FileIDs;
	}
	public List<FilesEntity> getFiles() {
		return Files;
	}
	public String getID() {
		return ID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	/**
	 * Parses Location into a SigninEntity with JsonUtils on the first call and keeps the result,
	 * so later calls return the same object without parsing again. The cache only takes effect
	 * when the parse yields non-null: a null result leaves locDa null and the next call parses
	 * again. Setting Location after a successful call leaves the old parsed value in place unless
	 * setLocDa is also called.
	 */
	public SigninEntity getLocDa() {
		if (locDa == null){
			locDa=(SigninEntity) JsonUtils.fromJson(Location, SigninEntity.class);
		}
		return locDa;
	}
	/**
	 * Replaces the cached location directly; passing null makes the next getLocDa parse Location
	 * again.
	 */
	public void setLocDa(SigninEntity locDa) {
		this.locDa = locDa;
	}
	public String getLocation() {
		return Location;
	}
	public String getMessage() {
		return Message;
	}
	public List<Kankan_new_Entity> getReplyBlog() {
		return ReplyBlog;
	}
	public Comment_new_entity getReplyComment() {
		return ReplyComment;
	}
	public String getReplyID() {
		return ReplyID;
	}
	public String getSource() {
		return Source;
	}
	public int getStatus() {
		return Status;
	}
	public String getUserHeadImage() {
		return UserHeadImage;
	}
	public String getUserName() {
		return UserName;
	}
	public boolean isCanDelete() {
		return CanDelete;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setActionType(int actionType) {
		ActionType = actionType;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public void setAppKey(String appKey) {
		AppKey = appKey;
	}
	public void setAppObj(AppObjEntity appObj) {
		AppObj = appObj;
	}
	public void setAtUsers(Map<String, Integer> atUsers) {
		AtUsers = atUsers;
	}
	public void setBlogCreaterID(String blogCreaterID) {
		BlogCreaterID = blogCreaterID;
	}
	public void setBlogID(String blogID) {
		BlogID = blogID;
	}
	public void setCanDelete(boolean canDelete) {
		CanDelete = canDelete;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setCreaterID(String createrID) {
		CreaterID = createrID;
	}
	public void setFileIDs(List<String> fileIDs) {
		FileIDs = fileIDs;
	}
	public void setFiles(List<FilesEntity> files) {
		Files = files;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public void setReplyBlog(List<Kankan_new_Entity> replyBlog) {
		ReplyBlog = replyBlog;
	}
	public void setReplyComment(Comment_new_entity replyComment) {
		ReplyComment = replyComment;
	}
	public void setReplyID(String replyID) {
		ReplyID = replyID;
	}
	public void setSource(String source) {
		Source = source;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setUserHeadImage(String userHeadImage) {
		UserHeadImage = userHeadImage;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	@Override
	public String toString() {
		return "Comment_new_entity [UserHeadImage=" + UserHeadImage + ", UserName=" + UserName + ", BlogCreaterID="
				+ BlogCreaterID + ", CanDelete=" + CanDelete + ", AppID=" + AppID + ", AppKey=" + AppKey + ", Source="
				+ Source + ", CreaterID=" + CreaterID + ", Message=" + Message + ", Status=" + Status + ", ReplyID="
				+ ReplyID + ", ActionType=" + ActionType + ", BlogID=" + BlogID + ", ID=" + ID + ", LastUpdateTime="
				+ LastUpdateTime + ", CreateTime=" + CreateTime + ", AccountID=" + AccountID + ", AtUsers=" + AtUsers
				+ ", ReplyBlog=" + ReplyBlog + ", AppObj=" + AppObj + ", Location=" + Location
				+ ", ReplyComment=" + ReplyComment + "]";
	} 
	
}
