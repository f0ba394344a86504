/*
 * Holds a group's id, name, int GType and icon string, with plain accessors and a toString.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 群组 实体
 */

public class GroupEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String ID;
	private String Name;
	private int GType;
	private String Icon;
	
	public int getGType() {
		return GType;
	}
	public String getID() {
		return ID;
	}
	public String getIcon() {
		return Icon;
	}
	public String getName() {
		return Name;
	}
	public void setGType(int gType) {
		GType = gType;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public void setName(String name) {
		Name = name;
	}
	
	/**
	 * For ID 7, name Dev, GType 1 and no icon, this builds GroupEntity [ID=7, Name=Dev, GType=1,
	 * Icon=null]. Unset strings print as null.
	 */
	@Override
	public String toString() {
		return "GroupEntity [ID=" + ID + ", Name=" + Name + ", GType=" + GType
				+ ", Icon=" + Icon + "]";
	}
	
	
	
}
