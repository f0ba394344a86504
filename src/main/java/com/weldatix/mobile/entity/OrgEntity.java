/*
 * Carries an organization's ID, name and PK as strings, with one plain getter and setter per field
 * and no other logic.
 */
package com.weldatix.mobile.entity;

public class OrgEntity {
	
	private String ID;
	private String OrgName;
	private String PK;
	public String getID() {
		return ID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public String getPK() {
		return PK;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public void setPK(String pK) {
		PK = pK;
	}

}
