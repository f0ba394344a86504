/*
 * Lets the user pick contacts from a name-sorted, searchable list and hands the picks back to the
 * calling screen. onCreate reads the intent extras, wires the views and starts ContactLoadTask,
 * which loads the account's contacts in the background, drops excluded ids, sorts them, and then
 * on the UI thread builds the list adapter and pre-checks the requested ids. Two structures are
 * kept in step: selectedItems, the ordered picks shown in the horizontal strip, and the list
 * adapter's id-keyed checked-state map; after each change the strip adapter is rebuilt and a
 * scroll to its end is posted. Sub-pickers for organization, friends, other accounts and groups
 * are started for a result, and their picks are merged in onActivityResult. confirmSelection packs
 * the selection according to mode and finishes.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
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
import android.view.View.OnClickListener;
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
import com.weldatix.mobile.ui.ResizeLayout.OnResizeListener;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * selectedItems is created further down onCreate than the point where ContactLoadTask starts, but
 * the task's UI-thread callback only runs after onCreate returns, so the list exists by then.
 */
public class ContactListCheckable_new extends CommonBaseActivity {
	private RelativeLayout cancelLayout, confirmLayout, orgLayout, topBar, footerBar;
	private TextView confirmText, focusView;
	private ListView listView;
	private LinearLayout footBar;
	private SideBar sideBar;
	private EditText searchEdit;
	private ArrayList<PersonSimpleInfo> allPersons;
	private ArrayList<SelectedPerson> selectedItems;
	private ContactListAdapter contactAdapter;
	private ImgcheckedLayout checkedLayout;
	private ContactHeadAdapter adapter;
	private WindowManager windowManager;
	private TextView positionText;
	private boolean isSingleChoice;
	/**
	 * Overwritten in onCreate from extra "1", which defaults to 2 there; confirmSelection and
	 * cancelSelection switch on it.
	 */
	private int mode = 1;
	private String accountId;

	private ScrollViewCustom scrollView;
	private int selectedCount = 0;
	private ArrayList<String> excludedIds, initialIds;
	private int columnCount = 6;

	//主界面 群组 好友的添加
	private RelativeLayout groupLayout,friendsLayout;

	private List<PersonSimpleInfo> friendsList;
	//多通讯录的添加
    private RelativeLayout otherAccountsLayout;
    private View otherAccountDivider1, otherAccountDivider2, friendsDivider1, friendsDivider2;
	private ArrayList<String>	selectedKeys;			// 选中的key
	private final String confirmExtraKey = "org_click_comfirm";
	private final int modeAll = 1;
	private final int modeOrganization = 1;
	private final int modeGroup = 2;
	/**
	 * Same value as the literal case 100 in onActivityResult and the request code used by the
	 * organization click handler.
	 */
	private final int orgRequestCode = 100;
    /**
     * One key serves both directions: it sends the current ids to the organization picker and
     * reads the ids that picker returns.
     */
    private final String contactsIdKey = "contactsId";

	/**
	 * Matches on id, so people who share a name are told apart. In single choice the label drops
	 * back to 0.
	 */
	private void removeSelectedById(String id) {
		// indexOfId gives -1 for an unknown id, so the bounds test skips removal and leaves the
		// label untouched.
		int pp = indexOfId(id);
		if (pp >= 0 && pp < selectedItems.size()) {
			selectedItems.remove(pp);
			// A single-choice selection never holds more than one entry, so after a removal it is
			// empty.
			if (isSingleChoice) {
				confirmText.setText("确定(0)");
			} else {
				confirmText.setText("确定(" + selectedItems.size() + ")");
			}
		}
	}

	/**
	 * Adds a pick to selectedItems and rewrites the confirm label with the count. It does not
	 * rebuild the strip or the list, so callers follow it with an adapter rebuild or
	 * notifyDataSetChanged.
	 */
	private void addSelected(String name, String id, String icon) {
		SelectedPerson img = new SelectedPerson();
		img.name = name;
		img.id = id;
		img.icon = icon;

		if (isSingleChoice) {
			if(selectedItems.size() > 0){
				SelectedPerson cc = selectedItems.get(0);
		        // Unchecks the replaced person in the list map so that only the new pick shows as
		        // checked.
		        contactAdapter.getCheckedStates().put(cc.id,false);
				removeSelectedById(cc.id);
				selectedItems.clear();
				selectedItems.add(img);
			}else{
				selectedItems.add(img);
			}
			confirmText.setText("确定(1)");
		} else {
			// 若已存在，不添加
			int size = selectedItems.size();
			// Duplicate check: the loop breaks on the first id match and appends only on reaching
			// the last index without a match. With [a,b], adding c appends at i=1, while adding a
			// breaks at i=0. Appending inside the loop is harmless because size was captured
			// before it.
			if(size >= 1){
				for (int i = 0; i < size; i++) {
					SelectedPerson cc = selectedItems.get(i);
					if (cc.id.equals(img.id)) {
						break;
					}else if(i==(size-1)&&!cc.id.equals(img.id)){
						selectedItems.add(img);
					}
				}
			}else{
				selectedItems.add(img);
			}
			confirmText.setText("确定(" + selectedItems.size() + ")");
		}
	}

	/**
	 * pp starts at -1 and is raised before each test, so the first entry is index 0. id must not
	 * be null.
	 */
	private int indexOfId(String id) {
		int pp = -1;
		for (Iterator<SelectedPerson> it = selectedItems.iterator(); it.hasNext();) {
			SelectedPerson img = it.next();
			pp++;
			if (id.equals(img.id)) {
				return pp;
			}
		}

		return -1;
	}

    /**
     * The other-accounts entry and both of its dividers show only when the application reports
     * more than one account.
     */
    private void updateOtherAccountsVisibility() {
        boolean flag = MyApplication.getInstance().isMultiAccount();
        if (flag) {
        	otherAccountsLayout.setVisibility(View.VISIBLE);
            otherAccountDivider1.setVisibility(View.VISIBLE);
            otherAccountDivider2.setVisibility(View.VISIBLE);
        } else {
        	otherAccountsLayout.setVisibility(View.GONE);
            otherAccountDivider1.setVisibility(View.GONE);
            otherAccountDivider2.setVisibility(View.GONE);
        }
    }

	private void updateFriendsVisibility() {

		// Friends are reloaded on each call. A null or empty list hides the entry and its
		// dividers.
		friendsList = ImFriendManager.loadFriendsWithNickName();
        if (friendsList != null) {
            LogManager.logInfo("BYSH" , "friednsDataList size ---" +friendsList.size());
        }else {
            LogManager.logInfo("BYSH" , "friednsDataList size ---" +0);
        }
		if (friendsList == null || friendsList.size() <= 0) {
			friendsLayout.setVisibility(View.GONE);
			friendsDivider1.setVisibility(View.GONE);
			friendsDivider2.setVisibility(View.GONE);
		} else {
			friendsLayout.setVisibility(View.VISIBLE);
			friendsDivider1.setVisibility(View.VISIBLE);
			friendsDivider2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the strip from selectedItems, schedules the scroll to its end, and then makes the
	 * list's checked map match selectedItems.
	 */
	private void refreshSelectedAdapter() {
		adapter = new ContactHeadAdapter(this, selectedItems);
		checkedLayout.setAdapter(adapter);
		uiHandler.postDelayed(scrollToEndTask, 100);

		syncCheckedStates();
	}

	/**
	 * checked状态同步
	 */
	private void syncCheckedStates() {
        // Every loaded person is first set false, so that after the second loop the list reflects
        // exactly the current picks.
        Map<String, Boolean> checkedStates = contactAdapter.getCheckedStates();
        if (checkedStates != null) {
            for (int pp = 0; pp < allPersons.size(); pp++) {
                checkedStates.put(allPersons.get(pp).getId(), false);
            }
        }
        for (int pp =0; pp<selectedItems.size(); pp++) {
             SelectedPerson img = selectedItems.get(pp);
             // Only ids already present in the map, meaning loaded persons, are set true. Picks
             // that came from friends or other accounts and are not in allPersons add no entries.
             if(checkedStates.get(img.id) != null){
            	 checkedStates.put(img.id, true);
             }
        }
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Modes 2 and 4 return "result" as "id;icon;name" strings with RESULT_OK, even when the list
	 * is empty. Mode 5 returns ids only, and RESULT_CANCELED when nothing is picked. Any other
	 * mode finishes without calling setResult. String concatenation turns a null icon into the
	 * text null, so id 7, icon null, name Li becomes "7;null;Li".
	 */
	private void confirmSelection() {
		switch (mode) {
		case 2:
			ArrayList<String> list = new ArrayList<String>();
			for (SelectedPerson img : selectedItems) {
				String imgItemString = img.id + ";";
				imgItemString += img.icon + ";";
				imgItemString += img.name;
				list.add(imgItemString);
			}

			try {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", list);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				finish();
			}
			break;
		case 4:
			ArrayList<String> replaylist = new ArrayList<String>();
			for (SelectedPerson img : selectedItems) {
				String imgItemString = img.id + ";";
				imgItemString += img.icon + ";";
				imgItemString += img.name;
				replaylist.add(imgItemString);
			}

			try {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", replaylist);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				finish();
			}
			break;
		case 5:
			ArrayList<String> slidelist = new ArrayList<String>();
			for (SelectedPerson img : selectedItems) {
				LogManager.logVerbose("img.id : " + img.id);
				slidelist.add("" + img.id);
			}
			Intent intent = new Intent();
			if (slidelist.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", slidelist);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * In every mode this finishes without calling setResult.
	 */
	private void cancelSelection() {
		switch (mode) {
		case 2:
			finish();
			break;
			case 4:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Request 100, the organization picker, replaces the whole selection with the returned ids.
	 * Requests 1000 (other accounts) and 1001 (friends) merge the returned keys into the current
	 * picks. Request 1002 (groups) closes this screen on OK. Exceptions in each branch are logged
	 * and ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			try {
				if (resultCode == RESULT_OK) {
					data.getBooleanExtra(confirmExtraKey, false);
					// Also replaces initialIds, so any later use of the preselection ids sees the
					// organization result.
					initialIds = data.getStringArrayListExtra(contactsIdKey);
					if (initialIds != null) {
						selectedItems.clear();
						// The label loses its count here; each addSelected below writes the count
						// back.
						confirmText.setText("确定");

						Map<String, Boolean> checkedStates = contactAdapter != null ? contactAdapter.getCheckedStates() : null;
						if (checkedStates != null) {
							for (int pp = 0; pp < allPersons.size(); pp++) {
								checkedStates.put(allPersons.get(pp).getId(), false);
							}
						}
						selectedCount = 0;
						for (int pp = 0; pp < initialIds.size(); pp++) {
							String id = initialIds.get(pp);
							// The name comes from ContactSync, while the icon is looked up in
							// allPersons by id. The url stays null for an id that was not loaded,
							// and if several entries match, the last one wins.
							String name = ContactSync.getNameOf(initialIds.get(pp), false);
							String url = null;
							for (PersonSimpleInfo p : allPersons) {
								if (p.getId().equals(initialIds.get(pp))) {
									url = p.getIcon();
								}
							}

							addSelected(name, id, url);
							// Marked true even when the id is not a loaded person, unlike
							// syncCheckedStates.
							if (checkedStates != null)
								checkedStates.put(id, true);
						}
						if (contactAdapter != null)
							contactAdapter.notifyDataSetChanged();
						adapter = new ContactHeadAdapter(this, selectedItems);
						checkedLayout.setAdapter(adapter);
						uiHandler.postDelayed(scrollToEndTask, 100);
					}
				}
			} catch (Exception e) {
				LogManager.logVerbose("ContactListCheckable", e);
			}
			break;
		case 1000:
			try {
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 每项格式为 id;icon;name
					List<String> resultStringList = (List<String>) bundle.getStringArrayList("return_data");
					for (String key : resultStringList) {
						// The -1 limit keeps empty fields, so "7;;Li" splits into ["7", "", "Li"]
						// and array[2] stays in range.
						String[] array = key.split(";", -1);
						// addSelected skips ids that are already selected, so the returned list
						// can safely include the earlier picks.
						addSelected(array[2], array[0], array[1]);
					}
					// Also resyncs the list's checked map, so merged picks that are in the list
					// appear checked.
					refreshSelectedAdapter();
				}
			} catch (Exception e) {
				LogManager.logVerbose("ContactListCheckable", e);
			}
			break;
		case 1001:
			try {
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					List<String> resultStringList = (List<String>) bundle.getStringArrayList("return_data");
					for (String key : resultStringList) {
						String[] array = key.split(";", -1);
						addSelected(array[2], array[0], array[1]);
					}
					refreshSelectedAdapter();
				}
			} catch (Exception e) {
				LogManager.logVerbose("ContactListCheckable", e);
			}
			break;
		case 1002:
			try {
				if (resultCode == RESULT_OK) {
					// When the group screen reports OK, this picker closes as well, without
					// setting a result of its own.
					finish();
				}
			} catch (Exception e) {
				LogManager.logVerbose("ContactListCheckable", e);
			}
		default:
			break;
		}
	}

	private Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_checked_new);

		selectedKeys = new ArrayList<String>();
		// Extra "2" is the single-choice flag, "1" is the mode (default 2), "3" lists ids to
		// preselect, and "5" lists ids to leave out of the list.
		isSingleChoice = getIntent().getBooleanExtra("2", false);
		mode = getIntent().getIntExtra("1", 2);
		initialIds = getIntent().getStringArrayListExtra("3");
		excludedIds = getIntent().getStringArrayListExtra("5");

		accountId = null;
		accountId = getIntent().getStringExtra("account_id");
		if(accountId == null){
			// With no account id supplied, contacts are loaded for the current session account.
			accountId = MyApplication.getInstance().getSessionAccount();
		}

		cancelLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_cancel);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		orgLayout = (RelativeLayout) findViewById(R.id.rl_org);
		topBar = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_topbar);
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);

		// 用于获取焦点，防止界面上的edit自动获取焦点
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		focusView.requestFocus();

		listView = (ListView) findViewById(R.id.lv_contactchecked_content);
		listView.setDividerHeight(0);
		sideBar = (SideBar) findViewById(R.id.sbar_contactchecked);
		searchEdit = (EditText) findViewById(R.id.et_contactchecked_search);
		allPersons = new ArrayList<PersonSimpleInfo>();

		scrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		footerBar = (RelativeLayout) findViewById(R.id.rl_footer_bar);

		groupLayout = (RelativeLayout) findViewById(R.id.rl_group);
		friendsLayout = (RelativeLayout) findViewById(R.id.rl_friends);
		otherAccountsLayout = (RelativeLayout) findViewById(R.id.rl_other_accounts);
        otherAccountDivider1 = findViewById(R.id.other_account_div1);
        otherAccountDivider2 = findViewById(R.id.other_account_div2);
	    friendsDivider1 = findViewById(R.id.friends_div1);
	    friendsDivider2 = findViewById(R.id.friends_div2);

        updateOtherAccountsVisibility();
        updateFriendsVisibility();

		// The friends picker receives the current picks as "id;icon;name" keys and answers with
		// request code 1001.
		friendsLayout.setOnClickListener(new OnClickListener() {
	        			public void onClick(View v) {
	        				Intent intent = new Intent(ContactListCheckable_new.this, ContactListCheckable_new_friends.class);
	        				intent.putExtra(ContactListCheckable_new_friends.SELECT_TYPE_EXTRA, ContactListCheckable_new_friends.MODE_MULTIPLE);
	        				if(selectedKeys == null){
	        					selectedKeys = new ArrayList<String>();
	        				}
	        				selectedKeys.clear();
	        				for (SelectedPerson entity : selectedItems) {
	        					String key = "" + entity.id + ";" + entity.icon + ";" + entity.name;
	        					selectedKeys.add(key);
	        				}

	        				intent.putStringArrayListExtra(ContactListCheckable_new_friends.SELECT_PEOPLE_EXTRA, selectedKeys);
	        				startActivityForResult(intent, 1001);

	        			}

	        		});
			// The group screen gets no extras; its OK result finishes this screen through request
			// code 1002.
			groupLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(ContactListCheckable_new.this, ContactListCheckable_new_group.class);

					startActivityForResult(intent, 1002);

				}

			});

        // Same key format as the friends picker, plus the exclusion list, which is made non-null
        // before it is sent. The answer comes back under request code 1000.
        otherAccountsLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(ContactListCheckable_new.this, ContactMultiCommunitySelectPeopleActivity_Entry_new.class);
				intent.putExtra(ContactMultiCommunitySelectPeopleActivity_Entry_new.selectTypeExtraKey, ContactMultiCommunitySelectPeopleActivity_Entry_new.MODE_ACCOUNTS_MULTI);
				if(excludedIds == null){
					excludedIds = new ArrayList<String>();
				}
				intent.putExtra("5", excludedIds);
				if(selectedKeys == null){
					selectedKeys = new ArrayList<String>();
				}
				selectedKeys.clear();
				for (SelectedPerson entity : selectedItems) {
					String key = "" + entity.id + ";" + entity.icon + ";" + entity.name;
					selectedKeys.add(key);
				}
				intent.putStringArrayListExtra(ContactMultiCommunitySelectPeopleActivity_Entry_new.listExtraKey, selectedKeys);
				startActivityForResult(intent, 1000);

			}

		});

		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
		// The footer is hidden in single choice and shown otherwise; the handler below keeps it
		// hidden in single choice.
		if (isSingleChoice) {
			footBar.setVisibility(View.GONE);
		} else {
			footBar.setVisibility(View.VISIBLE);
		}

		// Message 1 comes from the resize listener. arg1 is 1 when the content area did not shrink
		// and 2 when it shrank; the footer is shown in the first case and hidden in the second,
		// except in single choice, where it always stays hidden.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (isSingleChoice) {
						footBar.setVisibility(View.GONE);
					}else{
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
				}
				super.handleMessage(msg);
			}
		};

		// Loads without a sync and without a dialog; the refresh and dialog paths of
		// ContactLoadTask go unused here.
		new ContactLoadTask(false, false, 0).execute("");

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelSelection();
			}
		});

		confirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});

		orgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The organization picker gets the current ids, the single-choice flag under "2"
				// and the exclusions under "5". Its answer arrives as request 100.
				Intent intent = new Intent(ContactListCheckable_new.this, OrganizationContactsCheckableActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				for (SelectedPerson img : selectedItems) {
					LogManager.logVerbose("img.id : " + img.id);
					list.add(img.id + "");
				}
				if(isSingleChoice){
					intent.putExtra("2",true);
				}else{
					intent.putExtra("2",false);
				}
				intent.putStringArrayListExtra(contactsIdKey, list);
				intent.putStringArrayListExtra("5", excludedIds);
				startActivityForResult(intent, 100);
			}
		});

		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On any focus change, the text is cleared only when it equals the search hint
				// string.
				if (searchEdit.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
					searchEdit.setText("");
				}
			}
		});

		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		selectedItems = new ArrayList<SelectedPerson>();
		adapter = new ContactHeadAdapter(this, selectedItems);
		checkedLayout.setAdapter(adapter);
		checkedLayout.setFadingEdgeLength(0);
		// A strip item click unchecks that person in the list and removes them by id. Items whose
		// holder has a null contactId are ignored.
		checkedLayout.setItemClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecks and removes from the strip by id.
				ContactHeadAdapter.HeadViewHolder holder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
				if (holder.contactId != null) {
					SelectedPerson entity = (SelectedPerson) holder.avatarImage.getTag();
					if (contactAdapter != null) {
						contactAdapter.getCheckedStates().put(entity.id, false);
						contactAdapter.notifyDataSetChanged();
					}
					removeSelectedById(entity.id);
					adapter = new ContactHeadAdapter(ContactListCheckable_new.this, selectedItems);
					checkedLayout.setAdapter(adapter);
					uiHandler.postDelayed(scrollToEndTask, 100);
				}
			}
		});

		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 用来显示所点击的字母
		positionText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);

		// 开始时选择框不可见
		positionText.setVisibility(View.INVISIBLE);
		// A 100dp square overlay for the side-bar letter. It is neither focusable nor touchable,
		// so touches reach the list below. It is added here and in onResume, and removed in onPause.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(MyApplication.getInstance().dpToPx(100.0F), MyApplication.getInstance().dpToPx(100.0F),
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		// 注册选择框
		windowManager.addView(positionText, lp);

		// The side bar shows the touched letter in this overlay view.
		sideBar.setTextView(positionText);

		// 动态改变栅格的列数
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ViewGroup.LayoutParams linearParams = confirmText.getLayoutParams();
		// Widths of 320 px or less give 5 columns, and 520 or more give 6. In between, the width
		// minus the confirm label's layout width minus 20 is divided by 60: a 480 px screen with a
		// 100 px label gives (480-100-20)/60 = 6.
		if (metric.widthPixels <= 320) {
			columnCount = 5;
		} else if (metric.widthPixels >= 520) {
			columnCount = 6;
		} else {
			int remainWidth = metric.widthPixels - linearParams.width - 20;
			columnCount = remainWidth / 60;
		}

		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.rl_contactchecked_content);

		resizeLayout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// Equal heights count as growth (1); only a smaller new height sends 2.
				int change = 0;
				if (h < oldh)
					change = 2;
				else
					change = 1;

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				uiHandler.sendMessage(msg);
			}
		});

	}

	@Override
	public void onDestroy() {
		// Only drops the reference; the overlay itself leaves the window manager in onPause.
		super.onDestroy();
		if (positionText != null) {
			positionText = null;
		}
	}

	/**
	 * refresh syncs contacts and the organization tree before loading, and showDialog shows the
	 * dialog with dialogId before the work and removes it afterward. The String result carries
	 * nothing.
	 */
	private class ContactLoadTask extends AsyncTask<String, Integer, Object> {
		private boolean refresh;
		private boolean showDialog;
		private int dialogId;

		public ContactLoadTask(boolean refresh, boolean showDialog, int dialogId) {
			this.refresh = refresh;
			this.showDialog = showDialog;
			this.dialogId = dialogId;
		}

		@Override
		protected void onPreExecute() {
			if (showDialog) {
				showDialogById(dialogId, true);
			}
		}

		protected Object doInBackground(String... params) {
			return loadContacts(params);
		}

		protected void onPostExecute(Object result) {
			applyContacts((String) result);
		}

		/**
		 * Runs on the background thread and replaces allPersons from there; the returned empty
		 * string is ignored by applyContacts.
		 */
		public String loadContacts(String... params) {
			List<PersonSimpleInfo> subPersons = new ArrayList<PersonSimpleInfo>();
			if (refresh) {
				ContactSync.syncContacts(appContext);
				OrgTreeDataHelper.updateWholeOrg();
			}
			subPersons = ContactSync.loadContactsOf(appContext, accountId);
			ArrayList<PersonSimpleInfo> loaded = new ArrayList<PersonSimpleInfo>();
			for (PersonSimpleInfo p : subPersons) {
				// A null exclusion list keeps every contact.
				if (excludedIds == null || !excludedIds.contains(p.getId())) {
					loaded.add(p);
				}
			}
			Collections.sort(loaded, new PersonNameComparator());
			allPersons = loaded;
			return "";
		}

		public void applyContacts(String result) {
			// With no contacts, no list adapter is set and contactAdapter stays null; the search
			// watcher and the organization result handler test for that.
			if (allPersons.size() != 0) {
				contactAdapter = new ContactListAdapter(ContactListCheckable_new.this, allPersons, true);
				listView.setAdapter(contactAdapter);
				listView.setOnItemClickListener(itemClickListener);
				listView.setOnScrollListener(contactAdapter);
				sideBar.filterIndexes(listView, contactAdapter.getSectionLetters());

				Map<String, Boolean> checkedStates = contactAdapter.getCheckedStates();

				for (PersonSimpleInfo p : allPersons) {
					// Preselection walks the sorted list, so picks are added in name order.
					// Requested ids that are not in the list are not added here.
					if (initialIds != null && initialIds.contains(p.getId())) {
						checkedStates.put(p.getId(), true);
						addSelected(p.getCnName(), p.getId(), p.getIcon());
					}
				}

				adapter = new ContactHeadAdapter(ContactListCheckable_new.this, selectedItems);
				checkedLayout.setAdapter(adapter);
				uiHandler.postDelayed(scrollToEndTask, 100);
				// Also jumps the list to the first preselected person.
				if (initialIds != null && initialIds.size() > 0) {
					uiHandler.postDelayed(scrollToSelectedTask, 100);
				}

				contactAdapter.notifyDataSetChanged();


			}

			if (showDialog) {
				removeDialog(dialogId);
			}
		}
	}

	/**
	 * Adds up the widths of the strip's children and scrolls so that the right end is visible.
	 * With children of 300 and 200 px and a measured width of 400, it scrolls to x = 100. Callers
	 * post it 100 ms later, so widths are read after the rebuilt strip has had time to lay out.
	 */
	private Runnable scrollToEndTask = new Runnable() {
		@Override
		public void run() {
			int cnt = scrollView.getChildCount();
			int fullWidth = 0;
			for (int i = 0; i < cnt; i++) {
				View v = scrollView.getChildAt(i);
				fullWidth += v.getWidth();
			}

			scrollView.scrollTo(fullWidth - scrollView.getMeasuredWidth(), 0);
		}
	};

	private Runnable scrollToSelectedTask = new Runnable() {
		@Override
		public void run() {
			if (allPersons != null && allPersons.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();

				// The map is used as an id set for lookup.
				for (String id : initialIds) {
					map.put(id, id);
				}

				// Selects the first row, in sorted order, whose id was requested: with rows
				// [a,b,c] and ids {c,b}, row 1 is selected.
				for (int i = 0; i < allPersons.size(); i++) {
					if (map.get(allPersons.get(i).getId()) != null) {
						listView.setSelection(i);
						return;
					}
				}
			}
		}
	};

	/*
	 * 根据搜索框中的文字刷新选人列表
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (contactAdapter != null) {
				// The text is trimmed before filtering, and the adapter is set again so the list
				// redraws with the filtered rows.
				if (s != null)
					contactAdapter.filter(s.toString().trim());
				else
					contactAdapter.filter("");
				listView.setAdapter(contactAdapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter's display list, which holds the filtered rows, not
			// allPersons.
			List<PersonSimpleInfo> displayPersons = contactAdapter.getDisplayList();
			Map<String, Boolean> checkedStates = contactAdapter.getCheckedStates();
			PersonSimpleInfo p = displayPersons.get(position);
			ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view.getTag();

			// Concatenation with "" turns a null id, name or icon into the text null rather than
			// passing null on.
			String personId = p.getId() + "";
			String name = p.getCnName() + "";
			String icon = "" + p.getIcon();
			// The toggle reads the row holder's checked flag and writes the new value to both the
			// holder and the map.
			boolean isChecked = holder.checked;

			if (isChecked) {
				isChecked = false;
				holder.checked = isChecked;
				checkedStates.put(personId, holder.checked);
				removeSelectedById(personId);
			} else {
				isChecked = true;
				holder.checked = isChecked;
				checkedStates.put(personId, holder.checked);
				addSelected(name, personId, icon);
			}

			adapter = new ContactHeadAdapter(ContactListCheckable_new.this, selectedItems);
			checkedLayout.setAdapter(adapter);
			uiHandler.postDelayed(scrollToEndTask, 100);

			contactAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press cancels; repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			cancelSelection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("选人控件");
		MobclickAgent.onPause(this);

		try {
			// Removing a view that is not attached throws; the exception is caught and ignored.
			windowManager.removeView(positionText);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选人控件");
		MobclickAgent.onResume(this);
		// onCreate has already added the overlay, so on the first resume the parent is set and
		// nothing is added twice. After a pause, the view is added again with the layout params
		// from its earlier addView.
		if (positionText != null && positionText.getParent() == null) {
			windowManager.addView(positionText, positionText.getLayoutParams());
		}
	}

}
