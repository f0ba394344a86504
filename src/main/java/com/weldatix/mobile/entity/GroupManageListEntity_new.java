/*
 * Carries three lists of team records returned together: teams the user joined, teams the user
 * manages and other teams, as the field comments describe. It only stores and hands back the lists
 * as given, and each one is null until its setter is called.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class GroupManageListEntity_new implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<GroupManageEntity_new> join;			//我加入的团队
	private List<GroupManageEntity_new> manage;			//我管理的团队
	private List<GroupManageEntity_new> other;			//其他团队
	
	public List<GroupManageEntity_new> getJoin() {
		return join;
	}
	
	public List<GroupManageEntity_new> getManage() {
		return manage;
	}
	
	public List<GroupManageEntity_new> getOther() {
		return other;
	}
	
	public void setJoin(List<GroupManageEntity_new> join) {
		this.join = join;
	}
	
	public void setManage(List<GroupManageEntity_new> manage) {
		this.manage = manage;
	}
	
	public void setOther(List<GroupManageEntity_new> other) {
		this.other = other;
	}
	
	
	
}
