/*
 * Records one action taken on a workflow: the action code and description, the approving person, a
 * comment, the creation time and an int type. It is Serializable, and this reaches the nested
 * Approver because WorkflowActionPersonEntity is Serializable as well.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WorkflowActionEntity implements Serializable {

	/**
	 * Changing this breaks reading instances serialized with the current value.
	 */
	private static final long serialVersionUID = 6236995676241785236L;
	
	private String Action;
	private String ActionDesc;
	private WorkflowActionPersonEntity Approver;
	private String Comment;
	private String CreateTime;
	private int Type;
	public String getAction() {
		return Action;
	}
	public String getActionDesc() {
		return ActionDesc;
	}
	public WorkflowActionPersonEntity getApprover() {
		return Approver;
	}
	public String getComment() {
		return Comment;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public int getType() {
		return Type;
	}
	public void setAction(String action) {
		Action = action;
	}
	public void setActionDesc(String actionDesc) {
		ActionDesc = actionDesc;
	}
	public void setApprover(WorkflowActionPersonEntity approver) {
		Approver = approver;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setType(int type) {
		Type = type;
	}
	
	
	

}
