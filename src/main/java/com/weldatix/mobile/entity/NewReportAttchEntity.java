/*
 * Serializable record for one attachment added to a report: an id, type tag, name, path,
 * extension, byte length and an int picture id. The five-argument constructor leaves extension
 * null and Length 0 until their setters run. Accessors only store and return values.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 发表日报使用，包括图片和文件
 *
 */
public class NewReportAttchEntity implements Serializable  {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5154729720596773396L;
	private String id;
	
	private String fileType;   //fileType=image或attachment
	private String Name;
	private String path;
	private String extension;
	/**
	 * Length is a long, so sizes beyond the int range are kept.
	 */
	private long Length;
	private int picid;


	public NewReportAttchEntity() {
	}

	/**
	 * The argument order is id, path, name, fileType, picid. All four strings share one type, so a
	 * mix-up compiles and silently puts values in the wrong fields.
	 */
	public NewReportAttchEntity(String id, String path, String name, String fileType, int picid) {
		this.id = id;
		this.path = path;
		Name = name;
		this.fileType = fileType;
		this.picid = picid;
	}

	public String getExtension() {
		return extension;
	}

	public String getFileType() {
		return fileType;
	}

	public String getId() {
		return id;
	}

	public long getLength() {
		return Length;
	}

	public String getName() {
		return Name;
	}

	public String getPath() {
		return path;
	}

	public int getPicid() {
		return picid;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLength(long length) {
		Length = length;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}
	
}
