/*
 * Drives the app's workflow screens under Robolectric the way a logged-in user would, then checks
 * both what the screens show and what the server's store holds. Each test logs in and reaches the
 * workflow tab of the main screen. It then moves from list to picker to form or detail by clicking
 * views. AppHost.follow picks up each newly opened screen, and reply hands a finished screen's
 * result back to its caller. Screens load their data asynchronously, so checks poll with
 * AppHost.waitUntil rather than reading a view once. The static helpers at the end find views by
 * text, id or class and are shared by every test.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.WorkFlowApproveDetail;
import com.weldatix.mobile.activity.WorkFlowApproveOper;
import com.weldatix.mobile.activity.WorkFlowViewDetail;
import com.weldatix.mobile.activity.WorkflowCustomSendActivity;
import com.weldatix.mobile.activity.WorkflowSelectRelevanceActivity;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Workflow lists, start a request, approve, view and revoke, attendance exception. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobTest {

	/**
	 * Set anew before each test. Tests read its store to check what the app sent, and some edit
	 * seeded rows first so the screens they open are built from the changed data.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		// A new server per test, so store edits made by one test are not visible to the next.
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		AppHost.waitUntil(() -> false, 1000); // requests the screens still have running end before the server does
		server.stop();
	}

	@Test
	public void listsShowMyRequestsByTypeStatusAndProcess() throws Exception {
		// The default list type is the user's to-do items, which is why the list starts empty for
		// this login.
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		ListView rows = list.findViewById(R.id.workflow_list_lv);
		assertEquals(List.of(), titles(rows)); // nothing waits for 王强's approval

		list.findViewById(R.id.workflow_list_llyt_filter).performClick();
		// follow returns the screen the click opened, waiting up to 2000 ms for it.
		Activity types = AppHost.follow(list, 2000);
		((LinearLayout) types.findViewById(R.id.llyt_content)).getChildAt(1).performClick(); // 已申请
		// The list only learns the chosen type through the picker's result, so without this
		// hand-back it would keep showing the to-do list.
		reply(list, types);
		assertTrue(AppHost.waitUntil(() -> titles(rows).equals(List.of("四月差旅费", "王强的请假申请")), 5000)); // newest first
		assertEquals("已申请", text(list, R.id.workflow_list_tv_type));
		// Adapter positions are one ahead of titles() indexes: position 0 has no tv_title and is
		// skipped by titles(), so the first title "四月差旅费" is position 1 and the second is position
		// 2.
		assertEquals("陈静", text(rows.getAdapter().getView(1, null, rows), R.id.tv_status_center).trim()); // who has each now
		assertEquals("李娜", text(rows.getAdapter().getView(2, null, rows), R.id.tv_status_center).trim());

		list.findViewById(R.id.workflow_list_rlyt_search_center).performClick();
		Activity states = AppHost.follow(list, 2000);
		// tap climbs from the label to its clickable row, since the label itself has no listener.
		tap(label(states.getWindow().getDecorView(), "审批通过"));
		reply(list, states);
		// Both requests are still being approved, so filtering on the approved state leaves
		// nothing.
		assertTrue(AppHost.waitUntil(() -> titles(rows).isEmpty(), 5000));

		list.findViewById(R.id.workflow_list_rlyt_search_center).performClick();
		states = AppHost.follow(list, 2000);
		tap(label(states.getWindow().getDecorView(), "审批中"));
		reply(list, states);
		// Switching the state filter back to in-approval brings both rows back, which shows the
		// earlier empty list came from the filter rather than a failed load.
		assertTrue(AppHost.waitUntil(() -> titles(rows).size() == 2, 5000));

		list.findViewById(R.id.workflow_list_rlyt_search_left).performClick();
		Activity procs = AppHost.follow(list, 2000);
		ListView names = procs.findViewById(R.id.lv_content);
		// Four rows means the process names have loaded; before that the adapter may be null or
		// short.
		assertTrue(AppHost.waitUntil(() -> names.getAdapter() != null && names.getAdapter().getCount() == 4, 5000));
		// Position 2 picks the third entry, the expense process, as the existing comment's order
		// shows.
		names.performItemClick(null, 2, 2); // 全部流程, 请假申请, 费用报销, ...
		reply(list, procs);
		// With the in-approval state still set, only the expense request matches both filters.
		assertTrue(AppHost.waitUntil(() -> titles(rows).equals(List.of("四月差旅费")), 5000));
		assertEquals("费用报销", text(list, R.id.workflow_list_tv_search_left));
	}

	@Test
	public void startingARequestStoresTheFormAndQueuesItForTheManager() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		// openProcess returns only once the form shows the process name and its creator, so the
		// fields below exist.
		Activity send = openProcess(list, "费用报销");
		// Row 1 of the category wheel is the second category, whose text the form then shows.
		pickWheel(send.findViewById(R.id.text_xialacaidan_content), 1);
		assertEquals("交通费", text(send, R.id.text_xialacaidan_content));
		((EditText) send.findViewById(R.id.ed_content)).setText("358.5");
		((EditText) send.findViewById(R.id.ed_input)).setText("出差打车");
		((EditText) send.findViewById(R.id.et_title)).setText("五月交通费");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("发起成功！"));
		// A successful send closes the form.
		assertTrue(send.isFinishing());

		// The store row is found by the title typed above, so the title must be unique among
		// instances.
		JsonObject made = server.store().find("instances", "ProcTitle", "五月交通费");
		assertEquals("ExpenseApply", made.get("ProcFullName").getAsString());
		JsonObject values = made.getAsJsonObject("Values");
		assertEquals("交通费", values.get("Category").getAsString());
		assertEquals("358.5", values.get("Amount").getAsString());
		assertEquals("出差打车", values.get("Remark").getAsString());
		// The approver is stored as the person ID, not the login, hence person() to translate.
		assertEquals(person("13800000002"), made.get("Approver").getAsString()); // 王强's manager 李娜
	}

	@Test
	public void processesMarkedAsFavoritesAreKeptForNextTime() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		Activity select = processPicker(list);
		ListView procs = select.findViewById(R.id.listview_workflow_list);
		// The same confirm button toggles between edit mode and saving, so the first click enters
		// edit mode and the later one saves.
		select.findViewById(R.id.rl_confrim).performClick(); // 编辑
		// The condition is never true, so this is a plain 300 ms pause that lets the tap's effects
		// reach the views.
		AppHost.waitUntil(() -> false, 300);
		// row() is called again after each change because it builds a fresh row view from the
		// adapter's current data.
		row(procs, "费用报销").findViewById(R.id.ivbtn_add).performClick();
		AppHost.waitUntil(() -> false, 300);
		assertEquals(View.VISIBLE, row(procs, "费用报销").findViewById(R.id.rl_uses_list).getVisibility()); // now among the favorites
		select.findViewById(R.id.rl_confrim).performClick(); // 完成
		// The favorite is written only when editing is finished, and asynchronously, so the test
		// polls the store.
		assertTrue(AppHost.waitUntil(() -> server.store().find("favorites", "ProcFullName", "ExpenseApply") != null, 5000));
		// Exactly one favorite row shows the add did not also store duplicates or other processes.
		assertEquals(1, server.store().rows("favorites").size());
		assertEquals(person("13800000003"), server.store().rows("favorites").get(0).get("UserID").getAsString());

		// opened again, the list starts with the favorite
		select.finish();
		Activity again = processPicker(list);
		ListView procs2 = again.findViewById(R.id.listview_workflow_list);
		// On reopening, position 1 is the favorites heading and position 2 the saved favorite, so
		// the list is built from what was stored.
		assertEquals(View.VISIBLE, procs2.getAdapter().getView(1, null, procs2).findViewById(R.id.rl_uses_title).getVisibility());
		assertEquals("费用报销", text(procs2.getAdapter().getView(2, null, procs2), R.id.tv_uses_name));
	}

	@Test
	public void favoriteTakenBackOutAfterSavingIsRemovedToo() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		Activity select = processPicker(list);
		ListView procs = select.findViewById(R.id.listview_workflow_list);
		// Two passes over the same steps: enter edit mode, toggle the expense row, save. The first
		// pass uses the add button and the second the remove button.
		for (int id : new int[] {R.id.ivbtn_add, R.id.iv_reduce}) { // in, 完成, then out again, 完成
			select.findViewById(R.id.rl_confrim).performClick();
			AppHost.waitUntil(() -> false, 300);
			row(procs, "费用报销").findViewById(id).performClick();
			AppHost.waitUntil(() -> false, 300);
			select.findViewById(R.id.rl_confrim).performClick();
			// kept is true only on the add pass, so the wait below expects the favorite present
			// after the first save and absent after the second.
			boolean kept = id == R.id.ivbtn_add;
			assertTrue(AppHost.waitUntil(() -> (server.store().find("favorites", "ProcFullName", "ExpenseApply") != null) == kept, 5000));
		}
	}

	@Test
	public void formComputesItsTotalAndLeavesAnOptionalRemarkEmpty() throws Exception {
		// The form is built from these field definitions, so they are edited before the process is
		// opened.
		JsonArray fields = server.store().find("processes", "ProcFullName", "ExpenseApply").getAsJsonArray("Fields");
		// A minimum length on a field that is left empty must not make it required.
		fields.get(2).getAsJsonObject().getAsJsonObject("Config").addProperty("minLength", 5); // 说明 stays optional
		// SortIndex 4 places the second amount after the existing fields. FieldType 11 gives it
		// the same input (ed_content) as the first amount.
		fields.add(JsonParser.parseString("{FieldID:'Amount2',FieldName:'税额',FieldType:11,Auth:2,SortIndex:4,Config:{}}"));
		// The expression refers to fields by ID in brackets, so the total is Amount plus Amount2.
		fields.add(JsonParser.parseString("{FieldID:'Total',FieldName:'合计',FieldType:50,Auth:2,SortIndex:5,Config:{expression:'[Amount]+[Amount2]'}}"));
		Activity send = openProcess(workflowTab(AppHost.loginAs("13800000003", "123456")), "费用报销");
		pickWheel(send.findViewById(R.id.text_xialacaidan_content), 0);
		// all() walks the view tree in layout order, so index 0 is the original amount and index 1
		// the added one.
		List<View> amounts = all(send.getWindow().getDecorView(), R.id.ed_content, new ArrayList<>()); // 报销金额, 税额
		((EditText) amounts.get(0)).setText("100");
		((EditText) amounts.get(1)).setText("2");
		// 100 + 2 = 102, shown with two decimals as 102.00.
		assertEquals("102.00", text(send, R.id.text_value)); // not 1102: Amount inside Amount2 is left alone
		((EditText) send.findViewById(R.id.et_title)).setText("含税报销");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("发起成功！"));
		// The computed total is sent as the same string the form showed.
		assertEquals("102.00", server.store().find("instances", "ProcTitle", "含税报销").getAsJsonObject("Values").get("Total").getAsString());
	}

	@Test
	public void confirmationFieldSendsThePersonWhoseDetailsItShows() throws Exception {
		// Field type 42 adds a confirmation field whose person picker loads and shows that
		// person's details.
		server.store().find("processes", "ProcFullName", "ExpenseApply").getAsJsonArray("Fields")
				.add(JsonParser.parseString("{FieldID:'Positive',FieldName:'转正信息',FieldType:42,Auth:2,SortIndex:4,Config:{}}"));
		Activity send = openProcess(workflowTab(AppHost.loginAs("13800000003", "123456")), "费用报销");
		// Tapping the label's row opens the people picker that pickPerson then follows.
		tap(label(send.getWindow().getDecorView(), "转正人员"));
		pickPerson(send, "陈静");
		// The employee number appearing means the chosen person's details have loaded into the
		// form.
		assertTrue(AppHost.waitUntil(() -> label(send.getWindow().getDecorView(), "QH005") != null, 5000));
		// Changing this person's ID makes the server fail the next details lookup.
		server.store().find("people", "Name", "刘洋").addProperty("ID", "gone"); // the server no longer knows 刘洋
		tap(label(send.getWindow().getDecorView(), "转正人员"));
		pickPerson(send, "刘洋");
		AppHost.waitUntil(() -> false, 1000); // his details fail to load; 陈静's stay shown
		// The date field is filled by confirming its dialog with the date it opens on.
		send.findViewById(R.id.rl_date).performClick();
		label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		pickWheel(send.findViewById(R.id.text_xialacaidan_content), 0);
		((EditText) send.findViewById(R.id.ed_content)).setText("100");
		((EditText) send.findViewById(R.id.et_title)).setText("转正报销");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("发起成功！"));
		// The confirmation field's value is itself a JSON string inside Values, so it is parsed a
		// second time.
		JsonObject sent = JsonParser.parseString(server.store().find("instances", "ProcTitle", "转正报销")
				.getAsJsonObject("Values").get("Positive").getAsString()).getAsJsonObject();
		assertEquals("QH005", sent.get("EmployeeId").getAsString());
		// The second pick failed to load, so the person sent is the first one, matching the
		// details still shown.
		assertEquals(person("13800000005"), sent.get("UserId").getAsString()); // the data sent is 陈静's, so is the person
		assertEquals("陈静", sent.get("UserName").getAsString());
	}

	@Test
	public void requestWithoutTitleOrRequiredValueIsRefused() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		// The checks are hit in a fixed order: title first, then the required category, then the
		// amount. Each step below fixes only the earlier fault so the next message appears.
		Activity send = openProcess(list, "费用报销");
		((EditText) send.findViewById(R.id.ed_content)).setText("100");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("请输入流程主题!"));

		((EditText) send.findViewById(R.id.et_title)).setText("报销");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("费用类别 必须选择一项!"));

		pickWheel(send.findViewById(R.id.text_xialacaidan_content), 0);
		((EditText) send.findViewById(R.id.ed_content)).setText("");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("报销金额不能为空!"));
		// A refused send must leave the form open, its confirm button usable, and nothing stored
		// under that title.
		assertFalse(send.isFinishing());
		assertTrue(send.findViewById(R.id.rl_confrim).isEnabled());
		assertTrue(server.store().rows("instances").stream().noneMatch(i -> i.get("ProcTitle").getAsString().startsWith("报销")));
	}

	@Test
	public void approverAgreesAndTheRequestMovesToTheNextStep() throws Exception {
		// This login is the manager of the one pending leave request, so it is the only row in the
		// to-do list.
		Activity list = workflowTab(AppHost.loginAs("13800000002", "123456"));
		ListView rows = list.findViewById(R.id.workflow_list_lv);
		assertTrue(AppHost.waitUntil(() -> titles(rows).equals(List.of("王强的请假申请")), 5000));
		// Position 1 is the first data row; position 0 is the header that titles() skips.
		rows.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(list, 2000);
		assertTrue(detail instanceof WorkFlowApproveDetail);
		assertTrue(AppHost.waitUntil(() -> "王强".equals(text(detail, R.id.tv_workflow_detail_applier)), 5000));
		assertEquals("LeaveApply-20240506-901", text(detail, R.id.tv_workflow_detail_folio));
		assertTrue(label(detail.getWindow().getDecorView(), "家中有事") != null);

		// toolbar finds the button by its label and returns the screen it opens.
		Activity oper = toolbar(detail, "同意");
		assertTrue(oper instanceof WorkFlowApproveOper);
		((EditText) oper.findViewById(R.id.et_comment)).setText("同意，注意交接");
		oper.findViewById(R.id.workflow_oper_rlyt_confirm).performClick();
		assertTrue(toast("操作成功，您的审批操作:同意！"));
		// The detail screen closes only after the approve screen's result is handed back to it.
		reply(detail, oper);
		assertTrue(detail.isFinishing());

		JsonObject inst = server.store().find("instances", "ProcInstID", 901);
		// Agreeing moves the instance from step 0 to step 1.
		assertEquals(1, inst.get("Step").getAsInt());
		assertEquals(person("13800000004"), inst.get("Approver").getAsString()); // on to HR
		JsonObject comment = inst.getAsJsonArray("Comments").get(0).getAsJsonObject();
		assertEquals("Agree", comment.get("Action").getAsString());
		assertEquals("同意，注意交接", comment.get("Comment").getAsString());

		// With the item handled, the to-do list reloads and is empty.
		reply(list, detail);
		assertTrue(AppHost.waitUntil(() -> titles(rows).isEmpty(), 5000));
	}

	@Test
	public void rejectedRequestGoesBackToItsStarter() throws Exception {
		Activity detail = openToApprove(AppHost.loginAs("13800000002", "123456"));
		Activity oper = toolbar(detail, "拒绝");
		((EditText) oper.findViewById(R.id.et_comment)).setText("时间冲突");
		oper.findViewById(R.id.workflow_oper_rlyt_confirm).performClick();
		assertTrue(toast("操作成功，您的审批操作:拒绝！"));
		JsonObject inst = server.store().find("instances", "ProcInstID", 901);
		// Status 5 with an empty approver means no approver holds the item any more.
		assertEquals(5, inst.get("Status").getAsInt()); // sent back to 王强
		assertEquals("", inst.get("Approver").getAsString());
		assertEquals("Back", inst.getAsJsonArray("Comments").get(0).getAsJsonObject().get("Action").getAsString());
	}

	@Test
	public void approverAddsASignerWhoApprovesNext() throws Exception {
		Activity detail = openToApprove(AppHost.loginAs("13800000002", "123456"));
		Activity add = toolbar(detail, "加签");
		// The add button opens the people picker that pickPerson follows.
		add.findViewById(R.id.iv_participants_add).performClick();
		pickPerson(add, "张伟");
		((EditText) add.findViewById(R.id.workflow_oper_add_et_comment)).setText("请张总把关");
		add.findViewById(R.id.btn_send).performClick();
		assertTrue(toast("操作成功，您已将流程加签给:张伟！"));
		// The add-signer screen closes on its own after the server replies, so the test waits
		// rather than checking at once.
		assertTrue(AppHost.waitUntil(add::isFinishing, 5000));
		JsonObject inst = server.store().find("instances", "ProcInstID", 901);
		// The added signer now holds the item.
		assertEquals(person("13800000001"), inst.get("Approver").getAsString());
		assertEquals(3, inst.getAsJsonArray("Chain").size()); // 李娜, 张伟, then HR as before
		reply(detail, add);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void approverRedirectsTheItem() throws Exception {
		Activity detail = openToApprove(AppHost.loginAs("13800000002", "123456"));
		Activity redirect = toolbar(detail, "转签");
		// Sending before anyone is chosen is refused with a prompt rather than sent with an empty
		// target.
		redirect.findViewById(R.id.btn_send).performClick();
		assertTrue(toast("请选择转签人！"));
		redirect.findViewById(R.id.iv_participants_add).performClick();
		pickPerson(redirect, "刘洋");
		redirect.findViewById(R.id.btn_send).performClick();
		assertTrue(toast("操作成功，您已将流程转签给:刘洋！"));
		JsonObject inst = server.store().find("instances", "ProcInstID", 901);
		// The redirect target now holds the item directly.
		assertEquals(person("13800000004"), inst.get("Approver").getAsString());
		assertEquals("Redirect", inst.getAsJsonArray("Comments").get(0).getAsJsonObject().get("Action").getAsString());
	}

	@Test
	public void laterApproverSendsTheItemBackToAnEarlierStep() throws Exception {
		Activity detail = openToApprove(AppHost.loginAs("13800000005", "123456")); // 陈静 has 四月差旅费 after 李娜 agreed
		Activity back = toolbar(detail, "退回");
		LinearLayout steps = back.findViewById(R.id.lly_list);
		assertTrue(AppHost.waitUntil(() -> steps.getChildCount() == 2, 5000)); // the starter and 李娜's step
		back.findViewById(R.id.rel_approval_confirm).performClick();
		// Confirming before a step is chosen is refused.
		assertTrue(toast("请选择退回环节!"));

		// Tapping the step's label row selects that step as the one to return to.
		tap(label(steps, "李娜"));
		((EditText) back.findViewById(R.id.edit_des)).setText("发票不全");
		back.findViewById(R.id.rel_approval_confirm).performClick();
		assertTrue(AppHost.waitUntil(back::isFinishing, 5000));
		JsonObject inst = server.store().find("instances", "ProcInstID", 903);
		// Status 1 is the same value a resent request gets later in this file, so the item is back
		// in approval at the earlier step.
		assertEquals(1, inst.get("Status").getAsInt());
		assertEquals(person("13800000002"), inst.get("Approver").getAsString()); // 李娜 has it again
		reply(detail, back);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void starterViewsCommentsOnAndRevokesHisRequest() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		ListView rows = list.findViewById(R.id.workflow_list_lv);
		list.findViewById(R.id.workflow_list_llyt_filter).performClick();
		Activity types = AppHost.follow(list, 2000);
		((LinearLayout) types.findViewById(R.id.llyt_content)).getChildAt(1).performClick(); // 已申请
		reply(list, types);
		assertTrue(AppHost.waitUntil(() -> titles(rows).contains("王强的请假申请"), 5000));
		// titles() skips the header row, so the adapter position is the title's index plus one,
		// and the item ID passed below is one less.
		int row = titles(rows).indexOf("王强的请假申请") + 1;
		rows.performItemClick(null, row, row - 1);
		Activity view = AppHost.follow(list, 2000);
		assertTrue(view instanceof WorkFlowViewDetail);
		assertTrue(AppHost.waitUntil(() -> label(view.getWindow().getDecorView(), "家中有事") != null, 5000));
		assertEquals(View.VISIBLE, view.findViewById(R.id.rel_approval_withdraw).getVisibility()); // nobody approved it yet

		((EditText) view.findViewById(R.id.edit_community_comment)).setText("请尽快审批");
		view.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(toast("发送成功!"));
		// Comments are stored against the instance ID as a string.
		JsonObject comment = server.store().find("comments", "Source", "901");
		assertEquals(person("13800000003"), comment.get("CreaterID").getAsString());

		view.findViewById(R.id.rel_approval_withdraw).performClick();
		assertTrue(toast("流程撤回成功!"));
		assertTrue(view.isFinishing());
		// A revoked request gets status 5, the same value a rejection sets.
		assertEquals(5, server.store().find("instances", "ProcInstID", 901).get("Status").getAsInt());
		reply(list, view);
		// The list row now carries the revoked label, so the list reloaded after the view screen's
		// result.
		assertTrue(AppHost.waitUntil(() -> label(rows.getAdapter().getView(row, null, rows), "流程已撤回") != null, 5000));

		// a revoked request opens for sending again
		rows.performItemClick(null, row, row - 1);
		Activity again = AppHost.follow(list, 2000);
		// A revoked request opens in the approve-detail screen, with its title editable, instead
		// of the read-only view.
		assertTrue(again instanceof WorkFlowApproveDetail);
		EditText title = again.findViewById(R.id.edit_workflow_detail_proctitle);
		assertTrue(AppHost.waitUntil(() -> "王强的请假申请".equals(title.getText().toString()), 5000));
		title.setText("王强的请假申请（改期）");
		// Resending puts the edited title on the same instance and sends it to the first approver
		// again.
		again.findViewById(R.id.rel_approval_reset).performClick();
		assertTrue(toast("重发成功！"));
		JsonObject inst = server.store().find("instances", "ProcInstID", 901);
		assertEquals(1, inst.get("Status").getAsInt());
		assertEquals("王强的请假申请（改期）", inst.get("ProcTitle").getAsString());
		assertEquals(person("13800000002"), inst.get("Approver").getAsString());
	}

	@Test
	public void relatedRequestOpensFromTheOneThatNamesIt() throws Exception {
		Activity list = workflowTab(AppHost.loginAs("13800000003", "123456"));
		ListView rows = list.findViewById(R.id.workflow_list_lv);
		list.findViewById(R.id.workflow_list_llyt_filter).performClick();
		Activity types = AppHost.follow(list, 2000);
		((LinearLayout) types.findViewById(R.id.llyt_content)).getChildAt(1).performClick(); // 已申请
		reply(list, types);
		assertTrue(AppHost.waitUntil(() -> titles(rows).contains("四月差旅费"), 5000));
		rows.performItemClick(null, 1, 0);
		Activity view = AppHost.follow(list, 2000);
		// The related-count field shows "1" once the details have loaded.
		assertTrue(AppHost.waitUntil(() -> "1".equals(text(view, R.id.tv_workflow_detail_relative)), 5000)); // it names the leave request
		view.findViewById(R.id.llyt_workflow_detail_relative_click).performClick();
		Activity related = AppHost.follow(view, 2000);
		ListView relatedRows = related.findViewById(R.id.workflow_list_lv);
		assertEquals(List.of("王强的请假申请"), titles(relatedRows));
		// This related list has no header row, so its first request is position 0.
		relatedRows.performItemClick(null, 0, 0);
		Activity other = AppHost.follow(related, 2000);
		assertTrue(other instanceof WorkFlowViewDetail);
		assertTrue(AppHost.waitUntil(() -> "王强的请假申请".equals(text(other, R.id.tv_workflow_detail_proctitle)), 5000));
		assertTrue(label(other.getWindow().getDecorView(), "家中有事") != null);
	}

	@Test
	public void aSearchForARequestToLinkThatFailsLeavesNoEarlierRowsInThePicker() throws Exception {
		Activity send = openProcess(workflowTab(AppHost.loginAs("13800000003", "123456")), "费用报销");
		send.findViewById(R.id.rl_relevance).performClick();
		Activity linked = AppHost.follow(send, 2000);
		linked.findViewById(R.id.rl_select_workflow).performClick();
		Activity picker = AppHost.follow(linked, 2000);
		assertTrue(picker instanceof WorkflowSelectRelevanceActivity);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(picker).contains("四月差旅费"), 5000));
		// The server is stopped while the picker still shows rows from its first load.
		server.stop(); // the connection is lost
		((EditText) picker.findViewById(R.id.et_work_search)).setText("差旅");
		picker.findViewById(R.id.tv_search).performClick();
		// settle gives the failed search up to 5000 ms to finish before the check.
		AppHost.settle(5000);
		// After the failed search, the rows loaded earlier must no longer be shown.
		assertFalse(Screens.texts(picker).contains("四月差旅费"));
	}

	@Test
	public void missedPunchOnTheAttendanceCalendarOpensAnExceptionRequest() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		GridView tabs = main.findViewById(R.id.main_gv);
		// Tab 4 is the user's own screen, held by the local activity manager under ID "4".
		tabs.getAdapter().getView(4, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity me = main.getLocalActivityManager().getActivity("4");
		me.findViewById(R.id.rl_my_attandence).performClick();
		Activity calendar = AppHost.follow(me, 2000);
		ListView periods = calendar.findViewById(R.id.detail_infos);
		// Periods have loaded once the adapter exists and has rows; position 0 is the current day.
		assertTrue(AppHost.waitUntil(() -> periods.getAdapter() != null && periods.getAdapter().getCount() > 0, 5000));
		View today = periods.getAdapter().getView(0, null, periods);
		assertEquals(View.VISIBLE, today.findViewById(R.id.up_to_proc).getVisibility()); // no punch today: shown red, with a request link
		today.findViewById(R.id.up_to_proc).performClick();

		Activity select = AppHost.follow(calendar, 2000);
		ListView procs = select.findViewById(R.id.listview_workflow_list);
		// More than three rows means the processes have loaded.
		assertTrue(AppHost.waitUntil(() -> procs.getAdapter() != null && procs.getAdapter().getCount() > 3, 5000));
		List<String> offered = new ArrayList<>();
		int fix = -1;
		// Rows without a process name, such as headings, are skipped. fix keeps the position of
		// the attendance process and stays -1 if none is found.
		for (int i = 0; i < procs.getAdapter().getCount(); i++) {
			TextView name = procs.getAdapter().getView(i, null, procs).findViewById(R.id.tv_other_name);
			if (name != null && name.getText().length() > 0) {
				offered.add(name.getText().toString());
				fix = name.getText().toString().equals("考勤异常申请") ? i : fix;
			}
		}
		// Checking the offered list first guarantees fix found a row before it is clicked.
		assertEquals(List.of("请假申请", "考勤异常申请"), offered); // only the attendance-related processes
		procs.performItemClick(null, fix, procs.getAdapter().getItemId(fix));
		Activity send = AppHost.follow(select, 2000);
		assertTrue(AppHost.waitUntil(() -> "考勤异常申请".equals(text(send, R.id.tv_proc_name)), 5000));
		// An unconditional 500 ms pause so the form's fields finish building.
		AppHost.waitUntil(() -> false, 500);

		send.findViewById(R.id.rl_date).performClick(); // the picker opens on today
		label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		((EditText) send.findViewById(R.id.ed_input)).setText("忘记打卡");
		((EditText) send.findViewById(R.id.et_title)).setText("补卡");
		send.findViewById(R.id.rl_confrim).performClick();
		assertTrue(toast("发起成功！"));
		JsonObject made = server.store().find("instances", "ProcTitle", "补卡");
		assertEquals("attendance", made.get("Type").getAsString());
		// Today's date is formatted in the default time zone, as yyyy-MM-dd, and matched as a
		// prefix because FixDate may carry a time part.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(made.getAsJsonObject("Values").get("FixDate").getAsString().startsWith(day));
		assertEquals("忘记打卡", made.getAsJsonObject("Values").get("Reason").getAsString());
	}

	// ---- the app's own views, as a user reaches them ----

	/** Taps the workflow tab of the main screen and returns its list. */
	static Activity workflowTab(MainActivity main) {
		// Tab 1 is the workflow tab. Its screen is held by the main screen's local activity
		// manager under ID "1".
		GridView tabs = main.findViewById(R.id.main_gv);
		tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity list = main.getLocalActivityManager().getActivity("1");
		// An unconditional one-second pause so the list's first load can finish before callers
		// read it.
		AppHost.waitUntil(() -> false, 1000);
		return list;
	}

	/** 李娜's to-do list and its one item, opened. */
	static Activity openToApprove(MainActivity main) throws Exception {
		Activity list = workflowTab(main);
		ListView rows = list.findViewById(R.id.workflow_list_lv);
		// The caller's to-do list must hold exactly one item, which is then opened at position 1
		// past the header.
		assertTrue(AppHost.waitUntil(() -> titles(rows).size() == 1, 5000));
		rows.performItemClick(null, 1, 0);
		Activity detail = AppHost.follow(list, 2000);
		// A non-empty applier means the detail data has arrived and the toolbar can be used.
		assertTrue(AppHost.waitUntil(() -> text(detail, R.id.tv_workflow_detail_applier).length() > 0, 5000));
		return detail;
	}

	/** From the list, 发起流程: the process picker, once its processes have loaded. */
	static Activity processPicker(Activity list) throws Exception {
		list.findViewById(R.id.rel_send_workflow).performClick();
		Activity select = AppHost.follow(list, 2000);
		ListView procs = select.findViewById(R.id.listview_workflow_list);
		// More than three rows is taken as the processes having loaded; an empty or null adapter
		// keeps the wait going.
		assertTrue(AppHost.waitUntil(() -> procs.getAdapter() != null && procs.getAdapter().getCount() > 3, 5000));
		return select;
	}

	/** From the list, 发起流程 and the process of that name: the request form. */
	static Activity openProcess(Activity list, String name) throws Exception {
		Activity select = processPicker(list);
		ListView procs = select.findViewById(R.id.listview_workflow_list);
		// Rows are matched by a visible label with the exact name, so headings and other rows are
		// passed over.
		for (int i = 0; i < procs.getAdapter().getCount(); i++) {
			if (label(procs.getAdapter().getView(i, null, procs), name) != null) {
				procs.performItemClick(null, i, procs.getAdapter().getItemId(i));
				Activity send = AppHost.follow(select, 2000);
				assertTrue(send instanceof WorkflowCustomSendActivity);
				// The form is ready once it shows the process name and a non-empty creator.
				assertTrue(AppHost.waitUntil(() -> name.equals(text(send, R.id.tv_proc_name)) && text(send, R.id.tv_creator).length() > 0, 5000));
				AppHost.waitUntil(() -> false, 500);
				return send;
			}
		}
		// Failing here means no visible row carried that exact name.
		throw new AssertionError("no process " + name);
	}

	/** In the people picker the screen opened, checks the person and confirms; the picker's choice goes back to the screen. */
	static void pickPerson(Activity from, String name) throws Exception {
		// The picker is whatever screen from most recently opened, so the caller must have just
		// tapped the control that opens it.
		Activity picker = AppHost.follow(from, 2000);
		ListView people = picker.findViewById(R.id.lv_contactchecked_content);
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			if (label(row, name) != null) {
				// The row view is passed so the picker's item-click handling sees the row that was
				// clicked.
				people.performItemClick(row, i, people.getAdapter().getItemId(i));
				picker.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
				// Without handing the picker's result back, the opening screen would never learn
				// who was chosen.
				reply(from, picker);
				return;
			}
		}
		throw new AssertionError("nobody named " + name);
	}

	/** The row of a list that shows the text. */
	static View row(ListView rows, String text) {
		// getView with a null convertView builds a new row each call, so the result reflects the
		// adapter's data at that moment.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (label(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the toolbar button of a detail screen with that label and returns the screen it opens. */
	static Activity toolbar(Activity detail, String label) throws Exception {
		// The toolbar buttons are items of a grid, each with its own clickable rlyt_toolbar_menu.
		GridView oper = detail.findViewById(R.id.gv_workflow_detail_oper);
		for (int i = 0; i < oper.getAdapter().getCount(); i++) {
			View item = oper.getAdapter().getView(i, null, oper);
			if (label(item, label) != null) {
				item.findViewById(R.id.rlyt_toolbar_menu).performClick();
				return AppHost.follow(detail, 2000);
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Opens a wheel picker from the view, turns it to the row and confirms. */
	static void pickWheel(View opener, int row) {
		// The click opens a dialog, which is taken as the latest one Robolectric saw.
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first WheelView found in the dialog is turned; dialogs with several wheels would
		// only have their first set.
		find(dialog.getWindow().getDecorView(), WheelView.class).setCurrentItem(row);
		label(dialog.getWindow().getDecorView(), "确定").performClick();
	}

	/** Taps the row that holds the view (the nearest one that listens for taps). */
	static void tap(View view) {
		// Climbs parent by parent to the nearest view with a click listener, then taps that view.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void reply(Activity caller, Activity done) {
		// The done screen must have finished, or it has no result to hand back.
		assertTrue(done.isFinishing());
		// Robolectric delivers the result to the caller's onActivityResult, matching it to the
		// request by the intent the done screen was started with.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The titles of the rows a workflow list shows. */
	static List<String> titles(ListView rows) {
		// Rows without a tv_title view are skipped, so indexes in the result are not adapter
		// positions when such rows exist.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			TextView title = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	static String text(Activity screen, int id) {
		// Throws if the view is missing or is not a TextView, which makes a wrong id fail the test
		// loudly.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean toast(String text) {
		// Polls for up to 10 s, but only the latest toast is compared, so a toast replaced by a
		// newer one before a check is missed.
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	String person(String login) {
		// Maps a login to the ID the server stores for that person; it is an instance method
		// because it reads this test's server.
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}

	/** The first visible TextView under root (shown or not yet attached) with that text, or null. */
	static TextView label(View root, String text) {
		// A hidden view hides its whole subtree, so a hidden label is never matched.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches on the exact full text, not a substring.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = label(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The views under root with that id, in layout order. */
	static List<View> all(View root, int id, List<View> out) {
		// Preorder walk: a view is added before its children, giving layout order.
		if (root.getId() == id) {
			out.add(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all(((ViewGroup) root).getChildAt(i), id, out);
		}
		return out;
	}

	static <T> T find(View root, Class<T> type) {
		// Depth-first: returns the first match in child order, or null if no view under root is of
		// that type.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
