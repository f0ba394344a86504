package com.weldatix.mobile.entity;

/**
 * One row of an organization list: a department (OrgTreeInfo) or a person (PersonSimpleInfo), told apart by type.
 */
public class OrgPartEntity {

	private int type;
	private Object typeObj;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getTypeObj() {
		return typeObj;
	}

	public void setTypeObj(Object typeObj) {
		this.typeObj = typeObj;
	}
}
