/*
 * Holds one organization tree node with numeric IDs, a name, an ID path, depth, order, account and
 * manager name. toJSON renders the node as an org.json object. It serves as the element type of
 * the timeline list in OrgTreeListEntity_new.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 组织架构树节点信息
 */
public class OrgTreeInfo implements Serializable {

	private static final long serialVersionUID = -8260092984891487088L;

	/**
	 * 组织ID
	 */
	private int OrgID;

	/**
	 * 组织名称
	 */
	private String OrgName;

	/**
	 * 父组织ID
	 */
	private int ParentID;

	/**
	 * 父组织ID路径
	 */
	private String IDPath;

	/**
	 * 深度
	 */
	private int Deepth;

	/**
	 * 组织排序
	 */
	private int Order;

	/**
	 * 账号ID
	 */
	private String AccountID;

	/**
	 * 部门主管名称
	 */
	private String ManagerName;

	public String getAccountID() {
		return AccountID;
	}

	public int getDeepth() {
		return Deepth;
	}

	public String getIDPath() {
		return IDPath;
	}

	public String getManagerName() {
		return ManagerName;
	}

	public int getOrder() {
		return Order;
	}

	public int getOrgID() {
		return OrgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setDeepth(int deepth) {
		Deepth = deepth;
	}

	public void setIDPath(String iDPath) {
		IDPath = iDPath;
	}

	public void setManagerName(String managerName) {
		ManagerName = managerName;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	/**
	 * Builds a new JSONObject with seven keys named after the fields, leaving out ManagerName.
	 * With org.json, putting a null value removes the key, so a null AccountID, IDPath or OrgName
	 * is simply absent. Any exception is printed and the partly filled object is still returned.
	 */
	public JSONObject toJSON() {
		JSONObject oo = new JSONObject();
		try {
			oo.put("OrgID", OrgID);
			oo.put("AccountID", AccountID);
			oo.put("Order", Order);
			oo.put("IDPath", IDPath);
			oo.put("OrgName", OrgName);
			oo.put("Deepth", Deepth);
			oo.put("ParentID", ParentID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oo;
	}

	@Override
	public String toString() {
		// Prints six fields and omits AccountID and ManagerName.
		return "OrgTreeInfo [Order=" + Order + ", IDPath=" + IDPath + ", OrgName=" + OrgName + ", Deepth=" + Deepth + ", ParentID=" + ParentID + ", OrgID=" + OrgID + "]";
	}

}
