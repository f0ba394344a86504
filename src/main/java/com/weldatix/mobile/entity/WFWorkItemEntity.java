/*
 * Describes one work item: its id, activity name, assigned user id, integer status and type codes,
 * and a final flag, each with a plain accessor.
 */
package com.weldatix.mobile.entity;

public class WFWorkItemEntity {


	private String ActName;
	/**
	 * The getter is isFinal and the setter setFinal, which gives the bean property name final
	 * rather than the capitalized field name.
	 */
	private boolean Final;
	private long ID;
	private int Status;
	private int Type;
	private String UserID;
	public String getActName() {
		return ActName;
	}
	public long getID() {
		return ID;
	}
	public int getStatus() {
		return Status;
	}
	public int getType() {
		return Type;
	}
	public String getUserID() {
		return UserID;
	}
	public boolean isFinal() {
		return Final;
	}
	public void setActName(String actName) {
		ActName = actName;
	}
	public void setFinal(boolean isFinal) {
		Final = isFinal;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setType(int type) {
		Type = type;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	
	

}
