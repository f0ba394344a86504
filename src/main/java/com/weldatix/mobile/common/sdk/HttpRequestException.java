/*
 * Unchecked exception that HttpClientHelper's GET header helpers throw when a request fails.
 */
package com.weldatix.mobile.common.sdk;

public class HttpRequestException extends RuntimeException {

	public HttpRequestException() {
	}

	public HttpRequestException(String detailMessage) {
		super(detailMessage);
		
	}

}
