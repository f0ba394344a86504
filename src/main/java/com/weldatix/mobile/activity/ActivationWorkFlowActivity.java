/*
 * Shows a list of recommended workflows loaded from the server, lets the user tick some of them,
 * and on confirm exports the ticked IDs in one batch before opening SetCenterManagerActivity.
 * Loading and committing both run on plain background threads. Their results come back through the
 * handler, whose message codes decide whether rows are built or the next screen opens. The ticked
 * IDs live in selectedFlowIds, which checkbox listeners fill on the UI thread and the commit
 * thread reads. onCreate must call initViews before loadActivations, because showActivations adds
 * rows to listLayout.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.activationEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivationWorkFlowActivity extends CommonBaseActivity {
	private RelativeLayout returnLayout,confirmLayout;
	private LinearLayout listLayout;
	private List<activationEntity> activations;
	
	private final int codeCommit=1;
	private final int codeLoad =2;
	
	private ArrayList<String> selectedFlowIds=new ArrayList<String>();
	
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity and runs
	 * the UI work posted from worker threads there; any other message code is ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case codeCommit:
				openCenterManager();
				break;
			case codeLoad:
				showActivations();
				break;
			}
		};
	};
	
	private void initViews(){
		returnLayout=(RelativeLayout) findViewById(R.id.rel_approval_return);
		confirmLayout=(RelativeLayout) findViewById(R.id.rel_approval_confirm);
		listLayout=(LinearLayout) findViewById(R.id.lly_list);
		
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network call runs off the UI thread; an empty selection only shows a toast
				// and no request is sent.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(selectedFlowIds.size()>0){
			    			// The IDs are sent as a JSON array of strings, for example ["a1","b2"]
			    			// for two ticked rows.
			    			JSONArray array=new JSONArray();
			    			
			    			for(String id:selectedFlowIds){
			    				array.put(id);
			    			}
			    			
			    			// The next screen opens only when the server reports success; a failed
			    			// export leaves the user on this page with no message.
			    			if(ServerApi.exportTempProcBatch(array).isResult()){
			    				handler.sendEmptyMessage(codeCommit);
			    			}
			    		} 
			    		else{
			    			MyApplication.getInstance().showLongToast("没有选中流程!");
			    		}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Fire-and-forget: the server is told which step was reached and its answer is discarded;
	 * onCreate passes step 3.
	 */
	private void sendLogAction(final int step){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ServerApi.updateStep(step);
			}
		}).start();
	}
	
	/**
	 * 加载默认工作流
	 */
	private void loadActivations(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CommonResult<List<activationEntity>> result=ServerApi.getRegisterRecommends();
				// On failure activations stays null, so no codeLoad message is sent and the list
				// stays empty.
				if(result.isResult()){
					activations=result.getEntity();
					handler.sendEmptyMessage(codeLoad);
				}
			}
		}).start();
	}
	
	
	private void openCenterManager(){
		Intent intent=new Intent(this, SetCenterManagerActivity.class);
		startActivity(intent);
	}
	
	private void showActivations(){
		// A null or empty list builds no rows; otherwise each entity gets one inflated
		// activation_item row, appended in list order.
		if(activations!=null && activations.size()>0){
			for(int i=0;i<activations.size();i++){
				final activationEntity entity=activations.get(i);
				
				View view=LayoutInflater.from(this).inflate(R.layout.activation_item, null);
				
				final CheckBox checkBox=(CheckBox) view.findViewById(R.id.check_activation);
				TextView tv=(TextView) view.findViewById(R.id.text_name);
				tv.setText(entity.getName());
				
				//选中事件
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The contains checks keep each ID at most once in selectedFlowIds, even
						// if the same state is reported twice.
						if(isChecked){
							if(!selectedFlowIds.contains(entity.getID())){
								selectedFlowIds.add(entity.getID());
							}
						}
						else{
							if(selectedFlowIds.contains(entity.getID())){
								selectedFlowIds.remove(entity.getID());
							}
						}
					}
				});
				
				// The listener is attached first, so this call also runs it; because of the
				// contains check, re-checking an ID that is already stored adds no duplicate.
				if(selectedFlowIds.contains(entity.getID())){
					checkBox.setChecked(true);
				}
				else{
					checkBox.setChecked(false);
				}
				

				// Tapping the row outside the checkbox opens a preview of that workflow, passing
				// its ID and name as extras.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ActivationWorkFlowActivity.this, WorkFlowPreviewActivity.class);
						intent.putExtra("activationId", entity.getID());
						intent.putExtra("activationName", entity.getName());
						startActivity(intent);
					}
				});
				
				listLayout.addView(view);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activationworkflow);
		
		initViews();
		loadActivations();
		// Reports step 3 to the server each time this screen is created.
		sendLogAction(3);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing started in onResume; the same page name must be used in
		// both calls.
		MobclickAgent.onPageEnd("激活流程");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("激活流程");
		MobclickAgent.onResume(this);
	}
}
