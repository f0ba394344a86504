/*
 * Holds one center record as a bean: account, name, creator and admin details, a folio, a status
 * and update info. It also keeps lists of department and receiver strings and of item and org
 * beans. Getters return the stored lists themselves, so a caller that adds to one changes this
 * object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so Java computes one from the class shape.
 * Most changes to its fields or methods then make earlier serialized copies unreadable.
 */
public class CentersEntity implements Serializable {
	private String AccountId;

	private String Name;

	private String CreateTime;

	private String CreateUser;

	private String AdminName;

	private String AdminId;

	private String CenterId;

	/**
	 * Serializing this object also writes every element of Depts, Receivers, Items and Orgs. Each
	 * list implementation and each element type must itself be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private List<String> Depts;

	private List<String> Receivers;

	private ArrayList<ItemsEntity> Items;

	private ArrayList<OrgsEntity> Orgs;

	private String Folio;

	private int Status;

	private String UpdateTime;

	private String UpdateUser;

	public String getAccountId() {
		return AccountId;
	}

	public String getName() {
		return Name;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public String getAdminName() {
		return AdminName;
	}

	public String getAdminId() {
		return AdminId;
	}

	public String getCenterId() {
		return CenterId;
	}

	public List<String> getDepts() {
		return Depts;
	}

	public List<String> getReceivers() {
		return Receivers;
	}

	public ArrayList<ItemsEntity> getItems() {
		return Items;
	}

	public ArrayList<OrgsEntity> getOrgs() {
		return Orgs;
	}

	public String getFolio() {
		return Folio;
	}

	public int getStatus() {
		return Status;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public String getUpdateUser() {
		return UpdateUser;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	public void setAdminName(String adminName) {
		AdminName = adminName;
	}

	public void setAdminId(String adminId) {
		AdminId = adminId;
	}

	public void setCenterId(String centerId) {
		CenterId = centerId;
	}

	public void setDepts(List<String> depts) {
		Depts = depts;
	}

	public void setReceivers(List<String> receivers) {
		Receivers = receivers;
	}

	public void setItems(ArrayList<ItemsEntity> items) {
		Items = items;
	}

	public void setOrgs(ArrayList<OrgsEntity> orgs) {
		Orgs = orgs;
	}

	public void setFolio(String folio) {
		Folio = folio;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public void setUpdateUser(String updateUser) {
		UpdateUser = updateUser;
	}
}
