/*
 * Robolectric tests for personal friends: sending and accepting requests, inviting by number or
 * from the phone book, setting an alias, deleting a friend, and the sliding delete row. Each test
 * gets a fresh StubServer. Users switch by logging out from tab 4 and logging in again, and an
 * arriving request is detected through CommonApi.getTodoNumber("15") becoming positive.
 * wangsFriends sets up an existing friendship directly in LocalIm before 王强 logs in. PhoneBook
 * returns three fixed phone rows for the phone-book invite test.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.activity.ContactFriendDetailActivity;
import com.weldatix.mobile.activity.ContactList_NewFriends;
import com.weldatix.mobile.activity.ContactList_PersonalFriend;
import com.weldatix.mobile.activity.InvitateFriendByContactsActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Personal friends: a request from a colleague's page, accepted in the new-friends list; a friend's alias, and
 * deleting him. Inviting one by number or from the phone book.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

	/**
	 * IM account ids of 王强 and 李娜: the digits of their user ids in the server store, without the
	 * dashes.
	 */
	static final String WANG = "a0000000000040008000000000000003";
	static final String LI = "a0000000000040008000000000000002";

	/**
	 * A new server for each test, stopped in stop, so requests and friendships don't carry over.
	 */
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
		// Sending the request shows a toast and turns the button into 已发申请.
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
		// rl_toorg opens the new-friends list from the personal-friends screen.
		friends.findViewById(R.id.rl_toorg).performClick();
		Activity requests = AppHost.follow(friends, 3000);
		assertTrue(requests instanceof ContactList_NewFriends);
		AppHost.waitUntil(() -> Screens.texts(requests).contains("接受"), 3000);
		// Each request row reads name, request message, then the 接受 button.
		assertTrue(Screens.texts(requests), Screens.texts(requests).contains("王强|我是王强|接受|"));
		Screens.tap(requests, "接受");
		assertTrue(Screens.texts(requests), AppHost.waitUntil(() -> Screens.texts(requests).contains("王强|我是王强|已添加|"), 3000));
		// Accepting makes 王强 李娜's only IM friend.
		assertEquals(List.of("a0000000000040008000000000000003"), NIMClient.getService(FriendService.class).getFriendAccounts());

		// The requests screen returns RESULT_CANCELED, yet the friends list must still show 王强, so
		// its refresh does not depend on an OK result.
		shadowOf(friends).receiveResult(requests.getIntent(), Activity.RESULT_CANCELED, null);
		Activity list = friends;
		assertTrue(AppHost.waitUntil(() -> Screens.texts(list).contains("王强"), 3000));
	}

	@Test
	public void aFriendInvitedByHisNumberGetsTheRequestAndWrongNumbersAreRefused() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity invite = inviteScreen(main);
		invite.findViewById(R.id.rl_handinput).performClick(); // 手动输入
		Activity byHand = AppHost.follow(invite, 3000);
		EditText number = byHand.findViewById(R.id.input_number);
		// Three refusals, each with its own toast: empty input, input with spaces, and 12345,
		// which is not a mobile number.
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
		// The check screen closes itself once the invitation is sent.
		assertTrue(check.isFinishing());

		assertLiGetsTheRequest(main);
	}

	@Test
	public void afterEditingMyLandlineMyInvitationBearsMyName() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		AppHost.settle(10000); // the first contacts sync
		Thread.sleep(1000); // the server's change times are whole seconds: my change comes after that sync
		Activity contacts = Screens.tab(main, 3);
		Screens.tap(contacts, "王强");
		Activity mine = AppHost.follow(contacts, 3000);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(mine).contains("@"), 3000));
		mine.findViewById(R.id.contacts_list3).performClick(); // the landline row
		Activity edit = AppHost.follow(mine, 3000);
		((EditText) edit.findViewById(R.id.updatedata_edit)).setText("021-50000003");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));

		Activity more = Screens.tab(main, 4);
		more.findViewById(R.id.rl_logout).performClick();
		AppHost.nextStarted(more);
		main = AppHost.loginAs("13800000003", "123456"); // its contacts sync brings just my changed row
		AppHost.settle(10000);
		Activity invite = inviteScreen(main);
		invite.findViewById(R.id.rl_handinput).performClick();
		Activity byHand = AppHost.follow(invite, 3000);
		((EditText) byHand.findViewById(R.id.input_number)).setText("13800000002");
		byHand.findViewById(R.id.comfirm).performClick();
		Activity check = AppHost.follow(byHand, 3000);
		// The check screen prefills the message with 我是王强, so the user's name must survive a sync
		// that brings back only the changed landline row.
		assertEquals("我是王强", ((EditText) check.findViewById(R.id.input_number)).getText().toString());
	}

	@Test
	public void aFriendsAliasShowsInTheListAndADeletedFriendLeavesIt() throws Exception {
		Activity friends = wangsFriends();
		Screens.tap(friends, "李娜");
		Activity page = AppHost.follow(friends, 3000);
		assertTrue(page instanceof ContactFriendDetailActivity);
		// The mobile number shows the profile has loaded, so the alias field won't be overwritten
		// afterwards.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(page).contains("13800000002"), 3000)); // her profile from the server
		((EditText) page.findViewById(R.id.contacts_content_txt1)).setText("娜娜");
		page.findViewById(R.id.rlyt_contactall_invite).performClick(); // back: 好友备注信息已修改，是否保存?
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick(); // 保存
		assertTrue(AppHost.waitUntil(page::isFinishing, 3000));
		// Saving on back stores the alias on the IM friend record.
		assertEquals("娜娜", NIMClient.getService(FriendService.class).getFriendByAccount(LI).getAlias());
		// The page's result goes back to the list, which then shows the alias instead of the name.
		Device.returnResult(friends, page.getIntent(), page);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(friends).contains("娜娜|"), 3000));

		Screens.tap(friends, "删除"); // behind the row
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick(); // 是否删除好友：李娜 - 确定
		assertTrue(AppHost.waitUntil(() -> "好友删除成功!".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertFalse(Screens.texts(friends).contains("娜娜"));
		// Deleting removes the IM friendship too, leaving no friend accounts.
		assertEquals(List.of(), NIMClient.getService(FriendService.class).getFriendAccounts());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // 删除 as wide as drawn
	public void aRowTouchedWhileItSlidesOpenStillOpensFully() throws Exception {
		Activity friends = wangsFriends();
		ListView list = friends.findViewById(R.id.lv_contactall_content);
		// Climbs from the name's text view up to the list's direct child, the row view that
		// scrolls.
		View row = AppHost.findText(Screens.layout(friends), "李娜");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		// open is the width of the hidden delete holder; the drag starts at 90% of the list width,
		// at the row's vertical middle.
		int open = row.findViewById(R.id.holder).getWidth(), x = list.getWidth() * 9 / 10, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Seven moves of a tenth of open each drag the row 70% open before the finger lifts at the
		// same point.
		for (int i = 1; i <= 7; i++) { // past half of 删除: the row goes on opening by itself
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - open * i / 10f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x - open * 0.7f, y, 0));
		// Two 16 ms frames leave the row still sliding, strictly between 70% and fully open.
		frames(row, 2);
		assertTrue(row.getScrollX() > open * 0.7f && row.getScrollX() < open);
		t = SystemClock.uptimeMillis(); // a tap while it moves
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Thirty frames, about 480 ms, give the slide time to finish; the tap must not have
		// stopped it short of open.
		frames(row, 30);
		assertEquals(open, row.getScrollX());
	}

	/** 王强's 个人好友 list, showing 李娜: earlier, on their phones, she asked him to be friends and he agreed. */
	private static Activity wangsFriends() throws Exception {
		// Both users are registered, 李娜 sends the request and 王强 accepts it, then the IM logs out
		// so the app's own login starts from no session.
		LocalIm im = LocalIm.get();
		im.registerUser(LI, "李娜", null, "13800000002");
		im.registerUser(WANG, "王强", null, "13800000003");
		im.login(new LoginInfo(LI, "token"));
		im.addFriend(new AddFriendData(WANG, VerifyType.VERIFY_REQUEST, "我是李娜"));
		im.login(new LoginInfo(WANG, "token"));
		im.ackAddFriendRequest(LI, true);
		im.logout();

		Activity contacts = Screens.tab(AppHost.loginAs("13800000003", "123456"), 3);
		Screens.tap(contacts, "个人好友");
		Activity friends = AppHost.follow(contacts, 3000);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(friends).contains("李娜|"), 3000));
		return friends;
	}

	/** Runs frames of the screen's clock, moving the sliding row as drawing would. */
	private static void frames(View row, int count) {
		for (int frame = 0; frame < count; frame++) {
			// Each frame advances the main looper by 16 ms and then calls computeScroll, which
			// drawing would otherwise call to move the row's scroller.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			row.computeScroll();
		}
	}

	@Test
	public void aPhoneBookContactWhoUsesTheAppCanBeAskedToBeAFriend() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Registering PhoneBook under the contacts authority makes the invite screen read its
		// three rows.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity invite = inviteScreen(main);
		invite.findViewById(R.id.rl_mobilecontacts).performClick(); // 通讯录
		Activity book = AppHost.follow(invite, 3000);
		assertTrue(book instanceof InvitateFriendByContactsActivity);
		// The stored "138 0000 0002" appears as 13800000002 with 添加, so the screen strips the
		// spaces and finds the number among the app's users.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(book).contains("李娜|13800000002|添加|"), 5000));
		assertTrue(Screens.texts(book), Screens.texts(book).contains("老同学|13912345678|")); // no account here: nothing to ask
		assertFalse(Screens.texts(book).contains("老同学|13912345678|添加"));
		// 总机's entry is expected not to be listed at all.
		assertFalse(Screens.texts(book).contains("总机"));
		Screens.tap(book, "添加");
		// Once sent, the row's button reads 已发送.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(book).contains("李娜|13800000002|已发送|"), 3000));

		assertLiGetsTheRequest(main);
	}

	/** 个人好友 in the contacts tab, then its 邀请 screen. */
	private static Activity inviteScreen(MainActivity main) throws Exception {
		Activity contacts = Screens.tab(main, 3);
		Screens.tap(contacts, "个人好友");
		Activity friends = AppHost.follow(contacts, 3000);
		Screens.tap(friends, "邀请");
		// Returns the invite screen opened from 邀请 on the personal-friends screen.
		return AppHost.follow(friends, 3000);
	}

	/** 王强 logs out and 李娜 logs in: her friend requests count 王强's. */
	private static void assertLiGetsTheRequest(MainActivity main) throws Exception {
		Activity more = Screens.tab(main, 4);
		more.findViewById(R.id.rl_logout).performClick();
		AppHost.nextStarted(more);
		AppHost.loginAs("13800000002", "123456");
		// The friends badge count above zero means 李娜 received the request.
		assertTrue(AppHost.waitUntil(() -> CommonApi.getTodoNumber("15") > 0, 20000));
	}

	/** The device's phone book as the contacts provider gives its phone rows: name and number as typed in. */
	public static class PhoneBook extends Device.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// All arguments are ignored: every query returns the same three rows, with numbers
			// written with spaces and dashes as typed.
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			c.addRow(new Object[] {"李娜", "138 0000 0002"});
			c.addRow(new Object[] {"老同学", "139-1234-5678"});
			c.addRow(new Object[] {"总机", "010-12345678"});
			return c;
		}
	}
}
