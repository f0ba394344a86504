package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.CommunityKankanDetailsActivity;
import com.weldatix.mobile.activity.ComponentAttachDownload;
import com.weldatix.mobile.activity.ShowMapActivity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/** J56 attachments and images, J57 gallery and camera pickers, J58 a place on the map, J59 a tap on the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensJobTest {

	private static final String POST = "k0000000-0000-4000-8000-000000000001";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		Device.mountSdCard();
		Device.freshFileRoots();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void attachedPhotosPageZoomAndSaveAndTheHandbookDownloads() throws Exception {
		Activity post = postWithAttachments();
		post.findViewById(R.id.iv_image_two_two).performClick();
		idle();
		Activity pager = AppHost.launch(Device.started(post, ImagePagerActivity.class.getName()));
		Screens.layout(pager);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		ImageView photo = shownPhoto(pager);
		assertTrue(AppHost.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable, 5000));
		System.out.println("PROBE listener=" + shadowOf(photo).getOnTouchListener() + " attached=" + photo.isAttachedToWindow() + " w=" + photo.getWidth());
		AppHost.waitUntil(() -> false, 2000);
		System.out.println("PROBE toast=" + ShadowToast.getTextOfLatestToast() + " progress=" + pager.findViewById(R.id.loading).getVisibility() + " tag=" + photo.getTag() + " bmp=" + ((BitmapDrawable) photo.getDrawable()).getBitmap());
		System.out.println("PROBE size=" + photo.getDrawable().getIntrinsicWidth() + "x" + photo.getDrawable().getIntrinsicHeight() + " scale=" + scaleOf(photo));
		tap(photo);
		tap(photo);
		AppHost.waitUntil(() -> false, 1000);
		System.out.println("PROBE zoomed scale=" + scaleOf(photo));
		press(photo, 1000);
		{ ViewPager pages = pager.findViewById(R.id.pager); Object f = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
		  java.lang.reflect.Field bf = f.getClass().getDeclaredField("bitmap"); bf.setAccessible(true); System.out.println("PROBE bitmap=" + bf.get(f) + " item=" + pages.getCurrentItem()); }
		System.out.println("PROBE dialog=" + ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_download_image).performClick();
		idle();
		assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存到: "), 5000));
		System.out.println("PROBE toast=" + ShadowToast.getTextOfLatestToast());

		Screens.tap(post, "员工手册.txt");
		Activity download = AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName()));
		Intent view = Device.started(download, Intent.ACTION_VIEW);
		System.out.println("PROBE view=" + view + " " + view.getData());
	}

	/** The photo of the page the pager shows. */
	private static ImageView shownPhoto(Activity pager) {
		ViewPager pages = pager.findViewById(R.id.pager);
		return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView().findViewById(R.id.image);
	}

	private static float scaleOf(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void press(View v, long ms) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idle();
	}

	/** 张伟's welcome post, as a colleague sees it, now with two photos, the staff handbook and the place it was posted from. */
	private Activity postWithAttachments() throws Exception {
		JsonArray files = new JsonArray();
		files.add(file("p1", "合影.png", upload("team.png", 300, 200)));
		files.add(file("p2", "白板.png", upload("board.png", 200, 300)));
		files.add(file("d1", "员工手册.txt", "files/handbook.txt"));
		JsonObject blog = server.store().find("blogs", "ID", POST);
		blog.add("Files", files);
		blog.addProperty("Location", "{\"X\":31.2036,\"Y\":121.5902,\"Scale\":16,\"Label\":\"上海市浦东新区张江路88号\"}");
		AppHost.loginAs("13800000003", "123456");
		Activity post = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityKankanDetailsActivity.class).putExtra("kankanId", POST));
		assertTrue(AppHost.waitUntil(() -> Screens.texts(post).contains("员工手册.txt"), 5000));
		return post;
	}

	private static JsonObject file(String id, String name, String path) {
		JsonObject f = new JsonObject();
		f.addProperty("ID", id);
		f.addProperty("FileName", name);
		f.addProperty("FilePath", path);
		f.addProperty("Extension", name.substring(name.lastIndexOf('.') + 1));
		f.addProperty("Length", 120);
		f.addProperty("CreateTime", "2024-05-06 09:00:00");
		return f;
	}

	/** A photo a colleague put on the file store; its address. */
	private String upload(String key, int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/upload?key=" + key).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream o = c.getOutputStream()) {
			o.write(png.toByteArray());
		}
		assertEquals(200, c.getResponseCode());
		return server.baseUrl() + "/upload/" + key;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
