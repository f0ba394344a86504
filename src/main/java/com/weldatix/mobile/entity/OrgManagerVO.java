/*
 * Gathers one account's login and logout details, creation and update times, and personal and
 * organization details into a single value object. Each field is private with a plain getter and
 * setter. No method checks or converts a value, so the times stay as strings exactly as they were
 * set.
 */
package com.weldatix.mobile.entity;

public class OrgManagerVO {
	
	private String ID;
	private String AccountID;
	private String OrgID;
	/**
	 * LoginCount, Type, OnlineMinutes and PersonInfoType are ints that read 0 until set, so a real
	 * 0 cannot be told apart from a value that was never filled.
	 */
	private int LoginCount;
	/**
	 * LoginTime, LogoutTime, CreateTime and LastUpdateTime are plain strings that nothing here
	 * parses or formats, so every producer and reader has to agree on one format themselves.
	 */
	private String LoginTime;
	private String LoginIP;
	private String LastUpdateTime;
	private String LogoutTime;
	private String CreateTime;
	/**
	 * LastUpdateTimeString and CreateTimeString are fields separate from LastUpdateTime and
	 * CreateTime. No setter copies one into the other, so each of the pair has to be set on its
	 * own.
	 */
	private String LastUpdateTimeString;
	private String LogoutIP;
	private String LogoutUrl;
	private String CreateTimeString;
	private int Type;
	private int OnlineMinutes;
	/**
	 * The field and its accessors are all spelled Postion. Renaming any of them changes the bean
	 * property name that getPostion and setPostion expose.
	 */
	private String Postion;
	private String OrgName;
	private String Name;
	private String Tel;
	private String MPhone;
	private int PersonInfoType;
	private String VKey;
	private String CompanyName;
	private String Passport;
	public String getID() {
		return ID;
	}
	public String getAccountID() {
		return AccountID;
	}
	public String getOrgID() {
		return OrgID;
	}
	public int getLoginCount() {
		return LoginCount;
	}
	public String getLoginTime() {
		return LoginTime;
	}
	public String getLoginIP() {
		return LoginIP;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public String getLogoutTime() {
		return LogoutTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public String getLogoutIP() {
		return LogoutIP;
	}
	public String getLogoutUrl() {
		return LogoutUrl;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public int getType() {
		return Type;
	}
	public int getOnlineMinutes() {
		return OnlineMinutes;
	}
	public String getPostion() {
		return Postion;
	}
	public String getOrgName() {
		return OrgName;
	}
	public String getName() {
		return Name;
	}
	public String getTel() {
		return Tel;
	}
	public String getMPhone() {
		return MPhone;
	}
	public int getPersonInfoType() {
		return PersonInfoType;
	}
	public String getVKey() {
		return VKey;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public String getPassport() {
		return Passport;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setOrgID(String orgID) {
		OrgID = orgID;
	}
	public void setLoginCount(int loginCount) {
		LoginCount = loginCount;
	}
	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}
	public void setLoginIP(String loginIP) {
		LoginIP = loginIP;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLogoutTime(String logoutTime) {
		LogoutTime = logoutTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	public void setLogoutIP(String logoutIP) {
		LogoutIP = logoutIP;
	}
	public void setLogoutUrl(String logoutUrl) {
		LogoutUrl = logoutUrl;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public void setType(int type) {
		Type = type;
	}
	public void setOnlineMinutes(int onlineMinutes) {
		OnlineMinutes = onlineMinutes;
	}
	public void setPostion(String postion) {
		Postion = postion;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}
	public void setPersonInfoType(int personInfoType) {
		PersonInfoType = personInfoType;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public void setPassport(String passport) {
		Passport = passport;
	}

}
