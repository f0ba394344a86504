/*
 * Describes a slim organization node: a name, string OrgID and ParentID, a depth, an ID path and
 * an order. It is Serializable, with plain accessors and a toString that prints all six fields.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OrgTreeEntity_new implements Serializable {

	/**
	 * Uses the same serial version value as the other org-tree classes, but the value only governs
	 * stream compatibility for this one class.
	 */
	private static final long serialVersionUID = 4369875488676199042L;
	private String OrgName;
	private String ParentID;
	private int Deepth;
	private String OrgID;
	private String IDPath;
	private int Order;

	public int getDeepth() {
		return Deepth;
	}

	public String getIDPath() {
		return IDPath;
	}

	public int getOrder() {
		return Order;
	}

	public String getOrgID() {
		return OrgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setDeepth(int deepth) {
		Deepth = deepth;
	}

	public void setIDPath(String iDPath) {
		IDPath = iDPath;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public void setOrgID(String orgID) {
		OrgID = orgID;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	

	@Override
	public String toString() {
		return "OrgTreeEntity_new [OrgName=" + OrgName + ", ParentID=" + ParentID + ", Deepth=" + Deepth + ", OrgID=" + OrgID + ", IDPath=" + IDPath + ", Order=" + Order + "]";
	}

}
