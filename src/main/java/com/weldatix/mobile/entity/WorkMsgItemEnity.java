/*
 * Holds an int text value, a selection flag and a type in public fields that the constructor sets.
 */
package com.weldatix.mobile.entity;

public class WorkMsgItemEnity {
	public int text;
	public boolean isSelect;
	public int type;
	public WorkMsgItemEnity(int text, boolean isSelect,int type) {
		super();
		this.text = text;
		this.isSelect = isSelect;
		this.type = type;
	}
	
	
}
