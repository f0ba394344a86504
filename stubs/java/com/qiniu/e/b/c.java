// Stand-in for the Qiniu upload SDK's call result, named by the code as com.qiniu.e.b.c (an
// obfuscated name no registry serves): the HTTP status (-1 when no answer came) and the message.
package com.qiniu.e.b;

public class c {

	private final int status;
	private final String message;

	public c(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int c() {
		return status;
	}

	public String d() {
		return message;
	}
}
