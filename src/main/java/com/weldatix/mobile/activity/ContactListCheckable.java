/*
 * Runs a contact picker screen that loads the account's contacts in the background, shows them
 * alphabetically with checkboxes, and returns the chosen people to the caller. LoadContactsTask
 * fills allPersons and then builds contactAdapter. Clicks on list rows, on the head strip, and on
 * results from the organization screen all go through addSelected and removeSelected. Those two
 * methods keep three things in step: selectedList (shown as heads by ContactHeadAdapter),
 * selectedCount, and the confirm label. The adapter's checked-state map is keyed by person id and
 * is updated beside them. pickMode, read from the launching intent, decides the result format when
 * confirm is pressed.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.api.ContactSync;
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

public class ContactListCheckable extends CommonBaseActivity {

	/**
	 * Boolean extra in the organization screen's result; when true, the selection is confirmed as
	 * soon as it is applied.
	 */
	private final String confirmKey = "org_click_comfirm";
	private final int modeSingle = 1;
	private final int modeMulti = 1;
	private final int modeLimited = 2;
	/**
	 * Sent with startActivityForResult and matched by case 100 in onActivityResult.
	 */
	private final int requestCode = 100;
	private final String contactsIdKey = "contactsId";
	private final String accountIdKey = "accountid";
	
	private RelativeLayout cancelButton;
	private RelativeLayout confirmButton;
	private RelativeLayout orgButton;
	private RelativeLayout topBar;
	private RelativeLayout footerBar;
	private LinearLayout footBar;

	private TextView confirmText;
	private TextView focusView;

	private ListView contactListView;

	private ArrayList<PersonSimpleInfo> allPersons;
	private ArrayList<String> preselectedIds;
	private ArrayList<String> excludedIds;
	private ArrayList<String> includedIds;

	private ContactListAdapter contactAdapter;

	private ScrollViewCustom scrollView;
	private ImgcheckedLayout selectedLayout;
	private ContactHeadAdapter selectedAdapter;
	private ArrayList<SelectedPerson> selectedList;
	
	private SideBar sideBar;
	private TextView positionPopup;
	private WindowManager windowManager;

	private EditText searchEdit;

	private boolean singleSelectMode;
	private int pickMode = modeSingle;
	private int selectedCount = 0;
	/**
	 * Cap on the head strip, recalculated from the screen width in onCreate.
	 */
	private int maxSelected = 6;
	private boolean showOrgEntry;
	private String accountId;
	private RelativeLayout orgLayout;
	private View orgDivider;

	// arg1 == 1: keyboard hidden, show the footer bar; otherwise hide it
	private Handler handler = new Handler() {
		// Hides the footer bar on a message whose arg1 is 2 (keyboard up) and shows it otherwise;
		// in single-select mode the footer stays hidden.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (singleSelectMode) {
					footBar.setVisibility(View.GONE);
				} else {
					if (((Integer) msg.arg1) == 1) {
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
		}
	};

	/**
	 * Toggles the tapped row, writing the new state to the view holder and to the adapter's
	 * id-keyed map, then rebuilds the head strip so it matches selectedList.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// Uses the adapter's display list, not allPersons, so the position still points to the
			// right person while a search filter is active.
			List<PersonSimpleInfo> personsDataList = contactAdapter.getDisplayList();
			Map<String, Boolean> checkedStates = contactAdapter.getCheckedStates();
			PersonSimpleInfo info = personsDataList.get(position);
			ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view.getTag();

			// String concatenation turns a null id, name or icon into the text "null" rather than
			// leaving a null reference.
			String cId = "" + info.getId();
			String cName = "" + info.getCnName();
			String cIcon = "" + info.getIcon();

			if (holder.checked) {
				holder.checked = false;
				checkedStates.put(cId, holder.checked);
				removeSelected(cId);
			} else {
				holder.checked = true;
				checkedStates.put(cId, holder.checked);
				addSelected(cName, cId, cIcon);
			}

			selectedAdapter = new ContactHeadAdapter(ContactListCheckable.this, selectedList);
			selectedLayout.setAdapter(selectedAdapter);
			// The delay gives the rebuilt head strip time to lay out, so scrollRunnable measures
			// the new child widths.
			handler.postDelayed(scrollRunnable, 100);
			contactAdapter.notifyDataSetChanged();
		}
	};

	// scrolls the selected heads strip to its end
	private Runnable scrollRunnable = new Runnable() {

		// Scrolls to total child width minus visible width, so the newest head stays in view; for
		// example, 700px of content in a 480px view scrolls to x = 220.
		@Override
		public void run() {
			int width = 0;
			for (int i = 0; i < scrollView.getChildCount(); i++) {
				View v = scrollView.getChildAt(i);
				width = width + v.getWidth();
			}
			scrollView.scrollTo(width - scrollView.getMeasuredWidth(), 0);
		}
	};

	// moves the list to the first preselected person
	private Runnable selectRunnable = new Runnable() {

		// Matches against allPersons, the sorted list the adapter was built from, so index i is
		// the list row to select; the first match in that order wins.
		@Override
		public void run() {
			if (allPersons == null || allPersons.size() <= 0) {
				return;
			}

			// A map lookup replaces a contains() check on the list for each person.
			Map<String, String> temp = new HashMap<String, String>();
			for (String id : preselectedIds) {
				temp.put(id, id);
			}

			for (int i = 0; i < allPersons.size(); i++) {
				if (temp.get(allPersons.get(i).getId()) != null) {
					contactListView.setSelection(i);
					return;
				}
			}
		}

	};
	
	/**
	 * Entry in the head strip, and the source of the strings returned by confirmSelection.
	 */
	public static class SelectedPerson {
		public String id;
		public String name;
		public String icon;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_checked);

		Integer mode = 2;

		// Extras use short string keys: "1" pick mode (default 2), "2" single select, "3"
		// preselected ids, "5" excluded ids, "6" included ids, "7" organization entry visibility
		// (default true).
		singleSelectMode = this.getIntent().getBooleanExtra("2", false);

		pickMode = this.getIntent().getIntExtra("1", mode);
		preselectedIds = this.getIntent().getStringArrayListExtra("3");
		excludedIds = this.getIntent().getStringArrayListExtra("5");
		includedIds = this.getIntent().getStringArrayListExtra("6");
		showOrgEntry = this.getIntent().getBooleanExtra("7", true);
		accountId = this.getIntent().getStringExtra("account_id");

		// Without an "account_id" extra, contacts are loaded for the current session account.
		if (accountId == null) {
			accountId = MyApplication.getInstance().getSessionAccount();
		}
		orgLayout = (RelativeLayout) findViewById(R.id.rl_org);
		orgDivider = findViewById(R.id.view_org);
		if (showOrgEntry) {
			orgLayout.setVisibility(View.VISIBLE);
			orgDivider.setVisibility(View.VISIBLE);
		} else {
			orgLayout.setVisibility(View.GONE);
			orgDivider.setVisibility(View.GONE);
		}

		cancelButton = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_cancel);
		confirmButton = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		orgButton = (RelativeLayout) findViewById(R.id.rl_org);
		topBar = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_topbar);

		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);

		focusView = (TextView) findViewById(R.id.tv_getfocus);
		focusView.requestFocus();

		contactListView = (ListView) findViewById(R.id.lv_contactchecked_content);
		contactListView.setDividerHeight(0);

		sideBar = (SideBar) findViewById(R.id.sbar_contactchecked);
		searchEdit = (EditText) findViewById(R.id.et_contactchecked_search);

		allPersons = new ArrayList<PersonSimpleInfo>();

		scrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		
		footerBar = (RelativeLayout) findViewById(R.id.rl_footer_bar);
		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
		if (singleSelectMode) {
			footBar.setVisibility(View.GONE);
		} else {
			footBar.setVisibility(View.VISIBLE);
		}

		// Arguments false/false/0: no contact sync before loading, and no progress dialog.
		LoadContactsTask task = new LoadContactsTask(false, false, 0);
		task.execute("");

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancelSelection();

			}

		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmSelection();

			}

		});

		orgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the current selection ids to the organization screen so it opens with
				// them checked; the result comes back in onActivityResult.
				Intent intent = new Intent(ContactListCheckable.this, OrganizationContactsCheckableActivity.class);
				ArrayList<String> personData = new ArrayList<String>();
				for (SelectedPerson img : selectedList) {
					LogManager.logVerbose("img.id : " + img.id);
					personData.add(img.id + "");
				}
				if (singleSelectMode) {
					intent.putExtra("2", true);
				} else {
					intent.putExtra("2", false);
				}
				intent.putStringArrayListExtra(contactsIdKey, personData);
				intent.putExtra(accountIdKey, accountId);
				startActivityForResult(intent, requestCode);

			}

		});

		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Clears the field only if its text is exactly the search hint string, so text the
				// user typed is kept.
				if (searchEdit.getText().toString().trim().equals(getText(R.string.search_hint).toString()))
					searchEdit.setText("");
			}

		});

		selectedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		selectedList = new ArrayList<SelectedPerson>();
		selectedAdapter = new ContactHeadAdapter(this, selectedList);
		selectedLayout.setAdapter(selectedAdapter);
		selectedLayout.setFadingEdgeLength(0);
		selectedLayout.setItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Heads with a null contactId ignore clicks; others are unchecked in the list and
				// removed from the selection.
				ContactHeadAdapter.HeadViewHolder holder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
				if (holder.contactId != null) {
					SelectedPerson img = (SelectedPerson) holder.avatarImage.getTag();
					// contactAdapter stays null when no contacts loaded, so the check is needed
					// before touching its map.
					if (contactAdapter != null) {
						contactAdapter.getCheckedStates().put(img.id, false);
						contactAdapter.notifyDataSetChanged();
					}

					removeSelected(img.id);

					selectedAdapter = new ContactHeadAdapter(ContactListCheckable.this, selectedList);
					selectedLayout.setAdapter(selectedAdapter);
					handler.postDelayed(scrollRunnable, 100);
				}
			}

		});

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Letter overlay for the side bar, 100dp square, added as its own window that takes
		// neither focus nor touches; onPause removes it and onResume adds it again.
		positionPopup = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		positionPopup.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(MyApplication.getInstance().dpToPx(100.0F),
				MyApplication.getInstance().dpToPx(100.0F), WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(positionPopup, lp);
		sideBar.setTextView(positionPopup);

		android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		android.view.ViewGroup.LayoutParams params = confirmText.getLayoutParams();
		// Widths of 320px or less allow 5 heads and widths of 520px or more allow 6; in between,
		// the space beside the confirm button is divided by 60, e.g. (480 - 100 - 20) / 60 = 6 for
		// a 100px button.
		if (displayMetrics.widthPixels <= 320) {
			maxSelected = 5;
		} else if (displayMetrics.widthPixels >= 520) {
			maxSelected = 6;
		} else {					
			maxSelected = (displayMetrics.widthPixels - params.width - 20) / 60;
		}
		
		ResizeLayout layoutRoot = (ResizeLayout) findViewById(R.id.rl_contactchecked_content);
		layoutRoot.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// A drop in height is read as the keyboard opening (2); growth or no change is
				// read as closing (1). Both go to the handler.
				int change = h - oldh;
				int keyboard_up = 2;
				int keyboard_down = 1;
				int tagtype = 1;
				if (change < 0) {
					tagtype = keyboard_up;
				} else {
					tagtype = keyboard_down;
				}

				Message m = new Message();
				m.what = 1;
				m.arg1 = tagtype;
				handler.sendMessage(m);
			}
		});
	}

	
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Filters the loaded list by the trimmed text; an empty string matches everyone. The
			// adapter is set again afterwards so the list reloads from the filtered data.
			if (contactAdapter != null) {
				if (s != null)
					contactAdapter.filter(s.toString().trim());
				else
					contactAdapter.filter("");
				contactListView.setAdapter(contactAdapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (positionPopup != null) {
			positionPopup = null;
		}
	}

	// position of the person in the selected list, or -1
	private int indexOfSelected(String targetId) {
		// Returns the position of the first entry whose id equals targetId; targetId must not be
		// null, because equals is called on it.
		int index = -1;
		for (SelectedPerson img : selectedList) {
			index++;
			if (targetId.equals(img.id)) {
				return index;
			}
		}
		
		return -1;
	}
	
	/**
	 * Does nothing if the id is not selected, so the count and the label change only when an entry
	 * really goes.
	 */
	private void removeSelected(String targetId) {
		int index = indexOfSelected(targetId);
		
		if (index >= 0 && index < selectedList.size()) {
			selectedList.remove(index);
			if (singleSelectMode) {
				confirmText.setText("确定(0)");
			} else {
				confirmText.setText("确定(" + (--selectedCount) + ")");
			}	
		}
	}
	
	private void addSelected(String cName, String cId, String cIcon) {
		SelectedPerson img = new SelectedPerson();
		img.name = cName;
		img.id = cId;
		img.icon = cIcon;

		// Single-select keeps at most one entry: the previous person is unchecked in the adapter
		// and replaced by the new one, and the label ends at 1.
		if (singleSelectMode) {
			if (selectedList.size() <= 0) {
				selectedList.add(img);
			} else {
				SelectedPerson tmpImg = selectedList.get(0);
				contactAdapter.getCheckedStates().put(tmpImg.id, false);
				removeSelected(tmpImg.id);
				selectedList.clear();
				selectedList.add(img);
			}
			confirmText.setText("确定(1)");
		} else {
			// Both branches append at the end of the list, and this method does not check whether
			// the same id is already present.
			if (selectedList.size() < maxSelected) {
				selectedList.add(selectedList.size(), img);
			} else {
				selectedList.add(img);
			}
			confirmText.setText("确定(" + (++selectedCount) + ")");
		}
	}
	
	/**
	 * showDialog runs a contact and organization sync before loading. dismissOnDone shows the
	 * progress dialog dialogId before the load and removes it afterwards.
	 */
	private class LoadContactsTask extends AsyncTask<String, Object, String> {

		private boolean showDialog;
		private boolean dismissOnDone;
		private int dialogId;

		public LoadContactsTask(boolean isShow, boolean dismiss, int tag) {
			showDialog = isShow;
			dismissOnDone = dismiss;
			dialogId = tag;
		}

		@Override
		protected String doInBackground(String... args) {
			if (showDialog) {
				ContactSync.syncContacts(appContext);
				OrgTreeDataHelper.updateWholeOrg();
			}

			ArrayList<PersonSimpleInfo> ps = ContactSync.loadContactsOf(
					appContext, accountId);
			allPersons = new ArrayList<PersonSimpleInfo>();
			for (PersonSimpleInfo p : ps) {
				// Exclusion is checked first, so an id in both lists is dropped; with excluded [a]
				// and included [a, b], only b remains. A null included list keeps everyone not
				// excluded.
				if (excludedIds != null && excludedIds.contains(p.getId())) {
					continue;
				}

				if (includedIds != null) {
					if (includedIds.contains(p.getId())) {
						allPersons.add(p);
					} 
				} else {
					allPersons.add(p);
				}
			}
			// Sorting here fixes the row order that the side bar indexes and selectRunnable rely
			// on.
			Collections.sort(allPersons, new PersonNameComparator());

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// With an empty result, no adapter is set and contactAdapter stays null, so later
			// handlers skip the list updates.
			if (allPersons.size() != 0) {

				contactAdapter = new ContactListAdapter(ContactListCheckable.this, allPersons, true);
				contactListView.setAdapter(contactAdapter);
				contactListView.setOnItemClickListener(itemClickListener);
				contactListView.setOnScrollListener(contactAdapter);
				sideBar.filterIndexes(contactListView, contactAdapter.getSectionLetters());

				Map<String, Boolean> checkedStates = contactAdapter.getCheckedStates();
				for (PersonSimpleInfo person : allPersons) {
					// Preselected ids that are not in the filtered list are not added, so the head
					// strip shows only people who can be seen in the list.
					if (preselectedIds != null && preselectedIds.contains(person.getId())) {
						checkedStates.put(person.getId(), true);
						addSelected(person.getCnName(), person.getId(), person.getIcon());			
					}
				}

				selectedAdapter = new ContactHeadAdapter(ContactListCheckable.this, selectedList);
				selectedLayout.setAdapter(selectedAdapter);
				handler.postDelayed(scrollRunnable, 100);

				if (preselectedIds != null && preselectedIds.size() > 0) {
					handler.postDelayed(selectRunnable, 100);
				}

				contactAdapter.notifyDataSetChanged();
			}
			if (dismissOnDone) {
				removeDialog(dialogId);
			}
		}

		@Override
		protected void onPreExecute() {
			if (dismissOnDone) {
				showDialogById(dialogId, true);
			}
		}

	}

	/**
	 * Modes 2 and 4 return every selected person as "id;icon;name" under the "result" key, e.g.
	 * "12;a.png;Li" (a null icon becomes "null"). Mode 5 returns bare ids, or RESULT_CANCELED when
	 * nothing is selected. Any other mode closes without setting a result.
	 */
	private void confirmSelection() {
		switch (pickMode) {
		case modeLimited:
			ArrayList<String> personData = new ArrayList<String>();
			for (SelectedPerson img : selectedList) {
				personData.add(img.id + ";" + img.icon + ";" + img.name);
			}

			try {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", personData);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				finish();
			}
			break;
		case 4:
			ArrayList<String> personData2 = new ArrayList<String>();

			for (SelectedPerson img : selectedList) {
				personData2.add(img.id + ";" + img.icon + ";" + img.name);
			}

			try {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", personData2);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			} catch (Exception e) {
				finish();
			}
			break;
		case 5:
			ArrayList<String> personData3 = new ArrayList<String>();
			for (SelectedPerson img : selectedList) {
				LogManager.logVerbose("img.id : " + img.id);
				personData3.add("" + img.id);
			}
			Intent result = new Intent();
			if (personData3.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", personData3);
				result.putExtras(bundle);
				setResult(RESULT_OK, result);
			} else {
				setResult(RESULT_CANCELED, result);
			}

			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Every mode simply closes without setting a result, so the caller receives the default cancel
	 * result.
	 */
	private void cancelSelection() {
		switch (pickMode) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				try {
					// A null data intent throws here; the catch below logs it, and the current
					// selection is kept.
					boolean selectAll = data.getBooleanExtra(confirmKey, false);
					preselectedIds = data.getStringArrayListExtra(contactsIdKey);
					if (preselectedIds != null) {
						// Replaces the whole selection with the returned ids: check states and the
						// count are reset first, then each id is added back through addSelected,
						// so the label and the count come out matching.
						selectedList.clear();
						confirmText.setText("确定");
						Map<String, Boolean> checkedStates = contactAdapter != null ? contactAdapter.getCheckedStates() : null;
						if (checkedStates != null) {
							int user_count = allPersons.size();
							for (int i = 0; i < user_count; i++)
								checkedStates.put(allPersons.get(i).getId(), false);
						}
						selectedCount = 0;
						String cName, cIcon = null, cId;
						for (int i = 0; i < preselectedIds.size(); i++) {
							cId = preselectedIds.get(i);
							// The name comes from ContactSync, so ids that were filtered out of
							// allPersons still get a head; their icon stays null unless a matching
							// person is found.
							cName = ContactSync.getNameOf(preselectedIds.get(i), false);
							cIcon = null;
							for (PersonSimpleInfo p : allPersons) {
								if (p.getId().equals(preselectedIds.get(i))) {
									cIcon = p.getIcon();
								}
							}
							addSelected(cName, cId, cIcon);
							if (checkedStates != null)
								checkedStates.put(cId, true);
						}

						if (contactAdapter != null)
							contactAdapter.notifyDataSetChanged();
						selectedAdapter = new ContactHeadAdapter(ContactListCheckable.this, selectedList);
						selectedLayout.setAdapter(selectedAdapter);
						handler.postDelayed(scrollRunnable, 100);
					}

					if (selectAll) {
						confirmSelection();
					}
				} catch (Exception e) {
					LogManager.logVerbose("ContactListCheckable", e);
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first back event counts as cancel; the event is consumed, and repeated key
		// events go to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			cancelSelection();

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page opened in onResume under the same page name.
		MobclickAgent.onPageEnd("选人控件");
		MobclickAgent.onPause(this);
		try {
			// Removing the overlay fails if it is not attached; the exception is ignored so the
			// pause can go on.
			windowManager.removeView(positionPopup);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选人控件");
		MobclickAgent.onResume(this);
		try {
			// Adding throws if the view is still attached, and that exception is ignored here.
			windowManager.addView(positionPopup, positionPopup.getLayoutParams());
		} catch (Exception e) {
			e.getMessage();
		}
	}

}
