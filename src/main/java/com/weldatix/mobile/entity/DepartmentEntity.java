package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * A department chosen for an invited person, and whether the person is to be its principal.
 */
public class DepartmentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean principal;
	private String principalName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}
}
