package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.adapters.FriendRequestAdapter;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.view.ListViewCompat;
import com.weldatix.mobile.view.SlideView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

public class ContactList_NewFriends extends CommonBaseActivity implements AdapterView.OnItemClickListener, SlideView.SlideListener {
	/**
	 * Task type codes pick what NewFriendsLoadTask shows before, runs in the background and does
	 * afterwards; reloadFriends always starts taskLoad.
	 */
	private static final int taskLoad = 1;
	private static final int taskAccept = 2;
	private static final int taskReject = 3;
	private static final int taskRefresh = 4;
	private RelativeLayout backLayout; 
	private RelativeLayout inviteLayout;
	private ListViewCompat listView;
	private List<PersonSimpleInfo> friends;
	private SlideView currentSlide;
	private FriendRequestAdapter adapter;
	
	/**
	 * Receives messages from the adapter: 1000 redraws, 1002 and 1003 carry a CommonResult_new for
	 * the base error handling, and 1985 carries the row position to delete.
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
			case 1985:
				Integer pos = (Integer)msg.obj;
				// The person is read before removeItem, because removing the row shifts later rows
				// up and pos would then point at the next person.
				FriendDataHelper.markFriendDeleted(adapter.getPerson(pos));
				adapter.removeItem(pos);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.weldatix.mobile.broadcast.refreshrequest".equals(action)) {
				synchronized (ContactList_NewFriends.this) {
					reloadFriends();
				}
			}
		}
	};
	/**
	 * Runs on the AsyncTask thread and replaces the friends field, which onTaskResult later hands
	 * to a new adapter.
	 */
	private void loadFriends(){
		friends = FriendDataHelper.queryFriendsByType(false, 1);
		// Walks backwards so that removals do not shift rows still to be checked; with ids [a, "",
		// null], index 2 and then index 1 are removed, and only a remains.
		for(int i=friends.size()-1;i>-1;i--){
			if(TextUtils.isEmpty(friends.get(i).getId())){
				friends.remove(i);
			}
		}
		Collections.sort(friends, new PersonNameComparator());
	}
	
	private void reloadFriends() {
		// The lock covers only creating and starting the task, not the load itself, which runs
		// later on the background thread.
		synchronized (this) {
			new NewFriendsLoadTask(taskLoad).execute(new String[]{""});
		}
	}
	
	@Override
	public void onSlideChanged(View v, int state) {
		// Closes the open row when a different row changes, and records the row only when the
		// reported state is 2.
		if(currentSlide!=null && currentSlide!=v){
			currentSlide.close();
		}
		if(state==2){
			currentSlide = (SlideView)v;
		}
	}
	
	/*******startActivityForResult监听************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 4 matches the invite screen started from inviteLayout.
		case 4:
			reloadFriends();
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

		this.setContentView(R.layout.contactlist_normal_newfriend);
		
		backLayout = (RelativeLayout)this.findViewById(R.id.rl_return_group);
		this.backLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		inviteLayout = (RelativeLayout)this.findViewById(R.id.rlyt_contactall_invite);
		// The invite row is hidden, so its click listener cannot fire unless the view is shown
		// again.
		inviteLayout.setVisibility(View.GONE);
		this.inviteLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(ContactList_NewFriends.this,InvitePersonalFriendsActivity.class);
				startActivityForResult(intent, 4);
			}
		});
		
		listView = (ListViewCompat)findViewById(R.id.listview);		
		reloadFriends();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldatix.mobile.broadcast.refreshrequest");
		ContactList_NewFriends.this.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Unregisters the receiver that onCreate registered, which balances the pair.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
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
		MobclickAgent.onPageEnd("新的好友");
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新的好友");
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
		// 清零类型15的待办数
		CommonApi.saveTodoNumber(0, "15");
		Intent intent = new Intent("com.weldatix.mobile.tips");
		intent.putExtra("notice_id", "");
		sendBroadcast(intent);
	}
	
	/**
	 * Uses a raw AsyncTask. The String[] cast in doInBackground works because reloadFriends passes
	 * a String[] as the whole varargs array.
	 */
	private class NewFriendsLoadTask extends AsyncTask{
		private int taskType;
		public NewFriendsLoadTask(int taskType){
			this.taskType = taskType;
		}
		@Override
		protected void onPreExecute() {
			switch(taskType){
			case taskLoad:
				// Dialog 0 stays up until onTaskResult removes it for taskLoad.
				ContactList_NewFriends.this.showDialogById(0, true);
				break;
			case taskAccept:
				ContactList_NewFriends.this.showDialogById(1, true);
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
				try {
					loadFriends();
				} catch (Exception e) {
					// A failed query is only printed, so onTaskResult still binds whatever the
					// friends field holds.
					e.printStackTrace();
				}
				break;
			}
			return "";
		}
		
		@Override
		public void onPostExecute(Object obj) {
			onTaskResult((String)obj);
		}		
		
		public void onTaskResult(String result) {
			switch(taskType){
			case taskLoad:
				ContactList_NewFriends.this.removeDialog(0);
				// Each load builds a new adapter over the current list rather than updating the
				// old one.
				adapter = new FriendRequestAdapter(ContactList_NewFriends.this, friends, handler, ContactList_NewFriends.this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(ContactList_NewFriends.this);
				break;
			case taskAccept:
				ContactList_NewFriends.this.removeDialog(1);
				break;
			}
		}
	}
}
