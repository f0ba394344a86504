// Stand-in for the app's own backend: workflows. Modules Process, ProcContext, Favorite, Assets,
// Vacation, NewVacation. A started process becomes an instance (table "instances") whose approver
// chain comes from the process ("$manager" = the starter's department manager) or from the
// approvers the starter picked; the current approver has it in the to-do list until approving,
// rejecting, sending back or redirecting moves it on. A finished leave request is taken off the
// starter's leave balance.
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
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class FlowApi {

	static final String APP_WORKFLOW = "4b1e7570-15dd-4a4f-88ca-af4c9cc87f99";
	static final int ACTIVE = 1, COMPLETED = 2, STOPPED = 3, REVERTED = 5;

	private FlowApi() {
	}

	static void register(StubServer s) {
		// ---- process definitions ----
		s.on("process/getprocesslist", r -> procNames(r.db, p -> true));
		s.on("process/getmyauthprocesslist", r -> procNames(r.db, p -> true));
		s.on("favorite/getfavoriteprocesslist", r -> procNames(r.db, p -> isFavorite(r, str(p, "ProcFullName"))));
		s.on("favorite/addfavoriteprocess", r -> {
			for (String name : r.strings("procFullNameArr")) {
				if (!isFavorite(r, name)) {
					r.db.add("favorites", o("UserID", r.uid(), "ProcFullName", name));
				}
			}
			return null;
		});
		s.on("favorite/removefavoriteprocess", r -> {
			List<String> names = r.strings("procFullNameArr");
			r.db.remove("favorites", f -> str(f, "UserID").equals(r.uid()) && names.contains(str(f, "ProcFullName")));
			return null;
		});
		s.on("process/getmyfavauthprocesslist", r -> o("AuthProcs", procNames(r.db, p -> true),
				"FavProcs", procNames(r.db, p -> isFavorite(r, str(p, "ProcFullName")))));
		s.on("process/getprocinfo", r -> {
			JsonObject proc = proc(r.db, r.need("procFullName"));
			return o("Action", "Create", "ProcFullName", str(proc, "ProcFullName"), "ProcName", str(proc, "ProcName"), "ProcType", 0,
					"Version", num(proc, "Version"), "Fields", arr(proc, "Fields"), "Agent", new JsonArray(), "AppInitData", new JsonArray(),
					"DataSource", new JsonArray(), "DefaultRecvs", new JsonArray(), "BaseConfig", o("isRequireAttachment", false), "ConfigExt", configExt());
		});

		// ---- starting and changing instances ----
		s.on("process/startnewprocess", r -> {
			JsonObject proc = proc(r.db, r.need("procFullName"));
			long id = r.db.nextId();
			JsonObject inst = o("ProcInstID", id, "ProcFullName", str(proc, "ProcFullName"), "ProcName", str(proc, "ProcName"),
					"Version", num(proc, "Version"), "Type", str(proc, "Type"), "Originator", r.uid(), "StartTime", now(),
					"Folio", str(proc, "ProcFullName") + "-" + Store.fmt(new Date(), "yyyyMMdd") + "-" + id, "Comments", new JsonArray(),
					"Receivers", new JsonArray(), "ReceiversRead", new JsonArray());
			fill(r, inst, proc);
			r.db.add("instances", inst);
			begin(r.db, inst);
			r.description = "流程已发起，单号：" + str(inst, "Folio");
			return id;
		});
		s.on("proccontext/reset", r -> {
			JsonObject inst = instance(r.db, r.l("procInstId"));
			if (!str(inst, "Originator").equals(r.uid())) {
				throw fail(2003, "只有发起人可以重新提交");
			}
			if (num(inst, "Status") == ACTIVE) {
				throw fail(2004, "流程正在审批中，不能重新提交");
			}
			fill(r, inst, proc(r.db, str(inst, "ProcFullName")));
			inst.addProperty("StartTime", now());
			begin(r.db, inst);
			return null;
		});
		s.on("proccontext/revert", r -> {
			JsonObject inst = instance(r.db, r.l("procInstId"));
			if (!str(inst, "Originator").equals(r.uid())) {
				throw fail(2003, "只有发起人可以撤回");
			}
			if (num(inst, "Status") != ACTIVE) {
				throw fail(2004, "流程已结束，不能撤回");
			}
			comment(r, inst, "Revert", "撤回", "");
			inst.addProperty("Status", REVERTED);
			inst.addProperty("Approver", "");
			return null;
		});
		s.on("proccontext/approve", r -> {
			JsonObject inst = myItem(r, r.l("procInstanceId"), r.l("workItemId"));
			editFields(r, inst);
			addReceivers(r, inst, r.strings("receivers"));
			String action = r.s("action");
			comment(r, inst, action, r.s("actionDesc"), r.s("comments"));
			switch (action) {
				case "Agree":
					next(r.db, inst, num(inst, "Step") + 1);
					r.description = num(inst, "Status") == COMPLETED ? "审批完成" : "已提交给" + r.db.name(str(inst, "Approver"));
					break;
				case "Deny_continue":
				case "Deny":
					inst.addProperty("Status", STOPPED);
					inst.addProperty("Approver", "");
					AccountApi.notify(r.db, str(inst, "Originator"), "", APP_WORKFLOW, str(inst, "ProcInstID"), r.uid(), str(inst, "ProcName"),
							"你的" + str(inst, "ProcTitle") + "被" + r.uname() + "拒绝");
					r.description = "已拒绝";
					break;
				case "Back":
					back(r.db, inst, num(inst, "Step") - 1);
					r.description = "已退回";
					break;
				default:
					throw fail(2005, "不支持的审批操作：" + action);
			}
			return null;
		});
		s.on("proccontext/approveforadd", r -> {
			JsonObject inst = myItem(r, r.l("procInstanceId"), r.l("workItemId"));
			String add = r.need("addUser");
			if (r.db.person(add) == null) {
				throw fail(1004, "加签人不存在");
			}
			editFields(r, inst);
			comment(r, inst, "Join", "加签给" + r.db.name(add), r.s("comments"));
			JsonArray chain = inst.getAsJsonArray("Chain");
			JsonArray grown = new JsonArray();
			for (int i = 0; i < chain.size(); i++) {
				grown.add(chain.get(i));
				if (i == num(inst, "Step")) {
					grown.add(add);
				}
			}
			inst.add("Chain", grown);
			next(r.db, inst, num(inst, "Step") + 1);
			return null;
		});
		s.on("proccontext/approveforredirect", r -> {
			JsonObject inst = myItem(r, r.l("procInstanceId"), r.l("workItemId"));
			String to = r.need("toUser");
			if (r.db.person(to) == null) {
				throw fail(1004, "转交人不存在");
			}
			editFields(r, inst);
			comment(r, inst, "Redirect", "转交给" + r.db.name(to), r.s("comments"));
			inst.getAsJsonArray("Chain").set(num(inst, "Step"), new com.google.gson.JsonPrimitive(to));
			next(r.db, inst, num(inst, "Step"));
			return null;
		});
		s.on("process/procgotoact", r -> {
			JsonObject inst = myItem(r, r.l("procInstId"), r.l("workItemId"));
			comment(r, inst, "Back", r.s("actionDesc"), r.s("actionDesc"));
			back(r.db, inst, r.i("backActID", 0) - 1);
			return null;
		});

		// ---- reading instances ----
		s.on("proccontext/getprocinstcontext", r -> {
			JsonObject inst = instance(r.db, r.l("procInstID"));
			if (!canSee(r, inst)) {
				throw fail(9005, "无权查看该流程");
			}
			if (r.l("relationProcInstID") > 0) { // a flow related to this one, opened from it
				if (!Store.strings(arr(inst, "Relations")).contains(String.valueOf(r.l("relationProcInstID")))) {
					throw fail(9005, "无权查看该流程");
				}
				inst = instance(r.db, r.l("relationProcInstID"));
			}
			if (r.b("receiverView")) {
				JsonArray read = inst.getAsJsonArray("ReceiversRead");
				if (!Store.strings(read).contains(r.uid())) {
					read.add(r.uid());
				}
			}
			return detail(r, inst);
		});
		s.on("process/getproctasklist", r -> counted(r, inst -> num(inst, "Status") == ACTIVE && str(inst, "Approver").equals(r.uid()),
				inst -> o("Category", str(inst, "Type"), "CreateTime", str(inst, "ItemTime"), "IsAgent", false, "Originator", origName(r, inst),
						"ProcInstId", str(inst, "ProcInstID"), "ProcName", str(inst, "ProcName"), "ProcTitle", str(inst, "ProcTitle"),
						"WorkItemId", str(inst, "WorkItemID"))));
		s.on("process/getprocapprovelist", r -> counted(r, inst -> approvedBy(inst, r.uid()) && status(r, inst),
				inst -> o("Originator", origName(r, inst), "ProcInstId", str(inst, "ProcInstID"), "ProcName", str(inst, "ProcName"), "IsAgent", false,
						"ProcTitle", str(inst, "ProcTitle"), "StartTime", str(inst, "StartTime"), "State", str(inst, "Status"), "UIStatus", uiStatus(r.db, inst))));
		s.on("process/getprocreceivelist", r -> counted(r, inst -> Store.strings(arr(inst, "Receivers")).contains(r.uid()) && readStatus(r, inst),
				inst -> o("CreateTime", str(inst, "StartTime"), "MsgID", str(inst, "ProcInstID"), "Originator", origName(r, inst),
						"ProcInstID", str(inst, "ProcInstID"), "ProcName", str(inst, "ProcName"), "ProcTitle", str(inst, "ProcTitle"),
						"State", Store.strings(arr(inst, "ReceiversRead")).contains(r.uid()) ? "1" : "0")));
		s.on("process/getprocapplylist", r -> counted(r, inst -> str(inst, "Originator").equals(r.uid()) && status(r, inst),
				inst -> o("Originator", origName(r, inst), "ProcInstId", str(inst, "ProcInstID"), "ProcName", str(inst, "ProcName"),
						"IsApproved", num(inst, "Status") == COMPLETED, "ProcTitle", str(inst, "ProcTitle"), "StartTime", str(inst, "StartTime"),
						"State", num(inst, "Status"), "UIStatus", uiStatus(r.db, inst))));
		s.on("process/getprocinstviewurl", r -> {
			JsonObject inst = r.db.find("instances", "Folio", r.need("procFolio"));
			if (inst == null) {
				throw fail(1004, "流程单号不存在");
			}
			return o("Item1", num(inst, "ProcInstID"));
		});
		s.on("process/getvactioninstdatalist", r -> {
			List<JsonObject> mine = r.db.where("instances", i -> str(i, "Originator").equals(r.uid()) && str(i, "Type").equals("vacation")
					&& num(i, "Status") == COMPLETED && str(i, "ProcTitle").contains(r.s("title")) && str(i, "Folio").contains(r.s("folio")));
			JsonArray out = new JsonArray();
			Store.page(mine, r.i("pageIndex", 1), r.i("pageSize", 0), 1).forEach(i -> out.add(o("Folio", str(i, "Folio"), "ProcTitle", str(i, "ProcTitle"))));
			return o("Item1", mine.size(), "Item2", out);
		});
		s.on("process/getparticipateprocinstlist", r -> {
			String origin = r.s("originatorId");
			List<JsonObject> hits = r.db.where("instances", i -> canSee(r, i) && (origin.isEmpty() || str(i, "Originator").equals(origin))
					&& (r.s("procFullName").isEmpty() || str(i, "ProcFullName").equals(r.s("procFullName")))
					&& str(i, "ProcTitle").contains(r.s("procTitle")) && str(i, "Folio").contains(r.s("procFolio"))
					&& inRange(str(i, "StartTime"), r.s("beginDate"), r.s("endDate")));
			hits.sort(Comparator.comparing((JsonObject i) -> str(i, "StartTime")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject i : Store.page(hits, r.i("pageIndex", 1), r.i("pageSize", 0), 1)) {
				out.add(o("ProcInstId", num(i, "ProcInstID"), "Folio", str(i, "Folio"), "ProcName", str(i, "ProcName"), "ProcFullName", str(i, "ProcFullName"),
						"Title", str(i, "ProcTitle"), "Version", num(i, "Version"), "CreateTime", str(i, "StartTime"), "OriginatorID", str(i, "Originator"),
						"OriginatorName", origName(r, i)));
			}
			return out;
		});
		s.on("process/getprocapproveroutelist", r -> {
			JsonObject inst = r.l("procInstId") > 0 ? instance(r.db, r.l("procInstId")) : null;
			JsonArray out = new JsonArray();
			List<String> chain;
			int from;
			if (inst == null) {
				chain = resolve(r.db, r.uid(), arr(proc(r.db, r.need("procFullName")), "Approvers"), "");
				from = 0;
			} else {
				inst.getAsJsonArray("Comments").forEach(out::add);
				chain = Store.strings(arr(inst, "Chain"));
				from = num(inst, "Status") == ACTIVE ? num(inst, "Step") : chain.size();
			}
			for (int i = from; i < chain.size(); i++) {
				out.add(o("ActivityID", String.valueOf(i + 1), "ActName", "第" + (i + 1) + "步审批", "Approver", r.db.name(chain.get(i)),
						"ApproverID", chain.get(i), "Action", "", "ActionDesc", "待审批", "Comment", "", "Time", "", "Type", 0, "DisplayIndex", out.size()));
			}
			return out;
		});
		s.on("process/getcommentbyprocinstid", r -> {
			JsonObject inst = instance(r.db, r.l("procInstID"));
			JsonArray out = new JsonArray();
			out.add(o("ActivityID", "0", "ActName", "发起人", "Approver", origName(r, inst), "ApproverID", str(inst, "Originator")));
			for (JsonElement c : arr(inst, "Comments")) {
				JsonObject x = c.getAsJsonObject();
				if (("Agree".equals(str(x, "Action")) || "Join".equals(str(x, "Action"))) && num(x, "ActivityID") <= num(inst, "Step")) {
					out.add(x);
				}
			}
			return out;
		});

		// ---- assets ----
		s.on("assets/getassetsbyuser", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject a : r.db.where("assets", a -> str(a, "UseID").equals(r.uid()))) {
				JsonObject type = r.db.find("assetTypes", "ID", str(a, "TypeID"));
				out.add(o("ID", str(a, "ID"), "Code", str(a, "Code"), "Name", str(a, "Name"), "TypeID", str(a, "TypeID"), "TypeName", str(type, "Name"),
						"IsConsumables", bool(type, "IsConsumables"), "Number", num(a, "Number"), "Price", dbl(a, "Price"), "DepotID", str(a, "DepotID"),
						"DepotName", str(a, "DepotName"), "BuyTime", str(a, "BuyTime"), "UseTime", str(a, "UseTime"), "UseStatus", num(a, "UseStatus"),
						"Status", 0, "ReturnTime", "", "Remarks", "", "ManageID", "", "ProcInstID", ""));
			}
			return out;
		});
		s.on("assets/getassetsbytype", r -> {
			boolean returning = "24".equals(r.s("controlType")) || "ReturnAssets".equalsIgnoreCase(r.s("controlType"));
			JsonArray out = new JsonArray();
			for (JsonObject a : r.db.where("assets", a -> str(a, "TypeID").equals(r.s("typeID"))
					&& (returning ? str(a, "UseID").equals(r.uid()) : num(a, "UseStatus") == 0 && num(a, "Number") > 0))) {
				out.add(o("ID", str(a, "ID"), "Code", str(a, "Code"), "Name", str(a, "Name"), "TypeID", str(a, "TypeID"), "Number", num(a, "Number"),
						"Price", dbl(a, "Price"), "DepotID", str(a, "DepotID"), "UseID", str(a, "UseID"), "UseStatus", num(a, "UseStatus"),
						"Status", 0, "AccountID", r.db.aid(), "BuyTime", str(a, "BuyTime"), "UseTime", str(a, "UseTime")));
			}
			return out;
		});
		s.on("assets/checkassetsnumber", r -> {
			JsonObject a = r.db.find("assets", "Code", r.need("code"));
			if (a == null) {
				throw fail(1004, "资产不存在");
			}
			if (num(a, "Number") < r.i("number", 1)) {
				throw fail(3001, str(a, "Name") + "库存不足，剩余" + num(a, "Number"));
			}
			return null;
		});

		// ---- leave ----
		s.on("vacation/getmysummary", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject l : r.db.where("leave", l -> str(l, "UserID").equals(r.uid()))) {
				out.add(surplus(r, l));
			}
			return out;
		});
		s.on("vacation/checkvacationrepeat", r -> {
			JsonArray items = r.body != null && r.body.isJsonArray() ? r.body.getAsJsonArray() : list(List.of(r.p));
			for (JsonElement e : items) {
				JsonObject x = e.getAsJsonObject();
				overlap(r, str(x, "beginTime"), str(x, "endTime"), Store.num(x, "procInstID"));
			}
			return new JsonArray();
		});
		s.on("newvacation/checkvacationrepeat", r -> {
			overlap(r, r.s("beginTime"), r.s("endTime"), r.i("procInstID", 0));
			return new JsonArray();
		});
		s.on("newvacation/getmysummary", r -> {
			JsonArray have = new JsonArray();
			JsonArray others = new JsonArray();
			JsonArray surplus = new JsonArray();
			for (JsonObject item : r.db.table("leaveItems")) {
				JsonObject l = r.db.first("leave", x -> str(x, "UserID").equals(r.uid()) && str(x, "ItemID").equals(str(item, "ItemID")));
				JsonObject h = o("ItemID", str(item, "ItemID"), "ItemName", str(item, "ItemName"), "IsSys", bool(item, "IsSys"), "IsOverDraw", false,
						"Count", l == null ? 0.0 : dbl(l, "Surplus"), "CountTime", new JsonArray());
				(l == null ? others : have).add(h);
				if (l != null) {
					surplus.add(surplus(r, l));
				}
			}
			return o("Item1", have, "Item2", others, "Surplus", surplus);
		});
		s.on("newvacation/getsickleave", r -> {
			String who = r.s("viewUser").isEmpty() ? r.uid() : r.s("viewUser");
			JsonObject item = r.db.find("leaveItems", "ItemID", r.need("itemID"));
			double days = 0;
			JsonArray times = new JsonArray();
			for (JsonObject i : r.db.where("instances", i -> str(i, "Originator").equals(who) && "vacation".equals(str(i, "Type"))
					&& num(i, "Status") == COMPLETED && leaveItem(r.db, i) == item)) {
				JsonObject v = i.getAsJsonObject("Values");
				if (overlaps(str(v, "BeginTime"), str(v, "EndTime"), r.s("beginTime"), r.s("endTime"))) {
					days += dbl(v, "Days");
					times.add(o("BeginDate", str(v, "BeginTime"), "EndDate", str(v, "EndTime")));
				}
			}
			return o("ItemID", r.s("itemID"), "ItemName", str(item, "ItemName"), "IsSys", bool(item, "IsSys"), "IsOverDraw", false, "Count", days,
					"CountTime", times);
		});
	}

	// ---- instance logic ----

	/** Form values, title, attachments, relations and approver chain from a start or resubmit call. */
	private static void fill(Req r, JsonObject inst, JsonObject proc) {
		JsonArray form = new JsonArray();
		JsonObject values = new JsonObject();
		for (JsonElement e : r.a("jsonFormData")) {
			JsonObject f = e.getAsJsonObject();
			form.add(o("eKey", str(f, "ControlID"), "Title", str(f, "ControlName"), "Control", kind(num(f, "ControlType")), "Value", str(f, "ControlValue")));
			values.addProperty(str(f, "ControlID"), str(f, "ControlValue"));
		}
		inst.add("FormData", form);
		inst.add("Values", values);
		inst.addProperty("ProcTitle", r.s("procTitle").isEmpty() ? r.uname() + "的" + str(proc, "ProcName") : r.s("procTitle"));
		inst.add("Attachments", WorkApi.files(r, r.a("attachments")));
		inst.add("Relations", r.a("relationProcInstId"));
		inst.add("Receivers", new JsonArray());
		addReceivers(r, inst, r.strings("receiver"));
		List<String> chain = resolve(r.db, r.uid(), arr(proc, "Approvers"), r.s("approvers"));
		inst.add("Chain", list(chain));
		if (inst.has("Values") && "vacation".equals(str(proc, "Type"))) {
			overlap(r, str(values, "BeginTime"), str(values, "EndTime"), num(inst, "ProcInstID"));
		}
	}

	/** The approvers in order: those the starter picked ("a;b,c"), else the process's list. */
	static List<String> resolve(Store db, String starter, JsonArray def, String picked) {
		List<String> chain = new ArrayList<>();
		if (!picked.isBlank()) {
			for (String id : picked.split("[,;]")) {
				if (db.person(id.trim()) != null) {
					chain.add(id.trim());
				}
			}
			return chain;
		}
		for (String a : Store.strings(def)) {
			String id = a.equals("$manager") ? db.managerOf(starter) : a;
			if (!id.isEmpty() && !id.equals(starter) && !chain.contains(id)) {
				chain.add(id);
			}
		}
		return chain;
	}

	private static void begin(Store db, JsonObject inst) {
		inst.addProperty("Status", ACTIVE);
		next(db, inst, 0);
	}

	/** Moves the instance to a step of its chain; past the end it is completed. */
	private static void next(Store db, JsonObject inst, int step) {
		List<String> chain = Store.strings(arr(inst, "Chain"));
		inst.addProperty("Step", step);
		if (step >= chain.size()) {
			inst.addProperty("Status", COMPLETED);
			inst.addProperty("Approver", "");
			inst.addProperty("EndTime", now());
			finished(db, inst);
			AccountApi.notify(db, str(inst, "Originator"), "", APP_WORKFLOW, str(inst, "ProcInstID"), "", str(inst, "ProcName"),
					"你的" + str(inst, "ProcTitle") + "已审批通过");
			return;
		}
		inst.addProperty("Status", ACTIVE);
		inst.addProperty("Approver", chain.get(step));
		inst.addProperty("WorkItemID", db.nextId());
		inst.addProperty("ItemTime", now());
		AccountApi.notify(db, chain.get(step), "", APP_WORKFLOW, str(inst, "ProcInstID"), str(inst, "Originator"), str(inst, "ProcName"),
				db.name(str(inst, "Originator")) + "提交了" + str(inst, "ProcTitle") + "，请审批");
	}

	/** Sends the instance back to a step; before the first step it returns to the starter. */
	private static void back(Store db, JsonObject inst, int step) {
		if (step < 0) {
			inst.addProperty("Status", REVERTED);
			inst.addProperty("Approver", "");
			AccountApi.notify(db, str(inst, "Originator"), "", APP_WORKFLOW, str(inst, "ProcInstID"), "", str(inst, "ProcName"),
					"你的" + str(inst, "ProcTitle") + "被退回，请修改后重新提交");
		} else {
			next(db, inst, step);
		}
	}

	/** What a finished process changes: a leave request is taken off the leave balance. */
	private static void finished(Store db, JsonObject inst) {
		if (!"vacation".equals(str(inst, "Type"))) {
			return;
		}
		JsonObject item = leaveItem(db, inst);
		double days = dbl(inst.getAsJsonObject("Values"), "Days");
		if (item == null || days <= 0) {
			return;
		}
		String uid = str(inst, "Originator");
		JsonObject l = db.first("leave", x -> str(x, "UserID").equals(uid) && str(x, "ItemID").equals(str(item, "ItemID")));
		if (l == null) {
			l = db.add("leave", o("UserID", uid, "ItemID", str(item, "ItemID"), "Surplus", num(item, "Days"), "Actual", 0));
		}
		l.addProperty("Surplus", dbl(l, "Surplus") - days);
		l.addProperty("Actual", dbl(l, "Actual") + days);
	}

	static JsonObject leaveItem(Store db, JsonObject inst) {
		String v = str(inst.getAsJsonObject("Values"), "LeaveType");
		return db.first("leaveItems", i -> str(i, "ItemID").equals(v) || str(i, "ItemName").equals(v));
	}

	/** Fails when the user has an active or finished leave/attendance request overlapping the times. */
	private static void overlap(Req r, String begin, String end, long except) {
		for (JsonObject i : r.db.where("instances", i -> str(i, "Originator").equals(r.uid()) && num(i, "ProcInstID") != except
				&& ("vacation".equals(str(i, "Type")) || "attendance".equals(str(i, "Type")))
				&& (num(i, "Status") == ACTIVE || num(i, "Status") == COMPLETED))) {
			JsonObject v = i.getAsJsonObject("Values");
			if (overlaps(str(v, "BeginTime"), str(v, "EndTime"), begin, end)) {
				throw fail(2101, "所选时间与" + str(i, "ProcTitle") + "（" + str(v, "BeginTime") + " 至 " + str(v, "EndTime") + "）重叠");
			}
		}
	}

	static boolean overlaps(String b1, String e1, String b2, String e2) {
		Date x1 = Store.parse(b1), y1 = Store.parse(e1), x2 = Store.parse(b2), y2 = Store.parse(e2);
		return x1 != null && y1 != null && x2 != null && y2 != null && x1.before(y2) && x2.before(y1);
	}

	/** The instance where the caller is the current approver of that work item. */
	private static JsonObject myItem(Req r, long procInstId, long workItemId) {
		JsonObject inst = instance(r.db, procInstId);
		if (num(inst, "Status") != ACTIVE || !str(inst, "Approver").equals(r.uid())
				|| workItemId > 0 && Store.num(inst, "WorkItemID") != workItemId) {
			throw fail(2001, "该待办已处理或不属于你");
		}
		return inst;
	}

	private static void comment(Req r, JsonObject inst, String action, String desc, String text) {
		int step = num(inst, "Step");
		JsonArray comments = inst.getAsJsonArray("Comments");
		comments.add(o("ActivityID", String.valueOf(step + 1), "ActName", "第" + (step + 1) + "步审批", "Action", action, "ActionDesc", desc,
				"ActivityType", 0, "Approver", r.uname(), "ApproverID", r.uid(), "Comment", text, "DisplayIndex", comments.size(),
				"Operator", r.uname(), "ProcInstID", num(inst, "ProcInstID"), "Time", now(), "Type", 1, "AgentID", "", "AgentName", "",
				"JoinOrRedirectUsers", new JsonArray(), "TaskGroup", ""));
	}

	private static void editFields(Req r, JsonObject inst) {
		for (JsonElement e : r.a("editFieldData")) {
			JsonObject f = e.getAsJsonObject();
			String key = str(f, "ControlID");
			inst.getAsJsonObject("Values").addProperty(key, str(f, "ControlValue"));
			for (JsonElement d : arr(inst, "FormData")) {
				if (str(d.getAsJsonObject(), "eKey").equals(key)) {
					d.getAsJsonObject().addProperty("Value", str(f, "ControlValue"));
				}
			}
		}
	}

	private static void addReceivers(Req r, JsonObject inst, List<String> ids) {
		JsonArray rec = inst.getAsJsonArray("Receivers");
		for (String id : ids) {
			if (r.db.person(id) != null && !Store.strings(rec).contains(id)) {
				rec.add(id);
				AccountApi.notify(r.db, id, "", APP_WORKFLOW, str(inst, "ProcInstID"), str(inst, "Originator"), str(inst, "ProcName"),
						r.db.name(str(inst, "Originator")) + "的" + str(inst, "ProcTitle") + "抄送给你");
			}
		}
	}

	private static JsonObject detail(Req r, JsonObject inst) {
		JsonObject proc = proc(r.db, str(inst, "ProcFullName"));
		boolean mine = num(inst, "Status") == ACTIVE && str(inst, "Approver").equals(r.uid());
		JsonArray fields = new JsonArray();
		for (JsonElement f : arr(proc, "Fields")) {
			JsonObject x = f.getAsJsonObject().deepCopy();
			x.addProperty("Auth", 1); // shown, not edited, once started
			fields.add(x);
		}
		JsonArray rel = new JsonArray();
		for (JsonElement id : arr(inst, "Relations")) {
			JsonObject o = r.db.find("instances", "ProcInstID", id.getAsString());
			if (o != null) {
				rel.add(o("ProcInstID", num(inst, "ProcInstID"), "RelationProcInstID", num(o, "ProcInstID"), "ProcName", str(o, "ProcName"),
						"ProcTitle", str(o, "ProcTitle"), "CreateTime", str(o, "StartTime"), "CreateUserName", origName(r, o)));
			}
		}
		JsonArray recvExt = new JsonArray();
		Store.strings(arr(inst, "Receivers")).forEach(id -> recvExt.add(o("MemberId", id, "RecvType", 1)));
		JsonArray participates = list(Store.strings(arr(inst, "Chain")));
		participates.add(str(inst, "Originator"));
		List<String> chain = Store.strings(arr(inst, "Chain"));
		int step = num(inst, "Step");
		return o("ProcInstID", num(inst, "ProcInstID"), "ProcFullName", str(inst, "ProcFullName"), "ProcName", str(inst, "ProcName"), "ProcType", 0,
				"Version", num(inst, "Version"), "WorkItemID", Store.num(inst, "WorkItemID"), "Action", mine ? "Approve" : "View",
				"Creator", creator(r.db, str(inst, "Originator")),
				"Activity", o("ID", String.valueOf(step + 1), "Type", 0),
				"Instance", o("Comments", arr(inst, "Comments"), "CreateTime", str(inst, "StartTime"), "FormData", arr(inst, "FormData"),
						"Attachments", arr(inst, "Attachments"), "InstRelations", rel, "ProcFolio", str(inst, "Folio"), "ProcTitle", str(inst, "ProcTitle"),
						"ReceiverExt", recvExt, "Receivers", arr(inst, "Receivers"), "Status", num(inst, "Status")),
				"Fields", fields, "AppInitData", new JsonArray(), "DataSource", new JsonArray(), "Participates", participates,
				"WorkItem", o("ActName", "第" + (step + 1) + "步审批", "Final", step >= chain.size() - 1, "ID", Store.num(inst, "WorkItemID"),
						"Status", mine ? 0 : 1, "Type", 0, "UserID", str(inst, "Approver")),
				"BaseConfig", o("isRequireAttachment", false), "ConfigExt", configExt());
	}

	/** The starter as the detail screens show it (ID, Name, OrgID, OrgName). */
	private static JsonObject creator(Store db, String id) {
		JsonObject p = db.person(id);
		return o("ID", id, "Name", str(p, "Name"), "OrgID", str(p, "OrgID"), "OrgName", str(db.dept(num(p, "OrgID")), "OrgName"),
				"Postion", str(p, "Position"));
	}

	private static JsonObject configExt() {
		return o("DevCustom", false, "EnableApproverFilter", false, "EnableMobileApprove", true, "EnableMobileCreate", true, "EnableMobileView", true,
				"EnableOrgReceive", false);
	}

	/** A counted list {Item1 total, Item2 active, Item3 page} of the instances that match. */
	private static JsonObject counted(Req r, Predicate<JsonObject> which, java.util.function.Function<JsonObject, JsonObject> view) {
		String procName = r.s("procFullName");
		List<JsonObject> hits = r.db.where("instances", i -> which.test(i)
				&& (procName.isEmpty() || procName.equals("null") || procName.equals(str(i, "ProcFullName")) || procName.equals(str(i, "ProcName"))));
		boolean asc = "Asc".equalsIgnoreCase(r.s("sort"));
		Comparator<JsonObject> by = Comparator.comparing((JsonObject i) -> "Originator".equals(r.s("sortField")) ? origName(r, i) : str(i, "StartTime"));
		hits.sort(asc ? by : by.reversed());
		int active = (int) hits.stream().filter(i -> num(i, "Status") == ACTIVE).count();
		JsonArray page = new JsonArray();
		Store.page(hits, r.i("pageIndex", 1), r.i("pageSize", 0), 1).forEach(i -> page.add(view.apply(i)));
		return o("Item1", hits.size(), "Item2", active, "Item3", page);
	}

	private static boolean status(Req r, JsonObject inst) {
		String st = r.s("status");
		return st.isEmpty() || st.equals("null") || st.equals(str(inst, "Status"));
	}

	private static boolean readStatus(Req r, JsonObject inst) {
		String st = r.s("status");
		boolean read = Store.strings(arr(inst, "ReceiversRead")).contains(r.uid());
		return st.isEmpty() || st.equals("null") || st.equals(read ? "1" : "0");
	}

	static boolean approvedBy(JsonObject inst, String uid) {
		for (JsonElement c : arr(inst, "Comments")) {
			if (str(c.getAsJsonObject(), "ApproverID").equals(uid) && !"Revert".equals(str(c.getAsJsonObject(), "Action"))) {
				return true;
			}
		}
		return false;
	}

	static boolean canSee(Req r, JsonObject inst) {
		String uid = r.uid();
		return str(inst, "Originator").equals(uid) || Store.strings(arr(inst, "Chain")).contains(uid) || approvedBy(inst, uid)
				|| Store.strings(arr(inst, "Receivers")).contains(uid) || r.db.subordinates(uid).contains(str(inst, "Originator"));
	}

	private static String uiStatus(Store db, JsonObject inst) {
		if (num(inst, "Status") != ACTIVE) {
			return "";
		}
		String who = str(inst, "Approver");
		return "第" + (num(inst, "Step") + 1) + "步审批_" + who + "_" + db.name(who);
	}

	private static String origName(Req r, JsonObject inst) {
		return r.db.name(str(inst, "Originator"));
	}

	static JsonObject instance(Store db, long id) {
		JsonObject inst = db.find("instances", "ProcInstID", id);
		if (inst == null) {
			throw fail(1004, "流程不存在");
		}
		return inst;
	}

	private static JsonObject proc(Store db, String name) {
		JsonObject p = db.first("processes", x -> str(x, "ProcFullName").equals(name) || str(x, "ProcName").equals(name) || str(x, "ID").equals(name));
		if (p == null) {
			throw fail(1004, "流程不存在：" + name);
		}
		return p;
	}

	static JsonArray procNames(Store db, Predicate<JsonObject> which) {
		JsonArray out = new JsonArray();
		for (JsonObject p : db.where("processes", which)) {
			out.add(o("ID", str(p, "ID"), "ProcFullName", str(p, "ProcFullName"), "ProcName", str(p, "ProcName"), "Version", num(p, "Version"),
					"Type", str(p, "Type"), "Url", ""));
		}
		return out;
	}

	private static boolean isFavorite(Req r, String procFullName) {
		return r.db.first("favorites", f -> str(f, "UserID").equals(r.uid()) && str(f, "ProcFullName").equals(procFullName)) != null;
	}

	private static JsonObject surplus(Req r, JsonObject l) {
		JsonObject item = r.db.find("leaveItems", "ItemID", str(l, "ItemID"));
		JsonObject p = r.db.person(str(l, "UserID"));
		JsonObject d = r.db.dept(num(p, "OrgID"));
		return o("ID", str(l, "UserID") + "-" + str(l, "ItemID"), "RID", "", "AccountID", r.db.aid(), "UserID", str(l, "UserID"), "UserName", str(p, "Name"),
				"ItemID", str(l, "ItemID"), "ItemName", str(item, "ItemName"), "Surplus", dbl(l, "Surplus"), "Actual", dbl(l, "Actual"), "Forecast", 0,
				"OrgID", num(p, "OrgID"), "OrgName", str(d, "OrgName"), "CreateTime", "", "LastUpdateTime", "");
	}

	static boolean inRange(String time, String begin, String end) {
		return (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.substring(0, Math.min(time.length(), end.length())).compareTo(end) <= 0);
	}

	/** The form-data control kind the detail screens expect for a control type. */
	private static String kind(int type) {
		switch (type) {
			case 6:
				return "UserKey";
			case 7:
				return "orgKey";
			case 3:
			case 4:
			case 5:
				return "List";
			case 10:
				return "Grid";
			default:
				return "Text";
		}
	}
}
