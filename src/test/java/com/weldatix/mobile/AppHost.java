package com.weldatix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.weldatix.mobile.db.MobileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Host glue for the start and the tests: the stand-in server, the app's server row, the looper, started screens. */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the stand-in server and points the app at it through its own stored serverIp row. */
	public static StubServer startServer(int port) throws Exception {
		StubServer server = StubServer.start(port);
		setServerAddress(server.baseUrl());
		return server;
	}

	/** Writes the app's own serverIp row, as ServerConfigActivity does through AppDataHelper.saveValue. */
	public static void setServerAddress(String address) {
		ContentValues values = new ContentValues();
		values.put("key", "serverIp");
		values.put("value", address);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MobileProvider.argumentUri, values);
	}

	/** Runs the main looper, moving its clock on by step, until the condition holds or timeoutMs of real time pass. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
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

	/** Waits for the app to start another activity and builds it the way the system would. */
	public static Activity follow(Activity from, long timeoutMs) throws Exception {
		Intent[] next = new Intent[1];
		if (!waitUntil(() -> (next[0] = nextStarted(from)) != null, timeoutMs)) {
			return null;
		}
		return launch(next[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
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
