/*
 * Drives the chat screens end to end under Robolectric, reading each screen as text through
 * Screens and following started activities with AppHost. Each test starts a new server, logs in,
 * waits until the IM client reports LOGINED and takes the first main tab as the recent-chats list.
 * Incoming messages, calls and whiteboard sessions are injected through the local IM, call and
 * whiteboard managers, and the tests then tap through to the screens these open. The helpers build
 * a work-reminder payload, open the colleague picker for a result and find the first text box of a
 * screen.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.netease.nim.demo.avchat.activity.AVChatActivity;
import com.netease.nim.demo.rts.activity.RTSActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactListCheckable_new_list;
import com.weldatix.mobile.activity.I8MessageActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.WorkFlowViewDetail;
import com.weldatix.mobile.activity.WorkMessageActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * Recent chats and a conversation, work-message and assistant feeds, a new chat or group chat,
 * an incoming call or whiteboard session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

	/**
	 * IM account IDs: every delivery goes from LI, or a service account, to WANG, the account that
	 * sees it after the login in start.
	 */
	static final String WANG = "a0000000000040008000000000000003";
	static final String LI = "a0000000000040008000000000000002";

	private StubServer server;
	private MainActivity main;
	private Activity chats;

	@Before
	public void start() throws Exception {
		// A new server for every test, stopped in stop, so data one test changes never reaches the
		// next.
		server = AppHost.startServer(0);
		main = AppHost.loginAs("13800000003", "123456");
		// Deliveries made before the client is logged in would not reach the lists, so every test
		// waits up to 10 s for this status.
		assertTrue(AppHost.waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED, 10000)); // with the server's IM token
		chats = Screens.tab(main, 0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aMessageAndTheReplyFromItsConversationShowInRecentChats() throws Exception {
		LocalIm.get().deliver(LI, WANG, SessionTypeEnum.P2P, "下午三点开会", null, null); // 李娜 writes from her phone
		// Delivery is asynchronous, so the row is polled for up to 3 s. The patterns read the
		// screen's texts as fields split by '|'.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(chats).contains("李娜|"), 3000));
		assertTrue(Screens.texts(chats).matches(".*李娜\\|[^|]+\\|1\\|下午三点开会\\|.*")); // name, time, 1 unread, text

		Screens.tap(chats, "下午三点开会");
		Activity talk = AppHost.follow(chats, 3000);
		assertTrue(talk instanceof P2PMessageActivity);
		assertTrue(Screens.texts(talk).contains("下午三点开会"));
		// The conversation's input is the first EditText found depth-first in the laid-out screen.
		firstEdit(talk).setText("收到");
		Screens.tap(talk, "发送");

		// The sent line carries the sender's name. In the list, no unread field stays between the
		// time and the text.
		assertTrue(Screens.texts(talk).contains("王强"));
		assertTrue(Screens.texts(chats).matches(".*李娜\\|[^|]+\\|收到\\|.*")); // read, with the reply as its last message
	}

	@Test
	public void workRemindersAndAssistantCardsOpenTheirFeedsAndTheirItems() throws Exception {
		// The JSON goes in the attachment argument with no text. Its entityID "12" is what the
		// detail screen later gets as ProcInstID 12.
		LocalIm.get().deliver("6b5999a81ec5496f973bdb532a3bedb3", WANG, SessionTypeEnum.P2P, null,
				"{\"type\":\"workRemind\",\"data\":{\"title\":\"请假申请\",\"content\":\"李娜请您审批\",\"remindType\":1,"
						+ "\"appID\":\"4b1e7570-15dd-4a4f-88ca-af4c9cc87f99\",\"entityID\":\"12\",\"workItemID\":\"\"}}", null);
		LocalIm.get().deliver("62ed04b5b1254e40ab760b0a17881b82", WANG, SessionTypeEnum.P2P, null,
				"{\"type\":\"board\",\"data\":{\"title\":\"今日日程\",\"msgID\":\"m1\",\"msgCreateTime\":\"09:00\"}}", null);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(chats).contains("[请假申请]李娜请您审批"), 3000)); // the card's digest
		// Both service senders show by display name, not by account ID.
		assertTrue(Screens.texts(chats).contains("|消息助手|") && Screens.texts(chats).contains("|工作消息|")); // the service accounts by name

		Screens.tap(chats, "[请假申请]李娜请您审批");
		Activity work = AppHost.follow(chats, 3000);
		assertTrue(work instanceof WorkMessageActivity);
		assertTrue(Screens.texts(work).contains("全部消息|"));
		Screens.tap(work, "请假申请");
		// The item's screen is only recorded by Robolectric, so the intent is read rather than
		// followed.
		Intent item = AppHost.nextStarted(work);
		assertEquals(WorkFlowViewDetail.class.getName(), item.getComponent().getClassName());
		// The default of 0 makes a missing or unparsed extra fail here. "12" must arrive as the
		// long 12.
		assertEquals(12L, item.getLongExtra("ProcInstID", 0));

		// The work feed was only followed, so the chats list is still there to tap.
		Screens.tap(chats, "今日日程");
		Activity assistant = AppHost.follow(chats, 3000);
		assertTrue(assistant instanceof I8MessageActivity);
		assertTrue(Screens.texts(assistant).contains("今日日程|09:00|"));
	}

	@Test
	public void theWorkMessageTitleFiltersTheFeedByTypeAndItsAllItemShowsEveryCardAgain() throws Exception {
		// Two reminders of types 4 and 9. Choosing 任务评论 must keep only the type-4 card.
		workRemind(4, "整理周报模板", "李娜评论了您的任务", "1a289157-8af2-4379-94e0-2b04b1b5395d");
		workRemind(9, "三月总结", "李娜提交了报告", "568d9564-09e0-40e6-945b-db2bd86854dd");
		assertTrue(AppHost.waitUntil(() -> Screens.texts(chats).contains("[三月总结]李娜提交了报告"), 3000));
		Screens.tap(chats, "[三月总结]李娜提交了报告");
		Activity work = AppHost.follow(chats, 3000);

		Screens.tap(work, "全部消息"); // the title opens the list of types
		Screens.tap(work, "任务评论");
		String shown = Screens.texts(work);
		assertTrue(shown.contains("任务评论|") && shown.contains("整理周报模板|"));
		assertFalse(shown.contains("三月总结") || shown.contains("全部消息")); // the other type's card and the list are gone

		// The title now reads 任务评论, and tapping it opens the type list again so that 全部消息 can be
		// chosen.
		Screens.tap(work, "任务评论");
		Screens.tap(work, "全部消息");
		shown = Screens.texts(work);
		assertTrue(shown.contains("全部消息|") && shown.contains("整理周报模板|") && shown.contains("三月总结|"));
		assertFalse(shown.contains("任务评论"));
	}

	@Test
	public void pickingSeveralColleaguesMakesAGroupChatAndPickingOnlyMyselfIsRefused() throws Exception {
		// Robolectric records a started activity instead of running it, so the picker is launched
		// by hand from the recorded intent.
		ShadowActivity.IntentForResult pick = openPicker();
		Activity picker = AppHost.launch(pick.intent);
		assertTrue(picker instanceof ContactListCheckable_new_list);
		// The result is not checked. If the list never loads, the asserts below fail instead.
		AppHost.waitUntil(() -> Screens.texts(picker).contains("张伟"), 3000);
		assertFalse(Screens.texts(picker).contains("王强")); // I am left out
		Screens.tap(picker, "李娜");
		Screens.tap(picker, "张伟");
		assertTrue(Screens.texts(picker).contains("确定(2)"));
		picker.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// The picker's result is handed back to the chats screen by hand, which is what triggers
		// the group creation.
		shadowOf(chats).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertTrue(AppHost.waitUntil(() -> !NIMClient.getService(TeamService.class).queryTeamListBlock().isEmpty(), 3000));
		Team team = NIMClient.getService(TeamService.class).queryTeamListBlock().get(0);
		// The name joins the creator first, then the picked colleagues in the order tapped, with
		// "、".
		assertEquals("王强、李娜、张伟", team.getName());
		Activity talk = AppHost.follow(chats, 3000);
		// The conversation is opened with the new team's ID in its "account" extra.
		assertEquals(team.getId(), talk.getIntent().getStringExtra("account"));
		assertEquals("王强、李娜、张伟", talk.getTitle().toString());

		// An entry for the logged-in user alone, in the "id;;name" form of the picker's result
		// list.
		Intent onlyMe = new Intent().putStringArrayListExtra("result",
				new java.util.ArrayList<>(List.of("a0000000-0000-4000-8000-000000000003;;王强")));
		pick = openPicker();
		// Delivered as an OK result without going through the picker screen, which leaves the user
		// out of its list.
		shadowOf(chats).receiveResult(pick.intent, Activity.RESULT_OK, onlyMe);
		assertTrue(AppHost.waitUntil(() -> "上班时间不要自言自语!".equals(ShadowToast.getTextOfLatestToast()), 2000));
	}

	@Test
	public void anIncomingCallOrWhiteboardOpensItsScreenAndTheMainScreenReopensTheCallUntilHangUp() throws Exception {
		AVChatManager.getInstance().deliver(LI, null); // 李娜 calls from her phone
		assertTrue(AppHost.follow(main, 3000) instanceof AVChatActivity);
		// The extra the main screen checks to bring a running call back to the front.
		Intent resume = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_ACTION_AVCHAT", true); // the call's notification
		Device.bringToFront(main, resume);
		Activity call = AppHost.follow(main, 1000);
		assertTrue(call instanceof AVChatActivity); // back to the call going on

		call.finish(); // hang up
		// Under Robolectric, finish alone does not run onDestroy. It is called here so the call
		// screen's teardown happens before the main screen is brought back.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(call);
		Device.bringToFront(main, resume);
		// With the call ended, the same intent must start nothing within 500 ms.
		assertEquals(null, AppHost.follow(main, 500));

		RTSManager.getInstance().deliver(LI); // 李娜 opens a whiteboard with me
		assertTrue(AppHost.follow(main, 3000) instanceof RTSActivity);
	}

	/** A work reminder of this type, as the server's work-remind account sends it. */
	private static void workRemind(int remindType, String title, String content, String appId) {
		// Title and content are put into the JSON unescaped, so they must hold no quotes or
		// backslashes. entityID is always "7".
		LocalIm.get().deliver("6b5999a81ec5496f973bdb532a3bedb3", WANG, SessionTypeEnum.P2P, null, "{\"type\":\"workRemind\",\"data\":{\"title\":\""
				+ title + "\",\"content\":\"" + content + "\",\"remindType\":" + remindType + ",\"appID\":\"" + appId + "\",\"entityID\":\"7\"}}", null);
	}

	/** The "+" panel's 即时通讯 item: the colleague picker, asked for a result. */
	private ShadowActivity.IntentForResult openPicker() {
		if (!Screens.texts(chats).contains("即时通讯")) { // the panel opens (and closes) on 新建
			chats.findViewById(R.id.rel_send_group).performClick();
			// A condition that never holds, so this just pauses 300 ms while the panel opens.
			AppHost.waitUntil(() -> false, 300);
		}
		Screens.tap(chats, "即时通讯");
		// Takes the recorded request off Robolectric's queue. A second call would not return it
		// again.
		return shadowOf(chats).getNextStartedActivityForResult();
	}

	private static EditText firstEdit(Activity a) {
		// The whole window is laid out first, so views created at layout are searched too.
		return findEdit(Screens.layout(a));
	}

	/**
	 * Depth-first and in child order. Returns the first EditText, or null when the tree has none.
	 */
	private static EditText findEdit(android.view.View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}
}
