/*
 * Builds an invitation screen that reads the device's phone contacts and, when the launch type is
 * 1, a friend list from ContactSync. It merges the two into joined and not-yet-joined groups and
 * lets the user tick not-joined contacts to invite. Two worker threads load the sources and post
 * message 1 to messageHandler, which calls mergeContacts once every source needed for the type is
 * loaded; the merge fills allPersons and visibleList and binds visibleList to the list adapter.
 * Search text filters allPersons into visibleList, and rebuildVisibleList then regroups it. Ticked
 * entries live in checkedList, which refreshSelectedBar mirrors into a horizontal bar that the
 * confirm bar forwards to the next screen.
 */
package com.weldatix.mobile.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own row renderer: ListDataAdapter calls renderItem for each row of
 * visibleList.
 */
public class InvitationPersonalFriendByActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<InvitationPersonEntity> {

	private RelativeLayout backButton;
	private RelativeLayout confirmBar;
	/**
	 * Filled by the contacts loader thread and null until then; mergeContacts replaces null with
	 * an empty list.
	 */
	private List<PersonSimpleInfo> phoneContacts;
	/**
	 * Filled by the friends loader thread; mergeContacts rewrites it with one entry per phone
	 * number.
	 */
	private List<PersonSimpleInfo> friendList;

	private MyListView contactListView;
	/**
	 * Rows the list shows and the adapter's data; when inviteType is 1 it also holds two header
	 * rows whose ids equal alreadyJoinTag and noJoinTag.
	 */
	private List<InvitationPersonEntity> visibleList;
	/**
	 * Real rows of each group; renderItem reads the two sizes to hide a group's header bar when
	 * the group is empty.
	 */
	private List<InvitationPersonEntity> joinedList;
	private List<InvitationPersonEntity> unjoinedList;
	/**
	 * Entities the user ticked, matched with contains and remove, so identity follows the entity's
	 * equals.
	 */
	private List<InvitationPersonEntity> checkedList;
	/**
	 * Ticked entries that are currently visible, in list order, plus one trailing placeholder;
	 * rebuilt by every refreshSelectedBar call.
	 */
	private List<InvitationPersonEntity> displayList;
	private ListDataAdapter<InvitationPersonEntity> listAdapter;

	private LinearLayout listContainer;
	private LayoutInflater inflater;
	private EditText searchEditText;
	/**
	 * Set by the loader threads and read by messageHandler to decide when both sources are ready.
	 */
	private boolean contactsLoaded = false;
	private boolean friendsLoaded = false;

	private final int typeCode1 = 1;
	private final int typeCode3 = 3;
	private final int typeCode2 = 2;
	private final String alreadyJoinTag = "already_join";
	private ScrollViewCustom inviteScrollView;

	/**
	 * Set in onCreate from the "type_from" extra; 1 loads friends and shows group headers, other
	 * values merge phone contacts alone without headers.
	 */
	private int inviteType = 1;
	private final String noJoinTag = "no_join";
	/**
	 * Entity posted with message 3; sendInvites sends just this one.
	 */
	private InvitationPersonEntity pendingEntity = null;
	
	/**
	 * Reuses the holder stored under the R.id.ll_main_item tag, then shows exactly one layout: the
	 * joined header, the not-joined header, or a person row chosen by the entity's type.
	 */
	@Override
	public View renderItem(final int position, View convertView, ViewGroup parent, InvitationPersonEntity entity) {
		ContactViewHolder holder;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = inflater.inflate(R.layout.invitation_item, null);
			holder.joinNameView = (TextView) convertView.findViewById(R.id.tv_join_name);
			holder.noJoinNameView = (TextView) convertView.findViewById(R.id.tv_nojoin_name);
			holder.joinNumberView = (TextView) convertView.findViewById(R.id.tv_join_number);
			holder.noJoinNumberView = (TextView) convertView.findViewById(R.id.tv_nojoin_number);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cheked);
			holder.joinItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_already_joinitem);
			holder.noJoinItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_nojoin_item);
			holder.joinBarLayout = (LinearLayout) convertView.findViewById(R.id.ll_already_join_bar);
			holder.noJoinBarLayout = (LinearLayout) convertView.findViewById(R.id.ll_nojoin_bar);
			holder.noJoinLine = convertView.findViewById(R.id.v_nojoin_linear);
			holder.joinLine = convertView.findViewById(R.id.v_join_linear);
			holder.inviteContentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_invite_content);
			convertView.setTag(R.id.ll_main_item, holder);
		}
		else {
			holder = (ContactViewHolder) convertView.getTag(R.id.ll_main_item);
		}

		// Header rows are recognised by id, and their bar is shown only when the group has rows,
		// so the header of an empty group collapses.
		if (entity.getId().equals(alreadyJoinTag)) {
			if (joinedList.size() <= 0)
				holder.joinBarLayout.setVisibility(View.GONE);
			else
				holder.joinBarLayout.setVisibility(View.VISIBLE);
			holder.joinItemLayout.setVisibility(View.GONE);
			holder.noJoinItemLayout.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.noJoinBarLayout.setVisibility(View.GONE);
		}
		else if (entity.getId().equals(noJoinTag)) {
			if (unjoinedList.size() <= 0)
				holder.noJoinBarLayout.setVisibility(View.GONE);
			else
				holder.noJoinBarLayout.setVisibility(View.VISIBLE);
			holder.joinItemLayout.setVisibility(View.GONE);
			holder.noJoinItemLayout.setVisibility(View.GONE);
			holder.joinBarLayout.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		}
		else {
			// Joined rows get no checkbox and cannot be selected.
			if (entity.getType().equals(alreadyJoinTag)) {
				holder.joinItemLayout.setVisibility(View.VISIBLE);
				holder.noJoinItemLayout.setVisibility(View.GONE);
				holder.joinBarLayout.setVisibility(View.GONE);
				holder.noJoinBarLayout.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);

				// With the joined header at position 0, position 1 is the first joined row, which
				// gets no divider above it.
				if (position == 1)
					holder.joinLine.setVisibility(View.GONE);
				else
					holder.joinLine.setVisibility(View.VISIBLE);

				holder.joinNameView.setText(entity.getName());
				holder.joinNumberView.setText(entity.getNumber());
			}
			else if (entity.getType().equals(noJoinTag)) {
				holder.joinItemLayout.setVisibility(View.GONE);
				holder.noJoinItemLayout.setVisibility(View.VISIBLE);
				holder.joinBarLayout.setVisibility(View.GONE);
				holder.noJoinBarLayout.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);

				holder.noJoinNumberView.setText(entity.getNumber().replace(" ", ""));
				holder.noJoinNameView.setText(entity.getName());

				// With headers, the divider is hidden when the row above is the not-joined header;
				// without headers the first row is position 0.
				if (inviteType == 1) {
					if (visibleList.get(position - 1).getId().equals(noJoinTag))
						holder.noJoinLine.setVisibility(View.GONE);
					else
						holder.noJoinLine.setVisibility(View.VISIBLE);
				}
				else {
					if (position == 0)
						holder.noJoinLine.setVisibility(View.GONE);
					else
						holder.noJoinLine.setVisibility(View.VISIBLE);
				}
				
				// Recycled views keep the old check state, so it is reset from checkedList on
				// every bind.
				if (checkedList.contains(entity))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
				final ContactViewHolder viewHolder = holder;
				// The CheckBox has already toggled itself when this runs, so isChecked is the new
				// state. Ticking adds the entity once and shows the confirm bar; unticking removes
				// it and hides the bar when nothing is left.
				holder.checkBox.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.setChecked(true);
							if (!checkedList.contains(entity)) {
								confirmBar.setVisibility(View.VISIBLE);
								checkedList.add(entity);
							}
						}
						else {
							viewHolder.checkBox.setChecked(false);
							checkedList.remove(entity);

							if (checkedList.size() == 0) {
								confirmBar.setVisibility(View.GONE);
							}
						}
						refreshSelectedBar();
					}
				});
				
				// Tapping the row body toggles the same selection; here the box has not changed
				// yet, so the branches are inverted relative to the checkbox listener.
				holder.inviteContentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.setChecked(false);
							checkedList.remove(entity);

							if (checkedList.size() == 0) {
								confirmBar.setVisibility(View.GONE);
							}
						}
						else {
							viewHolder.checkBox.setChecked(true);
							if (!checkedList.contains(entity)) {
								confirmBar.setVisibility(View.VISIBLE);
								checkedList.add(entity);
							}
						}
						refreshSelectedBar();
					}
				});
			}
		}
		return convertView;
	}

	private List<InvitationPersonEntity> allPersons;
	
	/**
	 * Must run after setContentView, since it looks up views; it also creates the lists that
	 * filtering and merging clear, so it precedes the loaders.
	 */
	public void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backButton = (RelativeLayout) findViewById(R.id.rl_return);
		listContainer = (LinearLayout) findViewById(R.id.llyt_invite_content);
		searchEditText = (EditText) findViewById(R.id.et_contactall_search);
		confirmBar = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		inviteScrollView = (ScrollViewCustom) findViewById(R.id.svc_invite_list);
		selectedPersons = new ArrayList<InvitationPersonEntity>();
		confirmBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the bar's entries minus the last one, which is the placeholder
				// refreshSelectedBar appends; request code 50 is handled in onActivityResult.
				Intent i = new Intent(InvitationPersonalFriendByActivity.this, InvitationByContactsContentActivity.class);
				selectedPersons.clear();
				selectedPersons.addAll(displayList);
				// drop the trailing placeholder item
				selectedPersons.remove(selectedPersons.size() - 1);

				i.putExtra(InvitationByContactsContentActivity.inviteListKey, (Serializable) selectedPersons);
				i.putExtra("type", inviteType);
				startActivityForResult(i, 50);
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				InvitationPersonalFriendByActivity.this.finish();
			}
		});
		
		visibleList = new ArrayList<InvitationPersonEntity>();
		contactListView = (MyListView) findViewById(R.id.lv_contacts_list);
		joinedList = new ArrayList<InvitationPersonEntity>();
		unjoinedList = new ArrayList<InvitationPersonEntity>();
		checkedList = new ArrayList<InvitationPersonEntity>();
		allPersons = new ArrayList<InvitationPersonEntity>();
		displayList = new ArrayList<InvitationPersonEntity>();
		searchEditText.addTextChangedListener(searchWatcher);
		// Clears the box on focus change only when its text equals the search hint string.
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isfocus) {
				if (searchEditText.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
					searchEditText.setText("");
				}
			}
		});
		// With nothing ticked, this first call shows just the placeholder.
		refreshSelectedBar();
	}
	
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable text) {
			// Text changes before the first merge are ignored, because the adapter only exists
			// once refreshList has run.
			if (listAdapter != null) {
				if (text != null) {
					String keyword = text.toString().trim();
					filterContacts(keyword);
				}
				else {
					filterContacts("");
				}
				rebuildVisibleList();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * A blank or null keyword restores every merged person. Otherwise a person matches when the
	 * name contains the keyword as typed, or entries 2 or 0 of getAllNameSpell contain the
	 * uppercased keyword, or the number without spaces does; for example "138" matches "138 0000
	 * 1111". An exception is printed and leaves whatever matched so far.
	 */
	public void filterContacts(String keyword) {
		try {
			visibleList.clear();
			if (keyword == null || keyword.trim().equals("")) {
				if (allPersons != null && allPersons.size() > 0) {
					visibleList.addAll(allPersons);
				}
				return;
			}

			// Locale.US keeps uppercasing independent of the device locale, such as the dotted i
			// rules of Turkish.
			String upperkey = keyword.toUpperCase(Locale.US);

			for (int i = 0; i < allPersons.size(); i++) {
				InvitationPersonEntity source = allPersons.get(i);
				boolean match = false;

				// 姓名
				String rs = source.getName();
				if (rs != null && rs.toString().contains(keyword)) {
					match = true;
				}

				if (!match) {
					rs = source.getAllNameSpell()[2];
					if (rs != null && rs.toString().contains(upperkey)) {
						match = true;
					}
				}

				if (!match) {
					rs = source.getAllNameSpell()[0];
					if (rs != null && rs.toString().contains(upperkey)) {
						match = true;
					}
				}

				if (!match) {
					rs = source.getNumber().replace(" ", "");
					if (rs != null && rs.toString().contains(upperkey)) {
						match = true;
					}
				}
				
				if (match) {
					visibleList.add(source);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only entries that are both ticked and currently visible enter the bar, so a search that
	 * hides a ticked person also drops them from the bar and from what the confirm bar forwards.
	 */
	public void refreshSelectedBar() {
		
		listContainer.removeAllViews();

		displayList.clear();
		if (visibleList != null && visibleList.size() > 0) {
			for (int i = 0; i < visibleList.size(); i++) {
				if (checkedList.contains(visibleList.get(i))) {
					displayList.add(visibleList.get(i));
				}
			}
		}
		// placeholder item shown as an empty box at the end of the bar
		InvitationPersonEntity nullEntity = new InvitationPersonEntity();
		nullEntity.setNumber("type_kuangekuang");
		nullEntity.setName("type_kuangekuang");
		displayList.add(nullEntity);

		for (int i = 0; i < displayList.size(); i++) {
			View view = inflater.inflate(R.layout.invite_people_item, null);
			final TextView nameTextView = (TextView) view.findViewById(R.id.tv_name);
			View splitlineView = view.findViewById(R.id.v_splitliner);
			ImageView kuangeKuangeView = (ImageView) view.findViewById(R.id.iv_kuang);
			final InvitationPersonEntity item = displayList.get(i);

			// A null name is replaced with an empty string on the entity itself, so the name
			// comparison below cannot fail on null.
			if (item.getName() == null) {
				item.setName("");
			}

			if (i == 0)
				splitlineView.setVisibility(View.GONE);
			else
				splitlineView.setVisibility(View.VISIBLE);

			if (item.getName().equals("type_kuangekuang")) {
				nameTextView.setVisibility(View.GONE);
				kuangeKuangeView.setVisibility(View.VISIBLE);
			}
			else {
				nameTextView.setVisibility(View.VISIBLE);

				nameTextView.setText(item.getName());

				// Tapping a bar entry unticks it: removes the first equal entry, hides the confirm
				// bar when empty, and redraws both bar and list so the row's checkbox clears.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int idx = 0; idx < checkedList.size(); idx++) {
							if (checkedList.get(idx).equals(item)) {
								checkedList.remove(idx);
								break;
							}
						}

						if (checkedList.size() == 0) {
							confirmBar.setVisibility(View.GONE);
						}

						refreshSelectedBar();
						refreshList();
					}
				});
				kuangeKuangeView.setVisibility(View.GONE);
			}
			listContainer.addView(view);
		}
		// Deferred through the handler so the scroll is measured on a later pass than the one that
		// added the views.
		messageHandler.postDelayed(scrollRunnable, 1);
	}
	
	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			// Right edge of the scroll view's last child minus the view's own width gives the
			// offset that brings the end into view; for example 900 minus 600 scrolls to x = 300,
			// keeping the newest entry and placeholder visible.
			int containerWidth = inviteScrollView.getChildAt(inviteScrollView.getChildCount() - 1).getRight();
			int outerWidth = inviteScrollView.getMeasuredWidth();
			inviteScrollView.scrollTo(containerWidth - outerWidth, 0);
		}
	};

	/**
	 * Accepts exactly 11 digits starting with 1, so "13800001111" passes while "+8613800001111" or
	 * "1380000111" fail. Any exception, such as a null argument, yields false.
	 */
	public boolean isValidPhone(String str) {
		boolean isvalid = false;
		try {
			Pattern p = Pattern.compile("^(1[0-9][0-9]\\d{8})$");
			Matcher m = p.matcher(str);
			isvalid = m.matches();
		}
		catch (Exception e) {
		}
		return isvalid;
	}

	/**
	 * The first call creates and attaches the adapter; later calls hand over visibleList again and
	 * notify. The non-null adapter is what searchWatcher treats as data being ready.
	 */
	public void refreshList() {
		if (listAdapter == null) {
			listAdapter = new ListDataAdapter<InvitationPersonEntity>(appContext, this);
			listAdapter.setData(visibleList);
			contactListView.setAdapter(listAdapter);
		}
		else {
			listAdapter.setData(visibleList);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Written by the invite thread and read by messageHandler on message 2.
	 */
	CommonResult<List<CommonResult<InviteResultEntity>>> inviteResult;
	private List<InvitationPersonEntity> selectedPersons;

	/**
	 * Refuses with a toast when nothing is ticked. Otherwise it sends a one-element list holding
	 * pendingEntity, with spaces stripped from its number, on a new thread, and reports the result
	 * through message 2.
	 */
	public void sendInvites() {
		if (checkedList.size() <= 0) {
			MyApplication.getInstance().showShortToast("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u8054\u7cfb\u4eba\uff01");
			return;
		}
		
		final List<InvitationPersonEntity> list = new LinkedList<InvitationPersonEntity>();

		if (pendingEntity != null && pendingEntity.getNumber() != null) {
			pendingEntity.setNumber(pendingEntity.getNumber().trim().replace(" ", ""));
		}
		list.add(pendingEntity);

		new Thread(new Runnable() {
			public void run() {
				inviteResult = ServerApi.invitePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getSessionId(), list);
				messageHandler.sendEmptyMessage(2);
			}
		}).start();

	}

	/**
	 * Shows dialog 0, which mergeContacts removes. It runs one query for contact ids and one per
	 * contact for its data rows: the name row sets the name, and each phone row overwrites the
	 * phone with spaces removed, so the last phone row wins. Contacts without a phone are still
	 * added, with a null phone, and are dropped during the merge.
	 */
	public void loadPhoneContacts() {
		showDialogById(0, true);
		new Thread(new Runnable() {
			public void run() {

				Uri uri = Uri.parse("content://com.android.contacts/contacts");

				ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(uri, new String[] { "_id" }, null, null, null);
				phoneContacts = new ArrayList<PersonSimpleInfo>();

				while (cursor.moveToNext()) {
					int contactId = cursor.getInt(0);
					uri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data");
					Cursor dataCursor = resolver.query(uri, new String[] { "data1", "data2", "mimetype" }, null, null, null);
					PersonSimpleInfo sinfo = new PersonSimpleInfo();
					while (dataCursor.moveToNext()) {
						String data = dataCursor.getString(dataCursor.getColumnIndex("data1"));
						String type = dataCursor.getString(dataCursor.getColumnIndex("mimetype"));
						if ("vnd.android.cursor.item/name".equals(type)) {
							sinfo.setCnName(data);
						}
						else if ("vnd.android.cursor.item/phone_v2".equals(type)) {
							data = data.replace(" ", "");
							sinfo.setmPhone(data);
						}
					}
					phoneContacts.add(sinfo);

					if (dataCursor != null)
						dataCursor.close();
				}

				if (cursor != null)
					cursor.close();

				// The flag is set before the message is sent, so the handler sees it when the
				// other loader's message arrives.
				contactsLoaded = true;

				Message msg = new Message();
				msg.what = 1;
				// "1" marks the phone-contacts source; loadFriends uses "2".
				msg.obj = "1";
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Only started when inviteType is 1; reports through message 1 with "2".
	 */
	public void loadFriends() {
		new Thread(new Runnable() {
			public void run() {
				friendList = ContactSync.queryPersonSimpleList(InvitationPersonalFriendByActivity.this);
				friendsLoaded = true;

				Message msg = new Message();
				msg.what = 1;
				msg.obj = "2";
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the handler's thread after loading. It builds joined rows for phone contacts whose
	 * number is a friend's number, not-joined rows for the rest, and inserts group headers for
	 * type 1.
	 */
	public void mergeContacts() {
		try {
			joinedList.clear();
			unjoinedList.clear();
			visibleList.clear();
			allPersons.clear();

			if (friendList == null)
				friendList = new ArrayList<PersonSimpleInfo>();
			if (phoneContacts == null)
				phoneContacts = new ArrayList<PersonSimpleInfo>();
			// Deduplicates friends by phone through a map: a later friend with the same phone
			// overwrites the name, and the rebuilt list follows HashMap order.
			Map<String, String> mapList = new HashMap<String, String>();
			for (int i = 0; i < friendList.size(); i++) {
				mapList.put(friendList.get(i).getmPhone(), friendList.get(i).getCnName());
			}
			friendList.clear();
			for (String key : mapList.keySet()) {
				PersonSimpleInfo sinfo = new PersonSimpleInfo();
				sinfo.setmPhone(key);
				sinfo.setCnName(mapList.get(key));
				friendList.add(sinfo);
			}
			// Keeps only contacts with a non-blank phone that passes isValidPhone after spaces and
			// dashes are removed; for example "138-0000-1111" becomes "13800001111" and is kept.
			List<PersonSimpleInfo> tempContactsList = new ArrayList<PersonSimpleInfo>();
			for (int i = 0; i < phoneContacts.size(); i++) {

				if (phoneContacts.get(i).getmPhone() == null || phoneContacts.get(i).getmPhone().trim().length() <= 0)
					continue;

				phoneContacts.get(i).setmPhone(phoneContacts.get(i).getmPhone().replace(" ", "").replace("-", "").trim());

				if (isValidPhone(phoneContacts.get(i).getmPhone()))
					tempContactsList.add(phoneContacts.get(i));
			}

			// Each contact whose phone equals a friend's phone yields a joined entity whose id is
			// alreadyJoinTag plus the friend index, which keeps it distinct from the header id.
			// Friends are unique by phone here, but two contacts sharing a number each yield a
			// joined row.
			for (int i = 0; i < tempContactsList.size(); i++) {
				if (tempContactsList.get(i).getmPhone() == null || tempContactsList.get(i).getmPhone().trim().length() <= 0)
					continue;

				for (int j = 0; j < friendList.size(); j++) {
					if (friendList.get(j).getmPhone() == null)
						continue;

					if (tempContactsList.get(i).getmPhone().equals(friendList.get(j).getmPhone())) {
						InvitationPersonEntity e = new InvitationPersonEntity();
						e.setId(alreadyJoinTag + j);
						e.setName(tempContactsList.get(i).getCnName());
						e.setNumber(tempContactsList.get(i).getmPhone());
						e.setType(alreadyJoinTag);
						e.setAllNameSpell(PinyinHelper.getPinyin(MyApplication.getInstance(), tempContactsList.get(i).getCnName()));
						joinedList.add(e);
					}
				}
			}

			PinyinHelper.initialize(MyApplication.getInstance());

			// alreadyJoinNumber mirrors tempContactsList index for index, and both lose the same
			// position together so they stay aligned. For example, contacts [A 13800001111, B
			// 13900002222] with A joined leave only B for the not-joined group.
			List<String> alreadyJoinNumber = new ArrayList<String>();
			for (int i = 0; i < tempContactsList.size(); i++) {
				alreadyJoinNumber.add(tempContactsList.get(i).getmPhone());
			}
			for (int i = 0; i < joinedList.size(); i++) {
				if (alreadyJoinNumber.contains(joinedList.get(i).getNumber())) {
					int nWhere = alreadyJoinNumber.indexOf(joinedList.get(i).getNumber());
					tempContactsList.remove(nWhere);
					alreadyJoinNumber.remove(joinedList.get(i).getNumber());
				}
			}

			// Headers go into visibleList but not allPersons, so filtered results lack them and
			// rebuildVisibleList adds them back.
			if (inviteType == 1) {
				InvitationPersonEntity alreadyJoinObj = new InvitationPersonEntity();
				alreadyJoinObj.setId(alreadyJoinTag);
				visibleList.add(alreadyJoinObj);
			}

			for (int i = 0; i < joinedList.size(); i++) {
				visibleList.add(joinedList.get(i));
				allPersons.add(joinedList.get(i));
			}
			if (inviteType == 1) {
				InvitationPersonEntity nojoinObj = new InvitationPersonEntity();
				nojoinObj.setId(noJoinTag);
				visibleList.add(nojoinObj);
			}

			for (int i = 0; i < tempContactsList.size(); i++) {
				InvitationPersonEntity j = new InvitationPersonEntity();
				// These ids are distinct from the lowercase noJoinTag header id, so renderItem
				// never treats a person as a header.
				j.setId("NO_JOIN" + i);
				j.setName(tempContactsList.get(i).getCnName());
				j.setNumber(tempContactsList.get(i).getmPhone());
				j.setType(noJoinTag);
				j.setAllNameSpell(PinyinHelper.getPinyin(MyApplication.getInstance(), tempContactsList.get(i).getCnName()));
				visibleList.add(j);
				unjoinedList.add(j);
				allPersons.add(j);
			}
			PinyinHelper.initialize(MyApplication.getInstance());
			// The loading dialog closes and the list binds only when the merge completes; an
			// exception is logged and neither happens.
			removeDialog(0);
			refreshList();

		}
		catch (Exception ex) {
			LogManager.logVerbose("InvitationByContactsActivity", ex);
		}
	}

	/**
	 * Regroups the filtered visibleList with joined rows first and not-joined rows second,
	 * re-adding headers for type 1. It also rebuilds joinedList and unjoinedList so the header
	 * bars reflect the filtered counts.
	 */
	public void rebuildVisibleList() {
		joinedList.clear();
		unjoinedList.clear();
		List<InvitationPersonEntity> baklist = new ArrayList<InvitationPersonEntity>();
		baklist.addAll(visibleList);
		visibleList.clear();
		if (inviteType == 1) {
			InvitationPersonEntity entity = new InvitationPersonEntity();
			entity.setId(alreadyJoinTag);
			visibleList.add(entity);
		}

		for (int i = 0; i < baklist.size(); i++) {
			if (baklist.get(i).getType().equals(alreadyJoinTag) && !baklist.get(i).getId().equals(alreadyJoinTag)) {
				visibleList.add(baklist.get(i));
				joinedList.add(baklist.get(i));
			}
		}

		if (inviteType == 1) {
			InvitationPersonEntity entity = new InvitationPersonEntity();
			entity.setId(noJoinTag);
			visibleList.add(entity);
		}

		for (int i = 0; i < baklist.size(); i++) {
			if (baklist.get(i).getType().equals(noJoinTag) && !baklist.get(i).getId().equals(noJoinTag)) {
				visibleList.add(baklist.get(i));
				unjoinedList.add(baklist.get(i));
			}
		}
		refreshList();
	}
	
	/**
	 * Created with the activity and bound to that thread's looper, so merging and view updates run
	 * there rather than on the worker threads. On message 1, whichever needed source finishes
	 * second triggers mergeContacts; type 2 merges as soon as phone contacts arrive. Message 2
	 * reports the invite result. Message 3 ticks and invites the posted entity directly.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 1:
					if (msg.obj.equals("1")) {
						if (inviteType == 2) {
							mergeContacts();
						}
						else if (friendsLoaded)
							mergeContacts();
					}
					else if (msg.obj.equals("2") && contactsLoaded) {
						mergeContacts();
					}
					break;

				case 2:
					if (inviteResult.isResult()) {
						listAdapter.notifyDataSetChanged();
						MyApplication.getInstance().showShortToast("\u9080\u8bf7\u64cd\u4f5c\u6210\u529f\uff01");
					}
					else {
						handleResultError(inviteResult);
					}
					break;
				case 3:
					pendingEntity = (InvitationPersonEntity)msg.obj;
					checkedList.add(pendingEntity);
					sendInvites();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Code 50 comes from the confirm bar; on RESULT_OK this screen passes RESULT_OK back and
	 * closes, and both inviteType branches do the same.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 50:
				if (inviteType == 1) {
					if (resultCode == RESULT_OK) {
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}
				else {
					if (resultCode == RESULT_OK) {
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationbycontacts);
		initViews();
		// Read after initViews but before the loaders start, because mergeContacts and the handler
		// branch on it.
		inviteType = getIntent().getIntExtra("type_from", 1);
		loadPhoneContacts();
		if (inviteType == 1) {
			loadFriends();
		}
	}

	/**
	 * Lets the list view release its views and drops the reference before the base teardown.
	 */
	@Override
	public void onDestroy() {
		if (contactListView != null) {
			contactListView.releaseViews();
			contactListView = null;
		}
		super.onDestroy();
	}

	/**
	 * Caches one row's views; it is stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ContactViewHolder {
		TextView joinNameView;
		TextView noJoinNameView;
		TextView joinNumberView;
		TextView noJoinNumberView;
		CheckBox checkBox;
		LinearLayout joinItemLayout;
		LinearLayout noJoinItemLayout;
		LinearLayout joinBarLayout;
		LinearLayout noJoinBarLayout;
		RelativeLayout inviteContentLayout;
		View noJoinLine;
		View joinLine;
	}
}
