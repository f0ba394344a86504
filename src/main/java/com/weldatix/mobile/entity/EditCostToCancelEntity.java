/*
 * Groups one row's data item with the Android widgets that show and edit it: two text inputs, two
 * text labels and a checkbox, each held by reference.
 */
package com.weldatix.mobile.entity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

public class EditCostToCancelEntity implements Serializable{
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 序号
	 */
	private  Items_NewEntity item;
	
	/**
	 * 申请费用
	 */
	private  EditText  edit_sqfy;
	
	/**
	 * 核报类型
	 */
	private  TextView  text_hblx;
	
	
	/**
	 * 父申请流水
	 */
	private  TextView  text_fsqj;
	
	
	/**
	 * 备注
	 */
	private  EditText  edit_bz;
	
	
	
	/**
	 * checkbox选择
	 */
	private CheckBox  checkBox;
	
	
	/**
	 * Returns the stored widget, so reading its state gives the checkbox's current selection, not
	 * a saved copy.
	 */
	public CheckBox getCheckBox() {
		return checkBox;
	}
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	public EditText getEdit_bz() {
		return edit_bz;
	}
	public void setEdit_bz(EditText edit_bz) {
		this.edit_bz = edit_bz;
	}
	public Items_NewEntity getItem() {
		return item;
	}
	public void setItem(Items_NewEntity item) {
		this.item = item;
	}
	/**
	 * Values typed into the input are read from the widget at call time; this class does not cache
	 * them.
	 */
	public EditText getEdit_sqfy() {
		return edit_sqfy;
	}
	public void setEdit_sqfy(EditText edit_sqfy) {
		this.edit_sqfy = edit_sqfy;
	}
	public TextView getText_hblx() {
		return text_hblx;
	}
	public void setText_hblx(TextView text_hblx) {
		this.text_hblx = text_hblx;
	}
	public TextView getText_fsqj() {
		return text_fsqj;
	}
	public void setText_fsqj(TextView text_fsqj) {
		this.text_fsqj = text_fsqj;
	}
	
	
	
	
	
}
