/*
 * Bundles two lists of MyHolidayEntity records and one list of SurplusEntity records into a single
 * result object. The getters return the stored lists themselves, so a caller that edits them
 * changes this object, and each list is null until its setter runs.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class HolidayEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private List<MyHolidayEntity> Item1;
	private List<MyHolidayEntity> Item2;
	private List<SurplusEntity> Surplus;
	public List<MyHolidayEntity> getItem1() {
		return Item1;
	}
	public List<MyHolidayEntity> getItem2() {
		return Item2;
	}
	public List<SurplusEntity> getSurplus() {
		return Surplus;
	}
	public void setItem1(List<MyHolidayEntity> item1) {
		Item1 = item1;
	}
	public void setItem2(List<MyHolidayEntity> item2) {
		Item2 = item2;
	}
	public void setSurplus(List<SurplusEntity> surplus) {
		Surplus = surplus;
	}
	
	
}
