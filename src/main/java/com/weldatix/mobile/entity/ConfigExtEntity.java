/*
 * Holds six independent boolean configuration flags with plain getters and setters. Each flag is
 * false until set.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 配置信息
 * 
 */
public class ConfigExtEntity implements Serializable{
	/**
	 * Has the same value as ConfigEntity's serialVersionUID, but the classes differ, so the
	 * serialized form of one never loads as the other.
	 */
	private static final long serialVersionUID = 2755627029201379946L;
	private boolean DevCustom;
	/**
	 * No method here reads one flag to decide another; for example EnableMobileCreate true with
	 * EnableMobileView false is stored exactly as given.
	 */
	private boolean EnableApproverFilter;
	private boolean EnableMobileApprove;
	private boolean EnableMobileCreate;
	private boolean EnableMobileView;
	private boolean EnableOrgReceive;

	public boolean isDevCustom() {
		return DevCustom;
	}

	public boolean isEnableApproverFilter() {
		return EnableApproverFilter;
	}

	public boolean isEnableMobileApprove() {
		return EnableMobileApprove;
	}

	public boolean isEnableMobileCreate() {
		return EnableMobileCreate;
	}

	public boolean isEnableMobileView() {
		return EnableMobileView;
	}

	public boolean isEnableOrgReceive() {
		return EnableOrgReceive;
	}

	public void setDevCustom(boolean devCustom) {
		DevCustom = devCustom;
	}

	public void setEnableApproverFilter(boolean enableApproverFilter) {
		EnableApproverFilter = enableApproverFilter;
	}

	public void setEnableMobileApprove(boolean enableMobileApprove) {
		EnableMobileApprove = enableMobileApprove;
	}

	public void setEnableMobileCreate(boolean enableMobileCreate) {
		EnableMobileCreate = enableMobileCreate;
	}

	public void setEnableMobileView(boolean enableMobileView) {
		EnableMobileView = enableMobileView;
	}

	public void setEnableOrgReceive(boolean enableOrgReceive) {
		EnableOrgReceive = enableOrgReceive;
	}
	
}
