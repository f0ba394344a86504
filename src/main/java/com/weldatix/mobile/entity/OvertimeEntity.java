/*
 * Holds one record of seven values, each with a plain getter and setter; nothing is checked or
 * derived, so duration is kept as the string it was given rather than worked out from startTime
 * and endTime.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OvertimeEntity implements Serializable {
	/**
	 * The fixed value 1L lets serialized copies load again only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String bdId;
	private String duration;
	private String endTime;
	/**
	 * As a primitive int, index reads 0 until setIndex is called.
	 */
	private int index;
	private String leixin;
	private String leixinId;
	private String startTime;
	
	public String getBdId() {
		return bdId;
	}

	public String getDuration() {
		return duration;
	}

	public String getEndTime() {
		return endTime;
	}

	
	public int getIndex() {
		return index;
	}

	public String getLeixin() {
		return leixin;
	}

	public String getLeixinId() {
		return leixinId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setBdId(String bdId) {
		this.bdId = bdId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setLeixin(String leixin) {
		this.leixin = leixin;
	}

	public void setLeixinId(String leixinId) {
		this.leixinId = leixinId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
