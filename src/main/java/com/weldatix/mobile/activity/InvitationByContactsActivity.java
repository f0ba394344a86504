/*
 * Lets the user pick phone contacts to invite, showing them in two groups: contacts whose number
 * matches a member returned by the server, and all other contacts. Two background threads read the
 * device address book and the server member list, and each posts a message to messageHandler; once
 * the required loads are done, mergeContactLists builds displayList, allPersons, joinedList and
 * notJoinList. renderItem draws rows from displayList, and checking a row adds it to checkedList.
 * Each change redraws the strip of chosen names through refreshCheckedBar. The confirm bar passes
 * the chosen people to InvitationByContactsContentActivity and closes this screen when that
 * returns RESULT_OK.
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
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录邀请
 *
 */
public class InvitationByContactsActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<InvitationPersonEntity> {
	private EditText searchEditText;
	private RelativeLayout confirmLayout;
	private LinearLayout contentLayout;
	private RelativeLayout returnButton;
	private ScrollViewCustom scrollView;
	private MyListView listView;
	private LayoutInflater inflater;// 用与解析布局配置文件的类
	private List<PersonSimpleInfo> phoneContacts;// 通讯录联系人
	private List<PersonSimpleInfo> serverContacts;// 团队里所有用户
	private boolean contactsLoaded = false;
	private boolean serverLoaded = false;
	/**
	 * Written by the invite worker thread and read in messageHandler when the LIST_MODE_INT
	 * message arrives.
	 */
	CommonResult<List<CommonResult<InviteResultEntity>>> inviteResult;
	/**
	 * Used both as the message code for a finished contact load and as the list position of the
	 * first joined row, which comes right after its header at position 0.
	 */
	private final int JOIN_ID_VALUE_INT = 1;
	/**
	 * Message code that sets currentPerson from msg.obj, checks it and sends it to the server.
	 */
	private final int REQUEST_VALUE_INT = 3;
	/**
	 * Message code posted after the invite server call returns and inviteResult is set.
	 */
	private final int LIST_MODE_INT = 2;
	private final String ALREADY_JOIN_TYPE = "already_join";
	/**
	 * Read from the "type_from" extra, defaulting to 1. Value 1 loads server members and shows
	 * group headers; any other value loads only phone contacts, with no headers.
	 */
	private int fromType = 1;// 来源类型
	private final String NO_JOIN_TYPE = "no_join";
	private List<InvitationPersonEntity> notJoinList;// 未加入的联系人
	private List<InvitationPersonEntity> joinedList;// 已加入的联系人
	private List<InvitationPersonEntity> displayList;// 联系人列表
	/**
	 * Holds only real people, joined first and then not joined, with no header entries; it is the
	 * source that filterByKeyword searches.
	 */
	private List<InvitationPersonEntity> allPersons;// 包含已加入与未加入的联系人
	private ListDataAdapter<InvitationPersonEntity> adapter;// 适配器
	private InvitationPersonEntity currentPerson = null;// 当前单个邀请人员
	private List<InvitationPersonEntity> selectedList;// 当前选中人员
	private List<InvitationPersonEntity> checkedList;// 勾选了的人员
	/**
	 * Checked people in their displayList order, plus one trailing marker entity named
	 * "type_kuangekuang" that draws the image cell at the end of the strip.
	 */
	private List<InvitationPersonEntity> checkedDisplayList;

	@Override
	public View renderItem(int position, View convertView, ViewGroup parent, final InvitationPersonEntity entity) {
		ViewHolder holderRef = null;
		View convertViewRef = convertView;
		if (convertViewRef == null) {
			holderRef = new ViewHolder();
			convertViewRef = inflater.inflate(R.layout.invitation_item, null);
			holderRef.joinName = (TextView) convertViewRef.findViewById(R.id.tv_join_name);// 已加入联系人名字
			holderRef.noJoinName = (TextView) convertViewRef.findViewById(R.id.tv_nojoin_name);// 未加入联系人名字
			holderRef.joinNumber = (TextView) convertViewRef.findViewById(R.id.tv_join_number);// 已加入联系人电话
			holderRef.noJoinNumber = (TextView) convertViewRef.findViewById(R.id.tv_nojoin_number);// 未加入联系人电话
			holderRef.checkBox = (CheckBox) convertViewRef.findViewById(R.id.cb_cheked);// 勾选
			holderRef.joinItem = (LinearLayout) convertViewRef.findViewById(R.id.ll_already_joinitem);// 已加入联系人布局
			holderRef.noJoinItem = (LinearLayout) convertViewRef.findViewById(R.id.ll_nojoin_item);// 未加入联系人布局
			holderRef.joinBar = (LinearLayout) convertViewRef.findViewById(R.id.ll_already_join_bar);// 已加入顶部栏
			holderRef.noJoinBar = (LinearLayout) convertViewRef.findViewById(R.id.ll_nojoin_bar);// 未加入顶部栏
			holderRef.noJoinLine = convertViewRef.findViewById(R.id.v_nojoin_linear);// 未加入联系人分割线
			holderRef.joinLine = convertViewRef.findViewById(R.id.v_join_linear);// 已加入联系人分割线
			holderRef.inviteContent = (RelativeLayout) convertViewRef.findViewById(R.id.rl_invite_content);// 联系人布局
			// The holder is stored under a resource-id tag key, so the untagged slot of the view
			// stays free.
			convertViewRef.setTag(R.id.ll_main_item, holderRef);
		} else {
			holderRef = (ViewHolder) convertViewRef.getTag(R.id.ll_main_item);
		}
		if (entity.getId().equals(ALREADY_JOIN_TYPE)) {
			// 已加入列表顶部显示条
			if (joinedList.size() > 0) {
				holderRef.joinBar.setVisibility(View.VISIBLE);
			} else {
				holderRef.joinBar.setVisibility(View.GONE);
			}
			holderRef.joinItem.setVisibility(View.GONE);
			holderRef.noJoinItem.setVisibility(View.GONE);
			holderRef.checkBox.setVisibility(View.GONE);
			holderRef.noJoinBar.setVisibility(View.GONE);
		} else if (entity.getId().equals(NO_JOIN_TYPE)) {
			// 未加入列表顶部显示条
			if (notJoinList.size() > 0) {
				holderRef.noJoinBar.setVisibility(View.VISIBLE);
			} else {
				holderRef.noJoinBar.setVisibility(View.GONE);
			}
			holderRef.joinItem.setVisibility(View.GONE);
			holderRef.noJoinItem.setVisibility(View.GONE);
			holderRef.joinBar.setVisibility(View.GONE);
			holderRef.checkBox.setVisibility(View.GONE);
		} else if (entity.getType().equals(ALREADY_JOIN_TYPE)) {
			// 当前联系人已加入列表
			holderRef.joinItem.setVisibility(View.VISIBLE);
			holderRef.noJoinItem.setVisibility(View.GONE);
			holderRef.joinBar.setVisibility(View.GONE);
			holderRef.noJoinBar.setVisibility(View.GONE);
			holderRef.checkBox.setVisibility(View.GONE);
			// The first joined row has no divider above it, because it sits right under the header
			// at position 0.
			if (position == JOIN_ID_VALUE_INT) {
				holderRef.joinLine.setVisibility(View.GONE);
			} else {
				holderRef.joinLine.setVisibility(View.VISIBLE);
			}
			holderRef.joinName.setText(entity.getName());
			holderRef.joinNumber.setText(entity.getNumber());
		} else if (entity.getType().equals(NO_JOIN_TYPE)) {
			// 当前联系人未加入列表
			holderRef.joinItem.setVisibility(View.GONE);
			holderRef.noJoinItem.setVisibility(View.VISIBLE);
			holderRef.joinBar.setVisibility(View.GONE);
			holderRef.noJoinBar.setVisibility(View.GONE);
			holderRef.checkBox.setVisibility(View.VISIBLE);
			if (fromType == 1) {
				holderRef.noJoinNumber.setText(entity.getNumber().replace(" ", ""));
				holderRef.noJoinName.setText(entity.getName());
				// With headers on, the first not-joined row follows the NO_JOIN_TYPE header, so
				// position - 1 is always a valid index here.
				if (displayList.get(position - 1).getId().equals(NO_JOIN_TYPE)) {
					holderRef.noJoinLine.setVisibility(View.GONE);
				} else {
					holderRef.noJoinLine.setVisibility(View.VISIBLE);
				}
			} else {
				holderRef.noJoinNumber.setText(entity.getNumber().replace(" ", ""));
				holderRef.noJoinName.setText(entity.getName());
				// Without headers every row is a not-joined person, so only position 0 lacks a
				// divider.
				if (position == 0) {
					holderRef.noJoinLine.setVisibility(View.GONE);
				} else {
					holderRef.noJoinLine.setVisibility(View.VISIBLE);
				}
			}
			// The check state is set from checkedList on each bind, because a recycled view may
			// keep the state of another person.
			if (checkedList.contains(entity)) {
				holderRef.checkBox.setChecked(true);
			} else {
				holderRef.checkBox.setChecked(false);
			}
			final ViewHolder h = holderRef;
			// Listeners are replaced on each bind so the closures capture this row's entity rather
			// than one from an earlier use of the view. A CheckBox toggles itself before onClick
			// runs, so isChecked() already shows the new state.
			holderRef.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (h.checkBox.isChecked()) {
						h.checkBox.setChecked(true);
						if (!checkedList.contains(entity)) {
							confirmLayout.setVisibility(View.VISIBLE);
							checkedList.add(entity);
						}
					} else {
						h.checkBox.setChecked(false);
						checkedList.remove(entity);
						if (checkedList.size() == 0)
							confirmLayout.setVisibility(View.GONE);
					}
					refreshCheckedBar();
				}
			});
			final ViewHolder hRef = h;
			// Tapping anywhere on the row toggles the box by hand, following the same add and
			// remove rules as the box itself. The confirm bar is visible exactly while checkedList
			// is non-empty.
			holderRef.inviteContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hRef.checkBox.isChecked()) {
						hRef.checkBox.setChecked(false);
						checkedList.remove(entity);
						if (checkedList.size() == 0) {
							confirmLayout.setVisibility(View.GONE);
						}
					} else {
						hRef.checkBox.setChecked(true);
						if (!checkedList.contains(entity)) {
							confirmLayout.setVisibility(View.VISIBLE);
							checkedList.add(entity);
						}
					}
					refreshCheckedBar();
				}
			});
		}
		return convertViewRef;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView joinName;// 已加入联系人名字
		TextView noJoinName;// 未加入联系人名字
		TextView joinNumber;// 已加入联系人电话
		TextView noJoinNumber;// 未加入联系人电话
		CheckBox checkBox;// 勾选
		LinearLayout joinItem;// 已加入联系人布局
		LinearLayout noJoinItem;// 未加入联系人布局
		LinearLayout joinBar;// 已加入顶部栏
		LinearLayout noJoinBar;// 未加入顶部栏
		RelativeLayout inviteContent;// 联系人布局
		View noJoinLine;// 未加入联系人分割线
		View joinLine;// 已加入联系人分割线
	}

	/**
	 * Creates every list before refreshCheckedBar and before either loader can touch them.
	 * refreshCheckedBar at the end draws the strip with only the trailing marker.
	 */
	public void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 布局解析器
		returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		contentLayout = (LinearLayout) findViewById(R.id.llyt_invite_content);
		searchEditText = (EditText) findViewById(R.id.et_contactall_search);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		scrollView = (ScrollViewCustom) findViewById(R.id.svc_invite_list);
		selectedList = new ArrayList<InvitationPersonEntity>();
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvitationByContactsActivity.this, InvitationByContactsContentActivity.class);
				selectedList.clear();
				// checkedDisplayList always ends with the marker entity, so removing the last
				// element leaves just the chosen people. Only those still shown in displayList are
				// passed on.
				selectedList.addAll(checkedDisplayList);
				selectedList.remove(selectedList.size() - 1);
				intent.putExtra(InvitationByContactsContentActivity.inviteListKey, (Serializable) selectedList);
				intent.putExtra("type", fromType);
				// Request code 50 is handled in onActivityResult.
				startActivityForResult(intent, 50);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		displayList = new ArrayList<InvitationPersonEntity>();
		listView = (MyListView) findViewById(R.id.lv_contacts_list);
		joinedList = new ArrayList<InvitationPersonEntity>();
		notJoinList = new ArrayList<InvitationPersonEntity>();
		checkedList = new ArrayList<InvitationPersonEntity>();
		allPersons = new ArrayList<InvitationPersonEntity>();
		checkedDisplayList = new ArrayList<InvitationPersonEntity>();
		searchEditText.addTextChangedListener(searchWatcher);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clears the field if its text equals the hint string, so that text is not
				// searched as a keyword.
				if (searchEditText.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
					searchEditText.setText("");
				}
			}
		});
		refreshCheckedBar();
	}

	// 根据关键字过滤联系人
	public void filterByKeyword(String keyword) {
		try {
			displayList.clear();
			if (keyword == null || keyword.trim().equals("")) {
				if (allPersons != null && allPersons.size() > 0)
					displayList.addAll(allPersons);
			} else {
				String strKey = keyword.toUpperCase(Locale.US);
				boolean b = false;
				String strTemp = "";
				InvitationPersonEntity ci = null;
				for (int i = 0; i < allPersons.size(); i++) {
					b = false;
					ci = allPersons.get(i);
					strTemp = ci.getName();
					if (strTemp != null && strTemp.toString().contains(keyword)) {
						b = true;
					}
					if (!b) {
						strTemp = ci.getAllNameSpell()[2];
						if (strTemp != null && strTemp.toString().contains(strKey)) {
							b = true;
						}
					}
					if (!b) {
						strTemp = ci.getAllNameSpell()[0];
						if (strTemp != null && strTemp.toString().contains(strKey)) {
							b = true;
						}
					}
					if (!b) {
						strTemp = ci.getNumber().replace(" ", "");
						if (strTemp != null && strTemp.toString().contains(strKey)) {
							b = true;
						}
					}
					if (b) {
						displayList.add(ci);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 选择联系人后刷新顶部栏
	public void refreshCheckedBar() {
		// Redraws the whole strip on each call. Only checked people that are currently in
		// displayList appear, so a search also hides chosen people that it filters out.
		contentLayout.removeAllViews();
		checkedDisplayList.clear();
		if (displayList != null && displayList.size() > 0) {
			for (int i = 0; i < displayList.size(); i++) {
				if (checkedList.contains(displayList.get(i))) {
					checkedDisplayList.add(displayList.get(i));
				}
			}
		}
		InvitationPersonEntity entity = new InvitationPersonEntity();
		entity.setNumber("type_kuangekuang");
		entity.setName("type_kuangekuang");
		checkedDisplayList.add(entity);
		for (int i = 0; i < checkedDisplayList.size(); i++) {
			View view = inflater.inflate(R.layout.invite_people_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			View droidView = view.findViewById(R.id.v_splitliner);
			ImageView jv = (ImageView) view.findViewById(R.id.iv_kuang);
			final InvitationPersonEntity person = checkedDisplayList.get(i);
			// A null name is replaced with an empty string, so the marker comparison below cannot
			// throw.
			if (person.getName() == null) {
				person.setName("");
			}
			if (i == 0) {
				droidView.setVisibility(View.GONE);
			} else {
				droidView.setVisibility(View.VISIBLE);
			}
			// The marker entity shows the image and has no click handler. A named entry removes
			// its person when tapped.
			if (person.getName().equals("type_kuangekuang")) {
				textView.setVisibility(View.GONE);
				jv.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(person.getName());// 显示该输入框中人员
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes only the first entry that equals the person, then redraws the
						// strip and the list so the row's checkbox clears.
						for (int i = 0; i < checkedList.size(); i++) {
							if (checkedList.get(i).equals(person)) {
								checkedList.remove(i);
								break;
							}
						}
						if (checkedList.size() == 0) {
							confirmLayout.setVisibility(View.GONE);
						}
						refreshCheckedBar();
						refreshListView();
					}
				});
				jv.setVisibility(View.GONE);
			}
			contentLayout.addView(view);
		}
		// Posting with a short delay lets the new strip items be laid out before scrollRunnable
		// measures them.
		messageHandler.postDelayed(scrollRunnable, 1);
	}

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls so the right edge of the content lines up with the right edge of the view.
			// For example, content ending at 900 px in a 600 px view scrolls to x = 300, keeping
			// the newest entry and the marker in sight.
			int offset = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight();
			int mWidth = scrollView.getMeasuredWidth();
			scrollView.scrollTo(offset - mWidth, 0);
		}
	};

	/**
	 * Created along with the activity on the main thread, so every message, including the results
	 * posted by worker threads, is handled on that thread, where view updates are allowed.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_VALUE_INT:
					currentPerson = (InvitationPersonEntity) msg.obj;
					checkedList.add(currentPerson);
					inviteChecked();
					break;
				case LIST_MODE_INT:
					if (inviteResult.isResult()) {
						adapter.notifyDataSetChanged();
						MyApplication.getInstance().showLongToast("邀请操作成功！");
					} else {
						handleResultError(inviteResult);
					}
					break;
				case JOIN_ID_VALUE_INT:
					// Object "1" comes from the phone loader and "2" from the server loader. With
					// fromType 2 only the phone load is needed. Otherwise the merge runs when the
					// second of the two loads finishes, because each branch checks the other's
					// flag.
					if (msg.obj.equals("1")) {
						if (fromType == 2) {
							mergeContactLists();
						} else {
							if (serverLoaded) {
								mergeContactLists();
							}
						}
					} else if (msg.obj.equals("2")) {
						if (contactsLoaded) {
							mergeContactLists();
						}
					}
					break;
			}
		}
	};
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before the first merge creates the adapter there is nothing to filter, so typing is
			// ignored until then.
			if (adapter != null) {
				if (s != null) {
					filterByKeyword(s.toString().trim());
				} else {
					filterByKeyword("");
				}
				rebuildDisplayList();
			}
		}
	};

	public boolean isValidPhone(String elem) {
		boolean b = false;
		try {
			// matches() needs the whole string to fit. It accepts 11-digit mobile numbers with the
			// listed prefixes, or an area code starting with 0 followed by a hyphen and the local
			// number. Any exception leaves the result false.
			Pattern p = Pattern.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])|(177))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
			Matcher m = p.matcher(elem);
			b = m.matches();
		} catch (Exception e) {

		}
		return b;
	}

	// 显示联系人
	public void refreshListView() {
		// The adapter is created once with this activity as its row provider. Later calls hand it
		// the current displayList and refresh it.
		if (adapter == null) {
			adapter = new ListDataAdapter<InvitationPersonEntity>(appContext, this);
			adapter.setData(displayList);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(displayList);
			adapter.notifyDataSetChanged();
		}
	}

	// 邀请联系人
	public void inviteChecked() {
		// The guard checks checkedList, but the request sends only currentPerson, with spaces
		// removed from its number, in a one-element list. The server call runs on a new thread,
		// and the result is handled under LIST_MODE_INT.
		if (checkedList.size() <= 0) {
			MyApplication.getInstance().showLongToast("请至少选择一个联系人！");
			return;
		} else {
			final List<InvitationPersonEntity> persons = new LinkedList<InvitationPersonEntity>();
			if (currentPerson != null) {
				if (currentPerson.getNumber() != null) {
					currentPerson.setNumber(currentPerson.getNumber().trim().replace(" ", ""));
				}
			}
			persons.add(currentPerson);
			new Thread(new Runnable() {
				@Override
				public void run() {
					inviteResult = ServerApi.invitePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), persons);
					messageHandler.sendEmptyMessage(LIST_MODE_INT);
				}
			}).start();
		}
	}

	// 读取本地联系人数据
	public void loadPhoneContacts() {
		// Dialog 0 stays up until mergeContactLists removes it.
		showDialogById(0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads every contact id, then queries each contact's data rows. The name row sets
				// the name, and each phone row sets the number with spaces and hyphens removed. If
				// a contact has several phone rows, the last one read wins.
				Uri uri = Uri.parse("content://com.android.contacts/contacts");
				ContentResolver resolver = getContentResolver();
				Cursor contactsCursor = resolver.query(uri, new String[]{"_id", // 联系人自增长的id
						}, null, null, null);
				phoneContacts = new ArrayList<PersonSimpleInfo>();
				while (contactsCursor.moveToNext()) {
					Cursor cursor = resolver.query(Uri.parse("content://com.android.contacts/contacts/" + contactsCursor.getInt(0) + "/data"), new String[]{
							"data1",
							"data2",
							"mimetype", // 表示内容类型,根据它不一样,data1和data2内容也不一样
					}, null, null, null);
					PersonSimpleInfo personInfo = new PersonSimpleInfo();
					while (cursor.moveToNext()) {
						String data1 = cursor.getString(cursor.getColumnIndex("data1"));
						String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
						if ("vnd.android.cursor.item/name".equals(mimetype)) {
							personInfo.setCnName(data1);
						} else if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
							String pstr = data1.replace(" ", "").replace("-", "");
							personInfo.setmPhone(pstr);
						}
					}
					phoneContacts.add(personInfo);
					if (cursor != null) {
						cursor.close();
					}
				}
				if (contactsCursor != null) {
					contactsCursor.close();
				}
				// The flag is set before the message is posted, so the handler sees the load as
				// done when it checks for the merge.
				contactsLoaded = true;
				Message message = new Message();
				message.what = JOIN_ID_VALUE_INT;
				message.obj = "1";
				messageHandler.sendMessage(message);
			}
		}).start();
	}

	// 读取服务器联系人数据
	public void loadServerContacts() {
		// Fetches the member list off the main thread. It is only started when fromType is 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				serverContacts = ContactSync.queryPersonSimpleList(InvitationByContactsActivity.this);
				serverLoaded = true;
				Message message = new Message();
				message.what = JOIN_ID_VALUE_INT;
				message.obj = "2";
				messageHandler.sendMessage(message);
			}
		}).start();
	}

	// 合并联系人数据
	@SuppressWarnings("deprecation")
	public void mergeContactLists() {
		try {
			// Starts from empty lists and replaces null loader results with empty ones, so it can
			// run with one or both loads missing.
			joinedList.clear();
			notJoinList.clear();
			displayList.clear();
			allPersons.clear();
			if (serverContacts == null) {
				serverContacts = new ArrayList<PersonSimpleInfo>();
			}
			if (phoneContacts == null) {
				phoneContacts = new ArrayList<PersonSimpleInfo>();
			}
			// Keys the server list by phone, so duplicate numbers collapse to the name from the
			// last entry with that number. The list is then rebuilt in the map's iteration order.
			HashMap<String, String> sContactList = new HashMap<String, String>();
			for (int a = 0; a < serverContacts.size(); a++) {
				sContactList.put(serverContacts.get(a).getmPhone(), serverContacts.get(a).getCnName());
			}
			serverContacts.clear();
			Set<String> set = sContactList.keySet();
			for (String s : set) {
				PersonSimpleInfo info = new PersonSimpleInfo();
				info.setmPhone(s);
				info.setCnName(sContactList.get(s));
				serverContacts.add(info);
			}
			List<PersonSimpleInfo> pContactList = new ArrayList<PersonSimpleInfo>();
			for (int i = 0; i < phoneContacts.size(); i++) {
				// Keeps only phone contacts with a non-blank number that passes isValidPhone once
				// spaces and hyphens are stripped.
				if (phoneContacts.get(i).getmPhone() != null && phoneContacts.get(i).getmPhone().trim().length() > 0) {
					phoneContacts.get(i).setmPhone(phoneContacts.get(i).getmPhone().replace(" ", "").replace("-", "").trim());
					if (isValidPhone(phoneContacts.get(i).getmPhone())) {
						pContactList.add(phoneContacts.get(i));
					}
				}
			}
			for (int i = 0; i < pContactList.size(); i++) {
				if (pContactList.get(i).getmPhone() != null && pContactList.get(i).getmPhone().trim().length() > 0) {
					// 添加到已加入列表
					for (int j = 0; j < serverContacts.size(); j++) {
						if ((serverContacts.get(j).getmPhone() != null) && pContactList.get(i).getmPhone().equals(serverContacts.get(j).getmPhone())) {
							InvitationPersonEntity entity = new InvitationPersonEntity();
							entity.setId(ALREADY_JOIN_TYPE + j);
							entity.setName(pContactList.get(i).getCnName());
							entity.setNumber(pContactList.get(i).getmPhone());
							entity.setType(ALREADY_JOIN_TYPE);
							entity.setAllNameSpell(PinyinHelper.getPinyin(MyApplication.getInstance(), pContactList.get(i).getCnName()));
							joinedList.add(entity);
						}
					}
				}
			}
			PinyinHelper.initialize(MyApplication.getInstance());
			// allTemp holds numbers in step with pContactList, so indexOf finds the matching
			// position and both lists lose the same element. Example: numbers [A, B, A] with A on
			// the server give two joined entries; the first removal drops index 0, the second
			// drops the next A, and [B] is left.
			List<String> allTemp = new ArrayList<String>();
			for (int i = 0; i < pContactList.size(); i++) {
				allTemp.add(pContactList.get(i).getmPhone());
			}
			for (int i = 0; i < joinedList.size(); i++) {
				if (allTemp.contains(joinedList.get(i).getNumber())) {
					pContactList.remove(allTemp.indexOf(joinedList.get(i).getNumber()));
					allTemp.remove(joinedList.get(i).getNumber());
				}
			}
			// 把已加入和未加入加入到视图
			if (fromType == 1) {
				InvitationPersonEntity entity = new InvitationPersonEntity();
				entity.setId(ALREADY_JOIN_TYPE);
				displayList.add(entity);
			}
			for (int i = 0; i < joinedList.size(); i++) {
				displayList.add(joinedList.get(i));
				allPersons.add(joinedList.get(i));
			}
			if (fromType == 1) {
				InvitationPersonEntity entity = new InvitationPersonEntity();
				entity.setId(NO_JOIN_TYPE);
				displayList.add(entity);
			}
			// Every remaining contact becomes a not-joined entity with id "NO_JOIN" plus its
			// index. It goes into displayList, notJoinList and allPersons.
			for (int i = 0; i < pContactList.size(); i++) {
				InvitationPersonEntity entity = new InvitationPersonEntity();
				entity.setId("NO_JOIN" + i);
				entity.setName(pContactList.get(i).getCnName());
				entity.setNumber(pContactList.get(i).getmPhone());
				entity.setType(NO_JOIN_TYPE);
				entity.setAllNameSpell(PinyinHelper.getPinyin(MyApplication.getInstance(), pContactList.get(i).getCnName()));
				displayList.add(entity);
				notJoinList.add(entity);
				allPersons.add(entity);
			}
			PinyinHelper.initialize(MyApplication.getInstance());
			removeDialog(0);
			refreshListView();
		} catch (Exception e) {
			// Any exception is logged at verbose level and skips the dialog removal and list
			// refresh that follow.
			LogManager.logVerbose("InvitationByContactsActivity", e);
		}
	}

	// 搜索联系人更新联系人列表
	public void rebuildDisplayList() {
		// Regroups the filtered displayList into the same header layout as mergeContactLists. It
		// also refills joinedList and notJoinList from the filtered rows, so the header bars in
		// renderItem reflect what the search left.
		joinedList.clear();
		notJoinList.clear();
		List<InvitationPersonEntity> temp = new ArrayList<InvitationPersonEntity>();
		temp.addAll(displayList);
		displayList.clear();
		if (fromType == 1) {
			InvitationPersonEntity entity = new InvitationPersonEntity();
			entity.setId(ALREADY_JOIN_TYPE);
			displayList.add(entity);
		}
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getType().equals(ALREADY_JOIN_TYPE)) {
				if (temp.get(i).getId().equals(ALREADY_JOIN_TYPE)) {
					continue;
				}
				displayList.add(temp.get(i));
				joinedList.add(temp.get(i));
			}
		}
		if (fromType == 1) {
			InvitationPersonEntity entity = new InvitationPersonEntity();
			entity.setId(NO_JOIN_TYPE);
			displayList.add(entity);
		}
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getType().equals(NO_JOIN_TYPE)) {
				if (temp.get(i).getId().equals(NO_JOIN_TYPE)) {
					continue;
				}
				displayList.add(temp.get(i));
				notJoinList.add(temp.get(i));
			}
		}
		refreshListView();
	}

	// 邀请页返回成功时结束本页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK from request 50, both fromType branches return RESULT_OK with an empty
		// intent and close this screen; any other result keeps it open.
		switch (requestCode) {
			case 50:
				if (fromType == 1) {
					if (resultCode == RESULT_OK) {
						Intent intents = new Intent();
						setResult(RESULT_OK, intents);
						finish();
					}
				} else {
					if (resultCode == RESULT_OK) {
						Intent intents = new Intent();
						setResult(RESULT_OK, intents);
						finish();
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationbycontacts);
		initViews();
		// fromType is read after initViews; that method's listeners read the field only when
		// clicked, so they see the value from the intent.
		fromType = getIntent().getIntExtra("type_from", 1);
		loadPhoneContacts();
		if (fromType == 1) {
			loadServerContacts();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the list's views and drops the reference before the base class tears down.
		if (listView != null) {
			listView.releaseViews();
			listView = null;
		}
		super.onDestroy();
	}

}
