/*
 * Describes one picture to upload as a file type string, a local path and a flag for sending the
 * original. The three values start as null, null and false until the setters run.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 上传图片的业务对象
 */
public class CommonPicUploadVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String FileType;
	private String path;
	private boolean sendOriginal;
	public String getFileType() {
		return FileType;
	}
	public String getPath() {
		return path;
	}
	public boolean isSendOriginal() {
		return sendOriginal;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSendOriginal(boolean sendOriginal) {
		this.sendOriginal = sendOriginal;
	}
	
}
