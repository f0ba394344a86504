/*
 * Shows the company-wide expense or income summary for one year, broken down by month or by
 * quarter, or as a yearly overview. onCreate sets year to the current year, and initViews styles
 * the month tab and starts the first month load. The arrows move year by one and reload in the
 * current mode, while tab clicks set timeMode and load that breakdown. Each load copies year, runs
 * PaymentSummaryApi on a worker thread and posts the reply to handler. handler drops replies from
 * superseded requests and fills totalMoneyText and the adapter.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.adapters.EnterpriseTimeAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseData_Total;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 费用/收款汇总 按年月切换
 */
public class EnterpriseDataByTimeActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {

	// views
	private RelativeLayout backButton;// 返回按钮
	private TextView monthButton;// 月按钮
	private TextView quarterButton;// 季按钮
	private TextView yearButton;// 年按钮
	private LinearLayout padLayout; // 显示面板
	private LinearLayout timeSwitchLayout; // 时间切换布局
	private LinearLayout leftArrow;// 往前一个时间段的按钮
	private LinearLayout rightArrow;// 往后一个时间段的按钮
	private TextView timeText;// 时间信息栏
	private TextView totalText;// 当前时间的费用/收款文字
	private TextView totalMoneyText;// 当前时间的费用/收款数组
	private ListView listView;// 费用/收款金额及进度显示列表

	// operational variable
	private int dataType = -1;// 现在所显示的数据的类型（暂且用-1代表费用，1代表收款）
	private int year;// 现在所显示的数据的时间（年）
	/**
	 * Set by the select tab methods. The arrow handler reloads only for 1 and 2, because
	 * loadYearData hides the arrows.
	 */
	private int timeMode;// 时间模式（1代表月，2代表季，3代表年）

	// data
	private EnterpriseData_Total enterpriseData;// 费用/收款总数及其金额及进度（全部信息）
	private EnterpriseTimeAdapter adapter;// 费用/收款金额及进度显示列表的适配器
	private CommonResult<String> result;// 消息返回内容信息
	/**
	 * Each load method increments this before starting its thread. handler accepts a reply only
	 * when msg.arg1 equals it, so a slow reply for an earlier year cannot overwrite a newer one.
	 */
	private int requestSeq;// 最近一次请求的序号

	/**
	 * The handler is created while the activity is being built, so handleMessage runs on the UI
	 * thread. The loader threads only post message 1 carrying their reply and request number.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 根据服务器的返回更新显示的结果
			case 1:
				// Replies from superseded requests are dropped.
				if (msg.arg1 != requestSeq) {
					break;
				}
				result = (CommonResult<String>) msg.obj;
				removeDialog(0);
				if (result.isResult()) {
					String resultStr = result.getEntity();
					// The entity string is parsed as EnterpriseData_Total. Its total is shown with
					// two decimals, and its ranges fill the list.
					enterpriseData = (EnterpriseData_Total) JsonUtils.fromJson(resultStr, EnterpriseData_Total.class);
					totalMoneyText.setText("" + StringUtil.formatDecimalPadded(enterpriseData.getTotalAmount(), 2));
					// The adapter is built once, on the first reply, with the dataType in effect
					// then. Later replies pass new ranges through setData.
					if (adapter == null) {
						adapter = new EnterpriseTimeAdapter(EnterpriseDataByTimeActivity.this, enterpriseData.getRanges(),dataType);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setData(enterpriseData.getRanges());
						adapter.notifyDataSetChanged();
					}
				} else {
					// On a failed result the list is emptied and a toast reports missing
					// permission. totalMoneyText keeps its earlier value.
					if (adapter == null) {
						adapter = new EnterpriseTimeAdapter(EnterpriseDataByTimeActivity.this, new ArrayList<>(),dataType);
						listView.setAdapter(adapter);
					} else {
						adapter.setData(new ArrayList<>());
						adapter.notifyDataSetChanged();
					}
					MyApplication.getInstance().showLongToast("没有权限");
				}
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.rl_return:
				finish();
				break;
			// 月选项卡
			case R.id.classify_month:
				// Tab clicks keep year unchanged. Only timeMode and the tab styles change before
				// the load.
				selectMonthTab();
				loadMonthData();
				break;
			// 季选项卡
			case R.id.classify_quarter:
				selectQuarterTab();
				loadQuarterData();
				break;
			// 年选项卡
			case R.id.classify_year:
				selectYearTab();
				loadYearData();
				break;
			// 向左（时间过早）
			case R.id.left:
				// In both month and quarter modes the arrows move a whole year, because each
				// request covers one year split into months or quarters.
				year--;
				timeText.setText(year + "年");
				// There is no case 3. In year mode loadYearData makes the arrows invisible, so
				// they do not receive clicks.
				switch (timeMode) {
				// 当前是月模式
				case 1:
					loadMonthData();
					break;
				// 当前是季模式
				case 2:
					loadQuarterData();
					break;
				default:
					break;
				}
				break;
			// 向右（时间过晚，能够容纳将来情况的发生）
			case R.id.right:
				year++;
				timeText.setText(year + "年");
				switch (timeMode) {
				// 当前是月模式
				case 1:
					loadMonthData();
					break;
				// 当前是季模式
				case 2:
					loadQuarterData();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

	};

	private void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.rl_return);
		monthButton = (TextView) findViewById(R.id.classify_month);
		quarterButton = (TextView) findViewById(R.id.classify_quarter);
		yearButton = (TextView) findViewById(R.id.classify_year);
		padLayout = (LinearLayout) findViewById(R.id.show_pad);
		timeSwitchLayout = (LinearLayout) findViewById(R.id.time_switch);
		leftArrow = (LinearLayout) findViewById(R.id.left);
		rightArrow = (LinearLayout) findViewById(R.id.right);
		timeText = (TextView) findViewById(R.id.time);
		totalText = (TextView) findViewById(R.id.total);
		totalMoneyText = (TextView) findViewById(R.id.total_money);
		listView = (ListView) findViewById(R.id.enterprise_data_list_time);
		// 设置监听器
		leftArrow.setOnClickListener(clickListener);
		rightArrow.setOnClickListener(clickListener);
		monthButton.setOnClickListener(clickListener);
		quarterButton.setOnClickListener(clickListener);
		yearButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		// 恢复默认的UI界面
		monthButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_left);
		monthButton.setTextColor(getResources().getColor(R.color.white));
		quarterButton.setBackgroundResource(R.color.white);
		quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
		yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		timeText.setText(year + "年");
		// 判断当前加载数据的类型
		switch (dataType) {
		case -1:
			totalText.setText(R.string.enterprise_data_sum_pay);
			break;
		case 1:
			totalText.setText(R.string.enterprise_data_sum_earn);
			break;
		default:
			break;
		}		
		// 开启初始数据的刷新线程
		loadMonthData();
	}

	/**
	 * 按月从服务器获取之前指定日期的有关费用/收款报表并显示
	 */
	private void loadMonthData() {
		// Month and quarter loads show the time switch row, the arrows and the year label, which
		// loadYearData hides.
		padLayout.setVisibility(View.VISIBLE);
		timeSwitchLayout.setVisibility(View.VISIBLE);
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		showDialogById(0, true);
		// Each call starts its own worker thread. Each posts message 1 with its reply and request
		// number when done.
		final int seq = ++requestSeq;
		// year is copied into y, so a later arrow click cannot change the year of a request that
		// is already running.
		final int y = year;
		new Thread(new Runnable() {
			public void run() {
				CommonResult<String> r = PaymentSummaryApi.getMonthlySummary(dataType, y);
				handler.obtainMessage(1, seq, 0, r).sendToTarget();
			}
		}).start();
	}

	/**
	 * 按季从服务器获取之前指定日期的有关费用/收款报表并显示
	 */
	private void loadQuarterData() {
		padLayout.setVisibility(View.VISIBLE);
		timeSwitchLayout.setVisibility(View.VISIBLE);
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		showDialogById(0, true);
		final int seq = ++requestSeq;
		// Same copy as in loadMonthData, for the quarterly request.
		final int y = year;
		new Thread(new Runnable() {
			public void run() {
				CommonResult<String> r = PaymentSummaryApi.getQuarterlySummary(dataType, y);
				handler.obtainMessage(1, seq, 0, r).sendToTarget();
			}
		}).start();
	}

	/**
	 * 按年从服务器获取有关费用/收款报表并显示
	 */
	private void loadYearData() {
		padLayout.setVisibility(View.VISIBLE);
		// The yearly view hides the time switch and the arrows, so the year cannot be stepped in
		// this mode. The request still sends the current year value.
		timeSwitchLayout.setVisibility(View.GONE);
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		timeText.setVisibility(View.INVISIBLE);
		showDialogById(0, true);
		final int seq = ++requestSeq;
		final int y = year;
		new Thread(new Runnable() {
			public void run() {
				CommonResult<String> r = PaymentSummaryApi.getYearlySummary(dataType, y);
				handler.obtainMessage(1, seq, 0, r).sendToTarget();
			}
		}).start();
	}

	/**
	 * 选择月选项卡
	 */
	private void selectMonthTab() {
		monthButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_left);
		monthButton.setTextColor(getResources().getColor(R.color.white));
		quarterButton.setBackgroundResource(R.color.white);
		quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
		yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		timeMode = 1;
	}

	/**
	 * 选择季选项卡
	 */
	private void selectQuarterTab() {
		monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
		monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		quarterButton.setBackgroundResource(R.color.commom_textcolor);
		quarterButton.setTextColor(getResources().getColor(R.color.white));
		yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
		yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		timeMode = 2;
	}

	/**
	 * 选择年选项卡
	 */
	private void selectYearTab() {
		monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
		monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		quarterButton.setBackgroundResource(R.color.white);
		quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
		yearButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_right);
		yearButton.setTextColor(getResources().getColor(R.color.white));
		timeMode = 3;
	}
	
	@Override
	public View renderItem(int position, View convertView, ViewGroup parent, GroupManageEntity_new item) {
		return null;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_data_by_time);
		//获取intent中的有关信息
		dataType = getIntent().getIntExtra("type", -1);
		// Date.getYear() counts from 1900, so adding 1900 gives the calendar year of the device
		// clock.
		year = new Date().getYear() + 1900;
		// Month mode matches the month tab that initViews styles and the first load it starts.
		timeMode = 1;
		//准备显示界面
		initViews();
	}
}
