/*
 * Drives my page and the settings reached from it, using a per-test server whose row for the
 * logged-in user me() reads back. Before each test, file roots are reset and camera and storage
 * permissions granted for the avatar flow. Camera, crop, call and main-screen starts are only
 * checked: Device.started reads the intent a screen started, and results go back through
 * receiveResult. Dialog steps take ShadowDialog.getLatestDialog, so they rely on the wanted dialog
 * being the last one shown. submit compares that dialog before and after a click.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.AppIntroduceActivity;
import com.weldatix.mobile.activity.FeedbackActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.LoginPasswordModifyActivity_new;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.NotificationsSettingsActivity;
import com.weldatix.mobile.activity.PersonalInformationActivity;
import com.weldatix.mobile.activity.SelectCommunityActivity_InAPP;
import com.weldatix.mobile.activity.SettingDetail;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My page, more settings, notification settings, login password, feedback, about and contact us. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsJobTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		Device.freshFileRoots();
		// Grants camera and storage permissions in advance, so the avatar steps do not stop at a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		server.stop();
	}

	private JsonObject me() {
		// The logged-in user's row as the server holds it, read again after each change.
		return server.store().find("people", "Passport", "13800000003");
	}

	@Test
	public void myPageTakesANewAvatarWithTheCameraAndUploadsIt() throws Exception {
		Activity me = myPage();
		assertTrue(AppHost.waitUntil(() -> "王强".equals(text(me, R.id.tv_username)), 5000));

		me.findViewById(R.id.iv_userhead).performClick();
		// btn_picture is the take-photo choice in the avatar dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick(); // 拍照
		// Runs the main looper's queued tasks so the camera request is made before Device.shoot.
		idle();
		Device.shoot(me);
		Intent crop = Device.started(me, "com.android.camera.action.CROP");
		// The crop is asked for a 150 px wide output, so the test returns a 150 × 150 bitmap as
		// the data extra.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The gif stays shown while the upload runs, and hides when it ends.
		assertTrue(me.findViewById(R.id.gif).isShown()); // uploading

		assertTrue(AppHost.waitUntil(() -> !me.findViewById(R.id.gif).isShown(), 10000));
		String head = me().get("HeadImage").getAsString();
		// The new avatar URL lies under the server's /upload/, and the name after its last '/'
		// names a stored file that must not be empty.
		assertTrue(head, head.startsWith(server.baseUrl() + "/upload/"));
		assertTrue(server.store().file(head.substring(head.lastIndexOf('/') + 1)).length > 0);
	}

	@Test
	public void profilePageShowsMyRecordAndClosesWhenItCannotLoad() throws Exception {
		Activity me = myPage();
		me.findViewById(R.id.rl_my_detail_info).performClick();
		Activity info = AppHost.follow(me, 2000);
		assertTrue(info instanceof PersonalInformationActivity);
		assertTrue(AppHost.waitUntil(() -> "王强".equals(text(info, R.id.persionalinfo_name_txt)), 5000));
		assertEquals("研发部", text(info, R.id.persionalinfo_department_txt));
		assertEquals("软件工程师", text(info, R.id.persionalinfo_position_txt));
		assertEquals("13800000003", text(info, R.id.persionalinfo_phone_txt));
		assertEquals("wangqiang@qinghe.example", text(info, R.id.persionalinfo_email_txt));

		// With the server stopped, opening the profile again fails to load.
		server.stop();
		me.findViewById(R.id.rl_my_detail_info).performClick();
		Activity failed = AppHost.follow(me, 2000);
		assertTrue(toast(info.getString(R.string.personalinfo_load_fail)));
		// The failed screen shows the load-fail toast and then finishes itself.
		assertTrue(AppHost.waitUntil(failed::isFinishing, 3000));
	}

	@Test
	public void moreSettingsLeadsToEachSettingsScreen() throws Exception {
		Activity more = moreSettings(myPage());
		more.findViewById(R.id.rl_setting_notification).performClick();
		assertTrue(AppHost.follow(more, 2000) instanceof NotificationsSettingsActivity);
		more.findViewById(R.id.rl_setting_feedback).performClick();
		assertTrue(AppHost.follow(more, 2000) instanceof FeedbackActivity);
		more.findViewById(R.id.rl_setting_introduce).performClick();
		Activity intro = AppHost.follow(more, 2000);
		assertTrue(intro instanceof AppIntroduceActivity);
		intro.findViewById(R.id.btn_into).performClick();
		// btn_into starts the main screen; Device.started finds its intent.
		Device.started(intro, MainActivity.class.getName());
		more.findViewById(R.id.rl_setting_password).performClick();
		// The password entry opens a check dialog, not a screen.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.password_check));
		more.findViewById(R.id.rl_return).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void someoneInSeveralCompaniesIsOfferedToSwitch() throws Exception {
		JsonArray others = new JsonArray();
		JsonObject branch = new JsonObject();
		branch.addProperty("aid", "c0000000-0000-4000-8000-000000000002");
		branch.addProperty("aname", "青禾杭州分公司");
		branch.addProperty("status", 0);
		others.add(branch);
		me().add("Accounts", others);
		// Adding a second account to the user's row makes login stop at the company chooser
		// instead of the main screen.
		Activity choose = AppHost.login("13800000003", "123456");
		((ViewGroup) choose.findViewById(R.id.lly_select_community_list)).getChildAt(0).performClick();
		// The first company row is chosen, and the main screen that follows is opened at tab 4.
		Activity more = moreSettings(Screens.tab((MainActivity) AppHost.follow(choose, 10000), 4));
		assertTrue(more.findViewById(R.id.rl_setting_community).isShown());
		more.findViewById(R.id.rl_setting_community).performClick();
		Activity companies = AppHost.follow(more, 2000);
		assertTrue(companies instanceof SelectCommunityActivity_InAPP);
		assertTrue(Screens.texts(companies).contains("青禾科技有限公司|当前公司|青禾杭州分公司|")); // the company signed in to is marked
		companies.findViewById(R.id.rlyt_contactall_invite).performClick(); // 切换 before a row is chosen: nothing to switch to
		// Pressing switch before a row is chosen leaves the screen open.
		assertFalse(companies.isFinishing());
	}

	@Test
	public void someoneInOneCompanyOpensTheSwitchScreenAndItFetchesTheListOnce() throws Exception {
		Activity more = moreSettings(myPage());
		more.findViewById(R.id.rl_setting_community).performClick();
		Activity companies = AppHost.follow(more, 2000);
		assertTrue(companies instanceof SelectCommunityActivity_InAPP);
		// Waiting 2 s gives any second fetch time to show its own dialog.
		AppHost.waitUntil(() -> false, 2000);
		// each fetch shows its own loading dialog
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == companies).count());
		assertFalse(companies.isFinishing());
	}

	@Test
	public void notificationSwitchesGoToTheServerAndDeviceChoicesStay() throws Exception {
		Activity more = moreSettings(myPage());
		Activity notes = notificationSettings(more);
		assertTrue(box(notes, R.id.notification_workflow).isChecked()); // the server's switches
		assertTrue(box(notes, R.id.cb_voice).isChecked()); // ring, vibrate, do-not-disturb: the login's defaults
		assertTrue(box(notes, R.id.cb_shake).isChecked());
		assertEquals(notes.getString(R.string.notification_one), text(notes, R.id.tv_onti_time));

		notes.findViewById(R.id.notification_workflow).performClick();
		// Server switches are checked in the user's Notice object, polled until the change
		// arrives.
		assertTrue(AppHost.waitUntil(() -> !me().getAsJsonObject("Notice").get("NewWorkflow").getAsBoolean(), 5000));
		notes.findViewById(R.id.notification_wall).performClick();
		assertTrue(AppHost.waitUntil(() -> !me().getAsJsonObject("Notice").get("Wall").getAsBoolean(), 5000));
		notes.findViewById(R.id.rl_voice).performClick();
		// Ringing is a device setting; it changes at once, without the server.
		assertFalse(MyApplication.getInstance().isRingEnabled());
		notes.findViewById(R.id.message_time).performClick();
		// Picks the five-minute choice in the interval dialog; the label is read after 300 ms.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_five_content).performClick();
		AppHost.waitUntil(() -> false, 300);
		assertEquals(notes.getString(R.string.notification_five), text(notes, R.id.tv_onti_time));

		// Reopening reads everything back: both changed server switches stay off, the untouched
		// report switch on, ring off, shake on and the interval at five.
		Activity again = notificationSettings(more);
		assertFalse(box(again, R.id.notification_workflow).isChecked());
		assertFalse(box(again, R.id.notification_wall).isChecked());
		assertTrue(box(again, R.id.notification_report).isChecked());
		assertFalse(box(again, R.id.cb_voice).isChecked());
		assertTrue(box(again, R.id.cb_shake).isChecked());
		assertEquals(notes.getString(R.string.notification_five), text(again, R.id.tv_onti_time));
	}

	@Test
	public void loginPasswordIsChangedAfterTheOldOneIsConfirmed() throws Exception {
		Activity more = moreSettings(myPage());
		Dialog check = passwordCheck(more);
		((EditText) check.findViewById(R.id.password_check)).setText("654321");
		check.findViewById(R.id.btn_confirm_loginpassword).performClick();
		// One wrong try leaves two chances, shown in the dialog itself.
		assertEquals("输入错误，还有2次机会", ((TextView) check.findViewById(R.id.login_password_modify_content)).getText().toString());
		((EditText) check.findViewById(R.id.password_check)).setText("123456");
		check.findViewById(R.id.btn_confirm_loginpassword).performClick();
		// The right old password starts the modify screen, which the test launches from its
		// intent.
		Activity modify = AppHost.launch(Device.started(more, LoginPasswordModifyActivity_new.class.getName()));
		assertEquals("13800000003", text(modify, R.id.set_new_login_password_account));

		// Each refusal is shown in a dialog; the checks come in this order: empty, mismatch,
		// length 8–20, spaces. "qh2024" fails on length at six characters.
		assertEquals("密码不能为空！", submit(modify, "", ""));
		assertEquals("两次填写不一致！", submit(modify, "qinghe2024", "qinghe2025"));
		assertEquals("密码长度为8-20个字符！", submit(modify, "qh2024", "qh2024"));
		assertEquals("密码不能有空格！", submit(modify, "qinghe 2024", "qinghe 2024"));
		assertEquals("", text(modify, R.id.set_new_login_password_set)); // each refusal clears both fields

		// Ten characters with no spaces passes every check; the server's stored password then
		// changes.
		submit(modify, "qinghe2024", "qinghe2024");
		assertTrue(toast("修改密码成功，请重新登录！"));
		assertEquals("qinghe2024", me().get("Password").getAsString());
		Intent login = Device.started(modify, LoginActivity.class.getName());
		// The screen sends the user back to login with the logout extra "true".
		assertEquals("true", login.getStringExtra("logout"));
	}

	@Test
	public void threeWrongOldPasswordsLogOut() throws Exception {
		Activity more = moreSettings(myPage());
		Dialog check = passwordCheck(more);
		for (int i = 0; i < 3; i++) {
			((EditText) check.findViewById(R.id.password_check)).setText("000000");
			check.findViewById(R.id.btn_confirm_loginpassword).performClick();
		}
		AppHost.waitUntil(() -> false, 300);
		// Three wrong old passwords start login with the logout extra and close settings, and the
		// server's password is unchanged.
		assertEquals("true", Device.started(more, LoginActivity.class.getName()).getStringExtra("logout"));
		assertTrue(more.isFinishing());
		assertEquals("123456", me().get("Password").getAsString());
	}

	@Test
	public void feedbackIsPostedAndContactUsDialsTheServiceLine() throws Exception {
		Activity me = myPage();
		Activity more = moreSettings(me);
		more.findViewById(R.id.rl_setting_feedback).performClick();
		Activity feedback = AppHost.follow(more, 2000);
		feedback.findViewById(R.id.btn_send).performClick();
		// The title is checked before the content, so an empty form reports the title.
		assertTrue(toast("主题不能为空!"));
		((EditText) feedback.findViewById(R.id.feedback_title)).setText("考勤提醒");
		feedback.findViewById(R.id.btn_send).performClick();
		assertTrue(toast(feedback.getString(R.string.feedback_null)));
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望上班前十分钟提醒打卡。");
		feedback.findViewById(R.id.btn_send).performClick();
		assertTrue(toast(feedback.getString(R.string.feedback_success)));
		assertTrue(feedback.isFinishing());
		// The feedback is the first row in the server's posts.
		JsonObject post = server.store().rows("posts").get(0);
		assertEquals("考勤提醒", post.get("Title").getAsString());
		assertEquals("希望上班前十分钟提醒打卡。", post.get("Content").getAsString());

		me.findViewById(R.id.rl_connect_our).performClick();
		// Confirming the contact dialog, then idling the looper, lets the app start the call
		// intent with the service number as a tel: URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		idle();
		Intent call = Device.started(me, Intent.ACTION_CALL);
		assertEquals("tel:" + me.getString(R.string.connectnumber2), call.getDataString());
	}

	// ---- the app's own screens, as a user reaches them ----

	private Activity myPage() throws Exception {
		return Screens.tab(AppHost.loginAs("13800000003", "123456"), 4);
	}

	private static Activity moreSettings(Activity me) throws Exception {
		me.findViewById(R.id.rl_setting_for_detail).performClick();
		Activity more = AppHost.follow(me, 2000);
		assertTrue(more instanceof SettingDetail);
		return more;
	}

	private static Activity notificationSettings(Activity more) throws Exception {
		more.findViewById(R.id.rl_setting_notification).performClick();
		return AppHost.follow(more, 2000);
	}

	private static Dialog passwordCheck(Activity more) {
		more.findViewById(R.id.rl_setting_password).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Types the new password twice, presses 完成 and returns the message the screen shows (or ""). */
	private static String submit(Activity modify, String password, String again) {
		((EditText) modify.findViewById(R.id.set_new_login_password_set)).setText(password);
		((EditText) modify.findViewById(R.id.set_new_login_password_confirm)).setText(again);
		Dialog before = ShadowDialog.getLatestDialog();
		modify.findViewById(R.id.btn_complete).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		// The same latest dialog means the click showed no message, so submit returns "".
		if (shown == before) {
			return "";
		}
		String message = ((TextView) shown.findViewById(R.id.common_text)).getText().toString();
		// Closes the message dialog, so the next submit can tell its own dialog apart.
		shown.findViewById(R.id.btn_confirm).performClick();
		return message;
	}

	private static void idle() {
		// Runs every task queued on the main looper now, instead of waiting for time to pass.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CheckBox box(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean toast(String text) {
		// Like the gesture tests' toast check, but polls up to 10 s.
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}
}
