/*
 * Puts a flat list of organizations into depth-first display order. Depth-1 orgs are the top
 * entries, sorted by name, and each is followed recursively by its sorted children; the depth-0
 * org, if present, is put first. Children are found by scanning OrgTreeDataHelper.getAllOrgs() and
 * mapped back by id to instances in the input list, so children absent from the input are left
 * out. sortTreeExcluding also drops one org together with its whole subtree.
 */
package com.weldatix.mobile.util;

import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.entity.OrgTreeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrgTreeFlattener {

	public static List<OrgTreeInfo> sortTree(List<OrgTreeInfo> list){
		if(list != null && list.size() > 0){
			Map<String,OrgTreeInfo> map = new HashMap<String,OrgTreeInfo>();
			List<OrgTreeInfo> oList = new LinkedList<OrgTreeInfo>();
			OrgTreeInfo mOrgTreeInfo = null;
			for(OrgTreeInfo org : list){
				// The map is keyed by the id as a string, so a duplicate id keeps the last entry.
				// Orgs deeper than 1 appear in the result only if reached through recursion from a
				// depth-1 ancestor.
				map.put("" + org.getOrgID(), org);
				if(org.getDeepth() == 1){
					oList.add(org);
				}else if(org.getDeepth() == 0){
					mOrgTreeInfo = org;
				}
			}
			list = flatten(oList,map,null);
			if(mOrgTreeInfo != null)
				list.add(0, mOrgTreeInfo);
		}
		return list;
	}
	
	public static List<OrgTreeInfo> sortTreeExcluding(List<OrgTreeInfo> list,String orgID){
		if(list != null && list.size() > 0){
			Map<String,OrgTreeInfo> map = new HashMap<String,OrgTreeInfo>();
			List<OrgTreeInfo> oList = new LinkedList<OrgTreeInfo>();
			OrgTreeInfo mOrgTreeInfo = null;
			for(OrgTreeInfo org : list){
				map.put("" + org.getOrgID(), org);
				if(org.getDeepth() == 1){
					oList.add(org);
				}else if(org.getDeepth() == 0){
					mOrgTreeInfo = org;
				}
			}
			list = flatten(oList,map,orgID);
			if(mOrgTreeInfo != null){
				if(("" + mOrgTreeInfo.getOrgID()).equals(orgID)){
					// Excluding the depth-0 org empties the whole result.
					list.clear();
				}
				else{
					list.add(0, mOrgTreeInfo);
				}
			}
		}
		return list;
	}
	
	/**
	 * 递归组织结构，按名称排序后依次展开子组织
	 * @return
	 */
	private static List<OrgTreeInfo> flatten(List<OrgTreeInfo> parentInfos,Map<String,OrgTreeInfo> Map,String orgID) {
		List<OrgTreeInfo> orgTreeInfos = new LinkedList<OrgTreeInfo>();
		// Sorts the caller's list in place.
		Collections.sort(parentInfos, new Comparator() {
			
			@Override
			public int compare(Object obj, Object obj1) {
				OrgTreeInfo o1 = (OrgTreeInfo)obj;
				OrgTreeInfo o2 = (OrgTreeInfo)obj1;
				return compareByOrgName(o1,o2);
			}
			
			public int compareByOrgName(OrgTreeInfo o1,OrgTreeInfo o2){
				int result = 0;
				try{
					// String.compareTo orders by UTF-16 code units, not by pinyin. A null name
					// throws here, and the catch makes that pair compare as equal.
					int sortResult = o1.getOrgName().compareTo(o2.getOrgName());
					if(sortResult > 0 ){
						result = 1;
					}
					else if(sortResult == 0 ){
						result = 0;
					}
					else{
						result = -1;
					}
				}catch(Exception e){
					
				}
				return result;
			}
		});
		// 获取全部组织
		List<OrgTreeInfo> allInfos = OrgTreeDataHelper.getAllOrgs();
		for (OrgTreeInfo OrgTreeInfo : parentInfos) {
			// The excluded org is skipped before its children are looked up, so its entire subtree
			// is left out too.
			if(!StringUtil.isBlank(orgID) && orgID.equals("" + OrgTreeInfo.getOrgID())){
				continue;
			}
			orgTreeInfos.add(OrgTreeInfo);

			List<String> orgids = new ArrayList<String>();
			for (OrgTreeInfo OrgTreeInfo2 : allInfos) {
				// A child is an org whose parentID matches this org's id and whose depth is
				// exactly one greater.
				if (OrgTreeInfo.getOrgID() == OrgTreeInfo2.getParentID()
						&& OrgTreeInfo.getDeepth() == (OrgTreeInfo2.getDeepth() - 1)) {
					orgids.add("" + OrgTreeInfo2.getOrgID());
				}
			}
			if (orgids != null && orgids.size() > 0) {

				List<OrgTreeInfo> temporgTreeInfos = new LinkedList<OrgTreeInfo>();
				for (String pid : orgids) {
					if (Map.get(pid) != null) {
						temporgTreeInfos.add(Map.get(pid));
					}
				}
				if (temporgTreeInfos != null && temporgTreeInfos.size() > 0) {
					// Each recursion level rescans allInfos, so the work grows with the list size
					// times the total number of orgs.
					orgTreeInfos.addAll(flatten(temporgTreeInfos,Map,orgID));
				}
			}

		}
		return orgTreeInfos;
	}

}
