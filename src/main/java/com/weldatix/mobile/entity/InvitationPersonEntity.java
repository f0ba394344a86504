/*
 * Serializable holder for one invitee, with a plain getter and setter for each field and no
 * checks, so any field, the name-spell array included, stays null (or false) until a caller sets
 * it; the array is stored and returned as the same reference, not a copy.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * A person picked to be invited (from the phone's contacts, friends or typed by hand).
 */
public class InvitationPersonEntity implements Serializable {

	/**
	 * Fixed at 1; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String number;
	private String type;
	private String[] allNameSpell;
	private String posOrOrgID;
	private boolean position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getAllNameSpell() {
		return allNameSpell;
	}

	public void setAllNameSpell(String[] allNameSpell) {
		this.allNameSpell = allNameSpell;
	}

	public String getPosOrOrgID() {
		return posOrOrgID;
	}

	public void setPosOrOrgID(String posOrOrgID) {
		this.posOrOrgID = posOrOrgID;
	}

	public boolean isPosition() {
		return position;
	}

	public void setPosition(boolean position) {
		this.position = position;
	}
}
