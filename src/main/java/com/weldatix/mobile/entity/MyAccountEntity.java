/*
 * Holds one form row: a title, its content and a flag for whether the row must be filled in. The
 * only constructor requires all three values.
 */
package com.weldatix.mobile.entity;

/**
 * 填写信息类
 *
 */
public class MyAccountEntity {

	private String title;
	private String content;
	private boolean necessary;//是否必填项
	
	/**
	 * There is no no-argument constructor, so every instance starts with all three values supplied
	 * by the caller.
	 */
	public MyAccountEntity(String title, String content, boolean necessary) {
		this.title = title;
		this.content = content;
		this.necessary = necessary;
	}
	
	public String getContent() {
		return content;
	}
	public String getTitle() {
		return title;
	}
	public boolean isNecessary() {
		return necessary;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setNecessary(boolean necessary) {
		this.necessary = necessary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
