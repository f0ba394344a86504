/*
 * Pairs an Android LinearLayout with the OvertimeEntity it displays, so code handling the row can
 * reach both the view and its data.
 */
package com.weldatix.mobile.entity;

import android.widget.LinearLayout;

public class SelectViewEntity {
	/**
	 * A View keeps a reference to its Context, so while this object lives it also keeps that
	 * Context from being freed.
	 */
	private LinearLayout lly_list;
	private OvertimeEntity ov;
	public LinearLayout getLly_list() {
		return lly_list;
	}
	public void setLly_list(LinearLayout lly_list) {
		this.lly_list = lly_list;
	}
	public OvertimeEntity getOv() {
		return ov;
	}
	public void setOv(OvertimeEntity ov) {
		this.ov = ov;
	}
	
}
