/*
 * Carries one image chosen for sending: an optional id, a file path, a flag for whether to send
 * the original, and an in-memory Bitmap.
 */
package com.weldatix.mobile.entity;

import android.graphics.Bitmap;

/**
 * 图片信息
 * 
 */
public class CommonImageInfo{
	private String id;
	private String path;
	private boolean sendOriginal;
	private Bitmap bitmap;
	
	public CommonImageInfo(String id,String path,boolean sendOriginal,Bitmap bitmap) {
		this.id=id;
		this.path=path;
		this.sendOriginal=sendOriginal;
		this.bitmap = bitmap;
	}
	
	/**
	 * Leaves id null; setId can supply it later.
	 */
	public CommonImageInfo(String path,boolean sendOriginal,Bitmap bitmap) {
		this.path=path;
		this.sendOriginal=sendOriginal;
		this.bitmap = bitmap;
	}
	
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public boolean isSendOriginal() {
		return sendOriginal;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSendOriginal(boolean sendOriginal) {
		this.sendOriginal = sendOriginal;
	}

	/**
	 * Prints id, path and the send-original flag but not the bitmap.
	 */
	@Override
	public String toString() {
		return "CommonImageInfo [id=" + id + ", path=" + path + ", sendOriginal=" + sendOriginal + "]";
	}
	
}
