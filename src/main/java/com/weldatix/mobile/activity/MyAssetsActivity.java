/*
 * Loads the user's asset list on a background thread and shows one inflated row per asset, or a
 * no-data panel when there are none. loadAssets stores the result in the assets field and posts
 * loadAssetsWhat to the handler, which calls showAssets on the main thread. The confirm button
 * opens WorkFlowSelectUsesActivity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MyassetsEntity;
import com.weldatix.newmobile.R;

import java.util.List;

public class MyAssetsActivity extends CommonBaseActivity {

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;

	private LinearLayout noDataLayout;
	private ScrollView scrollView;
	private LinearLayout listLayout;
	
	/**
	 * Written by the worker thread in loadAssets and read by showAssets after the handler message.
	 * It stays null if the request does not succeed.
	 */
	private List<MyassetsEntity> assets;
	
	/**
	 * Message code that sends the handler to showAssets.
	 */
	private final int loadAssetsWhat = 1;
	
	
	private void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_myholiday_return);
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);
		confirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyAssetsActivity.this,WorkFlowSelectUsesActivity.class);
				startActivity(i);
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollview_list);
		noDataLayout = (LinearLayout) findViewById(R.id.lly_nodata);
		listLayout = (LinearLayout) findViewById(R.id.lly_list);
	}

	
	/**
	 * The request runs off the main thread. The message is sent even when isResult() is false, so
	 * the no-data panel is shown instead of an empty screen.
	 */
	private void loadAssets(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<List<MyassetsEntity>> result = WebApi.getAssets();

				if (result.isResult()) {
					assets = result.getEntity();
				}
				
				handler.sendEmptyMessage(loadAssetsWhat);
			}
		}).start();
	}
	
	/**
	 *  展示资产列表
	 */
	private void showAssets(){
		// A null list and an empty list both take the no-data branch.
		if(assets!=null&&assets.size()>0){
			scrollView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			for(MyassetsEntity entity:assets){
				// listLayout is not cleared first, so each call appends rows after any rows
				// already there.
				View view = LayoutInflater.from(this).inflate(R.layout.myassetsitem, null);
				TextView zcbmValue = (TextView) view.findViewById(R.id.text_zcbm_value);
				TextView zcmcValue = (TextView) view.findViewById(R.id.text_zcmc_value);
				TextView zclbValue= (TextView) view.findViewById(R.id.text_zclb_value);
				TextView zkValue= (TextView) view.findViewById(R.id.text_zk_value);
				
				zcbmValue.setText(entity.getCode());
				zcmcValue.setText(entity.getName());
				zclbValue.setText(entity.getTypeName());
				// Concatenating with "" turns the number into a String. Passing an int to setText
				// would be read as a string resource id.
				zkValue.setText(entity.getNumber()+"");
				
				listLayout.addView(view);
			}
		}else{
			scrollView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myassets);
		
		initViews();
		loadAssets();
	}
	
	
	
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread, where the
	 * views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 加载资产 */
			case loadAssetsWhat:
				showAssets();
				break;

			default:
				break;
			}
		}

	};
}
