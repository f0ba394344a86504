/*
 * Lets the user pick one reminder lead time in days, hours or minutes with plus and minus
 * controls. On confirm it moves remindDate back by that amount and hands the new date, a short
 * label and the lead in minutes to the callback. Only one unit is ever non-zero, because every
 * adjust button zeroes the other two, and the confirm handler reads them in day, hour, minute
 * order. setCallback must be called before confirm is pressed.
 */
package com.weldatix.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.util.OnDateTimeSetListener;
import com.weldatix.newmobile.R;

import java.util.Date;

public class RemindTimeDialog extends CommonDialog {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private OnDateTimeSetListener callback;
	private int minutes;
	private int hours;
	private int days;
	private TextView minText;
	private RelativeLayout addMinLayout;
	private RelativeLayout reduceMinLayout;
	private TextView hourText;
	private RelativeLayout addHourLayout;
	private RelativeLayout reduceHourLayout;
	private TextView dayText;
	private RelativeLayout addDayLayout;
	private RelativeLayout reduceDayLayout;
	private TimeAdjustListener listener;
	private int totalMinutes;
	private Date baseDate;
	private Date remindDate;
	/**
	 * totalMinutes only seeds the starting unit and value shown; remindDate is the time the chosen
	 * lead is subtracted from.
	 */
	public RemindTimeDialog(int totalMinutes,Date remindDate,Context context,Date baseDate) {
		super(context);
		this.context = context;
		this.baseDate=baseDate;
		this.totalMinutes=totalMinutes;
		this.remindDate=remindDate;
		this.baseDate=baseDate;
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		listener=new TimeAdjustListener();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.tasktimewarmdialog, null);
		addDayLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_add_day);
		addDayLayout.setOnClickListener(listener);
		reduceDayLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_reduce_day);
		reduceDayLayout.setOnClickListener(listener);
		addHourLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_add_hour);
		addHourLayout.setOnClickListener(listener);
		reduceHourLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_reduce_hour);
		reduceHourLayout.setOnClickListener(listener);
		addMinLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_add_min);
		addMinLayout.setOnClickListener(listener);
		reduceMinLayout=(RelativeLayout) view.findViewById(R.id.rl_select_time_reduce_min);
		reduceMinLayout.setOnClickListener(listener);
		dayText=(TextView) view.findViewById(R.id.tv_day_time);
		hourText=(TextView) view.findViewById(R.id.tv_hour_time);
		minText=(TextView) view.findViewById(R.id.tv_min_time);
		// Example: 45 gives minutes 45; 150 gives hours 2, since 150/60 truncates and the
		// remaining 30 minutes are dropped; 0 leaves all units at 0.
		if(totalMinutes<60){
			minText.setText(totalMinutes+"");
			minutes=totalMinutes;
			hourText.setText("0");
			dayText.setText("0");
		}else if(totalMinutes>=60){
			hourText.setText(totalMinutes/60+"");
			hours=totalMinutes/60;
			minText.setText("0");
			dayText.setText("0");
		}else{
			dayText.setText((totalMinutes/1440)+"");
			days=totalMinutes/1440;
			minText.setText("0");
			hourText.setText("0");
		}
		this.addContentView(view);
		this.setCancelListener(new View.OnClickListener() {// 取消执行该方法
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setConfirmListener(new View.OnClickListener() {// 确认执行该方法
			@Override
			public void onClick(View v) {
				//确定提醒时间
				int totalMinutes=0;
				// The local totalMinutes shadows the field and is recomputed from whichever unit
				// is set.
				String title=null;
				long remindtime=remindDate.getTime();
				// Example: days 2 gives 2880 minutes, label "2d" and a shift of 172,800,000 ms;
				// 3600*24*days stays in int range for the 0 to 30 days the buttons allow.
				if(days!=0){
					totalMinutes=days*60*24;
					title=days+"d";
					long time=3600*24*days*1000L;
					Date remindDate2=new Date(remindtime-time);
					remindDate=remindDate2;
				}else if(hours!=0){
					totalMinutes=hours*60;
					title=hours+"h";
					// The 1000L keeps this in long arithmetic: the initial split can give hours
					// well above 24.
					long time=3600*1000L*hours;
					Date remindDate2=new Date(remindtime-time);
					remindDate=remindDate2;
				}else if(minutes!=0){
					totalMinutes=minutes;
					title=minutes+"m";
					long time=60*1000*minutes;
					Date remindDate2=new Date(remindtime-time);
					remindDate=remindDate2;
				}else{
					// All units zero: a toast is shown and the dialog stays open with no callback.
					if(minutes==0&&days==0&&hours==0){
						MyApplication.getInstance().showLongToast("提醒时间不能为0！");
						return;
					}
				}
				callback.onDateTimeSet(remindDate,title,totalMinutes);
				remindDate=null;
				dismiss();
			}
		});
	}
	/**
	 * Must be set before confirm; the callback receives the shifted date, a label such as "3h",
	 * and the lead in minutes.
	 */
	public void setCallback(OnDateTimeSetListener callback) {
		this.callback = callback;
	}
	/**
	 * 监听事件
	 */
	private class TimeAdjustListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each case zeroes the other two units, steps its own unit with wrap-around and
			// rewrites all three labels, so the display matches the fields.
			switch(v.getId()){
			// Days cycle 0 to 30: adding at 30 returns to 0, and reducing at 0 jumps to 30.
			case R.id.rl_select_time_add_day:
				hours=0;
				minutes=0;
				if(days==30){
					days=0;
				}else{
					days=days+1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			case R.id.rl_select_time_reduce_day:
				hours=0;
				minutes=0;
				if(days==0){
					days=30;
				}else{
					days=days-1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			// Hours cycle 0 to 24 with the same wrap-around.
			case R.id.rl_select_time_add_hour:
				days=0;
				minutes=0;
				if(hours==24){
					hours=0;
				}else{
					hours=hours+1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			case R.id.rl_select_time_reduce_hour:
				days=0;
				minutes=0;
				if(hours==0){
					hours=24;
				}else{
					hours=hours-1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			// Minutes cycle 0 to 60; a value of 60 is confirmed as "60m" with totalMinutes 60.
			case R.id.rl_select_time_add_min:
				hours=0;
				days=0;
				if(minutes==60){
					minutes=0;
				}else{
					minutes=minutes+1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			case R.id.rl_select_time_reduce_min:
				hours=0;
				days=0;
				if(minutes==0){
					minutes=60;
				}else{
					minutes=minutes-1;
				}
				minText.setText(minutes+"");
				hourText.setText(hours+"");
				dayText.setText(days+"");
				break;
			}
		}
		
	}
}
