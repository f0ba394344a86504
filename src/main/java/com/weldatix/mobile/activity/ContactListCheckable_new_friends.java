/*
 * An activity that lets the user pick friends from a locally stored friend list. The picks are
 * kept in an ordered list and shown as a strip of heads above the friend list. onCreate reads the
 * mode and any pre-picked "id;icon;name" strings from the intent, then builds the views and starts
 * a background load of the friends. When the load finishes, each friend whose id was passed in is
 * checked in the list adapter's selected map. Taps on list rows, taps on heads and results from
 * request 1230 all go through addSelected and removeSelected, which keep selectedPeople and the
 * confirm label in step before the head adapter is rebuilt. Confirm returns the picks as
 * "id;icon;name" strings under "return_data".
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListCheckable_new_friends extends CommonBaseActivity {
	
	private LinearLayout footBar;
	
	private LinearLayout friendsListLayout;
	
	private ListView friendsListView;
	
	private View friendsDivider;
	
	private View friendDivider;
	
	private TextView friendsTitleView;
	
	private ImageView noDataView;
	
	private LinearLayout friendsContainer;
	
	private ScrollViewCustom scrollView;
	
	/**
	 * Written by DataLoadTask on the worker thread and read on the UI thread in applyResult and
	 * scrollToSelectedRunnable. When it is null or empty, the no-data image is shown instead of
	 * the list.
	 */
	private List<PersonSimpleInfo> loadedPeople;
		
	/**
	 * Intent extra holding a list of "id;icon;name" strings. onCreate reads fields 0 to 2 of each
	 * entry, so each entry needs at least two semicolons.
	 */
	public static String SELECT_PEOPLE_EXTRA = "multiCommunitySelectPeople";
	
	/**
	 * Intent extra holding the select mode as an int. If it is absent, MODE_MULTIPLE is used; any
	 * value other than 0 to 3 shows a toast and the activity finishes with RESULT_CANCELED.
	 */
	public static String SELECT_TYPE_EXTRA = "multiCommunitySelectPeople_SelectType";
	
	/**
	 * MODE_SINGLE and MODE_SINGLE_ALT both set singleSelect, while MODE_NORMAL and MODE_MULTIPLE
	 * both give multiple selection.
	 */
	public static int MODE_NORMAL = 0;
    
	public static int MODE_SINGLE = 1;
	
	public static int MODE_MULTIPLE = 2;
	
	public static int MODE_SINGLE_ALT = 3;
	
	/** 加载好友列表 */
	private static final int TASK_LOAD_FRIENDS = 1021;
	
	/** 刷新已选择头像列表 */
	private static final int TASK_REFRESH_SELECTED = 1022;
	
	private int maxSelected = 6;
	
	/**选择模式*/
	private int selectMode = 0;
	
	private RelativeLayout returnLayout;
	
	private RelativeLayout confirmLayout;
	
	private TextView confirmText;
	
	private ImgcheckedLayout checkedLayout;
	
	private ContactAdapter friendsAdapter;
	
	/**
	 * Insertion order sets both the order of the heads and the order of the strings returned on
	 * confirm. addSelected and onCreate each scan by id before appending, so an id is never added
	 * twice.
	 */
	private ArrayList<ContactListCheckable.SelectedPerson> selectedPeople;
	
	/**
	 * When set, the footer bar is hidden, addSelected replaces the existing pick instead of
	 * appending, and request-1230 results are forwarded straight back to the caller.
	 */
	private boolean singleSelect;
	
	/**
	 * Ids passed in by the caller, without duplicates. After the friend load they decide which
	 * rows start checked and which row the list scrolls to.
	 */
	private ArrayList<String> selectedIds;
	
	/**
	 * On this message the handler sets RESULT_OK with no data and finishes the activity.
	 */
	private final int MSG_FINISH = 4;
	
	private ContactHeadAdapter selectedAdapter;
	
	/**
	 * Also runs the scroll runnables after a 100 ms delay, so the head strip has been laid out and
	 * its children report real widths when they are summed.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_FINISH:
				
				ContactListCheckable_new_friends.this.setResult(RESULT_OK);
		        
		        ContactListCheckable_new_friends.this.finish();
				
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
    public void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so the analytics start
        // and end calls pair up.
        MobclickAgent.onPageEnd("选人控件");
        MobclickAgent.onPause(this);
    }
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选人控件");
        MobclickAgent.onResume(this);
    }
	
	/**
	 * One task class serves two jobs, chosen by taskType. TASK_LOAD_FRIENDS reads the friends from
	 * the database on the worker thread. TASK_REFRESH_SELECTED does no background work and only
	 * rebuilds the head strip in onPostExecute on the UI thread.
	 */
	private class DataLoadTask extends AsyncTask{
		
		int taskType = 0;
		
		public DataLoadTask(int taskType){
			
			this.taskType = taskType;
		}
		
		protected String loadInBackground(String... arg0) {
			
			switch(taskType){
			
			case TASK_LOAD_FRIENDS:
				loadedPeople = ImFriendManager.loadFriendsFromDb();
				
				break;
			
			}
			
			return null;
			
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			
			// loadFriends and refreshSelectedList pass a String[] as the varargs array of the raw
			// execute(Object...), so params keeps the runtime type String[] and this cast
			// succeeds.
			return loadInBackground((String[])params);
		}

		@Override
		public void onPostExecute(Object result) {
			
			// loadInBackground always returns null, and applyResult decides what to do only from
			// taskType.
			applyResult((String)result);
			
		}
		
		public void applyResult(String result){
			
			switch(taskType){
			
			case TASK_LOAD_FRIENDS:
				
				if(loadedPeople != null && loadedPeople.size() > 0){
					
					friendsAdapter = new ContactAdapter(ContactListCheckable_new_friends.this, loadedPeople, true);
					friendsAdapter.setFloatingHeader(true);
					friendsAdapter.setHideStatus(true);
					
					friendsListView.setAdapter(friendsAdapter);
					friendsListView.setOnItemClickListener(itemClickListener);
					
					// The outer check was seeded in onCreate, so in multiple mode addSelected
					// finds these ids already present and adds no second head. For example, with
					// selectedIds ["a","b"], friend "a" is only checked in the map.
					Map<String, Boolean> selectedMap = friendsAdapter.getSelectedMap();
					for(PersonSimpleInfo member : loadedPeople){
						if(selectedIds != null && selectedIds.contains(member.getId())){
							selectedMap.put(member.getId(), true);
							addSelected(member.getCnName(), member.getId(), member.getIcon());
						}
					}
					
					selectedAdapter = new ContactHeadAdapter(ContactListCheckable_new_friends.this, selectedPeople);
					checkedLayout.setAdapter(selectedAdapter);
					// Both runnables are posted with the same delay, so the head strip scrolls to
					// its end and the list jumps to the first pre-picked friend.
					handler.postDelayed(scrollToEndRunnable, 100);
					if(selectedIds != null && selectedIds.size() > 0){
						handler.postDelayed(scrollToSelectedRunnable, 100);
					}
					
					// Redraws the rows so the check marks just written to the selected map are
					// shown.
					friendsAdapter.notifyDataSetChanged();
                    
					noDataView.setVisibility(View.GONE);
                    
				}else{
					
					noDataView.setVisibility(View.VISIBLE);
				}
				
				break;
				
			case TASK_REFRESH_SELECTED:
				
				selectedAdapter = new ContactHeadAdapter(ContactListCheckable_new_friends.this, selectedPeople);
				checkedLayout.setAdapter(selectedAdapter);
				handler.postDelayed(scrollToEndRunnable, 100);
				
				break;
											
			}
		}
		
	}
	
    private void initViews() {
    	
    	friendsListView = (ListView)findViewById(R.id.list_friends);
        friendsDivider = findViewById(R.id.friends_divider);
        friendsListLayout = (LinearLayout) findViewById(R.id.fl_friends);
    	
        
		friendDivider = findViewById(R.id.div_friend);
		
		friendsTitleView = (TextView)findViewById(R.id.tv_friends);
		
		friendsContainer = (LinearLayout) findViewById(R.id.ll_friends);
		
		noDataView = (ImageView)findViewById(R.id.nodata);
		
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		
		// The count here comes from the picks seeded from the intent, before any friend has been
		// loaded.
		if(selectedPeople != null && selectedPeople.size() > 0){
			
			confirmText.setText("确定(" + selectedPeople.size() + ")");
			
		}else{
			
			confirmText.setText("确定");
		}
		
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// Each pick becomes "id;icon;name", the same layout as the input extra. With no
				// picks, the activity returns RESULT_CANCELED and no data.
				if(selectedPeople != null && selectedPeople.size() > 0){
					
					ArrayList<String> result = new ArrayList<String>();
					
					for(ContactListCheckable.SelectedPerson contact : selectedPeople){
						String data = contact.id + ";" + contact.icon + ";" + contact.name;
						result.add(data);
					}
					
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("return_data", result);
					
					Intent data = new Intent();
					data.putExtras(bundle);
					
					ContactListCheckable_new_friends.this.setResult(RESULT_OK, data);
			        ContactListCheckable_new_friends.this.finish();
					
				}else{
					
					ContactListCheckable_new_friends.this.setResult(RESULT_CANCELED);
			        ContactListCheckable_new_friends.this.finish();
					
				}
				
			}
		});
		
		footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
		
		if(singleSelect){
			
			footBar.setVisibility(View.GONE);
			
		}else{
			
			footBar.setVisibility(View.VISIBLE);
			
		}
		
		scrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		
		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		
		// Built first on the seeded picks, so the heads show even before the friend load finishes.
		selectedAdapter = new ContactHeadAdapter(this, selectedPeople);
		
		checkedLayout.setAdapter(selectedAdapter);
		checkedLayout.setFadingEdgeLength(0);
		checkedLayout.setItemClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Only heads whose holder carries a contactId react. The person itself is read
				// from the avatar image's tag.
				ContactHeadAdapter.HeadViewHolder holder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
				
				if(holder.contactId != null){
					
					ContactListCheckable.SelectedPerson contact = (ContactListCheckable.SelectedPerson) holder.avatarImage.getTag();
					
					// The list's check mark is cleared whenever the friend list has been loaded.
					// Otherwise only the head entry is removed.
					if(friendsAdapter != null){
						
						Map<String, Boolean> selectedMap = friendsAdapter.getSelectedMap();
						selectedMap.put(contact.id, false);
						friendsAdapter.notifyDataSetChanged();
						
					}
					
					removeSelected(contact.id);
					
					// A new adapter is built after the removal, so the strip shows the shortened
					// list.
					selectedAdapter = new ContactHeadAdapter(ContactListCheckable_new_friends.this, selectedPeople);
					
					checkedLayout.setAdapter(selectedAdapter);
					
					handler.postDelayed(scrollToEndRunnable, 100);
					
				}
				
			}
		});
		
		returnLayout = (RelativeLayout) this.findViewById(R.id.rel_return);
		
		returnLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// The back button on the title bar cancels and discards any picks.
				ContactListCheckable_new_friends.this.setResult(RESULT_CANCELED);
		        ContactListCheckable_new_friends.this.finish();
				
			}
		});
		
	}

	/**
	 * Sums the widths of the scroll view's direct children and scrolls so the right end is
	 * visible. For example, 900 px of content in a 600 px view gives scrollTo(300, 0).
	 */
	private Runnable scrollToEndRunnable = new Runnable() {
		
		public void run() {
					
			int count = scrollView.getChildCount();
			
			int width = 0;
			for(int i = 0; i < count; i++){
				View child = scrollView.getChildAt(i);
				width += child.getWidth();
			}
			
			scrollView.scrollTo(width - scrollView.getMeasuredWidth(), 0);
			
		}
	};
	
	private Runnable scrollToSelectedRunnable = new Runnable() {

		public void run() {
			
			// Nothing to scroll to until the friends have loaded.
			if(loadedPeople == null || loadedPeople.size() <= 0) return;
			
			// Finds the first friend, in loadedPeople order, whose id was passed in. The map gives
			// a constant-time lookup for each friend. For example, loaded [x, y, z] with selected
			// [z, y] selects position 1.
			Map<String, String> selectedMap = new HashMap<String, String>();
			for(String id : selectedIds){
				selectedMap.put(id, id);
			}
			
			int pos = 0;
			for(PersonSimpleInfo person : loadedPeople){
				
				String selected = selectedMap.get(person.getId());
		    	
		    	if(selected != null){
		    		
		    		friendsListView.setSelection(pos);
					
		    		break;
					
		    	}
		    	
		    	pos++;
				
			}
		}
	};
	
	/**
	 * 删除指定的(ID)已选择人
	 * @param id 需要删除选择的人的ID
	 */
	private void removeSelected(String id){
		
		// Matching is by id, so people who share a name are told apart.
		int position = indexOfSelected(id);
		
		// indexOfSelected returns -1 for an unknown id, so removing an id that is not picked
		// changes nothing.
		if(position >= 0 && position < selectedPeople.size()){
			
			selectedPeople.remove(position);
			
			// After a removal, single mode shows the plain label, and multiple mode shows the
			// remaining count.
			if(singleSelect){
				
				confirmText.setText("确定");
				
			}else{
				
				confirmText.setText("确定(" + selectedPeople.size() + ")");
				
			}
			
		}
		
	}
	
	private void addSelected(String name, String id, String icon){
		
		ContactListCheckable.SelectedPerson contact = new ContactListCheckable.SelectedPerson();
		contact.name = name;
		contact.id = id;
		contact.icon = icon;
		
		if(singleSelect){
			
			//单选，添加之前要清除集合中已有的已选择数据，并且取消界面上列表的选中状态
			
			if(selectedPeople.size() <= 0){
				
				selectedPeople.add(contact);
				
			}else{
				
				// The previous pick is unchecked in the list's map and removed before the new one
				// replaces it. For example, with picks [A], tapping B sets map[A] to false and
				// leaves picks [B].
				ContactListCheckable.SelectedPerson c = selectedPeople.get(0);
				friendsAdapter.getSelectedMap().put(c.id, false);
				removeSelected(c.id);
				
				selectedPeople.clear();
				selectedPeople.add(contact);
				
			}
			
			confirmText.setText("确定(1)");
			
		}else{
			
			//多选，不用清除已选择数据，已存在则不重复添加
			
			int selectedCount = selectedPeople.size();
			if(selectedCount < 1){
				
				selectedPeople.add(contact);
				
			}else{
				
				// Appends only when the last element is reached with no match. For example, with
				// picks [A, B], adding C passes i=0 and i=1 and appends C, while adding B breaks
				// at i=1.
				for(int i =0; i < selectedCount; i++){
					
					ContactListCheckable.SelectedPerson c = selectedPeople.get(i);
					if(c.id.equals(contact.id)) break;
					
					if(i == selectedCount - 1 && !c.id.equals(contact.id)){
						
						selectedPeople.add(contact);
						
					}
					
				}
				
			}
			confirmText.setText("确定(" + selectedPeople.size() + ")");
			
		}
		
	}
	
	/**
	 * 以ID为准，报所有已选择集合查找指定ID人的位置
	 * @param id 需要查找位置的人的ID
	 * @return id指定的人的位置(下标)，不存在返回 -1
	 */
	private int indexOfSelected(String id){
		
		// Starts at -1 and is raised before each compare, so the first element yields 0.
		int index = -1;
		
		for(ContactListCheckable.SelectedPerson contact : selectedPeople){
			
			index++;
			
			if(id.equals(contact.id)){
				
				return index;
				
			}
			
		}
		
		return -1;
		
	}
	
    /**
     * The single empty-string argument only satisfies execute; the background code does not read
     * it.
     */
    private void loadFriends(){
		
		DataLoadTask task = new DataLoadTask(TASK_LOAD_FRIENDS);
    	task.execute(new String[]{""});
		
	}
	
	private void refreshSelectedList(){
		
		DataLoadTask task = new DataLoadTask(TASK_REFRESH_SELECTED);
    	task.execute(new String[]{""});
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// position indexes the adapter's displayed list, not loadedPeople. Clicking a row flips
		// holder.checked, and the map entry and the pick list follow that flip.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			List<PersonSimpleInfo> dataList;
	        Map<String, Boolean> selectedMap = null;
	        dataList = friendsAdapter.getDisplayedContacts();
	        selectedMap = friendsAdapter.getSelectedMap();
	        
	        PersonSimpleInfo selectContact = dataList.get(position);
	        ContactAdapter.ContactViewHolder holder = (ContactAdapter.ContactViewHolder) view.getTag();
	        
	        // Appending "" turns a null field into the text "null" instead of passing null on.
	        String contactId = selectContact.getId()+"";
	        String contactName = selectContact.getCnName()+"";
	        String contactIcon = selectContact.getIcon()+"";
	           
	        if(holder.checked){
	        	
	            holder.checked = false;
	            selectedMap.put(contactId, holder.checked);
	            removeSelected(contactId);
	            
	       }else{
	    	   
	            holder.checked = true;
	            selectedMap.put(contactId, holder.checked);
	            addSelected(contactName, contactId, contactIcon);
	            
	       }
	        
	       // The heads are rebuilt and scrolled to the end on every click, followed by a list
	       // redraw for the new check mark.
	       selectedAdapter = new ContactHeadAdapter(ContactListCheckable_new_friends.this, selectedPeople);
	       checkedLayout.setAdapter(selectedAdapter);
	       handler.postDelayed(scrollToEndRunnable, 100);
	       friendsAdapter.notifyDataSetChanged();
			
		}
			
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1230 is handled. Its result extra "result" is a list of "id;icon;name"
		// strings.
		switch (requestCode) {
		case 1230:
			if(resultCode == RESULT_OK){
				
			    if(singleSelect){
			    	
			    	List<String> result = data.getStringArrayListExtra("result");
			    	
			    	if (result != null) for (String r:result) {
			    		LogManager.logInfo("BYSH", "选人/n" + r);
					}
			    	
			    	ArrayList<String> tmp = new ArrayList<String>();
			    	
			    	Intent intent = new Intent();
			    	
			    	if(result != null && result.size() > 0){
			    		
			    		String source = result.get(0);
			    		String[] conInfo = source.split(";");
			    		
			    		// Single mode returns only the first entry, in the same id;icon;name
			    		// order. An empty result still returns RESULT_OK with an empty
			    		// "return_data" list.
			    		String targetString = conInfo[0] + ";" + conInfo[1] + ";" + conInfo[2];
			    		tmp.add(targetString);
			    		
			    		intent.putStringArrayListExtra("return_data", tmp);
			    		
			    	}else{
			    		
			    		intent.putStringArrayListExtra("return_data", tmp);
			    		
			    	}

					setResult(RESULT_OK, intent);
					finish();
					
			    }else{
			    	
			    	// In multiple mode each returned person is merged through addSelected, which
			    	// skips ids already picked, and then the head strip is rebuilt through the
			    	// refresh task.
			    	List<String> result = data.getStringArrayListExtra("result");
			    	
			    	if (result != null) for (String r:result) {
			    		LogManager.logInfo("BYSH", "选人(多)/n" + r);
					}
			    	
			    	if(result != null && result.size() > 0){
			    		
			    		for(String singleId : result){
			    			
			    			String[] conInfo = singleId.split(";");
			    			// Fields are passed as name, id, icon to match the parameter order of
			    			// addSelected.
			    			addSelected(conInfo[2], conInfo[0], conInfo[1]);
				    		
			    		}
			    		
			    	}
			    	
			    	refreshSelectedList();
					
			    }
			    
			}else if(resultCode == RESULT_CANCELED){
				
				if(singleSelect){
					
					
					
				}else{
					
					
					
				}
				
			}else{
				
				if(singleSelect){
					
					
					
				}else{
					
					
					
				}
				
			}
			
			break;

		default:
			break;
		}
		// Reached for every request code, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_checkable_friends);
		
		selectMode = getIntent().getIntExtra(SELECT_TYPE_EXTRA, MODE_MULTIPLE);
		
		// Both lists are emptied before seeding, so they start from the intent's content alone.
		if(selectedIds == null){
			
			selectedIds = new ArrayList<String>();
			
		}
		
		selectedIds.clear();
		
		ArrayList<String> preSelectedPeople = getIntent().getStringArrayListExtra(SELECT_PEOPLE_EXTRA);
		
		int preSelectMode = selectMode;
		
		if(preSelectMode != MODE_NORMAL && preSelectMode != MODE_MULTIPLE && preSelectMode != MODE_SINGLE && preSelectMode != MODE_SINGLE_ALT){
			
			MyApplication.getInstance().showShortToast("传入参数异常!");
			
			setResult(RESULT_CANCELED);
			
			finish();
			
		}else{
			
			if(preSelectMode == MODE_SINGLE || preSelectMode == MODE_SINGLE_ALT){
				
				singleSelect = true;
				
			}else{
				
				singleSelect = false;
				
			}
			
		}
		
		if(selectedPeople == null){
			
			selectedPeople = new ArrayList<ContactListCheckable.SelectedPerson>();
			
		}
		
		selectedPeople.clear();
		
		//初始的已选择数据
		if(preSelectedPeople != null && preSelectedPeople.size() > 0){
			
			for(String ps : preSelectedPeople){
				
				ContactListCheckable.SelectedPerson contact = new ContactListCheckable.SelectedPerson();
	    		
	    		// A limit of -1 keeps empty trailing fields, so "7;;" yields id "7" with an empty
	    		// icon and name instead of too few fields.
	    		String[] selectedInfo = ps.split(";", -1);
	    		
	    		contact.id = selectedInfo[0];
	    		contact.icon = selectedInfo[1];
	    		contact.name = selectedInfo[2];
	    		
	    		// Uses the same end-of-scan duplicate check as addSelected. For example, entries
	    		// "1;a;A", "2;b;B", "1;c;C" seed only ids 1 and 2, and the first entry for id 1
	    		// wins.
	    		int length = selectedIds.size();
	    		
	    		if(length < 1){
	    			
	    			selectedPeople.add(contact);
	    			selectedIds.add(selectedInfo[0]);
	    			
	    		}else{
	    		
		    		for(int i = 0; i < length; i++){
		    			
		    			String str = selectedIds.get(i);
		    			
		    			if(str.equals(selectedInfo[0])) break;
		    			
		    			if(i == length - 1 && !str.equals(selectedInfo[0])){
		    				
		    				selectedPeople.add(contact);
		    				selectedIds.add(selectedInfo[0]);
		    				
		    			}
		    			
		    		}
	    		
	    		}
	    		
			}
			
		}
		
	    // initViews must come first, because applyResult uses the list, no-data and head views
	    // that it looks up. The seeded lists must also exist before either call runs.
	    initViews();
	    loadFriends();
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The hardware back key also cancels, so any picks are discarded.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			
			setResult(RESULT_CANCELED);
            finish();
			
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
