/*
 * Models an organization node with string IDs for itself, its parent and its root, plus type,
 * depth, sort and headcount values. Two lists name its direct child organizations and its direct
 * members. It is Serializable with plain accessors, and its lists and dates are stored and
 * returned as given, not copied.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrgTreeEntity implements Serializable{

	/**
	 * Holds the same serial version value as OrgTreeEntity_ and OrgTreeEntity_new. The value is
	 * checked per class, so sharing it links nothing across those classes.
	 */
	private static final long serialVersionUID = 4369875488676199042L;
	private String OrgName;
	private String ParentOrgID;
	private String RootOrgID;
	private int Type;
	private String CreateBy;
	private int Deepth;
	private int OrganType;
	private int SortGroup;
	/**
	 * PersonsNumber is kept apart from DirectPersonsIDList and is never derived from its size, so
	 * the two can disagree.
	 */
	private int PersonsNumber;
	private String principalName;// 部门主管

	/**
	 * Both lists stay null until set, so anything that reads them must handle null.
	 */
	private List<String> DirectLowerOrgID;
	private List<String> DirectPersonsIDList;

	private String ID;
	private String AccountID;
	private String ManagerID;
	/**
	 * CreateTime and LastUpdateTime hold the Date objects passed in. A Date is mutable, so
	 * changing it after the call also changes this entity.
	 */
	private Date CreateTime;
	private Date LastUpdateTime;

	public String getAccountID() {
		return AccountID;
	}

	public String getCreateBy() {
		return CreateBy;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public int getDeepth() {
		return Deepth;
	}

	public List<String> getDirectLowerOrgID() {
		return DirectLowerOrgID;
	}

	public List<String> getDirectPersonsIDList() {
		return DirectPersonsIDList;
	}

	public String getID() {
		return ID;
	}

	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getManagerID() {
		return ManagerID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public int getOrganType() {
		return OrganType;
	}

	public String getParentOrgID() {
		return ParentOrgID;
	}

	public int getPersonsNumber() {
		return PersonsNumber;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public String getRootOrgID() {
		return RootOrgID;
	}

	public int getSortGroup() {
		return SortGroup;
	}

	public int getType() {
		return Type;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public void setDeepth(int deepth) {
		Deepth = deepth;
	}

	public void setDirectLowerOrgID(List<String> directLowerOrgID) {
		DirectLowerOrgID = directLowerOrgID;
	}

	public void setDirectPersonsIDList(List<String> directPersonsIDList) {
		DirectPersonsIDList = directPersonsIDList;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setManagerID(String managerID) {
		ManagerID = managerID;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public void setOrganType(int organType) {
		OrganType = organType;
	}

	public void setParentOrgID(String parentOrgID) {
		ParentOrgID = parentOrgID;
	}

	public void setPersonsNumber(int personsNumber) {
		PersonsNumber = personsNumber;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public void setRootOrgID(String rootOrgID) {
		RootOrgID = rootOrgID;
	}

	public void setSortGroup(int sortGroup) {
		SortGroup = sortGroup;
	}

	public void setType(int type) {
		Type = type;
	}

}
