/*
 * Carries one forwarded message record: its text in raw and structured form, comment and forward
 * counters, the poster's identity, and lists of attached files and related users. All state sits
 * in fields exposed through plain getters and setters, with Shared read through isShared.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ForwardBehaviorEntity implements Serializable{

	
	/**
	 * Fixed serialization version. Serializing an instance also writes the Files and Users lists
	 * and FormatMsgEntity, so their objects must be serializable whenever those fields are
	 * non-null.
	 */
	private static final long serialVersionUID = 1L;
	
	private int CommentCount;
	private List<KankanAttachEntity> Files;
	private String FormatMsg;
	/**
	 * Kept beside FormatMsg and never derived from it here. A caller that changes one must update
	 * the other itself.
	 */
	private SigninEntity FormatMsgEntity;
	private int ForwardCount;
	private String ID;
	private String Message;
	private String ReferID;
	private boolean Shared;
	private int State;
	private String UserHeadURL;
	private String UserID;
	private String UserName;
	private List<KankanUser> Users;
	
	
	public int getCommentCount() {
		return CommentCount;
	}
	public List<KankanAttachEntity> getFiles() {
		return Files;
	}
	public String getFormatMsg() {
		return FormatMsg;
	}
	public SigninEntity getFormatMsgEntity() {
		return FormatMsgEntity;
	}
	public int getForwardCount() {
		return ForwardCount;
	}
	public String getID() {
		return ID;
	}
	public String getMessage() {
		return Message;
	}
	public String getReferID() {
		return ReferID;
	}
	public int getState() {
		return State;
	}
	public String getUserHeadURL() {
		return UserHeadURL;
	}
	public String getUserID() {
		return UserID;
	}
	public String getUserName() {
		return UserName;
	}
	public List<KankanUser> getUsers() {
		return Users;
	}
	public boolean isShared() {
		return Shared;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getFiles. setUsers behaves the same way for Users.
	 */
	public void setFiles(List<KankanAttachEntity> files) {
		Files = files;
	}
	public void setFormatMsg(String formatMsg) {
		FormatMsg = formatMsg;
	}
	public void setFormatMsgEntity(SigninEntity formatMsgEntity) {
		FormatMsgEntity = formatMsgEntity;
	}
	public void setForwardCount(int forwardCount) {
		ForwardCount = forwardCount;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public void setReferID(String referID) {
		ReferID = referID;
	}
	public void setShared(boolean shared) {
		Shared = shared;
	}
	public void setState(int state) {
		State = state;
	}
	public void setUserHeadURL(String userHeadURL) {
		UserHeadURL = userHeadURL;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setUsers(List<KankanUser> users) {
		Users = users;
	}
	
}
