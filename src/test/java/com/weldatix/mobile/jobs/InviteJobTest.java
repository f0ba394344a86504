package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.activity.ContactManageActivity_Entry;
import com.weldatix.mobile.activity.InvitationByHand;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J24 an administrator invites a colleague into the company by hand; J25 adds an administrator (through the J23 colleague picker). */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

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
	public void anAdministratorInvitesAColleagueByHandFromTheDirectory() throws Exception {
		Activity contacts = Screens.tab(AppHost.loginAs("13800000001", "123456"), 3); // 张伟, the administrator
		contacts.findViewById(R.id.rl_new_enterprise_manage).performClick(); // 企业管理
		Activity manage = AppHost.follow(contacts, 3000);
		assertTrue(manage instanceof ContactManageActivity_Entry);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.rel_ygb).getVisibility());
		manage.findViewById(R.id.rel_ygb).performClick(); // 手动邀请
		Activity byHand = AppHost.follow(manage, 3000);
		assertTrue(byHand instanceof InvitationByHand);
		View row = ((android.view.ViewGroup) byHand.findViewById(R.id.ll_member)).getChildAt(0); // its rules: CompanySetupJobTest
		((EditText) row.findViewById(R.id.ed_name)).setText("赵敏");
		((EditText) row.findViewById(R.id.ed_number)).setText("13800000006");
		((EditText) row.findViewById(R.id.ed_depart)).setText("研发部");
		((EditText) row.findViewById(R.id.ed_department_id)).setText("2");
		byHand.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("people", "Passport", "13800000006") != null, 5000));
		JsonObject invited = server.store().find("people", "Passport", "13800000006");
		assertEquals("赵敏", invited.get("Name").getAsString());
		assertEquals(2, invited.get("OrgID").getAsInt());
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
		admins.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> "没有添加管理员!".equals(ShadowToast.getTextOfLatestToast()), 3000));

		Screens.tap(admins, "管理员");
		ShadowActivity.IntentForResult pick = shadowOf(admins).getNextStartedActivityForResult();
		Activity picker = AppHost.launch(pick.intent);
		assertTrue(picker instanceof ContactListCheckable);
		AppHost.waitUntil(() -> Screens.texts(picker).contains("李娜"), 3000);
		Screens.tap(picker, "李娜");
		picker.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		shadowOf(admins).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(AppHost.waitUntil(() -> Screens.texts(admins).contains("李娜"), 3000));
		admins.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("people", "Passport", "13800000002").get("Admin").getAsBoolean(), 5000));
		assertTrue(server.store().find("people", "Passport", "13800000001").get("Admin").getAsBoolean());
	}
}
