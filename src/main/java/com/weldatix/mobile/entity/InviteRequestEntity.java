/*
 * Holds one friend request: its ID, the applicant's passport ID, nickname and head image, the
 * target passport, creation and update times as strings, and an int status. The status is stored
 * as given, and no constants for its values are defined here.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class InviteRequestEntity implements Serializable
{

	private static final long serialVersionUID = -6169748338386288043L;
	private String ApplyHeadImage;
	private String ApplyNickName;
	private String CreateTime;
	private String ID;
	private String LastUpdateTime;
	private String PassportID;
	/**
	 * Defaults to 0 when setStatus is never called, so an unset status looks the same as an
	 * explicit 0.
	 */
	private int Status;
	private String TargetPassport;
	public String getApplyHeadImage()
	{
		return ApplyHeadImage;
	}
	public String getApplyNickName()
	{
		return ApplyNickName;
	}
	public String getCreateTime()
	{
		return CreateTime;
	}
	public String getID()
	{
		return ID;
	}
	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}
	public String getPassportID()
	{
		return PassportID;
	}
	public int getStatus()
	{
		return Status;
	}
	public String getTargetPassport()
	{
		return TargetPassport;
	}
	public void setApplyHeadImage(String applyHeadImage)
	{
		ApplyHeadImage = applyHeadImage;
	}
	public void setApplyNickName(String applyNickName)
	{
		ApplyNickName = applyNickName;
	}
	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}
	public void setID(String iD)
	{
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime)
	{
		LastUpdateTime = lastUpdateTime;
	}
	public void setPassportID(String passportID)
	{
		PassportID = passportID;
	}
	public void setStatus(int status)
	{
		Status = status;
	}
	public void setTargetPassport(String targetPassport)
	{
		TargetPassport = targetPassport;
	}
	
}
