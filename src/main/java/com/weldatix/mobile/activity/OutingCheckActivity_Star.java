/*
 * Shows an attendance ranking screen for one selected day, in two sections of at most three rows
 * each: the first section's rows show names with punch times, and the second's show names with
 * durations. Clicks and background threads only change `selectedDate` or the shared `result`, then
 * post message codes to `handler`, which runs on the UI thread and redraws the header and rows.
 * The first load sends no date, so the server chooses the day, and the `day` it returns is copied
 * back into `selectedDate`. Later loads send `selectedDate`, after a previous-day or next-day step
 * or a pick from the date dialog.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.OutingCheckStarEntity;
import com.weldatix.mobile.entity.OutingCheckStarEntity_Chicken;
import com.weldatix.mobile.entity.OutingCheckStarEntity_Dog;
import com.weldatix.mobile.time.CalendarDate;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.newmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class OutingCheckActivity_Star extends CommonBaseActivity implements OnClickListener{

	private RelativeLayout backLayout;
	private LinearLayout headerTimeLayout;
	private LinearLayout leftArrowLayout;
	private LinearLayout rightArrowLayout;
	private TextView currentMonthText;
	
	private LinearLayout recordContainer;
	private LinearLayout noRecordLayout;
	private View noRecordDivider;
	
	private CalendarDate selectedDate;
	
	private CommonResult_new<String> result;

	// 是否显示社区菜单并检测团队考勤
	private boolean showCommunityMenu = false;
	// 最近一次点击的是否为前一天
	private boolean isPreviousNavigation = true;

	private RelativeLayout groupLayout;

	private TimePickerDialog datePicker;

	/**
	 * Created during construction on the main thread, so this Handler's default constructor binds
	 * it to the main looper. Messages posted from worker threads are therefore handled where views
	 * may be touched. Codes: 10010/10011 show or hide the team entry, 1022 refreshes the header,
	 * 10020 refreshes it and reloads, 10021 renders `result`, and 10023 reports a failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 有团队考勤
			case 10010:
				LogManager.logError("有团队考勤!");
				groupLayout.setVisibility(View.VISIBLE);
				break;
			//  没有团队考勤
			case 10011:
				LogManager.logError("没有团队考勤!");
				groupLayout.setVisibility(View.GONE);
				break;								
			// 刷新日期显示
			case 1022:
				
				removeDialog(0);
				// Rebuilds the header as year, month and day from `selectedDate`, after closing
				// the progress dialog that the loads open with id 0.
				currentMonthText.setText(selectedDate.year+"年"+selectedDate.month+"月"+selectedDate.day+"日");	
				break;
			// 日期变化后刷新日期显示并重新加载
			case 10020:
				removeDialog(0);
				currentMonthText.setText(selectedDate.year+"年"+selectedDate.month+"月"+selectedDate.day+"日");	
				// Header text is updated before the fetch starts, so the new day is visible while
				// data for it is loading.
				loadSelectedDateData();				
				break;

			
			// 加载成功，展示数据
			case 10021:
				removeDialog(0);
				
				// `result` is the field written by the worker thread in
				// `loadData`/`loadSelectedDateData` just before it posted this message.
				if(result!=null && result.isResult())
				{
					// Clears the sections of the previous day so that repeated loads don't stack a
					// new copy under the old one.
					recordContainer.removeAllViews();
					
					OutingCheckStarEntity entity = (OutingCheckStarEntity) JsonUtils.fromJson(result.getEntity(), new TypeToken<OutingCheckStarEntity>(){}.getType());	
	
					// The first section is built only if the list is non-empty. Otherwise neither
					// it nor its title is added.
					if(entity!=null && (entity.getChicken()!=null && entity.getChicken().size()>0)){
						noRecordLayout.setVisibility(View.GONE);
						noRecordDivider.setVisibility(View.GONE);
						View layout = LayoutInflater.from(OutingCheckActivity_Star.this).inflate(R.layout.outingcheck_star_item, null);
						layout.findViewById(R.id.topdivide).setVisibility(View.GONE);
						TextView title = (TextView) layout.findViewById(R.id.title);
						title.setVisibility(View.VISIBLE);
						layout.findViewById(R.id.topdivide1).setVisibility(View.VISIBLE);
						LinearLayout first = (LinearLayout) layout.findViewById(R.id.first);
						TextView firstName = (TextView) layout.findViewById(R.id.first_name);
						TextView firstTime = (TextView) layout.findViewById(R.id.first_time);
						
						View topdivide1 = layout.findViewById(R.id.topdivide2);
						LinearLayout second = (LinearLayout) layout.findViewById(R.id.second);
						TextView secondname = (TextView) layout.findViewById(R.id.second_name);
						TextView secondTime = (TextView) layout.findViewById(R.id.second_time);
						
						View topdivide2 = layout.findViewById(R.id.topdivide3);
						LinearLayout third = (LinearLayout) layout.findViewById(R.id.third);
						TextView thirdname = (TextView) layout.findViewById(R.id.third_name);
						TextView thirdTime = (TextView) layout.findViewById(R.id.third_time);
						
						View endDivide = layout.findViewById(R.id.topdivide4);										
						
						title.setText("今日闻鸡起舞");
						int size = entity.getChicken().size();
						for(int i = 0;i<size;i++){
							OutingCheckStarEntity_Chicken chicken = entity.getChicken().get(i);
							
							// Caps the section at three rows, one for each of the layout's
							// first/second/third slots. An eleventh entry, for example, is simply
							// never read.
							if(i>2){
								break;
							}
							
							if(i==0){
								first.setVisibility(View.VISIBLE);
								
								if(chicken != null && chicken.getName() != null)
									firstName.setText(chicken.getName());
								else
									firstName.setText("");
								
								if(chicken != null && chicken.getPunchTime() != null)
									firstTime.setText(chicken.getTime());
								else
									firstTime.setText("");
								
								// Index 0 hides rows 2 and 3 with their dividers, so a one-entry
								// list shows one row. Indexes 1 and 2 then switch their own rows
								// back on.
								second.setVisibility(View.GONE);
								topdivide1.setVisibility(View.GONE);
								third.setVisibility(View.GONE);
								topdivide2.setVisibility(View.GONE);
								endDivide.setVisibility(View.VISIBLE);
							}else if(i==1){
								second.setVisibility(View.VISIBLE);
								topdivide1.setVisibility(View.VISIBLE);
								
								if(chicken != null && chicken.getName() != null)
									secondname.setText(chicken.getName());
								else
									secondname.setText("");
								
								if(chicken != null && chicken.getPunchTime() != null)
									secondTime.setText(chicken.getTime());
								else
									secondTime.setText("");
								
								third.setVisibility(View.GONE);
								topdivide2.setVisibility(View.GONE);
								endDivide.setVisibility(View.VISIBLE);							
							}else if(i==2){
								third.setVisibility(View.VISIBLE);
								topdivide2.setVisibility(View.VISIBLE);
								
								if(chicken != null && chicken.getName() != null)
									thirdname.setText(chicken.getName());
								else
									thirdname.setText("");
								
								if(chicken != null && chicken.getPunchTime() != null)
									thirdTime.setText(chicken.getTime());
								else
									thirdTime.setText("");
								
								endDivide.setVisibility(View.VISIBLE);												
							}
						}					
						recordContainer.addView(layout);					
					}
					
					// Counts rows actually shown in the second section. It also serves as the slot
					// index, because zero-duration entries are skipped without using a slot.
					int dogCount = 0;
					if(entity!=null && (entity.getDogs()!=null && entity.getDogs().size()>0)){
						noRecordLayout.setVisibility(View.GONE);
						noRecordDivider.setVisibility(View.GONE);
						View layout = LayoutInflater.from(OutingCheckActivity_Star.this).inflate(R.layout.outingcheck_star_item, null);
						layout.findViewById(R.id.topdivide).setVisibility(View.GONE);
						TextView title = (TextView) layout.findViewById(R.id.title);
						title.setVisibility(View.VISIBLE);
						layout.findViewById(R.id.topdivide1).setVisibility(View.VISIBLE);
						LinearLayout first = (LinearLayout) layout.findViewById(R.id.first);
						TextView firstName = (TextView) layout.findViewById(R.id.first_name);
						TextView firstTime = (TextView) layout.findViewById(R.id.first_time);
						
						View topdivide1 = layout.findViewById(R.id.topdivide2);
						LinearLayout second = (LinearLayout) layout.findViewById(R.id.second);
						TextView secondname = (TextView) layout.findViewById(R.id.second_name);
						TextView secondTime = (TextView) layout.findViewById(R.id.second_time);
						
						View topdivide2 = layout.findViewById(R.id.topdivide3);
						LinearLayout third = (LinearLayout) layout.findViewById(R.id.third);
						TextView thirdname = (TextView) layout.findViewById(R.id.third_name);
						TextView thirdTime = (TextView) layout.findViewById(R.id.third_time);
						
						View endDivide = layout.findViewById(R.id.topdivide4);										
						
						title.setText("昨日披星戴月");
						int size = entity.getDogs().size();
						// 行位置按已显示的条数决定，时长为零的记录不占位
						for(int dogIndex = 0;dogIndex<size;dogIndex++){
							OutingCheckStarEntity_Dog dog = entity.getDogs().get(dogIndex);
							
							// Worked trace for durations [0h0m, 1h, 2h, 3h, 4h]. The first entry
							// is written into row 1 and hidden, so the count stays 0. The next
							// three fill rows 1 to 3 and raise the count to 3, and the fifth entry
							// stops the loop here.
							if(dogCount>2){
								break;
							}
							
							if(dogCount==0){
								first.setVisibility(View.VISIBLE);
								
								if(dog != null && dog.getName() != null)
									firstName.setText(dog.getName());
								else
									firstName.setText("");
								
								if(dog != null && dog.getTimeLength() != null)
									firstTime.setText(dog.getTimeLength());
								else
									firstTime.setText("");
								
								// An entry counts as zero-duration only when both hours and
								// minutes are ≤ 0. For example, 0h30m is still shown.
								if(dog.getHours()<=0 && dog.getMinutes()<=0){
									first.setVisibility(View.GONE);								
								}else{
									first.setVisibility(View.VISIBLE);
									dogCount = dogCount +1;
								}
								
								second.setVisibility(View.GONE);
								topdivide1.setVisibility(View.GONE);
								third.setVisibility(View.GONE);
								topdivide2.setVisibility(View.GONE);
								endDivide.setVisibility(View.VISIBLE);
							}else if(dogCount==1){
								second.setVisibility(View.VISIBLE);
								topdivide1.setVisibility(View.VISIBLE);
								
								if(dog != null && dog.getName() != null)
									secondname.setText(dog.getName());
								else
									secondname.setText("");
								
								if(dog != null && dog.getTimeLength() != null)
									secondTime.setText(dog.getTimeLength());
								else
									secondTime.setText("");
								
								if(dog.getHours()<=0 && dog.getMinutes()<=0){
									second.setVisibility(View.GONE);	
									topdivide1.setVisibility(View.GONE);
								}else{
									second.setVisibility(View.VISIBLE);	
									topdivide1.setVisibility(View.VISIBLE);
									dogCount = dogCount +1;
								}
								
								third.setVisibility(View.GONE);
								topdivide2.setVisibility(View.GONE);
								endDivide.setVisibility(View.VISIBLE);							
							}else if(dogCount==2){
								third.setVisibility(View.VISIBLE);
								topdivide2.setVisibility(View.VISIBLE);
								
								if(dog != null && dog.getName() != null)
									thirdname.setText(dog.getName());
								else
									thirdname.setText("");
								
								if(dog != null && dog.getTimeLength() != null)
									thirdTime.setText(dog.getTimeLength());
								else
									thirdTime.setText("");
								
								if(dog.getHours()<=0 && dog.getMinutes()<=0){
									third.setVisibility(View.GONE);	
									topdivide2.setVisibility(View.GONE);
								}else{
									third.setVisibility(View.VISIBLE);	
									topdivide2.setVisibility(View.VISIBLE);
									dogCount = dogCount +1;
								}
								
								endDivide.setVisibility(View.VISIBLE);												
							}
						}
						// The section is attached only if at least one entry had a duration. A
						// list of only zero-duration entries adds nothing, not even the title.
						if(dogCount>0)
							recordContainer.addView(layout);					
					}
					
					// The server echoes the day it answered for. Copying it into `selectedDate`
					// keeps the arrows and picker based on that day, which matters most after
					// `loadData` sent no date.
					if(entity!=null && (entity.getDay()!=null && !"".equals(entity.getDay()))){
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							Date date = format.parse(entity.getDay());
							
							// `Date` counts years from 1900 and months from 0. These lines convert
							// back to calendar values: year 124 with month 2 becomes year 2024
							// with month 3.
							selectedDate.year = date.getYear()+1900;
							selectedDate.month = date.getMonth() + 1;
							selectedDate.day = date.getDate();
						} catch (Exception e) {						
						}
					}
					
					// The header refresh is queued rather than done inline, so it runs after this
					// message finishes, using the date just parsed.
					handler.sendEmptyMessage(1022);
					
					// Shows the empty state when the response has no entity, or when both sections
					// ended up absent: no first-section entries, and either no second-section
					// entries or none with a duration (`dogCount < 1`).
					if(entity==null || ((entity.getChicken()==null || (entity.getChicken()!=null && entity.getChicken().size()<1)) && (entity.getDogs()==null || (entity.getDogs()!=null && (entity.getDogs().size()<1 || (entity.getDogs().size()>0 && dogCount<1))))) ){
						noRecordLayout.setVisibility(View.VISIBLE);
						noRecordDivider.setVisibility(View.VISIBLE);
					}else{
						noRecordLayout.setVisibility(View.GONE);
						noRecordDivider.setVisibility(View.GONE);					
					}
						
				}else{
					handleResultNewError(result);
					// On a failed result the previous rows are already gone or still present
					// depending on the path. This path only reports the error and shows the empty
					// state, without clearing `recordContainer`.
					noRecordLayout.setVisibility(View.VISIBLE);
					noRecordDivider.setVisibility(View.VISIBLE);
				}					
				break;				
			
			// 处理发生异常的情况
			case 10023:
				removeDialog(0);
				// Unlike the 10021 error path, this leaves the current rows and empty state as
				// they were and only reports the error.
				handleResultNewError(result);
				break;
				
			default:
				break;
			}
		};
	};
	
	private OnClickListener pickerCancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			OutingCheckActivity_Star.this.datePicker.dismiss();
		}
	};
	
	/**
	 * Copies the picker's year, month and day into `selectedDate`, then posts 10020.
	 * `sendEmptyMessage` only queues, so the dialog is dismissed before the header refresh and
	 * reload run.
	 */
	private OnClickListener pickerConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectedDate.year = OutingCheckActivity_Star.this.datePicker.getYear();
			selectedDate.month = OutingCheckActivity_Star.this.datePicker.getMonth();
			selectedDate.day = OutingCheckActivity_Star.this.datePicker.getDay();
			
			OutingCheckActivity_Star.this.handler.sendEmptyMessage(10020);
			OutingCheckActivity_Star.this.datePicker.dismiss();
		}
	};
	
	/**
	 * A non-empty list of direct subordinates posts 10010, which shows the team entry. An empty or
	 * failed result, or any exception, posts 10011, which hides it.
	 */
	private void checkGroupAttendance(){
		// 检测用户是否有团队考勤
		new Thread(new Runnable() {					
			@Override
			public void run() {					
				try {
					CommonResult_new<String> result_new =OrgTreeDataHelper.getDirectSubordinates();
					if(result_new!=null && result_new.isResult()){
						List<String> data = (List<String>) JsonUtils.fromJson(result_new.getEntity(), new TypeToken<List<String>>(){}.getType());
						if(data!=null && data.size()>0){
							handler.sendEmptyMessage(10010);
						}else{
							handler.sendEmptyMessage(10011);
						}
					}else{
						handler.sendEmptyMessage(10011);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(10011);
					e.printStackTrace();
				}
			}			
		}).start();
	}

	
	/**
	 * Must run after `setContentView` and after `showCommunityMenu` is set, since it reads that
	 * flag. It finishes by starting the first load.
	 */
	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.rl_return);
		backLayout.setOnClickListener(this);
		
		headerTimeLayout = (LinearLayout) findViewById(R.id.ll_header_time);
		headerTimeLayout.setOnClickListener(this);
		leftArrowLayout = (LinearLayout) findViewById(R.id.left);
		leftArrowLayout.setOnClickListener(this);
		rightArrowLayout = (LinearLayout) findViewById(R.id.right);
		rightArrowLayout.setOnClickListener(this);
		
		recordContainer = (LinearLayout) findViewById(R.id.container);
		noRecordLayout = (LinearLayout) findViewById(R.id.ll_no_record);
		noRecordDivider = findViewById(R.id.topdivide_norecord);
		
		// The empty state is visible from the start and is hidden only when a load produces rows.
		noRecordLayout.setVisibility(View.VISIBLE);
		noRecordDivider.setVisibility(View.VISIBLE);
				
		groupLayout = (RelativeLayout) findViewById(R.id.rel_group);
		groupLayout.setVisibility(View.GONE);
		Button group = (Button) findViewById(R.id.btn_group);
		group.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    Intent intent = new Intent(OutingCheckActivity_Star.this, ScheduleWebActivity_local_bridge.class);
			    intent.putExtra("SCHEDULE_TYPE", 3);
			    startActivity(intent);
			}
		});
		
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel_community_menu);
		if(showCommunityMenu){
			rel.setVisibility(View.VISIBLE);
			rel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(OutingCheckActivity_Star.this, OutingCheckActivity.class);
					startActivity(i);
				}
			});
		}else
			rel.setVisibility(View.GONE);
		
		currentMonthText = (TextView) findViewById(R.id.tvCurrentMonth);
		// `selectedDate` is created only once, so a second call keeps the current day.
		if(selectedDate==null)
			selectedDate = new CalendarDate();
		
		String currentMonthStr =selectedDate.year+"年"+selectedDate.month+"月"+selectedDate.day+"日";	
		currentMonthText.setText(currentMonthStr);
		
		datePicker = new TimePickerDialog(this, 1, "设置年月日", pickerCancelListener, pickerConfirmListener);
		datePicker.setup();
		
		loadData();
	}

			
	/**
	 * Runs the network call off the UI thread. The outcome reaches the UI only through the shared
	 * `result` field plus a 10021 (success) or 10023 (failure or exception) message. Passing null
	 * lets the server pick the day.
	 */
	private void loadData() {
		showDialogById(0, true);
		new Thread(new Runnable() {					
			@Override
			public void run() {					
				try {
					result = AttendanceApi.getAttendanceStar(null);
					if(result!=null && result.isResult()){
						handler.sendEmptyMessage(10021);
					}else{
						handler.sendEmptyMessage(10023);
					}
				} catch (Exception e) {
					result = null;
					handler.sendEmptyMessage(10023);
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	
	private void loadSelectedDateData() {
		showDialogById(0, true);
		new Thread(new Runnable() {					
			@Override
			public void run() {					
				try {
					result = AttendanceApi.getAttendanceStar(selectedDate.toString());
					if(result!=null && result.isResult()){
						handler.sendEmptyMessage(10021);
					}else{
						handler.sendEmptyMessage(10023);
					}
				} catch (Exception e) {
					// Nulling `result` makes the 10023 handler report on a null result rather than
					// a stale one from an earlier load.
					result = null;
					handler.sendEmptyMessage(10023);
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_return:
			finish();
			break;
		// 前一天或者后一天的点击事件
		case R.id.left:
			isPreviousNavigation = true;
			Date pre;
			// Subtracting 1900 gives `Date`'s year offset, and the `Date` constructor rolls an
			// out-of-range day over into the neighbouring month. For example, month 3 with day 1
			// becomes `new Date(y, 2, 0)`, which normalizes to the last day of month 2. A year of
			// 1900 or less is passed through unchanged.
			if(selectedDate.year>1900)
				pre = new Date(selectedDate.year-1900, selectedDate.month - 1, selectedDate.day - 1 );
			else
				pre = new Date(selectedDate.year, selectedDate.month - 1, selectedDate.day - 1 );
			
			selectedDate.year = pre.getYear()+1900;
			selectedDate.month = pre.getMonth() + 1;
			selectedDate.day = pre.getDate();
			
			handler.sendEmptyMessage(10020);
			break;
		case R.id.right:
			isPreviousNavigation = false;
			Date next;
			// Same rollover going forward: the day after the last day of a month normalizes to day
			// 1 of the next month, and past month 12 the year advances.
			if(selectedDate.year>1900)
				next = new Date(selectedDate.year-1900, selectedDate.month - 1, selectedDate.day + 1 );
			else
				next = new Date(selectedDate.year, selectedDate.month - 1, selectedDate.day + 1 );
			
			selectedDate.year = next.getYear()+1900;
			selectedDate.month = next.getMonth() + 1;
			selectedDate.day = next.getDate();
			
			handler.sendEmptyMessage(10020);
			break;
		case R.id.ll_header_time:
			isPreviousNavigation = false;
			
			// Seeds the dialog with the currently shown day so that confirming without changes
			// reloads the same day.
			datePicker.setHourMinuteSecond(selectedDate.year, selectedDate.month, selectedDate.day);

			datePicker.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outingcheck_star);
		
		// An intent extra `type` of 10 turns on the community menu and the team check. Any other
		// value, or a missing extra (default 0), leaves both off.
		if(this.getIntent().getIntExtra("type", 0)==10)
		{ 
			showCommunityMenu = true;
		}
		
		initViews();
	   // 显示社区菜单时，检测用户是否有团队考勤
	   if(showCommunityMenu){	   
		   checkGroupAttendance();		   
	   }
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}		
}
