/*
 * Loads the user's vacation summary on a worker thread and draws it as two sections: remaining
 * balances and amounts used. The thread keeps the result in holiday and posts a message to the
 * handler, and the handler calls showHolidays or showNoData on the UI thread. Each section starts
 * with a header view that is added only before its first qualifying entry. Entries whose value is
 * zero are skipped, and the empty layout is shown if no row is added in either section. An error
 * message from the request, or a fixed text when there is none, is shown as a toast.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.HolidayEntity;
import com.weldatix.mobile.entity.SurplusEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看个人假期情况
 */
@SuppressWarnings("deprecation")
public class HolidayActivity extends CommonBaseActivity {
	private RelativeLayout returnButton;
	private LinearLayout listLayout,noDataLayout;
	private HolidayEntity holiday;
	
	/**
	 * Message codes sent from the loading thread to handler.
	 */
	private final int MSG_SHOW_LIST = 1;
	private final int MSG_SHOW_NO_DATA = 2;
	
	private void initViews(){
		returnButton = (RelativeLayout) findViewById(R.id.rel_myholiday_return);	// 返回按钮
		listLayout = (LinearLayout) findViewById(R.id.lly_list);					// 假期列表
		noDataLayout = (LinearLayout) findViewById(R.id.lly_nodata);				// 暂无数据
		
		// 返回按钮事件
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidayActivity.this.finish();
			}
		});
	}


	//获取我的假期数据
	private void loadHolidays() {
		// The web request runs off the UI thread, and views are changed only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//获取假期数据
				CommonResult<HolidayEntity> vacs = WebApi.getVacationSummary();
				//判断请求是否成功
				if(vacs.isResult()) {
					//判断假期数据是否为null
					holiday = vacs.getEntity();
					// MSG_SHOW_LIST is sent only when this holds, and showHolidays checks the same
					// condition again before it builds any rows.
					if (holiday != null 
							&& holiday.getSurplus() != null  
							&& holiday.getSurplus().size() > 0){
						// 显示假期
						handler.sendEmptyMessage(MSG_SHOW_LIST);
					}else{
						// 显示暂无数据
						handler.sendEmptyMessage(MSG_SHOW_NO_DATA);
					}
				}else{
					//判断错误描述是否为空
					if(vacs.getDescription() != null && !"".equals(vacs.getDescription())){
						//显示错误提示
						MyApplication.getInstance().showLongToast(vacs.getDescription());
					}else{
						//显示无数据提示
						MyApplication.getInstance().showLongToast("没有假期数据!");
					}
					//显示无数据
					handler.sendEmptyMessage(MSG_SHOW_NO_DATA);
				}
			}
		}).start();
	}
	
	// 显示假期数据
	private void showHolidays() {
		if (holiday != null 
				&& holiday.getSurplus() != null  
				&& holiday.getSurplus().size() > 0) {
			// Stays true until the first entry with a non-zero surplus adds the header, so the
			// header appears at most once.
			boolean showAvailable = true;
			for (SurplusEntity entity : holiday.getSurplus()) {
				// Example: entries A(surplus 2, actual 0) and B(surplus 0, actual 3) give an
				// available section with only A showing 2 and a used section with only B showing
				// 3.
				if (entity != null && entity.getSurplus()!=0 ) {
					if (showAvailable) {
						// 显示可用item
						View availableView = LayoutInflater.from(this).inflate(R.layout.myholiday_keyong, null);
						listLayout.addView(availableView);
						showAvailable = false;
					}
					View holidaysView = LayoutInflater.from(this).inflate(R.layout.holiday_item, null);
					TextView text_tiaoxiu = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu);
					TextView text_tiaoxiu_time = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu_time);
					
					text_tiaoxiu.setText(entity.getItemName());
					// Appending an empty string turns the value into text before it is set on the
					// view.
					text_tiaoxiu_time.setText(entity.getSurplus() + "");
					listLayout.addView(holidaysView);
				}
			}
			
			// The same list is walked a second time for the used amounts, in a section of its own
			// below the available one.
			boolean showUsed = true;
			if (holiday.getSurplus() != null && holiday.getSurplus().size()>0 ) {
				for (SurplusEntity entity : holiday.getSurplus()) {
					if (entity != null && entity.getActual()!=0) {
						if (showUsed) {
							// The used section reuses the header layout and replaces its label
							// with the used-amount string.
							View myholiday = LayoutInflater.from(this).inflate(R.layout.myholiday_keyong, null);
							// 已用已用时单独显示
							TextView tv_yongliang = (TextView) myholiday.findViewById(R.id.text_yongliang);
							tv_yongliang.setText(getString(R.string.myholiday_yiyong)+(""));
							listLayout.addView(myholiday);
							showUsed = false;
						}
						View holidaysView = LayoutInflater.from(this).inflate(R.layout.holiday_item, null);
						TextView text_tiaoxiu = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu);
						TextView text_tiaoxiu_time = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu_time);
						
						text_tiaoxiu.setText(entity.getItemName());
						text_tiaoxiu_time.setText(entity.getActual() + "");
						listLayout.addView(holidaysView);
					}
				}

				// Both flags still true means every entry was null or had both values at zero, so
				// no row was added and the empty view is shown.
				if (showAvailable && showUsed) {
					listLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					// 显示假期列表，隐藏暂无数据
					listLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
	// 显示暂无数据
	private void showNoData(){
		// Used for a failed request and for an empty or missing surplus list.
		listLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myholiday);
		
		// 初始化视图
		initViews();
		// 加载假期数据
		loadHolidays();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same page name is passed to the analytics start and end calls so that they pair up.
		MobclickAgent.onPageEnd("我的假期");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的假期");
		MobclickAgent.onResume(this);
	}


	/**
	 * Created on the thread that builds the activity, so handleMessage, and therefore all view
	 * changes, run there.
	 */
	private Handler handler = new Handler(){
		//handler接收消息后执行的操作
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes other than these two are ignored.
			switch (msg.what) {
				case MSG_SHOW_LIST:
					showHolidays();
					break;
				case MSG_SHOW_NO_DATA:
					showNoData();
					break;
			}
		}
	};

}
