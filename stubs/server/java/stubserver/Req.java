// Stand-in for the app's own backend: one call to the stand-in server. Its parameters are the
// query and the JSON body merged into one object (keys looked up without regard to case, since
// the app spells some keys both ways); the session and its user are found from the headers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {

	final StubServer server;
	final Store db;
	final HttpExchange ex;
	final byte[] raw;
	final String text;
	final Map<String, String> query;
	/** The body as sent (object, array or null). */
	final JsonElement body;
	/** Query and body object merged. */
	final JsonObject p = new JsonObject();
	JsonObject session;
	JsonObject user;
	/** The Description sent with a success. */
	String description = "";

	Req(StubServer server, Store db, HttpExchange ex, byte[] raw) {
		this.server = server;
		this.db = db;
		this.ex = ex;
		this.raw = raw;
		this.text = new String(raw, StandardCharsets.UTF_8);
		this.query = StubServer.parseQuery(ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
		String t = text.trim();
		this.body = t.startsWith("{") || t.startsWith("[") ? StubServer.parseJson(t)
				: ct.contains("x-www-form-urlencoded") ? StubServer.form(text) : null;
		for (Map.Entry<String, String> e : query.entrySet()) {
			p.addProperty(e.getKey(), e.getValue());
		}
		if (body != null && body.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
				p.add(e.getKey(), e.getValue());
			}
		}
	}

	String header(String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v.trim();
	}

	/** Finds the session in I8-AccessToken or I8-AccountID, or an OAuth bearer token. */
	void findSession() {
		for (String h : new String[] {"I8-AccessToken", "I8-AccountID", "accountid"}) {
			String v = header(h);
			if (!v.isEmpty()) {
				session = db.find("sessions", "ID", v);
				if (session != null) {
					break;
				}
			}
		}
		if (session == null) {
			String auth = header("Authorization");
			int sp = auth.indexOf(' ');
			if (sp > 0) {
				JsonObject t = db.find("oauthTokens", "access_token", auth.substring(sp + 1).trim());
				if (t != null) {
					user = db.person(Store.str(t, "UserID"));
				}
			}
		} else {
			user = db.person(Store.str(session, "PassportID"));
		}
	}

	String uid() {
		return Store.str(user, "ID");
	}

	String uname() {
		return Store.str(user, "Name");
	}

	// ---- parameters ----

	JsonElement get(String key) {
		return CaseLess.get(p, key);
	}

	boolean has(String key) {
		JsonElement e = get(key);
		return e != null && !e.isJsonNull();
	}

	String s(String key) {
		JsonElement e = get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	int i(String key, int def) {
		try {
			return (int) Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	long l(String key) {
		try {
			return (long) Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double d(String key) {
		try {
			return Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	boolean b(String key) {
		return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key));
	}

	/** An array parameter: a JSON array, the text of one, or a list separated by ',' or ';'. */
	JsonArray a(String key) {
		JsonElement e = get(key);
		if (e == null || e.isJsonNull()) {
			return new JsonArray();
		}
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		String t = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
		if (t.startsWith("[")) {
			JsonElement parsed = StubServer.parseJson(t);
			if (parsed.isJsonArray()) {
				return parsed.getAsJsonArray();
			}
		}
		JsonArray out = new JsonArray();
		for (String x : t.split("[,;]")) {
			if (!x.trim().isEmpty()) {
				out.add(x.trim());
			}
		}
		return out;
	}

	List<String> strings(String key) {
		return Store.strings(a(key));
	}

	/** An object parameter: a JSON object or the text of one; empty when absent. */
	JsonObject o(String key) {
		JsonElement e = get(key);
		if (e != null && e.isJsonPrimitive()) {
			e = StubServer.parseJson(e.getAsString());
		}
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** Reads the keys of a JSON object without regard to their case. */
	static final class CaseLess {
		private final JsonObject o;

		CaseLess(JsonObject o) {
			this.o = o;
		}

		static JsonElement get(JsonObject o, String key) {
			JsonElement e = o.get(key);
			if (e == null) {
				for (Map.Entry<String, JsonElement> m : o.entrySet()) {
					if (m.getKey().equalsIgnoreCase(key)) {
						return m.getValue();
					}
				}
			}
			return e;
		}

		String s(String key) {
			JsonElement e = get(o, key);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
	}

	/** The parameter, or a business failure when it is blank. */
	String need(String key) {
		String v = s(key);
		if (v.isEmpty()) {
			throw StubServer.fail(1001, "缺少参数：" + key);
		}
		return v;
	}
}
