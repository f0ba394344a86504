/*
 * Shows amounts grouped by center for a chosen month, quarter or year, and opens a per-center
 * detail screen when a row is tapped. The intent's "type" extra chooses which summary is requested
 * and which total label is shown. The period buttons and arrows change the selected year, month or
 * quarter and the time label, then start a background load through PaymentSummaryApi. Each load
 * increments loadSeq, and the handler drops any response whose number is no longer the latest. A
 * successful response is parsed into a total and a list of ranges that feed the list adapter; a
 * failed one empties the rows and goes to handleResultError.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.EnterpriseNoTimeAdapter;
import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseData_Item;
import com.weldatix.mobile.entity.EnterpriseData_Total;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;

public class EnterpriseDataByCenterActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {
    private RelativeLayout returnLayout;
    private TextView monthButton, quarterButton, yearButton;
    private LinearLayout showPadLayout, leftArrow, rightArrow;
    private TextView timeText, totalLabel, totalMoneyText;
    private ListView dataList;
    /**
     * Period mode sent to the detail screen as the "switch" extra: 1 month, 2 quarter, 3 year. It
     * stays -1 until a show*View method runs, and initViews calls showMonthView before any load.
     */
    private int classifyType = -1;
    /**
     * Read from the intent's "type" extra, -1 when absent. It is passed to every API call, to the
     * adapter and to the detail screen, and it picks the total label.
     */
    private int dataType = -1;
    private CommonResult<String> result;
    /**
     * Only changed on the UI thread, by the load methods. The handler compares each message's arg1
     * with it, so an older request that answers after a newer one is ignored.
     */
    private int loadSeq;
    /**
     * selectedMonth is zero-based (0 is January), as Date.getMonth returns it, while
     * selectedQuarter runs from 1 to 4. The monthly API is sent selectedMonth + 1.
     */
    private int selectedYear, selectedMonth, selectedQuarter;
    /**
     * Chooses what the arrows step: 1 month, 2 quarter, 3 year. Each show*View method sets it
     * together with classifyType.
     */
    private int currentMode;
    /**
     * Last successfully parsed response. The row click listener reads its ranges at click time, so
     * a tap maps to the list most recently given to the adapter.
     */
    private EnterpriseData_Total totalData;
    private EnterpriseNoTimeAdapter rangeAdapter;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread and may touch views.
     * Message 1 carries a load thread's response and its load number; only the latest load's
     * response is shown.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // A stale response leaves the dialog open; the newer load's own response will
                    // dismiss it.
                    if (msg.arg1 != loadSeq) {
                        break;
                    }
                    // The cast is unchecked, but obj is always the CommonResult that a load thread
                    // passed to obtainMessage.
                    result = (CommonResult<String>) msg.obj;
                    // Closes the progress dialog that showDialogById(0, true) opened when the load
                    // started.
                    removeDialog(0);
                    if (result.isResult()) {
                        String entity = result.getEntity();
                        totalData = JsonUtils.fromJson(entity, EnterpriseData_Total.class);
                        // The amount is formatted with two decimal places, and the empty-string
                        // prefix turns the result into text.
                        totalMoneyText.setText("" + StringUtil.formatDecimalPadded(totalData.getTotalAmount(), 2));
                        // The adapter and click listener are attached once. Later loads only swap
                        // the adapter's data.
                        if (rangeAdapter == null || dataList.getAdapter() == null) {
                            rangeAdapter = new EnterpriseNoTimeAdapter(EnterpriseDataByCenterActivity.this,
                                    totalData.getRanges(), dataType);
                            dataList.setAdapter(rangeAdapter);
                            dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(EnterpriseDataByCenterActivity.this,
                                            EnterpriseDataByCenterActivity_Item.class);
                                    intent.putExtra("type", dataType);
                                    // position indexes the same ranges list that the adapter
                                    // shows, so row N opens range N's id and name.
                                    intent.putExtra("center_id", totalData.getRanges().get(position).getId());
                                    intent.putExtra("center", totalData.getRanges().get(position).getName());
                                    // The year, quarter and month are all sent in every mode, and
                                    // the "switch" extra tells the detail screen which of them
                                    // applies.
                                    intent.putExtra("year", selectedYear);
                                    intent.putExtra("quarter", selectedQuarter);
                                    intent.putExtra("month", selectedMonth);
                                    intent.putExtra("switch", classifyType);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // Reuses the attached adapter and swaps only its data, so the list and
                            // its click listener stay in place.
                            rangeAdapter.setData(totalData.getRanges());
                        }

                        // Needed on both paths so the list redraws with the new ranges.
                        rangeAdapter.notifyDataSetChanged();

                    } else {
                        // On failure the rows are cleared, so the previous period's rows do not
                        // stay under the new time label.
                        if (rangeAdapter == null) {
                            rangeAdapter = new EnterpriseNoTimeAdapter(EnterpriseDataByCenterActivity.this,
                                    new ArrayList<EnterpriseData_Item>(), dataType);
                        } else {
                            // Notifying redraws the list as empty; a newly created adapter in the
                            // branch above is not attached yet.
                            rangeAdapter.setData(new ArrayList<EnterpriseData_Item>());
                            rangeAdapter.notifyDataSetChanged();
                        }
                        // Inherited from the base activity; it receives the failed result for
                        // error handling.
                        handleResultError(result);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_data_by_cost);
        this.dataType = this.getIntent().getIntExtra("type", -1);
        // Date.getYear counts years since 1900, so adding 1900 gives the calendar year. For a date
        // in May, getMonth gives 4 and the quarter is 4 / 3 + 1 = 2.
        selectedYear = new Date().getYear() + 1900;
        selectedMonth = new Date().getMonth();
        selectedQuarter = selectedMonth / 3 + 1;
        // Starts in month mode; showMonthView in initViews sets the same value again.
        this.currentMode = 1;
        initViews();
    }

    private void initViews() {
        this.returnLayout = ((RelativeLayout) findViewById(R.id.rl_return));
        this.monthButton = ((TextView) findViewById(R.id.classify_month));
        this.quarterButton = ((TextView) findViewById(R.id.classify_quarter));
        this.yearButton = ((TextView) findViewById(R.id.classify_year));

        this.showPadLayout = ((LinearLayout) findViewById(R.id.show_pad));
        this.leftArrow = ((LinearLayout) findViewById(R.id.left));
        this.rightArrow = ((LinearLayout) findViewById(R.id.right));
        this.timeText = ((TextView) findViewById(R.id.time));
        this.totalLabel = ((TextView) findViewById(R.id.total));
        this.totalMoneyText = ((TextView) findViewById(R.id.total_money));
        this.dataList = ((ListView) findViewById(R.id.enterprise_data_list_time));

        this.leftArrow.setOnClickListener(clickListener);
        this.rightArrow.setOnClickListener(clickListener);
        this.monthButton.setOnClickListener(clickListener);
        this.quarterButton.setOnClickListener(clickListener);
        this.yearButton.setOnClickListener(clickListener);
        this.returnLayout.setOnClickListener(clickListener);

        // Start to download data
        showMonthView();
        // Picks the pay or earn label from dataType before the first load.
        updateTotalLabel();
        // The screen opens on the current month's data.
        loadMonthData();
    }

    /**
     * Every load starts a new thread that posts message 1 with its response and load number.
     * The three load methods differ only in the API call.
     */
    private void loadMonthData() {
        // The pad holding the arrows and time label is shown in every mode.
        this.showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        // Pre-increment, so this load gets a number larger than any before it. The final copy lets
        // the thread carry it back in arg1.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the UI thread. Example: selectedMonth 4 requests month
                // 5.
                CommonResult<String> r = PaymentSummaryApi.getCenterMonthlySummary(dataType, selectedYear, selectedMonth + 1);
                // what is 1, arg1 is this load's number, arg2 is unused (0) and obj is the
                // response. sendToTarget queues the message to resultHandler, which runs on the
                // main thread.
                resultHandler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    private void loadQuarterData() {
        this.showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The quarter is already 1-based, so it is passed unchanged.
                CommonResult<String> r = PaymentSummaryApi.getCenterQuarterlySummary(dataType, selectedYear, selectedQuarter);
                resultHandler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    private void loadYearData() {
        this.showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The yearly summary needs only the type and the year.
                CommonResult<String> r = PaymentSummaryApi.getCenterYearlySummary(dataType, selectedYear);
                resultHandler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_return:
                    finish();
                    break;
                case R.id.classify_month:
                    // Switching modes keeps the selected year, month and quarter and only changes
                    // the label and the data loaded.
                    showMonthView();
                    loadMonthData();
                    break;
                case R.id.classify_quarter:
                    showQuarterView();
                    loadQuarterData();
                    break;
                case R.id.classify_year:
                    showYearView();
                    loadYearData();
                    break;
                case R.id.left:
                    switch (currentMode) {
                        case 1:
                            // Stepping back from January: 0 becomes -1, then (-1 + 12) % 12 = 11,
                            // which is December of the previous year.
                            selectedMonth--;
                            if (selectedMonth < 0) {
                                selectedMonth = (selectedMonth + 12) % 12;
                                selectedYear--;
                            }
                            updateMonthLabel();
                            loadMonthData();
                            break;
                        case 2:
                            // Stepping back from quarter 1 gives 0, and the else-if branch turns
                            // that into quarter 4 of the previous year.
                            selectedQuarter--;
                            if (selectedQuarter < 0) {
                                selectedQuarter = (selectedQuarter + 4) % 4;
                                selectedYear--;
                            } else if (selectedQuarter == 0) {
                                selectedQuarter = 4;
                                selectedYear--;
                            }
                            updateQuarterLabel();
                            loadQuarterData();
                            break;
                        case 3:
                            // Year mode has no wrap; the year simply decrements.
                            selectedYear--;
                            updateYearLabel();
                            loadYearData();
                            break;
                    }
                    break;
                case R.id.right:
                    switch (currentMode) {
                        case 1:
                            // Stepping forward from December: 11 becomes 12, then 12 % 12 = 0,
                            // which is January of the next year.
                            selectedMonth++;
                            if (selectedMonth > 11) {
                                selectedMonth = selectedMonth % 12;
                                selectedYear++;
                            }
                            updateMonthLabel();
                            loadMonthData();
                            break;
                        case 2:
                            // Stepping forward from quarter 4: 5 % 4 = 1, which is quarter 1 of
                            // the next year.
                            selectedQuarter++;
                            if (selectedQuarter > 4) {
                                selectedQuarter = selectedQuarter % 4;
                                selectedYear++;
                            }
                            updateQuarterLabel();
                            loadQuarterData();
                            break;
                        case 3:
                            // Year mode increments the year with no upper limit.
                            selectedYear++;
                            updateYearLabel();
                            loadYearData();
                            break;
                    }
                    break;
                default:break;
            }
        }
    };

    private void showMonthView() {
        // Highlights the month button with a blue left-rounded background and white text, resets
        // the other two buttons, relabels the time and sets both mode fields to 1.
        this.classifyType = 1;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.white));
        this.quarterButton.setBackgroundResource(R.color.white);
        this.quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        updateMonthLabel();
        currentMode = 1;
    }

    private void updateMonthLabel() {
        // Shows the year, then 年, then the 1-based month with 月. Example: selectedMonth 4 shows
        // 5月.
        this.timeText.setText(selectedYear + "年" + (selectedMonth + 1) + "月");
    }

    private void showQuarterView() {
        // Gives the quarter button the text colour as its background with white text, and resets
        // the month and year buttons to white with the text colour.
        this.classifyType = 2;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.quarterButton.setBackgroundResource(R.color.commom_textcolor);
        this.quarterButton.setTextColor(getResources().getColor(R.color.white));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        updateQuarterLabel();
        currentMode = 2;
    }

    private void updateQuarterLabel() {
        // Example: selectedQuarter 2 shows the year followed by 2季度.
        this.timeText.setText(selectedYear + "年" + selectedQuarter + "季度");
    }

    private void showYearView() {
        // Highlights the year button with a blue right-rounded background and sets both mode
        // fields to 3.
        this.classifyType = 3;
        this.monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        this.monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.quarterButton.setBackgroundResource(R.color.white);
        this.quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        this.yearButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_right);
        this.yearButton.setTextColor(getResources().getColor(R.color.white));
        updateYearLabel();
        currentMode = 3;
    }

    private void updateYearLabel() {
        this.timeText.setText(selectedYear + "年");
    }

    private void updateTotalLabel() {
        // -1, the default when the intent has no "type", shows the pay label and 1 shows the earn
        // label. Any other value leaves the label's existing text.
        switch (dataType) {
            case -1:
                this.totalLabel.setText(R.string.enterprise_data_sum_pay);
                break;
            case 1:
                this.totalLabel.setText(R.string.enterprise_data_sum_earn);
                break;
        }
    }

    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent, GroupManageEntity_new item) {
        return null;
    }
}
