/*
 * Holds one wage line: its type id and name, a numeric amount, a separate text value and a show
 * flag. It is Serializable so that it can travel inside WagesDetailEntity.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WagesItem implements Serializable  {
	private static final long serialVersionUID = 1911181240460024136L;
	
	/**
	 * Kept as a String apart from the double WagesValue; setting one does not change the other.
	 */
	private String DefinedWagesValue;
	/**
	 * Accessed as isShow and setShow, so the bean property is show.
	 */
	private boolean IsShow;
	private String TypeID  ;
	private String TypeName;//工资项目
	private double WagesValue;
	public String getDefinedWagesValue() {
		return DefinedWagesValue;
	}
	public String getTypeID() {
		return TypeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public double getWagesValue() {
		return WagesValue;
	}
	
	public boolean isShow() {
		return IsShow;
	}
	public void setDefinedWagesValue(String definedWagesValue) {
		DefinedWagesValue = definedWagesValue;
	}
	public void setShow(boolean isShow) {
		IsShow = isShow;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public void setWagesValue(double wagesValue) {
		WagesValue = wagesValue;
	}
	
	

}
