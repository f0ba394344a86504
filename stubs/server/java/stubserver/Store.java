// Stand-in for the app's own backend (which can't be had): the in-memory store of the stand-in
// server. It is loaded from the data file stubserver/data.json on the class path (a company, its
// departments and people, processes, leave balances, wages, assets, document folders, attendance
// rules ...) and then changed by the calls. Every top-level array of the file is a table of JSON
// rows; the top-level objects (company, attendance) are settings. The table companies holds the
// file's company and those registered since; a row's AccountID names its company. Tests read it with rows(),
// find() and file().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class Store {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	final JsonObject settings = new JsonObject();

	static Store load() {
		try (InputStream in = Store.class.getResourceAsStream("/stubserver/data.json")) {
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			Store s = new Store();
			for (Map.Entry<String, JsonElement> e : root.entrySet()) {
				if (e.getValue().isJsonArray()) {
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						JsonObject r = row.getAsJsonObject();
						if (r.has("DaysAgo")) { // a date relative to the start, so the data never ages
							String at = fmt(new Date(System.currentTimeMillis() - 86400000L * num(r, "DaysAgo")), TIME);
							r.addProperty("Date", at);
							if (!r.has("CreateTime")) {
								r.addProperty("CreateTime", at);
							}
						}
						if (!r.has("LastUpdateTime")) {
							r.addProperty("LastUpdateTime", "2024-01-01 00:00:00");
						}
						s.table(e.getKey()).add(r);
					}
				} else {
					s.settings.add(e.getKey(), e.getValue());
				}
			}
			s.add("companies", s.company()); // the data file's company; registrations add theirs
			if (s.settings.has("fileTexts")) {
				for (Map.Entry<String, JsonElement> f : s.settings.getAsJsonObject("fileTexts").entrySet()) {
					s.putFile(f.getKey(), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
				}
			}
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read stubserver/data.json", e);
		}
	}

	// ---- what tests read ----

	/** The rows of a table (e.g. "people", "instances", "schedules", "punches"), live. */
	public synchronized List<JsonObject> rows(String table) {
		return new ArrayList<>(table(table));
	}

	/** The first row of a table whose key holds the value (compared as text), or null. */
	public synchronized JsonObject find(String table, String key, Object value) {
		return first(table, r -> str(r, key).equals(String.valueOf(value)));
	}

	/** The bytes stored under an upload key, or null. */
	public synchronized byte[] file(String key) {
		return files.get(key);
	}

	// ---- store helpers ----

	List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : table(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	JsonObject first(String table, Predicate<JsonObject> p) {
		for (JsonObject r : table(table)) {
			if (p.test(r)) {
				return r;
			}
		}
		return null;
	}

	JsonObject add(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	boolean remove(String table, Predicate<JsonObject> p) {
		return table(table).removeIf(p);
	}

	int nextId() {
		return ids.incrementAndGet();
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	void putFile(String key, byte[] data) {
		files.put(key, data);
	}

	/** Writes bytes at an offset of the file under key; offset 0 starts the file afresh. */
	void writeFile(String key, long offset, byte[] data) {
		byte[] old = offset == 0 ? new byte[0] : files.getOrDefault(key, new byte[0]);
		int end = (int) Math.max(old.length, offset + data.length);
		byte[] now = new byte[end];
		System.arraycopy(old, 0, now, 0, Math.min(old.length, (int) offset));
		if (old.length > offset + data.length) {
			System.arraycopy(old, (int) (offset + data.length), now, (int) (offset + data.length), old.length - (int) (offset + data.length));
		}
		System.arraycopy(data, 0, now, (int) offset, data.length);
		files.put(key, now);
	}

	// ---- people and departments ----

	JsonObject company() {
		return settings.getAsJsonObject("company");
	}

	String aid() {
		return str(company(), "ID");
	}

	/** The company of a row (person, department, role): the one its AccountID names, else the data file's. */
	JsonObject company(JsonObject row) {
		JsonObject c = row == null ? null : find("companies", "ID", str(row, "AccountID"));
		return c == null ? company() : c;
	}

	String aid(JsonObject row) {
		return str(company(row), "ID");
	}

	/** The rows of a table in the user's company. */
	List<JsonObject> inCompany(String table, JsonObject user) {
		JsonObject c = company(user);
		return where(table, x -> company(x) == c);
	}

	JsonObject person(String id) {
		return find("people", "ID", id);
	}

	JsonObject personByLogin(String login) {
		return first("people", p -> str(p, "Passport").equalsIgnoreCase(login) || str(p, "Email").equalsIgnoreCase(login));
	}

	String name(String id) {
		JsonObject p = person(id);
		return p == null ? "" : str(p, "Name");
	}

	JsonObject dept(int orgId) {
		return first("depts", d -> num(d, "OrgID") == orgId);
	}

	/** The approver above a person: the manager of the person's department, else of its parents. */
	String managerOf(String userId) {
		JsonObject p = person(userId);
		JsonObject d = p == null ? null : dept(num(p, "OrgID"));
		while (d != null) {
			String m = str(d, "ManagerID");
			if (!m.isEmpty() && !m.equals(userId)) {
				return m;
			}
			d = dept(num(d, "ParentID"));
		}
		return "";
	}

	/** Department ids at and under the given one. */
	List<Integer> deptTree(int orgId) {
		List<Integer> out = new ArrayList<>();
		out.add(orgId);
		for (int i = 0; i < out.size(); i++) {
			int parent = out.get(i);
			for (JsonObject d : table("depts")) {
				if (num(d, "ParentID") == parent && num(d, "OrgID") != parent) {
					out.add(num(d, "OrgID"));
				}
			}
		}
		return out;
	}

	/** People in the departments the user manages (and their sub-departments), the user left out. */
	List<String> subordinates(String userId) {
		List<Integer> orgs = new ArrayList<>();
		for (JsonObject d : where("depts", d -> str(d, "ManagerID").equals(userId))) {
			orgs.addAll(deptTree(num(d, "OrgID")));
		}
		List<String> out = new ArrayList<>();
		for (JsonObject p : table("people")) {
			if (orgs.contains(num(p, "OrgID")) && !str(p, "ID").equals(userId)) {
				out.add(str(p, "ID"));
			}
		}
		return out;
	}

	// ---- JSON helpers ----

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(JsonObject o, String k) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean bool(JsonObject o, String k) {
		return "true".equalsIgnoreCase(str(o, k)) || "1".equals(str(o, k));
	}

	static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** A JSON object from alternating keys and values (values go through Gson). */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	static JsonArray list(Iterable<?> items) {
		JsonArray a = new JsonArray();
		for (Object x : items) {
			a.add(x instanceof JsonElement ? (JsonElement) x : GSON.toJsonTree(x));
		}
		return a;
	}

	static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : a) {
			if (!e.isJsonNull()) {
				out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
			}
		}
		return out;
	}

	/** One page of a list; pageSize <= 0 gives all. first is the index of the first page (0 or 1). */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize, int first) {
		if (pageSize <= 0) {
			return pageIndex <= first ? all : new ArrayList<>();
		}
		long from = (long) Math.max(0, pageIndex - first) * pageSize;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
	}

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return fmt(new Date(), TIME);
	}

	static String fmt(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/** Parses "yyyy-MM-dd[ HH:mm[:ss]]" (also with '/' or 'T'); null when it is none of those. */
	static Date parse(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		String t = s.trim().replace('/', '-').replace('T', ' ');
		for (String p : new String[] {TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"}) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(true);
				return f.parse(t);
			} catch (Exception ignored) {
			}
		}
		return null;
	}
}
