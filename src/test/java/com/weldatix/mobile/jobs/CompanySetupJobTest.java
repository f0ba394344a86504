/*
 * Walks an administrator through the company setup screens against a stub server started fresh for
 * each test. It checks both what the screens show and what the server stores. One test invites a
 * colleague by hand into a department and makes them its manager. The other starts from a first
 * login with an expired password and steps through reset, approval roles, workflow activation and
 * the super-admin step, each screen started by the last. Before logging in, it changes two fields
 * of the seeded record so the app takes that path.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ActivationWorkFlowActivity;
import com.weldatix.mobile.activity.ApprovalRoleActivity;
import com.weldatix.mobile.activity.FistResetPasswordActivity;
import com.weldatix.mobile.activity.ImproveOrganizationActivity;
import com.weldatix.mobile.activity.InvitationActivity;
import com.weldatix.mobile.activity.InvitationByHand;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.SetCenterManagerActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The company set-up steps an administrator goes through: invite colleagues, approval roles, workflows, super admin. */
@RunWith(RobolectricTestRunner.class)
public class CompanySetupJobTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	private JsonObject person(String passport) {
		// Gives null when no person has that passport, which the invalid-number check relies on.
		return server.store().find("people", "Passport", passport);
	}

	private static boolean toast(String text) {
		// Compares with the latest toast only, polling for up to ten seconds; an earlier toast is
		// missed if a later one replaces it.
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void colleaguesAreInvitedIntoTheirDepartments() throws Exception {
		MainActivity main = AppHost.loginAs("13800000001", "123456"); // the administrator, as registering leaves him
		// Opened with the register flag, the invite screen moves the administrator's Step to 1 on
		// the server.
		Activity invite = AppHost.launch(new Intent(main, InvitationActivity.class).putExtra("register", true));
		assertTrue(AppHost.waitUntil(() -> person("13800000001").has("Step") && person("13800000001").get("Step").getAsInt() == 1, 5000));
		invite.findViewById(R.id.rl_handinput).performClick();
		Activity hand = AppHost.follow(invite, 2000);
		assertTrue(hand instanceof InvitationByHand);

		// The first child of ll_member is the row for the one person being invited.
		View row = ((LinearLayout) hand.findViewById(R.id.ll_member)).getChildAt(0);
		type(row, R.id.ed_name, "孙丽");
		type(row, R.id.ed_number, "13900000007");
		hand.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// A name and number alone are refused until a department has been chosen.
		assertTrue(toast("请填写好每个成员的完整信息!")); // no department yet

		row.findViewById(R.id.rl_select_department).performClick();
		Activity org = AppHost.follow(hand, 2000);
		assertTrue(org instanceof ImproveOrganizationActivity);
		ListView departments = org.findViewById(R.id.lv_department);
		assertTrue(AppHost.waitUntil(() -> departments.getAdapter() != null, 5000));
		assertEquals(3, departments.getAdapter().getCount());
		departments.performItemClick(null, 2, 0);
		// Position 2 is the department stored with OrgID 3, which the new person gets below.
		assertTrue(departments.getAdapter().getItem(2).toString().endsWith("行政人事部"));
		((CheckBox) org.findViewById(R.id.cb_principal)).setChecked(true);
		org.findViewById(R.id.rl_confrim).performClick();
		assertTrue(org.isFinishing());
		// The department screen's result is passed back by hand, which fills ed_depart.
		shadowOf(hand).receiveResult(org.getIntent(), shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
		assertEquals("行政人事部", ((EditText) row.findViewById(R.id.ed_depart)).getText().toString());

		// Six digits fail the number format check, so no person is created under that number.
		type(row, R.id.ed_number, "139000");
		hand.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(toast("电话号码输入格式错误！"));
		assertNull(person("139000"));

		type(row, R.id.ed_number, "13900000007");
		hand.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		assertTrue(AppHost.follow(hand, 10000) instanceof MainActivity);
		JsonObject sun = person("13900000007");
		assertNotNull(sun);
		assertEquals("孙丽", sun.get("Name").getAsString());
		assertEquals(3, sun.get("OrgID").getAsInt());
		// Because cb_principal was checked, the department's ManagerID is set to the new person's
		// ID.
		assertEquals(sun.get("ID").getAsString(), server.store().find("depts", "OrgID", 3).get("ManagerID").getAsString());
		assertTrue(toast("成功邀请1个成员!"));
	}

	@Test
	public void firstLoginLeadsTheAdministratorThroughRolesWorkflowsAndSuperAdmin() throws Exception {
		JsonObject zhang = person("13800000001");
		// With PassExpire and Step set this way before login, the app opens the password reset
		// first and then approval roles.
		zhang.addProperty("PassExpire", 1);
		zhang.addProperty("Step", 2);
		Activity reset = AppHost.login("13800000001", "123456");
		assertTrue(reset instanceof FistResetPasswordActivity);
		type(reset.getWindow().getDecorView(), R.id.edit_register_password, "admin2024");
		type(reset.getWindow().getDecorView(), R.id.edit_register_passwords, "admin2024");
		reset.findViewById(R.id.btn_xiayibu).performClick();

		Activity roles = AppHost.follow(reset, 10000);
		assertTrue(roles instanceof ApprovalRoleActivity);
		LinearLayout roleList = roles.findViewById(R.id.lly_list);
		// The role list is filled after loading; the seeded role and the person who holds it both
		// appear in it.
		assertTrue(AppHost.waitUntil(() -> roleList.getChildCount() == 2, 10000));
		assertNotNull(AppHost.findText(roleList, "人事审批人"));
		assertNotNull(AppHost.findText(roleList, "刘洋"));
		roles.findViewById(R.id.rel_approval_confirm).performClick();

		Activity flows = AppHost.follow(roles, 10000);
		assertTrue(flows instanceof ActivationWorkFlowActivity);
		// Reaching the workflow screen moves Step to 3 on the server.
		assertTrue(AppHost.waitUntil(() -> zhang.get("Step").getAsInt() == 3, 5000));
		LinearLayout flowList = flows.findViewById(R.id.lly_list);
		assertTrue(AppHost.waitUntil(() -> flowList.getChildCount() == 2, 10000));
		flows.findViewById(R.id.rel_approval_confirm).performClick();
		// Confirming with no workflow checked only shows a toast and stays on the screen.
		assertTrue(toast("没有选中流程!"));
		((CheckBox) flowList.getChildAt(0).findViewById(R.id.check_activation)).setChecked(true);
		flows.findViewById(R.id.rel_approval_confirm).performClick();

		Activity superAdmin = AppHost.follow(flows, 10000);
		assertTrue(superAdmin instanceof SetCenterManagerActivity);
		// Activating the first workflow stores a process under that full name on the server.
		assertNotNull(server.store().find("processes", "ProcFullName", "OvertimeApply"));
		superAdmin.findViewById(R.id.rlyt_contactchecked_confirm).performClick(); // nobody chosen: skip the step
		// Skipping the step asks for confirmation in a dialog; confirming it leads to the main
		// screen.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.follow(superAdmin, 10000) instanceof MainActivity);
		// The reset password is what the server now keeps for the administrator.
		assertEquals("admin2024", zhang.get("Password").getAsString());
	}
}
