// Stand-in for the app's own backend: accounts and people. Modules Common (login, codes,
// registration), PersonInfo, Personnel, Passport, Org, OrgService, Company, Contract, Behavior,
// CenterAccount, ProcRole, TempProc, Posts, IMPublic, Tips, SysNotice, MobNotice; and the
// WebApiInvoker paths (OAuth token, /app/im/*, /user/<passport>/..., /group/<id>/update).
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class AccountApi {

	static final String ZERO = "00000000-0000-0000-0000-000000000000";
	static final String[] NOTICE_KEYS = {"NewAtCmt", "NewIM", "NewReport", "NewScheduleAlert", "NewTaskAlert", "NewWorkflow",
			"ScheduleAlert", "TaskAlert", "WFReceive", "Wall"};
	private static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static void register(StubServer s) {
		// ---- Common (before login) ----
		s.open("common/getconfig", r -> {
			String base = r.server.baseUrl();
			return o("api_url", base, "open_url", base, "restapi_h5url", base + "/h5/", "restapi_socketio", base);
		});
		s.open("common/checkversion", r -> { // the newest published build (table versions), when newer than the app's; else v 0
			JsonObject newest = null;
			for (JsonObject b : r.db.where("versions", b -> num(b, "v") > r.i("currentVersion", 0))) {
				newest = newest == null || num(b, "v") > num(newest, "v") ? b : newest;
			}
			return newest == null ? o("v", 0, "version", "", "force", false, "url", "", "description", "当前已是最新版本")
					: o("v", num(newest, "v"), "version", str(newest, "version"), "force", bool(newest, "force"),
							"url", r.server.baseUrl() + str(newest, "url"), "description", str(newest, "description"));
		});
		s.open("common/login", r -> {
			JsonObject p = r.db.personByLogin(r.need("username"));
			if (p == null) {
				throw fail(1004, "账号不存在");
			}
			if (!str(p, "Password").equals(r.s("password"))) {
				throw fail(1015, "密码错误，请重新输入");
			}
			return loginResult(r, p, r.s("username"));
		});
		s.open("common/getvalidcode", r -> {
			String passport = r.need("passport");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			r.db.remove("codes", c -> str(c, "passport").equals(passport));
			r.db.add("codes", o("passport", passport, "code", code, "codeType", r.i("codeType", 0), "time", now()));
			r.description = "验证码已发送（本地服务器验证码：" + code + "）";
			return null;
		});
		s.open("common/checkcode", r -> {
			checkCode(r.db, r.need("passport"), r.s("code"));
			return null;
		});
		s.open("common/validtoken", r -> {
			checkCode(r.db, r.need("passport"), r.s("code"));
			return null;
		});
		s.open("common/check", r -> {
			JsonObject p = r.db.personByLogin(r.need("passport"));
			if (p == null) {
				throw fail(1004, "账号不存在");
			}
			if (!str(p, "Password").equals(r.s("password"))) {
				throw fail(1015, "密码错误");
			}
			return null;
		});
		s.open("common/activepassport", r -> {
			checkCode(r.db, r.need("passport"), r.s("code"));
			if (!r.s("domain").isEmpty() && !r.s("domain").equalsIgnoreCase(str(r.db.company(), "Domain"))) {
				throw fail(1009, "企业域名不存在");
			}
			JsonObject p = r.db.personByLogin(r.s("passport"));
			if (p == null) {
				p = newPerson(r.db, r.s("name"), r.s("passport"), r.s("password"), rootOrg(r.db));
			}
			p.addProperty("Email", r.s("email"));
			return null;
		});
		s.open("common/activemobilereg", r -> {
			checkCode(r.db, r.need("mobile"), r.s("code"));
			if (r.db.personByLogin(r.s("mobile")) != null) {
				throw fail(1019, "该手机号已注册");
			}
			JsonObject p = newPerson(r.db, r.need("psnName"), r.s("mobile"), r.need("password"), rootOrg(r.db));
			p.addProperty("Position", r.s("position"));
			p.addProperty("Admin", true); // who registers the company administers it
			return loginResult(r, p, r.s("mobile"));
		});
		s.open("common/resetpassword", r -> {
			checkCode(r.db, r.need("passport"), r.s("code"));
			if (!r.s("newpassword").equals(r.s("confirmpassword")) || r.s("newpassword").isEmpty()) {
				throw fail(1013, "两次输入的密码不一致");
			}
			JsonObject p = r.db.personByLogin(r.s("passport"));
			if (p == null) {
				throw fail(1004, "账号不存在");
			}
			p.addProperty("Password", r.s("newpassword"));
			r.db.remove("codes", c -> str(c, "passport").equals(r.s("passport")));
			return null;
		});
		s.open("common/activedirect", r -> {
			JsonObject channels = r.db.settings.getAsJsonObject("channels");
			if (!channels.has(r.s("inviteCode")) && !r.s("inviteCode").equals(str(r.db.company(), "InviteCode"))) {
				throw fail(1024, "邀请码无效");
			}
			JsonObject p = r.db.personByLogin(r.need("passport"));
			if (p == null) {
				p = newPerson(r.db, r.need("name"), r.s("passport"), Store.guid().substring(0, 8), rootOrg(r.db));
			}
			return loginResult(r, p, r.s("passport"));
		});
		s.open("common/applyjoin", r -> {
			if (!r.s("domain").equalsIgnoreCase(str(r.db.company(), "Domain"))) {
				throw fail(1009, "企业域名不存在");
			}
			for (JsonObject admin : r.db.where("people", p -> bool(p, "Admin"))) {
				sysNotice(r.db, str(admin, "ID"), "", r.s("name") + "（" + r.s("passport") + "）申请加入企业", "");
			}
			r.db.add("applications", o("ID", Store.guid(), "passport", r.s("passport"), "name", r.s("name"), "email", r.s("email"), "time", now()));
			return null;
		});
		s.open("common/getchannel", r -> r.db.settings.getAsJsonObject("channels"));

		// ---- PersonInfo, Personnel ----
		s.on("personinfo/getperson", r -> loginfo(r.db, r.user));
		s.on("personinfo/updatestep", r -> {
			r.user.addProperty("Step", r.i("step", 0));
			return null;
		});
		s.on("personinfo/invitecolleague", AccountApi::invite);
		s.on("personinfo/inviteperson", AccountApi::invite);
		s.on("personinfo/firstperson", r -> {
			r.user.addProperty("Name", r.need("personName"));
			r.user.addProperty("Email", r.s("email"));
			if (!r.s("compName").isEmpty()) {
				r.db.company().addProperty("Name", r.s("compName"));
			}
			touch(r.user);
			return null;
		});
		s.on("personinfo/updatepersoninfo", r -> {
			JsonObject kvp = r.o("kvp");
			String[][] keys = {{"name", "Name"}, {"position", "Position"}, {"tel", "Tel"}, {"mobile", "Passport"}, {"icon", "HeadImage"},
					{"email", "Email"}};
			for (String[] k : keys) {
				if (kvp.has(k[0])) {
					r.user.addProperty(k[1], str(kvp, k[0]));
				}
			}
			if (kvp.has("department")) {
				r.user.addProperty("OrgID", num(kvp, "department"));
			}
			touch(r.user);
			return null;
		});
		s.on("personinfo/updatenotice", r -> {
			JsonObject set = notices(r.user);
			String[][] alias = {{"NewReceive", "WFReceive"}, {"NewTask", "NewTaskAlert"}, {"NewSchedule", "NewScheduleAlert"}, {"NewCement", "Wall"}};
			for (Map.Entry<String, JsonElement> e : r.o("notice").entrySet()) {
				set.add(e.getKey(), e.getValue());
				for (String[] a : alias) {
					if (a[0].equals(e.getKey())) {
						set.add(a[1], e.getValue());
					}
				}
			}
			return null;
		});
		s.on("personinfo/getmobilepersons", r -> {
			String since = r.s("lastUpdateTime");
			boolean leave = r.b("includeLeave");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : r.db.table("people")) {
				if (str(p, "LastUpdateTime").compareTo(since) > 0 && (leave || num(p, "Status") != 2)) {
					out.add(personInfo(r.db, p));
				}
			}
			return list(Store.page(out, r.i("pageIndex", 1), r.i("pageSize", 0), 1));
		});
		s.on("personinfo/getentity", r -> {
			JsonObject p = r.db.person(r.need("personID"));
			if (p == null) {
				throw fail(1004, "人员不存在");
			}
			return personInfo(r.db, p);
		});
		s.on("personinfo/getinvitelink", r -> r.server.baseUrl() + "/h5/entrance/invite?code=" + str(r.db.company(), "InviteCode"));
		s.on("personnel/formdata", r -> {
			JsonObject p = r.db.person(r.s("uid").isEmpty() ? r.uid() : r.s("uid"));
			if (p == null) {
				throw fail(1004, "人员不存在");
			}
			JsonObject d = r.db.dept(num(p, "OrgID"));
			return o("UserId", str(p, "ID"), "UserName", str(p, "Name"), "EmployeeId", str(p, "Number"), "ClassName", str(d, "OrgName"),
					"ClassScore", "", "Url", "", "Basic", o("DateOfBirth", str(p, "Birthday"), "Education", str(p, "Education"), "Gender", str(p, "Gender")),
					"Educations", list(List.of(o("School", str(p, "School"), "Major", str(p, "Major"), "Education", str(p, "Education"),
							"EnrollmentTime", "", "GraduationTime", "", "Case", ""))),
					"Position", o("Position", str(p, "Position"), "JoinedDate", str(p, "JoinedDate"), "EmploymentStatus", num(p, "Status") == 2 ? 2 : 1,
							"JobsSource", "", "NatureOfEmployment", "全职", "PlanToPositiveTime", "", "ActualObtainmentOfTime", "", "Rank", 0,
							"ReportTo", r.db.name(r.db.managerOf(str(p, "ID"))), "WorkLength", ""));
		});

		// ---- Passport ----
		s.on("passport/changepassword", r -> {
			if (!str(r.user, "Password").equals(r.s("oldPassword"))) {
				throw fail(1015, "原密码错误");
			}
			if (r.s("newPassword").length() < 6) {
				throw fail(1013, "新密码至少6位");
			}
			r.user.addProperty("Password", r.s("newPassword"));
			r.user.addProperty("PassExpire", 0);
			return null;
		});
		s.on("passport/loginauth", r -> {
			checkCode(r.db, r.need("passport"), r.s("code"));
			return null;
		});
		s.on("passport/changeadmin", r -> {
			needAdmin(r);
			JsonObject p = r.db.person(r.need("adminID"));
			if (p == null) {
				throw fail(1004, "人员不存在");
			}
			r.user.addProperty("Admin", false);
			p.addProperty("Admin", true);
			return null;
		});
		s.on("passport/getpassport", r -> {
			JsonArray out = new JsonArray();
			for (String id : r.strings("passIDs")) {
				JsonObject p = r.db.person(id);
				if (p != null) {
					out.add(o("ID", id, "Nick", str(p, "Name"), "Mobile", str(p, "Passport"), "Email", str(p, "Email"), "HeadImage", str(p, "HeadImage")));
				}
			}
			return out;
		});

		// ---- Org, OrgService ----
		s.on("org/getupdatedorgs", r -> {
			String since = r.s("lastUpdateTime");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject d : r.db.table("depts")) {
				if (str(d, "LastUpdateTime").compareTo(since) > 0) {
					out.add(orgInfo(r.db, d));
				}
			}
			return list(Store.page(out, r.i("pageIndex", 1), r.i("pageSize", 0), 1));
		});
		s.on("org/getdirectsubspecial", r -> list(r.db.subordinates(r.s("userID").isEmpty() ? r.uid() : r.s("userID"))));
		s.on("org/updateorginfo", r -> {
			needAdmin(r);
			String id = r.s("orgID");
			JsonObject d = id.isEmpty() || id.equals(ZERO) ? null : r.db.dept(r.i("orgID", -1));
			if (d == null) {
				d = r.db.add("depts", o("OrgID", maxOrg(r.db) + 1, "ManagerID", "", "Order", r.db.table("depts").size() + 1));
			}
			d.addProperty("OrgName", r.need("orgName"));
			d.addProperty("ParentID", r.i("parentOrgID", 0));
			touch(d);
			return null;
		});
		s.on("orgservice/setorgtree", r -> {
			needAdmin(r);
			if (!r.s("orgName").isEmpty()) {
				r.db.company().addProperty("Name", r.s("orgName"));
			}
			int root = rootOrg(r.db);
			for (JsonElement e : r.a("defOrg")) {
				String name = e.isJsonObject() ? str(e.getAsJsonObject(), "OrgName") : e.getAsString();
				if (!name.isEmpty() && r.db.first("depts", d -> str(d, "OrgName").equals(name)) == null) {
					touch(r.db.add("depts", o("OrgID", maxOrg(r.db) + 1, "OrgName", name, "ParentID", root, "ManagerID", "",
							"Order", r.db.table("depts").size() + 1)));
				}
			}
			return null;
		});
		s.on("orgservice/updateorgperson", r -> {
			JsonObject p = r.db.person(r.need("pid"));
			JsonObject d = r.db.dept(r.i("orgID", -1));
			if (p == null || d == null) {
				throw fail(1004, "人员或部门不存在");
			}
			p.addProperty("OrgID", num(d, "OrgID"));
			if (r.b("isManager")) {
				d.addProperty("ManagerID", str(p, "ID"));
				touch(d);
			}
			touch(p);
			return null;
		});

		// ---- Company, Contract ----
		s.on("company/getviewphonepsns", r -> {
			JsonArray hidden = new JsonArray();
			for (JsonObject p : r.db.where("people", p -> bool(p, "HidePhone"))) {
				hidden.add(str(p, "ID"));
			}
			return o("PhoneScopeType", num(r.db.company(), "PhoneScopeType"), "PhoneOtherVisibleType", num(r.db.company(), "PhoneOtherVisibleType"),
					"HidenUserIDs", hidden, "ViewOrgs", new JsonArray(), "ViewUsers", new JsonArray());
		});
		s.on("company/getcenteradmin", r -> {
			JsonArray out = new JsonArray();
			r.db.where("people", p -> bool(p, "Admin")).forEach(p -> out.add(str(p, "ID")));
			return out;
		});
		s.on("company/setcenteradmin", r -> {
			needAdmin(r);
			List<String> ids = r.strings("adminIDs"); // the app sends only the admins it adds
			r.db.table("people").forEach(p -> p.addProperty("Admin", bool(p, "Admin") || ids.contains(str(p, "ID"))));
			return null;
		});
		s.on("company/setmobileinfo", r -> {
			needAdmin(r);
			r.db.company().addProperty("EnableInvite", r.b("enableInvite"));
			return null;
		});
		s.on("company/getmobileworkimage", r -> str(r.db.company(), "WorkImage"));
		s.on("contract/getcontractlist", r -> {
			JsonArray out = new JsonArray();
			r.db.where("contracts", c -> str(c, "UserID").equals(r.uid())).forEach(c -> out.add(str(c, "ContactID")));
			return out;
		});
		s.on("contract/setcontract", r -> {
			String id = r.need("contractID");
			r.db.remove("contracts", c -> str(c, "UserID").equals(r.uid()) && str(c, "ContactID").equals(id));
			if (r.b("isAdd")) {
				r.db.add("contracts", o("UserID", r.uid(), "ContactID", id));
			}
			return null;
		});

		// ---- Behavior, CenterAccount, ProcRole, TempProc, Posts, IMPublic ----
		s.on("behavior/checkpermission", r -> num(r.user, "Status") == 0 && !bool(r.user, "NoCommunity"));
		s.on("behavior/delete", r -> {
			List<String> ids = r.strings("ids");
			r.db.remove("taskFeeds", f -> ids.contains(str(f, "ID")) && str(f, "CreaterID").equals(r.uid()));
			return null;
		});
		s.on("centeraccount/issenior", r -> bool(r.user, "Admin"));
		s.on("procrole/getsystemrole", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject role : r.db.table("roles")) {
				out.add(o("ID", str(role, "ID"), "RoleName", str(role, "RoleName"), "RoleIntro", str(role, "RoleIntro"), "IsSys", bool(role, "IsSys"),
						"UserID", str(role, "UserID"), "UserName", r.db.name(str(role, "UserID")), "AccountID", r.db.aid()));
			}
			return out;
		});
		s.on("procrole/updatesystemrole", r -> {
			for (Map.Entry<String, JsonElement> e : r.o("roleDict").entrySet()) {
				JsonObject role = r.db.find("roles", "ID", e.getKey());
				if (role != null) {
					role.add("UserID", e.getValue());
				}
			}
			return null;
		});
		s.on("tempproc/registerrecommends", r -> {
			JsonArray out = new JsonArray();
			r.db.table("templates").forEach(t -> out.add(o("ID", str(t, "ID"), "Name", str(t, "Name"))));
			return out;
		});
		s.on("tempproc/tempprocstructure", r -> {
			JsonObject t = r.db.find("templates", "ID", r.need("tid"));
			if (t == null) {
				throw fail(1004, "模板不存在");
			}
			return o("Fields", arr(t, "Fields"));
		});
		s.on("tempproc/tempprocexportbatch", r -> {
			for (String id : r.strings("ids")) {
				JsonObject t = r.db.find("templates", "ID", id);
				if (t != null && r.db.find("processes", "ProcFullName", str(t, "ProcFullName")) == null) {
					r.db.add("processes", o("ID", Store.guid(), "ProcFullName", str(t, "ProcFullName"), "ProcName", str(t, "Name"), "Version", 1,
							"Type", "custom", "Approvers", list(List.of("$manager")), "Fields", arr(t, "Fields")));
				}
			}
			return null;
		});
		s.on("posts/addpost", r -> {
			r.db.add("posts", o("ID", Store.guid(), "UserID", r.uid(), "Title", r.s("title"), "Content", r.need("content"), "CreateTime", now()));
			return null;
		});
		s.on("impublic/getwithmerelations", r -> {
			JsonArray out = new JsonArray();
			for (String passport : r.strings("passports")) {
				JsonObject p = r.db.personByLogin(passport);
				if (p != null) {
					out.add(o("Passport", passport, "PassportID", str(p, "ID"), "NickName", str(p, "Name"), "NickNamePinyin", str(p, "Pinyin"),
							"HeadImage", str(p, "HeadImage"), "Type", 1));
				}
			}
			return out;
		});

		// ---- Tips, SysNotice, MobNotice ----
		s.on("tips/getnoticelist", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject n : r.db.where("notices", n -> str(n, "UserID").equals(r.uid()))) {
				out.add(o("AppID", str(n, "AppID"), "NoticeID", str(n, "NoticeID"), "LatestCotent", str(n, "LatestCotent"), "TodoNum", num(n, "TodoNum"),
						"TipNum", num(n, "TipNum"), "Type", str(n, "Type"), "aid", r.db.aid(), "UpdateTime", str(n, "UpdateTime")));
			}
			return out;
		});
		s.on("tips/resetnotificationcount", r -> {
			List<String> ids = r.strings("noticeIDs");
			for (JsonObject n : r.db.where("notices", n -> str(n, "UserID").equals(r.uid()) && ids.contains(str(n, "NoticeID")))) {
				n.addProperty("TipNum", 0);
				n.addProperty("TodoNum", 0);
			}
			return null;
		});
		s.on("sysnotice/getallnotices", r -> {
			List<JsonObject> mine = r.db.where("sysNotices", n -> str(n, "PassportID").equals(r.uid()));
			java.util.Collections.reverse(mine); // newest first
			return list(Store.page(mine, r.i("pageIndex", 0), r.i("pageSize", 20), 0));
		});
		s.on("mobnotice/getnoticelist", r -> {
			String before = r.s("dateTime").isEmpty() ? "9999" : r.s("dateTime");
			List<JsonObject> mine = r.db.where("messages", m -> str(m, "UserID").equals(r.uid()) && str(m, "CreateTime").compareTo(before) <= 0);
			java.util.Collections.reverse(mine); // newest first
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : Store.page(mine, r.i("pageIndex", 1), r.i("pageSize", 20), 1)) {
				JsonObject v = m.deepCopy();
				v.remove("UserID");
				out.add(v);
			}
			return list(out);
		});
	}

	// ---- WebApiInvoker paths ----

	static Object invoker(Req r, String path) {
		String lower = path.toLowerCase(Locale.ROOT);
		String[] seg = path.split("/");
		if (lower.endsWith("/oauth2/v1/token")) {
			JsonObject t;
			if ("refresh_token".equals(r.s("grant_type"))) {
				JsonObject old = r.db.find("oauthTokens", "refresh_token", r.s("refresh_token"));
				if (old == null) {
					throw fail(401, "refresh_token 无效");
				}
				r.db.table("oauthTokens").remove(old);
				t = token(r.db, str(old, "UserID"));
			} else {
				JsonObject p = r.db.personByLogin(r.s("passportID"));
				if (p == null || !str(p, "Password").equals(r.s("password"))) {
					throw fail(401, "用户名或密码错误");
				}
				t = token(r.db, str(p, "ID"));
			}
			JsonObject out = t.deepCopy();
			out.remove("UserID");
			return out;
		}
		if (lower.startsWith("/user/") && seg.length >= 4) {
			JsonObject p = r.db.person(seg[2]);
			p = p == null ? r.db.personByLogin(seg[2]) : p;
			if (p == null) {
				throw fail(404, "用户不存在");
			}
			String id = str(p, "ID");
			if (seg[3].equalsIgnoreCase("accountList")) {
				return accounts(r.db, p);
			}
			JsonArray out = new JsonArray();
			for (JsonObject g : r.db.where("imGroups", g -> Store.strings(arr(g, "Members")).contains(id))) {
				out.add(imGroup(r.db, g));
			}
			return out;
		}
		if (lower.startsWith("/group/") && seg.length >= 4) {
			JsonObject g = r.db.find("imGroups", "ID", seg[2]);
			String who = r.s("userID");
			if (g == null || !(Store.strings(arr(g, "Members")).contains(who) || r.db.personByLogin(who) != null
					&& Store.strings(arr(g, "Members")).contains(str(r.db.personByLogin(who), "ID")))) {
				throw fail(403, "不是群成员");
			}
			g.addProperty("Name", r.need("groupName"));
			g.addProperty("ChangedName", true);
			g.addProperty("LastUpdateTime", now());
			return null;
		}
		// /app/im/*
		if (r.user == null) {
			throw fail(401, "未授权，请重新登录");
		}
		JsonObject params = r.o("params");
		switch (seg[seg.length - 1].toLowerCase(Locale.ROOT)) {
			case "gettoken": {
				// the IM cloud knows every colleague (account = ID without '-'), as the real backend registers them there
				for (JsonObject p : r.db.table("people")) {
					com.netease.nimlib.sdk.LocalIm.get().registerUser(str(p, "ID").replace("-", ""), str(p, "Name"), str(p, "HeadImage"), str(p, "Passport"));
				}
				JsonObject t = r.db.find("imTokens", "UserID", r.uid());
				if (t == null) {
					t = r.db.add("imTokens", o("UserID", r.uid(), "Accid", str(r.user, "ID").replace("-", ""), "Token", Store.guid().replace("-", "")));
				}
				return str(t, "Token");
			}
			case "userinfo": {
				JsonObject p = r.db.personByLogin(str(params, "passport"));
				if (p == null) {
					throw fail(404, "用户不存在");
				}
				return o("ID", str(p, "ID"), "Name", str(p, "Name"), "Passport", str(p, "Passport"), "HeadImage", str(p, "HeadImage"));
			}
			case "request": {
				JsonObject target = r.db.person(str(params, "friendID"));
				if (target == null) {
					throw fail(404, "用户不存在");
				}
				r.db.add("friendRequests", o("ID", Store.guid(), "UserID", r.uid(), "TargetID", str(target, "ID"), "Message", str(params, "requestMsg"),
						"Status", 0, "CreateTime", now()));
				return null;
			}
			case "applyinfo": {
				JsonArray out = new JsonArray();
				for (JsonObject f : r.db.where("friendRequests", f -> str(f, "UserID").equals(r.uid()) || str(f, "TargetID").equals(r.uid()))) {
					JsonObject from = r.db.person(str(f, "UserID"));
					out.add(o("ID", str(f, "ID"), "UserID", str(f, "UserID"), "ApplyNickName", str(from, "Name"), "PassportID", str(f, "TargetID"),
							"TargetPassport", str(r.db.person(str(f, "TargetID")), "Passport"), "Message", str(f, "Message"), "CreateTime", str(f, "CreateTime"),
							"LastUpdateTime", str(f, "CreateTime"), "Status", num(f, "Status"), "UserPassports", str(from, "Passport"),
							"ApplyHeadImage", str(from, "HeadImage"), "direction", str(f, "UserID").equals(r.uid()) ? 0 : 1));
				}
				return out;
			}
			default:
				throw fail(404, "接口不存在");
		}
	}

	// ---- views ----

	static JsonObject loginResult(Req r, JsonObject p, String loginId) {
		String id = Store.guid();
		String t = now();
		JsonObject session = o("ID", id, "Token", id, "PassportID", str(p, "ID"), "LoginID", loginId, "AppID", "YOUR_APP_ID", "NodeKey", "default",
				"Status", 0, "CreateTime", t, "ExpireTime", "2099-12-31 23:59:59", "LastUpdateTime", t);
		r.db.add("sessions", session);
		return o("Session", session, "List", accounts(r.db, p), "LogInfo", loginfo(r.db, p));
	}

	/** The person's accounts: this company's, then those of other companies the person row lists under Accounts. */
	static JsonArray accounts(Store db, JsonObject p) {
		JsonArray accounts = list(List.of(account(db, p)));
		if (p.has("Accounts")) {
			accounts.addAll(arr(p, "Accounts"));
		}
		return accounts;
	}

	/** A person's account in the company; optional person fields: DcToken (verify the device), Mobile. */
	static JsonObject account(Store db, JsonObject p) {
		JsonObject c = db.company();
		return o("aid", db.aid(), "aname", str(c, "Name"), "domain", str(c, "Domain"), "mobile", p.has("Mobile") ? str(p, "Mobile") : str(p, "Passport"),
				"dctoken", bool(p, "DcToken"),
				"status", num(p, "Status"), "nodekey", "default", "isdef", true, "BaseInfoFlag", str(p, "Name").isEmpty());
	}

	static JsonObject loginfo(Store db, JsonObject p) {
		JsonObject c = db.company();
		JsonObject d = db.dept(num(p, "OrgID"));
		JsonArray utype = new JsonArray();
		if (bool(p, "Admin")) {
			utype.add("4"); // the app reads 4 (system admin) or 20 as an administrator
		}
		return o("aid", db.aid(), "usernum", db.table("people").size(), "cname", str(c, "Name"), "aname", str(c, "Short"), "clogo", str(c, "Logo"),
				"orgid", str(p, "OrgID"), "orgname", str(d, "OrgName"), "uid", str(p, "ID"), "uname", str(p, "Name"), "email", str(p, "Email"),
				"uimage30", str(p, "HeadImage"), "utype", utype, "viewPhone", true, "ability", arr(p, "Ability"), "apps", arr(c, "Apps"),
				"ukankan", !bool(p, "NoCommunity"), "appadmin", bool(p, "Admin") ? utype : new JsonArray(), "portal", "", "adminnav", "", "usernav", "",
				"expire", str(c, "Expire"), "storenum", 0.0, "multiact", false, "notice", notices(p), "step", num(p, "Step"), "nodeKey", "default",
				"enbleinvite", !c.has("EnableInvite") || bool(c, "EnableInvite"), "passexpire", num(p, "PassExpire"),
				"platform", o("dctoken", "0", "maxuser", "100", "processcount", String.valueOf(db.table("processes").size()), "professional", "1",
						"storagelimit", "10240", "version", "1", "versionupdatetime", str(c, "Expire")),
				"expireapp", o("app_finacial", str(c, "Expire"), "app_vacation", str(c, "Expire")), "MoblieWorkImage", str(c, "WorkImage"));
	}

	/** The person's notification switches, all on until changed. */
	static JsonObject notices(JsonObject p) {
		if (!p.has("Notice")) {
			JsonObject n = new JsonObject();
			for (String k : NOTICE_KEYS) {
				n.addProperty(k, true);
			}
			p.add("Notice", n);
		}
		return p.getAsJsonObject("Notice");
	}

	static JsonObject personInfo(Store db, JsonObject p) {
		JsonObject d = db.dept(num(p, "OrgID"));
		return o("PassportID", str(p, "ID"), "Name", str(p, "Name"), "NamePinyin", str(p, "Pinyin"), "OrgID", num(p, "OrgID"), "OrgName", str(d, "OrgName"),
				"Position", str(p, "Position"), "Tel", str(p, "Tel"), "MPhone", str(p, "Passport"), "Passport", str(p, "Passport"), "Email", str(p, "Email"),
				"Status", num(p, "Status"), "HeadImage", str(p, "HeadImage"), "Comment", "", "FullInsert", "", "LastUpdateTime", str(p, "LastUpdateTime"),
				"AccountID", db.aid(), "ClassName", str(d, "OrgName"));
	}

	static JsonObject orgInfo(Store db, JsonObject d) {
		StringBuilder path = new StringBuilder();
		int depth = 0;
		for (JsonObject x = d; x != null && depth < 20; x = db.dept(num(x, "ParentID")), depth++) {
			path.insert(0, "/" + num(x, "OrgID"));
		}
		return o("OrgID", num(d, "OrgID"), "OrgName", str(d, "OrgName"), "ParentID", num(d, "ParentID"), "IDPath", path + "/", "Deepth", depth - 1, // the root is depth 0 (OrgTreeFlattener, the org browsers)
				"Order", num(d, "Order"), "AccountID", db.aid(), "ManagerName", db.name(str(d, "ManagerID")));
	}

	static JsonObject imGroup(Store db, JsonObject g) {
		JsonArray members = new JsonArray();
		for (String m : Store.strings(arr(g, "Members"))) {
			JsonObject p = db.person(m);
			members.add(o("UserID", m, "UserNickName", str(p, "Name"), "UserHeadImage", str(p, "HeadImage"), "JoinTime", str(g, "CreateTime")));
		}
		return o("ID", str(g, "ID"), "Name", str(g, "Name"), "NamePinyin", str(g, "Name"), "HeadImage", "", "CreaterID", str(g, "CreaterID"),
				"ManagerID", str(g, "ManagerID"), "CreateTime", str(g, "CreateTime"), "LastUpdateTime", g.has("LastUpdateTime") ? str(g, "LastUpdateTime")
						: str(g, "CreateTime"), "ChangedName", bool(g, "ChangedName"), "Status", 0, "Members", members);
	}

	// ---- shared helpers ----

	/** Bumps a notice counter of a user and adds a message to the user's message list. */
	static void notify(Store db, String userId, String noticeId, String appId, String source, String from, String title, String content) {
		if (userId.isEmpty() || userId.equals(from)) {
			return;
		}
		JsonObject sender = db.person(from);
		db.add("messages", o("UserID", userId, "NoticeID", Store.guid(), "AccountID", db.aid(), "AppID", appId, "Source", source, "Type", 1,
				"Title", title, "Content", content, "CreateID", from, "UserName", str(sender, "Name"), "HeadImage", str(sender, "HeadImage"), "Image", "",
				"Inner", "", "CreateTime", now()));
		if (noticeId.isEmpty()) {
			return;
		}
		JsonObject n = db.first("notices", x -> str(x, "UserID").equals(userId) && str(x, "NoticeID").equals(noticeId));
		if (n == null) {
			n = db.add("notices", o("UserID", userId, "NoticeID", noticeId, "AppID", appId, "Type", "1", "TipNum", 0, "TodoNum", 0));
		}
		n.addProperty("TipNum", num(n, "TipNum") + 1);
		n.addProperty("TodoNum", num(n, "TodoNum") + 1);
		n.addProperty("LatestCotent", content);
		n.addProperty("UpdateTime", now());
	}

	static void sysNotice(Store db, String userId, String from, String content, String objectId) {
		db.add("sysNotices", o("ID", Store.guid(), "AccountID", db.aid(), "PassportID", userId, "CreaterID", from, "CreateName", db.name(from),
				"UserName", db.name(userId), "Content", content, "ObjectID", objectId, "AppID", ZERO, "Source", objectId, "ActionType", 0, "Status", 0,
				"CreateTime", now(), "LastUpdateTime", now()));
	}

	static void checkCode(Store db, String passport, String code) {
		JsonObject c = db.first("codes", x -> str(x, "passport").equals(passport));
		if (c == null || code.isEmpty() || !str(c, "code").equals(code)) {
			throw fail(1013, "验证码错误");
		}
	}

	static void needAdmin(Req r) {
		if (!bool(r.user, "Admin")) {
			throw fail(9005, "没有管理员权限");
		}
	}

	static void touch(JsonObject row) {
		row.addProperty("LastUpdateTime", now());
	}

	static int rootOrg(Store db) {
		JsonObject root = db.first("depts", d -> num(d, "ParentID") == 0);
		return root == null ? 0 : num(root, "OrgID");
	}

	static int maxOrg(Store db) {
		int max = 0;
		for (JsonObject d : db.table("depts")) {
			max = Math.max(max, num(d, "OrgID"));
		}
		return max;
	}

	static JsonObject newPerson(Store db, String name, String passport, String password, int orgId) {
		JsonObject p = o("ID", Store.guid(), "Name", name, "Pinyin", "", "Passport", passport, "Password", password, "Email", "", "OrgID", orgId,
				"Position", "", "Tel", "", "Admin", false, "Status", 0, "Step", 0);
		touch(p);
		return db.add("people", p);
	}

	private static Object invite(Req r) {
		JsonArray people = r.body != null && r.body.isJsonArray() ? r.body.getAsJsonArray() : list(List.of(r.p));
		JsonObject out = new JsonObject();
		for (JsonElement e : people) {
			JsonObject x = e.getAsJsonObject();
			String passport = str(x, "Passport");
			if (passport.isEmpty()) {
				throw fail(1001, "缺少手机号或邮箱");
			}
			JsonObject p = r.db.personByLogin(passport);
			if (p == null) {
				int org = str(x, "OrgID").isEmpty() ? rootOrg(r.db) : num(x, "OrgID");
				p = newPerson(r.db, str(x, "Name"), passport, str(x, "Password").isEmpty() ? "12345678" : str(x, "Password"), org);
				if (passport.contains("@")) {
					p.addProperty("Email", passport);
				}
				if (bool(x, "IsManager") && r.db.dept(org) != null) {
					r.db.dept(org).addProperty("ManagerID", str(p, "ID"));
				}
			}
			out.addProperty(str(p, "ID"), str(p, "Name"));
		}
		return out;
	}

	static JsonObject token(Store db, String userId) {
		return db.add("oauthTokens", o("UserID", userId, "access_token", Store.guid().replace("-", ""), "refresh_token", Store.guid().replace("-", ""),
				"token_type", "Bearer", "expires_in", 7200));
	}
}
