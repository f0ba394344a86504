/*
 * Stores a start date as a string and a double amount, each with a getter and setter; unlike most
 * of its neighbours it does not implement Serializable.
 */
package com.weldatix.mobile.entity;

public class HolidayoldEntity {
	
	private String beginDate_old;
	private double timeNum_old;
	
	public String getBeginDate_old() {
		return beginDate_old;
	}
	public double getTimeNum_old() {
		return timeNum_old;
	}
	public void setBeginDate_old(String beginDate_old) {
		this.beginDate_old = beginDate_old;
	}
	public void setTimeNum_old(double timeNum_old) {
		this.timeNum_old = timeNum_old;
	}
	
	
}
