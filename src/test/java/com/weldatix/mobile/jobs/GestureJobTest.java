/*
 * Drives the gesture lock through Robolectric, each test against a server started before it and
 * stopped after it. Each test logs in, goes from the tab bar's my page into settings, and draws
 * gestures by sending touch events to the pad. `open` returns the screen a caller started.
 * `handBack` passes that screen's result back by hand. So every step opens a screen before drawing
 * on it, and hands it back only once it is finishing. The lock after time away is reached by
 * moving a stored timestamp back between a simulated stop and restart.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.GestureCheckActivity;
import com.weldatix.mobile.activity.GestureCheckLoginActivity;
import com.weldatix.mobile.activity.GestureLockActivity;
import com.weldatix.mobile.activity.GestureSwitchActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.SettingDetail;
import com.weldatix.mobile.activity.WagesActivity_new;
import com.weldatix.mobile.api.GesturePasswordStore;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.StubServer;

/** The gesture lock: set, check before a guarded page, change, switch off, and the lock after 30 minutes away. */
@RunWith(RobolectricTestRunner.class)
public class GestureJobTest {

	/**
	 * Set in start and stopped in stop, so each test talks to its own server instance.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Draws a path over the nine points (numbered 1-9, row by row) of the screen's gesture pad. */
	private static void draw(Activity screen, String path) {
		// The pad is the container's first child. Its nine points are taken as a 3×3 grid of equal
		// cells spanning the display width. With a width of 480, cell is 160 and point 5 lands at
		// (240, 240).
		View pad = ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
		int cell = ((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < path.length(); i++) {
			// Maps '1'..'9' to 0..8: n % 3 gives the column and n / 3 the row, so '7' (n=6) is
			// column 0, row 2.
			int n = path.charAt(i) - '1';
			float x = (n % 3) * cell + cell / 2f, y = (n / 3) * cell + cell / 2f;
			// Every event shares the down time t, and each point comes 20 ms after the one before.
			// Only the first is ACTION_DOWN, so the pad sees one stroke. For "1235" the events
			// fall at t, t+20, t+40 and t+60.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == path.length() - 1) {
				// The stroke ends with ACTION_UP 10 ms after the last point, at the same place;
				// without it the pad would still be waiting for the gesture to finish.
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// The condition never holds, so this just lets 100 ms pass, giving the screen time to
		// react before the test reads its tip or result.
		AppHost.waitUntil(() -> false, 100);
	}

	/** Opens the screen the caller asked for (handBack returns its result once it has finished). */
	private static Activity open(Activity caller) throws Exception {
		// Delegates to AppHost.follow with a 5000 ms limit; the test then drives the returned
		// screen directly.
		return AppHost.follow(caller, 5000);
	}

	private static void handBack(Activity caller, Activity screen) {
		// Only a finishing screen has a final result, so a gesture the screen did not accept fails
		// here rather than later.
		assertTrue(screen.isFinishing());
		// Delivers the screen's start intent, result code and result intent to the caller as the
		// result of that request; this is how the caller learns the outcome.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static boolean toast(String text) {
		// Polls the latest toast for up to 5 s. An earlier toast with the same text also satisfies
		// it, so it checks only what is latest.
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	private static Activity myPage(MainActivity main) {
		GridView bar = main.findViewById(R.id.main_gv);
		// Index 4 is the fifth tab item. Clicking its menu view swaps the page hosted by the local
		// activity manager, whose current activity is returned.
		bar.getChildAt(4).findViewById(R.id.rlyt_toolbar_menu).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void gestureIsSetGuardsThePayslipIsChangedAndSwitchedOff() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity mine = myPage(main);
		mine.findViewById(R.id.rl_setting_for_detail).performClick();
		Activity more = open(mine);
		assertTrue(more instanceof SettingDetail);
		more.findViewById(R.id.rl_setting_gesture).performClick();
		Activity switcher = open(more);
		assertTrue(switcher instanceof GestureSwitchActivity);
		CheckBox onOff = switcher.findViewById(R.id.cb_gesture_switch);
		// The switch starts off, so this account has no gesture lock enabled when the test begins.
		assertFalse(onOff.isChecked());

		// set: at least four points, drawn twice the same
		onOff.performClick();
		Activity lock = open(switcher);
		assertTrue(lock instanceof GestureLockActivity);
		// Three points is below the four-point minimum, so the tip asks again and nothing is
		// stored.
		draw(lock, "123");
		assertEquals("最少链接4个点, 请重新输入", ((TextView) lock.findViewById(R.id.text_tip)).getText().toString());
		draw(lock, "1235");
		assertEquals("请再次绘制解锁密码", ((TextView) lock.findViewById(R.id.text_tip)).getText().toString());
		// The second drawing matches the first, which completes the setting and finishes the lock
		// screen.
		draw(lock, "1235");
		handBack(switcher, lock);
		assertTrue(toast("手势密码设置成功"));
		assertTrue(MyApplication.getInstance().isGestureLockEnabled());
		assertEquals(View.VISIBLE, switcher.findViewById(R.id.gesture_modify_entry).getVisibility());

		// check: the payslip opens only after the gesture
		mine.findViewById(R.id.rl_my_wages).performClick();
		// With the lock on, the payslip entry first opens the gesture check. The payslip screen
		// starts only after the check's result is handed back.
		Activity check = open(mine);
		assertTrue(check instanceof GestureCheckLoginActivity);
		draw(check, "1235");
		handBack(mine, check);
		assertTrue(open(mine) instanceof WagesActivity_new);

		// change: the current gesture first, then the new one twice
		switcher.findViewById(R.id.gesture_modify_entry).performClick();
		Activity verify = open(switcher);
		assertTrue(verify instanceof GestureCheckActivity);
		draw(verify, "1235");
		handBack(switcher, verify);
		// After the current gesture is verified, the switcher opens a fresh lock screen where the
		// new gesture is drawn twice.
		Activity relock = open(switcher);
		draw(relock, "7415");
		draw(relock, "7415");
		handBack(switcher, relock);
		assertTrue(toast("手势密码修改成功"));
		assertEquals("7415", MyApplication.getInstance().getLockPassword());

		// switch off: only with the current gesture
		onOff.performClick();
		Activity confirm = open(switcher);
		assertTrue(confirm instanceof GestureCheckActivity);
		draw(confirm, "7415");
		handBack(switcher, confirm);
		assertFalse(MyApplication.getInstance().isGestureLockEnabled());
		assertEquals(View.GONE, switcher.findViewById(R.id.gesture_modify_entry).getVisibility());
	}

	@Test
	public void aForgottenGestureIsReplacedAfterTheLoginPasswordOnItsThirdTry() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		// Stores a gesture and enables the lock directly, skipping the setting flow.
		GesturePasswordStore.saveGesturePassword("1235");
		MyApplication.getInstance().setGestureLockEnabled(true);
		Activity mine = myPage(main);
		mine.findViewById(R.id.rl_setting_for_detail).performClick();
		Activity more = open(mine);
		more.findViewById(R.id.rl_setting_gesture).performClick();
		Activity switcher = open(more);
		switcher.findViewById(R.id.gesture_modify_entry).performClick();
		Activity verify = open(switcher);
		verify.findViewById(R.id.text_reset).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		// The dialog is read once before the loop, so all three tries use the same dialog: two
		// wrong passwords, then the right one on the third.
		for (String password : new String[] {"000000", "000000", "123456"}) {
			((EditText) check.findViewById(R.id.password_check)).setText(password);
			check.findViewById(R.id.btn_confirm_loginpassword).performClick();
		}
		assertTrue(open(verify) instanceof GestureLockActivity);
	}

	/** The user presses Home, and comes back after the given minutes. */
	private static void awayFor(MainActivity main, int minutes) {
		android.app.Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Sends the broadcast the system sends on Home, with reason "homekey", before pausing and
		// stopping the screen.
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		AppHost.waitUntil(() -> false, 100);
		android.content.SharedPreferences prefs = main.getSharedPreferences("pwd", Context.MODE_PRIVATE);
		// Pulls the saved time back by the given minutes, so on return the app sees that much time
		// as passed. For 31 minutes that is 31 × 60 × 1000 = 1,860,000 ms; the 1000L keeps the sum
		// in long.
		prefs.edit().putLong("gesture_time", prefs.getLong("gesture_time", 0) - minutes * 60 * 1000L).commit();
		// Restart, start and resume run in the platform's order, as when the user returns to the
		// screen.
		host.callActivityOnRestart(main);
		host.callActivityOnStart(main);
		host.callActivityOnResume(main);
	}

	@Test
	public void lockAsksForTheGestureAfterHalfAnHourAwayAndLogsOutAfterThreeMisses() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		GesturePasswordStore.saveGesturePassword("1235"); // set in an earlier session
		myPage(main);

		awayFor(main, 10);
		// After 10 minutes no screen is started within 500 ms.
		assertNull(AppHost.follow(main, 500)); // back soon: no lock

		awayFor(main, 31);
		// 31 minutes is past the half hour, so resuming starts the gesture check.
		Activity lock = AppHost.follow(main, 2000);
		assertTrue(lock instanceof GestureCheckLoginActivity);
		// "1478" differs from the saved "1235"; the first miss leaves two tries.
		draw(lock, "1478");
		assertTrue(toast("输入手势密码与设置不同，剩余尝试次数为：2"));
		draw(lock, "1478");
		draw(lock, "1478");
		// The third miss starts the login screen, finishes the lock and clears the session value.
		Activity login = AppHost.follow(lock, 2000);
		assertTrue(login instanceof LoginActivity);
		assertTrue(lock.isFinishing());
		assertNull(com.weldatix.mobile.api.AppDataHelper.getValueAndOther("session"));
	}
}
