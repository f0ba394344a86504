package com.weldatix.mobile.entity;

/**
 * One entry of a process instance's FormData: eKey, the control kind, its title and its value (text or object).
 */
public class WFFormsEntity {

	private String Control;
	private String eKey;
	private String Title;
	private Object Value;

	public String getControl() {
		return Control;
	}

	public String geteKey() {
		return eKey;
	}

	public String getTitle() {
		return Title;
	}

	public Object getValue() {
		return Value;
	}
}
