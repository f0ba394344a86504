package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * One Key/Value tag of a form field's config (e.g. Key "controlVersion").
 */
public class TagsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Key;
	private String Value;

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
}
