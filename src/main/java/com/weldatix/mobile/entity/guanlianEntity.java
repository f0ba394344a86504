/*
 * Pairs a MyHolidayEntity with an Android CheckBox, so code holding this object can reach both the
 * data and the box. Both are stored and returned by reference.
 */
package com.weldatix.mobile.entity;

import android.widget.CheckBox;

import java.io.Serializable;

public class guanlianEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private MyHolidayEntity myHolidayEntity;
	private CheckBox checkBox;

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public MyHolidayEntity getMyHolidayEntity() {
		return myHolidayEntity;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public void setMyHolidayEntity(MyHolidayEntity myHolidayEntity) {
		this.myHolidayEntity = myHolidayEntity;
	}
	
	

}
