/*
 * Drives the app's group screens end to end under Robolectric, acting as a user would against a
 * stub server started fresh for each test. It taps views, types text and picks people, then checks
 * both the toasts shown and the records the server keeps. Each test logs in, reaches the group
 * list through the contacts tab with groups(), opens a group's member page with open() and its
 * settings page with details(). reply() passes a finished screen's result back to the screen that
 * started it, and each step waits for that hand-back. The helpers find rows and table slots by
 * their visible text, so they depend on the layouts' ids and child order.
 */
package com.weldatix.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import java.util.Set;
import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.activity.GroupActivity;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.newmobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Community groups: browse, create, join, edit, invite, remove, quit, close. */
@RunWith(RobolectricTestRunner.class)
public class CommunityGroupsJobTest {

	/**
	 * Replaced before every test, so group records one test changes (members, description, type)
	 * are gone for the next.
	 */
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = AppHost.startServer(0);
	}

	@After
	public void stop() {
		// Stopped after each test so the next start() begins from the seeded data again.
		server.stop();
	}

	@Test
	public void createAGroupThenEditItsDescription() throws Exception {
		MainActivity main = AppHost.loginAs("13800000002", "123456"); // 李娜
		Activity groups = groups(main);
		ListView rows = groups.findViewById(R.id.lv_group_list_group);
		// Waiting for a group that already exists proves the list has loaded before the add menu
		// is used.
		assertTrue(AppHost.waitUntil(() -> row(rows, "羽毛球兴趣组") != null, 5000));

		// The two creation choices stay hidden until the add button opens its menu.
		assertFalse(groups.findViewById(R.id.rl_new_common).isShown());
		groups.findViewById(R.id.rl_add_group).performClick(); // its menu: a plain group or one of a department
		groups.findViewById(R.id.rl_new_common).performClick();
		Activity create = AppHost.follow(groups, 2000);
		create.findViewById(R.id.rl_groupname).performClick();
		Activity name = AppHost.follow(create, 2000);
		((EditText) name.findViewById(R.id.ed_groupname)).setText("读书会");
		name.findViewById(R.id.btn_send).performClick();
		reply(create, name);
		assertEquals("读书会", text(create.getWindow().getDecorView(), R.id.tv_groupname));
		((EditText) create.findViewById(R.id.ed_descrption)).setText("每月读一本书");
		GridView members = create.findViewById(R.id.gv_people);
		// The member grid gets its adapter only after loading. Position 0 is the add tile while
		// nobody is picked, and afterwards it holds the first person picked, as the check two
		// lines down shows.
		assertTrue(AppHost.waitUntil(() -> members.getAdapter() != null, 10000));
		members.getAdapter().getView(0, null, members).findViewById(R.id.img_head).performClick(); // the add tile
		pickPeople(create, "王强");
		assertEquals("王强", text(members.getAdapter().getView(0, null, members), R.id.tv_name));
		create.findViewById(R.id.btn_nextstep).performClick();
		// The create screen finishes only once the server has taken the group; the two toasts that
		// follow are matched in either order by toast().
		assertTrue(AppHost.waitUntil(create::isFinishing, 10000));
		assertTrue(toast("添加群组成功！"));
		assertTrue(toast(getString(R.string.group_invite_parties_success)));
		JsonObject group = server.store().find("groups", "Name", "读书会");
		assertEquals("每月读一本书", group.get("Description").getAsString());
		// A group created without touching the secret setting is stored with Type 0; the edit
		// below turns it to 1.
		assertEquals(0, group.get("Type").getAsInt());
		// Members is keyed by person ID, and the creator is added beside the one person picked, so
		// there are exactly two keys.
		assertEquals(Set.of(person("13800000002"), person("13800000003")), group.getAsJsonObject("Members").keySet());

		// back on the contacts tab, the group list opened again shows the new group among mine
		Activity again = groups(main);
		ListView mine = again.findViewById(R.id.lv_group_list_group);
		assertTrue(AppHost.waitUntil(() -> row(mine, "读书会") != null, 5000));
		// The row's count reads members with a 人 suffix: creator plus one picked gives "2人".
		assertEquals("2人", text(row(mine, "读书会"), R.id.tv_count_group));
		Activity member = open(again, "读书会");
		assertEquals("读书会", text(member.getWindow().getDecorView(), R.id.txt_name_member));
		// join_setting is what a member sees; the outsider test checks it is hidden there and
		// join_member shown instead.
		assertTrue(member.findViewById(R.id.join_setting).isShown());
		ListView people = member.findViewById(R.id.group_member);
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2, 5000));

		member.findViewById(R.id.rl_function_btn).performClick();
		Activity details = AppHost.follow(member, 2000);
		assertEquals("读书会", text(details.getWindow().getDecorView(), R.id.tv_title));
		// For the creator tv_edit reads groupmanage_close, while a manager who did not create the
		// group sees groupmanage_exit.
		assertEquals(getString(R.string.groupmanage_close), text(details.getWindow().getDecorView(), R.id.tv_edit)); // the creator's word
		((EditText) details.findViewById(R.id.ed_description)).setText("每月读两本书");
		((CheckBox) details.findViewById(R.id.cb_secret)).setChecked(true);
		details.findViewById(R.id.rl_all_secret).performClick();
		details.findViewById(R.id.btn_send).performClick();
		assertTrue(AppHost.waitUntil(details::isFinishing, 10000));
		assertTrue(toast("修改群组成功！"));
		// Read from the same record fetched before the edit, so the check passes only if that
		// object reflects the change.
		assertEquals("每月读两本书", group.get("Description").getAsString());
		assertEquals(1, group.get("Type").getAsInt());
		// Handing the settings page's result to the member page is what makes it close.
		reply(member, details);
		assertTrue(member.isFinishing()); // the member page closes after a change
	}

	@Test
	public void aDepartmentBecomesAGroupOfItsPeople() throws Exception {
		Activity groups = groups(AppHost.loginAs("13800000002", "123456")); // 李娜 leads 研发部 (王强)
		groups.findViewById(R.id.rl_add_group).performClick();
		groups.findViewById(R.id.rl_new_org).performClick();
		Activity depts = AppHost.follow(groups, 2000);
		ListView rows = depts.findViewById(R.id.my_department_list);
		// More than two rows must be present before the department is searched for, so the loop
		// does not run over a half-loaded list.
		assertTrue(AppHost.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 10000));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Rows without tv_orgname are not departments and are skipped, which is why the null
			// check comes first.
			if (row.findViewById(R.id.tv_orgname) != null && "研发部".equals(text(row, R.id.tv_orgname))) {
				row.findViewById(R.id.rl_select_department).performClick();
			}
		}
		depts.findViewById(R.id.rl_add_group).performClick();
		Activity create = AppHost.follow(depts, 2000);
		TextView name = create.findViewById(R.id.tv_groupname);
		// The create screen fills the name from the chosen department only after its own load, so
		// it is waited for rather than read at once.
		assertTrue(AppHost.waitUntil(() -> "研发部".equals(name.getText().toString()), 10000));
		GridView members = create.findViewById(R.id.gv_people);
		// The leader who picked the department is left out of the grid, so position 0 is the
		// department's other person.
		assertEquals("王强", text(members.getAdapter().getView(0, null, members), R.id.tv_name)); // the leader herself is left out
		((EditText) create.findViewById(R.id.ed_descrption)).setText("研发部全体");
		create.findViewById(R.id.btn_nextstep).performClick();
		assertTrue(AppHost.waitUntil(create::isFinishing, 10000));
		assertEquals(Set.of(person("13800000002"), person("13800000003")),
				server.store().find("groups", "Name", "研发部").getAsJsonObject("Members").keySet());
		// Passing the create screen's result back to the department picker makes the picker finish
		// as well.
		reply(depts, create);
		assertTrue(depts.isFinishing()); // the department picker closes with it
	}

	@Test
	public void aManagerRemovesAMemberAndInvitesAnother() throws Exception {
		// This login manages the group but did not create it, so tv_edit offers exit rather than
		// close.
		Activity groups = groups(AppHost.loginAs("13800000001", "123456")); // 张伟 manages 李娜's group
		Activity details = details(open(groups, "羽毛球兴趣组"));
		assertEquals(getString(R.string.groupmanage_exit), text(details.getWindow().getDecorView(), R.id.tv_edit));
		TableLayout table = details.findViewById(R.id.im_groupedit_people_table);
		// Child 2 of a slot is its remove button, kept invisible for the creator and for the
		// logged-in user.
		assertEquals(View.INVISIBLE, slot(table, "李娜").getChildAt(2).getVisibility()); // the creator can't be removed
		assertEquals(View.INVISIBLE, slot(table, "张伟").getChildAt(2).getVisibility());
		slot(table, "王强").getChildAt(2).performClick();
		// Tapping remove does nothing on the server until the dialog naming the person is
		// confirmed.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要移除 王强 吗?", text(confirm.getWindow().getDecorView(), R.id.tv_dialog_info));
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toast("王强 已成功移出群组！"));
		JsonObject group = server.store().find("groups", "Name", "羽毛球兴趣组");
		assertEquals(Set.of(person("13800000002"), person("13800000001")), group.getAsJsonObject("Members").keySet());
		// The table is rebuilt without the removed person, so slot() no longer finds a visible
		// slot with that name.
		assertNull(slot(table, "王强"));

		// Picking a person through the add tile sends an invite; here the server adds that person
		// to Members at once and the table gains their slot.
		addTile(table).performClick();
		pickPeople(details, "刘洋");
		assertTrue(toast("请求已发送！"));
		assertTrue(group.getAsJsonObject("Members").has(person("13800000004")));
		assertNotNull(slot(table, "刘洋"));
	}

	@Test
	public void aMemberTappedWhileThePageReloadsAfterTheSettingsOpensThatMember() throws Exception {
		Activity member = open(groups(AppHost.loginAs("13800000001", "123456")), "羽毛球兴趣组");
		ListView people = member.findViewById(R.id.group_member);
		// The group starts with three members, all loaded before the settings page is opened.
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 3, 5000));
		Activity details = details(member);
		// Coming back unchanged makes the member page load the group again, which opens the window
		// the test aims at.
		details.findViewById(R.id.rl_return).performClick(); // back with nothing changed: the member page fetches the group again
		reply(member, details);
		// A fixed pause rather than a wait on a condition: the aim is to tap while the list still
		// holds the old data.
		Thread.sleep(3000); // the fetch is done, but the screen has not yet taken its members in
		// The tap at position 0 must still open that member's contact page, which the next line
		// checks.
		people.performItemClick(null, 0, 0);
		assertTrue(AppHost.follow(member, 2000) instanceof ContactDetailActivity);
	}

	@Test
	public void anOutsiderJoinsAnOpenGroupAndAsksToJoinASecretOne() throws Exception {
		Activity groups = groups(AppHost.loginAs("13800000004", "123456")); // 刘洋 is in no group
		Activity member = open(groups, "羽毛球兴趣组");
		// A non-member sees join_member in place of join_setting, and the function button asks to
		// join.
		assertTrue(member.findViewById(R.id.join_member).isShown());
		assertFalse(member.findViewById(R.id.join_setting).isShown());
		member.findViewById(R.id.rl_function_btn).performClick();
		assertTrue(toast("已向管理员申请"));
		assertTrue(member.isFinishing());
		// For an open group the request joins straight away; the store is polled since the join
		// lands after the page has already finished.
		assertTrue(AppHost.waitUntil(() -> server.store().find("groups", "Name", "羽毛球兴趣组").getAsJsonObject("Members").has(person("13800000004")), 5000));

		ListView rows = groups.findViewById(R.id.lv_group_list_group);
		// A visible lock icon on the row marks the group as secret.
		assertTrue(row(rows, "技术委员会").findViewById(R.id.iv_lock_img_group).getVisibility() == View.VISIBLE); // secret: a lock
		open(groups, "技术委员会").findViewById(R.id.rl_function_btn).performClick();
		// For a secret group the tap only files a request under the person's ID, and a notice goes
		// to the group's manager.
		assertTrue(AppHost.waitUntil(() -> server.store().find("groupRequests", "UserID", person("13800000004")) != null, 5000));
		JsonObject ask = server.store().find("sysNotices", "Content", "刘洋申请加入群组：技术委员会"); // to 张伟, who may accept it
		assertEquals(person("13800000001"), ask.get("PassportID").getAsString());
		assertEquals(2, ask.get("ActionType").getAsInt());
		// Until that request is accepted the outsider is not in Members.
		assertFalse(server.store().find("groups", "Name", "技术委员会").getAsJsonObject("Members").has(person("13800000004")));
	}

	@Test
	public void aGroupNeedsANameOfAtMostTwentyCharactersADescriptionAndAFreeName() throws Exception {
		Activity groups = groups(AppHost.loginAs("13800000003", "123456"));
		groups.findViewById(R.id.rl_add_group).performClick();
		groups.findViewById(R.id.rl_new_common).performClick();
		Activity create = AppHost.follow(groups, 2000);
		// A condition that never holds turns waitUntil into a fixed one-second pause; its false
		// result is ignored.
		AppHost.waitUntil(() -> false, 1000);
		// With no name yet, the name check comes first and blocks the submit.
		create.findViewById(R.id.btn_nextstep).performClick();
		assertTrue(toast("群组名称不能为空！"));

		create.findViewById(R.id.rl_groupname).performClick();
		Activity name = AppHost.follow(create, 2000);
		((EditText) name.findViewById(R.id.ed_groupname)).setText("一二三四五六七八九十一二三四五六七八九十一");
		name.findViewById(R.id.btn_send).performClick();
		assertTrue(toast("长度大于20个字符"));
		assertFalse(name.isFinishing());
		((EditText) name.findViewById(R.id.ed_groupname)).setText("羽毛球兴趣组");
		name.findViewById(R.id.btn_send).performClick();
		reply(create, name);
		create.findViewById(R.id.btn_nextstep).performClick();
		// With a name present, the empty description is the next thing rejected.
		assertTrue(toast("群组简介不能为空！"));

		((EditText) create.findViewById(R.id.ed_descrption)).setText("另一个羽毛球组");
		create.findViewById(R.id.btn_nextstep).performClick();
		// The server refuses the duplicate name and the create screen stays open.
		assertTrue(toast("群组名称已存在"));
		assertFalse(create.isFinishing());
		// Exactly one group of that name is left in the store, so nothing was written for the
		// refused one.
		assertEquals(1, server.store().rows("groups").stream().filter(g -> g.get("Name").getAsString().equals("羽毛球兴趣组")).count());
	}

	// ---- the app's own views, as a user reaches them ----

	/** The contacts tab of the main screen, and its 群组 row: the group list, loaded. */
	static Activity groups(MainActivity main) throws Exception {
		GridView tabs = main.findViewById(R.id.main_gv);
		// Tab 3 of the main grid is the contacts tab; tapping its toolbar item switches to it.
		tabs.getAdapter().getView(3, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		// The contacts screen runs embedded under the main screen, registered in its
		// LocalActivityManager under the id "3".
		Activity contacts = main.getLocalActivityManager().getActivity("3");
		ListView people = contacts.findViewById(R.id.lv_contactall_content);
		// More than three rows guarantees that position 2, the group entry, is in place before it
		// is tapped.
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 3, 10000));
		people.performItemClick(null, 2, 0);
		Activity groups = AppHost.follow(contacts, 2000);
		assertTrue(groups instanceof GroupActivity);
		ListView rows = groups.findViewById(R.id.lv_group_list_group);
		// Returns once the adapter is set, even if rows are still coming; callers wait for the
		// specific row they need.
		assertTrue(AppHost.waitUntil(() -> rows.getAdapter() != null, 10000));
		return groups;
	}

	/** Taps the group of that name in the list and returns its member page, loaded. */
	static Activity open(Activity groups, String name) throws Exception {
		ListView rows = groups.findViewById(R.id.lv_group_list_group);
		assertTrue(AppHost.waitUntil(() -> row(rows, name) != null, 5000));
		row(rows, name).performClick();
		Activity member = AppHost.follow(groups, 2000);
		// The function button only gets its listener once the group has loaded, so a listener
		// shows the page is ready.
		assertTrue(AppHost.waitUntil(() -> member.findViewById(R.id.rl_function_btn).hasOnClickListeners(), 5000));
		return member;
	}

	/** From the member page, the group's settings page. */
	static Activity details(Activity member) throws Exception {
		member.findViewById(R.id.rl_function_btn).performClick();
		Activity details = AppHost.follow(member, 2000);
		// A fixed half-second pause for the settings page to fill; the false result is ignored.
		AppHost.waitUntil(() -> false, 500);
		return details;
	}

	/** The member slot (avatar, name, remove button) of the settings page's table that shows that name, or null. */
	static ViewGroup slot(TableLayout table, String name) {
		for (int r = 0; r < table.getChildCount(); r++) {
			// Each table row's first child holds that row's slots side by side.
			ViewGroup slots = (ViewGroup) ((ViewGroup) table.getChildAt(r)).getChildAt(0);
			for (int j = 0; j < slots.getChildCount(); j++) {
				ViewGroup slot = (ViewGroup) slots.getChildAt(j);
				// Hidden slots and slots whose name view is hidden are empty cells and are
				// skipped; child 1 is the name.
				if (slot.getVisibility() == View.VISIBLE && slot.getChildAt(1).getVisibility() == View.VISIBLE
						&& name.equals(((TextView) slot.getChildAt(1)).getText().toString())) {
					return slot;
				}
			}
		}
		return null;
	}

	/** The add-person tile after the last member: the one avatar that listens for taps. */
	static View addTile(TableLayout table) {
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup slots = (ViewGroup) ((ViewGroup) table.getChildAt(r)).getChildAt(0);
			for (int j = 0; j < slots.getChildCount(); j++) {
				View avatar = ((ViewGroup) slots.getChildAt(j)).getChildAt(0);
				// Only the add tile's avatar has a click listener, so the first avatar found with
				// one is it.
				if (avatar.hasOnClickListeners()) {
					return avatar;
				}
			}
		}
		throw new AssertionError("no add tile");
	}

	/** The row of the group list that shows the group of that name, or null. */
	static View row(ListView rows, String name) {
		// getView with a null convert view builds a fresh row for each position, so this works
		// whether or not the list has laid out its children.
		ListAdapter a = rows.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, rows);
			View content = row.findViewById(R.id.rl_content_group); // the list's own header and footer have none
			// Hidden content is skipped as well, so only rows actually showing a group can match.
			if (content != null && content.getVisibility() == View.VISIBLE && name.equals(text(row, R.id.tv_group_name_contact))) {
				return row;
			}
		}
		return null;
	}

	/** In the people picker the screen opened, checks each person named and confirms; the choice goes back to the screen. */
	static void pickPeople(Activity from, String... names) throws Exception {
		// The picker is the screen that `from` started last.
		Activity picker = AppHost.follow(from, 2000);
		ListView people = picker.findViewById(R.id.lv_contactchecked_content);
		assertTrue(AppHost.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0, 5000));
		for (String name : names) {
			int i = 0;
			// The search has no bound of its own: a name absent from the picker runs past the
			// adapter's last position instead of returning.
			while (!name.equals(text(people.getAdapter().getView(i, null, people), R.id.tv_name))) {
				i++;
			}
			// Passing the real row view and item id makes the click behave like a user's tap on
			// that row.
			people.performItemClick(people.getAdapter().getView(i, null, people), i, people.getAdapter().getItemId(i));
		}
		picker.findViewById(R.id.rlyt_contactchecked_confirm).performClick();
		// The picker has finished on confirm; its result goes back to the screen that opened it.
		reply(from, picker);
	}

	String person(String login) {
		// Maps a login to the store's person ID, the key used in Members and in request records.
		return server.store().find("people", "Passport", login).get("ID").getAsString();
	}

	static String getString(int id) {
		// Resolved through the Robolectric application so the text matches what the app shows for
		// that resource.
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	/** Hands the result the finished screen set back to the screen that started it. */
	static void reply(Activity caller, Activity done) {
		// Checks that the screen has finished before passing its result on, so a result only
		// travels once it has been set.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether the app showed a toast with that text (each is shown from a thread of its own, so two may come in either order). */
	static boolean toast(String text) {
		// Defers to the feed tests' check so both test classes accept toasts the same way.
		return CommunityFeedJobTest.toast(text);
	}
}
