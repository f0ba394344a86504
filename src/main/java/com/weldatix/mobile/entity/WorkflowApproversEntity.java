package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * A participant (approver) of a workflow shown on a blog entry (AppObj.Approvers).
 */
public class WorkflowApproversEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
