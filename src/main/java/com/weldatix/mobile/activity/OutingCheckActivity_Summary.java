/*
 * Acts as a menu screen with entries that open the ranking screen, a personal attendance screen
 * and a team attendance screen. The team entry and its divider start hidden. A background lookup
 * of the user's direct subordinates, made while progress dialog 1 is shown, reveals both only when
 * that list is non-empty; an error or an empty list keeps them hidden.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.newmobile.R;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OutingCheckActivity_Summary extends CommonBaseActivity implements OnClickListener{

	private RelativeLayout backLayout;
	private RelativeLayout starLayout;
    private RelativeLayout personLayout;
    private RelativeLayout groupLayout;
    
    private View divider;
		

	private CommonResult_new<String> result;

	
	/**
	 * Any message closes progress dialog 1 first, so both the 10010 and 10011 outcomes end the
	 * wait started in `checkGroupAttendance`.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(1);
			switch (msg.what) {
			// 有团队考勤
			case 10010:
				groupLayout.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				break;
			//  没有团队考勤
			case 10011:
				groupLayout.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				break;								
			default:
				break;
			}
		};
	};
	
	
	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_return);
		backLayout.setOnClickListener(this);
		
		starLayout = (RelativeLayout) findViewById(R.id.rl_check_star);
		starLayout.setOnClickListener(this);
		
		personLayout = (RelativeLayout) findViewById(R.id.rl_check_person);
		personLayout.setOnClickListener(this);
		
		groupLayout = (RelativeLayout) findViewById(R.id.rl_check_group);
		divider = findViewById(R.id.topdivide5);
		// Hidden until the lookup answers, so the team entry never shows for users without
		// subordinates.
		groupLayout.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		
		// The listener is attached while the entry is hidden. A hidden view cannot be tapped, so
		// it has effect only after 10010 reveals it.
		groupLayout.setOnClickListener(this);
		
		
		checkGroupAttendance();
	}
	
	
	private void checkGroupAttendance(){
		// 检测用户是否有团队考勤
		showDialogById(1, true);
		new Thread(new Runnable() {					
			@Override
			public void run() {					
				try {
					// Unlike the ranking screen's local variable, this stores the lookup in the
					// `result` field, which the handler never reads.
					result =OrgTreeDataHelper.getDirectSubordinates();
					if(result!=null && result.isResult()){
						List<String> data = (List<String>) JsonUtils.fromJson(result.getEntity(), new TypeToken<List<String>>(){}.getType());
						if(data!=null && data.size()>0){
							handler.sendEmptyMessage(10010);
						}else{
							handler.sendEmptyMessage(10011);
						}
					}else{
						handler.sendEmptyMessage(10011);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(10011);
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_check_star:
			// A single `intent` variable is declared in the first case and reassigned by the
			// following cases, which share the switch's scope.
			Intent intent=new Intent(this, OutingCheckActivity_Star.class);
			startActivity(intent);
			break;
		case R.id.rl_check_person:
		    intent = new Intent(this, MyAttandenceActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_check_group:
		    intent = new Intent(this, OutingCheckActivity_Group.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outingcheck_summary);
		initViews();
	}
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}		
}
