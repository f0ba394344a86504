/*
 * Lets the user pick one earlier step of a workflow instance and send the work item back to it,
 * with an optional description. onCreate reads the instance and work item ids from the intent. It
 * then either renders a step list passed in as "data" or fetches the list on a background thread,
 * which posts msgLoadDone or msgFailed to the handler so rendering happens on the main thread.
 * Rendering binds a CheckBox to each step entity, and those bound boxes are the only selection
 * state: the confirm click reads them, then submitReturn posts msgReturnDone or msgFailed. On
 * success the instance id is added to the application's cached ids and RESULT_OK is returned to
 * the caller.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.huanjieEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 流程退回到指定环节
 */
public class WorkflowBackActivity extends CommonBaseActivity{
	/**
	 * Message codes shared by the worker threads and the handler; only their being distinct
	 * matters.
	 */
	private final int msgReturnDone = 11; //退回完成
	private final int msgLoadDone = 12; //加载完成
	private final int msgFailed = 13; //失败
	
	private LayoutInflater inflater;
	private RelativeLayout backLayout; //返回按钮
	private RelativeLayout confirmLayout; //确认按钮
	private LinearLayout listContainer; //选项容器
	private EditText descriptionEdit; //描述
	
	/**
	 * Steps in display order; renderEntities sets each element's CheckBox, and the confirm click
	 * relies on that binding having happened.
	 */
	private ArrayList<huanjieEntity> entities;
	private long processId;
	private long workItemId;
	/**
	 * activityId and description are filled by the confirm click just before submitReturn reads
	 * them on its worker thread.
	 */
	private String activityId;
	private String description;
	
	/** 初始化控件 */
	private void initViews(){
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		backLayout = (RelativeLayout)findViewById(R.id.rel_messagelist_return);
		confirmLayout = (RelativeLayout)findViewById(R.id.rel_approval_confirm);
		listContainer = (LinearLayout)findViewById(R.id.lly_list);
		descriptionEdit = (EditText)findViewById(R.id.edit_des);
		
		backLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				/** 检查是否选中某个环节 */
				boolean isSelected = false;
				// Takes the first checked step; the row listeners keep at most one box checked, so
				// this is the single choice. An empty list falls through to the toast.
				if(entities.size()>0){
					for(huanjieEntity e:entities){
						if(e.getCheckBox().isChecked()){
							activityId = e.getActivityID();
							isSelected = true;
							break;
						}
					}
				}
				if(isSelected){
					description = descriptionEdit.getText().toString();
					submitReturn();
				}else {
					MyApplication.getInstance().showLongToast("请选择退回环节!");
				}
			}
		});
	}
	
	private void renderEntities(){
		if(entities.size()>0){
			for(huanjieEntity e:entities){
				View view = inflater.inflate(R.layout.huanjie_item, null);
				TextView content = (TextView)view.findViewById(R.id.tv_content);
				TextView detail = (TextView)view.findViewById(R.id.tv_content_detail);
				content.setText(e.getActName());
				detail.setText(e.getApprover());
				RelativeLayout cbLayout = (RelativeLayout)view.findViewById(R.id.rl_cb);
				final CheckBox cb = (CheckBox)view.findViewById(R.id.cb_cheked);
				// Binding the box to its entity lets the confirm click find the chosen step
				// without keeping a separate index.
				e.setCheckBox(cb);
				// Box area, box and whole row share one behaviour: clear every box, then check
				// this one, giving single choice. With three steps and the second checked, tapping
				// the third leaves only the third checked.
				cbLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for(huanjieEntity ee:entities){
							ee.getCheckBox().setChecked(false);
						}
						cb.setChecked(true);
					}
				});
				cb.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for(huanjieEntity ee:entities){
							ee.getCheckBox().setChecked(false);
						}
						cb.setChecked(true);
					}
				});
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						for(huanjieEntity ee:entities){
							ee.getCheckBox().setChecked(false);
						}
						cb.setChecked(true);
					}
				});
				listContainer.addView(view);
			}
		}
	}
	private void loadEntities(){
		showMessageDialog("正在加载", true);
		// The network call runs off the main thread; results reach the UI only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				// processId goes as its decimal string, so 42 becomes "42"; a missing "pid" extra
				// sends "0".
				CommonResult<String> result = WorkflowApi.getCommentByProcInstId(processId+"");
				if (result.isResult()) {
					try {
						JSONArray Jarry = new JSONArray(result.getEntity());
						if(Jarry.length()>0){
							for(int i = 0;i<Jarry.length();i++){
								huanjieEntity huanjie = new huanjieEntity();
								huanjie.setActivityID(Jarry.getJSONObject(i).getString("ActivityID"));
								huanjie.setActName(Jarry.getJSONObject(i).getString("ActName"));
								huanjie.setApprover(Jarry.getJSONObject(i).getString("Approver"));
								// Appends to the list created in onCreate; rows are built only
								// after msgLoadDone reaches the handler.
								entities.add(huanjie);
							}
						}
					} catch (Exception e) {
						e.getMessage();
						// Clearing drops steps parsed before the failure: if the third object
						// lacks "Approver", the two steps already added are discarded rather than
						// shown.
						entities.clear();
						MyApplication.getInstance().showLongToast("获取审批环节失败!");
						handler.sendEmptyMessage(msgFailed);
						return;
					}
					// Sent only after a successful parse, so the dialog closes and the parsed
					// steps are rendered.
					handler.sendEmptyMessage(msgLoadDone);
				} else {
					if(result.getDescription()!=null){
						MyApplication.getInstance().showLongToast(result.getDescription());
					}else{
						MyApplication.getInstance().showLongToast("获取审批环节失败!");
					}
					handler.sendEmptyMessage(msgFailed);
				}
			}
		}).start();
	}
	
	private void submitReturn(){
		showMessageDialog("正在加载", true);
		new Thread(new Runnable() {
			public void run() {
				// Both ids go as decimal strings, together with the chosen step id and the typed
				// description.
				CommonResult<String> result = WorkflowApi.gotoActivity(processId+"", workItemId+"", description, activityId);
				if (result.isResult()) {
					handler.sendEmptyMessage(msgReturnDone);
				} else {
					if(result.getDescription()!=null){
						MyApplication.getInstance().showLongToast(result.getDescription());
					}else{
						MyApplication.getInstance().showLongToast("退回失败!");
					}
					handler.sendEmptyMessage(msgFailed);
				}
			}
		}).start();
	}
	
	/**
	 * Created along with the activity on the main thread, so its messages run there and may touch
	 * views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgLoadDone:
				// Rows are built before the dialog is dismissed, so the dialog stays up until the
				// list is filled.
				renderEntities();
				dismissMessageDialog();
				break;
				
			case msgReturnDone:
				dismissMessageDialog();
				// Records the returned instance id application-wide before reporting RESULT_OK and
				// closing.
				MyApplication.getInstance().getCachedIds().add(processId+"");
				setResult(RESULT_OK);
				finish();
				break;

			case msgFailed:
				dismissMessageDialog();
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowback);
		processId = getIntent().getLongExtra("pid", 0);
		workItemId = getIntent().getLongExtra("wid", 0);
		// A non-null "data" list skips the network fetch entirely.
		entities = (ArrayList<huanjieEntity>)getIntent().getSerializableExtra("data");
		
		initViews();
		// initViews runs first so the inflater and listContainer exist before either branch
		// renders.
		if(entities==null){
			entities = new ArrayList<huanjieEntity>();
			loadEntities();
		}else{
			renderEntities();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程退回到指定环节");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("流程退回到指定环节");
		MobclickAgent.onResume(this);
	}
}
