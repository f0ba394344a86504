/*
 * Records one budget overspend entry, covering the budget item, the applicant and their
 * department, amounts and times. Values are only stored and returned, and nothing is computed from
 * them. Surplus in particular is kept as given, so it is not worked out from Actual and Forecast
 * here. Callers that need such a relation must maintain it themselves.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 超支概算实体
 */
public class SurplusEntity implements Serializable {
	/**
	 * Fixed at 1L, so compatible field additions do not break deserialization of earlier
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	private String AccountID;
	/**
	 * 预算项目ID
	 */
	private String ID;
	/**
	 * 消息推送ID
	 */
	private String RID;
	/**
	 * 实际超支额度
	 */
	private double Surplus;
	/**
	 * 当前预算额度
	 */
	private double Actual;
	/**
	 * 预算项目参考额度
	 */
	private int Forecast;
	/**
	 * 申请人工号
	 */
	private String UserID;
	/**
	 * 抬头人备注
	 */
	private String ItemName;
	/**
	 * 预算科目项目ID
	 */
	private String ItemID;
	/**
	 * 预算使用人
	 */
	private String UserName;
	/**
	 * 申请人部门ID
	 */
	private int OrgID;
	/**
	 * 申请人部门名称
	 */
	private String OrgName;
	/**
	 * 申请时间
	 */
	private String CreateTime;
	/**
	 * 无效时间
	 */
	private String LastUpdateTime;
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getRID() {
		return RID;
	}
	public void setRID(String rID) {
		RID = rID;
	}
	public double getSurplus() {
		return Surplus;
	}
	public void setSurplus(double surplus) {
		Surplus = surplus;
	}
	public double getActual() {
		return Actual;
	}
	public void setActual(double actual) {
		Actual = actual;
	}
	public int getForecast() {
		return Forecast;
	}
	public void setForecast(int forecast) {
		Forecast = forecast;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public String getItemID() {
		return ItemID;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getOrgID() {
		return OrgID;
	}
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	
}
