/*
 * Holds the metadata of one attached file as a plain mutable bean. Every field has a getter and a
 * setter that read or replace it directly. There is no validation, parsing or defaulting beyond
 * Java's own: null for the strings and 0 for Length and Status.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 附件的bean类
 *
 */
public class FilesEntity implements Serializable{

	
	/**
	 * Fixed serialization version. If it changes, streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;
	/**
	 * Both time fields are kept as raw strings. Nothing here parses them or checks their format,
	 * so comparing two of them compares text, not points in time.
	 */
	private String CreateTime;
	private String CreaterID;
	private String CreaterName;
	private String Extension;
	private String FileName;
	private String FilePath;
	private String FileType;
	private String DocID;
	private String DocTreeID;//附件文件夹id
	private String AccountID;
	private String Attribute;
	private String AppID;
	private String LastUpdateTime;
	/**
	 * A long, so values above Integer.MAX_VALUE (2147483647) still fit. It reads 0 until setLength
	 * is called.
	 */
	private long Length;
	private String Source;
	/**
	 * A plain int code with no range check. An instance whose status was never set reports 0.
	 */
	private int Status;
	
	public String getAccountID() {
		return AccountID;
	}
	public String getAppID() {
		return AppID;
	}
	public String getAttribute() {
		return Attribute;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public String getCreaterID() {
		return CreaterID;
	}
	public String getCreaterName() {
		return CreaterName;
	}
	public String getDocID() {
		return DocID;
	}
	public String getDocTreeID() {
		return DocTreeID;
	}
	public String getExtension() {
		return Extension;
	}
	public String getFileName() {
		return FileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public String getFileType() {
		return FileType;
	}
	public String getID() {
		return ID;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public long getLength() {
		return Length;
	}
	public String getSource() {
		return Source;
	}
	public int getStatus() {
		return Status;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public void setAttribute(String attribute) {
		Attribute = attribute;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setCreaterID(String createrID) {
		CreaterID = createrID;
	}
	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}
	public void setDocID(String docID) {
		DocID = docID;
	}
	public void setDocTreeID(String docTreeID) {
		DocTreeID = docTreeID;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public void setID(String id) {
		ID = id;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setLength(long length) {
		Length = length;
	}
	public void setSource(String source) {
		Source = source;
	}
	public void setStatus(int status) {
		Status = status;
	}
	

}
