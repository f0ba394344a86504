/*
 * Drives the schedule screens end to end under Robolectric, with a new StubServer started before
 * each test. Each test logs in and usually reaches the schedule list through the notification
 * router. It then clicks, types and turns wheels through real activities and dialogs. Checks read
 * either the views or the server's store rows. The store is both seed data, since several tests
 * edit rows before logging in, and the place where saved schedules, comments and deletions are
 * verified. Helpers at the bottom find list rows by their title text, open details, pick times and
 * collect the picture-viewer intents a tap starts. Finder, toast and reply helpers come from
 * WorkflowJobTest.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ComponentNotifyIntent;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.MeetingListActivity;
import com.weldatix.mobile.activity.ScheduleActivity;
import com.weldatix.mobile.activity.ScheduleCycleActivity;
import com.weldatix.mobile.activity.ScheduleEditActivity;
import com.weldatix.mobile.activity.ScheduleNewActivity;
import com.weldatix.mobile.activity.ScheduleNotificationCustomActivity;
import com.weldatix.mobile.activity.ScheduleViewActivity;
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
 * The native schedule: 刘洋 has news from the schedule module (李娜 invited him to 预算评审会), so a tap on
 * the app's notification opens the schedule list; 李娜's comment on his 新员工入职培训 waits in his inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleNativeJobTest {

	/**
	 * The server whose store the tests both seed and inspect directly through store().find and
	 * addProperty.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Runs before each test, and the @After method stops the server even when a test fails, as
		// JUnit always runs @After.
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theNotificationOpensTheListAndAMeetingOnIt() throws Exception {
		// The list is reached the way a user reaches it from the notification, not by launching
		// ScheduleActivity directly.
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		// The list fills asynchronously, so this polls for up to 5000 ms; equals also demands this
		// exact order and no other visible rows.
		assertTrue(AppHost.waitUntil(() -> titles(rows).equals(List.of("预算评审会", "新员工入职培训")), 5000));
		// trim keeps the check independent of whitespace around the participants text.
		assertEquals("李娜 刘洋", text(row(rows, "预算评审会"), R.id.tv_parts).trim());
		assertEquals("14:00-15:00", text(row(rows, "预算评审会"), R.id.tv_time));

		Activity view = open(list, rows, "预算评审会");
		assertEquals("会议", text(view, R.id.tv_schedule_leixin));
		assertEquals("二号会议室", text(view, R.id.tv_schedule_leixin_didian));
		assertEquals("李娜", text(((LinearLayout) view.findViewById(R.id.llyt_schedule_creator_content)).getChildAt(0), R.id.tv_name));
		assertEquals(View.GONE, view.findViewById(R.id.btn_edit).getVisibility()); // only 李娜 may change it

		((EditText) view.findViewById(R.id.edit_community_comment)).setText("我带上预算表");
		view.findViewById(R.id.btn_community_comment_send).performClick();
		// Sending is asynchronous, so the store is polled until a comments row with this Message
		// exists.
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "我带上预算表") != null, 5000));
		// Source links the stored comment to the schedule it was written on.
		assertEquals("s0000000-0000-4000-8000-000000000001", server.store().find("comments", "Message", "我带上预算表").get("Source").getAsString());
		// The detail must then show the new comment in its own comment area.
		assertTrue(AppHost.waitUntil(() -> label(view.getWindow().getDecorView(), "我带上预算表") != null, 5000));
	}

	@Test
	public void aWeeklyMeetingInAFreeRoomWithAColleagueAndACustomReminder() throws Exception {
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		Activity create = newSchedule(list);
		((EditText) create.findViewById(R.id.et_schedule_subject)).setText("招聘周会");
		create.findViewById(R.id.tv_schedule_leixin).performClick(); // 类型: 会议
		Dialog type = ShadowDialog.getLatestDialog();
		// Wheel item 1 is the type that the next assertion reads back as 会议.
		find(type.getWindow().getDecorView(), WheelView.class).setCurrentItem(1);
		label(type.getWindow().getDecorView(), "确定").performClick();
		assertEquals("会议", text(create, R.id.tv_schedule_leixin));

		create.findViewById(R.id.tv_schedule_leixin_didian).performClick(); // the rooms free at that time
		// follow returns the activity the form started within 2000 ms, here the room list.
		Activity rooms = AppHost.follow(create, 2000);
		assertTrue(rooms instanceof MeetingListActivity);
		ListView roomRows = rooms.findViewById(R.id.listview_meeting_list);
		assertTrue(AppHost.waitUntil(() -> label(rooms.getWindow().getDecorView(), "一号会议室") != null, 5000));
		Screens.tap(rooms, "一号会议室");
		rooms.findViewById(R.id.rl_confrim).performClick();
		// reply carries the room list's result back to the form, which only then shows the chosen
		// room.
		reply(create, rooms);
		assertEquals("一号会议室", text(create, R.id.tv_schedule_leixin_didian));

		LinearLayout people = create.findViewById(R.id.llyt_schedule_participants_content);
		// The avatar of the last participant entry is clicked to start picking a person.
		people.getChildAt(people.getChildCount() - 1).findViewById(R.id.iv_touxiang).performClick();
		pickPerson(create, "陈静");

		create.findViewById(R.id.llyt_schedule_circle).performClick(); // every Monday and Wednesday
		Dialog loop = ShadowDialog.getLatestDialog();
		loop.findViewById(R.id.rl_loop_mon).performClick();
		loop.findViewById(R.id.rl_loop_wed).performClick();
		loop.findViewById(R.id.tv_comfirm).performClick();
		// Polled because the repeat label is set after the dialog's confirm.
		assertTrue(AppHost.waitUntil(() -> "周一、周三".equals(text(create, R.id.tv_schedule_circle)), 2000));

		create.findViewById(R.id.llyt_schedule_remind).performClick(); // 自定义: 2 hours before
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_custrom).performClick();
		Activity custom = AppHost.follow(create, 2000);
		assertTrue(custom instanceof ScheduleNotificationCustomActivity);
		// With the hour option chosen, the number 2 typed next means hours, as the stored
		// BeforeTimeType of 1 confirms.
		custom.findViewById(R.id.rb_schedule_notification_hour).performClick();
		((EditText) custom.findViewById(R.id.et_schedule_notification_custom_num)).setText("2");
		custom.findViewById(R.id.btn_save).performClick();
		reply(create, custom);
		assertEquals("提前2小时", text(create, R.id.tv_schedule_remind));

		create.findViewById(R.id.btn_submit).performClick();
		// The form finishes only after the server has accepted the new schedule.
		assertTrue(AppHost.waitUntil(create::isFinishing, 5000));
		JsonObject made = server.store().find("schedules", "Title", "招聘周会");
		// Type 2 is the value the type wheel's item 1 produced.
		assertEquals(2, made.get("Type").getAsInt());
		assertEquals("m1", made.get("MettingRoomID").getAsString());
		assertEquals("一号会议室", made.get("Place").getAsString());
		assertTrue(made.get("IsCycle").getAsBoolean());
		// Monday and Wednesday are stored as the day numbers 1 and 3, joined by a comma.
		assertEquals("1,3", made.get("CycleValues").getAsString());
		assertEquals(2, made.get("BeforeTime").getAsInt());
		assertEquals(1, made.get("BeforeTimeType").getAsInt()); // hours
		// The creator's own ID comes first, then the picked colleague's, in this order.
		assertEquals(List.of(person("13800000004"), person("13800000005")), strings(made, "JoinIDs"));

		// Handing the form's result to the list makes it reload and show the new schedule.
		reply(list, create); // every Monday and Wednesday shows on the list
		// More than two rows with this title, because a repeating schedule is listed once for each
		// of its days.
		assertTrue(AppHost.waitUntil(() -> titles(rows).stream().filter("招聘周会"::equals).count() > 2, 5000));
		assertEquals("周一、周三", text(row(rows, "招聘周会"), R.id.tv_loop));

		row(rows, "招聘周会").findViewById(R.id.ll_content).performClick(); // a repeating one: all its days
		Activity cycle = AppHost.follow(list, 2000);
		assertTrue(cycle instanceof ScheduleCycleActivity);
		ListView days = cycle.findViewById(R.id.schedule_list);
		assertTrue(AppHost.waitUntil(() -> titles(days).size() > 2, 5000));
		// The cycle screen lists every day of the repeating schedule, and any one of them opens
		// the same detail.
		Activity view = open(cycle, days, "招聘周会");
		assertEquals("周一、周三", text(view, R.id.tv_schedule_circle));
		assertEquals("提前2小时", text(view, R.id.tv_schedule_remind));

		view.findViewById(R.id.btn_edit).performClick(); // its creator renames all of them
		Activity edit = AppHost.follow(view, 2000);
		assertTrue(edit instanceof ScheduleEditActivity);
		((EditText) edit.findViewById(R.id.et_schedule_subject)).setText("招聘进度周会");
		edit.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.schedule_all).performClick(); // 修改所有日程
		// Looked up by ID, since the title being waited for replaces the one the row was found by.
		assertTrue(AppHost.waitUntil(() -> "招聘进度周会".equals(server.store().find("schedules", "ID", made.get("ID").getAsString()).get("Title").getAsString()), 5000));
		// The room chosen at creation must survive the rename of all days.
		assertEquals("m1", made.get("MettingRoomID").getAsString());
	}

	@Test
	public void fromTheInboxTheCreatorOpensHisCommentedScheduleAndMovesIt() throws Exception {
		MainActivity main = AppHost.loginAs("13800000004", "123456");
		// Tab index 4 is the My tab, which holds the message inbox row.
		Activity me = Screens.tab(main, 4);
		me.findViewById(R.id.rl_msg_list).performClick();
		Activity inboxes = AppHost.follow(me, 2000);
		Screens.tap(inboxes, "评论和赞");
		Activity comments = AppHost.follow(inboxes, 2000);
		assertTrue(AppHost.waitUntil(() -> label(comments.getWindow().getDecorView(), "我来讲公司制度") != null, 5000));
		Screens.tap(comments, "我来讲公司制度");
		Activity view = AppHost.follow(comments, 2000);
		assertTrue(view instanceof ScheduleViewActivity);
		assertTrue(AppHost.waitUntil(() -> "新员工入职培训".equals(text(view, R.id.tv_schedule_subject)), 5000));
		assertEquals("培训室", text(view, R.id.tv_schedule_leixin_didian));
		// The comment that led here is shown on the detail as well.
		assertNotNull(label(view.getWindow().getDecorView(), "我来讲公司制度"));

		view.findViewById(R.id.btn_edit).performClick();
		Activity edit = AppHost.follow(view, 2000);
		((EditText) edit.findViewById(R.id.et_schedule_location)).setText("一楼大会议室");
		edit.findViewById(R.id.btn_submit).performClick();
		// Found by title before saving; only the place changes, so this row is the one polled
		// below.
		JsonObject training = server.store().find("schedules", "Title", "新员工入职培训");
		assertTrue(AppHost.waitUntil(() -> "一楼大会议室".equals(training.get("Place").getAsString()), 5000));
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		// Returning the edit result makes the detail reload and show the new place.
		reply(view, edit);
		assertTrue(AppHost.waitUntil(() -> "一楼大会议室".equals(text(view, R.id.tv_schedule_leixin_didian)), 5000));
	}

	@Test
	public void onlyTheCreatorDeletesAndTheFormRefusesWhatItCannotKeep() throws Exception {
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		// Exactly two rows, so the deletion below leaves one.
		assertTrue(AppHost.waitUntil(() -> titles(rows).size() == 2, 5000));
		row(rows, "预算评审会").findViewById(R.id.ll_content).performLongClick(); // 李娜's
		// A long press on a schedule made by someone else only shows this refusal toast.
		assertTrue(toast(list.getString(R.string.schedule_enable_delete_onself_lanuch_schedule)));
		row(rows, "新员工入职培训").findViewById(R.id.ll_content).performLongClick(); // his own
		// On his own schedule the long press asks for confirmation, and confirming deletes it on
		// the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("schedules", "Title", "新员工入职培训") == null, 5000));
		// The list then reloads without the deleted row.
		assertTrue(AppHost.waitUntil(() -> titles(rows).equals(List.of("预算评审会")), 5000));

		Activity create = newSchedule(list);
		// An empty form is submitted first; the title is the first field it checks.
		create.findViewById(R.id.btn_submit).performClick();
		assertTrue(toast(create.getString(R.string.schedule_please_input_title)));
		((EditText) create.findViewById(R.id.et_schedule_subject)).setText("面试");
		create.findViewById(R.id.btn_submit).performClick();
		// With a title set, the place is checked next.
		assertTrue(toast(create.getString(R.string.schedule_please_input_didian)));
		((EditText) create.findViewById(R.id.et_schedule_location)).setText("小会议室");
		pickTime(create, R.id.tv_schedule_start_time, 10, 0); // from 10:00
		// The current end time is kept to prove that the rejected pick below leaves it as it was.
		String end = text(create, R.id.tv_schedule_end_time);
		pickTime(create, R.id.tv_schedule_end_time, 9, 0); // an end before the start is not taken
		assertTrue(toast(create.getString(R.string.schedule_endtime_smallof_starttime)));
		assertEquals(end, text(create, R.id.tv_schedule_end_time));
		create.findViewById(R.id.tv_schedule_leixin).performClick(); // a meeting needs a room
		Dialog type = ShadowDialog.getLatestDialog();
		find(type.getWindow().getDecorView(), WheelView.class).setCurrentItem(1);
		label(type.getWindow().getDecorView(), "确定").performClick();
		create.findViewById(R.id.btn_submit).performClick();
		// Once the type is a meeting, submitting without a room is refused with this literal
		// message.
		assertTrue(toast("必须选择一个会议室!"));

		create.findViewById(R.id.llyt_schedule_remind).performClick(); // no reminder of 0 hours
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_custrom).performClick();
		Activity custom = AppHost.follow(create, 2000);
		((EditText) custom.findViewById(R.id.et_schedule_notification_custom_num)).setText("0");
		custom.findViewById(R.id.btn_save).performClick();
		assertTrue(toast(custom.getString(R.string.schedule_warn_cannot_zero)));
		// A reminder of 0 is refused, and the custom reminder screen stays open.
		assertFalse(custom.isFinishing());
		// No submit succeeded, so no 面试 row reached the store.
		assertNull(server.store().find("schedules", "Title", "面试"));
	}

	@Test
	public void aPresetReminderSavedUnchangedAsCustomStaysInMinutes() throws Exception {
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		Activity create = newSchedule(list);
		((EditText) create.findViewById(R.id.et_schedule_subject)).setText("整理周报");
		((EditText) create.findViewById(R.id.et_schedule_location)).setText("工位");
		create.findViewById(R.id.llyt_schedule_remind).performClick(); // the default 15 minutes, opened as 自定义 and saved as it is
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_custrom).performClick();
		Activity custom = AppHost.follow(create, 2000);
		// The custom screen opens prefilled with the current reminder, 15.
		assertEquals("15", text(custom, R.id.et_schedule_notification_custom_num));
		custom.findViewById(R.id.btn_save).performClick();
		reply(create, custom);
		create.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppHost.waitUntil(create::isFinishing, 5000));
		JsonObject made = server.store().find("schedules", "Title", "整理周报");
		// Saved unchanged, the reminder keeps its minute unit rather than switching to hours.
		assertEquals(15, made.get("BeforeTime").getAsInt());
		assertEquals(0, made.get("BeforeTimeType").getAsInt()); // minutes
	}

	@Test
	public void sundayAddedInTheEditorIsSavedAndShown() throws Exception {
		JsonObject training = server.store().find("schedules", "Title", "新员工入职培训"); // every Monday
		// These are changed in the store before login, so the app loads the schedule already
		// repeating on day 1.
		training.addProperty("IsCycle", true);
		training.addProperty("CycleType", 2);
		training.addProperty("CycleValues", "1");
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		assertTrue(AppHost.waitUntil(() -> titles(rows).contains("新员工入职培训"), 5000));
		row(rows, "新员工入职培训").findViewById(R.id.ll_content).performClick();
		Activity cycle = AppHost.follow(list, 2000);
		ListView days = cycle.findViewById(R.id.schedule_list);
		assertTrue(AppHost.waitUntil(() -> titles(days).size() > 1, 5000));
		Activity view = open(cycle, days, "新员工入职培训");
		view.findViewById(R.id.btn_edit).performClick();
		Activity edit = AppHost.follow(view, 2000);
		edit.findViewById(R.id.llyt_schedule_circle).performClick(); // and every Sunday
		Dialog loop = ShadowDialog.getLatestDialog();
		loop.findViewById(R.id.rl_loop_sun).performClick();
		loop.findViewById(R.id.tv_comfirm).performClick();
		edit.findViewById(R.id.btn_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.schedule_all).performClick();
		// Sunday is day 7 and is appended after Monday's 1.
		assertTrue(AppHost.waitUntil(() -> "1,7".equals(training.get("CycleValues").getAsString()), 5000));
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		reply(view, edit);
		// After the edit result comes back, the detail reloads and shows both days.
		assertTrue(AppHost.waitUntil(() -> "周一、周日".equals(text(view, R.id.tv_schedule_circle)), 5000));
	}

	@Test
	public void aTappedPictureOfTwoRowsOpensItselfOnce() throws Exception {
		server.store().find("schedules", "Title", "新员工入职培训").add("Files", pictures(7)); // rows of 5 and 2
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		assertTrue(AppHost.waitUntil(() -> titles(rows).contains("新员工入职培训"), 5000));
		Activity view = open(list, rows, "新员工入职培训");
		LinearLayout pictures = view.findViewById(R.id.llyt_schedule_attach);
		// Seven pictures fill two rows: five in the first and two in the second.
		assertEquals(2, pictures.getChildCount());
		// The fifth picture of the first row opens exactly one viewer, with the zero-based index
		// 4.
		assertEquals(List.of(4), opened(view, pictures.getChildAt(0).findViewById(R.id.attch_img5)));
		// The first picture of the second row continues the count: 5 pictures before it give index
		// 5.
		assertEquals(List.of(5), opened(view, pictures.getChildAt(1).findViewById(R.id.attch_img1)));
	}

	@Test
	public void aRefusedEditSavedAgainKeepsBothPictures() throws Exception {
		JsonObject training = server.store().find("schedules", "Title", "新员工入职培训"); // a meeting in 二号会议室 with 2 pictures
		training.addProperty("Type", 2);
		training.addProperty("MettingRoomID", "m2");
		training.add("Files", pictures(2));
		// Moving the other schedule onto the training's time makes its room taken when the
		// unchanged edit is saved.
		JsonObject budget = server.store().find("schedules", "Title", "预算评审会"); // 李娜 takes the room at that time
		budget.addProperty("StartTime", "2099-05-08 10:00:00");
		budget.addProperty("EndTime", "2099-05-08 11:00:00");
		Activity list = fromNotification(AppHost.loginAs("13800000004", "123456"));
		ListView rows = list.findViewById(R.id.schedule_list);
		assertTrue(AppHost.waitUntil(() -> titles(rows).contains("新员工入职培训"), 5000));
		Activity view = open(list, rows, "新员工入职培训");
		view.findViewById(R.id.btn_edit).performClick();
		Activity edit = AppHost.follow(view, 2000);
		edit.findViewById(R.id.btn_submit).performClick();
		// The toast joins the app's edit-error text with the server's refusal message.
		assertTrue(toast(edit.getString(R.string.schedule_error_edit_newschedule) + "会议室在该时间段已被占用"));
		budget.addProperty("StartTime", "2099-05-06 14:00:00"); // she moves hers back; he saves again
		budget.addProperty("EndTime", "2099-05-06 15:00:00");
		edit.findViewById(R.id.btn_submit).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		// After the refused save and a successful one, the stored schedule still lists both of its
		// pictures.
		assertEquals(2, training.getAsJsonArray("Files").size());
	}

	// ---- the app's own views, as a user reaches them ----

	/** The stored files of n pictures p1.jpg .. pn.jpg, served by the stand-in. */
	private JsonArray pictures(int n) {
		// For n = 2 this builds f1 with p1.jpg and f2 with p2.jpg, each FilePath under the
		// server's base URL.
		JsonArray files = new JsonArray();
		for (int i = 1; i <= n; i++) {
			JsonObject f = new JsonObject();
			f.addProperty("ID", "f" + i);
			f.addProperty("FileName", "p" + i + ".jpg");
			f.addProperty("FilePath", server.baseUrl() + "/p" + i + ".jpg");
			files.add(f);
		}
		return files;
	}

	/** A tap on the app's notification: its router opens the module with news, here the schedule list. */
	static Activity fromNotification(MainActivity main) throws Exception {
		// The condition never holds, so this call waits its full 1000 ms; its result is ignored.
		AppHost.waitUntil(() -> false, 1000); // the start's notice sync
		// Starting the router the way the notification does; it decides which module to open.
		Activity router = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ComponentNotifyIntent.class));
		Activity list = AppHost.follow(router, 2000);
		// The router must have opened the schedule list, because the schedule module has news.
		assertTrue(list instanceof ScheduleActivity);
		return list;
	}

	/** Opens a time picker of the form, turns its hour and minute wheels and confirms (the form shows minute m as wheel m + 1). */
	static void pickTime(Activity form, int view, int hour, int minute) {
		form.findViewById(view).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Child 0 of this layout is the hour wheel and child 1 the minute wheel.
		LinearLayout wheels = picker.findViewById(R.id.timePicker1);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(hour - 1); // hours 1..24
		((WheelView) wheels.getChildAt(1)).setCurrentItem(minute + 1); // minutes 0..59
		// Confirming applies the wheels to the form field, or makes the form refuse them with a
		// toast.
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	static Activity newSchedule(Activity list) throws Exception {
		// The new-schedule button on the list opens the blank form.
		list.findViewById(R.id.schedule_newcreate).performClick();
		Activity create = AppHost.follow(list, 2000);
		assertTrue(create instanceof ScheduleNewActivity);
		return create;
	}

	/** Taps the schedule with that title on a list and returns its detail. */
	static Activity open(Activity list, ListView rows, String title) throws Exception {
		// A tap on the row's content area is what opens the detail.
		row(rows, title).findViewById(R.id.ll_content).performClick();
		Activity view = AppHost.follow(list, 2000);
		assertTrue(view instanceof ScheduleViewActivity);
		// Waiting for the subject to show the title ensures the detail has loaded before callers
		// read it.
		assertTrue(AppHost.waitUntil(() -> title.equals(text(view, R.id.tv_schedule_subject)), 5000));
		return view;
	}

	/** Taps a picture of a detail and returns the picture index of each viewer it opens. */
	static List<Integer> opened(Activity view, View picture) {
		picture.performClick();
		// A short pause lets the tap's click handling start its activities.
		AppHost.waitUntil(() -> false, 300);
		List<Integer> out = new ArrayList<>();
		// Drains every intent the detail has started so far, so earlier ones are consumed as well;
		// only viewer intents carrying image_index are counted.
		for (Intent i; (i = shadowOf(view).getNextStartedActivity()) != null;) {
			if (i.hasExtra("image_index")) {
				out.add(i.getIntExtra("image_index", -1));
			}
		}
		return out;
	}

	/** The titles a schedule list shows, in its order. */
	static List<String> titles(ListView rows) {
		List<String> out = new ArrayList<>();
		// The adapter check in the loop condition yields an empty list while the list has no data
		// yet.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			// getView with no recycled view builds a fresh row for each position.
			View row = rows.getAdapter().getView(i, null, rows);
			View content = row.findViewById(R.id.ll_content);
			// Rows whose content area is hidden or missing are skipped, so only shown schedules
			// are counted.
			if (content != null && content.getVisibility() == View.VISIBLE) {
				out.add(text(row, R.id.tv_content));
			}
		}
		return out;
	}

	/**
	 * Returns the first row whose title text matches; unlike titles, it does not check visibility.
	 */
	static View row(ListView rows, String title) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row.findViewById(R.id.tv_content) != null && title.equals(text(row, R.id.tv_content))) {
				return row;
			}
		}
		// Failing with the title makes a missing row show up plainly in the test report.
		throw new AssertionError("no schedule " + title);
	}

	static List<String> strings(JsonObject row, String key) {
		List<String> out = new ArrayList<>();
		// Copies the array's elements in order, so a list comparison also checks their order.
		row.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
		return out;
	}

	/**
	 * Looks up a person by login in the store and returns that person's ID; it is an instance
	 * method because it needs the server.
	 */
	String person(String login) {
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
