/*
 * Write-only holder of an attachment's name, type, UUID, creation time and length: it has setters
 * only, so nothing set here is read back through this class.
 */
package com.weldatix.mobile.entity;

/**
 * An attachment shown by an attachment view.
 */
public class MyAttchViewEntity {

	private String fileName;
	private String fileType;
	private String UUID;
	private String fileCreateTime;
	/**
	 * A long, so values above Integer.MAX_VALUE fit.
	 */
	private long fileLength;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public void setFileCreateTime(String fileCreateTime) {
		this.fileCreateTime = fileCreateTime;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}
