/*
 * Presents a list of application rows and a drop-down grid of shortcuts for creating items, and
 * keeps each row's unread count current. Worker threads do the network work: one assembles the row
 * list and posts it to messageHandler, which ranks the rows, gives them to the adapter and then
 * builds the grid on the main thread, while others sync notice and approval counts. renderItem
 * binds each row and keeps that row's badge views in fields; the broadcast callback and onResume
 * later update those fields in place and skip any row not yet bound. Row and grid clicks open
 * other screens, and some also zero counts locally and reset them on the server from a background
 * thread.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.NoticeService;
import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.ApplicationEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NoticeEntity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.main.reminder.ReminderItem;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work tab screen. It lists the application rows and draws their badges from counts and
 * last-content text stored through CommonApi under string keys. Network results are only written
 * to that storage, and the views are redrawn when a "com.weldatix.mobile.tips" broadcast with an
 * empty notice_id arrives. Row order in the list comes from messageHandler; the create panel is
 * built by buildCreateGrid.
 */
public class WorkListActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<ApplicationEntity>,ReminderManager.UnreadNumChangedCallback
{
	/**
	 * Pull-to-refresh list of application rows; onDestroy releases its views and sets this field
	 * to null.
	 */
	private MyListView workListView;
	/**
	 * Holds the create grid. buildCreateGrid empties it and adds one inflated row per four
	 * shortcuts, and it is shown and hidden together with shadeView.
	 */
	private LinearLayout newCreatePanel;
	private RelativeLayout workBar;
	CommonResult<List<NotificationEntity>> notificationResult;
	private LayoutInflater inflater;
	/**
	 * Whether the create panel is open. The menu button's click reads it to choose between opening
	 * and closing, and every path that hides the panel sets it back to false.
	 */
	private boolean panelShowing = false;
	/**
	 * Rows shown in the list, in sorted order. messageHandler's two list branches rewrite it on
	 * the main thread, and buildCreateGrid and the adapter read it.
	 */
	private ArrayList<ApplicationEntity> appList= new ArrayList<ApplicationEntity>();
	/**
	 * Entries for the create grid, rebuilt from appList by buildCreateGrid; its size decides how
	 * many grid rows are inflated and how many cells the last row shows.
	 */
	private ArrayList<ApplicationEntity> gridApps= new ArrayList<ApplicationEntity>();
	private ListDataAdapter<ApplicationEntity> adapter;
	private RelativeLayout communityMenu;
	private LinearLayout shadeView;
	private RelativeLayout newMessageLayout;
	/**
	 * Message codes for messageHandler. msgAppsLoaded delivers the initial application list and
	 * msgAppsReplaced a replacement list. msgNotificationResult reports the notification result,
	 * and msgRefreshDone ends the pull-to-refresh.
	 */
	private final int msgAppsLoaded = 1;
	private final int msgAppsReplaced = 2;
	private final int msgNotificationResult = 3;
	private final int msgRefreshDone=4;
	//新消息角标控件
	private RelativeLayout messageBadgeLayout;
	/**
	 * Each badge group in these fields holds one list row's badge container, badge background,
	 * count text and last-content text. renderItem points them at the row's views when it binds
	 * that row, and the tips callback and onResume null-check them, because they stay null until
	 * the row has been bound once.
	 */
	private ImageView messageBadgeBg;
	private TextView messageBadgeText;
	private TextView messageLastText;
	//社区角标空间
	private RelativeLayout communityBadgeLayout;
	private ImageView communityBadgeBg;
	private TextView communityBadgeText;
	private TextView communityLastText;
	/**
	 * Receiver created by registerTipsReceiver; kept so onDestroy can unregister the same
	 * instance, and null when none is registered.
	 */
	private TipsReceiver tipsReceiver=null;
	//日报
	private RelativeLayout reportBadgeLayout;
	private ImageView reportBadgeBg;
	private TextView reportBadgeText;	
	private TextView reportLastText;
	//日程
	private RelativeLayout scheduleBadgeLayout;
	private ImageView scheduleBadgeBg;
	private TextView scheduleBadgeText;	
	private TextView scheduleLastText;
	//企业文档
	private RelativeLayout documentBadgeLayout;
	private ImageView documentBadgeBg;
	private TextView documentBadgeText;	
	private TextView documentLastText;
	//公司墙
	private RelativeLayout companyWallBadgeLayout;
	private ImageView companyWallBadgeBg;
	private TextView companyWallBadgeText;	
	private TextView companyWallLastText;
	//任务
	private RelativeLayout taskBadgeLayout;
	private ImageView taskBadgeBg;
	private TextView taskBadgeText;	
	private TextView taskLastText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws, so
		// this call cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_list);
		
		MyApplication.getInstance().setActivityAt(2, this);
		inflater = LayoutInflater.from(this);
		
		// This activity is passed both as context and as the item view provider, so the adapter
		// builds every row by calling renderItem below.
		adapter = new ListDataAdapter<ApplicationEntity>(this, this);
		// Must run before loadApplications. The handler's msgAppsLoaded branch uses workListView, and
		// buildCreateGrid uses the panel views found here. Registering the receiver here also
		// means the broadcast at the end of the onCreate thread is not missed.
		initNavibar();
		
		loadApplications();
		
				//同步待办数量
		new Thread(new Runnable() {
			// run makes blocking network calls, so it stays off the main thread; it never touches
			// views, and its results reach them through stored values and the broadcast at its
			// end.
			@Override
			public void run() {
				// Asks for the first page of 10 approval items with the default sort, descending;
				// only the total count of the result is used.
				CommonResult<WFApproveList> result = WorkflowApi.getApproveList(
						MyApplication.getInstance().getSessionAccount(),
						MyApplication.getInstance().getPassport(), 1, 10, "", WorkflowConstants.SortField.Default, WorkflowConstants.SortOrder.Desc);
				if (result.isResult() == true) {
					CommonApi.saveTodoNumber(result.getEntity().getTotalNum(), "2");//办公
					// The approval total goes under key "2". This broadcast carries a non-empty
					// notice ID, and the callback registered in initNavibar redraws only for an
					// empty one, so it does not redraw badges there.
					Intent broadcast = new Intent("com.weldatix.mobile.tips");
		            broadcast.putExtra("notice_id", "b4510a44-2f13-485a-a720-0c32adc06f70");
		            sendBroadcast(broadcast);
				}
				int totalTips = 0;
				//同时获取其他通知接口返回的消息，并同步本地数据库
				long lastTime = 0;
				// Each notice entity is matched by notice ID to one storage key, and an entity
				// with no matching branch stores nothing. If the call fails, stored values are
				// left as they were, yet the broadcast at the end still fires and the views redraw
				// from the old values.
				CommonResult<List<NoticeEntity>> nResult = NoticeService.fetchNotices();
				if(nResult.isResult()){
					List<NoticeEntity> entityList = nResult.getEntity();
					if(entityList != null && entityList.size() > 0){
						Date twMessageDate = null;
						// Each entity's update time is parsed in the yyyy-MM-dd HH:mm:ss form; the
						// branches below compare these parsed dates.
						for(NoticeEntity entity : entityList){
							Date day=DateUtil.parseDate(entity.getUpdateTime(),"yyyy-MM-dd HH:mm:ss");
							totalTips = totalTips + entity.getTipNum();	
							if(lastTime == 0){
								lastTime=day.getTime();
								if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
									if(entity.getNoticeID().equals("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f") ||
										entity.getNoticeID().equals("78b9e6e7-d9d3-430c-8acb-bd934feee940") ||
										entity.getNoticeID().equals("a04bf0a9-488a-439d-b723-01f4ebd2848d") ||
										entity.getNoticeID().equals("6bad1c49-b00c-4d80-8d8d-14b91ee64168") ||
										entity.getNoticeID().equals("ea3c6304-09cc-4583-b0a9-27eae33a68ef")){
										entity.getLatestCotent();
									}
								}
							}
							if(entity.getNoticeID().equals("cad9b15f-4031-4310-97da-dc7a591f2c9b")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								// This branch and the key "6" branch store the entity's tip count,
								// while the branches for keys "9", "11" and "12" store its to-do
								// count instead.
								CommonApi.saveTodoNumber(entity.getTipNum(), "1");//资讯
								CommonApi.saveContent("1", entity.getLatestCotent());
							}
							else if(entity.getNoticeID().equals("39399db7-1535-437d-85d6-3ac87233a5f1")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								// Several entities may share this notice ID. The first one seen is
								// stored and its date kept in twMessageDate; a later one
								// overwrites it when its date is not earlier than that first date,
								// since twMessageDate is not moved forward. Example: dates 10:00,
								// 09:00, 10:30 store the first, skip the second, then store the
								// third.
								if(twMessageDate == null){
									CommonApi.saveTodoNumber(entity.getTipNum(), "6");//新消息
									CommonApi.saveContent("6", entity.getLatestCotent());
									twMessageDate = day;
								}
								else{
									if(day.getTime() >= twMessageDate.getTime()){
										CommonApi.saveTodoNumber(entity.getTipNum(), "6");//新消息
										CommonApi.saveContent("6", entity.getLatestCotent());
									}	
								}
							}
							else if(entity.getNoticeID().equals("f9620b58-06e9-438b-b61e-0005d7fdaa42")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								CommonApi.saveTodoNumber(entity.getTodoNum(), "9");//日报
								CommonApi.saveContent("9", entity.getLatestCotent());
							}
							else if(entity.getNoticeID().equals("e6c6d418-3433-4aa3-9167-53b7d1e84c14")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								// The count under key "13" is set to 0 by this branch; only the
								// content text comes from the entity.
								CommonApi.saveTodoNumber(0, "13");//任务
								CommonApi.saveContent("13", entity.getLatestCotent());
							}
							else if(entity.getNoticeID().equals("57d99d89-caab-482a-a0e9-a0a803eed3ba")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								CommonApi.saveTodoNumber(entity.getTodoNum(), "11");//公司墙
								CommonApi.saveContent("11", entity.getLatestCotent());
							}
							else if(entity.getNoticeID().equals("da449da5-cd0e-47df-9622-468ac7f0120b")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								CommonApi.saveTodoNumber(entity.getTodoNum(), "12");//企业文档
								CommonApi.saveContent("12", entity.getLatestCotent());
							}
							else if(entity.getNoticeID().equals("c10ed696-a3b4-4c18-a271-1ecf5ba2a6e1")){
								if(lastTime <= day.getTime()){
									if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
										entity.getLatestCotent();
									}
									lastTime=day.getTime();
								}
								// For this notice ID only the content under key "10" is written;
								// no count is stored for it.
								CommonApi.saveContent("10", entity.getLatestCotent());
							}
						}
					}
					else{
						// A null or empty list resets every key the loop above can write, "1",
						// "6", "9", "10", "11", "12" and "13", to a zero count and empty content,
						// so their badges and texts clear on the next redraw.
						CommonApi.saveTodoNumber(0, "1");
						CommonApi.saveContent("1", "");
						CommonApi.saveTodoNumber(0, "6");
						CommonApi.saveContent("6", "");
						CommonApi.saveTodoNumber(0, "9");
						CommonApi.saveContent("9", "");
						CommonApi.saveTodoNumber(0, "10");
						CommonApi.saveContent("10", "");
						CommonApi.saveTodoNumber(0, "11");
						CommonApi.saveContent("11", "");
						CommonApi.saveTodoNumber(0, "12");
						CommonApi.saveContent("12", "");
						CommonApi.saveTodoNumber(0, "13");
						CommonApi.saveContent("13", "");
					}
				}
				// Sent whether or not the calls above succeeded; its empty notice ID makes the
				// callback registered in initNavibar redraw every cached badge from stored values.
				Intent broadcast = new Intent("com.weldatix.mobile.tips");
	            broadcast.putExtra("notice_id", "");
	            sendBroadcast(broadcast);
			}
		}).start();
	}
	

	/**
	 * Finds the views, then wires the message header click, pull-to-refresh and the tips receiver.
	 * Nothing here depends on loaded rows; the list and grid are filled later through
	 * messageHandler.
	 */
	private void initNavibar()
	{
		workListView = (MyListView) findViewById(R.id.work_listview);
		communityMenu = (RelativeLayout) findViewById(R.id.rel_community_menu);
		newCreatePanel = (LinearLayout) findViewById(R.id.lly_newcreate);
		workBar = (RelativeLayout) findViewById(R.id.rel_work_bar);
		shadeView = (LinearLayout) findViewById(R.id.lly_shade);
		newMessageLayout = (RelativeLayout) findViewById(R.id.rel_newmessage);
		
		// Opens the message screen at once and resets one notice count on the server from a worker
		// thread. Keys "4" to "7" are zeroed only after the server call returns true; key "8",
		// which also feeds the message badge sum, is left as it is.
		newMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent iComposeNews = new Intent (WorkListActivity.this,MessageActivity_Msg_NewVersion.class);
				startActivity(iComposeNews);
				//同步通知，重置服务器的新消息数量
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							ArrayList<String> noticeIdArray = new ArrayList<String>();
							noticeIdArray.add("39399db7-1535-437d-85d6-3ac87233a5f1");
							if(CommonApi.resetNotificationCount(noticeIdArray))
							{
								// Zeroed before the broadcast so the redraw it triggers reads the
								// new values.
								CommonApi.saveTodoNumber(0, "4");
								CommonApi.saveTodoNumber(0, "5");
								CommonApi.saveTodoNumber(0, "6");
								CommonApi.saveTodoNumber(0, "7");
								Intent broadcast = new Intent("com.weldatix.mobile.tips");
					            broadcast.putExtra("notice_id", "");
					            sendBroadcast(broadcast);
							}
						}
						catch(Exception ex){
							// A failed reset is only printed; stored counts and badges stay as
							// they were.
							ex.printStackTrace();
						}
					}
				}).start();
			}
		});
		
		// Repeats the notice sync from onCreate with two differences: an empty list leaves stored
		// values as they are, and the redraw broadcast is sent only when the list had entries.
		MyListView.RefreshListener listener = new MyListView.RefreshListener()
		{
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonResult<List<NoticeEntity>> nResult = NoticeService.fetchNotices();
						if(nResult.isResult()){
							List<NoticeEntity> entityList = nResult.getEntity();
							int totalTips = 0;
							if(entityList != null && entityList.size() > 0){
								Date twMessageDate = null;
								//同时获取其他通知接口返回的消息，并同步本地数据库
								long lastTime = 0;
								for(NoticeEntity entity : entityList){
									Date day=DateUtil.parseDate(entity.getUpdateTime(),"yyyy-MM-dd HH:mm:ss");
									totalTips = totalTips + entity.getTipNum();	
									if(lastTime == 0){
										lastTime=day.getTime();
										if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
											if(entity.getNoticeID().equals("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f") ||
												entity.getNoticeID().equals("78b9e6e7-d9d3-430c-8acb-bd934feee940") ||
												entity.getNoticeID().equals("a04bf0a9-488a-439d-b723-01f4ebd2848d") ||
												entity.getNoticeID().equals("6bad1c49-b00c-4d80-8d8d-14b91ee64168") ||
												entity.getNoticeID().equals("ea3c6304-09cc-4583-b0a9-27eae33a68ef")){
												entity.getLatestCotent();
											}
										}
									}
									if(entity.getNoticeID().equals("cad9b15f-4031-4310-97da-dc7a591f2c9b")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveTodoNumber(entity.getTipNum(), "1");//社区
										CommonApi.saveContent("1", entity.getLatestCotent());
									}
									else if(entity.getNoticeID().equals("39399db7-1535-437d-85d6-3ac87233a5f1")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										if(twMessageDate == null){
											CommonApi.saveTodoNumber(entity.getTipNum(), "6");//新消息
											CommonApi.saveContent("6", entity.getLatestCotent());
											twMessageDate = day;
										}
										else{
											if(day.getTime() >= twMessageDate.getTime()){
												CommonApi.saveTodoNumber(entity.getTipNum(), "6");//新消息
												CommonApi.saveContent("6", entity.getLatestCotent());
											}	
										}
									}
									else if(entity.getNoticeID().equals("f9620b58-06e9-438b-b61e-0005d7fdaa42")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveTodoNumber(entity.getTodoNum(), "9");//日报
										CommonApi.saveContent("9", entity.getLatestCotent());
									}
									else if(entity.getNoticeID().equals("e6c6d418-3433-4aa3-9167-53b7d1e84c14")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveTodoNumber(0, "13");//任务
										CommonApi.saveContent("13", entity.getLatestCotent());
									}
									else if(entity.getNoticeID().equals("57d99d89-caab-482a-a0e9-a0a803eed3ba")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveTodoNumber(entity.getTodoNum(), "11");//公司墙
										CommonApi.saveContent("11", entity.getLatestCotent());
									}
									else if(entity.getNoticeID().equals("da449da5-cd0e-47df-9622-468ac7f0120b")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveTodoNumber(entity.getTodoNum(), "12");//企业文档
										CommonApi.saveContent("12", entity.getLatestCotent());
									}
									else if(entity.getNoticeID().equals("c10ed696-a3b4-4c18-a271-1ecf5ba2a6e1")){
										if(lastTime <= day.getTime()){
											if(entity.getLatestCotent() != null && !"".equals(entity.getLatestCotent())){
												entity.getLatestCotent();
											}
											lastTime=day.getTime();
										}
										CommonApi.saveContent("10", entity.getLatestCotent());
									}
								}
								Intent broadcast = new Intent("com.weldatix.mobile.tips");
					            broadcast.putExtra("notice_id", "");
					            sendBroadcast(broadcast);
							}
						}
						// Posted whether or not the fetch succeeded, so the pull-to-refresh
						// indicator ends even when no notices come back; refreshComplete then runs
						// on the main thread inside messageHandler.
						messageHandler.sendEmptyMessage(msgRefreshDone);
					}		
				}).start();
				
			}
		};
		// onRefresh only starts a thread, so it returns at once and the list stays responsive
		// while the fetch runs.
		workListView.setonRefreshListener(listener);
		
		// 动态注册广播接收器
		registerTipsReceiver(this, new TipsCallback() {
			// Registered once here and unregistered in onDestroy. The callback reaches rows
			// through the cached badge fields, so rows that renderItem has not bound yet are
			// passed over by the null checks.
			@Override
			public void onTipsChanged(String noticeId, int kankanTodoNumber) {
				// Non-empty notice IDs, such as the one sent after the approval count sync, fall
				// through without any redraw.
				if("".equals(noticeId))//刷新所有
				{
					//社区
					int communityTipCount=CommonApi.getTodoNumber("1");
					// A hidden badge gets INVISIBLE here, which keeps its space in the row,
					// whereas renderItem hides the same container with GONE, which removes it from
					// the layout.
					if(communityBadgeBg!=null&&communityBadgeText!=null&&communityBadgeLayout!=null)
					{
						if(communityTipCount>0)
						{
							communityBadgeLayout.setVisibility(View.VISIBLE);
							communityBadgeBg.setVisibility(View.VISIBLE);
							communityBadgeText.setVisibility(View.VISIBLE);
							communityBadgeText.setText(communityTipCount + "");
						}
						else
						{
							communityBadgeLayout.setVisibility(View.INVISIBLE);
							communityBadgeBg.setVisibility(View.INVISIBLE);
							communityBadgeText.setVisibility(View.INVISIBLE);
							communityBadgeText.setText(communityTipCount + "");
						}
						// A null community content becomes a single space here, while the other
						// rows in this redraw turn null into an empty string.
						String content = CommonApi.getContent("1");
						if (content == null) {
							content = " ";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						// The stored content goes through RichText.toHtml and then
						// StringUtil.toSpannedHtml with this activity's resources, and the
						// resulting Spanned is set on the row's last-content view.
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						communityLastText.setText(span);
					}
					//消息
					int messageTipNum = CommonApi.getTodoNumber("4") + CommonApi.getTodoNumber("5") + CommonApi.getTodoNumber("6") + CommonApi.getTodoNumber("7") + CommonApi.getTodoNumber("8");
					// The message badge shows the sum of keys "4" to "8"; for example 2 under key
					// "4" and 3 under key "6" show 5. Its text comes from key "6" alone.
					if(messageBadgeBg!= null && messageBadgeText != null && messageBadgeLayout != null && messageLastText != null){
						if(messageTipNum > 0){
							messageBadgeLayout.setVisibility(View.VISIBLE);
							messageBadgeBg.setVisibility(View.VISIBLE);
							messageBadgeText.setVisibility(View.VISIBLE);
							messageBadgeText.setText(messageTipNum + "");
						}
						else{
							messageBadgeLayout.setVisibility(View.INVISIBLE);
							messageBadgeBg.setVisibility(View.INVISIBLE);
							messageBadgeText.setVisibility(View.INVISIBLE);
							messageBadgeText.setText(messageTipNum + "");
						}
						String content = CommonApi.getContent("6");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						messageLastText.setText(span);
					}
					//日报
					int reportTipCount=CommonApi.getTodoNumber("9");
					if(reportBadgeBg!=null&&reportBadgeText!=null&&reportBadgeLayout!=null&&reportLastText!=null)
					{
						if(reportTipCount>0)
						{
							reportBadgeLayout.setVisibility(View.VISIBLE);
							reportBadgeBg.setVisibility(View.VISIBLE);
							reportBadgeText.setVisibility(View.VISIBLE);
							reportBadgeText.setText(reportTipCount + "");
						}
						else
						{
							reportBadgeLayout.setVisibility(View.INVISIBLE);
							reportBadgeBg.setVisibility(View.INVISIBLE);
							reportBadgeText.setVisibility(View.INVISIBLE);
							reportBadgeText.setText(reportTipCount + "");
						}
						String content = CommonApi.getContent("9");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						reportLastText.setText(span);
					}
					//日程
					int scheduleTipCount=CommonApi.getTodoNumber("10");
					// For the schedule row this redraw changes only the last-content text; its
					// badge keeps the state set by renderItem or onResume.
					if(scheduleBadgeBg!=null&&scheduleBadgeText!=null&&scheduleBadgeLayout!=null&&scheduleLastText!=null)
					{
						
						String content = CommonApi.getContent("10");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						scheduleLastText.setText(span);
					}
					//公司墙
					int companyWallTipCount=CommonApi.getTodoNumber("11");
					if(companyWallBadgeBg!=null&&companyWallBadgeText!=null&&companyWallBadgeLayout!=null&&companyWallLastText!=null)
					{
						if(companyWallTipCount>0)
						{
							companyWallBadgeLayout.setVisibility(View.VISIBLE);
							companyWallBadgeBg.setVisibility(View.VISIBLE);
							companyWallBadgeText.setVisibility(View.VISIBLE);
							companyWallBadgeText.setText(companyWallTipCount + "");
						}
						else
						{
							companyWallBadgeLayout.setVisibility(View.INVISIBLE);
							companyWallBadgeBg.setVisibility(View.INVISIBLE);
							companyWallBadgeText.setVisibility(View.INVISIBLE);
							companyWallBadgeText.setText(companyWallTipCount + "");
						}
						String content = CommonApi.getContent("11");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						companyWallLastText.setText(span);
					}
					//企业文档
					int i=CommonApi.getTodoNumber("12");
					// As with the schedule row, the document row gets only its last-content text
					// redrawn here; its badge is not changed.
					if(documentBadgeBg!=null&&documentBadgeText!=null&&documentBadgeLayout!=null&&documentLastText!=null)
					{
						String content = CommonApi.getContent("12");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						documentLastText.setText(span);
					}
					//任务
					int taskTipCount=CommonApi.getTodoNumber("13");
					// The task row is redrawn like the community row, from the count and content
					// stored under key "13".
					if(taskBadgeBg!=null&&taskBadgeText!=null&&taskBadgeLayout!=null&&taskLastText!=null)
					{
						if(taskTipCount>0)
						{
							taskBadgeLayout.setVisibility(View.VISIBLE);
							taskBadgeBg.setVisibility(View.VISIBLE);
							taskBadgeText.setVisibility(View.VISIBLE);
							taskBadgeText.setText(taskTipCount + "");
						}
						else
						{
							taskBadgeLayout.setVisibility(View.INVISIBLE);
							taskBadgeBg.setVisibility(View.INVISIBLE);
							taskBadgeText.setVisibility(View.INVISIBLE);
							taskBadgeText.setText(taskTipCount + "");
						}
						String content = CommonApi.getContent("13");
						if (content == null) {
							content = "";
						}
						else if (content != null && ("".equals(content) || content.length() <= 0)){
							content = "";
						}
						Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
						taskLastText.setText(span);
					}
				}
			}
		});
	}
	/**
	 * Listens for the "com.weldatix.mobile.tips" action. No handler is passed, so onReceive, and
	 * with it the callback, runs on the main thread.
	 */
	private void registerTipsReceiver(Context context,TipsCallback callback)
	{
		// The receiver is kept in the field so unregisterTipsReceiver can remove this same
		// instance.
		tipsReceiver = new TipsReceiver(callback);
		IntentFilter filter = new IntentFilter("com.weldatix.mobile.tips");
		context.registerReceiver(tipsReceiver, filter);
	}
	/**
	 * Fills one create-grid cell from an entry's ID and sets the cell's click to close the panel
	 * and open the matching screen. An ID with no branch keeps the label and icon of the inflated
	 * layout, and its click only closes the panel.
	 */
	private void bindWorkItem(ImageView imgIcon, TextView tvName, final ApplicationEntity entity, RelativeLayout clickArea){
		if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {
			tvName.setText(appContext.getString(R.string.workitem_workflow));
			imgIcon.setImageResource(R.drawable.work_create_process);
		}
		else if(entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")) {
			tvName.setText(appContext.getString(R.string.workitem_report));
			imgIcon.setImageResource(R.drawable.work_create_daily);
		}
		else if(entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")) {
			tvName.setText(appContext.getString(R.string.workitem_schedule));
			imgIcon.setImageResource(R.drawable.work_create_schedule);
		}
		else if(entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")) {
			tvName.setText(appContext.getString(R.string.workitem_task));
			imgIcon.setImageResource(R.drawable.work_create_task);
		}
		else if(entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000002")) {
			tvName.setText(appContext.getString(R.string.workitem_community_above));
			imgIcon.setImageResource(R.drawable.app_kankan);
		}
		else if(entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0c")) {
			tvName.setText("企业墙");
			imgIcon.setImageResource(R.drawable.app_kankan);
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81")) {
			tvName.setText("打卡");
			imgIcon.setImageResource(R.drawable.checking_switch);
		}
		
		clickArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The panel and shade are closed first, without animation, so they are already
				// hidden when the user comes back to this screen.
				newCreatePanel.setVisibility(View.GONE);
				shadeView.setVisibility(View.GONE);
				panelShowing = false;
				if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {
					Intent iWorkFlow = new Intent (WorkListActivity.this,WorkFlowSelectUsesActivity.class);
					startActivity(iWorkFlow);
				}
				else if (entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
					Intent iReportNew = new Intent (WorkListActivity.this,ReportNewActivity.class);
					startActivity(iReportNew);
				}
				else if (entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0c")){
					Intent iWorkPlatform = new Intent (WorkListActivity.this,I8FinancialWebActivity_local_bridge.class);
					iWorkPlatform.putExtra("classify",4);
					startActivity(iWorkPlatform);
					//同步通知，重置服务器的公司墙数量
					new Thread(new Runnable() {

						@Override
						public void run() {
							try{
								ArrayList<String> noticeIdArray = new ArrayList<String>();
								noticeIdArray.add("57d99d89-caab-482a-a0e9-a0a803eed3ba");
								CommonApi.resetNotificationCount(noticeIdArray);
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}).start();
				}
				else if (entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")){
					Intent iScheduleNew = new Intent (WorkListActivity.this,ScheduleWebActivity_local_bridge.class);
					// SCHEDULE_TYPE 2 is passed from the grid, while the list row opens the same
					// screen without that extra.
					iScheduleNew.putExtra("SCHEDULE_TYPE", 2);
					startActivity(iScheduleNew);
				}
				else if (entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")){
					Intent iTaskNew = new Intent (WorkListActivity.this,TaskNewActivity.class);
					startActivity(iTaskNew);
				}
				else if (entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000002")){
					Intent iCommunityNew = new Intent (WorkListActivity.this,CommunityNewActivity.class);
					startActivity(iCommunityNew);
				}
				else if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81")){
					Intent intent = new Intent(WorkListActivity.this,OutingCheckActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Rebuilds gridApps and the panel from appList and wires the panel, shade, menu button and
	 * bar. It needs the views from initNavibar and a non-empty appList; with an empty appList
	 * nothing is built and no panel listeners are set.
	 */
	private void buildCreateGrid()
	{
		if(appList != null && appList.size()>0){
			gridApps.clear();
			// The workflow entry does not come from appList and is added first, so it heads the
			// grid whatever the list holds.
			ApplicationEntity workflowEntity = new ApplicationEntity();
			workflowEntity.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
			gridApps.add(workflowEntity);
			for(int i=0; i < appList.size(); i++)
			{
				// Five IDs are kept out of the grid even when appList has them; the check-in ID is
				// among them so it can be re-inserted at a fixed slot below.
				if(appList.get(i).getID().equals("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91") || 
						"4b1e7570-15dd-4a4f-88ca-af4c9cc87000".equals(appList.get(i).getID()) || "4b1e7570-15dd-4a4f-88ca-af4c9cc87f81".equals(appList.get(i).getID()) || appList.get(i).getID().equals("4b1e7570-15dd-4a4f-88ca-af4c9cc87f9f") || 
						appList.get(i).getID().equals("47bfcb77-8640-433c-b482-70b81ec18a0c"))
					continue;//忽略企业数据入口、vip财务应用、打卡、新消息和企业墙
				gridApps.add(appList.get(i));
			}
			// gridApps.add(5, ...) needs at least five entries already, or it throws
			// IndexOutOfBoundsException. With the list loadApplications posts, six entries precede
			// the insert, the workflow entry plus five from appList, so check-in becomes the sixth
			// cell, just before the last.
			if(MyApplication.getInstance().getLoginInfo() != null 
					&& MyApplication.getInstance().getLoginInfo().getAbility() != null
					&& MyApplication.getInstance().getLoginInfo().getAbility().contains("app_punch_android")
					){
				ApplicationEntity checkingEntity = new ApplicationEntity();
				checkingEntity.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81");
				gridApps.add(5,checkingEntity);
			}
			
			newCreatePanel.removeAllViews();
			int num = gridApps.size();
			// Rows of four: length is num / 4 rounded up. For num = 7, length is 2; the first row
			// gets 7 - 0 = 7, which hits default and shows four cells, and the second gets 7 - 4 =
			// 3, which shows three.
			int length = num / 4;
			int mod = num % 4;
			if(mod != 0)
				length = length + 1;
			for (int pos = 0; pos < length; pos++)
			{
				// Inflated without a parent, so the root's layout parameters from XML are not
				// applied; addView below gives it the panel's default parameters.
				View view = inflater.inflate(R.layout.work_newcreate_item, null);
				ImageView imgIcon1 = (ImageView) view.findViewById(R.id.image_newcreate1);
				ImageView imgIcon2 = (ImageView) view.findViewById(R.id.image_newcreate2);
				ImageView imgIcon3 = (ImageView) view.findViewById(R.id.image_newcreate3);
				ImageView imgIcon4 = (ImageView) view.findViewById(R.id.image_newcreate4);
				TextView tvName1 = (TextView) view.findViewById(R.id.text_newcreate1);
				TextView tvName2 = (TextView) view.findViewById(R.id.text_newcreate2);
				TextView tvName3 = (TextView) view.findViewById(R.id.text_newcreate3);
				TextView tvName4 = (TextView) view.findViewById(R.id.text_newcreate4);
				RelativeLayout realCell1 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview1);
				RelativeLayout realCell2 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview2);
				RelativeLayout realCell3 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview3);
				RelativeLayout realCell4 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview4);
				RelativeLayout clickArea1 = (RelativeLayout) view.findViewById(R.id.rel_newcreate1);
				RelativeLayout clickArea2 = (RelativeLayout) view.findViewById(R.id.rel_newcreate2);
				RelativeLayout clickArea3 = (RelativeLayout) view.findViewById(R.id.rel_newcreate3);
				RelativeLayout clickArea4 = (RelativeLayout) view.findViewById(R.id.rel_newcreate4);
				// The switch value is the number of entries left from this row on. Any value of 4
				// or more fills the row, and 0 cannot occur because pos stays below length.
				switch(num-(pos * 4)){
					case 1:
						realCell1.setVisibility(View.VISIBLE);
						realCell2.setVisibility(View.GONE);
						realCell3.setVisibility(View.GONE);
						realCell4.setVisibility(View.GONE);
						bindWorkItem(imgIcon1, tvName1, gridApps.get(pos * 4), clickArea1);
						break;
					case 2:
						realCell1.setVisibility(View.VISIBLE);
						realCell2.setVisibility(View.VISIBLE);
						realCell3.setVisibility(View.GONE);
						realCell4.setVisibility(View.GONE);
						bindWorkItem(imgIcon1, tvName1, gridApps.get(pos * 4), clickArea1);
						bindWorkItem(imgIcon2, tvName2, gridApps.get(pos * 4 + 1), clickArea2);
						break;
					case 3:
						realCell1.setVisibility(View.VISIBLE);
						realCell2.setVisibility(View.VISIBLE);
						realCell3.setVisibility(View.VISIBLE);
						realCell4.setVisibility(View.GONE);
						bindWorkItem(imgIcon1, tvName1, gridApps.get(pos * 4), clickArea1);
						bindWorkItem(imgIcon2, tvName2, gridApps.get(pos * 4 + 1), clickArea2);
						bindWorkItem(imgIcon3, tvName3, gridApps.get(pos * 4 + 2), clickArea3);
						break;
					default:
						realCell1.setVisibility(View.VISIBLE);
						realCell2.setVisibility(View.VISIBLE);
						realCell3.setVisibility(View.VISIBLE);
						realCell4.setVisibility(View.VISIBLE);
						bindWorkItem(imgIcon1, tvName1, gridApps.get(pos *4), clickArea1);
						bindWorkItem(imgIcon2, tvName2, gridApps.get(pos *4 + 1), clickArea2);
						bindWorkItem(imgIcon3, tvName3, gridApps.get(pos *4 + 2), clickArea3);
						bindWorkItem(imgIcon4, tvName4, gridApps.get(pos *4 + 3), clickArea4);
						break;
				}
				newCreatePanel.addView(view);
			}
			// Touches that reach the panel itself are consumed and close it without animation.
			// Each set call here and below replaces the earlier listener, so repeated builds do
			// not stack handlers.
			newCreatePanel.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					newCreatePanel.setVisibility(View.GONE);
					shadeView.setVisibility(View.GONE);
					panelShowing = false;
					return true;
				}
			});
			// The shade closes the panel with the same slide and fade as the menu button; the
			// views are set GONE before the animations start.
			shadeView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					panelShowing = false;
					newCreatePanel.setVisibility(View.GONE);
					shadeView.setVisibility(View.GONE);
					newCreatePanel.startAnimation(AnimationHelper.createTranslateAnimation(0, 0, 0, -200, 250, false, false));
					shadeView.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 250, false, false));
				}
			});
			
			// Toggles the panel. The opening translate swaps the third and fourth arguments of the
			// closing one, and the alpha runs 0 to 1 instead of 1 to 0, both over 250.
			communityMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(panelShowing){
						newCreatePanel.setVisibility(View.GONE);
						shadeView.setVisibility(View.GONE);
						newCreatePanel.startAnimation(AnimationHelper.createTranslateAnimation(0, 0, 0, -200, 250, false, false));
						shadeView.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 250, false, false));
						panelShowing = false;
					}
					else{
						newCreatePanel.setVisibility(View.VISIBLE);
						shadeView.setVisibility(View.VISIBLE);
						newCreatePanel.startAnimation(AnimationHelper.createTranslateAnimation(0, 0, -200, 0, 250, false, false));
						shadeView.startAnimation(AnimationHelper.createAlphaAnimation(0, 1, 250, false, false));
						panelShowing = true;
					}
				}
			});
			// Returns false so the bar still handles the touch normally; it hides the panel but
			// leaves shadeView as it is.
			workBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					newCreatePanel.setVisibility(View.GONE);
					panelShowing = false;
					return false;
				}
			});
		}
	}
	/**
	 * The field is cleared after unregistering, so a second call does nothing.
	 */
	private void unregisterTipsReceiver(Context context)
	{
		if (tipsReceiver != null) {
			context.unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}
	}

	//加载企业应用列表
	private void loadApplications() {
		// Builds the row list on a worker thread because PaymentSummaryApi.getAuthentication
		// blocks; the list reaches the main thread as msg.obj of msgAppsLoaded.
		new Thread(new Runnable(){
			@Override
			public void run() {
					// The order of this list does not matter, since messageHandler gives each
					// known ID a position and sorts.
					List<ApplicationEntity> list = new ArrayList<ApplicationEntity>();
					ApplicationEntity twMessage = new ApplicationEntity();
					twMessage.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f9f");
					list.add(twMessage);
					ApplicationEntity communityRealEntity = new ApplicationEntity();
					communityRealEntity.setID("00000000-0000-0000-0000-000000000002");
					list.add(communityRealEntity);
					ApplicationEntity dailyRealEntity = new ApplicationEntity();
					dailyRealEntity.setID("568d9564-09e0-40e6-945b-db2bd86854dd");
					list.add(dailyRealEntity);
					ApplicationEntity scheduleRealEntity = new ApplicationEntity();
					scheduleRealEntity.setID("92af1586-4fc4-4f79-a908-269a6c904fc5");
					list.add(scheduleRealEntity);
					ApplicationEntity taskRealEntity = new ApplicationEntity();
					taskRealEntity.setID("1a289157-8af2-4379-94e0-2b04b1b5395d");
					list.add(taskRealEntity);
					ApplicationEntity documentRealEntity = new ApplicationEntity();
					documentRealEntity.setID("47bfcb77-8640-433c-b482-70b81ec18a0a");
					list.add(documentRealEntity);
					// The check-in entry is added when the login info's ability list contains
					// "app_punch_android"; buildCreateGrid applies the same test to place its grid
					// cell.
					if(MyApplication.getInstance().getLoginInfo() != null 
							&& MyApplication.getInstance().getLoginInfo().getAbility() != null 
							&& MyApplication.getInstance().getLoginInfo().getAbility().contains("app_punch_android")){
						ApplicationEntity checkingEntity = new ApplicationEntity();
						checkingEntity.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81");
						list.add(checkingEntity);
					}
					ApplicationEntity realCompanyWall = new ApplicationEntity();
					realCompanyWall.setID("47bfcb77-8640-433c-b482-70b81ec18a0c");
					list.add(realCompanyWall);
					ApplicationEntity i8FinancialEntity = new ApplicationEntity();
					i8FinancialEntity.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87000");
					list.add(i8FinancialEntity);
					// The "enabled" flag of the authentication JSON sets the application-wide
					// ignore-unread flag, which then decides whether enterpriseEntity is added.
					// Example: {"enabled":true} adds it; {"enabled":false}, a missing key,
					// unparsable text or a failed call all store false and leave it out.
					CommonResult<String> cResult = PaymentSummaryApi.getAuthentication();
					if(cResult.isResult()){
						try
						{
							JSONObject jResult = new JSONObject(cResult.getEntity());
							if(jResult.has("enabled") && jResult.getBoolean("enabled")){
								MyApplication.getInstance().setIgnoreUnread(true);
							}
							else
								MyApplication.getInstance().setIgnoreUnread(false);
						}
						catch (JSONException e1)
						{
							MyApplication.getInstance().setIgnoreUnread(false);
							e1.printStackTrace();
						}	
					}
					else
						MyApplication.getInstance().setIgnoreUnread(false);
					if(MyApplication.getInstance().isIgnoreUnread())
					{
						ApplicationEntity enterpriseEntity = new ApplicationEntity();
						enterpriseEntity.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91");
						list.add(enterpriseEntity);
					}
					// The message is built on this worker and handled on the thread that owns
					// messageHandler.
					Message message = new Message();
					message.obj = list;
					message.what = msgAppsLoaded;
					messageHandler.sendMessage(message);
				}
			}).start();
	}
	
	/**
	 * Holds one row's subviews so a recycled convertView skips the findViewById calls; renderItem
	 * stores it as the view's tag.
	 */
	private class ViewHolder
	{
		private ImageView  iconView;
		private TextView   nameText;
		private TextView   timeText;
		private TextView   lastText;
		private RelativeLayout tipLayout;
		private ImageView itemBg;
		private TextView tipNumText;
	}

	/**
	 * Created during construction of the activity with no Looper argument, so it uses the main
	 * Looper and every branch below may touch views.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				switch (msg.what)
				{
				case msgAppsLoaded:
					// Removes managed dialog 1; removeDialog ignores an id that has no managed
					// dialog.
					removeDialog(1);
					ArrayList<ApplicationEntity> apps = (ArrayList<ApplicationEntity>) msg.obj;
					// A null or empty list leaves the current rows and grid as they are.
					if(apps != null && apps.size() > 0){
						appList.clear();
						gridApps.clear();
						// Each known ID gets a fixed position from 1 to 10 and is kept; an entity
						// whose ID matches none of the branches is dropped. IDs are compared with
						// equalsIgnoreCase, so letter case in them does not matter.
						for(ApplicationEntity entity : apps){
							if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f9f")){
								entity.setShowPosition(1);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000002")){
								entity.setShowPosition(2);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
								entity.setShowPosition(3);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")){
								entity.setShowPosition(4);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")){
								entity.setShowPosition(5);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0a")){
								entity.setShowPosition(6);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0c")){
								entity.setShowPosition(7);
								appList.add(entity);
							}
							else if ("4b1e7570-15dd-4a4f-88ca-af4c9cc87000".equalsIgnoreCase(entity.getID())){
								entity.setShowPosition(8);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91")){
								entity.setShowPosition(9);
								appList.add(entity);
							}
							else if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81")){
								entity.setShowPosition(10);
								appList.add(entity);
							}
							
						}
						// Sorts with ApplicationEntity's natural ordering, after each kept row has
						// been given its position.
						Collections.sort(appList);
						adapter.setData(appList);
						// The adapter is set again on each load, which makes the list rebind its
						// visible rows through renderItem and so re-points the cached badge
						// fields.
						workListView.setAdapter(adapter);
						// The grid is built last because buildCreateGrid reads the finished
						// appList.
						buildCreateGrid();
					}
					break;
				case msgAppsReplaced:
					ArrayList<ApplicationEntity> reapps = (ArrayList<ApplicationEntity>) msg.obj;
					// Rebuilds only when the incoming IDs differ from the current rows. The check
					// passes when both lists have the same size and every incoming ID is found in
					// appList, ignoring case; order is not compared. Example: current {A, B} and
					// incoming {B, A} count as the same and nothing is redrawn, while incoming {A,
					// C} or {A, B, C} rebuilds.
					if(reapps != null && reapps.size() > 0){
						boolean isSame = false;
						if(reapps.size() == appList.size()){
							for(ApplicationEntity entity : reapps){
								// Reset for each entity so a match for an earlier ID cannot carry
								// over; the first unmatched ID ends the scan with isSame false.
								isSame = false;
								for(ApplicationEntity currentEntity:appList ){
									if(entity.getID().equalsIgnoreCase(currentEntity.getID())){
										isSame = true;
										break;
									}
								}
								if(isSame == false){
									break;
								}
							}
						}
						if(isSame == false){
							appList.clear();
							gridApps.clear();
							// Only four IDs are kept on replacement, given positions 1, 2, 4 and 3
							// in branch order, so after sorting the fourth branch's ID comes ahead
							// of the third's.
							for(ApplicationEntity entity : reapps){
								if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")){
									entity.setShowPosition(1);
									appList.add(entity);
								}
								else if (entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
									entity.setShowPosition(2);
									appList.add(entity);
								}
								else if (entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")) {
									entity.setShowPosition(4);
									appList.add(entity);
								}
								else if (entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")) {
									entity.setShowPosition(3);
									appList.add(entity);
								}
							}
							Collections.sort(appList);
							adapter.setData(appList);
							workListView.setAdapter(adapter);
							buildCreateGrid();
						}
					}
					break;
				case msgNotificationResult:
					// A null notificationResult also goes to handleResultError, as null.
					if(notificationResult != null && notificationResult.isResult()){
						adapter.notifyDataSetChanged();
					}
					else{
						WorkListActivity.this.handleResultError(notificationResult);
					}
					break;
				case msgRefreshDone:
					workListView.refreshComplete();
					break;
				default:
					break;
				}
			}
			catch (Exception error)
			{
				// Any exception in a branch, such as a ClassCastException from msg.obj, is logged
				// and reported through handleResultError(null) instead of escaping the main
				// thread.
				LogManager.logError("WorkListActivity handler error: " + error);
				handleResultError(null);
			}
		}
	};
	
	/**
	 * Binds one list row from its entity's ID. Besides label, icon and texts, it points the
	 * matching badge fields at this row's views, which is how the tips callback and onResume later
	 * reach the row without rebinding. Each call also replaces the row's click listener with one
	 * that captures this entity.
	 */
	@Override
	public View renderItem(int position, View convertView, ViewGroup parent, final ApplicationEntity entity)
	{
		ViewHolder viewHolder;
		// Holder reuse: a new view is inflated against the parent without attaching, and its
		// subviews are cached in the tag; a recycled view reads them back from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.work_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image_work_icon);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_work_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.text_work_time);
			viewHolder.lastText = (TextView) convertView.findViewById(R.id.text_work_last);
			viewHolder.itemBg = (ImageView) convertView.findViewById(R.id.image_bg);
			viewHolder.tipNumText = (TextView) convertView.findViewById(R.id.text_tip_num);
			viewHolder.tipLayout = (RelativeLayout)convertView.findViewById(R.id.rel_image_tip_num);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();
		// A recycled view may have held the community row before; clearing the field stops the
		// callback from writing to a row that now shows another entity, and the community branch
		// below sets it again when this row is the community one.
		if(communityBadgeLayout == viewHolder.tipLayout)
			communityBadgeLayout = null;

		// The notification cache is read here for the workflow branch; the other rows take their
		// counts from CommonApi storage.
		NotificationEntity nEntity = null;
		if(MyApplication.getInstance().getNotificationCache() != null){
			nEntity = MyApplication.getInstance().getNotificationCache().get(entity.getID());
		}
		if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_workflow));
			viewHolder.iconView.setImageResource(R.drawable.work_flow_icon);
			if(nEntity != null)
			{
				// A tip count above 0 shows the badge with the cached content; otherwise the to-do
				// detail array decides the text.
				if(nEntity.getTips() > 0)
				{
					viewHolder.tipLayout.setVisibility(View.VISIBLE);
					viewHolder.tipNumText.setText(nEntity.getTips()+"");
					viewHolder.lastText.setText(nEntity.getContent());
				}
				else
				{
					viewHolder.tipLayout.setVisibility(View.GONE);
					// The detail array is used when it has at least two entries and one of the
					// first two is non-zero. Example: [3, 2] names both counts, [3, 0] only the
					// first, [0, 2] only the second, and [0, 0] or null falls to the no-pending
					// text. A pair of one negative value and a zero matches no inner branch, so
					// lastText keeps its earlier text.
					if(nEntity.getTodoDetail() != null && nEntity.getTodoDetail().length > 1 && (nEntity.getTodoDetail()[0] != 0 || nEntity.getTodoDetail()[1] != 0)){
						if(nEntity.getTodoDetail()[0] > 0 && nEntity.getTodoDetail()[1] > 0)
							viewHolder.lastText.setText("您有 "+nEntity.getTodoDetail()[0]+" 条待审批流程， "+nEntity.getTodoDetail()[1]+" 条待阅读收文");
						else if(nEntity.getTodoDetail()[0] > 0 && nEntity.getTodoDetail()[1] <= 0)
							viewHolder.lastText.setText("您有 "+nEntity.getTodoDetail()[0]+" 条待审批流程");
						else if(nEntity.getTodoDetail()[0] <= 0 && nEntity.getTodoDetail()[1] > 0)
							viewHolder.lastText.setText("您有 "+nEntity.getTodoDetail()[1]+" 条待阅读收文");
					}
					else
						viewHolder.lastText.setText("很勤快哦，无待办流程");
				}
				// Relative time between the last message time and now, computed again on each
				// bind.
				viewHolder.timeText.setText(DateUtil.formatRelativeTime(nEntity.getLastMessageTime(), new Date()));
			}
			else
			{
				// With no cache entry the row shows no badge, no time and the no-pending text.
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.timeText.setText("");
				viewHolder.lastText.setText("很勤快哦，无待办流程");
			}
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_enterprise));
			viewHolder.iconView.setImageResource(R.drawable.work_enterprise);
			viewHolder.tipLayout.setVisibility(View.GONE);
			viewHolder.lastText.setText("可查看企业月/季度收支数据");
			// lastText is set visible here because the financial and check-in branches set it GONE
			// and views are recycled.
			viewHolder.lastText.setVisibility(View.VISIBLE);
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87000")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_financial));
			viewHolder.iconView.setImageResource(R.drawable.app_i8financial);
			viewHolder.tipLayout.setVisibility(View.GONE);
			viewHolder.lastText.setText("");
			viewHolder.lastText.setVisibility(View.GONE);
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81")) {
			viewHolder.nameText.setText(appContext.getString(R.string.check_summary_tongji));
			viewHolder.iconView.setImageResource(R.drawable.work_checking_icon);
			viewHolder.tipLayout.setVisibility(View.GONE);
			viewHolder.lastText.setText("");
			viewHolder.lastText.setVisibility(View.GONE);
		}
		else if(entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000002")) {
			// This branch also points the community badge fields at this row's views, so later
			// broadcast redraws and onResume update this row in place.
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_community));
			viewHolder.iconView.setImageResource(R.drawable.app_communitys);
			//添加登录后通知信息加载
			communityBadgeLayout= viewHolder.tipLayout;
			communityBadgeBg = viewHolder.itemBg;
			communityLastText=viewHolder.lastText;
			communityBadgeText = viewHolder.tipNumText;
			
			int communityTipCount = CommonApi.getTodoNumber("1");
			// A count below 1 hides the badge with GONE; for example 0 under key "1" shows no
			// badge, while 4 shows "4".
			if(communityTipCount < 1){
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.itemBg.setVisibility(View.INVISIBLE);
				viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			}
			else{
				viewHolder.tipLayout.setVisibility(View.VISIBLE);
				viewHolder.itemBg.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setText(communityTipCount + "");
			}
			
			// Null and empty content both end up as an empty string before conversion.
			String content=CommonApi.getContent("1");
			if(content == null || "".equals(content) || content.length() <= 0)
			{
				content = "";
			}

			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			communityLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87000")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_financial));
			viewHolder.iconView.setImageResource(R.drawable.app_i8financial);
			viewHolder.tipLayout.setVisibility(View.GONE);
		}
		else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f9f")){
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_new_message));
			viewHolder.iconView.setImageResource(R.drawable.worklist_msg);
			viewHolder.tipLayout.setVisibility(View.GONE);
			// The message badge fields are pointed at this row so the broadcast redraw and
			// onResume can update it.
			messageBadgeLayout=viewHolder.tipLayout;
			messageBadgeBg = viewHolder.itemBg;
			messageLastText = viewHolder.lastText;
			messageBadgeText = viewHolder.tipNumText;
			
			// The same sum of keys "4" to "8" as in the broadcast redraw, so both show the same
			// number.
			int newMessageCount = CommonApi.getTodoNumber("4") + CommonApi.getTodoNumber("5") + CommonApi.getTodoNumber("6") + CommonApi.getTodoNumber("7") + CommonApi.getTodoNumber("8");
			if(newMessageCount < 1){
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.itemBg.setVisibility(View.INVISIBLE);
				viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			}
			else{
				viewHolder.tipLayout.setVisibility(View.VISIBLE);
				viewHolder.itemBg.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setText(newMessageCount + "");
			}
			
			// Null or empty message content becomes a single space here, whereas the broadcast
			// redraw turns null into an empty string.
			String content=CommonApi.getContent("6");
			if(content == null || "".equals(content) || content.length() <= 0)
			{
				content = " ";
			}

			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			messageLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_report));
			viewHolder.iconView.setImageResource(R.drawable.work_daily_icon);
			viewHolder.tipLayout.setVisibility(View.GONE);
			
			reportBadgeLayout=viewHolder.tipLayout;
			reportBadgeBg = viewHolder.itemBg;
			reportLastText = viewHolder.lastText;
			reportBadgeText = viewHolder.tipNumText;
			
			// Key "9" is the key the notice sync fills from its entity's to-do count.
			int reportTipCount=CommonApi.getTodoNumber("9");
			if(reportTipCount<1)
			{
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.itemBg.setVisibility(View.INVISIBLE);
				viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.tipLayout.setVisibility(View.VISIBLE);
				viewHolder.itemBg.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setText(reportTipCount + "");
			}
			
			String content=CommonApi.getContent("9");
			if(content == null)
			{
				content = "";
			}
			else if (content != null && ("".equals(content) || content.length() <= 0)){
				content = "";
			}

			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			reportLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0c")) {
			// The label is a hard-coded string rather than a resource, the same text the grid cell
			// gets in bindWorkItem.
			viewHolder.nameText.setText("企业墙");
			viewHolder.iconView.setImageResource(R.drawable.worklist_company_wall);
			viewHolder.tipLayout.setVisibility(View.GONE);
			
			companyWallBadgeLayout= viewHolder.tipLayout;
			companyWallBadgeBg = viewHolder.itemBg;
			companyWallLastText=viewHolder.lastText;
			companyWallBadgeText = viewHolder.tipNumText;
			
			int companyWallTipCount=CommonApi.getTodoNumber("11");
			if(companyWallTipCount<1)
			{
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.itemBg.setVisibility(View.INVISIBLE);
				viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.tipLayout.setVisibility(View.VISIBLE);
				viewHolder.itemBg.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setText(companyWallTipCount + "");
			}
			
			String content=CommonApi.getContent("11");
			if(content == null)
			{
				content = "";
			}
			else if (content != null && ("".equals(content) || content.length() <= 0)){
				content = "";
			}
			
			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			companyWallLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0a")) {
			viewHolder.nameText.setText("企业文档");
			viewHolder.iconView.setImageResource(R.drawable.document_main);
			viewHolder.tipLayout.setVisibility(View.GONE);
			
			documentBadgeLayout= viewHolder.tipLayout;
			documentBadgeBg = viewHolder.itemBg;
			documentLastText=viewHolder.lastText;
			documentBadgeText = viewHolder.tipNumText;
			
			// The document badge is hidden on every bind whatever key "12" holds; onResume can
			// still show it when key "12" is positive.
			viewHolder.tipLayout.setVisibility(View.GONE);
			viewHolder.itemBg.setVisibility(View.INVISIBLE);
			viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			
			String content=CommonApi.getContent("12");
			// Null content shows a fixed placeholder sentence, while an empty string shows
			// nothing.
			if(content == null)
			{
				content = "暂未收到新企业文档消息";
			}
			else if (content != null && ("".equals(content) || content.length() <= 0)){
				content = "";
			}
			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			documentLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_schedule));
			viewHolder.iconView.setImageResource(R.drawable.work_schedule_icon);
			viewHolder.tipLayout.setVisibility(View.GONE);
			
			scheduleBadgeLayout= viewHolder.tipLayout;
			scheduleBadgeBg = viewHolder.itemBg;
			scheduleLastText=viewHolder.lastText;
			scheduleBadgeText = viewHolder.tipNumText;
			
			// The schedule badge is hidden on every bind as well; only its last-content text comes
			// from key "10".
			viewHolder.tipLayout.setVisibility(View.GONE);
			viewHolder.itemBg.setVisibility(View.INVISIBLE);
			viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			
			String content=CommonApi.getContent("10");
			if(content == null)
			{
				content = "";
			}
			else if (content != null && ("".equals(content) || content.length() <= 0)){
				content = "";
			}
			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			scheduleLastText.setText(span);
		}
		else if(entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")) {
			viewHolder.nameText.setText(appContext.getString(R.string.workitem_task));
			viewHolder.iconView.setImageResource(R.drawable.work_task_icon);
			viewHolder.tipLayout.setVisibility(View.GONE);
			
			taskBadgeLayout= viewHolder.tipLayout;
			taskBadgeBg = viewHolder.itemBg;
			taskLastText=viewHolder.lastText;
			taskBadgeText = viewHolder.tipNumText;
			
			int taskTipCount=CommonApi.getTodoNumber("13");
			if(taskTipCount<1)
			{
				viewHolder.tipLayout.setVisibility(View.GONE);
				viewHolder.itemBg.setVisibility(View.INVISIBLE);
				viewHolder.tipNumText.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.tipLayout.setVisibility(View.VISIBLE);
				viewHolder.itemBg.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.tipNumText.setText(taskTipCount + "");
			}
			
			String content=CommonApi.getContent("13");
			if(content == null)
			{
				content = "";
			}
			else if (content != null && ("".equals(content) || content.length() <= 0)){
				content = "";
			}
			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
			taskLastText.setText(span);
		}
		else {
			// An unknown ID gets a fallback label and icon; its badge, time and last-content views
			// are not set here.
			viewHolder.nameText.setText("未识别的应用");
			viewHolder.iconView.setImageResource(R.drawable.work_notification_icon);
		}
		// A new listener is set on every bind, so a recycled view acts for the entity it shows
		// now.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View clickedView) {
				if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {
					Intent iFlowList = new Intent (WorkListActivity.this,WorkFlowList.class);
					startActivity(iFlowList);
				}
				else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91")) {
					// With the gesture lock on, the data screen opens only after
					// GestureCheckLoginActivity returns result code 3 for request 1012, handled in
					// onActivityResult.
					if(MyApplication.getInstance().isGestureLockEnabled()){
						Intent intent = new Intent(WorkListActivity.this,GestureCheckLoginActivity.class);
						intent.putExtra("Type",1012);
						startActivityForResult(intent, 1012);
					}
					else{
						Intent iDataEntry = new Intent(WorkListActivity.this,EnterpriseDataEntryActivity.class);
						startActivity(iDataEntry);
					}
				}
				else if (entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0c")){
					Intent iWorkPlatform = new Intent (WorkListActivity.this,I8FinancialWebActivity_local_bridge.class);
					iWorkPlatform.putExtra("classify",4);
					startActivity(iWorkPlatform);
				}
				else if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81")){
					Intent iAttendanceTongji = new Intent (WorkListActivity.this,OutingCheckActivity_Star.class);
					iAttendanceTongji.putExtra("type",10);
					startActivity(iAttendanceTongji);
				}
				else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87000")) {
					Intent intent2 = new Intent(WorkListActivity.this, I8FinancialActivity_Entry.class);
					startActivity(intent2);
				}
				else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f9f")){
					// Keys "4" to "8" are zeroed first so the redraw triggered by the broadcast
					// reads zeros; the badge views are also hidden directly, because sendBroadcast
					// delivers later, after this click handler returns.
					CommonApi.saveTodoNumber(0, "4");
					CommonApi.saveTodoNumber(0, "5");
					CommonApi.saveTodoNumber(0, "6");
					CommonApi.saveTodoNumber(0, "7");
					CommonApi.saveTodoNumber(0, "8");
					Intent broadcast = new Intent("com.weldatix.mobile.tips");
		            broadcast.putExtra("notice_id", "");
		            sendBroadcast(broadcast);
					messageBadgeLayout.setVisibility(View.GONE);
					messageBadgeBg.setVisibility(View.INVISIBLE);
					messageBadgeText.setVisibility(View.INVISIBLE);
					messageBadgeText.setText("");
					Intent iMessageActivity = new Intent (WorkListActivity.this,MessageActivity_Msg_NewVersion.class);
					startActivity(iMessageActivity);
					
					//同步通知，重置服务器的新消息数量
					new Thread(new Runnable() {
						// Unlike the header click in initNavibar, the local zeroing here does not
						// wait for the server; if this reset fails, a later sync writes the
						// server's counts back into storage.
						@Override
						public void run() {
							try{
								ArrayList<String> noticeIdArray = new ArrayList<String>();
								noticeIdArray.add("6bad1c49-b00c-4d80-8d8d-14b91ee64168");
								noticeIdArray.add("78b9e6e7-d9d3-430c-8acb-bd934feee940");
								noticeIdArray.add("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
								noticeIdArray.add("a04bf0a9-488a-439d-b723-01f4ebd2848d");
								noticeIdArray.add("39399db7-1535-437d-85d6-3ac87233a5f1");
								CommonApi.resetNotificationCount(noticeIdArray);
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}).start();
				}
				else if(entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")) {
					Intent iReportNew = new Intent(WorkListActivity.this,ReportActivity_new.class);
					// Started for result 1020 so onActivityResult rebinds the rows when the report
					// screen returns.
					startActivityForResult(iReportNew,1020);
				}
				else if(entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")) {
					Intent iScheduleNew = new Intent(WorkListActivity.this,ScheduleWebActivity_local_bridge.class);
					startActivity(iScheduleNew);
				}
				else if(entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")) {
					Intent iTaskNew = new Intent(WorkListActivity.this,TaskActivity.class);
					startActivity(iTaskNew);
				}
				else if (entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000002")) {
					// Zeroed before the broadcast below so the redraw finds 0 under key "1"; the
					// badge views are hidden directly for the same delivery delay as the message
					// row.
					CommonApi.saveTodoNumber(0, "1");
					communityBadgeLayout.setVisibility(View.GONE);
					communityBadgeBg.setVisibility(View.INVISIBLE);
					communityBadgeText.setVisibility(View.INVISIBLE);
					communityBadgeText.setText("");
					
					//同步通知，重置服务器的新社区数量
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								ArrayList<String> noticeIdArray = new ArrayList<String>();
								noticeIdArray.add("cad9b15f-4031-4310-97da-dc7a591f2c9b");
								CommonApi.resetNotificationCount(noticeIdArray);
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}).start();
					
					Intent broadcast = new Intent("com.weldatix.mobile.tips");
		            broadcast.putExtra("notice_id", "");
		            sendBroadcast(broadcast);
		            
					Intent iCommunity = new Intent (WorkListActivity.this,CommunityActivity.class);
					startActivity(iCommunity);
				}
				else if (entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87000")){
					Intent iWorkPlatform = new Intent (WorkListActivity.this,I8FinancialWebActivity_local_bridge.class);
					startActivity(iWorkPlatform);
				}
				else if (entity.getID().equalsIgnoreCase("47bfcb77-8640-433c-b482-70b81ec18a0a")){
					// The document row triggers a full redraw before opening its screen; no count
					// is reset for it.
					Intent broadcast = new Intent("com.weldatix.mobile.tips");
		            broadcast.putExtra("notice_id", "");
		            sendBroadcast(broadcast);
					Intent iWorkPlatform = new Intent (WorkListActivity.this,EnterpriseDocumentActivity.class);
					startActivity(iWorkPlatform);
				}
			}
		});
		return convertView;
	}

	/**
	 * Required by ReminderManager.UnreadNumChangedCallback; the body is empty, so these changes
	 * have no effect on this screen.
	 */
	@Override
	public void onUnreadNumChanged(ReminderItem item) {
		
	}

	
	/**
	 * Handles intents passed on by the base activity. Only a "type" extra equal to "typeTips"
	 * acts, by making the adapter rebind its visible rows, which rereads the stored counts; other
	 * types and intents without the extra are ignored.
	 */
	@Override
	public void onBroadcastIntent(Intent intent) {
		if(intent.hasExtra("type"))
        {
			String type = intent.getStringExtra("type");
        	LogManager.logVerbose(getLocalClassName()+ "  onReceive PARAM_TYPE: "+type);
        	if("typeTips".equals(type)){
        		adapter.notifyDataSetChanged();
        	}
        }
	}
	

	/**
	 * super runs first. Request 1011 with result 1 and request 1012 with result 3 open the
	 * enterprise data screen, and 1020 rebinds the rows whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1011:
			if(resultCode == 1){
				Intent intent = new Intent(WorkListActivity.this,EnterpriseDataEntryActivity.class);
				startActivity(intent);
			}
			break;
		case 1012:
			if(resultCode == 3){
				Intent intent = new Intent(WorkListActivity.this,EnterpriseDataEntryActivity.class);
				startActivity(intent);
			}
			break;
		case 1020:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		if (workListView != null)
		{
			workListView.releaseViews();
			workListView = null;
		}
		// A receiver registered on an activity has to be unregistered before that activity is
		// destroyed, or Android reports it as leaked, so this runs before super.onDestroy.
		unregisterTipsReceiver(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		// Back sends the user to the home screen instead of finishing; super is not called, so
		// this activity and its list stay alive in the background.
		Intent startain = new Intent(Intent.ACTION_MAIN);   
		startain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startain);
		return;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one passed to onPageStart in onResume, so the analytics calls
		// pair up for this screen.
		MobclickAgent.onPageEnd("工作列表");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 获取未读数量
	*/
	 @Override
	 public void onResume() {
		 	super.onResume();
		 	MobclickAgent.onPageStart("工作列表");
			MobclickAgent.onResume(this);
			// Makes MainActivity's bottom bar visible through a static call each time this tab
			// resumes.
			MainActivity.setBottomBarVisible(true);
			//社区
			int communityTipCount=CommonApi.getTodoNumber("1");
			// Each block in this method only turns badges on: it runs when the row's views are
			// cached and its count is above 0. A count that has dropped to 0 leaves the badge and
			// last-content text as they were, so hiding is left to the broadcast redraw and
			// renderItem.
			if(communityBadgeBg!=null&&communityBadgeText!=null&&communityBadgeLayout!=null&&communityLastText!=null&&communityTipCount>0)
			{
				communityBadgeLayout.setVisibility(View.VISIBLE);
				communityBadgeBg.setVisibility(View.VISIBLE);
				communityBadgeText.setVisibility(View.VISIBLE);
				communityBadgeText.setText(communityTipCount + "");
				String content=CommonApi.getContent("1");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				communityLastText.setText(span);
			}
			//消息
			int messageTipNum = CommonApi.getTodoNumber("4") + CommonApi.getTodoNumber("5") + CommonApi.getTodoNumber("6") + CommonApi.getTodoNumber("7") + CommonApi.getTodoNumber("8");
			if(messageBadgeBg!= null && messageBadgeText != null && messageBadgeLayout != null && messageLastText != null && messageTipNum >0){
				messageBadgeLayout.setVisibility(View.VISIBLE);
				messageBadgeBg.setVisibility(View.VISIBLE);
				messageBadgeText.setVisibility(View.VISIBLE);
				messageBadgeText.setText(messageTipNum + "");
				String content=CommonApi.getContent("6");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				messageLastText.setText(span);
			}
			//日报
			int reportTipCount=CommonApi.getTodoNumber("9");
			if(reportBadgeBg!=null&&reportBadgeText!=null&&reportBadgeLayout!=null&&reportLastText!=null&&reportTipCount>0)
			{
				reportBadgeLayout.setVisibility(View.VISIBLE);
				reportBadgeBg.setVisibility(View.VISIBLE);
				reportBadgeText.setVisibility(View.VISIBLE);
				reportBadgeText.setText(reportTipCount + "");
				String content=CommonApi.getContent("9");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				reportLastText.setText(span);
			}
			//日程
			int scheduleTipCount=CommonApi.getTodoNumber("10");
			// Unlike the broadcast redraw and renderItem, this block can show the schedule badge,
			// when key "10" holds a positive count.
			if(scheduleBadgeBg!=null&&scheduleBadgeText!=null&&scheduleBadgeLayout!=null&&scheduleLastText!=null&&scheduleTipCount>0)
			{
				scheduleBadgeLayout.setVisibility(View.VISIBLE);
				scheduleBadgeBg.setVisibility(View.VISIBLE);
				scheduleBadgeText.setVisibility(View.VISIBLE);
				scheduleBadgeText.setText(scheduleTipCount + "");
				String content=CommonApi.getContent("10");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				scheduleLastText.setText(span);
			}
			//公司墙
			int i=CommonApi.getTodoNumber("11");
			if(companyWallBadgeBg!=null&&companyWallBadgeText!=null&&companyWallBadgeLayout!=null&&companyWallLastText!=null&&i>0)
			{
				companyWallBadgeLayout.setVisibility(View.VISIBLE);
				companyWallBadgeBg.setVisibility(View.VISIBLE);
				companyWallBadgeText.setVisibility(View.VISIBLE);
				companyWallBadgeText.setText(i + "");
				String content=CommonApi.getContent("11");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				companyWallLastText.setText(span);
			}
			//企业文档
			int documentTipCount=CommonApi.getTodoNumber("12");
			// Likewise, the document badge that renderItem hides is shown here when key "12" holds
			// a positive count.
			if(documentBadgeBg!=null&&documentBadgeText!=null&&documentBadgeLayout!=null&&documentLastText!=null&&documentTipCount>0)
			{
				documentBadgeLayout.setVisibility(View.VISIBLE);
				documentBadgeBg.setVisibility(View.VISIBLE);
				documentBadgeText.setVisibility(View.VISIBLE);
				documentBadgeText.setText(documentTipCount + "");
				String content=CommonApi.getContent("12");
				if(content == null)
				{
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				documentLastText.setText(span);
			}
			//任务
			int taskTipCount=CommonApi.getTodoNumber("13");
			if(taskBadgeBg!=null&&taskBadgeText!=null&&taskBadgeLayout!=null&&taskLastText!=null&&taskTipCount>0)
			{
				taskBadgeLayout.setVisibility(View.VISIBLE);
				taskBadgeBg.setVisibility(View.VISIBLE);
				taskBadgeText.setVisibility(View.VISIBLE);
				taskBadgeText.setText(taskTipCount + "");
				String content = CommonApi.getContent("13");
				if (content == null) {
					content = "";
				}
				else if (content != null && ("".equals(content) || content.length() <= 0)){
					content = "";
				}
				Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(content), getResources(), WorkListActivity.this);
				taskLastText.setText(span);
			}
	    }
}
