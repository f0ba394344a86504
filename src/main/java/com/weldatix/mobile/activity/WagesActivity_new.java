/*
 * Shows wage records fetched with WagesApi.getMyWages as a pull-to-refresh list, one month at a
 * time. Each load runs the request on a background thread. It writes the shared fields
 * wagesEntities, queryResult and the query markers, then posts a numeric code to messageHandler,
 * which updates the adapter, the arrow buttons and the year/month label on the UI thread. onCreate
 * must call initViews before loadInitialWages, because the loaders and the handler use the
 * adapter, buttons and label that initViews creates. The time and flag of the last load that
 * returned records are kept, so a pull-to-refresh repeats that same query.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WagesApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.WagesDetailEntity;
import com.weldatix.mobile.entity.WagesEntity;
import com.weldatix.mobile.entity.WagesItem;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.newmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WagesActivity_new extends CommonBaseActivity implements View.OnClickListener, ListDataAdapter.ItemViewProvider<WagesEntity>{

    /**
     * Inflates whole record rows, while subItemInflater inflates one row per wage item. Both are
     * taken from the same layout inflater service in initViews.
     */
    private LayoutInflater inflater;
    private LayoutInflater subItemInflater;

    private RelativeLayout returnLayout;
    private MyListView wagesListView;
    private ListDataAdapter<WagesEntity> wagesAdapter;
    /**
     * Shared by the loader threads, which clear and refill it, and by the handler, which passes it
     * to the adapter through setData before notifying.
     */
    private List<WagesEntity> wagesEntities;
    /**
     * Holds the latest response and is replaced by every load. A loader reads it only on its own
     * thread, right after assigning it.
     */
    private CommonResult_new<List<WagesEntity>> queryResult;
    private TextView timeText;
    private LinearLayout leftButton;
    private LinearLayout rightButton;

    /**
     * Month is kept 1-based. Year may briefly hold a Date.getYear() value, which counts years
     * since 1900, until refreshTimeText adds 1900. Day never changes a query, because every query
     * date uses day 01.
     */
    @SuppressWarnings("deprecation")
    private int year = -1;
    @SuppressWarnings("deprecation")
    private int month = -1;
    @SuppressWarnings("deprecation")
    private int day = 1;
    /**
     * queryTime and queryFlag describe the request in progress. The lastQuery pair is copied from
     * them only when a load returns at least one record, and reloadLastQuery resends that pair.
     * Both stay null until such a load happens.
     */
    private String queryTime;// 用于刷新的标记
    private String queryFlag;// 用于刷新的标记
    private String lastQueryTime;// 用于刷新的标记
    private String lastQueryFlag;// 用于刷新的标记

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread. Codes:
     * 1001 new data, 1003 failure, 1004 or 1005 no records for the left or right arrow, 1006
     * pull-to-refresh result.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1001:
                    // Closes the dialog with id 1 that the loaders open through showDialogById(1,
                    // true).
                    removeDialog(1);
                    // Both arrows are enabled again because 1004 or 1005 may have disabled one of
                    // them.
                    leftButton.setClickable(true);
                    rightButton.setClickable(true);
                    wagesAdapter.setData(wagesEntities);
                    wagesAdapter.notifyDataSetChanged();

                    // The label follows the first record's wagesTime, which must match "yyyy-MM-dd
                    // HH:mm:ss". For example, "2023-07-15 00:00:00" gives getYear 123 and getMonth
                    // 6, so month becomes 7 and the label reads 2023年7月 once refreshTimeText adds
                    // 1900. On a ParseException the label keeps its old value.
                    if(wagesEntities != null && wagesEntities.size() >0){
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date wagesDate = formatter.parse(wagesEntities.get(0).getWagesTime());
                            if (wagesDate == null){
                                wagesDate = new Date();
                            }
                            year = wagesDate.getYear();
                            month = wagesDate.getMonth();
                            month++;
                            day = wagesDate.getDate();
                            refreshTimeText();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else{// 如果没有工资记录
                        // With no records, the label is redrawn from the year and month already
                        // set by initViews or by the picker.
                        refreshTimeText();
                    }
                    break;
                case 1003:// 查询失败
                    removeDialog(1);
                    // Ends the list's pull-to-refresh indicator so that a failed refresh does not
                    // keep spinning.
                    if (wagesListView != null)
                        wagesListView.refreshComplete();
                    break;

                case 1004:// 查询无结果
                    removeDialog(1);
                    // A left-arrow query that found nothing only disables that arrow; the list and
                    // the label keep showing the previous month.
                    leftButton.setClickable(false);
                    break;
                case 1005:// 查询无结果
                    removeDialog(1);
                    rightButton.setClickable(false);
                    break;
                case 1006:// 刷新结果
                    removeDialog(1);
                    // Does the same work as 1001, and also ends the pull-to-refresh indicator that
                    // reloadLastQuery leaves running.
                    if(wagesEntities == null){
                        wagesEntities = new ArrayList<WagesEntity>();
                    }
                    if (wagesListView != null)
                        wagesListView.refreshComplete();
                    leftButton.setClickable(true);
                    rightButton.setClickable(true);
                    wagesAdapter.setData(wagesEntities);
                    wagesAdapter.notifyDataSetChanged();

                    if(wagesEntities != null && wagesEntities.size() >0){
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date wagesDate = formatter.parse(wagesEntities.get(0).getWagesTime());
                            if (wagesDate == null){
                                wagesDate = new Date();
                            }
                            year = wagesDate.getYear();
                            month = wagesDate.getMonth();
                            month++;
                            day = wagesDate.getDate();
                            refreshTimeText();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else{
                        refreshTimeText();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Adds 1900 only when year holds a Date.getYear() offset, for example 123 becomes 2023. Years
     * from initViews or the picker are already full and pass through unchanged. The month is not
     * zero-padded, so the label reads 2023年7月.
     */
    private void refreshTimeText(){
        if (year < 1900){
            year = year + 1900;
        }
        timeText.setText(year+"年"+month+"月");
    }

    @Override
    public View renderItem(int position, View convertView, ViewGroup parent, WagesEntity data) {
        ItemHolder holder = null;
        if(convertView == null){
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.mywages_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.part_name);
            holder.bankCardText = (TextView) convertView.findViewById(R.id.bankcark_number);
            holder.idCardText = (TextView) convertView.findViewById(R.id.idcard_number);
            holder.container = (LinearLayout) convertView.findViewById(R.id.item_container);
            // The holder is stored under the key R.id.item_container and read back with the same
            // key below.
            convertView.setTag(R.id.item_container,holder);
        }else{
            holder = (ItemHolder) convertView.getTag(R.id.item_container);
        }
        // Chooses between the server's text values (defined) and numeric wage values formatted
        // locally.
        boolean definedWages = data.isDefined();
        // Sub-item rows are added dynamically, so the container must be emptied once, before the
        // details, or rows pile up when the view is recycled or rendered again.
        holder.container.removeAllViews();//避免加载子项时重复加载
        // A record with no details leaves the container empty, because it was cleared just above.
        if(data.getWagesDetail() != null && data.getWagesDetail().size() >0){
            int subListSize = data.getWagesDetail().size();
            for(int i = 0; i < subListSize; i++){
                WagesDetailEntity subEntity = data.getWagesDetail().get(i);
                if(i == 0){
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(data.getWagesName());
                }else{
                    holder.nameText.setVisibility(View.GONE);
                }
                holder.bankCardText.setText(subEntity.getBankCardNumber());
                holder.idCardText.setText(subEntity.getPidNumber());
                // getWage() must not return null here; only its size is checked.
                if(subEntity.getWage().size() >0){
                    //循环动态实例化工资子项布局
                    for(WagesItem subItemEntity : subEntity.getWage()){
                        // Each wage item gets a freshly inflated row. wages_subitem_value shows
                        // numbers and short text, and wages_subitem_value1 shows text of 8 or more
                        // characters.
                        View subItemView = subItemInflater.inflate(R.layout.mywages_item_subitem, null);
                        TextView subItemName = (TextView) subItemView.findViewById(R.id.wages_subitem_name);
                        TextView subItemValue = (TextView) subItemView.findViewById(R.id.wages_subitem_value);
                        TextView subItemValue1 = (TextView) subItemView.findViewById(R.id.wages_subitem_value1);

                        subItemName.setText(subItemEntity.getTypeName());
                        if(definedWages){
                            String cellValue = subItemEntity.getDefinedWagesValue();
                            if(cellValue != null){
                                // The server encodes line breaks as the literal "&#10;", which is
                                // turned into a real newline here.
                                cellValue = cellValue.replaceAll("\\&\\#10;","\n");// 把&#10;替换为换行符
                                try{
                                    // 能解析为数字则直接显示
                                    Double.parseDouble(cellValue);
                                    subItemValue1.setVisibility(View.GONE);
                                    subItemValue.setVisibility(View.VISIBLE);
                                    subItemValue.setText(cellValue);
                                }catch(Exception e){
                                    // 转换失败，按长度选择显示控件
                                    e.getStackTrace();
                                    LogManager.logError("getDefinedWagesValue:  " +cellValue);// 异常打印日志方便定位
                                    // Length is measured after the newline replacement, so
                                    // "a&#10;b" becomes "a\nb" with length 3 and goes to the short
                                    // view. A 10-character text goes to value1.
                                    if(cellValue.length() >=8){
                                        subItemValue.setVisibility(View.GONE);
                                        subItemValue1.setVisibility(View.VISIBLE);
                                        subItemValue1.setText(cellValue);
                                    }else{
                                        subItemValue1.setVisibility(View.GONE);
                                        subItemValue.setVisibility(View.VISIBLE);
                                        subItemValue.setText(cellValue);
                                    }
                                }
                            }else{
                                // A missing defined value still produces a row, with its name and
                                // an empty value.
                                subItemValue1.setVisibility(View.GONE);
                                subItemValue.setVisibility(View.VISIBLE);
                                subItemValue.setText("");
                            }
                        }else{
                            subItemValue1.setVisibility(View.GONE);
                            subItemValue.setVisibility(View.VISIBLE);
                            // Non-defined wages are numbers passed through
                            // StringUtil.formatDecimalAlwaysTwo, with 2 as its second argument.
                            subItemValue.setText(StringUtil.formatDecimalAlwaysTwo(subItemEntity.getWagesValue(), 2));
                        }
                        // Rows are appended in the order of getWage().
                        holder.container.addView(subItemView);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Must run after setContentView, since every view is looked up from the mywages layout. Both
     * arrows start hidden.
     */
    public void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subItemInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        queryResult = new CommonResult_new<List<WagesEntity>>();
        wagesEntities = new ArrayList<WagesEntity>();
        // appContext is supplied by CommonBaseActivity. This provides renderItem for every row.
        wagesAdapter = new ListDataAdapter<WagesEntity>(appContext,this);

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        wagesListView = (MyListView) findViewById(R.id.wages_list);
        wagesListView.setAdapter(wagesAdapter);
        // A pull on the list reaches reloadLastQuery through refreshListener.
        wagesListView.setonRefreshListener(refreshListener);
        leftButton = (LinearLayout) findViewById(R.id.left);
        leftButton.setVisibility(View.GONE);

        rightButton = (LinearLayout) findViewById(R.id.right);
        rightButton.setVisibility(View.GONE);
        timeText = (TextView) findViewById(R.id.time);

        returnLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        timeText.setOnClickListener(this);


        // Date.getYear counts from 1900 and getMonth from 0. In July 2023, 123 + 1900 = 2023 and 6
        // + 1 = 7, so the first label reads 2023年7月.
        Date currDate = new Date();
        year = currDate.getYear()+1900;
        month = currDate.getMonth()+1;
        timeText.setText(year+"年"+month+"月");


        // Converts DatePicker's zero-based monthOfYear to the 1-based month used here, then
        // redraws the label and loads that month.
        DatePickerDialog.OnDateSetListener timeLialstener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                WagesActivity_new.this.year = year;
                WagesActivity_new.this.month = monthOfYear + 1;
                WagesActivity_new.this.day = dayOfMonth;
                refreshTimeText();
                loadWagesByMonth();
            }
        };

    }
    //***************刷新****************
    /**
     * 刷新监听
     */
    MyListView.RefreshListener refreshListener = new MyListView.RefreshListener() {

        @Override
        public void onRefresh() {

            // Repeats the last query that returned records, without the progress dialog; the
            // list's own indicator stops on code 1006 or 1003.
            reloadLastQuery();
        }


    };


    /**
     * Caches the row views of a recycled item so renderItem can skip repeated findViewById calls.
     */
    public class ItemHolder {
        private TextView nameText;
        private TextView bankCardText;
        private TextView idCardText;
        private LinearLayout container;
    }

    /**
     * An argument of 10 is the left arrow, sending flag "false" and reporting an empty result as
     * 1004. An argument of 11 is the right arrow, sending "true" and reporting 1005. Both send the
     * first day of the current month, and the new month shown is taken from the returned records'
     * dates.
     */
    public void loadWagesByDirection(final  int i) {
        showDialogById(1, true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(wagesEntities == null){
                    wagesEntities = new ArrayList<WagesEntity>();
                }
                // Pads months 1 to 9 with a zero, so year 2023 and month 7 give "2023-07-01
                // 00:00:00", while month 12 gives "2023-12-01 00:00:00". Both day branches build
                // the same string.
                String fullDate = "";//1到9月需要补零
                if(month <10){
                    if(day <10){
                        fullDate =  year+"-0"+month+"-01 00:00:00";
                    }else{
                        fullDate =  year+"-0"+month+"-01 00:00:00";
                    }
                }else{
                    if(day <10){
                        fullDate =  year+"-"+month+"-01 00:00:00";
                    }else{
                        fullDate =  year+"-"+month+"-01 00:00:00";
                    }
                }
                switch (i) {
                    case 10:
                        queryTime = fullDate;// 用于刷新的标记
                        queryFlag = "false";// 用于刷新的标记
                        queryResult = WagesApi.getMyWages(fullDate, "false");
                        // A null response is turned into a failed result, so it is reported as
                        // 1003.
                        if (queryResult == null) {
                            queryResult = new CommonResult_new<List<WagesEntity>>();
                            queryResult.setResult(false);
                        }
                        if (queryResult.isResult()) {
                            // Only a non-empty answer replaces the list and becomes the query
                            // repeated by pull-to-refresh. An empty answer leaves the current
                            // month on screen.
                            if(queryResult.getEntity() != null && queryResult.getEntity().size() > 0){// 返回值不为空，清空原数据
                                wagesEntities.clear();
                                wagesEntities.addAll(queryResult.getEntity());
                                if(queryResult.getEntity().size() > 0){// 当月更新后才重置标志
                                    lastQueryFlag = queryFlag;
                                    lastQueryTime = queryTime;
                                }

                                // The worker thread only posts a code; all view changes happen in
                                // messageHandler.
                                messageHandler.sendEmptyMessage(1001);
                            } else {
                                messageHandler.sendEmptyMessage(1004);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(1003);
                        }
                        break;
                    case 11:
                        queryTime = fullDate;// 用于刷新的标记
                        queryFlag = "true";// 用于刷新的标记
                        queryResult = WagesApi.getMyWages(fullDate,"true");
                        if (queryResult.isResult()) {
                            if(queryResult.getEntity() != null && queryResult.getEntity().size() > 0){// 返回值不为空，清空原数据
                                wagesEntities.clear();
                                wagesEntities.addAll(queryResult.getEntity());
                                if(queryResult.getEntity().size() > 0){// 当月更新后才重置标志
                                    lastQueryFlag = queryFlag;
                                    lastQueryTime = queryTime;
                                }
                                messageHandler.sendEmptyMessage(1001);
                            } else {
                                messageHandler.sendEmptyMessage(1005);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(1003);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }


    //刷新
    @SuppressWarnings("deprecation")
    public void reloadLastQuery() {
        // No progress dialog is shown here. On success with no records, the list is left as it
        // was, and 1006 is still sent so the refresh indicator stops. The lastQuery pair is never
        // changed here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(wagesEntities == null){
                    wagesEntities = new ArrayList<WagesEntity>();
                }
                queryResult = WagesApi.getMyWages(lastQueryTime, lastQueryFlag);
                if (queryResult.isResult()) {
                    if(queryResult.getEntity() != null && queryResult.getEntity().size() > 0){// 返回值不为空，清空原数据
                        wagesEntities.clear();
                        wagesEntities.addAll(queryResult.getEntity());
                    }
                    messageHandler.sendEmptyMessage(1006);
                } else {
                    messageHandler.sendEmptyMessage(1003);
                }
            }
        }).start();
    }
    /**
     * 查询我的工资并列出
     */
    public void loadInitialWages() {

        // Sends empty strings for both time and flag. The label then follows the first returned
        // record's date, or stays at the current month if none come back.
        showDialogById(1, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(wagesEntities == null){
                    wagesEntities = new ArrayList<WagesEntity>();
                }

                queryTime = "";// 用于刷新的标记
                queryFlag = "";// 用于刷新的标记

                queryResult = WagesApi.getMyWages("","");
                if (queryResult.isResult()) {
                    if(queryResult.getEntity() != null && queryResult.getEntity().size() > 0){// 返回值不为空，清空原数据
                        wagesEntities.clear();
                        wagesEntities.addAll(queryResult.getEntity());
                        // If records came back, the lastQuery pair becomes these empty strings, so
                        // a pull-to-refresh repeats this same first query.
                        lastQueryFlag = queryFlag;
                        lastQueryTime = queryTime;
                    }
                    // 1001 is sent even when the answer is empty, so the dialog closes and the
                    // arrows are enabled.
                    messageHandler.sendEmptyMessage(1001);
                } else {
                    messageHandler.sendEmptyMessage(1003);
                }
            }
        }).start();
    }

    /**
     * 按月查询我的工资并列出
     */
    public void loadWagesByMonth() {

        // Unlike the arrow loads, a successful but empty answer clears the list. The picked month
        // then shows an empty list, and its label comes from year and month.
        showDialogById(1, true);
        //参数化成员变量，用于刷新本次请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(wagesEntities == null){
                    wagesEntities = new ArrayList<WagesEntity>();
                }
                String fullDate = "";//1到9月需要补零
                if(month <10){
                    if(day <10){
                        fullDate =  year+"-0"+month+"-01 00:00:00";
                    }else{
                        fullDate =  year+"-0"+month+"-01 00:00:00";
                    }
                }else{
                    if(day <10){
                        fullDate =  year+"-"+month+"-01 00:00:00";
                    }else{
                        fullDate =  year+"-"+month+"-01 00:00:00";
                    }
                }
                queryTime = fullDate;// 用于刷新的标记
                queryFlag = "";// 用于刷新的标记
                queryResult = WagesApi.getMyWages(fullDate,"");
                if (queryResult.isResult()) {
                    // The list is cleared before the entity is checked, so a null entity also
                    // leaves the list empty.
                    wagesEntities.clear();

                    if(queryResult.getEntity() != null){// 返回值为空时列表保持清空
                        wagesEntities.addAll(queryResult.getEntity());
                        // Only a month that returned records becomes the target of
                        // pull-to-refresh.
                        if(queryResult.getEntity().size() > 0){// 当月更新后才重置标志
                            lastQueryFlag = queryFlag;
                            lastQueryTime = queryTime;
                        }
                    }
                    messageHandler.sendEmptyMessage(1001);
                } else {
                    messageHandler.sendEmptyMessage(1003);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left:
                // Both arrows are re-enabled before each request. The handler disables the arrow
                // again if its direction returns nothing.
                leftButton.setClickable(true);
                rightButton.setClickable(true);
                loadWagesByDirection(10);
                break;

            case R.id.right:
                leftButton.setClickable(true);
                rightButton.setClickable(true);
                loadWagesByDirection(11);
                break;

            case R.id.time:


                // The hour field of TimePickerDialog carries the year and the minute field carries
                // the 1-based month. Confirming stores both, redraws the label and loads that
                // month; day is left unchanged.
                final TimePickerDialog timePicker = new TimePickerDialog(this, 0);
                timePicker.setTitle("设置年月");
                timePicker.setHour(year);
                timePicker.setMinute(month);
                timePicker.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        timePicker.dismiss();
                    }
                });
                timePicker.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        year = timePicker.getHour();
                        month = timePicker.getMinute();
                        refreshTimeText();
                        loadWagesByMonth();
                        timePicker.dismiss();
                    }
                });
                timePicker.show();

                break;

            case R.id.rl_return:
                // Closes the screen and returns to the previous activity.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywages);

        // Views and the adapter must exist before the first load, because the handler uses them
        // when the result arrives.
        initViews();
        loadInitialWages();
    }

    @Override
    public void onDestroy() {
        // Once the field is null, the handler's null checks skip refreshComplete for messages that
        // arrive after destruction.
        if (wagesListView != null)
            wagesListView.releaseViews();
        wagesListView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only delegates; returning to the screen does not reload wages.
        super.onResume();
    }


}
