/*
 * Holds one message entry with its author, text, attachments, comments, forward details, mentioned
 * users and scopes, mostly as plain accessor pairs. Two members compute values. getSigninEntity
 * parses the Location string as JSON into a SigninEntity on first request and keeps the result in
 * the signinEntity field. hasPicFile scans Files for any extension that AttachmentUtil classes as
 * a picture. getSigninEntity, setSigninEntity and setLocation all touch that cached sign-in state.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.util.AttachmentUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Kankan_new_Entity implements Serializable {
	/**
	 * Stream identifier for Java serialization. Every non-transient field is written with the
	 * object, including the maps, lists, nested entities and the cached signinEntity, so each must
	 * be serializable whenever it is non-null.
	 */
	private static final long serialVersionUID = 1L;
	private String AccountID;
	/**
	 * ActionType, Client, ScopeType and UserType are raw ints with no named values here; an unset
	 * one reads as 0.
	 */
	private int ActionType;
	private String AppID;
	private String AppKey;
	private AppObjEntity AppObj;
	/**
	 * AtUsers and Scopes are kept and returned as the same Map references without copying, and are
	 * null until set.
	 */
	private Map<String, Integer> AtUsers;// @用户
	private String BlogID;
	private boolean CanDelete;
	private String CreaterID;
	private int Client;
	private int CommentCount;
	private List<Comment_new_entity> Comments;
	private String CreateTime;
	private List<String> FileIDs;
	private List<FilesEntity> Files;
	private String ForwardUserName;
	private List<String> ForwordFileIDs;
	private List<String> ForwordFiles;
	private String ForwordID;
	private String ForwordMessage;
	private String ForwordUserID;
	private String ID;
	private String LastUpdateTime;
	private String Location;
	private String Message;
	private int MessageType;// 1:不带附件;2带附件;3带签到;4带应用消息;5:系统消息
	private Comment_new_entity ReplyComment;
	private int ScopeType;
	private Map<String, Integer> Scopes;// 发送日志的范围
	private String Source;// 日志来源
	private int Status;// 状态：1:正常;2:异常
	private String UserHeadImage;
	private String UserName;
	private int UserType;
	/**
	 * Cache for the parsed sign-in data, filled lazily by getSigninEntity or directly by
	 * setSigninEntity.
	 */
	private SigninEntity signinEntity;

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

	public String getBlogID() {
		return BlogID;
	}

	public int getClient() {
		return Client;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public List<Comment_new_entity> getComments() {
		return Comments;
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

	public String getForwardUserName() {
		return ForwardUserName;
	}

	public List<String> getForwordFileIDs() {
		return ForwordFileIDs;
	}

	public List<String> getForwordFiles() {
		return ForwordFiles;
	}

	public String getForwordID() {
		return ForwordID;
	}

	public String getForwordMessage() {
		return ForwordMessage;
	}

	public String getForwordUserID() {
		return ForwordUserID;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getLocation() {
		return Location;
	}

	public String getMessage() {
		return Message;
	}

	public int getMessageType() {
		return MessageType;
	}

	public Comment_new_entity getReplyComment() {
		return ReplyComment;
	}

	public int getScopeType() {
		return ScopeType;
	}

	public Map<String, Integer> getScopes() {
		return Scopes;
	}

	/**
	 * When Location is null, the cache stays empty and the method returns null. If fromJson yields
	 * null, nothing is cached and the next call parses Location again.
	 */
	public SigninEntity getSigninEntity() {
		// 如果为空就从location里解析一遍
		if (null == signinEntity && Location != null) {
			signinEntity = (SigninEntity) JsonUtils.fromJson(Location, SigninEntity.class);
		}
		return signinEntity;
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

	public int getUserType() {
		return UserType;
	}

	/**
	 * Stops at the first picture and returns false for a null or empty Files list; FileIDs and the
	 * forwarded-file lists are not consulted. A null kind from getFileType counts as not a
	 * picture, because the constant is the receiver of equals. Example: extensions pdf then jpg
	 * return true on the second entry if jpg is classed as TYPE_PIC.
	 */
	public boolean hasPicFile() {
		if (null != Files) {
			for (FilesEntity entity : Files) {
				if (FileTypes.FileKind.TYPE_PIC.equals(AttachmentUtil.getFileType(entity.getExtension()))) {
					return true;
				}
			}
		}
		return false;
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

	public void setBlogID(String blogID) {
		BlogID = blogID;
	}

	public void setCanDelete(boolean canDelete) {
		CanDelete = canDelete;
	}

	public void setClient(int client) {
		Client = client;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setComments(List<Comment_new_entity> comments) {
		Comments = comments;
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

	public void setForwardUserName(String forwardUserName) {
		ForwardUserName = forwardUserName;
	}

	public void setForwordFileIDs(List<String> forwordFileIDs) {
		ForwordFileIDs = forwordFileIDs;
	}

	public void setForwordFiles(List<String> forwordFiles) {
		ForwordFiles = forwordFiles;
	}

	public void setForwordID(String forwordID) {
		ForwordID = forwordID;
	}

	public void setForwordMessage(String forwordMessage) {
		ForwordMessage = forwordMessage;
	}

	public void setForwordUserID(String forwordUserID) {
		ForwordUserID = forwordUserID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	/**
	 * Does not clear signinEntity, so once getSigninEntity has cached a value, the new Location is
	 * not parsed until setSigninEntity(null) is called.
	 */
	public void setLocation(String location) {
		Location = location;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public void setReplyComment(Comment_new_entity replyComment) {
		ReplyComment = replyComment;
	}

	public void setScopeType(int scopeType) {
		ScopeType = scopeType;
	}

	public void setScopes(Map<String, Integer> scopes) {
		Scopes = scopes;
	}

	/**
	 * Replaces the cache; passing null makes the next getSigninEntity parse Location again.
	 */
	public void setSigninEntity(SigninEntity signinEntity) {
		this.signinEntity = signinEntity;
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

	public void setUserType(int userType) {
		UserType = userType;
	}

}
