package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.PersonSlideAdapter;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.view.ListViewCompat;
import com.weldatix.mobile.view.SlideView;
import com.weldatix.newmobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactList_PersonalFriend extends CommonBaseActivity implements SlideView.SlideListener{
	/**
	 * Task type codes for FriendLoadTask; loads use taskLoad and broadcasts use taskRefresh.
	 */
	private static final int taskLoad = 1;
	private static final int taskAccept = 2;
	private static final int taskRefresh = 3;
	private static final int taskReject = 4;
	private RelativeLayout backLayout; 
	private RelativeLayout inviteLayout;
	private RelativeLayout toOrgLayout;
	private ImageView tipCircle;
	private TextView tipCount;
	private RelativeLayout tipLayout;
	private RelativeLayout topBar;
	private FrameLayout friendContainer;
	private TextView focusHolder;
	private ListView multiAccountList;
	private LinearLayout hintMessage;
	private ConfirmDialog2 confirmDialog;
	private ListViewCompat contactListView;
	private PersonSlideAdapter adapter;
	private TextView hintText;
	private String account;
	/**
	 * personDeled and itemclicked hold the pending deletion from message 1985 until 1010 clears
	 * them to null and -1.
	 */
	private PersonSimpleInfo personDeled;
	private int itemclicked;
	
	private TextView friendTitle;
	private TextView otherAccount;
	private View dividerAccount;
	private View dividerTopFriend;
	private View dividerFriend;

	/**
	 * Every deletion step and error report passes through this handler on the main thread,
	 * including replies posted from the NIM callback.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				adapter.notifyDataSetChanged();
				break;
			case 1003:
				CommonResult_new error_result = (CommonResult_new)msg.obj;
				handleResultNewError(error_result);
				break;
			case 1002:
				CommonResult_new error_result2 = (CommonResult_new)msg.obj;
				handleResultNewError(error_result2);
				break;
			case 1010:
				removeDialog(1);
				MyApplication.getInstance().showShortToast("好友删除成功!");
				// The local friend store and the adapter are updated only after the server
				// confirms the delete; when the last row is removed, the screen switches to the
				// empty hint.
				ImFriendManager.deleteFriend(personDeled);
				adapter.removePerson(itemclicked);
				adapter.notifyDataSetChanged();
				personDeled=null;
				itemclicked=-1;
				if(adapter.getCount()<=0){
					showEmptyState();
				}
				break;
			case 1011:
				removeDialog(1);
				MyApplication.getInstance().showLongToast(resources.getString(
						R.string.error_unknown));
				break;
			case 20://确定删除
				if(confirmDialog!=null){
					confirmDialog.dismiss();
				}
				showDialogById(1, true);
				// Shows progress dialog 1 and deletes the friend by id with hyphens removed. The
				// callbacks only post 1010 or 1011, and handleMessage then changes the views.
				NIMClient.getService(FriendService.class).deleteFriend(personDeled.getId().replace("-", "")).setCallback(new RequestCallback<Void>() {

					@Override
					public void onSuccess(Void param) {
						handler.sendEmptyMessage(1010);
					}

					@Override
					public void onFailed(int code) {
						handler.sendEmptyMessage(1011);
					}

					@Override
					public void onException(Throwable exception) {
						handler.sendEmptyMessage(1011);
					}
				});
				break;
			case 21://不删除
				if(confirmDialog!=null){
					confirmDialog.dismiss();
				}
				break;
			case 1985:
				Integer pos = (Integer)msg.obj;
				itemclicked = pos;
				personDeled = adapter.getPerson(pos);
				// The five strings and this handler go to ConfirmDialog2, whose answers come back
				// as messages 20 and 21 above.
				String[] datas = new String[5];
				datas[0] ="删除好友";
				datas[1] ="是否删除好友："+personDeled.getCnName();
				datas[2] ="hidden";
				datas[3] ="确定";
				datas[4] ="取消";
				confirmDialog = new ConfirmDialog2(ContactList_PersonalFriend.this, "是否删除好友："+personDeled.getCnName(),datas,handler);
				confirmDialog.show();
				break;
			}
		}
	};
	/**
	 * Opens the friend detail with the row's id and account under request code 2000, so that
	 * onActivityResult can reload after a change.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PersonSimpleInfo personSimpleInfo = adapter.getPersons().get(position);
			if(personSimpleInfo!=null){
				Intent intent = new Intent(ContactList_PersonalFriend.this,ContactFriendDetailActivity.class);
				intent.putExtra("id", personSimpleInfo.getId());
				intent.putExtra("account", personSimpleInfo.getAccountid());
				startActivityForResult(intent, 2000);
			}
		}
	};
	
	private TipsReceiver tipsReceiver = null;

	/**
	 * Wraps the callback in a TipsReceiver listening for the "com.weldatix.mobile.tips" action,
	 * which ContactList_NewFriends sends from onStop.
	 */
	private void registerTipsReceiver(Context context,TipsCallback tc){
		tipsReceiver = new TipsReceiver(tc);
		IntentFilter intilterTips = new IntentFilter("com.weldatix.mobile.tips");
		context.registerReceiver(tipsReceiver,intilterTips);
	}
	
	/**
	 * Despite its name, this unregisters the tips receiver if one is set and clears the field, so
	 * a second call does nothing; onDestroy calls it.
	 */
	private void registerHomeWatcher(Context context){
		if(tipsReceiver!=null){
			context.unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}
	}
	
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.weldatix.mobile.broadcast.refreshfriend".equals(action)) {
				synchronized (ContactList_PersonalFriend.this) {
					refreshFriendList();
				}
			}
		}
	};
	
	private List<PersonSimpleInfo> friendList;
	
	/**
	 * These account views are hidden after each taskLoad; the null checks skip any view the layout
	 * lacks.
	 */
	private void hideAccountViews() {
		if (otherAccount != null) otherAccount.setVisibility(View.GONE);
		if (dividerAccount != null) dividerAccount.setVisibility(View.GONE);
		if (multiAccountList != null) multiAccountList.setVisibility(View.GONE);
		if (dividerTopFriend != null) dividerTopFriend.setVisibility(View.GONE);
	}
	
	/**
	 * The empty and list states toggle the same four views in opposite ways.
	 */
	private void showEmptyState() {
		if (friendTitle != null) friendTitle.setVisibility(View.GONE);
		if (dividerFriend != null) dividerFriend.setVisibility(View.GONE);
		if (friendContainer != null) friendContainer.setVisibility(View.GONE);
		if (hintMessage != null) hintMessage.setVisibility(View.VISIBLE);
	}
	
	private void showListState() {
		if (friendTitle != null) friendTitle.setVisibility(View.VISIBLE);
		if (dividerFriend != null) dividerFriend.setVisibility(View.VISIBLE);
		if (friendContainer != null) friendContainer.setVisibility(View.VISIBLE);
		if (hintMessage != null) hintMessage.setVisibility(View.GONE);
	}
	
	/**
	 * The badge updates at once on the main thread, while the list arrives later through the task.
	 */
	private void reloadContent() {
		refreshTipCount();
		new FriendLoadTask(taskLoad).execute(new String[] { "" });
	}
	
	private void refreshTipCount() {
		int b = CommonApi.getTodoNumber("15");
		// A count of 3 shows the badge with the text "3"; zero or a negative count hides all three
		// views.
		if (b > 0) {
			if (tipLayout != null) tipLayout.setVisibility(View.VISIBLE);
			if (tipCircle != null) tipCircle.setVisibility(View.VISIBLE);
			if (tipCount != null) tipCount.setVisibility(View.VISIBLE);
			tipCount.setText("" + b);
		} else {
			if (tipLayout != null) tipLayout.setVisibility(View.GONE);
			if (tipCircle != null) tipCircle.setVisibility(View.GONE);
			if (tipCount != null) tipCount.setVisibility(View.GONE);
		}
	}
	
	protected void refreshFriendList() {
		new FriendLoadTask(taskRefresh).execute(new String[]{""});
	}
	/**
	 * loadedList is filled on the background thread and is published to friendList only in
	 * onTaskResult, on the main thread.
	 */
	private class FriendLoadTask extends AsyncTask{
		private int taskType;
		private List<PersonSimpleInfo> loadedList;
		public FriendLoadTask(int taskType){
			this.taskType = taskType;
		}
		@Override
		protected void onPreExecute() {
			switch(taskType){
			case taskAccept:
				ContactList_PersonalFriend.this.showDialogById(1, true);
				break;
			}
		}
		
		@Override
		public Object doInBackground(Object... args) {
			return runTask((String[])args);
		}
		
		public String runTask(String... values) {
			switch(taskType){
			case taskLoad:
				// fetchFriendList runs before the database read, so the read sees whatever the
				// fetch has stored by the time it returns.
				ImFriendManager.fetchFriendList();
				loadedList = new ArrayList<>();
				List<PersonSimpleInfo> list = ImFriendManager.loadFriendsFromDb();
				Collections.sort(list, new PersonNameComparator());
				loadedList.addAll(list);
				break;
			case taskRefresh:
				ImFriendManager.fetchFriendList();
				loadedList = new ArrayList<>();
				List<PersonSimpleInfo> list1 = ImFriendManager.loadFriendsFromDb();
				Collections.sort(list1, new PersonNameComparator());
				loadedList.addAll(list1);
				break;
			}
			return "";
		}
		
		@Override
		public void onPostExecute(Object obj) {
			onTaskResult((String)obj);
		}
		
		public void onTaskResult(String result) {
			switch(taskType) {
			case taskLoad:
				friendList = loadedList;
				// A non-empty list gets a new adapter and the item click listener each time; an
				// empty or null result shows the hint instead.
				if(friendList != null && friendList.size() >0) {
					showListState();
					adapter = new PersonSlideAdapter(ContactList_PersonalFriend.this, friendList,handler,ContactList_PersonalFriend.this);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
				}
				else {
					showEmptyState();
				}

				// Only the first load hides the account views and moves focus to the top bar;
				// taskRefresh skips both.
				hideAccountViews();
				topBar.requestFocus();
	
				break;
			case taskAccept:
				ContactList_PersonalFriend.this.removeDialog(1);
				break;
			case taskRefresh:
				friendList = loadedList;
				if(friendList!=null && friendList.size()>0) {
					showListState();
					adapter = new PersonSlideAdapter(ContactList_PersonalFriend.this, friendList,handler,ContactList_PersonalFriend.this);
					contactListView.setAdapter(adapter);
					contactListView.setOnItemClickListener(itemClickListener);
				}
				else {
					showEmptyState();
				}
				break;
			}
		}
	}
	
	/**
	 * Slide changes are not tracked on this screen.
	 */
	@Override
	public void onSlideChanged(View v, int state) {
	
	}
	
	/*******startActivityForResult监听************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000://详情
			// The detail screen triggers a reload only when it returns RESULT_OK, while the new
			// friends screen (2001) always triggers one.
			if(resultCode==RESULT_OK){
				reloadContent();
			}
			break;
		case 2001://新的好友
			reloadContent();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.contactlist_normal_personalfriend);

		account = null;
		account = getIntent().getStringExtra("param_account");
		// Falls back to the session account when the intent has no param_account or it is empty.
		if(account == null || "".equals(account)) account = MyApplication.getInstance().getSessionAccount();

		otherAccount = (TextView)findViewById(R.id.other_account);
		dividerAccount = findViewById(R.id.divider_account);
		multiAccountList = (ListView)findViewById(R.id.multi_account);
		dividerTopFriend = findViewById(R.id.divider_top_friend);

		hintMessage = (LinearLayout) this.findViewById(R.id.hint_msg);
		hintMessage.requestFocus();
		this.tipLayout = (RelativeLayout)this.findViewById(R.id.rlyt_contactall_tip);
		tipCircle = (ImageView)this.findViewById(R.id.iv_circle);
		tipCount = (TextView)this.findViewById(R.id.numbers);

		friendTitle = (TextView)findViewById(R.id.tv_friend);
		dividerFriend = findViewById(R.id.divider_friend);
		friendContainer = (FrameLayout)findViewById(R.id.fl_friend);

		backLayout = (RelativeLayout)this.findViewById(R.id.rl_return_group);
		this.backLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		ImageView iv = (ImageView)this.findViewById(R.id.iv_org);
		iv.setImageResource(R.drawable.icon_group);

		inviteLayout = (RelativeLayout)this.findViewById(R.id.rlyt_contactall_invite);
		this.toOrgLayout = (RelativeLayout)this.findViewById(R.id.rl_toorg);

		focusHolder = (TextView)this.findViewById(R.id.tv_getfocus);
		focusHolder.requestFocus();

		topBar = (RelativeLayout)this.findViewById(R.id.rlyt_contactall_topbar);
		contactListView = (ListViewCompat)this.findViewById(R.id.lv_contactall_content);
		contactListView.setDividerHeight(0);

		friendList = new ArrayList<PersonSimpleInfo>();
		inviteLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(ContactList_PersonalFriend.this,InvitePersonalFriendsActivity.class);
				startActivityForResult(intent, 4);
			}
		});

		toOrgLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ContactList_PersonalFriend.this, ContactList_NewFriends.class);
				startActivityForResult(intent, 2001);
			}
		});
		

		// The first load starts before the tips and refresh receivers are registered, so
		// broadcasts sent earlier are not seen here.
		reloadContent();
		
		registerTipsReceiver(this,new TipsCallback() {
			@Override
			public void onTipsChanged(String noticeId,int type) {
				refreshTipCount();
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldatix.mobile.broadcast.refreshfriend");
		ContactList_PersonalFriend.this.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(hintText!=null){
			hintText = null;
		}
		// Releases both receivers that onCreate registered: the tips receiver through
		// registerHomeWatcher, and then refreshReceiver.
		registerHomeWatcher(this);
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("好友");
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("好友");
	    MobclickAgent.onResume(this);
	    MainActivity.setBottomBarVisible(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
