// Stand-in for the Qiniu upload SDK's upload task, named by the code as com.qiniu.e.d_2 (an
// obfuscated name no registry serves): what b_2.a(...) builds and b_2.a(task) runs.
package com.qiniu.e;

import android.content.Context;

import java.util.List;

public class d_2 {

	final com.qiniu.e.a.a_2 auth;
	final c_2 info;
	final Context context;
	final Object passParam;
	final e handler;
	List<com.qiniu.e.d.a_2> records;

	d_2(com.qiniu.e.a.a_2 auth, c_2 info, Context context, Object passParam, e handler) {
		this.auth = auth;
		this.info = info;
		this.context = context.getApplicationContext();
		this.passParam = passParam;
		this.handler = handler;
	}

	public c_2 g() {
		return info;
	}

	public Object h() {
		return passParam;
	}

	public void a(List<com.qiniu.e.d.a_2> records) {
		this.records = records;
	}
}
