/*
 * Shows the contacts for one account in a lettered list with a side index bar and a search box.
 * onCreate wires the views, adds a floating letter overlay window and starts a mode-one
 * LoadContactsTask. That task fills allContacts off the main thread and then builds the adapter.
 * After each task result, refreshCommonContacts may start a thread that queries frequently used
 * persons, tags them and posts message 1000, so uiHandler rebuilds displayList with those people
 * ahead of allContacts. Search text reaches the adapter through searchWatcher, and touches
 * elsewhere call resetSearchFocus; the overlay added in onCreate is removed in onDestroy.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录联系人页面
 * 
 */
public class ContactList_Multi_Jump extends CommonBaseActivity {
	private EditText searchEdit;
	/**
	 * Takes focus at start and in resetSearchFocus so that the search field does not keep it.
	 */
	private TextView focusView;
	private RelativeLayout topBarLayout;
	private RelativeLayout hintLayout;
	private RelativeLayout inviteLayout;
	private RelativeLayout orgLayout;
	private RelativeLayout groupLayout;
	private RelativeLayout returnLayout;
	/**
	 * Replaced by a new list on the worker thread in each load; it is the adapter data in modes
	 * one and two, and the tail of displayList after message 1000.
	 */
	private List<PersonSimpleInfo> allContacts;
	private List<PersonSimpleInfo> displayList; // 需要显示的列表数据
	private ContactListAdapter adapter;
	private ListView contactListView;
	/**
	 * Filled on a worker thread and read by uiHandler; its entries are placed ahead of allContacts
	 * in displayList.
	 */
	private List<PersonSimpleInfo> commonContacts;
	private WindowManager windowManager;
	/**
	 * Null until onCreate adds it to the window manager, and set back to null when onDestroy
	 * removes it.
	 */
	private TextView positionView;
	private SideBar sideBar;
	/**
	 * Modes for LoadContactsTask: one loads the list, two first syncs contacts and the org tree
	 * behind a dialog, and three reloads only while the app-foreground flag is set.
	 */
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private final int modeFour = 4;
	/**
	 * Passed to every ContactSync query and to the organization screen.
	 */
	private String account;
	private ImageView deleteImage;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_normal_jump);
		account = null;
		Intent intent = getIntent();
		account = intent.getStringExtra("param_account");
		// A missing or empty intent extra falls back to the session account.
		if (account == null || "".equals(account)) {
			account = MyApplication.getInstance().getSessionAccount();
		}
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return_group);
		returnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView imageView2 = (ImageView) findViewById(R.id.iv_org);
		imageView2.setImageResource(R.drawable.icon_org);

		inviteLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);
		orgLayout = (RelativeLayout) findViewById(R.id.rl_toorg);
		groupLayout = (RelativeLayout) findViewById(R.id.rl_togroup);

		groupLayout.setVisibility(View.GONE);
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		focusView.requestFocus();
		topBarLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_topbar);
		hintLayout = (RelativeLayout) findViewById(R.id.rel_zhaozhao);
		hintLayout.setVisibility(View.GONE);
		// The hint overlay starts hidden. Touches on it or on the top bar reset search focus and
		// return true, which consumes them; the list and org entry return false, so scrolling and
		// clicks still go through.
		hintLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				resetSearchFocus();
				return true;
			}
		});
		topBarLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				resetSearchFocus();
				return true;
			}
		});
		contactListView = (ListView) findViewById(R.id.lv_contactall_content);
		contactListView.setDividerHeight(0);
		contactListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				resetSearchFocus();
				return false;
			}
		});
		sideBar = (SideBar) findViewById(R.id.sbar_contactall);
		searchEdit = (EditText) findViewById(R.id.et_contactall_search);
		deleteImage = (ImageView) findViewById(R.id.image_delete_search); 
		bindClearButton(searchEdit,deleteImage);
		allContacts = new ArrayList<PersonSimpleInfo>();

		// Creates the overlay once: a 100dp translucent square that is neither focusable nor
		// touchable, so touches pass through to the activity. SideBar is given it to show the
		// current letter.
		if (positionView == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			positionView = (TextView) LayoutInflater.from(
					ContactList_Multi_Jump.this).inflate(R.layout.list_position,
					null);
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
		}

		// 点击邀请
		inviteLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent toMoreIntent = new Intent(ContactList_Multi_Jump.this,
						InvitationActivity.class);
				// Request code 4; onActivityResult only calls the superclass.
				startActivityForResult(toMoreIntent, 4);
			}
		});
		// 点击组织架构
		orgLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContactList_Multi_Jump.this,
						OrganizationContactsActivity_new.class);
				// The organization screen receives the same account that this list loads.
				intent.putExtra("org_accountid", account);
				startActivity(intent);
			}
		});
		groupLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContactList_Multi_Jump.this,
						GroupActivity.class);
				intent.putExtra("TYPE", -1);
				startActivity(intent);
			}
		});
		orgLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				resetSearchFocus();
				return false;
			}
		});
		// A second watcher on the same field; bindClearButton already added one for the clear
		// icon.
		searchEdit.addTextChangedListener(searchWatcher); 
		// This acts only on gaining focus, so resetSearchFocus is not undone. The hint overlay
		// shows only while the field is empty, and the tab bar is hidden. Text equal to the search
		// hint is treated as a placeholder and cleared.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
			@Override 
			public void onFocusChange(View view, boolean hasFocus) { 
				if(!hasFocus){
					return;
				}
				if(searchEdit.getText().toString().equals("")){
					hintLayout.setVisibility(View.VISIBLE);
				} else {
					hintLayout.setVisibility(View.GONE);
				}
				
				MainActivity.setBottomBarVisible(false);
				if(searchEdit.getText().toString().trim().equals(getText(R.string.search_hint).toString())){
					searchEdit.setText("");
				}
			} 
		});
		// The single empty string is not read by loadInBackground; mode one loads without a
		// dialog.
		new LoadContactsTask(modeOne).execute(new String[]{""});

		// Checks the utype list: an entry equal to "20" or "4" shows the invite row and stops the
		// loop, and reaching the last entry without a match hides it. The enable-invite flag is
		// then checked, and the final call sets GONE after all these checks.
		boolean contacto = false;
		LoginfoEntity loginInfo = MyApplication.getInstance().getLoginInfo();
		if (loginInfo != null && loginInfo.getUtype() != null) {
			List<String> utypeList = loginInfo.getUtype();
			int size = utypeList.size();
			for (int i = 0; i < size; i++) {
				String s = utypeList.get(i);
				if ("20".equals(s) || "4".equals(s)) {
					inviteLayout.setVisibility(View.VISIBLE);
					contacto = true;
					break;
				} else if (i == size - 1 && !"20".equals(s) && !"4".equals(s)) {
					inviteLayout.setVisibility(View.GONE);
				}
			}
		}

		if (!contacto && loginInfo != null && loginInfo.isEnbleinvite()) {
			inviteLayout.setVisibility(View.VISIBLE);
		}
		inviteLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs on message 1001. Unlike refreshCommonContacts, a zero count clears the common list, and
	 * that also posts 1000, so the list shows only allContacts.
	 */
	private void refreshContacts() {
		if (ContactSync.countCommonContacts(account) > 0) {
			loadCommonContacts();
		} else {
			clearCommonContacts();
		}
	}



	/**
	 * 刷新常用联系人
	 */
	private void refreshCommonContacts() {
		if (ContactSync.countCommonContacts(account) > 0) {
			loadCommonContacts();
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it; this field is set
	 * while the activity is built on the main thread, so messages from worker threads are handled
	 * on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Example: 3 common and 50 other contacts give 53 rows, common first. Each rebuild
				// creates a new adapter and rebinds the side bar letters to it.
				if (commonContacts != null && commonContacts.size() > 0) {

					// displayList is kept and cleared rather than replaced.
					if (displayList == null) {
						displayList = new ArrayList<PersonSimpleInfo>();
					} else {
						displayList.clear();
					}
					displayList.addAll(commonContacts);
					displayList.addAll(allContacts);
					adapter = new ContactListAdapter(
							ContactList_Multi_Jump.this, displayList,false);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
					contactListView.setOnScrollListener(adapter);
					sideBar.setListView(contactListView,
							adapter.getSectionLetters());
				} else {
					if (displayList == null) {
						displayList = new ArrayList<PersonSimpleInfo>();
					} else {
						displayList.clear();
					}
					displayList.addAll(allContacts);

					adapter = new ContactListAdapter(
							ContactList_Multi_Jump.this, displayList,false);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
					contactListView.setOnScrollListener(adapter);
					sideBar.setListView(contactListView,
							adapter.getSectionLetters());
				}
				break;
			case 1001:
				ContactList_Multi_Jump.this.refreshContacts();
				break;
			default:
				break;
			}

		}

	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the adapter's display list, which holds the filtered rows. Only
			// rows with itemType 0 open the detail screen; other rows ignore the tap.
			PersonSimpleInfo tvInfo = adapter.getDisplayList().get(position);
			if (tvInfo != null && tvInfo.itemType == 0) {
				Intent intent = new Intent(ContactList_Multi_Jump.this,
						ContactDetailActivity.class);
				// 添加参数
				intent.putExtra("id", tvInfo.getId());
				intent.putExtra("account", tvInfo.getAccountid());
				startActivity(intent);
			}
		}

	};


	/*
	 * 搜索
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		 }

		@Override
		public void afterTextChanged(Editable s) {
			// The hint is hidden first and shown again only when the trimmed text is empty. The
			// filter gets trimmed text, so "  li " filters by "li". Before the first adapter
			// exists, typing only hides or shows the hint.
			hintLayout.setVisibility(View.GONE);
			if(adapter != null){
				if (s != null) {
					if (s.toString().trim().equals("")) {
						hintLayout.setVisibility(View.VISIBLE);
					} 
					
						adapter.filter(s.toString().trim());
					
				} else {
					adapter.filter("");
					hintLayout.setVisibility(View.VISIBLE);
				}
				contactListView.setAdapter(adapter);
			}

		}
	};
	/**
	 * The icon shows when the untrimmed text has any characters. Clicking it sets "" and so also
	 * fires searchWatcher, which resets the filter and shows the hint.
	 */
	private void bindClearButton(final EditText editText ,final ImageView clearButton){
		   editText.addTextChangedListener(new TextWatcher() {
		   public void afterTextChanged(Editable edit_text) {
		   if(editText.getText() != null && editText.getText().toString().length() > 0){
		   clearButton.setVisibility(View.VISIBLE);
		   }else{
		   clearButton.setVisibility(View.GONE);
		   }
		   }

		   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		   }
		   public void onTextChanged(CharSequence s, int start, int before, int count) {
		   }
		   });
		   clearButton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
		   editText.setText("");
		   }
		   });
		  }
	/**
	 * 加载常用联系人
	 */
	private void loadCommonContacts() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Created lazily on the worker thread; the UI thread reads it only after the
				// handler message.
				if (commonContacts == null) {
					commonContacts = new ArrayList<PersonSimpleInfo>();
				}
				commonContacts.clear();
				ArrayList<PersonSimpleInfo> persons = ContactSync
						.queryCommonPersons(account, MyApplication
								.getInstance().getPassport(), true);
				// Sorted by name first. Each entry is then tagged with the same first letter, a
				// grouping name and isCommon, so they form one section that, after message 1000,
				// sits ahead of allContacts.
				Collections.sort(persons, new PersonNameComparator());
				commonContacts.addAll(persons);
				for (PersonSimpleInfo info : commonContacts) {
					info.setFirstLetter("常");
					info.setAllfirstname("常用联系人");
					info.isCommon = true;
					info.setBiaoxing("1");
				}
				uiHandler.sendEmptyMessage(1000);
			}
		}).start();

	}

	/**
	 * 清空常用联系人并刷新列表
	 */
	private void clearCommonContacts() {
		// Empties the common list and posts 1000, so the rebuilt list holds only allContacts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (commonContacts == null) {
					commonContacts = new ArrayList<PersonSimpleInfo>();
				}
				commonContacts.clear();
				uiHandler.sendEmptyMessage(1000);
			}
		}).start();
	}

	/**
	 * A raw AsyncTask. Passing a String[] to the raw execute makes it the varargs array itself, so
	 * the String[] cast in doInBackground holds. The returned "" only leads into applyResult,
	 * which switches on mode.
	 */
	private class LoadContactsTask extends AsyncTask {

		private int mode = 0;

		public LoadContactsTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			switch (mode) {
			case modeOne:
				break;

			case modeTwo:
				// Dialog 1 is removed in the mode-two branch of applyResult.
				showDialogById(1, true);
				break;
			case modeThree:
				break;
			default:
				break;
			}
		}

		/*
		 * 对 allContacts 列表赋值
		 */
		public String loadInBackground(String... params) {
			switch (mode) {
			case modeOne:
				// Each branch replaces allContacts with a new list; mode three does so only while
				// the foreground flag is set, and otherwise keeps the old list.
				allContacts = new ArrayList<PersonSimpleInfo>();
				ArrayList<PersonSimpleInfo> userlist = ContactSync
						.loadCommonContacts(appContext, account);
				Collections.sort(userlist, new PersonNameComparator());

				allContacts.addAll(userlist);
				break;
			case modeTwo:
				allContacts = new ArrayList<PersonSimpleInfo>();
				// Mode two syncs contacts and updates the whole org tree before loading the sorted
				// list.
				ContactSync.syncContacts(appContext);
				OrgTreeDataHelper.updateWholeOrg();
				ArrayList<PersonSimpleInfo> userlist2 = ContactSync
						.loadCommonContacts(appContext, account);
				Collections.sort(userlist2, new PersonNameComparator());
				allContacts.addAll(userlist2);

				break;
			case modeThree:
				if (MyApplication.getInstance().isAppForeground()) {
					allContacts = new ArrayList<PersonSimpleInfo>();
					ArrayList<PersonSimpleInfo> userlist3 = ContactSync
							.loadCommonContacts(appContext, account);
					Collections.sort(userlist3, new PersonNameComparator());
					allContacts.addAll(userlist3);
				}
				break;
			default:
				break;
			}

			return "";
		}

		@Override
		public Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		public void onPostExecute(Object o) {
			applyResult((String) o);
		}

		public void applyResult(String o) {
			switch (mode) {
			case modeOne:
				// Modes one and two build an adapter only for a non-empty list; an empty result
				// leaves any earlier adapter in place.
				if (allContacts != null && allContacts.size() > 0) {

					adapter = new ContactListAdapter(
							ContactList_Multi_Jump.this, allContacts,false);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
					contactListView.setOnScrollListener(adapter);
					sideBar.setListView(contactListView,
							adapter.getSectionLetters());
				}
				break;
			case modeTwo:
				if (allContacts != null && allContacts.size() > 0) {

					adapter = new ContactListAdapter(
							ContactList_Multi_Jump.this, allContacts,false);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
					contactListView.setOnScrollListener(adapter);
					sideBar.setListView(contactListView,
							adapter.getSectionLetters());
				}
				removeDialog(1);
				break;
			case modeThree:
				// Mode three updates the existing adapter in place, so an adapter must already
				// have been built by an earlier load. Clearing the flag makes later mode-three
				// runs skip the reload until the flag is set again.
				if (MyApplication.getInstance().isAppForeground()) {
					adapter.setData(allContacts);
					sideBar.setListView(contactListView,
							adapter.getSectionLetters());
					adapter.notifyDataSetChanged();
					MyApplication.getInstance().setAppForeground(false);
				}
				boolean contacto = false;
				LoginfoEntity loginInfo = MyApplication.getInstance().getLoginInfo();
				if (loginInfo != null && loginInfo.getUtype() != null) {
					List<String> utypeList = loginInfo.getUtype();
					int size = utypeList.size();
					for (int i = 0; i < size; i++) {
						String s = utypeList.get(i);
						if ("20".equals(s) || "4".equals(s)) {
							inviteLayout.setVisibility(View.VISIBLE);
							contacto = true;
							break;
						} else if (i == size - 1 && !"20".equals(s)
								&& !"4".equals(s)) {
							inviteLayout.setVisibility(View.GONE);
						}
					}
				}

				if (!contacto && loginInfo.isEnbleinvite()) {
					inviteLayout.setVisibility(View.VISIBLE);
				}
				inviteLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Runs after every mode; when any common persons exist it loads them, and that posts
			// 1000, which builds a new adapter.
			refreshCommonContacts();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the overlay window before the activity goes, and nulls the field so the removal
		// is not repeated.
		if (positionView != null) {
			windowManager.removeView(positionView);
			positionView = null;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press finishes the activity and is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause, paired with the calls in onResume.
		MobclickAgent.onPageEnd("通讯录"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通讯录"); 
		MobclickAgent.onResume(this);
		// Shows the bottom bar again, since search focus hides it.
		MainActivity.setBottomBarVisible(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Hides the hint and soft keyboard, shows the bottom bar, and moves focus to focusView, also
	 * in touch mode, so the search field loses focus.
	 */
	private void resetSearchFocus() {
			hintLayout.setVisibility(View.GONE);
			hideSoftInput();
			MainActivity.setBottomBarVisible(true) ;
		    focusView.setFocusable(true);  
		    focusView.setFocusableInTouchMode(true);  
		    focusView.requestFocus();  
		    focusView.requestFocusFromTouch();  

	}
}
