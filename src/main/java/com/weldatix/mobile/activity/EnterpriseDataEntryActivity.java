/*
 * Shows quarter, month and year totals for either company expenses or income, switched by two
 * tabs, and opens detail screens for the side being viewed. Tapping a tab calls showPayTab or
 * showEarnTab, which set mode and placeholder labels, then loadExpenseSummary or
 * loadIncomeSummary, which either fetch the totals on a worker thread or reuse a cached summary.
 * All view updates go through handler on the main thread: codes 2 and 3 carry fresh results, and
 * 11 and 12 redisplay the cache. The two static summaries are that cache and are cleared in
 * onDestroy.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseSumData;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

public class EnterpriseDataEntryActivity extends CommonBaseActivity implements
        ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {
    private RelativeLayout returnLayout, // 返回按钮的布局定义
            timeLayout, costLayout, budgetLayout;
    private TextView earnTab, payTab;
    private TextView topLabel, bottomLabel;

    private TextView yearLabel;
    private TextView quarterAmount, monthAmount, yearAmount;
    

    /**
     * Static, so a fetched summary is shared by every instance of this screen until onDestroy
     * clears it; a non-null summary with a non-empty currency code counts as cached.
     */
    private static EnterpriseSumData incomeSummary;
    private static EnterpriseSumData expenseSummary;

    /**
     * Set before each load; codes 2 and 3 check it, so a late reply only repaints the views if its
     * tab is still selected. It is also sent as the "type" extra to the detail screens.
     */
    private int mode = -1;// -1 支出； 1 收入

    /**
     * Runs on the thread that created the activity, so the worker threads below post here instead
     * of touching views. Codes 2 and 3 close dialog 0, parse the JSON entity into the cache and
     * then paint; 11 and 12 paint straight from the cache with no dialog and no request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    removeDialog(0);
                    CommonResult<String> summaryResult = (CommonResult<String>) msg.obj;

                    if (summaryResult.isResult()) {
                        incomeSummary = JsonUtils.fromJson(summaryResult.getEntity(), EnterpriseSumData.class);
                        // Example: the user taps income, then expense before the reply arrives;
                        // mode is now -1, so the income totals are stored for the next switch but
                        // the views are left to the expense load.
                        if (mode != 1) {
                            break;
                        }

                        // Each amount goes through StringUtil.formatDecimalPadded with 2 as its
                        // second argument, and each label embeds the currency name from the same
                        // summary.
                        quarterAmount.setText(""+ StringUtil.formatDecimalPadded(incomeSummary.getIn_Quarter(), 2));
                        monthAmount.setText("" + StringUtil.formatDecimalPadded(incomeSummary.getIn_Month(), 2));
                        yearAmount.setText(""+ StringUtil.formatDecimalPadded(incomeSummary.getIn_Year(), 2));

                        topLabel.setText("本季收入（" + incomeSummary.getCurrencyName() + "）");
                        bottomLabel.setText("本月收入（" + incomeSummary.getCurrencyName() + "）");
                        yearLabel.setText("本年收入（"+incomeSummary.getCurrencyName() +"）");
                        
                    } else {
                        // On failure the cached summary is not replaced and the views keep their
                        // current text.
                        handleResultError(summaryResult);
                    }

                    break;
                case 3:
                	removeDialog(0);
                    CommonResult<String> expenseResult = (CommonResult<String>) msg.obj;

                    if (expenseResult.isResult()) {
                    	expenseSummary = JsonUtils.fromJson(expenseResult.getEntity(), EnterpriseSumData.class);
                        // Expense results only repaint while mode is -1, mirroring the income
                        // check.
                        if (mode != -1) {
                            break;
                        }

                        quarterAmount.setText(""+ StringUtil.formatDecimalPadded(expenseSummary.getOut_Quarter(), 2));
                        monthAmount.setText("" + StringUtil.formatDecimalPadded(expenseSummary.getOut_Month(), 2));
                        yearAmount.setText(""+ StringUtil.formatDecimalPadded(expenseSummary.getOut_Year(), 2));

                        topLabel.setText("本季支出（" +expenseSummary.getCurrencyName() + "）");
                        bottomLabel.setText("本月支出（" + expenseSummary.getCurrencyName() + "）");
                        yearLabel.setText("本年支出（"+expenseSummary.getCurrencyName() +"）");
                    } else {
                        handleResultError(expenseResult);
                    }

                    break;   
                // Posted only by loadIncomeSummary after it found a cached incomeSummary with a
                // currency code, so the values shown are the cached ones.
                case 11:
                    quarterAmount.setText(""
                            + StringUtil.formatDecimalPadded(incomeSummary.getIn_Quarter(), 2));
                    monthAmount.setText("" + StringUtil.formatDecimalPadded(incomeSummary.getIn_Month(), 2));
                    yearAmount.setText(""
                            + StringUtil.formatDecimalPadded(incomeSummary.getIn_Year(), 2));
                    topLabel.setText("本季收入（" + incomeSummary.getCurrencyName() + "）");
                    bottomLabel.setText("本月收入（" + incomeSummary.getCurrencyName() + "）");
                	yearLabel.setText("本年收入（"+incomeSummary.getCurrencyName() +"）");
                    break;
                // Posted only by loadExpenseSummary when expenseSummary is already cached.
                case 12:
                    quarterAmount.setText("" + StringUtil.formatDecimalPadded(expenseSummary.getOut_Quarter(), 2));
                    monthAmount.setText("" + StringUtil.formatDecimalPadded(expenseSummary.getOut_Month(), 2));
                    yearAmount.setText("" + StringUtil.formatDecimalPadded(expenseSummary.getOut_Year(), 2));

                    topLabel.setText("本季支出（" + expenseSummary.getCurrencyName() + "）");
                    bottomLabel.setText("本月支出（" + expenseSummary.getCurrencyName() + "）");
                	yearLabel.setText("本年支出（"+expenseSummary.getCurrencyName() +"）");
                    break;    
                default:
                    break;
            }
        }
    };

    /**
     * Binds the views and listeners, styles the expense tab as selected, and sets mode to -1 so
     * the first load is the expense summary.
     */
    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return_enterprise);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_enterprise_time);
        costLayout = (RelativeLayout) findViewById(R.id.rl_enterprise_cost);
        budgetLayout = (RelativeLayout) findViewById(R.id.rl_enterprise_budget);
        timeLayout.setOnClickListener(clickListener);
        costLayout.setOnClickListener(clickListener);
        budgetLayout.setOnClickListener(clickListener);

        earnTab = (TextView) findViewById(R.id.enterprise_tv_earn); // 获取收入控件
        payTab = (TextView) findViewById(R.id.enterprise_tv_pay); // 获取支出控件
        // Blue background with white text marks the selected tab; showPayTab and showEarnTab swap
        // these same pairs.
        payTab.setBackgroundResource(R.drawable.circle_corner_blue_bg_left_forentry);
        earnTab.setBackgroundResource(R.drawable.circle_corner_white_bg_right_forentry);
        earnTab.setOnClickListener(clickListener);
        payTab.setOnClickListener(clickListener);

        quarterAmount = (TextView) findViewById(R.id.money_today);// 获取本季总金额
        monthAmount = (TextView) findViewById(R.id.money_this_money);// 获取本月总金额
        yearAmount = (TextView) findViewById(R.id.money_year);// 获取本年总金额
        topLabel = (TextView) findViewById(R.id.top_tv);// 获取本季标签
        bottomLabel = (TextView) findViewById(R.id.bottom_tv);// 获取本月标签
        yearLabel = (TextView) findViewById(R.id.year_tv);// 获取本年标签


        earnTab.setTextColor(this.getResources().getColor(R.color.commom_textcolor));
        payTab.setTextColor(this.getResources().getColor(R.color.white));

        returnLayout.setOnClickListener(clickListener); // 给返回按钮设置监听事件
  
        mode = -1;
        loadExpenseSummary();
        
    }

    /**
     * 加载支出数据，已缓存时直接显示
     */
    private void loadExpenseSummary() {
    	// The progress dialog appears only when a network fetch will follow; the thread repeats
    	// the same cache test to choose between code 12 and a request.
    	if(expenseSummary==null || expenseSummary.getCurrencyCode()==null || expenseSummary.getCurrencyCode().equals("")){
	    	// 增加一个加载的进度框
	        showDialogById(0, true);
    	}
        // 加载本季本月支出金额线程
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// Cached: post 12 and return without calling the API.
            	if(expenseSummary != null && expenseSummary.getCurrencyCode()!=null && !expenseSummary.getCurrencyCode().equals("")){
            		handler.sendEmptyMessage(12);
            		return;
            	}
                // The first argument equals the expense mode value; the result, success or
                // failure, reaches the handler as msg.obj of code 3.
                CommonResult<String> result = PaymentSummaryApi.getTodaysSummary(-1, 0, 5);
                handler.sendMessage(handler.obtainMessage(3, result));
            }
        }).start();
    }
    
    /**
     * Income counterpart of loadExpenseSummary: dialog 0 only when incomeSummary is not cached,
     * then either code 11 from the cache or a fetch with first argument 1 posted as code 2.
     */
    private void loadIncomeSummary() {
    	if(incomeSummary==null || incomeSummary.getCurrencyCode()==null || incomeSummary.getCurrencyCode().equals("")){
	    	// 增加一个加载的进度框
	        showDialogById(0, true);
    	}
        // 加载本季本月金额线程
        new Thread(new Runnable() {
            @Override
            public void run() {
            	if(incomeSummary != null && incomeSummary.getCurrencyCode()!=null && !incomeSummary.getCurrencyCode().equals("")){
            		handler.sendEmptyMessage(11);
            		return;
            	}
                CommonResult<String> result = PaymentSummaryApi.getTodaysSummary(1, 0, 5);
                handler.sendMessage(handler.obtainMessage(2, result));
            }
        }).start();
    }

    /** 定义按钮监听接口 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // One Intent field shared across clicks; each navigation case builds a fresh one before
        // use.
        Intent intent;


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_return_enterprise:
                    finish();
                    break;
                // The tab is restyled before the load, so with a cached summary the labels briefly
                // show placeholders until code 12 repaints them.
                case R.id.enterprise_tv_pay:
                    showPayTab();
                    loadExpenseSummary();
                    break;
                case R.id.enterprise_tv_earn:
                    showEarnTab();
                    loadIncomeSummary();
                    break;
                // Each detail screen gets the current mode as the int extra "type", -1 for expense
                // or 1 for income.
                case R.id.rl_enterprise_time:
                    intent = new Intent(EnterpriseDataEntryActivity.this, EnterpriseDataByTimeActivity.class);
                    intent.putExtra("type", mode);
                    
                	startActivity(intent);
                    break;
                case R.id.rl_enterprise_cost:
                    intent = new Intent(EnterpriseDataEntryActivity.this, EnterpriseDataByCenterActivity.class);
                    intent.putExtra("type", mode);
                	startActivity(intent);
                    break;
                case R.id.rl_enterprise_budget:
                    intent = new Intent(EnterpriseDataEntryActivity.this, EnterpriseDataByItemActivity.class);
                    intent.putExtra("type", mode);
                	startActivity(intent);
                    break;
            }
        }
    };
    
 

    /**
     * Sets mode and swaps tab colours and backgrounds; top and bottom labels get plain string
     * resources until the handler replaces them with currency-named ones, while yearLabel keeps
     * its previous text.
     */
    private void showPayTab() {
        mode = -1;
        earnTab.setTextColor(this.getResources().getColor(R.color.commom_textcolor));
        payTab.setTextColor(this.getResources().getColor(R.color.white));

        payTab.setBackgroundResource(R.drawable.circle_corner_blue_bg_left_forentry);
        earnTab.setBackgroundResource(R.drawable.circle_corner_white_bg_right_forentry);

        topLabel.setText(R.string.pay_today);
        bottomLabel.setText(R.string.pay_this_month);
    }

    /**
     * Income counterpart of showPayTab, setting mode to 1.
     */
    private void showEarnTab() {
        mode = 1;
        earnTab.setTextColor(this.getResources().getColor(R.color.white));
        payTab.setTextColor(this.getResources().getColor(R.color.commom_textcolor));

        earnTab.setBackgroundResource(R.drawable.circle_corner_blue_bg_right_forentry);
        payTab.setBackgroundResource(R.drawable.circle_corner_white_bg_left_forentry);

        topLabel.setText(R.string.earn_today);
        bottomLabel.setText(R.string.earn_this_month);
    }



    @Override
    public View renderItem(int position, View convertView, ViewGroup parent, GroupManageEntity_new item) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_data);
        initViews();
    }

    /**
     * Clearing the static cache here means that the next time this screen opens, both summaries
     * are fetched again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        incomeSummary = null;
        expenseSummary = null;
    }

}
