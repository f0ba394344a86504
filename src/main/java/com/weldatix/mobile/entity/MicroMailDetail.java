/*
 * Holds one detail entry: text fields, an in-memory Bitmap icon and a list of attachment records.
 * The full constructor fills seven fields and leaves picUrl and PassportID null until their
 * setters run. No accessor converts or checks values.
 */
package com.weldatix.mobile.entity;

import android.graphics.Bitmap;

import java.util.List;

public class MicroMailDetail {
	private String id;
	private String createTime;
	private String content;
	private String passport;
	private String cnName;
	/**
	 * The icon is a decoded Android Bitmap held in memory, so every instance keeps that image
	 * alive as long as the instance is reachable.
	 */
	private Bitmap icon;
	/**
	 * The attachment list reference is stored as passed, and a null list stays null.
	 */
	private List<WFAttachmentDetailEntity> attachments;
	private String picUrl;
	/**
	 * PassportID is a separate field from passport, and setting one never changes the other.
	 */
	private String PassportID;
	
	public MicroMailDetail() {
		super();
	}
	
	/**
	 * picUrl and PassportID are not parameters, so an instance built here returns null for both
	 * until they are set.
	 */
	public MicroMailDetail(String id, String createTime, String content,
			String passport, String cnName, Bitmap icon,
			List<WFAttachmentDetailEntity> attachments) {
		super();
		this.id = id;
		this.createTime = createTime;
		this.content = content;
		this.passport = passport;
		this.cnName = cnName;
		this.icon = icon;
		this.attachments = attachments;
	}
	public List<WFAttachmentDetailEntity> getAttachments() {
		return attachments;
	}
	public String getCnName() {
		return cnName;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Bitmap getIcon() {
		return icon;
	}
	public String getId() {
		return id;
	}
	public String getPassport() {
		return passport;
	}
	public void setAttachments(List<WFAttachmentDetailEntity> attachments) {
		this.attachments = attachments;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
}
