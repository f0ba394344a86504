/*
 * Has the same shape as OrgTreeListEntity_, except that its timeline holds OrgTreeInfo nodes. Both
 * lists are stored and returned as given and stay null until set.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class OrgTreeListEntity_new implements Serializable {

	private static final long serialVersionUID = 4779843353005057664L;
	private List<OrgTreeInfo> orgTreeTimeLine;
	private List<FullOrgDic> fullOrgDic;// （组织字典）

	public List<FullOrgDic> getFullOrgDic() {
		return fullOrgDic;
	}

	public List<OrgTreeInfo> getOrgTreeTimeLine() {
		return orgTreeTimeLine;
	}

	public void setFullOrgDic(List<FullOrgDic> fullOrgDic) {
		this.fullOrgDic = fullOrgDic;
	}

	public void setOrgTreeTimeLine(List<OrgTreeInfo> orgTreeTimeLine) {
		this.orgTreeTimeLine = orgTreeTimeLine;
	}

}
