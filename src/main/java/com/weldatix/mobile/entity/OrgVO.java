/*
 * Carries just an organization's ID and name as strings, read and written through plain accessors.
 */
package com.weldatix.mobile.entity;

public class OrgVO {
	
	private String ID;
	private String OrgName;
	
	
	public String getID() {
		return ID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

}
