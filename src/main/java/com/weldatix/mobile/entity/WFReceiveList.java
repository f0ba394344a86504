/*
 * Wraps a list of received workflow entries together with two counts.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFReceiveList {
	
	/**
	 * Both counts are stored as set. Neither is computed from list, so they can differ from
	 * list.size().
	 */
	private int activeNum;
	private List<WFReceiveEntity> list;
	private int totalNum;
	public int getActiveNum() {
		return activeNum;
	}
	public List<WFReceiveEntity> getList() {
		return list;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}
	public void setList(List<WFReceiveEntity> list) {
		this.list = list;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	
	
}
