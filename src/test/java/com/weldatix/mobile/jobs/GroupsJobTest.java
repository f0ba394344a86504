package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.GroupMemberActivity;
import com.weldatix.mobile.activity.MessageActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J26 community groups (browse, open, ask to join), J29 the inbox's system notices (a group application accepted). */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobTest {

	static final String WANG = "a0000000-0000-4000-8000-000000000003";
	static final String COMMITTEE = "g0000000-0000-4000-8000-000000000002";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void groupsListMineAndOthersAndAskingToJoinAClosedOneTellsItsManager() throws Exception {
		Activity contacts = Screens.tab(AppHost.loginAs("13800000003", "123456"), 3);
		Screens.tap(contacts, "群组");
		Activity groups = AppHost.follow(contacts, 3000);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(groups).contains("技术委员会"), 3000));
		assertTrue(Screens.texts(groups).contains("我加入的群组|羽毛球兴趣组|3人|其他群组|技术委员会|2人|"));

		Screens.tap(groups, "技术委员会");
		Activity members = AppHost.follow(groups, 3000);
		assertTrue(members instanceof GroupMemberActivity);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(members).contains("L|李娜|研发部|Z|张伟|总经办|"), 3000));
		int asked = server.store().rows("groupRequests").size();
		members.findViewById(R.id.rl_function_btn).performClick(); // 功能: not a member, so it applies
		assertTrue(AppHost.waitUntil(() -> server.store().rows("groupRequests").size() == asked + 1, 3000));
		assertTrue(AppHost.waitUntil(() -> "已向管理员申请".equals(ShadowToast.getTextOfLatestToast()), 3000));
		JsonObject request = server.store().rows("groupRequests").get(asked);
		assertEquals(WANG, request.get("UserID").getAsString());
		assertEquals(COMMITTEE, request.get("GroupID").getAsString());
		assertTrue(server.store().rows("sysNotices").stream().anyMatch(n -> n.get("ObjectID").getAsString().equals(request.get("ID").getAsString())
				&& n.get("Content").getAsString().equals("王强申请加入群组：技术委员会")));
	}

	@Test
	public void theManagerAcceptsAGroupApplicationFromTheInboxsSystemNotices() throws Exception {
		Activity more = Screens.tab(AppHost.loginAs("13800000001", "123456"), 4); // 张伟 manages 技术委员会
		more.findViewById(R.id.rl_msg_list).performClick();
		Activity inbox = AppHost.follow(more, 3000);
		inbox.findViewById(R.id.rel_system_msg).performClick();
		Activity notices = AppHost.follow(inbox, 3000);
		assertTrue(notices instanceof MessageActivity);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(notices).contains("王强申请加入群组：技术委员会"), 5000));

		Screens.layout(notices);
		notices.findViewById(R.id.rel_system).performClick(); // its accept / refuse panel
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.btn_confirm_loginpassword).performClick(); // 同意
		assertTrue(AppHost.waitUntil(() -> server.store().find("groups", "ID", COMMITTEE).getAsJsonObject("Members").has(WANG), 5000));
		assertEquals(1, server.store().find("groupRequests", "ID", "r0000000-0000-4000-8000-000000000001").get("State").getAsInt());
	}
}
