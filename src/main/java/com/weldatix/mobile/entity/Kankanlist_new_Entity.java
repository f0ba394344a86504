/*
 * Wraps a single Kankan_new_Entity with a serverTime string in a Serializable holder, the one-item
 * counterpart of KankanList; the held entity is serialized along with it.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class Kankanlist_new_Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String serverTime;
	private Kankan_new_Entity kankan_new_Entity;

	public Kankan_new_Entity getKankan_new_Entity() {
		return kankan_new_Entity;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setKankan_new_Entity(Kankan_new_Entity kankan_new_Entity) {
		this.kankan_new_Entity = kankan_new_Entity;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
