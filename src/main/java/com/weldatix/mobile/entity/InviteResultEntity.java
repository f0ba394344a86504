package com.weldatix.mobile.entity;

/**
 * One invitation the server accepted: ID is a key of the InviteColleague/InvitePerson reply.
 */
public class InviteResultEntity {

	private String ID;

	public void setID(String iD) {
		ID = iD;
	}
}
