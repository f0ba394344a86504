package com.weldatix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.activity.GestureCheckLoginActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.common.ServerUrls;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.GestureLockMonitor;
import com.weldatix.newmobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Host glue for the start and the tests: the stand-in server, the app's server row, the looper, started screens. */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the stand-in server and points the app at it through its own stored serverIp row. */
	public static StubServer startServer(int port) throws Exception {
		freshProcess();
		StubServer server = StubServer.start(port);
		setServerAddress(server.baseUrl());
		return server;
	}

	/** A real start is a new process: the app's process-wide state, which outlives a test here, goes back to its start values. */
	public static void freshProcess() throws Exception {
		freshFileRoots();
		// MobileProvider keeps its database in a static, which may still be an earlier test's: this process's opens its own
		try (ContentProviderClient provider = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(MobileProvider.argumentUri)) {
			provider.getLocalContentProvider().onCreate();
		}
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing or broken image decodes to nothing
		MyApplication.sessionExpireNotify = false;
		MyApplication.loginState = -1;
		AppState.appForeground = AppState.foreground = AppState.backgroundFlag = AppState.finishOnResume = AppState.skipGestureCheck = false;
		AppState.runningService = null;
		GestureCheckLoginActivity.resumeCount = 0;
		MainActivity.recentContacts.clear();
		ReflectionHelpers.setStaticField(GestureLockMonitor.class, "registered", false); // it watches this process's Application
		ReflectionHelpers.setStaticField(GestureLockMonitor.class, "inBackground", false);
		((java.util.Collection<?>) ReflectionHelpers.getStaticField(GestureLockMonitor.class, "monitors")).clear();
		((java.util.Collection<?>) ReflectionHelpers.getStaticField(GestureLockMonitor.class, "started")).clear();
	}

	/**
	 * A test's process ends before the next test's application is made: the background work the test's screens left
	 * running (requests that would reach the next test's application and server) is waited for, the app's threads that
	 * are left then (countdowns asleep between ticks, queues waiting for work) end with the process, and what they
	 * handed to the loopers meanwhile is dropped. Named in src/test/resources/META-INF/services.
	 */
	public static class ProcessEnd implements TestEnvironmentLifecyclePlugin {
		@Override
		@SuppressWarnings("removal")
		public void onSetupApplicationState() {
			long start = System.currentTimeMillis();
			try {
				while (working(start) && System.currentTimeMillis() - start < 10000 * WAIT_SCALE) {
					Thread.sleep(20);
				}
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					if (t.getKey() != Thread.currentThread() && appCode(t.getValue())) {
						t.getKey().stop(); // as the process's end does: a countdown's next tick would reach the next test's app
						t.getKey().join(1000);
					}
				}
			} catch (InterruptedException e) {
				// the next test starts all the same
			}
			ShadowPausedLooper.resetLoopers();
		}
	}

	/**
	 * Whether another thread runs the app's code: not parked for good (an idle looper), nor, from 1.5 s after since on,
	 * asleep (a ticking countdown; shorter sleeps are delays before work).
	 */
	static boolean working(long since) {
		boolean pastDelays = System.currentTimeMillis() - since > 1500;
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
				&& t.getKey().getState() != Thread.State.WAITING
				&& !(pastDelays && t.getValue().length > 0 && "sleep".equals(t.getValue()[0].getMethodName()))
				&& appCode(t.getValue()));
	}

	/** Whether a thread's stack runs the app's code. */
	private static boolean appCode(StackTraceElement[] stack) {
		return Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("com.weldatix."));
	}

	/** Runs the main looper until the app's background work is over, as a user waits for a screen to load (or timeoutMs pass). */
	public static boolean settle(long timeoutMs) {
		long start = System.currentTimeMillis();
		boolean done = waitUntil(() -> !working(start), timeoutMs);
		shadowOf(Looper.getMainLooper()).idle(); // what the work handed to the screen
		return done;
	}

	/**
	 * Robolectric gives each test a new data directory but keeps the static path caches of the app's
	 * FileUtil and of the FileProvider from the JVM's first test; a real start computes them afresh
	 * (again after an SD card is mounted).
	 */
	public static void freshFileRoots() throws Exception {
		ReflectionHelpers.setStaticField(FileUtil.class, "baseDir", null);
		String dir = FileUtil.getBaseDir();
		for (String name : new String[] {"temp", "log", "cache", "assets"}) {
			ReflectionHelpers.setStaticField(FileUtil.class, name + "Dir", dir + name + File.separator);
		}
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	/**
	 * Lets an ActivityGroup (MainActivity's tabs) start its embedded activities: the host's launch path asks the
	 * package manager for the SDK sandbox, which Robolectric's doesn't answer; no intent of this app is for it.
	 * Named in src/test/resources/robolectric.properties (shadows=).
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Gives each delivery of an ordered broadcast its own result, as a device does: Robolectric puts an ordered
	 * broadcast's result on the receiver when it is sent and delivers it later on the main looper, so a second one sent
	 * before the first is delivered would take the first's place, and its own delivery would throw "Broadcast already finished".
	 * Robolectric posts the deliveries in the order it set the results, so they are handed out in that order.
	 * Named in src/test/resources/robolectric.properties (shadows=).
	 */
	@Implements(BroadcastReceiver.class)
	public static class OrderedInTurn extends ShadowBroadcastReceiver {
		@RealObject
		private BroadcastReceiver receiver;
		private final Queue<BroadcastReceiver.PendingResult> ordered = new ConcurrentLinkedQueue<>();

		@Implementation
		protected void setPendingResult(BroadcastReceiver.PendingResult result) {
			if (result != null && ReflectionHelpers.<Boolean>getField(result, "mOrderedHint")) {
				ordered.add(result);
			} else {
				ReflectionHelpers.setField(receiver, "mPendingResult", result); // a plain broadcast's, delivered at once
			}
		}

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			if (receiver.getPendingResult() == null) {
				ReflectionHelpers.setField(receiver, "mPendingResult", ordered.poll());
			}
			super.onReceive(context, intent, abort);
			ReflectionHelpers.setField(receiver, "mPendingResult", null);
		}
	}

	/** Writes the app's own serverIp row, as ServerConfigActivity does through AppDataHelper.saveValue. */
	public static void setServerAddress(String address) {
		ContentValues values = new ContentValues();
		values.put("key", "serverIp");
		values.put("value", address);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MobileProvider.argumentUri, values);
		MyApplication.getInstance().setServerAddress(address); // and its copy in the app, as ServerConfigActivity sets both: a worker an earlier test left may have cached that test's address
	}

	/** Real-time waits are stretched by this factor, so that a loaded or slower machine (e.g. CI on 2 cores) still passes. */
	private static final long WAIT_SCALE = Long.getLong("app.waitScale", 3);

	/** Runs the main looper, moving its clock on by step, until the condition holds or timeoutMs (times WAIT_SCALE) of real time pass. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs * WAIT_SCALE;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The next activity that the app asked to start, from any activity or the application, or null. */
	public static Intent nextStarted(Activity from) {
		Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	/** Waits for the app to start another of its activities (passing over system screens) and builds it the way the system would. */
	public static Activity follow(Activity from, long timeoutMs) throws Exception {
		Intent[] next = new Intent[1];
		if (!waitUntil(() -> (next[0] = nextStarted(from)) != null && next[0].getComponent() != null, timeoutMs)) {
			return null;
		}
		return launch(next[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		if (activity instanceof MainActivity) { // its start-up loads the org tree and contacts, then says so
			waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> "com.weldatix.mobile.broadcast.refreshcontact".equals(i.getAction())), 15000);
		}
		return activity;
	}

	/**
	 * Logs in through the app's own login screen (its fields and button) and returns the MainActivity it opens.
	 * The server must be running (startServer).
	 */
	public static MainActivity loginAs(String user, String password) throws Exception {
		Activity next = login(user, password);
		if (!(next instanceof MainActivity)) {
			throw new AssertionError("login as " + user + " reached " + next);
		}
		return (MainActivity) next;
	}

	/** Fills the login screen's fields, presses its button and returns the screen the app opens then (or null). */
	public static Activity login(String user, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the screen's getconfig, as a user types: until it answers, the app's server addresses may still be an earlier server's
		waitUntil(() -> AppDataHelper.getValueAndOther("serverIp") != null && AppDataHelper.getValueAndOther("serverIp")[0].equals(ServerUrls.oapiUrl), 5000);
		((EditText) login.findViewById(R.id.usertext)).setText(user);
		((EditText) login.findViewById(R.id.passtext)).setText(password);
		login.findViewById(R.id.loginbtn).performClick();
		return follow(login, 15000);
	}

	/** Drags a finger from right to left across the view, as a user pages on, and lets the pager settle. */
	public static void swipeLeft(View view) {
		int y = view.getHeight() / 2, from = view.getWidth() * 9 / 10, to = view.getWidth() / 10;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		for (int frame = 0; frame < 60; frame++) { // nothing draws here, so the frames that scroll are run by hand
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.computeScroll();
		}
	}

	/** The first shown TextView under root whose text is the given text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Saves a PNG of the activity's window, drawn at a phone's size. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
