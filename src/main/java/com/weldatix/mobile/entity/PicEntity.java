/*
 * Holds one picture's values in public fields that callers read and write directly; the
 * constructors set nothing, title and resId, or id, title and resId, leaving other fields null or
 * 0.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 图片信息
 */
public class PicEntity implements Serializable {
	private static final long serialVersionUID = -8702427326794581641L;

	public String url;

	public String id;

	public String title;
	
	public int resId;

	public int width;

	public int height;
	
	public String desc;
	
	public PicEntity(){
		super();
	}
	
	public PicEntity(String title, int resId){
		super();
		this.title = title;
		this.resId = resId;
	}
	
	public PicEntity(String id, String title, int resId){
		super();
		this.id = id;
		this.title = title;
		this.resId = resId;
	}

}
