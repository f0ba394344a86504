/*
 * Sorts schedules so read ones (getIsRead not zero) come before unread ones (zero). Within each
 * group, schedules are ordered by start time, parsed as "yyyy-MM-dd HH:mm", earliest first.
 */
package com.weldatix.mobile.common.sort;

import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

public class ScheduleComparator  implements Comparator<Schedule> {

	public ScheduleComparator(){
		
	}
	
	public int compareSchedule(Schedule left, Schedule right){
		int result = 0;
		
		if (left.getIsRead() == 0 && right.getIsRead() == 0 || left.getIsRead() != 0 && right.getIsRead() != 0){
			Date leftStartDate = DateUtil.parseDate(left.getScheduleStartDay(), "yyyy-MM-dd HH:mm");
			Date rightStartDate = DateUtil.parseDate(right.getScheduleStartDay(), "yyyy-MM-dd HH:mm");
			// If either start time parses to null, the pair counts as equal and keeps its relative
			// order under a stable sort such as Collections.sort.
			if (leftStartDate != null && rightStartDate != null){
				result = leftStartDate.compareTo(rightStartDate);
			}
		}else if (left.getIsRead() == 0 && right.getIsRead() != 0){
			result = 1;
		}else if (left.getIsRead() != 0 && right.getIsRead() == 0){
			result = -1;
		}
		
		return result;
	}
	
	@Override
	public int compare(Schedule left, Schedule right) {
		return compareSchedule(left, right);
	}

}
