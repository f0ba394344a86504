/*
 * Holds one chat group member's user ID, nickname, head image and join time, all as strings. It is
 * Serializable but declares no serialVersionUID, so the runtime derives one from the class shape.
 * Any field change then makes older serialized copies unreadable.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class IM_GroupMemberEntity implements Serializable
{
	private String JoinTime;
	private String UserHeadImage;
	private String UserID;
	private String UserNickName;
	public String getJoinTime()
	{
		return JoinTime;
	}
	public String getUserHeadImage()
	{
		return UserHeadImage;
	}
	public String getUserID()
	{
		return UserID;
	}
	public String getUserNickName()
	{
		return UserNickName;
	}
	public void setJoinTime(String joinTime)
	{
		JoinTime = joinTime;
	}
	public void setUserHeadImage(String userHeadImage)
	{
		UserHeadImage = userHeadImage;
	}
	public void setUserID(String userID)
	{
		UserID = userID;
	}
	public void setUserNickName(String userNickName)
	{
		UserNickName = userNickName;
	}
}
