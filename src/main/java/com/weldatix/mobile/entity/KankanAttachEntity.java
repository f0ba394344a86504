/*
 * Holds metadata for one attachment: ids, two long sizes, path, extension, file name, creation
 * time, three image variant strings and a resolution. Each is read and written through a plain
 * accessor pair with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;

public class KankanAttachEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID;
	private String DocID;
	/**
	 * FileSize and Length are independent longs; nothing here keeps them related, and both read 0
	 * when unset.
	 */
	private long FileSize;
	private long Length;
	private String FilePath;
	private String Extension;
	private String FileName;
	/**
	 * The Date reference is stored and returned without copying, so changing a Date passed to
	 * setCreateTime or obtained from getCreateTime also changes this entity's value.
	 */
	private Date CreateTime;
	/**
	 * The three image strings are independent of each other; none is derived from FilePath or the
	 * others here.
	 */
	private String ImageSmall;
	private String ImageMiddle;
	private String ImageLarge;
	private String Resolution;

	public Date getCreateTime() {
		return CreateTime;
	}

	public String getDocID() {
		return DocID;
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

	public long getFileSize() {
		return FileSize;
	}

	public String getID() {
		return ID;
	}

	public String getImageLarge() {
		return ImageLarge;
	}

	public String getImageMiddle() {
		return ImageMiddle;
	}

	public String getImageSmall() {
		return ImageSmall;
	}

	public long getLength() {
		return Length;
	}

	public String getResolution() {
		return Resolution;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public void setDocID(String docID) {
		DocID = docID;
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

	public void setFileSize(long fileSize) {
		FileSize = fileSize;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setImageLarge(String imageLarge) {
		ImageLarge = imageLarge;
	}

	public void setImageMiddle(String imageMiddle) {
		ImageMiddle = imageMiddle;
	}

	public void setImageSmall(String imageSmall) {
		ImageSmall = imageSmall;
	}

	public void setLength(long length) {
		Length = length;
	}

	public void setResolution(String resolution) {
		Resolution = resolution;
	}

}
