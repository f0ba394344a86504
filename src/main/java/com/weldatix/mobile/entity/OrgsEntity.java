package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Plain holder for one organization row. No serialVersionUID is declared, so the JVM derives one
 * from the class shape. Adding, removing or renaming a member changes it, and instances serialized
 * earlier stop deserializing.
 */
public class OrgsEntity implements Serializable {
	
    /**
     * Field names keep their capitalized spelling, and default serialization records fields by
     * those names.
     */
    private String AccountId;
    private String CenterFolio;
    private String CenterId;
    private String CenterName;
    private String CreateTime;
    private String CreateUser;
    /**
     * OrgId and OrgStatus are ints and read as 0 until set. The String fields, the times included,
     * read as null and are never parsed here.
     */
    private int OrgId;
    private String OrgName;
    private int OrgStatus;
    private String UpdateTime;
    private String UpdateUser;

    
	/**
	 * @return the accountId
	 */
	public String getAccountId() {
		return AccountId;
	}
	/**
	 * @return the centerFolio
	 */
	public String getCenterFolio() {
		return CenterFolio;
	}
	/**
	 * @return the centerId
	 */
	public String getCenterId() {
		return CenterId;
	}
	/**
	 * @return the centerName
	 */
	public String getCenterName() {
		return CenterName;
	}
	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return CreateTime;
	}
	/**
	 * @return the createUser
	 */
	public String getCreateUser() {
		return CreateUser;
	}
	/**
	 * @return the orgId
	 */
	public int getOrgId() {
		return OrgId;
	}
	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		return OrgName;
	}
	/**
	 * @return the orgStatus
	 */
	public int getOrgStatus() {
		return OrgStatus;
	}
	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return UpdateTime;
	}
	/**
	 * @return the updateUser
	 */
	public String getUpdateUser() {
		return UpdateUser;
	}
	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		AccountId = accountId;
	}
	/**
	 * @param centerFolio the centerFolio to set
	 */
	public void setCenterFolio(String centerFolio) {
		CenterFolio = centerFolio;
	}
	/**
	 * @param centerId the centerId to set
	 */
	public void setCenterId(String centerId) {
		CenterId = centerId;
	}
	/**
	 * @param centerName the centerName to set
	 */
	public void setCenterName(String centerName) {
		CenterName = centerName;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	/**
	 * @param createUser the createUser to set
	 */
	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}
	/**
	 * @param orgId the orgId to set
	 */
	public void setOrgId(int orgId) {
		OrgId = orgId;
	}
	/**
	 * @param orgName the orgName to set
	 */
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	/**
	 * @param orgStatus the orgStatus to set
	 */
	public void setOrgStatus(int orgStatus) {
		OrgStatus = orgStatus;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	/**
	 * @param updateUser the updateUser to set
	 */
	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}
}
