/*
 * Lets the user pick people from a sorted, searchable list in single- or multi-select mode, and
 * hands the picks back to the caller as result extras for modes 2, 4 and 5. onCreate reads the
 * launch extras and starts LoadTask. In the background LoadTask loads the account's contacts,
 * drops excluded ids, sorts them and puts entry rows for groups, friends and the organization in
 * front. On the UI thread it then builds the list adapter and preselects any initial ids. Tapping
 * a contact toggles it in both selectedItems and the adapter's checked-state map, while tapping an
 * entry row opens another picker whose reply is merged back in onActivityResult; confirmSelection
 * encodes the selection according to mode and finishes.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable.SelectedPerson;
import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.ResizeLayout;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListCheckable_new_list extends CommonBaseActivity {
	
	private final String confirmKey = "org_click_comfirm";
	private final int typeOne = 1;
	private final int typeOneAlt = 1;
	private final int typeTwo = 2;
	/**
	 * Result format. onCreate overwrites it from the "1" extra, defaulting to typeTwo (2);
	 * confirmSelection and cancelSelection switch on it with cases 2, 4 and 5.
	 */
	private int mode = typeOne;
	private RelativeLayout cancelLayout;
	private RelativeLayout confirmLayout;

	private RelativeLayout topBar;
	private WindowManager windowManager;
	/** 侧边栏选中字母的浮层提示 */
	private TextView positionView;
	private EditText searchEdit;
	private SideBar sideBar;
	private TextView confirmText;
	private final int maxCount = 100;

	private final String contactsKey = "contactsId";
	/** 列表 */
	private ListView contactListView;
	private ScrollViewCustom selectedScrollView;
	private ImgcheckedLayout checkedLayout;
	/**
	 * Ids to preselect. Set from the "3" extra at start and replaced by the id list the
	 * organization picker returns for request 100.
	 */
	private ArrayList<String> initialIds;
	/**
	 * Ids from the "5" extra. LoadTask leaves these out of the list, and they are forwarded to the
	 * organization and community pickers.
	 */
	private ArrayList<String> excludedIds;
	private ContactHeadAdapter checkedAdapter;
	/** 列表适配器 */
	private ContactListAdapter contactAdapter;
	/**
	 * Rows backing the list adapter. After LoadTask it holds the entry rows followed by the sorted
	 * contacts, so indexes here count the entry rows too.
	 */
	private ArrayList<PersonSimpleInfo> personList;
	/**
	 * Friend list from ImFriendManager; here only whether it is empty matters, since that decides
	 * if buildList adds the friends entry row.
	 */
	private List<PersonSimpleInfo> orgList;
	private boolean singleSelect;
	/**
	 * Current selection in pick order. Each head-strip adapter is built over this same list, so
	 * the strip is rebuilt after every edit.
	 */
	private ArrayList<SelectedPerson> selectedItems;
	private LinearLayout footBar;
	private RelativeLayout footerBar;
	private TextView focusView;
	private String accountId;
	/**
	 * On message 1 it shows or hides the footer strip: arg1 1 shows it, any other value hides it,
	 * and single-select always hides it. It also runs the delayed scroll runnables.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (singleSelect) {
					footBar.setVisibility(View.GONE);
				} else {
					if (msg.arg1 == 1) {
						if (footBar.getVisibility() == View.GONE) {
							footBar.setVisibility(View.VISIBLE);
						}
					} else {
						if (footBar.getVisibility() == View.VISIBLE) {
							footBar.setVisibility(View.GONE);
						}
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private int selectedCount = 0;
	/**
	 * Set once in onCreate from the screen width.
	 */
	private int columnCount = 6;

	/**
	 * Dispatches on the tapped row's itemType: 0 toggles a contact, 1 opens the friends picker, 2
	 * the organization picker, 4 the group picker and 5 the multi-community picker; type 3 does
	 * nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions index the adapter's display list rather than personList, because a search
			// filter may have narrowed what is shown.
			List<PersonSimpleInfo> listSource = contactAdapter.getDisplayList();
			Map<String, Boolean> checkes = contactAdapter.getCheckedStates();

			PersonSimpleInfo mContact = listSource.get(position);
			// The view holder's checked flag decides the toggle direction; the checked map and
			// selectedItems are then updated to match it.
			if (mContact.itemType == 0) {
				ContactListAdapter.ContactViewHolder tempHolder = (ContactListAdapter.ContactViewHolder) view
						.getTag();
				String tempId = mContact.getId() + "";
				String tempName = mContact.getCnName() + "";
				String tempIcon = mContact.getIcon() + "";
				if (tempHolder.checked) {
					tempHolder.checked = false;
					checkes.put(tempId, tempHolder.checked);
					removeById(tempId);
				} else {
					tempHolder.checked = true;
					checkes.put(tempId, tempHolder.checked);
					addSelected(tempName, tempId, tempIcon);
				}

				// A new head adapter is created so the strip redraws from the edited
				// selectedItems; the 100 ms delay gives it time to lay out before scrolling to its
				// end.
				checkedAdapter = new ContactHeadAdapter(
						ContactListCheckable_new_list.this,
						ContactListCheckable_new_list.this.selectedItems);
				checkedLayout.setAdapter(checkedAdapter);

				handler.postDelayed(scrollRunnable, 100);
				contactAdapter.notifyDataSetChanged();
			} else if (mContact.itemType == 1) {
				Intent intent = new Intent(ContactListCheckable_new_list.this,
						ContactListCheckable_new_friends.class);
				intent.putExtra(ContactListCheckable_new_friends.SELECT_TYPE_EXTRA,
						ContactListCheckable_new_friends.MODE_MULTIPLE);
				// The current selection is sent as "id;icon;name" strings; the friends picker's
				// reply comes back in the same form under request 1001.
				if (resultList == null) {
					resultList = new ArrayList<String>();
				}
				resultList.clear();
				for (SelectedPerson img : selectedItems) {
					String strTemp = img.id + ";" + img.icon + ";" + img.name;
					resultList.add(strTemp);
				}
				intent.putStringArrayListExtra(
						ContactListCheckable_new_friends.SELECT_PEOPLE_EXTRA,
						resultList);
				startActivityForResult(intent, 1001);
			} else if (mContact.itemType == 2) {
				Intent intent = new Intent(ContactListCheckable_new_list.this,
						OrganizationContactsCheckableActivity.class);
				// The organization picker gets the current ids under contactsKey and the launch
				// exclusions under "5". Its reply under contactsKey replaces the whole selection
				// in request 100.
				ArrayList<String> excludeIds = new ArrayList<String>();
				for (SelectedPerson img : selectedItems) {
					LogManager.logVerbose("img.id : " + img.id);
					excludeIds.add(img.id + "");
				}
				// Forwards the single-select flag under "2", the same key this activity reads at
				// start.
				if (singleSelect) {
					intent.putExtra("2", true);
				} else {
					intent.putExtra("2", false);
				}
				intent.putStringArrayListExtra(contactsKey, excludeIds);
				intent.putStringArrayListExtra("5", excludedIds);
				startActivityForResult(intent, 100);
			} else if (mContact.itemType == 3) {

			} else if (mContact.itemType == 4) {
				Intent intent = new Intent(ContactListCheckable_new_list.this,
						ContactListCheckable_new_group.class);
				// Request 1002: when the group picker returns OK this activity finishes without
				// setting a result of its own.
				startActivityForResult(intent, 1002);
			} else if (mContact.itemType == 5) {
				Intent intent = new Intent(ContactListCheckable_new_list.this,
						ContactMultiCommunitySelectPeopleActivity_Entry_new.class);
				intent.putExtra(
						ContactMultiCommunitySelectPeopleActivity_Entry_new.selectTypeExtraKey,
						ContactMultiCommunitySelectPeopleActivity_Entry_new.MODE_ACCOUNTS_MULTI);
				// Makes sure a non-null list is sent under "5" even when no exclusions were given
				// at launch.
				if (excludedIds == null) {
					excludedIds = new ArrayList<String>();
				}
				intent.putExtra("5", excludedIds);
				if (resultList == null) {
					resultList = new ArrayList<String>();
				}
				resultList.clear();
				for (SelectedPerson img : selectedItems) {
					String strTemp = img.id + ";" + img.icon + ";" + img.name;
					resultList.add(strTemp);
				}
				intent.putStringArrayListExtra(
						ContactMultiCommunitySelectPeopleActivity_Entry_new.listExtraKey,
						resultList);
				startActivityForResult(intent, 1000);
			}

		}
	};

	/**
	 * Removes the first held item with this id and refreshes the confirm label; an id that is not
	 * held changes nothing. The checked map is not touched here, so callers clear that flag
	 * themselves.
	 */
	private void removeById(String tempId) {
		int index = indexOfId(tempId);
		if (index >= 0 && index < selectedItems.size()) {
			selectedItems.remove(index);
			if (singleSelect) {
				confirmText.setText("确定(0)");
			} else {
				confirmText.setText("确定(" + selectedItems.size() + ")");
			}
		}
	}

	/**
	 * Puts entry rows with empty names in front of the contacts: group (type 4) always, friends
	 * (type 1) only when the reloaded friend list is non-empty, organization (type 2) always. For
	 * example, three contacts with friends present give six rows: types 4, 1 and 2, then the three
	 * contacts.
	 */
	public List<PersonSimpleInfo> buildList(List<PersonSimpleInfo> list) {
		List<PersonSimpleInfo> result = new ArrayList<PersonSimpleInfo>();
		
		PersonSimpleInfo groupItem = new PersonSimpleInfo();
		groupItem.setCnName("");
		groupItem.setOrgName("");
		groupItem.itemType = 4;
		result.add(groupItem);
		
		orgList = ImFriendManager.loadFriendsWithNickName();

		if (orgList != null && orgList.size() > 0) {
			PersonSimpleInfo item = new PersonSimpleInfo();
			item.setCnName("");
			item.setOrgName("");
			item.itemType = 1;
			result.add(item);
		}
		
		
		
		PersonSimpleInfo orgItem = new PersonSimpleInfo();
		orgItem.setCnName("");
		orgItem.setOrgName("");
		orgItem.itemType = 2;
		result.add(orgItem);
		
		result.addAll(list);
		return result;
	}

	/**
	 * In single-select the new person replaces any held one, and the old one's checked flag is
	 * cleared first. In multi-select the person is appended only if no held item has the same id.
	 * The label then shows the new count.
	 */
	private void addSelected(String tempName, String tempId, String tempIcon) {
		SelectedPerson tempImg = new SelectedPerson();
		tempImg.name = tempName;
		tempImg.id = tempId;
		tempImg.icon = tempIcon;
		if (singleSelect) {
			if (selectedItems.size() <= 0) {
				selectedItems.add(tempImg);
			} else {
				SelectedPerson oldImg = selectedItems.get(0);
				contactAdapter.getCheckedStates().put(oldImg.id, false);
				removeById(oldImg.id);
				selectedItems.clear();
				selectedItems.add(tempImg);
			}
			confirmText.setText("确定(1)");
		} else {
			// An append happens only when the scan reaches the last held item without a match.
			// With held ids [a, b], adding c appends at i = 1, while adding a stops at i = 0.
			int sizeTemp = selectedItems.size();
			if (sizeTemp >= 1) {
				for (int i = 0; i < sizeTemp; i++) {
					SelectedPerson tempImg1 = selectedItems.get(i);
					if (tempImg1.id.equals(tempImg.id)) {
						break;
					} else {
						if (i == sizeTemp - 1) {
							if (!tempImg1.id.equals(tempImg.id)) {
								selectedItems.add(tempImg);
							}
						}
					}
				}
			} else {
				selectedItems.add(tempImg);
			}

			confirmText.setText("确定(" + selectedItems.size() + ")");
		}
	}

	/**
	 * Linear scan that returns the position of the first matching id, or -1. The id must be
	 * non-null because equals is called on it.
	 */
	private int indexOfId(String id) {
		int index = -1;
		for (SelectedPerson img : selectedItems) {
			index++;
			if (id.equals(img.id)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Scrolls the head strip to its right end by summing its children's widths and subtracting the
	 * visible width. For example, children totalling 900 px in a 600 px view scroll to x = 300.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			int cc = selectedScrollView.getChildCount();
			int totalWidth = 0;
			for (int i = 0; i < cc; i++) {
				View child = selectedScrollView.getChildAt(i);
				totalWidth = totalWidth + child.getWidth();
			}
			selectedScrollView.scrollTo(
					totalWidth - selectedScrollView.getMeasuredWidth(), 0);
		}
	};

	/**
	 * Rebuilds the head strip, then recomputes every checked flag from selectedItems; used after
	 * merging picker results.
	 */
	private void refreshChecked() {
		checkedAdapter = new ContactHeadAdapter(
				ContactListCheckable_new_list.this,
				ContactListCheckable_new_list.this.selectedItems);
		checkedLayout.setAdapter(checkedAdapter);
		handler.postDelayed(scrollRunnable, 100);
		syncCheckState();
	}

	/**
	 * First clears the flag of every row in personList, then sets true only for selected ids that
	 * already have a map entry, so a selected id with no row here gets no entry.
	 */
	private void syncCheckState() {
		Map<String, Boolean> checkes = contactAdapter.getCheckedStates();
		if (checkes != null) {
			for (int i = 0; i < personList.size(); i++) {
				checkes.put(personList.get(i).getId(), false);
			}
		}

		for (SelectedPerson item : selectedItems) {
			Boolean checked = checkes.get(item.id);
			if (checked != null) {
				checkes.put(item.id, true);
			}
		}
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Merges replies from the pickers started by the click listener. Any exception, for example
	 * from a missing extra, is logged and that reply is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					data.getBooleanExtra("org_click_comfirm", false);
					// Request 100 replaces the whole selection. The list is cleared and every row
					// unchecked, then each returned id is added again with its name from
					// ContactSync and the icon of the matching row, or a null icon if no row
					// matches.
					initialIds = data.getStringArrayListExtra(contactsKey);
					if (initialIds != null) {
						selectedItems.clear();
						confirmText.setText("确定");
						Map<String, Boolean> checkes = contactAdapter
								.getCheckedStates();
						if (checkes != null) {
							for (int i = 0; i < personList.size(); i++) {
								checkes.put(personList.get(i).getId(), false);
							}
						}
						selectedCount = 0;
						for (int i = 0; i < initialIds.size(); i++) {
							String tempId = initialIds.get(i);
							String tempName = ContactSync.getNameOf(
									initialIds.get(i), false);
							String tempIcon = null;
							for (PersonSimpleInfo temp : personList) {
								if (temp.getId().equals(initialIds.get(i))) {
									tempIcon = temp.getIcon();
								}
							}
							addSelected(tempName, tempId, tempIcon);
							checkes.put(tempId, true);
						}
						contactAdapter.notifyDataSetChanged();
						checkedAdapter = new ContactHeadAdapter(
								ContactListCheckable_new_list.this,
								selectedItems);
						checkedLayout.setAdapter(checkedAdapter);
						handler.postDelayed(scrollRunnable, 100);
					}
				}
				break;
			// Requests 1000 and 1001 return "id;icon;name" strings. Splitting with limit -1 keeps
			// empty trailing fields, so "7;x;" still yields arr[2] as "". These entries add to the
			// current selection, and multi-select skips duplicate ids.
			case 1000: {
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					ArrayList<String> resultList = bundle
							.getStringArrayList("return_data");
					for (String str : resultList) {
						String[] arr = str.split(";", -1);
						addSelected(arr[2], arr[0], arr[1]);
					}
					refreshChecked();
				}
			}

				break;
			case 1001:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					ArrayList<String> resultList = bundle
							.getStringArrayList("return_data");
					for (String str : resultList) {
						String[] arr = str.split(";", -1);
						addSelected(arr[2], arr[0], arr[1]);
					}
					refreshChecked();
				}
				break;
			case 1002:
				if (resultCode == Activity.RESULT_OK) {
					finish();
				}
				break;
			}
		} catch (Exception e) {
			LogManager.logVerbose("ContactListCheckable", e);
		}
	}

	/**
	 * onPostExecute runs on the main thread only after onCreate returns, so selectedItems and
	 * checkedLayout, created further down, already exist when LoadTask applies its result.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_checked_new_list);
		
		resultList = new ArrayList<String>();
		
		// Extras "1", "2", "3" and "5" carry mode, the single-select flag, initial ids and
		// excluded ids. "account_id" falls back to the session account when absent.
		singleSelect = getIntent().getBooleanExtra("2", false);
		mode = getIntent().getIntExtra("1", typeTwo);
		initialIds = getIntent().getStringArrayListExtra("3");
		excludedIds = getIntent().getStringArrayListExtra("5");
		accountId = null;
		accountId = getIntent().getStringExtra("account_id");
		if (accountId == null) {
			accountId = MyApplication.getInstance().getSessionAccount();
		}
		cancelLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_cancel);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		topBar = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_topbar);
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		focusView.requestFocus();

		contactListView = (ListView) findViewById(R.id.lv_contactchecked_content);
		contactListView.setDividerHeight(0);
		sideBar = (SideBar) findViewById(R.id.sbar_contactchecked);
		searchEdit = (EditText) findViewById(R.id.et_contactchecked_search);
		personList = new ArrayList<PersonSimpleInfo>();
		selectedScrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		footerBar = (RelativeLayout) findViewById(R.id.rl_footer_bar);
		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
		if (singleSelect) {
			footBar.setVisibility(View.GONE);
		} else {
			footBar.setVisibility(View.VISIBLE);
		}

		// Loads without re-syncing the cache and without a progress dialog; loadContacts never
		// reads the keyword argument.
		new LoadTask(false, false, 0).execute(new String[] { "" });

		// 取消选择联系人
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelSelection();
			}
		});

		// 确认选择联系人
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmSelection();
			}
		});

		searchEdit.addTextChangedListener(searchWatcher);
		// When focus changes while the field still holds the hint text, the field is cleared.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (searchEdit.getText().toString().trim()
						.equals(getText(R.string.search_hint).toString())) {
					searchEdit.setText("");
				}
			}
		});

		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		selectedItems = new ArrayList<SelectedPerson>();
		checkedAdapter = new ContactHeadAdapter(this, selectedItems);
		checkedLayout.setAdapter(checkedAdapter);
		checkedLayout.setFadingEdgeLength(0);
		// Tapping a head in the strip deselects that person. The avatar's tag holds the
		// SelectedPerson, whose id is unchecked in the list and removed from selectedItems.
		checkedLayout.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContactHeadAdapter.HeadViewHolder tempHolder = (ContactHeadAdapter.HeadViewHolder) view
						.getTag();
				if (tempHolder.contactId != null) {
					SelectedPerson tempImg = (SelectedPerson) tempHolder.avatarImage
							.getTag();
					Map<String, Boolean> checks = contactAdapter
							.getCheckedStates();
					checks.put(tempImg.id, false);
					contactAdapter.notifyDataSetChanged();
					removeById(tempImg.id);
					checkedAdapter = new ContactHeadAdapter(
							ContactListCheckable_new_list.this,
							selectedItems);
					checkedLayout.setAdapter(checkedAdapter);
					handler.postDelayed(scrollRunnable, 100);
				}

			}
		});

		// The side bar's letter overlay is added as its own 100 dp window that takes neither focus
		// nor touches, so it floats over the list. onPause removes it and onResume adds it again.
		windowManager = (WindowManager) getSystemService("window");
		positionView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		positionView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				MyApplication.getInstance().dpToPx(100.0F), MyApplication
						.getInstance().dpToPx(100.0F),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(positionView, mLayoutParams);
		sideBar.setTextView(positionView);
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		ViewGroup.LayoutParams params = confirmText.getLayoutParams();
		// For example, a 480 px wide screen with a 100 px confirm text gives (480 - 100 - 20) / 60
		// = 6 columns. Widths of 320 or less give 5, and 520 or more give 6.
		if (dis.widthPixels <= 320) {
			columnCount = 5;
		} else if (dis.widthPixels >= 520) {
			columnCount = 6;
		} else {
			columnCount = (dis.widthPixels - params.width - 20) / 60;
		}
		ResizeLayout contentLayout = (ResizeLayout) findViewById(R.id.rl_contactchecked_content);
		// A smaller height sends arg1 2, which hides the footer strip; an equal or larger height
		// sends 1, which shows it.
		contentLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				int changeValue;
				if (h < oldh) {
					changeValue = 2;
				} else {
					changeValue = 1;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = changeValue;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Only drops the reference here; the overlay window itself is removed in onPause, which runs
	 * before this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (positionView != null) {
			positionView = null;
		}
	}

	/**
	 * A first press of back goes through cancelSelection, which finishes without setting a result
	 * in every mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelSelection();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Modes 2 and 4 return every held person as "id;icon;name" under "result" with RESULT_OK, even
	 * when nothing is selected. Mode 5 returns only ids, and RESULT_CANCELED when nothing is
	 * selected. Any other mode, including 1, finishes without setting a result.
	 */
	private void confirmSelection() {
		switch (mode) {
		case typeTwo:
			ArrayList<String> listImages = new ArrayList<String>();
			for (SelectedPerson temp : selectedItems) {
				String imgT = temp.id + ";";
				imgT = imgT + temp.icon + ";";
				imgT = imgT + temp.name;
				listImages.add(imgT);
			}

			try {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", listImages);
				Intent i = new Intent();
				i.putExtras(bundle);
				setResult(Activity.RESULT_OK, i);
				finish();
			} catch (Exception e) {
				finish();
				break;
			}
			break;
		case 4:
			ArrayList<String> listUsers = new ArrayList<String>();
			for (SelectedPerson temp : selectedItems) {
				String imgT = temp.id + ";";
				imgT = imgT + temp.icon + ";";
				imgT = imgT + temp.name;
				listUsers.add(imgT);
			}
			try {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", listUsers);
				Intent i = new Intent();
				i.putExtras(bundle);
				setResult(Activity.RESULT_OK, i);
				finish();
			} catch (Exception e) {
				finish();
				break;
			}

			break;
		case 5:
			ArrayList<String> listEids = new ArrayList<String>();
			for (SelectedPerson img : selectedItems) {
				LogManager.logVerbose("img.id : " + img.id);
				listEids.add(img.id + "");
			}

			Intent i = new Intent();

			if (listEids.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", listEids);
				i.putExtras(bundle);
				setResult(Activity.RESULT_OK, i);
			} else {
				setResult(Activity.RESULT_CANCELED, i);
			}

			finish();
			break;
		default:
			finish();
			break;
		}
	}

	private void cancelSelection() {
		switch (mode) {
		case typeTwo:
			finish();
			break;
		case 4:
			finish();
			break;
		default:
			finish();
		}
	}

	/**
	 * 加载联系人的异步线程
	 * 
	 */
	private class LoadTask extends AsyncTask {
		private boolean refreshCache;
		private boolean showDialog;
		private int dialogId;

		/**
		 * With refreshCache set, a full contact sync and an organization update run before
		 * loading. With showDialog set, dialogId is shown in onPreExecute and removed once the
		 * result is applied.
		 */
		public LoadTask(boolean refreshCache, boolean showDialog, int dialogId) {
			this.refreshCache = refreshCache;
			this.showDialog = showDialog;
			this.dialogId = dialogId;
		}

		/**
		 * Runs on the background thread and assigns personList and orgList directly; the UI reads
		 * them only after onPostExecute. When no friends are cached it asks ImFriendManager to
		 * fetch them, and buildList reads the friend list again afterwards.
		 */
		public String loadContacts(String... keyword) {
			List<PersonSimpleInfo> mainList = new ArrayList<PersonSimpleInfo>();

			if (refreshCache) {
				ContactSync.syncContacts(appContext);
				OrgTreeDataHelper.updateWholeOrg();
			}
			mainList = ContactSync.loadContactsOf(appContext, accountId);

			orgList = ImFriendManager.loadFriendsWithNickName();
			if (orgList == null || orgList.size() <= 0) {
				ImFriendManager.fetchFriendList();
			}

			// Excluded ids are dropped before sorting. buildList then puts the entry rows in
			// front, and personList is refilled in place with that combined list.
			personList = new ArrayList<PersonSimpleInfo>();
			for (PersonSimpleInfo person : mainList) {
				if (excludedIds != null) {
					if (!excludedIds.contains(person.getId())) {
						personList.add(person);
					}
				} else {
					personList.add(person);
				}
			}
			Collections.sort(personList, new PersonNameComparator());
			List<PersonSimpleInfo> listTemp = buildList(personList);
			personList.clear();
			personList.addAll(listTemp);
			listTemp.clear();

			return "";
		}

		/**
		 * Builds the list adapter over personList, binds the side bar to its section letters, and
		 * checks and selects rows whose id is in initialIds. Only contact rows (itemType 0) are
		 * matched, so entry rows are never selected. When personList is empty no adapter is
		 * created.
		 */
		public void applyResult(String result) {
			if (personList.size() != 0) {
				contactAdapter = new ContactListAdapter(
						ContactListCheckable_new_list.this,
						personList, true);
				contactListView.setAdapter(contactAdapter);
				contactListView.setOnItemClickListener(itemClickListener);
				sideBar.bindListView(contactListView,
						contactAdapter.getSectionLetters());

				Map<String, Boolean> checks = contactAdapter
						.getCheckedStates();
				final PersonSimpleInfo[] contacts = personList
						.toArray(new PersonSimpleInfo[0]);
				final int contactSize = contacts.length;
				for (int i = 0; i < contactSize; i++) {
					PersonSimpleInfo temp = contacts[i];
					if (initialIds != null
							&& temp.itemType == 0) {
						if (initialIds.contains(temp.getId())) {
							checks.put(temp.getId(), true);
							addSelected(temp.getCnName(), temp.getId(),
									temp.getIcon());
						}
					}
				}
				checkedAdapter = new ContactHeadAdapter(
						ContactListCheckable_new_list.this,
						selectedItems);
				checkedLayout.setAdapter(checkedAdapter);
				handler.postDelayed(scrollRunnable, 100);
				// Jumping to the first preselected row is scheduled only when there are initial
				// ids.
				if (initialIds != null && initialIds.size() > 0) {
					handler.postDelayed(scrollToSelectedRunnable, 100);
				}
				contactAdapter.notifyDataSetChanged();
			}
			if (showDialog) {
				removeDialog(dialogId);
			}
		}

		@Override
		public Object doInBackground(Object[] args) {
			return loadContacts((String[]) args);
		}

		@Override
		public void onPostExecute(Object result) {
			applyResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			if (showDialog) {
				showDialogById(dialogId, true);
			}
		}

	}

	/**
	 * Moves the list to the first row, in personList order, whose id is among initialIds; the map
	 * gives a constant-time lookup per row. applyResult posts this only after checking that
	 * initialIds is non-empty.
	 */
	private Runnable scrollToSelectedRunnable = new Runnable() {
		@Override
		public void run() {
			if (personList != null && personList.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				for (String v : initialIds) {
					map.put(v, v);
				}
				for (int i = 0; i < personList.size(); i++) {
					if (map.get(personList.get(i).getId()) != null) {
						contactListView.setSelection(i);
						break;
					}
				}
			}
		}
	};

	/**
	 * Each edit filters the adapter by the trimmed text and sets the adapter on the list again so
	 * it redraws from the filtered display list. Until loading finishes the adapter is null and
	 * edits are ignored.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (contactAdapter != null) {
				if (s != null) {
					contactAdapter.filter(s.toString().trim());
				} else {
					contactAdapter.filter("");
				}
				contactListView.setAdapter(contactAdapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	/**
	 * Scratch list reused to send the current selection to the friends and community pickers; it
	 * is cleared and refilled before each launch.
	 */
	private ArrayList<String> resultList;
	
	/**
	 * Removing the overlay window throws if it is not attached; that exception is caught and
	 * ignored.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选人控件");
		MobclickAgent.onPause(this);
		try {
			windowManager.removeView(positionView);
		} catch (Exception e) {
			e.getMessage();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选人控件");
		MobclickAgent.onResume(this);
		// Adds the overlay again only if it is not attached, reusing the layout params it kept
		// from its first add.
		if (positionView != null && positionView.getParent() == null) {
			windowManager.addView(positionView, positionView.getLayoutParams());
		}
	}
}
