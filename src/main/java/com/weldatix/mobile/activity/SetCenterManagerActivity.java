/*
 * Lets the user pick one contact to hand super-admin rights to. On start it sends a step update to
 * the server on a background thread. Chosen people are kept in selectedItems as "id;avatar;name"
 * strings, which a grid shows through renderItem, with a marker entry drawn as an add button.
 * Contacts come back from ContactListCheckable in onActivityResult under two request codes.
 * Confirming strips the marker and sends the first chosen id to the server on a worker thread. The
 * Handler then shows the outcome on the main thread and opens MainActivity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.DefaultDialog;
import com.weldatix.mobile.view.MyGridView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 超管交接：选择新的超级管理员
 *
 */
public class SetCenterManagerActivity extends CommonBaseActivity implements OnClickListener, ListDataAdapter.ItemViewProvider<String>{
	private LayoutInflater inflater;
	private MyGridView memberGrid;
	private RelativeLayout confirmLayout;
	private RelativeLayout returnLayout;
	private TextView showText;
	private TextView personnelText;
	private ImageView selectImage;
	/**
	 * Backs the grid adapter directly, so edits show only after a msgRefresh message. It mixes
	 * real "id;avatar;name" entries with addContactsMarker pseudo-entries.
	 */
	private List<String> selectedItems;
	/**
	 * Set by the submit worker thread before it sends msgSubmitResult, so the handler reads the
	 * fresh value.
	 */
	private CommonResult<String> result;
	private ListDataAdapter<String> adapter;
	
	private final String addContactsMarker = "add_contacts";
	private final int requestCodeAdd = 10;
	private final int msgRefresh = 1;
	private final int msgSubmitResult = 2;
	private final int requestCodeChecked = 101;
	
	/**
	 * Runs updateStep off the main thread. It reports only failure, and the screen carries on
	 * either way.
	 */
	private void sendAdminRequest(final int workitemId){
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						CommonResult<String> result = ServerApi.updateStep(workitemId);
						if (result.isResult() == false){
							MyApplication.getInstance().showLongToast("步骤更新失败!");
						}
					}
				}
			).start();
	}
	
	private void initViews(){		
		memberGrid = (MyGridView) findViewById(R.id.mgv_contacts);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		showText = (TextView) findViewById(R.id.show_text);
	    String content = showText.getText().toString();
        SpannableStringBuilder style =new SpannableStringBuilder(content);
        // Colours only the first character blue, so the label text must not be empty or setSpan is
        // out of range.
        style.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 1,
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        showText.setText(style);
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		selectedItems = new ArrayList<String>();
		// The list starts with just the marker, but the grid gets no adapter until the first
		// msgRefresh.
		selectedItems.add(addContactsMarker);
		personnelText = (TextView) findViewById(R.id.text_personnel);
		personnelText.setText("");
		selectImage = (ImageView) findViewById(R.id.image_select);
		selectImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetCenterManagerActivity.this, ContactListCheckable.class);
				intent.putExtra("2", true);
				startActivityForResult(intent, requestCodeChecked);
			}
		});
	}
	
	/**
	 * Created on the main thread, so worker threads post here to update views, toast and switch
	 * screens safely.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case msgRefresh:
				refreshAdapter();
				break;
			case msgSubmitResult:
				if (result.isResult()){
					MyApplication.getInstance().showLongToast("超管交接成功!");
				}else{
					MyApplication.getInstance().showLongToast("超管交接失败!");
				}
				Intent intent = new Intent(SetCenterManagerActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	//刷新适配器
	private void refreshAdapter(){
		// The first call binds selectedItems to a new adapter, and later calls just redraw the
		// same list.
		if (adapter == null){
			CommonResult<String> result = new CommonResult<String>();
			adapter = new ListDataAdapter<String>(appContext, this);
			adapter.setData(selectedItems);
			memberGrid.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();
	}

	@Override
	public View renderItem(int index, View view, ViewGroup parent, final String item) {
		// Views are recycled, so each branch resets visibility, image and listeners left over from
		// the previous item.
		if (view == null)
			view = inflater.inflate(R.layout.group_momber_gridview_item, null);
		
		ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		Button btn_delete = (Button) view.findViewById(R.id.btn_delete);
		
		if (item.equals(addContactsMarker)){
			img_head.setImageBitmap(null);
			tv_name.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			btn_delete.setOnClickListener(null);
			img_head.setBackgroundResource(R.drawable.common_addperson_icon);
			img_head.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View view) {
					// Opens the picker only when the marker is the sole entry. For example, size 1
					// passes, while one member plus the marker (size 2) returns.
					if (selectedItems.size() > 1)
						return;
					Intent intent = new Intent(SetCenterManagerActivity.this, ContactListCheckable.class);
					intent.putExtra("1", 5);
					intent.putExtra("2", true);
					//获取已经选择的人员
					ArrayList<String> items = new ArrayList<String>();
					// Drops the trailing marker, so here the loop sees no entries and only the
					// current passport is passed under key "5".
					selectedItems.remove(selectedItems.size()-1);
					for(String i : selectedItems){
						items.add(i.split(";")[0]);//i 是usrid;头像;姓名
					}
					items.add(MyApplication.getInstance().getPassport());
					intent.putStringArrayListExtra("5", items);
	               	startActivityForResult(intent, requestCodeAdd);
				}
			});
		}
		else{
			String[] arrStr=item.split(";");
			tv_name.setVisibility(View.VISIBLE);
			img_head.setOnClickListener(null);
			// The delete icon shows only with two or more members plus the marker, e.g. size 3.
			if(selectedItems.size() < 3){    //如果小于3则不显示删除图标
				btn_delete.setVisibility(View.GONE);
			}else{
				btn_delete.setVisibility(View.VISIBLE);
			}
			//设置头像
			ImageManager.displayRoundImage(img_head, arrStr[1]);
			tv_name.setText(arrStr[2]);
			btn_delete.setOnClickListener(new OnClickListener() {					
				public void onClick(View v) {
					// The captured item string is removed by equality, so only its first matching
					// entry goes.
					if (selectedItems.contains(item)){
						selectedItems.remove(item);
					}
					handler.sendEmptyMessage(msgRefresh);//刷新列表
				}
			});
		}
		return view;
	}
	
	//提交选择结果
	public void submitSelection(){
		//移除添加按钮标记
		List<String> selection = new ArrayList<String>();
		selection.addAll(selectedItems);
		// remove(Object) drops only the first match, so it loops until no marker is left.
		while(selection.indexOf(addContactsMarker) >= 0)
			selection.remove(addContactsMarker);
		if (selection.size() > 0){
			final String[] ids = new String[selection.size()];
			for(int i = 0; i < selection.size(); i++)
				ids[i] = selection.get(i).split(";")[0];
			new Thread(
				new Runnable(){
					@Override
					public void run() {
						// Only the first selected id is sent, even if more were chosen.
						result = ServerApi.changeAdmin(ids[0], MyApplication.getInstance().getSessionId(), MyApplication.getInstance().getSessionAccount(), "您已被授予超管权限!");
						handler.sendEmptyMessage(msgSubmitResult);
					}
				}
			).start();
		}
		else{
			// With nothing chosen, it asks whether to skip the handover instead of calling the
			// server.
			final DefaultDialog dialog = new DefaultDialog(this);
			dialog.setMessage("您没有选中任何人员，是否跳过此步骤？");
			dialog.show();
			dialog.setCancelListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm opens MainActivity but neither dismisses the dialog nor finishes
					// this activity.
					Intent intent = new Intent(SetCenterManagerActivity.this, MainActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		switch(requestCode){
		case requestCodeAdd:
			if (resultCode == RESULT_OK) {
				String memberS="";
				Bundle bundle = data.getExtras();
				ArrayList<String> results = bundle.getStringArrayList("result");
				if (results != null && results.size() > 0) {
					for(int i=0;i<results.size();i++){
						memberS+=results.get(i)+",";
						// Each returned id becomes "id;id;name", reusing the id as the avatar
						// field so renderItem finds three fields.
						String item = results.get(i) + ";" + results.get(i) + ";" + ContactSync.getNameOf(results.get(i), false);
						selectedItems.add(item);
					}
					// The marker goes back at the end only when at least one contact came back.
					selectedItems.add(addContactsMarker);
				}
			}else{
				// On cancel, the marker removed by the add click is restored so the add button
				// reappears.
				selectedItems.add(addContactsMarker);
			}
			handler.sendEmptyMessage(msgRefresh);
			break;
		case requestCodeChecked:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				ArrayList<String> results = bundle.getStringArrayList("result");
				if (results != null && results.size() > 0) {
					// The whole list is replaced, and no marker is added back here.
					selectedItems.clear();
					for (String result : results){
						String[] strs = result.split(";");
						// Entries that do not split into exactly three fields are skipped.
						if (strs != null && strs.length == 3){
							selectedItems.add(result);
							String userId = strs[0];
							String name = strs[2];
							// With several results, the label ends up showing the name of the last
							// valid one.
							personnelText.setText(name);
						}
					}
					
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_return:
			finish();
			break;
		case R.id.rlyt_contactchecked_confirm:
			// 确定已选人员
			submitSelection();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setcentermanager);
		initViews();
		// Fires the step update right after the views are set up, without waiting for the user.
		sendAdminRequest(4);
	}
}
