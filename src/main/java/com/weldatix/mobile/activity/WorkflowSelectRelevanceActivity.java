/*
 * Pages through the workflow instances the passport holder took part in, optionally filtered by a
 * keyword, and lets the user tick several to return as "result_data". Instances whose procInstId
 * the caller has already linked are filtered out of every page. Each load calls
 * WorkflowApi.getParticipatedProcInsts on a worker thread, stores the response in the shared
 * result field, and posts msgInit for page 1 or msgMore for later pages. The handler then rebuilds
 * or extends displayedEntities. A search resets to page 1, which also clears the ticks, while the
 * list's load-more callback moves on to the next page.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowSelectRelevanceActivity extends CommonBaseActivity implements OnClickListener,ListDataAdapter.ItemViewProvider<WorkflowReleanceEntity>,Callback{
	private RelativeLayout returnButton;
	private RelativeLayout confirmButton;
	private MyListView listView;	
	private ListDataAdapter<WorkflowReleanceEntity> adapter;
	/**
	 * Rows currently shown, with linked instances removed; the adapter renders from this list.
	 */
	private List<WorkflowReleanceEntity> displayedEntities;
	/**
	 * Ticked entities, matched with contains and so with the entity's equals; cleared on every
	 * page-1 load.
	 */
	private List<WorkflowReleanceEntity> selectedEntities;
	private List<WorkflowReleanceEntity> linkedEntities;
	/**
	 * Built only when linkedEntities is non-empty, and every read is guarded by that same
	 * condition.
	 */
	private List<Long> linkedIds;
	private LayoutInflater inflater;
	private EditText searchEdit;
	private ImageView clearButton;
	private TextView searchButton;
	private String keyword = "";
	private int pageIndex = 1;
	/**
	 * Page size sent to the API; pageIndex starts at 1, and page 1 takes the msgInit path.
	 */
	private int pageSize = 20;
	private final int msgInit = 1;
	private final int msgMore = 2;
	/**
	 * Number of relations the caller already holds; added to the tick count to cap the total at
	 * 10.
	 */
	private int existingCount = 0;
	
	/**
	 * Written by the worker thread and read by the handler after its message arrives; each load
	 * overwrites it.
	 */
	private CommonResult<ArrayList<WorkflowReleanceEntity>> result;
	
	private void initViews(){
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (MyListView)findViewById(R.id.listview_workflow_list);
		listView.setOnLoadingMoreListener(this);
		confirmButton = (RelativeLayout)findViewById(R.id.rl_confrim);
		confirmButton.setOnClickListener(this);
		returnButton = (RelativeLayout)findViewById(R.id.rl_return);
		returnButton.setOnClickListener(this);
		searchEdit = (EditText)findViewById(R.id.et_work_search);
		clearButton = (ImageView)findViewById(R.id.image_delete_search);
		clearButton.setOnClickListener(this);
		searchButton = (TextView)findViewById(R.id.tv_search);
		searchButton.setOnClickListener(this);
		
		selectedEntities = new ArrayList<WorkflowReleanceEntity>();
		displayedEntities = new ArrayList<WorkflowReleanceEntity>();
		linkedEntities = (List<WorkflowReleanceEntity>)getIntent().getSerializableExtra("from_data");
		// Defaults to 0 when the caller sends no count.
		existingCount = getIntent().getIntExtra("data_size", 0);
		if(linkedEntities!=null && linkedEntities.size()>0){
			linkedIds = new ArrayList<Long>();
			for(int i=0;i<linkedEntities.size();i++){
				linkedIds.add(linkedEntities.get(i).getProcInstId());
			}
		}
	}
	
	private void refreshList(){
		if(adapter==null){
			// This activity is passed for both constructor arguments, and it supplies the row
			// views through renderItem.
			adapter = new ListDataAdapter<WorkflowReleanceEntity>(this, this);
			adapter.setData(displayedEntities);
			listView.setAdapter(adapter);
		}else{
			adapter.setData(displayedEntities);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void loadEntities(){
		new Thread(new Runnable() {
			public void run() {
				// Empty strings fill the unused filters; keyword is "" until a search with text is
				// run.
				result = WorkflowApi.getParticipatedProcInsts(MyApplication.getInstance().getPassport(),"","","",keyword, "",pageIndex,pageSize);
				// Page 1 replaces the list, while later pages append to it.
				if(pageIndex==1){
					handler.sendEmptyMessage(msgInit);
				}else{
					handler.sendEmptyMessage(msgMore);
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgInit:
				// A page-1 reply resets both lists, so ticks made before a new search are dropped.
				displayedEntities.clear();
				selectedEntities.clear();
				dismissMessageDialog();
				List<WorkflowReleanceEntity> tempEntities = null;
				// result.isResult() is not checked here. A null entity shows the cleared list and
				// leaves the footer state unchanged.
				if (result.getEntity()!= null) {	
						tempEntities = (List<WorkflowReleanceEntity>)result.getEntity();
						// Footer loading stays on only while a page returned rows; an empty page
						// stops further load-more requests.
						if(tempEntities.size()>0){
							listView.setEnableFooterRefresh(true);
						}else{
							listView.setEnableFooterRefresh(false);
						}
						if(linkedEntities!=null && linkedEntities.size()>0){
							// Filtering is per page: a page of 20 that holds 3 linked instances
							// adds 17 rows.
							for(int i=0;i<tempEntities.size();i++){
								if(!linkedIds.contains(tempEntities.get(i).getProcInstId())){
									displayedEntities.add(tempEntities.get(i));
								}
							}
						}else{
							displayedEntities.addAll(tempEntities);
						}
						refreshList();
				}else {
					tempEntities = new ArrayList<WorkflowReleanceEntity>();
					refreshList();
				}
				break;
				
			case msgMore:
				dismissMessageDialog();
				// Unlike page 1, a failed later page changes nothing, and pageIndex keeps its
				// advanced value.
				if (result.isResult()) {	
						List<WorkflowReleanceEntity> tempList = new ArrayList<WorkflowReleanceEntity>();
						if(result.getEntity()!= null) tempList = (List<WorkflowReleanceEntity>)result.getEntity();
						if(tempList.size()>0){
							listView.setEnableFooterRefresh(true);
						}else{
							listView.setEnableFooterRefresh(false);
						}
						if(linkedEntities!=null && linkedEntities.size()>0){
							for(int i=0;i<tempList.size();i++){
								if(!linkedIds.contains(tempList.get(i).getProcInstId())){
									displayedEntities.add(tempList.get(i));
								}
							}
						}else{
							for(int i=0;i<tempList.size();i++){
								displayedEntities.add(tempList.get(i));
							}
						}
						refreshList();
				}
				break;
			}
		}
	};
	
	/**
	 * Cached child views, stored under the rl_content tag key so recycled rows skip the lookups.
	 */
	public class ViewHolder{
		RelativeLayout contentLayout;
		View topLine;
		TextView titleView;
		CheckBox checkBox;
		RelativeLayout checkLayout;
	}

	@Override
	public View renderItem(int entityIndex, View convertView, ViewGroup parent,final WorkflowReleanceEntity entity) {
		final ViewHolder temp;
		if(convertView == null){
			temp = new ViewHolder();
			convertView = inflater.inflate(R.layout.workflowselectreleanceitem, null);
			temp.contentLayout = (RelativeLayout)convertView.findViewById(R.id.rl_content);
			temp.titleView = (TextView)convertView.findViewById(R.id.tv_content);
			temp.topLine = convertView.findViewById(R.id.v_toplinear);
			temp.checkLayout = (RelativeLayout)convertView.findViewById(R.id.rl_cb);
			temp.checkBox = (CheckBox)convertView.findViewById(R.id.cb_cheked);
			convertView.setTag(R.id.rl_content, temp);
		}else{
			temp = (ViewHolder)convertView.getTag(R.id.rl_content);
		}
		if(entity.getTitle()!=null && entity.getTitle().trim().length()>0){
			temp.titleView.setText(entity.getTitle());
		}else{
			temp.titleView.setText("");
		}
		
		// The tick comes from selectedEntities, not from the recycled view, so a reused row shows
		// the right state.
		if(selectedEntities.contains(entity)){
			temp.checkBox.setChecked(true);
		}else{
			temp.checkBox.setChecked(false);
		}
		
		// The box, its surrounding area and the whole row toggle membership the same way. The
		// listeners are replaced on each bind so they act on the entity now shown.
		temp.checkBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(selectedEntities.contains(entity)){
					selectedEntities.remove(entity);
					temp.checkBox.setChecked(false);
				}else{
					selectedEntities.add(entity);
					temp.checkBox.setChecked(true);
				}
			}
		});
		
		temp.checkLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(selectedEntities.contains(entity)){
					selectedEntities.remove(entity);
					temp.checkBox.setChecked(false);
				}else{
					selectedEntities.add(entity);
					temp.checkBox.setChecked(true);
				}
			}
		});
		
		temp.contentLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(selectedEntities.contains(entity)){
					selectedEntities.remove(entity);
					temp.checkBox.setChecked(false);
				}else{
					selectedEntities.add(entity);
					temp.checkBox.setChecked(true);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public void onFinished() {
		// Called by the list when more rows are requested; moves to the next page, whose rows are
		// appended through msgMore.
		pageIndex++;
		loadEntities();
	}

	@Override
	public void onClick(View press) {
		switch (press.getId()) {
		case R.id.rl_return:
			finish();
			break;
			
		case R.id.image_delete_search:
			searchEdit.setText("");
			break;
			
		case R.id.rl_confrim:
			if(selectedEntities.size()==0){
				MyApplication.getInstance().showLongToast("请选择一个关联流程!");
			}else if(existingCount+selectedEntities.size()>10){
				MyApplication.getInstance().showLongToast("流程关联总数不能超过10条!");
			}else{
				Intent intent = new Intent();
				intent.putExtra("result_data", (Serializable)selectedEntities);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
			
		case R.id.tv_search:
			String tempKeyword = searchEdit.getText().toString().trim();
			// Blank or whitespace-only input clears the keyword, so the search runs without a
			// keyword filter.
			if(tempKeyword==null || tempKeyword.length()==0){
				keyword = "";
			}else{
				keyword = tempKeyword;
			}
			// Restarting at page 1 routes the reply through msgInit, which replaces the rows and
			// clears the ticks.
			pageIndex = 1;
			showMessageDialog("正在加载", true);
			loadEntities();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowselectrelevance);
		// initViews must run before the first load so linkedIds exists when the first page is
		// filtered.
		initViews();
		loadEntities();
	}
}
