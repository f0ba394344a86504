/*
 * Loads the holiday summary on a worker thread and lists two kinds of entries: item1 as granted
 * balances with valid-from and expiry dates, and item2 as used amounts with start and end dates.
 * The thread stores the result in holiday and posts MSG_SHOW_LIST or MSG_SHOW_NO_DATA to the
 * handler, which builds rows or shows the empty view on the UI thread. Each row shows a name, a
 * count and, when the entry's first time range has both dates, the two dates reformatted to
 * year/month/day. Each section gets a single header before its first row with a non-zero count. If
 * no row is added, or holiday fails the check, the empty layout is shown.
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
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 查看个人假期情况
 */
@SuppressWarnings("deprecation")
public class HolidayNewActivity extends CommonBaseActivity {
	private RelativeLayout returnButton;
	private LinearLayout listLayout,noDataLayout;
	private HolidayEntity holiday;
	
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
				HolidayNewActivity.this.finish();
			}
		});
	}


	//获取我的假期数据
	private void loadHolidays() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On failure the description from the result, or a fixed message when it is empty,
				// is shown as a toast and the empty view follows.
				CommonResult<HolidayEntity> vacs = WebApi.getHolidaySummary();
				if(vacs.isResult()) {
					holiday = vacs.getEntity();
					// Rows are shown when either list has entries; the other list may be null or
					// empty.
					if (holiday != null
							&&(holiday.getItem1() != null && holiday.getItem1().size()>0
								|| holiday.getItem2() != null && holiday.getItem2().size()>0) ){
						// 显示假期
						handler.sendEmptyMessage(MSG_SHOW_LIST);
					}else{
						// 显示暂无数据
						handler.sendEmptyMessage(MSG_SHOW_NO_DATA);
					}
				}else{
					if(vacs.getDescription() != null && !"".equals(vacs.getDescription())){
						MyApplication.getInstance().showLongToast(vacs.getDescription());
					}else{
						MyApplication.getInstance().showLongToast("没有假期数据!");
					}
					// 显示暂无数据
					handler.sendEmptyMessage(MSG_SHOW_NO_DATA);
				}
			}
		}).start();
	}
	
	// 显示假期数据
	private void showHolidays() {
		if (holiday != null
				&& (holiday.getItem1() != null && holiday.getItem1().size() > 0
					|| holiday.getItem2() != null && holiday.getItem2().size() > 0)) {
			boolean showAvailable = true;
			// This null check is needed because the guard above only ensures that one of the two
			// lists is non-empty.
			if (holiday.getItem1() != null) for (MyHolidayEntity entity : holiday.getItem1()) {
				// Entries with a count of zero add no row and do not trigger the header.
				if (entity != null && entity.getCount()!=0 ) {
					if (showAvailable) {
						// 显示可用item
						View availableView = LayoutInflater.from(this).inflate(R.layout.myholiday_keyong, null);
						listLayout.addView(availableView);
						showAvailable = false;
					}
					View holidaysView = LayoutInflater.from(this).inflate(R.layout.holiday_item_new, null);
					TextView text_tiaoxiu = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu);
					TextView text_beginDate = (TextView) holidaysView.findViewById(R.id.text_beginDate);
					TextView text_endDate = (TextView) holidaysView.findViewById(R.id.text_endDate);
					TextView text_tiaoxiu_time = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu_time);

					text_tiaoxiu.setText(entity.getItemName());

					// Only entries flagged by isSys show the date labels; for the others both
					// labels are hidden, even if dates are present.
					if (!entity.isSys()) {
						text_beginDate.setVisibility(View.GONE);
						text_endDate.setVisibility(View.GONE);
					} else {
						text_beginDate.setVisibility(View.VISIBLE);
						text_endDate.setVisibility(View.VISIBLE);
					}

					// Only the first time range is used; if it is missing or lacks either date,
					// the labels keep their layout text.
					if (entity.getCountTime() != null&&entity.getCountTime().size()>0
							&&entity.getCountTime().get(0).getBeginDate() != null&&entity.getCountTime().get(0).getEndDate() != null){
						try {
							//日期格式：2018-04-02 08:30:00
							String begin = entity.getCountTime().get(0).getBeginDate();
							String end = entity.getCountTime().get(0).getEndDate();
							// Example: "2018-04-02 08:30:00" is parsed and formatted as
							// "2018/04/02", so the label reads the valid-from prefix followed by
							// 2018/04/02.
							Date beginDate = DateUtil.parseDate(begin, "yyyy-MM-dd HH:mm:ss");
							Date endDate = DateUtil.parseDate(end, "yyyy-MM-dd HH:mm:ss");
							begin = DateUtil.formatDate(beginDate, "yyyy/MM/dd");
							end = DateUtil.formatDate(endDate, "yyyy/MM/dd");
							text_beginDate.setText("生效时间: "+begin);
							text_endDate.setText("到期时间: "+end);
						}catch (Exception e){
							e.getMessage();
						}
					}

					// The count is turned into text by string concatenation.
					text_tiaoxiu_time.setText(entity.getCount() + "");
					listLayout.addView(holidaysView);
				}
			}
			
			boolean showUsed = true;
			// Used entries appear after all available rows and under their own header, relabelled
			// with the used-amount string.
			if (holiday.getItem2() != null && holiday.getItem2().size()>0 ) {
				for (MyHolidayEntity entity : holiday.getItem2()) {
					if (entity != null && entity.getCount()!=0) {
						if (showUsed) {
							View myholiday = LayoutInflater.from(this).inflate(R.layout.myholiday_keyong, null);
							// 已用已用时单独显示
							TextView tv_yongliang = (TextView) myholiday.findViewById(R.id.text_yongliang);
							tv_yongliang.setText(getString(R.string.myholiday_yiyong)+(""));
							listLayout.addView(myholiday);
							showUsed = false;
						}

						// Visibility of the date labels is not changed here, so the layout's
						// default applies; only the labels differ from item1 ("开始时间"/"结束时间").
						View holidaysView = LayoutInflater.from(this).inflate(R.layout.holiday_item_new, null);
						TextView text_tiaoxiu = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu);
						TextView text_beginDate = (TextView) holidaysView.findViewById(R.id.text_beginDate);
						TextView text_endDate = (TextView) holidaysView.findViewById(R.id.text_endDate);
						TextView text_tiaoxiu_time = (TextView) holidaysView.findViewById(R.id.text_tiaoxiu_time);

						text_tiaoxiu.setText(entity.getItemName());

						if (entity.getCountTime() != null&&entity.getCountTime().size()>0
								&&entity.getCountTime().get(0).getBeginDate() != null&&entity.getCountTime().get(0).getEndDate() != null){
							try {
								//日期格式：2018-04-02 08:30:00
								String begin = entity.getCountTime().get(0).getBeginDate();
								String end = entity.getCountTime().get(0).getEndDate();
								Date beginDate = DateUtil.parseDate(begin, "yyyy-MM-dd HH:mm:ss");
								Date endDate = DateUtil.parseDate(end, "yyyy-MM-dd HH:mm:ss");
								begin = DateUtil.formatDate(beginDate, "yyyy/MM/dd");
								end = DateUtil.formatDate(endDate, "yyyy/MM/dd");
								text_beginDate.setText("开始时间: "+begin);
								text_endDate.setText("结束时间: "+end);
							}catch (Exception e){
								e.getMessage();
							}
						}

						text_tiaoxiu_time.setText(entity.getCount() + "");
						listLayout.addView(holidaysView);
					}
				}
			}

			// Both flags still true means no entry in either list had a non-zero count.
			if (showAvailable && showUsed) {
				listLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				// 显示假期列表，隐藏暂无数据
				listLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			
		}else{
			// Reached when holiday is null or both lists are empty.
			showNoData();
		}
	}
	
	// 显示暂无数据
	private void showNoData(){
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
	 * Bound to the thread that creates the activity, so showHolidays and showNoData touch views
	 * only on that thread.
	 */
	private Handler handler = new Handler(){
		//handler接收消息后执行的操作
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
