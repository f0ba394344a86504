/*
 * Wraps a friend-list reply: a passport ID, a creation time kept as a string, and the list of
 * IM_FriendEntity records.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回好参数设置和id好友列表 封装
 * @ClassName:    IM_FriendList 
 *
 */
public class IM_FriendList implements Serializable
{
	private static final long serialVersionUID = 7870298510591201908L;
	private String PassportID;
	private String CreateTime;
	private List<IM_FriendEntity> UserInfos;
	public String getCreateTime()
	{
		return CreateTime;
	}
	public String getPassportID()
	{
		return PassportID;
	}
	public List<IM_FriendEntity> getUserInfos()
	{
		return UserInfos;
	}
	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}
	public void setPassportID(String passportID)
	{
		PassportID = passportID;
	}
	public void setUserInfos(List<IM_FriendEntity> userInfos)
	{
		UserInfos = userInfos;
	}
	/**
	 * Prints UserInfos through the list's own toString. IM_FriendEntity does not override
	 * toString, so each entry shows as its class name and hash code rather than its fields.
	 */
	@Override
	public String toString()
	{
		return "IM_FriendList [PassportID=" + PassportID + ", CreateTime="
				+ CreateTime + ", UserInfos=" + UserInfos + "]";
	}
	
}
