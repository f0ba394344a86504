/*
 * Shows one center's summary items for a chosen month, quarter or year, loading them from
 * PaymentSummaryApi on background threads. onCreate reads the type, center, starting period and
 * starting mode from the launching intent, then initViews wires the controls and starts the first
 * load. The mode buttons and the left/right arrows change viewMode and the year, month and quarter
 * fields, refresh the title text, and start a new load. Each load posts its result to the handler
 * as message 1, and the handler fills in the total and the list. The loadSeq counter, shared by
 * the loads and the handler, makes sure only the newest request updates the screen.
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

import com.weldatix.mobile.adapters.EnterpriseProgressAdapter;
import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.EnterpriseData_Total;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;

public class EnterpriseDataByCenterActivity_Item extends CommonBaseActivity
{
    private RelativeLayout returnLayout;
    private TextView monthButton;
    private TextView quarterButton;
    private TextView yearButton;
    private TextView contentValue;
    private RelativeLayout aboveList;
    private LinearLayout showPadLayout;
    private LinearLayout leftArrow;
    private LinearLayout rightArrow;
    private TextView timeText;
    private TextView totalLabel;
    private TextView totalMoney;
    private ListView listView;
    
    
    /**
     * Created on the first handled result, whether it succeeded or failed, with the type current
     * at that moment. Later results only replace its items.
     */
    private EnterpriseProgressAdapter adapter;
    private EnterpriseData_Total enterpriseData;
    /**
     * Holds the last result the handler accepted. A result from an older load never gets stored
     * here because of the loadSeq check.
     */
    private CommonResult<String> result;
    /**
     * Raised by each load method on the main thread before its worker starts. The handler compares
     * it with msg.arg1 to drop responses from older loads.
     */
    private int loadSeq;
    
    /**
     * Comes from the "type" extra. It is passed to every API call and to the adapter, and it picks
     * the total label in updateTotalLabel.
     */
    private int type = -1;
    /**
     * 1 is month, 2 is quarter and 3 is year. It decides what the left and right arrows step and
     * which load they call.
     */
    private int viewMode;
    /**
     * month is zero-based (0 to 11), so it is shown and sent to the API as month + 1. quarter is
     * used as 1 to 4 and is sent as stored.
     */
    private int year, month, quarter;
    private String centerId;
    private String centerName;
    /**
     * Starting mode from the "switch" extra, read only by initViews. It uses the same 1, 2, 3
     * values as viewMode.
     */
    private int switchType = -1;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. That lets handleMessage touch views that the worker threads must not touch.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Message 1 is sent by every load method with its result. Only the latest load's
                // result is shown. It closes the dialog 0 that the load method opened.
                case 1: // 加载完成
                    // Example: two quick taps on the right arrow start loads 5 and 6. When load 5
                    // arrives, loadSeq is already 6, so it is ignored and the dialog stays open
                    // until load 6 arrives.
                    if (msg.arg1 != loadSeq)
                        break;
                    result = (CommonResult<String>)msg.obj;
                    // The dialog is closed only after the sequence check, so a stale response
                    // cannot hide the spinner while a newer load is still running.
                    removeDialog(0);
                    
                    if (result.isResult())
                    {
                        String json = result.getEntity();
                        
                        // The entity string is JSON for the whole summary. Its total fills
                        // totalMoney and its ranges become the list rows.
                        enterpriseData = JsonUtils.fromJson(json, EnterpriseData_Total.class);
                        
                        // formatDecimalPadded with 2 gives the total a fixed two decimal places.
                        totalMoney.setText(""
                            + StringUtil.formatDecimalPadded(enterpriseData.getTotalAmount(), 2));
                        if (adapter == null)
                        {
                            adapter = new EnterpriseProgressAdapter(
                                EnterpriseDataByCenterActivity_Item.this,
                                enterpriseData.getRanges(),
                                type);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            adapter.setItems(enterpriseData.getRanges());
                            adapter.notifyDataSetChanged();
                            
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // 清空列表数据
                        if (adapter == null)
                        {
                            // A failed load still creates or clears the adapter, so the rows from
                            // an earlier period are not left on screen under the new title.
                            adapter = new EnterpriseProgressAdapter(
                                EnterpriseDataByCenterActivity_Item.this,
                                new ArrayList<>(),
                                type);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.setItems(new ArrayList<>());
                            adapter.notifyDataSetChanged();
                        }
                        // The list is cleared first, and then the failed result is passed to
                        // handleResultError.
                        handleResultError(result);
                    }
                
                    break;
                
                default:
                    break;
            }
        }
    };
    /**
     * Routes clicks by view id. A mode button restyles the pills and reloads the current period,
     * and an arrow moves one period in the current viewMode before it reloads.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.rl_return:
                    finish();
                    break;
                
                case R.id.classify_month:
                    selectMonthMode();
                    loadMonthData();
                    break;
                
                case R.id.classify_quarter:
                    selectQuarterMode();
                    loadQuarterData();
                    break;
                
                case R.id.classify_year:
                    selectYearMode();
                    loadYearData();
                    break;
                
                case R.id.left:
                    switch (viewMode)
                    {
                        case 1:
                            // Stepping back from the first month: 0 becomes -1, then (-1 + 12) %
                            // 12 = 11, and the year drops by one, so the screen shows month 12 of
                            // the year before.
                            month--;
                            if (month < 0)
                            {
                                month = (month + 12) % 12;
                                year--;
                            }
                            updateMonthTitle();
                            loadMonthData();
                            break;
                        
                        case 2:
                            // Because quarters run from 1 to 4, going back from 1 gives 0. The
                            // else-if branch below turns that into 4 of the previous year.
                            quarter--;
                            if (quarter < 0)
                            {
                                quarter = (quarter + 4) % 4;
                                year--;
                            }
                            else if (quarter == 0)
                            {
                                quarter = 4;
                                year--;
                            }
                            
                            updateQuarterTitle();
                            loadQuarterData();
                            break;
                        
                        case 3:
                            year--;
                            updateYearTitle();
                            loadYearData();
                            break;
                    
                        default:
                            break;
                    }
                    break;
                
                case R.id.right:
                    switch (viewMode)
                    {
                        case 1:
                            // Stepping forward from 11: 12 % 12 = 0, and the year goes up by one,
                            // so the screen shows month 1 of the next year.
                            month++;
                            if (month > 11)
                            {
                                month = month % 12;
                                year++;
                            }
                            updateMonthTitle();
                            loadMonthData();
                            break;
                        
                        case 2:
                            // Stepping forward from 4: 5 % 4 = 1, and the year goes up by one.
                            quarter++;
                            if (quarter > 4)
                            {
                                quarter = quarter % 4;
                                year++;
                            }
                            
                            updateQuarterTitle();
                            loadQuarterData();
                            break;
                        
                        case 3:
                            year++;
                            updateYearTitle();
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
    
    
    /**
     * This must run after setContentView and after onCreate has read centerName and the other
     * extras, because it shows centerName and may start a load that uses them.
     */
    private void initViews()
    {
        returnLayout = (RelativeLayout)findViewById(R.id.rl_return);
        monthButton = (TextView)findViewById(R.id.classify_month);
        quarterButton = (TextView)findViewById(R.id.classify_quarter);
        yearButton = (TextView)findViewById(R.id.classify_year);
        contentValue = (TextView)findViewById(R.id.content_value);
        contentValue.setText(centerName);
        aboveList = (RelativeLayout)findViewById(R.id.abovelist);
        // The block above the list stays hidden on this screen.
        aboveList.setVisibility(View.GONE);
        showPadLayout = (LinearLayout)findViewById(R.id.show_pad);
        leftArrow = (LinearLayout)findViewById(R.id.left);
        rightArrow = (LinearLayout)findViewById(R.id.right);
        timeText = (TextView)findViewById(R.id.time);
        totalLabel = (TextView)findViewById(R.id.total);
        totalMoney = (TextView)findViewById(R.id.total_money);
        listView = (ListView)findViewById(R.id.enterprise_data_list_time);
        
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        monthButton.setOnClickListener(clickListener);
        quarterButton.setOnClickListener(clickListener);
        yearButton.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);

        // The label depends only on type, so it is set once before any data arrives.
        updateTotalLabel();
        
        // A switch value other than 1 to 3 selects no mode and starts no load. viewMode then keeps
        // the 1 set in onCreate, so the arrows step months.
        switch (switchType)
        {
            case 1:
                selectMonthMode();
                loadMonthData();
                break;
                
            case 2:
                selectQuarterMode();
                loadQuarterData();
                break;
            
            case 3:
                selectYearMode();
                loadYearData();
                break;
        }
           
    }
    
    /**
     * 加载月度统计数据
     */
    private void loadMonthData()
    {
        showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        // The number is taken here on the main thread and captured as final, so each worker
        // reports the exact load it belongs to.
        final int seq = ++loadSeq;
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // The result is handed to the handler in message 1 with this load's number. The
                // handler shows it only if no later load has started.
                CommonResult<String> r =
                    PaymentSummaryApi.getCenterMonthlyItemSummary(
                        type,
                        year,
                        month + 1,
                        centerId);
                
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }
    
    /**
     * 加载季度统计数据
     */
    private void loadQuarterData()
    {
        showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        final int seq = ++loadSeq;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike the monthly call, the quarter goes to the API unshifted, as 1 to 4.
                CommonResult<String> r =
                    PaymentSummaryApi.getCenterQuarterlyItemSummary(
                        type,
                        year,
                        quarter,
                        centerId);
                
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }
    
    /**
     * 加载年度统计数据
     */
    private void loadYearData()
    {
        showPadLayout.setVisibility(View.VISIBLE);
        showDialogById(0, true);
        final int seq = ++loadSeq;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The yearly summary needs only type, year and centerId. month and quarter are
                // left unchanged for later mode switches.
                CommonResult<String> r =
                    PaymentSummaryApi.getCenterYearlyItemSummary(
                        type,
                        year,
                        centerId);
                
                handler.obtainMessage(1, seq, 0, r).sendToTarget();
            }
        }).start();
    }
    
    /**
     * 选择月视图
     */
    private void selectMonthMode()
    {
        // The selected pill gets the blue drawable and white text, and the other two get white
        // backgrounds and the common text color. The end pills use left or right rounded
        // drawables.
        monthButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_left);
        monthButton.setTextColor(getResources().getColor(R.color.white));
        
        quarterButton.setBackgroundResource(R.color.white);
        quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        // The title is refreshed before viewMode changes. Callers load data right after this, so
        // the title and the request match.
        updateMonthTitle();
        viewMode = 1;
    }
    
    /**
     * 更新月标题
     */
    private void updateMonthTitle()
    {
        // For example, year 2 and month 0 give "2年1月", because the stored zero-based month is
        // shown plus one.
        timeText.setText(year + "年" + (month + 1) + "月");
    }
    
    /**
     * 选择季度视图
     */
    private void selectQuarterMode()
    {
        monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        // The highlighted middle pill uses the common text color as its background, while the
        // highlighted end pills use the blue drawables.
        quarterButton.setBackgroundResource(R.color.commom_textcolor);
        quarterButton.setTextColor(getResources().getColor(R.color.white));
        
        yearButton.setBackgroundResource(R.drawable.circle_corner_white_bg_right);
        yearButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        updateQuarterTitle();
        viewMode = 2;
    }
    
    /**
     * 更新季度标题
     */
    private void updateQuarterTitle()
    {
        timeText.setText(year + "年" + quarter + "季度");
    }
    
    
    /**
     * 选择年视图
     */
    private void selectYearMode()
    {
        monthButton.setBackgroundResource(R.drawable.circle_corner_white_bg_left);
        monthButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        quarterButton.setBackgroundResource(R.color.white);
        quarterButton.setTextColor(getResources().getColor(R.color.commom_textcolor));
        
        yearButton.setBackgroundResource(R.drawable.circle_corner_blue_bg_right);
        yearButton.setTextColor(getResources().getColor(R.color.white));
        
        updateYearTitle();
        viewMode = 3;
    }
    
    /**
     * 更新年标题
     */
    private void updateYearTitle()
    {
        timeText.setText(year + "年");
    }
    
    /**
     * 更新合计标题
     */
    private void updateTotalLabel()
    {
        // -1 shows the pay total label and 1 shows the earn total label. Any other type leaves the
        // label's text as it is.
        switch (type)
        {
            case -1:
                totalLabel.setText(R.string.enterprise_data_sum_pay);
                break;
            
            case 1:
                totalLabel.setText(R.string.enterprise_data_sum_earn);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.enterprise_data_by_cost);
        
        // Missing extras fall back to -1 for type, year, month and quarter, and to null for the
        // center id and name.
        type = getIntent().getIntExtra("type", -1);
        centerId = getIntent().getStringExtra("center_id");
        centerName = getIntent().getStringExtra("center");
        year = getIntent().getIntExtra("year", -1);
        month = getIntent().getIntExtra("month", -1);
        quarter = getIntent().getIntExtra("quarter", -1);
        // Without a "switch" extra, the screen opens in month mode and loads that month.
        switchType = getIntent().getIntExtra("switch", 1);
        // Set before initViews, so the arrows have a defined mode even when switchType selects
        // none.
        viewMode = 1;
        
        initViews();
    }
}
