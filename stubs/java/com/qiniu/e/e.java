// Stand-in for the Qiniu upload SDK's upload handler, named by the code as com.qiniu.e.e (an
// obfuscated name no registry serves). The stand-in uploader calls it on the main looper: progress,
// success, failure, and each stored block (for the code to save as a resume record).
package com.qiniu.e;

import java.util.List;

public abstract class e {

	protected abstract void a(long totalBytes, long bytesWritten, long offset, c_2 info, Object extra);

	protected abstract void a(com.qiniu.e.b.c result, c_2 info, Object extra);

	protected abstract void b(com.qiniu.e.b.c result, c_2 info, Object extra);

	protected abstract void a(List<com.qiniu.e.d.a_2> uploaded, com.qiniu.e.d.a_2 block, c_2 info, Object extra);
}
