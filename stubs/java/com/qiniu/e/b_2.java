// Stand-in for the Qiniu resumable uploader, named by the code as com.qiniu.e.b_2 (an obfuscated
// name no registry serves). It uploads for real, to the app's own server (the stand-in server
// under stubs/server): the file goes in blocks of 256 KB, each as
//   POST <server address>/upload?key=<key>&offset=<byte offset>   (body: the block's bytes,
//   header "Authorization: UpToken <token>" when a token is set)
// which the server writes at that offset of the file stored under the key (offset 0 starts it
// afresh). The server address is the one the app is configured with (its getServerAddress()).
// After each block the handler gets the block record and the progress; at the end, success or
// failure. Records handed to the task before it starts let it go on from where they end.
package com.qiniu.e;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.e.b.c;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public class b_2 {

	static final int BLOCK = 256 * 1024;

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new a_2());
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static d_2 a(com.qiniu.e.a.a_2 auth, String key, Uri file, Context context, Object params, Object passParam, e handler) {
		return new d_2(auth, new c_2(key, file), context, passParam, handler);
	}

	/** True when the file spans more than one block, so saved block records can shorten it. */
	public static boolean b(d_2 task) {
		File f = task.info.file();
		return f != null && f.length() > BLOCK;
	}

	public static b a(d_2 task) {
		b upload = new b(task);
		WORKERS.execute(upload);
		return upload;
	}

	public static class a_2 implements ThreadFactory {

		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "qiniu-upload-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	}

	/** A running upload: a()/a(String) carry the caller's id for it, c() cancels it. */
	public static class b implements Runnable {

		private final d_2 task;
		private volatile boolean cancelled;
		private volatile Object id;

		b(d_2 task) {
			this.task = task;
		}

		public Object a() {
			return id;
		}

		public void a(String id) {
			this.id = id;
		}

		public void c() {
			cancelled = true;
		}

		@Override
		public void run() {
			final c_2 info = task.info;
			final Object extra = task.passParam;
			final e handler = task.handler;
			File file = info.file();
			String host = serverAddress(task.context);
			if (file == null || !file.isFile()) {
				fail(new c(-1, "file not found: " + info.b()));
				return;
			}
			if (host == null) {
				fail(new c(-1, "no server address"));
				return;
			}
			final long total = file.length();
			long modified = file.lastModified();
			long offset = resumeOffset(total, modified, host);
			final List<com.qiniu.e.d.a_2> stored = new ArrayList<com.qiniu.e.d.a_2>();
			c reply = new c(200, "");
			RandomAccessFile in = null;
			try {
				in = new RandomAccessFile(file, "r");
				boolean sent = false;
				while (offset < total || (total == 0 && !sent)) {
					if (cancelled) {
						return;
					}
					byte[] block = new byte[(int) Math.min(BLOCK, total - offset)];
					in.seek(offset);
					in.readFully(block);
					reply = post(host, info.a(), offset, block, task.auth == null ? null : task.auth.token());
					if (reply.c() != 200) {
						fail(reply);
						return;
					}
					sent = true;
					final long start = offset;
					final long done = offset + block.length;
					offset = done;
					CRC32 crc = new CRC32();
					crc.update(block);
					final com.qiniu.e.d.a_2 record = new com.qiniu.e.d.a_2((int) done, Long.toHexString(crc.getValue()), modified, host);
					stored.add(record);
					final List<com.qiniu.e.d.a_2> soFar = new ArrayList<com.qiniu.e.d.a_2>(stored);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							handler.a(soFar, record, info, extra);
							handler.a(total, done, start, info, extra);
						}
					});
				}
			} catch (Exception ex) {
				fail(new c(-1, String.valueOf(ex)));
				return;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ignored) {
				}
			}
			if (cancelled) {
				return;
			}
			final c result = reply;
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					handler.a(result, info, extra);
				}
			});
		}

		/** The end of the furthest saved record made for this very file and host, else 0. */
		private long resumeOffset(long total, long modified, String host) {
			long offset = 0;
			if (task.records != null) {
				for (com.qiniu.e.d.a_2 r : task.records) {
					if (r.d() == modified && host.equals(r.c()) && r.a() <= total && r.a() > offset) {
						offset = r.a();
					}
				}
			}
			return offset;
		}

		private void fail(final c result) {
			if (cancelled) {
				return;
			}
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					task.handler.b(result, task.info, task.passParam);
				}
			});
		}
	}

	static c post(String host, String key, long offset, byte[] body, String token) throws Exception {
		URL url = new URL(host + "/upload?key=" + URLEncoder.encode(key, "UTF-8") + "&offset=" + offset);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			if (token != null) {
				conn.setRequestProperty("Authorization", "UpToken " + token);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					text.write(buf, 0, n);
				}
				in.close();
			}
			return new c(status, text.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** The app's configured server address (MyApplication.getServerAddress()). */
	static String serverAddress(Context context) {
		try {
			String address = com.weldatix.mobile.common.MyApplication.getInstance().getServerAddress();
			String s = address == null ? "" : address.trim();
			while (s.endsWith("/")) {
				s = s.substring(0, s.length() - 1);
			}
			return s.length() == 0 ? null : s;
		} catch (Exception e) {
			return null;
		}
	}
}
