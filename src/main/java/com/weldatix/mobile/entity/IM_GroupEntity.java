/*
 * Holds one chat group: ID, name and its pinyin, head image, creator and manager IDs, creation and
 * update times as strings, a status code, a changed-name flag and the member list. Unlike
 * IM_GroupMemberEntity, it does not implement Serializable. Writing it with Java serialization
 * therefore throws NotSerializableException, even though its members could be written on their
 * own.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class IM_GroupEntity
{
	/**
	 * Defaults to false and is read through isChangedName rather than a get-style getter.
	 */
	private boolean ChangedName;
	private String CreateTime;
	private String CreaterID;
	private String HeadImage;
	private String ID;
	private String LastUpdateTime;
	private String ManagerID;
	/**
	 * Stored and returned by reference, and null until setMembers runs.
	 */
	private List<IM_GroupMemberEntity> Members;
	private String Name;
	private String NamePinyin;
	private int Status;
	public String getCreateTime()
	{
		return CreateTime;
	}
	public String getCreaterID()
	{
		return CreaterID;
	}
	public String getHeadImage()
	{
		return HeadImage;
	}
	public String getID()
	{
		return ID;
	}
	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}
	public String getManagerID()
	{
		return ManagerID;
	}
	public List<IM_GroupMemberEntity> getMembers()
	{
		return Members;
	}
	public String getName()
	{
		return Name;
	}
	public String getNamePinyin()
	{
		return NamePinyin;
	}
	public int getStatus()
	{
		return Status;
	}
	public boolean isChangedName()
	{
		return ChangedName;
	}
	public void setChangedName(boolean changedName)
	{
		ChangedName = changedName;
	}
	public void setCreateTime(String createTime)
	{
		CreateTime = createTime;
	}
	public void setCreaterID(String createrID)
	{
		CreaterID = createrID;
	}
	public void setHeadImage(String headImage)
	{
		HeadImage = headImage;
	}
	public void setID(String iD)
	{
		ID = iD;
	}
	public void setLastUpdateTime(String lastUpdateTime)
	{
		LastUpdateTime = lastUpdateTime;
	}
	public void setManagerID(String managerID)
	{
		ManagerID = managerID;
	}
	public void setMembers(List<IM_GroupMemberEntity> members)
	{
		Members = members;
	}
	public void setName(String name)
	{
		Name = name;
	}
	public void setNamePinyin(String namePinyin)
	{
		NamePinyin = namePinyin;
	}
	public void setStatus(int status)
	{
		Status = status;
	}
}
