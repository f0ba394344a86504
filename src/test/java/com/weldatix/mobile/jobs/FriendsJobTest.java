package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.activity.ContactList_NewFriends;
import com.weldatix.mobile.activity.ContactList_PersonalFriend;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J19 personal friends: a request from a colleague's page, accepted in the new-friends list; J20 inviting one by number. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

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
	public void aFriendRequestSentFromAColleaguesPageIsAcceptedInNewFriends() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity contacts = Screens.tab(main, 3);
		Screens.tap(contacts, "李娜");
		Activity page = AppHost.follow(contacts, 3000);
		AppHost.waitUntil(() -> Screens.texts(page).contains("加好友"), 3000);
		Screens.tap(page, "加好友");
		assertTrue(AppHost.waitUntil(() -> "已发送好友请求!".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(Screens.texts(page).contains("已发申请"));

		Activity more = Screens.tab(main, 4);
		more.findViewById(R.id.rl_logout).performClick(); // 王强 logs out, 李娜 logs in
		AppHost.nextStarted(more); // the login screen it goes back to
		contacts = Screens.tab(AppHost.loginAs("13800000002", "123456"), 3);
		assertTrue(AppHost.waitUntil(() -> CommonApi.getTodoNumber("15") > 0, 20000)); // the request came in (the friends badge)
		Screens.tap(contacts, "个人好友");
		Activity friends = AppHost.follow(contacts, 3000);
		assertTrue(friends instanceof ContactList_PersonalFriend);
		friends.findViewById(R.id.rl_toorg).performClick();
		Activity requests = AppHost.follow(friends, 3000);
		assertTrue(requests instanceof ContactList_NewFriends);
		AppHost.waitUntil(() -> Screens.texts(requests).contains("接受"), 3000);
		assertTrue(Screens.texts(requests), Screens.texts(requests).contains("王强|我是王强|接受|"));
		Screens.tap(requests, "接受");
		assertTrue(Screens.texts(requests), AppHost.waitUntil(() -> Screens.texts(requests).contains("王强|我是王强|已添加|"), 3000));
		assertEquals(List.of("a0000000000040008000000000000003"), NIMClient.getService(FriendService.class).getFriendAccounts());

		shadowOf(friends).receiveResult(requests.getIntent(), Activity.RESULT_CANCELED, null);
		Activity list = friends;
		assertTrue(AppHost.waitUntil(() -> Screens.texts(list).contains("王强"), 3000));
	}

	@Test
	public void aFriendInvitedByHisNumberGetsTheRequestAndWrongNumbersAreRefused() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity contacts = Screens.tab(main, 3);
		Screens.tap(contacts, "个人好友");
		Activity friends = AppHost.follow(contacts, 3000);
		Screens.tap(friends, "邀请");
		Activity invite = AppHost.follow(friends, 3000);
		invite.findViewById(R.id.rl_handinput).performClick(); // 手动输入
		Activity byHand = AppHost.follow(invite, 3000);
		EditText number = byHand.findViewById(R.id.input_number);
		for (String[] wrong : new String[][] {{"", "未输入好友手机号码!"}, {"138 0000 0002", "输入内容中含空格!"}, {"12345", "输入内容不是手机号码!"}}) {
			number.setText(wrong[0]);
			byHand.findViewById(R.id.comfirm).performClick();
			assertTrue(wrong[1], AppHost.waitUntil(() -> wrong[1].equals(ShadowToast.getTextOfLatestToast()), 3000));
		}
		number.setText("13800000002");
		byHand.findViewById(R.id.comfirm).performClick();
		Activity check = AppHost.follow(byHand, 3000);
		check.findViewById(R.id.rlyt_contactchecked_confirm).performClick(); // 发送
		assertTrue(AppHost.waitUntil(() -> "已发送邀请!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(check.isFinishing());

		Activity more = Screens.tab(main, 4);
		more.findViewById(R.id.rl_logout).performClick();
		AppHost.nextStarted(more);
		AppHost.loginAs("13800000002", "123456"); // 李娜 gets 王强's request
		assertTrue(AppHost.waitUntil(() -> CommonApi.getTodoNumber("15") > 0, 20000));
	}
}
