/*
 * Holds one key, value and description triple of strings, such as a file name with its identifier
 * plus a remark or title, per the field comments. It has plain getters and setters and no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class HeaderEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Desc;	//描述，比如备注，帖子标题等
	private String Key;		//键名，比如文件名等
	private String Value;	//键名值，比如文件标示等
	
	
	public String getDesc() {
		return Desc;
	}
	public String getKey() {
		return Key;
	}
	public String getValue() {
		return Value;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public void setKey(String key) {
		Key = key;
	}
	public void setValue(String value) {
		Value = value;
	}
	
	
	
}
