/*
 * Holds one configuration flag for whether an attachment is required; it stays false until
 * setRequireAttachment sets it.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 配置信息
 * 
 */
public class ConfigEntity implements Serializable{
	private static final long serialVersionUID = 2755627029201379946L;
	private boolean isRequireAttachment;

	public boolean isRequireAttachment() {
		return isRequireAttachment;
	}

	public void setRequireAttachment(boolean isRequireAttachment) {
		this.isRequireAttachment = isRequireAttachment;
	}
}
