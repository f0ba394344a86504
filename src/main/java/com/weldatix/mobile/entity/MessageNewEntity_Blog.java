/*
 * Serializable record of one published post with thirty-two fields. It holds account, app and
 * creator identifiers, message text and type, location, source, forwarding details, attached files
 * and their IDs, comments with a comment count, scope and mention maps, and status codes. Each
 * field has a plain getter and setter. No method here checks, converts or links two fields, so
 * related values are kept and must be updated separately.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MessageNewEntity_Blog implements Serializable {

	/**
	 * 发布微务圈
	 */
	private static final long serialVersionUID = 594505701355642718L;

	private String AccountID;
	private int ActionType;
	private String AppID;
	private String AppKey;
	private AppObjEntity AppObj;
	/**
	 * Maps String keys to Integer values; it is stored by reference and stays null until
	 * setAtUsers is called.
	 */
	private Map<String, Integer> AtUsers;
	/**
	 * Starts false; the class never works it out from CreaterID or any other field.
	 */
	private boolean CanDelete;
	private int Client;
	/**
	 * A separate int not derived from Comments; for example, CommentCount 5 can sit beside a
	 * two-entry Comments list if the two are set that way.
	 */
	private int CommentCount;
	private List<String> Comments;
	private String CreateTime;
	private String CreaterID;
	/**
	 * A list of strings, while ForwordFileIDs below is one String; the two are set separately.
	 */
	private List<String> FileIDs;
	private List<FilesEntity> Files;
	/**
	 * Held as a single String, unlike the list fields FileIDs and Files; this class does not split
	 * or parse it.
	 */
	private String ForwordFileIDs;
	private String ForwordFiles;
	/**
	 * Its accessors are getForwardUserName and setForwardUserName, following this field's spelling
	 * rather than the Forword prefix of the fields around it.
	 */
	private String ForwardUserName;
	private String ForwordID;
	private String ForwordMessage;
	private String ForwordUserID;
	private String ID;
	private String LastUpdateTime;
	private String Location;
	/**
	 * An int code separate from the Message text; nothing here ties its value to the message
	 * contents.
	 */
	private int MessageType;
	private String Message;
	private String Source;
	/**
	 * Same shape as AtUsers, String to Integer, and likewise kept by reference.
	 */
	private Map<String, Integer> Scopes;
	/**
	 * An int read alongside Scopes; no method here keeps the two consistent.
	 */
	private int ScopeType;
	private int Status;
	private String UserHeadImage;
	private String UserName;
	private int UserType;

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

	public int getClient() {
		return Client;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public List<String> getComments() {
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

	/**
	 * Returns the stored list itself, so changes through it alter this post.
	 */
	public List<FilesEntity> getFiles() {
		return Files;
	}

	public String getForwardUserName() {
		return ForwardUserName;
	}

	public String getForwordFileIDs() {
		return ForwordFileIDs;
	}

	public String getForwordFiles() {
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

	public int getScopeType() {
		return ScopeType;
	}

	public Map<String, Integer> getScopes() {
		return Scopes;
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

	public void setCanDelete(boolean canDelete) {
		CanDelete = canDelete;
	}

	public void setClient(int client) {
		Client = client;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setComments(List<String> comments) {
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

	public void setForwordFileIDs(String forwordFileIDs) {
		ForwordFileIDs = forwordFileIDs;
	}

	public void setForwordFiles(String forwordFiles) {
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

	/**
	 * The parameter iD differs from the field ID only in case, so the assignment reaches the
	 * field.
	 */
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

	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

	public void setScopeType(int scopeType) {
		ScopeType = scopeType;
	}

	public void setScopes(Map<String, Integer> scopes) {
		Scopes = scopes;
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
