/*
 * Serializable description of one account a user can log in under: string identifiers, a domain, a
 * mobile number, an int status, and the boolean flags dctoken, isdef and BaseInfoFlag. Each value
 * has a plain getter and setter with no checks. LoginResult carries a list of these.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class LoginAccount implements Serializable{
	
	private static final long serialVersionUID = -9200715151737361474L;
	private String aid;
	private String aname;
	private String domain;
	private String mobile;
	
	private boolean dctoken;
	/**
	 * Defaults to 0 when never set; setStatus accepts any int.
	 */
	private int status;
	private String nodekey;
	private boolean isdef;
	
	
	/**
	 * Static accessor for the serialization constant; it returns the same value whatever instance
	 * it is reached through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAid() {
		return aid;
	}
	public String getAname() {
		return aname;
	}
	public String getDomain() {
		return domain;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNodekey() {
		return nodekey;
	}
	public int getStatus() {
		return status;
	}
	public boolean isDctoken() {
		return dctoken;
	}
	public boolean isIsdef() {
		return isdef;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public void setDctoken(boolean dctoken) {
		this.dctoken = dctoken;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setIsdef(boolean isdef) {
		this.isdef = isdef;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNodekey(String nodekey) {
		this.nodekey = nodekey;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public String toString() {
		// Joins the eight fields declared at the top into one line, in the order aid, aname,
		// dctoken, status, domain, nodekey, mobile, isdef; BaseInfoFlag does not appear in it.
		return "LoginAccount [aid=" + aid + ", aname=" + aname + ", dctoken="
				+ dctoken + ", status=" + status + ", domain=" + domain
				+ ", nodekey=" + nodekey + ", mobile=" + mobile + ", isdef="
				+ isdef + "]";
	}
	public boolean isBaseInfoFlag() {
		return BaseInfoFlag;
	}
	public void setBaseInfoFlag(boolean baseInfoFlag) {
		this.BaseInfoFlag = baseInfoFlag;
	}
	/**
	 * Declared after its accessors, which Java allows, so the getter and setter above still use
	 * it; it starts false.
	 */
	private boolean BaseInfoFlag;
}
