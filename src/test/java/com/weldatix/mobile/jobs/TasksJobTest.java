/*
 * Exercises the task module under Robolectric against a stub server seeded with the tasks the
 * class comment names. It covers creating a task, the list filters, the creator's edit, reminder,
 * attachment, subtask and delete, participants from the org tree, the owner's comment, finish and
 * stop, and the reviewer's judgement. Each test logs in, reaches the list through tasks, opens a
 * task with open and follows each screen it starts; reply hands a closed child screen's result to
 * its parent. Results are checked in the stored task rows and on the list and detail screens.
 */
package com.weldatix.mobile.jobs;

import static com.weldatix.mobile.jobs.WorkflowJobTest.find;
import static com.weldatix.mobile.jobs.WorkflowJobTest.label;
import static com.weldatix.mobile.jobs.WorkflowJobTest.pickPerson;
import static com.weldatix.mobile.jobs.WorkflowJobTest.reply;
import static com.weldatix.mobile.jobs.WorkflowJobTest.text;
import static com.weldatix.mobile.jobs.WorkflowJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.TaskAttachActivity;
import com.weldatix.mobile.activity.TaskDetailActivity;
import com.weldatix.mobile.activity.TaskEditActivity;
import com.weldatix.mobile.activity.TaskEditSubtasksActivity;
import com.weldatix.mobile.activity.TaskJudgeActivity;
import com.weldatix.mobile.activity.TaskNewActivity;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Browse tasks, create a task, work on a task, in 刘洋's team: he gave 陈静 整理员工档案 and 更新通讯录,
 * and 核对社保名单, which she handed in for 张伟's review; she joins his 季度招聘计划.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksJobTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		// Fresh file roots and the camera and storage permissions serve the camera attachment in
		// theCreatorEditsRemindsAttachesSplitsAndDeletesATask.
		Device.freshFileRoots();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aTaskForATeamMemberShowsInHerListsThroughThePersonPicker() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000004", "123456")); // 刘洋 leads 陈静
		ListView rows = tasks.findViewById(R.id.task_list);
		// btn_confirm on the list opens the new-task screen, which starts with the logged-in
		// creator as its owner.
		tasks.findViewById(R.id.btn_confirm).performClick();
		Activity create = AppHost.follow(tasks, 2000);
		assertTrue(create instanceof TaskNewActivity);
		assertEquals("刘洋", text(((LinearLayout) create.findViewById(R.id.llyt_task_personincharge_content)).getChildAt(0), R.id.tv_name));
		// Submitting an empty title is refused.
		create.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast(create.getString(R.string.task_please_input_title)));
		((EditText) create.findViewById(R.id.et_task_name)).setText("整理2024年全部新员工的入职材料和劳动合同并归档到人事系统中");
		create.findViewById(R.id.btn_submit).performClick();
		// That title has 31 characters, one more than the thirty the message names, so it is
		// refused.
		assertTrue(toast(create.getString(R.string.task_title_length_greaterthan_thirty)));

		((EditText) create.findViewById(R.id.et_task_name)).setText("核对五月考勤");
		create.findViewById(R.id.btn_submit).performClick(); // start and end both begin at now
		assertTrue(toast(create.getString(R.string.task_endtime_greater_than_starttime)));
		create.findViewById(R.id.iv_task_personincharge_edit).performClick(); // she owns it
		pickPerson(create, "陈静");
		assertEquals("陈静", text(((LinearLayout) create.findViewById(R.id.llyt_task_personincharge_content)).getChildAt(0), R.id.tv_name));
		create.findViewById(R.id.rl_task_end_date).performClick(); // due a year on
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = find(picker.getWindow().getDecorView(), WheelView.class);
		// The first wheel of the date picker, the year by its variable's name, moves one item on,
		// which puts the end after the start.
		year.setCurrentItem(year.getCurrentItem() + 1);
		label(picker.getWindow().getDecorView(), "确定").performClick();
		create.findViewById(R.id.btn_submit).performClick();
		// The editor closes only once the task is saved; up to 8 s are allowed for the server
		// call.
		assertTrue(AppHost.waitUntil(create::isFinishing, 8000));
		JsonObject made = server.store().find("tasks", "Name", "核对五月考勤");
		// The picked member is the owner and the logged-in lead is the creator; person looks up
		// the IDs so they follow the seeded store.
		assertEquals(person("13800000005"), made.get("OwnerID").getAsString());
		assertEquals(person("13800000004"), made.get("CreaterID").getAsString());
		assertEquals(1, made.get("Status").getAsInt()); // not yet seen by her
		reply(tasks, create); // the list turns to 我创建的
		assertTrue(AppHost.waitUntil(() -> "我创建的".equals(text(tasks, R.id.report_page_title)) && names(rows).contains("核对五月考勤"), 5000));
		// The row shows the owner after a 负责人： prefix.
		assertEquals("负责人：陈静", text(row(rows, "核对五月考勤"), R.id.tv_responible));

		// titlelinear opens the list chooser; each ll_ row there picks a list and sets the page
		// title.
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_mydaiban).performClick(); // his own to-do list: what he owns or reviews
		assertTrue(AppHost.waitUntil(() -> "我的待办".equals(text(tasks, R.id.report_page_title)), 2000));
		// The new task, owned by the member, is not on the lead's own to-do list.
		assertTrue(AppHost.waitUntil(() -> names(rows).contains("季度招聘计划") && !names(rows).contains("核对五月考勤"), 5000));
		View people = ((LinearLayout) tasks.findViewById(R.id.llt_touxiang_item)).getChildAt(0); // 我, then his team
		assertEquals("陈静", text(people, R.id.personnel_name2));
		people.findViewById(R.id.personnel_image2).performClick();
		// This pause lets the avatar selection's handler run before the apply row is tapped.
		AppHost.waitUntil(() -> false, 300);
		tasks.findViewById(R.id.rel_task_zhao_select_renyuan).performClick();
		// Filtered to the member, the list shows the two tasks she owns and not the lead's own
		// task.
		assertTrue(AppHost.waitUntil(() -> names(rows).containsAll(List.of("核对五月考勤", "整理员工档案")) && !names(rows).contains("季度招聘计划"), 5000));
	}

	@Test
	public void theCreatorEditsRemindsAttachesSplitsAndDeletesATask() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000004", "123456"));
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_mycreate).performClick();
		Activity detail = open(tasks, "整理员工档案");
		JsonObject task = server.store().find("tasks", "Name", "整理员工档案");
		assertEquals("陈静", text(detail, R.id.task_detail4));
		// For this seeded task the reviewer field reads 系统评审.
		assertEquals("系统评审", text(detail, R.id.task_detail_ping_name));

		detail.findViewById(R.id.btn_edit).performClick(); // 编辑
		Activity edit = AppHost.follow(detail, 2000);
		assertTrue(edit instanceof TaskEditActivity);
		((EditText) edit.findViewById(R.id.et_task_detailinfo)).setText("补全入职材料和合同");
		edit.findViewById(R.id.btn_submit).performClick();
		// The store row is polled because the save goes over HTTP; then the editor closes and
		// reply refreshes the detail.
		assertTrue(AppHost.waitUntil(() -> "补全入职材料和合同".equals(task.get("Description").getAsString()), 5000));
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		reply(detail, edit);
		assertTrue(AppHost.waitUntil(() -> "补全入职材料和合同".equals(text(detail, R.id.task_detail5)), 5000));

		detail.findViewById(R.id.task_detail_tixing).performClick(); // remind a day before the end
		Dialog remind = ShadowDialog.getLatestDialog();
		remind.findViewById(R.id.rl_select_time_add_day).performClick();
		remind.findViewById(R.id.btn_confirm).performClick();
		// 1440 minutes is 24 × 60, one day, which matches the add-a-day choice.
		assertTrue(AppHost.waitUntil(() -> task.get("AlertBefore").getAsInt() == 1440, 5000));

		detail.findViewById(R.id.task_detail_xia).performClick(); // all the rows
		detail.findViewById(R.id.task_detail_fujian).performClick(); // a photo from the camera
		Activity attach = AppHost.follow(detail, 2000);
		assertTrue(attach instanceof TaskAttachActivity);
		// Submit on the attach screen opens the source dialog, and its btn_picture row starts the
		// camera screen.
		attach.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		AppHost.waitUntil(() -> false, 300);
		Intent toCamera = Device.started(attach, CameraImageActivity.class.getName());
		Activity camera = AppHost.launch(toCamera);
		Device.shoot(camera);
		camera.findViewById(R.id.select_done).performClick();
		// The shot goes back to the attach screen, which uploads it and adds it to the task's
		// Files.
		Device.returnResult(attach, toCamera, camera);
		assertTrue(AppHost.waitUntil(() -> task.getAsJsonArray("Files").size() == 1, 10000));
		String photo = task.getAsJsonArray("Files").get(0).getAsJsonObject().get("FilePath").getAsString();
		// FilePath lies under the server's /upload/ and Length is above zero, so the photo was
		// uploaded before it was attached.
		assertTrue(photo, photo.startsWith(server.baseUrl() + "/upload/"));
		assertTrue(task.getAsJsonArray("Files").get(0).getAsJsonObject().get("Length").getAsLong() > 0);
		assertTrue(AppHost.waitUntil(() -> ((LinearLayout) attach.findViewById(R.id.llyt_workflow_detail_attach_pic)).getChildCount() == 1, 5000));
		attach.findViewById(R.id.rl_return).performClick();
		reply(detail, attach);
		// After reply, the detail's attachment counter reads (1).
		assertEquals("(1)", text(detail, R.id.task_detail_fujian_name));

		detail.findViewById(R.id.task_detail_zirenwu).performClick(); // a subtask, for its owner by default
		Activity subtasks = AppHost.follow(detail, 2000);
		subtasks.findViewById(R.id.task_add).performClick();
		Activity add = AppHost.follow(subtasks, 2000);
		// Saving a subtask without a name is refused.
		add.findViewById(R.id.task_save).performClick();
		assertTrue(toast(add.getString(R.string.subtasks_please_input_name)));
		((EditText) add.findViewById(R.id.subtasks_edits)).setText("扫描纸质档案");
		add.findViewById(R.id.task_save).performClick();
		assertTrue(AppHost.waitUntil(add::isFinishing, 5000));
		reply(subtasks, add);
		JsonObject item = task.getAsJsonArray("Items").get(0).getAsJsonObject();
		// The subtask belongs to the task's owner, not to the creator who added it.
		assertEquals(person("13800000005"), item.get("OwnerID").getAsString());
		Screens.tap(subtasks, "扫描纸质档案"); // done
		Activity editItem = AppHost.follow(subtasks, 2000);
		assertTrue(editItem instanceof TaskEditSubtasksActivity);
		// rl_subtaskcomplete_linear marks the subtask finished and closes its editor.
		editItem.findViewById(R.id.rl_subtaskcomplete_linear).performClick();
		assertTrue(AppHost.waitUntil(editItem::isFinishing, 5000));
		assertTrue(item.get("Finished").getAsBoolean());
		reply(subtasks, editItem);
		// With its single subtask finished, the counter reads (1/1) on the subtasks screen and,
		// after reply, on the detail.
		assertEquals("(1/1)", text(subtasks, R.id.subtask_detail_zirenwu_name));
		subtasks.findViewById(R.id.rl_return).performClick();
		reply(detail, subtasks);
		assertEquals("(1/1)", text(detail, R.id.task_detail_zirenwu_name));

		detail.findViewById(R.id.btn_edit).performClick(); // 删除 on the editor
		edit = AppHost.follow(detail, 2000);
		// Deleting removes the row from the store outright.
		edit.findViewById(R.id.btn_delete).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("tasks", "Name", "整理员工档案") == null, 5000));
	}

	@Test
	public void anEditedTaskMayEndOnALaterDayAtAnEarlierHourThanItBegan() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000004", "123456"));
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_mycreate).performClick();
		Activity detail = open(tasks, "整理员工档案"); // from 2024-05-06 09:00 to 2099-12-31 18:00
		detail.findViewById(R.id.btn_edit).performClick();
		Activity edit = AppHost.follow(detail, 2000);
		edit.findViewById(R.id.tv_task_end_time).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(picker, WheelView.class).setCurrentItem(7); // hours 1 to 24: 08:00
		picker.findViewById(R.id.btn_confirm).performClick();
		// Only the hour changes, from 18:00 to 08:00; that is earlier than the start's 09:00 but
		// on a far later day, and the editor accepts it.
		assertEquals("08:00", text(edit, R.id.tv_task_end_time));
		((EditText) edit.findViewById(R.id.et_task_name)).setText("整理全部员工档案"); // and a new title
		JsonObject task = server.store().find("tasks", "Name", "整理员工档案");
		edit.findViewById(R.id.btn_submit).performClick();
		// The stored EndTime keeps the end day and takes the new hour with zero minutes and
		// seconds, and Name takes the new title.
		assertTrue(AppHost.waitUntil(() -> "2099-12-31 08:00:00".equals(task.get("EndTime").getAsString()), 5000));
		assertEquals("整理全部员工档案", task.get("Name").getAsString());
	}

	@Test
	public void aParticipantIsPickedThroughTheOrgTreeOfThePersonPicker() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000004", "123456")); // 刘洋 made 更新通讯录 for 陈静
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_mycreate).performClick();
		Activity detail = open(tasks, "更新通讯录");
		detail.findViewById(R.id.task_detail_xia).performClick(); // all the rows
		detail.findViewById(R.id.task_detail_canyuren).performClick(); // 参与人
		Activity picker = AppHost.follow(detail, 2000);
		ListView people = picker.findViewById(R.id.lv_contactchecked_content);
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null, 5000));
		RuntimeEnvironment.getApplication().getContentResolver().delete(MobileProvider.orgDetailsUri, null, null); // no tree stored yet: it is fetched
		picker.findViewById(R.id.rl_org).performClick(); // 组织: the org tree, from the top
		Activity org = AppHost.follow(picker, 2000);
		// Screens.layout runs on each poll, so the fetched tree's rows get views before the label
		// is looked for.
		assertTrue(AppHost.waitUntil(() -> label(Screens.layout(org), "研发部(2)") != null, 5000));
		Screens.tap(org, "研发部(2)");
		assertTrue(AppHost.waitUntil(() -> label(Screens.layout(org), "王强") != null, 2000));
		Screens.tap(org, "王强");
		// The confirm label counts the people picked, here one.
		assertEquals("确定(1)", text(org, R.id.tv_contactchecked_confirm));
		org.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		reply(picker, org);
		reply(detail, picker); // the tree's 确定 confirms the picker too
		JsonObject task = server.store().find("tasks", "Name", "更新通讯录");
		// The participant is saved in JoinerIDs as that person's ID.
		assertTrue(AppHost.waitUntil(() -> task.getAsJsonArray("JoinerIDs").size() == 1, 5000));
		assertEquals(person("13800000003"), task.getAsJsonArray("JoinerIDs").get(0).getAsString());
		assertTrue(AppHost.waitUntil(() -> "王强".equals(text(detail, R.id.task_detail_canyuren_name)), 2000));
	}

	@Test
	public void herListsAndHowSheCommentsFinishesAndStopsHerTasks() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000005", "123456")); // 陈静
		ListView rows = tasks.findViewById(R.id.task_list);
		// The owner's to-do list shows both tasks from the lead but not the one she handed in.
		assertTrue(AppHost.waitUntil(() -> names(rows).containsAll(List.of("整理员工档案", "更新通讯录")), 5000));
		assertFalse(names(rows).contains("核对社保名单")); // handed in: it waits for 张伟's review
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_myjoin).performClick();
		// The equals check means her joined list holds exactly that one task.
		assertTrue(AppHost.waitUntil(() -> "我参与的".equals(text(tasks, R.id.report_page_title)) && names(rows).equals(List.of("季度招聘计划")), 5000));
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_mydaiban).performClick();

		Activity done = open(tasks, "整理员工档案");
		((EditText) done.findViewById(R.id.edit_community_comment)).setText("周五前整理完");
		done.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(toast("发送成功!"));
		// The comment lands in the server's comments with that Source.
		assertEquals("t0000000-0000-4000-8000-000000000011", server.store().find("comments", "Message", "周五前整理完").get("Source").getAsString());
		assertEquals(View.VISIBLE, done.findViewById(R.id.rel_wcorzz).getVisibility()); // 完成 / 终止 for its owner
		done.findViewById(R.id.rel_wc).performClick(); // no reviewer: done means closed
		assertTrue(toast("任务完成!"));
		// Finishing stores status 4, the same value that theReviewerJudgesAHandedInTask expects
		// after a judgement.
		assertEquals(4, server.store().find("tasks", "Name", "整理员工档案").get("Status").getAsInt());
		// The score shows on the detail after the finish call, so it is polled.
		assertTrue(AppHost.waitUntil(() -> "8.0分".equals(text(done, R.id.task_detail)), 2000));
		done.findViewById(R.id.rl_return).performClick();

		Activity stopped = open(tasks, "更新通讯录");
		stopped.findViewById(R.id.rel_zz).performClick();
		assertTrue(toast("任务终止!"));
		// Stopping stores status 5 and hides the finish and stop buttons.
		assertEquals(5, server.store().find("tasks", "Name", "更新通讯录").get("Status").getAsInt());
		assertEquals(View.GONE, stopped.findViewById(R.id.rel_wcorzz).getVisibility());
		stopped.findViewById(R.id.task_detail_tixing).performClick(); // a stopped task keeps its reminder
		assertTrue(toast(stopped.getString(R.string.task_cannot_modification_warmtime_becauseof_taskstate_excute)));
		stopped.findViewById(R.id.rl_return).performClick();

		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(R.id.ll_myyban).performClick();
		// Her done list shows both tasks, with state labels taken from the closed and stopped
		// string resources.
		assertTrue(AppHost.waitUntil(() -> "我的已办".equals(text(tasks, R.id.report_page_title)) && names(rows).containsAll(List.of("整理员工档案", "更新通讯录"))
				&& tasks.getString(R.string.task_status_ygb).equals(text(row(rows, "整理员工档案"), R.id.tv_state)), 5000));
		assertEquals(tasks.getString(R.string.task_status_yzz), text(row(rows, "更新通讯录"), R.id.tv_state));
	}

	@Test
	public void theReviewerJudgesAHandedInTask() throws Exception {
		Activity tasks = tasks(AppHost.loginAs("13800000001", "123456")); // 张伟 reviews 核对社保名单
		Activity detail = open(tasks, "核对社保名单");
		// For the reviewer, the detail's complete button carries the judge label and opens
		// TaskJudgeActivity.
		assertEquals(detail.getString(R.string.task_judge), text(detail, R.id.task_complete_text));
		detail.findViewById(R.id.rl_comeplete).performClick();
		Activity judge = AppHost.follow(detail, 2000);
		assertTrue(judge instanceof TaskJudgeActivity);
		judge.findViewById(R.id.rb_task_judge_finished).performClick();
		((SeekBar) judge.findViewById(R.id.skb_task_judge_score)).setProgress(95);
		// The score bar counts in tenths, so a progress of 95 shows as 9.5, and 9.5 is the value
		// stored as Score.
		assertEquals("9.5", text(judge, R.id.tv_task_judge_score));
		((EditText) judge.findViewById(R.id.et_task_judge_opinion)).setText("名单准确");
		judge.findViewById(R.id.btn_submit).performClick();
		JsonObject task = server.store().find("tasks", "Name", "核对社保名单");
		assertTrue(AppHost.waitUntil(() -> "名单准确".equals(task.get("ReviewNote").getAsString()), 5000));
		// Judged as finished, the task's status becomes 4.
		assertEquals(4, task.get("Status").getAsInt());
		assertEquals(9.5, task.get("Score").getAsDouble(), 0.01);
		assertTrue(AppHost.waitUntil(judge::isFinishing, 5000));
		reply(detail, judge);
		// After reply, the detail shows the score followed by 分.
		assertEquals("9.5分", text(detail, R.id.task_detail));
	}

	// ---- the app's own views, as a user reaches them ----

	/** The 任务 tile of the work tab: the task list. */
	static Activity tasks(MainActivity main) throws Exception {
		// Tab index 2 is the work tab whose grid holds the 任务 tile; the 500 ms wait gives the grid
		// time to fill before the tile is tapped.
		Activity work = Screens.tab(main, 2);
		AppHost.waitUntil(() -> false, 500);
		Screens.tap(work, "任务");
		Activity tasks = AppHost.follow(work, 2000);
		AppHost.settle(5000); // its to-do list loaded, as a user waits for it before choosing another list
		return tasks;
	}

	/** Taps the task with that name on the list and returns its detail, loaded. */
	static Activity open(Activity tasks, String name) throws Exception {
		ListView rows = tasks.findViewById(R.id.task_list);
		// Waits for the name first, so a list that is still loading does not fail the lookup.
		assertTrue(AppHost.waitUntil(() -> names(rows).contains(name), 5000));
		// Clicks the row view that the adapter builds for that name.
		row(rows, name).performClick();
		Activity detail = AppHost.follow(tasks, 2000);
		assertTrue(detail instanceof TaskDetailActivity);
		// The detail counts as loaded once its title field shows the name.
		assertTrue(AppHost.waitUntil(() -> name.equals(text(detail, R.id.task_detail1)), 5000));
		return detail;
	}

	/** The task names a list shows, in its order. */
	static List<String> names(ListView rows) {
		List<String> out = new ArrayList<>();
		// A null adapter, before the list has loaded, ends the loop at once and gives an empty
		// list.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			// Each row is built fresh by getView with no recycled view, so rows that are off
			// screen count too.
			View row = rows.getAdapter().getView(i, null, rows);
			TextView name = row.findViewById(R.id.tv_task_name);
			// Rows whose task_item part is hidden are left out.
			if (name != null && row.findViewById(R.id.task_item).getVisibility() == View.VISIBLE) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	static View row(ListView rows, String name) {
		// Unlike names, this also returns a row whose task_item is hidden. The first row with that
		// name wins, an absent name fails with an AssertionError, and the adapter must already be
		// set.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView text = row.findViewById(R.id.tv_task_name);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no task " + name);
	}

	String person(String login) {
		// Maps a login to the ID the stub store holds for that person, so assertions do not depend
		// on fixed IDs.
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
