/*
 * Holds four URL strings, api_url, open_url, restapi_h5url and restapi_socketio, each null until
 * set. Unlike the entities beside it, this class does not implement Serializable.
 */
package com.weldatix.mobile.entity;

/**
 * 
 * URL配置实体
 * 
 */
public class ConfigUrlEntity {

	private String api_url;			// 业务API
	private String open_url;
	private String restapi_h5url;
	private String restapi_socketio;
	public String getApi_url() {
		return api_url;
	}
	public String getOpen_url() {
		return open_url;
	}
	public String getRestapi_h5url() {
		return restapi_h5url;
	}
	public String getRestapi_socketio() {
		return restapi_socketio;
	}
	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}
	public void setOpen_url(String open_url) {
		this.open_url = open_url;
	}
	public void setRestapi_h5url(String restapi_h5url) {
		this.restapi_h5url = restapi_h5url;
	}
	public void setRestapi_socketio(String restapi_socketio) {
		this.restapi_socketio = restapi_socketio;
	}
	
}
