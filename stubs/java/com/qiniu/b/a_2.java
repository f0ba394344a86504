// Stand-in for the Qiniu upload SDK's token source, named by the code as com.qiniu.b.a_2 (an
// obfuscated name no registry serves). Makes an upload token for a bucket: "bucket:deadline",
// the deadline one hour ahead in epoch seconds. The stand-in server is not required to check it.
package com.qiniu.b;

public class a_2 {

	public static String a(String bucket) {
		return bucket + ":" + (System.currentTimeMillis() / 1000 + 3600);
	}
}
