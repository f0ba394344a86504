/*
 * Holds one item record: account, parent and own IDs, name and display name, description, a folio
 * string, creator and updater with their times as strings, and int payment-type and status codes.
 * It only stores values through getters and setters, with no validation or conversion.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the version is computed from the class
 * structure; adding or renaming a field makes older serialized copies unreadable.
 */
public class ItemsEntity implements Serializable {
	
	private String AccountId;
	private String CreateTime;
	private String CreateUser;
	private String Description;
	private String DisplayName;
	private String Folio;
	private String ItemId;
	private String Name;
	/**
	 * A plain string; nothing here checks it against ItemId or resolves it to another record.
	 */
	private String ParentId;
	/**
	 * PaymentType and Status default to 0 when their setters are never called, which cannot be
	 * told apart from an explicit 0.
	 */
	private int PaymentType;
	private int Status;
	private String UpdateTime;
	private String UpdateUser;
	public String getAccountId() {
		return AccountId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getCreateUser() {
		return CreateUser;
	}
	public String getDescription() {
		return Description;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public String getFolio() {
		return Folio;
	}
	public String getItemId() {
		return ItemId;
	}
	public String getName() {
		return Name;
	}
	public String getParentId() {
		return ParentId;
	}
	public int getPaymentType() {
		return PaymentType;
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
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
	public void setFolio(String folio) {
		Folio = folio;
	}
	public void setItemId(String itemId) {
		ItemId = itemId;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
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
