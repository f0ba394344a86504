/*
 * Plain record of a chat group: identifiers, creator and manager IDs, Name and NamePinyin, a head
 * image, text timestamps, an int Status, a ChangedName flag and a list of MembersEntity. The class
 * is not Serializable. Its getters return the stored values directly, so the Members list handed
 * out is the same list the setter received, and edits through either reference change the group.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 群组
 */
public class MessageGroupEntity {
	private String CreateTime;
	private String CreaterID;
	private String HeadImage;
	private String ID;
	private String LastUpdateTime;
	private String ManagerID;
	/**
	 * Null until setMembers is called; no empty list is created here.
	 */
	private List<MembersEntity> Members;// 群组成员
	private String Name;
	private String NamePinyin;
	/**
	 * Defaults to 0; no codes are defined or checked here.
	 */
	private int Status;
	/**
	 * Starts false and changes only through setChangedName.
	 */
	private boolean ChangedName;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreaterID() {
		return CreaterID;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getManagerID() {
		return ManagerID;
	}

	public List<MembersEntity> getMembers() {
		return Members;
	}

	public String getName() {
		return Name;
	}

	public String getNamePinyin() {
		return NamePinyin;
	}

	public int getStatus() {
		return Status;
	}

	public boolean isChangedName() {
		return ChangedName;
	}

	public void setChangedName(boolean changedName) {
		ChangedName = changedName;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreaterID(String createrID) {
		CreaterID = createrID;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the assignment reaches the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setManagerID(String managerID) {
		ManagerID = managerID;
	}

	public void setMembers(List<MembersEntity> members) {
		Members = members;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNamePinyin(String namePinyin) {
		NamePinyin = namePinyin;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
