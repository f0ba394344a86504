/*
 * Serializable pair of a name and a Guid string; the accessors store and return them without any
 * checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed serial version.
 */
@SuppressWarnings("serial")
public class ReportHaveReadEntity implements Serializable{

	private String Name;
	private String Guid;
	
	public String getGuid() {
		return Guid;
	}
	public String getName() {
		return Name;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public void setName(String name) {
		Name = name;
	}
	@Override
	public String toString() {
		return "ReportHaveReadEntity [Name=" + Name + ", Guid=" + Guid + "]";
	}
	

	
	
}
