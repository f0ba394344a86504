/*
 * Tests company invitations against a server started per test, reading its store to confirm what
 * the app sent. Invitation by hand must produce a people row. The administrator picker's result is
 * delivered to the admins screen by receiveResult. The invite screen's copied link, QR code and
 * share panel are checked against link(). `directory` and `inviteScreen` log in afresh through the
 * main screen, logging out whoever the shared main field holds, so one test can switch users
 * mid-way. `tap` drains intents started earlier before clicking, so what it returns comes from
 * that click alone.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactInviteActivity_2DCode;
import com.weldatix.mobile.activity.ContactInviteActivity_Entry;
import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.activity.ContactManageActivity_Entry;
import com.weldatix.mobile.activity.InvitationByHand;
import com.weldatix.mobile.activity.InvitePersonalFriendsActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** An administrator invites colleagues into the company by hand, by link, QR code or WeChat; adds an administrator (through the colleague picker). */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

	private StubServer server;
	/**
	 * Null until directory first logs someone in; once set, directory logs that user out before
	 * the next login.
	 */
	private MainActivity main; // who is logged in

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void anAdministratorInvitesAColleagueByHandFromTheDirectory() throws Exception {
		Activity contacts = Screens.tab(AppHost.loginAs("13800000001", "123456"), 3); // 张伟, the administrator
		contacts.findViewById(R.id.rl_new_enterprise_manage).performClick(); // 企业管理
		Activity manage = AppHost.follow(contacts, 3000);
		assertTrue(manage instanceof ContactManageActivity_Entry);
		// The by-hand entry must be visible to this account before it can be clicked.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.rel_ygb).getVisibility());
		manage.findViewById(R.id.rel_ygb).performClick(); // 手动邀请
		Activity byHand = AppHost.follow(manage, 3000);
		assertTrue(byHand instanceof InvitationByHand);
		View row = ((android.view.ViewGroup) byHand.findViewById(R.id.ll_member)).getChildAt(0); // its rules: CompanySetupJobTest
		((EditText) row.findViewById(R.id.ed_name)).setText("赵敏");
		((EditText) row.findViewById(R.id.ed_number)).setText("13800000006");
		((EditText) row.findViewById(R.id.ed_depart)).setText("研发部");
		((EditText) row.findViewById(R.id.ed_department_id)).setText("2");
		// The row is sent on confirm. The test polls the server's people table until a row with
		// that Passport exists, then reads the name and department from it.
		byHand.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("people", "Passport", "13800000006") != null, 5000));
		JsonObject invited = server.store().find("people", "Passport", "13800000006");
		assertEquals("赵敏", invited.get("Name").getAsString());
		// OrgID 2 is the department id typed into the row.
		assertEquals(2, invited.get("OrgID").getAsInt());
		// The toast counts the members invited: one row gives 1.
		assertTrue(AppHost.waitUntil(() -> "成功邀请1个成员!".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void anAdministratorAddsAnotherThroughTheColleaguePicker() throws Exception {
		Activity contacts = Screens.tab(AppHost.loginAs("13800000001", "123456"), 3);
		contacts.findViewById(R.id.rl_new_enterprise_manage).performClick();
		Activity manage = AppHost.follow(contacts, 3000);
		manage.findViewById(R.id.rel_xyb).performClick(); // 设置管理员
		Activity admins = AppHost.follow(manage, 3000);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(admins).contains("管理员|张伟|"), 3000)); // the current ones
		// Confirming before anyone is added is refused with a toast.
		admins.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> "没有添加管理员!".equals(ShadowToast.getTextOfLatestToast()), 3000));

		Screens.tap(admins, "管理员");
		// The admins screen starts the picker for a result. The test launches that intent itself,
		// then hands the picker's result back through receiveResult with the same intent.
		ShadowActivity.IntentForResult pick = shadowOf(admins).getNextStartedActivityForResult();
		Activity picker = AppHost.launch(pick.intent);
		assertTrue(picker instanceof ContactListCheckable);
		AppHost.waitUntil(() -> Screens.texts(picker).contains("李娜"), 3000);
		Screens.tap(picker, "李娜");
		picker.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		shadowOf(admins).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(AppHost.waitUntil(() -> Screens.texts(admins).contains("李娜"), 3000));
		admins.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// Confirming sends the list. The new administrator's Admin flag is polled on the server,
		// and the one there before must keep it.
		assertTrue(AppHost.waitUntil(() -> server.store().find("people", "Passport", "13800000002").get("Admin").getAsBoolean(), 5000));
		assertTrue(server.store().find("people", "Passport", "13800000001").get("Admin").getAsBoolean());
	}

	/** The directory of one who logs in (after the one before logs out), as the app shows it then. */
	private Activity directory(String user) throws Exception {
		if (main != null) {
			Activity more = Screens.tab(main, 4);
			more.findViewById(R.id.rl_logout).performClick();
			// Consumes the login screen's intent, so a later tap on this screen does not return
			// it.
			AppHost.nextStarted(more); // the login screen it goes back to
		}
		main = AppHost.loginAs(user, "123456");
		return Screens.tab(main, 3);
	}

	/** 张伟 goes from the directory's 企业管理 to 企业邀请 (the invite screen). */
	private Activity inviteScreen() throws Exception {
		// Each step launches what tap returned; if a click started nothing, tap gives null.
		Activity manage = AppHost.launch(tap(directory("13800000001"), R.id.rl_new_enterprise_manage));
		// The same id rel_qyb opens the invite screen here and the share panel on the invite
		// screen itself.
		Activity invite = AppHost.launch(tap(manage, R.id.rel_qyb));
		assertTrue(invite instanceof ContactInviteActivity_Entry);
		return invite;
	}

	/** Taps the view and returns the screen that the app started then, if any. */
	private static Intent tap(Activity a, int id) {
		// The empty loop drains every intent already recorded for this screen, so a stale one is
		// not taken for what this click started.
		while (AppHost.nextStarted(a) != null) { // those started before
		}
		a.findViewById(id).performClick();
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda store the intent it found. If nothing starts within
		// 700 ms, the slot stays null and null is returned.
		AppHost.waitUntil(() -> (next[0] = AppHost.nextStarted(a)) != null, 700);
		return next[0];
	}

	private String link() {
		// The server's base URL plus a fixed invite path and code; both the clipboard text and the
		// QR code must equal it.
		return server.baseUrl() + "/h5/entrance/invite?code=QH2024";
	}

	@Test
	public void anAdministratorCopiesTheLinkAndTurnsInvitesByColleaguesOffAndOn() throws Exception {
		Activity invite = inviteScreen();
		invite.findViewById(R.id.rel_qyb).performClick(); // the share panel
		assertEquals(View.VISIBLE, invite.findViewById(R.id.canvas).getVisibility());
		invite.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(AppHost.waitUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// The clipboard holds a fixed sentence followed directly by the link.
		assertEquals("张伟在i8小时上创建了一个团队，邀请您加入协作。" + link(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Copying also closes the share panel.
		assertEquals(View.GONE, invite.findViewById(R.id.canvas).getVisibility());

		CheckBox allowed = invite.findViewById(R.id.cb_invite_switch);
		assertTrue(allowed.isEnabled() && allowed.isChecked());
		allowed.performClick(); // off
		assertTrue(AppHost.waitUntil(() -> !MyApplication.getInstance().getLoginInfo().isEnbleinvite(), 5000)); // the server took it
		Activity contacts = directory("13800000003"); // 王强, no administrator: his 邀请 goes straight to inviting friends
		// With invites off, a non-administrator's invite entry starts
		// InvitePersonalFriendsActivity directly.
		assertEquals(InvitePersonalFriendsActivity.class.getName(), tap(contacts, R.id.rlyt_contactall_invite).getComponent().getClassName());

		invite = inviteScreen();
		CheckBox again = invite.findViewById(R.id.cb_invite_switch);
		assertFalse(again.isChecked());
		again.performClick(); // on
		assertTrue(AppHost.waitUntil(() -> MyApplication.getInstance().getLoginInfo().isEnbleinvite(), 5000));
		contacts = directory("13800000003"); // now he has the menu with 企业成员邀请, but can't turn invites off
		// With invites on, the same tap starts no screen and shows the menu instead.
		assertNull(tap(contacts, R.id.rlyt_contactall_invite));
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.rl_new_enterprise_member).getVisibility());
		Activity his = AppHost.launch(tap(contacts, R.id.rl_new_enterprise_member));
		assertTrue(his instanceof ContactInviteActivity_Entry);
		assertTrue(((CheckBox) his.findViewById(R.id.cb_invite_switch)).isChecked());
		// A non-administrator sees the switch on but cannot change it.
		assertFalse(his.findViewById(R.id.cb_invite_switch).isEnabled());
	}

	@Test
	public void theQrCodeScreenShowsACodeOfTheLink() throws Exception {
		Activity invite = inviteScreen();
		Activity qr = AppHost.launch(tap(invite, R.id.rel_xyb));
		assertTrue(qr instanceof ContactInviteActivity_2DCode);
		ImageView code = qr.findViewById(R.id.pic_2dcode);
		// The code is drawn after the screen opens, so the test polls until the image holds a
		// bitmap.
		assertTrue(AppHost.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable, 3000));
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// One ARGB int per pixel, width × height in all, is the input RGBLuminanceSource takes.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		LuminanceSource image = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// the bitmap is the code alone: read as a pure code (the general detector misses the codes of ~1% of ports)
		assertEquals(link(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(image)),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		assertEquals(View.VISIBLE, qr.findViewById(R.id.name).getVisibility());
		assertEquals("青禾科技有限公司", ((TextView) qr.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void sharingToWeChatWithoutWeChatInstalledEndsInItsSdk() throws Exception {
		Activity invite = inviteScreen();
		invite.findViewById(R.id.rel_qyb).performClick();
		// Counts toasts first, so any toast shown after the tap would change the total.
		int toasts = ShadowToast.shownToastCount();
		// Tapping the share button starts no screen and closes the panel.
		assertNull(tap(invite, R.id.weixin)); // no screen
		assertEquals(View.GONE, invite.findViewById(R.id.canvas).getVisibility());
		// the app hands the page message to the SDK's sendReq, which refuses it: there is no WeChat app to check
		assertTrue(AppHost.waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
				.anyMatch(l -> l.msg.startsWith("sendReq failed")), 5000));
		assertEquals(toasts, ShadowToast.shownToastCount()); // and the app says nothing
	}
}
