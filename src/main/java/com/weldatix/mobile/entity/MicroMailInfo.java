/*
 * Holds one list entry as strings, an int count and a sender Bitmap. A constructor fills all but
 * originalDate and picUrl, which only their setters assign. Accessors read and write fields
 * directly.
 */
package com.weldatix.mobile.entity;

import android.graphics.Bitmap;

public class MicroMailInfo {
	//标示id
	private String id;
	private String tId;
	private String title;
	private String sender;
	private Bitmap senderBitmap;
	private String content;
	private String date;
	/**
	 * originalDate is kept apart from date, and nothing here derives one from the other.
	 */
	private String originalDate;
	
	private int num;
	public MicroMailInfo() {
	}
	
	/**
	 * The first two parameters are tId then id, the reverse of the field order, and both are
	 * Strings. Swapping the arguments compiles and silently stores each value in the other field.
	 */
	public MicroMailInfo(String tId,String id, String title, String sender,
			Bitmap senderBitmap, String content, String date,int num) {
		this.id = id;
		this.tId=tId;
		this.title = title;
		this.sender = sender;
		this.senderBitmap = senderBitmap;
		this.content = content;
		this.date = date;
		this.num=num;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
	
	public String getId() {
		return id;
	}
	
	public int getNum() {
		return num;
	}
	public String getOriginalDate() {
		return originalDate;
	}
	
	public String getPicUrl() {
		return picUrl;
	}
	public String getSender() {
		return sender;
	}
	public Bitmap getSenderBitmap() {
		return senderBitmap;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}
	
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setSenderBitmap(Bitmap senderBitmap) {
		this.senderBitmap = senderBitmap;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * picUrl is declared here, after the methods that use it. It is still an ordinary instance
	 * field, null until setPicUrl runs.
	 */
	private String picUrl;
	public String gettId() {
		return tId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	
	
}
