/*
 * Runs a contact picker screen that loads the account's contacts in the background, drops excluded
 * ids, sorts them by name and shows them in a checkable list with a side index bar. Each check or
 * uncheck updates the adapter's checked-state map, the `selected` list, the confirm counter and a
 * horizontal strip of chosen avatars, and these must be kept in step by hand. An organization
 * screen can be opened to pick people there, and its returned ids replace the current selection.
 * Confirm packs `selected` into a result whose shape depends on `mode`. Cancel and back only
 * finish.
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

public class ContactListCheckable_schedule extends CommonBaseActivity {
	/**
	 * Boolean extra in the organization screen's result; when true, the returned selection is
	 * submitted at once without a further confirm tap.
	 */
	private final String orgClickConfirmKey = "org_click_comfirm";
	private final int modeLegacy = 1;
	private final int modeSingle = 1;
	private final int modeMulti = 2;
	private String accountId;

	private EditText searchEdit;
	private RelativeLayout cancelButton;
	private RelativeLayout confirmButton;
	private RelativeLayout orgButton;
	private WindowManager windowManager;
	private TextView positionView;
	private ListView listView;
	private SideBar sideBar;
	private ContactListAdapter adapter;
	private ArrayList<PersonSimpleInfo> contacts;
	private ArrayList<SelectedPerson> selected;
	private ContactHeadAdapter checkedAdapter;
	private ScrollViewCustom scrollView;
	private ImgcheckedLayout checkedLayout;
	private RelativeLayout footerBar;
	private TextView confirmText;
	private LinearLayout footBar;
	private RelativeLayout topBar;
	private TextView focusView;
	private boolean singleChoice;
	/**
	 * Starts at 1, but `onCreate` replaces it with the int extra under key "1", which defaults to
	 * 2; `submitResult` handles 2, 4 and 5.
	 */
	private int mode = modeLegacy;
	/**
	 * Counts selections only in multi-choice mode; single-choice mode writes a fixed 0 or 1 into
	 * the confirm label instead.
	 */
	private int selectedCount = 0;
	/**
	 * Recomputed in `onCreate` from the screen width.
	 */
	private int maxCount = 6;
	private final int requestCode = 100;
	private final String contactsIdKey = "contactsId";// 关键字设定，与从中央窗口返回的信息中取得对应选中人id列表一致
	private ArrayList<String> selectedIds;// 人员架构中所备选人员
	private ArrayList<String> excludedIds; // 需要忽略的人员id的列表

	/**
	 * Runs on the main thread and handles only `what == 1`, sent by the resize listener. `arg1` is
	 * 1 when the content area kept or grew its height and 2 when it shrank. In single-choice mode
	 * the foot bar stays hidden in both cases.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (singleChoice) {
					footBar.setVisibility(View.GONE);
				} else
				// 判断虚拟键盘是否显示
				if (msg.arg1 == 1) {
					if (footBar.getVisibility() == View.GONE) {
						footBar.setVisibility(View.VISIBLE);
					}
				} else {
					if (footBar.getVisibility() == View.VISIBLE) {
						footBar.setVisibility(View.GONE);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Toggles the tapped row. `position` indexes `getDisplayList()`, which is the filtered list
	 * while a search is active, not `contacts`.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> viewAdapter, View view,
				int position, long rowId) {
			List<PersonSimpleInfo> data = adapter.getDisplayList();
			Map<String, Boolean> checkedStates = adapter.getCheckedStates();
			PersonSimpleInfo contact = data.get(position);
			// The row's view holder carries the current checked flag, so toggling reads it from
			// the view rather than from the map.
			ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view
					.getTag();

			// Concatenating with "" turns a null id, name or icon into the text "null" instead of
			// leaving it null.
			String itemId = contact.getId() + "";
			String itemName = contact.getCnName() + "";
			String icon = contact.getIcon() + "";

			if (holder.checked) {// 选中状态切换到不选中
				holder.checked = false;
				checkedStates.put(itemId, holder.checked);

				removeSelected(itemId);
			} else {// 不选中状态切换到选中
				holder.checked = true;
				checkedStates.put(itemId, holder.checked);
				addSelected(itemName, itemId, icon);
			}
			/*
			 * 创建Header Adapter
			 */

			checkedAdapter = new ContactHeadAdapter(
					ContactListCheckable_schedule.this, selected);
			checkedLayout.setAdapter(checkedAdapter);
			uiHandler.postDelayed(scrollToSelected, 100);

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Removes the first entry whose id matches and updates the confirm label. Unknown ids are
	 * ignored, so the counter only drops when an entry was really removed.
	 */
	private void removeSelected(String id) {
		int index = indexOfSelected(id);
		if (index >= 0 && index < selected.size()) {
			selected.remove(index);
			if (singleChoice) {
				confirmText.setText("确定(0)");
			} else {
				selectedCount--;
				confirmText.setText("确定(" + selectedCount + ")");
			}
		}
	}

	/**
	 * Appends a person to `selected`. In single-choice mode, any earlier pick is unchecked in the
	 * adapter and replaced, so the list never holds more than one entry. For example, adding ids A
	 * then B leaves only B, with A's checked state false.
	 */
	private void addSelected(String itemName, String itemId, String icon) {
		SelectedPerson checkedContact = new SelectedPerson();

		checkedContact.name = itemName;
		checkedContact.id = itemId;
		checkedContact.icon = icon;

		// 处理单选
		if (singleChoice) {
			if (selected.size() <= 0) {
				selected.add(checkedContact);
			} else {
				SelectedPerson lastItem = selected.get(0);
				if (adapter != null) {
					adapter.getCheckedStates().put(lastItem.id, false);
				}
				removeSelected(lastItem.id);
				selected.clear();
				selected.add(checkedContact);
			}
			confirmText.setText("确定(1)");
		} else {
			// Both branches append at the end, so `maxCount` does not cap the list here.
			if (selected.size() < maxCount) {
				selected.add(selected.size(), checkedContact);
			} else {
				selected.add(checkedContact);
			}
			selectedCount++;
			confirmText.setText("确定(" + selectedCount + ")");
		}
	}

	/**
	 * Linear search by id. Returns the position of the first match or -1; `id` must not be null.
	 */
	private int indexOfSelected(String id) {
		int i = -1;
		for (SelectedPerson contact : selected) {
			i++;
			if (id.equals(contact.id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Builds the activity result from `selected` according to `mode` and always finishes. Modes 2
	 * and 4 return one string per person as id;icon;name under "result", e.g. "17;x.png;Name".
	 * Mode 5 returns only the ids. Any other mode finishes without setting a result.
	 */
	private void submitResult() {
		switch (mode) {
		case 2:
			// 适用于选人逻辑
			ArrayList<String> result = new ArrayList<String>();
			for (SelectedPerson contact : selected) {
				String item = contact.id + ";";
				item = item + contact.icon + ";";
				item = item + contact.name;
				result.add(item);
			}

			try {
				Bundle b = new Bundle();
				b.putStringArrayList("result", result);
				LogManager.logError("BYSH", "result(ContactListCheckable_schedule):" + result.size());
				Intent resultIntent = new Intent();
				resultIntent.putExtras(b);
				setResult(RESULT_OK, resultIntent);
				finish();
			} catch (Exception e) {
				finish();
			}

			break;
		case 4:
			// 适用于选择逻辑
			result = new ArrayList<String>();
			for (SelectedPerson contact : selected) {
				String item = contact.id + ";";
				item = item + contact.icon + ";";
				item = item + contact.name;
				result.add(item);
			}

			try {
				Bundle b = new Bundle();
				b.putStringArrayList("result", result);
				Intent resultIntent = new Intent();
				resultIntent.putExtras(b);
				setResult(RESULT_OK, resultIntent);
				finish();
			} catch (Exception e) {
				finish();
			}
			break;
		case 5:
			// 只返回选中人员的id列表
			ArrayList<String> imgId = new ArrayList<String>();
			for (SelectedPerson img : selected) {
				LogManager.logVerbose("img.id : " + img.id);
				imgId.add(img.id + "");
			}

			Intent recoverIntent = new Intent();
			// An empty selection in mode 5 is reported as RESULT_CANCELED rather than as an empty
			// list.
			if (imgId.size() > 0) {
				Bundle b = new Bundle();
				b.putStringArrayList("result", imgId);
				recoverIntent.putExtras(b);
				setResult(RESULT_OK, recoverIntent);
			} else {
				setResult(RESULT_CANCELED, recoverIntent);
			}
			finish();
			break;
		default:
			finish();
		}
	}

	/**
	 * Every mode simply finishes, so the caller gets no result data from cancel or back.
	 */
	private void closeActivity() {
		switch (mode) {
		case 2:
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
	 * Raw AsyncTask: `doInBackground` fills `contacts` off the main thread and `onPostExecute`
	 * builds the list on the main thread. The string result is only a placeholder.
	 */
	private class LoadContactsTask extends AsyncTask {
		private boolean clearCache;
		private boolean showDialog;
		private int dialogId;

		public LoadContactsTask(boolean clearCache, boolean showDialog,
				int dialogId) {
			this.clearCache = clearCache;
			this.showDialog = showDialog;
			this.dialogId = dialogId;
		}

		public String loadContacts(String... params) {
			List<Object[]> data = new ArrayList<Object[]>();
			// With `clearCache`, contacts are synced and the whole organization tree is refreshed
			// before loading; `onCreate` passes false, so it loads from local data only.
			if (clearCache) {
				ContactSync.syncContacts(appContext);

				// 清除组织架构本地缓存数据，更新组织架构
				OrgTreeDataHelper.updateWholeOrg();
			}

			ArrayList<PersonSimpleInfo> temp = ContactSync
					.loadContactsOf(appContext, accountId);
			contacts = new ArrayList<PersonSimpleInfo>();
			for (PersonSimpleInfo p : temp) {
				// 过滤需要忽略的id
				if (excludedIds == null || !excludedIds.contains(p.getId())) {
					contacts.add(p);
				}
			}
			Collections.sort(contacts, new PersonNameComparator());
			return "";
		}

		/**
		 * Main-thread half of the load. When the filtered list is empty, no adapter is created, so
		 * the click, search and avatar handlers that check `adapter` do nothing. The dialog is
		 * still removed when one was shown.
		 */
		public void showContacts(String data) {
			if (contacts.size() != 0) {

				adapter = new ContactListAdapter(
						ContactListCheckable_schedule.this, contacts, true);
				listView.setAdapter(adapter);

				// 设置listview单击事件
				listView.setOnItemClickListener(itemClickListener);
				listView.setOnScrollListener(adapter);

				sideBar.filterIndexes(listView, adapter.getSectionLetters());

				Map<String, Boolean> checkedStates = adapter.getCheckedStates();
				// Pre-checks the people whose ids came in with the intent. Each one goes through
				// `addSelected`, so in single-choice mode only the last match in sorted order
				// stays selected.
				for (PersonSimpleInfo contact : contacts) {
					if (selectedIds != null
							&& selectedIds.contains(contact.getId())) {
						checkedStates.put(contact.getId(), true);
						addSelected(contact.getCnName(), contact.getId(),
								contact.getIcon());

					}
				}

				/*
				 * 创建Header Adapter
				 */

				checkedAdapter = new ContactHeadAdapter(
						ContactListCheckable_schedule.this, selected);
				checkedLayout.setAdapter(checkedAdapter);
				uiHandler.postDelayed(scrollToSelected, 100);

				// When pre-selected ids exist, the list also jumps to the first of them, 100 ms
				// later.
				if (selectedIds != null && selectedIds.size() > 0) {
					uiHandler.postDelayed(selectFirstMatch, 100);
				}

				adapter.notifyDataSetChanged();
			}
			if (showDialog) {
				removeDialog(dialogId);
			}
		}

		@Override
		public Object doInBackground(Object... params) {
			return loadContacts((String[]) params);
		}

		@Override
		public void onPostExecute(Object result) {
			showContacts((String) result);
		}

		@Override
		protected void onPreExecute() {
			if (showDialog) {
				showDialogById(dialogId, true);
			}
		}
	}

	/**
	 * Scrolls the avatar strip so its right end is visible. With three children of 60 px each and
	 * a 120 px wide view, it scrolls to x = 180 - 120 = 60.
	 */
	private Runnable scrollToSelected = new Runnable() {
		@Override
		public void run() {
			int cnt = scrollView.getChildCount();
			int w = 0;
			for (int i = 0; i < cnt; i++) {
				w += scrollView.getChildAt(i).getWidth();
			}
			scrollView.scrollTo(w - scrollView.getMeasuredWidth(), 0);
		}
	};

	/**
	 * Puts the first contact in sorted order whose id is in `selectedIds` at the top of the list.
	 * The ids go into a map so each row check is a hash lookup.
	 */
	private Runnable selectFirstMatch = new Runnable() {

		@Override
		public void run() {
			if (contacts != null && contacts.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				for (String selectedId : selectedIds) {
					map.put(selectedId, selectedId);
				}
				for (int i = 0; i < contacts.size(); i++) {
					if (map.get(contacts.get(i).getId()) != null) {
						listView.setSelection(i);
						return;
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code the organization button uses.
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				try {
					boolean isConfirm = data.getBooleanExtra(
							orgClickConfirmKey, false);
					// A non-null id list replaces the whole current selection. A null list leaves
					// it unchanged, and the confirm flag is still honored.
					selectedIds = data
							.getStringArrayListExtra(contactsIdKey);

					if (selectedIds != null) {
						// 1.清空之前选中的东西
						selected.clear();
						confirmText.setText("确定");

						// 取消所有人员的选中状态
						Map<String, Boolean> map = adapter != null ? adapter
								.getCheckedStates() : null;
						if (map != null) {
							for (int i = 0; i < contacts.size(); i++) {
								map.put(contacts.get(i).getId(), false);
							}
						}
						// 2.然后再添加，遍历id列表
						selectedCount = 0;
						for (int i = 0; i < selectedIds.size(); i++) {
							String id = selectedIds.get(i);// id
							// The name comes from `ContactSync`, and the icon is looked up in the
							// loaded contacts. When an id is not among them, for example because
							// it was excluded, its icon stays null.
							String name = ContactSync.getNameOf(
									selectedIds.get(i), false);// name
							String icon = null;// icon
							for (PersonSimpleInfo personSimpleInfo : contacts) {
								if (personSimpleInfo.getId().equals(
										selectedIds.get(i))) {
									icon = personSimpleInfo.getIcon();
								}
							}
							addSelected(name, id, icon);
							if (map != null) {
								map.put(id, true);
							}
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();// 刷新
						}
						// 更新最上面的选择头像
						checkedAdapter = new ContactHeadAdapter(
								ContactListCheckable_schedule.this, selected);
						checkedLayout.setAdapter(checkedAdapter);
						uiHandler.postDelayed(scrollToSelected, 100);
					}

					if (isConfirm) {
						submitResult();
					}
				} catch (Exception e) {
					LogManager.logVerbose("ContactListCheckable", e);
				}
			}
			break;
		}
	}

	/**
	 * Filters the adapter on the trimmed text. The adapter is set on the list again, so rows are
	 * rebuilt from the filtered display list.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (adapter != null) {
				if (s != null) {
					adapter.filter(s.toString().trim());
				} else {
					adapter.filter("");
				}
				listView.setAdapter(adapter);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_checked);

		// Intent extras: "2" selects single choice, "1" the result mode, "3" the pre-selected ids
		// and "5" the ids to hide; "account_id" falls back to the session account.
		singleChoice = this.getIntent().getBooleanExtra("2", false);
		mode = this.getIntent().getIntExtra(String.valueOf(modeLegacy),
				modeMulti);
		selectedIds = this.getIntent().getStringArrayListExtra("3"); // 选中的人员id
		excludedIds = this.getIntent().getStringArrayListExtra("5"); // 需要忽略的人员id

		accountId = null;
		accountId = this.getIntent().getStringExtra("account_id");
		if (accountId == null) {
			accountId = MyApplication.getInstance().getSessionAccount();
		}
		cancelButton = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_cancel);
		confirmButton = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		orgButton = (RelativeLayout) findViewById(R.id.rl_org);
		topBar = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_topbar);
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		// A hidden view takes the initial focus.
		focusView.requestFocus();
		listView = (ListView) findViewById(R.id.lv_contactchecked_content);
		listView.setDividerHeight(0);
		sideBar = (SideBar) findViewById(R.id.sbar_contactchecked);
		searchEdit = (EditText) findViewById(R.id.et_contactchecked_search);
		contacts = new ArrayList<PersonSimpleInfo>();
		scrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		footerBar = (RelativeLayout) findViewById(R.id.rl_footer_bar);
		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);

		if (singleChoice) {
			footBar.setVisibility(View.GONE);
		} else {
			footBar.setVisibility(View.VISIBLE);
		}

		// Started before `selected` is created below. This works because `onPostExecute` runs on
		// the main thread only after `onCreate` has returned.
		new LoadContactsTask(false, false, 0)
				.execute(new String[] { "" });

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitResult();
			}
		});

		orgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent orgIntent = new Intent(
						ContactListCheckable_schedule.this,
						OrganizationContactsCheckableActivity_schedule.class);
				// 获取已选中人员的id列表
				ArrayList<String> imgId = new ArrayList<String>();
				for (SelectedPerson img : selected) {
					LogManager.logVerbose("img.id : " + img.id);
					imgId.add(img.id + "");
				}
				// Passes single-choice mode and the currently selected ids, so the organization
				// screen opens with the same choice rules and checks.
				if (singleChoice) {
					orgIntent.putExtra("2", true);
				} else {
					orgIntent.putExtra("2", false);
				}
				orgIntent.putStringArrayListExtra(contactsIdKey, imgId);
				startActivityForResult(orgIntent, requestCode);
			}
		});

		searchEdit.addTextChangedListener(searchWatcher);

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String text = searchEdit.getText().toString().trim();
				// Clears the field when its text equals the search hint string.
				if (text.equals(getText(R.string.search_hint).toString())) {
					searchEdit.setText("");
				}
			}
		});

		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		selected = new ArrayList<ContactListCheckable.SelectedPerson>();
		checkedAdapter = new ContactHeadAdapter(this, selected);

		checkedLayout.setAdapter(checkedAdapter);
		checkedLayout.setFadingEdgeLength(0);
		// Tapping an avatar unchecks that person. The avatar image's tag holds the
		// `SelectedPerson`, and a null `contactId` marks a tap that removes nothing.
		checkedLayout.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContactHeadAdapter.HeadViewHolder holder = (ContactHeadAdapter.HeadViewHolder) view.getTag();
				if (holder.contactId != null) {
					SelectedPerson selectedItem = (SelectedPerson) holder.avatarImage
							.getTag();
					if (adapter != null) {
						Map<String, Boolean> map = adapter.getCheckedStates();
						map.put(selectedItem.id, false);
						adapter.notifyDataSetChanged();
					}

					removeSelected(selectedItem.id);
					checkedAdapter = new ContactHeadAdapter(
							ContactListCheckable_schedule.this, selected);
					checkedLayout.setAdapter(checkedAdapter);
					uiHandler.postDelayed(scrollToSelected, 100);
				}
			}
		});

		// A 100 dp floating overlay shows the side bar's current letter. It can neither take focus
		// nor receive touches, so input passes through to the list.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		positionView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		positionView.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				MyApplication.getInstance().dpToPx(100.0F),
				MyApplication.getInstance().dpToPx(100.0F),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(positionView, lp);
		sideBar.setTextView(positionView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams clp = confirmText.getLayoutParams();
		// Screen widths of 320 px or less give 5 and widths of 520 px or more give 6. Widths in
		// between subtract the confirm label width plus 20 and divide by 60; for example, 400 px
		// with a 100 px label gives (400 - 100 - 20) / 60 = 4.
		if (dm.widthPixels <= 320) {
			maxCount = 5;
		} else if (dm.widthPixels >= 520) {
			maxCount = 6;
		} else {
			maxCount = (dm.widthPixels - clp.width - 20) / 60;
		}

		ResizeLayout rl = (ResizeLayout) findViewById(R.id.rl_contactchecked_content);
		// Passes height changes of the content area to `uiHandler` rather than changing the foot
		// bar directly.
		rl.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				Message msg = new Message();
				msg.what = 1;
				if (h < oldh) {
					msg.arg1 = 2;
				} else
					msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only drops the reference; the overlay itself is detached in `onPause`, which runs before
		// destroy.
		if (positionView != null) {
			positionView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen, and it goes through `closeActivity`, which
		// finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选人控件");
		MobclickAgent.onPause(this);
		// removeView throws if positionView is not attached. The exception is swallowed here, and
		// onResume adds the view back.
		try {
			// Detaches the overlay while the screen is not in front.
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
		try {
			// `onResume` also runs right after `onCreate`. At that point the overlay already has a
			// parent, so the parent check prevents a second `addView`.
			if (positionView != null && positionView.getParent() == null) {
				windowManager.addView(positionView,
						positionView.getLayoutParams());
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}
}
