/*
 * Walks the app's start and sign-in paths under Robolectric against a stub server: splash to
 * first-run guidance to login, the stored session, field checks, a signed partner ticket, the
 * server-address screen and the update dialog. Activities are built with
 * Robolectric.buildActivity, and the screen each one starts is followed with AppHost.follow. Each
 * outcome is checked both in the app's stored values, read through AppDataHelper, and in the
 * server's sessions rows. md5 builds ticket signatures and dialogText polls the latest dialog.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.GuidanceActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.SplashActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Launch and first-run guidance, password login and the stored session, partner ticket, server address. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		// A server is started for each test and stopped in stop, so the empty-sessions checks see
		// only that test's logins.
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void firstStartShowsTheGuidanceThenTheLoginScreen() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash waits before it moves on, so the follow allows up to 5 s.
		Activity guidance = AppHost.follow(splash, 5000);
		assertTrue(guidance instanceof GuidanceActivity);
		assertTrue(splash.isFinishing());
		// The first start records the guidance as seen, which is what lets the second start below
		// skip it.
		assertEquals("is_install", AppDataHelper.getValueAndOther("guidance_check")[0]);

		ViewPager pager = guidance.findViewById(R.id.vierpage);
		assertEquals(5, pager.getAdapter().getCount());
		// Four swipes move from page 0 to page 4, the last of five, and must not start anything
		// yet.
		for (int page = 0; page < 4; page++) {
			AppHost.swipeLeft(pager);
		}
		assertEquals(4, pager.getCurrentItem());
		assertNull(AppHost.nextStarted(guidance));
		AppHost.swipeLeft(pager); // past the last page
		assertTrue(AppHost.follow(guidance, 2000) instanceof LoginActivity);
		assertTrue(guidance.isFinishing());

		// the next start skips the guidance
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(AppHost.follow(again, 5000) instanceof LoginActivity);
	}

	@Test
	public void leavingTheLogoWithBackOpensNoScreenLater() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed on the splash before its timer fires, and the controller then takes it
		// through pause, stop and destroy.
		splash.get().onBackPressed();
		splash.pause().stop().destroy(); // the system, for the screen the user left
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the logo's 2 s
		// Nothing has started after the delay, so the pending move to the next screen went away
		// with the activity.
		assertNull(AppHost.nextStarted(splash.get()));
	}

	@Test
	public void passwordLoginOpensTheMainScreenAndIsResumedNextTime() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		// The person's ID is looked up in the store rather than fixed, and the session row must
		// reference it.
		String wang = server.store().find("people", "Passport", "13800000003").get("ID").getAsString();
		assertNotNull(server.store().find("sessions", "PassportID", wang));
		// The login leaves its success flag, the last login name and the passport ID in the app's
		// stored values, which the next start reads.
		assertEquals("success", AppDataHelper.getValueAndOther("isLoginSuccess")[0]);
		assertEquals("13800000003", AppDataHelper.getValueAndOther("lastLoginId")[0]);
		assertEquals(wang, AppDataHelper.getValueAndOther("passport")[0]);
		assertNotNull(main.findViewById(R.id.main_vf));
		// Finishing the main screen keeps the stored values, so the new login screen below signs
		// in from them.
		main.finish();

		// started again, the login screen resumes the stored session without a password
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(AppHost.follow(login, 5000) instanceof MainActivity);
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usertext)).setText("13800000003");
		((EditText) login.findViewById(R.id.passtext)).setText("654321");
		login.findViewById(R.id.loginbtn).performClick();
		// The message is the server's own text, shown as a toast.
		assertTrue(AppHost.waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// No screen starts within 500 ms, the login screen stays open and no session is made.
		assertNull(AppHost.follow(login, 500));
		assertFalse(login.isFinishing());
		assertTrue(server.store().rows("sessions").isEmpty());
	}

	@Test
	public void emptyOrSpacedFieldsAreRefusedBeforeAnyCall() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the login is refused with a dialog.
		login.findViewById(R.id.loginbtn).performClick();
		assertTrue(AppHost.waitUntil(() -> dialogText("帐号、密码不能为空！"), 5000));

		((EditText) login.findViewById(R.id.usertext)).setText("138 00000003");
		((EditText) login.findViewById(R.id.passtext)).setText("123456");
		// A space inside the account gives the no-spaces dialog, and neither case reaches the
		// server, as the empty sessions table shows.
		login.findViewById(R.id.loginbtn).performClick();
		assertTrue(AppHost.waitUntil(() -> dialogText("帐号、密码不能有空格！"), 5000));
		assertTrue(server.store().rows("sessions").isEmpty());
	}

	@Test
	public void partnerTicketSignsInWithoutAPassword() throws Exception {
		// The ticket is JSON in the data extra. Its signature is the MD5 hex of invitecode,
		// passport, name and the partner's secret, joined in that order with no separator.
		String ticket = "{\"invitecode\":\"partner01\",\"passport\":\"13800000003\",\"name\":\"王强\",\"signature\":\""
				+ md5("partner01" + "13800000003" + "王强" + "p01-secret") + "\"}";
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new android.content.Intent().putExtra("data", ticket)).setup().get();
		// A valid ticket signs straight in and creates a session for that person.
		assertTrue(AppHost.follow(login, 10000) instanceof MainActivity);
		String wang = server.store().find("people", "Passport", "13800000003").get("ID").getAsString();
		assertNotNull(server.store().find("sessions", "PassportID", wang));
		assertEquals(wang, AppDataHelper.getValueAndOther("passport")[0]);
	}

	@Test
	public void forgedPartnerTicketIsIgnored() throws Exception {
		// The fields are the same, but the digest uses another secret, so it cannot match; nothing
		// starts within 3 s and no session is made.
		String ticket = "{\"invitecode\":\"partner01\",\"passport\":\"13800000003\",\"name\":\"王强\",\"signature\":\""
				+ md5("partner01" + "13800000003" + "王强" + "guessed") + "\"}";
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new android.content.Intent().putExtra("data", ticket)).setup().get();
		assertNull(AppHost.follow(login, 3000));
		assertTrue(server.store().rows("sessions").isEmpty());
	}

	@Test
	public void serverAddressIsSavedOnlyWhenThatServerAnswers() throws Exception {
		// A second server whose address is typed in later; it is stopped in finally whatever the
		// outcome.
		StubServer other = StubServer.start(0);
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The rel_updatepassword row opens the server settings screen, which shows the current
			// base address.
			login.findViewById(R.id.rel_updatepassword).performClick();
			Activity config = AppHost.follow(login, 2000);
			EditText address = config.findViewById(R.id.server_ip);
			assertEquals(server.baseUrl(), address.getText().toString());

			address.setText("127.0.0.1:1"); // nothing answers there
			config.findViewById(R.id.btn_queding).performClick();
			// A failed connection can take long, hence the 20 s wait; on failure both the stored
			// serverIp and the live address keep the old server.
			assertTrue(AppHost.waitUntil(() -> "服务器设置修改失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals(server.baseUrl(), AppDataHelper.getValueAndOther("serverIp")[0]);
			assertEquals(server.baseUrl(), com.weldatix.mobile.common.MyApplication.getInstance().getServerAddress());

			address.setText(other.baseUrl());
			config.findViewById(R.id.btn_queding).performClick();
			assertTrue(AppHost.waitUntil(() -> "服务器设置修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertEquals(other.baseUrl(), AppDataHelper.getValueAndOther("serverIp")[0]);
			// A successful change also stores the H5 address, which is the base address plus /h5/.
			assertEquals(other.baseUrl() + "/h5/", AppDataHelper.getValueAndOther("confightml")[0]);

			// the next login goes to the new server
			config.finish();
			AppHost.loginAs("13800000003", "123456");
			assertTrue(server.store().rows("sessions").isEmpty());
			// One session on the new server and none on the old one show that the saved address is
			// used.
			assertEquals(1, other.store().rows("sessions").size());
		} finally {
			other.stop();
		}
	}

	@Test
	public void newerPublishedVersionIsOfferedAndAForcedOneBlocksTheLogin() throws Exception {
		// The first versions row is edited in place, so the server offers version 2 with a
		// two-item description.
		com.google.gson.JsonObject build = server.store().rows("versions").get(0);
		build.addProperty("v", 2);
		build.addProperty("description", "考勤拍照#$报表导出");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The #$ separator in the description shows as a line break, and the login button stays
		// disabled while the dialog is up.
		assertTrue(AppHost.waitUntil(() -> dialogText("考勤拍照\n报表导出"), 5000));
		assertFalse(login.findViewById(R.id.loginbtn).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.image_chacha).performClick(); // later
		assertTrue(AppHost.waitUntil(() -> login.findViewById(R.id.loginbtn).isEnabled(), 2000));
		login.finish();

		// an optional update is offered once a week; a forced one each time, and only updating goes on
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The condition never holds, so this waits a full second, long enough for a dialog to
		// appear if it would.
		AppHost.waitUntil(() -> false, 1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		again.finish();
		// Marking the same build as forced makes the dialog come back on the next start despite
		// the weekly limit.
		build.addProperty("force", true);
		Activity blocked = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(AppHost.waitUntil(() -> dialogText("考勤拍照\n报表导出"), 5000));
		assertFalse(blocked.findViewById(R.id.loginbtn).isEnabled());
		// The download writes to external storage, so that permission is granted before the update
		// row is tapped.
		shadowOf(blocked.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_update).performClick(); // download, then the installer
		android.content.Intent[] install = new android.content.Intent[1];
		// The assignment inside the lambda keeps the started intent for the type check.
		assertTrue(AppHost.waitUntil(() -> (install[0] = AppHost.nextStarted(blocked)) != null, 10000));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Hashes the UTF-8 bytes. Each of the 16 digest bytes becomes two lowercase hex digits, a
		// negative byte taking its unsigned value (-1 gives ff), so the result has 32 characters.
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Whether the latest dialog shows the text. */
	static boolean dialogText(String text) {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Returning false instead of failing lets waitUntil keep polling until the dialog shows.
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		// The text is searched for anywhere in the dialog's view tree.
		return AppHost.findText(dialog.getWindow().getDecorView(), text) != null;
	}
}
