/*
 * Shows the user's discussion groups in a list and opens a group chat session when one is tapped.
 * onCreate binds the views and starts LoadGroupsTask on a one-thread executor. The task's
 * background half fetches and parses the group list from ImFriendManager. Its UI-thread half
 * builds a ContactDataAdapter with TeamGroupStrategy, shows or hides the empty placeholder from
 * the SDK's advanced team count, and loads the list. A TeamDataCache observer reloads the adapter
 * on team changes; it may be registered only while the screen is started and the adapter exists,
 * which isStarted, onStart, onStop and onLoaded coordinate.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.IM_GroupEntity;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 讨论组列表界面
 */
public class ContactListCheckable_new_group extends CommonBaseActivity{
	
	/**
	 * Message code that the handler answers by setting RESULT_OK and finishing; any other code is
	 * ignored.
	 */
	private final int finishWhat = 4;
	
	/************ UI **************/
	//返回button
	private RelativeLayout returnLayout   ;
	//最底部的button
	private LinearLayout  footBar;
	//底部button的显示的文字
	private TextView confirmText;
	//底部button的 confirm
	private RelativeLayout confirmLayout;
	
	private LinearLayout friendsLayout;
	private TextView friendsText;
	
	private View friendDivider;
	private View friendsDivider;
	
	private LinearLayout friendsContainer;
	//列表Listview
	private ListView                       friendsList;
	private ContactDataAdapter            adapter;
	
	//顶部标题view
	private TextView titleView;
	//无数据的占位图片
	private ImageView noDataView;
	
	/**
	 * Written on the worker thread by LoadGroupsTask and reset to an empty list before each fetch,
	 * so a missing or unsuccessful response leaves it empty rather than null.
	 */
	private List<IM_GroupEntity> groups;
	
	/**
	 * With no focused view, showing falls back to a forced toggle, while hiding does nothing
	 * because there is no window token to hide from.
	 */
	protected void setSoftInputVisible(boolean visible) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (visible) {
			if (getCurrentFocus() == null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.showSoftInput(getCurrentFocus(), 0);
			}

		} else {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code falls through to the base class; no result is handled here.
		switch (requestCode) {
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactlist_checkable_friends);
        initViews();
        loadGroups();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes, then still passes the event on to the base
		// class.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			this.setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *初始化界面控件
	 */
	private void initViews() {
		
		confirmLayout = (RelativeLayout)this.findViewById(R.id.rlyt_contactchecked_confirm);
		// This screen only browses groups, so the confirm button and the footer bar stay hidden.
		confirmLayout.setVisibility(View.GONE);
		
		noDataView = (ImageView) findViewById(R.id.nodata);
		
		titleView =  (TextView)findViewById(R.id.txt_title);
		titleView.setText("讨论组");
		
		footBar = (LinearLayout)this.findViewById(R.id.llyt_contactchecked_footbar);
		footBar.setVisibility(View.GONE);
		
		//handle  friends list
		
		friendsList = (ListView) findViewById(R.id.list_friends);
		
		friendsDivider = findViewById(R.id.friends_divider);
		
		friendsLayout = (LinearLayout) findViewById(R.id.fl_friends);
		
		friendDivider = findViewById(R.id.div_friend);
		
		friendsText = (TextView)findViewById(R.id.tv_friends);
		
		friendsContainer = (LinearLayout)findViewById(R.id.ll_friends);
		
		confirmText = (TextView)findViewById(R.id.tv_contactchecked_confirm);
		
		returnLayout = (RelativeLayout)findViewById(R.id.rel_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	
	
	/**
	 * Last response from fetchGroupList, written on the worker thread.
	 */
	private CommonResult_new<String> result;

	
	/**
	 * loadInBackground runs on the executor thread, and onLoaded runs on the UI thread after it
	 * returns. Only taskType 1021 does any work; any other value makes both phases no-ops.
	 */
	private class LoadGroupsTask extends AsyncTask{
		
		int taskType = 0;
		
		 /**
		 * @param taskType
	     * 1021:获取所有群
		 */
		public LoadGroupsTask(int taskType) {
			this.taskType = taskType;
		}
		
		
		@SuppressWarnings("unchecked")
		public String loadInBackground(String... params){
			
			switch (taskType) {
			case 1021:
				groups = new ArrayList<IM_GroupEntity>();
				result= ImFriendManager.fetchGroupList();
				// JSON is parsed only when a response exists and reports success; otherwise groups
				// stays the empty list set just above.
				if(result!=null && result.isResult()){
					groups = (List<IM_GroupEntity>) (JsonUtils.fromJson(result.getEntity(), new TypeToken<List<IM_GroupEntity>>(){}.getType()));
				}
				break;
			}
			// Always null, so onLoaded always receives null as its argument.
			return null;
		}
		
		public void onLoaded(String result){
			
			switch (taskType) {
			case 1021:
					// TeamGroupStrategy puts every group item under one single section.
					ContactGroupStrategy groupStrategy = new TeamGroupStrategy();
					ContactDataProvider provider = new ContactDataProvider(131073);
				
					adapter = new ContactDataAdapter(ContactListCheckable_new_group.this, groupStrategy, provider) {
						@Override
						protected List<AbsContactItem> onNonDataItems() {
							return null;
						}

						@Override
						protected void onPreReady() {

						}

						@Override
						protected void onPostLoad(boolean success, String query, boolean readCache) {
						}
					};

					// -1: 分组标签条目，2: 群组条目
					adapter.addViewHolder(-1, LabelHolder.class);
					adapter.addViewHolder(2, ContactHolder.class);
					friendsList.setAdapter(adapter);
					
					// 监听滚动事件，发生滚动的时候隐藏输入法面板
					friendsList.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							setSoftInputVisible(false);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}
					});

					friendsList.setOnItemClickListener(itemClickListener);
					
					// Blocking query to the SDK's team service. The placeholder is shown only when
					// the count of advanced teams is zero.
					int teamCount = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.Advanced);
					
					if(teamCount > 0) {
						noDataView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}
					adapter.load(true);
					
					// Registered only after the adapter exists, because both observer callbacks
					// call adapter.load and would fail on a null adapter. If the screen is already
					// stopped, onStart registers it instead.
					if (isStarted) {
						// Registering here covers the case where onStart ran before the adapter
						// existed and so skipped registration.
						setTeamObserverRegistered(true);
					}
					
				break;
			}
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[])params);
		}
		
		@Override
		public void onPostExecute(Object result) {
			onLoaded((String) result);
		}
	}
	
	/**
	 * 加载讨论组列表
	 */
	private void loadGroups() {
		// One thread with an unbounded queue. Calling shutdown right after submission still lets
		// the queued task run, then lets the thread end, so each call uses its own short-lived
		// executor.
		ThreadPoolExecutor executor =
		        new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		new LoadGroupsTask(1021).executeOnExecutor(executor, new String[]{"", "", ""});
		executor.shutdown();
		
	}

	
	private static class TeamGroupStrategy extends ContactGroupStrategy {

        /**
         * Declares the single "?" section key that belongs returns for group items.
         */
        TeamGroupStrategy() {
            // tag
            add("?", 0, "");
        }

        @Override
        public String belongs(AbsContactItem item) {
            // Type 2 group items map to the "?" section; every other type, such as the -1 label
            // rows, returns null.
            switch (item.getItemType()) {
                // 群组条目
                case 2:
                    return "?";
            }
            return null;
        }
    }
	
	private void setTeamObserverRegistered(boolean register) {
		// Both branches pass the same observer instance, so register and unregister pair up.
		if (register) {
			TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataObserver);
		} else {
			TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataObserver);
		}
	}
	
	
	/**
	 * 
	 * 讨论组
	 */
	TeamDataCache.TeamDataChangedObserver teamDataObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
        	adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
        	adapter.load(true);
        }
    };
    
    
    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage can call
     * finish directly.
     */
    private Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case finishWhat:
	    		ContactListCheckable_new_group.this.setResult(RESULT_OK);
	    		finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
    
	@Override
	public void onPause() {
		super.onPause();
		// Page tracking ends before the session pause, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd("讨论组");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("讨论组");
		MobclickAgent.onResume(this);
	}
	
	
	/**
	 * True between onStart and onStop; onLoaded reads it to decide whether it should register the
	 * observer itself.
	 */
	private boolean isStarted;
	
	@Override
	protected void onStart() {
		super.onStart();
		isStarted = true;
		// While loading is still running the adapter is null; in that case onLoaded registers the
		// observer later.
		if (adapter != null) {
			setTeamObserverRegistered(true);
		}
	}
	
	@Override
	protected void onStop() {
		isStarted = false;
		// Unregisters every time, even if registration never happened because the adapter was
		// still null.
		setTeamObserverRegistered(false);
		super.onStop();
	}
	
	/**
	 * Listeners
	 */
	
	/**
	 * 讨论组列表点击，进入群会话
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Rows can be label items or group items; only group items open a team session.
            AbsContactItem item = (AbsContactItem) adapter.getItem(position);
            switch (item.getItemType()) {
                // 群组条目
                case 2:
                	ContactItem contactItem = (ContactItem) item;
            		// The contact id of a group item is passed as the team id for the session.
            		SessionHelper.startTeamSession(ContactListCheckable_new_group.this, contactItem.getContact().getContactId());
                    break;
            }
            
            // Any click, including one on a label row, ends this screen with RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    };
}
