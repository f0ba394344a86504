/*
 * Holds a user's ID, name, avatar and a sharing mode for schedule sharing. All four values are
 * supplied through the single constructor.
 */
package com.weldatix.mobile.entity;

public class ScheduleFocus {
	/**
	 * Declaring this constructor removes Java's default no-argument constructor, so every instance
	 * must be built with all four values.
	 */
	public ScheduleFocus(String passportid, String name,String icon, int sharingtype) {
		super();
		PassportID = passportid;
		Name = name;
		Icon = icon;
		SharingType = sharingtype;
	}
	private String PassportID;// 用户id
	private String Name;//名字
	private String Icon;//头像
	private int SharingType;//0查看,1新增
	
	/**
	 * getID and setID read and write the same PassportID field as getPassportID and setPassportID.
	 * Setting one changes what the other returns.
	 */
	public String getID() {
		return PassportID;
	}
	public void setID(String id) {
		PassportID = id;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public int getSharingType() {
		return SharingType;
	}
	public void setSharingType(int sharingType) {
		SharingType = sharingType;
	}
	
}
