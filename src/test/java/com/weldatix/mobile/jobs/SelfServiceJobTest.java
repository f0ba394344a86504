/*
 * Tests the self-service screens under Robolectric, with a new StubServer for each test: fee and
 * income figures, payslip, leave, assets, the gesture lock before the payslip, and the company
 * wall web page. Expected amounts are summed from the store's payments rows for the current
 * calendar year and formatted to two decimals, so they follow the seeded data. Month labels are
 * built from the current calendar. Navigation uses Screens, Device and ScheduleJobTest helpers.
 * Screens that the app starts by intent are launched from the recorded intent with AppHost.launch.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ComponentAttachDownload;
import com.weldatix.mobile.activity.EnterpriseDataByCenterActivity;
import com.weldatix.mobile.activity.EnterpriseDataEntryActivity;
import com.weldatix.mobile.activity.GestureCheckLoginActivity;
import com.weldatix.mobile.activity.HolidayActivity;
import com.weldatix.mobile.activity.HolidayNewActivity;
import com.weldatix.mobile.activity.I8FinancialWebActivity_local_bridge;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.MyAssetsActivity;
import com.weldatix.mobile.activity.WagesActivity_new;
import com.weldatix.mobile.activity.WorkFlowSelectUsesActivity;
import com.weldatix.mobile.api.GesturePasswordStore;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.jsbridge.BridgeWebView;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Calendar;

import stubserver.StubServer;

/** Fee and income figures, payslip, leave balance, my assets, the company wall page. */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceJobTest {

	/**
	 * The ID of the fees tile, used both to open it and to prove it is absent for a user without
	 * the grant.
	 */
	private static final String FEES_TILE = "4b1e7570-15dd-4a4f-88ca-af4c9cc87f91";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theAccountantSeesThisYearsSpendingAndIncomeByCentre() throws Exception {
		MainActivity main = AppHost.loginAs("13800000005", "123456"); // 陈静, finance approver
		// Opens the tile with this ID from the main screen and returns the activity it starts.
		Activity entry = ScheduleJobTest.tile(main, FEES_TILE);
		assertTrue(entry instanceof EnterpriseDataEntryActivity);
		TextView year = entry.findViewById(R.id.money_year);
		assertTrue(AppHost.waitUntil(() -> ("本年支出（人民币）").equals(text(entry, R.id.year_tv)), 10000));
		// The shown figure must equal the sum of this year's outgoing payments, formatted by
		// money.
		assertEquals(money(thisYear(false)), year.getText().toString());

		// Switches the same screen to income; the heading and figure then change.
		entry.findViewById(R.id.enterprise_tv_earn).performClick();
		assertTrue(AppHost.waitUntil(() -> ("本年收入（人民币）").equals(text(entry, R.id.year_tv)), 10000));
		assertEquals(money(thisYear(true)), year.getText().toString());

		// Switches back to spending before opening the cost breakdown by centre.
		entry.findViewById(R.id.enterprise_tv_pay).performClick();
		entry.findViewById(R.id.rl_enterprise_cost).performClick();
		// Device.started returns the intent started for that class, and launch then actually opens
		// it.
		Activity byCentre = AppHost.launch(Device.started(entry, EnterpriseDataByCenterActivity.class.getName()));
		byCentre.findViewById(R.id.classify_year).performClick();
		ListView centres = byCentre.findViewById(R.id.enterprise_data_list_time);
		// In the yearly view, the total across centres equals the same spending sum.
		assertTrue(AppHost.waitUntil(() -> money(thisYear(false)).equals(text(byCentre, R.id.total_money)), 10000));
		assertTrue(Screens.texts(byCentre), Screens.texts(byCentre).contains("研发中心"));
	}

	@Test
	public void feesTileIsOnlyForTheAuthorised() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456"); // 王强, an engineer
		GridView tabs = main.findViewById(R.id.main_gv);
		// Taps tab 2 directly, the one that embeds the tile grid.
		tabs.getAdapter().getView(2, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		GridView tiles = main.getLocalActivityManager().getActivity("2").findViewById(R.id.gv);
		// Waits until the grid has loaded at least one tile.
		assertTrue(AppHost.waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			// Each tile's PicEntity id is compared, so the fees tile must be missing from the
			// whole grid.
			assertFalse(FEES_TILE.equals(((PicEntity) tiles.getAdapter().getItem(i)).id));
		}
	}

	@Test
	public void myPayslipLeaveAndAssets() throws Exception {
		Activity me = Screens.tab(AppHost.loginAs("13800000003", "123456"), 4); // 王强: two payslips, leave and a laptop
		Activity wages = open(me, R.id.rl_my_wages);
		assertTrue(wages instanceof WagesActivity_new);
		Calendar last = Calendar.getInstance();
		// Adding -1 month rolls the year back when needed: from January it gives December of the
		// year before.
		last.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, so 1 is added to get the month number shown on the screen.
		String month = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月";
		assertTrue(AppHost.waitUntil(() -> month.equals(text(wages, R.id.time)), 10000));
		String slip = Screens.texts(wages);
		assertTrue(slip, slip.contains("基本工资") && slip.contains("12000.00") && slip.contains("12250.00"));
		wages.findViewById(R.id.left).performClick(); // the month before
		// One more month back, for the payslip before the last.
		last.add(Calendar.MONTH, -1);
		String earlier = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月";
		assertTrue(AppHost.waitUntil(() -> earlier.equals(text(wages, R.id.time)), 10000));
		assertTrue(Screens.texts(wages).contains("11800.00"));

		Activity holiday = open(me, R.id.rl_my_holiday);
		assertTrue(holiday instanceof HolidayActivity);
		// Polled until the leave balance, 6.5, is shown.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(holiday).contains("6.5"), 10000));
		Activity holidayNew = open(me, R.id.rl_my_holidaynew);
		assertTrue(holidayNew instanceof HolidayNewActivity);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(holidayNew).contains("年假"), 10000));
		assertFalse(Screens.texts(holidayNew).contains("暂无假期")); // rows and no notice

		Activity assets = open(me, R.id.rl_my_zichan);
		assertTrue(assets instanceof MyAssetsActivity);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(assets).contains("ThinkPad X1"), 10000));
		assertTrue(Screens.texts(assets).contains("NB-001"));
		assets.findViewById(R.id.rel_approval_confirm).performClick(); // ask for an asset: choose the request form
		Device.started(assets, WorkFlowSelectUsesActivity.class.getName());
	}

	@Test
	public void payslipPulledToRefreshEndsItsRefreshOrIsLeftBeforeTheReloadEnds() throws Exception {
		Activity me = Screens.tab(AppHost.loginAs("13800000003", "123456"), 4);
		Activity wages = open(me, R.id.rl_my_wages);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(wages).contains("12250.00"), 10000));
		ListView list = wages.findViewById(R.id.wages_list);
		// The pull must pass the header's release point, or no reload starts.
		pullDown(list);
		// Read right after the lift: the header shows its loading text while the reload runs.
		assertEquals("加载中", headTip(list)); // it reloads
		wages.findViewById(R.id.rl_return).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(wages); // the system, for the screen the user left
		assertTrue(wages.isFinishing());
		// The reload's answer arrives after the screen is destroyed; the test needs this only to
		// end without an exception.
		AppHost.settle(10000); // the reload's answer reaches the left screen

		Activity again = open(me, R.id.rl_my_wages);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(again).contains("12250.00"), 10000));
		// With the server stopped, the next reload fails.
		server.stop(); // the connection is lost
		ListView rows = again.findViewById(R.id.wages_list);
		pullDown(rows);
		assertEquals("加载中", headTip(rows));
		// A failed reload must still return the header to its idle tip.
		assertTrue(AppHost.waitUntil(() -> "下拉刷新".equals(headTip(rows)), 10000)); // the failed reload ends the refresh
		// The rows already shown stay on screen.
		assertTrue(Screens.texts(again).contains("12250.00"));
	}

	@Test
	public void payslipWaitsForTheGestureWhenALockIsSet() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		// Stores the MD5 of the gesture 0124 and turns the lock on, so the payslip row asks for
		// the gesture first.
		GesturePasswordStore.saveGesturePassword(Md5Utils.md5Hex("0124"));
		GesturePasswordStore.saveGestureStatus(true);
		Activity me = Screens.tab(main, 4);
		assertTrue(me.findViewById(R.id.rl_my_wages).isShown());
		me.findViewById(R.id.rl_my_wages).performClick();
		Intent check = Device.started(me, GestureCheckLoginActivity.class.getName());
		// The check screen is started with this Type extra.
		assertEquals(1012, check.getIntExtra("Type", 0));
		// A cancelled check must start no payslip screen.
		shadowOf(me).receiveResult(check, Activity.RESULT_CANCELED, null);
		// Drains every started intent and fails if any of them opens the payslip screen.
		for (Intent next; (next = shadowOf(me).getNextStartedActivity()) != null;) {
			assertFalse(next.toString(), next.getComponent() != null && WagesActivity_new.class.getName().equals(next.getComponent().getClassName()));
		}
		shadowOf(me).receiveResult(check, 3, null); // the gesture was right
		Device.started(me, WagesActivity_new.class.getName());
	}

	@Test
	public void companyWallPageIsSignedForMeAndOpensItsAttachments() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity wall = ScheduleJobTest.tile(main, "47bfcb77-8640-433c-b482-70b81ec18a0c");
		assertTrue(wall instanceof I8FinancialWebActivity_local_bridge);
		BridgeWebView view = wall.findViewById(R.id.webview);
		// Polls until the web view has been given a URL to load.
		assertTrue(AppHost.waitUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 5000));
		Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
		// The page is asked for with a type query parameter.
		assertEquals("cement", page.getQueryParameter("type"));
		JsonObject session = server.store().find("sessions", "ID", page.getQueryParameter("sid"));
		// The sid parameter names a stored session whose PassportID is the logged-in person's ID.
		assertEquals(server.store().find("people", "Passport", "13800000003").get("ID").getAsString(), session.get("PassportID").getAsString());
		// Fires the page-finished callbacks before the page's bridge calls are simulated.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();

		// The page's bridge call sets the native title bar text.
		ScheduleJobTest.fromPage(view, "ModifyNavigationTitle", "{\"Title\":\"企业墙\"}");
		assertEquals("企业墙", text(wall, R.id.enterprise_wall_title));
		ScheduleJobTest.fromPage(view, "OpenAttachment", "{\"id\":\"7\",\"filename\":\"员工手册.txt\",\"filepath\":\"files/handbook.txt\"}");
		Activity attachment = AppHost.launch(Device.started(wall, ComponentAttachDownload.class.getName()));
		// The attachment's relative filepath is resolved against the server's base URL.
		assertEquals(server.baseUrl() + "/files/handbook.txt", attachment.getIntent().getStringExtra("url"));
		ScheduleJobTest.fromPage(view, "backToApp", "{}");
		// The backToApp call finishes the web screen.
		assertTrue(wall.isFinishing());
	}

	/** Taps a row of the My tab, which shows it only for what the company grants, and returns the screen it opens. */
	private static Activity open(Activity me, int row) throws Exception {
		// Asserts that the row is shown before clicking it, since a hidden row would not tell what
		// the company grants.
		assertTrue(me.findViewById(row).isShown());
		me.findViewById(row).performClick();
		return AppHost.follow(me, 2000);
	}

	/** Drags a finger down from the top of the list, past the point where its header says to let go, and lifts it. */
	private static void pullDown(ListView list) {
		// All events share the same down time t; only their event times advance.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 150 px apart take the finger from y 10 to 1510 within 200 ms.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + i * 150, 0));
		}
		// The lift at y 1510 and 220 ms ends the drag at its lowest point.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 1510, 0));
	}

	/** What the pull-down header at the top of the list says. */
	private static String headTip(ListView list) {
		// Position 0 of the list's adapter is the pull-down header.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	private double thisYear(boolean income) {
		int y = Calendar.getInstance().get(Calendar.YEAR);
		double sum = 0;
		for (JsonObject p : server.store().rows("payments")) {
			// Keeps only rows whose In flag matches and whose Date starts with the current year
			// and a dash; for example, an outgoing row of 100.5 in this year adds 100.5 to
			// spending.
			if (p.get("In").getAsBoolean() == income && p.get("Date").getAsString().startsWith(y + "-")) {
				sum += p.get("Amount").getAsDouble();
			}
		}
		return sum;
	}

	private static String money(double v) {
		// Locale.US keeps the dot as the decimal sign, so 1234.5 becomes "1234.50".
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	static String text(Activity a, int id) {
		// The view with this ID must be a TextView, or the cast throws.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
