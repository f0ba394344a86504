// Stand-in for the app's own backend: attendance, payslips and the fee/income figures. Modules
// Attendance (punches are recorded in "punches" and judged against the attendance rule of the data
// file: clock-in/out times and the locations with their radius), Wages, Payment.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.bool;
import static stubserver.Store.dbl;
import static stubserver.Store.list;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;
import static stubserver.StubServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class HrApi {

	private HrApi() {
	}

	static void register(StubServer s) {
		// ---- Attendance ----
		s.on("attendance/punchcard", r -> {
			double lat = r.d("lat"), lng = r.d("lng");
			JsonObject near = nearest(r.db, lat, lng);
			boolean inside = near != null && distance(lat, lng, dbl(near, "Lat"), dbl(near, "Lng")) <= dbl(near, "Radius");
			r.db.add("punches", o("ID", r.db.nextId(), "UserID", r.uid(), "PunchTime", now(), "Lat", r.s("lat"), "Lng", r.s("lng"),
					"LAddress", r.s("address"), "ClientType", r.i("clientType", 2), "Photos", WorkApi.files(r, r.a("photos")), "Remark", r.s("remark"),
					"Fieldwork", !inside, "ErrorAddress", inside ? "" : r.s("address")));
			r.description = inside ? "打卡成功" : "打卡成功（外勤）";
			return null;
		});
		s.on("attendance/getscheduletoday", r -> {
			JsonObject rule = rule(r.db);
			JsonObject c = r.db.company();
			return o("adsorb", dbl(rule, "Adsorb"), "company", o("Address", str(c, "Address"), "Province", str(c, "Province"), "City", str(c, "City"),
					"District", str(c, "District"), "Street", str(c, "Street"), "StreetNum", str(c, "StreetNum"), "Lat", dbl(c, "Lat"), "Lng", dbl(c, "Lng"),
					"Radius", dbl(c, "Radius")), "attendance", day(r, r.user, today()), "locations", arr(rule, "Locations"));
		});
		s.on("attendance/getattendancemonthly", r -> {
			String prefix = String.format("%04d-%02d-", r.i("year", 0), r.i("month", 0));
			TreeSet<Integer> days = new TreeSet<>();
			for (JsonObject p : r.db.where("punches", p -> str(p, "UserID").equals(r.uid()) && str(p, "PunchTime").startsWith(prefix))) {
				days.add(Integer.parseInt(str(p, "PunchTime").substring(8, 10)));
			}
			return list(days);
		});
		s.on("attendance/getattendancedetail", r -> day(r, r.user, date(r.s("date"))));
		s.on("attendance/getgroupattendance", r -> {
			List<String> ids = r.strings("userID");
			if (ids.isEmpty()) {
				ids = r.db.subordinates(r.uid());
			}
			String d = date(r.s("date"));
			JsonArray out = new JsonArray();
			for (String id : ids) {
				JsonObject p = r.db.person(id);
				if (p != null) {
					out.add(day(r, p, d));
				}
			}
			return out;
		});
		s.on("attendance/getattendancestar", r -> {
			String d = date(r.s("date"));
			Map<String, List<JsonObject>> byUser = new LinkedHashMap<>();
			for (JsonObject p : r.db.where("punches", p -> str(p, "PunchTime").startsWith(d))) {
				byUser.computeIfAbsent(str(p, "UserID"), k -> new ArrayList<>()).add(p);
			}
			List<JsonObject> early = new ArrayList<>(), long_ = new ArrayList<>();
			for (Map.Entry<String, List<JsonObject>> e : byUser.entrySet()) {
				List<JsonObject> ps = e.getValue();
				String name = r.db.name(e.getKey());
				early.add(o("UserId", e.getKey(), "Name", name, "PunchTime", str(ps.get(0), "PunchTime")));
				if (ps.size() > 1) {
					long minutes = (Store.parse(str(ps.get(ps.size() - 1), "PunchTime")).getTime() - Store.parse(str(ps.get(0), "PunchTime")).getTime()) / 60000;
					long_.add(o("UserId", e.getKey(), "Name", name, "Hours", (int) (minutes / 60), "Minutes", (int) (minutes % 60)));
				}
			}
			early.sort(Comparator.comparing(x -> str(x, "PunchTime")));
			long_.sort(Comparator.comparing((JsonObject x) -> num(x, "Hours") * 60 + num(x, "Minutes")).reversed());
			return o("day", d + " 00:00:00", "chicken", list(early.subList(0, Math.min(10, early.size()))), "dogs", list(long_.subList(0, Math.min(10, long_.size()))));
		});
		s.on("attendance/getrelatedprocs", r -> FlowApi.procNames(r.db, p -> List.of("attendance", "vacation").contains(str(p, "Type"))));
		s.on("attendance/getattendancecase", r -> {
			JsonArray out = new JsonArray();
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(r.i("year", 2000), r.i("month", 1) - 1, 1);
			int month = c.get(Calendar.MONTH);
			String today = today();
			for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
				String d = Store.fmt(c.getTime(), "yyyy-MM-dd");
				if (d.compareTo(today) > 0) {
					break;
				}
				JsonObject e = day(r, r.user, d);
				if (!bool(e, "IsWorkingDay")) {
					continue;
				}
				JsonObject period = arr(e, "Periods").get(0).getAsJsonObject();
				for (int in = 0; in < 2; in++) {
					JsonObject x = period.getAsJsonObject(in == 0 ? "PunchIn" : "PunchOut");
					int label = num(x, "PunchLabel");
					boolean pending = d.equals(today) && now().compareTo(str(period, in == 0 ? "ClockIn" : "ClockOut")) < 0;
					if (num(x, "ModifiedLabel") == -1 && label != 1 && label != 7 && !pending) {
						out.add(o("id", out.size() + 1, "PunchType", in, "PunchLabel", label, "ModifiedLabel", -1, "AccountId", r.db.aid(), "UserId", r.uid(),
								"UserName", r.uname(), "Lng", str(x, "Lng"), "Lat", str(x, "Lat"), "LAddress", str(x, "LAddress"), "ClientType", str(x, "ClientType"),
								"PunchTime", str(x, "PunchTime"), "IPAddress", "", "DeptId", num(e, "DeptId"), "DeptName", str(e, "DeptName"), "PeriodIndex", 0,
								"ClockIn", str(period, "ClockIn"), "ClockOut", str(period, "ClockOut"), "ScheduleDate", d + " 00:00:00", "ScheduleName", str(e, "ScheduleName"),
								"ProcInstId", 0, "ProcUrl", "", "ProcFolio", "", "punchDetail", ""));
					}
				}
			}
			return out;
		});

		// ---- Wages ----
		s.on("wages/getmywages", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject w : r.db.where("wages", w -> str(w, "UserID").equals(r.uid()))) {
				mine.add(wages(r, w));
			}
			mine.sort(Comparator.comparing(w -> str(w, "WagesTime")));
			String at = r.s("wagesTime");
			String month = at.length() >= 7 ? at.substring(0, 7) : "";
			List<JsonObject> out = new ArrayList<>();
			if (month.isEmpty()) {
				if (!mine.isEmpty()) {
					out.add(mine.get(mine.size() - 1)); // the latest payslip
				}
			} else if (!r.has("isSize")) {
				mine.stream().filter(w -> str(w, "WagesTime").startsWith(month)).forEach(out::add);
			} else if (r.b("isSize")) { // the next payslip after that month
				mine.stream().filter(w -> str(w, "WagesTime").substring(0, 7).compareTo(month) > 0).findFirst().ifPresent(out::add);
			} else { // the one before
				for (JsonObject w : mine) {
					if (str(w, "WagesTime").substring(0, 7).compareTo(month) < 0) {
						out.clear();
						out.add(w);
					}
				}
			}
			return list(out);
		});

		// ---- Payment ----
		s.on("payment/authentication", r -> o("enabled", finance(r)));
		s.on("payment/todayssummary", r -> {
			needFinance(r);
			int y = r.i("year", 0), q = r.i("quarter", 0), m = r.i("month", 0);
			return o("CurrencyCode", "CNY", "CurrencyName", "人民币", "Out_Year", sum(r.db, false, y, 0, 0), "Out_Quarter", sum(r.db, false, y, q, 0),
					"Out_Month", sum(r.db, false, y, 0, m), "In_Year", sum(r.db, true, y, 0, 0), "In_Quarter", sum(r.db, true, y, q, 0),
					"In_Month", sum(r.db, true, y, 0, m));
		});
		for (String period : new String[] {"monthly", "quarterly", "yearly"}) {
			s.on("payment/" + period + "summary", r -> summary(r, period, null));
			s.on("payment/center" + period + "summary", r -> summary(r, period, "Center"));
			s.on("payment/center" + period + "itemsummary", r -> summary(r, period, "Item"));
			s.on("payment/item" + period + "summary", r -> summary(r, period, "Item"));
			s.on("payment/item" + period + "centersummary", r -> summary(r, period, "Center"));
		}
	}

	// ---- attendance ----

	static JsonObject rule(Store db) {
		return db.settings.getAsJsonObject("attendance");
	}

	private static String today() {
		return Store.fmt(new Date(), "yyyy-MM-dd");
	}

	/** "yyyy-M-d" (or empty = today) as yyyy-MM-dd. */
	private static String date(String s) {
		Date d = Store.parse(s);
		return d == null ? today() : Store.fmt(d, "yyyy-MM-dd");
	}

	/** One person's attendance day (PunchEntity): the period, its punches judged, leave that day. */
	private static JsonObject day(Req r, JsonObject person, String d) {
		JsonObject rule = rule(r.db);
		String uid = str(person, "ID");
		Calendar c = Calendar.getInstance();
		c.setTime(Store.parse(d));
		int weekday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
		boolean working = Store.strings(arr(rule, "WorkDays")).contains(String.valueOf(weekday));
		List<JsonObject> punches = r.db.where("punches", p -> str(p, "UserID").equals(uid) && str(p, "PunchTime").startsWith(d));
		String clockIn = d + " " + str(rule, "ClockIn"), clockOut = d + " " + str(rule, "ClockOut");
		JsonObject fix = fixFor(r.db, uid, d);
		JsonObject first = punches.isEmpty() ? null : punches.get(0);
		JsonObject last = punches.size() < 2 ? null : punches.get(punches.size() - 1);
		JsonObject in = inOut(first, first == null ? 0 : bool(first, "Fieldwork") ? 7 : str(first, "PunchTime").compareTo(clockIn) <= 0 ? 1 : 3, fix);
		JsonObject out = inOut(last, last == null ? 0 : bool(last, "Fieldwork") ? 7 : str(last, "PunchTime").compareTo(clockOut) >= 0 ? 1 : 4, fix);
		JsonArray labels = new JsonArray();
		for (JsonObject x : new JsonObject[] {in, out}) {
			int l = num(x, "ModifiedLabel") == -1 ? num(x, "PunchLabel") : num(x, "ModifiedLabel");
			String text = new String[] {"缺卡", "正常", "补卡", "迟到", "早退", "位置异常", "IP异常", "外勤"}[l];
			if (working && l != 1 && !Store.strings(labels).contains(text)) {
				labels.add(text);
			}
		}
		JsonArray details = new JsonArray();
		for (JsonObject p : punches) {
			details.add(o("PunchTime", str(p, "PunchTime"), "LAddress", str(p, "LAddress"), "ErrorAddress", str(p, "ErrorAddress"), "Lat", str(p, "Lat"),
					"Lng", str(p, "Lng"), "Fieldwork", bool(p, "Fieldwork"), "StatusLabel", bool(p, "Fieldwork") ? 7.0 : 1.0, "Photos", arr(p, "Photos"),
					"IPAddress", "", "ClientType", num(p, "ClientType"), "des", "", "Remark", str(p, "Remark")));
		}
		JsonArray vacations = new JsonArray();
		for (JsonObject i : r.db.where("instances", i -> str(i, "Originator").equals(uid) && "vacation".equals(str(i, "Type"))
				&& num(i, "Status") == FlowApi.COMPLETED)) {
			JsonObject v = i.getAsJsonObject("Values");
			if (FlowApi.overlaps(str(v, "BeginTime"), str(v, "EndTime"), d + " 00:00", d + " 23:59")) {
				JsonObject item = FlowApi.leaveItem(r.db, i);
				vacations.add(o("BeginTime", str(v, "BeginTime"), "EndTime", str(v, "EndTime"), "Label", str(item, "ItemName"), "HourDirection", 0,
						"HourSpan", dbl(v, "Days") * 8, "ProcFolio", str(i, "Folio"), "ProcInstId", num(i, "ProcInstID"), "ProcUrl", "",
						"VacationId", str(item, "ItemID"), "VacationType", 1));
			}
		}
		JsonObject dept = r.db.dept(num(person, "OrgID"));
		return o("ScheduleDate", d + " 00:00:00", "UserId", uid, "UserName", str(person, "Name"), "AccountId", r.db.aid(), "DeptId", num(person, "OrgID"),
				"DeptName", str(dept, "OrgName"), "IsWorkingDay", working, "Labels", labels, "ScheduleId", str(rule, "ScheduleId"), "ScheduleType", 0,
				"ScheduleName", str(rule, "ScheduleName"), "Fieldworks", new JsonArray(), "Punchs", details, "Vacations", vacations,
				"Periods", list(List.of(o("ClockIn", clockIn, "ClockOut", clockOut, "WorkingHours", 8, "PunchIn", in, "PunchOut", out))));
	}

	private static JsonObject inOut(JsonObject p, int label, JsonObject fix) {
		return o("PunchTime", str(p, "PunchTime"), "PunchLabel", label, "ModifiedLabel", fix != null && label != 1 ? 2 : -1, "LAddress", str(p, "LAddress"),
				"Lat", str(p, "Lat"), "Lng", str(p, "Lng"), "Fieldwork", bool(p, "Fieldwork"), "ClientType", num(p, "ClientType"), "IPAddress", "",
				"Remark", str(p, "Remark"), "Photos", arr(p, "Photos"), "ProcFolio", str(fix, "Folio"), "ProcInstId", fix == null ? 0 : num(fix, "ProcInstID"),
				"ProcUrl", "", "ModifyTime", str(fix, "EndTime"), "ModifyUserId", "", "ModifyUserName", "", "ModifyRemark", "", "PaintText", "",
				"PaintRed", label != 1 && label != 7);
	}

	/** An approved attendance-exception request of the user for that day, or null. */
	private static JsonObject fixFor(Store db, String uid, String d) {
		return db.first("instances", i -> str(i, "Originator").equals(uid) && "attendance".equals(str(i, "Type")) && num(i, "Status") == FlowApi.COMPLETED
				&& str(i.getAsJsonObject("Values"), "FixDate").startsWith(d));
	}

	private static JsonObject nearest(Store db, double lat, double lng) {
		JsonObject best = null;
		for (JsonElement e : arr(rule(db), "Locations")) {
			JsonObject l = e.getAsJsonObject();
			if (best == null || distance(lat, lng, dbl(l, "Lat"), dbl(l, "Lng")) < distance(lat, lng, dbl(best, "Lat"), dbl(best, "Lng"))) {
				best = l;
			}
		}
		return best;
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- wages ----

	private static JsonObject wages(Req r, JsonObject w) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -num(w, "Month"));
		c.set(Calendar.DAY_OF_MONTH, 1);
		String month = Store.fmt(c.getTime(), "yyyy-MM");
		JsonArray items = new JsonArray();
		double total = 0;
		int i = 0;
		for (JsonElement e : arr(w, "Items")) {
			JsonArray pair = e.getAsJsonArray();
			total += pair.get(1).getAsDouble();
			items.add(o("TypeID", String.valueOf(++i), "TypeName", pair.get(0).getAsString(), "WagesValue", pair.get(1).getAsDouble(),
					"DefinedWagesValue", "", "IsShow", true));
		}
		items.add(o("TypeID", "total", "TypeName", "实发工资", "WagesValue", total, "DefinedWagesValue", "", "IsShow", true));
		JsonObject p = r.db.person(str(w, "UserID"));
		JsonObject detail = o("UserID", str(p, "ID"), "UserName", str(p, "Name"), "UserNumber", str(p, "Number"),
				"OrgName", str(r.db.dept(num(p, "OrgID")), "OrgName"), "BankCardNumber", "", "PidNumber", "", "Dec", "", "IsRelease", true, "Wage", items);
		return o("ID", str(w, "UserID") + "-" + month, "AccountID", r.db.aid(), "WagesName", month.replace("-", "年") + "月工资",
				"WagesTime", month + "-01 00:00:00", "CreateTime", month + "-01 00:00:00", "LastUpdateTime", month + "-01 00:00:00", "IsDefined", false,
				"IsDel", false, "Status", 1, "TepID", "", "WagesDetail", list(List.of(detail)));
	}

	// ---- payment ----

	private static boolean finance(Req r) {
		return bool(r.user, "Admin") || r.db.first("roles", x -> str(x, "RoleName").contains("财务") && str(x, "UserID").equals(r.uid())) != null;
	}

	private static void needFinance(Req r) {
		if (!finance(r)) {
			throw fail(9005, "没有查看财务数据的权限");
		}
	}

	/** Whether a payment row falls in the year / quarter (1-4, 0 = any) / month (1-12, 0 = any). */
	private static boolean in(JsonObject p, int y, int q, int m) {
		Calendar c = Calendar.getInstance();
		c.setTime(Store.parse(str(p, "Date")));
		int month = c.get(Calendar.MONTH) + 1;
		return c.get(Calendar.YEAR) == y && (q == 0 || (month + 2) / 3 == q) && (m == 0 || month == m);
	}

	private static double sum(Store db, boolean income, int y, int q, int m) {
		return db.where("payments", p -> bool(p, "In") == income && in(p, y, q, m)).stream().mapToDouble(p -> dbl(p, "Amount")).sum();
	}

	/** EnterpriseData_Total over a period, by time (groupBy null), by center or by item. */
	private static JsonObject summary(Req r, String period, String groupBy) {
		needFinance(r);
		boolean income = r.i("paymentType", -1) == 1;
		int y = r.i("year", 0);
		int q = period.equals("quarterly") && groupBy != null ? r.i("quarter", 0) : 0;
		int m = period.equals("monthly") && groupBy != null ? r.i("month", 0) : 0;
		Map<String, double[]> ranges = new LinkedHashMap<>();
		Map<String, String> names = new LinkedHashMap<>();
		if (groupBy == null) { // the buckets of the year
			int n = period.equals("monthly") ? 12 : period.equals("quarterly") ? 4 : 1;
			for (int i = 1; i <= n; i++) {
				names.put(String.valueOf(i), n == 12 ? i + "月" : n == 4 ? "第" + i + "季度" : y + "年");
				ranges.put(String.valueOf(i), new double[2]);
			}
		}
		for (JsonObject p : r.db.where("payments", p -> bool(p, "In") == income && in(p, y, q, m)
				&& (r.s("centerId").isEmpty() || str(p, "CenterID").equals(r.s("centerId"))) && (r.s("itemId").isEmpty() || str(p, "ItemID").equals(r.s("itemId"))))) {
			String key;
			if (groupBy == null) {
				Calendar c = Calendar.getInstance();
				c.setTime(Store.parse(str(p, "Date")));
				int month = c.get(Calendar.MONTH) + 1;
				key = String.valueOf(period.equals("monthly") ? month : period.equals("quarterly") ? (month + 2) / 3 : 1);
			} else {
				key = str(p, groupBy + "ID");
				names.put(key, str(p, groupBy));
			}
			double[] v = ranges.computeIfAbsent(key, k -> new double[2]);
			v[0] += dbl(p, "Amount");
			v[1] += dbl(p, "Budget");
		}
		JsonArray out = new JsonArray();
		double total = 0;
		for (Map.Entry<String, double[]> e : ranges.entrySet()) {
			total += e.getValue()[0];
			out.add(o("Id", e.getKey(), "Name", names.get(e.getKey()), "Amount", e.getValue()[0], "Budget", e.getValue()[1]));
		}
		return o("TotalAmount", total, "CurrencyCode", "CNY", "CurrencyName", "人民币", "Ranges", out);
	}
}
