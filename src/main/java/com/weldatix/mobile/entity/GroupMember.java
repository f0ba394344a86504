/*
 * Serializable holder for one member's user ID and user name, filled either by the two-argument
 * constructor or by the setters after the empty constructor.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class GroupMember implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String UserID;
	private String UserName;
	
	public GroupMember(){
		
	}

	/**
	 * Takes the name first and the ID second, the reverse of the field order.
	 */
	public GroupMember(String UserName,String UserID){
		this.UserName=UserName;
		this.UserID=UserID;
		}
	
	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
	
	

}
