/*
 * Holds one meeting room record as plain data: string identifiers, names, a place, a remark, an
 * owning account ID, text timestamps, an int Galleryful and a boolean checked. Each has a getter
 * and setter with no logic. A new instance has checked false, Galleryful 0 and null strings until
 * the setters run.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 四级模块常用会议室
 */
public class MeetingEntity implements Serializable {
	/**
	 * Version fixed at 1; changing it stops earlier serialized rooms from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	private String Code;
	private String Name;
	private String diyName;
	private String Place;
	private String Remark;
	private String AccountID;
	private String CreateTime;
	private String LastUpdateTime;
	/**
	 * Defaults to 0; setGalleryful accepts any int, including negatives.
	 */
	private int Galleryful;
	/**
	 * Starts false for each new instance and changes only through setChecked.
	 */
	private boolean checked;

	public String getAccountID() {
		return AccountID;
	}

	public String getCode() {
		return Code;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getDiyName() {
		return diyName;
	}

	public int getGalleryful() {
		return Galleryful;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getName() {
		return Name;
	}

	public String getPlace() {
		return Place;
	}

	public String getRemark() {
		return Remark;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCode(String code) {
		Code = code;
	}

	/**
	 * Stored as text with no format check.
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setDiyName(String diyName) {
		this.diyName = diyName;
	}

	public void setGalleryful(int galleryful) {
		Galleryful = galleryful;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the assignment reaches the
	 * field.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

}
