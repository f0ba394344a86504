/*
 * Plain holder for one group member: a user ID, a head image string, a nickname and a join time
 * kept as text, each with a getter and setter. Unlike most of the entities beside it, it does not
 * implement Serializable.
 */
package com.weldatix.mobile.entity;

/**
 * 群组成员
 */
public class MembersEntity {
	private String UserID;
	private String UserHeadImage;
	private String UserNickName;
	private String JoinTime;

	public String getJoinTime() {
		return JoinTime;
	}

	public String getUserHeadImage() {
		return UserHeadImage;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	/**
	 * Stored as given; nothing parses or checks it.
	 */
	public void setJoinTime(String joinTime) {
		JoinTime = joinTime;
	}

	public void setUserHeadImage(String userHeadImage) {
		UserHeadImage = userHeadImage;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

}
