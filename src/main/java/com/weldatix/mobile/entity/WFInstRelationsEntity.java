/*
 * Read-only serializable record of a process instance related to the current one: it has getters
 * only, so its values are filled outside these methods, and unset fields read as null or 0.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * A process instance related to the current one (Instance.InstRelations).
 */
public class WFInstRelationsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String CreateTime;
	private String CreateUserName;
	/**
	 * Both instance ids are longs and read 0 when unset.
	 */
	private long ProcInstID;
	private String ProcName;
	private String ProcTitle;
	private long RelationProcInstID;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public long getProcInstID() {
		return ProcInstID;
	}

	public String getProcName() {
		return ProcName;
	}

	public String getProcTitle() {
		return ProcTitle;
	}

	public long getRelationProcInstID() {
		return RelationProcInstID;
	}
}
