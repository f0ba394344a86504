/*
 * Lets the user create a task with a title, a detail text, start and end date and time, and one
 * person in charge, then sends it with TaskApi.addTask. initViews sets every date and time field
 * to the current moment, makes the current user the default person, and connects the picker
 * dialogs and the contact picker. Confirm listeners write the picked values into the int fields,
 * and refreshDateTimeText redraws them. Submit checks the input, builds the time strings, runs the
 * request on a background thread and passes the CommonResult to the handler. On success the
 * handler closes the screen after three seconds with RESULT_OK, isAdd and the new taskId.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新建任务
 */
@SuppressLint("HandlerLeak")
public class TaskNewActivity extends CommonBaseActivity{
	private TimePickerDialog startDatePicker;//开始日期选择对话框
	private TimePickerDialog endDatePicker;//结束日期选择对话框
	private TimePickerDialog startTimePicker;//开始时间选择对话框
	private TimePickerDialog endTimePicker;//结束时间选择对话框
	/**
	 * The start and end fields below are the only source for submit and for presetting the
	 * pickers; the text views only mirror them. Months are kept 1-based, as parsed from the "MM"
	 * pattern.
	 */
	private int startYear;//开始的年
	private int startMonth;//开始的月
	private int startDay;//开始的日
	private int endYear;//结束的年
	private int endMonth;//结束的月
	private int endDay;//结束的日
	private int startHour;//开始的小时
	private int startMinute;//开始的分钟
	private int endHour;//结束的小时
	private int endMinute;//结束的分钟
	/**
	 * Holds identity, identity and name; submit sends only index 0. It becomes null when the
	 * contact picker returns an empty result, and submit then refuses.
	 */
	private String[] selectedPerson;//从联系人选择页带回来的被选中的人
	/**
	 * Slot 1 is filled with the identity in both the default entry and the entries built from
	 * picker results.
	 */
	private List<String[]> personList;//显示的人列表，0：Identity，1：图像，2：姓名
	private ArrayList<String> personIds;//选中的人Id列表
	//界面控件
	private RelativeLayout returnLayout;
	private RelativeLayout startDateLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endDateLayout;
	private RelativeLayout endTimeLayout;
	EditText hiddenInput; 		//隐藏的输入框
	EditText taskNameInput;		//任务标题输入框
	EditText detailInput;		//任务详细信息输入框
	Button returnButton; 		//返回按钮
	Button submitButton;		//提交按钮
	TextView startDateText;		//开始日期
	TextView endDateText;		//结束日期
	TextView startTimeText;		//开始时间
	TextView endTimeText;		//结束时间
	ImageView personEditButton;	//负责人编辑按钮
	ScrollViewCustom personScrollView;//负责人滚动布局
	LinearLayout personContainer;//负责人容器
	/**
	 * Read by closeActivity to decide whether to return RESULT_OK with the new task id.
	 */
	private boolean taskCreated;//标识创建任务是否成功
	/**
	 * Set on the first submit tap and cleared on every refusal and on every result, so a second
	 * tap while a request runs does nothing.
	 */
	private boolean submitting;//标识是否正在提交
	private String createdTaskId;//新建任务的TaskId
	//Message Types
	private final int createResultWhat = 1;//任务创建的消息结果
	private final int removePersonWhat = 5;//移除选中的人，显示在负责人容器里
	/**
	 * 处理后台消息
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case createResultWhat:
				// Dismisses the progress dialog that submit opened with id 2 before starting the
				// request.
				removeDialog(2);
				CommonResult<String> result = (CommonResult<String>)msg.obj;
				if(result.isResult()){
					taskCreated = true;
					// On success the submit button stays disabled, because it is only re-enabled
					// in the failure branch, so no second task can be posted during the
					// three-second wait.
					submitting = false;
					createdTaskId = result.getEntity();
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.subtasks_create_newtask_success));
					//延时3秒关闭新建任务页面
					handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							closeActivity();
						}
					}, 3000);
				}else{
					submitting = false;
					submitButton.setEnabled(!submitting);
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.subtasks_create_newtask_fail));
				}
				break;
			case removePersonWhat:
				// List.remove compares arrays by identity, so only the same String[] object that
				// was added is removed.
				personList.remove(msg.obj);
				showPersonList(personList);
				break;
			}
		};
	};
	/**
	 * 显示事件负责人列表
	 */
	private void showPersonList(List<String[]> list){
		LayoutInflater inflater;
		// Clearing first makes each call replace the shown heads rather than append to them; a
		// null or empty list leaves the container empty.
		personContainer.removeAllViews();
		if(list!=null&&list.size()>0) {
			for(int i=0;i<list.size();i++) {
				inflater = LayoutInflater.from(appContext);
				View item = inflater.inflate(R.layout.common_parts_heads_nodelete_item, personContainer,false);
				ImageView faceImage = (ImageView) item.findViewById(R.id.iv_touxiang);
				TextView nameText = (TextView) item.findViewById(R.id.tv_name);
				if(personList.get(i)!=null&&personList.get(i).length>0) {
					String imgUrl = list.get(i)[1];
					String name   = list.get(i)[2];
					// Slot 1 of the entry is passed as the image source and slot 2 is shown as the
					// name.
					ImageManager.displayRoundImage(faceImage, imgUrl);
					nameText.setText(name);
				}
				personContainer.addView(item);
			}
		}
	}
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void initViews(){
		personIds = new ArrayList<String>();
		personList= new ArrayList<String[]>();
		selectedPerson = new String[3];
		//默认负责人为创建者
		String myPerson = ContactSync.getNameOf(MyApplication.getInstance().getPassport(), false);
		// The default person is the logged-in passport, used as both identity and slot 1, with the
		// name looked up from contacts. The same array object is placed in personList.
		selectedPerson = new String[]{MyApplication.getInstance().getPassport(),MyApplication.getInstance().getPassport(),myPerson};
		personList.add(selectedPerson);
		
		hiddenInput = (EditText)findViewById(R.id.et_task_hidden);			//隐藏的输入框
		// TYPE_NULL keeps the soft keyboard from opening for this field.
		hiddenInput.setInputType(InputType.TYPE_NULL);						//禁用软键盘
		
		taskNameInput = (EditText)findViewById(R.id.et_task_name);					//任务标题输入框
		detailInput = (EditText)findViewById(R.id.et_task_detailinfo);				//任务详细信息输入框
		returnButton = (Button)findViewById(R.id.btn_return); 						//返回按钮
		submitButton = (Button)findViewById(R.id.btn_submit);						//提交按钮
		startDateText = (TextView)findViewById(R.id.tv_task_start_date);			//开始日期
		endDateText = (TextView)findViewById(R.id.tv_task_end_date);				//结束日期
		startTimeText = (TextView)findViewById(R.id.tv_task_start_time);			//开始时间
		endTimeText = (TextView)findViewById(R.id.tv_task_end_time);				//结束时间
		
		startDateLayout = (RelativeLayout)findViewById(R.id.rl_task_start_date);	//开始日期布局
		startTimeLayout = (RelativeLayout)findViewById(R.id.rl_task_start_time);	//开始时间布局
		endDateLayout = (RelativeLayout)findViewById(R.id.rl_task_end_date);		//结束日期布局
		endTimeLayout = (RelativeLayout)findViewById(R.id.rl_task_end_time);		//结束时间布局
		personEditButton = (ImageView)findViewById(R.id.iv_task_personincharge_edit);//负责人编辑按钮
		personContainer =  (LinearLayout)findViewById(R.id.llyt_task_personincharge_content);//负责人容器
		personScrollView = (ScrollViewCustom)findViewById(R.id.svc_task_personincharge);//负责人滚动布局
		Date currentDate = new Date();
		// Each field is parsed from its own formatted piece of the same Date, so start and end
		// begin equal, for example 14:05 gives hour 14 and minute 5.
		startYear = Integer.parseInt(DateUtil.formatDate(currentDate, "yyyy"));
		endYear = startYear;
		startMonth = Integer.parseInt(DateUtil.formatDate(currentDate, "MM"));
		endMonth = startMonth;
		startDay = Integer.parseInt(DateUtil.formatDate(currentDate, "dd"));
		endDay = startDay;
		startHour = Integer.parseInt(DateUtil.formatDate(currentDate, "HH"));
		endHour = startHour;
		startMinute = Integer.parseInt(DateUtil.formatDate(currentDate, "mm"));
		endMinute = startMinute;
		//初始化选中的开始和结束时间
		//切勿删除
		refreshDateTimeText();
		//日期选择对话框
		startDatePicker = new TimePickerDialog(this,1, "设置年月日", pickerDismissListener, startDateConfirmListener);
		endDatePicker = new TimePickerDialog(this,1, "设置年月日", pickerDismissListener, endDateConfirmListener);
		//时间选择对话框
		startTimePicker = new TimePickerDialog(this,2, "设置时间", pickerDismissListener, startTimeConfirmListener);
		endTimePicker = new TimePickerDialog(this,2, "设置时间", pickerDismissListener, endTimeConfirmListener);
		//返回
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		//提交
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set and the button disabled before validation; each refusing branch
				// below must undo both, or the button stays dead.
				if(!submitting){
					submitting = true;
					submitButton.setEnabled(false);
					final String title = taskNameInput.getText().toString();
					if(StringUtil.isBlank(title)){
						//"请输入任务标题"
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_please_input_title));
						submitting = false;
						submitButton.setEnabled(true);
					}else if(title.length()>30){
						//标题长度不能超过30个字符
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_title_length_greaterthan_thirty));
						submitting = false;
						submitButton.setEnabled(true);
					}else{
						// Zero-pads each part so the strings match "yyyy-MM-dd HH:mm:00"; for
						// example month 3, day 5, 9:07 gives "-03-05 09:07:00".
						String m_startMonth = (startMonth)<10?("0" + (startMonth)):(startMonth)+"";
						String m_startDay = (startDay)<10?("0" + (startDay)):(startDay)+"";
						String m_startHour = (startHour)<10?("0" + (startHour)):(startHour)+"";
						String m_startMinute = (startMinute)<10?("0" + (startMinute)):(startMinute)+"";
						String m_endMonth = (endMonth)<10?("0" + (endMonth)):(endMonth)+"";
						String m_endDay = (endDay)<10?("0" + (endDay)):(endDay)+"";
						String m_endMinute = (endMinute)<10?("0" + (endMinute)):(endMinute)+"";
						String m_endHour = (endHour)<10?("0" + (endHour)):(endHour)+"";
						final String startTime = startYear + "-" + m_startMonth + "-" + m_startDay + " " + m_startHour + ":" + m_startMinute + ":00";
						final String endTime = endYear + "-" + m_endMonth + "-" + m_endDay+ " " + m_endHour + ":" + m_endMinute + ":00";
						Date startDate = null;
						Date endDate = null;
						try {
							startDate = DateUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
							endDate = DateUtil.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
						} catch (Exception e) {
							e.getMessage();
						}
						if(startDate!=null && endDate!=null){
							// before() is strict, so equal start and end times are refused here
							// even though the end time picker accepts them.
							if(startDate.before(endDate)){
								if(selectedPerson==null||selectedPerson.length==0){
									MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_please_select_chargeperson));
									submitting = false;
									submitButton.setEnabled(true);
								}else{
									final String detail = detailInput.getText().toString();
									// Dialog 2 stays up until the handler removes it when the
									// result message arrives.
									showDialogById(2,true);
									Thread postThread = new Thread(new Runnable(){
										@Override
										public void run() {
											// Runs off the UI thread; only the identity in
											// selectedPerson[0] is sent, together with the padded
											// start and end strings.
											CommonResult<String> result = TaskApi.addTask(startTime, endTime, selectedPerson[0], title, detail);
											Message msg = new Message();
											msg.what = createResultWhat;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									});
									postThread.start();
								}
							}else{
								MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_endtime_greater_than_starttime));
								submitting = false;
								submitButton.setEnabled(true);
							}
						}else{
							//"请选择开始/结束时间"
							MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_please_select_starttime_and_endtime));
							submitting = false;
							submitButton.setEnabled(true);
						}
					}
				}
			}
		});
		//日期
		startDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For date pickers the three arguments are year, month and day, read back on
				// confirm by initViews, getMinute and getSecond.
				startDatePicker.setHourMinuteSecond(startYear, startMonth, startDay);
				startDatePicker.show();
			}
		});
		startDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDatePicker.setHourMinuteSecond(startYear, startMonth, startDay);
				startDatePicker.show();
			}
		});
		endDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDatePicker.setHourMinuteSecond(endYear, endMonth, endDay);
				endDatePicker.show();
			}
		});
		endDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDatePicker.setHourMinuteSecond(endYear, endMonth, endDay);
				endDatePicker.show();
			}
		});
		//时间
		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minute is passed plus one, and the confirm listener subtracts one again, so
				// the stored minute survives the round trip; changing only one side shifts every
				// pick by a minute.
				startTimePicker.setHourAndMinute(startHour, startMinute+1);
				startTimePicker.show();
			}
		});
		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTimePicker.setHourAndMinute(startHour, startMinute+1);
				startTimePicker.show();
			}
		});
		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endTimePicker.setHourAndMinute(endHour, endMinute+1);
				endTimePicker.show();
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endTimePicker.setHourAndMinute(endHour, endMinute+1);
				endTimePicker.show();
			}
		});
		//负责人
		personEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskNewActivity.this,ContactListCheckable.class);
				// Request code 1 below matches case 1 in onActivityResult; extra "3" preselects
				// the current identity in the contact list.
				intent.putExtra("1", 2);
				//是否是单选联系人
				intent.putExtra("2", true);
				if(selectedPerson!=null&&selectedPerson.length>0){
					ArrayList<String>selected = new ArrayList<String>();
					selected.add(selectedPerson[0]);//0为Identitfy，1为头像地址，2为姓名
					intent.putStringArrayListExtra("3", selected);
				}
				startActivityForResult(intent, 1);
			}
		});
		//Init person list
		showPersonList(personList);
	}
	//+++OnListener
	View.OnClickListener pickerDismissListener = new View.OnClickListener() {
		// Cancelling any picker dismisses all four and leaves every date and time field unchanged.
		@Override
		public void onClick(View v) {
			startDatePicker.dismiss();
			endDatePicker.dismiss();
			startTimePicker.dismiss();
			endTimePicker.dismiss();    								
		}
	};
	View.OnClickListener startDateConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The start date is stored as picked; it is not checked against the end date here, and
			// submit catches an end that falls before the start.
			startYear = startDatePicker.initViews();
			startMonth = startDatePicker.getMinute();
			startDay = startDatePicker.getSecond();
			refreshDateTimeText();
			startDatePicker.dismiss();									
		}
	};
	View.OnClickListener endDateConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			endYear = endDatePicker.initViews();
			endMonth = endDatePicker.getMinute();
			endDay = endDatePicker.getSecond();
			refreshDateTimeText();
			endDatePicker.dismiss();    
		}
	};
	View.OnClickListener startTimeConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startHour = startTimePicker.initViews();
			// Undoes the plus one applied when the picker was opened.
			startMinute = startTimePicker.getMinute()-1;
			refreshDateTimeText();
			startTimePicker.dismiss();									
		}
	};
	View.OnClickListener endTimeConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int userEndHour = endTimePicker.initViews();
			int userEndMinute = endTimePicker.getMinute()-1;
			// Clock times are compared only when the end date is not later than the start date. An end
			// time equal to the start passes here but is refused on submit, which needs start
			// strictly before end. A refused choice leaves endHour and endMinute unchanged.
			boolean laterDay = endYear*10000+endMonth*100+endDay > startYear*10000+startMonth*100+startDay;
			if(laterDay || userEndHour>=startHour){
				if(!laterDay && userEndHour==startHour){
					// Same day and hour: with a start of 10:30, choosing 10:15 is refused and
					// 10:30 or later is accepted.
					if(userEndMinute>=startMinute){
						endHour = userEndHour;
						endMinute = userEndMinute;
						refreshDateTimeText();//判断的结果,forexample:12:00 12:11,11:11 12:12
					}else{
						//结束时间小于开始时间
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_endtime_greater_than_starttime));
					}
				}else{
					endHour = userEndHour;
					endMinute = userEndMinute;
					refreshDateTimeText();
				}
			}else{
				//结束时间小于开始时间
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_endtime_greater_than_starttime));
			}
			// The dialog is dismissed whether the choice was accepted or refused.
			endTimePicker.dismiss();
		}
	};
	//----OnListener
	
	/**
	 * 移动滚动条到负责人返回列表
	 */
	private Runnable scrollToEndTask = new Runnable() {
		@Override
		public void run() {
			// Scrolls horizontally so the last child's right edge lines up with the view's right
			// edge; a right edge of 900 in a view 600 wide scrolls to 300.
			int bottom = personScrollView.getChildAt(personScrollView.getChildCount() - 1).getRight();
			int scroll = personScrollView.getMeasuredWidth();
			personScrollView.scrollTo(bottom - scroll, 0);
		}
	};
	/**
	 * 刷新日期时间显示
	 */
	private void refreshDateTimeText(){
		// The fields are joined without padding, for example "-3-5 9:7", and formatted again, so
		// the text views show "03/05" and "09:07".
		Date startDate = DateUtil.parseDate(startYear + "-" + startMonth + "-" + startDay + " " + startHour + ":" + startMinute, "yyyy-MM-dd HH:mm");
		Date endDate = DateUtil.parseDate(endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":" + endMinute, "yyyy-MM-dd HH:mm");
		String startDateString = DateUtil.formatDate(startDate, "yyyy/MM/dd");
		String endDateString = DateUtil.formatDate(endDate, "yyyy/MM/dd");
		startDateText.setText(startDateString);
		endDateText.setText(endDateString);
		startTimeText.setText(DateUtil.formatDate(startDate, "HH:mm"));
		endTimeText.setText(DateUtil.formatDate(endDate, "HH:mm"));
	}
	/**
	 * 关闭Activity
	 */
	private void closeActivity(){
		// Without a created task the activity finishes without calling setResult, so the caller
		// gets the default RESULT_CANCELED.
		if(taskCreated){
			Bundle bundle = new Bundle(); 
	        bundle.putBoolean("isAdd", true);
	        bundle.putString("taskId",createdTaskId);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			finish();
		} 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: //负责人
			if (resultCode == RESULT_OK&&data!=null&&data.getExtras()!=null) {
				// Each result string is split on ';' with limit -1, which keeps trailing empty
				// parts; index 0 is the identity and index 2 the name.
				ArrayList<String> result = data.getExtras().getStringArrayList("result");
				List<String[]> displayPersonList = new ArrayList<String[]>();;
				if(result!=null&&result.size()>0) {
					String [] person = null;
					for(int i=0;i<result.size();i++) {
						person = result.get(i).split(";", -1);
						// A new array is made for each result, so with several results
						// selectedPerson ends as the last one and only that identity is submitted.
						selectedPerson = new String[3];
						selectedPerson[0] = person[0];//identity
						selectedPerson[1] = person[0];//get imgurl by identity
						selectedPerson[2] = person[2];//return by mobile
						displayPersonList.add(selectedPerson);
					}
				}else{
					selectedPerson = null;//用户选择的被清空
				}
				//显示负责人，仅前台显示
				showPersonList(displayPersonList);
			}
			break;
		case 2:
			if(resultCode == RESULT_OK){  
				ArrayList<String> result = data.getExtras().getStringArrayList("result");
				String[] personAndHeadImg = null;
				// personList is cleared only when the result is RESULT_OK; entries that do not
				// split into exactly three parts are skipped.
				personList.clear();
				if(result!=null&&result.size()>0) {
					for(String personInfo : result){
						personAndHeadImg = personInfo.split(";", -1);
						//0为Identitfy，1为头像地址，2为姓名
						if(personAndHeadImg.length==3){
							personAndHeadImg = new String[]{personAndHeadImg[0],personAndHeadImg[0],personAndHeadImg[2]};
							personList.add(personAndHeadImg);
						}
					}
				}
			}
			// The list is redrawn even when the result was not RESULT_OK.
			showPersonList(personList);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = false;
		//捕获返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			closeActivity();
			handler = true;
		}else{
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one in onResume, so the analytics start and end calls pair up
		// for each visit.
		MobclickAgent.onPageEnd("任务-新建任务"); 
		MobclickAgent.onPause(this);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务-新建任务"); 
		MobclickAgent.onResume(this);		
	}
}
