/*
 * Describes one node of an organization tree: its numeric ID, parent, root, depth, ID path and
 * order, plus manager, account and timestamp details. Its ID is a nested OrgTreeDetailsIDEntity.
 * The class is Serializable and adds only a toString beyond plain accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OrgTreeDetailsEntity implements Serializable {

	/**
	 * A fixed serial version keeps older serialized instances readable while the field set stays
	 * compatible. It has to change when a change to the fields breaks that.
	 */
	private static final long serialVersionUID = 4985987340474304218L;
	/**
	 * OrgID, ParentID and RootID are ints here, unlike the string IDs in OrgTreeEntity, so a
	 * parent or root that was never set reads as 0.
	 */
	private int OrgID;
	private String Name;
	private String PinyingName;
	private int ParentID;
	private String IDPath;
	private int RootID;
	private int Deepth;
	private int ManagerType;
	private String ManagerID;
	private int Order;
	private int Status;
	private String ManagerName;
	private String LastUpdateTime;
	private String CreateTime;
	private String AccountID;
	/**
	 * This entity serializes only if the nested ID object is also Serializable, which
	 * OrgTreeDetailsIDEntity is.
	 */
	private OrgTreeDetailsIDEntity ID;

	public String getAccountID() {
		return AccountID;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getDeepth() {
		return Deepth;
	}

	public OrgTreeDetailsIDEntity getID() {
		return ID;
	}

	public String getIDPath() {
		return IDPath;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getManagerID() {
		return ManagerID;
	}

	public String getManagerName() {
		return ManagerName;
	}

	public int getManagerType() {
		return ManagerType;
	}

	public String getName() {
		return Name;
	}

	public int getOrder() {
		return Order;
	}

	public int getOrgID() {
		return OrgID;
	}

	public int getParentID() {
		return ParentID;
	}

	public String getPinyingName() {
		return PinyingName;
	}

	public int getRootID() {
		return RootID;
	}

	public int getStatus() {
		return Status;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setDeepth(int deepth) {
		Deepth = deepth;
	}

	public void setID(OrgTreeDetailsIDEntity iD) {
		ID = iD;
	}

	public void setIDPath(String iDPath) {
		IDPath = iDPath;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setManagerID(String managerID) {
		ManagerID = managerID;
	}

	public void setManagerName(String managerName) {
		ManagerName = managerName;
	}

	public void setManagerType(int managerType) {
		ManagerType = managerType;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public void setPinyingName(String pinyingName) {
		PinyingName = pinyingName;
	}

	public void setRootID(int rootID) {
		RootID = rootID;
	}

	public void setStatus(int status) {
		Status = status;
	}

	@Override
	public String toString() {
		// Prints every field except the nested ID, so two entities that differ only in ID produce
		// the same text.
		return "OrgTreeDetailsEntity [OrgID=" + OrgID + ", Name=" + Name + ", PinyingName=" + PinyingName
				+ ", ParentID=" + ParentID + ", IDPath=" + IDPath + ", RootID=" + RootID + ", Deepth=" + Deepth
				+ ", ManagerType=" + ManagerType + ", ManagerID=" + ManagerID + ", Order=" + Order + ", Status="
				+ Status + ", ManagerName=" + ManagerName + ", LastUpdateTime=" + LastUpdateTime + ", CreateTime="
				+ CreateTime + ", AccountID=" + AccountID + "]";
	}

}
