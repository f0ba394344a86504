/*
 * Serializable record of one login session: string identifiers, a token, a node key, three
 * timestamps kept as text and an int status. Each has a plain getter and setter. No method here
 * compares ExpireTime with any clock, so this class does not enforce expiry itself.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class LoginSession implements Serializable{
	/**
	 * Version fixed at 1; Java serialization still reads older data after compatible field
	 * changes, leaving new fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String AppID;
	private String CreateTime;
	private String ExpireTime;
	private String ID;
	private String LastUpdateTime;
	private String LoginID;
	private String NodeKey;
	private String PassportID;
	/**
	 * 用户登录状态
	 */
	private int Status;
	/**
	 * Stored and returned unchanged; nothing here checks its form or length.
	 */
	private String Token;
	
	public String getAppID() {
		return AppID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getExpireTime() {
		return ExpireTime;
	}
	public String getID() {
		return ID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public String getLoginID() {
		return LoginID;
	}
	public String getNodeKey() {
		return NodeKey;
	}
	public String getPassportID() {
		return PassportID;
	}
	public int getStatus() {
		return Status;
	}
	public String getToken() {
		return Token;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
	/**
	 * The parameter iD differs from the field ID only in case, which is what lets the assignment
	 * reach the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLoginID(String loginID) {
		LoginID = loginID;
	}
	public void setNodeKey(String nodeKey) {
		NodeKey = nodeKey;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public void setStatus(int status) {
		// Any int is accepted; Status stays 0 when never set.
		Status = status;
	}
	public void setToken(String token) {
		Token = token;
	}
	

}
