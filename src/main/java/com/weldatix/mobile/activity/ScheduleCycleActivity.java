/*
 * Shows a paged list of recurring schedules for the id and user ids passed in the launching
 * intent, with day headers and delete handling. Loads run on worker threads that store the
 * response in scheduleResult and then post a message. The Handler applies that response on the
 * main thread: it sorts the rows, recomputes the day-header flags and appends a sentinel row once
 * totalCount items are loaded. Long-press deletion goes through dialogs that post codes back to
 * the same Handler. The Handler starts the delete on ScheduleApi's executor and then trims the
 * list by delete type. Results from the detail screen either trim the list the same way or are
 * passed on to this screen's caller, which then closes it.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sort.ScheduleComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScheduleDeleteDialog;
import com.weldatix.mobile.ui.ScheduleOperDialog;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own row renderer for ListDataAdapter and as the load-more callback registered on
 * the list view in initViews.
 */
public class ScheduleCycleActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<Schedule>, Callback{

    private RelativeLayout returnLayout;
    private MyListView listView;
    private List<Schedule> schedules;
    private ListDataAdapter<Schedule> adapter;
    private LayoutInflater inflater;
    /**
     * Page numbers start at 1. onFinished raises the number before fetching, and msgAppendPage
     * lowers it again on failure so the same page is retried.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private final int msgLoadFirst = 1;
    private final int msgRemoveItem = 2;
    private final int msgAppendPage = 3;
    private final int msgDeleteFailed = 12;
    private final int msgDeleteDone = 13;

    private final String checkedNextPageId = "checked_next_page";
    /**
     * Schedule id given to the sentinel row appended once every item is loaded. renderItem shows
     * that row as the no-more-data footer, and removals strip it and re-add it so it stays last.
     */
    private final String noNextPageId = "no_next_page";
    /**
     * Written by fetchSchedules on a worker thread and read by the Handler only after that thread
     * posts its message, so each response is read after its fetch has finished.
     */
    private CommonResult<ScheduleList> scheduleResult;
    
    /**
     * Total reported by the server on the first load; comparing the list size with it decides
     * whether footer loading stays on. Example: with count 25 and pages of 20, after the first
     * page 20 < 25 keeps it on. After the second page 25 >= 25 turns it off and the sentinel is
     * appended, giving 26 rows.
     */
    private int totalCount;
    private String targetId;
    private final int requestCodeSchedule=5;
    /**
     * Day of the last row that got a header; it is used only inside updateDateHeaders and reset at
     * its start.
     */
    private Date lastHeaderDate;
    private String userIds;
    private String lastClickedId = "";
    
    /**
     * Runs on the main thread. Every list change and adapter refresh happens here or in
     * onActivityResult, so worker threads only set scheduleResult and post messages.
     */
    Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg){
            // listView is set to null in onDestroy, so messages from fetches or deletes that
            // finish after the screen is gone are dropped here.
            if(listView == null){
                return;
            }
            switch (msg.what){
                case msgLoadFirst:
                    dismissMessageDialog();
                    // When the response list is null, nothing is rendered and the adapter is not
                    // created.
                    if(scheduleResult.isResult()){
                        totalCount = scheduleResult.getEntity().getCount();
                        // This response list becomes the list the adapter is built on in
                        // refreshAdapter, so later changes have to edit this same list in place.
                        schedules = scheduleResult.getEntity().getSchedules();
                        if(schedules != null){
                            if(schedules.size()>0){
                                Collections.sort(schedules, new ScheduleComparator());
                            }
                            updateDateHeaders();
                            if(schedules.size() < totalCount){
                                listView.setEnableFooterRefresh(true);
                            }else if(schedules.size() >= totalCount){
                                listView.setEnableFooterRefresh(false);
                                Schedule schedule = new Schedule();
                                schedule.setScheduleID(noNextPageId);
                                schedules.add(schedule);
                            }
                            refreshAdapter();
                        }
                    }else{
                        handleResultError(scheduleResult);
                    }

                    break;
                case msgAppendPage:
                    if(scheduleResult.isResult()){
                        List<Schedule> tempSchedules = new ArrayList<Schedule>();
                        tempSchedules = scheduleResult.getEntity().getSchedules();
                        // Only the new page is sorted before it is appended, so rows are ordered
                        // within each page rather than re-sorted across the whole list.
                        Collections.sort(tempSchedules, new ScheduleComparator());
                        updateDateHeaders();
                        for(int i=0;i<tempSchedules.size();i++){
                            schedules.add(tempSchedules.get(i));
                        }
                        updateDateHeaders();
                        if(schedules.size() < totalCount){
                            listView.setEnableFooterRefresh(true);
                        }else if(schedules.size() >= totalCount){
                            listView.setEnableFooterRefresh(false);
                            Schedule schedule = new Schedule();
                            schedule.setScheduleID(noNextPageId);
                            schedules.add(schedule);
                        }

                        refreshAdapter();
                    }else{
                        // Undoes the increment made in onFinished so the next load-more asks for
                        // the same page again.
                        pageIndex--;
                        handleResultError(scheduleResult);
                    }
                    break;
                case msgRemoveItem:
                    if (schedules!=null && schedules.size()>0) {
                        // The row index comes in arg1 from whoever posts msgRemoveItem.
                        schedules.remove(msg.arg1);
                    }
                    // This drops the no-more-pages row when it is the last element, so it can be
                    // re-added below only if the loaded count still reaches totalCount.
                    if(schedules.size()>0 && noNextPageId.equals(schedules.get(schedules.size()-1).getScheduleID())){
                        schedules.remove(schedules.size()-1);
                    }
                    updateDateHeaders();
                    // Example: with 25 of 25 loaded plus the sentinel, removing one row leaves 24
                    // real rows. Since 24 < totalCount 25 and totalCount is not lowered, footer
                    // loading is turned back on and no sentinel is re-added.
                    if(schedules.size() < totalCount){
                        listView.setEnableFooterRefresh(true);
                    }else if(schedules.size() >= totalCount){
                        listView.setEnableFooterRefresh(false);
                        Schedule schedule = new Schedule();
                        schedule.setScheduleID(noNextPageId);
                        schedules.add(schedule);
                    }
                    listView.requestLayout();
                    refreshAdapter();
                    break;
                case msgDeleteFailed:
                    MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_enable_delete_schedule_fail));
                    break;
                case msgDeleteDone:
                    // arg1 carries the type passed to deleteSchedule. Type 3 returns extras in the
                    // same shape as the deleteType 3 case of onActivityResult, with targetId as
                    // param_id, and closes the screen.
                    if(msg.arg1 == 3){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDeleted", true);
                        bundle.putBoolean("isChanged", false);
                        bundle.putInt("deleteType", 3);
                        bundle.putString("param_id", targetId);
                        intent.putExtras(bundle);
                        setResult(CommonBaseActivity.RESULT_OK,intent);
                        finish();
                    }else if(msg.arg1 == 1){
                        // Type 1 takes out the rows whose id equals the deleted id carried in obj,
                        // then recomputes headers.
                        for(int i =0;i< schedules.size();i++){
                            if(msg.obj.toString().equals(schedules.get(i).getScheduleID())){
                                schedules.remove(schedules.get(i));
                            }
                        }
                        updateDateHeaders();
                        refreshAdapter();
                    }else if(msg.arg1 == 2){
                        // Type 2 finds the deleted row, keeps only rows whose start is not later
                        // than its start, and then drops the last kept row. Rows whose start fails
                        // to parse are left out. Example: rows Mon 09:00, Tue 09:00 (the deleted
                        // id) and Wed 09:00 keep Mon and Tue; Tue is then dropped, leaving Mon.
                        Schedule targetSchedule = null;
                        for(int i =0;i< schedules.size();i++){
                            if(msg.obj.toString().equals(schedules.get(i).getScheduleID())){
                                targetSchedule = schedules.get(i);
                            }
                        }
                        if(targetSchedule != null){
                            List<Schedule> keptSchedules = new ArrayList<Schedule>();
                            Date date = DateUtil.parseDate(targetSchedule.getScheduleStartDay(), "yyyy-MM-dd HH:mm");
                            // If the deleted row's start cannot be parsed, the list is left as it
                            // is and the adapter is not refreshed.
                            if (date == null){
                                break;
                            }
                            for(int i = 0; i < schedules.size(); i++){
                                Date entryDate = DateUtil.parseDate(schedules.get(i).getScheduleStartDay(), "yyyy-MM-dd HH:mm");
                                if(entryDate != null && !date.before(entryDate)){
                                    keptSchedules.add(schedules.get(i));
                                }
                            }
                            keptSchedules.remove(keptSchedules.size()-1);
                            schedules.clear();
                            schedules.addAll(keptSchedules);
                        }
                        refreshAdapter();
                    }
                    break;
            // Codes 51 to 53 come from ScheduleOperDialog, which long press opens with codes 50 to
            // 53. These codes are paired by position with the cancel, delete-all, delete-after and
            // delete-this labels. 51 maps to type 3, 52 to type 2 and 53 to type 1; 50 has no case
            // here.
            case 51:
                deleteSchedule(3,msg.obj.toString());
                break;
            case 52:
                deleteSchedule(2,msg.obj.toString());
                break;
            case 53:
                deleteSchedule(1,msg.obj.toString());
                break;
            }
        }
    };
    
    /**
     * Runs the server delete on ScheduleApi's executor, off the main thread. The outcome comes
     * back through the Handler either as msgDeleteDone, with the type in arg1 and the id in obj,
     * or as msgDeleteFailed.
     */
    private void deleteSchedule(final int type,final String id){
    	Runnable run = new Runnable(){
    		public void run(){
    			boolean bo = ScheduleApi.deleteSchedule(ScheduleCycleActivity.this, id, type);
            	if(bo){
            		Message msg = new Message();
            		msg.arg1 = type;
            		msg.obj = id;
            		msg.what = msgDeleteDone;
            		handler.sendMessage(msg);
            	}else{
            		handler.sendEmptyMessage(msgDeleteFailed);
            	}
    		}
    	};
    	ScheduleApi.getExecutor().execute(run);
    }
    
    /**
     * Sets each row's biaoti flag so that only the first row of each calendar day shows the date
     * header. Each row is compared only with the last header row, so this relies on rows being
     * sorted by start. Example: Mon 09:00, Mon 14:00 and Tue 08:00 get true, false and true.
     */
    private void updateDateHeaders(){
        lastHeaderDate = null;
        for(int i=0;i<schedules.size();i++){
            // A row with no start day gets the flag and ends the walk, so any rows after it keep
            // whatever flags they already had.
            if(schedules.get(i).getScheduleStartDay() == null || "".equals(schedules.get(i).getScheduleStartDay())){
                schedules.get(i).setBiaoti(true);
                break;
            }
            Date tempHeaderDate =DateUtil.parseDate(schedules.get(i).getScheduleStartDay(), "yyyy-MM-dd HH:mm");
            if(lastHeaderDate != null && DateUtil.isSameDay(tempHeaderDate, lastHeaderDate)){
                schedules.get(i).setBiaoti(false);
                continue;
            }else{
                schedules.get(i).setBiaoti(true);
                lastHeaderDate = tempHeaderDate;
            }
        }
    }

    /**
     * Builds one row, reusing convertView when one is given. Views are recycled across rows, so
     * each branch sets the visibility of every section it uses; otherwise a row could show parts
     * left over from a previous row.
     */
    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent, final Schedule schedule) {
        if(convertView == null)
            convertView = inflater.inflate(R.layout.schedule_item, parent, false);
        
        LinearLayout footerLayout = (LinearLayout) convertView.findViewById(R.id.rl_nodata);
        LinearLayout timeLayout = (LinearLayout) convertView.findViewById(R.id.rl_time);
        LinearLayout loopLayout = (LinearLayout) convertView.findViewById(R.id.ll_loop);
        RelativeLayout placeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_location);
        LinearLayout contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_content);
        // The sentinel row shows only the no-more-data footer.
        if (noNextPageId.equals(schedule.getScheduleID())){
            contentLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            LinearLayout loadingLayout = (LinearLayout) convertView.findViewById(R.id.footer_loading);
            footerLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            TextView contentView = (TextView)convertView.findViewById(R.id.tv_content);
            TextView loopView = (TextView)convertView.findViewById(R.id.tv_loop);//重复时间
            TextView partsView = (TextView)convertView.findViewById(R.id.tv_parts);//参与人
            TextView locationView = (TextView) convertView.findViewById(R.id.tv_location);//地点
            TextView createView = (TextView) convertView.findViewById(R.id.tv_create);//创建人
            
            /**获取时间**/
            TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);//时间
            
            contentView.setText(schedule.getTitle());
            createView.setText(ContactSync.getNameOf(schedule.getCreaterID(),false));
            
            // Cycle type 1 shows a daily label, with or without the no-weekend note depending on
            // isIsIncludeWeekend. Otherwise the comma-separated cycleValues are turned into
            // weekday labels, and an empty or blank value hides the repeat section.
            if(schedule.getCycleType()==1){
                if(schedule.isIsIncludeWeekend()){
                    loopView.setText("每天");
                }else{
                    loopView.setText("每天 不包含周末");
                }
                loopLayout.setVisibility(View.VISIBLE);
            }else if(schedule.getCycleValues() == null || schedule.getCycleValues().trim().length() == 0){
                loopLayout.setVisibility(View.GONE);
            }else{
                loopLayout.setVisibility(View.VISIBLE);
                StringBuffer text = new StringBuffer();
                String string[] =schedule.getCycleValues().split(",");
                // Seven values mean every day. Otherwise each value from 1 to 7 maps, in list
                // order, to Monday through Sunday, and other values are skipped. Example: "1,3,5"
                // becomes the Monday, Wednesday and Friday labels.
                if(string.length == 7){
                    text.append("每天、");
                }else{
                    for (int i = 0; i < string.length ; i++) {
                        if("1".equals(string[i])){
                            text.append("周一、");
                        }else if("2".equals(string[i])){
                            text.append("周二、");
                        }else if("3".equals(string[i])){
                            text.append("周三、");
                        }else if("4".equals(string[i])){
                            text.append("周四、");
                        }else if("5".equals(string[i])){
                            text.append("周五、");
                        }else if("6".equals(string[i])){
                            text.append("周六、");
                        }else if("7".equals(string[i])){
                            text.append("周日、");
                        }
                    }
                }
                // Each label ends with the "、" separator, so the last character is cut off.
                loopView.setText(text.substring(0, text.length()-1));
            }
            // Shows the start and end times as hour:minute joined by a dash, for example
            // 09:00-10:30.
            timeView.setText(DateUtil.formatDate(DateUtil.parseDate(schedule.getScheduleStartDay(), "yyyy-MM-dd HH:mm"),"HH:mm")+"-"+DateUtil.formatDate(DateUtil.parseDate(schedule.getScheduleEndDay(), "yyyy-MM-dd HH:mm"),"HH:mm"));//时间;
            
            // The place section stays visible in both branches; a missing or blank place shows a
            // fixed placeholder text instead.
            if(schedule.getPlace()!= null && schedule.getPlace().trim().length() >0){
                locationView.setText(schedule.getPlace());
                placeLayout.setVisibility(View.VISIBLE);
            }else{
                locationView.setText("目前还未指定地点！");
                placeLayout.setVisibility(View.VISIBLE);
            }
            

            // Participant names are joined with a space after each one, including the last. Any
            // exception while reading them leaves the text as far as it was built.
            String joinText = "";
            try{
                List<String> joinNames = schedule.getJoinNames();
                if(joinNames != null && joinNames.size()>0){
                    for(int i = 0; i < joinNames.size() ; i ++){
                        joinText = joinText + joinNames.get(i)+" " ;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            partsView.setText(joinText);
            /**获取时间**/
            Date date = DateUtil.parseDate(schedule.getScheduleStartDay(), "yyyy-MM-dd HH:mm");
            // Header rows show the weekday name. For today they show the today label in the common
            // text color; other days show month and day in black. The new-item image is hidden in
            // both cases.
            if(schedule.isBiaoti()){
                timeLayout.setVisibility(View.VISIBLE);
                TextView todayView = (TextView)convertView.findViewById(R.id.schedule_date1);//今天
                TextView tangMonthView = (TextView)convertView.findViewById(R.id.schedule_date2);//日期
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_schedule_new_img);
                
                tangMonthView.setText(DateUtil.weekdayName(date));
                if(DateUtil.isSameDay(date,new Date(System.currentTimeMillis()))){
                    todayView.setText(getString(R.string.schedule_today));
                    todayView.setTextColor(getResources().getColor(R.color.commom_textcolor));
                    tangMonthView.setTextColor(getResources().getColor(R.color.commom_textcolor));
                }else{
                    todayView.setText(DateUtil.formatDate(date, "MM月dd日"));
                    todayView.setTextColor(Color.BLACK);
                    tangMonthView.setTextColor(Color.BLACK);
                }
                imageView.setVisibility(View.GONE);
            }else{
                timeLayout.setVisibility(View.GONE);
            }
            
            // Only the creator, matched against the current passport, gets delete on long press.
            // Both click branches open the same detail screen for a result, passing the schedule
            // id.
            if(schedule.getCreaterID().equals(MyApplication.getInstance().getPassport())){
                contentLayout.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(schedule.isIsCycle()){
                            Intent intent = new Intent(ScheduleCycleActivity.this,ScheduleViewActivity.class);
                            intent.putExtra("ID", schedule.getScheduleID());
                            startActivityForResult(intent, requestCodeSchedule);
                        }else{
                            Intent intent = new Intent(ScheduleCycleActivity.this,ScheduleViewActivity.class);
                            intent.putExtra("ID", schedule.getScheduleID());
                            startActivityForResult(intent,requestCodeSchedule);
                        }
                    }
                });
                //长按事件
                contentLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        
                        // Recurring schedules get the four-choice dialog, which posts codes to the
                        // Handler. Single schedules get a delete dialog that is given the row
                        // position and the handler.
                        if(schedule.isIsCycle()){
                            int[] aaa = {50, 51, 52, 53};
                            String[] bbb = {StringUtil.getStringRes(MyApplication.getInstance(), R.string.common_cancel),StringUtil.getStringRes(MyApplication.getInstance(), R.string.schedule_tip_delete_all),StringUtil.getStringRes(MyApplication.getInstance(), R.string.schedule_tip_delete_after),StringUtil.getStringRes(MyApplication.getInstance(), R.string.schedule_tip_delete_this)};
                            new ScheduleOperDialog(ScheduleCycleActivity.this,handler,schedule.getScheduleID(),aaa,bbb).show();
                        }else{
                            new ScheduleDeleteDialog(ScheduleCycleActivity.this, position,schedule.getScheduleID(),handler).show();
                            lastClickedId = schedule.getScheduleID();
                        }
                        return true;
                    }
                });
            }
            else if(!schedule.getCreaterID().equals(MyApplication.getInstance().getPassport())){
                contentLayout.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ScheduleCycleActivity.this,ScheduleViewActivity.class);
                        intent.putExtra("ID", schedule.getScheduleID());
                        startActivityForResult(intent,requestCodeSchedule);
                    }
                });
                contentLayout.setOnLongClickListener(new OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
        }
        
        return convertView;
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onFinished() {
        // Load-more callback from the list view. The page number is raised first so fetchSchedules
        // asks for the next page, and then the Handler appends the result.
        pageIndex ++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchSchedules();
                handler.sendEmptyMessage(msgAppendPage);
            }
        }).start();
    }
    
    /**
     * 更新列表
     */
    public void refreshAdapter(){
        // The adapter is created once, on the first refresh, and bound to the current schedules
        // list. Later calls only notify it, so code that changes rows edits that list in place,
        // for example with clear and addAll, rather than assigning a new list.
        if(adapter == null){
            adapter = new ListDataAdapter<Schedule>(appContext, this);
            adapter.setData(schedules);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    
    public void initViews() {
       
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ScheduleCycleActivity.this.finish();
            }
        });
        listView = (MyListView)findViewById(R.id.schedule_list);
        inflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        schedules = new ArrayList<Schedule>();
        // Registers this activity as the list's load-more callback, which lands in onFinished.
        listView.setOnLoadingMoreListener(this);
    }

    public void loadData() {
        // The loading dialog is closed by the Handler when msgLoadFirst arrives.
        showMessageDialog("正在加载", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchSchedules();
                handler.sendEmptyMessage(msgLoadFirst);
            }
        }).start();
        
    }
    
    public void fetchSchedules(){
        // Called only from worker threads. pageIndex and pageSize pick the page, and the response
        // is left in scheduleResult for the Handler to read.
        scheduleResult = ScheduleApi.getSchedulesCycle(this, targetId,userIds, pageIndex, pageSize);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive from ScheduleViewActivity, which the row click listeners start with
        // requestCodeSchedule. The extras read are edit, isDeleted, deleteType and param_id.
        switch (requestCode) {
        case requestCodeSchedule:
            if(resultCode==RESULT_OK){
                Bundle cycleBundle = data.getExtras();
                boolean isEdited = cycleBundle.getBoolean("edit");
                boolean isDeleted = cycleBundle.getBoolean("isDeleted");
                int deleteType = cycleBundle.getInt("deleteType");
                String param_id = cycleBundle.getString("param_id"); 
                
                if(isDeleted){
                    // Delete type 1 removes only the first row with the returned id, then
                    // recomputes headers.
                    if(deleteType == 1){
                        for(int i =0;i< schedules.size();i++){
                            if(param_id.equals(schedules.get(i).getScheduleID())){
                                schedules.remove(schedules.get(i));
                                break;
                            }
                        }
                        updateDateHeaders();
                    }else if(deleteType == 2){
                        // Delete type 2 keeps only the rows placed before the first row with the
                        // returned id, going by list position rather than by date. Headers are not
                        // recomputed here. Example: rows A, B (the returned id) and C leave only
                        // A.
                        List<Schedule> keptSchedules = new ArrayList<Schedule>();
                        for(int i = 0; i < schedules.size(); i++){
                            if(param_id.equals(schedules.get(i).getScheduleID())){
                                break;
                            }
                            keptSchedules.add(schedules.get(i));
                        }
                        schedules.clear();
                        schedules.addAll(keptSchedules);
                    }else if(deleteType == 3){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDeleted", true);
                        bundle.putBoolean("isChanged", false);
                        bundle.putInt("deleteType", 3);
                        bundle.putString("param_id", param_id);
                        intent.putExtras(bundle);
                        setResult(CommonBaseActivity.RESULT_OK,intent);
                        finish();
                    }
                }else{
                    if(isEdited){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDeleted", false);
                        bundle.putBoolean("isChanged", true);
                        intent.putExtras(bundle);
                        setResult(CommonBaseActivity.RESULT_OK,intent);
                        finish();
                    }
                }
                // The adapter is refreshed for every OK result, including results that also finish
                // the screen.
                refreshAdapter();
            }
            break;
        default:
            break;
        }
    
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_schedule);
        // The target id and user ids from the intent are sent with every page request.
        targetId = getIntent().getStringExtra("id");
        userIds=getIntent().getStringExtra("userids");
        initViews();
        loadData();
    }
    
    @Override
    public void onDestroy(){
    	// Releases the list's views. The null field is what the Handler checks to drop late
    	// messages.
    	if(listView != null){
    		listView.releaseViews();
    		listView = null;
    	}
    	super.onDestroy();
    }
}
