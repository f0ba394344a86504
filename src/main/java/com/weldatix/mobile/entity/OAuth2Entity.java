package com.weldatix.mobile.entity;

/**
 * Token reply of the OAuth2 server; field names as the server sends them.
 */
public class OAuth2Entity {

	private String access_token;
	private String refresh_token;
	private String token_type;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getToken_type() {
		return token_type;
	}
}
