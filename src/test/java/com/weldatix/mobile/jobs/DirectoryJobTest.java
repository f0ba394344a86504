/*
 * Robolectric tests that log in as 王强 (13800000003) against a StubServer started fresh for each
 * test, then drive the directory, a colleague's page and the own-profile editor with taps. The
 * tests check screen text, started intents, toasts, the clipboard and rows in the server's store.
 * Every test starts from the contacts activity opened in start, and colleague() is the shared way
 * to reach a detail page once its details have loaded. PhoneBook is registered under the contacts
 * authority in the two save tests. It records each insert so the written rows can be compared as
 * one string.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.activity.UpdateDataActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The company directory and org tree, a colleague's page and one's own fields. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobTest {

	/**
	 * A new server for each test, stopped in stop, so store changes such as an edited position or
	 * a frequent mark don't reach the next test.
	 */
	private StubServer server;
	/**
	 * Tab 3 of the main screen after login, which the tests use as the directory; colleague() and
	 * the frequent-contact test tap names on it.
	 */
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
		// The expected run puts section letters C, L and W before their groups, and each entry as
		// name|department|mobile, so 刘洋 and 李娜 share the L section.
		String shown = Screens.texts(contacts);
		assertTrue(shown, shown.contains("C|陈静|行政人事部|13800000005|L|刘洋|行政人事部|13800000004|李娜|研发部|13800000002|W|王强|"));

		Screens.tap(contacts, "组织架构");
		Activity org = AppHost.follow(contacts, 3000);
		AppHost.waitUntil(() -> Screens.texts(org).contains("研发部"), 3000);
		// The label carries the member count, 2, which matches the two names asserted below, while
		// 陈静 of 行政人事部 must stay hidden.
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
		// The detail fields appear in this order: position, landline, mobile, mail, then
		// department and name.
		assertTrue(Screens.texts(page).contains("职位|研发经理|电话|021-50000002|手机|13800000002|邮箱|lina@qinghe.example|研发部|李娜|"));

		// Tapping one's own name opens a page whose rows lead to an editor instead of only showing
		// values.
		Screens.tap(contacts, "王强");
		Activity mine = AppHost.follow(contacts, 3000);
		AppHost.waitUntil(() -> Screens.texts(mine).contains("软件工程师"), 3000);
		mine.findViewById(R.id.contacts_list2).performClick(); // the position row
		Activity edit = AppHost.follow(mine, 3000);
		assertTrue(edit instanceof UpdateDataActivity);
		EditText value = edit.findViewById(R.id.updatedata_edit);
		// An empty value is refused with a toast and the editor stays open, so the same screen can
		// be reused for the valid value.
		value.setText("");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(CommunityFeedJobTest.toast("内容不能为空"));
		value.setText("高级软件工程师");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		// The edit is checked at the server: the people row whose Passport is the logged-in mobile
		// now holds the new Position.
		assertEquals("高级软件工程师", server.store().find("people", "Passport", "13800000003").get("Position").getAsString());
	}

	@Test
	public void aColleagueMarkedFrequentHeadsTheDirectory() throws Exception {
		Activity page = colleague("李娜");
		Screens.tap(page, "设为常用");
		assertTrue(AppHost.waitUntil(() -> Screens.texts(page).contains("取消常用"), 3000));
		// Marking a colleague frequent writes a contracts row linking 王强's UserID to 李娜's
		// ContactID.
		assertEquals("a0000000-0000-4000-8000-000000000002",
				server.store().find("contracts", "UserID", "a0000000-0000-4000-8000-000000000003").get("ContactID").getAsString());

		page.findViewById(R.id.rlyt_contactall_invite).performClick(); // back to the directory, which reloads
		// Robolectric does not deliver activity results by itself, so the page's result code is
		// handed to the directory here, and that triggers its reload.
		shadowOf(contacts).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
		assertTrue(AppHost.waitUntil(() -> Screens.texts(contacts).contains("常用联系人|李娜|"), 3000));

		// A second page is opened to show the frequent state is read back from the server, not
		// kept from the first page.
		Activity again = colleague("李娜"); // the page knows her as frequent now, and a tap unmarks her
		assertTrue(AppHost.waitUntil(() -> Screens.texts(again).contains("取消常用"), 3000));
		Screens.tap(again, "取消常用");
		assertTrue(AppHost.waitUntil(() -> Screens.texts(again).contains("设为常用"), 3000));
		// Unmarking deletes the contracts row, which leaves the table empty.
		assertTrue(server.store().rows("contracts").isEmpty());
	}

	@Test
	public void aColleaguesNumbersCallAndTextAndTheirMailIsCopied() throws Exception {
		Activity page = colleague("李娜");

		// Without CALL_PHONE the call choice only toasts and opens this app's details screen in
		// system settings, where the permission can be granted.
		page.findViewById(R.id.contacts_list3).performClick(); // the landline row, before the phone permission is given
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		assertTrue(CommunityFeedJobTest.toast("拨打电话需要开启电话权限!"));
		assertEquals("package:com.weldatix.newmobile", Device.started(page, "android.settings.APPLICATION_DETAILS_SETTINGS").getDataString());

		// Once the permission is granted, the same landline tap starts ACTION_CALL with the tel:
		// number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		page.findViewById(R.id.contacts_list3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		assertEquals("tel:021-50000002", Device.started(page, Intent.ACTION_CALL).getDataString());

		page.findViewById(R.id.contacts_list4).performClick(); // the mobile row: call or text
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		assertEquals("tel:13800000002", Device.started(page, Intent.ACTION_CALL).getDataString());
		page.findViewById(R.id.contacts_list4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_sendMSM).performClick();
		assertEquals("smsto://13800000002", Device.started(page, Intent.ACTION_SENDTO).getDataString());

		page.findViewById(R.id.contacts_list5).performClick(); // the mail row
		ShadowDialog.getLatestDialog().findViewById(R.id.mail_copy).performClick();
		assertTrue(CommunityFeedJobTest.toast("邮箱已复制"));
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lina@qinghe.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void textingAColleagueOnAPhoneWithoutAMessagingAppSaysSo() throws Exception {
		Activity page = colleague("李娜");
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
		// activity resolves, so the app has to catch it and show the toast below.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing on this phone handles smsto:
		page.findViewById(R.id.contacts_list4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_sendMSM).performClick();
		assertTrue(CommunityFeedJobTest.toast("无法发送短信"));
	}

	@Test
	public void savingAColleagueWritesTheirNameAndNumbersToThePhonesContactsOnce() throws Exception {
		// Registering PhoneBook under ContactsContract.AUTHORITY sends the app's contact inserts
		// and duplicate lookups into it.
		PhoneBook phone = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Activity lina = colleague("李娜");
		lina.findViewById(R.id.save).performClick();
		assertTrue(CommunityFeedJobTest.toast("操作成功"));
		String saved = "new|1:李娜|1:13800000002|1:021-50000002|1:lina@qinghe.example|1:|"; // a contact, then its rows (the last the department's, company left empty)
		assertEquals(saved, phone.saved());

		Activity liu = colleague("刘洋");
		liu.findViewById(R.id.rlyt_contactall_gengduo).performClick(); // 更多 -> 保存到通讯录
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		// 刘洋's rows carry id 7 because insert returns the row count: 李娜 wrote 1 contact row plus 5
		// data rows, so 刘洋's contact row is the seventh.
		String both = saved + "new|7:刘洋|7:13800000004|7:021-50000004|7:liuyang@qinghe.example|7:|";
		// This path is polled rather than asserted at once, unlike the 保存 button above.
		assertTrue(phone.saved(), AppHost.waitUntil(() -> both.equals(phone.saved()), 3000));

		liu.findViewById(R.id.save).performClick(); // once more: the phone has that number already
		assertTrue(CommunityFeedJobTest.toast("联系人已经存在!"));
		// The lookup by data1 finds 13800000004 among the stored rows, so nothing new is written.
		assertEquals(both, phone.saved());
	}

	@Test
	public void savingMyOwnPageAfterEditingMyLandlineWritesTheNewNumber() throws Exception {
		PhoneBook phone = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Activity mine = colleague("王强"); // my own page, no landline yet
		mine.findViewById(R.id.contacts_list3).performClick(); // the landline row
		Activity edit = AppHost.follow(mine, 3000);
		((EditText) edit.findViewById(R.id.updatedata_edit)).setText("021-50000003");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitUntil(edit::isFinishing, 5000));
		// The editor's result intent goes back to the page so it shows the new landline, which the
		// save then writes.
		shadowOf(mine).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		mine.findViewById(R.id.save).performClick();
		String saved = "new|1:王强|1:13800000003|1:021-50000003|1:wangqiang@qinghe.example|1:|"; // with the new landline
		assertTrue(phone.saved(), AppHost.waitUntil(() -> saved.equals(phone.saved()), 3000));
	}

	@Test
	public void aColleaguesChatButtonOpensTheConversationWithHer() throws Exception {
		// Chat needs the IM login to finish first.
		assertTrue(AppHost.waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED, 10000)); // the IM knows every colleague then
		Activity page = colleague("李娜");
		page.findViewById(R.id.talk).performClick();
		Activity talk = AppHost.follow(page, 3000);
		assertTrue(talk instanceof P2PMessageActivity);
		// The chat is addressed by the IM account id, not by name or mobile.
		assertEquals(ChatJobTest.LI, talk.getIntent().getStringExtra("account"));
		assertEquals("李娜", talk.getTitle().toString());
	}

	/** Opens a colleague's page from the directory and waits for their details. */
	private Activity colleague(String name) throws Exception {
		Screens.tap(contacts, name);
		Activity page = AppHost.follow(contacts, 3000);
		// The "@" of the mail field shows that the page's details have arrived.
		assertTrue(AppHost.waitUntil(() -> Screens.texts(page).contains("@"), 3000));
		return page;
	}

	/** The phone's contacts (ContactsContract), which the host lacks: it keeps the contacts and data rows written, numbered in turn, and finds rows by data1. */
	public static class PhoneBook extends Device.Provider {
		/**
		 * Rows are kept in insert order, and each row's id is its 1-based position.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		/**
		 * Encodes contact rows, which lack raw_contact_id, as "new" and data rows as
		 * raw_contact_id:data1, each followed by '|'; with no rows it returns an empty string.
		 */
		synchronized String saved() {
			StringBuilder out = new StringBuilder();
			for (ContentValues v : rows) {
				out.append(v.containsKey("raw_contact_id") ? v.getAsString("raw_contact_id") + ":" + v.getAsString("data1") : "new").append('|');
			}
			return out.toString();
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			// The values are copied into a new ContentValues, so the caller's object is not held.
			rows.add(new ContentValues(values));
			// Returns size() after the add, so ids run 1, 2, 3 and data rows can point back at
			// their contact by it.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores uri, projection, selection and sort: one data1 row is returned for each
			// stored row whose data1 equals any argument.
			MatrixCursor c = new MatrixCursor(new String[] {"data1"});
			for (ContentValues v : rows) {
				for (String a : args) {
					if (a.equals(v.getAsString("data1"))) {
						c.addRow(new Object[] {a});
						// Stops at the first matching argument, so a row is added only once even
						// if several arguments equal it.
						break;
					}
				}
			}
			return c;
		}
	}
}
