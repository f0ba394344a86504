/*
 * Exercises the community feed, the post composer and the message inbox through their screens,
 * checking each result both in the views and in the server's store. Each test starts a new server,
 * grants location, camera and storage permissions, logs in and reaches the feed or the inbox
 * through the main tabs with the community and inbox helpers. Views are found again after each
 * change with post, comment and row, which rebuild rows from the list's adapter. Store rows are
 * read with find and rows. Asynchronous work is awaited with AppHost.waitUntil and toast.
 * Confirmation dialogs are answered through the latest ShadowDialog, so each click on a dialog
 * must follow the action that opened it.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.CommunityActivity;
import com.weldatix.mobile.activity.CommunityNewActivity;
import com.weldatix.mobile.activity.SignInActivity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** Read the community feed, comment and delete; publish a post; the inbox. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedJobTest {

	/**
	 * community waits for a row that begins with this text, so the feed only counts as loaded once
	 * the seeded data is shown.
	 */
	static final String WELCOME = "欢迎大家使用移动办公，有问题在这里反馈。"; // 张伟's post in the data file

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		Device.freshFileRoots();
		// Granted up front so the location, camera and picture screens never stop at a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		server.stop();
		// The publish test sets these JVM-wide properties. They are cleared so no later test in
		// the same run sees its place.
		for (String p : new String[] {"lat", "lng", "addr"}) {
			System.clearProperty("stub.location." + p);
		}
	}

	@Test
	public void readTheFeedCommentWithAFaceAndDeleteTheComment() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000003", "123456")); // 王强
		ListView rows = feed.findViewById(R.id.community_listview);
		View post = post(rows, WELCOME);
		assertEquals("张伟", text(post, R.id.text_community_name));
		// The delete control is only visible on posts written by the logged-in user.
		assertFalse(post.findViewById(R.id.text_kankan_delete).getVisibility() == View.VISIBLE); // not his post

		post.findViewById(R.id.iamge_community_comment).performClick();
		EditText input = feed.findViewById(R.id.edit_community_comment);
		assertTrue(input.isShown());
		assertEquals("评论", input.getHint().toString());
		feed.findViewById(R.id.btn_community_comment_send).performClick();
		// An empty comment is refused with a toast and nothing is sent.
		assertTrue(toast(getString(R.string.community_comment_null)));
		input.setText("收到");
		// The cursor goes after both characters, so the face is inserted at the end: "收到" becomes
		// "收到[微笑]".
		input.setSelection(2);
		feed.findViewById(R.id.btn_community_biaoqing).performClick();
		GridView faces = find(layout(feed).findViewById(R.id.vpFaceContains), GridView.class); // the pager makes its pages when laid out
		// Position 0 of the first face page inserts the text [微笑], as the next assert shows.
		faces.performItemClick(null, 0, 0);
		assertEquals("收到[微笑]", input.getText().toString());
		feed.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "收到[微笑]") != null, 10000));
		JsonObject comment = server.store().find("comments", "Message", "收到[微笑]");
		// The comment is tied to the welcome post by that post's stored ID, and to the user by the
		// ID looked up from the login.
		assertEquals(server.store().find("blogs", "Message", WELCOME).get("ID").getAsString(), comment.get("BlogID").getAsString());
		assertEquals(person("13800000003"), comment.get("CreaterID").getAsString());
		// The input is cleared only after the server answers, so this is polled.
		assertTrue(AppHost.waitUntil(() -> input.getText().length() == 0, 5000));
		// The shown line has the form "name: text". The face's bracketed text is replaced by the
		// single U+FFFC character that stands for an image span.
		View mine = comment(post(rows, WELCOME), "王强: 收到\uFFFC"); // the face drawn as a picture
		assertNotNull(mine);

		// his own comment: a long press offers to delete it
		mine.performLongClick();
		// btn_retry is the dialog's confirming button. Clicking it sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "收到[微笑]") == null, 10000));
		assertTrue(AppHost.waitUntil(() -> comment(post(rows, WELCOME), "王强: 收到\uFFFC") == null, 5000));
		// Only the deleted comment goes. The seeded comment on the same post stays.
		assertNotNull(comment(post(rows, WELCOME), "王强: 收到，谢谢张总！"));
	}

	@Test
	public void aFaceAfterAClosingBracketAndAnOpenTagKeepsTheCommentAsTyped() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000003", "123456")); // 王强
		post(feed.findViewById(R.id.community_listview), WELCOME).findViewById(R.id.iamge_community_comment).performClick();
		EditText input = feed.findViewById(R.id.edit_community_comment);
		// The text holds a closing bracket, a colon and a '#'. The stored message must still equal
		// the typed text with the face's bracketed name appended.
		input.setText("收到:] 改在3#会议室");
		input.setSelection(input.length());
		feed.findViewById(R.id.btn_community_biaoqing).performClick();
		find(layout(feed).findViewById(R.id.vpFaceContains), GridView.class).performItemClick(null, 0, 0);
		assertEquals("收到:] 改在3#会议室[微笑]", input.getText().toString());
		feed.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "收到:] 改在3#会议室[微笑]") != null, 10000));
	}

	@Test
	public void onlyTheAuthorDeletesAPostOrTheCommentsOfOthers() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000001", "123456")); // 张伟 wrote the welcome post
		ListView rows = feed.findViewById(R.id.community_listview);
		// Signed in as the welcome post's author, the delete control stays GONE on another
		// person's post.
		assertEquals(View.GONE, post(rows, "下周二组织技术分享").findViewById(R.id.text_kankan_delete).getVisibility()); // 李娜's
		comment(post(rows, WELCOME), "王强: 收到，谢谢张总！").performLongClick(); // on his own post he may remove others' comments
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "收到，谢谢张总！") == null, 10000));

		post(rows, WELCOME).findViewById(R.id.text_kankan_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("blogs", "Message", WELCOME) == null, 10000));
		// Deleting the post also removes every stored comment whose BlogID is that post's ID.
		assertNull(server.store().find("comments", "BlogID", "k0000000-0000-4000-8000-000000000001")); // its comments go with it
		assertTrue(AppHost.waitUntil(() -> post(rows, WELCOME) == null, 5000));
		assertNotNull(post(rows, "下周二组织技术分享"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so the finger meets the link
	public void aTappedMentionOpensThePersonAndLosesItsHighlight() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000001", "123456")); // 张伟
		TextView content = AppHost.findText(layout(feed), "下周二组织技术分享，@王强 准备一下"); // 李娜's post
		// One past the '@' puts the touch inside the link rather than on its first edge.
		int at = content.getText().toString().indexOf("@王强") + 1;
		Layout lines = content.getLayout();
		// The point is the character's left edge plus the view's left padding, in view
		// coordinates.
		float x = lines.getPrimaryHorizontal(at) + content.getTotalPaddingLeft();
		int line = lines.getLineForOffset(at);
		// Vertically, the middle of that line plus the top padding. The sum of two ints divided by
		// 2 is integer division.
		float y = (lines.getLineTop(line) + lines.getLineBottom(line)) / 2 + content.getTotalPaddingTop();
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at the same point 50 ms apart make a tap, which is what fires the link.
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Spanned shown = (Spanned) content.getText();
		// The pressed link is shown with a gray background span, and that span must be gone once
		// the finger is up.
		assertEquals(0, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length); // the finger is up: no gray left on the link
		assertNotNull(AppHost.follow(feed, 2000)); // 王强's page
	}

	@Test
	public void thePostOpenedFromTheInboxTakesAReplyAndIsDeletedByItsAuthor() throws Exception {
		// Two steps: the inbox's entries screen, then its comments list, which shows comments on
		// this user's posts.
		Activity comments = inbox(inbox(AppHost.loginAs("13800000001", "123456")), R.id.rel_comment); // 张伟: comments on his post
		ListView rows = comments.findViewById(R.id.listview_message_new);
		View row = row(rows, "收到，谢谢张总！");
		row.performClick();
		Activity details = AppHost.follow(comments, 2000);
		TextView content = details.findViewById(R.id.tv_content);
		assertTrue(AppHost.waitUntil(() -> WELCOME.equals(content.getText().toString()), 10000));
		assertEquals("张伟", text(details.getWindow().getDecorView(), R.id.tv_username));
		ViewGroup thread = details.findViewById(R.id.ll_comment);
		// The two seeded comments on the welcome post.
		assertEquals(2, thread.getChildCount());

		View his = AppHost.findText(thread, "@王强:收到，谢谢张总！"); // names are links to the people
		((View) his.getParent()).performClick(); // reply to 王强
		EditText input = details.findViewById(R.id.edit_community_comment);
		assertEquals("回复王强", input.getHint().toString());
		input.setText("不客气");
		details.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "不客气") != null, 10000));
		// The reply is stored with the replied comment's ID in ReplyID.
		assertEquals("m0000000-0000-4000-8000-000000000001", server.store().find("comments", "Message", "不客气").get("ReplyID").getAsString());
		// A reply is shown as "@author回复@target:text".
		assertTrue(AppHost.waitUntil(() -> AppHost.findText(thread, "@张伟回复@王强:不客气") != null, 5000));
		((View) AppHost.findText(thread, "@张伟回复@王强:不客气").getParent()).performLongClick(); // his reply, deleted on the post's page
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "不客气") == null, 10000));
		assertTrue(AppHost.waitUntil(() -> AppHost.findText(thread, "@张伟回复@王强:不客气") == null, 5000));

		details.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		// Deleting the post from its own page closes that page.
		assertTrue(AppHost.waitUntil(details::isFinishing, 10000));
		assertNull(server.store().find("blogs", "Message", WELCOME));
		assertTrue(toast(getString(R.string.community_delete_kankan_sucess)));
	}

	@Test
	public void publishAPostWithAPhotoAPlaceAndAMention() throws Exception {
		System.setProperty("stub.location.lat", "31.2036");
		System.setProperty("stub.location.lng", "121.5902");
		System.setProperty("stub.location.addr", "上海市浦东新区张江路88号");
		MainActivity main = AppHost.loginAs("13800000002", "123456"); // 李娜
		Activity feed = community(main);
		feed.findViewById(R.id.rel_community_menu).performClick();
		// Device.started returns the intent recorded for that class, and AppHost.launch runs it,
		// since Robolectric only records starts.
		Intent toNew = Device.started(feed, CommunityNewActivity.class.getName());
		Activity compose = AppHost.launch(toNew);
		EditText text = compose.findViewById(R.id.edit_community_content);
		text.setText("周五下午评审新版本，");
		text.setSelection(text.length()); // the cursor after what was typed

		compose.findViewById(R.id.image_community_aita).performClick(); // @: a colleague
		Activity at = AppHost.follow(compose, 2000);
		at.findViewById(R.id.rel_tongshi).performClick();
		CommunityGroupsJobTest.pickPeople(at, "王强");
		// Hands the mention screen's result back to the composer, which inserts the name at the
		// cursor followed by a space.
		CommunityGroupsJobTest.reply(compose, at);
		assertEquals("周五下午评审新版本，@王强 ", text.getText().toString());

		compose.findViewById(R.id.image_add).performClick(); // a photo from the camera
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		// Runs what the dialog click posted on the main looper, so the camera start is recorded
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Intent toCamera = Device.started(compose, CameraImageActivity.class.getName());
		Activity camera = AppHost.launch(toCamera);
		Device.shoot(camera);
		camera.findViewById(R.id.select_done).performClick();
		// Returns the camera's picked photo to the composer, which then shows the image row.
		Device.returnResult(compose, toCamera, camera);
		assertEquals(View.VISIBLE, compose.findViewById(R.id.rel_community_image).getVisibility());

		compose.findViewById(R.id.rel_community_locating).performClick(); // the place
		Intent toPlace = Device.started(compose, SignInActivity.class.getName());
		Activity place = AppHost.launch(toPlace);
		// A wait with no condition: two seconds for the place screen to get a fix from the
		// location properties set above.
		AppHost.waitUntil(() -> false, 2000);
		place.findViewById(R.id.rlyt_contactchecked_confirms).performClick();
		Device.returnResult(compose, toPlace, place);
		assertEquals("上海市浦东新区张江路88号", text(compose.getWindow().getDecorView(), R.id.text_community_locat));

		compose.findViewById(R.id.rel_community_send).performClick();
		assertTrue(AppHost.waitUntil(compose::isFinishing, 10000));
		// get() throws if no stored post begins with this text, failing the test.
		JsonObject post = server.store().rows("blogs").stream().filter(b -> b.get("Message").getAsString().startsWith("周五下午评审新版本，")).findFirst().get();
		assertEquals(person("13800000002"), post.get("CreaterID").getAsString());
		assertEquals(2, post.get("ScopeType").getAsInt()); // only the mentioned see it
		assertTrue(post.getAsJsonObject("AtUsers").has(person("13800000003")));
		assertTrue(post.get("Location").getAsString().contains("张江路88号"));
		String photo = post.getAsJsonArray("Files").get(0).getAsJsonObject().get("FilePath").getAsString();
		// The stored file is looked up by the last path segment of the uploaded FilePath.
		assertNotNull(server.store().file(photo.substring(photo.lastIndexOf('/') + 1)));

		// The feed gets the composer's result, which shows the toast and reloads the list.
		Device.returnResult(feed, toNew, compose);
		assertTrue(toast("发送成功!"));
		ListView rows = feed.findViewById(R.id.community_listview);
		assertTrue(AppHost.waitUntil(() -> post(rows, "周五下午评审新版本，@王强") != null, 10000)); // the mention shows as a link
		View row = post(rows, "周五下午评审新版本，@王强");
		assertEquals("仅@人可见", text(row, R.id.text_community_fr));
		assertEquals("上海市浦东新区张江路88号", text(row, R.id.text_community_weizi));
		// With a single photo the row fills the large image view.
		assertNotNull(((ImageView) row.findViewById(R.id.image_community_image1_1)).getDrawable()); // the one photo, large
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_kankan_delete).getVisibility());
	}

	@Test
	public void thePlaceScreenMarksTheFixOnce() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000002", "123456"));
		feed.findViewById(R.id.rel_community_menu).performClick();
		Activity compose = AppHost.launch(Device.started(feed, CommunityNewActivity.class.getName()));
		compose.findViewById(R.id.rel_community_locating).performClick();
		Activity place = AppHost.launch(Device.started(compose, SignInActivity.class.getName()));
		// After two seconds one fix has come, and the map must carry exactly one overlay, read
		// from the map's private overlays field.
		AppHost.waitUntil(() -> false, 2000); // fixes come every two seconds
		BaiduMap map = ((MapView) place.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(map, "overlays")).size()); // one dot
	}

	@Test
	public void aPostMentionsADepartmentAndAGroupPickedAtTheAtScreen() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000002", "123456")); // 李娜 founded 羽毛球兴趣组
		feed.findViewById(R.id.rel_community_menu).performClick();
		Intent toNew = Device.started(feed, CommunityNewActivity.class.getName());
		Activity compose = AppHost.launch(toNew);
		EditText text = compose.findViewById(R.id.edit_community_content);
		text.setText("周五消防演练：");
		text.setSelection(text.length());

		compose.findViewById(R.id.image_community_aita).performClick(); // @: a department, from the org tree
		Activity at = AppHost.follow(compose, 2000);
		at.findViewById(R.id.rel_bumen).performClick();
		Activity departments = AppHost.follow(at, 2000);
		// The department screen opens at the root of the org tree, and loading it is polled.
		assertTrue(AppHost.waitUntil(() -> AppHost.findText(layout(departments), "行政人事部") != null, 5000)); // the root's departments
		Screens.tap(departments, "行政人事部");
		departments.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// Each reply passes one screen's result down a level: departments to the mention screen,
		// then the mention screen to the composer.
		CommunityGroupsJobTest.reply(at, departments);
		CommunityGroupsJobTest.reply(compose, at);

		compose.findViewById(R.id.image_community_aita).performClick(); // @: one of her groups
		Activity at2 = AppHost.follow(compose, 2000);
		at2.findViewById(R.id.rel_qunzu).performClick();
		Activity groups = AppHost.follow(at2, 2000);
		assertTrue(AppHost.waitUntil(() -> AppHost.findText(layout(groups), "羽毛球兴趣组") != null, 5000));
		Screens.tap(groups, "羽毛球兴趣组");
		groups.findViewById(R.id.rl_select_group).performClick();
		CommunityGroupsJobTest.reply(at2, groups);
		CommunityGroupsJobTest.reply(compose, at2);
		assertEquals("周五消防演练：@行政人事部 @羽毛球兴趣组 ", text.getText().toString());

		compose.findViewById(R.id.rel_community_send).performClick();
		assertTrue(AppHost.waitUntil(compose::isFinishing, 10000));
		JsonObject post = server.store().rows("blogs").stream().filter(b -> b.get("Message").getAsString().startsWith("周五消防演练")).findFirst().get();
		// Each mention is stored as "$%$name,id,n$%$", with n 2 for the department and 1 for the
		// group. The composer shows only "@name".
		assertEquals("周五消防演练：$%$行政人事部,3,2$%$ $%$羽毛球兴趣组,g0000000-0000-4000-8000-000000000001,1$%$ ", post.get("Message").getAsString());
		assertEquals(Set.of(person("13800000001"), person("13800000002"), person("13800000003"), person("13800000004"), person("13800000005")),
				post.getAsJsonObject("AtUsers").keySet()); // 行政人事部's 刘洋 and 陈静, the group's 张伟 and 王强 (and herself)
		Device.returnResult(feed, toNew, compose);
		ListView rows = feed.findViewById(R.id.community_listview);
		assertTrue(AppHost.waitUntil(() -> post(rows, "周五消防演练：@行政人事部 @羽毛球兴趣组") != null, 10000));
	}

	@Test
	public void aPostNeedsTextAndAnAudienceOrAMention() throws Exception {
		Activity feed = community(AppHost.loginAs("13800000004", "123456")); // 刘洋
		feed.findViewById(R.id.rel_community_menu).performClick();
		Intent toNew = Device.started(feed, CommunityNewActivity.class.getName());
		Activity compose = AppHost.launch(toNew);
		View send = compose.findViewById(R.id.rel_community_send);
		send.performClick();
		assertTrue(toast("请输入内容!"));
		((EditText) compose.findViewById(R.id.edit_community_content)).setText("本周五下午消防演练");
		// The audience starts at "@ people", so a post with no mention is refused.
		send.performClick(); // "@ people" is the audience at first, and nobody is mentioned
		assertTrue(toast(getString(R.string.community_please_input_at_object)));
		// Tapping the selected audience clears it, so the post has no audience at all.
		compose.findViewById(R.id.rel_at).performClick(); // no audience at all
		send.performClick();
		assertTrue(toast(getString(R.string.community_please_select_range)));
		assertFalse(compose.isFinishing());
		// No refused attempt reaches the server.
		assertNull(server.store().find("blogs", "Message", "本周五下午消防演练"));

		compose.findViewById(R.id.rel_at_all).performClick(); // everyone
		send.performClick();
		assertTrue(AppHost.waitUntil(compose::isFinishing, 10000));
		JsonObject post = server.store().find("blogs", "Message", "本周五下午消防演练");
		// Posting to everyone stores ScopeType 1, and the row shows no scope label.
		assertEquals(1, post.get("ScopeType").getAsInt());
		Device.returnResult(feed, toNew, compose);
		ListView rows = feed.findViewById(R.id.community_listview);
		assertTrue(AppHost.waitUntil(() -> post(rows, "本周五下午消防演练") != null, 10000));
		assertEquals("", text(post(rows, "本周五下午消防演练"), R.id.text_community_fr));
	}

	@Test
	public void mentionsOfMeInCommentsAndPostsOpenThePost() throws Exception {
		Activity lists = inbox(AppHost.loginAs("13800000003", "123456")); // 王强, mentioned by 李娜 twice
		Activity atComments = inbox(lists, R.id.rel_atcomment);
		// The @-comments list shows the commenter, the comment and the post it is on.
		assertEquals("@我的评论", text(atComments.getWindow().getDecorView(), R.id.content_titile));
		ListView rows = atComments.findViewById(R.id.listview_message_new);
		View row = row(rows, "@王强 也看一下");
		assertEquals("李娜", text(row, R.id.text_name));
		assertEquals(WELCOME, text(row, R.id.text_js)); // the post it is on
		row.performClick();
		Activity details = AppHost.follow(atComments, 2000);
		TextView content = details.findViewById(R.id.tv_content);
		assertTrue(AppHost.waitUntil(() -> WELCOME.equals(content.getText().toString()), 10000));
		assertEquals(View.GONE, details.findViewById(R.id.tv_delete).getVisibility()); // not his post

		Activity atPosts = inbox(lists, R.id.rel_atblog);
		ListView posts = atPosts.findViewById(R.id.community_listview);
		assertTrue(AppHost.waitUntil(() -> post(posts, "下周二组织技术分享，@王强 准备一下") != null, 10000));
		// The @-posts list holds only posts that mention the user, so the welcome post is absent.
		assertNull(post(posts, WELCOME)); // only posts that mention him
		post(posts, "下周二组织技术分享").performClick();
		Activity opened = AppHost.follow(atPosts, 2000);
		TextView text = opened.findViewById(R.id.tv_content);
		assertTrue(AppHost.waitUntil(() -> text.getText().toString().startsWith("下周二组织技术分享"), 10000));
		assertEquals("李娜", text(opened.getWindow().getDecorView(), R.id.tv_username));
	}

	@Test
	public void theFooterUnderAFullPageOfMentionsBringsTheOlderOnes() throws Exception {
		// Reflection gets the store's live table list, so rows added here are served by the
		// server.
		List<JsonObject> blogs = ReflectionHelpers.callInstanceMethod(server.store(), "table", ReflectionHelpers.ClassParameter.from(String.class, "blogs"));
		// Each day from 44 down to 1 goes in at index 44 - day. Day 44 lands at index 0 and day 1
		// at index 43, ahead of the seeded posts. %1$02d pads the day, so day 4 reads "周报提醒 04".
		for (int day = 44; day >= 1; day--) { // 李娜 mentioned 王强 once a day before today's post too: 45 posts, oldest first
			blogs.add(44 - day, JsonParser.parseString(String.format("{ID:'k-%1$d',CreaterID:'%2$s',Message:'周报提醒 %1$02d',ScopeType:1,AtUsers:{'%3$s':1},CreateTime:'%4$tF %4$tT'}",
					day, person("13800000002"), person("13800000003"), new java.util.Date(System.currentTimeMillis() - day * 86400000L))).getAsJsonObject());
		}
		Activity atPosts = inbox(inbox(AppHost.loginAs("13800000003", "123456")), R.id.rel_atblog);
		ListView posts = atPosts.findViewById(R.id.community_listview);
		AppHost.settle(10000);
		// The adapter's last item is the footer. Its first child has a nonzero height only while
		// more rows can be fetched.
		ViewGroup footer = (ViewGroup) posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts);
		assertTrue(footer.getChildAt(0).getLayoutParams().height != 0); // a full page: the footer offers more
		footer.performClick();
		assertTrue(AppHost.waitUntil(() -> post(posts, "周报提醒 44") != null, 10000)); // the oldest
		ListAdapter rows = posts.getAdapter();
		// The older page must not bring back the newest post: it appears exactly once among the
		// adapter's items.
		assertEquals(1, java.util.stream.IntStream.range(0, rows.getCount()).mapToObj(rows::getItem)
				.filter(k -> k instanceof Kankan_new_Entity && ((Kankan_new_Entity) k).getMessage().startsWith("下周二组织技术分享")).count()); // the newest, not fetched again
	}

	@Test
	public void aQuickSecondTapOnSendPostsTheCommentOnce() throws Exception {
		Activity atPosts = inbox(inbox(AppHost.loginAs("13800000003", "123456")), R.id.rel_atblog); // 王强, mentioned in 李娜's post
		ListView posts = atPosts.findViewById(R.id.community_listview);
		assertTrue(AppHost.waitUntil(() -> post(posts, "下周二组织技术分享") != null, 10000));
		post(posts, "下周二组织技术分享").findViewById(R.id.iamge_community_comment).performClick();
		((EditText) atPosts.findViewById(R.id.edit_community_comment)).setText("好的，我来准备");
		atPosts.findViewById(R.id.btn_community_comment_send).performClick();
		// The second click comes before the first request returns, and is refused with a toast.
		atPosts.findViewById(R.id.btn_community_comment_send).performClick(); // before the first has gone out
		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "好的，我来准备") != null, 10000));
		// Waits for any late second request before counting.
		AppHost.settle(5000);
		// Counts only rows that have a Message, so other comments are skipped.
		assertEquals(1, server.store().rows("comments").stream().filter(c -> c.has("Message") && "好的，我来准备".equals(c.get("Message").getAsString())).count());
		assertTrue(toast("请不要重复评论!"));
	}

	@Test
	public void aGroupApplicationIsAcceptedFromTheSystemNotices() throws Exception {
		Activity notices = inbox(inbox(AppHost.loginAs("13800000001", "123456")), R.id.rel_system_msg); // 张伟 created 技术委员会
		assertEquals("系统消息", text(notices.getWindow().getDecorView(), R.id.content_titile));
		View row = row(notices.findViewById(R.id.listview_message_new), "王强申请加入群组：技术委员会");
		assertEquals("系统通知", text(row, R.id.text_name));
		row.findViewById(R.id.rel_system).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("王强申请加入群组：技术委员会", text(choice.getWindow().getDecorView(), R.id.login_password_modify_content));
		// Confirming accepts the application. The member list, the request State 1, the notice
		// Status 1 and a new notice to the applicant are all checked.
		choice.findViewById(R.id.btn_confirm_loginpassword).performClick();
		assertTrue(toast("操作成功"));
		assertTrue(server.store().find("groups", "Name", "技术委员会").getAsJsonObject("Members").has(person("13800000003")));
		assertEquals(1, server.store().find("groupRequests", "UserID", person("13800000003")).get("State").getAsInt());
		assertEquals(1, server.store().find("sysNotices", "Content", "王强申请加入群组：技术委员会").get("Status").getAsInt());
		assertEquals(person("13800000003"), server.store().find("sysNotices", "Content", "已同意你加入群组：技术委员会").get("PassportID").getAsString());

		// the same application once more: the server has it handled already
		row.findViewById(R.id.rel_system).performClick();
		// The application is already handled, so the server refuses whatever is chosen, and State
		// stays 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_loginpassword).performClick();
		assertTrue(toast("操作失败"));
		assertEquals(1, server.store().find("groupRequests", "UserID", person("13800000003")).get("State").getAsInt());
	}

	@Test
	public void aRefusedApplicationLeavesTheGroupAsItWas() throws Exception {
		Activity notices = inbox(inbox(AppHost.loginAs("13800000001", "123456")), R.id.rel_system_msg);
		row(notices.findViewById(R.id.listview_message_new), "王强申请加入群组：技术委员会").findViewById(R.id.rel_system).performClick();
		// Cancelling refuses: State becomes 2, no membership, and a refusal notice is stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_loginpassword).performClick();
		assertTrue(toast("操作成功"));
		assertEquals(2, server.store().find("groupRequests", "UserID", person("13800000003")).get("State").getAsInt());
		assertFalse(server.store().find("groups", "Name", "技术委员会").getAsJsonObject("Members").has(person("13800000003")));
		assertNotNull(server.store().find("sysNotices", "Content", "已拒绝你加入群组：技术委员会"));
	}

	// ---- the app's own views, as a user reaches them ----

	/** The work tab's community tile: the feed, loaded. */
	static Activity community(MainActivity main) throws Exception {
		GridView tabs = main.findViewById(R.id.main_gv);
		// getView builds a new view of the tab at position 2, and clicking its button switches to
		// that tab's activity, which is registered under "2".
		tabs.getAdapter().getView(2, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity work = main.getLocalActivityManager().getActivity("2");
		GridView tiles = work.findViewById(R.id.gv);
		assertTrue(AppHost.waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0, 5000));
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			// The community tile is picked by its entity ID, not by its position, which depends on
			// the loaded tiles.
			if ("00000000-0000-0000-0000-000000000002".equals(((PicEntity) tiles.getAdapter().getItem(i)).id)) {
				tiles.performItemClick(null, i, i);
				Activity feed = AppHost.follow(work, 2000);
				assertTrue(feed instanceof CommunityActivity);
				ListView rows = feed.findViewById(R.id.community_listview);
				// The feed counts as loaded only once the welcome post's row can be built.
				assertTrue(AppHost.waitUntil(() -> rows.getAdapter() != null && post(rows, WELCOME) != null, 10000));
				return feed;
			}
		}
		// Reached when the tiles loaded but none has that ID.
		throw new AssertionError("no community tile");
	}

	/** The settings tab's message entry: the inbox's four lists. */
	static Activity inbox(MainActivity main) throws Exception {
		GridView tabs = main.findViewById(R.id.main_gv);
		// Position 4 is the settings tab, whose activity is registered under "4".
		tabs.getAdapter().getView(4, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		Activity settings = main.getLocalActivityManager().getActivity("4");
		settings.findViewById(R.id.rl_msg_list).performClick();
		return AppHost.follow(settings, 2000);
	}

	/** The inbox list behind the entry given, loaded. */
	static Activity inbox(Activity lists, int entry) throws Exception {
		lists.findViewById(entry).performClick();
		Activity list = AppHost.follow(lists, 2000);
		// The @-posts list reuses the feed's list view. The other lists use the message list.
		ListView rows = list.findViewById(entry == R.id.rel_atblog ? R.id.community_listview : R.id.listview_message_new);
		// Polls up to 10 s for more than two rows.
		assertTrue(AppHost.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 10000));
		return list;
	}

	/** The row of an inbox list whose text is that, or null. */
	static View row(ListView rows, String content) {
		ListAdapter a = rows.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Builds a new row view for each position rather than reading the ones on screen.
			// Clicks on it go through the adapter's listeners.
			View row = a.getView(i, null, rows);
			TextView c = row.findViewById(R.id.text_content);
			// Exact match on the row's content text. The first match wins.
			if (c != null && c.getText().toString().equals(content)) {
				return row;
			}
		}
		return null;
	}

	/** The comment line under a feed row with that text, or null. */
	static View comment(View post, String text) {
		// The comment lines under the post. The line text must match exactly, faces included as
		// U+FFFC.
		ViewGroup lines = post.findViewById(R.id.lly_community_comment_div);
		for (int i = 0; i < lines.getChildCount(); i++) {
			TextView line = lines.getChildAt(i).findViewById(R.id.text_comment_content);
			if (line != null && line.getText().toString().equals(text)) {
				return lines.getChildAt(i);
			}
		}
		return null;
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The row of the feed that shows the post that begins with that text, or null. */
	static View post(ListView rows, String message) {
		ListAdapter a = rows.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, rows);
			TextView content = row.findViewById(R.id.text_community_content);
			// Prefix match, so rows whose text goes on past the given start still match.
			if (content != null && content.getText().toString().startsWith(message)) {
				return row;
			}
		}
		return null;
	}

	/** Lays the window out at a phone's size, as drawing it would. */
	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Measured and laid out at exactly 720 by 1280, so views created at layout, such as pager
		// pages, exist and text has a Layout.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		return root;
	}

	String person(String login) {
		// Looks up the person whose Passport is the login and returns their ID. Throws if there is
		// none.
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}

	static String text(View root, int id) {
		// Throws if the view is absent or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first, the root first. Returns the first view of that type, or null.
	 */
	static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the app showed a toast with that text (each is shown from a thread of its own). */
	static boolean toast(String text) {
		// Polls for up to 10 s until a toast with exactly this text has been shown.
		return AppHost.waitUntil(() -> {
			try {
				return ShadowToast.showedToast(text);
			} catch (java.util.ConcurrentModificationException e) { // a thread is showing one right now: look again
				return false;
			}
		}, 10000);
	}
}
