/*
 * Describes one workflow form field: its id, name, integer type code and a WFFieldsConfigEntity
 * with its settings. Each is reachable through a plain getter and setter.
 */
package com.weldatix.mobile.entity;

public class WorkFlowFieldsEntity {
	
	private WFFieldsConfigEntity Config;
	private String FieldID;
	private String FieldName;
	private int FieldType;
	public WFFieldsConfigEntity getConfig() {
		return Config;
	}
	public String getFieldID() {
		return FieldID;
	}
	public String getFieldName() {
		return FieldName;
	}
	public int getFieldType() {
		return FieldType;
	}
	public void setConfig(WFFieldsConfigEntity config) {
		Config = config;
	}
	public void setFieldID(String fieldID) {
		FieldID = fieldID;
	}
	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}
	public void setFieldType(int fieldType) {
		FieldType = fieldType;
	}
	
	

}
