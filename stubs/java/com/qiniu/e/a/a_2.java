// Stand-in for the Qiniu upload SDK's authorizer, named by the code as com.qiniu.e.a.a_2 (an
// obfuscated name no registry serves): holds the upload token sent with each upload request.
package com.qiniu.e.a;

public class a_2 {

	private volatile String token;

	public void a(String token) {
		this.token = token;
	}

	public String token() {
		return token;
	}
}
