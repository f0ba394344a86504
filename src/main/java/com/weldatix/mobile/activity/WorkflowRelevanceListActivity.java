/*
 * Keeps the list of related workflow instances chosen so far, shows each with a remove icon, and
 * returns the list to the caller as "data_return" when the user leaves through the return button
 * or the back key. The starting list comes from the "data_from_myrelevance" extra. The select
 * button opens WorkflowSelectRelevanceActivity with request code 100, and onActivityResult merges
 * its picks into selectedEntities, skipping ids already present. After the first build, every
 * change goes through refreshViews, which toggles the bars and then creates or notifies the
 * adapter.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.view.MyScrollListview;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择关联流程列表页面
 */

public class WorkflowRelevanceListActivity extends CommonBaseActivity implements OnClickListener{
	private MyScrollListview listView;
	private RelativeLayout selectButton;
	private RelativeLayout returnButton;
	private RelativeLayout bottomBar;
	private RelativeLayout topBottomBar;
	/**
	 * Single source for the rows, the returned result and the count sent to the picker.
	 */
	private List<WorkflowReleanceEntity> selectedEntities;
	/**
	 * Scratch list rebuilt from selectedEntities on each picker result; it holds procInstId values
	 * for the duplicate check.
	 */
	private List<Long> selectedIds;
	private RelevanceAdapter adapter;
	private LayoutInflater inflater;
	
	private void initViews(){
		listView = (MyScrollListview)findViewById(R.id.ml_listview);
		
		selectButton = (RelativeLayout)findViewById(R.id.rl_select_workflow);
		selectButton.setOnClickListener(this);
		returnButton = (RelativeLayout)findViewById(R.id.rl_return);
		returnButton.setOnClickListener(this);
		
		selectedEntities = new ArrayList<WorkflowReleanceEntity>();
		selectedIds = new ArrayList<Long>();
		
		topBottomBar = (RelativeLayout)findViewById(R.id.rl_top_bottom);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<WorkflowReleanceEntity> passedEntities = (List<WorkflowReleanceEntity>)getIntent().getSerializableExtra("data_from_myrelevance");
		if(passedEntities!=null && passedEntities.size()>0){
			selectedEntities.addAll(passedEntities);
		}
		bottomBar = (RelativeLayout)findViewById(R.id.rl_buttom);
		// Both bars appear only while at least one process is selected.
		if(selectedEntities.size()>0){
			bottomBar.setVisibility(View.VISIBLE);
			topBottomBar.setVisibility(View.VISIBLE);
		}else{
			topBottomBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		refreshViews();
	}
	
	private void refreshViews(){
		if(selectedEntities.size()>0){
			bottomBar.setVisibility(View.VISIBLE);
			topBottomBar.setVisibility(View.VISIBLE);
		}else{
			topBottomBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		
		// The adapter reads selectedEntities directly, so creating it once and notifying it
		// afterwards is enough.
		if(adapter == null){
			adapter = new RelevanceAdapter();
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	public void finishWithResult(){
		Intent intent = new Intent();
		// Returns the current selection, including any removals made on this screen.
		intent.putExtra("data_return", (Serializable)selectedEntities);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if(resultCode == RESULT_OK){
				List<WorkflowReleanceEntity> result = (List<WorkflowReleanceEntity>)data.getSerializableExtra("result_data");
				// Rebuilt on each result because rows may have been removed since the last merge.
				selectedIds.clear();
				for(int i=0;i<selectedEntities.size();i++){
					selectedIds.add(selectedEntities.get(i).getProcInstId());
				}
				// Merges by procInstId: with selected ids 5 and 8 and a result of 8 and 9, only 9
				// is appended, after the existing rows.
				for(int i=0;i<result.size();i++){
					if(!selectedIds.contains(result.get(i).getProcInstId())){
						selectedEntities.add(result.get(i));
					}
				}
				refreshViews();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevancelist);
		initViews();
	}
	
	/**
	 *	点击返回键，返回当前选中的项
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class RelevanceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return selectedEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, which shifts when an earlier row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.workflowrleveacnelistitem, null);
			}
			ImageView reduceImage = (ImageView)convertView.findViewById(R.id.iv_reduce);
			TextView titleView = (TextView)convertView.findViewById(R.id.tv_title);
			titleView.setText(selectedEntities.get(position).getTitle());
			// Captures this row's position at bind time; refreshViews after a removal rebinds the
			// remaining rows with their new positions.
			reduceImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedEntities.remove(position);
					refreshViews();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View press) {
		switch (press.getId()) {
		case R.id.rl_return:
			finishWithResult();
			break;
			
		case R.id.rl_select_workflow:
			// At 10 entries the picker is not opened; the current count is also passed so the
			// picker can check the combined total against 10.
			int netLength = selectedEntities!=null?selectedEntities.size():0;
			if(netLength==10){
				MyApplication.getInstance().showLongToast("流程关联总数不能超过10条!");
			}else{
				Intent intent = new Intent(WorkflowRelevanceListActivity.this, WorkflowSelectRelevanceActivity.class);
				intent.putExtra("from_data", (Serializable)selectedEntities);
				intent.putExtra("data_size", netLength);
				startActivityForResult(intent, 100);
			}
			break;
		}
	}
}
