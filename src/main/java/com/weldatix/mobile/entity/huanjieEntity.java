/*
 * Holds an activity entry as activity id, activity name and approver strings, together with an
 * Android CheckBox reference.
 */
package com.weldatix.mobile.entity;

import android.widget.CheckBox;

import java.io.Serializable;

public class huanjieEntity implements Serializable{

	
	private static final long serialVersionUID = 3581407473343531349L;
	private String ActivityID;
	private String ActName;
	private String Approver;
	/**
	 * The box is held by reference only. Its checked state is not copied into any field here, so
	 * read it from the box itself.
	 */
	private CheckBox checkBox;

	public String getActName() {
		return ActName;
	}

	public String getActivityID() {
		return ActivityID;
	}

	public String getApprover() {
		return Approver;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setActName(String actName) {
		ActName = actName;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}

	public void setApprover(String approver) {
		Approver = approver;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	
	
	

}
