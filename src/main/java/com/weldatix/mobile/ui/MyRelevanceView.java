/*
 * Provides a form row for choosing related approvals: tapping it opens
 * WorkflowRelevanceListActivity with the current selection attached. The returned list replaces
 * the selection, and the row shows how many are selected. The activity delivers the result through
 * setListener, and request code 50 ties the launch to the onActivityResult branch. The FormField
 * methods return null, so the selection leaves this view only through getRelationProcIds.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.WorkflowRelevanceListActivity;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//相关审批
public class MyRelevanceView extends RelativeLayout implements FormField , ActivityResultListener  {
	private LayoutInflater inflater;
	private Context context;
	private CommonBaseActivity activity;
	
	private TextView countText;//条目数量
	
	private RelativeLayout relevanceLayout;//相关审批整个控件
	private RelevanceClickListener clickListener;
	
	private List<WorkflowReleanceEntity> relevanceEntities;//选中的审批
	
	private List<String> relevanceIds;//单据ID集合
	
	public MyRelevanceView(Context context,CommonBaseActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myrelevanceview, this); 
		
		initViews(); 
		
	}

	private void initViews( ) {
		
		clickListener = new RelevanceClickListener();
		countText = (TextView)findViewById(R.id.tv_nums);
		relevanceLayout = (RelativeLayout)findViewById(R.id.rl_relevance);
		relevanceLayout.setOnClickListener(clickListener); 
		
		relevanceIds = new ArrayList<String>();
		relevanceEntities = new ArrayList<WorkflowReleanceEntity>();
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {
		
	}

	@Override
	public void setListener(TextWatcher listener) {
		
	}

	@Override
	public ValidationEntity getValidation() {
		return null;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		return null; 
	}
	
	/**
	 * Returns null rather than an empty array when nothing is selected; with two entries it
	 * returns their process instance ids in list order.
	 */
	public long[] getRelationProcIds(){
		long[] relevanceIds = null;
		if(relevanceEntities != null && relevanceEntities.size() > 0){
			relevanceIds = new long[relevanceEntities.size()];
			
			for(int i =0;i<relevanceEntities.size();i++){
				relevanceIds[i] = relevanceEntities.get(i).getProcInstId();
			}
		}
		
		return relevanceIds;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Must match the request code passed to startActivityForResult in the click listener.
		case 50://选择相关审批的请求码
			// The list is cleared before the result code is checked, so a cancelled pick leaves
			// the selection empty.
			relevanceEntities.clear();
			if(resultCode == Activity.RESULT_OK){
				@SuppressWarnings("unchecked")
				List<WorkflowReleanceEntity> list =  (List<WorkflowReleanceEntity>) data.getSerializableExtra("data_return");
				
				if(list != null && list.size() > 0){
					
					relevanceEntities.addAll(list);
					countText.setText(""+relevanceEntities.size()); 
				}
			}
			
			// The count is hidden when the selection is empty, so a stale number is never shown.
			if(relevanceEntities.size() > 0){
				countText.setVisibility(View.VISIBLE);
			}else{
				countText.setVisibility(View.GONE);
			}
			break;
		}
		 
	}
	
	private class RelevanceClickListener implements OnClickListener{ 
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_relevance:
				// Registers this view as the activity's result listener before launching, so the
				// result is routed to onActivityResult here.
				activity.setListener(MyRelevanceView.this);
				Intent mIntent = new Intent(activity, WorkflowRelevanceListActivity.class); 
				// The current selection is sent along under data_from_myrelevance; the cast works
				// because the list is an ArrayList.
				mIntent.putExtra("data_from_myrelevance", (Serializable)relevanceEntities);
				activity.startActivityForResult(mIntent, 50);
				break;
			}
		}
	}

}
