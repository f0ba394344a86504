// Stand-in for the app's own backend, which can't be had: a small HTTP server (JDK httpserver and
// Gson only) bound to 127.0.0.1 that answers the app's calls from an in-memory store (Store).
// - /api/v<n>/<module>/<action> (matched case-insensitively): GET query or POST JSON body in, the
//   envelope {"Code","Description","ReturnObject","Total"} out, always HTTP 200 with a Date header.
//   The session is found in I8-AccessToken or I8-AccountID (some callers swap them); an unknown
//   session gets Code 9004. I8-Sign is not checked (the app's keys are placeholders).
// - /oauth2/v1/token, /app/im/*, /user/<passport>/..., /group/<id>/update: the WebApiInvoker
//   envelope ({"status":200,...}).
// - POST /upload?key=..&offset=.. stores bytes (the Qiniu stand-in's upload); GET /upload/<key> and
//   /files/<key> serve them.
// - <h5>/entrance/auth?type=... and /entrance/gettime: the H5 pages (H5Pages).
// Start: StubServer.start(port) in-process, or main(port) alone.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

	/** A call handler; it returns the ReturnObject (anything Gson can write) or throws fail(...). */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A business failure: the envelope carries this code and text. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	static Fail fail(int code, String text) {
		return new Fail(code, text);
	}

	private static final com.google.gson.Gson WRITER = new com.google.gson.GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private record Route(boolean open, Handler handler) {
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final Store store;
	private final Map<String, Route> routes = new HashMap<>();

	private StubServer(int port, Store store) throws IOException {
		this.store = store;
		AccountApi.register(this);
		FlowApi.register(this);
		WorkApi.register(this);
		CommunityApi.register(this);
		HrApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server with a fresh store on the port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Store.load());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on " + s.baseUrl());
		Thread.currentThread().join();
	}

	/** Registers a call that needs a session ("module/action", lower case). */
	void on(String path, Handler h) {
		routes.put(path.toLowerCase(Locale.ROOT), new Route(false, h));
	}

	/** Registers a call made before login. */
	void open(String path, Handler h) {
		routes.put(path.toLowerCase(Locale.ROOT), new Route(true, h));
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String lower = path.toLowerCase(Locale.ROOT);
			Req r = new Req(this, store, ex, readAll(ex.getRequestBody()));
			if (lower.startsWith("/api/")) {
				api(r, lower.substring(5));
			} else if (lower.equals("/upload") || lower.equals("/upload.aspx")) {
				sendJson(ex, upload(r));
			} else if (lower.startsWith("/upload/") || lower.startsWith("/files/")) {
				download(ex, URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), StandardCharsets.UTF_8));
			} else if (lower.contains("/entrance/") || lower.startsWith("/h5")) {
				H5Pages.serve(this, r, lower);
			} else if (lower.endsWith("/oauth2/v1/token") || lower.startsWith("/app/im/") || lower.startsWith("/user/")
					|| lower.startsWith("/group/")) {
				invoker(r, path);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(Req r, String rest) throws IOException {
		// rest is "v1/module/action"; the version segment is dropped.
		String key = rest.substring(rest.indexOf('/') + 1);
		while (key.endsWith("/")) {
			key = key.substring(0, key.length() - 1);
		}
		Route route = routes.get(key);
		JsonObject env = new JsonObject();
		int code = 0;
		String text = "";
		JsonElement ret = JsonNull.INSTANCE;
		try {
			if (route == null) {
				throw fail(404, "接口不存在：" + key);
			}
			synchronized (store) {
				r.findSession();
				if (!route.open && r.user == null) {
					throw fail(9004, "登录已过期，请重新登录");
				}
				Object out = route.handler.handle(r);
				ret = out == null ? JsonNull.INSTANCE : out instanceof JsonElement ? (JsonElement) out : Store.GSON.toJsonTree(out);
				text = r.description;
			}
		} catch (Fail f) {
			code = f.code;
			text = f.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			code = 1;
			text = "服务器处理出错：" + e;
		}
		env.addProperty("Code", code);
		env.addProperty("Description", text);
		env.add("ReturnObject", ret);
		env.addProperty("Total", ret.isJsonArray() ? ret.getAsJsonArray().size() : 0);
		env.addProperty("Result", code == 0);
		sendJson(r.ex, env);
	}

	// ---- WebApiInvoker paths: OAuth, IM, per-user REST ----

	private void invoker(Req r, String path) throws IOException {
		JsonObject env;
		synchronized (store) {
			try {
				r.findSession();
				Object out = AccountApi.invoker(r, path);
				if (out instanceof JsonObject && path.toLowerCase(Locale.ROOT).endsWith("/oauth2/v1/token")) {
					env = (JsonObject) out; // the token JSON is the whole body
				} else {
					env = Store.o("status", 200, "Description", "", "ReturnObject", out == null ? JsonNull.INSTANCE : out);
				}
			} catch (Fail f) {
				env = Store.o("status", f.code, "Description", f.getMessage(), "ReturnObject", JsonNull.INSTANCE);
			}
		}
		sendJson(r.ex, env);
	}

	// ---- files ----

	private JsonObject upload(Req r) {
		String key = r.query.getOrDefault("key", "");
		byte[] data = r.raw;
		String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/form-data")) {
			Object[] part = multipartFile(data, ct);
			if (part != null) {
				data = (byte[]) part[1];
				if (key.isEmpty()) {
					key = Store.guid() + ext((String) part[0]);
				}
			}
		}
		if (key.isEmpty()) {
			key = Store.guid();
		}
		long offset = 0;
		try {
			offset = Long.parseLong(r.query.getOrDefault("offset", "0"));
		} catch (NumberFormatException ignored) {
		}
		synchronized (store) {
			store.writeFile(key, offset, data);
			int size = store.file(key).length;
			String url = baseUrl() + "/upload/" + key;
			return Store.o("status", 200, "key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(store.file(key))),
					"fsize", size, "url", url, "FileID", key, "FilePath", url, "Length", size);
		}
	}

	private static String ext(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The file name and bytes of the first file part of a multipart body, or null. */
	private static Object[] multipartFile(byte[] body, String contentType) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(boundary); at >= 0; at = text.indexOf(boundary, at + boundary.length())) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			int next = text.indexOf("\r\n" + boundary, headEnd + 4);
			if (headEnd < 0 || next < 0) {
				return null;
			}
			String head = text.substring(at, headEnd);
			int fn = head.indexOf("filename=\"");
			if (fn >= 0) {
				String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
				return new Object[] {name, text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1)};
			}
		}
		return null;
	}

	private void download(HttpExchange ex, String key) throws IOException {
		byte[] data;
		synchronized (store) {
			data = store.file(key);
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + key).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = java.net.URLConnection.guessContentTypeFromName(key);
		send(ex, 200, type == null ? "application/octet-stream" : type, data);
	}

	// ---- HTTP helpers ----

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", WRITER.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Date", http.format(new Date()));
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Query parameters; '+' is kept (the app does not encode its queries). */
	static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(decode(k), decode(v));
		}
		return q;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A form or JSON body read as a flat object (for the OAuth form body). */
	static JsonObject form(String body) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : parseQuery(body.replace("+", "%20")).entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}

	static JsonElement parseJson(String text) {
		try {
			return text.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(text);
		} catch (Exception e) {
			return JsonNull.INSTANCE;
		}
	}
}
