/*
 * Bundles a timeline list of OrgTreeEntity_ nodes with a list of FullOrgDic entries. It is
 * Serializable, and both lists are stored and returned without copying.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class OrgTreeListEntity_ implements Serializable {

	private static final long serialVersionUID = 2637345678676751648L;
	private List<OrgTreeEntity_> orgTreeTimeLine;
	private List<FullOrgDic> fullOrgDic;// （组织字典）

	public List<FullOrgDic> getFullOrgDic() {
		return fullOrgDic;
	}

	public List<OrgTreeEntity_> getOrgTreeTimeLine() {
		return orgTreeTimeLine;
	}

	public void setFullOrgDic(List<FullOrgDic> fullOrgDic) {
		this.fullOrgDic = fullOrgDic;
	}

	public void setOrgTreeTimeLine(List<OrgTreeEntity_> orgTreeTimeLine) {
		this.orgTreeTimeLine = orgTreeTimeLine;
	}

}
