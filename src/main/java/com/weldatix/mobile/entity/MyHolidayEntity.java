/*
 * Serializable record for one holiday type: a double total, its ID and name, two boolean flags and
 * a list of CountTimeEntity records. The accessors only store and return values. Count is never
 * derived from the list here.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 每个item代表 年休假  婚假 等某个公休假具体项的统计
 *
 */
public class MyHolidayEntity implements Serializable{
	/**
	 * The explicit serialVersionUID keeps serialized instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Count is a double, so fractional totals such as 1.5 are kept exactly as set.
	 */
	private double Count;//合计
	
	/**
	 * The list is stored and returned by reference, and null if never set.
	 */
	private List<CountTimeEntity> CountTime;
	private String ItemID;//具体某个公休类型 的ID
	private String ItemName;//公休类型名字
	private boolean IsOverDraw;//是否超额
	private boolean IsSys;
	
	public double getCount() {
		return Count;
	}
	public List<CountTimeEntity> getCountTime() {
		return CountTime;
	}
	public String getItemID() {
		return ItemID;
	}
	public String getItemName() {
		return ItemName;
	}
	/**
	 * The accessor names drop the "Is" prefix of the fields IsOverDraw and IsSys.
	 */
	public boolean isOverDraw() {
		return IsOverDraw;
	}
	public boolean isSys() {
		return IsSys;
	}
	public void setCount(double count) {
		Count = count;
	}
	public void setCountTime(List<CountTimeEntity> countTime) {
		CountTime = countTime;
	}
	public void setItemID(String itemID) {
		ItemID = itemID;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public void setOverDraw(boolean isOverDraw) {
		IsOverDraw = isOverDraw;
	}
	public void setSys(boolean isSys) {
		IsSys = isSys;
	}
	
}
