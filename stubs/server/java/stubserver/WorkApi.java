// Stand-in for the app's own backend: schedules, tasks and work reports. Modules Schedule, Task,
// Report. Each is kept in a table ("schedules", "tasks" + "taskFeeds", "reports") and the lists are
// computed from it for the caller; weekly recurring schedules are expanded over the asked range.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.bool;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class WorkApi {

	static final String APP_SCHEDULE = "92af1586-4fc4-4f79-a908-269a6c904fc5";
	static final String APP_TASK = "1a289157-8af2-4379-94e0-2b04b1b5395d";
	static final String APP_REPORT = "568d9564-09e0-40e6-945b-db2bd86854dd";
	static final String NOTICE_TASK = "e6c6d418-3433-4aa3-9167-53b7d1e84c14";
	static final String NOTICE_REPORT = "f9620b58-06e9-438b-b61e-0005d7fdaa42";
	static final String NOTICE_SCHEDULE = "c10ed696-a3b4-4c18-a271-1ecf5ba2a6e1";
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private WorkApi() {
	}

	static void register(StubServer s) {
		// ---- Schedule ----
		s.on("schedule/addschedule", r -> {
			JsonObject sc = o("ID", Store.guid(), "CreaterID", r.uid(), "CreateTime", now(), "Seqence", 0);
			saveSchedule(r, sc);
			r.db.add("schedules", sc);
			for (String id : Store.strings(arr(sc, "JoinIDs"))) {
				AccountApi.notify(r.db, id, NOTICE_SCHEDULE, APP_SCHEDULE, str(sc, "ID"), r.uid(), "日程", r.uname() + "邀请你参加：" + str(sc, "Title"));
			}
			return str(sc, "ID");
		});
		s.on("schedule/editschedule", r -> {
			JsonObject sc = schedule(r, r.need("ID"));
			if (!str(sc, "CreaterID").equals(r.uid())) {
				throw fail(9005, "只有创建人可以修改日程");
			}
			saveSchedule(r, sc);
			sc.addProperty("Seqence", num(sc, "Seqence") + 1);
			return str(sc, "ID"); // the app reloads the detail by it
		});
		s.on("schedule/deleteschedule", r -> {
			JsonObject sc = schedule(r, r.need("ID"));
			if (str(sc, "CreaterID").equals(r.uid())) {
				r.db.table("schedules").remove(sc);
			} else { // a participant leaves it
				JsonArray keep = new JsonArray();
				Store.strings(arr(sc, "JoinIDs")).stream().filter(id -> !id.equals(r.uid())).forEach(keep::add);
				sc.add("JoinIDs", keep);
			}
			return null;
		});
		s.on("schedule/getschedule", r -> {
			JsonObject sc = schedule(r, r.need("ID"));
			JsonObject room = r.db.find("meetingRooms", "ID", str(sc, "MettingRoomID"));
			JsonArray comments = CommunityApi.sourceComments(r, str(sc, "ID"));
			Date start = Store.parse(str(sc, "StartTime"));
			return o("ID", str(sc, "ID"), "CSID", str(sc, "ID"), "Title", str(sc, "Title"), "Place", str(sc, "Place"), "StartTime", str(sc, "StartTime"),
					"EndTime", str(sc, "EndTime"), "CreaterID", str(sc, "CreaterID"), "CreaterName", r.db.name(str(sc, "CreaterID")),
					"CreaterHeadImage", str(r.db.person(str(sc, "CreaterID")), "HeadImage"), "SendMailTime", "", "BeforeTime", num(sc, "BeforeTime"),
					"BeforeTimeType", num(sc, "BeforeTimeType"), "Content", str(sc, "Content"), "Type", num(sc, "Type"), "Seqence", num(sc, "Seqence"),
					"IsCycle", bool(sc, "IsCycle"), "CycleType", num(sc, "CycleType"), "CycleStartDate", str(sc, "CycleStartDate"),
					"CycleEndDate", str(sc, "CycleEndDate"), "CycleValues", str(sc, "CycleValues"), "IsIncludeWeekend", bool(sc, "IsIncludeWeekend"),
					"CreateTime", str(sc, "CreateTime"), "LastUpdateTime", str(sc, "LastUpdateTime"), "AccountID", r.db.aid(),
					"MettingRoomID", str(sc, "MettingRoomID"), "MettingRoomName", str(room, "Name"), "FileList", arr(sc, "Files"),
					"FileCount", arr(sc, "Files").size(), "FileIDs", ids(arr(sc, "Files")), "JoinIDs", arr(sc, "JoinIDs"),
					"JoinNames", names(r.db, arr(sc, "JoinIDs")), "JoinHeadImages", heads(r.db, arr(sc, "JoinIDs")), "NotifyIDs", arr(sc, "NotifyIDs"),
					"NotifyNames", names(r.db, arr(sc, "NotifyIDs")), "NotifyHeadImages", heads(r.db, arr(sc, "NotifyIDs")),
					"CommentList", comments, "CommentNum", comments.size(), "ScheduleWeek", start == null ? "" : WEEK[day(start)]);
		});
		s.on("schedule/getschedulelist", r -> {
			List<String> users = r.strings("UserIDs");
			if (users.isEmpty()) {
				users.add(r.uid());
			}
			Date from = Store.parse(r.s("BeginDateTime"));
			Date to = Store.parse(r.s("EndDateTime"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject sc : r.db.table("schedules")) {
				if (users.stream().anyMatch(u -> involved(sc, u))) {
					out.addAll(occurrences(r.db, sc, from, to));
				}
			}
			out.sort(Comparator.comparing(x -> str(x, "ScheduleStartDay")));
			return list(Store.page(out, r.i("pageIndex", 1), r.i("pageSize", 0), 1));
		});
		s.on("schedule/getschedulescycle", r -> {
			JsonObject sc = schedule(r, r.need("cycleID"));
			return list(Store.page(occurrences(r.db, sc, null, null), r.i("pageIndex", 1), r.i("pageSize", 0), 1));
		});
		s.on("schedule/getfreemettingroom", r -> {
			String from = r.s("mettingStartTime"), to = r.s("mettingEndTime"), except = r.s("scheduleID");
			JsonArray out = new JsonArray();
			for (JsonObject room : r.db.table("meetingRooms")) {
				boolean busy = r.db.first("schedules", sc -> str(sc, "MettingRoomID").equals(str(room, "ID")) && !str(sc, "ID").equals(except)
						&& FlowApi.overlaps(str(sc, "StartTime"), str(sc, "EndTime"), from, to)) != null;
				if (!busy) {
					out.add(o("ID", str(room, "ID"), "Code", str(room, "Code"), "Name", str(room, "Name"), "diyName", "", "Place", str(room, "Place"),
							"Remark", "", "AccountID", r.db.aid(), "Galleryful", num(room, "Galleryful"), "CreateTime", "", "LastUpdateTime", ""));
				}
			}
			return list(Store.page(jsonList(out), r.i("pageIndex", 1), r.i("pageSize", 0), 1));
		});
		s.on("schedule/getschedulefocus", r -> {
			JsonArray out = new JsonArray();
			List<String> who = new ArrayList<>(List.of(r.uid()));
			who.addAll(r.db.subordinates(r.uid()));
			for (String id : who) {
				JsonObject p = r.db.person(id);
				out.add(o("PassportID", id, "Name", str(p, "Name"), "Icon", str(p, "HeadImage"), "SharingType", 1));
			}
			return out;
		});

		// ---- Task ----
		s.on("task/addtask", r -> {
			String owner = r.s("ownerID").isEmpty() ? r.uid() : r.s("ownerID");
			if (r.db.person(owner) == null) {
				throw fail(1004, "负责人不存在");
			}
			JsonObject t = r.db.add("tasks", o("ID", Store.guid(), "Name", r.need("taskName"), "Description", r.s("description"),
					"BeginTime", r.s("beginTime"), "EndTime", r.s("endTime"), "OwnerID", owner, "CreaterID", r.uid(), "ReviewID", AccountApi.ZERO,
					"ReviewNote", "", "JoinerIDs", new JsonArray(), "AlertBefore", r.i("alertBefore", 0), "Alerted", 0,
					"Status", owner.equals(r.uid()) ? 2 : 1, "Score", 0.0, "Items", new JsonArray(), "Files", new JsonArray(), "IsFavor", false,
					"CreateTime", now(), "LastUpdateTime", now()));
			feed(r, t, 1, "创建了任务");
			AccountApi.notify(r.db, owner, NOTICE_TASK, APP_TASK, str(t, "ID"), r.uid(), "任务", r.uname() + "给你分配了任务：" + str(t, "Name"));
			return str(t, "ID");
		});
		s.on("task/getusertask", r -> {
			String who = r.s("userID").isEmpty() ? r.uid() : r.s("userID");
			int type = r.i("type", 1), status = r.i("status", 0);
			List<JsonObject> hits = new ArrayList<>();
			for (JsonObject t : r.db.table("tasks")) {
				int st = status(t);
				boolean owner = str(t, "OwnerID").equals(who), reviewer = str(t, "ReviewID").equals(who);
				boolean in = type == 2 ? str(t, "CreaterID").equals(who)
						: type == 3 ? Store.strings(arr(t, "JoinerIDs")).contains(who)
						: type == 4 ? (st == 4 || st == 5) && (owner || reviewer || str(t, "CreaterID").equals(who))
						: (owner && st != 3 || reviewer && st == 3) && st != 4 && st != 5;
				if (in && (status <= 0 || st == status)) {
					hits.add(t);
				}
			}
			int order = r.i("order", 0);
			String key = order >= 4 ? "EndTime" : order >= 2 ? "CreateTime" : "LastUpdateTime";
			Comparator<JsonObject> by = Comparator.comparing(t -> str(t, key));
			hits.sort(order % 2 == 1 ? by : by.reversed());
			JsonArray out = new JsonArray();
			Store.page(hits, r.i("pageIndex", 1), r.i("pageSize", 0), 1).forEach(t -> out.add(taskView(r.db, t)));
			return out;
		});
		s.on("task/gettaskdetail", r -> {
			JsonObject t = task(r);
			return o("feedsCount", r.db.where("taskFeeds", f -> str(f, "TaskID").equals(str(t, "ID"))).size(), "task", taskView(r.db, t));
		});
		s.on("task/gettaskfeeds", r -> {
			JsonObject t = task(r);
			List<JsonObject> feeds = r.db.where("taskFeeds", f -> str(f, "TaskID").equals(str(t, "ID")));
			java.util.Collections.reverse(feeds); // newest first
			return list(Store.page(feeds, r.i("pageIndex", 1), r.i("count", 0), 1));
		});
		s.on("task/getsharemepersons", r -> {
			Set<String> ids = new LinkedHashSet<>(r.db.subordinates(r.uid()));
			for (JsonObject t : r.db.table("tasks")) {
				if (str(t, "OwnerID").equals(r.uid()) || Store.strings(arr(t, "JoinerIDs")).contains(r.uid())) {
					ids.add(str(t, "CreaterID"));
				}
			}
			ids.remove(r.uid());
			JsonArray out = new JsonArray();
			ids.forEach(id -> out.add(o("Guid", id, "Name", r.db.name(id))));
			return out;
		});
		s.on("task/updateinfo", r -> {
			JsonObject t = task(r);
			mayEdit(r, t);
			JsonObject info = r.o("taskInfo");
			String[][] keys = {{"OwnerID", "OwnerID"}, {"BeginTime", "BeginTime"}, {"EndTime", "EndTime"}, {"Desc", "Description"},
					{"ReviewID", "ReviewID"}, {"Alert", "AlertBefore"}, {"Name", "Name"}};
			for (String[] k : keys) {
				if (info.has(k[0]) && !info.get(k[0]).isJsonNull()) {
					t.add(k[1], info.get(k[0]));
				}
			}
			if (info.has("JoinerIDs")) {
				JsonElement j = info.get("JoinerIDs");
				t.add("JoinerIDs", j.isJsonArray() ? j : list(List.of(str(info, "JoinerIDs").split(","))));
			}
			t.addProperty("LastUpdateTime", now());
			feed(r, t, 2, "修改了任务信息");
			return null;
		});
		s.on("task/updatetaskstatus", r -> {
			JsonObject t = task(r);
			int action = r.i("action", -1);
			String me = r.uid();
			boolean owner = str(t, "OwnerID").equals(me), creator = str(t, "CreaterID").equals(me), reviewer = str(t, "ReviewID").equals(me);
			switch (action) {
				case 0: // delete
					if (!creator) {
						throw fail(9005, "只有创建人可以删除任务");
					}
					r.db.table("tasks").remove(t);
					r.db.remove("taskFeeds", f -> str(f, "TaskID").equals(str(t, "ID")));
					return null;
				case 1: // the owner has seen it
					if (owner && num(t, "Status") == 1) {
						t.addProperty("Status", 2);
					}
					break;
				case 2: // done
					if (!owner && !creator) {
						throw fail(9005, "只有负责人可以完成任务");
					}
					boolean review = !str(t, "ReviewID").isEmpty() && !str(t, "ReviewID").equals(AccountApi.ZERO) && !reviewer; // the zero id: no reviewer
					t.addProperty("Status", review ? 3 : 4);
					if (!review) {
						t.addProperty("Score", r.d("score"));
					}
					feed(r, t, 3, review ? "提交了评审" : "完成了任务");
					AccountApi.notify(r.db, review ? str(t, "ReviewID") : str(t, "CreaterID"), NOTICE_TASK, APP_TASK, str(t, "ID"), me, "任务",
							r.uname() + (review ? "提交了任务，请评审：" : "完成了任务：") + str(t, "Name"));
					break;
				case 3: // evaluated
					if (!reviewer && !creator) {
						throw fail(9005, "只有评审人可以评审");
					}
					t.addProperty("Status", 4);
					t.addProperty("Score", r.d("score"));
					t.addProperty("ReviewNote", r.s("note"));
					feed(r, t, 4, "评审了任务，得分" + r.s("score"));
					break;
				case 4: // stopped, by its owner or creator (the app offers it to the owner)
					if (!creator && !owner) {
						throw fail(9005, "只有负责人或创建人可以终止任务");
					}
					t.addProperty("Status", 5);
					feed(r, t, 5, "终止了任务");
					break;
				case 5: // reopened, or sent back by the reviewer
					boolean sentBack = num(t, "Status") == 3;
					t.addProperty("Status", sentBack ? 7 : 2);
					feed(r, t, 6, sentBack ? "退回了任务" : "重启了任务");
					break;
				default:
					throw fail(1001, "未知的任务操作：" + action);
			}
			t.addProperty("LastUpdateTime", now());
			return null;
		});
		s.on("task/addtaskitem", r -> {
			JsonObject t = task(r);
			String owner = r.s("ownerID").isEmpty() ? r.uid() : r.s("ownerID");
			JsonObject item = o("ID", Store.guid(), "Name", r.need("taskItemName"), "OwnerID", owner, "Finished", r.b("finished"), "type", 0);
			t.getAsJsonArray("Items").add(item);
			if (!owner.equals(str(t, "OwnerID")) && !Store.strings(arr(t, "JoinerIDs")).contains(owner)) {
				t.getAsJsonArray("JoinerIDs").add(owner);
			}
			feed(r, t, 7, "添加了子任务：" + str(item, "Name"));
			JsonObject view = item.deepCopy();
			view.addProperty("OwnerName", r.db.name(owner));
			return o("JoinerIDs", arr(t, "JoinerIDs"), "AddedItem", view);
		});
		s.on("task/updatetaskitem", r -> {
			JsonObject t = task(r);
			JsonObject item = taskItem(r, t);
			item.addProperty("Name", r.s("taskItemName").isEmpty() ? str(item, "Name") : r.s("taskItemName"));
			if (!r.s("ownerID").isEmpty()) {
				item.addProperty("OwnerID", r.s("ownerID"));
			}
			item.addProperty("Finished", r.b("finished"));
			feed(r, t, 8, (r.b("finished") ? "完成了子任务：" : "修改了子任务：") + str(item, "Name"));
			return null;
		});
		s.on("task/deltaskitem", r -> {
			JsonObject t = task(r);
			JsonObject item = taskItem(r, t);
			t.getAsJsonArray("Items").remove(item);
			feed(r, t, 9, "删除了子任务：" + str(item, "Name"));
			return null;
		});
		s.on("task/addfiles", r -> {
			JsonObject t = task(r);
			JsonArray added = files(r, r.a("attarchs"));
			t.getAsJsonArray("Files").addAll(added);
			feed(r, t, 10, "上传了" + added.size() + "个附件");
			return null;
		});
		s.on("task/submitfile", r -> {
			JsonObject t = task(r);
			JsonObject f = fileFromPair(r, r.s("Attachment"), r.l("size"));
			t.getAsJsonArray("Files").add(f);
			feed(r, t, 10, "上传了附件：" + str(f, "FileName"));
			return list(List.of(f));
		});

		// ---- Report ----
		s.on("report/savereport", WorkApi::saveReport);
		s.on("report/addreport", WorkApi::saveReport);
		s.on("report/editreport", WorkApi::saveReport);
		s.on("report/getreportlist", r -> {
			int type = r.i("rpType", 2), read = r.i("readStatus", 2);
			List<String> users = r.strings("users");
			List<JsonObject> hits = new ArrayList<>();
			for (JsonObject rp : r.db.table("reports")) {
				boolean isRead = Store.strings(arr(rp, "ReadUsers")).contains(r.uid()) || str(rp, "UserID").equals(r.uid());
				if (canSeeReport(r, rp) && (type == 2 || num(rp, "RpType") == type) && (read == 2 || isRead == (read == 1))
						&& (users.isEmpty() || users.contains(str(rp, "UserID"))) && FlowApi.inRange(str(rp, "StartTime"), r.s("startTime"), r.s("endTime"))) {
					hits.add(rp);
				}
			}
			hits.sort(Comparator.comparing((JsonObject rp) -> str(rp, "StartTime") + str(rp, "CreateTime")).reversed());
			JsonArray out = new JsonArray();
			Store.page(hits, r.i("pageIndex", 1), r.i("count", 0), 1).forEach(rp -> out.add(reportView(r, rp)));
			return out;
		});
		s.on("report/getreport", r -> reportView(r, report(r)));
		s.on("report/havereadreport", r -> {
			JsonObject rp = report(r);
			if (!Store.strings(arr(rp, "ReadUsers")).contains(r.uid()) && !str(rp, "UserID").equals(r.uid())) {
				rp.getAsJsonArray("ReadUsers").add(r.uid());
			}
			return null;
		});
		s.on("report/evaluatereport", r -> {
			JsonObject rp = report(r);
			if (!canEvaluate(r, rp)) {
				throw fail(9005, "只有直属上级可以点评");
			}
			rp.addProperty("Score", r.i("score", 0));
			rp.addProperty("Evaluation", r.s("evaluation"));
			AccountApi.notify(r.db, str(rp, "UserID"), NOTICE_REPORT, APP_REPORT, str(rp, "ID"), r.uid(), "报告", r.uname() + "点评了你的报告");
			return null;
		});
		s.on("report/deletereport", r -> {
			JsonObject rp = report(r);
			if (!str(rp, "UserID").equals(r.uid())) {
				throw fail(9005, "只能删除自己的报告");
			}
			r.db.table("reports").remove(rp);
			return null;
		});
		s.on("report/getsharepersons", r -> {
			List<JsonObject> mine = r.db.where("reports", rp -> str(rp, "UserID").equals(r.uid()));
			mine.sort(Comparator.comparing(rp -> str(rp, "CreateTime")));
			if (!mine.isEmpty()) {
				return arr(mine.get(mine.size() - 1), "ShareUsers");
			}
			String boss = r.db.managerOf(r.uid());
			return boss.isEmpty() ? new JsonArray() : list(List.of(o("EntityID", boss, "EntityType", 0)));
		});
		s.on("report/getsharemepersons", r -> {
			String since = Store.fmt(new Date(System.currentTimeMillis() - 31L * 86400000L * Math.max(1, r.i("monthCount", 1))), Store.TIME);
			Set<String> ids = new LinkedHashSet<>();
			for (JsonObject rp : r.db.table("reports")) {
				if (!str(rp, "UserID").equals(r.uid()) && canSeeReport(r, rp) && str(rp, "CreateTime").compareTo(since) >= 0) {
					ids.add(str(rp, "UserID"));
				}
			}
			JsonArray out = new JsonArray();
			ids.forEach(id -> out.add(o("Guid", id, "Name", r.db.name(id))));
			return out;
		});
		s.on("report/submitfile", r -> {
			JsonObject rp = report(r);
			JsonObject f = fileFromPair(r, r.s("attachment"), r.l("size"));
			rp.getAsJsonArray("Files").add(f);
			return list(List.of(f));
		});
	}

	// ---- schedules ----

	private static void saveSchedule(Req r, JsonObject sc) {
		String[] text = {"Title", "StartTime", "EndTime", "Place", "MettingRoomID", "Content", "CycleStartDate", "CycleEndDate", "CycleValues"};
		for (String k : text) {
			if (r.has(k) || !sc.has(k)) {
				sc.addProperty(k, r.s(k));
			}
		}
		for (String k : new String[] {"Type", "BeforeTime", "BeforeTimeType", "CycleType"}) {
			sc.addProperty(k, r.i(k, num(sc, k)));
		}
		sc.addProperty("IsCycle", r.has("IsCycle") ? r.b("IsCycle") : bool(sc, "IsCycle"));
		sc.addProperty("IsIncludeWeekend", !r.has("IsIncludeWeekend") || r.b("IsIncludeWeekend"));
		if (r.has("JoinIDs") || !sc.has("JoinIDs")) {
			sc.add("JoinIDs", r.a("JoinIDs"));
		}
		if (r.has("NotifyIDs") || !sc.has("NotifyIDs")) {
			sc.add("NotifyIDs", r.a("NotifyIDs"));
		}
		if (r.has("Files") || !sc.has("Files")) {
			sc.add("Files", files(r, r.a("Files")));
		}
		sc.addProperty("LastUpdateTime", now());
		if (str(sc, "Title").isBlank()) {
			throw fail(1001, "请填写日程标题");
		}
		Date from = Store.parse(str(sc, "StartTime")), to = Store.parse(str(sc, "EndTime"));
		if (from == null || to == null || to.before(from)) {
			throw fail(1001, "结束时间不能早于开始时间");
		}
		String room = str(sc, "MettingRoomID");
		if (!room.isEmpty() && !room.equals(AccountApi.ZERO) && r.db.first("schedules", x -> x != sc && str(x, "MettingRoomID").equals(room)
				&& FlowApi.overlaps(str(x, "StartTime"), str(x, "EndTime"), str(sc, "StartTime"), str(sc, "EndTime"))) != null) {
			throw fail(5001, "会议室在该时间段已被占用");
		}
	}

	private static JsonObject schedule(Req r, String id) {
		JsonObject sc = r.db.find("schedules", "ID", id);
		if (sc == null) {
			throw fail(1004, "日程不存在或已删除");
		}
		return sc;
	}

	private static boolean involved(JsonObject sc, String uid) {
		return str(sc, "CreaterID").equals(uid) || Store.strings(arr(sc, "JoinIDs")).contains(uid) || Store.strings(arr(sc, "NotifyIDs")).contains(uid);
	}

	/** The list entries of a schedule in a range: one, or one per matching weekday of a weekly cycle. */
	private static List<JsonObject> occurrences(Store db, JsonObject sc, Date from, Date to) {
		List<JsonObject> out = new ArrayList<>();
		Date start = Store.parse(str(sc, "StartTime")), end = Store.parse(str(sc, "EndTime"));
		if (start == null || end == null) {
			return out;
		}
		long length = end.getTime() - start.getTime();
		if (!bool(sc, "IsCycle")) {
			if ((from == null || !end.before(from)) && (to == null || !start.after(to))) {
				out.add(occurrence(db, sc, start, end));
			}
			return out;
		}
		Date cycleEnd = Store.parse(str(sc, "CycleEndDate"));
		List<String> days = List.of(str(sc, "CycleValues").split(","));
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		for (int i = 0; i < 400 && (cycleEnd == null || !c.getTime().after(cycleEnd)) && (to == null || !c.getTime().after(to)); i++) {
			int weekday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
			Date s = c.getTime();
			if ((days.contains(String.valueOf(weekday)) || i == 0) && (from == null || s.getTime() + length >= from.getTime())) {
				out.add(occurrence(db, sc, s, new Date(s.getTime() + length)));
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	private static JsonObject occurrence(Store db, JsonObject sc, Date s, Date e) {
		return o("CSID", str(sc, "ID"), "ScheduleID", str(sc, "ID"), "AppType", 0, "AppTypeStr", "日程", "ViewStatus", 0, "Status", 0,
				"CreaterID", str(sc, "CreaterID"), "CreaterName", db.name(str(sc, "CreaterID")), "OwnerIDs", arr(sc, "JoinIDs"),
				"JoinNames", names(db, arr(sc, "JoinIDs")), "joinHeadImages", "", "IsMerge", false, "Title", str(sc, "Title"),
				"ScheduleStartTime", Store.fmt(s, "HH:mm"), "ScheduleStartWeek", WEEK[day(s)], "ScheduleStartDay", Store.fmt(s, "yyyy-MM-dd HH:mm"),
				"ScheduleEndTime", Store.fmt(e, "HH:mm"), "ScheduleEndWeek", WEEK[day(e)], "ScheduleEndDay", Store.fmt(e, "yyyy-MM-dd HH:mm"),
				"CreaterDate", str(sc, "CreateTime"), "Place", str(sc, "Place"), "CycleType", bool(sc, "IsCycle") ? num(sc, "CycleType") : 0, "CycleStartDate", str(sc, "CycleStartDate"),
				"CycleEndDate", str(sc, "CycleEndDate"), "CycleValues", str(sc, "CycleValues"), "IsCycle", bool(sc, "IsCycle"),
				"IsIncludeWeekend", bool(sc, "IsIncludeWeekend"));
	}

	private static int day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	// ---- tasks ----

	private static JsonObject task(Req r) {
		JsonObject t = r.db.find("tasks", "ID", r.need("taskID"));
		if (t == null) {
			throw fail(1004, "任务不存在或已删除");
		}
		return t;
	}

	private static JsonObject taskItem(Req r, JsonObject t) {
		for (JsonElement e : arr(t, "Items")) {
			if (str(e.getAsJsonObject(), "ID").equals(r.s("taskItemID"))) {
				return e.getAsJsonObject();
			}
		}
		throw fail(1004, "子任务不存在");
	}

	private static void mayEdit(Req r, JsonObject t) {
		if (!str(t, "CreaterID").equals(r.uid()) && !str(t, "OwnerID").equals(r.uid())) {
			throw fail(9005, "只有创建人或负责人可以修改任务");
		}
	}

	/** The shown status: a task still to do past its end time is overdue (6). */
	private static int status(JsonObject t) {
		int st = num(t, "Status");
		return (st == 1 || st == 2) && !str(t, "EndTime").isEmpty() && str(t, "EndTime").compareTo(now()) < 0 ? 6 : st;
	}

	private static JsonObject taskView(Store db, JsonObject t) {
		JsonObject v = t.deepCopy();
		v.addProperty("Status", status(t));
		v.addProperty("AccountID", db.aid());
		v.addProperty("CreaterName", db.name(str(t, "CreaterID")));
		v.addProperty("OwnerName", db.name(str(t, "OwnerID")));
		v.addProperty("ReviewName", db.name(str(t, "ReviewID")));
		v.add("FileIDs", ids(arr(t, "Files")));
		for (JsonElement e : arr(v, "Items")) {
			e.getAsJsonObject().addProperty("OwnerName", db.name(str(e.getAsJsonObject(), "OwnerID")));
		}
		return v;
	}

	private static void feed(Req r, JsonObject t, int action, String content) {
		r.db.add("taskFeeds", o("ID", Store.guid(), "TaskID", str(t, "ID"), "Action", action, "Content", content, "CreaterID", r.uid(),
				"CreaterName", r.uname(), "HeadImage", str(r.user, "HeadImage"), "AccountID", r.db.aid(), "CreateTime", now()));
	}

	// ---- reports ----

	private static Object saveReport(Req r) {
		String id = r.s("id").isEmpty() ? r.s("reportID") : r.s("id");
		JsonObject rp = id.isEmpty() || id.equals(AccountApi.ZERO) ? null : r.db.find("reports", "ID", id);
		if (rp == null) {
			if (r.db.first("reports", x -> str(x, "UserID").equals(r.uid()) && num(x, "RpType") == r.i("rpType", 0)
					&& str(x, "StartTime").startsWith(r.s("startTime").length() >= 10 ? r.s("startTime").substring(0, 10) : "?")) != null) {
				throw fail(4001, "该时间段的报告已存在，请编辑原报告");
			}
			rp = r.db.add("reports", o("ID", Store.guid(), "UserID", r.uid(), "CreateTime", now(), "ReadUsers", new JsonArray(), "Score", 0,
					"Evaluation", "", "Files", new JsonArray()));
		} else if (!str(rp, "UserID").equals(r.uid())) {
			throw fail(9005, "只能修改自己的报告");
		}
		rp.addProperty("RpType", r.i("rpType", num(rp, "RpType")));
		for (String[] k : new String[][] {{"startTime", "StartTime"}, {"endTime", "EndTime"}}) {
			if (r.has(k[0])) {
				rp.addProperty(k[1], r.s(k[0]));
			}
		}
		for (String[] k : new String[][] {{"summarize", "Summarize"}, {"nextPlan", "NextPlan"}, {"shareUsers", "ShareUsers"}}) {
			if (r.has(k[0]) || !rp.has(k[1])) {
				rp.add(k[1], r.a(k[0]));
			}
		}
		if (r.has("attarchs")) {
			rp.add("Files", files(r, r.a("attarchs")));
		}
		rp.addProperty("SubmitState", 1);
		rp.addProperty("LastUpdateTime", now());
		for (String uid : shareTargets(r.db, rp)) {
			AccountApi.notify(r.db, uid, NOTICE_REPORT, APP_REPORT, str(rp, "ID"), r.uid(), "报告", r.uname() + "提交了报告");
		}
		return str(rp, "ID");
	}

	/** People a report is shared with: persons (EntityType 1) and members of departments (2). */
	private static Set<String> shareTargets(Store db, JsonObject rp) {
		Set<String> out = new LinkedHashSet<>();
		for (JsonElement e : arr(rp, "ShareUsers")) {
			JsonObject x = e.getAsJsonObject();
			if (num(x, "EntityType") == 2) {
				List<Integer> orgs = db.deptTree(num(x, "EntityID"));
				db.where("people", p -> orgs.contains(num(p, "OrgID"))).forEach(p -> out.add(str(p, "ID")));
			} else {
				out.add(str(x, "EntityID"));
			}
		}
		String boss = db.managerOf(str(rp, "UserID"));
		if (!boss.isEmpty()) {
			out.add(boss);
		}
		return out;
	}

	private static boolean canSeeReport(Req r, JsonObject rp) {
		return str(rp, "UserID").equals(r.uid()) || shareTargets(r.db, rp).contains(r.uid()) || r.db.subordinates(r.uid()).contains(str(rp, "UserID"));
	}

	private static boolean canEvaluate(Req r, JsonObject rp) {
		return !str(rp, "UserID").equals(r.uid()) && (r.db.managerOf(str(rp, "UserID")).equals(r.uid()) || r.db.subordinates(r.uid()).contains(str(rp, "UserID")));
	}

	private static JsonObject report(Req r) {
		JsonObject rp = r.db.find("reports", "ID", r.need("reportID"));
		if (rp == null || !canSeeReport(r, rp)) {
			throw fail(1004, "报告不存在或已删除");
		}
		return rp;
	}

	private static JsonObject reportView(Req r, JsonObject rp) {
		JsonObject author = r.db.person(str(rp, "UserID"));
		JsonArray comments = CommunityApi.sourceComments(r, str(rp, "ID"));
		JsonArray readers = arr(rp, "ReadUsers");
		JsonArray clock = new JsonArray();
		String day = str(rp, "StartTime").length() >= 10 ? str(rp, "StartTime").substring(0, 10) : "";
		List<JsonObject> punches = r.db.where("punches", p -> str(p, "UserID").equals(str(rp, "UserID")) && str(p, "PunchTime").startsWith(day));
		if (num(rp, "RpType") == 0 && !punches.isEmpty()) {
			clock.add(o("Item1", "签到", "Item2", str(punches.get(0), "PunchTime")));
			clock.add(o("Item1", "签退", "Item2", str(punches.get(punches.size() - 1), "PunchTime")));
		}
		return o("ID", str(rp, "ID"), "UserID", str(rp, "UserID"), "AuthorName", str(author, "Name"), "HeadImage", str(author, "HeadImage"),
				"AccountID", r.db.aid(), "RpType", num(rp, "RpType"), "StartTime", str(rp, "StartTime"), "EndTime", str(rp, "EndTime"),
				"Summarize", arr(rp, "Summarize"), "NextPlan", arr(rp, "NextPlan"), "ShareUsers", arr(rp, "ShareUsers"), "AttarchmentJson", new JsonArray(),
				"SubmitState", num(rp, "SubmitState"), "Score", num(rp, "Score"), "Evaluation", str(rp, "Evaluation"), "ReadUsers", readers,
				"ReadUserNames", names(r.db, readers), "CreateTime", str(rp, "CreateTime"), "LastUpdateTime", str(rp, "LastUpdateTime"),
				"FileList", arr(rp, "Files"), "FileCount", arr(rp, "Files").size(), "CommentList", comments, "CommentNum", comments.size(),
				"CanEvaluate", canEvaluate(r, rp), "ClockInfo", clock);
	}

	// ---- files and names ----

	/** Attachment entries as the app reads them, from any of the shapes the app sends. */
	static JsonArray files(Req r, JsonArray in) {
		JsonArray out = new JsonArray();
		for (JsonElement e : in) {
			if (!e.isJsonObject()) {
				continue;
			}
			Req.CaseLess x = new Req.CaseLess(e.getAsJsonObject());
			String path = x.s("FilePath");
			String name = x.s("FileName").isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : x.s("FileName");
			out.add(file(r, x.s("FileID").isEmpty() ? x.s("ID") : x.s("FileID"), name, path, x.s("Extension"), x.s("Length").isEmpty() ? 0 : (long) Double.parseDouble(x.s("Length"))));
		}
		return out;
	}

	static JsonObject file(Req r, String id, String name, String path, String ext, long length) {
		String extension = ext.isEmpty() && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : ext;
		return o("ID", id.isEmpty() ? Store.guid() : id, "FileName", name, "FilePath", path, "Extension", extension, "Length", length,
				"CreaterID", r.uid(), "CreaterName", r.uname(), "CreateTime", now(), "LastUpdateTime", now(), "AccountID", r.db.aid(), "Status", 0,
				"ImageLarge", path, "ImageMiddle", path, "ImageSmall", path, "DocID", "", "Source", "", "AppID", "", "Attribute", "");
	}

	private static JsonObject fileFromPair(Req r, String pair, long size) {
		int comma = pair.indexOf(',');
		if (comma < 0) {
			throw fail(1001, "附件格式应为 名称,地址");
		}
		String name = pair.substring(0, comma);
		return file(r, "", name, pair.substring(comma + 1), "", size);
	}

	static JsonArray ids(JsonArray files) {
		JsonArray out = new JsonArray();
		files.forEach(f -> out.add(str(f.getAsJsonObject(), "ID")));
		return out;
	}

	static JsonArray names(Store db, JsonArray ids) {
		JsonArray out = new JsonArray();
		Store.strings(ids).forEach(id -> out.add(db.name(id)));
		return out;
	}

	private static JsonArray heads(Store db, JsonArray ids) {
		JsonArray out = new JsonArray();
		Store.strings(ids).forEach(id -> out.add(str(db.person(id), "HeadImage")));
		return out;
	}

	private static List<JsonObject> jsonList(JsonArray a) {
		List<JsonObject> out = new ArrayList<>();
		a.forEach(e -> out.add(e.getAsJsonObject()));
		return out;
	}
}
