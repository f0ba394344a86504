/*
 * Holds one person's wage record: identity and employee details, bank card number, organization
 * name, a release flag and the list of WagesItem lines. It is Serializable, and this extends to
 * the nested lines because WagesItem is Serializable too. The list is stored and returned by
 * reference.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**************************
 * 我的工资详情
 * **********************
 */
public class WagesDetailEntity  implements Serializable{
	/**
	 * Fixed so that serialized copies stay readable; altering it breaks reading data written
	 * before the change.
	 */
	private static final long serialVersionUID = 7053015247173490339L;
	
	private String BankCardNumber;
	private String Dec;
	/**
	 * Read through isIsRelease and written through setIsRelease, so a bean mapper sees the
	 * property isRelease.
	 */
	private boolean IsRelease;
	private String OrgName;
	private String PidNumber;
	private String UserID;
	private String UserName;
	private String UserNumber;//工号
	private List<WagesItem> Wage;
	public String getBankCardNumber() {
		return BankCardNumber;
	}
	public String getDec() {
		return Dec;
	}
	
	public String getOrgName() {
		return OrgName;
	}
	public String getPidNumber() {
		return PidNumber;
	}
	public String getUserID() {
		return UserID;
	}
	public String getUserName() {
		return UserName;
	}
	public String getUserNumber() {
		return UserNumber;
	}
	public List<WagesItem> getWage() {
		return Wage;
	}
	
	public boolean isIsRelease() {
		return IsRelease;
	}
	public void setBankCardNumber(String bankCardNumber) {
		BankCardNumber = bankCardNumber;
	}
	public void setDec(String dec) {
		Dec = dec;
	}
	public void setIsRelease(boolean isRelease) {
		IsRelease = isRelease;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public void setPidNumber(String pidNumber) {
		PidNumber = pidNumber;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setUserNumber(String userNumber) {
		UserNumber = userNumber;
	}
	public void setWage(List<WagesItem> wage) {
		Wage = wage;
	}
	
	
	
	

}
