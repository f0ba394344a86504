/*
 * Holds a contact's id, cnName and integer uType, all set by the constructor and replaceable
 * through setters; this class defines no uType values.
 */
package com.weldatix.mobile.entity;

public class ContactsInfo {
	private String id;
	private String cnName;
	private int uType;
	
	public ContactsInfo(String id, String cnName, int uType) {
		super();
		this.id = id;
		this.cnName = cnName;
		this.uType = uType;
	}
	
	public String getCnName() {
		return cnName;
	}
	public String getId() {
		return id;
	}
	public int getuType() {
		return uType;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setuType(int uType) {
		this.uType = uType;
	}
	
}
