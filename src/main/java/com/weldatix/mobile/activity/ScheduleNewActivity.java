/*
 * Provides the screen for creating a new schedule entry or meeting: it collects a title, same-day
 * start and end times, a location or meeting room, a repeat pattern, a reminder, participants,
 * people to notify and picture attachments, then submits them. initViews wires every control and
 * seeds defaults from the current clock or a passed date. The picker listeners and dialog
 * callbacks write into shared fields (date and time integers, cycleDays, remindSettings), and
 * updateDateTimeViews, updateCycleText and updateRemindText render those fields. The submit
 * handler validates the fields and fills a ScheduleNewVO. A worker thread then uploads attachments
 * and calls ScheduleApi.addSchedule, handing the result back through the handler. Contact,
 * meeting-room and custom-reminder screens report back through onActivityResult, and
 * exitWithResult tells the caller whether a schedule was added.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MeetingEntity;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.ui.MyAttchView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.ScheduleLoopDialog;
import com.weldatix.mobile.ui.ScheduleRemindDialog;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

// ============================================================
// 建立新日程
// ============================================================
public class ScheduleNewActivity extends CommonBaseActivity{
	Button returnButton;
	Button submitButton;
	EditText hiddenInput;

	// 日程标题
	EditText subjectEdit;
	// 日程类型 1-日程；2-会议
	private int scheduleType = 1;
	private LinearLayout circleLayout;
	private LinearLayout remindLayout;
	private LinearLayout participantsLayout;
	private LinearLayout notifyLayout;
	private LinearLayout meetingRoomLayout;
	private LinearLayout locationInputLayout;
	private ScrollViewCustom participantsScroll;
	private ScrollViewCustom notifyScroll;
	private TextView scheduleTypeView;
	private TextView meetingRoomView;
	// 是否已添加日程，已添加时退出需返回结果
	private boolean scheduleAdded;

	private RelativeLayout returnLayout;
	private RelativeLayout startDateLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;

	TextView startDateView;
	TextView endDateView;
	TextView startTimeView;
	TextView endTimeView;
	TextView circleView;
	TextView remindView;
	ImageView startTimeIcon;
	ImageView endTimeIcon;

	// 地点输入
	EditText locationEdit;
	// 明细信息输入
	EditText detailEdit;

	// 年月日及时分选择器
	private TimePickerDialog startDatePicker;
	private TimePickerDialog endDatePicker;
	private TimePickerDialog startTimePicker;
	private TimePickerDialog endTimePicker;
	// 提醒选择弹出框
	ScheduleRemindDialog remindPopup;
	
	/**
	 * Holds the type-choice wheel dialog so its own confirm listener can dismiss it; a new dialog
	 * replaces it on each tap of the type view.
	 */
	private Dialog pickerDialog = null;
	
	/**
	 * Start and end date parts as plain integers, with the month 1-based as parsed from the MM
	 * format; the start-date confirm listener copies start into end, and submit refuses any end
	 * date that differs from the start date.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	/**
	 * Hour and minute in 24-hour terms. The time pickers hold minutes shifted up by one, so values
	 * are read back with -1 and written into the pickers with +1.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	/**
	 * Date passed by the caller under extra "date" in yyyy/MM/dd form; when blank, the current
	 * date is used instead.
	 */
	private String dateParam;

	// 重复事件显示用星期文字
	private String[] weekdayNames;
	// 会议提醒显示文字
	private String[] remindOptions;
	// 重复日期，从周一开始对应，非0表示选择
	private int[] cycleDays;
	// 提醒设置：[0]提醒选项：0-无，1-提前15分钟，2-提前30分钟，3-提前1小时，4-提前1天，5-提前N分钟，6-提前N小时，7-提前N天，8-提前N周；[1]为自定义选项的N
	private int[] remindSettings;
	
	
	
	// 参与人员 数据源
	private List<String[]> participants;
	// 通知人员
	private List<String[]> notifyRecipients;
	// 参与人员，用于初始化选人告诉接口当前已选人员ID
	private ArrayList<String> participantIds;
	// 通知人员 用于初始化选人告诉接口当前已选人员ID
	private ArrayList<String> notifyIds;
	
	// 选择的会议室
	private MeetingEntity selectedMeeting;
	// 会议室ID，默认为全0
	private String meetingRoomId = "00000000-0000-0000-0000-000000000000";
	// 日程类型数据源
	private List<WFDataSourceValue> scheduleTypeOptions = new ArrayList<WFDataSourceValue>();
	/**
	 * Display text of the two type options, also used as their values and compared with the
	 * wheel's choice to decide which mode to show.
	 */
	private final String scheduleTypeName = "日程";
	private final String meetingTypeName = "会议";
	/**
	 * Request code for the meeting-room list; as a final int with a constant initializer it can
	 * also serve as a case label in onActivityResult.
	 */
	private final int meetingRequestCode = 567;
	// 附件
	private LinearLayout attachmentContainer;
	/**
	 * Attachment view created in initViews; its picture list is read only on the submit worker
	 * thread.
	 */
	private MyAttchView attachmentView;
	
	// ------------------------------Handler、对话框回调、点击事件等-------------------------------
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
        // The handler is created on the main thread, so messages run there. Message 1 carries the
        // add result from the submit worker. Messages 6 and 7 come from the remind and loop
        // dialogs that receive this handler. Message 8 opens the custom reminder screen.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 结束等待框
			case 1:
				// Closes the waiting dialog that showDialogById(2, true) opened before the worker
				// started.
				removeDialog(2);
				CommonResult<String> executeResult = (CommonResult<String>)msg.obj;
				if (executeResult.isResult()) {
					// 添加日程成功
					scheduleAdded = true;
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_success_add_newschedule));
					// Finishing is deferred 100 ms through the same handler; scheduleAdded is
					// already true, so exitWithResult returns RESULT_OK with isAdd.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 退出此界面，返回日程列表页面，此时已经有新增的日程，需要刷新页面
							exitWithResult();
						}
					}, 100);
				} else {
					// Re-enabled only on failure, since submit disabled it to block a second add
					// while the request ran.
					submitButton.setEnabled(true);
					// 添加日程失败
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_error_add_newschedule));
				}
				break;
			case 6:
				// 选择会议提醒回调，[0]为提醒选项，[1]为自定义提前的量
				int[] remindSetting = (int[])msg.obj;
				// The array is stored as received, and the next remind dialog is given this same
				// instance as its starting state.
				remindSettings = remindSetting;
				updateRemindText();
				break;
			case 8:
				// 自定义选项点击回调
				Intent intent2 = new Intent(ScheduleNewActivity.this, ScheduleNotificationCustomActivity.class);
				// Request 10 comes back in onActivityResult, where the custom choice replaces
				// remindSettings and the open remind dialog is dismissed.
				intent2.putExtra("notification", remindSettings);
				startActivityForResult(intent2, 10);
				break;
			// 选择会议循环回调，返回周一到周日的信息数组，非0表示选择，0表示未选择
			case 7:
				int[] cycleSetting = (int[])msg.obj;
				// Stored as received; the next loop dialog gets this array, and submit turns its
				// nonzero slots into cycle values.
				cycleDays = cycleSetting;
				// 更新循环文字
				updateCycleText();
				break;
            }
        }
    };
	
	/**
	 * Adds the signed-in user as the first participant, with the passport as both ID and second
	 * field and the contact name as display name, and records that ID as preselected.
	 * participantIds must already exist, so initViews creates it before calling here; the
	 * add-button placeholder is appended later.
	 */
	private void initPersonData (){
		// 数据源进行初始化
		participants = new ArrayList<String[]>();
		notifyRecipients = new ArrayList<String[]>();
		
		String[] workField = new String[]{MyApplication.getInstance().getPassport(),MyApplication.getInstance().getPassport(),ContactSync.getNameOf(MyApplication.getInstance().getPassport(), false)};
		participants.add(workField);
		participantIds.add(workField[0]);
	}
	
	/**
	 * 隐藏时间选择器
	 */
	View.OnClickListener hidePickersListener = new View.OnClickListener() {
		// Shared cancel action for all four pickers; it closes them without changing any stored
		// date or time.
		@Override
		public void onClick(View v) {
			startDatePicker.dismiss();
			endDatePicker.dismiss();
			startTimePicker.dismiss();
			endTimePicker.dismiss();
		}
	};

	/**
	 * 初始化日程类型为日程
	 */
	private void initLocationView (){
		// Schedule mode shows the location input and hides the room chooser; scheduleType 1 makes
		// submit require a location and send it as the place.
		scheduleTypeView.setText(scheduleTypeName);
		// 设置地点输入可见
		locationInputLayout.setVisibility(View.VISIBLE);
		// 设置选择会议室不可见
		meetingRoomLayout.setVisibility(View.GONE);
		scheduleType = 1;
	}
	
	/**
	 * 开始日期确认
	 */
	OnClickListener startDateConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The date picker reports year, month and day through getHour, getMinute and
			// getSecond.
			startYear = startDatePicker.getHour();
			startMonth = startDatePicker.getMinute();
			startDay = startDatePicker.getSecond();
			// 结束日期与开始日期保持一致
			endYear = startYear;
			// Keeping the end date equal to the start date matters because submit rejects any
			// entry whose end date differs from its start date.
			endMonth = startMonth;
			endDay = startDay;
			// 更新查看
			updateDateTimeViews();
			// 隐藏日期选择器
			startDatePicker.dismiss();
		}
	};
	
	View.OnClickListener endDateConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Written without comparing to the start date; a differing end date is caught by the
			// same-day check at submit.
			endYear = endDatePicker.getHour();
			endMonth = endDatePicker.getMinute();
			endDay = endDatePicker.getSecond();

			// 更新查看
			updateDateTimeViews();
			// 隐藏日期选择器
			endDatePicker.dismiss();
		}
	};
	
	// 开始时间确认时的回调
	View.OnClickListener startTimeConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startHour = startTimePicker.getHour();
			// The picker's minute is one above the real minute, matching the +1 used when it is
			// opened; for example, picker minute 31 stores 30. Nothing is checked against the end
			// time here, because the submit comparison covers that.
			startMinute = startTimePicker.getMinute() - 1;

			// 更新时间显示
			updateDateTimeViews();
			// 隐藏时间选择器
			startTimePicker.dismiss();
		}
	};
	
	// 结束时间确认时的回调，结束时间不允许早于开始时间
	View.OnClickListener endTimeConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int tempEndHour = endTimePicker.getHour();
			int tempEndMin = endTimePicker.getMinute() - 1;
			// Rejects an end earlier than the start, for example start 14:30 with end 14:15, while
			// equal times pass. The picker closes either way, so a rejected choice leaves the
			// previous end in place.
			if (tempEndHour < startHour || (tempEndHour == startHour && tempEndMin < startMinute)) {
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_endtime_smallof_starttime));
			} else {
				endHour = tempEndHour;
				endMinute = tempEndMin;
				// 更新时间显示
				updateDateTimeViews();
			}
			// 隐藏时间选择器
			endTimePicker.dismiss();
		}
	};
	
	// 更新开始结束日期时间显示
	private void updateDateTimeViews(){
		// 年月日和时分均合并处理
		Date startTime = DateUtil.parseDate(startYear+"-"+startMonth+"-"+startDay+" "+startHour+":"+startMinute, "yyyy-MM-dd HH:mm");
		// Fields are joined without padding, so month 3 and minute 0 appear as "3" and "0"; the
		// formatted output below shows them as 03 and 00.
		Date endTime = DateUtil.parseDate(endYear+"-"+endMonth+"-"+endDay+" "+endHour+":"+endMinute, "yyyy-MM-dd HH:mm");
		
		// Both views are rebuilt from the fields on every call, so any listener that changes a
		// field only needs to call this method.
		String sMonth = DateUtil.formatDate(startTime, "yyyy/MM/dd");
		String eMonth = DateUtil.formatDate(endTime, "yyyy/MM/dd");
		
		startDateView.setText(sMonth);
		endDateView.setText(eMonth);
		
		startTimeView.setText(DateUtil.formatDate(startTime, "HH:mm"));
	    endTimeView.setText(DateUtil.formatDate(endTime, "HH:mm"));
	}

	
	/**
	 * 初始化日程类型为会议
	 */
	private void initMeetingView() {
	    // Meeting mode hides the location input and shows the room chooser; scheduleType 2 makes
	    // submit require room text and send it as the place.
	    scheduleTypeView.setText(meetingTypeName);
	    // 设置地点输入不可见
	    locationInputLayout.setVisibility(View.GONE);
	    // 设置选择会议室可见
	    meetingRoomLayout.setVisibility(View.VISIBLE);
	    scheduleType = 2;
	}
	
	// 更新循环显示文字
	private void updateCycleText (){
		// Lists the chosen weekdays in Monday-first order, joined with the ideographic comma; for
		// example, {1,0,1,0,0,0,0} gives the Monday and Wednesday names. If the array is not seven
		// long, or has no nonzero slot, the no-repeat text is shown.
		String cycleText = null;
		if (cycleDays != null && cycleDays.length == 7) {
			for (int i = 0; i < 7; i++) {
				// 进行循环展示，拼接
				if (cycleDays[i] != 0) {
					// 不为0则为选择
					if (cycleText == null) {
						cycleText =weekdayNames[i];
					} else {
						cycleText = cycleText +"、"+weekdayNames[i];
					}
				}
			}
		}
		if (cycleText == null) {
			circleView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
		} else {
			// The display is cut to 30 bytes by truncateByBytes.
			circleView.setText(StringUtil.truncateByBytes(cycleText, 30));
		}
	}

	// 更新提醒显示文字
	private void updateRemindText() {
		// Options 0 to 4 use the fixed labels, and options 5 to 8 build prefix + N + unit from
		// remindSettings[1]; for example, {6, 2} gives the prefix, then 2, then the hour text. Any
		// other option, or an array that is null or not two long, leaves the text null and shows
		// the same no-repeat string as the cycle view.
		String remindText = null;
		if (remindSettings == null || remindSettings.length != 2) {
			remindText = null;
		} else {
			if (remindSettings[0] < 5) {
				remindText = remindOptions[remindSettings[0]];
			} else if (remindSettings[0] == 5) {
				// 自定义分钟
				remindText = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre) + remindSettings[1] + StringUtil.getStringRes(appContext, R.string.minute);
			} else if (remindSettings[0] == 6) {
				// 自定义小时
				remindText = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre) + remindSettings[1] + StringUtil.getStringRes(appContext, R.string.hour);
			} else if (remindSettings[0] == 7) {
				// 自定义天
				remindText = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre) + remindSettings[1] + StringUtil.getStringRes(appContext, R.string.day);
			} else if (remindSettings[0] == 8) {
				// 自定义周
				remindText = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre) + remindSettings[1] + StringUtil.getStringRes(appContext, R.string.week);
			}
		}
		
		if (remindText == null) {
			remindView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
		} else {
			remindView.setText(StringUtil.truncateByBytes(remindText, 30));
		}
	}
	/**
     * 退出并返回结果
     */
    private void exitWithResult() {
    	// 判断是否有新的日程增加，如果有，需要返回结果以便刷新
    	if (scheduleAdded) {
    		// Only this branch sets RESULT_OK with isAdd true. The other branch finishes without
    		// setting a result, so the caller receives the platform default RESULT_CANCELED.
    		Bundle bundle = new Bundle();
    		bundle.putBoolean("isAdd", scheduleAdded);
    		Intent intent = new Intent();
    		intent.putExtras(bundle);
    		setResult(RESULT_OK, intent);
    		finish();
    	}else{
    		finish();
    	}
    }
    
	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 日期参数
		dateParam = getIntent().getStringExtra("date");
		
		// The ID lists are created before initPersonData, which appends to participantIds; they
		// are later handed to the contact picker as the current selection.
		participantIds = new ArrayList<String>();
		notifyIds = new ArrayList<String>();
		
		// The order is Monday to Sunday, matching the positions in cycleDays.
		weekdayNames = new String[]{StringUtil.getStringRes(appContext, R.string.monday),
				StringUtil.getStringRes(appContext, R.string.tuesday),
				StringUtil.getStringRes(appContext, R.string.wednesday),
				StringUtil.getStringRes(appContext, R.string.thursday),
				StringUtil.getStringRes(appContext, R.string.friday),
				StringUtil.getStringRes(appContext, R.string.saturday),
				StringUtil.getStringRes(appContext, R.string.sunday)};
		// Indexes 0 to 4 match remind options 0 to 4 in remindSettings[0].
		remindOptions = new String[]{StringUtil.getStringRes(appContext, R.string.schedule_remind_no),//无
				StringUtil.getStringRes(appContext, R.string.schedule_remind_15m),//提前15分钟
				StringUtil.getStringRes(appContext, R.string.schedule_remind_30m),//提前30分钟
				StringUtil.getStringRes(appContext, R.string.schedule_remind_1h),//提前1小时
				StringUtil.getStringRes(appContext, R.string.schedule_remind_1d)};//提前1天

		initPersonData();
		// 返回按钮布局
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		
		hiddenInput = (EditText) findViewById(R.id.et_schedule_hidden);
		// 设置隐形EditText为不可编辑，不弹出键盘
		hiddenInput.setInputType(InputType.TYPE_NULL);
		subjectEdit = (EditText) findViewById(R.id.et_schedule_subject);
		locationEdit = (EditText) findViewById(R.id.et_schedule_location);
		detailEdit = (EditText) findViewById(R.id.et_schedule_detailinfo);
		
		returnButton = (Button) findViewById(R.id.btn_return);
		submitButton = (Button) findViewById(R.id.btn_submit);

		startDateView = (TextView) findViewById(R.id.tv_schedule_start_date);
		endDateView = (TextView) findViewById(R.id.tv_schedule_end_date);
		startTimeView = (TextView) findViewById(R.id.tv_schedule_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_schedule_end_time);
		circleView = (TextView) findViewById(R.id.tv_schedule_circle);
		remindView = (TextView) findViewById(R.id.tv_schedule_remind);

		startTimeIcon = (ImageView) findViewById(R.id.iv_schedule_start_time);
		endTimeIcon = (ImageView) findViewById(R.id.iv_schedule_end_time);
		
		circleLayout = (LinearLayout) findViewById(R.id.llyt_schedule_circle);
		remindLayout = (LinearLayout) findViewById(R.id.llyt_schedule_remind);
		participantsLayout = (LinearLayout) findViewById(R.id.llyt_schedule_participants_content);
		notifyLayout = (LinearLayout) findViewById(R.id.llyt_schedule_notify_content);
		
		startDateLayout = (RelativeLayout) findViewById(R.id.rl_schedule_start_date);
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_schedule_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_schedule_end_time);
		// 日程类型选择及地点输入
		meetingRoomLayout = (LinearLayout) findViewById(R.id.llyt_schedule_leixin_didian);
		locationInputLayout = (LinearLayout) findViewById(R.id.llyt_schedule_location);
		scheduleTypeView = (TextView) findViewById(R.id.tv_schedule_leixin);
		// 添加会议类型数据选择源
		WFDataSourceValue scheduleVal = new WFDataSourceValue();
		// Text and value are both the display name, so the wheel's chosen text can be compared
		// directly with scheduleTypeName.
		scheduleVal.setText(scheduleTypeName);
		scheduleVal.setValue(scheduleTypeName);
		WFDataSourceValue meetingVal = new WFDataSourceValue();
		meetingVal.setText(meetingTypeName);
		meetingVal.setValue(meetingTypeName);
		scheduleTypeOptions.add(scheduleVal);
		scheduleTypeOptions.add(meetingVal);
		// Each tap builds a fresh non-cyclic wheel that starts at the first option, whatever type
		// is current. Confirming sets the label and the mode, and a null selection falls back to
		// schedule mode.
		scheduleTypeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 类型选择事件
				final WheelView wheel = new WheelView(ScheduleNewActivity.this);
				wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				wheel.setAdapter(new WheelAdapter(scheduleTypeOptions, true));
				wheel.setCurrentItem(0);
				wheel.setCyclic(false);
				wheel.setInterpolator(new AnticipateOvershootInterpolator());

				pickerDialog = WheelDialogs.showPickerDialog(wheel, null, 
						ScheduleNewActivity.this, true, "请选择", false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (wheel.getCurrentItemValue() != null){
									String currentText = wheel.getCurrentItemValue().getText();
					
									scheduleTypeView.setText(currentText);
									if (scheduleTypeName.equals(currentText)) {
										// 切换选择到日程
										initLocationView();
									} else {
										initMeetingView();
									}
								} else {
									scheduleTypeView.setText(scheduleTypeName);
									initLocationView();
								}
								pickerDialog.dismiss();
							}
						});
				pickerDialog.show();
			}
		});
		// 会议室选择控件
		meetingRoomView = (TextView) findViewById(R.id.tv_schedule_leixin_didian);
		// Opens the meeting-room list with request code 567, passing the current start and end as
		// zero-padded yyyy-MM-dd HH:mm:ss strings under "start" and "end"; the choice comes back
		// in onActivityResult.
		meetingRoomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择会议室
				Intent intent = new Intent(ScheduleNewActivity.this, MeetingListActivity.class);
				String finalStartHour = "";
				String finalStartMinute = "";
				String finalEndHour = "";
				String finalEndMinute = "";
				String finalStartMonth = "";
				String finalStartDay = "";
				String finalEndMonth = "";
				String finalEndDay = "";
				// Each part below ten gets a leading zero; for example, hour 9 becomes "09" and
				// minute 30 stays "30".
				if (startHour < 10) {
					finalStartHour = "0"+startHour;
				} else {
					finalStartHour = ""+startHour;
				}
				if (startMinute < 10) {
					finalStartMinute = "0"+startMinute;
				} else {
					finalStartMinute = ""+startMinute;
				}
				if (endHour < 10) {
					finalEndHour = "0"+endHour;
				} else {
					finalEndHour = ""+endHour;
				}
				if (endMinute < 10) {
					finalEndMinute = "0"+endMinute;
				} else {
					finalEndMinute = ""+endMinute;
				}
				if (startMonth < 10) {
					finalStartMonth = "0"+startMonth;
				} else {
					finalStartMonth = ""+startMonth;
				}
				if (startDay < 10) {
					finalStartDay = "0"+startDay;
				} else {
					finalStartDay = ""+startDay;
				}
				if (endMonth < 10) {
					finalEndMonth = "0"+endMonth;
				} else {
					finalEndMonth = ""+endMonth;
				}
				if (endDay < 10) {
					finalEndDay = "0"+endDay;
				} else {
					finalEndDay = ""+endDay;
				}
				String startTime = startYear+"-"+finalStartMonth+"-"+finalStartDay+" "+finalStartHour+":"+finalStartMinute+":00";
				String endTime = endYear+"-"+finalEndMonth+"-"+finalEndDay+" "+finalEndHour+":"+finalEndMinute+":00";
				intent.putExtra("start", startTime);
				intent.putExtra("end", endTime);
				startActivityForResult(intent, meetingRequestCode);
			}
		});
		
		participantsScroll = (ScrollViewCustom) findViewById(R.id.svc_schedule_participants);
		notifyScroll = (ScrollViewCustom) findViewById(R.id.svc_schedule_notify);
		
		// 初始化周期
		cycleDays = new int[7]; 
		// All seven days start unselected, which means no repeat, matching the no-repeat text set
		// further down.
		for (int i = 0; i < cycleDays.length; i++) {
			cycleDays[i] = 0;
		}
		
		// 初始化通知提醒
		remindSettings = new int[2];
		// The default reminder is option 1, fifteen minutes before; the second slot only matters
		// for custom options 5 to 8.
		remindSettings[0] = 1;
		remindSettings[1] = 0;
		updateRemindText();
		// 初始化日期	
		// 初始化开始和结束时间，两者年月日保持一致
		Date nowTime = new Date();
		// Start defaults to the next whole hour. With no date passed, the end is two hours later
		// but capped at 23:59. At 10:xx this gives 11:00-13:00, at 22:xx it gives 23:00-23:59, and
		// at 23:xx the day advances and it gives 00:00-02:00.
		int nextHour = (nowTime.getHours() + 1) % 24;
		if (StringUtil.isBlank(dateParam)) {
			if (nextHour == 0) {
				nowTime = DateUtil.addDays(nowTime, 1);
			}
			startYear = Integer.parseInt(DateUtil.formatDate(nowTime, "yyyy"));
			endYear = startYear;
			startMonth = Integer.parseInt(DateUtil.formatDate(nowTime, "MM"));
			endMonth = startMonth;
			startDay = Integer.parseInt(DateUtil.formatDate(nowTime, "dd"));
			endDay = startDay;
			startHour = nextHour == 0 ? 0 : nextHour; 
			startMinute = 0;
			// min(..., 24) turns any overflow into 24, which % 24 maps to 0, the value that
			// selects the 23:59 end.
			nextHour = Math.min(nextHour + 2, 24) % 24; 
			endHour = nextHour == 0 ? 23 : nextHour;
			endMinute = nextHour == 0 ? 59 : 0;
		} else {
			// With a date passed, the hour still comes from the current clock and the end is one
			// hour after the start. For example, at 15:xx the passed day gets 16:00-17:00, and at
			// 22:xx it gets 23:00-23:59. At 23:xx the passed day moves forward one day.
			nowTime = DateUtil.parseDate(dateParam, "yyyy/MM/dd");
			if (nextHour == 0) {
				nowTime = DateUtil.addDays(nowTime, 1);
			}
			startYear = Integer.parseInt(DateUtil.formatDate(nowTime, "yyyy"));
			endYear = startYear;
			startMonth = Integer.parseInt(DateUtil.formatDate(nowTime, "MM"));
			endMonth = startMonth;
			startDay = Integer.parseInt(DateUtil.formatDate(nowTime, "dd"));
			endDay = startDay;
			startHour = nextHour == 0 ? 0 : nextHour; 
			startMinute = 0;
			nextHour = (nextHour + 1) % 24; 
			endHour = nextHour == 0 ? 23 : nextHour;
			endMinute = nextHour == 0 ? 59 : 0;
		}
		// Renders the seeded values once; later changes re-render through the picker listeners.
		updateDateTimeViews();
		
		circleView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));

		// 1-日期选择，2-时间选择
		startDatePicker = new TimePickerDialog(this, 1,"设置年月日",hidePickersListener, startDateConfirmListener);
		
		endDatePicker = new TimePickerDialog(this, 1,
				"设置年月日",hidePickersListener, endDateConfirmListener);
		
		startTimePicker = new TimePickerDialog(this, 2,
				"设置时间",	hidePickersListener, startTimeConfirmListener);
		
		endTimePicker = new TimePickerDialog(this, 2, 
				"设置时间",	hidePickersListener, endTimeConfirmListener);

		/* 附件 */
		attachmentContainer = (LinearLayout) findViewById(R.id.lly_fujian);
		// The view is added to its container so pictures can be chosen before submit; uploading
		// happens only on the submit worker thread.
		attachmentView = new MyAttchView(appContext, this, 5);
		attachmentView.init();
		attachmentContainer.addView(attachmentView);

		// The return layout, the return button and the back key in onKeyDown all leave through
		// exitWithResult, so a successful add is reported back on every exit path.
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});
		
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});
				
		// Validation runs in order and stops at the first failure with a toast. It requires a
		// non-blank title, the same start and end date, a location in schedule mode or room text
		// in meeting mode, at least one participant, and an end not before the start. The button
		// is disabled and the worker started only when all of these pass.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 校验标题
				final String subject = subjectEdit.getText().toString();
				if (StringUtil.isBlank(subject)) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_please_input_title));
				}else{
					// 校验时间
					if((startYear+"-"+startMonth+"-"+startDay).equals(endYear+"-"+endMonth+"-"+endDay)){
						
						// 校验地点
						String location = locationEdit.getText().toString();
						// Both texts are read whatever the type; scheduleType decides which one is
						// checked and later sent as the place.
						String meetingName = meetingRoomView.getText().toString();
						
						if (StringUtil.isBlank(location) && scheduleType == 1) {
							MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_please_input_didian));
						} else if (scheduleType == 2 && StringUtil.isBlank(meetingName)) {
							// 校验会议地点
							MyApplication.getInstance().showShortToast("必须选择一个会议室!");
						} else {
							// 明细信息
							String detailInfo = detailEdit.getText().toString();
							// 校验参与人员
							
							// 参与人员ID
							String attendees = "";
							// 通知人员ID
							String notify = "";
							
							// The participant list always ends with the add-button placeholder, so
							// dropping the last element leaves only real people. An empty
							// remainder means nobody is chosen, which also happens when the
							// signed-in user was removed.
							List<String[]> checkPersonList = new ArrayList<String[]>();
							checkPersonList.addAll(participants);
							checkPersonList.remove(checkPersonList.size()-1);
							if (checkPersonList.size() <= 0) {
								// 没有选择参与人员
								MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_please_select_participation_person));
							} else {
								// 选择了参与人员，0为ID
								String attends = "";
								// Joins IDs (element 0) with ';'; for example, two people give
								// "id1;id2".
								if (checkPersonList!=null&&checkPersonList.size()>0) {
									for(String[]personInfo:checkPersonList){
										if(attends.equals("")){
											attends += personInfo[0];
										}else{
											attends += ";"+personInfo[0];
										}
									}
								}
								attendees = attends;
								// 判断是否选择了通知人员
								// 通知人员数据源最后一项为添加按钮占位
								List<String[]> checkNotifyList = new ArrayList<String[]>();
								// Notify recipients are optional; a list holding only the
								// placeholder has size 1 and is skipped, leaving the notify string
								// empty.
								if(notifyRecipients != null && notifyRecipients.size()>1){
									checkNotifyList.addAll(notifyRecipients);
									checkNotifyList.remove(checkNotifyList.size()-1);
								}
								for(String[] person : checkNotifyList){
									if(notify.equals("")){
										notify += person[0];
									}else{
										notify += ";"+person[0];
									}
								}
								
								final ScheduleNewVO newScheduleVO = new ScheduleNewVO();
								newScheduleVO.setTitle(subject);
								newScheduleVO.setClientSource(1);
						
								String finalStartHour = "";
								String finalStartMinute = "";
								String finalEndHour = "";
								String finalEndMinute = "";
								String finalStartMonth = "";
								String finalStartDay = "";
								String finalEndMonth = "";
								String finalEndDay = "";
								if (startHour < 10) {
									finalStartHour = "0"+startHour;
								} else {
									finalStartHour = ""+startHour;
								}
								if (startMinute < 10) {
									finalStartMinute = "0"+startMinute;
								} else {
									finalStartMinute = ""+startMinute;
								}
								if (endHour < 10) {
									finalEndHour = "0"+endHour;
								} else {
									finalEndHour = ""+endHour;
								}
								if (endMinute < 10) {
									finalEndMinute = "0"+endMinute;
								} else {
									finalEndMinute = ""+endMinute;
								}
								if (startMonth < 10) {
									finalStartMonth = "0"+startMonth;
								} else {
									finalStartMonth = ""+startMonth;
								}
								if (startDay < 10) {
									finalStartDay = "0"+startDay;
								} else {
									finalStartDay = ""+startDay;
								}
								if (endMonth < 10) {
									finalEndMonth = "0"+endMonth;
								} else {
									finalEndMonth = ""+endMonth;
								}
								if (endDay < 10) {
									finalEndDay = "0"+endDay;
								} else {
									finalEndDay = ""+endDay;
								}
								// Start and end are sent as zero-padded yyyy-MM-dd HH:mm:ss text
								// and parsed back for the order check.
								newScheduleVO.setStartTime(startYear+"-"+finalStartMonth+"-"+finalStartDay+" "+finalStartHour+":"+finalStartMinute+":00");
								newScheduleVO.setEndTime(endYear+"-"+finalEndMonth+"-"+finalEndDay+" "+finalEndHour+":"+finalEndMinute+":00");
								Date sTime = DateUtil.parseDate(newScheduleVO.getStartTime(),"yyyy-MM-dd HH:mm:ss");
								Date eTime = DateUtil.parseDate(newScheduleVO.getEndTime(),"yyyy-MM-dd HH:mm:ss");
								int compareResult = sTime.compareTo(eTime);
								// Only a start strictly after the end is refused; an equal start
								// and end are accepted.
								if (compareResult == 1) {
									// 结束时间小于开始时间
									MyApplication.getInstance().showShortToast(ScheduleNewActivity.this.getResources().getString(R.string.new_schedule_endtime_small));
								} else {
									// 地点或者会议内容
									if (scheduleType == 1) {
										newScheduleVO.setPlace(location);	
									} else {
										newScheduleVO.setPlace(meetingName);
									}
									newScheduleVO.setSContent(detailInfo);
									newScheduleVO.setAttendees(attendees);
									newScheduleVO.setNotifyids(notify);
									// Maps the reminder option to a unit code and an amount: unit
									// 0 for minutes, 1 for hours, 2 for days and 3 for weeks.
									// Fixed options carry their own amount; for example, option 3
									// sends unit 1 with amount 1. Custom options 5 to 8 send
									// remindSettings[1].
									switch (remindSettings[0]) {
									case 0:
										// 无
										newScheduleVO.setBeforeTimeType(0);
										newScheduleVO.setBeforeTime(0);
										break;
									case 1:
										// 提前15分钟
										newScheduleVO.setBeforeTimeType(0);
										newScheduleVO.setBeforeTime(15);
										break;
									case 2:
										// 提前30分钟
										newScheduleVO.setBeforeTimeType(0);
										newScheduleVO.setBeforeTime(30);
										break;
									case 3:
										// 提前1小时
										newScheduleVO.setBeforeTimeType(1);
										newScheduleVO.setBeforeTime(1);
										break;
									case 4:
										// 提前一天
										newScheduleVO.setBeforeTimeType(2);
										newScheduleVO.setBeforeTime(1);
										break;
									case 5:
										// 自定义 分钟
										newScheduleVO.setBeforeTimeType(0);
										newScheduleVO.setBeforeTime(remindSettings[1]);
										break;
									case 6:
										// 自定义 小时
										newScheduleVO.setBeforeTimeType(1);
										newScheduleVO.setBeforeTime(remindSettings[1]);
										break;
									case 7:
										// 自定义 天
										newScheduleVO.setBeforeTimeType(2);
										newScheduleVO.setBeforeTime(remindSettings[1]);
										break;
									case 8:
										// 自定义 周
										newScheduleVO.setBeforeTimeType(3);
										newScheduleVO.setBeforeTime(remindSettings[1]);
										break;
									}
									
									// 整理循环数组
									String cycleValues = null;
									// Selected days are sent 1-based and comma-joined, with Monday
									// as 1; for example, Monday and Friday give "1,5". No
									// selection leaves the value null.
									if (cycleDays != null && cycleDays.length == 7) {
										for (int i = 0; i < 7; i++) {
											if (cycleDays[i] == 0) {
												// 为0则未选择
											} else {
												if (cycleValues == null) {
													cycleValues = ""+(i+1);
												} else {
													cycleValues = cycleValues + ","+(i+1);
												}
											}
										}
									} else {
										cycleValues = null;
									}
									// 每周循环，结束时间为90天之后
									if (cycleValues == null) {
										// 无循环
										newScheduleVO.setIsCycle(false);
										// Non-repeating entries still send a cycle begin and end,
										// both set to the current time, along with cycle type 1
										// and empty values.
										newScheduleVO.setCycleType(1);
										newScheduleVO.setCycleValues("");
										newScheduleVO.setCycleBTime(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
										newScheduleVO.setCycleETime(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
									} else {
										// 有循环
										newScheduleVO.setIsCycle(true);
										// A weekly repeat runs from now until 90 days later; both
										// ends are computed from one captured Date so they share
										// the same base.
										newScheduleVO.setCycleType(2);
										newScheduleVO.setCycleValues(cycleValues);
										Date nDate = new Date();
										newScheduleVO.setCycleBTime(DateUtil.formatDate(nDate, "yyyy-MM-dd HH:mm:ss"));
										newScheduleVO.setCycleETime(DateUtil.formatDate(DateUtil.addDays(nDate, 90), "yyyy-MM-dd HH:mm:ss"));
									}
									newScheduleVO.setSType(scheduleType);
									// Sends the room ID currently held, which is the field's
									// initial value unless a room was picked in onActivityResult.
									newScheduleVO.setMettingRoomID(meetingRoomId);
									// Disabled before the worker starts so a second tap cannot
									// submit again; the upload failure path below and handler case
									// 1 re-enable it.
									submitButton.setEnabled(false);
									// 进行新增操作
									showDialogById(2, true);
									// Network work runs off the main thread, and results reach the
									// UI only through handler messages or posts.
									new Thread(new Runnable() {
										@Override
										public void run() {
											// 上传附件
											List<CommonPicUploadVO> attachPics = attachmentView.getImageVO();
											JSONArray jsonArrayTfiles = new JSONArray();
											// Pictures are uploaded in order. Each entry gets a
											// fresh random fileID, the local file length, the
											// returned URL, and a name with .jpg appended and .dat
											// removed; for example, "img.dat" becomes "img.jpg".
											if (attachPics != null && attachPics.size() > 0) {
												for(int i=0;i<attachPics.size();i++){
													try {
													    CommonPicUploadVO picInfo = attachPics.get(i);
													    
													    AttachmentEntity attachmentEntity = FileTransferUtil.uploadFile(MyApplication.getInstance(), picInfo.getPath(), picInfo.isSendOriginal(), 0, null);
													    JSONObject jsonObject = new JSONObject();
							                            jsonObject.put("fileID",UUID.randomUUID().toString());
							                            File attachedFile = new File(picInfo.getPath());
							                            jsonObject.put("Length",attachedFile.length());
							                            jsonObject.put("filePath",attachmentEntity.getUrl());
							                            jsonObject.put("fileName",(attachedFile.getName()+".jpg").replace(".dat", ""));
							                            jsonObject.put("extension","jpg");
							                            jsonArrayTfiles.put(jsonObject);
													} catch (Exception e) {
														// A failure in any upload posts a toast, closes the
														// waiting dialog and re-enables submit on the main
														// thread. It then returns, so addSchedule is not
														// called with a partial list.
														handler.post(new Runnable() {
															@Override
															public void run() {
																removeDialog(2);
																submitButton.setEnabled(true);
																MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_error_add_newschedule));
															}
														});
														return;
														
													}
												}
												// Tfiles is set only when there were pictures; with
												// none, the entry is sent without it.
												newScheduleVO.setTfiles(jsonArrayTfiles.toString());
											}

											// Runs even when nothing was attached; the result,
											// whether success or failure, goes to handler case 1,
											// which closes the waiting dialog.
											CommonResult<String> executeResult = ScheduleApi.addSchedule(newScheduleVO);
											
											// 结束等待框
											Message message = new Message();
											message.what = 1;
											message.obj = executeResult;
											handler.sendMessage(message);
										}
									}).start();
								}
							}
						}
					}else{
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.schedule_starttime_equals_endtime));
					}
				}
			}
		});
		
		// 点击事件方法
		startDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示开始日期选择框
				startDatePicker.setHourMinuteSecond(startYear, startMonth, startDay);
				startDatePicker.show();				
			}
		});
		startDateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示开始日期选择框
				startDatePicker.setHourMinuteSecond(startYear, startMonth, startDay);
				startDatePicker.show();
			}
		});
		
		startTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示开始时间选择框
				startTimePicker.setHourAndMinute(startHour, startMinute+1);
				startTimePicker.show();
			}
		});
		startTimeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示开始时间选择框
				startTimePicker.setHourAndMinute(startHour, startMinute+1);
				startTimePicker.show();
			}
		});
		
		endTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示结束时间选择框
				endTimePicker.setHourAndMinute(endHour, endMinute+1);
				endTimePicker.show();				
			}
		});
		endTimeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示结束时间选择框
				endTimePicker.setHourAndMinute(endHour, endMinute+1);
				endTimePicker.show();				
			}
		});
		
		// The loop dialog receives the handler and the live cycleDays array; its choice arrives as
		// message 7.
		circleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出循环选择框
				ScheduleLoopDialog remindPopup = new ScheduleLoopDialog(ScheduleNewActivity.this, 0, getWindowManager().getDefaultDisplay().getHeight(),
						handler,cycleDays);
				remindPopup.show();
			}
		});
		// The remind dialog is kept in the remindPopup field because onActivityResult for request
		// 10 dismisses it; its choice arrives as message 6.
		remindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出框
				remindPopup = new ScheduleRemindDialog(ScheduleNewActivity.this, 0, getWindowManager().getDefaultDisplay().getHeight(),
						remindSettings,handler);
				remindPopup.show();
			}
		});
		
		// A {null,null,null} entry marks the add button. It must stay last in each list because
		// submit drops the last element and populatePersonList draws it as the add icon.
		String[] defaultAdd = new String[]{null,null,null};
		participants.add(defaultAdd);
		notifyRecipients.add(defaultAdd);
		
		// 初始化参与人员
		populatePersonList(participantsLayout, participants, 4, scrollParticipantsRunnable,participantIds);
		// 初始化通知人员
		populatePersonList(notifyLayout, notifyRecipients, 5, scrollNotifyRunnable,notifyIds);
	}
	
	// 参与人员列表滚动到末尾
	private Runnable scrollParticipantsRunnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls so the right edge of the last child lines up with the view's right edge,
			// bringing the end of the list into view.
			int offset = participantsScroll.getChildAt(participantsScroll.getChildCount()-1).getRight();    
			int screenWidth = participantsScroll.getMeasuredWidth();
			participantsScroll.scrollTo(offset - screenWidth, 0);
		}
	};

	// 通知人员列表滚动到末尾
	private Runnable scrollNotifyRunnable = new Runnable() {
		@Override
		public void run() {
			// Same end-of-list scroll as the participant runnable, applied to the notify row.
			int offset2 = notifyScroll.getChildAt(notifyScroll.getChildCount()-1).getRight();    
			int screenWidth2 = notifyScroll.getMeasuredWidth();
			notifyScroll.scrollTo(offset2 - screenWidth2, 0);
		}
	};

	/**
	 * 生成参与人员和通知人员列表
	 */
	private void populatePersonList(LinearLayout layout, final List<String[]> dataSource, final int requestCode, final Runnable scrollRunnable,ArrayList<String> initContacts){
		// Rebuilds every chip from dataSource, so callers change the list first and then call this
		// method. The requestCode of 4 or 5 tells onActivityResult which list the picker result
		// refills.
		layout.removeAllViews();
		if (dataSource!=null && dataSource.size()>0) {
			for (final String[] personInfo : dataSource) {
				View partView = LayoutInflater.from(appContext).inflate(R.layout.common_parts_heads_item, layout, false);
				ImageView iconView = (ImageView) partView.findViewById(R.id.iv_touxiang);
				Button deleteBtn = (Button)partView.findViewById(R.id.btn_delete);
				TextView nameView = (TextView) partView.findViewById(R.id.tv_name);
				// A null ID marks the placeholder, which is drawn as the add icon with its name
				// and delete button hidden.
				if (personInfo[0] == null) {
					nameView.setVisibility(View.GONE);
					deleteBtn.setVisibility(View.GONE);
					// 最后一个人员增加按钮
					iconView.setBackgroundResource(R.drawable.common_addperson_icon);
					final ArrayList<String> itcontacts = initContacts;
					iconView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 选择人员
							Intent intent = new Intent(ScheduleNewActivity.this, ContactListCheckable.class);
							// Extra "3" carries the live ID list, so the contact picker starts
							// with the current choices preselected.
							intent.putExtra("1", 2);
							intent.putExtra("2", false);
							intent.putStringArrayListExtra("3", itcontacts);
							ScheduleNewActivity.this.startActivityForResult(intent, requestCode);
						}
					});
				} else {
					ImageManager.displayRoundImage(iconView, personInfo[0]);
					nameView.setText(personInfo[2]);
					// 移除某个参与人员
					partView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 移除
							dataSource.remove(personInfo);
							layout.removeView(partView);
							initContacts.remove(personInfo[0]);
							handler.postDelayed(scrollRunnable, 100);
						}
					});
					deleteBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 移除
							dataSource.remove(personInfo);
							layout.removeView(partView);
							initContacts.remove(personInfo[0]);
							handler.postDelayed(scrollRunnable, 100);
						}
					});
				}
				layout.addView(partView);
			}
			// Scrolling is delayed 100 ms so it runs after the new chips have been laid out and
			// their positions are known.
			handler.postDelayed(scrollRunnable, 100);
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// The base-class listener sees every result first; this switch then handles the request
		// codes used on this screen.
		if ( listener != null )
			listener.onActivityResult(requestCode,resultCode, data); //先交给基类的监听处理

		switch (requestCode) {
		case 10:
			// 自定义提醒设置返回
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A missing or wrong-length array becomes {0,0}, which is remind option 0 and
				// shows the first fixed label.
				int[] remindSetting = data.getExtras().getIntArray("notification");
				if (remindSetting == null || remindSetting.length != 2) {
					remindSetting = new int[2];
				}
				// remindPopup is assigned when the remind layout is tapped, and request 10 is
				// started only from handler case 8.
				remindPopup.dismiss();
				// 更新提醒显示
				remindSettings = remindSetting;
				// 更新显示
				updateRemindText();
				break;
			default:
				break;
			}
			break;
		case meetingRequestCode:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The chosen room arrives as a Serializable under result_data; a null result
				// leaves the earlier room ID and text in place.
				selectedMeeting = (MeetingEntity)data.getSerializableExtra("result_data");
				if (selectedMeeting != null) {
					meetingRoomId = selectedMeeting.getID();
					// When the returned ID equals the field's initial constant, the custom name is
					// shown instead of the room name.
					if ("00000000-0000-0000-0000-000000000000".equals(meetingRoomId)) {
						// 不选择会议室,显示自定义的会议
						meetingRoomView.setText(selectedMeeting.getDiyName());
					} else {
						// 选择会议室地点
						meetingRoomView.setText(selectedMeeting.getName());
					}
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		case 4:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// 选择人员结果，0为ID，2为显示名称
				ArrayList<String> encodesList = data.getExtras().getStringArrayList("result");
				participants.clear();
				participantIds.clear();
				for(String encode:encodesList){
					String[] array = new String[]{encode.split(";", -1)[0],encode.split(";", -1)[1],encode.split(";", -1)[2]};
					if(!participants.contains(array)){
						participants.add(array);
						participantIds.add(array[0]);
					}	
				}
				
				String[] defaultAdd = new String[]{null,null,null};
				participants.add(defaultAdd);
				populatePersonList(participantsLayout, participants, 4, scrollParticipantsRunnable,participantIds);
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		case 5:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// 选择人员结果，0为ID，2为显示名称
				ArrayList<String> newEncodesList = data.getExtras().getStringArrayList("result");
				// Same rebuild as request 4, applied to the notify list and its ID list.
				notifyRecipients.clear();
				notifyIds.clear();
				for(String encode:newEncodesList){
					String[] array = new String[]{encode.split(";", -1)[0],encode.split(";", -1)[1],encode.split(";", -1)[2]};

					if(!notifyRecipients.contains(array)){
						notifyRecipients.add(array);
						notifyIds.add(array[0]);
					}
				}
	
				// 通知人员数据源最后一项为添加按钮占位
				String[] defaultAddNotify = new String[]{null,null,null};
				notifyRecipients.add(defaultAddNotify);
				populatePersonList(notifyLayout, notifyRecipients, 5, scrollNotifyRunnable,notifyIds);
				break;
			case Activity.RESULT_CANCELED:
				break;
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view by ID.
		setContentView(R.layout.schedule_new);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, routed through exitWithResult; repeat events
		// from holding the key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			exitWithResult();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page record opened in onResume, using the same page name.
		MobclickAgent.onPageEnd("日程日历-新增日程");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the page record that onPause closes; the two names must match for the pair to be
		// recorded.
		MobclickAgent.onPageStart("日程日历-新增日程");
		MobclickAgent.onResume(this);
	}
}
