/*
 * Pairs a list of Kankan_new_Entity records with a serverTime string; unlike Kankanlist_new_Entity
 * it does not implement Serializable.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class KankanList {
	private String serverTime;
	private List<Kankan_new_Entity> list;

	public List<Kankan_new_Entity> getList() {
		return list;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setList(List<Kankan_new_Entity> list) {
		this.list = list;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

}
