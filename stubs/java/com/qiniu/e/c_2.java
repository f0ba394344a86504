// Stand-in for the Qiniu upload SDK's upload info, named by the code as com.qiniu.e.c_2 (an
// obfuscated name no registry serves): the key (a) and the source file's URI (b) of a task.
package com.qiniu.e;

import android.net.Uri;

import java.io.File;

public class c_2 {

	private final String key;
	private final Uri uri;

	c_2(String key, Uri uri) {
		this.key = key;
		this.uri = uri;
	}

	public String a() {
		return key;
	}

	public String b() {
		return String.valueOf(uri);
	}

	File file() {
		return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
	}
}
