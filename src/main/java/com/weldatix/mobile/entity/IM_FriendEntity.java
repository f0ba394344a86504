/*
 * Holds one friend record as returned by the server: ID, name, account, remark name with its
 * pinyin, and head image, all as strings. Setters store values as given, with no checks or
 * conversion.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 服务器返回的好友信息 封装
 * @ClassName:    IM_FriendEntity 
 *
 */
public class IM_FriendEntity implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -8203890973360510888L;
	private String FriendID;
	private String FriendName;//好友名字
	private String FriendPassport;//好友账号
	private String FriendRemarkName;//备注名字
	/**
	 * Stored independently: nothing here derives it from FriendRemarkName, so the two can disagree
	 * if only one is set.
	 */
	private String FriendRemarkPinyin;//备注名字拼音
	private String FriendHeadImage;//好友头像
	public String getFriendHeadImage()
	{
		return FriendHeadImage;
	}
	public String getFriendID()
	{
		return FriendID;
	}
	public String getFriendName()
	{
		return FriendName;
	}
	public String getFriendPassport()
	{
		return FriendPassport;
	}
	public String getFriendRemarkName()
	{
		return FriendRemarkName;
	}
	public String getFriendRemarkPinyin()
	{
		return FriendRemarkPinyin;
	}
	public void setFriendHeadImage(String friendHeadImage)
	{
		FriendHeadImage = friendHeadImage;
	}
	public void setFriendID(String friendID)
	{
		FriendID = friendID;
	}
	public void setFriendName(String friendName)
	{
		FriendName = friendName;
	}
	public void setFriendPassport(String friendPassport)
	{
		FriendPassport = friendPassport;
	}
	public void setFriendRemarkName(String friendRemarkName)
	{
		FriendRemarkName = friendRemarkName;
	}
	public void setFriendRemarkPinyin(String friendRemarkPinyin)
	{
		FriendRemarkPinyin = friendRemarkPinyin;
	}
	
}
