/*
 * Holds one invited user's head image, name, passport ID and int status. Its fields have package
 * access rather than private, so other classes in this package can read and write them directly,
 * bypassing the getters and setters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class InvitedUser implements Serializable {
	private static final long serialVersionUID = 8643577142036061422L;
	String HeadImage;
	String Name ;
	String PassportID ;
	int Status;
	public String getHeadImage() {
		return HeadImage;
	}
	public String getName() {
		return Name;
	}
	public String getPassportID() {
		return PassportID;
	}
	public int getStatus() {
		return Status;
	}
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
}
