/*
 * Shows one cost center's expense or income summary, chosen by the "type" extra, for a single
 * month, quarter or year, with a total and a list of ranges. onCreate reads the center, the period
 * and the starting tab from the intent. It then calls initViews, which wires the tabs and arrows
 * and starts the first load. Tab and arrow clicks change timeMode, year, month or quarter, update
 * the label, and call the matching load method. Each load runs PaymentSummaryApi on a worker
 * thread and posts the reply to handler, which uses only the newest request (tracked by
 * requestSeq) to fill totalMoneyText and the adapter.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.adapters.EnterpriseProgressAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseData_Total;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;

/**
 * 费用/收款汇总 按年月切换
 */
public class EnterpriseDataByItemActivity_Item extends CommonBaseActivity {

	// views
	private RelativeLayout backButton;// 返回按钮
	private TextView monthButton;// 月按钮
	private TextView quarterButton;// 季按钮
	private TextView yearButton;// 年按钮
	private TextView contentValueText; // 按成本中心分类抬头
	private RelativeLayout aboveListLayout; // 按成本中心分类抬头布局框
	private LinearLayout showPadLayout; // 显示面板
	private LinearLayout leftArrow;// 往前一个时间段的按钮
	private LinearLayout rightArrow;// 往后一个时间段的按钮
	private TextView timeText;// 时间信息栏
	private TextView totalText;// 当前时间的费用/收款文字
	private TextView totalMoneyText;// 当前时间的费用/收款数组
	private ListView listView;// 费用/收款金额及进度显示列表

	// operational variable
	private int switchType = -1;// 首先显示哪个选项卡
	private int dataType = -1;// 现在所显示的数据的类型（-1代表费用，1代表收款）
	private int year;// 现在所显示的数据的时间（年）
	private int month;// 现在所显示的数据的时间（月，取值为0~11）
	private int quarter;// 现在所显示的数据的时间（季，取值为1~4）
	private int timeMode;// 时间模式（1代表月，2代表季，3代表年）
	private String centerId;//成本中心ID
	private String centerName;//成本中心Name

	// data
	private EnterpriseData_Total enterpriseData;// 费用/收款总数及其金额及进度（全部信息）
	private EnterpriseProgressAdapter adapter;// 费用/收款金额及进度显示列表的适配器
	private CommonResult<String> result;// 消息返回内容信息
	/**
	 * Each load method increments this before starting its thread, and handler compares it with
	 * msg.arg1. For example, two quick arrow taps give requests 1 and 2, and a late reply to
	 * request 1 is then ignored.
	 */
	private int requestSeq;// 最新一次请求的序号

	/**
	 * The handler is created while the activity is being built, so handleMessage runs on the UI
	 * thread. Worker threads only post message 1 carrying their request number and result. Every
	 * view change happens here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 根据服务器的返回更新显示的结果
			case 1:
				// Replies from superseded requests are dropped; the newest reply closes the dialog.
				if (msg.arg1 != requestSeq) {
					break;
				}
				result = (CommonResult<String>) msg.obj;
				removeDialog(0);
				if (result.isResult()) {
					String resultStr = result.getEntity();
					// The entity string is parsed as EnterpriseData_Total. Its total is shown with
					// two decimals, and its ranges become the list rows.
					enterpriseData = (EnterpriseData_Total) JsonUtils.fromJson(resultStr, EnterpriseData_Total.class);
					totalMoneyText.setText("" + StringUtil.formatDecimalPadded(enterpriseData.getTotalAmount(), 2));
					// The adapter is built on the first reply, with the dataType in effect at that
					// moment. Later replies only replace its items.
					if (adapter == null) {
						adapter = new EnterpriseProgressAdapter(EnterpriseDataByItemActivity_Item.this,enterpriseData.getRanges(),dataType);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setItems(enterpriseData.getRanges());
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed result empties the list so rows from an earlier period are not left
					// on screen. totalMoneyText is not touched and keeps its previous value.
					if (adapter == null) {
						adapter = new EnterpriseProgressAdapter(EnterpriseDataByItemActivity_Item.this,new ArrayList<>(),dataType);
						listView.setAdapter(adapter);
					} else {
						adapter.setItems(new ArrayList<>());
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
				// Tab clicks restyle the tabs and set timeMode before loading, so later arrow
				// clicks step in the chosen unit. year, month and quarter are kept across tab
				// switches.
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
				// Arrows step by one unit of the current timeMode. Each branch updates the label
				// before loading, so the label names the period being requested.
				switch (timeMode) {
				// 当前是月模式
				case 1:
					month--;
					// 跨年
					if (month < 0) {
						// Stepping back from January: month becomes -1, then (-1 + 12) % 12 = 11,
						// which is December of the previous year.
						month = (month + 12) % 12;

						year--;
					}
					updateMonthLabel();
					loadMonthData();
					break;
				// 当前是季模式
				case 2:
					quarter--;
					// 防止quarter的值小于1
					if (quarter < 0) {
						quarter = (quarter + 4) % 4;

						year--;
					} else if (quarter == 0) {
						// Stepping back from quarter 1 gives 0, which becomes quarter 4 of the
						// previous year.
						quarter = 4;

						year--;
					}
					updateQuarterLabel();
					loadQuarterData();
					break;
				// 当前是年模式
				case 3:
					year--;
					updateYearLabel();
					loadYearData();
					break;
				default:
					break;
				}
				break;
			// 向右（时间过晚，能够容纳将来情况的发生）
			case R.id.right:
				switch (timeMode) {
				// 当前是月模式
				case 1:
					month++;
					// 跨年
					if (month > 11) {
						// Stepping forward from December: 12 % 12 = 0, which is January of the
						// next year.
						month = month % 12;

						year++;
					}
					updateMonthLabel();
					loadMonthData();
					break;
				// 当前是季模式
				case 2:
					quarter++;
					// 防止quarter的值大于4
					if (quarter > 4) {
						// Stepping forward from quarter 4: 5 % 4 = 1, which is quarter 1 of the
						// next year.
						quarter = quarter % 4;

						year++;
					}
					updateQuarterLabel();
					loadQuarterData();
					break;
				// 当前是年模式
				case 3:
					year++;
					updateYearLabel();
					loadYearData();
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
		contentValueText = (TextView) findViewById(R.id.content_value);
		// centerName must already hold the intent value, which is why onCreate calls initViews
		// only after reading the extras.
		contentValueText.setText(centerName);
		aboveListLayout = (RelativeLayout) findViewById(R.id.abovelist);
		aboveListLayout.setVisibility(View.GONE);
		showPadLayout = (LinearLayout) findViewById(R.id.show_pad);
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
		// 更新总数的文字显示
		updateTotalLabel();
		// 开启默认选项卡刷新
		switch (switchType) {
		// switchType selects the first tab and starts the first load. Any value other than 1, 2 or
		// 3 selects no tab and loads nothing.
		case 1:
			selectMonthTab();
			loadMonthData();
			break;
		case 2:
			selectQuarterTab();
			loadQuarterData();
			break;
		case 3:
			selectYearTab();
			loadYearData();
			break;

		default:
			break;
		}
	}

	/**
	 * 按月从服务器获取之前指定日期的有关费用/收款报表并显示
	 */
	private void loadMonthData() {
		// Each call starts its own worker thread. Each posts message 1 with its own request number
		// and result when done.
		showPadLayout.setVisibility(View.VISIBLE);
		showDialogById(0, true);
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				// month is kept as 0–11, so month + 1 sends 1–12. For example, month 11 requests
				// 12.
				CommonResult<String> r = PaymentSummaryApi.getItemMonthlyCenterSummary(dataType, year, month + 1, centerId);
				handler.obtainMessage(1, seq, 0, r).sendToTarget();
			}
		}).start();
	}

	/**
	 * 按季从服务器获取之前指定日期的有关费用/收款报表并显示
	 */
	private void loadQuarterData() {
		showPadLayout.setVisibility(View.VISIBLE);
		showDialogById(0, true);
		// Works like loadMonthData, but the request names year and quarter (1–4) instead of a
		// month.
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				CommonResult<String> r = PaymentSummaryApi.getItemQuarterlyCenterSummary(dataType, year, quarter, centerId);
				handler.obtainMessage(1, seq, 0, r).sendToTarget();
			}
		}).start();
	}

	/**
	 * 按年从服务器获取之前指定日期的有关费用/收款报表并显示
	 */
	private void loadYearData() {
		showPadLayout.setVisibility(View.VISIBLE);
		showDialogById(0, true);
		final int seq = ++requestSeq;
		new Thread(new Runnable() {
			public void run() {
				// Only year and centerId define the period here, so month and quarter have no
				// effect in year mode.
				CommonResult<String> r = PaymentSummaryApi.getItemYearlyCenterSummary(dataType, year, centerId);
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
		// The label is written from the current year and month before timeMode is set. The caller
		// starts the load afterwards.
		updateMonthLabel();
		timeMode = 1;
	}

	/**
	 * 更新月时间显示
	 */
	private void updateMonthLabel() {
		// Adds 1 for display, so the stored month 0 is shown as 1月.
		timeText.setText(year + "年" + (month + 1) + "月");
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
		updateQuarterLabel();
		timeMode = 2;
	}

	/**
	 * 更新季时间显示
	 */
	private void updateQuarterLabel() {
		timeText.setText(year + "年" + quarter + "季度");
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
		updateYearLabel();
		timeMode = 3;
	}

	/**
	 * 更新年时间显示
	 */
	private void updateYearLabel() {
		timeText.setText(year + "年");
	}

	/**
	 * 根据当前的数据类型来更新总金额的文字显示
	 */
	private void updateTotalLabel() {
		// dataType -1 shows the expense caption and 1 shows the income caption. Any other value
		// leaves the caption as the layout defines it.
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_data_by_cost);

		// 获取intent中的有关信息
		dataType = getIntent().getIntExtra("type", -1);
		centerId = getIntent().getStringExtra("center_id");
		centerName = getIntent().getStringExtra("center");
		// Missing year, month or quarter extras default to -1 and are used as they are.
		year = getIntent().getIntExtra("year", -1);
		month = getIntent().getIntExtra("month", -1);
		quarter = getIntent().getIntExtra("quarter", -1);
		// A missing "switch" extra defaults to 1, the month tab.
		switchType = getIntent().getIntExtra("switch", 1);		
		// This starts in month mode. initViews then sets timeMode again through the chosen tab's
		// select method.
		timeMode = 1;

		// 准备显示界面
		initViews();
	}
}
