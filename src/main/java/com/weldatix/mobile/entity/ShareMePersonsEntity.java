/*
 * Holds an ID and a name for a person who shares schedules. Both are set in the constructor.
 */
package com.weldatix.mobile.entity;

public class ShareMePersonsEntity {
	
	/**
	 * The scheduleSharedID argument is stored in Guid. No no-argument constructor exists, so both
	 * values must be given.
	 */
	public ShareMePersonsEntity(String scheduleSharedID, String name) {
		super();
		Guid = scheduleSharedID;
		Name = name;
	}
	private String Guid;
	private String Name;
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	
	
}
