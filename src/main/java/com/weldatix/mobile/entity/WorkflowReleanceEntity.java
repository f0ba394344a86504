/*
 * Describes a related workflow instance for a selectable list: id, name, full name, version,
 * folio, title, creation time and originator, plus a checked flag. It can be built empty and
 * filled through setters, or built in one call through the nine-argument constructor.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WorkflowReleanceEntity implements Serializable {

	private static final long serialVersionUID = -8443380286186762873L;

	private String CreateTime;
	private String Folio;
	private long ProcInstId;
	private String ProcName;
	private String ProcFullName;
	private String Title;
	private int Version;
	private String OriginatorName;
	private String OriginatorID;
	/**
	 * Selection state only. Neither constructor sets it, so it starts false until setChecked is
	 * called.
	 */
	private boolean checked;

	public WorkflowReleanceEntity() {}
	

	/**
	 * The parameter order differs from the field order, and seven of the nine parameters are
	 * Strings, so swapped arguments still compile. For example, passing the title where folio
	 * belongs would store the title in Folio.
	 */
	public WorkflowReleanceEntity(String originatorName, String folio,
			String procFullName, String createTime, String procName,
			int version, long procInstId, String originatorID, String title) {
		// An explicit call to Object's constructor; it does nothing beyond the implicit one.
		super();
		OriginatorName = originatorName;
		Folio = folio;
		ProcFullName = procFullName;
		CreateTime = createTime;
		ProcName = procName;
		Version = version;
		ProcInstId = procInstId;
		OriginatorID = originatorID;
		Title = title;
	}


	public String getCreateTime() {
		return CreateTime;
	}

	public String getFolio() {
		return Folio;
	}

	public String getOriginatorID() {
		return OriginatorID;
	}

	public String getOriginatorName() {
		return OriginatorName;
	}

	public String getProcFullName() {
		return ProcFullName;
	}

	public long getProcInstId() {
		return ProcInstId;
	}

	public String getProcName() {
		return ProcName;
	}

	public String getTitle() {
		return Title;
	}

	public int getVersion() {
		return Version;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFolio(String folio) {
		Folio = folio;
	}

	public void setOriginatorID(String originatorID) {
		OriginatorID = originatorID;
	}

	public void setOriginatorName(String originatorName) {
		OriginatorName = originatorName;
	}

	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
	}

	public void setProcInstId(long procInstId) {
		ProcInstId = procInstId;
	}

	public void setProcName(String procName) {
		ProcName = procName;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setVersion(int version) {
		Version = version;
	}

}
