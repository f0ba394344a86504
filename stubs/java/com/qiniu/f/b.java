// Stand-in for the Qiniu upload SDK's hashing helper, named by the code as com.qiniu.f.b (an
// obfuscated name no registry serves): the MD5 of a text as 32 hex digits, usable as a file name.
package com.qiniu.f;

import java.security.MessageDigest;

public class b {

	public static String b(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
