/*
 * Drives the report screens through Robolectric against a stub server started for each test,
 * tapping views as a user would. It then checks both what the list shows and what the server's
 * store holds. Each test logs in and reaches the report list through the work tab via reports().
 * summaries() and row() read that list through its adapter. The first test narrows the list by
 * type, read state and people. The second writes a weekly report, edits it from its detail screen
 * and deletes it, using reply() to hand each finished screen's result back to the screen before
 * it.
 */
package com.weldatix.mobile.jobs;

import static com.weldatix.mobile.jobs.WorkflowJobTest.pickPerson;
import static com.weldatix.mobile.jobs.WorkflowJobTest.reply;
import static com.weldatix.mobile.jobs.WorkflowJobTest.text;
import static com.weldatix.mobile.jobs.WorkflowJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.ReportEditActivity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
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

/** Read, filter, rate and comment on reports; write, edit and delete a report with a photo and @-mentions. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobTest {

	/**
	 * Set in start() and stopped in stop(); person() reads its store, so it only works while a
	 * test runs.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		Device.freshFileRoots();
		// Granted before any screen opens, so the camera and gallery steps of the photo flow do
		// not stop at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theListFiltersByTypeReadStateAndPerson() throws Exception {
		Activity reports = reports(AppHost.loginAs("13800000002", "123456")); // 李娜 leads 王强; 刘洋 shares his report with her
		ListView rows = reports.findViewById(R.id.listview_report_list);
		// waitUntil polls the condition until it holds or the milliseconds run out, and returns
		// whether it held; the list loads asynchronously and must show exactly these three
		// summaries, in this order.
		assertTrue(AppHost.waitUntil(() -> summaries(rows).equals(List.of("完成登录页面", "完成五月招聘计划", "完成登录和注册")), 5000));
		assertEquals(View.VISIBLE, row(rows, "完成登录页面").findViewById(R.id.evaluate_btn).getVisibility()); // she rates her team's reports
		assertNotEquals(View.VISIBLE, row(rows, "完成五月招聘计划").findViewById(R.id.evaluate_btn).getVisibility()); // not 刘洋's

		choose(reports, R.id.report_rel_personnel, R.id.rel_task_daoqi3); // 周报
		assertTrue(AppHost.waitUntil(() -> summaries(rows).equals(List.of("完成登录和注册")), 5000));
		// The tab label takes the name of the chosen type.
		assertEquals("周报", text(reports, R.id.report_personnel));
		choose(reports, R.id.report_rel_personnel, R.id.rel_task_daoqi1); // all types again
		assertTrue(AppHost.waitUntil(() -> summaries(rows).size() == 3, 5000));

		row(rows, "完成五月招聘计划").findViewById(R.id.have_read_tv).performClick(); // 已阅 in the row
		JsonObject liu = server.store().find("reports", "ID", "r0000000-0000-4000-8000-000000000003");
		// Marking a report read is a request to the server, so the test waits for the stored row's
		// ReadUsers to gain one entry rather than checking at once.
		assertTrue(AppHost.waitUntil(() -> liu.getAsJsonArray("ReadUsers").size() == 1, 5000));
		choose(reports, R.id.report_rel_personnel_state, R.id.rel_report_state_item2); // 未读
		// With only 刘洋's report read, 未读 keeps the other two and 已读 keeps that one alone.
		assertTrue(AppHost.waitUntil(() -> summaries(rows).equals(List.of("完成登录页面", "完成登录和注册")), 5000));
		choose(reports, R.id.report_rel_personnel_state, R.id.rel_report_state_item3); // 已读
		assertTrue(AppHost.waitUntil(() -> summaries(rows).equals(List.of("完成五月招聘计划")), 5000));
		// Back to 全部, so the people filter below is checked on its own.
		choose(reports, R.id.report_rel_personnel_state, R.id.rel_report_state_item1); // 全部

		reports.findViewById(R.id.schedule_rel_date).performClick(); // the people panel: 我, 王强, 刘洋, all chosen
		View people = ((LinearLayout) reports.findViewById(R.id.llt_touxiang_item)).getChildAt(0);
		assertEquals("王强", text(people, R.id.personnel_name2));
		// Tapping the first two avatars clears 我 and 王强, so after confirming, only 刘洋's report is
		// left.
		people.findViewById(R.id.personnel_image1).performClick();
		people.findViewById(R.id.personnel_image2).performClick();
		// A fixed 300 ms pause for queued UI work; the condition never holds, and the result is
		// ignored.
		AppHost.waitUntil(() -> false, 300);
		reports.findViewById(R.id.schedule_renyuan_select).performClick();
		assertTrue(AppHost.waitUntil(() -> summaries(rows).equals(List.of("完成五月招聘计划")), 5000));
	}

	@Test
	public void aWeeklyReportWithAPhotoAndAMentionIsSavedEditedAndDeleted() throws Exception {
		Activity reports = reports(AppHost.loginAs("13800000003", "123456")); // 王强
		ListView rows = reports.findViewById(R.id.listview_report_list);
		reports.findViewById(R.id.report_newcreate).performClick();
		reports.findViewById(R.id.rl_new_week).performClick();
		Activity write = AppHost.follow(reports, 2000);
		assertEquals("写周报", text(write, R.id.report_page_title));
		LinearLayout shares = write.findViewById(R.id.llyt_report_sharetoppeople_content);
		assertTrue(AppHost.waitUntil(() -> shares.getChildCount() == 1, 5000)); // as his last report: nobody, only the add tile

		shares.getChildAt(0).findViewById(R.id.iv_touxiang).performClick(); // @ colleagues
		Activity at = AppHost.follow(write, 2000);
		at.findViewById(R.id.rel_tongshi).performClick();
		pickPerson(at, "刘洋");
		at.findViewById(R.id.rel_approval_confirm).performClick();
		// reply hands the picker's result back to the writing screen, whose first share tile then
		// shows the picked name.
		reply(write, at);
		assertEquals("刘洋", text(shares.getChildAt(0), R.id.tv_name));

		write.findViewById(R.id.attach_icon1).performClick(); // a photo from the camera
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		AppHost.waitUntil(() -> false, 300);
		// Robolectric records started activities rather than running them, so the camera screen is
		// launched by hand from the recorded intent, and its result is returned by hand with that
		// same intent.
		Intent toCamera = Device.started(write, CameraImageActivity.class.getName());
		Activity camera = AppHost.launch(toCamera);
		Device.shoot(camera);
		camera.findViewById(R.id.select_done).performClick();
		Device.returnResult(write, toCamera, camera);

		write.findViewById(R.id.btn_confirm).performClick(); // a report needs its summary
		assertTrue(toast(write.getString(R.string.report_please_write_summary)));
		// The failed save leaves the button enabled, so the second confirm below can go through.
		assertTrue(write.findViewById(R.id.btn_confirm).isEnabled());
		((EditText) write.findViewById(R.id.report_nowsummary)).setText("完成审批模块");
		((EditText) write.findViewById(R.id.report_nextplan)).setText("开始联调");
		write.findViewById(R.id.btn_confirm).performClick();
		// The screen finishing marks a successful save; the longer wait leaves time for the photo
		// upload.
		assertTrue(AppHost.waitUntil(write::isFinishing, 10000));
		JsonObject made = null;
		// The new report's ID is unknown, so it is found by its summary text; the last match wins,
		// and with no match made stays null and the next line fails.
		for (JsonObject r : server.store().rows("reports")) {
			if (r.getAsJsonArray("Summarize").toString().contains("完成审批模块")) {
				made = r;
			}
		}
		assertEquals(1, made.get("RpType").getAsInt());
		assertTrue(made.get("EndTime").getAsString().endsWith("23:59:59"));
		List<String> shared = new ArrayList<>();
		made.getAsJsonArray("ShareUsers").forEach(s -> shared.add(s.getAsJsonObject().get("EntityID").getAsString()));
		// The share list holds exactly one ID, the picked colleague's, looked up through person()
		// by login.
		assertEquals(List.of(person("13800000004")), shared);
		String photo = made.getAsJsonArray("Files").get(0).getAsJsonObject().get("FilePath").getAsString();
		// The assertion message prints the stored path if it is not under the stub server's upload
		// folder.
		assertTrue(photo, photo.startsWith(server.baseUrl() + "/upload/"));
		reply(reports, write);
		assertTrue(AppHost.waitUntil(() -> summaries(rows).contains("完成审批模块"), 5000));

		// The ID is kept because the summary changes in the edit below.
		String id = made.get("ID").getAsString();
		row(rows, "完成审批模块").findViewById(R.id.rel_report).performClick();
		Activity detail = AppHost.follow(reports, 2000);
		assertTrue(AppHost.waitUntil(() -> "完成审批模块".equals(text(detail, R.id.report_content).trim()), 5000));
		Activity edit = editor(detail);
		assertEquals("编辑周报", text(edit, R.id.report_page_title));
		((EditText) edit.findViewById(R.id.report_nowsummary)).setText("完成审批模块和流程图");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		// Summarize is stored as a JSON array holding the one summary string.
		assertEquals("[\"完成审批模块和流程图\"]", server.store().find("reports", "ID", id).getAsJsonArray("Summarize").toString());
		reply(detail, edit);
		assertTrue(AppHost.waitUntil(() -> "完成审批模块和流程图".equals(text(detail, R.id.report_content).trim()), 5000));

		// A second trip through the detail's edit button, this time to delete.
		edit = editor(detail);
		edit.findViewById(R.id.report_delete).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		assertNull(server.store().find("reports", "ID", id));
		reply(detail, edit); // the detail closes too, and the list drops the report
		reply(reports, detail);
		assertTrue(AppHost.waitUntil(() -> !summaries(rows).contains("完成审批模块和流程图"), 5000));
	}

	// ---- the app's own views, as a user reaches them ----

	/** The 报告 tile of the work tab: the report list. */
	static Activity reports(MainActivity main) throws Exception {
		// Tab index 2 is the work tab; the pause lets its tiles appear before the tap.
		Activity work = Screens.tab(main, 2);
		AppHost.waitUntil(() -> false, 500);
		Screens.tap(work, "报告");
		return AppHost.follow(work, 2000);
	}

	/** Opens a filter tab of the list and picks one of its options. */
	static void choose(Activity reports, int tab, int option) {
		reports.findViewById(tab).performClick();
		reports.findViewById(option).performClick();
		// Gives the list time to reload with the new filter; callers still wait for the expected
		// rows.
		AppHost.waitUntil(() -> false, 500);
	}

	/** The detail's edit button: the report editor. */
	static Activity editor(Activity detail) throws Exception {
		detail.findViewById(R.id.btn_confirm).performClick();
		Activity edit = AppHost.follow(detail, 2000);
		// follow returns the screen the detail started, which must be the editor.
		assertTrue(edit instanceof ReportEditActivity);
		return edit;
	}

	/** The summaries the report list shows, in its order. */
	static List<String> summaries(ListView rows) {
		List<String> out = new ArrayList<>();
		// Before the first load the adapter is null and the result is empty; getView with no
		// recycled view builds a fresh row for each index.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			TextView content = rows.getAdapter().getView(i, null, rows).findViewById(R.id.report_content);
			// Rows without summary text are skipped.
			if (content != null && content.getText().length() > 0) {
				out.add(content.getText().toString().trim());
			}
		}
		return out;
	}

	/**
	 * Returns the first row whose trimmed summary equals the given one; unlike summaries(), it
	 * assumes the adapter is already set, and it fails the test when no row matches.
	 */
	static View row(ListView rows, String summary) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView content = row.findViewById(R.id.report_content);
			if (content != null && summary.equals(content.getText().toString().trim())) {
				return row;
			}
		}
		throw new AssertionError("no report " + summary);
	}

	String person(String login) {
		// Maps a login, stored as Passport, to that person's ID in the server's store.
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
