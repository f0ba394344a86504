package com.weldatix.mobile.entity;

/**
 * The current activity (step) of a process instance.
 */
public class WFActivityEntity {

	private String ID;
	private int Type;

	public String getID() {
		return ID;
	}

	public int getType() {
		return Type;
	}
}
