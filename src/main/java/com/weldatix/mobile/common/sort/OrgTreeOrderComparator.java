/*
 * Orders org tree nodes by ascending getOrder value; a null node compares as equal to any other
 * node.
 */
package com.weldatix.mobile.common.sort;

import com.weldatix.mobile.entity.OrgTreeInfo;

import java.util.Comparator;

public class OrgTreeOrderComparator implements Comparator<OrgTreeInfo>{

	public int compareOrder(OrgTreeInfo left, OrgTreeInfo right){
		int result = 0;
		
		if (left != null && right != null){
			if (left.getOrder() > right.getOrder()){
				result = 1;
			}
		}
		
		return result;
	}
	
	@Override
	public int compare(OrgTreeInfo left, OrgTreeInfo right) {
		// Subtracting the two one-sided checks gives -1, 0 or 1. Orders 3 and 5 give 0 - 1 = -1.
		return compareOrder(left, right) - compareOrder(right, left);
	}

}
