package com.weldatix.mobile.entity;

/**
 * A recommended workflow offered on registration (TempProc/RegisterRecommends).
 */
public class activationEntity {

	private String ID;
	private String Name;

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}
}
