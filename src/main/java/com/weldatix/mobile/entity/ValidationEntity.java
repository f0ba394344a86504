package com.weldatix.mobile.entity;

/**
 * Result of a form field's check (FormField.getValidation()): whether the entered value meets the
 * field's specification, and the message to show when it does not.
 */
public class ValidationEntity {

	private boolean specification;
	private String describe;

	public boolean isSpecification() {
		return specification;
	}

	public void setSpecification(boolean specification) {
		this.specification = specification;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
