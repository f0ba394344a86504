/*
 * Wraps a count together with a list of schedules. count is stored separately and is not derived
 * from schedules.size().
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取用户日程,和当月集合
 */
public class ScheduleList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	* 日程数量
	*/
	private int count;
	
	/**
	* 具体的日程
	*/
	private List<Schedule> schedules;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<Schedule> schedules) {
		this.schedules = schedules;
	}
	
	
}
