// Stand-in for the Qiniu upload SDK's block record, named by the code as com.qiniu.e.d.a_2 (an
// obfuscated name no registry serves): after a block is stored, the bytes stored so far (offset),
// the block's CRC32 in hex (context), the file's modification time and the upload host. An upload
// given such records goes on from the furthest one that still fits the file and the host.
package com.qiniu.e.d;

public class a_2 {

	private final int offset;
	private final String context;
	private final long modifyTime;
	private final String host;

	public a_2(int offset, String context, long modifyTime, String host) {
		this.offset = offset;
		this.context = context;
		this.modifyTime = modifyTime;
		this.host = host;
	}

	public int a() {
		return offset;
	}

	public String b() {
		return context;
	}

	public String c() {
		return host;
	}

	public long d() {
		return modifyTime;
	}
}
