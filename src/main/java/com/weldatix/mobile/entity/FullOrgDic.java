/*
 * Records per-organisation figures: an id, two person counts, a parent id and a path string, with
 * a toString that prints all five fields.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class FullOrgDic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String OrgID ;
	private int TotalPersons;
	private String parentID;
	private String path;
	/**
	 * Separate from TotalPersons. Nothing in this class derives one count from the other.
	 */
	private int allPersons;


	public FullOrgDic(){}

	/**
	 * Sets only the id and TotalPersons. parentID and path stay null, and allPersons stays 0,
	 * until their setters run.
	 */
	public FullOrgDic(String orgID, int totalPersons) {
		OrgID = orgID;
		TotalPersons = totalPersons;
	}

	public int getAllPersons() {
		return allPersons;
	}

	public String getOrgID() {
		return OrgID;
	}

	public String getParentID() {
		return parentID;
	}

	public String getPath() {
		return path;
	}

	public int getTotalPersons() {
		return TotalPersons;
	}

	public void setAllPersons(int allPersons) {
		this.allPersons = allPersons;
	}

	public void setOrgID(String orgID) {
		OrgID = orgID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTotalPersons(int totalPersons) {
		TotalPersons = totalPersons;
	}

	@Override
	public String toString() {
		return "FullOrgDic{" +
				"OrgID='" + OrgID +
				",, parentID='" + parentID +
				",, path='" + path +
				",, TotalPersons=" + TotalPersons +
				", allPersons=" + allPersons +
				'}';
	}
}
