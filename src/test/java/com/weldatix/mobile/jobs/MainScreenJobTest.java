/*
 * Checks what follows login on the main screen: the IM token and contact sync, the five tab pages
 * under a GridView bar, and a delivered chat message showing as a badge. It also covers logout and
 * two events the server drives, an expired session and a maintenance notice. Each test logs in
 * against its own server. tab and badge pick bar items by index, so they depend on the bar's item
 * order.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactList_Single_test;
import com.weldatix.mobile.activity.ConversationListActivity_netease;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.Setting_new;
import com.weldatix.mobile.activity.WorkFlowList;
import com.weldatix.mobile.activity.WorkGridActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.notify.NotifyHelper;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screen (tabs, IM login, badges, background sync), logout and the forced logouts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	/**
	 * User IDs in the server's store; with dashes removed they serve as the IM accounts in
	 * deliver.
	 */
	private static final String WANG = "a0000000-0000-4000-8000-000000000003";
	private static final String LI = "a0000000-0000-4000-8000-000000000002";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Presses the tab bar's item. */
	private static Activity tab(MainActivity main, int index) {
		GridView bar = main.findViewById(R.id.main_gv);
		bar.getChildAt(index).findViewById(R.id.rlyt_toolbar_menu).performClick();
		// Lets 300 ms pass so the page switch finishes before the current activity is read.
		AppHost.waitUntil(() -> false, 300);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static TextView badge(MainActivity main, int index) {
		GridView bar = main.findViewById(R.id.main_gv);
		// The item's text_tip_num shows its unread count; it is read as text.
		return bar.getChildAt(index).findViewById(R.id.text_tip_num);
	}

	@Test
	public void mainScreenLogsIntoImSyncsContactsAndShowsBadges() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");

		// the IM login uses the token the server issued for this user
		assertTrue(AppHost.waitUntil(() -> AppDataHelper.getValueAndOther("imtoken") != null, 10000));
		// The stored token must equal the one the server issued for this user's ID.
		String token = server.store().find("imTokens", "UserID", WANG).get("Token").getAsString();
		assertEquals(token, AppDataHelper.getValueAndOther("imtoken")[0]);
		// the background sync brought the company's directory
		assertEquals(server.store().rows("people").size(),
				ContactSync.countContacts(main, MyApplication.getInstance().getSessionAccount(), WANG, false));

		// five tabs, each its own screen
		assertEquals(5, ((GridView) main.findViewById(R.id.main_gv)).getCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ConversationListActivity_netease);
		assertTrue(tab(main, 1) instanceof WorkFlowList);
		assertTrue(tab(main, 2) instanceof WorkGridActivity);
		assertTrue(tab(main, 3) instanceof ContactList_Single_test);
		assertTrue(tab(main, 4) instanceof Setting_new);
		// Returning to index 0 shows the messages page again.
		assertTrue(tab(main, 0) instanceof ConversationListActivity_netease);

		// a chat message from a colleague shows as a badge on the messages tab
		View messageBadge = ((GridView) main.findViewById(R.id.main_gv)).getChildAt(0).findViewById(R.id.rel_image_tip_num);
		assertEquals(View.INVISIBLE, messageBadge.getVisibility());
		// A P2P message from LI to WANG, delivered straight into the local IM.
		LocalIm.get().deliver(LI.replace("-", ""), WANG.replace("-", ""), SessionTypeEnum.P2P, "下午开会", null, null);
		// The badge is polled until it reads 1, then its frame must be visible.
		assertTrue(AppHost.waitUntil(() -> "1".equals(badge(main, 0).getText().toString()), 5000));
		assertEquals(View.VISIBLE, ((GridView) main.findViewById(R.id.main_gv)).getChildAt(0).findViewById(R.id.rel_image_tip_num).getVisibility());
	}

	@Test
	public void logoutFromMyPageForgetsTheSession() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity mine = tab(main, 4);
		mine.findViewById(R.id.rl_logout).performClick();
		Activity login = AppHost.follow(main, 2000);
		assertTrue(login instanceof LoginActivity);
		assertTrue(mine.isFinishing());
		assertNull(AppDataHelper.getValueAndOther("session"));
		// Logout clears both the session and the login-success marker.
		assertNull(AppDataHelper.getValueAndOther("isLoginSuccess"));
		// The login screen keeps the last login id filled in.
		assertEquals("13800000003", ((TextView) login.findViewById(R.id.usertext)).getText().toString());
		// Nothing starts from the login screen, since there is no session left to resume.
		assertNull(AppHost.follow(login, 1000)); // no session to resume
	}

	@Test
	public void expiredSessionLogsOutWithTheServersMessage() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		// Changing the session's ID on the server leaves the app's session unknown, so the next
		// request gets the expiry answer.
		server.store().find("sessions", "PassportID", WANG).addProperty("ID", "expired"); // the server drops the session
		tab(main, 1); // the approvals list asks the server
		Activity login = AppHost.follow(main, 10000);
		assertTrue(login instanceof LoginActivity);
		// The login intent carries the expiry flag as the string "true" and the server's message
		// as data.
		assertEquals("true", login.getIntent().getStringExtra("typeSystemSessionExpire"));
		assertEquals("登录已过期，请重新登录", login.getIntent().getStringExtra("data"));
		assertNull(AppDataHelper.getValueAndOther("session"));
		// the login screen shows the reason and fills in the last login id
		assertTrue(AppHost.waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(AppHost.waitUntil(() -> "13800000003".equals(((TextView) login.findViewById(R.id.usertext)).getText().toString()), 5000));
		assertNull(AppHost.follow(login, 1000)); // no session to resume
	}

	@Test
	public void maintenanceNoticeShowsItsDialogAndKeepsTheSession() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		// Sends the maintenance broadcast directly, without a server answer.
		NotifyHelper.sendCommonBroadcast("typeSystemMaintain"); // what a 995 answer sends
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		// No screen starts and the login-success marker stays, so the session is kept.
		assertNull(AppHost.follow(main, 500));
		assertEquals("success", AppDataHelper.getValueAndOther("isLoginSuccess")[0]);
	}
}
