package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ComponentImage;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.imgcache.ShowImageActivity;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

/** J56 open attachments and view pictures (zoom, pager, save); J57 pick from the gallery or take a photo. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsJobTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer(0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Device.mountSdCard();
		Device.freshFileRoots();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A screen to start others from, as the app's callers are. */
	private Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void anAttachmentIsDownloadedThenHandedToAViewer() throws Exception {
		Activity from = caller();
		String cache = FileUtil.getCacheSubDir(FileTypes.FileKind.TYPE_OTHER) + "/7.txt";
		AttachmentUtil.openAttachment("files/handbook.txt", cache, from);
		Activity download = AppHost.launch(Device.started(from, "com.weldatix.mobile.activity.ComponentAttachDownload"));
		Intent viewer = null;
		for (long end = System.currentTimeMillis() + 10000; viewer == null && System.currentTimeMillis() < end;) {
			AppHost.waitUntil(() -> false, 200);
			Intent next = shadowOf(download).getNextStartedActivity();
			viewer = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
		}
		assertNotNull(viewer);
		assertArrayEquals(server.store().file("handbook.txt"), Files.readAllBytes(new File(cache).toPath()));
		assertTrue(download.isFinishing());
	}

	@Test
	public void aPictureZoomsInAndOut() throws Exception {
		File photo = Device.writeJpeg(new File(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC), "p.jpg"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ComponentImage.class).putExtra("url", "").putExtra("path", photo.getPath());
		Activity viewer = Robolectric.buildActivity(ComponentImage.class, open).setup().get();
		ImageView picture = viewer.findViewById(R.id.newImage);
		Screens.layout(viewer);
		assertNotNull(picture.getDrawable());
		float fitted = scale(picture);
		viewer.findViewById(R.id.bigger).performClick();
		AppHost.waitUntil(() -> false, 1000);
		assertEquals(fitted * 1.4f, scale(picture), 0.01f);
		viewer.findViewById(R.id.smaller).performClick();
		viewer.findViewById(R.id.smaller).performClick(); // not below the fitted size
		AppHost.waitUntil(() -> false, 1000);
		assertEquals(fitted, scale(picture), 0.01f);
		viewer.findViewById(R.id.returnBtn).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void picturesPageAndOneIsSavedOnALongPress() throws Exception {
		String[] photos = new String[2];
		for (int i = 0; i < 2; i++) {
			photos[i] = Device.writeJpeg(new File(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC), "p" + i + ".jpg")).getPath();
		}
		// as the picker's preview opens them: the pictures themselves, not copies from the server
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class).putExtra("image_urls", photos)
				.putExtra("image_index", 0).putExtra("image_local", true);
		Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		TextView indicator = pager.findViewById(R.id.indicator);
		assertEquals("1/2", indicator.getText().toString());
		ViewPager pages = pager.findViewById(R.id.pager);
		pages.setCurrentItem(1);
		assertEquals("2/2", indicator.getText().toString());

		Screens.layout(pager);
		ImageView shown = pages.getChildAt(1).findViewById(R.id.image);
		assertTrue(AppHost.waitUntil(() -> shown.getDrawable() != null, 10000));
		long t = SystemClock.uptimeMillis();
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.rel_download_image).performClick();
		assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存到: "), 5000));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("保存到: ".length()));
		assertArrayEquals(Files.readAllBytes(new File(photos[1]).toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void galleryPickKeepsToTheAskedNumberAndPreviews() throws Exception {
		Device.galleryPhoto("a.jpg");
		Device.galleryPhoto("b.jpg");
		Activity from = caller();
		Intent pick = new Intent(from, MainImageActivity.class).putExtra("imagenum", 1);
		Activity albums = Robolectric.buildActivity(MainImageActivity.class, pick).setup().get();
		GridView folders = albums.findViewById(R.id.main_grid);
		assertTrue(AppHost.waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1, 10000));
		shadowOf(folders).performItemClick(0);
		Intent toAlbum = Device.started(albums, ShowImageActivity.class.getName());
		Activity album = AppHost.launch(toAlbum);
		GridView photos = album.findViewById(R.id.child_grid);
		View first = photos.getAdapter().getView(0, null, photos), second = photos.getAdapter().getView(1, null, photos);
		first.performClick();
		second.performClick(); // one photo was asked for
		AppHost.waitUntil(() -> false, 500);
		assertEquals("不能选择更多图片!", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBox) first.findViewById(R.id.child_checkbox)).isChecked());
		assertTrue(!((CheckBox) second.findViewById(R.id.child_checkbox)).isChecked());

		album.findViewById(R.id.select_preview).performClick();
		Intent preview = Device.started(album, ImagePagerActivity.class.getName());
		assertEquals(1, preview.getStringArrayExtra("image_urls").length);

		album.findViewById(R.id.select_done).performClick();
		Device.returnResult(albums, toAlbum, album);
		assertTrue(albums.isFinishing());
		@SuppressWarnings("unchecked")
		ArrayList<CommonPicUploadVO> picked = (ArrayList<CommonPicUploadVO>) shadowOf(albums).getResultIntent().getSerializableExtra("imagepath");
		assertEquals(1, picked.size());
		assertTrue(picked.get(0).getPath().endsWith(".jpg"));
	}

	@Test
	public void aCancelledPhotoReturnsNothing() throws Exception {
		Activity camera = Robolectric.buildActivity(CameraImageActivity.class).setup().get();
		Intent capture = Device.started(camera, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		camera.findViewById(R.id.select_done).performClick(); // nothing taken yet
		AppHost.waitUntil(() -> false, 500);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}

	private static float scale(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}
}
