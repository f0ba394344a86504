package com.weldatix.mobile.jobs;

import static com.weldatix.mobile.jobs.WorkflowJobTest.pickPerson;
import static com.weldatix.mobile.jobs.WorkflowJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.activity.ScheduleWebActivity_local_bridge;
import com.weldatix.mobile.activity.ScheduleWebActivity_local_bridge_jumpto;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.imgcache.ShowImageActivity;
import com.weldatix.mobile.jsbridge.BridgeWebView;
import com.weldatix.newmobile.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubserver.StubServer;

/** The web-view schedule and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		AppHost.waitUntil(() -> false, 1000); // requests the screens still have running end before the server does
		server.stop();
	}

	@Test
	public void scheduleTileOpensTheSignedPageAndAnswersItsBridgeCalls() throws Exception {
		MainActivity main = AppHost.loginAs("13800000003", "123456");
		Activity web = tile(main, "92af1586-4fc4-4f79-a908-269a6c904fc5");
		assertTrue(web instanceof ScheduleWebActivity_local_bridge);
		BridgeWebView view = web.findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 5000));
		Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
		assertEquals(server.baseUrl() + "/h5/entrance/auth", page.getScheme() + "://" + page.getAuthority() + page.getPath());
		assertEquals("schedule", page.getQueryParameter("type"));
		JsonObject session = server.store().find("sessions", "ID", page.getQueryParameter("sid"));
		assertEquals(person("13800000003"), session.get("PassportID").getAsString()); // the page works with 王强's session
		assertTrue(page.getQueryParameter("token").matches("[0-9a-f]{32}"));
		loaded(view); // the bridge script now runs in the page

		fromPage(view, "ModifyNavigationTitle", "{\"Title\":\"我的日程\"}");
		assertTrue(AppHost.waitUntil(() -> "我的日程".equals(text(web, R.id.enterprise_wall_title)), 2000));

		// the page asks for participants: the app's picker opens and the choice goes back to the page
		fromPage(view, "SelectDataController", "{\"SearchType\":{\"User\":true,\"Org\":false,\"Group\":false},\"NotShowDatas\":[],\"SelectedDatas\":[]}");
		pickPerson(web, "李娜");
		assertTrue(AppHost.waitUntil(() -> toPage(view, "SelectedDatasComplate") != null, 5000));
		JSONObject picked = new JSONObject(toPage(view, "SelectedDatasComplate").getString("data"));
		assertEquals(1, picked.getJSONArray("Users").length());
		assertEquals(person("13800000002"), picked.getJSONArray("Users").getJSONObject(0).getString("PassportID"));

		// a link in the page opens the next page in a new screen
		String detail = page.buildUpon().clearQuery().appendQueryParameter("type", "scheduledetail").build().toString();
		fromPage(view, "OpenNewPage", "{\"URL\":\"" + detail + "\",\"isLandscape\":false}");
		Activity next = AppHost.follow(web, 2000);
		assertTrue(next instanceof ScheduleWebActivity_local_bridge_jumpto);
		BridgeWebView nextView = next.findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> detail.equals(shadowOf(nextView).getLastLoadedUrl()), 5000));

		fromPage(view, "BackPreviousPage", "{}");
		assertTrue(AppHost.waitUntil(web::isFinishing, 2000));
	}

	@Test
	public void newSchedulePageFromThePlusMenuGetsAGalleryPhotoUploaded() throws Exception {
		Device.mountSdCard();
		Device.freshFileRoots();
		Device.galleryPhoto("IMG_0001.jpg");
		Activity work = Screens.tab(AppHost.loginAs("13800000003", "123456"), 2);
		work.findViewById(R.id.rel_send_group).performClick(); // "+": the quick-create menu
		AppHost.waitUntil(() -> false, 300);
		Screens.layout(work);
		WorkflowJobTest.tap(WorkflowJobTest.label(work.findViewById(R.id.list), work.getString(R.string.workitem_schedule)));
		Activity web = AppHost.follow(work, 2000);
		BridgeWebView view = web.findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 5000));
		assertEquals("schedulenew", Uri.parse(shadowOf(view).getLastLoadedUrl()).getQueryParameter("type"));
		loaded(view);

		// 添加图片 in the page: the app's gallery opens, and the chosen photo goes to the page as a thumbnail
		fromPage(view, "SelectPhoto", "{\"MaxCount\":9,\"ForceCamera\":false}");
		String photo = pickFirstPhoto(web, view);

		// the page asks for the upload: the photo goes to the server and its address back to the page
		JSONObject uploaded = upload(view, photo).getJSONObject(0);
		assertTrue(server.store().file(uploaded.getString("key")).length > 0);
	}

	@Test
	public void aPageOpenedFromTheScheduleChoosesItsPhotoAgainAndUploadsTheFirst() throws Exception {
		Device.mountSdCard();
		Device.freshFileRoots();
		Device.galleryPhoto("IMG_0001.jpg");
		Activity web = tile(AppHost.loginAs("13800000003", "123456"), "92af1586-4fc4-4f79-a908-269a6c904fc5");
		BridgeWebView view = web.findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 5000));
		loaded(view);
		fromPage(view, "OpenNewPage", "{\"URL\":\"" + server.baseUrl() + "/h5/entrance/auth?type=scheduledetail\",\"isLandscape\":false}");
		Activity next = AppHost.follow(web, 2000);
		BridgeWebView nextView = next.findViewById(R.id.webview);
		assertTrue(AppHost.waitUntil(() -> shadowOf(nextView).getLastLoadedUrl() != null, 5000));
		loaded(nextView);

		fromPage(nextView, "SelectPhoto", "{\"MaxCount\":1,\"ForceCamera\":false}");
		String photo = pickFirstPhoto(next, nextView);
		fromPage(nextView, "SelectPhoto", "{\"MaxCount\":1,\"ForceCamera\":false}"); // the gallery opens again; the user leaves it
		Device.started(next, MainImageActivity.class.getName());
		assertEquals(1, upload(nextView, photo).length()); // the page still shows the first photo: it is uploaded
	}

	// ---- the app's own views, as a user reaches them ----

	/** Taps the tile of the work tab that opens the app with that id. */
	static Activity tile(MainActivity main, String appId) throws Exception {
		GridView tabs = main.findViewById(R.id.main_gv);
		tabs.getAdapter().getView(2, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity work = main.getLocalActivityManager().getActivity("2");
		GridView tiles = work.findViewById(R.id.gv);
		int[] at = { -1 };
		if (!AppHost.waitUntil(() -> (at[0] = indexOf(tiles, appId)) >= 0, 5000)) { // the tiles the server grants come in later
			throw new AssertionError("no tile " + appId);
		}
		tiles.performItemClick(null, at[0], at[0]);
		return AppHost.follow(work, 2000);
	}

	private static int indexOf(GridView tiles, String appId) {
		for (int i = 0; tiles.getAdapter() != null && i < tiles.getAdapter().getCount(); i++) {
			if (appId.equals(((PicEntity) tiles.getAdapter().getItem(i)).id)) {
				return i;
			}
		}
		return -1;
	}

	/** In the app's picker a page's SelectPhoto opened, picks the gallery's first photo; returns its path as the page gets it. */
	static String pickFirstPhoto(Activity web, BridgeWebView view) throws Exception {
		Intent toPicker = Device.started(web, MainImageActivity.class.getName());
		Activity folders = AppHost.launch(toPicker);
		GridView grid = folders.findViewById(R.id.main_grid);
		assertTrue(AppHost.waitUntil(() -> grid.getAdapter() != null, 5000));
		grid.performItemClick(null, 0, 0);
		Intent toAlbum = Device.started(folders, ShowImageActivity.class.getName());
		Activity album = AppHost.launch(toAlbum);
		Screens.layout(album);
		((GridView) album.findViewById(R.id.child_grid)).getChildAt(0).performClick();
		album.findViewById(R.id.select_done).performClick();
		Device.returnResult(folders, toAlbum, album);
		Device.returnResult(web, toPicker, folders);
		assertTrue(AppHost.waitUntil(() -> toPage(view, "PhotoThumbnail") != null, 5000));
		JSONObject photo = new JSONObject(toPage(view, "PhotoThumbnail").getString("data")).getJSONArray("Photos").getJSONObject(0);
		assertTrue(photo.getString("Thumbnail").length() > 0);
		return photo.getString("ImagePath");
	}

	/** The page's upload of that photo path; returns what the app hands back to the page. */
	static JSONArray upload(BridgeWebView view, String path) throws Exception {
		fromPage(view, "UploadPhoto", "{\"Photos\":[{\"ImagePath\":" + JSONObject.quote(path) + "}]}");
		assertTrue(AppHost.waitUntil(() -> toPage(view, "BindAttachmentData") != null, 10000));
		return new JSONObject(toPage(view, "BindAttachmentData").getString("data")).getJSONArray("Datas");
	}

	/** What the web view does when its page has finished loading (Robolectric loads nothing). */
	static void loaded(BridgeWebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge"));
	}

	/** A bridge call as the page's script makes it: a message to the object the page talks to. */
	static void fromPage(BridgeWebView view, String handler, String data) throws Exception {
		Object nativeSide = shadowOf(view).getJavascriptInterface("WeldatixBridgeNative");
		Method send = nativeSide.getClass().getMethod("send", String.class);
		send.setAccessible(true);
		send.invoke(nativeSide, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js_cb_1\"}");
		AppHost.waitUntil(() -> false, 300);
	}

	/** The last message the app handed the page for that page handler, or null. */
	static JSONObject toPage(BridgeWebView view, String handler) {
		String js = shadowOf(view).getLastEvaluatedJavascript();
		String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
		if (js == null || !js.startsWith(prefix)) {
			return null;
		}
		try {
			JSONObject message = new JSONObject((String) new org.json.JSONTokener(js.substring(prefix.length(), js.length() - 2)).nextValue());
			return handler.equals(message.optString("handlerName")) ? message : null;
		} catch (Exception e) {
			return null;
		}
	}

	String person(String login) {
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}
}
