/*
 * Drives punch and attendance-statistics screens against a fresh StubServer per test. Location
 * comes from stub.location.* system properties that locateAt sets and tearDown clears. Screens
 * started by an activity are picked up with Device.started and AppHost.launch, and their results
 * are handed back with Device.returnResult. Each punch is checked both in the server's punches
 * rows and in the screen's record list. Location, camera, storage and contacts permissions are
 * granted before every test so the flows don't stop at a prompt.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.LocateDesActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.MyAttandenceActivity;
import com.weldatix.mobile.activity.OutingCheckActivity;
import com.weldatix.mobile.activity.OutingCheckActivity_Group;
import com.weldatix.mobile.activity.OutingCheckActivity_Star;
import com.weldatix.mobile.activity.OutingCheckActivity_Summary;
import com.weldatix.mobile.activity.OutingCheckActivity_LocationChange;
import com.weldatix.mobile.activity.ScheduleWebActivity_local_bridge;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.jsbridge.BridgeWebView;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Clock in/out and attendance statistics. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {

	/**
	 * The tile id that ScheduleJobTest.tile uses to open the attendance entry from the main
	 * screen.
	 */
	private static final String ATTENDANCE_TILE = "4b1e7570-15dd-4a4f-88ca-af4c9cc87f81";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer(0);
		Device.freshFileRoots();
		// Granted on the application, not on any single activity, so every screen in the test sees
		// the permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS);
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared after each test because system properties outlive the test instance; otherwise
		// one test's fix would carry into the next.
		for (String p : new String[] {"lat", "lng", "addr"}) {
			System.clearProperty("stub.location." + p);
		}
	}

	/**
	 * The three values make up the next location fix the app reads. The no-fix test passes "none"
	 * for both coordinates.
	 */
	private static void locateAt(String lat, String lng, String addr) {
		System.setProperty("stub.location.lat", lat);
		System.setProperty("stub.location.lng", lng);
		System.setProperty("stub.location.addr", addr);
	}

	@Test
	public void punchAtTheOfficeWithPhotoAndRemark() throws Exception {
		// This fix lies near the office, so the screen shows the office's address rather than the
		// fix's own, which the wait below checks.
		locateAt("31.2040", "121.5905", "张江路90号附近");
		OutingCheckActivity check = punchScreen("13800000003");
		TextView place = check.findViewById(R.id.located_addr_tv);
		assertTrue(AppHost.waitUntil(() -> "上海市浦东新区张江路88号".equals(place.getText().toString()), 10000));

		// the photo: the add tile opens the app's camera screen; the camera itself writes the picture
		((LinearLayout) check.findViewById(R.id.check_pic_linear)).getChildAt(0).findViewById(R.id.attach_icon1).performClick();
		// Device.started gives back the intent the punch screen used for the camera activity. It
		// is launched separately, a picture is shot, and its result is returned to the punch
		// screen by hand.
		Intent toCamera = Device.started(check, CameraImageActivity.class.getName());
		Activity camera = AppHost.launch(toCamera);
		Device.shoot(camera);
		camera.findViewById(R.id.select_done).performClick();
		Device.returnResult(check, toCamera, camera);

		((EditText) check.findViewById(R.id.input)).setText("拜访客户后返回");
		check.findViewById(R.id.check_button).performClick();
		// Expects exactly one punch row, carrying the office address, the remark, Fieldwork false
		// and one photo.
		assertTrue(AppHost.waitUntil(() -> server.store().rows("punches").size() == 1, 10000));
		JsonObject punch = server.store().rows("punches").get(0);
		assertEquals("上海市浦东新区张江路88号", punch.get("LAddress").getAsString());
		assertEquals("拜访客户后返回", punch.get("Remark").getAsString());
		assertFalse(punch.get("Fieldwork").getAsBoolean());
		// The photo's FilePath is an upload URL on this server, and its last path segment names a
		// file the store holds.
		String photo = punch.getAsJsonArray("Photos").get(0).getAsJsonObject().get("FilePath").getAsString();
		assertTrue(photo, photo.startsWith(server.baseUrl() + "/upload/"));
		assertNotNull(server.store().file(photo.substring(photo.lastIndexOf('/') + 1)));
		LinearLayout records = check.findViewById(R.id.ll_check_record_list);
		assertTrue(AppHost.waitUntil(() -> records.getChildCount() == 1, 10000));
		assertEquals("上海市浦东新区张江路88号", ((TextView) records.getChildAt(0).findViewById(R.id.record_location)).getText().toString());
		// After a successful punch the remark field is empty again.
		assertEquals("", ((EditText) check.findViewById(R.id.input)).getText().toString());

		// moved far away: tapping the address locates again, and the new fix is measured from where it is
		locateAt("39.9087", "116.3975", "北京市东城区东长安街1号");
		place.performClick();
		// Idles the main looper for a minute so the timed work of locating again can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("北京市东城区东长安街1号", place.getText().toString());
		check.findViewById(R.id.check_button).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().rows("punches").size() == 2, 10000));
		punch = server.store().rows("punches").get(1);
		assertEquals("北京市东城区东长安街1号", punch.get("LAddress").getAsString());
		// The new fix is far from the office, so the punch keeps the fix's address and latitude
		// and is marked as fieldwork.
		assertEquals(39.9087, punch.get("Lat").getAsDouble(), 1e-6);
		assertTrue(punch.get("Fieldwork").getAsBoolean());
	}

	@Test
	public void thePhotoIsKeptWhenTheDeviceTurnsWhileTheCameraIsOpen() throws Exception {
		locateAt("31.2040", "121.5905", "张江路90号附近");
		OutingCheckActivity check = punchScreen("13800000003");
		((LinearLayout) check.findViewById(R.id.check_pic_linear)).getChildAt(0).findViewById(R.id.attach_icon1).performClick();
		// Built through a controller so that recreate() can stand for a device rotation.
		ActivityController<CameraImageActivity> camera = Robolectric.buildActivity(CameraImageActivity.class,
				Device.started(check, CameraImageActivity.class.getName())).setup();
		// The capture intent is read before recreating, so its output Uri is the one set before
		// the rotation.
		Intent capture = Device.started(camera.get(), MediaStore.ACTION_IMAGE_CAPTURE); // the camera app holds this
		camera.recreate();
		// The picture is written to that Uri and the result is delivered to the recreated
		// activity, which must still know where to read it.
		Device.writeJpeg(Device.fileOf(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
		camera.get().findViewById(R.id.select_done).performClick();
		List<CommonPicUploadVO> photos = (List<CommonPicUploadVO>) shadowOf(camera.get()).getResultIntent().getSerializableExtra("imagepath");
		// A non-empty file at the returned path shows the picture survived the recreation.
		assertTrue(new File(photos.get(0).getPath()).length() > 0);
	}

	@Test
	public void farFromTheOfficeAPickedNearbyPlaceIsRecordedAsFieldwork() throws Exception {
		locateAt("31.230416", "121.473701", "上海市黄浦区人民大道200号");
		OutingCheckActivity check = punchScreen("13800000003");
		TextView place = check.findViewById(R.id.located_addr_tv);
		// too far for the office's snap distance: the fix's own address stays
		assertTrue(AppHost.waitUntil(() -> "上海市黄浦区人民大道200号".equals(place.getText().toString()), 10000));

		// Opens the nearby-place chooser, which is launched separately and returned by hand like
		// the camera.
		check.findViewById(R.id.relocate).performClick();
		Intent toChange = Device.started(check, OutingCheckActivity_LocationChange.class.getName());
		Activity change = AppHost.launch(toChange);
		ListView places = change.findViewById(R.id.list);
		// More than one row means places beyond the first have loaded, so row 1 can be picked.
		assertTrue(AppHost.waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1, 10000));
		AppHost.waitUntil(() -> false, 1500); // the screen picks the first place by itself after a second
		// Row 1's address is read before it is clicked, to compare with the punch screen after
		// returning.
		String picked = ((TextView) places.getAdapter().getView(1, null, places).findViewById(R.id.location_addr)).getText().toString();
		shadowOf(places).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		change.findViewById(R.id.rel_community_menu).performClick();
		Device.returnResult(check, toChange, change);
		assertEquals(picked, place.getText().toString());

		check.findViewById(R.id.check_button).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().rows("punches").size() == 1, 10000));
		JsonObject punch = server.store().rows("punches").get(0);
		assertEquals(picked, punch.get("LAddress").getAsString());
		assertTrue(punch.get("Fieldwork").getAsBoolean());
		LinearLayout records = check.findViewById(R.id.ll_check_record_list);
		assertTrue(AppHost.waitUntil(() -> records.getChildCount() == 1, 10000));
		TextView status = records.getChildAt(0).findViewById(R.id.record_time_ex);
		// The record of a fieldwork punch shows its status text in red.
		assertEquals(check.getResources().getColor(R.color.red), status.getCurrentTextColor());

		// after the punch the screen locates again, and shows the new fix: the next punch is made there
		assertTrue(AppHost.waitUntil(() -> "上海市黄浦区人民大道200号".equals(place.getText().toString()), 10000));
		check.findViewById(R.id.check_button).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().rows("punches").size() == 2, 10000));
		assertEquals("上海市黄浦区人民大道200号", server.store().rows("punches").get(1).get("LAddress").getAsString());
	}

	@Test
	public void withoutALocationFixThereIsNoPunchAndTheGuideOpens() throws Exception {
		locateAt("none", "none", "");
		OutingCheckActivity check = punchScreen("13800000003");
		// Gives the screen two seconds to try for a fix before the punch is attempted.
		AppHost.waitUntil(() -> false, 2000);
		check.findViewById(R.id.check_button).performClick();
		AppHost.waitUntil(() -> false, 2000);
		assertEquals("未获取到定位信息!", ShadowToast.getTextOfLatestToast());
		// No fix means the punch is refused with a toast and nothing reaches the server.
		assertEquals(0, server.store().rows("punches").size());
		// each fix comes a minute apart; after repeated failures the app opens its location guide
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		Device.started(check, LocateDesActivity.class.getName());
	}

	@Test
	public void statisticsShowMyDayTheTeamAndTheEarlyStars() throws Exception {
		locateAt("31.2036", "121.5902", "张江路88号");
		MainActivity main = AppHost.loginAs("13800000002", "123456"); // 李娜 leads 研发部, where 王强 works
		Activity star = ScheduleJobTest.tile(main, ATTENDANCE_TILE); // she clocks in: the stars with her punch entry and her team's statistics
		View teamWeb = star.findViewById(R.id.rel_group);
		// The team entry appears once the statistics for the user who leads the team have loaded.
		assertTrue(AppHost.waitUntil(() -> teamWeb.getVisibility() == View.VISIBLE, 10000));
		star.findViewById(R.id.btn_group).performClick();
		BridgeWebView web = AppHost.launch(Device.started(star, ScheduleWebActivity_local_bridge.class.getName())).findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
		// The team statistics page is a web view whose URL carries type=attendancestatics.
		assertEquals("attendancestatics", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("type"));
		star.findViewById(R.id.rel_community_menu).performClick();
		Activity check = AppHost.launch(Device.started(star, OutingCheckActivity.class.getName()));
		TextView place = check.findViewById(R.id.located_addr_tv);
		assertTrue(AppHost.waitUntil(() -> "上海市浦东新区张江路88号".equals(place.getText().toString()), 10000));
		check.findViewById(R.id.check_button).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().rows("punches").size() == 1, 10000));

		check.findViewById(R.id.rel_community_menu).performClick();
		Activity summary = AppHost.launch(Device.started(check, OutingCheckActivity_Summary.class.getName()));
		View team = summary.findViewById(R.id.rl_check_group);
		assertTrue(AppHost.waitUntil(() -> team.getVisibility() == View.VISIBLE, 10000));

		summary.findViewById(R.id.rl_check_star).performClick();
		Activity stars = AppHost.launch(Device.started(summary, OutingCheckActivity_Star.class.getName()));
		LinearLayout starList = stars.findViewById(R.id.container);
		assertTrue(AppHost.waitUntil(() -> starList.getChildCount() > 0, 10000));
		// The first star card belongs to the user who just punched.
		assertEquals("今日闻鸡起舞", ((TextView) starList.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("李娜", ((TextView) starList.getChildAt(0).findViewById(R.id.first_name)).getText().toString());

		summary.findViewById(R.id.rl_check_person).performClick();
		Activity mine = AppHost.launch(Device.started(summary, MyAttandenceActivity.class.getName()));
		LinearLayout myPunches = mine.findViewById(R.id.lly_dakajilu);
		assertTrue(AppHost.waitUntil(() -> myPunches.getChildCount() == 1, 10000));
		assertEquals("上海市浦东新区张江路88号", ((TextView) myPunches.getChildAt(0).findViewById(R.id.record_location)).getText().toString());

		summary.findViewById(R.id.rl_check_group).performClick();
		Activity group = AppHost.launch(Device.started(summary, OutingCheckActivity_Group.class.getName()));
		ListView days = group.findViewById(R.id.listview);
		// rows() drops any header and footer, so the count is the two team members alone.
		assertTrue(AppHost.waitUntil(() -> days.getAdapter() != null && rows(days).getCount() == 2, 10000));
		assertEquals("李娜", ((TextView) rows(days).getView(0, null, days).findViewById(R.id.tv_group_item_name)).getText().toString());
		assertEquals("王强", ((TextView) rows(days).getView(1, null, days).findViewById(R.id.tv_group_item_name)).getText().toString());
	}

	@Test
	public void thePlusMenuOffersThePunchOnlyToThoseWhoClockIn() throws Exception {
		Activity work = Screens.tab(AppHost.loginAs("13800000001", "123456"), 2); // 张伟 doesn't clock in
		work.findViewById(R.id.rel_send_group).performClick();
		AppHost.waitUntil(() -> false, 300);
		String menu = Screens.texts(work);
		assertTrue(menu, menu.contains(work.getString(R.string.workitem_im)));
		// For a user who doesn't clock in, the plus menu still offers the message entry but not
		// the punch entry.
		assertFalse(menu, menu.contains(work.getString(R.string.check_out)));
	}

	/** The punch screen, as the user opens it from the "+" menu of the work tab. */
	private static OutingCheckActivity punchScreen(String user) throws Exception {
		// Tab 2 is the work tab. Its plus button opens a menu, and after 300 ms the punch entry is
		// tapped by its label text.
		Activity work = Screens.tab(AppHost.loginAs(user, "123456"), 2);
		work.findViewById(R.id.rel_send_group).performClick();
		AppHost.waitUntil(() -> false, 300);
		Screens.tap(work, work.getString(R.string.check_out));
		return (OutingCheckActivity) AppHost.follow(work, 2000);
	}

	/** The rows of a list without the header and footer the app's own list view adds. */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps only one level of HeaderViewListAdapter; any other adapter is returned as it is.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
