// Stand-in for the Qiniu upload SDK's key-to-path helper, named by the code as com.qiniu.d.a_2 (an
// obfuscated name no registry serves). A file uploaded under a key is served by the stand-in server
// at "upload/<key>", relative to the app's server address.
package com.qiniu.d;

public class a_2 {

	public static String a(String key) {
		return "upload/" + key;
	}
}
