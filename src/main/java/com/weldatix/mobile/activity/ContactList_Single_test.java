/*
 * Shows the signed-in account's contacts: three fixed menu rows (personal friends, organization,
 * groups), then frequent contacts under a '#' section, then all contacts sorted by name, with a
 * letter side bar, a search filter and an invite drop-down. ContactLoadTask fills allContacts off
 * the main thread and, when done, posts message 2000. The handler then runs refreshContacts, which
 * either rebuilds commonContacts on a worker thread or empties it, and both paths post 1000.
 * Message 1000 copies allContacts, adds the menu rows and common contacts through buildDisplayList
 * and installs a new ContactListAdapter; one second later message 1005 points the side bar at the
 * adapter's section letters. Broadcasts and results from child screens restart parts of this
 * chain.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactList_Single_test extends CommonBaseActivity {

	
	/**
	 * Used to add letterPopupView as a floating overlay and to remove it again; set only when the
	 * overlay is created in onCreate.
	 */
	private WindowManager windowManager;
	
	/**
	 * Main-thread handler that drives the loading chain by message code: 1000 rebuilds the list
	 * adapter, 1001 and 2000 run refreshContacts, and 1005 updates the side bar index. Worker
	 * threads and AsyncTask callbacks post to it, so it must exist before any load starts.
	 */
	private Handler handler;
	private LinearLayout inviteMenuLayout;
	
	private RelativeLayout inviteMemberLayout;
	private View dividerEnterpriseMember;
	private RelativeLayout enterpriseManageLayout;
	private View dividerEnterpriseManage;
	private RelativeLayout personalFriendLayout;
	
	private RelativeLayout inviteLayout,emptySearchLayout,topBarLayout;
	private EditText searchEditText;
	private ImageView clearSearchButton;
	
	private ImageButton refreshButton;
	
	private TextView focusView;

	/**
	 * True while the invite drop-down inviteMenuLayout is visible; every handler that hides the
	 * menu also resets this flag, so the toggle on inviteLayout stays in step.
	 */
	private boolean inviteMenuShown;

	
	/**
	 * Full sorted contact list, written by ContactLoadTask on a background thread and read by the
	 * 1000 handler; mode 1 and the handler both hold the activity's monitor around it.
	 */
	private List<PersonSimpleInfo> allContacts;
	/**
	 * Reusable buffer: the 1000 handler clears it and copies allContacts into it before passing it
	 * to buildDisplayList.
	 */
	private List<PersonSimpleInfo> displayContacts;
	/**
	 * Frequent contacts shown under the '#' section. It is replaced by the worker in
	 * loadCommonContacts or emptied by refreshCommonList, and it must be non-null whenever message
	 * 1000 is handled, because buildDisplayList adds all of it.
	 */
	private List<PersonSimpleInfo> commonContacts;
	
	private SideBar sideBar;
	private TextView letterPopupView;
	private ListView contactListView;
	private ContactListAdapter contactAdapter;
	/**
	 * itemType values for the three menu rows built by buildDisplayList; a plain person entry
	 * keeps itemType 0.
	 */
	private final int ITEM_TYPE_PERSONAL_FRIEND = 1;
	private final int ITEM_TYPE_ORGANIZATION = 2;
	private final int ITEM_TYPE_GROUP = 3;
	
	
	private TipsReceiver tipsReceiver = null;
	/**
	 * Registers a receiver for the tips action, which invokes the given callback. The receiver is
	 * kept in tipsReceiver so registerHomeWatcher can unregister it in onDestroy.
	 */
	private void registerTipsReceiver(Context mContext, TipsCallback callback) {
		tipsReceiver = new TipsReceiver(callback);
		IntentFilter tipsFilter = new IntentFilter("com.weldatix.mobile.tips");
		mContext.registerReceiver(tipsReceiver, tipsFilter);
	}
	

	/**
	 * Shows the clear icon only while the field holds text. Tapping the icon empties the field,
	 * which fires the text watchers again: the icon hides and, through searchWatcher, the adapter
	 * filter resets to an empty query.
	 */
	private void bindSearchClear(final EditText editText, final ImageView clearView) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (editText.getText() != null && editText.getText().toString().length() > 0) {
					clearView.setVisibility(View.VISIBLE);
				} else {
					clearView.setVisibility(View.GONE);
				}
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	
	}
	
	
	
	/**
	 * Unregisters the receiver made by registerTipsReceiver and nulls the field, so a second call,
	 * or a call when none was registered, does nothing.
	 */
	private void registerHomeWatcher(Context mContext) {
		if (tipsReceiver != null) {
			mContext.unregisterReceiver(tipsReceiver);
			this.tipsReceiver = null;

		}
	}
	
	/**
	 * Builds the frequent-contact list on a new thread and hands it to the main thread by
	 * assigning the field and posting message 1000. The query result is sorted by name, then
	 * walked from the end; each person whose id is not already in the result is added and tagged
	 * for the '#' section. Example: sorted ids A, B, A give A (index 2) added to the empty list, B
	 * added after the scan finds no match, and A (index 0) skipped on the match, leaving A, B.
	 */
	private void loadCommonContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PersonSimpleInfo> commonContacts = new ArrayList<PersonSimpleInfo>();
				List<PersonSimpleInfo> sysAlluserList = ContactSync.queryCommonPersons(
						MyApplication.getInstance().getSessionAccount(),
						MyApplication.getInstance().getPassport(), true);

				PersonNameComparator pinyinComparator = new PersonNameComparator();
				Collections.sort(sysAlluserList, pinyinComparator);
				/*
				 * 把列表中的数据，空标题数据集中到一个标题下
				 */
				for (int i = sysAlluserList.size() - 1; i > -1; i--) {
					PersonSimpleInfo each = sysAlluserList.get(i);
					int nlen = commonContacts.size();
					
					// The inner loop adds only at the last index after no earlier break, that is,
					// when no entry shares this id; a duplicate breaks out before that.
					if (nlen > 0) {
						for (int j = 0; j < nlen; j++) {
							PersonSimpleInfo commonContact = commonContacts.get(j);
							if (each.getId().equals(commonContact.getId()))
								break;
							if (j != nlen - 1)
								continue;
							if (!each.getId().equals(commonContact.getId())) {
								each.setFirstLetter("#");
								each.setAllfirstname("常用联系人");
								each.isCommon=true;
								each.setBiaoxing("1");
								commonContacts.add(each);
							}
						}
					} else {
						each.setFirstLetter("#");
						each.setAllfirstname("常用联系人");
						each.isCommon=true;
						each.setBiaoxing("1");
						commonContacts.add(each);
					}
				}
				
				
				// Assigning before posting makes the 1000 handler read this new list and not the
				// previous one.
				ContactList_Single_test.this.commonContacts = commonContacts;
				handler.sendEmptyMessage(1000);
			}
		}).start();
	}

	/**
	 * Used when there are no frequent contacts: empties or creates commonContacts so
	 * buildDisplayList never gets null, then posts 1000 directly without a worker thread.
	 */
	private void refreshCommonList() {
		if(commonContacts != null){
			commonContacts.clear();
		}else{
			commonContacts = new ArrayList<PersonSimpleInfo>();
		}
		handler.sendEmptyMessage(1000);
	}
	
	/**
	 * Unlike refreshContacts, this leaves commonContacts unchanged when the count is zero.
	 */
	private void reloadCommonIfAny() {
		String account = MyApplication.getInstance().getSessionAccount();
		if (ContactSync.countCommonContacts(account) > 0) {
			loadCommonContacts();
		}
	}

	/**
	 * Rebuilds the list; run from messages 1001 and 2000 and after child screens return OK. Both
	 * branches end in message 1000, one through the worker thread and one directly. The count
	 * query runs on the calling thread.
	 */
	private void refreshContacts() {
		String account = MyApplication.getInstance().getSessionAccount();
		if (ContactSync.countCommonContacts(account) > 0) {
			loadCommonContacts();
		}else{
			refreshCommonList();
		}
	}

	/**
	 * Moves focus from the search field to the placeholder focusView, hides the keyboard and the
	 * empty-search overlay, and shows the main bottom bar again. Called from touches on the
	 * overlay, the top bar and the list.
	 */
	private void resetSearchFocus() {
		emptySearchLayout.setVisibility(View.GONE);
		ContactList_Single_test.this.hideSoftInput();
		MainActivity.setBottomBarVisible(true);
		focusView.setFocusable(true);
		focusView.setFocusableInTouchMode(true);
		focusView.requestFocus();
		focusView.requestFocusFromTouch();
	}

	
	/**
	 * Returns a new list: three menu rows at positions 0 to 2, then commonContacts, then the given
	 * list. Example: 2 common contacts and 5 others give 10 entries, with common contacts at
	 * positions 3 and 4 and the others at 5 to 9. The menu rows have empty name fields because the
	 * adapter tells them apart by itemType.
	 */
	public List<PersonSimpleInfo> buildDisplayList(List<PersonSimpleInfo> list) {
		// 增加扩展功能菜单：好友、群、部门等功能
		ArrayList<PersonSimpleInfo> result = new ArrayList<PersonSimpleInfo>();

		PersonSimpleInfo friendsItem = new PersonSimpleInfo();
		friendsItem.setCnName("");
		friendsItem.setOrgName("");
		friendsItem.itemType = ITEM_TYPE_PERSONAL_FRIEND;
		result.add(0, friendsItem);

		PersonSimpleInfo orgItem = new PersonSimpleInfo();
		orgItem.setCnName("");
		orgItem.setOrgName("");
		orgItem.itemType = ITEM_TYPE_ORGANIZATION;
		result.add(1, orgItem);

		PersonSimpleInfo groupItem = new PersonSimpleInfo();
		groupItem.setCnName("");
		groupItem.setOrgName("");
		groupItem.itemType = ITEM_TYPE_GROUP;
		result.add(2, groupItem);
		
		result.addAll(commonContacts);
		result.addAll(list);
		return result;
	}

	/**
	 * Waits one second on a new thread, then posts 1005 so the side bar reads section letters from
	 * the adapter installed by the 1000 handler. If the sleep is interrupted, the message is still
	 * sent.
	 */
	public void scheduleDelayedRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1005);
			}
		}).start();
	}
	
	
	/**
	 * Sets the invite menu rows from the login's utype list. If any entry is 20 or 4, the manage
	 * row shows and the invite-member row hides. Otherwise, including an empty or null list, the
	 * manage row hides and the invite-member row follows isEnbleinvite; with no login it hides.
	 * The personal-friend row shows in every case.
	 */
	public void updateInviteVisibility(){
		LoginfoEntity login = MyApplication.getInstance().getLoginInfo();
		if (login != null && login.getUtype() != null) {
			int loop = login.getUtype().size();
			for (int i = 0; i < loop; i++) {
				String utype = login.getUtype().get(i);
				if ("20".equals(utype) || "4".equals(utype)) {
					inviteMemberLayout.setVisibility(View.GONE);
					dividerEnterpriseMember.setVisibility(View.GONE);
					enterpriseManageLayout.setVisibility(View.VISIBLE);
					
					dividerEnterpriseManage.setVisibility(View.VISIBLE);
					personalFriendLayout.setVisibility(View.VISIBLE);
					inviteMemberLayout.setVisibility(View.GONE);
					dividerEnterpriseMember.setVisibility(View.GONE);
					break;
				} else if (i == (loop - 1) && (!"20".equals(utype) && !"4".equals(utype))) {
					inviteMemberLayout.setVisibility(View.GONE);
					dividerEnterpriseMember.setVisibility(View.GONE);
					enterpriseManageLayout.setVisibility(View.GONE);
					dividerEnterpriseManage.setVisibility(View.GONE);
					personalFriendLayout.setVisibility(View.VISIBLE);
					// 判断是否开启了企业成员邀请
					if (login.isEnbleinvite()) {
						inviteMemberLayout.setVisibility(View.VISIBLE);
						dividerEnterpriseMember.setVisibility(View.VISIBLE);
					} else {
						inviteMemberLayout.setVisibility(View.GONE);
						dividerEnterpriseMember.setVisibility(View.GONE);
					}
				}

			}
			// An empty list never enters the loop, so the same non-matching rules are applied
			// here.
			if (loop == 0) {
				inviteMemberLayout.setVisibility(View.GONE);
				dividerEnterpriseMember.setVisibility(View.GONE);
				enterpriseManageLayout.setVisibility(View.GONE);
				dividerEnterpriseManage.setVisibility(View.GONE);
				personalFriendLayout.setVisibility(View.VISIBLE);
				if (login.isEnbleinvite()) {
					inviteMemberLayout.setVisibility(View.VISIBLE);
					dividerEnterpriseMember.setVisibility(View.VISIBLE);
				} else {
					inviteMemberLayout.setVisibility(View.GONE);
					dividerEnterpriseMember.setVisibility(View.GONE);
				}
			}
		}else{
			inviteMemberLayout.setVisibility(View.GONE);
			dividerEnterpriseMember.setVisibility(View.GONE);
			enterpriseManageLayout.setVisibility(View.GONE);
			dividerEnterpriseManage.setVisibility(View.GONE);
			personalFriendLayout.setVisibility(View.VISIBLE);
			if (login != null) {
				if (login.isEnbleinvite()) {
					inviteMemberLayout.setVisibility(View.VISIBLE);
					dividerEnterpriseMember.setVisibility(View.VISIBLE);
				} else {
					inviteMemberLayout.setVisibility(View.GONE);
					dividerEnterpriseMember.setVisibility(View.GONE);
				}
			}else{
				inviteMemberLayout.setVisibility(View.GONE);
				dividerEnterpriseMember.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the friend list off the main thread; it is started by the refreshfriend broadcast
	 * and does not rebuild the displayed list itself.
	 */
	protected void syncContacts(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImFriendManager.fetchFriendList();
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10000:
		case 10020:
			if (resultCode == Activity.RESULT_OK) {
				refreshContacts();
			}
			break;
		case 10010:
			this.updateInviteVisibility();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the adapter's current display list, which may be a filtered one, so the
			// entry is looked up there and not in allContacts. itemType 0 opens the person's
			// detail; values 1 to 3 are the menu rows added by buildDisplayList.
			PersonSimpleInfo entityInfo = contactAdapter.getDisplayList().get(position);
			if(entityInfo !=null){
				if (entityInfo.itemType == 0) {
					Intent intent = new Intent(ContactList_Single_test.this,ContactDetailActivity.class);// 进入好友详细
					intent.putExtra("id", entityInfo.getId());
					intent.putExtra("account", entityInfo.getAccountid());
					intent.putExtra("org_name", entityInfo.getOrgName());
					startActivityForResult(intent, 10000);
				}else if (entityInfo.itemType == ITEM_TYPE_PERSONAL_FRIEND) {
					Intent intent = new Intent(ContactList_Single_test.this,ContactList_PersonalFriend.class);
					startActivityForResult(intent, 10020);
				} else if (entityInfo.itemType == ITEM_TYPE_ORGANIZATION) {
					Intent intent = new Intent(ContactList_Single_test.this, OrganizationContactsActivity.class);
					intent.putExtra("accountid", MyApplication.getInstance().getSessionAccount());
					startActivityForResult(intent, 10020);
				} else if (entityInfo.itemType == ITEM_TYPE_GROUP) {
					Intent intent = new Intent(ContactList_Single_test.this, GroupActivity.class);// 进入群组页面
					intent.putExtra("TYPE", -1);
					startActivityForResult(intent, 10020);
				}
			}
			
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {// 默认创建时执行的方法
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消title
		setContentView(R.layout.contactlist_normal_single_test);
		MyApplication.getInstance().setActivityAt(3, this);
		
		displayContacts = new ArrayList<PersonSimpleInfo>();

		inviteMenuShown = false;
		inviteMenuLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		inviteMenuLayout.setVisibility(View.GONE);
		inviteMemberLayout = (RelativeLayout) findViewById(R.id.rl_new_enterprise_member);
		dividerEnterpriseMember = findViewById(R.id.divider1);
		enterpriseManageLayout = (RelativeLayout) findViewById(R.id.rl_new_enterprise_manage);
		dividerEnterpriseManage = findViewById(R.id.divider2);
		personalFriendLayout = (RelativeLayout) findViewById(R.id.rl_new_personal_friend);
		inviteLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);
		refreshButton = (ImageButton) findViewById(R.id.btn_contactall_refresh);
		
		// Placeholder view that takes focus at start, so the search field does not open the
		// keyboard.
		focusView = (TextView) findViewById(R.id.tv_getfocus);
		// 让EditText不默认获得焦点
		focusView.requestFocus();

		topBarLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_topbar);

		emptySearchLayout = (RelativeLayout) findViewById(R.id.rel_zhaozhao);
		emptySearchLayout.setVisibility(View.GONE);
		// The overlay and the top bar consume the touch (return true) after clearing search focus.
		// The list's listener returns false, so scrolling and item clicks still reach the
		// ListView.
		emptySearchLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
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
		searchEditText = (EditText) findViewById(R.id.et_contactall_search);
		clearSearchButton = (ImageView) findViewById(R.id.image_delete_search);
		bindSearchClear(searchEditText, clearSearchButton);

		allContacts = new ArrayList<PersonSimpleInfo>();

		// Creates a 100 dp square overlay that cannot take focus or touches, so it floats over the
		// screen without blocking input; the side bar shows the current letter in it. onDestroy
		// removes it.
		if (letterPopupView == null) {
			try {
				windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				letterPopupView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position,null);
				letterPopupView.setVisibility(View.INVISIBLE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						MyApplication.getInstance().dpToPx(100.0F),
						MyApplication.getInstance().dpToPx(100.0F),
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				windowManager.addView(letterPopupView, lp);
				sideBar.setTextView(letterPopupView);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		// Toggles the invite drop-down. When opening, a utype of 20 or 4 shows the menu. Otherwise
		// the menu shows only if invites are enabled; if they are not, or there is no login, the
		// personal-friend invite screen opens directly and the menu stays closed.
		inviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inviteMenuShown) {
					inviteMenuShown = false;
					if (inviteMenuLayout != null) {
						inviteMenuLayout.setVisibility(View.GONE);
					}
				} else {
					LoginfoEntity login = MyApplication.getInstance().getLoginInfo();
					
					if (login != null && login.getUtype()!=null) {
						int loop = login.getUtype().size();
						for (int i = 0; i < loop; i++) {
							String utype = login.getUtype().get(i);
							if ("20".equals(utype) || "4".equals(utype)) {
								inviteMenuShown = true;
								if (inviteMenuLayout != null) {
									inviteMenuLayout.setVisibility(View.VISIBLE);
								}
								break;
							} else if (i == (loop - 1) && (!"20".equals(utype) && !"4".equals(utype))) {
								if (login.isEnbleinvite()) {
									inviteMenuShown = true;
									if (inviteMenuLayout != null) {
										inviteMenuLayout.setVisibility(View.VISIBLE);
									}
								} else {
					            	Intent intent = new Intent(ContactList_Single_test.this, InvitePersonalFriendsActivity.class);
									startActivity(intent);
								}
							}
						}

						if (loop == 0) {
							if (login.isEnbleinvite()) {
								inviteMenuShown = true;
								if (inviteMenuLayout != null) {
									inviteMenuLayout.setVisibility(View.VISIBLE);
								}
							} else {
				            	Intent intent = new Intent(ContactList_Single_test.this, InvitePersonalFriendsActivity.class);
								startActivity(intent);
							}
						}
					}else{

						if (login != null) {
							if (login.isEnbleinvite()) {
								inviteMenuShown = true;
								if (inviteMenuLayout != null) {
									inviteMenuLayout.setVisibility(View.VISIBLE);
								}
							} else {
				            	Intent intent = new Intent(ContactList_Single_test.this, InvitePersonalFriendsActivity.class);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(ContactList_Single_test.this, InvitePersonalFriendsActivity.class);
							startActivity(intent);
						}
					}

				}
			}
		});

		// 监听新的企业成员邀请
		inviteMemberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteMenuShown = false;
				if (inviteMenuLayout != null) {
					inviteMenuLayout.setVisibility(View.GONE);
				}
				Intent intent = new Intent(ContactList_Single_test.this,ContactInviteActivity_Entry.class);
				startActivityForResult(intent, 10010);
			}
		});

		// Each of the three menu rows closes the menu before opening its screen. The member and
		// manage screens return with 10010, so onActivityResult recomputes the rows; the
		// personal-friend screen is started without a result.
		enterpriseManageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteMenuShown = false;
				if (inviteMenuLayout != null) {
					inviteMenuLayout.setVisibility(View.GONE);
				}
				Intent intent = new Intent(ContactList_Single_test.this,ContactManageActivity_Entry.class);
				startActivityForResult(intent, 10010);
			}
		});

		personalFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteMenuShown = false;
				if (inviteMenuLayout != null) {
					inviteMenuLayout.setVisibility(View.GONE);
				}
				Intent intent = new Intent(ContactList_Single_test.this,
						InvitePersonalFriendsActivity.class);
				startActivity(intent);
			}
		});
		// Runs a full sync (mode 2) behind a progress dialog.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ContactLoadTask(2).execute("");
			}
		});
		searchEditText.addTextChangedListener(searchWatcher);
		// Acts only on gaining focus, so resetSearchFocus is not undone; the bottom bar stays hidden
		// until resetSearchFocus or onResume shows it again. Text equal to the hint string is treated
		// as empty and cleared.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					return;
				}
				if (searchEditText.getText().toString().equals("")) {
					emptySearchLayout.setVisibility(View.VISIBLE);
				} else {
					emptySearchLayout.setVisibility(View.GONE);
				}
				MainActivity.setBottomBarVisible(false);
				if (searchEditText.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
					searchEditText.setText("");
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Both branches rebuild in the same way: copy allContacts under the lock, add menu
				// rows and common contacts, and install a fresh adapter. This also drops any
				// active search filter. The side bar update is then scheduled.
				case 1000:// 处理请求联系人数据返回事件
					if (commonContacts != null && commonContacts.size() > 0) {
						if (displayContacts == null) {
							displayContacts = new ArrayList<PersonSimpleInfo>();
						} else {
							displayContacts.clear();
						}
						synchronized (ContactList_Single_test.this) {
							displayContacts.addAll(allContacts);
						}
						List<PersonSimpleInfo> newDisplayList = buildDisplayList(displayContacts);
						contactAdapter = new ContactListAdapter(
								ContactList_Single_test.this, newDisplayList, false);
						contactListView.setAdapter(contactAdapter);
						contactListView.setOnItemClickListener(itemClickListener);

					} else {
						if (displayContacts == null) {
							displayContacts = new ArrayList<PersonSimpleInfo>();
						} else {
							displayContacts.clear();
						}
						synchronized (ContactList_Single_test.this) {
							displayContacts.addAll(allContacts);
						}
						List<PersonSimpleInfo> newDisplayList = buildDisplayList(displayContacts);
						contactAdapter = new ContactListAdapter(
								ContactList_Single_test.this, newDisplayList, false);
						contactListView.setAdapter(contactAdapter);
						contactListView.setOnItemClickListener(itemClickListener);
					}
					scheduleDelayedRefresh();
					break;
				case 1001:
					refreshContacts();
					break;
				// Relies on contactAdapter having been set by message 1000, which is what
				// schedules this message.
				case 1005: { // 索引展示面板
					sideBar.filterIndexes(contactListView, contactAdapter.getSectionLetters());
				}
					break;
				case 2000: {
					refreshContacts();
				}
					break;
				default:
					break;
				}
			}
		};

		// Runs after the handler is created because both the task and refreshContacts post to it.
		// The local load and the common-contact rebuild run concurrently, and the task's
		// completion posts 2000 to rebuild again with the loaded contacts.
		new ContactLoadTask(1).execute("");
		refreshContacts();
		updateInviteVisibility();
		
		
		// Any tips change reloads contacts from local storage in mode 1.
		registerTipsReceiver(this, new TipsCallback(){
			@Override
			public void onTipsChanged(String tipsCount, int category) {
				new ContactLoadTask(1).execute("");
			}
		});

		// refreshfriend fetches the friend list, refreshcontact reloads in mode 1, and
		// refreshrequest does nothing; onDestroy unregisters this receiver.
		IntentFilter friendFilter = new IntentFilter();
        friendFilter.addAction("com.weldatix.mobile.broadcast.refreshfriend");
        friendFilter.addAction("com.weldatix.mobile.broadcast.refreshrequest");
        friendFilter.addAction("com.weldatix.mobile.broadcast.refreshcontact");
        registerReceiver(refreshReceiver, friendFilter);
	}

	/**
	 * Loads contacts into allContacts in doInBackground and starts the rebuild in onPostExecute on
	 * the main thread. mode selects the work. Mode 1 reads and sorts the local list. Mode 2 first
	 * syncs contacts, organizations and friends behind dialog 1. Mode 3 reloads only while the
	 * application's foreground flag is set.
	 */
	private class ContactLoadTask extends AsyncTask<String, Void, String> {
		private int mode;

		public ContactLoadTask(int mode) {
			this.mode = mode;
		}

		@Override
		public String doInBackground(String... params) {
			return loadInBackground(params);
		}

		@Override
		public void onPostExecute(String data) {
			onLoadFinished(data);
		}

		@Override
		protected void onPreExecute() {
			if (mode == 2) {
				showDialogById(1, true);
			}
		}

		public String loadInBackground(String... params) {
			switch (mode) {
			case 1: {
				ArrayList<PersonSimpleInfo> sysAlluserList = ContactSync.queryPersonSimpleList(
						true, MyApplication.getInstance().getSessionAccount(),
						MyApplication.getInstance().getPassport(), true);

				PersonNameComparator pinyinComparator = new PersonNameComparator();
				Collections.sort(sysAlluserList, pinyinComparator);

				// Holding the activity monitor keeps the 1000 handler from copying the list while
				// it is cleared and refilled.
				synchronized (ContactList_Single_test.this) {
					if (allContacts == null) {
						allContacts = new ArrayList<PersonSimpleInfo>();
					} else {
						allContacts.clear();
					}
					allContacts.addAll(sysAlluserList);
				}
			}
				break;
			case 2:
				// allContacts is replaced by a new list here instead of being cleared, and is
				// filled after the sync calls return.
				allContacts = new ArrayList<PersonSimpleInfo>();
				ContactSync.syncAllContacts(appContext);
				OrgTreeDataHelper.syncOrgs();
				ImFriendManager.fetchFriendList();
				ArrayList<PersonSimpleInfo> sysAlluserList = ContactSync
						.queryPersonSimpleList(true, MyApplication.getInstance().getSessionAccount(), MyApplication
								.getInstance().getPassport(), true);
				PersonNameComparator pinyinComparator = new PersonNameComparator();
				Collections.sort(sysAlluserList, pinyinComparator);
				allContacts.addAll(sysAlluserList);

				break;
			case 3:
				// onLoadFinished clears the flag, so one set flag leads to one reload and one
				// rebuild.
				if (MyApplication.getInstance().isAppForeground()) {
					if (allContacts == null) {
						allContacts = new ArrayList<PersonSimpleInfo>();
					} else {
						allContacts.clear();
					}
					ArrayList<PersonSimpleInfo> sysAlluserList1 = ContactSync.queryPersonSimpleList(
							true, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), true);

					PersonNameComparator pinyinComparator1 = new PersonNameComparator();
					Collections.sort(sysAlluserList1, pinyinComparator1);
					allContacts.addAll(sysAlluserList1);
				}
				break;
			default:
				break;
			}

			return "";
		}

		/**
		 * Runs on the main thread after loading. Modes 1 and 2 post 2000, and mode 2 also closes
		 * dialog 1. Then reloadCommonIfAny may start a second common-contact rebuild, and the side
		 * bar becomes visible.
		 */
		public void onLoadFinished(String param) {
			switch (mode) {
			case 1:
				handler.sendEmptyMessage(2000);
				break;
			case 2:
				handler.sendEmptyMessage(2000);
				removeDialog(1);

				break;
			case 3:
				if (MyApplication.getInstance().isAppForeground()) {
					MyApplication.getInstance().setAppForeground(false);
					handler.sendEmptyMessage(2000);
				}
				updateInviteVisibility();
				break;
			default:
				break;
			}
			
			reloadCommonIfAny();	
			
			sideBar.setVisibility(View.VISIBLE);
		}
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.weldatix.mobile.broadcast.refreshfriend".equals(action)) {
				synchronized (ContactList_Single_test.this) {
					syncContacts();
				}
			} else if ("com.weldatix.mobile.broadcast.refreshrequest".equals(action)) {
				synchronized (ContactList_Single_test.this) {

				}
			} else if ("com.weldatix.mobile.broadcast.refreshcontact".equals(action)) {
				synchronized (ContactList_Single_test.this) {
					new ContactLoadTask(1).execute("");
				}
			}
		}
	};

	/**
	 * Filters the adapter by the trimmed query after each edit and shows the empty-search overlay
	 * while the query is blank. It does nothing until the first 1000 message has created
	 * contactAdapter. Setting the adapter again makes the list redraw from the filtered data.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			emptySearchLayout.setVisibility(View.GONE);

			if (contactAdapter != null) {
				if (s != null) {
					if(s.toString().trim().equals("")){
						emptySearchLayout.setVisibility(View.VISIBLE);
					}
					contactAdapter.filter(s.toString().trim());
				} else {
					contactAdapter.filter("");
					emptySearchLayout.setVisibility(View.VISIBLE);
				}
				contactListView.setAdapter(contactAdapter);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Starts the home screen instead of calling super, so the back key does not finish this
		// activity.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay added in onCreate; the two receivers registered there are
		// unregistered next.
		if (letterPopupView != null) {
			windowManager.removeView(letterPopupView);
			letterPopupView = null;
		}

		registerHomeWatcher(this);
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page name reported to the Umeng analytics SDK; it must match the name passed in
		// onResume.
		MobclickAgent.onPageEnd("通讯录");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通讯录");
		MobclickAgent.onResume(this);
		// Shows the bottom bar again in case the search field hid it.
		MainActivity.setBottomBarVisible(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the invite menu when the screen is no longer visible, so it is closed on return.
		if (inviteMenuShown) {
			inviteMenuShown = false;
			if (inviteMenuLayout != null) {
				inviteMenuLayout.setVisibility(View.GONE);
			}
		}
	}







}
