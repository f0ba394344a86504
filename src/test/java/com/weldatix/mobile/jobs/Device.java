package com.weldatix.mobile.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weldatix.mobile.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The device parts the host (Robolectric) lacks, played by the tests: the camera app, the gallery's
 * media store and an SD card; and the hand-back of a finished screen's result to its caller.
 */
final class Device {

	private Device() {
	}

	/** Takes a picture for the capture intent the activity started last: writes a JPEG where it asks, answers OK. */
	static void shoot(Activity activity) throws Exception {
		Intent capture = started(activity, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(fileOf(out));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/**
	 * The next intent the app started for the screen class or action given, passing over the others
	 * (the host keeps one list of started activities for the whole app); fails when there is none.
	 */
	static Intent started(Activity from, String classOrAction) {
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			Intent i = r.intent;
			if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + classOrAction);
	}

	static File writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The file a content or file URI of the app's FileProvider (res/xml/file_paths) stands for. */
	static File fileOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		List<String> segments = uri.getPathSegments();
		File root = "cache".equals(segments.get(0)) ? RuntimeEnvironment.getApplication().getCacheDir() : Environment.getExternalStorageDirectory();
		return new File(root, "com.weldatix.newmobile/" + String.join("/", segments.subList(1, segments.size())));
	}

	/** The app's file paths computed afresh, as after a start (startServer does it too; again after mountSdCard). */
	static void freshFileRoots() throws Exception {
		AppHost.freshFileRoots();
	}

	/** An SD card is in: the app keeps its files (base dir, downloads) on it. */
	static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A photo in the gallery (DCIM/Camera on the SD card), found through the media store. */
	static File galleryPhoto(String name) throws Exception {
		File photo = writeJpeg(new File(Gallery.dir(), name));
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		return photo;
	}

	/** A content provider of the phone's that keeps nothing: a test's own provider overrides what the app calls. */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media store's image table, as far as the app's picker asks it: path and size of each photo. */
	public static class Gallery extends Provider {

		static File dir() {
			return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
			for (File f : dir().listFiles()) {
				c.addRow(new Object[] {f.getAbsolutePath(), f.length()});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** The system brings the running (singleTask) activity to the front with this intent. */
	static void bringToFront(Activity running, Intent intent) {
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(running);
		system.callActivityOnNewIntent(running, intent);
		system.callActivityOnResume(running);
	}

	/** Hands the result the finished activity set back to the activity that started it with the intent. */
	static void returnResult(Activity caller, Intent started, Activity finished) {
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
