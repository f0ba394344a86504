/*
 * Holds one fieldwork record with begin and end times, a process folio, a numeric instance id, a
 * URL, a record id and a remark, all set and read directly.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class Fieldworks implements Serializable{



	/**
	 * An explicit ID keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = -8654415228824770232L;
	/**
	 * Begin and end times are raw strings; no parsing or order check happens here.
	 */
	private String BeginTime;
	private String EndTime;
	private String ProcFolio;
	/**
	 * Primitive long, so an unset instance id reads as 0 rather than null.
	 */
	private long ProcInstId;
	private String ProcUrl;
	private String RecId;
	private String Remark;
	public String getBeginTime() {
		return BeginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public String getProcFolio() {
		return ProcFolio;
	}
	public long getProcInstId() {
		return ProcInstId;
	}
	public String getProcUrl() {
		return ProcUrl;
	}
	public String getRecId() {
		return RecId;
	}
	public String getRemark() {
		return Remark;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setProcFolio(String procFolio) {
		ProcFolio = procFolio;
	}
	public void setProcInstId(long procInstId) {
		ProcInstId = procInstId;
	}
	public void setProcUrl(String procUrl) {
		ProcUrl = procUrl;
	}
	public void setRecId(String recId) {
		RecId = recId;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
}
