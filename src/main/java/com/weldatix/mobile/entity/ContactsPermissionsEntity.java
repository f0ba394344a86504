/*
 * Holds a contact-visibility policy: two integer codes for scope and visible items, a list of
 * hidden user IDs, and lists of organisations and users that may be viewed. The class only stores
 * these values. Interpreting the codes and matching users against the lists happens outside it.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 联系人权限
 * 
 */
public class ContactsPermissionsEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Both integer codes default to 0, and this class gives no meaning to any value.
	 */
	private int PhoneScopeType;// 可见范围
	private int PhoneOtherVisibleType; // 可见项
	/**
	 * Null until set, like the two view lists, so iterating any of them before a setter runs
	 * throws NullPointerException.
	 */
	private List<String> HidenUserIDs;	// 隐藏用户
	private List<ViewOrgsEntity> ViewOrgs;
	private List<ViewUsersEntity> ViewUsers;
	public List<String> getHidenUserIDs() {
		return HidenUserIDs;
	}
	public int getPhoneOtherVisibleType() {
		return PhoneOtherVisibleType;
	}
	public int getPhoneScopeType() {
		return PhoneScopeType;
	}
	public List<ViewOrgsEntity> getViewOrgs() {
		return ViewOrgs;
	}
	public List<ViewUsersEntity> getViewUsers() {
		return ViewUsers;
	}
	public void setHidenUserIDs(List<String> hidenUserIDs) {
		HidenUserIDs = hidenUserIDs;
	}
	public void setPhoneOtherVisibleType(int phoneOtherVisibleType) {
		PhoneOtherVisibleType = phoneOtherVisibleType;
	}
	public void setPhoneScopeType(int phoneScopeType) {
		PhoneScopeType = phoneScopeType;
	}
	public void setViewOrgs(List<ViewOrgsEntity> viewOrgs) {
		ViewOrgs = viewOrgs;
	}
	public void setViewUsers(List<ViewUsersEntity> viewUsers) {
		ViewUsers = viewUsers;
	}
	
}
