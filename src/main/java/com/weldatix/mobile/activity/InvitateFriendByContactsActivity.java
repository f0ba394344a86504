/*
 * Shows the phone's address book so the user can pick contacts to invite as personal friends.
 * onCreate wires the views and starts a ContactLoadTask, which builds the contact list off the UI
 * thread and hands it to showResult on the UI thread. The list goes into `persons` and a
 * ContactAdapter, and the search box, side bar and floating letter all work on that adapter.
 * Touching the top bar, the search hint layer or the list calls dismissSearchFocus, which moves
 * focus to a hidden view and shows the main bottom bar again.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FriendRelationEntity;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过导入通讯录，邀请个人好友
 */
public class InvitateFriendByContactsActivity extends CommonBaseActivity {

	/**
	 * Replaced with a new list on the background thread by each task type that loads, then read on
	 * the UI thread in showResult; after a failed load it stays empty, so the hint page is shown.
	 */
	private List<PersonSimpleInfo> persons;
	private ContactAdapter adapter;
	private ListView contactList;
	private EditText searchInput;
	/** 屏幕中心位置显示的悬浮字符 */
	private TextView positionView;
	/** 窗口管理 */
	private WindowManager windowManager;
	private SideBar sideBar;
	private RelativeLayout inviteLayout;
	private RelativeLayout hintLayout;
	private RelativeLayout returnGroup;
	/** 搜索内容为空时显示的提示层 */
	private RelativeLayout searchHintLayout;
	/** 获取焦点用的 */
	private TextView focusView;
	/** 顶部栏 */
	private RelativeLayout topBar;
	private FrameLayout contentFrame;
	private ImageView clearButton;

	/**
	 * Set to false here; no code in this class reads or changes it.
	 */
	private boolean pendingFlag = false;
	private String userId;

	/** 用于读入联系人列表 */
	private final int loadTaskType = 1;
	/**
	 * 用于同步并重新加载联系人，当前无调用处
	 */
	private final int friendsTaskType = 2;
	/**
	 * 用于通讯录变更后刷新联系人
	 */
	private final int refreshTaskType = 3;
	/** 邀请页面的请求码 */
	private final int inviteRequestCode = 4;

	/**
	 * Only the first Back press (repeat count 0) finishes the activity, and super still gets the
	 * event either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Calls super for every request code, including results from InvitationActivity started with
	 * inviteRequestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invitefriend_bycontact);
		userId = MyApplication.getInstance().getSessionAccount();

		hintLayout = (RelativeLayout) findViewById(R.id.rl_hint);
		contentFrame = (FrameLayout) findViewById(R.id.frame);

		returnGroup = (RelativeLayout) findViewById(R.id.rl_return_group);
		returnGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		inviteLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);
		focusView = (TextView) this.findViewById(R.id.tv_getfocus);
		// Puts the focus on the hidden view first, so the search box starts without focus and the
		// soft keyboard stays closed.
		focusView.requestFocus();
		topBar = (RelativeLayout) findViewById(R.id.rlyt_contactall_topbar);
		searchHintLayout = (RelativeLayout) findViewById(R.id.rel_zhaozhao);
		searchHintLayout.setVisibility(View.GONE);

		// Returns true, so the touch stops at the hint layer and does not reach the views beneath
		// it.
		searchHintLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dismissSearchFocus();
				return true;
			}
		});

		topBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dismissSearchFocus();
				return true;
			}
		});

		contactList = (ListView) findViewById(R.id.lv_contactall_content);
		// 设置ListView每一行的上下间隔为0,去掉分割线
		contactList.setDividerHeight(0);
		// Returns false, unlike the other two touch listeners, so the ListView still gets the
		// touch and can scroll or be tapped after focus is dismissed.
		contactList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dismissSearchFocus();
				return false;
			}

		});

		sideBar = (SideBar) findViewById(R.id.sbar_contactall);
		// Stays hidden here; this class never makes it visible again.
		sideBar.setVisibility(View.GONE);

		searchInput = (EditText) findViewById(R.id.et_contactall_search);
		clearButton = (ImageView) findViewById(R.id.image_delete_search);
		// Must run before searchWatcher is added, so the clear-button watcher runs first on each
		// change.
		bindClearButton(searchInput, clearButton);

		persons = new ArrayList<PersonSimpleInfo>();
		// A new instance always has a null positionView, so the overlay is added once per activity
		// and removed in onDestroy.
		if (positionView == null) {
			// 初始化屏幕中间的悬浮字母
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			positionView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
			positionView.setVisibility(View.INVISIBLE);

			// A 100dp square overlay that is neither focusable nor touchable, so it shows the side
			// bar letter without taking input from the list.
			LayoutParams lp = new LayoutParams(MyApplication.getInstance().dpToPx(100),
					MyApplication.getInstance().dpToPx(100), WindowManager.LayoutParams.TYPE_APPLICATION,
					LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

			windowManager.addView(positionView, lp);
			sideBar.setTextView(positionView);
		}

		inviteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(InvitateFriendByContactsActivity.this, InvitationActivity.class);
				startActivityForResult(intent, inviteRequestCode);
			}
		});

		searchInput.addTextChangedListener(searchWatcher);// 添加监听
		// Runs only when focus is gained: it shows the hint layer if the box is empty, hides the
		// main bottom bar (onResume and dismissSearchFocus show it again), and clears the text if
		// it equals the search_hint string.
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) return;
				if (searchInput.getText().toString().equals("")) {
					searchHintLayout.setVisibility(View.VISIBLE);
				} else {
					searchHintLayout.setVisibility(View.GONE);
				}
				MainActivity.setBottomBarVisible(false);
				if (searchInput.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
					searchInput.setText("");
				}
			}
		});

		// 加载联系人列表
		final int reqIdFriends = loadTaskType;
		// Starts the first load; onPreExecute shows dialog 1, and showResult removes it again.
		new ContactLoadTask(reqIdFriends).execute("");
	}

	public void showHint() {
		hintLayout.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.GONE);
	}

	public void showContactList() {
		hintLayout.setVisibility(View.GONE);
		contentFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除悬浮字符
		if (positionView != null) {
			// Must run before the window goes away, or the overlay added to the WindowManager
			// stays attached after the activity is gone.
			windowManager.removeView(positionView);
			positionView = null;
		}
	}

	/**
	 * 根据输入框的文本内容过滤列表
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hidden first, then shown again only for empty or blank input. Example: "  " trims to
			// "", so the hint shows and the filter gets "".
			searchHintLayout.setVisibility(View.GONE);
			// Before the load task has made the adapter, text changes only update the hint and do
			// not filter anything.
			if (adapter != null) {
				if (s != null) {
					if (s.toString().trim().equals("")) {
						searchHintLayout.setVisibility(View.VISIBLE);
					}
					adapter.filter(s.toString().trim());
				} else {
					adapter.filter("");
					searchHintLayout.setVisibility(View.VISIBLE);
				}

				// Sets the same adapter again after filter, so the ListView redraws from the
				// filtered data.
				contactList.setAdapter(adapter);
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("通讯录邀请个人好友");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通讯录邀请个人好友");
		MobclickAgent.onResume(this);
		MainActivity.setBottomBarVisible(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The adapter gets this handler only in the load path: 1000 redraws the list, and both 1002
	 * and 1003 pass the CommonResult_new in msg.obj to handleResultNewError.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				adapter.notifyDataSetChanged();
				break;
			case 1002:

				CommonResult_new<?> result = (CommonResult_new<?>) msg.obj;
				handleResultNewError(result);
				break;

			case 1003:

				result = (CommonResult_new<?>) msg.obj;
				handleResultNewError(result);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Focus moves to focusView so the search box loses it; focusView must be focusable in touch
	 * mode before requestFocusFromTouch can take focus.
	 */
	private void dismissSearchFocus() { // 让搜索框失去焦点并隐藏提示
		searchHintLayout.setVisibility(View.GONE);
		hideSoftInput();
		MainActivity.setBottomBarVisible(true);

		focusView.setFocusable(true);
		focusView.setFocusableInTouchMode(true);
		focusView.requestFocus();
		focusView.requestFocusFromTouch();
	}

	/** 选择联系人方式，加载联系人 */
	private class ContactLoadTask extends AsyncTask<String, String, String> {
		/**
		 * Picks both the work in doInBackground and the UI step in showResult; a value other than
		 * the three type constants does nothing in either.
		 */
		protected int taskType = 0;

		protected void showResult(String result) {
			switch (taskType) {
			case loadTaskType:
				// 若本地未取到联系人，显示空白说明页

				if (persons != null && persons.size() > 0) {
					showContactList();

					adapter = new ContactAdapter(InvitateFriendByContactsActivity.this, persons, false);
					adapter.setHandler(messageHandler);

					contactList.setAdapter(adapter);
					contactList.setOnScrollListener(adapter);
					// Builds the side bar index from the letters the adapter has collected, which
					// come from the first letters set in doInBackground.
					sideBar.filterIndexes(contactList, adapter.getLetters());
				} else {

					showHint();
				}

				// Closes the dialog opened in onPreExecute, on both the list path and the empty
				// path.
				removeDialog(1);
				break;
			case friendsTaskType:

				if (persons != null && persons.size() > 0) {

					// Unlike the load path, this adapter gets no messageHandler, and an empty
					// result keeps the old adapter and leaves the hint page as it was.
					adapter = new ContactAdapter(InvitateFriendByContactsActivity.this, persons, false);
					contactList.setAdapter(adapter);
					contactList.setOnScrollListener(adapter);
					sideBar.filterIndexes(contactList, adapter.getLetters());
				}

				removeDialog(1);
				break;
			case refreshTaskType:

				// This check and the one in doInBackground must agree. When true, the adapter from
				// an earlier load must already exist, and the flag is then reset so the next
				// refresh reloads only if something sets it again.
				if (MyApplication.getInstance().isAppForeground()) {
					adapter.setContacts(persons);
					sideBar.filterIndexes(contactList, adapter.getLetters());
					adapter.notifyDataSetChanged();
					MyApplication.getInstance().setAppForeground(false);
				}

				boolean issenior = false;
				LoginfoEntity loginfo = MyApplication.getInstance().getLoginInfo();
				if (loginfo != null && loginfo.getUtype() != null) {
					int size = loginfo.getUtype().size();
					// Stops at the first type equal to "20" or "4" and shows the invite row; if
					// the last type matches neither, the row is hidden. Example: ["1","20"] shows
					// it at i=1; ["1"] hides it. An empty list leaves the visibility unchanged.
					for (int i = 0; i < size; i++) {
						String type = loginfo.getUtype().get(i);
						if ("20".equals(type) || "4".equals(type)) {
							issenior = true;
							inviteLayout.setVisibility(View.VISIBLE);
							break;
						}

						if (i == size - 1 && !"20".equals(type)
								&& !"4".equals(type)) {
							inviteLayout.setVisibility(View.GONE);
						}
					}
				}

				// The isEnbleinvite flag can still show the row when no matching type was found.
				if (!issenior && loginfo != null && loginfo.isEnbleinvite()) {
					inviteLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		public ContactLoadTask(int taskType) {
			this.taskType = taskType;

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";

			switch (taskType) {
			case loadTaskType:
				try {

					persons = new ArrayList<PersonSimpleInfo>();
					// 导入手机通讯录：用本应用的联系人带上其账号，未用本应用的不显示状态
					List<PersonSimpleInfo> phoneContacts = FriendDataHelper.loadPhoneContacts();
					List<String> phones = new ArrayList<String>();
					// Gathers every phone number so one fetchRelationsByPassports call can look up
					// all contacts at once.
					for (PersonSimpleInfo c : phoneContacts) phones.add(c.getmPhone());
					List<FriendRelationEntity> relations = FriendDataHelper.fetchRelationsByPassports(phones).getEntity();
					if (relations == null) relations = new ArrayList<FriendRelationEntity>();
					for (PersonSimpleInfo c : phoneContacts) {
						// -1 marks a contact with no matching relation. A match sets id and icon
						// and raises the status to at least 0 through Math.max, so a negative
						// stored status becomes 0.
						c.setFriendStatus(-1);
						for (FriendRelationEntity r : relations) {
							if (c.getmPhone().equals(r.getPassport())) {
								c.setId(r.getPassportID());
								c.setIcon(r.getHeadImage());
								c.setFriendStatus(Math.max(0, FriendDataHelper.getFriendStatus(r.getPassportID())));
							}
						}
					}
					// Saves the merged contacts and then reads them back through queryFriendList,
					// so the list shown comes from storage and not straight from phoneContacts.
					FriendDataHelper.saveFriends(phoneContacts, 0);
					List<PersonSimpleInfo> list = FriendDataHelper.queryFriendList(false);

					for (PersonSimpleInfo per : list) {
						String pinyin[] = PinyinHelper.getPinyin(MyApplication.getInstance(), per.getCnName());
						// An array longer than 2 gives its element at index 1 as the section
						// letter; a null array, or one of length 2 or less, files the person under
						// "#".
						if (pinyin != null && pinyin.length > 2) {
							per.setFirstLetter(pinyin[1]);
						} else {
							per.setFirstLetter("#");
						}
					}

					PinyinHelper.initialize(getApplicationContext());
					java.util.Collections.sort(list, new PersonNameComparator());

					// Overrides the status of each listed person whose non-empty phone equals one
					// in these type-1 friends; blank phones on either side never match.
					List<PersonSimpleInfo> personRl = FriendDataHelper.queryFriendsByType(false, 1);
					if (personRl != null && personRl.size() > 0) {
						for (PersonSimpleInfo pers : personRl) {
							String phone = pers.getmPhone();

							if (phone != null && !"".equals(phone)) {
								for (PersonSimpleInfo pers2 : list) {
									String phone2 = pers2.getmPhone();
									if (phone2 != null && !"".equals(phone2) && phone.equals(phone2)) {
										pers2.setFriendStatus(pers.getFriendStatus());
									}
								}
							}
						}
					}

					// Runs only if every step above succeeded; an exception leaves persons empty,
					// so showResult falls back to showHint.
					persons.addAll(list);

				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case friendsTaskType:
				persons = new ArrayList<PersonSimpleInfo>();

				ContactSync.syncContacts(appContext);

				OrgTreeDataHelper.updateWholeOrg();
				ArrayList<PersonSimpleInfo> commonContacts = ContactSync.loadCommonContacts(appContext, userId);
				 
				java.util.Collections.sort(commonContacts, new PersonNameComparator());

				persons.addAll(commonContacts);
				break;
			case refreshTaskType:
				// Reloads only while the app-foreground flag is set; otherwise persons keeps its
				// last contents.
				if (MyApplication.getInstance().isAppForeground()) {
					persons = new ArrayList<PersonSimpleInfo>();
					ArrayList<PersonSimpleInfo> commonContacts1 = ContactSync.loadCommonContacts(appContext, userId);
					java.util.Collections.sort(commonContacts1, new PersonNameComparator());
					persons.addAll(commonContacts1);

					LogManager.logVerbose("通讯录已更改，重新加载！");
				}
				break;
			}
			return result;
		}

		protected void onPostExecute(String result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			// Only load and friends show dialog 1; a refresh runs with no progress dialog.
			switch (taskType) {
			case loadTaskType:
				showDialogById(1, true);
				break;
			case friendsTaskType:
				showDialogById(1, true);
				break;
			}
		}
	}

	/**
	 * Keeps the clear icon visible only while the box has text. Tapping it sets empty text, which
	 * also runs searchWatcher, so the list is unfiltered and the hint layer appears.
	 */
	private void bindClearButton(final EditText input, final ImageView clearView) {

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (input.getText() != null && input.getText().toString().length() > 0) {
					clearView.setVisibility(View.VISIBLE);
				} else {
					clearView.setVisibility(View.GONE);
				}
			}
		});

		clearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input.setText("");
			}
		});
	}

}
