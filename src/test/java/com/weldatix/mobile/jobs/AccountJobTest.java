/*
 * Runs account flows end to end: choosing and switching company, device verification, forced and
 * forgotten password, registration, joining a company and completing a profile. Each test gets a
 * fresh StubServer. The test edits seeded people rows in its store to set up the case, for example
 * extra companies, DcToken, an empty Mobile or Name, or PassExpire. It then types into real
 * screens and clicks, and checks the screen reached along with what the server stored or the app
 * saved through AppDataHelper. SMS codes are read from the server's codes rows, and toasts are
 * polled because the app answers from background work. A null from AppHost.follow is treated as no
 * new screen.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.AddCommunityTipActivity;
import com.weldatix.mobile.activity.AddExistingCommunity;
import com.weldatix.mobile.activity.AddExistingPhoneCommunity;
import com.weldatix.mobile.activity.BindingTokenActivity;
import com.weldatix.mobile.activity.EditPersonalInfoActivity;
import com.weldatix.mobile.activity.FistResetPasswordActivity;
import com.weldatix.mobile.activity.InvitationActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.RegisterActivity;
import com.weldatix.mobile.activity.ResetPasswordActivity;
import com.weldatix.mobile.activity.RetrievePasswordActivity;
import com.weldatix.mobile.activity.SelectCommunityActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Choose and switch a company, verify the device, forced password change, forgotten password, register or join, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	/**
	 * Created fresh by start() before every test and stopped after it. Its store is where tests
	 * seed accounts and read back what the app sent.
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

	/**
	 * Returns the seeded person row whose Passport matches, or null when there is none, as the
	 * registration test checks. Tests add properties to this object before the app asks, to shape
	 * each case.
	 */
	private JsonObject person(String passport) {
		return server.store().find("people", "Passport", passport);
	}

	private String smsCode(String passport) {
		// Fails the test unless a code row for that passport appears within five seconds. It then
		// looks the row up again and returns its code string.
		assertTrue(AppHost.waitUntil(() -> server.store().find("codes", "passport", passport) != null, 5000));
		return server.store().find("codes", "passport", passport).get("code").getAsString();
	}

	/**
	 * Polls for up to ten seconds. Only the newest toast is compared, so a later toast with other
	 * text hides an earlier match.
	 */
	private static boolean toast(String text) {
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Builds a company entry in the shape tests add under a person's Accounts: id, name and a
	 * numeric status.
	 */
	private static JsonObject company(String aid, String name, int status) {
		JsonObject c = new JsonObject();
		c.addProperty("aid", aid);
		c.addProperty("aname", name);
		c.addProperty("status", status);
		return c;
	}

	@Test
	public void accountInSeveralCompaniesChoosesOneAndSwitchesLater() throws Exception {
		// Adds two companies on top of the account's own one, so the chooser lists three rows. Row
		// 0 is the own company, followed by the added ones in order.
		JsonArray others = new JsonArray();
		others.add(company("c0000000-0000-4000-8000-000000000009", "旧公司", 2));
		others.add(company("c0000000-0000-4000-8000-000000000008", "青禾投资", 0));
		person("13800000003").add("Accounts", others);

		Activity select = AppHost.login("13800000003", "123456");
		assertTrue(select instanceof SelectCommunityActivity);
		LinearLayout list = select.findViewById(R.id.lly_select_community_list);
		assertEquals(3, list.getChildCount());
		// Row 1 is the status-2 company. Its name is shown with a suffix, and clicking it starts
		// nothing.
		TextView left = list.getChildAt(1).findViewById(R.id.text_community_name);
		assertEquals("旧公司[离职]", left.getText().toString());
		list.getChildAt(1).performClick();
		assertNull(AppHost.follow(select, 1000)); // a company one has left can't be chosen

		// Choosing row 0 saves the account's own company id and name through AppDataHelper.
		list.getChildAt(0).performClick();
		MainActivity main = (MainActivity) AppHost.follow(select, 10000);
		assertEquals("c0000000-0000-4000-8000-000000000001", AppDataHelper.getValueAndOther("account")[0]);
		assertEquals("青禾科技有限公司", AppDataHelper.getValueAndOther("communityname")[0]);

		// The switcher lists three rows again. Row 2 is the status-0 company added last, and
		// choosing it replaces the saved account id and name.
		switchCompany(main, 3, 2);
		assertEquals("c0000000-0000-4000-8000-000000000008", AppDataHelper.getValueAndOther("account")[0]);
		assertEquals("青禾投资", AppDataHelper.getValueAndOther("communityname")[0]);
	}

	@Test
	public void companyJoinedAfterLoginIsFetchedWhenSwitching() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456"); // one company at login
		// The store is changed after the session started, so only a fresh server request can bring
		// this company into the switcher's count of 2.
		JsonArray joined = new JsonArray();
		joined.add(company("c0000000-0000-4000-8000-000000000008", "青禾投资", 0));
		person("13800000003").add("Accounts", joined);

		switchCompany(main, 2, 1); // the switch screen asks the server for the list
		assertEquals("c0000000-0000-4000-8000-000000000008", AppDataHelper.getValueAndOther("account")[0]);
		assertEquals("青禾投资", AppDataHelper.getValueAndOther("communityname")[0]);
	}

	/** My page, more settings, switch company: waits for the list of companies, picks one and confirms. */
	private static void switchCompany(MainActivity main, int companies, int row) throws Exception {
		// Child 4 of the bottom GridView opens the My page. That page runs as a child activity, so
		// it is read from the LocalActivityManager rather than through follow.
		android.widget.GridView bar = main.findViewById(R.id.main_gv);
		bar.getChildAt(4).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity mine = main.getLocalActivityManager().getCurrentActivity();
		mine.findViewById(R.id.rl_setting_for_detail).performClick();
		Activity more = AppHost.follow(mine, 2000);
		more.findViewById(R.id.rl_setting_community).performClick();
		Activity switcher = AppHost.follow(more, 2000);
		LinearLayout list = switcher.findViewById(R.id.lly_select_community_list);
		// Waits until the list holds exactly the expected number of rows, so the server-fetched
		// rows are present before one is clicked.
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == companies, 5000));
		list.getChildAt(row).performClick();
		// Lets 200 ms of posted work run between picking a row and pressing confirm.
		AppHost.waitUntil(() -> false, 200);
		switcher.findViewById(R.id.rlyt_contactall_invite).performClick();
		// The switcher finishes itself after confirming. Its result code is then handed to the
		// settings screen by hand, because Robolectric leaves result delivery between these
		// separately followed activities to the test. The settings screen must answer by starting
		// MainActivity.
		assertTrue(AppHost.waitUntil(switcher::isFinishing, 10000));
		org.robolectric.Shadows.shadowOf(more).receiveResult(switcher.getIntent(),
				org.robolectric.Shadows.shadowOf(switcher).getResultCode(), null);
		assertTrue(AppHost.follow(more, 5000) instanceof MainActivity);
	}

	@Test
	public void deviceIsVerifiedBySmsCodeBeforeTheMainScreen() throws Exception {
		// With DcToken set, login stops at a verification dialog instead of going straight to the
		// main screen.
		person("13800000003").addProperty("DcToken", true);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.usertext, "13800000003");
		type(login, R.id.passtext, "123456");
		login.findViewById(R.id.loginbtn).performClick();
		// Requiring the code field means only the verification dialog satisfies the wait, not
		// whatever other dialog happens to be the latest one.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authentication_edit_password) != null, 10000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog names the account's phone number.
		assertEquals("手机号码:13800000003", ((TextView) dialog.findViewById(R.id.authentication_validation_name)).getText().toString());

		// With an empty code field the dialog refuses to confirm and shows a toast.
		dialog.findViewById(R.id.rel_confirm).performClick(); // no code yet
		assertTrue(toast("验证码不能为空!"));
		dialog.findViewById(R.id.btn_getyanzhenma).performClick();
		String code = smsCode("13800000003");
		assertTrue(toast("验证码已发送!"));
		// Checked right after the sent toast: the send button is already disabled.
		assertFalse(dialog.findViewById(R.id.btn_getyanzhenma).isEnabled()); // counting down

		((EditText) dialog.findViewById(R.id.authentication_edit_password)).setText("000000".equals(code) ? "111111" : "000000");
		dialog.findViewById(R.id.rel_confirm).performClick();
		assertTrue(toast("验证码不匹配!"));
		((EditText) dialog.findViewById(R.id.authentication_edit_password)).setText(code);
		dialog.findViewById(R.id.rel_confirm).performClick();
		// The real code passes, login completes on MainActivity, and the app saves the login flag
		// as "success".
		assertTrue(AppHost.follow(login, 10000) instanceof MainActivity);
		assertEquals("success", AppDataHelper.getValueAndOther("isLoginSuccess")[0]);
	}

	@Test
	public void accountWithoutPhoneBindsOneByDynamicCode() throws Exception {
		// DcToken together with an empty Mobile sends login to the phone-binding screen instead of
		// the SMS dialog.
		person("13800000003").addProperty("DcToken", true);
		person("13800000003").addProperty("Mobile", "");
		Activity bind = AppHost.login("13800000003", "123456");
		assertTrue(bind instanceof BindingTokenActivity);

		// A seven-digit number is refused with a format toast before any code is requested.
		type(bind, R.id.edit_number, "1380000");
		bind.findViewById(R.id.btn_getyanzhenma).performClick();
		assertTrue(toast("您输入的不是手机号码,或手机号码格式不正确!"));
		type(bind, R.id.edit_number, "13900000009");
		bind.findViewById(R.id.btn_getyanzhenma).performClick();
		// The code goes to the new number, so it is looked up under that number rather than under
		// the account.
		String code = smsCode("13900000009");
		type(bind, R.id.edit_yanzhenma, code);
		bind.findViewById(R.id.rel_common_confirm).performClick();
		assertTrue(AppHost.follow(bind, 10000) instanceof MainActivity);

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get(); // the next login checks the bound phone by SMS
		type(login, R.id.usertext, "13800000003");
		type(login, R.id.passtext, "123456");
		login.findViewById(R.id.loginbtn).performClick();
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.authentication_validation_name) != null, 10000));
		// The dialog now shows the number bound above, which shows that the binding was saved on
		// the server.
		assertEquals("手机号码:13900000009", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.authentication_validation_name)).getText().toString());
	}

	@Test
	public void firstLoginForcesAPasswordChange() throws Exception {
		// PassExpire 1 makes login land on the forced reset screen.
		person("13800000003").addProperty("PassExpire", 1);
		Activity reset = AppHost.login("13800000003", "123456");
		assertTrue(reset instanceof FistResetPasswordActivity);

		// "short" fails the length rule. The next pair passes on length but the two fields differ.
		// Neither attempt changes the stored password, as the assertion after them checks.
		type(reset, R.id.edit_register_password, "short");
		type(reset, R.id.edit_register_passwords, "short");
		reset.findViewById(R.id.btn_xiayibu).performClick();
		assertTrue(toast(reset.getString(R.string.error_password_lenght)));
		type(reset, R.id.edit_register_password, "newpass88");
		type(reset, R.id.edit_register_passwords, "newpass89");
		reset.findViewById(R.id.btn_xiayibu).performClick();
		assertTrue(toast(reset.getString(R.string.error_different_password)));
		assertEquals("123456", person("13800000003").get("Password").getAsString());

		// Only the confirmation field is retyped, so both fields now match.
		type(reset, R.id.edit_register_passwords, "newpass88");
		reset.findViewById(R.id.btn_xiayibu).performClick();
		assertTrue(AppHost.follow(reset, 10000) instanceof MainActivity);
		assertEquals("newpass88", person("13800000003").get("Password").getAsString());
		// Once the new password is saved, the server has reset PassExpire to 0.
		assertEquals(0, person("13800000003").get("PassExpire").getAsInt());
	}

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndLogsIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The username typed on the login screen is carried into the retrieve screen, as the
		// assertion below checks.
		type(login, R.id.usertext, "13800000004");
		login.findViewById(R.id.rel_seting).performClick();
		Activity retrieve = AppHost.follow(login, 2000);
		assertTrue(retrieve instanceof RetrievePasswordActivity);
		assertEquals("13800000004", ((EditText) retrieve.findViewById(R.id.edit_register_username)).getText().toString());

		retrieve.findViewById(R.id.btn_register_getverification).performClick();
		String code = smsCode("13800000004");
		assertTrue(toast("验证码已发送!"));
		// Uses a wrong code that cannot equal the sent one: 54321 if the server sent 12345,
		// otherwise 12345.
		type(retrieve, R.id.edit_register_verification, "12345".equals(code) ? "54321" : "12345");
		retrieve.findViewById(R.id.btn_xiayibu).performClick();
		assertTrue(toast("验证码错误"));
		type(retrieve, R.id.edit_register_verification, code);
		retrieve.findViewById(R.id.btn_xiayibu).performClick();
		Activity reset = AppHost.follow(retrieve, 10000);
		assertTrue(reset instanceof ResetPasswordActivity);

		type(reset, R.id.edit_register_password, "hr2024pass");
		type(reset, R.id.edit_register_passwords, "hr2024pass");
		reset.findViewById(R.id.btn_xiayibu).performClick();
		// After the reset the app returns to the login screen. The follow below then expects that
		// screen to move on to MainActivity without more input, using the new password.
		Activity loginAgain = AppHost.follow(reset, 10000);
		assertTrue(loginAgain instanceof LoginActivity);
		assertEquals("hr2024pass", person("13800000004").get("Password").getAsString());
		assertTrue(AppHost.follow(loginAgain, 15000) instanceof MainActivity); // it logs in with the new password
	}

	@Test
	public void newCompanyIsRegisteredByPhone() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.zhucebtn).performClick();
		Activity register = AppHost.follow(login, 2000);
		assertTrue(register instanceof RegisterActivity);

		type(register, R.id.edit_register_username, "13900000001");
		register.findViewById(R.id.btn_register_getverification).performClick();
		String code = smsCode("13900000001");
		assertTrue(toast("验证码已发送!"));
		type(register, R.id.edit_register_verification, code);
		type(register, R.id.edit_register_password, "start2024");
		type(register, R.id.edit_register_name, "赵敏");
		type(register, R.id.edit_register_email, "zhaomin@newco.example");
		register.findViewById(R.id.btn_zhuce).performClick();
		// Every field except the company name is filled, so this toast comes from the company
		// check and no person row exists yet.
		assertTrue(toast("公司名称不能为空!"));
		assertNull(person("13900000001"));

		type(register, R.id.edit_register_company, "新禾科技");
		register.findViewById(R.id.btn_zhuce).performClick();
		Activity invitation = AppHost.follow(register, 10000);
		assertTrue(invitation instanceof InvitationActivity);
		JsonObject founder = person("13900000001");
		assertEquals("赵敏", founder.get("Name").getAsString());
		assertEquals("zhaomin@newco.example", founder.get("Email").getAsString());
		assertTrue(founder.get("Admin").getAsBoolean());
		// The founder's AccountID names a newly made company row, and the app now holds that id as
		// its account. The seeded company keeps its name, so registering created a company rather
		// than renaming one.
		JsonObject made = server.store().find("companies", "ID", founder.get("AccountID").getAsString()); // a company of its own
		assertEquals("新禾科技", made.get("Name").getAsString());
		assertEquals(made.get("ID").getAsString(), AppDataHelper.getValueAndOther("account")[0]);
		assertEquals("青禾科技有限公司", server.store().find("companies", "ID", "c0000000-0000-4000-8000-000000000001").get("Name").getAsString());
		assertEquals(founder.get("ID").getAsString(), AppDataHelper.getValueAndOther("passport")[0]);
	}

	@Test
	public void existingAccountAsksToJoinACompany() throws Exception {
		// Starts from the registration screen, whose join link leads to a phone lookup and then
		// the join form.
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.text_addexitiscommunity).performClick();
		Activity phone = AppHost.follow(register, 2000);
		assertTrue(phone instanceof AddExistingPhoneCommunity);
		type(phone, R.id.edit_register_username, "13800000002");
		phone.findViewById(R.id.rel_approval_confirm).performClick();
		Activity join = AppHost.follow(phone, 10000);
		assertTrue(String.valueOf(join), join instanceof AddExistingCommunity);
		assertEquals(View.GONE, join.findViewById(R.id.rel_yanzhengma).getVisibility()); // known account: no code

		// A wrong password for the known account is refused with a toast, and no applications row
		// is written.
		type(join, R.id.edit_register_passwords, "wrongpass1");
		type(join, R.id.edit_register_name, "李娜");
		type(join, R.id.edit_register_email, "lina@qinghe.example");
		type(join, R.id.edit_register_company, "qinghe");
		join.findViewById(R.id.btn_zhuce).performClick();
		assertTrue(toast("密码错误"));
		assertTrue(server.store().rows("applications").isEmpty());

		// The stored password is set directly to a known value, which is then typed, so the second
		// attempt matches.
		person("13800000002").addProperty("Password", "lina2024ok");
		type(join, R.id.edit_register_passwords, "lina2024ok");
		join.findViewById(R.id.btn_zhuce).performClick();
		assertTrue(AppHost.follow(join, 10000) instanceof AddCommunityTipActivity);
		// The single application row carries the applicant's passport.
		assertEquals("13800000002", server.store().rows("applications").get(0).get("passport").getAsString());
	}

	@Test
	public void profileIsCompletedAtFirstLogin() throws Exception {
		// An empty Name sends the first login to the profile screen.
		person("13800000003").addProperty("Name", "");
		Activity edit = AppHost.login("13800000003", "123456");
		assertTrue(edit instanceof EditPersonalInfoActivity);
		AppHost.settle(5000); // the screen first fills in the name it fetches

		type(edit, R.id.edit_name, "王强");
		// An email with no @ is refused by the format check before the form is sent.
		type(edit, R.id.edit_email, "wangqiang");
		edit.findViewById(R.id.btn_nextstep).performClick();
		assertTrue(toast("邮箱格式不正确!"));
		type(edit, R.id.edit_email, "wq@qinghe.example");
		edit.findViewById(R.id.btn_nextstep).performClick();
		// With a valid name and email the app moves on to MainActivity, and both values are stored
		// on the server.
		assertTrue(AppHost.follow(edit, 10000) instanceof MainActivity);
		assertEquals("王强", person("13800000003").get("Name").getAsString());
		assertEquals("wq@qinghe.example", person("13800000003").get("Email").getAsString());
	}
}
