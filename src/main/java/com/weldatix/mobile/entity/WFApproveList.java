/*
 * Wraps a list of WFApproveEntity items with totalNum and activeNum counts that are stored as
 * given, default to 0 and are never checked against the list's size.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFApproveList {
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getActiveNum() {
		return activeNum;
	}
	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}
	public List<WFApproveEntity> getList() {
		return list;
	}
	public void setList(List<WFApproveEntity> list) {
		this.list = list;
	}
	private int totalNum;
	private int activeNum;
	private List<WFApproveEntity> list;
}
