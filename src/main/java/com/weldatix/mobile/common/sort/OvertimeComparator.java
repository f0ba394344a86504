package com.weldatix.mobile.common.sort;

import android.text.TextUtils;

import com.weldatix.mobile.entity.OvertimeEntity;
import com.weldatix.mobile.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

public class OvertimeComparator implements Comparator<OvertimeEntity> {

	
	/**
	 * Returns -1 when both start times are non-empty and the first is earlier, 1 when it is later,
	 * parsed as "yyyy-MM-dd HH:mm". Equal or empty times give 0.
	 */
	public int compareStartTime(OvertimeEntity model1, OvertimeEntity model2){
		int result = 0;
		
		String startime1 = model1.getStartTime();
		String startime2 = model2.getStartTime();
		
		if (!TextUtils.isEmpty(startime1)){
			Date date1 = DateUtil.parseDate(startime1, "yyyy-MM-dd HH:mm");
			if (!TextUtils.isEmpty(startime2)){
				Date date2 = DateUtil.parseDate(startime2, "yyyy-MM-dd HH:mm");
				if (date1.before(date2)){
					return -1;
				} else if (date1.after(date2)){
					return 1;
				}
			}
		}
		
		return result;
	}

	@Override
	public int compare(OvertimeEntity lhs, OvertimeEntity rhs) {
		return compareStartTime(lhs, rhs);
	}

}
