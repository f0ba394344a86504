package com.weldatix.mobile.common.sort;

import android.text.TextUtils;

import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.util.DateUtil;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Compares two grid rows by the date in their "beginDate" cell, using the format "yyyy-MM-dd
 * HH:mm".
 */
public class BeginDateComparator implements Comparator<List<GridListViewEntity>> {

	private String beginDateColumn = "beginDate";
	
	/**
	 * Returns -1 when both rows have a non-empty begin date and the first is earlier, and 1 when
	 * it is later. Every other case gives 0, including rows without a beginDate cell or empty lists.
	 */
	public int compareBeginDates(List<GridListViewEntity> gridLists1, List<GridListViewEntity> gridLists2){
		int result = 0;
		
		for (GridListViewEntity list1 : gridLists1) {
			if(beginDateColumn.equals(list1.getGridconfig().getColName())){
				String beginDate1 = list1.getView().getSubmitVO().getControlDateValue();
				
				for (GridListViewEntity list2 : gridLists2) {
					if(beginDateColumn.equals(list2.getGridconfig().getColName())){
						String beginDate2 = list2.getView().getSubmitVO().getControlDateValue();
						// TextUtils.isEmpty treats null and "" alike, so either one skips the
						// comparison.
						if (!TextUtils.isEmpty(beginDate1)){
							Date date1 = DateUtil.parseDate(beginDate1, "yyyy-MM-dd HH:mm");
							if (!TextUtils.isEmpty(beginDate2)){
								Date date2 = DateUtil.parseDate(beginDate2, "yyyy-MM-dd HH:mm");
								if (date1.before(date2)){
									return -1;
								}
								if (date1.after(date2)){
									return 1;
								}
							}
						}
						
					}
				}
			}
		}
		
		return result;
	}
	

	
	@Override
	public int compare(List<GridListViewEntity> leftGridLists, List<GridListViewEntity> rightGridLists) {
		return compareBeginDates(leftGridLists, rightGridLists);
	}

}
