package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A task with the workflows linked to it.
 */
public class TaskDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WFApproveEntity> WorkFlow;

	public List<WFApproveEntity> getWorkFlow() {
		return WorkFlow;
	}
}
