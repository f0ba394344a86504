package com.weldatix.mobile.jobs;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ReportActivity_new;
import com.weldatix.mobile.activity.ReportDetailsActivity_new;
import com.weldatix.mobile.activity.ReportNewActivity;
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

/** J40 read, rate and comment on reports, J41 write a report. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

	static final String REPORTS = "568d9564-09e0-40e6-945b-db2bd86854dd";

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
	public void managerReadsRatesAndCommentsOnAReport() throws Exception {
		Activity reports = ScheduleJobTest.tile(AppHost.loginAs("13800000002", "123456"), REPORTS);
		assertTrue(reports instanceof ReportActivity_new);
		ListView rows = reports.findViewById(R.id.listview_report_list);
		assertTrue(AppHost.waitUntil(() -> summaries(rows).contains("完成登录页面"), 5000));
		assertTrue(summaries(rows).contains("完成五月招聘计划")); // 刘洋 shares his with 李娜

		row(rows, "完成登录页面").findViewById(R.id.rel_report).performClick();
		Activity detail = AppHost.follow(reports, 2000);
		assertTrue(detail instanceof ReportDetailsActivity_new);
		assertTrue(AppHost.waitUntil(() -> "完成登录页面".equals(text(detail, R.id.report_content).trim()), 5000));
		JsonObject report = server.store().find("reports", "ID", "r0000000-0000-4000-8000-000000000001");

		detail.findViewById(R.id.have_read_tv).performClick();
		assertTrue(AppHost.waitUntil(() -> report.getAsJsonArray("ReadUsers").size() == 1, 5000));
		assertEquals(person("13800000002"), report.getAsJsonArray("ReadUsers").get(0).getAsString());

		detail.findViewById(R.id.evaluate_btn).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.eva_select_4).performClick();
		((EditText) rate.findViewById(R.id.evaluation)).setText("进度不错");
		rate.findViewById(R.id.btn_confirm_loginpassword).performClick();
		assertTrue(AppHost.waitUntil(() -> report.get("Score").getAsInt() == 4, 5000));
		assertEquals("进度不错", report.get("Evaluation").getAsString());

		detail.findViewById(R.id.have_comment_tv).performClick(); // 评论 opens the comment box
		((EditText) detail.findViewById(R.id.edit_community_comment)).setText("明天继续审批模块");
		detail.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "明天继续审批模块") != null, 5000));
		assertEquals(report.get("ID").getAsString(), server.store().find("comments", "Message", "明天继续审批模块").get("Source").getAsString());
		LinearLayout comments = detail.findViewById(R.id.report_comment_list);
		assertTrue(AppHost.waitUntil(() -> label(comments, "李娜: 明天继续审批模块") != null, 5000));
	}

	@Test
	public void dailyReportIsSavedAndListed() throws Exception {
		Activity reports = ScheduleJobTest.tile(AppHost.loginAs("13800000003", "123456"), REPORTS);
		ListView rows = reports.findViewById(R.id.listview_report_list);
		reports.findViewById(R.id.rl_new_day).performClick();
		Activity write = AppHost.follow(reports, 2000);
		assertTrue(write instanceof ReportNewActivity);
		AppHost.waitUntil(() -> false, 1000); // the default recipients load
		write.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toast("请填写总结"));

		((EditText) write.findViewById(R.id.report_nowsummary)).setText("完成审批列表");
		((EditText) write.findViewById(R.id.report_nextplan)).setText("审批详情页");
		write.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(write::isFinishing, 5000));
		JsonObject made = null;
		for (JsonObject r : server.store().rows("reports")) {
			if (r.getAsJsonArray("Summarize").toString().contains("完成审批列表")) {
				made = r;
			}
		}
		assertEquals(0, made.get("RpType").getAsInt());
		assertEquals("审批详情页", made.getAsJsonArray("NextPlan").get(0).getAsString());
		reply(reports, write);
		assertTrue(AppHost.waitUntil(() -> summaries(rows).contains("完成审批列表"), 5000));
	}

	// ---- the app's own views, as a user reaches them ----

	/** The summaries the report list shows. */
	static List<String> summaries(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			TextView content = rows.getAdapter().getView(i, null, rows).findViewById(R.id.report_content);
			if (content != null && content.getVisibility() == View.VISIBLE) {
				out.add(content.getText().toString().trim());
			}
		}
		return out;
	}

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
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
