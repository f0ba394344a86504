/*
 * Shows an income or expense summary for one month, quarter or year, as a total amount plus a list
 * of per-center items, and lets the user step backward or forward through periods. The mode
 * buttons and arrow buttons in clickListener update year, month or quarter and the time label,
 * then call one of three load methods. Each load fetches on a new background thread and posts
 * message 1 tagged with an incremented loadSeq. handler drops stale results, parses the JSON into
 * total and fills or refreshes the list; tapping a row opens a detail screen for that center and
 * period.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.EnterpriseDataAdapter;
import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseData_Item;
import com.weldatix.mobile.entity.EnterpriseData_Total;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 企业数据汇总 收入明细 支出明细
 * <p>
 * 按【月/季度/年】+年份汇总，按中心查看明细
 */
public class EnterpriseDataByItemActivity extends CommonBaseActivity {

    private RelativeLayout returnButton;
    private TextView monthButton;
    private TextView quarterButton;
    private TextView yearButton;
    private LinearLayout progressPanel;

    private LinearLayout prevButton;
    private LinearLayout nextButton;
    private TextView timeLabel;

    private TextView totalLabel;
    private TextView totalMoneyText;

    private ListView dataList;

    private int dataMode = -1;   // 数据分类模式，1：月，2：季度，3：年
    private int dataType = -1;   // 数据分类，-1：支出，1：收入
    private int viewMode;        // 视图展示模式，1：月，2：季度，3：年

    /**
     * Last parsed summary; the row click listener reads its ranges at click time, so row positions
     * match the most recent successful load.
     */
    private EnterpriseData_Total total;
    private CommonResult<String> result;
    /**
     * Incremented on the UI thread by every load; handler shows a result only when its tag equals
     * the current value.
     */
    private int loadSeq;
    /**
     * Created once and then reused by swapping its items, so later loads do not rebuild the list.
     */
    private EnterpriseDataAdapter adapter;
    /**
     * Four-digit calendar year, shared by all three modes.
     */
    private int year;
    /**
     * Zero-based month, 0 to 11; it is sent to the server as month + 1.
     */
    private int month;
    /**
     * One-based quarter, 1 to 4.
     */
    private int quarter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.enterprise_data_by_item);
        // A missing extra gives -1, the expense case.
        this.dataType = getIntent().getIntExtra("type", -1);
        // Date.getYear counts years since 1900, so adding 1900 gives the calendar year; getMonth
        // is already zero-based and matches the month field.
        this.year = new Date().getYear() + 1900;
        this.month = new Date().getMonth();
        // Integer division maps months to quarters, e.g. month 4 gives 4 / 3 + 1 = 2.
        this.quarter = this.month / 3 + 1;
        this.viewMode = 1; // 默认以月的形式开始
        initViews();

    }

    private void initViews() {
        this.returnButton = (RelativeLayout) findViewById(R.id.rl_return);
        this.monthButton = (TextView) findViewById(R.id.classify_month);
        this.quarterButton = (TextView) findViewById(R.id.classify_quarter);
        this.yearButton = (TextView) findViewById(R.id.classify_year);
        this.progressPanel = (LinearLayout) findViewById(R.id.show_pad);

        this.prevButton = (LinearLayout) findViewById(R.id.left);
        this.nextButton = (LinearLayout) findViewById(R.id.right);
        this.timeLabel = (TextView) findViewById(R.id.time);

        this.totalLabel = (TextView) findViewById(R.id.total);
        this.totalMoneyText = (TextView) findViewById(R.id.total_money);

        this.dataList = (ListView) findViewById(R.id.enterprise_data_list_time);

        // All six buttons share one listener that dispatches on the view id.
        this.prevButton.setOnClickListener(this.clickListener);
        this.nextButton.setOnClickListener(this.clickListener);
        this.monthButton.setOnClickListener(this.clickListener);
        this.quarterButton.setOnClickListener(this.clickListener);
        this.yearButton.setOnClickListener(this.clickListener);
        this.returnButton.setOnClickListener(this.clickListener);

        // Month mode must be selected first so dataMode and the time label are set before the
        // first request goes out.
        selectMonthMode();
        updateSumLabel();
        loadMonthData();

    }

    private void loadMonthData() {
        // Dialog 0 opened here is removed in handler only when the matching latest result arrives.
        this.progressPanel.setVisibility(View.VISIBLE);
        this.showDialogById(0, true);
        // The number is captured before the thread starts, so each thread carries the load number
        // it was started with.
        final int seq = ++loadSeq;

        new Thread(new Runnable() {
            public void run() {
                // Converts the zero-based month to 1 to 12, e.g. month 0 is requested as 1.
                CommonResult<String> r = PaymentSummaryApi.getItemMonthlySummary(dataType, year, month + 1);
                // arg1 carries the load number and obj the result; sendToTarget queues the message
                // on handler's thread.
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    private void loadQuarterData() {
        this.progressPanel.setVisibility(View.VISIBLE);
        this.showDialogById(0, true);
        final int seq = ++loadSeq;

        new Thread(new Runnable() {
            public void run() {
                // The quarter is already one-based and is sent unchanged.
                CommonResult<String> r = PaymentSummaryApi.getItemQuarterlySummary(dataType, year, quarter);
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    private void loadYearData() {
        this.progressPanel.setVisibility(View.VISIBLE);
        this.showDialogById(0, true);
        final int seq = ++loadSeq;

        new Thread(new Runnable() {
            public void run() {
                // Year mode needs only the year; month and quarter are kept for when the user
                // switches back.
                CommonResult<String> r = PaymentSummaryApi.getItemYearlySummary(dataType, year);
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    /**
     * Runs on the thread that created the activity, so the view updates here happen on the UI
     * thread. Each load posts message 1 with its result and load number; only the latest load's
     * result is shown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Older loads are ignored: if the user taps next twice, loads 5 and 6 start,
                    // and a late result of load 5 is dropped because loadSeq is already 6.
                    if (msg.arg1 != loadSeq) {
                        break;
                    }
                    result = (CommonResult<String>) msg.obj;
                    removeDialog(0);
                    if (result.isResult()){
                        String resultData = result.getEntity();
                        total = JsonUtils.fromJson(resultData, EnterpriseData_Total.class);
                        // The total is formatted with two decimal places.
                        totalMoneyText.setText("" + StringUtil.formatDecimalPadded(total.getTotalAmount(), 2));
                        // A new adapter is attached on the first success, and also when the
                        // failure branch below created an adapter without ever attaching it to the
                        // list.
                        if(adapter==null || dataList.getAdapter()==null){
                            adapter = new EnterpriseDataAdapter(EnterpriseDataByItemActivity.this,total.getRanges(),dataType);
                            dataList.setAdapter(adapter);
                            dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The detail screen receives the current period and dataMode;
                                    // month is passed still zero-based.
                                    Intent intent = new Intent(EnterpriseDataByItemActivity.this, EnterpriseDataByItemActivity_Item.class);
                                    intent.putExtra("type",dataType);
                                    intent.putExtra("center_id",total.getRanges().get(position).getId());
                                    intent.putExtra("center",total.getRanges().get(position).getName());
                                    intent.putExtra("year",year);
                                    intent.putExtra("quarter",quarter);
                                    intent.putExtra("month",month);
                                    intent.putExtra("switch",dataMode);
                                    startActivity(intent);
                                }
                            });
                            adapter.notifyDataSetChanged();
                        }else{
                            // Later successes reuse the attached adapter and only replace its
                            // rows.
                            adapter.setItems(total.getRanges());
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // On failure the list is emptied so figures from the previous period are
                        // not left on screen, then handleResultError reports the error.
                        if (adapter == null){
                            adapter = new EnterpriseDataAdapter(EnterpriseDataByItemActivity.this, new ArrayList<EnterpriseData_Item>(), dataType);
                        } else {
                            adapter.setItems(new ArrayList<EnterpriseData_Item>());
                            adapter.notifyDataSetChanged();
                        }
                        handleResultError(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Highlights the month button and resets the other two; dataMode and viewMode both become 1.
     * It loads nothing, so callers must call loadMonthData afterwards.
     */
    private void selectMonthMode() {
        this.dataMode = 1;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.white));
        this.quarterButton.setBackgroundResource(R.color.white);
        this.quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));

        updateMonthTitle();
        this.viewMode = 1;
    }

    private void updateMonthTitle() {
        this.timeLabel.setText(year + "年" + (month + 1) + "月");
    }

    /**
     * Same pattern as selectMonthMode, with dataMode and viewMode set to 2.
     */
    private void selectQuarterMode() {
        this.dataMode = 2;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.quarterButton.setBackgroundResource(R.color.commom_textcolor);
        this.quarterButton.setTextColor(getResources().getColor(R.color.white));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));

        updateQuarterTitle();
        this.viewMode = 2;
    }

    private void updateQuarterTitle() {
        this.timeLabel.setText(year + "年" + quarter + "季度");
    }

    /**
     * Same pattern as selectMonthMode, with dataMode and viewMode set to 3.
     */
    private void selectYearMode() {
        this.dataMode = 3;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.quarterButton.setBackgroundResource(R.color.white);
        this.quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.white));

        updateYearTitle();
        this.viewMode = 3;
    }

    private void updateYearTitle() {
        this.timeLabel.setText(year + "年");
    }

    /**
     * Chooses the total's caption from dataType; any other value leaves the label as the layout
     * set it.
     */
    private void updateSumLabel() {
        switch (this.dataType) {
            case -1:    // 支出
                this.totalLabel.setText(R.string.enterprise_data_sum_pay);
                break;
            case 1: // 收入
                this.totalLabel.setText(R.string.enterprise_data_sum_earn);
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mode buttons switch the highlighted mode and reload; the arrow buttons move only the
            // unit of the current viewMode and leave the other units as they are.
            switch (v.getId()) {
                case R.id.rl_return:    // 返回
                    finish();
                    break;
                case R.id.classify_month:   // 月
                    selectMonthMode();
                    loadMonthData();
                    break;
                case R.id.classify_quarter: // 季度
                    selectQuarterMode();
                    loadQuarterData();
                    break;
                case R.id.classify_year:    // 年
                    selectYearMode();
                    loadYearData();
                    break;
                case R.id.left:             // 时间轴的上一页
                    switch (viewMode) {
                        case 1: // 月
                            // Stepping back from month 0 gives -1, which wraps to (-1 + 12) % 12 =
                            // 11 in the previous year.
                            month--;
                            if (month < 0) {
                                month = (month + 12) % 12;
                                year--;
                            }
                            updateMonthTitle();
                            loadMonthData();
                            break;
                        case 2: // 季度
                            // Stepping back from quarter 1 gives 0, which becomes quarter 4 of the
                            // previous year.
                            quarter--;
                            if (quarter < 0) {
                                quarter = (quarter + 4) % 4;
                                year--;
                            } else if (quarter == 0) {
                                quarter = 4;
                                year--;
                            }
                            updateQuarterTitle();
                            loadQuarterData();
                            break;
                        case 3: // 年
                            // In year mode only the year changes, and the next load requests the
                            // whole year.
                            year--;
                            updateYearTitle();
                            loadYearData();
                            break;
                    }
                    break;
                case R.id.right:
                    switch (viewMode) {
                        case 1:
                            // Stepping forward from month 11 gives 12, which wraps to 12 % 12 = 0
                            // in the next year.
                            month++;
                            if (month > 11) {
                                month = month % 12;
                                year++;
                            }
                            updateMonthTitle();
                            loadMonthData();
                            break;
                        case 2:
                            // Stepping forward from quarter 4 gives 5, which wraps to 5 % 4 = 1 in
                            // the next year.
                            quarter++;
                            if (quarter > 4) {
                                quarter = quarter % 4;
                                year++;
                            }
                            updateQuarterTitle();
                            loadQuarterData();
                            break;
                        case 3:
                            // Years step forward by one with no upper limit.
                            year++;
                            updateYearTitle();
                            loadYearData();
                            break;

                    }
                    break;
            }
        }
    };

}
