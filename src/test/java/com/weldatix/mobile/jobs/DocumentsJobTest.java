/*
 * Robolectric tests for the company-document screens, run as 王强 against a fresh StubServer, with
 * storage, camera and contacts permissions granted and Device preparing an SD card and file roots.
 * Each activity is built on its own, so every step finds the intent the previous screen started
 * with Device.started and opens it with AppHost.launch. Device.returnResult carries results back
 * to the caller. uploadScreenWithAPhoto is the shared path that leaves the upload screen with a
 * folder and a gallery photo chosen. The checks read list rows through AttendanceJobTest.rows,
 * toasts, and the server store's docs table and files.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.EnterpriseDocumentActivity;
import com.weldatix.mobile.activity.EnterpriseDocumentDetailActivity;
import com.weldatix.mobile.activity.EnterpriseDocumentDownloadActivity_new;
import com.weldatix.mobile.activity.EnterpriseDocumentMyUploadedActivity_new;
import com.weldatix.mobile.activity.EnterpriseDocumentSelectFolderActivity_new;
import com.weldatix.mobile.activity.EnterpriseDocumentShowActivity_new;
import com.weldatix.mobile.activity.EnterpriseDocumentUploadActivity_new;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.imgcache.ShowImageActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Browse, open and download company documents; upload into a folder and list my uploads. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer(0);
		// Permissions are granted before any screen is built, so no permission prompt interrupts
		// the flows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_CONTACTS);
		// Device.mountSdCard and Device.freshFileRoots run in this order; downloads and the cached
		// handbook are read back through files.
		Device.mountSdCard();
		Device.freshFileRoots();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void openAFolderReadTheHandbookAndKeepACopy() throws Exception {
		AppHost.loginAs("13800000003", "123456");
		// The document home is built directly rather than reached through the main tabs; the login
		// above only supplies the session.
		Activity home = Robolectric.buildActivity(EnterpriseDocumentActivity.class).setup().get();
		ListView roots = home.findViewById(R.id.enterpise_doc_net);
		// Two root folders are expected; position 0 is 公司制度.
		assertTrue(AppHost.waitUntil(() -> roots.getAdapter().getCount() == 2, 10000));
		shadowOf(roots).performItemClick(0); // 公司制度
		Activity folder = AppHost.launch(Device.started(home, EnterpriseDocumentShowActivity_new.class.getName()));
		ListView items = folder.findViewById(R.id.lv_org);
		// The adapter is null until the folder has loaded, so it is checked before counting rows.
		assertTrue(AppHost.waitUntil(() -> items.getAdapter() != null && AttendanceJobTest.rows(items).getCount() == 2, 10000));
		// Row 1 of the folder is the handbook file.
		View handbook = AttendanceJobTest.rows(items).getView(1, null, items);
		assertEquals("员工手册.txt", ((TextView) handbook.findViewById(R.id.tv_contacts_name)).getText().toString());

		handbook.findViewById(R.id.rl_contacts).performClick();
		Activity detail = AppHost.launch(Device.started(folder, EnterpriseDocumentDetailActivity.class.getName()));
		TextView state = detail.findViewById(R.id.common_attach_download_tv_desc);
		Intent viewer = null;
		// Polls for up to 10 seconds, waiting 200 ms per pass. getNextStartedActivity consumes
		// each intent, so non-VIEW intents are dropped until the viewer intent appears.
		for (long end = System.currentTimeMillis() + 10000; viewer == null && System.currentTimeMillis() < end;) {
			AppHost.waitUntil(() -> false, 200);
			Intent next = shadowOf(detail).getNextStartedActivity();
			viewer = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
		}
		assertNotNull("the downloaded handbook is handed to a viewer", viewer);
		byte[] served = server.store().file("handbook.txt");
		File cached = Device.fileOf(viewer.getData());
		// The URI handed to the viewer must name a local file with exactly the bytes the server
		// holds for handbook.txt.
		assertArrayEquals(served, Files.readAllBytes(cached.toPath()));

		// The menu must open first so that rl_download can be tapped.
		detail.findViewById(R.id.rel_community_menu).performClick();
		detail.findViewById(R.id.rl_download).performClick();
		assertTrue(AppHost.waitUntil(() -> "文件下载成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));

		home.findViewById(R.id.rel_my_download_doc).performClick();
		Activity downloads = AppHost.launch(Device.started(home, EnterpriseDocumentDownloadActivity_new.class.getName()));
		ListView kept = downloads.findViewById(R.id.lv_org);
		assertTrue(AppHost.waitUntil(() -> kept.getAdapter() != null && AttendanceJobTest.rows(kept).getCount() == 1, 10000));
		// My downloads lists the kept copy by name without its extension.
		assertEquals("员工手册", ((TextView) AttendanceJobTest.rows(kept).getView(0, null, kept).findViewById(R.id.tv_contacts_name)).getText().toString());
	}

	@Test
	public void uploadAPhotoIntoAFolderAndSeeItAmongMyUploads() throws Exception {
		Activity upload = uploadScreenWithAPhoto();
		upload.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(AppHost.waitUntil(upload::isFinishing, 15000));
		// The upload is checked at the server: a docs row named after the photo exists.
		JsonObject doc = server.store().find("docs", "Name", "IMG_0001.jpg");
		assertNotNull(doc);
		// ParentID 2 is the folder picked at row 1 in uploadScreenWithAPhoto.
		assertEquals(2, doc.get("ParentID").getAsInt());
		String path = doc.get("FilePath").getAsString();
		// FilePath starts with "upload/", and the rest names the file in the server store, which
		// must exist.
		assertNotNull(server.store().file(path.substring("upload/".length())));

		Activity mine = Robolectric.buildActivity(EnterpriseDocumentMyUploadedActivity_new.class).setup().get();
		ListView uploaded = mine.findViewById(R.id.lv_org);
		assertTrue(AppHost.waitUntil(() -> uploaded.getAdapter() != null && AttendanceJobTest.rows(uploaded).getCount() == 1, 10000));
		assertEquals("IMG_0001.jpg", ((TextView) AttendanceJobTest.rows(uploaded).getView(0, null, uploaded).findViewById(R.id.tv_contacts_name)).getText().toString());
	}

	@Test
	public void aSecondTapOnUploadDoesNotUploadThePhotoTwice() throws Exception {
		Activity upload = uploadScreenWithAPhoto();
		upload.findViewById(R.id.btn_comfirm).performClick();
		upload.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(AppHost.waitUntil(upload::isFinishing, 15000));
		// Waits 2 more seconds after the screen finishes, so a late second upload would land
		// before the count.
		AppHost.waitUntil(() -> false, 2000);
		// Only rows named IMG_0001.jpg are counted, so the seeded documents don't affect the
		// result.
		assertEquals(1, server.store().rows("docs").stream().filter(d -> "IMG_0001.jpg".equals(d.get("Name").getAsString())).count());
	}

	/** The upload screen with the folder 产品资料 chosen and IMG_0001.jpg picked from the gallery. */
	private static Activity uploadScreenWithAPhoto() throws Exception {
		// The photo must be on the device before the picker builds its album grid.
		Device.galleryPhoto("IMG_0001.jpg");
		AppHost.loginAs("13800000003", "123456");
		Activity upload = Robolectric.buildActivity(EnterpriseDocumentUploadActivity_new.class).setup().get();

		upload.findViewById(R.id.select_folder).performClick();
		Intent toFolders = Device.started(upload, EnterpriseDocumentSelectFolderActivity_new.class.getName());
		Activity folders = AppHost.launch(toFolders);
		ListView list = folders.findViewById(R.id.lv_org);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && AttendanceJobTest.rows(list).getCount() == 2, 10000));
		AttendanceJobTest.rows(list).getView(1, null, list).findViewById(R.id.iv_touxiang_folder).performClick(); // 产品资料
		// On the folder screen this menu confirms the folder chosen above.
		folders.findViewById(R.id.rel_community_menu).performClick();
		Device.returnResult(upload, toFolders, folders);

		// On the upload screen the same menu id opens the image picker.
		upload.findViewById(R.id.rel_community_menu).performClick();
		Intent toPicker = Device.started(upload, MainImageActivity.class.getName());
		Activity picker = AppHost.launch(toPicker);
		GridView albums = picker.findViewById(R.id.main_grid);
		// One album is expected, holding the single gallery photo.
		assertTrue(AppHost.waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1, 10000));
		shadowOf(albums).performItemClick(0);
		Intent toAlbum = Device.started(picker, ShowImageActivity.class.getName());
		Activity album = AppHost.launch(toAlbum);
		GridView photos = album.findViewById(R.id.child_grid);
		photos.getAdapter().getView(0, null, photos).performClick();
		album.findViewById(R.id.select_done).performClick();
		// Results are returned innermost first: album to picker, then picker to upload, so the
		// photo reaches the upload screen.
		Device.returnResult(picker, toAlbum, album);
		Device.returnResult(upload, toPicker, picker);

		// Idling the main looper lets the upload screen handle the returned results before the
		// caller taps upload.
		shadowOf(Looper.getMainLooper()).idle();
		return upload;
	}

	@Test
	public void uploadAsksForAFolderThenForAFile() throws Exception {
		AppHost.loginAs("13800000003", "123456");
		Activity upload = Robolectric.buildActivity(EnterpriseDocumentUploadActivity_new.class).setup().get();
		// Tapping upload with no folder chosen is refused with a toast.
		upload.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(AppHost.waitUntil(() -> "请选择上传的文件夹位置!".equals(ShadowToast.getTextOfLatestToast()), 5000));

		upload.findViewById(R.id.select_folder).performClick();
		Intent toFolders = Device.started(upload, EnterpriseDocumentSelectFolderActivity_new.class.getName());
		Activity folders = AppHost.launch(toFolders);
		ListView list = folders.findViewById(R.id.lv_org);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null && AttendanceJobTest.rows(list).getCount() == 2, 10000));
		// The first folder this time; any folder works here, since the file check comes next.
		AttendanceJobTest.rows(list).getView(0, null, list).findViewById(R.id.iv_touxiang_folder).performClick();
		folders.findViewById(R.id.rel_community_menu).performClick();
		Device.returnResult(upload, toFolders, folders);
		upload.findViewById(R.id.btn_comfirm).performClick();
		assertTrue(AppHost.waitUntil(() -> "请选择需要上传的文件!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The docs table is checked at 4 rows, so neither refused tap added a document.
		assertEquals(4, server.store().rows("docs").size());
	}
}
