/*
 * Drives the app's shared screens under Robolectric against a stub server, the way a user reaches
 * them: a post with photos, text attachments and a location, the gallery and camera pickers behind
 * the avatar, the map, and the notification's tap. Robolectric starts nothing by itself, so each
 * step takes the intent the previous screen started (Device.started) and launches it with
 * AppHost.launch. Results go back through Device.returnResult, innermost screen first. The helpers
 * at the bottom turn raw touch events, reflection and toast polling into single calls.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.CommunityKankanDetailsActivity;
import com.weldatix.mobile.activity.ComponentAttachDownload;
import com.weldatix.mobile.activity.ComponentNotifyIntent;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.ShowMapActivity;
import com.weldatix.mobile.activity.WorkGridActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.imgcache.ShowImageActivity;
import com.weldatix.mobile.notify.NotifyHelper;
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
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Attachments and images, gallery and camera pickers, a place on the map, a tap on the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensJobTest {

	/**
	 * The ID of the blog row in the stub store that postWithAttachments and
	 * squarePhotosOfAPostShowAsThumbnails fill with files before the post is opened.
	 */
	private static final String POST = "k0000000-0000-4000-8000-000000000001";

	private StubServer server;

	@Before
	public void start() throws Exception {
		// A server is started for each test and stopped in stop, so rows a test adds to its store
		// belong to that test.
		server = AppHost.startServer(0);
		// The card is mounted and the file roots are made fresh before any download, save or copy
		// writes to them.
		Device.mountSdCard();
		Device.freshFileRoots();
		// The camera and storage permissions are granted up front, so the camera, gallery and save
		// paths run without a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		// anAttachmentOnTheDeviceIsKeptWhenItCannotBeFetchedAgain also calls stop in the middle of
		// the test to cut the network.
		server.stop();
	}

	@Test
	public void attachedPhotosPageZoomAndSaveAndTheHandbookDownloads() throws Exception {
		// Opening the post first renders its thumbnails and attachment names, which the clicks
		// below look for.
		Activity post = postWithAttachments();
		post.findViewById(R.id.iv_image_two_two).performClick(); // the second photo
		// Idling the main looper lets the click handler run and record the pager's start before
		// Device.started looks for it.
		idle();
		Activity pager = AppHost.launch(Device.started(post, ImagePagerActivity.class.getName())); // laid out by its window alone, so that the photo's fit stays
		// The indicator reads 2/2 because the second of two photos was clicked and it counts from
		// one.
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		ImageView photo = shownPhoto(pager);
		// The photo comes over HTTP, so the test polls for up to 5 s until a bitmap drawable is
		// set.
		assertTrue(AppHost.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable, 5000));
		// board.png was made 200 wide and 300 tall, while team.png is 300 by 200, so a height of
		// 300 shows that the second photo is the one displayed.
		assertEquals(300, photo.getDrawable().getIntrinsicHeight()); // 白板.png from the server
		// The fitted scale is read before the taps and becomes the baseline that the zoom must
		// exceed.
		float fitted = scaleOf(photo);
		// Two taps in a row make a double tap, which zooms the photo in.
		tap(photo);
		tap(photo);
		// The condition never holds, so this only waits 500 ms for the zoom to finish before the
		// scale is read again.
		AppHost.waitUntil(() -> false, 500);
		assertTrue(scaleOf(photo) > fitted);

		// The long press opens the photo's action dialog, and its download row saves the image.
		press(photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_download_image).performClick();
		idle();
		// The save reports its path in a toast after the 保存到: prefix; the next line strips that
		// prefix to find the file.
		assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存到: "), 5000));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存到: ".length()));
		// Decoding the saved file and finding a height of 300 px shows that the full image was
		// written.
		assertEquals(300, BitmapFactory.decodeFile(saved.getPath()).getHeight());

		Screens.tap(post, "员工手册.txt");
		Activity download = AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName()));
		// On success the download screen starts a VIEW intent for the local file and then finishes
		// itself.
		Intent open = awaitStarted(download, Intent.ACTION_VIEW);
		assertEquals("text/plain", open.getType());
		File handbook = Device.fileOf(open.getData());
		// The local copy must match the server's stored handbook.txt exactly, compared as UTF-8
		// text.
		assertEquals(new String(server.store().file("handbook.txt"), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(handbook.toPath()), StandardCharsets.UTF_8));
		assertTrue(download.isFinishing());
	}

	@Test
	public void anAttachmentAlreadyOnTheDeviceOpensAtOnceAndAMissingOneOffersARetry() throws Exception {
		Activity post = postWithAttachments();
		Screens.tap(post, "员工手册.txt");
		awaitStarted(AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName())), Intent.ACTION_VIEW);
		Screens.tap(post, "员工手册.txt");
		// The first tap downloaded the handbook, so this second screen finds the file already at
		// its path and opens it at once with the already-exists message.
		Activity again = AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName()));
		awaitStarted(again, Intent.ACTION_VIEW);
		assertEquals("文件已存在,将直接打开!", ((TextView) again.findViewById(R.id.common_attach_download_tv_desc)).getText().toString());

		Screens.tap(post, "旧制度.txt"); // no longer on the server
		Activity failed = AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName()));
		// When the fetch fails, the redownload button shows and the progress area is hidden.
		assertTrue(AppHost.waitUntil(() -> failed.findViewById(R.id.common_attach_download_btn_redownload).isShown(), 5000));
		assertFalse(failed.findViewById(R.id.common_attach_download_rlyt_jindu).isShown());
		// The path extra names where the file would be stored, and nothing is left there after the
		// failed fetch.
		assertFalse(new File(failed.getIntent().getStringExtra("path")).exists());
	}

	@Test
	public void anAttachmentOnTheDeviceIsKeptWhenItCannotBeFetchedAgain() throws Exception {
		Activity post = postWithAttachments();
		Screens.tap(post, "员工手册.txt");
		awaitStarted(AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName())), Intent.ACTION_VIEW);
		server.stop(); // no network
		Screens.tap(post, "员工手册.txt");
		Activity failed = AppHost.launch(Device.started(post, ComponentAttachDownload.class.getName()));
		// With the server gone the fetch fails as before, but the copy from the first download
		// stays on disk at the same path.
		assertTrue(AppHost.waitUntil(() -> failed.findViewById(R.id.common_attach_download_btn_redownload).isShown(), 5000));
		assertTrue(new File(failed.getIntent().getStringExtra("path")).exists());
	}

	@Test
	public void squarePhotosOfAPostShowAsThumbnails() throws Exception {
		JsonArray files = new JsonArray();
		// Both photos are 300 by 300, unlike the mixed shapes of postWithAttachments, so the
		// square case is checked on its own.
		files.add(file("p1", "合影.png", upload("team.png", 300, 300)));
		files.add(file("p2", "白板.png", upload("board.png", 300, 300)));
		// Files is set directly on the stored blog row, which the detail screen then reads.
		server.store().find("blogs", "ID", POST).add("Files", files);
		AppHost.loginAs("13800000003", "123456");
		Activity post = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityKankanDetailsActivity.class).putExtra("kankanId", POST));
		ImageView photo = post.findViewById(R.id.iv_image_two_one);
		// A thumbnail is ready when its drawable is 80 dp wide, converted through the app's dpToPx
		// so the check follows the screen density.
		assertTrue(AppHost.waitUntil(() -> photo.getDrawable().getIntrinsicWidth() == MyApplication.getInstance().dpToPx(80), 5000));
		assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled()); // a device can't draw a recycled one
	}

	@Test
	public void aPhotoIsPickedFromTheGalleryWithinTheLimit() throws Exception {
		// Only the first photo is picked, and its bytes are compared with the crop's copy at the
		// end.
		File first = Device.galleryPhoto("IMG_0001.jpg");
		Device.galleryPhoto("IMG_0002.jpg");
		Activity me = Screens.tab(AppHost.loginAs("13800000003", "123456"), 4);
		me.findViewById(R.id.iv_userhead).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_native).performClick(); // 从相册选择
		idle();
		// The picker's start intent is kept because Device.returnResult needs it later to route
		// the picker's result back.
		Intent toPicker = Device.started(me, MainImageActivity.class.getName());
		Activity folders = AppHost.launch(toPicker);
		GridView grid = folders.findViewById(R.id.main_grid);
		assertTrue(AppHost.waitUntil(() -> grid.getAdapter() != null, 5000));
		assertEquals(1, grid.getAdapter().getCount()); // one folder: Camera
		// Clicking the folder at position 0 opens the album of its photos.
		grid.performItemClick(null, 0, 0);
		Intent toAlbum = Device.started(folders, ShowImageActivity.class.getName());
		Activity album = AppHost.launch(toAlbum);

		// Done with nothing selected is refused with the no-selection toast.
		album.findViewById(R.id.select_done).performClick();
		assertTrue(toast(album.getString(R.string.select_image_noselect)));
		GridView photos = album.findViewById(R.id.child_grid);
		// Screens.layout lays the album out so the grid has child views to click; it is repeated
		// after each click so the count and checkboxes show the new state.
		Screens.layout(album);
		photos.getChildAt(0).performClick();
		Screens.layout(album);
		assertEquals("1", ((TextView) album.findViewById(R.id.select_image_num)).getText().toString());
		photos.getChildAt(1).performClick(); // the avatar takes one photo
		// The second pick is refused with a toast, and its checkbox stays unchecked.
		assertTrue(toast("不能选择更多图片!"));
		Screens.layout(album);
		assertFalse(((CheckBox) photos.getChildAt(1).findViewById(R.id.child_checkbox)).isChecked());

		// The preview shows only the selected photos, hence 1/1.
		album.findViewById(R.id.select_preview).performClick();
		Activity preview = AppHost.launch(Device.started(album, ImagePagerActivity.class.getName()));
		Screens.layout(preview);
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());
		album.findViewById(R.id.select_done).performClick();
		// Results go back innermost first: album to folders, then folders to the avatar screen,
		// which then starts a crop.
		Device.returnResult(folders, toAlbum, album);
		Device.returnResult(me, toPicker, folders);
		Intent crop = Device.started(me, "com.android.camera.action.CROP");
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(Device.fileOf(crop.getData()).toPath())); // a copy in the app's folder
	}

	@Test
	public void theCameraScreenHandsBackItsPhotoOrClosesWhenCancelled() throws Exception {
		AppHost.loginAs("13800000003", "123456");
		Activity camera = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CameraImageActivity.class));
		camera.findViewById(R.id.select_done).performClick(); // nothing taken yet
		assertTrue(toast(camera.getString(R.string.select_image_noselect)));
		// Device.shoot answers the screen's capture request with a photo, after which the
		// original-size checkbox appears.
		Device.shoot(camera);
		assertTrue(camera.findViewById(R.id.cbx_original).isShown());
		((CheckBox) camera.findViewById(R.id.cbx_original)).setChecked(true);
		camera.findViewById(R.id.select_done).performClick();
		// The imagepath extra carries the list of photos taken; the cast is unchecked because
		// getSerializableExtra returns a Serializable.
		List<CommonPicUploadVO> taken = (List<CommonPicUploadVO>) shadowOf(camera).getResultIntent().getSerializableExtra("imagepath");
		assertEquals(1, taken.size());
		// The box was checked before Done, so the photo is marked to be sent at original size.
		assertTrue(taken.get(0).isSendOriginal());
		assertTrue(new File(taken.get(0).getPath()).length() > 0);

		Activity cancelled = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CameraImageActivity.class));
		// A fresh camera screen starts the capture at once, and cancelling that capture closes the
		// screen.
		Intent capture = Device.started(cancelled, MediaStore.ACTION_IMAGE_CAPTURE);
		shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void thePlaceOfAPostIsShownOnTheMap() throws Exception {
		Activity post = postWithAttachments();
		// The location label shows as text on the post, and tapping it starts ShowMapActivity.
		Screens.tap(post, "上海市浦东新区张江路88号");
		Activity map = AppHost.launch(Device.started(post, ShowMapActivity.class.getName()));
		assertEquals("位置", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map's state is read by reflection from the fields of the BaiduMap object, because
		// there is no drawn map to inspect.
		MapStatus status = field(baidu, "status");
		// Latitude comes from the Location's X (31.2036), longitude from Y (121.5902) and zoom
		// from Scale (16), all set in postWithAttachments.
		assertEquals(31.2036, status.target.latitude, 1e-9);
		assertEquals(121.5902, status.target.longitude, 1e-9);
		assertEquals(16f, status.zoom, 0f);
		assertEquals(1, ((List<?>) field(baidu, "overlays")).size()); // the marker
		// The info window holds a TextView that carries the location label.
		TextView label = field(field(baidu, "infoWindow"), "view");
		assertEquals("上海市浦东新区张江路88号", label.getText().toString());
		map.findViewById(R.id.rl_return).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void aTapOnTheAppsNotificationBringsTheMainScreenToTheWorkTab() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		MyApplication.getInstance().setDisturbingEnabled(false); // do-not-disturb (on by default) would hold it back at night
		NotifyHelper.showNotificationWithText(8, false, false, false, main.getString(R.string.msg_edit_report_success)); // as the send queue does
		Context app = RuntimeEnvironment.getApplication();
		// With FLAG_NO_CREATE, getActivity returns null unless a matching PendingIntent already
		// exists. A non-null result therefore shows that the notification registered one for
		// ComponentNotifyIntent with request code 0; otherwise send below fails.
		PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, ComponentNotifyIntent.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		tap.send(); // the notification's tap, while it shows
		// The router is the screen the pending intent started; it finishes right after starting
		// MainActivity.
		Activity router = AppHost.follow(null, 2000);
		assertTrue(router instanceof ComponentNotifyIntent);
		assertTrue(router.isFinishing());
		Intent back = Device.started(router, MainActivity.class.getName());
		// CLEAR_TOP lets the intent reach the existing main screen instead of stacking a new one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Delivering the intent to the running main screen switches it to the work tab, whose
		// hosted activity is read next.
		Device.bringToFront(main, back);
		Activity work = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(work instanceof WorkGridActivity);
		GridView tiles = work.findViewById(R.id.gv);
		// The work grid loads its tiles asynchronously, and any tile at all is enough.
		assertTrue(AppHost.waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0, 5000));
	}

	// ---- the app's own screens and the device, as a user meets them ----

	/** 张伟's welcome post, as a colleague sees it, now with two photos, the staff handbook and the place it was posted from. */
	private Activity postWithAttachments() throws Exception {
		JsonArray files = new JsonArray();
		// The two photos have opposite shapes, 300 by 200 and 200 by 300, so the one shown can be
		// told apart by its height.
		files.add(file("p1", "合影.png", upload("team.png", 300, 200)));
		files.add(file("p2", "白板.png", upload("board.png", 200, 300)));
		files.add(file("d1", "员工手册.txt", "files/handbook.txt"));
		// old-rules.txt is the attachment whose fetch fails in
		// anAttachmentAlreadyOnTheDeviceOpensAtOnceAndAMissingOneOffersARetry.
		files.add(file("d2", "旧制度.txt", "files/old-rules.txt"));
		JsonObject blog = server.store().find("blogs", "ID", POST);
		blog.add("Files", files);
		// Location is a JSON string whose X, Y, Scale and Label thePlaceOfAPostIsShownOnTheMap
		// reads back from the map.
		blog.addProperty("Location", "{\"X\":31.2036,\"Y\":121.5902,\"Scale\":16,\"Label\":\"上海市浦东新区张江路88号\"}");
		AppHost.loginAs("13800000003", "123456");
		Activity post = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommunityKankanDetailsActivity.class).putExtra("kankanId", POST));
		// Once the handbook's name appears, the attachment list is rendered and taps on its names
		// can find them.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(post).contains("员工手册.txt"), 5000));
		return post;
	}

	private static JsonObject file(String id, String name, String path) {
		JsonObject f = new JsonObject();
		f.addProperty("ID", id);
		f.addProperty("FileName", name);
		f.addProperty("FilePath", path);
		// The extension is the text after the last dot, so 员工手册.txt gives txt; a name with no dot
		// gives the whole name, since lastIndexOf returns -1.
		f.addProperty("Extension", name.substring(name.lastIndexOf('.') + 1));
		// Length is a fixed 120 whatever the file holds.
		f.addProperty("Length", 120);
		f.addProperty("CreateTime", "2024-05-06 09:00:00");
		return f;
	}

	/** A photo a colleague put on the file store; its address. */
	private String upload(String key, int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank ARGB_8888 bitmap of the given size is compressed to PNG; the quality of 100 has
		// no effect, because PNG is lossless.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/upload?key=" + key).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(png.toByteArray());
		}
		// The upload must succeed before its address is returned, and the server serves the bytes
		// back under /upload/ plus the key.
		assertEquals(200, connection.getResponseCode());
		return server.baseUrl() + "/upload/" + key;
	}

	/** Waits for the app to start an activity with the action (or of the class), passing over others. */
	private static Intent awaitStarted(Activity from, String what) {
		// A one-slot array is used because the lambda can capture only effectively final locals
		// but must hand the match out.
		Intent[] found = new Intent[1];
		assertTrue(what, AppHost.waitUntil(() -> {
			// Each poll drains every intent started so far; intents that do not match are consumed
			// and dropped, which is how the others are passed over.
			for (Intent i = AppHost.nextStarted(from); i != null; i = AppHost.nextStarted(from)) {
				// && binds tighter than ||, so this reads: the action equals what, or the
				// component exists and its class name equals what.
				if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 5000));
		// This never returns null, because the assertion above fails first when nothing matches
		// within 5 s.
		return found[0];
	}

	/** The photo of the page the pager shows. */
	private static ImageView shownPhoto(Activity pager) {
		ViewPager pages = pager.findViewById(R.id.pager);
		// The image view is read from the view of the fragment that getItem returns for the
		// current page index.
		return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView().findViewById(R.id.image);
	}

	private static float scaleOf(ImageView v) {
		float[] m = new float[9];
		// getValues fills the 3 by 3 matrix row by row, and MSCALE_X is its first cell, the
		// horizontal scale, where 1 means unscaled.
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	/** A quick tap in the middle of the view. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the view's centre 50 ms apart make a tap; the 100 ms of looper time that
		// follows lets the tap handlers run before the next call.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Holds a finger on the view for a second. */
	private static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		// The finger stays down while the looper moves a full second, so the long press fires
		// before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idle();
	}

	/** A field the app's calls filled in, e.g. what the map stand-in (which draws nothing) keeps. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object of, String name) throws Exception {
		// getDeclaredField sees only the fields declared on the object's own class, not inherited
		// ones, and throws NoSuchFieldException for an absent name.
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast is unchecked, so a wrong type fails only where the caller uses the result.
		return (T) f.get(of);
	}

	private static boolean toast(String text) {
		// Polls for up to 10 s until the latest toast equals the text exactly; only the newest
		// toast is compared.
		return AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void idle() {
		// Runs everything now queued on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
