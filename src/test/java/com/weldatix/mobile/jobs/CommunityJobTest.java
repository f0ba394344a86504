package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.CommunityActivity;
import com.weldatix.mobile.activity.CommunityNewActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J27 the community feed, a post and its comments, J28 publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

	private StubServer server;
	private Activity feed;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		Activity work = Screens.tab(AppHost.loginAs("13800000003", "123456"), 2);
		Screens.tap(work, "社区");
		feed = AppHost.follow(work, 3000);
		assertTrue(feed instanceof CommunityActivity);
		AppHost.waitUntil(() -> Screens.texts(feed).contains("欢迎大家使用移动办公"), 5000);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theFeedShowsPostsWithTheirCommentsAndTakesMyComment() throws Exception {
		String shown = Screens.texts(feed);
		assertTrue(shown, shown.contains("张伟|欢迎大家使用移动办公，有问题在这里反馈。|"));
		assertTrue(shown, shown.contains("王强: 收到，谢谢张总！|"));

		android.view.View row = AppHost.findText(Screens.layout(feed), "欢迎大家使用移动办公，有问题在这里反馈。");
		while (row.findViewById(R.id.iamge_community_comment) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.iamge_community_comment).performClick(); // 评论
		AppHost.waitUntil(() -> false, 300);
		feed.findViewById(R.id.btn_community_comment_send).performClick();
		assertTrue(AppHost.waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 3000));
		((EditText) feed.findViewById(R.id.edit_community_comment)).setText("我也来试试");
		feed.findViewById(R.id.btn_community_comment_send).performClick();

		assertTrue(AppHost.waitUntil(() -> server.store().find("comments", "Message", "我也来试试") != null, 5000));
		assertTrue(AppHost.waitUntil(() -> Screens.texts(feed).contains("王强: 我也来试试|"), 3000));
	}

	@Test
	public void aNewPostToEveryoneIsSentThroughTheQueueAndShowsInTheFeed() throws Exception {
		feed.findViewById(R.id.rel_community_menu).performClick();
		Activity compose = AppHost.follow(feed, 3000);
		assertTrue(compose instanceof CommunityNewActivity);
		compose.findViewById(R.id.rel_community_send).performClick();
		assertTrue(AppHost.waitUntil(() -> "请输入内容!".equals(ShadowToast.getTextOfLatestToast()), 3000));
		((EditText) compose.findViewById(R.id.edit_community_content)).setText("周五下午茶");
		compose.findViewById(R.id.rel_community_send).performClick();
		assertTrue(AppHost.waitUntil(() -> "请选择要@的人".equals(ShadowToast.getTextOfLatestToast()), 3000)); // @ is the scope at first

		compose.findViewById(R.id.rel_at_all).performClick(); // 全部
		compose.findViewById(R.id.rel_community_send).performClick();
		assertTrue(AppHost.waitUntil(() -> server.store().find("blogs", "Message", "周五下午茶") != null, 10000));
		JsonObject blog = server.store().find("blogs", "Message", "周五下午茶");
		assertEquals("a0000000-0000-4000-8000-000000000003", blog.get("CreaterID").getAsString());
		assertTrue(compose.isFinishing());
		shadowOf(feed).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
		assertTrue(AppHost.waitUntil(() -> Screens.texts(feed).contains("王强|周五下午茶|"), 5000));
	}
}
