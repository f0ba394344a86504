/*
 * Lets the user pick people across several community accounts and, in friend modes, from a friend
 * list, then returns the picks to the caller. The intent's mode and preselected "id;icon;name"
 * strings are read in onCreate, then initViews wires the views and loadFriends fills the friend
 * list in the background. Tapping an account opens ContactListCheckable for that account, and its
 * result comes back through onActivityResult. Each add and remove goes through addChecked and
 * removeById on the shared checkedContacts list, which also drive the confirm label. The head
 * strip is rebuilt with a fresh ContactHeadAdapter after each change.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable.SelectedPerson;
import com.weldatix.mobile.adapters.AccountAdapter;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ContactMultiCommunitySelectPeopleActivity_Entry_new extends CommonBaseActivity {

	private ListView accountListView;
	private ListView friendListView;
	private List<LoginAccount> accountList;
	private List<PersonSimpleInfo> friendList;
	private RelativeLayout returnButton;
	private TextView  friendsLabel;
	private View friendsDivider,friendDivider;
	private LinearLayout friendsContainer, friendsLayout;
	private FrameLayout accountContainer;
	
	/**
	 * Public intent keys callers use to pass the preselected "id;icon;name" strings and the
	 * selection mode.
	 */
	public static String listExtraKey = "multiCommunitySelectPeople";
	public static String selectTypeExtraKey = "multiCommunitySelectPeople_SelectType";
	/**
	 * Modes 0 to 3. The account modes hide the friend list. The single modes set singleSelect,
	 * which hides the foot bar and keeps at most one checked contact.
	 */
	public static int MODE_ACCOUNTS_MULTI = 0;
	public static int MODE_ACCOUNTS_SINGLE = 1;
	public static int MODE_FRIENDS_MULTI = 2;
	public static int MODE_FRIENDS_SINGLE = 3;
	
	/**
	 * Ids already taken in from the intent in onCreate, kept free of duplicates. They are used to
	 * mark friends as selected and to scroll to the first one.
	 */
	private ArrayList<String> selectedIds;
	/**
	 * Single list of currently checked people, shared by the head strip adapter, the confirm label
	 * and the returned data.
	 */
	private ArrayList<ContactListCheckable.SelectedPerson> checkedContacts;
	private ImgcheckedLayout checkedLayout;
	private ContactHeadAdapter checkedAdapter;
	private int selectLimit = 6;
	private int mode = MODE_ACCOUNTS_MULTI;
	private boolean singleSelect;
	private AccountAdapter accountAdapter;
	private ContactAdapter friendAdapter;
	private RelativeLayout confirmLayout;
	private ScrollViewCustom checkedScroll;
	private LinearLayout footBar;
	/**
	 * Ids from the intent's "5" extra, added to the preselection sent to each account's picker.
	 */
	private ArrayList<String> presetSelection;
	private TextView confirmText;
	private final int finishCode = 4;
	
	
	/**
	 * Background task whose work depends on the code given. 1021 loads and shows friends, 1022
	 * only rebuilds the head strip; other codes do nothing.
	 */
	private class LoadDataTask extends AsyncTask<String , String , String>{
		int taskType = 0;
		public LoadDataTask(int taskType){
			this.taskType = taskType;
		}
		/**
		 * Runs off the main thread. Only code 1021 does work here, and only in friend modes; it
		 * always returns null.
		 */
		protected String loadData(String... params) {
			switch(taskType){
				case 1021:
				{
					// 加载好友列表
					if(mode != MODE_ACCOUNTS_MULTI && mode != MODE_ACCOUNTS_SINGLE){
						friendList = ImFriendManager.loadFriendsWithNickName();
					}
					break;
				}
			}
			return null;
		}
		
		@SuppressWarnings("deprecation")
		public void applyResult(String result){
			switch(taskType){
				case 1021:
					if(mode == MODE_ACCOUNTS_MULTI || mode == MODE_ACCOUNTS_SINGLE){
						
						hideFriendViews();
					}else{
						friendList = ImFriendManager.loadFriendsWithNickName();
						if(friendList != null && friendList.size() > 0){
							friendAdapter = new ContactAdapter(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, friendList, true);
							friendAdapter.setHideStatus(true);
							friendAdapter.setFloatingHeader(true);
							friendListView.setAdapter(friendAdapter);
							friendListView.setOnItemClickListener(friendClickListener);
		
							Map<String, Boolean> map = friendAdapter.getSelectedMap();// 获取恢复的各项状态
	
							// Marks each friend whose id was preselected and passes it through
							// addChecked. In multi mode, ids already in checkedContacts are not
							// added again. In single mode, the earlier entry is replaced with this
							// friend's data.
							for(PersonSimpleInfo info: friendList){
								if(selectedIds != null && selectedIds.contains(info.getId())){
									map.put(info.getId(), true);
									addChecked(info.getCnName(), info.getId(), info.getIcon());
								}
							}
							
							checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, checkedContacts);
							checkedLayout.setAdapter(checkedAdapter);
							// Both scrolls are posted with a 100 ms delay instead of run now, so
							// they run after the new adapter has had a chance to lay out views.
							finishHandler.postDelayed(scrollToEndTask, 100);
							
							if(selectedIds != null && selectedIds.size() > 0){
								finishHandler.postDelayed(scrollToSelectedTask, 100);
							}
							
							friendAdapter.notifyDataSetChanged();
						}else{
							hideFriendViews();
						}
					}
					
					break;
				case 1022:
					// No background work is done for this code; it only shows the current
					// checkedContacts in a new adapter and scrolls the strip to its end.
					checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, checkedContacts);
					checkedLayout.setAdapter(checkedAdapter);
					finishHandler.postDelayed(scrollToEndTask, 100);
					break;
			}
		}
		@Override
		protected String doInBackground(String... params) {
			return this.loadData(params);
		}
		@Override
		protected void onPostExecute(String result) {
			this.applyResult(result);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			case finishCode:
				
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.setResult(Activity.RESULT_OK);
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.finish();
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the screen from the fields onCreate has already set (mode, singleSelect,
	 * checkedContacts), so it must run after them.
	 */
	private void initViews() {
		
		LoginResult loginResult = MyApplication.getInstance().getLoginResult();
		// With no cached login result, one is parsed from the stored multi-account result, and its
		// server time is set from the stored time string. If that date fails to parse, the catch
		// skips setLoginResult, but the local result still fills the account list below.
		if(loginResult == null){
			try {
				loginResult = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());
				if(loginResult!=null && loginResult.getLoginfo() != null){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse(MyApplication.getInstance().getMultiAccountTime());
					loginResult.getLoginfo().setServerTime(date);
				}
				
				MyApplication.getInstance().setLoginResult(loginResult);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		accountListView = (ListView) findViewById(R.id.list_accounts);
		friendListView = (ListView) findViewById(R.id.list_friends);
		friendsDivider = findViewById(R.id.friends_divider);
		friendsContainer = (LinearLayout) findViewById(R.id.fl_friends);
		accountContainer = (FrameLayout) findViewById(R.id.fl_account);
		friendDivider = findViewById(R.id.div_friend);
		friendsLabel = (TextView) findViewById(R.id.tv_friends);
		friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
		
		// Account-only modes let the account container fill the screen. Friend modes let it wrap
		// up to three logged-in accounts, otherwise cap it at 200 dp converted to pixels (400 px
		// at density 2.0) so the friend list keeps room.
		if(mode == MODE_ACCOUNTS_MULTI || mode == MODE_ACCOUNTS_SINGLE){
			
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			accountContainer.setLayoutParams(layoutParams);
		}else{
			if(MyApplication.getInstance().getLoginAccounts().size() <= 3){
				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				accountContainer.setLayoutParams(layoutParams);
			}else{
				int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
				accountContainer.setLayoutParams(layoutParams);
			}
		}
		
		if((mode == MODE_ACCOUNTS_MULTI || mode == MODE_ACCOUNTS_SINGLE)){
			hideFriendViews();
		}else{
			showFriendViews();
		}
		
		// 确定按钮
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		// Shows the count of preselected people, for example "确定(2)" for two, or the bare label
		// for none.
		if (checkedContacts != null && checkedContacts.size()>0) {
			confirmText.setText("确定(" + checkedContacts.size() + ")");
		}else{
			confirmText.setText("确定");
		}
		
		accountList = new ArrayList<LoginAccount>();
		// Uses the login result from the step above; with none, the account list stays empty.
		if(loginResult != null){
			accountList.addAll(loginResult.getAccountList());
		}
		// Drops the first account whose aid ends the session account string, so the current
		// account is not offered. The loop breaks right after remove, so the shifted indices and
		// cached size are never used.
		for(int i = 0, size = accountList.size(); i < size; i++){
			LoginAccount loginAccount = accountList.get(i);
			if(MyApplication.getInstance().getSessionAccount().endsWith(loginAccount.getAid())){
				accountList.remove(i);
				break;
			}
		}
		accountAdapter = new AccountAdapter(this,accountList);
		
		accountListView.setAdapter(accountAdapter);
		accountListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Opens the per-account picker with request code 1230. The extras carry the
				// singleSelect flag, the constant 2, the account id, and the ids to preselect.
				Intent intent = new Intent(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, ContactListCheckable.class);
				intent.putExtra("2",singleSelect );
				
				intent.putExtra("1",2);
		        if(presetSelection == null){
		        	presetSelection = new ArrayList<String>();
		        }
		        // Checked ids are added once each; the preset ids are then appended without that
		        // check.
		        ArrayList<String> preSelect = new ArrayList<String>();
		        for (ContactListCheckable.SelectedPerson contact : checkedContacts) {
					if (!preSelect.contains(contact.id)) {
						preSelect.add(contact.id);
					}
				}
		        preSelect.addAll(presetSelection);
		        intent.putExtra("5", preSelect);
		        
		        intent.putExtra("account_id",accountList.get(position).getAid());
		        
				startActivityForResult(intent, 1230);
			}
		});
		
		
		//  确定
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Returns each checked person as "id;icon;name" under "return_data", in the order
				// they were checked.
				ArrayList<String> contacts = new ArrayList<String>();
				for (ContactListCheckable.SelectedPerson contact : checkedContacts) {
					contacts.add(contact.id +";"+ contact.icon+";"+contact.name);
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("return_data", contacts);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.setResult(Activity.RESULT_OK, intent);
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.finish();
			}
		});
		
		
		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
		
		// Single-select hides the bar with the confirm button and head strip, so it can only
		// finish by returning from the account picker.
		if (singleSelect) {
			footBar.setVisibility(View.GONE);
		}else{
			footBar.setVisibility(View.VISIBLE);
		}
		
		checkedScroll = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		
		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		checkedAdapter = new ContactHeadAdapter(this, checkedContacts);
		checkedLayout.setAdapter(checkedAdapter);
		checkedLayout.setFadingEdgeLength(0);
		checkedLayout.setItemClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a head removes that person. In multi-friend mode it also unticks them in
				// the friend list before the strip is rebuilt.
				ContactHeadAdapter.HeadViewHolder viewHolder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
				if (viewHolder.contactId != null) {
					SelectedPerson contact = (SelectedPerson) viewHolder.avatarImage.getTag();
					if(mode == MODE_FRIENDS_MULTI && friendAdapter != null){
						friendAdapter.getSelectedMap().put(contact.id, false);
						friendAdapter.notifyDataSetChanged();
					}
					// Removal goes by id, so only this contact is removed.
					removeById(contact.id);
					checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, checkedContacts);
					checkedLayout.setAdapter(checkedAdapter);
					finishHandler.postDelayed(scrollToEndTask, 100);
				}
			}
		});
		
		// 返回
		returnButton = (RelativeLayout) findViewById(R.id.rel_return);
		// Back button and hardware back both finish with RESULT_CANCELED and no data.
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.setResult(RESULT_CANCELED);
				ContactMultiCommunitySelectPeopleActivity_Entry_new.this.finish();
			}
		});
	}
	
	/**
	 * Scrolls the head strip so its right end is in view. The scroll x is the summed child width
	 * minus the visible width, for example 900 - 600 = 300.
	 */
	private Runnable scrollToEndTask = new Runnable() {
		
		@Override
		public void run() {
			int childCount = checkedScroll.getChildCount();
			int childWidth = 0;
			for (int i=0; i<childCount; i++) {
				childWidth += checkedScroll.getChildAt(i).getWidth();
			}
			checkedScroll.scrollTo(childWidth-checkedScroll.getMeasuredWidth(), 0);
		}
	};
	
	/**
	 * Scrolls the friend list to the first friend, in list order, whose id is among selectedIds. A
	 * map gives each id check a single lookup.
	 */
	private Runnable scrollToSelectedTask = new Runnable() {
		
		@Override
		public void run() {
			if(friendList == null || friendList.size() <= 0){
				return;
			}
			Map<String, String> tempMap = new HashMap<String, String>();
			for(String id : selectedIds){
				tempMap.put(id, id);
			}
			for(int i=0;i<friendList.size();i++){
				PersonSimpleInfo person = friendList.get(i);
				if(tempMap.get(person.getId()) != null){
					friendListView.setSelection(i);
					break;
				}
			}
		}
	};
	
	/**
	 * Starts task 1021: loads friends in friend modes, hides friend views otherwise.
	 */
	private void loadFriends(){
		LoadDataTask task = new LoadDataTask(1021);
		task.execute("");
	}
	
	/**
	 * Starts task 1022 to rebuild the head strip after contacts were added from an account result.
	 */
	private void refreshChecked() {
		LoadDataTask task = new LoadDataTask(1022);
		task.execute("");
	}
	
	/**
	 * Toggles the tapped friend. The view holder's checked flag picks add or remove, and the
	 * adapter's selected map records the new state. The person comes from the displayed list, so
	 * the position matches what the adapter shows.
	 */
	private OnItemClickListener friendClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<PersonSimpleInfo> displayContacts = friendAdapter.getDisplayedContacts();
			Map<String, Boolean> selectMap = friendAdapter.getSelectedMap();
			
			PersonSimpleInfo adaContact = displayContacts.get(position);
			ContactAdapter.ContactViewHolder viewH = (ContactAdapter.ContactViewHolder) view.getTag();
			
			String contactId = "" + adaContact.getId();
			String contactName = "" + adaContact.getCnName();
			String icon = "" + adaContact.getIcon();
			
			if (viewH.checked) {
				viewH.checked = false;
				selectMap.put(contactId, viewH.checked);
				removeById(contactId);
			}else{
				viewH.checked = true;
				selectMap.put(contactId, viewH.checked);
				addChecked(contactName, contactId, icon);
			}
			checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry_new.this, checkedContacts);
			checkedLayout.setAdapter(checkedAdapter);
			finishHandler.postDelayed(scrollToEndTask, 100);
			friendAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Ids not found give -1 and change nothing. Otherwise the entry is removed and the label
	 * updated: bare in single mode, with the remaining count in multi mode.
	 */
	private void removeById(String id) {
		int index = indexOfId(id);
		if (index >= 0 && index < checkedContacts.size()) {
			checkedContacts.remove(index);

			if (singleSelect) {
				confirmText.setText("确定");
			}else{
				confirmText.setText("确定(" + checkedContacts.size() + ")");
			}
		}
	}
	
	/**
	 * Matches on id, not display name, and returns the first hit, so two checked contacts with the
	 * same name are told apart.
	 */
	private int indexOfId(String id) {
		// Starts at -1 and increments before comparing, so the first element reports index 0.
		int index = -1;
		for (SelectedPerson contact : checkedContacts) {
			++index;
			if (id.equals(contact.id)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Builds a person from the given fields, in name, id, icon order.
	 */
	private void addChecked(String name, String id ,String icon) {

		SelectedPerson contact = new SelectedPerson();
		contact.name = name;
		contact.id = id;
		contact.icon  = icon;

		// Single mode keeps at most one person. An existing one is unticked in the friend adapter,
		// removed, and replaced, so the label always reads "确定(1)".
		if (singleSelect) {
			if (checkedContacts.size()<=0) {
				checkedContacts.add(contact);
			}else{
				SelectedPerson ct = checkedContacts.get(0);
				friendAdapter.getSelectedMap().put(ct.id, false);
				removeById(ct.id);
				checkedContacts.clear();
				checkedContacts.add(contact);
			}
			confirmText.setText("确定(" + 1 + ")");
		}else{
			// Multi mode adds only when no checked id matches. With [a, b] and new c: i=0 gives
			// a≠c, i=1 is last and b≠c, so c is added. Adding a instead breaks at i=0.
			int size = checkedContacts.size();
			if(size >= 1){
				for (int i = 0; i < size; i++) {
					SelectedPerson ctact = checkedContacts.get(i);
					if(ctact.id.equals(contact.id)){
						break;
					}else if(i == size - 1 && !ctact.id.equals(contact.id)){
						checkedContacts.add(contact);
					}
				}
			}else{
				checkedContacts.add(contact);
			}
			confirmText.setText("确定(" + checkedContacts.size() + ")");
		}
	}

	
	
	/**
	 * 隐藏好友相关控件
	 */
	public void hideFriendViews(){
		// Each view is null-checked so the method works before or after initViews has found the
		// views.
		if(friendsDivider != null)
			friendsDivider.setVisibility(View.GONE);
		if(friendsContainer != null)
			friendsContainer.setVisibility(View.GONE);
		if(friendListView != null)
			friendListView.setVisibility(View.GONE);
		if(friendsLabel != null)
			friendsLabel.setVisibility(View.GONE);
		if(friendDivider != null)
			friendDivider.setVisibility(View.GONE);
		if(friendsLayout != null)
			friendsLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示好友相关控件
	 */
	public void showFriendViews(){
		// friendsDivider is set to GONE here as in hideFriendViews, so it stays hidden in both
		// states.
		if(friendsDivider != null)
			friendsDivider.setVisibility(View.GONE);
		if(friendsContainer != null)
			friendsContainer.setVisibility(View.VISIBLE);
		if(friendListView != null)
			friendListView.setVisibility(View.VISIBLE);
		if(friendsLabel != null)
			friendsLabel.setVisibility(View.VISIBLE);
		if(friendDivider != null)
			friendDivider.setVisibility(View.VISIBLE);
		if(friendsLayout != null)
			friendsLayout.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1230:// 联系人
			if (resultCode == RESULT_OK) {

				// Single mode finishes at once. It takes the first "id;icon;name" result and
				// returns it reordered as "id;name;icon", or an empty list when nothing came back.
				if (singleSelect) {
					ArrayList<String> list = data
							.getStringArrayListExtra("result");

					for (String s : list) {
						LogManager.logInfo("BYSH", "选人/n" + s);
					}

					ArrayList<String> list2 = new ArrayList<String>();
					Intent intent = new Intent();
					if (list.size() > 0) {
						String fields[] = list.get(0).split(";");
						list2.add(fields[0] + ";" + fields[2]+";"+fields[1]);

						intent.putStringArrayListExtra("return_data", list2);
					} else {
						intent.putStringArrayListExtra("return_data", list2);
					}

					setResult(RESULT_OK, intent);
					
					finish();
				}else{
					// Multi mode merges each returned "id;icon;name" into checkedContacts without
					// duplicates. The split keeps trailing empty fields, so an empty name still
					// gives three fields.
					ArrayList<String> list = data
							.getStringArrayListExtra("result");

					for (String s : list) {
						LogManager.logInfo("BYSH", "选人(多)/n" + s);
					}

					if (list != null && list.size() > 0) {
						for (String s : list) {
							String fields[] = s.split(";", -1);
							addChecked(fields[2], fields[0], fields[1]);
						}
					}
					
					refreshChecked();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_multicommunity_selectpeople_entry);
		
		// Reads the preset ids and the mode. A missing mode extra defaults to MODE_FRIENDS_MULTI.
		presetSelection = getIntent().getStringArrayListExtra("5");
		
		mode = getIntent().getIntExtra(selectTypeExtraKey, MODE_FRIENDS_MULTI);
		
		if(this.selectedIds == null){
			this.selectedIds = new ArrayList<String>();
		}
		this.selectedIds.clear();
		ArrayList<String> contacts = getIntent().getStringArrayListExtra(listExtraKey);
		
		// For a mode outside 0 to 3, a toast is shown and finish is called with RESULT_CANCELED;
		// the rest of onCreate still runs.
		if(mode != MODE_ACCOUNTS_MULTI && mode != MODE_FRIENDS_MULTI && mode != MODE_ACCOUNTS_SINGLE && mode != MODE_FRIENDS_SINGLE){
			MyApplication.getInstance().showShortToast("传入参数异常!");
			setResult(RESULT_CANCELED);
			finish();
		}
		
		if (mode == MODE_ACCOUNTS_SINGLE || mode == MODE_FRIENDS_SINGLE) {
			singleSelect = true;
		}else{
			singleSelect = false;
		}
		
		if (checkedContacts == null) {
			checkedContacts = new ArrayList<SelectedPerson>(); 
		}
		checkedContacts.clear();
		
		// Parses each "id;icon;name" string, keeping the first entry per id in both
		// checkedContacts and selectedIds. The loop adds only after reaching the last id with no
		// match.
		if(contacts != null && contacts.size() > 0){
			for (String s : contacts) {
				SelectedPerson ct = new SelectedPerson();
				String fields[] = s.split(";", -1);
				ct.id = fields[0];
				ct.name = fields[2];
				ct.icon = fields[1];
				int size = this.selectedIds.size();
				if(size >= 1){
					for (int i = 0; i < size; i++) {
						String id = this.selectedIds.get(i);
						if(id.equals(fields[0])){
							break;
						}else if(i == size - 1 && !id.equals(fields[0])){
							checkedContacts.add(ct);
							this.selectedIds.add(fields[0]);
						}
					}
				}else{
					checkedContacts.add(ct);
					this.selectedIds.add(fields[0]);
				}
			}
		}
		
		// Views need mode, singleSelect and checkedContacts set above. The friend load needs
		// friendListView and checkedLayout found by initViews.
		initViews();
		
		loadFriends();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back finishes with RESULT_CANCELED, and the event is then still passed to the
	    // superclass.
	    int nKeyCode = event.getKeyCode();
	    if(nKeyCode == KeyEvent.KEYCODE_BACK)
	    {
	        setResult(RESULT_CANCELED);
	        finish();
	    }

	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Ends the analytics page and session started in onResume, keeping each page start paired with
	 * an end.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择社区");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择社区");
		MobclickAgent.onResume(this);
	}
}
