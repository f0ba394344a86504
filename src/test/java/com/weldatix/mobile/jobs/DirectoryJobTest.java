package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.activity.UpdateDataActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J21 the company directory and org tree, J22 a colleague's page and one's own fields. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobTest {

	private StubServer server;
	private Activity contacts;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
		contacts = Screens.tab(AppHost.loginAs("13800000003", "123456"), 3);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void directoryListsColleaguesByPinyinAndTheOrgTreeByDepartment() throws Exception {
		String shown = Screens.texts(contacts);
		assertTrue(shown, shown.contains("C|陈静|行政人事部|13800000005|L|刘洋|行政人事部|13800000004|李娜|研发部|13800000002|W|王强|"));

		Screens.tap(contacts, "组织架构");
		Activity org = AppHost.follow(contacts, 3000);
		AppHost.waitUntil(() -> Screens.texts(org).contains("研发部"), 3000);
		Screens.tap(org, "研发部(2)");
		AppHost.waitUntil(() -> Screens.texts(org).contains("李娜"), 3000);
		shown = Screens.texts(org);
		assertTrue(shown, shown.contains("李娜") && shown.contains("王强") && !shown.contains("陈静"));
	}

	@Test
	public void aColleaguesPageShowsTheirFieldsAndMyOwnPageEditsMine() throws Exception {
		Screens.tap(contacts, "李娜");
		Activity page = AppHost.follow(contacts, 3000);
		assertTrue(page instanceof ContactDetailActivity);
		AppHost.waitUntil(() -> Screens.texts(page).contains("研发经理"), 3000);
		assertTrue(Screens.texts(page).contains("研发部|研发经理|021-50000002|13800000002|lina@qinghe.example|李娜|"));
		Screens.tap(page, "设为常用");
		assertTrue(AppHost.waitUntil(() -> Screens.texts(page).contains("取消常用"), 3000));
		assertEquals("a0000000-0000-4000-8000-000000000002",
				server.store().find("contracts", "UserID", "a0000000-0000-4000-8000-000000000003").get("ContactID").getAsString());

		Screens.tap(contacts, "王强");
		Activity mine = AppHost.follow(contacts, 3000);
		AppHost.waitUntil(() -> Screens.texts(mine).contains("软件工程师"), 3000);
		mine.findViewById(R.id.contacts_list2).performClick(); // the position row
		Activity edit = AppHost.follow(mine, 3000);
		assertTrue(edit instanceof UpdateDataActivity);
		EditText value = edit.findViewById(R.id.updatedata_edit);
		value.setText("");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 3000));
		value.setText("高级软件工程师");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		assertEquals("高级软件工程师", server.store().find("people", "Passport", "13800000003").get("Position").getAsString());
	}
}
