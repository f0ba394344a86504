/*
 * Serializable data holder for one form field that orders itself by SortIndex, so sorting a list
 * of them puts fields in ascending SortIndex order. Most fields have a getter and a setter with no
 * checks. SortIndex and SourceID have no setter here, so these methods can never change them and
 * they stay 0 and null unless filled some other way. SumFields nests further WFFieldsEntity
 * objects.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field (control) of a workflow form, as listed under "Fields" of the process context.
 * Sorted by SortIndex. GridDefault and SumFields are filled locally by WorkflowJsonParser.
 */
public class WFFieldsEntity implements Comparable<WFFieldsEntity>, Serializable {

	private static final long serialVersionUID = 1L;

	private int Auth;
	private WFFieldsConfigEntity Config;
	private String DefaultValue;
	private String FieldID;
	private String FieldName;
	private int FieldType;
	private String GridDefault;
	private boolean IsParam;
	private boolean Require;
	private int SortIndex;
	private String SourceID;
	/**
	 * Same type as the outer field; null until setSumFields is called.
	 */
	private ArrayList<WFFieldsEntity> SumFields;

	public int getAuth() {
		return Auth;
	}
	public WFFieldsConfigEntity getConfig() {
		return Config;
	}
	public String getDefaultValue() {
		return DefaultValue;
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
	public String getGridDefault() {
		return GridDefault;
	}
	public int getSortIndex() {
		return SortIndex;
	}
	public String getSourceID() {
		return SourceID;
	}
	public ArrayList<WFFieldsEntity> getSumFields() {
		return SumFields;
	}
	public boolean isIsParam() {
		return IsParam;
	}
	public boolean isRequire() {
		return Require;
	}
	public void setAuth(int auth) {
		Auth = auth;
	}
	public void setConfig(WFFieldsConfigEntity config) {
		Config = config;
	}
	public void setDefaultValue(String defaultValue) {
		DefaultValue = defaultValue;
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
	public void setGridDefault(String gridDefault) {
		GridDefault = gridDefault;
	}
	public void setIsParam(boolean isParam) {
		IsParam = isParam;
	}
	public void setRequire(boolean require) {
		Require = require;
	}
	public void setSumFields(ArrayList<WFFieldsEntity> sumFields) {
		SumFields = sumFields;
	}

	@Override
	public int compareTo(WFFieldsEntity another) {
		// Compares explicitly instead of subtracting, so extreme SortIndex values cannot overflow;
		// for example 3 against 7 gives -1, 7 against 3 gives 1, and equal indexes give 0, so a
		// stable sort keeps such fields in input order. equals is not overridden, so two fields
		// with the same index compare as 0 yet are not equal.
		return SortIndex < another.SortIndex ? -1 : (SortIndex == another.SortIndex ? 0 : 1);
	}
}
