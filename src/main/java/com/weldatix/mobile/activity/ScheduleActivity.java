/*
 * Shows a paged, day-grouped list of schedules that can be filtered by date range and by a set of
 * followed people. onCreate builds the views, then a background task loads the followed people,
 * renders them as a tappable grid, and fetches the first page. Worker threads call ScheduleApi and
 * post codes to the single Handler, which owns every change to cachedSchedules, the footer state
 * and the adapter. Every list rebuild is the same sequence: fill cachedSchedules through
 * updateSchedules, sort with ScheduleComparator, flag day headers with markTitles, then append a
 * placeholder row once all rows are loaded. Detail screens report edits and deletions back through
 * onActivityResult.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sort.ScheduleComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleFocus;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScheduleDeleteDialog;
import com.weldatix.mobile.ui.ScheduleOperDialog;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 日程列表主页面
 * 
 */
public class ScheduleActivity extends CommonBaseActivity implements
		ListDataAdapter.ItemViewProvider<Schedule>, Callback {

	/**
	 * Holds the rows of follower avatars added by renderFocusGrid, five people per row.
	 */
	private LinearLayout personnelContainer;
	/**
	 * Created in onCreate after initViews, so the handler must not touch it before then; rows come
	 * from cachedSchedules and are drawn by renderItem.
	 */
	private ListDataAdapter<Schedule> adapter;
	private LayoutInflater inflater;			// 加载布局，用作item
	
	/**
	 * Both pickers are built in initViews with the cancel and confirm listeners defined there;
	 * confirming copies the picker values into the matching year, month and day fields below.
	 */
	private TimePickerDialog startDatePicker;	// 获取开始日期，用时间控件选取
	private TimePickerDialog endDatePicker;		// 结束日期
	/**
	 * Start and end date parts are seeded with today by initToday and then overwritten on each
	 * picker confirm; setDateText joins them into the date texts that search() parses.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private RelativeLayout personnelSlidePanel;
	private RelativeLayout dateSlidePanel;
	/**
	 * Starts as the current user's passport; search() replaces it with the ';'-joined IDs of
	 * selectedFocus, and every list request sends it.
	 */
	private String userIds;
	/**
	 * Only markTitles uses this, as the start date of the last row flagged as a day header.
	 */
	private Date lastTitleDate;
	
	/**
	 * Tracks whether checkLayout is shown, so filterListener changes visibility only when the
	 * state actually flips.
	 */
	private boolean headerVisible = true;
	private RelativeLayout backLayout;
	private Button returnButton;
	private ImageButton newButton;
	private RelativeLayout leftTab;				// 发起人
	private RelativeLayout rightTab;			// 时间段
	private TextView peopleText;				// 发起人文字
	private TextView dateText;					// 时间段文字
	private RelativeLayout dateSelectPanel;
	private RelativeLayout personnelSelectPanel;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout checkLayout;
	private TextView startText;					// 开始日期--显示在页面上
	private TextView endText;					// 结束日期
	private ImageView startClose;
	private ImageView endClose;
	/**
	 * Backing list for the adapter; reached through updateSchedules, which is synchronized, and
	 * changed in place by the handler and onActivityResult.
	 */
	private List<Schedule> cachedSchedules = new ArrayList<Schedule>();	
	/**
	 * Follow entries currently ticked in the grid; search() builds userIds from it, and the person
	 * search is refused while it is empty.
	 */
	private List<ScheduleFocus> selectedFocus = new ArrayList<ScheduleFocus>();	// 查询中选中的发起人
	/**
	 * Follow list fetched by initFoucsRun, with selfFocus inserted at index 0.
	 */
	private List<ScheduleFocus> focusList = new ArrayList<ScheduleFocus>();
	/**
	 * Tick marks in the same order as focusList, because renderFocusGrid adds one per rendered
	 * person in list order; index 0 is therefore the tick of selfFocus.
	 */
	private List<ImageView> selectedImages = new ArrayList<ImageView>();
	/**
	 * The current user as a follow entry labelled "我", keyed by the passport, so the user's own
	 * schedules are selected by default.
	 */
	private ScheduleFocus selfFocus =  new ScheduleFocus(MyApplication.getInstance().getPassport(), "我", "", 1);
	private MyListView listView;								// 自定义ListView
	/**
	 * Handler message codes; the codes 2, 51, 52 and 53 handled below are literals sent from the
	 * delete dialogs rather than named here.
	 */
	private final int MSG_DONE = 1;
	private final int MSG_START_EMPTY = 3;
	private final int MSG_END_BEFORE_START = 4;
	private final int MSG_CLEAR_LIST = 5;
	private final int MSG_ERROR = 17;
	private final int MSG_FOCUS_TOGGLE = 6;
	private final int MSG_NO_PERSON = 7;
	private final int MSG_REFRESH = 8;
	private final int MSG_INIT_FOCUS = 9;

	private final int MSG_RESERVED_10 = 10;

	private final int MSG_DELETE_SELF_DENIED = 11;
	private final int MSG_DELETE_FAILED = 12;
	private final int MSG_RESERVED_13 = 13;
	private final int MSG_RESERVED_14 = 14;
	
	private final int MSG_LOADED = 15;		// 加载消息
	private final int MSG_LOADED_MORE = 16;

	private final int MSG_CLEAR_LIST_ALT = 5;
	private final int MSG_FOCUS_TOGGLE_ALT = 6;
	private final int MSG_NO_PERSON_ALT = 7;
	
	/**
	 * All rows fetched so far, without the placeholder; MSG_LOADED replaces it with the first page
	 * and MSG_LOADED_MORE appends later pages.
	 */
	List<Schedule> schedules;
	List<Schedule> pagedSchedules;
	/**
	 * Written by fetchSchedules on a worker thread and read by the handler on MSG_LOADED; later
	 * pages travel in msg.obj instead.
	 */
	CommonResult<ScheduleList> result;
	/**
	 * Schedule ID of the extra row appended after the last page; renderItem shows it as the
	 * no-more-data row.
	 */
	private final String NO_NEXT_PAGE_ID = "no_next_page";
	/**
	 * Handler codes that switch the list's load-more footer on or off.
	 */
	private final int FOOTER_ENABLE = 20;
	private final int FOOTER_DISABLE = 21;
	private MyListView.FilterListener filterListener;
	/**
	 * Query range sent with each request; initViews sets the start to today at 00:00:00 and
	 * search() rewrites both values, falling back to this same end literal when no end date is
	 * given.
	 */
	private String startTime = "";
	private String endTime = "9012-05-20 00:30:20";
	private int totalCount;
	/**
	 * Page counter; fetchSchedules resets it to 1 and onFinished increments it before each further
	 * request.
	 */
	private int pageIndex = 1;
	/**
	 * Used as the page size only by onFinished; fetchSchedules passes 20 directly.
	 */
	int pageSize = 20;
	/**
	 * Which tab is open: left is the people panel, right is the date panel; each tab click does
	 * nothing while its own flag is already set.
	 */
	private boolean leftSelected = false;
	private boolean rightSelected = false;

	// 页面初始化
	private void initViews() {
		this.backLayout = (RelativeLayout)this.findViewById(R.id.rl_return);

		// Must exist before any handler message runs, because MSG_LOADED_MORE appends to schedules
		// and calls pagedSchedules.clear().
		this.schedules = new ArrayList<Schedule>();
		this.pagedSchedules = new ArrayList<Schedule>();
		this.userIds = MyApplication.getInstance().getPassport();
		this.startTime = DateUtil.formatDate(
				new Date(System.currentTimeMillis()), "yyyy-MM-dd")
				+ " 00:00:00";

		this.result = new CommonResult<ScheduleList>();
		this.personnelSlidePanel = (RelativeLayout) this.findViewById(R.id.rel_select_quyu_renyuan);

		this.dateSlidePanel = (RelativeLayout) this.findViewById(R.id.rel_select_quyu);
		this.peopleText = (TextView) this.findViewById(R.id.tv_people);
		this.dateText = (TextView) this.findViewById(R.id.tv_date);
		this.listView = (MyListView) this.findViewById(R.id.schedule_list);
		this.returnButton = (Button)this.findViewById(R.id.btn_return);
		this.newButton = (ImageButton)this.findViewById(R.id.schedule_newcreate);
		this.leftTab = (RelativeLayout)this.findViewById(R.id.schedule_rel_left);
		this.rightTab = (RelativeLayout)this.findViewById(R.id.schedule_rel_rigth);
		this.checkLayout = (LinearLayout)this.findViewById(R.id.schedule_check);
		this.dateSelectPanel = (RelativeLayout)this.findViewById(R.id.schedule_date_select);
		this.dateSelectPanel.setVisibility(View.GONE);
		this.personnelSelectPanel = (RelativeLayout)this.findViewById(R.id.schedule_renyuan_select);
		this.personnelSelectPanel.setVisibility(View.GONE);
		this.confirmButton = (Button)this.findViewById(R.id.btn_schedule_queding);
		this.cancelButton = (Button)this.findViewById(R.id.btn_schedule_quxiao);
		// MyListView reports scroll direction through onFilter: show=true brings the filter header
		// back, and show=false hides it only while it is actually visible.
		this.filterListener = new MyListView.FilterListener() {
			@Override
			public void onFilter(boolean show) {
				if (!headerVisible && show == true) {
					if(checkLayout!=null){
						checkLayout.setVisibility(View.VISIBLE);
						headerVisible = true;
					}
				} else if (headerVisible && show ==false && checkLayout!=null && checkLayout.getVisibility()==View.VISIBLE) {
					checkLayout.setVisibility(View.GONE);
					headerVisible = false;
				}
			}
		};
		
		// 两个日期
		this.startText = (TextView)this.findViewById(R.id.txt_schedule_start);
		this.endText = (TextView)this.findViewById(R.id.txt_schedule_end);
		this.startClose = (ImageView)this.findViewById(R.id.image_schedule_start_close);
		this.endClose = (ImageView)this.findViewById(R.id.image_schedule_end_close);
		
		// 我的关注
		this.personnelContainer = (LinearLayout) this.findViewById(R.id.llt_touxiang_item);
	
		// Returning true consumes every touch on the open panels so it does not fall through to
		// the list beneath.
		this.dateSelectPanel.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
		
		this.personnelSelectPanel.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
		
		// 关闭日期控件
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startDatePicker.hidePicker();
				endDatePicker.hidePicker();
			}
		};
		// 开始日期
		View.OnClickListener startQueRenListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startYear = startDatePicker.initViews();
				startMonth = startDatePicker.getMinute();
				startDay = startDatePicker.getSecond();
				setDateText(0);
				startDatePicker.hidePicker();
			}
		};
		// 结束日期
		View.OnClickListener endQueRenListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endYear = endDatePicker.initViews();
				endMonth = endDatePicker.getMinute();
				endDay = endDatePicker.getSecond();
				setDateText(1);
				endDatePicker.hidePicker();
			}
		};
		// 创建日期控件
		startDatePicker= new TimePickerDialog(ScheduleActivity.this, 
				1, "设置年月日", cancelListener, startQueRenListener);
		endDatePicker= new TimePickerDialog(ScheduleActivity.this, 
				1, "设置年月日", cancelListener, endQueRenListener);
		
		// Clearing the start text makes search() stop with MSG_START_EMPTY; clearing the end text
		// leads search() to use its default end time.
		startClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startText.setText("");
			}
		});
		endClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				endText.setText("");
			}
		});
		
		// Opens each picker preset to the values last confirmed, or to today's values from
		// initToday.
		startText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startDatePicker.setHourMinuteSecond(startYear, startMonth, startDay);
				startDatePicker.showPicker();
			}
		});
		endText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				endDatePicker.setHourMinuteSecond(endYear, endMonth, endDay);
				endDatePicker.showPicker();
			}
		});
		
		this.confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 查询依据日期查询 --- 多线程
				search();
			}
			
		});
		
		this.cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dateSelectPanel.setVisibility(View.GONE);
			}
		});
		
		
		RelativeLayout searchLayout = (RelativeLayout)this.findViewById(R.id.rel_schedule_zhao);
		RelativeLayout personSearchLayout = (RelativeLayout)this.findViewById(R.id.rel_schedule_zhao1);

		// Runs the date search, then closes the date panel with a fade and an upward slide, and
		// resets both tabs to unselected.
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search();
				dateSelectPanel.setVisibility(View.GONE);
				dateSlidePanel.setVisibility(View.GONE);
				leftSelected = false;
				rightSelected = false;
				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, dateSelectPanel);
				AnimationHelper.startTranslateAnimation(0.0f,0.0f,0.0f,-1200.0f, 400, false, false, dateSlidePanel);
				peopleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				leftTab.setBackgroundResource(R.drawable.commom_left_unselected_shape);
				rightTab.setBackgroundResource(R.drawable.commom_right_unselected_shape);
			}
		});
		
		personSearchLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {		
				// The person search needs at least one ticked follower; otherwise it only shows a
				// toast and leaves the panel open.
				if (selectedFocus.size() == 0) {
					handler.sendEmptyMessage(MSG_NO_PERSON);
				}
				else {
					search();
					peopleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
					dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
					
					personnelSelectPanel.setVisibility(View.GONE);
					personnelSlidePanel.setVisibility(View.GONE);
					leftSelected = false;
					rightSelected = false;
					AnimationHelper.startAlphaAnimation(1.0f,0.0f,350,false,false,personnelSelectPanel);
					AnimationHelper.startTranslateAnimation(0.0f,0.0f,0.0f,-1200.0f, 400, false, false, personnelSlidePanel);
					leftTab.setBackgroundResource(R.drawable.commom_left_unselected_shape);
					rightTab.setBackgroundResource(R.drawable.commom_right_unselected_shape);
				}
			}
		});
		
		// Pull-to-refresh runs fetchSchedules off the UI thread; the rows are updated by
		// MSG_LOADED, and onPostExecute only ends the refresh animation, checking for a listView
		// already released by onDestroy.
		this.listView.setonRefreshListener(new MyListView.RefreshListener() {
			@Override
			public void onRefresh() {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						fetchSchedules();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (listView != null) listView.refreshComplete();
					}
				};
				task.execute();
			}
		});
		
		this.leftTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the people panel only on the first click: fades in the overlay, slides the
				// panel down from -1200 to 0, closes the date panel and highlights the left tab.
				if (leftSelected == false) {
					leftSelected = true;
					personnelSelectPanel.setVisibility(View.VISIBLE);
					personnelSlidePanel.setVisibility(View.VISIBLE);
					AnimationHelper.startAlphaAnimation(0.0f,1.0f,350, false, false, personnelSelectPanel);
					AnimationHelper.startTranslateAnimation(0.0f,0.0f,-1200.0f,0.0f, 400, false, false, personnelSlidePanel);
					rightSelected = false;
					dateSelectPanel.setVisibility(View.GONE);
					leftTab.setBackgroundResource(R.drawable.commom_left_selected_shape);
					rightTab.setBackgroundResource(R.drawable.commom_right_unselected_shape);
					peopleText.setTextColor(getResources().getColor(R.color.white));
					dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				}
			}
		});
		this.rightTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirrors the left tab for the date panel; both flags are updated so that only one
				// tab counts as open.
				if (rightSelected == false) {
					rightSelected = true;
					leftSelected = false;
					peopleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
					dateText.setTextColor(getResources().getColor(R.color.white));
					dateSelectPanel.setVisibility(View.VISIBLE);
					dateSlidePanel.setVisibility(View.VISIBLE);
					AnimationHelper.startTranslateAnimation(0.0f,0.0f,-1200.0f,0.0f, 400, false, false, dateSlidePanel);
					AnimationHelper.startAlphaAnimation(0.0f,1.0f,350,false,false,dateSelectPanel);
					personnelSelectPanel.setVisibility(View.GONE);
					leftTab.setBackgroundResource(R.drawable.commom_left_unselected_shape);
					rightTab.setBackgroundResource(R.drawable.commom_right_selected_shape);
				}
			}
		});
		// Returning false leaves the event unconsumed, so the click listeners above still fire.
		this.leftTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					
				}
				return false;
			}
		});
		this.rightTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});	
		this.newButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 5 makes onActivityResult restart the list refresh when the create
				// screen returns.
				Intent intent = new Intent(ScheduleActivity.this,ScheduleNewActivity.class);
				startActivityForResult(intent, 5);
			}
		});
		this.returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		this.backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void refreshFocus(){
	}
	
	// handler消息处理
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// All UI changes happen on this handler; any exception thrown by a case is caught and
			// logged here, so a failing case only skips the rest of that message.
			try {
				super.handleMessage(msg);
				switch(msg.what) {
					// A failed first-page load: the base class reports the result, then the list
					// is emptied and the refresh animation ends.
					case MSG_ERROR:
						handleResultError(result);
						listView.requestLayout();
						adapter.setData(null);
						adapter.notifyDataSetChanged();
						listView.refreshComplete();
						break;
						
					case MSG_DELETE_FAILED:
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.schedule_enable_delete_schedule_fail));
						break;
					case MSG_DELETE_SELF_DENIED:
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.schedule_enable_delete_onself_lanuch_schedule));
						break;
					case MSG_DONE:
						try {
							listView.requestLayout();
							adapter.notifyDataSetChanged();
							listView.refreshComplete();
							
						} catch (Exception e) {
							LogManager.logError("schedule","MSG_DONE:   " + e.getMessage());
						}
						break;
					case 2: {
						// 移除 arg1 位置的日程及末尾占位项，再重新处理分页尾
						if (updateSchedules(null) != null && updateSchedules(null).size() > 0) {
							// Sent with a row position in arg1. The row at arg1 and then a trailing
							// placeholder, if present, are removed. The placeholder is re-added only when
							// schedules.size() reaches totalCount; otherwise footer loading is
							// re-enabled.
							updateSchedules(null).remove(msg.arg1);
						}
						int last = updateSchedules(null).size() - 1;
						if (last >= 0 && NO_NEXT_PAGE_ID.equals(updateSchedules(null).get(last).getScheduleID())) {
							updateSchedules(null).remove(last);
						}
						markTitles();
						if (schedules.size() < totalCount) {
							handler.sendEmptyMessage(FOOTER_ENABLE);
						}
						else if (schedules.size() >= totalCount) {
							handler.sendEmptyMessage(FOOTER_DISABLE);
							Schedule nullData = new Schedule();
							nullData.setScheduleID(NO_NEXT_PAGE_ID);
							updateSchedules(null).add(nullData);
						}
						listView.requestLayout();
						adapter.notifyDataSetChanged();
						break;
					}
						
					// First-page result. On success totalCount comes from the server; a non-empty
					// page replaces schedules, is copied into cachedSchedules, sorted, and then
					// gets day headers. The placeholder is added after sorting so it stays last;
					// e.g. count 12 with 12 rows disables the footer and adds it, while count 45
					// with 20 rows enables the footer.
					case MSG_LOADED:					
						if (result.isResult()){	
							totalCount = result.getEntity().getCount();
							if (result.getEntity().getSchedules().size() > 0) {
								schedules = result.getEntity().getSchedules();
								updateSchedules(schedules);
								if(schedules.size()<totalCount){	
									handler.sendEmptyMessage(FOOTER_ENABLE);
									Collections.sort(updateSchedules(null), new ScheduleComparator());
									markTitles();
								}
								else if (schedules.size() >= totalCount){
									handler.sendEmptyMessage(FOOTER_DISABLE);
									Collections.sort(updateSchedules(null), new ScheduleComparator());
									Schedule nullData = new Schedule();
									nullData.setScheduleID(NO_NEXT_PAGE_ID);
									updateSchedules(null).add(nullData);
									markTitles();
								}
								adapter.setData(cachedSchedules);
								adapter.notifyDataSetChanged();
								listView.refreshComplete();
							}
							else {
								// An empty first page empties both lists and disables load-more,
								// so no footer request follows.
								schedules.clear();
								updateSchedules(schedules);
								handler.sendEmptyMessage(FOOTER_DISABLE);
								adapter.setData(cachedSchedules);
								adapter.notifyDataSetChanged();
								listView.refreshComplete();
							}
						}
						else {
							handler.sendEmptyMessage(MSG_ERROR);						// 请求失败
						}
						break;
					case MSG_LOADED_MORE:
						// Next page posted by onFinished. This local variable hides the result
						// field.
						CommonResult<ScheduleList> result = (CommonResult<ScheduleList>) msg.obj;
						if (result.isResult()){
							totalCount = result.getEntity().getCount();
							// Clears the previous page list before the reference is swapped for
							// the new page.
							pagedSchedules.clear();
							pagedSchedules = result.getEntity().getSchedules();
							if (pagedSchedules != null ) {
								if (pagedSchedules.size() == 0)	{
									listView.refreshComplete();
									adapter.notifyDataSetChanged();
									break;
								}
								// The new page is appended to schedules, and cachedSchedules is
								// rebuilt from it; the old placeholder lived only in
								// cachedSchedules, so it drops out and is re-added below once the
								// total is reached. With count 45 and 20 per page, pages 1 and 2
								// leave the footer on, and page 3 reaches 45 and ends it.
								for (int i=0; i<pagedSchedules.size(); i++){
									schedules.add(pagedSchedules.get(i));
								}
								updateSchedules(null).clear();
								updateSchedules(schedules);
								Collections.sort(updateSchedules(null), new ScheduleComparator());
								markTitles();
								if (schedules.size() < totalCount){
									handler.sendEmptyMessage(FOOTER_ENABLE);
								}
								else if (schedules.size() >= totalCount){
								 	handler.sendEmptyMessage(FOOTER_DISABLE);
								 	Schedule nullData = new Schedule();
								 	nullData.setScheduleID(NO_NEXT_PAGE_ID);
								 	updateSchedules(null).add(nullData);
								}
								markTitles();
								adapter.notifyDataSetChanged();
							}	
						}
						else {
							handleResultError(result);
							handler.sendEmptyMessage(FOOTER_DISABLE);
							adapter.notifyDataSetChanged();
							listView.refreshComplete();
						}
						break;
					case MSG_CLEAR_LIST:
						listView.requestLayout();
						adapter.setData(new LinkedList<Schedule>());
						adapter.notifyDataSetChanged();
						listView.refreshComplete();
						break;
					case MSG_START_EMPTY:
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.schedule_starttime_cannot_null));
						break;
					case MSG_END_BEFORE_START:
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.schedule_endtime_smallof_starttime));
						break;
					// Toggles one follower: if its ID is already in selectedFocus, the entry is
					// removed and its tick hidden; otherwise it is added and the tick shown.
					// msg.obj carries the tick ImageView and the ScheduleFocus.
					case MSG_FOCUS_TOGGLE:
						Object[] obj = (Object[]) msg.obj;
						ImageView selected = (ImageView)obj[0];
						ScheduleFocus focus = (ScheduleFocus)obj[1];
						if( focus!=null && selected!=null ){
							boolean append = true;
							if (selectedFocus.size()>0){
								for (int i=0; i<selectedFocus.size(); i++){
									if (focus.getID().equals(selectedFocus.get(i).getID())){
										selected.setVisibility(View.GONE);
										selectedFocus.remove(i);
										refreshFocus();
										append = false;
										break;
									}
								}
							}
							
							if (append){
								selectedFocus.add(focus);
								selected.setVisibility(View.VISIBLE);
							}
							
						}
						break;
					case MSG_NO_PERSON:
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.schedule_not_select_person));
						break;
					case MSG_REFRESH:
						listView.requestLayout();
						adapter.notifyDataSetChanged();
						break;
					case FOOTER_ENABLE:
						if(listView!=null ){
							listView.setEnableFooterRefresh(true);
						}
						break;
					case FOOTER_DISABLE:
						if(listView!=null ){
							listView.setEnableFooterRefresh(false);
						}
						break;
					// Runs after initFoucsRun has put selfFocus at index 0 of focusList, so tick 0
					// belongs to the user, who is preselected.
					case MSG_INIT_FOCUS: // 初始化筛选，见 initFoucsRun
						renderFocusGrid(focusList);
						selectedFocus.add(selfFocus);
						selectedImages.get(0).setVisibility(View.VISIBLE);
						break;
					// Codes from ScheduleOperDialog for a repeating schedule: 51, 52 and 53 start
					// deleteSchedule with types 3, 2 and 1, and code 50 has no case here; msg.obj
					// is taken as the schedule ID.
					case 51:
						deleteSchedule(3, msg.obj.toString());
						break;
					
					case 52:
						deleteSchedule(2, msg.obj.toString());
						break;
					
					case 53:
						deleteSchedule(1, msg.obj.toString());
						break;
					
					default:
						break;
					}
			} catch (Exception e) {
				LogManager.logVerbose("ScheduleActivity", e);
			} 
		}
		
	};
	
	// 日期选择控件的 set 方法
	private void setDateText(int type) {
		// type 0 writes the start date text and any other value writes the end text, as
		// "year-month-day" without zero padding.
		if (type == 0) {
			String dateString = startYear + "-"+ startMonth + "-" + startDay;
			this.startText.setText(dateString);
		} else {
			String dateString = endYear + "-"+ endMonth + "-" + endDay;
			this.endText.setText(dateString);
		}
	}
	
	// 删除 
	private void deleteSchedule(final int deleteType, final String scheduleId) {
		// Deletes on the ScheduleApi executor; on success reload() fetches page 1 on that same
		// worker thread, which ends in MSG_LOADED, and on failure a toast is posted.
		Runnable deleteRunnable = new Runnable() {
			@Override
			public void run() {
				boolean result = ScheduleApi.deleteSchedule(ScheduleActivity.this, scheduleId,deleteType);
				if (result)
					reload();
				else{
					handler.sendEmptyMessage(MSG_DELETE_FAILED);
				}
					
			}
		};
		ScheduleApi.getExecutor().execute(deleteRunnable);
	}
	
	// 按每行 5 人显示关注人头像
	private void renderFocusGrid(List<ScheduleFocus> allFocusList) {
		// Lays the followers out in rows of five: rows = ceil(count / 5). For 12 people: 12/5 = 2
		// with remainder 2, giving 3 rows; the remaining counts for those rows are 12, 7 and 2, so
		// the first two rows take the five-image default branch and the last takes case 2.
		if (allFocusList==null || allFocusList.size()<=0){
			return;
		}
		int count = allFocusList.size();
		int imgs = count/5;
		int remained = count%5;
		if (remained != 0) imgs++;		
		for (int pos=0; pos<imgs; pos++){
			final View view = LayoutInflater.from(appContext).inflate(R.layout.personnel_item, null);
			// 图片显示
			final ImageView image1 = (ImageView) view.findViewById(R.id.personnel_image1);
			final ImageView image2 = (ImageView) view.findViewById(R.id.personnel_image2);
			final ImageView image3 = (ImageView) view.findViewById(R.id.personnel_image3);
			final ImageView image4 = (ImageView) view.findViewById(R.id.personnel_image4);
			final ImageView image5 = (ImageView) view.findViewById(R.id.personnel_image5);
			// Each inflated row starts with all five avatars and ticks hidden; only the slots
			// filled below become visible, and ticks appear only once selected.
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.GONE);
			image5.setVisibility(View.GONE);
			
			// 是否选中--勾显示
			final ImageView check1 = (ImageView)view.findViewById(R.id.personnel_xuanzhong_image1);
			final ImageView check2 = (ImageView)view.findViewById(R.id.personnel_xuanzhong_image2);
			final ImageView check3 = (ImageView)view.findViewById(R.id.personnel_xuanzhong_image3);
			final ImageView check4 = (ImageView)view.findViewById(R.id.personnel_xuanzhong_image4);
			final ImageView check5 = (ImageView)view.findViewById(R.id.personnel_xuanzhong_image5);			
			check1.setVisibility(View.GONE);
			check2.setVisibility(View.GONE);
			check3.setVisibility(View.GONE);
			check4.setVisibility(View.GONE);
			check5.setVisibility(View.GONE);

			// 名字显示
			
			TextView text1 = (TextView) view.findViewById(R.id.personnel_name1);
			TextView text2 = (TextView) view.findViewById(R.id.personnel_name2);
			TextView text3 = (TextView) view.findViewById(R.id.personnel_name3);
			TextView text4 = (TextView) view.findViewById(R.id.personnel_name4);
			TextView text5 = (TextView) view.findViewById(R.id.personnel_name5);
			// index is the first person of this row and rest is how many remain from there; rest
			// values of 5 or more go to the default case and fill all five slots.
			int index = pos*5;
			int rest = count - index;
			switch (rest){
				case 1:
					// Ticks are added to selectedImages in person order, so its indexes line up
					// with allFocusList; each avatar click posts MSG_FOCUS_TOGGLE with its own
					// tick and person.
					selectedImages.add(check1);
					image1.setVisibility(View.VISIBLE);
					final ScheduleFocus focus1 = allFocusList.get(index);
					ImageManager.displayRoundImage(image1, focus1.getID());
					text1.setText(focus1.getName());
					image1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check1,focus1};
							handler.sendMessage(msg);
						}
					});
					break;
				case 2:
					selectedImages.add(check1);
					image1.setVisibility(View.VISIBLE);
					selectedImages.add(check2);
					image2.setVisibility(View.VISIBLE);
					final ScheduleFocus focus1_2 = allFocusList.get(index);
					final ScheduleFocus focus2_2 = allFocusList.get(index+1);
					ImageManager.displayRoundImage(image1, focus1_2.getID());
					text1.setText(focus1_2.getName());
					ImageManager.displayRoundImage(image2, focus2_2.getID());
					text2.setText(focus2_2.getName());
					image1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check1,focus1_2};
							handler.sendMessage(msg);
						}
					});
					image2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check2,focus2_2};
							handler.sendMessage(msg);
						}
					});
					break;
				case 3:
					selectedImages.add(check1);
					image1.setVisibility(View.VISIBLE);	
					selectedImages.add(check2);
					image2.setVisibility(View.VISIBLE);
					selectedImages.add(check3);
					image3.setVisibility(View.VISIBLE);
					final ScheduleFocus f1 = allFocusList.get(index);
					final ScheduleFocus f2 = allFocusList.get(index+1);
					final ScheduleFocus f3 = allFocusList.get(index+2);
					ImageManager.displayRoundImage(image1, f1.getID());
					text1.setText(f1.getName());
					ImageManager.displayRoundImage(image2, f2.getID());
					text2.setText(f2.getName());
					ImageManager.displayRoundImage(image3, f3.getID());
					text3.setText(f3.getName());
					image1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check1,f1};
							handler.sendMessage(msg);
						}
					});
					image2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check2,f2};
							handler.sendMessage(msg);
						}
					});
					image3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check3,f3};
							handler.sendMessage(msg);
						}
					});
					break;
				case 4:
					selectedImages.add(check1);
					image1.setVisibility(View.VISIBLE);	
					selectedImages.add(check2);
					image2.setVisibility(View.VISIBLE);
					selectedImages.add(check3);
					image3.setVisibility(View.VISIBLE);
					selectedImages.add(check4);
					image4.setVisibility(View.VISIBLE);
					final ScheduleFocus _f1 = allFocusList.get(index);
					final ScheduleFocus _f2 = allFocusList.get(index+1);
					final ScheduleFocus _f3 = allFocusList.get(index+2);
					final ScheduleFocus _f4 = allFocusList.get(index+3);	
					ImageManager.displayRoundImage(image1, _f1.getID());
					ImageManager.displayRoundImage(image2, _f2.getID());
					ImageManager.displayRoundImage(image3, _f3.getID());
					ImageManager.displayRoundImage(image4, _f4.getID());
					text1.setText(_f1.getName());
					text2.setText(_f2.getName());
					text3.setText(_f3.getName());
					text4.setText(_f4.getName());
					image1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check1,_f1};
							handler.sendMessage(msg);
						}
					});
					image2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check2,_f2};
							handler.sendMessage(msg);
						}
					});
					image3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check3,_f3};
							handler.sendMessage(msg);
						}
					});
					image4.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check4,_f4};
							handler.sendMessage(msg);
						}
					});
					break;
				default:
					selectedImages.add(check1);
					image1.setVisibility(View.VISIBLE);
					selectedImages.add(check2);
					image2.setVisibility(View.VISIBLE);
					selectedImages.add(check3);
					image3.setVisibility(View.VISIBLE);
					selectedImages.add(check4);
					image4.setVisibility(View.VISIBLE);
					selectedImages.add(check5);
					image5.setVisibility(View.VISIBLE);
					final ScheduleFocus focus_1 = allFocusList.get(index);
					final ScheduleFocus focus_2 = allFocusList.get(index+1);
					final ScheduleFocus focus_3 = allFocusList.get(index+2);
					final ScheduleFocus focus_4 = allFocusList.get(index+3);
					final ScheduleFocus focus_5 = allFocusList.get(index+4);
					ImageManager.displayRoundImage(image1,focus_1.getID());
					ImageManager.displayRoundImage(image2,focus_2.getID());
					ImageManager.displayRoundImage(image3,focus_3.getID());
					ImageManager.displayRoundImage(image4,focus_4.getID());
					ImageManager.displayRoundImage(image5,focus_5.getID());
					text1.setText(focus_1.getName());
					text2.setText(focus_2.getName());
					text3.setText(focus_3.getName());
					text4.setText(focus_4.getName());
					text5.setText(focus_5.getName());
					image1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check1,focus_1};
							handler.sendMessage(msg);
						}
					});
					image2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check2,focus_2};
							handler.sendMessage(msg);
						}
					});
					image3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check3,focus_3};
							handler.sendMessage(msg);
						}
					});
					image4.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check4,focus_4};
							handler.sendMessage(msg);
						}
					});
					image5.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v){
							Message msg = new Message();
							msg.what = MSG_FOCUS_TOGGLE;
							msg.obj = new Object[]{check5,focus_5};
							handler.sendMessage(msg);
						}
					});
					break;
				}
			// Rows are appended and never removed here, so each further call adds another set of
			// rows and ticks.
			personnelContainer.addView(view);
			}
		}
	
	/**
	 * Runs fetchSchedules on the calling thread; deleteSchedule calls it from the executor.
	 */
	private void reload(){
		this.fetchSchedules();
	}

	/**
	 * Fills both the start and the end date parts with today's year, month and day, parsed from
	 * formatted strings, so the pickers and setDateText(0) have values before any choice is made.
	 */
	private void initToday(){
		Date now = new Date();
		this.startYear = Integer.parseInt(DateUtil.formatDate(now,"yyyy"));
		this.endYear = this.startYear;
		this.startMonth = Integer.parseInt(DateUtil.formatDate(now,"MM"));
		this.endMonth = this.startMonth;
		this.startDay = Integer.parseInt(DateUtil.formatDate(now,"dd"));
		this.endDay = this.startDay;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5 is the create screen, 6 the repeating-schedule screen and 7 the single-schedule
		// screen, matching the request codes used in initViews and renderItem.
		switch(requestCode) {
			case 5:
				this.listView.startRefresh();
				break;
			case 6:
				// When the repeating screen reports a deletion of type 3, the first row whose CSID
				// equals param_id is removed locally; other deletion types only rebind the
				// adapter, and a return with no deletion restarts the refresh.
				if(resultCode == android.app.Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					boolean isDeleted = extras.getBoolean("isDeleted");
					if(isDeleted) {
						int deleteType = extras.getInt("deleteType");
						String param_id = extras.getString("param_id");
						if(deleteType == 3) {
							for(int i=0; i<this.updateSchedules(null).size(); i++) {
								if(param_id.equals(this.updateSchedules(null).get(i).getCSID())){
									this.updateSchedules(null).remove(i);
									break;
								}
							}
							Collections.sort(this.updateSchedules(null), new ScheduleComparator());
						}
						this.adapter.setData(this.updateSchedules(null));
						this.adapter.notifyDataSetChanged();
					}
					else {
						this.listView.startRefresh();
					}
				}
				break;
			case 7:
				if(resultCode == android.app.Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					boolean updateData = extras.getBoolean("edit");
					boolean deleteData = extras.getBoolean("delete");
					// A deletion is applied locally by schedule ID and day headers are recomputed;
					// an edit copies the changed fields from the returned ScheduleDetailEntity
					// into the matching row without a server round trip.
					if(deleteData) {
						String deleteId = extras.getString("deleteId");
						for(int i=0; i<this.updateSchedules(null).size(); i++) {
							if(deleteId.equals(this.updateSchedules(null).get(i).getScheduleID())){
								this.updateSchedules(null).remove(i);
							}
						}
						markTitles();
					}else if(updateData) {
						// update data
						ScheduleDetailEntity changed = (ScheduleDetailEntity)extras.getSerializable("changedEntity");
						for(int i=0; i<this.updateSchedules(null).size(); i++) {
							if(this.updateSchedules(null).get(i).getScheduleID().equals(changed.getID())) {
								this.updateSchedules(null).get(i).setJoinNames(changed.getJoinNames());
								this.updateSchedules(null).get(i).setScheduleEndDay(changed.getEndTime());
								this.updateSchedules(null).get(i).setScheduleID(changed.getID());
								this.updateSchedules(null).get(i).setCycleValues(changed.getCycleValues());
								this.updateSchedules(null).get(i).setScheduleStartDay(changed.getStartTime());
								this.updateSchedules(null).get(i).setPlace(changed.getPlace());
								this.updateSchedules(null).get(i).setTitle(changed.getTitle());
							}
						}
					}
					this.adapter.setData(this.updateSchedules(null));
					this.adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* 
	 * 初始化参与者筛选--即mine
	 * 显示内容到 My Focus
	 */
	private Runnable initFoucsRun = new Runnable() {
		@Override
		public void run() {
			// Sends these two fixed IDs to resetNotificationCount and ignores any failure, so the
			// follow list still loads.
			List<String> params = new ArrayList<String>();
			params.add("cea589f4-809b-46d2-8d22-6907f3ada027");
			params.add("d21e7653-2e6a-4896-b7dc-c6551137f166");
			try{
				CommonApi.resetNotificationCount(params);
			}catch(Exception e){}
			focusList.clear();
			// Replaces focusList with the server list and puts the user first; the UI is built on
			// the handler through MSG_INIT_FOCUS, while page 1 is fetched on this worker thread.
			focusList = ScheduleApi.getScheduleFocus(ScheduleActivity.this);
			focusList.add(0, selfFocus);
			ScheduleActivity.this.handler.sendEmptyMessage(MSG_INIT_FOCUS);
			fetchSchedules();
		}
	};

	private void loadFocusList() {
		ScheduleApi.getExecutor().execute(initFoucsRun);
	}
	
	// 页面初始化；查询关注者
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initToday fills the date fields before setDateText(0) reads them,
		// initViews must find startText first, and the adapter exists before loadFocusList starts
		// the background fetch that ends in handler messages using it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule);
		this.inflater = LayoutInflater.from(this);
		this.initToday();
		this.initViews();
		this.setDateText(0);
		this.listView.setLoading();	// 加载数据
		
		this.adapter = new ListDataAdapter<Schedule>(this.appContext,this);
		this.listView.setAdapter(adapter);
		
		this.loadFocusList();

		this.listView.setOnWfFilterListener(filterListener);
		// This activity, as the Callback, gets onFinished when the list asks for more rows.
		this.listView.setOnLoadingMoreListener(this);
	}

	// 获取视图
	@Override
	public View renderItem(final int position, View convertView, ViewGroup parent, final Schedule schedule) {
		ViewHolder holder;
		// 此处使用了ListView转换技术
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.schedule_item, parent, false);
			holder.noDataLayout = (LinearLayout)convertView.findViewById(R.id.rl_nodata);
			holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.rl_time);
			holder.loopLayout = (LinearLayout)convertView.findViewById(R.id.ll_loop);
			holder.locationLayout = (RelativeLayout)convertView.findViewById(R.id.rl_location);
			holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_content);
			holder.contentText = (TextView)convertView.findViewById(R.id.tv_content);
			holder.loopText = (TextView)convertView.findViewById(R.id.tv_loop);
			holder.createText = (TextView)convertView.findViewById(R.id.tv_create);
			holder.partsText = (TextView)convertView.findViewById(R.id.tv_parts);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
			holder.locationText = (TextView)convertView.findViewById(R.id.tv_location);
			holder.newImage = (ImageView)convertView.findViewById(R.id.iv_schedule_new_img);

			convertView.setTag(R.id.schedule_detail, holder);	
		} else {
			holder = (ViewHolder)convertView.getTag(R.id.schedule_detail);
		}
		
		// The placeholder row shows only the no-data layout; every other row hides it and the
		// loading footer, because recycled views may have shown them.
		if(NO_NEXT_PAGE_ID.equals(schedule.getScheduleID())){
			holder.contentLayout.setVisibility(View.GONE);
			holder.noDataLayout.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.GONE);
		}else{
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.noDataLayout.setVisibility(View.GONE);
			holder.timeLayout.setVisibility(View.VISIBLE);
			
			LinearLayout footerLayout = (LinearLayout) convertView.findViewById(R.id.footer_loading);
			holder.noDataLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			holder.contentText.setText(schedule.getTitle());
			holder.createText.setText(ContactSync.getNameOf(schedule.getCreaterID(), false));
			holder.newImage.setVisibility(View.GONE);		// 新建
			
			// 是否是循环日程
			if (schedule.getCycleType()==1) {
				if (schedule.isIsIncludeWeekend()) {
					holder.loopText.setText("每天");
				} else {
					holder.loopText.setText("每天 不包含周末");
				}
				holder.loopLayout.setVisibility(View.VISIBLE);
			

			} else if (schedule.getCycleValues() != null
					&& schedule.getCycleValues().trim().length() != 0) {
				holder.loopLayout.setVisibility(View.VISIBLE);
				StringBuffer loopInfo = new StringBuffer();
				// cycleValues is a comma list of weekday numbers, "1" for Monday through "7" for
				// Sunday, "0" read as Sunday too. Seven entries show the daily text; otherwise "1,3,5"
				// gives "周一、周三、周五". Unknown tokens are skipped, and if none match the text is
				// empty while the row stays visible.
				String s[] = schedule.getCycleValues().split(",");
				if (s.length == 7) {
					loopInfo.append("每天、");
				} else {
					for (int i = 0; i < s.length; i++) {
						if ("1".equals(s[i]))
							loopInfo.append("周一、");
						else if ("2".equals(s[i]))
							loopInfo.append("周二、");
						else if ("3".equals(s[i]))
							loopInfo.append("周三、");
						else if ("4".equals(s[i]))
							loopInfo.append("周四、");
						else if ("5".equals(s[i]))
							loopInfo.append("周五、");
						else if ("6".equals(s[i]))
							loopInfo.append("周六、");
						else if ("7".equals(s[i]) || "0".equals(s[i]))
							loopInfo.append("周日、");
					}
				}
				// Cuts off the trailing "、" after the last weekday; e.g. "周一、周三、" becomes "周一、周三".
				if (loopInfo.length() > 0) {
					String loopInfoString = loopInfo.substring(0,loopInfo.length() - 1);
					holder.loopText.setText(loopInfoString);
				} else {
					holder.loopText.setText("");
				}
			} else {
				holder.loopLayout.setVisibility(View.GONE);
			} 
			
			// Start and end are parsed as "yyyy-MM-dd HH:mm" and shown as a time-only range such
			// as "09:00-10:30".
			Date start = DateUtil.parseDate(schedule.getScheduleStartDay(),"yyyy-MM-dd HH:mm");					
			Date end = DateUtil.parseDate(schedule.getScheduleEndDay(),"yyyy-MM-dd HH:mm");
			String startformat = DateUtil.formatDate(start, "HH:mm");
			String endformat = DateUtil.formatDate(end, "HH:mm");
			holder.timeText.setText(startformat+"-"+endformat);
			
			// The location row is always visible, with a fixed notice when the place is blank.
			if (schedule.getPlace()!=null && schedule.getPlace().trim().length()>0) {
				holder.locationText.setText(schedule.getPlace());
				holder.locationLayout.setVisibility(View.VISIBLE);
			} else {
				holder.locationText.setText("目前还未指定地点！");
				holder.locationLayout.setVisibility(View.VISIBLE);
			}
			
			// 处理参与者显示
			String participate = "";
			try{
				List<String> parts = schedule.getJoinNames();
				if (parts != null && parts.size() > 0) {
					for (int j = 0; j < parts.size(); j++) {
						participate += parts.get(j) + " ";
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			holder.partsText.setText(participate);
			
			Date date = DateUtil.parseDate(schedule.getScheduleStartDay(),"yyyy-MM-dd HH:mm");
			// 判断是标题还是 正常
			if (schedule.isBiaoti()){
				holder.timeLayout.setVisibility(View.VISIBLE);
				TextView dateText1 = (TextView)convertView.findViewById(R.id.schedule_date1);
				TextView dateText2 = (TextView)convertView.findViewById(R.id.schedule_date2);
				dateText2.setText(DateUtil.weekdayName(date));
				if (DateUtil.isSameDay(date, new Date(System.currentTimeMillis()))) {
					dateText1.setText(getString(R.string.schedule_today));
					dateText1.setTextColor(getResources().getColor(R.color.commom_textcolor));
					dateText2.setTextColor(getResources().getColor(R.color.commom_textcolor));
				} else {
					dateText1.setText(DateUtil.formatDate(date, "MM月dd日"));
					dateText1.setTextColor(Color.BLACK);
					dateText2.setTextColor(Color.BLACK);
				}
			}else {
				holder.timeLayout.setVisibility(View.GONE);

			}
			
			// 我是 "创建者"
			if (schedule.getCreaterID().equals(MyApplication.getInstance().getPassport())){
				holder.contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (schedule.isIsCycle()) {
							Intent intent = new Intent(ScheduleActivity.this, ScheduleCycleActivity.class);
							intent.putExtra("id", schedule.getCSID());
							intent.putExtra("userids", userIds);
							ScheduleActivity.this.startActivityForResult(intent,6);
						} else {
							Intent intent = new Intent(ScheduleActivity.this,ScheduleViewActivity.class);
							intent.putExtra("ID", schedule.getScheduleID());
							ScheduleActivity.this.startActivityForResult(intent,7);
						}
					}
				});
				holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// 循环
						if (schedule.isIsCycle()) {
							// operMsg and tips are given to ScheduleOperDialog as parallel arrays
							// of cancel, delete all, delete later ones and delete this one.
							int[] operMsg = new int[]{50,51,52,53};
							String[] tips = new String[]{
								StringUtil.getStringRes(MyApplication.getInstance(),R.string.common_cancel),
								StringUtil.getStringRes(MyApplication.getInstance(),R.string.schedule_tip_delete_all),
								StringUtil.getStringRes(MyApplication.getInstance(),R.string.schedule_tip_delete_after),
								StringUtil.getStringRes(MyApplication.getInstance(),R.string.schedule_tip_delete_this)};		 			
							ScheduleOperDialog dialog = new ScheduleOperDialog(ScheduleActivity.this,handler,schedule.getScheduleID(), operMsg, tips);
							dialog.showDialog();
						} else {
							// 非循环
							ScheduleDeleteDialog dialog = new ScheduleDeleteDialog(ScheduleActivity.this,position, schedule.getScheduleID(), handler);
							dialog.showDialog();
						}
						return true;
					}
				});
			} else if (!schedule.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
				// 我不是创建者
				holder.contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 循环
						if (schedule.isIsCycle()) {
							Intent intent = new Intent(ScheduleActivity.this, ScheduleCycleActivity.class);
							intent.putExtra("id", schedule.getCSID());
							intent.putExtra("userids", userIds);
							ScheduleActivity.this.startActivityForResult(intent,6);
						} else {
							Intent intent = new Intent(ScheduleActivity.this,ScheduleViewActivity.class);
							intent.putExtra("ID", schedule.getScheduleID());
							ScheduleActivity.this.startActivityForResult(intent,7);
						}
					}
				});
				holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Other people's schedules cannot be deleted here; a long press only shows
						// a toast.
						handler.sendEmptyMessage(MSG_DELETE_SELF_DENIED);
						return true;
					}
				});
			}
		}
		
		return convertView;
	}
	
	// 查看子视图
	private class ViewHolder {
		public LinearLayout noDataLayout;
		public LinearLayout timeLayout;
		public LinearLayout loopLayout;
		public RelativeLayout locationLayout;
		public LinearLayout contentLayout;
		public TextView contentText;
		public TextView loopText;
		public TextView createText;
		public TextView partsText;
		public TextView timeText;
		public TextView locationText;
		public ImageView newImage;
	}
	
	/**
	 * Passing a list replaces the contents of cachedSchedules with its items; passing null changes
	 * nothing. Both return the same cachedSchedules instance, and the handler uses that form to
	 * read and change the rows in place.
	 */
	public synchronized List<Schedule> updateSchedules(List<Schedule> schedules) {
		if (schedules!=null){
			this.cachedSchedules.clear();
			this.cachedSchedules.addAll(schedules);
		}
		return this.cachedSchedules;
	}
	
	/**
	 * Flags the first row of each calendar day as a header, in list order, so the rows must be
	 * sorted first. Starts of 09:00 Mon, 14:00 Mon and 08:00 Tue give true, false, true. A row
	 * with a null or empty start day is flagged and ends the scan.
	 */
	private void markTitles(){
		this.lastTitleDate = null;
		for(int i=0; i<this.updateSchedules(null).size(); i++) {
			if(this.updateSchedules(null).get(i).getScheduleStartDay()==null
					|| "".equals(this.updateSchedules(null).get(i).getScheduleStartDay())) {
				// no more data
				this.updateSchedules(null).get(i).setBiaoti(true);
				break;
			}
			Date current = DateUtil.parseDate(this.updateSchedules(null).get(i).getScheduleStartDay(), "yyyy-MM-dd HH:mm");
			if(this.lastTitleDate!=null && DateUtil.isSameDay(current, this.lastTitleDate)) {
				this.updateSchedules(null).get(i).setBiaoti(false);
			}
			else {
				this.updateSchedules(null).get(i).setBiaoti(true);
				this.lastTitleDate = current;
			}
		}
	}
	@Override
	public void onFinished() {
		// Requests the next page on a new thread and posts the result as msg.obj with
		// MSG_LOADED_MORE. pageIndex advances before the request, so it counts pages already asked
		// for.
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageIndex = pageIndex + 1;
				CommonResult<ScheduleList> pageResult = ScheduleApi.getScheduleList(appContext,userIds,startTime,endTime,pageIndex,pageSize);
				handler.sendMessage(handler.obtainMessage(MSG_LOADED_MORE, pageResult));
			}
		}).start();
		
	}
	
	@Override
	public void onDestroy() {
		// Once listView is released and set to null, the footer cases and the refresh task check
		// for null before using it.
		if(this.listView!=null){
			this.listView.releaseViews();
			this.listView=null;
		}
		super.onDestroy();
	}
	
	public void search(){
		try{
			// Joins the ticked follower IDs with ';'; two IDs A and B give "A;B", and an empty
			// selection gives "".
			String _userIds = "";
			for(int i=0;i<selectedFocus.size();i++){
				if(_userIds.equals("")){
					_userIds = selectedFocus.get(i).getID();
				}else{
					_userIds = _userIds+ ";"+selectedFocus.get(i).getID();
				}
			}
			userIds = _userIds;
		}catch(Exception ex){
			LogManager.logError("schedule","queryByTimeAndRenyuan:   " + ex.getMessage());
		}
		
		String start = startText.getText().toString();
		String end = endText.getText().toString();
		Date startDate = DateUtil.parseDate(start+" 00:00:00","yyyy-MM-dd HH:mm:ss");
		Date endDate = DateUtil.parseDate(end+" 23:59:59","yyyy-MM-dd HH:mm:ss");
		// Both dates are parsed before the checks; an empty start text stops the search with a
		// toast, and an end that is not after the start is refused. Because the end is taken at
		// 23:59:59, picking the same day for both still passes.
		if (start.equals("")) {
			handler.sendEmptyMessage(MSG_START_EMPTY);
			return;
		}
		if(endDate!=null && endDate.compareTo(startDate)<=0) {
			handler.sendEmptyMessage(MSG_END_BEFORE_START);
			return;
		}
		
		personnelSelectPanel.setVisibility(View.GONE);
		dateSelectPanel.setVisibility(View.GONE);
		// When the end text is empty or does not parse, the default end literal is used.
		if(endDate==null) {
			endDate = DateUtil.parseDate("9012-05-20 00:30:20","yyyy-MM-dd HH:mm:ss");
		}
		startTime = DateUtil.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");
		endTime = DateUtil.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");
		// Shows the refresh state on the UI thread, then loads page 1 on a new thread with the new
		// userIds and time range.
		this.listView.startRefresh();
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchSchedules();
			}
		}).start();
	}
	
	/**
	 * Must run off the UI thread: the network call blocks. It restarts at page 1 with 20 rows,
	 * stores the response in result, and leaves MSG_LOADED to apply it.
	 */
	public void fetchSchedules(){		
		pageIndex = 1;
		result = ScheduleApi.getScheduleList(appContext, userIds,startTime,endTime, pageIndex, 20);
		handler.sendEmptyMessage(MSG_LOADED);
	}
}
