/*
 * Holds one pending workflow item with its category, creation time, agent flag, originator,
 * process instance id and name, title and work item id, all through plain accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 待办entity类
 */
public class WFApproveEntity implements Serializable {
    /**
     * A fixed serial version keeps Java serialization accepting saved forms after compatible
     * edits; changing this number makes previously serialized objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7277723126688388550L;

	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public boolean isIsAgent() {
		return IsAgent;
	}
	public void setIsAgent(boolean isAgent) {
		IsAgent = isAgent;
	}
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	public String getProcInstId() {
		return ProcInstId;
	}
	public void setProcInstId(String procInstId) {
		ProcInstId = procInstId;
	}
	public String getProcName() {
		return ProcName;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public String getWorkItemId() {
		return WorkItemId;
	}
	public void setWorkItemId(String workItemId) {
		WorkItemId = workItemId;
	}
	/**
	 * Every field is a String except the primitive IsAgent, so the field types need nothing
	 * further for Serializable to work.
	 */
	private String Category;//类别
	private String CreateTime;//开始时间
	private boolean IsAgent;//未使用
	private String Originator;//申请人
	private String ProcInstId;//ID，点详情要用！！！！！！！！！
	private String ProcName;//流程名，点详情要用！！！！！！！！
	private String ProcTitle;//流程标题
	private String WorkItemId;//未使用
}
