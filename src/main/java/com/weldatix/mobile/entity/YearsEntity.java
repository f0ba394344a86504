/*
 * Holds a year string with a list of month strings; both are stored and returned as given.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class YearsEntity {
	
	private List<String> Months;
	private String Year;
	public List<String> getMonths() {
		return Months;
	}
	public String getYear() {
		return Year;
	}
	public void setMonths(List<String> months) {
		Months = months;
	}
	public void setYear(String year) {
		Year = year;
	}
	

	
}
