// Stand-in for the app's own backend: the community ("kankan") posts and their comments, comments
// on workflows/tasks/reports/schedules, community groups, and company documents. Modules Blog,
// Group, DocTree; tables "blogs", "comments", "groups", "groupRequests", "docs".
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
import java.util.List;
import java.util.Map;

final class CommunityApi {

	static final String NOTICE_MESSAGE = "39399db7-1535-437d-85d6-3ac87233a5f1";
	static final String NOTICE_DOCS = "da449da5-cd0e-47df-9622-468ac7f0120b";
	private static final int CREATOR = 0, MEMBER = 1, MANAGER = 2;

	private CommunityApi() {
	}

	static void register(StubServer s) {
		for (JsonObject b : s.store().table("blogs")) { // posts of the data file get the parts the calls add
			for (String k : new String[] {"AtUsers", "Scopes"}) {
				if (!b.has(k)) {
					b.add(k, new JsonObject());
				}
			}
		}
		// ---- Blog: posts ----
		s.on("blog/getentitylist", CommunityApi::blogList);
		s.on("blog/getpublist", CommunityApi::blogList);
		s.on("blog/getblogbyid", r -> blogView(r, blog(r, r.need("blogID"))));
		s.on("blog/addblog", r -> {
			JsonObject in = r.p;
			for (String k : new String[] {"webapiData", "data"}) { // a queued message carries the post as JSON text
				if (r.has(k) && StubServer.parseJson(r.s(k)).isJsonObject()) {
					in = StubServer.parseJson(r.s(k)).getAsJsonObject();
					break;
				}
			}
			Req.CaseLess x = new Req.CaseLess(in);
			if (x.s("Message").isBlank()) {
				throw fail(1001, "请输入内容");
			}
			JsonElement scopes = Req.CaseLess.get(in, "Scopes");
			JsonElement files = Req.CaseLess.get(in, "Files");
			JsonObject b = r.db.add("blogs", o("ID", Store.guid(), "CreaterID", r.uid(), "Message", x.s("Message"),
					"MessageType", x.s("MessageType").isEmpty() ? 1 : Integer.parseInt(x.s("MessageType")),
					"ScopeType", x.s("ScopeType").isEmpty() ? 1 : Integer.parseInt(x.s("ScopeType")), "Client", 1, "Location", x.s("Location"),
					"Scopes", scopes != null && scopes.isJsonObject() ? scopes : new JsonObject(),
					"Files", WorkApi.files(r, files != null && files.isJsonArray() ? files.getAsJsonArray() : new JsonArray()),
					"AtUsers", mentions(r, x.s("Message")), "CreateTime", now()));
			for (String id : b.getAsJsonObject("AtUsers").keySet()) {
				AccountApi.notify(r.db, id, NOTICE_MESSAGE, AccountApi.ZERO, str(b, "ID"), r.uid(), "看看", r.uname() + "在动态中提到了你");
			}
			return blogView(r, b);
		});
		s.on("blog/delete", r -> {
			JsonObject comment = r.db.find("comments", "ID", r.need("blogID"));
			if (comment != null) { // the post's page deletes a comment through this call, with the comment's id
				return deleteComment(r, comment);
			}
			JsonObject b = blog(r, r.s("blogID"));
			if (!str(b, "CreaterID").equals(r.uid()) && !bool(r.user, "Admin")) {
				throw fail(9005, "只能删除自己的动态");
			}
			r.db.table("blogs").remove(b);
			r.db.remove("comments", c -> str(c, "BlogID").equals(str(b, "ID")));
			return null;
		});

		// ---- Blog: comments ----
		s.on("blog/addcomment", r -> {
			JsonObject b = blog(r, r.need("BlogID"));
			JsonObject c = addComment(r, str(b, "ID"), "", "");
			AccountApi.notify(r.db, str(b, "CreaterID"), NOTICE_MESSAGE, AccountApi.ZERO, str(b, "ID"), r.uid(), "看看", r.uname() + "评论了你的动态");
			return commentView(r, c);
		});
		s.on("blog/addappcomment", r -> {
			String source = r.need("Source");
			JsonObject c = addComment(r, "", r.s("AppID"), source);
			AccountApi.notify(r.db, sourceOwner(r.db, source), NOTICE_MESSAGE, r.s("AppID"), source, r.uid(), "评论", r.uname() + "发表了评论");
			return commentView(r, c);
		});
		s.on("blog/deletecomment", r -> {
			JsonObject c = r.db.find("comments", "ID", r.need("commentID"));
			if (c == null) {
				throw fail(1004, "评论不存在或已删除");
			}
			return deleteComment(r, c);
		});
		s.on("blog/getsourcecomment", r -> sourceComments(r, r.need("source")));
		s.on("blog/getcommentlist", r -> {
			boolean sent = r.i("cmtType", 2) == 1;
			return commentPage(r, c -> sent ? str(c, "CreaterID").equals(r.uid()) : !str(c, "CreaterID").equals(r.uid()) && aboutMe(r, c), 0);
		});
		s.on("blog/getatcomment", r -> commentPage(r, c -> c.getAsJsonObject("AtUsers").has(r.uid()), 0));
		s.on("blog/getatblog", r -> {
			List<JsonObject> hits = r.db.where("blogs", b -> b.getAsJsonObject("AtUsers").has(r.uid()) && before(r, b));
			java.util.Collections.reverse(hits); // newest first
			JsonArray out = new JsonArray();
			Store.page(hits, r.i("pageIndex", 1), r.i("pageSize", 40), 1).forEach(b -> out.add(blogView(r, b)));
			return out;
		});
		s.on("blog/getmsglist", r -> {
			List<JsonObject> feed = new ArrayList<>();
			for (JsonObject c : r.db.where("comments", c -> !str(c, "CreaterID").equals(r.uid()) && aboutMe(r, c) && before(r, c))) {
				feed.add(o("type", 1, "cmt", newMsgComment(r, c), "time", str(c, "CreateTime")));
			}
			for (JsonObject b : r.db.where("blogs", b -> b.getAsJsonObject("AtUsers").has(r.uid()) && before(r, b))) {
				feed.add(o("type", 2, "blog", blogView(r, b), "time", str(b, "CreateTime")));
			}
			feed.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
			feed.forEach(m -> m.remove("time"));
			return list(Store.page(feed, r.i("pageIndex", 1), r.i("pageSize", 20), 1));
		});
		s.on("blog/gettipscontent", r -> {
			JsonArray atblog = new JsonArray(), atcmt = new JsonArray(), cmt = new JsonArray(), sys = new JsonArray();
			r.db.where("blogs", b -> b.getAsJsonObject("AtUsers").has(r.uid())).forEach(b -> atblog.add(blogView(r, b)));
			for (JsonObject c : r.db.table("comments")) {
				if (c.getAsJsonObject("AtUsers").has(r.uid())) {
					atcmt.add(newMsgComment(r, c));
				} else if (!str(c, "CreaterID").equals(r.uid()) && aboutMe(r, c)) {
					cmt.add(newMsgComment(r, c));
				}
			}
			r.db.where("sysNotices", n -> str(n, "PassportID").equals(r.uid()) && num(n, "Status") == 0).forEach(sys::add);
			return o("atblog", atblog, "atcmt", atcmt, "cmt", cmt, "sysmsg", sys);
		});

		// ---- Group ----
		s.on("group/mygroups", r -> {
			JsonArray join = new JsonArray(), manage = new JsonArray(), other = new JsonArray();
			for (JsonObject g : r.db.where("groups", g -> num(g, "Status") == 0)) {
				int type = memberType(g, r.uid());
				(type == MEMBER ? join : type >= 0 ? manage : other).add(groupView(r.db, g));
			}
			return o("JoinGroups", join, "ManagerGroups", manage, "OtherGroups", other);
		});
		s.on("group/addgroup", r -> {
			String name = r.need("groupName");
			if (r.db.first("groups", g -> str(g, "Name").equals(name) && num(g, "Status") == 0) != null) {
				throw fail(6001, "群组名称已存在");
			}
			JsonObject members = new JsonObject();
			members.addProperty(r.uid(), CREATOR);
			JsonObject g = r.db.add("groups", o("ID", Store.guid(), "Name", name, "Description", r.s("groupInfo"), "Type", r.i("groupType", 0),
					"Icon", r.s("groupIcon"), "Status", 0, "CreaterID", r.uid(), "CreateTime", now(), "Members", members, "Invited", new JsonObject()));
			return groupView(r.db, g);
		});
		s.on("group/invitetogroup", r -> {
			JsonObject g = group(r);
			if (memberType(g, r.uid()) < 0) {
				throw fail(9005, "只有群成员可以邀请");
			}
			List<String> ids = r.has("memberIds") ? r.strings("memberIds") : r.strings("userIDs");
			for (String id : ids) {
				if (r.db.person(id) != null && memberType(g, id) < 0) {
					g.getAsJsonObject("Members").addProperty(id, MEMBER);
					g.getAsJsonObject("Invited").addProperty(id, 1);
					AccountApi.sysNotice(r.db, id, r.uid(), r.uname() + "邀请你加入群组：" + str(g, "Name"), str(g, "ID"));
				}
			}
			touch(g);
			return null;
		});
		s.on("group/removefromgroup", r -> {
			JsonObject g = group(r);
			needManager(r, g);
			for (String id : r.strings("memberIds")) {
				if (memberType(g, id) != CREATOR) {
					g.getAsJsonObject("Members").remove(id);
				}
			}
			touch(g);
			return null;
		});
		s.on("group/closegroup", r -> {
			JsonObject g = group(r);
			if (memberType(g, r.uid()) != CREATOR) {
				throw fail(9005, "只有创建人可以关闭群组");
			}
			g.addProperty("Status", 1);
			for (String id : g.getAsJsonObject("Members").keySet()) {
				if (!id.equals(r.uid())) {
					AccountApi.sysNotice(r.db, id, r.uid(), "群组" + str(g, "Name") + "已关闭", str(g, "ID"));
				}
			}
			return null;
		});
		s.on("group/joingroup", r -> {
			JsonObject g = group(r);
			if (memberType(g, r.uid()) >= 0) {
				return null;
			}
			if (num(g, "Type") == 0) { // open group
				g.getAsJsonObject("Members").addProperty(r.uid(), MEMBER);
				touch(g);
				return null;
			}
			JsonObject req = r.db.add("groupRequests", o("ID", Store.guid(), "GroupID", str(g, "ID"), "UserID", r.uid(), "State", 0, "CreateTime", now()));
			for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("Members").entrySet()) {
				if (m.getValue().getAsInt() != MEMBER) {
					AccountApi.sysNotice(r.db, m.getKey(), r.uid(), r.uname() + "申请加入群组：" + str(g, "Name"), str(req, "ID"));
					JsonObject n = r.db.table("sysNotices").get(r.db.table("sysNotices").size() - 1); // one the manager accepts or refuses
					n.addProperty("ActionType", 2);
					n.addProperty("Source", str(g, "ID"));
				}
			}
			return null;
		});
		s.on("group/quitgroup", r -> {
			JsonObject g = group(r);
			String who = r.s("memberID").isEmpty() ? r.uid() : r.s("memberID");
			if (!who.equals(r.uid())) {
				needManager(r, g);
			}
			if (memberType(g, who) == CREATOR) {
				throw fail(6002, "创建人不能退出群组，请关闭群组");
			}
			g.getAsJsonObject("Members").remove(who);
			touch(g);
			return null;
		});
		s.on("group/editgroup", r -> {
			JsonObject g = group(r);
			needManager(r, g);
			JsonObject info = r.o("groupInfo");
			if (info.has("GroupType")) {
				g.addProperty("Type", num(info, "GroupType"));
			}
			if (info.has("GroupDescription")) {
				g.addProperty("Description", str(info, "GroupDescription"));
			}
			if (info.has("GroupName")) {
				g.addProperty("Name", str(info, "GroupName"));
			}
			touch(g);
			return null;
		});
		s.on("group/getgroupinfo", r -> {
			JsonObject g = group(r);
			JsonObject v = groupView(r.db, g);
			JsonArray members = new JsonArray();
			for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("Members").entrySet()) {
				members.add(o("UserID", m.getKey(), "UserName", r.db.name(m.getKey()), "Type", m.getValue().getAsInt(), "TopicCount", topics(r.db, g, m.getKey())));
			}
			JsonArray invited = new JsonArray();
			for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("Invited").entrySet()) {
				JsonObject p = r.db.person(m.getKey());
				invited.add(o("PassportID", m.getKey(), "Name", str(p, "Name"), "HeadImage", str(p, "HeadImage"), "Status", m.getValue().getAsInt()));
			}
			v.add("Members", members);
			v.addProperty("Amount", members.size());
			v.add("InvitedUsers", invited);
			return o("GroupInfo", v);
		});
		s.on("group/handlegroupapply", r -> {
			JsonObject req = r.db.find("groupRequests", "ID", r.need("grpRequestID"));
			if (req == null || num(req, "State") != 0) {
				throw fail(6003, "该申请已处理");
			}
			JsonObject g = r.db.find("groups", "ID", str(req, "GroupID"));
			needManager(r, g);
			req.addProperty("State", r.i("state", 2));
			if (r.i("state", 2) == 1) {
				g.getAsJsonObject("Members").addProperty(str(req, "UserID"), MEMBER);
				touch(g);
			}
			AccountApi.sysNotice(r.db, str(req, "UserID"), r.uid(), (r.i("state", 2) == 1 ? "已同意你加入群组：" : "已拒绝你加入群组：") + str(g, "Name")
					+ (r.s("reason").isEmpty() ? "" : "，" + r.s("reason")), str(g, "ID"));
			JsonObject n = r.db.find("sysNotices", "ID", r.s("sysNoticeID"));
			if (n != null) {
				n.addProperty("Status", 1);
			}
			return null;
		});

		// ---- DocTree ----
		s.on("doctree/getcompanyfirsts", r -> docs(r, d -> num(d, "ParentID") == 0));
		s.on("doctree/getfolder", r -> docs(r, d -> num(d, "ParentID") == r.i("ParentID", 0) && num(d, "Type") == 0));
		s.on("doctree/getcompanydtsbyparentid", r -> docPage(r, d -> num(d, "ParentID") == r.i("ParentID", 0)));
		s.on("doctree/getmydocs", r -> docPage(r, d -> num(d, "Type") == 1 && str(d, "CreaterID").equals(r.uid())));
		s.on("doctree/adddoctree", r -> {
			int parent = r.i("ParentID", 0);
			if (parent != 0 && r.db.first("docs", d -> num(d, "DocTreeID") == parent && num(d, "Type") == 0) == null) {
				throw fail(1004, "文件夹不存在");
			}
			for (JsonElement e : r.a("Files")) {
				Req.CaseLess f = new Req.CaseLess(e.getAsJsonObject());
				String path = f.s("FilePath");
				r.db.add("docs", o("DocTreeID", r.db.nextId(), "Type", 1, "Name", f.s("FileName"), "ParentID", parent, "FileID", path,
						"FilePath", path, "Extension", f.s("Extension"), "Length", (long) dbl(e.getAsJsonObject(), "Length"), "CreaterID", r.uid(),
						"CreateTime", now(), "Scopes", r.a("Scopes")));
			}
			for (JsonObject p : r.db.table("people")) {
				AccountApi.notify(r.db, str(p, "ID"), NOTICE_DOCS, "", String.valueOf(parent), r.uid(), "企业文档", r.uname() + "上传了文档");
			}
			return null;
		});
		s.on("doctree/deletedoctree", r -> {
			int id = r.i("DocTreeID", -1);
			JsonObject d = r.db.first("docs", x -> num(x, "DocTreeID") == id);
			if (d == null) {
				throw fail(1004, "文档不存在或已删除");
			}
			if (!str(d, "CreaterID").equals(r.uid()) && !bool(r.user, "Admin")) {
				throw fail(9005, "只能删除自己上传的文档");
			}
			if (r.db.first("docs", x -> num(x, "ParentID") == id) != null) {
				throw fail(7001, "文件夹不为空");
			}
			r.db.table("docs").remove(d);
			return null;
		});
	}

	// ---- posts ----

	private static Object blogList(Req r) {
		String entity = r.s("entityID"); // targetUserID is the viewer: both callers send their own passport
		List<JsonObject> hits = r.db.where("blogs", b -> visible(r, b) && (entity.isEmpty() || entity.equals(AccountApi.ZERO)
				|| b.getAsJsonObject("Scopes").has(entity)) && before(r, b));
		java.util.Collections.reverse(hits); // newest first
		JsonArray out = new JsonArray();
		Store.page(hits, r.i("pageIndex", 1), r.i("pageSize", 20), 1).forEach(b -> out.add(blogView(r, b)));
		return out;
	}

	/** A post is seen by everyone in the company, or (scope 2) by the people it mentions and the members of the groups it is posted to. */
	private static boolean visible(Req r, JsonObject b) {
		if (num(b, "ScopeType") != 2 || str(b, "CreaterID").equals(r.uid()) || b.has("AtUsers") && b.getAsJsonObject("AtUsers").has(r.uid())) {
			return true;
		}
		for (String gid : b.getAsJsonObject("Scopes").keySet()) {
			JsonObject g = r.db.find("groups", "ID", gid);
			if (g != null && memberType(g, r.uid()) >= 0) {
				return true;
			}
		}
		return false;
	}

	private static Object deleteComment(Req r, JsonObject c) {
		JsonObject b = r.db.find("blogs", "ID", str(c, "BlogID"));
		if (!str(c, "CreaterID").equals(r.uid()) && !(b != null && str(b, "CreaterID").equals(r.uid()))) {
			throw fail(9005, "只能删除自己的评论");
		}
		r.db.table("comments").remove(c);
		return null;
	}

	private static boolean before(Req r, JsonObject row) {
		String t = r.s("dateTime");
		return t.isEmpty() || str(row, "CreateTime").compareTo(t) <= 0;
	}

	private static JsonObject blog(Req r, String id) {
		JsonObject b = r.db.find("blogs", "ID", id);
		if (b == null || !visible(r, b)) {
			throw fail(1004, "动态不存在或已删除");
		}
		if (!b.has("AtUsers")) {
			b.add("AtUsers", new JsonObject());
		}
		return b;
	}

	private static JsonObject blogView(Req r, JsonObject b) {
		if (!b.has("AtUsers")) {
			b.add("AtUsers", new JsonObject());
		}
		JsonObject p = r.db.person(str(b, "CreaterID"));
		JsonArray comments = new JsonArray();
		r.db.where("comments", c -> str(c, "BlogID").equals(str(b, "ID"))).forEach(c -> comments.add(commentView(r, c)));
		JsonArray files = arr(b, "Files");
		return o("ID", str(b, "ID"), "BlogID", str(b, "ID"), "AccountID", r.db.aid(), "ActionType", 0, "AppID", AccountApi.ZERO, "AppKey", "",
				"AtUsers", b.get("AtUsers"), "CanDelete", str(b, "CreaterID").equals(r.uid()), "CreaterID", str(b, "CreaterID"), "Client", 1,
				"CommentCount", comments.size(), "Comments", comments, "CreateTime", str(b, "CreateTime"), "LastUpdateTime", str(b, "CreateTime"),
				"FileIDs", WorkApi.ids(files), "Files", files, "ForwardUserName", "", "ForwordFileIDs", new JsonArray(), "ForwordFiles", new JsonArray(),
				"ForwordID", "", "ForwordMessage", "", "ForwordUserID", "", "Location", str(b, "Location"), "Message", str(b, "Message"),
				"MessageType", num(b, "MessageType") == 0 ? 1 : num(b, "MessageType"), "ScopeType", num(b, "ScopeType") == 0 ? 1 : num(b, "ScopeType"),
				"Scopes", b.has("Scopes") ? b.get("Scopes") : new JsonObject(), "Source", "", "Status", 0, "UserHeadImage", str(p, "HeadImage"),
				"UserName", str(p, "Name"), "UserType", 0);
	}

	/**
	 * The people a text mentions, as {id: 1}: "@name", or the app's token "$%$name,id,type$%$" for a person (type 0), a
	 * group's members (1) or a department's people (2).
	 */
	private static JsonObject mentions(Req r, String text) {
		JsonObject at = new JsonObject();
		for (JsonObject p : r.db.table("people")) {
			if (!str(p, "Name").isEmpty() && text.contains("@" + str(p, "Name"))) {
				at.addProperty(str(p, "ID"), 1);
			}
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$%\\$[^,$]*,([^,$]+),(\\d)\\$%\\$").matcher(text);
		while (m.find()) {
			String id = m.group(1);
			JsonObject g = r.db.find("groups", "ID", id);
			if (m.group(2).equals("1") && g != null) {
				g.getAsJsonObject("Members").keySet().forEach(u -> at.addProperty(u, 1));
			} else if (m.group(2).equals("2")) {
				r.db.where("people", p -> String.valueOf(num(p, "OrgID")).equals(id)).forEach(p -> at.addProperty(str(p, "ID"), 1));
			} else if (r.db.person(id) != null) {
				at.addProperty(id, 1);
			}
		}
		return at;
	}

	// ---- comments ----

	private static JsonObject addComment(Req r, String blogId, String appId, String source) {
		String text = r.need("Message");
		JsonObject c = o("ID", Store.guid(), "BlogID", blogId, "AppID", appId.isEmpty() ? r.s("AppId") : appId, "Source", source,
				"CreaterID", r.uid(), "Message", text, "ReplyID", r.s("ReplyID"), "Location", r.s("Location"), "Files", WorkApi.files(r, r.a("Files")),
				"AtUsers", mentions(r, text), "CreateTime", now());
		r.db.add("comments", c);
		JsonObject replied = r.db.find("comments", "ID", r.s("ReplyID"));
		if (replied != null) {
			AccountApi.notify(r.db, str(replied, "CreaterID"), NOTICE_MESSAGE, str(c, "AppID"), source.isEmpty() ? blogId : source, r.uid(), "评论",
					r.uname() + "回复了你的评论");
		}
		for (String id : c.getAsJsonObject("AtUsers").keySet()) {
			AccountApi.notify(r.db, id, NOTICE_MESSAGE, str(c, "AppID"), source.isEmpty() ? blogId : source, r.uid(), "评论", r.uname() + "在评论中提到了你");
		}
		return c;
	}

	static JsonArray sourceComments(Req r, String source) {
		List<JsonObject> hits = r.db.where("comments", c -> str(c, "Source").equals(source));
		hits.sort(Comparator.comparing(c -> str(c, "CreateTime")));
		JsonArray out = new JsonArray();
		hits.forEach(c -> out.add(commentView(r, c)));
		return out;
	}

	private static JsonObject commentView(Req r, JsonObject c) {
		JsonObject p = r.db.person(str(c, "CreaterID"));
		JsonObject b = r.db.find("blogs", "ID", str(c, "BlogID"));
		JsonObject v = o("ID", str(c, "ID"), "AccountID", r.db.aid(), "ActionType", 0, "AppID", str(c, "AppID"), "AppKey", "",
				"AtUsers", c.has("AtUsers") ? c.get("AtUsers") : new JsonObject(), "BlogID", str(c, "BlogID"), "BlogCreaterID", str(b, "CreaterID"),
				"CreateTime", str(c, "CreateTime"), "LastUpdateTime", str(c, "CreateTime"), "CreaterID", str(c, "CreaterID"),
				"FileIDs", WorkApi.ids(arr(c, "Files")), "Files", arr(c, "Files"), "Location", str(c, "Location"), "Message", str(c, "Message"),
				"ReplyID", str(c, "ReplyID"), "Source", str(c, "Source"), "Status", 0, "UserHeadImage", str(p, "HeadImage"), "UserName", str(p, "Name"),
				"CanDelete", str(c, "CreaterID").equals(r.uid()));
		if (str(c, "Location").isEmpty()) { // no place: no Location at all, as the app tests it for null
			v.remove("Location");
		}
		if (str(c, "Location").isEmpty()) {
			v.remove("Location"); // no place: absent, as the app parses any Location it gets
		}
		if (b != null) { // the post it is on, as the inbox shows and opens it
			JsonArray post = new JsonArray();
			post.add(o("ID", str(b, "ID"), "Message", str(b, "Message"), "MessageType", 1, "AppKey", "", "CreaterID", str(b, "CreaterID")));
			v.add("ReplyBlog", post);
		} else if (appObject(r.db, str(c, "Source")) != null) { // a comment on an app's object: the inbox shows and opens that
			JsonArray post = new JsonArray();
			post.add(appObject(r.db, str(c, "Source")));
			v.add("ReplyBlog", post);
		}
		JsonObject replied = r.db.find("comments", "ID", str(c, "ReplyID"));
		if (replied != null) {
			v.add("ReplyComment", o("ID", str(replied, "ID"), "CreaterID", str(replied, "CreaterID"), "UserName", r.db.name(str(replied, "CreaterID")),
					"Message", str(replied, "Message"), "CreateTime", str(replied, "CreateTime")));
		}
		return v;
	}

	/** A comment as the old inbox reads it: its post as one object, not a list. */
	private static JsonObject newMsgComment(Req r, JsonObject c) {
		JsonObject v = commentView(r, c);
		if (v.has("ReplyBlog")) {
			v.add("ReplyBlog", v.getAsJsonArray("ReplyBlog").get(0));
		}
		return v;
	}

	private static JsonArray commentPage(Req r, java.util.function.Predicate<JsonObject> which, int first) {
		List<JsonObject> hits = r.db.where("comments", c -> which.test(c) && before(r, c));
		java.util.Collections.reverse(hits); // newest first
		JsonArray out = new JsonArray();
		Store.page(hits, r.i("pageIndex", first), r.i("pageSize", 40), first).forEach(c -> out.add(commentView(r, c)));
		return out;
	}

	/** A comment on my post, a reply to my comment, or a comment on something of mine. */
	private static boolean aboutMe(Req r, JsonObject c) {
		JsonObject b = r.db.find("blogs", "ID", str(c, "BlogID"));
		JsonObject replied = r.db.find("comments", "ID", str(c, "ReplyID"));
		return b != null && str(b, "CreaterID").equals(r.uid()) || replied != null && str(replied, "CreaterID").equals(r.uid())
				|| !str(c, "Source").isEmpty() && sourceOwner(r.db, str(c, "Source")).equals(r.uid());
	}

	/** A commented report, schedule, task or workflow as an app post (MessageType 4) with its AppKey and AppObj, or null. */
	private static JsonObject appObject(Store db, String source) {
		String[][] where = {{"reports", "ID", "app_report", "UserID"}, {"schedules", "ID", "app_schedule", "CreaterID"},
				{"tasks", "ID", "app_task", "OwnerID"}, {"instances", "ProcInstID", "app_workflow", "Originator"}};
		for (String[] w : where) {
			JsonObject row = source.isEmpty() ? null : db.find(w[0], w[1], source);
			if (row != null) {
				String title = row.has("Title") ? str(row, "Title") : row.has("ProcTitle") ? str(row, "ProcTitle") : row.has("Name") ? str(row, "Name")
						: String.join(" ", Store.strings(arr(row, "Summarize")));
				JsonObject obj = o("ID", source, "ProcInstID", w[0].equals("instances") ? Long.parseLong(source) : 0);
				return o("ID", source, "Message", title, "MessageType", 4, "AppKey", w[2], "CreaterID", str(row, w[3]), "AppObj", obj);
			}
		}
		return null;
	}

	/** Who owns a commented thing: a report's author, task's owner, schedule's creator, workflow's starter. */
	static String sourceOwner(Store db, String source) {
		String[][] where = {{"reports", "ID", "UserID"}, {"tasks", "ID", "OwnerID"}, {"schedules", "ID", "CreaterID"}, {"instances", "ProcInstID", "Originator"}};
		for (String[] w : where) {
			JsonObject row = db.find(w[0], w[1], source);
			if (row != null) {
				return str(row, w[2]);
			}
		}
		return "";
	}

	// ---- groups ----

	private static JsonObject group(Req r) {
		JsonObject g = r.db.find("groups", "ID", r.need("groupID"));
		if (g == null || num(g, "Status") != 0) {
			throw fail(1004, "群组不存在或已关闭");
		}
		if (!g.has("Invited")) {
			g.add("Invited", new JsonObject());
		}
		return g;
	}

	/** The member's type in the group (0 creator, 1 member, 2 manager), or -1. */
	private static int memberType(JsonObject g, String uid) {
		JsonObject m = g.getAsJsonObject("Members");
		return m != null && m.has(uid) ? m.get(uid).getAsInt() : -1;
	}

	private static void needManager(Req r, JsonObject g) {
		int t = memberType(g, r.uid());
		if (t != CREATOR && t != MANAGER) {
			throw fail(9005, "只有群管理员可以操作");
		}
	}

	private static int topics(Store db, JsonObject g, String uid) {
		return db.where("blogs", b -> str(b, "CreaterID").equals(uid) && b.has("Scopes") && b.getAsJsonObject("Scopes").has(str(g, "ID"))).size();
	}

	private static JsonObject groupView(Store db, JsonObject g) {
		JsonObject members = new JsonObject();
		for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("Members").entrySet()) {
			members.add(m.getKey(), o("Type", m.getValue().getAsInt(), "TopicCount", topics(db, g, m.getKey())));
		}
		return o("ID", str(g, "ID"), "AccountID", db.aid(), "Name", str(g, "Name"), "NamePinYin", str(g, "Name"), "Description", str(g, "Description"),
				"CoverImg", str(g, "CoverImg"), "Icon", str(g, "Icon"), "CreaterID", str(g, "CreaterID"), "CreaterName", db.name(str(g, "CreaterID")),
				"CreateTime", str(g, "CreateTime"), "LastUpdateTime", str(g, "LastUpdateTime"), "DeleteStatus", 0, "Members", members,
				"Notice", str(g, "Notice"), "RefuseReason", "", "Status", num(g, "Status"), "Type", num(g, "Type"));
	}

	private static void touch(JsonObject row) {
		row.addProperty("LastUpdateTime", now());
	}

	// ---- documents ----

	private static JsonArray docs(Req r, java.util.function.Predicate<JsonObject> which) {
		JsonArray out = new JsonArray();
		r.db.where("docs", which).forEach(d -> out.add(docView(r.db, d)));
		return out;
	}

	private static JsonArray docPage(Req r, java.util.function.Predicate<JsonObject> which) {
		int type = r.i("FileType", 0);
		List<JsonObject> hits = r.db.where("docs", d -> which.test(d) && (type <= 0 || num(d, "Type") == 0 || fileType(d) == type));
		Comparator<JsonObject> by = Comparator.comparing((JsonObject d) -> num(d, "Type"));
		hits.sort(r.i("SortBy", 1) == 2 ? by.thenComparing(d -> str(d, "Name")) : by.thenComparing(Comparator.comparing((JsonObject d) -> str(d, "CreateTime")).reversed()));
		JsonArray out = new JsonArray();
		Store.page(hits, r.i("PageIndex", 1), r.i("PageSize", 0), 1).forEach(d -> out.add(docView(r.db, d)));
		return out;
	}

	/** 1 document, 2 picture, 3 other file. */
	private static int fileType(JsonObject d) {
		String ext = str(d, "Extension").toLowerCase();
		return List.of("jpg", "jpeg", "png", "gif", "bmp").contains(ext) ? 2 : List.of("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt").contains(ext) ? 1 : 3;
	}

	private static JsonObject docView(Store db, JsonObject d) {
		int id = num(d, "DocTreeID");
		JsonObject parent = db.first("docs", x -> num(x, "DocTreeID") == num(d, "ParentID"));
		JsonObject creater = db.person(str(d, "CreaterID"));
		boolean folder = num(d, "Type") == 0;
		int children = db.where("docs", x -> num(x, "ParentID") == id).size();
		return o("ID", String.valueOf(id), "DocTreeID", id, "Type", num(d, "Type"), "Name", str(d, "Name"), "ParentID", num(d, "ParentID"),
				"ParentName", str(parent, "Name"), "FileID", str(d, "FileID"), "FilePath", str(d, "FilePath"), "Extension", str(d, "Extension"),
				"FileType", folder ? 0 : fileType(d), "FileCount", children, "isParent", folder && children > 0, "locateSize", (long) dbl(d, "Length"),
				"locatePath", "", "CreaterID", str(d, "CreaterID"), "CreaterName", str(creater, "Name"),
				"CreaterOrgName", str(db.dept(num(creater, "OrgID")), "OrgName"), "CreateTime", str(d, "CreateTime"), "FileCreateTime", str(d, "CreateTime"),
				"LastUpdateTime", str(d, "LastUpdateTime"), "AccountID", db.aid(), "AppID", "YOUR_FILE_APP_ID", "AppKey", "", "Deepth", parent == null ? 1 : 2,
				"IDPath", "", "IDPathName", "", "CommentNum", 0, "DownNum", 0, "ReadNum", 0, "Status", 0, "Source", "", "IsReadPmt", true,
				"IsEditPmt", true, "IsAuthorizePmt", false, "IsCreateQuick", false, "IsInherit", true, "IsPermission", true,
				"CanReadUsers", new JsonArray(), "Scopes", new JsonArray(), "DocTreeAdmin", new JsonObject(), "ParentAdmin", new JsonObject());
	}
}
