/*
 * Holds one team member's name, ID, type code and topic count, and writes the compact JSON form
 * that GroupManageEntity_new.toJSON puts into its Members array.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupMember_new implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UserName;
	private String UserID;
	private int Type;
	private int TopicCount;
	
	public int getTopicCount() {
		return TopicCount;
	}

	public int getType() {
		return Type;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}
	
	
	public void setTopicCount(int topicCount) {
		TopicCount = topicCount;
	}
	public void setType(int type) {
		Type = type;
	}
	
	public void setUserID(String userID) {
		UserID = userID;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	
	//以UserID为键，值为TopicCount与Type
	public JSONObject toJSON(){
		// Example: UserID "u7", TopicCount 3 and Type 1 give {"u7":{"TopicCount":3,"Type":1}};
		// UserName is never written.
		JSONObject obj = new JSONObject();
		JSONObject o = new JSONObject();
		try {
			o.put("TopicCount", TopicCount);
			o.put("Type", Type);
			// A null UserID makes this put throw. The exception is printed and the outer object
			// comes back empty.
			obj.put(UserID, o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public String toString() {
		return "GroupMember_new [UserName=" + UserName + ", UserID=" + UserID
				+ ", Type=" + Type + ", TopicCount=" + TopicCount + "]";
	}
	
	
}
