/*
 * Matches OrgTreeEntity field for field, with the same names and types. It adds a constructor that
 * fills most fields at once and a no-argument constructor. It is Serializable and serves as the
 * element type of the timeline list in OrgTreeListEntity_. Beyond the constructors it has only
 * plain accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrgTreeEntity_ implements Serializable {

	/**
	 * Shares its serial version value with OrgTreeEntity, but each class is checked on its own, so
	 * this affects only this class's stream compatibility.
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
	private int PersonsNumber;
	private String principalName;

	private List<String> DirectLowerOrgID;
	private List<String> DirectPersonsIDList;

	private String ID;
	private String AccountID;
	private String ManagerID;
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

	/**
	 * Assigns fifteen arguments straight to fields in parameter order. ManagerID and principalName
	 * have no parameter and stay null, so they must be set afterwards through their setters. Lists
	 * and dates are kept by reference. type, deepth, organType, sortGroup and personsNumber are
	 * adjacent ints, and several strings sit side by side. Swapping two of them compiles without
	 * error: passing sortGroup 5 where deepth goes stores Deepth 5.
	 */
	public OrgTreeEntity_(String orgName, String parentOrgID, String rootOrgID, int type, String createBy, int deepth, int organType, int sortGroup, int personsNumber, List<String> directLowerOrgID, List<String> directPersonsIDList, String iD, String accountID, Date createTime, Date lastUpdateTime) {
		super();
		OrgName = orgName;
		ParentOrgID = parentOrgID;
		RootOrgID = rootOrgID;
		Type = type;
		CreateBy = createBy;
		Deepth = deepth;
		OrganType = organType;
		SortGroup = sortGroup;
		PersonsNumber = personsNumber;
		DirectLowerOrgID = directLowerOrgID;
		DirectPersonsIDList = directPersonsIDList;
		ID = iD;
		AccountID = accountID;
		CreateTime = createTime;
		LastUpdateTime = lastUpdateTime;
	}

	/**
	 * Declaring the full constructor removes Java's implicit default one. This explicit empty
	 * constructor keeps the class buildable through a no-argument call followed by setters.
	 */
	public OrgTreeEntity_() {
	}

}
