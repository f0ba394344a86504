package com.weldatix.mobile.jobs;

import static com.weldatix.mobile.jobs.WorkflowJobTest.find;
import static com.weldatix.mobile.jobs.WorkflowJobTest.label;
import static com.weldatix.mobile.jobs.WorkflowJobTest.reply;
import static com.weldatix.mobile.jobs.WorkflowJobTest.text;
import static com.weldatix.mobile.jobs.WorkflowJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.TaskActivity;
import com.weldatix.mobile.activity.TaskDetailActivity;
import com.weldatix.mobile.activity.TaskNewActivity;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** J37 browse tasks, J38 create a task, J39 work on a task. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

	static final String TASKS = "1a289157-8af2-4379-94e0-2b04b1b5395d";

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
	public void taskListsShowWhatIHaveToDoCreatedJoinedAndFinished() throws Exception {
		Activity tasks = ScheduleJobTest.tile(AppHost.loginAs("13800000003", "123456"), TASKS);
		assertTrue(tasks instanceof TaskActivity);
		ListView rows = tasks.findViewById(R.id.task_list);
		assertTrue(AppHost.waitUntil(() -> names(rows).equals(List.of("整理接口文档")), 5000));

		assertEquals(List.of("准备周会材料"), mode(tasks, R.id.ll_mycreate, "我创建的"));
		assertEquals(List.of("新版本测试"), mode(tasks, R.id.ll_myjoin, "我参与的"));
		assertEquals(List.of("季度总结"), mode(tasks, R.id.ll_myyban, "我的已办"));
		assertEquals(List.of("整理接口文档"), mode(tasks, R.id.ll_mydaiban, "我的待办"));
	}

	@Test
	public void newTaskIsStoredForItsOwnerAndListed() throws Exception {
		Activity tasks = ScheduleJobTest.tile(AppHost.loginAs("13800000003", "123456"), TASKS);
		ListView rows = tasks.findViewById(R.id.task_list);
		tasks.findViewById(R.id.btn_confirm).performClick();
		Activity create = AppHost.follow(tasks, 2000);
		assertTrue(create instanceof TaskNewActivity);
		((EditText) create.findViewById(R.id.et_task_name)).setText("编写测试用例");
		((EditText) create.findViewById(R.id.et_task_detailinfo)).setText("覆盖登录和审批");
		create.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast("结束时间必须晚于开始时间")); // start and end both start at now

		create.findViewById(R.id.rl_task_end_date).performClick(); // a year later
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView year = find(picker.getWindow().getDecorView(), WheelView.class);
		year.setCurrentItem(year.getCurrentItem() + 1);
		label(picker.getWindow().getDecorView(), "确定").performClick();
		create.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast("新建任务成功"));
		assertTrue(AppHost.waitUntil(create::isFinishing, 2000));
		JsonObject made = server.store().find("tasks", "Name", "编写测试用例");
		assertEquals("覆盖登录和审批", made.get("Description").getAsString());
		assertEquals(person("13800000003"), made.get("OwnerID").getAsString()); // the creator owns it unless he picks another
		reply(tasks, create);
		assertTrue(AppHost.waitUntil(() -> names(rows).contains("编写测试用例"), 5000));
	}

	@Test
	public void ownerAddsASubtaskCommentsAndCompletesForReview() throws Exception {
		Activity detail = openTask(AppHost.loginAs("13800000003", "123456"), "整理接口文档");
		JsonObject task = server.store().find("tasks", "Name", "整理接口文档");
		assertEquals(2, task.get("Status").getAsInt()); // seen by its owner
		assertEquals("把对外接口整理成文档", text(detail, R.id.task_detail5));

		detail.findViewById(R.id.task_detail_zirenwu).performClick();
		Activity subtasks = AppHost.follow(detail, 2000);
		subtasks.findViewById(R.id.task_add).performClick();
		Activity add = AppHost.follow(subtasks, 2000);
		add.findViewById(R.id.task_save).performClick();
		assertTrue(toast("请输入子任务名称"));
		((EditText) add.findViewById(R.id.subtasks_edits)).setText("补充错误码");
		add.findViewById(R.id.task_save).performClick();
		assertTrue(AppHost.waitUntil(add::isFinishing, 5000));
		assertEquals(2, task.getAsJsonArray("Items").size());
		assertEquals("补充错误码", task.getAsJsonArray("Items").get(1).getAsJsonObject().get("Name").getAsString());
		reply(subtasks, add);
		subtasks.findViewById(R.id.rl_return).performClick();
		reply(detail, subtasks);

		((EditText) detail.findViewById(R.id.edit_community_comment)).setText("今天能完成");
		detail.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(toast("发送成功!"));
		assertEquals(person("13800000003"), server.store().find("comments", "Source", task.get("ID").getAsString()).get("CreaterID").getAsString());

		detail.findViewById(R.id.rel_wc).performClick();
		assertTrue(toast("任务完成!"));
		assertEquals(3, task.get("Status").getAsInt()); // waits for 张伟's review
	}

	@Test
	public void reviewerJudgesASubmittedTask() throws Exception {
		JsonObject task = server.store().find("tasks", "Name", "整理接口文档");
		task.addProperty("Status", 3); // 王强 has handed it in for review
		Activity tasks = ScheduleJobTest.tile(AppHost.loginAs("13800000001", "123456"), TASKS); // 张伟 reviews it
		Activity detail = openTask(tasks, "整理接口文档");
		assertEquals("评审", text(detail, R.id.task_complete_text));
		detail.findViewById(R.id.rl_comeplete).performClick();
		Activity judge = AppHost.follow(detail, 2000);
		judge.findViewById(R.id.rb_task_judge_finished).performClick();
		((EditText) judge.findViewById(R.id.et_task_judge_opinion)).setText("文档清楚");
		judge.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast("评审成功"));
		assertEquals(4, task.get("Status").getAsInt());
		assertEquals(8.0, task.get("Score").getAsDouble(), 0.01);
		assertEquals("文档清楚", task.get("ReviewNote").getAsString());
	}

	// ---- the app's own views, as a user reaches them ----

	/** From the task list of the work tab, the detail of the task with that name. */
	static Activity openTask(com.weldatix.mobile.activity.MainActivity main, String name) throws Exception {
		return openTask(ScheduleJobTest.tile(main, TASKS), name);
	}

	static Activity openTask(Activity tasks, String name) throws Exception {
		ListView rows = tasks.findViewById(R.id.task_list);
		assertTrue(AppHost.waitUntil(() -> names(rows).contains(name), 5000));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (label(row, name) != null) {
				row.performClick();
				Activity detail = AppHost.follow(tasks, 2000);
				assertTrue(detail instanceof TaskDetailActivity);
				assertTrue(AppHost.waitUntil(() -> name.equals(text(detail, R.id.task_detail1)), 5000));
				return detail;
			}
		}
		throw new AssertionError("no task " + name);
	}

	/** Opens the list chooser in the title, picks a list and returns the names it then shows. */
	static List<String> mode(Activity tasks, int choice, String title) {
		ListView rows = tasks.findViewById(R.id.task_list);
		tasks.findViewById(R.id.titlelinear).performClick();
		tasks.findViewById(choice).performClick();
		assertTrue(AppHost.waitUntil(() -> title.equals(text(tasks, R.id.report_page_title)), 2000));
		AppHost.waitUntil(() -> false, 1000);
		return names(rows);
	}

	/** The task names the list shows. */
	static List<String> names(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView name = row.findViewById(R.id.tv_task_name);
			if (name != null && row.findViewById(R.id.task_item).getVisibility() == View.VISIBLE) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	String person(String login) {
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
