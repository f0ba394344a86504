/*
 * Edits an existing task passed in through the "mTaskDetail" intent extra. The name, description,
 * start and end date and time, and person in charge are loaded into the views, and pickers and a
 * contact chooser change them. Submit and delete each call TaskApi on a worker thread, and
 * messageHandler takes the result back on the UI thread. On success it sets the changed or deleted
 * flag and closes the screen after a delay. finishEditing returns both flags to the caller and
 * refuses to close while the busy flag marks a request in flight. onCreate must set the layout
 * before loadTaskFromIntent binds views.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class TaskEditActivity extends CommonBaseActivity{

	/**
	 * deleted and changed are sent back to the caller by finishEditing. busy is true from the
	 * start of a save or delete request until its result is handled, and while it is set
	 * finishEditing refuses to close.
	 */
	private boolean deleted, changed, busy;
	
	private ImageView personInchargeIcon;
	
	/**
	 * The date pickers are built with mode 1 and carry year, month and day in their hour, minute
	 * and second slots. The time pickers use mode 2.
	 */
	private TimePickerDialog startDatePicker, endDatePicker,
			startTimePicker, endTimePicker;
	
	/**
	 * Working copy of both moments. The month is 1-based because it is parsed from the "MM"
	 * format. The labels and the submitted strings are both built from these fields. They stay 0
	 * when the task has no begin or end time.
	 */
	private int startYear,startMonth,startDay,
			endYear,endMonth,endDay,
			startHour,startMinute,endHour,endMinute;
	
	private RelativeLayout returnLayout;
	
	EditText hiddenField,nameInput,detailInput;
	
	Button returnButton,submitButton,deleteButton;
	
	TextView startDateText,endDateText,startTimeText,endTimeText;
	
	ScrollViewCustom participantsScroll;
	
	LinearLayout participantsContent,deleteLayout;
	
	private TaskEntiy task;
	
	/**
	 * Holds id, image id and display name. It becomes null when the contact chooser returns an
	 * empty selection, and submit then refuses to save.
	 */
	private String[] chargePerson;
	
	
	/**
	 * Message.what codes that messageHandler uses to tell save results from delete results.
	 */
	private final int saveWhat = 1,deleteWhat = 2;
	
	/**
	 * On a missing extra or a null task, the error path returns before any view is bound, so no
	 * listener is attached. The screen only waits for the delayed finish.
	 */
	private void loadTaskFromIntent(){
		Intent intent = getIntent();
        if(!intent.hasExtra("mTaskDetail")){
        	editFailedDialog();
        	return;
        }
        task = (TaskEntiy)intent.getSerializableExtra("mTaskDetail");
        if(task == null){
        	editFailedDialog();
        	return;
        }
        // Both the id slot and the image slot are filled from the owner ID. The name slot comes
        // from ContactSync.
        chargePerson = new String[3];
        
        //chargePerson[0]是ID，chargePerson[1]是图片Id，即userId，chargePerson[2]是名称
        chargePerson[0] = task.getOwnerID();
        chargePerson[1] = task.getOwnerID();
        chargePerson[2] = ContactSync.getNameOf(task.getOwnerID(), false);
        
        hiddenField = (EditText)findViewById(R.id.et_task_hidden);
        hiddenField.setInputType(EditorInfo.TYPE_NULL);
        
        nameInput = (EditText)findViewById(R.id.et_task_name);
        detailInput = (EditText)findViewById(R.id.et_task_detailinfo);
        returnButton = (Button)findViewById(R.id.btn_return);
        submitButton = (Button)findViewById(R.id.btn_submit);
        deleteLayout = (LinearLayout)findViewById(R.id.llyt_task_delete);
        deleteButton = (Button)findViewById(R.id.btn_delete);
        // The delete area is shown only when the current passport equals the creator ID. The
        // separate delete button is hidden in both branches.
        if(MyApplication.getInstance().getPassport().equals(task.getCreaterID())) {
        	deleteButton.setVisibility(View.GONE);
        	deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
        	deleteButton.setVisibility(View.GONE);
        	deleteLayout.setVisibility(View.GONE);
        }
        
        startDateText = (TextView)findViewById(R.id.tv_task_start_date);
        endDateText = (TextView)findViewById(R.id.tv_task_end_date);
        startTimeText = (TextView)findViewById(R.id.tv_task_start_time);
        endTimeText = (TextView)findViewById(R.id.tv_task_end_time);
        
        personInchargeIcon = (ImageView)findViewById(R.id.iv_task_personincharge_edit);
        // Opens the contact chooser with request code 1, which onActivityResult handles. When a
        // person is already set, their id goes in a one-element list under key "3".
        personInchargeIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TaskEditActivity.this, ContactListCheckable.class);
				intent.putExtra("1", 2);
				intent.putExtra("2", true);
				if(chargePerson != null && chargePerson.length > 0){
					ArrayList<String> oldoneList = new ArrayList<String>();
					oldoneList.add(chargePerson[0]);
					intent.putStringArrayListExtra("3", oldoneList);
				}
				startActivityForResult(intent, 1);
			}
        	
        });
        participantsContent = (LinearLayout)findViewById(R.id.llyt_task_participants_content);
        participantsScroll = (ScrollViewCustom)findViewById(R.id.svc_task_participants);
        
        if(!StringUtil.isBlank(task.getName()))nameInput.setText(task.getName());
        
        // Both times must be non-blank. Otherwise the fields stay 0 and the labels keep whatever
        // text the layout gives them.
        if(!StringUtil.isBlank(task.getBeginTime()) && !StringUtil.isBlank(task.getEndTime())){
        	Date startTime = DateUtil.parseDate(task.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
        	Date endTime = DateUtil.parseDate(task.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        	
        	startYear = Integer.parseInt(DateUtil.formatDate(startTime, "yyyy"));
        	startMonth = Integer.parseInt(DateUtil.formatDate(startTime, "MM"));
        	startDay = Integer.parseInt(DateUtil.formatDate(startTime, "dd"));
        	
        	endYear = Integer.parseInt(DateUtil.formatDate(endTime, "yyyy"));
        	endMonth = Integer.parseInt(DateUtil.formatDate(endTime, "MM"));
        	endDay = Integer.parseInt(DateUtil.formatDate(endTime, "dd"));
        	
        	// The hour and minute come from the Date's own getters, so "14:05:00" gives startHour
        	// 14 and startMinute 5.
        	startHour = startTime.getHours();
        	startMinute = startTime.getMinutes();
        	endHour = endTime.getHours();
        	endMinute = endTime.getMinutes();
        	
        	refreshDateTimeLabels();
        }
        
        if(!StringUtil.isBlank(task.getDescription()))detailInput.setText(task.getDescription());
        
        // All four pickers share dismissPickersListener for cancel, and each has its own confirm
        // listener that writes back into the matching fields.
        startDatePicker = new TimePickerDialog(this, 1,
				"设置年月日", dismissPickersListener, startDateConfirmListener);
		endDatePicker = new TimePickerDialog(this, 1,
				"设置年月日", dismissPickersListener, endDateConfirmListener);
		startTimePicker = new TimePickerDialog(this, 2,
				"设置时间", dismissPickersListener, startTimeConfirmListener);
		endTimePicker = new TimePickerDialog(this, 2,
				"设置时间", dismissPickersListener, endTimeConfirmListener);
        
        startDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Year, month and day are passed in through the picker's hour, minute and second
				// setter.
				startDatePicker.setHourMinuteSecond(startYear, startMonth,
						startDay);
				startDatePicker.show();
			}
		});
        endDateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				endDatePicker.setHourMinuteSecond(endYear, endMonth,
						endDay);
				endDatePicker.show();
			}
		});
        startTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startTimePicker.setHour(startHour);
		        //the picker's minute value is offset by one
				startTimePicker.setMinute(startMinute+1);
				startTimePicker.show();
			}
		});
        endTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				endTimePicker.setHour(endHour);
		        //the picker's minute value is offset by one
				endTimePicker.setMinute(endMinute+1);
				endTimePicker.show();
			}
		});
        //设置删除按钮的单击事件
        deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both controls are disabled before the permission check, so a second tap cannot
				// start another request. The refusal branch re-enables them and clears busy.
				busy = true;
				deleteButton.setEnabled(false);
				deleteLayout.setEnabled(false);
				final String taskID = task.getID();
				if(!MyApplication.getInstance().getPassport().equals(task.getCreaterID())) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.task_noprotence_delete_task));
					busy = false;
					deleteButton.setEnabled(true);
					deleteLayout.setEnabled(true);
				} else {
					// Dialog 2 is the progress dialog that messageHandler removes. The request
					// sets status 0 on the task, and its result is posted as deleteWhat.
					showDialogById(2, true);
					new Thread(new Runnable(){
						@Override
						public void run() {
							CommonResult<String> msg = TaskApi.updateTaskStatus(taskID, 0, 0.0, null);
							
							Message message = new Message();
							message.what = deleteWhat;
							message.obj = msg;
							messageHandler.sendMessage(message);
						}
					}).start();
				}
			}
			
		});
        //和删除区域相同的处理
        deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the delete area's listener: same permission check, same request,
				// same result message.
				busy = true;
				deleteButton.setEnabled(false);
				deleteLayout.setEnabled(false);
				final String taskID = task.getID();
				if(!MyApplication.getInstance().getPassport().equals(task.getCreaterID())) {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.task_noprotence_delete_task));
					busy = false;
					deleteButton.setEnabled(true);
					deleteLayout.setEnabled(true);
				} else {
					showDialogById(2, true);
					new Thread(new Runnable(){
						@Override
						public void run() {
							CommonResult<String> msg = TaskApi.updateTaskStatus(taskID, 0, 0.0, null);
							
							Message message = new Message();
							message.what = deleteWhat;
							message.obj = msg;
							messageHandler.sendMessage(message);
						}
					}).start();
				}
			}
			
		});
        
        //返回键点击之后退出，不保存数据
        returnLayout = (RelativeLayout)findViewById(R.id.rl_return);
        // The return layout and return button both go through finishEditing, so neither can close
        // the screen while busy is set.
        returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditing();
			}
		});
        returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishEditing();
			}
		});
        submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Date startTimeT = null,endTimeT = null;
				// Submit is disabled at once. Every early return re-enables it, and on a
				// successful request it stays disabled until the screen closes.
				submitButton.setEnabled(false);
				//得到标题栏内容，判空之后判断字符串长度
				String etName = nameInput.getText().toString();
				if (StringUtil.isBlank(etName)) {
					submitButton.setEnabled(true);
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_please_input_title));
					return;
				} else if (etName.length() > 30) {
					submitButton.setEnabled(true);
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_title_length_greaterthan_thirty));
					return;
				}
				
				// Each part is zero-padded to two digits to match "yyyy-MM-dd HH:mm:ss": month 3
				// becomes "03" and minute 5 becomes "05". The seconds are always ":00".
				String startMonthT = startMonth < 10 ? "0"+startMonth : ""+startMonth;
				String startDayT = startDay < 10 ? "0"+startDay : ""+startDay;
				String startHourT = startHour < 10 ? "0"+startHour : ""+startHour;
				String startMinuteT = startMinute < 10 ? "0"+startMinute : ""+startMinute;
				
				String endMonthT = endMonth < 10 ? "0"+endMonth : ""+endMonth;
				String endDayT = endDay < 10 ? "0"+endDay : ""+endDay;
				String endMinuteT = endMinute < 10 ? "0"+endMinute : ""+endMinute;
				String endHourT = endHour < 10 ? "0"+endHour : ""+endHour;
				final String etStartTime = startYear+"-"+startMonthT+"-"+startDayT+" "+startHourT+":"+startMinuteT+":00";//yyyy-MM-dd HH:mm:ss
				final String etEndTime = endYear+"-"+endMonthT+"-"+endDayT+" "+endHourT+":"+endMinuteT+":00";//yyyy-MM-dd HH:mm:ss
				
				// A parse exception is swallowed and leaves the Date null, which falls through to
				// the "select start and end time" toast.
				try {
						
					startTimeT = DateUtil.parseDate(etStartTime, "yyyy-MM-dd HH:mm:ss");
					endTimeT = DateUtil.parseDate(etEndTime, "yyyy-MM-dd HH:mm:ss");
				} catch(Exception e) {
				}
				
				if (startTimeT != null && endTimeT != null) {
					// Equal start and end are rejected as well, because before() is false when the
					// two times are the same.
					if (!startTimeT.before(endTimeT)) {
						submitButton.setEnabled(true);
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_endtime_greater_than_starttime));
						return;
					}else {
						
						// This refuses to save when the contact chooser has cleared the person in
						// charge.
						if(chargePerson == null || chargePerson.length <= 0){
							submitButton.setEnabled(true);
							MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_please_select_chargeperson));
							return ;
						}
						else{
							showDialogById(2, true);
							// Copied into final locals so the worker thread can read them. busy is
							// set only after every check has passed.
							final String name = etName;
							final String details = detailInput.getText().toString();
							final String startTime = etStartTime;
							final String endTime = etEndTime;
							final String taskID = task.getID();
							busy = true;
							
							new Thread(new Runnable(){
								@Override
								public void run() {
									// Runs off the UI thread. The result is handed to
									// messageHandler so that views are only touched on the UI
									// thread.
									CommonResult<String> msg = TaskApi.updateTaskInfo(taskID, name, startTime, endTime,
											chargePerson[0], details, null, null, -1);
									
									Message message = new Message();
									message.what = saveWhat;
									message.obj = msg;
									messageHandler.sendMessage(message);
								}
							}).start();
						}
					}
				} else {
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_please_select_starttime_and_endtime));
					submitButton.setEnabled(true);
					return;
				}
			}
		});
        
        refreshParticipantViews();
	}
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. busy is cleared
	 * before the delayed finishEditing is posted, otherwise that call would refuse. After success,
	 * save closes after 3000 ms and delete after 1000 ms.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//保存操作的执行结果
			case saveWhat:
				// Removes the progress dialog that showDialogById(2, true) opened.
				removeDialog(2);
				CommonResult<String> msgSave = (CommonResult<String>) msg.obj;
				if (msgSave.isResult()) {
					//执行成功之后退出当前页面，返回上一页面
					busy = false;
					changed = true;
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.task_edit_task_success));
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishEditing();
						}
					}, 3000);
				} else {
					submitButton.setEnabled(true);
					// The server's description is appended to the error text.
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_edit_task_error) +msgSave.getDescription());
					busy = false;
				}
				break;
			case deleteWhat:
				removeDialog(2);
				CommonResult<String> msgDelete = (CommonResult<String>) msg.obj;
				if (msgDelete.isResult()) {
					//执行成功之后退出当前页面，返回上一页面
					busy = false;
					deleted = true;
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.task_delete_task_success));
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishEditing();
						}
					}, 1000);
				} else {
					deleteButton.setEnabled(true);
					deleteLayout.setEnabled(true);
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_delete_task_fail));
					busy = false;
				}
				break;
			}
		}
	};
	
	/**
	 * Cancel from any picker hides all four, whichever one is open.
	 */
	View.OnClickListener dismissPickersListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startDatePicker.hide();
			endDatePicker.hide();
			startTimePicker.hide();
			endTimePicker.hide();
		}
	};
	
	View.OnClickListener startDateConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The date picker returns year, month and day through its hour, minute and second
			// getters.
			startYear = startDatePicker.getHour();
			startMonth = startDatePicker.getMinute();
			startDay = startDatePicker.getSecond();
			refreshDateTimeLabels();
			startDatePicker.hide();
		}
	};
	
	View.OnClickListener endDateConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			endYear = endDatePicker.getHour();
			endMonth = endDatePicker.getMinute();
			endDay = endDatePicker.getSecond();
			refreshDateTimeLabels();
			endDatePicker.hide();
		}
	};
	
	//将yyyy-MM-dd和HH:mm的String类型ou打印到那个那两个数字标签上
	private void refreshDateTimeLabels(){
		// Builds an unpadded string such as month 3 and minute 5 giving "-3-" and ":5", parses it,
		// and writes all four labels from the two Dates. Every confirm listener calls this after
		// changing only its own fields.
		String startSN = "", endSN = "";
		
		Date startDate = DateUtil.parseDate(startYear + "-" + startMonth + "-" + startDay + " " + startHour + ":" + startMinute, "yyyy-MM-dd HH:mm");
		Date endDate = DateUtil.parseDate(endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":" + endMinute, "yyyy-MM-dd HH:mm");
		
		startSN = DateUtil.formatDate(startDate, "yyyy/MM/dd");
		endSN = DateUtil.formatDate(endDate, "yyyy/MM/dd");
		
		startDateText.setText(startSN);
		endDateText.setText(endSN);
		
		startSN = DateUtil.formatDate(startDate, "HH:mm");
		endSN = DateUtil.formatDate(endDate, "HH:mm");
		
		startTimeText.setText(startSN);
		endTimeText.setText(endSN);
	}
	
	View.OnClickListener startTimeConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startHour = startTimePicker.getHour();
			// Undoes the +1 applied when the picker was opened, so a picker minute of 6 is stored
			// as 5.
			startMinute = startTimePicker.getMinute()-1;
			refreshDateTimeLabels();
			startTimePicker.hide();
		}
	};
	
	View.OnClickListener endTimeConfirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// For example, with the start at 09:30 on the same day, a picker minute of 16 gives
			// endMinuteNew 15. So 09:15 is rejected, while 10:00 is accepted.
			int endHourNew = endTimePicker.getHour();
			int endMinuteNew = endTimePicker.getMinute()-1;
			// Hour and minute are compared here only when start and end fall on the same day. The
			// full date-and-time order is checked again on submit. On rejection the old end values
			// are kept, and the picker still closes.
			if (endYear == startYear && endMonth == startMonth && endDay == startDay
					&& ((endHourNew < startHour)
					|| (endHourNew == startHour && endMinuteNew < startMinute))) {
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_endtime_greater_than_starttime));
			} else {
				endHour = endHourNew;
				endMinute = endMinuteNew;
				refreshDateTimeLabels();
			}
			endTimePicker.hide();
		}
	};
	
	/**
	 * The list is cleared first, so each call shows at most one item: the current person in
	 * charge. Nothing is shown when chargePerson is null.
	 */
	private void refreshParticipantViews() {
		participantsContent.removeAllViews();
		if(chargePerson!=null&&chargePerson.length>0) {
			final View itemView = LayoutInflater.from(appContext).inflate(R.layout.common_parts_heads_nodelete_item, participantsContent, false);
			final ImageView touxiangIV = (ImageView) itemView.findViewById(R.id.iv_touxiang);
			// The avatar is loaded by the image-id slot, and the name comes from the display-name
			// slot.
			ImageManager.displayRoundImage(touxiangIV, chargePerson[1]);
			final TextView tvName = ((TextView) itemView.findViewById(R.id.tv_name));
			tvName.setText(chargePerson[2]);
			participantsContent.addView(itemView);
		}
	}
	
	/**
	 * Called by the return controls, the back key and the delayed success runnables. It always
	 * returns RESULT_OK with both flags, so callers must read the flags to learn the outcome.
	 */
	private void finishEditing(){
		if(busy) {
			MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_wait_operation));
			return;
		}
		
		Bundle b = new Bundle();
		b.putBoolean("isDeleted", deleted);
		b.putBoolean("isChanged", changed);
		
		Intent intent=new Intent();
		intent.putExtras(b);			
		setResult(RESULT_OK, intent);
		finish();	
	}
	
	/**
	 * Shows a toast, not a dialog, and finishes after 3000 ms without calling setResult.
	 */
	private void editFailedDialog(){
		MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.task_loaddata_fail));
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TaskEditActivity.this.finish();
			}
		}, 3000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the person-in-charge icon. Only the first entry of "result" is
		// used: it is split on ';', field 0 fills both the id and image slots, and field 2 is the
		// name. An empty list clears the person. A cancelled result or null data leaves the
		// current person unchanged.
		switch (requestCode) {
		case 1:// 修改责任人
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null){
					ArrayList<String> chosenPerson = data.getExtras().getStringArrayList("result");
					if(chosenPerson!=null && chosenPerson.size()>0) {
						String[] onePerson = chosenPerson.get(0).split(";");
						chargePerson = new String[3];
						chargePerson[0] = onePerson[0];
						chargePerson[1] = onePerson[0];
						chargePerson[2] = onePerson[2];
						refreshParticipantViews();
					} else {
						chargePerson = null;
						refreshParticipantViews();
					}
				}
			}
			break;	
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before loadTaskFromIntent, because that method looks up every
		// view by id.
		setContentView(R.layout.task_edit);
		
		loadTaskFromIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, with repeat count 0, is consumed and routed through
		// finishEditing, so a busy request still blocks leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishEditing();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started with the same page name.
		MobclickAgent.onPageEnd("日程日历-编辑日程");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("日程日历-编辑日程");
		MobclickAgent.onResume(this);
	}
}
