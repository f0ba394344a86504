/*
 * Holds four visibility flags for one contact's details, each false until set. Getters are named
 * after the field, such as isShouji, while setters add an Is prefix, such as setIsShouji. A caller
 * that pairs accessors by name finds each flag under those two different names.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 
 * 单项联系人权限
 * 
 */
public class ContactPermissionItemEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private boolean isZhiwei;	// 职位是否可见
	private boolean isZuoji;	// 座机是否可见
	private boolean isShouji;	// 手机是否可见
	private boolean isYouxiang;	// 邮箱是否可见
	public boolean isShouji() {
		return isShouji;
	}
	public boolean isYouxiang() {
		return isYouxiang;
	}
	public boolean isZhiwei() {
		return isZhiwei;
	}
	public boolean isZuoji() {
		return isZuoji;
	}
	public void setIsShouji(boolean isShouji) {
		this.isShouji = isShouji;
	}
	public void setIsYouxiang(boolean isYouxiang) {
		this.isYouxiang = isYouxiang;
	}
	public void setIsZhiwei(boolean isZhiwei) {
		this.isZhiwei = isZhiwei;
	}
	public void setIsZuoji(boolean isZuoji) {
		this.isZuoji = isZuoji;
	}
	
}
