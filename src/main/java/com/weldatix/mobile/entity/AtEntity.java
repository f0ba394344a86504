package com.weldatix.mobile.entity;

/**
 * A person or group mentioned (@) in a message: id, name, type and avatar url.
 */
public class AtEntity {

	private String id;
	private String name;
	private int type;
	private String url;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
