/*
 * Shows one task's details, fetched by the "TaskId" intent extra, with two tabs below it: a
 * comment feed and an operation history. The user can change the reviewer, joiners, alert time,
 * sub-items and attachments, and can complete, terminate, restart, judge, edit or delete the task,
 * depending on whether they are creator, owner or reviewer. Network work runs on plain threads or
 * AsyncTasks that store results in fields and post message codes to `handler`, whose main-thread
 * switch applies them to `task` and redraws through refreshViews. onCreate reads the ID, builds
 * views, then starts loadTaskData and loadKankan; MSG_DONE fills the page. Child screens answer
 * through onActivityResult, and exitPage returns the possibly changed task to the caller once any
 * action was taken.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.entity.TaskHistoryEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.RemindTimeDialog;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.CommentViewBuilder;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.OnDateTimeSetListener;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.TimeFormatter;
import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnDateTimeSetListener so that RemindTimeDialog can report the chosen alert offset
 * back through onDateTimeSet.
 */
public class TaskDetailActivity extends CommonBaseActivity implements OnDateTimeSetListener {
	// tag
	private final String bundleKey = "taskdetail";
	// 请求码
	private final int REQUEST_JUDGE_PERSON = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The sub-task
	 * screen uses the literal 20 and the @-mention picker uses 2, which only
	 * commentView.onActivityResult handles.
	 */
	private final int REQUEST_CONTACTS = 12;
	private final int REQUEST_JOINERS = 3;
	private final int REQUEST_ATTACH = 4;
	private final int REQUEST_ALERT = 5;
	private final int REQUEST_EDIT = 6;
	private final int REQUEST_STATUS = 7;
	private final int REQUEST_JUDGE = 8;
	private final int REQUEST_NOTIFY = 10;
	// 消息
	private final int MSG_ALERT_UPDATED = 11;
	/**
	 * Both codes are posted by the detail worker in loadTaskData, and both cases dismiss dialog 0
	 * that loadTaskData opened.
	 */
	private final int MSG_DONE = 102;
	private final int MSG_LOAD_FAIL = 101;
	// flags
	private boolean detailsCollapsed = false;
	// 状态
	private final int STATUS_NOT_STARTED = 1;
	/**
	 * Status values written into the task. refreshViews compares task status against raw numbers:
	 * 1, 2 and 6 give the complete/terminate/edit branch, 3 the judge/restart branch, and 4 and 5
	 * the restart-only branch.
	 */
	private final int STATUS_IN_PROGRESS = 3;
	private final int STATUS_PENDING_REVIEW = 4;
	private final int STATUS_FINISHED = 5;
	private final int STATUS_RESTARTED = 6;
	private final int STATUS_TERMINATED = 7;
	private final int STATUS_DELETED = 8;
	// handler msg
	private final int MSG_REFRESH_EXTRA = 26;
	/**
	 * Message codes for `handler`. Several results arrive in fields rather than in msg.obj, so
	 * each case reads the field its worker assigned just before posting.
	 */
	private final int MSG_REFRESH_UI = 25;
	/**
	 * The handler uses this code for the reviewer-change result: msg.obj is the split contact
	 * array, and its first element becomes the task's review ID on success.
	 */
	private final int MSG_KANKAN_COUNT = 9;
	private final int MSG_JUDGE_RESULT = 13;
	private final int MSG_JOINERS_SAVED = 12;
	private final int MSG_JOINERS_CLEARED = 14;
	private final int MSG_DELETE_RESULT = 15;
	private final int MSG_COMMENT_SENT = 17;
	private final int MSG_KANKAN_LOADED = 18;
	private final int MSG_COMMENT_REMOVED = 20;
	// views
	private TextView nameText/* 名称 */, creatorText/* 创建人 */, dateRangeText/* 执行时间 */, ownerText/* 执行人 */,
			descriptionText/* 执行内容 */, scoreText/* 分数 */, reviewerText/* 评审人 */, joinersText/* 参与人 */,
			alertText/* 提醒时间 */, progressText, attachCountText; // 子任务、附件
	/**
	 * Label in the bottom action area; refreshViews sets its text to either the judge or the
	 * restart string.
	 */
	private TextView completeText;// 完成
	/**
	 * Detail rows. Empty rows (no joiners, no attachments, no sub-items) are hidden by the show
	 * methods, and expandLayout shows all of them again.
	 */
	private RelativeLayout subtaskLayout// 子任务
	, alertLayout// 提醒时间
	, judgeLayout// 评审人
	, joinerLayout// 参与人
	, attachLayout// 附件
	, expandLayout;// 下拉
	/**
	 * completeBarLayout holds the separate complete and terminate buttons, and it is shown only
	 * when the user may do both. editDeleteDialog is the pop-up menu closed by ClickHandler.
	 */
	private RelativeLayout completeBarLayout// 完成和终止
	, completeButtonLayout// 完成
	, terminateLayout// 终止
	, editDeleteDialog// 编辑和删除
	, editLayout// 编辑
	, deleteLayout// 删除
	, returnLayout;// 返回Layout
	/**
	 * progressBarLayout is the full-width track, and progressFill is resized by updateProgress to
	 * the finished share of its measured width.
	 */
	private RelativeLayout progressBarLayout, progressFill, completeClickLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout kankanTabLayout, historyTabLayout;
	/**
	 * completeIcon's background switches between the judge and restart drawables, and arrowIcon
	 * shows up or down for the expanded state.
	 */
	private ImageView scoreIcon, completeIcon, arrowIcon;
	private TextView kankanCountText, historyCountText;
	private Button returnButton, editButton;
	private TextView titleText;
	private LinearLayout kankanTabContainer/* 看看菜单项 */, historyContainer/* 操作历史 */, kankanContainer;
	private TextView scoreLabel;
	/**
	 * Points at the loading animation inside the most recent history footer; onDestroy releases
	 * it.
	 */
	private GifView loadingGif;
	/**
	 * Filled by the pre-draw listener in initViews. Both stay 0 until the track is first laid out,
	 * so a progress update before that gives a fill of zero height.
	 */
	private int progressHeight = 0, progressWidth = 0;
	private View kankanIndicator, historyIndicator;
	private TextView historyTabText/* 操作历史 */, kankanTabText;
	private LinearLayout dialogLayout;
	private Context applicationContext;
	private LayoutInflater inflater;
	private Resources appResources;
	/**
	 * groupList gets one GroupEntity for this task in initViews, named from the team name cache
	 * keyed by the task ID.
	 */
	private List<GroupEntity> groupList, historyGroupList;
	// data objects
	private String taskId;
	/**
	 * Set to 1 when the comment tab is shown; switching to history does not change it.
	 */
	private int currentTab;
	/**
	 * Null until the first successful load, which is why refreshViews returns early. It is
	 * replaced on worker threads (initial load, reload after edit) and from attachment and
	 * sub-task screen results.
	 */
	private TaskEntiy task;
	/**
	 * Reported to the caller as the "isDeleted" extra by exitPage; it is set after a successful
	 * delete here or a deletion reported by the edit screen.
	 */
	private boolean taskDeleted;
	/**
	 * Each result is written by a worker thread and then read by the handler case that the same
	 * worker posts, so the message send orders the write before the read.
	 */
	CommonResult<String> reviewResult, joinerResult, commentResult/* 评论结果 */, clearJoinersResult, restartResult,
			deleteResult;
	/**
	 * Holds the whole history list fetched so far: each request asks for historyPage * PAGE_SIZE
	 * items from the top, not one page.
	 */
	private CommonResult<List<TaskHistoryEntity>> historyResult;
	private CommonResult<KankanList> kankanResult;
	/**
	 * First and last entries of the previously rendered list. showHistory matches them by create
	 * time and content to merge a reloaded list without duplicating rows. switchTab(1) clears
	 * them.
	 */
	private TaskHistoryEntity firstHistory,// firstHistory,lastHistory大致与listview的最顶端和最底部的对象一样
			lastHistory;
	/**
	 * Number of PAGE_SIZE pages to request. Starts at 1 on each switch to history, and showHistory
	 * increments it when a full list suggests more data exists.
	 */
	private int historyPage;
	/**
	 * The footer appended after the history rows. When it is null, showHistory clears the
	 * container fully; otherwise only the footer is removed before merging.
	 */
	private View historyFooter;
	/**
	 * Built in onActivityResult from the joiner picker before the save request, and copied into
	 * the task only when MSG_JOINERS_SAVED reports success.
	 */
	private List<String> joinerIds = new ArrayList<String>();
	/**
	 * Read by removeComment and deleteCommentHandler when a comment is removed.
	 */
	private List<String> commentIds;// 评论ID
	private List<Kankan_new_Entity> kankanList;// 评论集合
	/**
	 * Filter argument passed to TaskApi.getTaskFeeds; each history request here uses FILTER_ALL.
	 */
	private final int FILTER_NONE = 0;
	private final int FILTER_ALL = 1;
	/**
	 * itemFinished is reset on every refresh. itemTotal is reassigned only when the task has
	 * items, and also from the sub-task screen's result.
	 */
	private int itemTotal = 0, itemFinished = 0;
	/**
	 * Set by computePermissions from the creator, reviewer and owner IDs compared with the current
	 * passport. They are only ever set to true, never cleared.
	 */
	private boolean canEditTask = false, canChangeJudge = false, canChangeAlert = false, canComplete = false,
			canTerminate = false, isReviewer = false, canRestart = false, canEditDetails = false;
	/**
	 * beginDate is stored on each refresh and passed to RemindTimeDialog as the task start;
	 * alertDate keeps the date last chosen in that dialog.
	 */
	private Date beginDate, alertDate;

	private ArrayList<String[]> pendingItems;

	/**
	 * touchState is MODE_EMOTION while the emoji panel is open, -1 after the soft keyboard was
	 * toggled, and MODE_NONE otherwise. The detail-row listener only closes input while touchState
	 * is not MODE_NONE.
	 */
	private final int REPLY_NONE = -1;
	private final int MODE_EMOTION = 4;
	private final int MODE_NONE = 0;
	// 表情/软键盘状态
	private int touchState;

	/**
	 * PAGE_SIZE (20) is the history page size used for the first count and for every paged reload.
	 */
	private int refreshMode = 1;
	private final int PAGE_SIZE_SMALL = 10;
	private final int PAGE_SIZE = 20;
	/**
	 * Posted after a comment is removed from the local lists, either by removeComment or after a
	 * server delete in deleteCommentHandler.
	 */
	private final int MSG_REMOVE_COMMENT = 16;

	// 页面动作：无动作、打开过其他页面、已删除
	private int currentAction = 0;
	/**
	 * currentAction values. Any value other than ACTION_NONE makes exitPage send RESULT_OK with
	 * the task, so each place that may change the task sets ACTION_OPEN first.
	 */
	private int ACTION_NONE = 0;
	private int ACTION_OPEN = 1;
	private int ACTION_DELETED = 2;

	// 1为评论，2为回复
	private int commentMode = 1;
	/**
	 * -1 while a reply to a tapped comment is pending; tapping any comment again in that state
	 * returns to plain commenting and restores the @-mention text.
	 */
	private int replyMode;
	private String editCommentText = "";

	/**
	 * Runs on the main thread and is the single place where worker results touch views. It is also
	 * handed to MyCommentView and CommentDeleteDialog, so they can post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by HistoryLoadTask and by the "more" footer's AsyncTask once historyResult is
			// filled.
			case 1:
				showHistory();
				break;
			// Count from the second thread in loadTaskData: if the first request returns 20
			// entries, the tab shows "(20)".
			case 4:
				if (msg.obj != null && historyCountText != null) {
					historyCountText.setText("(" + msg.obj.toString() + ")");
				}
				break;
			// 重新执行
			case 8:
				// On success the local status becomes STATUS_RESTARTED (6), so refreshViews takes
				// the complete/terminate branch again.
				if (restartResult.isResult()) {
					task.setStatus(STATUS_RESTARTED);
					refreshViews();
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_restart_task_success));
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_restart_task_fail));
				}
				break;
			// Reviewer change: str[0] is the chosen contact ID, or the all-zero ID when nothing
			// was selected.
			case MSG_KANKAN_COUNT:
				String[] str = (String[]) msg.obj;
				if (reviewResult.isResult()) {
					task.setReviewID(str[0]);
					refreshViews();
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_modification_judgeperson_fail));
				}
				break;
			case MSG_ALERT_UPDATED:
				showAlertText();
				break;
			case MSG_JOINERS_SAVED:
				// joinerIds was replaced before the save started, so success copies exactly the
				// list that was sent.
				if (joinerResult.isResult()) {
					task.setJoinerIDs(joinerIds);
					refreshViews();
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_modification_participation_fail));
				}
				break;
			case MSG_JUDGE_RESULT:
				String ownerId = (String) msg.obj;
				// Success is judged from commentResult; ownerId is taken from msg.obj but this
				// case does not use it.
				if (commentResult.isResult()) {
					refreshViews();
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_modification_participation_fail));
				}
				break;
			case MSG_JOINERS_CLEARED:
				String clearedId = (String) msg.obj;
				// A successful clear leaves the task with an empty joiner list, and showJoiners
				// then hides the joiner row.
				if (clearJoinersResult.isResult()) {
					task.setJoinerIDs(new ArrayList<String>());
					refreshViews();
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_modification_participation_fail));
				}
				break;
			case MSG_DELETE_RESULT:
				// The 1000 ms delay leaves the success toast on screen before exitPage returns
				// RESULT_OK with isDeleted set to true.
				if (deleteResult.isResult()) {
					taskDeleted = true;
					currentAction = ACTION_DELETED;
					MyApplication.getInstance().showShortToast(
							StringUtil.getStringRes(appContext,
									R.string.task_delete_task_success));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							currentAction = ACTION_DELETED;
							exitPage();
						}
					}, 1000);
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext, R.string.task_delete_task_fail));
				}
				break;
			case MSG_COMMENT_SENT:
				// Restores the @-mention prefix in place of the sent text and resets to plain
				// comment mode, so the next send is not a reply.
				if (commentView != null) {
					commentView.setEditConnent(editCommentText);
				}
				commentMode = 1;
				replyMode = 0;
				break;
			case MSG_KANKAN_LOADED:
				showKankan();
				break;
			case MSG_COMMENT_REMOVED:
				removeComment(msg.obj.toString());
				break;
			case MSG_REFRESH_UI:
				refreshViews(); // 刷新UI
				break;
			case 100:
				// The comment view posts code 100 with a Comment_Send_Entity in obj; sendComment
				// validates it and sends it.
				final Comment_Send_Entity item = (Comment_Send_Entity) msg.obj;
				sendComment(item);
				break;
			case MSG_LOAD_FAIL:
				removeDialog(0);
				MyApplication.getInstance().showLongToast(
						StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
				break;
			case MSG_DONE:
				// Closes the loading dialog and reveals the comment bar. Mention building and the
				// full redraw run inside try/catch, so an exception there is only logged.
				removeDialog(0);
				rel_taskcomment.setVisibility(View.VISIBLE);
				try {
					collectAtEntities();
					refreshViews();
				} catch (Exception e1) {
					LogManager.logError("TaskDetailActivity", "MSG_DONE:   " + e1.getMessage());
				}
				break;
			// Code 1050 reloads the comment feed from the server.
			case 1050:
				// 加载看看
				loadKankan();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// taskId must be read before initViews, which uses it for the group entry. The loads start
		// after initViews because their handler cases touch the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetail);
		taskId = getIntent().getStringExtra("TaskId");
		// A blank ID only schedules an exit after a toast; loadTaskData still runs and posts
		// MSG_LOAD_FAIL for the same blank ID.
		checkTaskId(taskId);
		initViews();
		loadTaskData();
		loadKankan();

	}

	@Override
	protected void onDestroy() {
		// The footer's GifView is released here and the field is cleared.
		if (loadingGif != null) {
			loadingGif.destroy();
			loadingGif = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press goes through exitPage so the caller gets the result; repeated key
		// events and other keys fall through to the superclass.
		boolean used = false;
		switch (keyCode) {
		default:
			break;
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				used = true;
				exitPage();
			}
			break;
		}

		if (!used) {
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so analytics records time spent on this page.
		MobclickAgent.onPageEnd("任务-任务详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务-任务详情");
		MobclickAgent.onResume(this);
	}

	/** 加载任务 */
	private void loadTaskData() {
		// Opens dialog 0 and starts two independent threads: one loads the task, and the other
		// only counts history entries for the tab label. Either may finish first.
		showDialogById(0, true);
		//从服务器获取任务条目内容
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtil.isBlank(taskId)) {
					CommonResult<TaskEntiy> r = TaskApi.getTaskDetail(taskId);
					if (r.isResult() && r.getEntity() != null) {
						task = r.getEntity();
						// When the current user is the owner and the status is 1, a status update
						// with code 1 is sent before MSG_DONE is posted; the local task keeps the
						// status it was loaded with.
						if (task.getOwnerID().equals(MyApplication.getInstance().getPassport()) && task.getStatus() == 1) {
							TaskApi.updateTaskStatus(taskId, 1, 0.0, null);
						}
						handler.sendEmptyMessage(MSG_DONE);
					} else {
						handler.sendEmptyMessage(MSG_LOAD_FAIL);
					}
				} else {
					handler.sendEmptyMessage(MSG_LOAD_FAIL);
				}
			}
		}).start();
		//从服务器获取历史消息条目数量
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Asks for PAGE_SIZE entries, so the tab count reflects at most what one page
				// request returns; a failed request shows "(0)".
				CommonResult<List<TaskHistoryEntity>> r = TaskApi.getTaskFeeds(taskId, PAGE_SIZE, FILTER_ALL);
				int hcount = 0; // 动态更新数量
				if (r.isResult() && r.getEntity() != null) {
					hcount = r.getEntity().size();
				}
				Message msg = handler.obtainMessage(4, "" + hcount);
				handler.sendMessage(msg);
			}
		}).start();
	}

	//设置监听类
	private ClickHandler clickLisetener;
	/**
	 * Bottom comment bar hosting commentView; MSG_DONE makes it visible.
	 */
	private RelativeLayout rel_taskcomment;

	/**
	 * Click listener for the pop-up menu (background, edit, delete) and the emoji and @ buttons;
	 * initViews sets it on contentLayout and the menu views.
	 */
	public class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_delete:
				dialogLayout.setVisibility(View.GONE);
				editDeleteDialog.setVisibility(View.GONE);
				// Only the creator may delete. The delete is sent as status code 0, and the
				// outcome arrives through MSG_DELETE_RESULT.
				if (MyApplication.getInstance().getPassport().equals(task.getCreaterID())) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							deleteResult = TaskApi.updateTaskStatus(taskId, 0, 0.0, null);
							handler.sendEmptyMessage(MSG_DELETE_RESULT);
						}
					}).start();
				} else {
					MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.task_noprotence_delete_task));
				}
				break;
			/**
			 * 消息评论添加表情
			 */
			case R.id.report_icon_img:
				// Toggles between the emoji panel and the soft keyboard: leaving emoji mode sets
				// touchState to -1, the keyboard state.
				if (touchState != MODE_EMOTION) {
					hideSoftInput();
					touchState = MODE_EMOTION;
				} else {
					touchState = -1;
					toggleSoftInput();
				}
				break;
			/**
			 * 消息评论@人
			 */
			case R.id.report_atpeople_img:
				// Opens the contact picker with the task owner preselected under extra "3";
				// request code 2 is handled by commentView.onActivityResult.
				Intent intent = new Intent(TaskDetailActivity.this, ContactListCheckable.class);
				List<String> selectedContactsId = new ArrayList<String>();
				selectedContactsId.add(task.getOwnerID());
				intent.putStringArrayListExtra("3", (ArrayList<String>) selectedContactsId);
				intent.putExtra("1", 2);
				intent.putExtra("2", false);
				startActivityForResult(intent, 2);
				break;
			// Tapping the dimmed menu background hides the menu with a 200 ms fade and a shrink
			// toward the top-right corner.
			case R.id.rl_edit_delete_dialog:
				editDeleteDialog.setVisibility(View.GONE);
				editDeleteDialog.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 200, false, false));
				dialogLayout.setVisibility(View.GONE);
				dialogLayout.startAnimation(AnimationHelper
						.createScaleAnimation(1f, 0.0f, 1f, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
								200, false, false));
				break;
			// ACTION_OPEN ensures exitPage returns the task even if the edit screen reports no
			// change.
			case R.id.rl_edit:
				currentAction = ACTION_OPEN;
				dialogLayout.setVisibility(View.GONE);
				editDeleteDialog.setVisibility(View.GONE);
				Intent editIntent = new Intent(TaskDetailActivity.this, TaskEditActivity.class);
				editIntent.putExtra("mTaskDetail", task);
				startActivityForResult(editIntent, REQUEST_EDIT);
				break;
			default:
				break;
			}
		}
	}

	/** 页面初始化 */
	private void initViews() {
		//任务详情页面的评论部分
		rel_taskcomment = (RelativeLayout) findViewById(R.id.rel_task_comment_bottom);
		//设置发表评论部分的view
		commentView = new MyCommentView(this, this, handler);
		// commentView gets the main handler, so its sends arrive as code 100 and go through
		// sendComment.
		rel_taskcomment.addView(commentView);
		
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		historyGroupList = new ArrayList<GroupEntity>();
		groupList = new ArrayList<GroupEntity>();
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		historyTabText = (TextView) findViewById(R.id.tv_history_tag);
		kankanTabText = (TextView) findViewById(R.id.tv_kankan_tag);
		// Group type 2 with the task's ID; the name comes from the team name cache, keyed by the
		// task ID.
		GroupEntity group = new GroupEntity();
		group.setGType(2);
		group.setID(taskId);
		group.setName(MyApplication.getInstance().getTeamNameCache().get(taskId));
		groupList.add(group);
		applicationContext = getApplicationContext();
		clickLisetener = new ClickHandler();

		contentLayout = (RelativeLayout) findViewById(R.id.rl_task_detail_content);
		contentLayout.setOnClickListener(clickLisetener);
		completeIcon = (ImageView) findViewById(R.id.comeplete_icon);
		arrowIcon = (ImageView) findViewById(R.id.arrows_img);
		returnButton = (Button) findViewById(R.id.btn_return);
		titleText = (TextView) this.findViewById(R.id.task_title);
		editButton = (Button) this.findViewById(R.id.btn_edit);
		pendingItems = new ArrayList<String[]>();
		// 弹出菜单，编辑菜单
		editDeleteDialog = (RelativeLayout) this.findViewById(R.id.rl_edit_delete_dialog);
		editDeleteDialog.setOnClickListener(clickLisetener);
		editLayout = (RelativeLayout) this.findViewById(R.id.rl_edit);
		editLayout.setOnClickListener(clickLisetener);
		deleteLayout = (RelativeLayout) this.findViewById(R.id.rl_delete);
		deleteLayout.setOnClickListener(clickLisetener);
		nameText = (TextView) this.findViewById(R.id.task_detail1);// 任务名称
		creatorText = (TextView) this.findViewById(R.id.task_detail2);// 创建人，创建时间
		dateRangeText = (TextView) this.findViewById(R.id.task_detail3);// 什么时候到什么时候
		ownerText = (TextView) this.findViewById(R.id.task_detail4);// 执行人
		descriptionText = (TextView) this.findViewById(R.id.task_detail5);// 内容描述
		scoreText = (TextView) this.findViewById(R.id.task_detail);// 分数
		reviewerText = (TextView) this.findViewById(R.id.task_detail_ping_name);// 评议人
		joinersText = (TextView) this.findViewById(R.id.task_detail_canyuren_name);// 参与人
		alertText = (TextView) this.findViewById(R.id.task_detail_tixing_name);// 提醒时间
		progressText = (TextView) this.findViewById(R.id.task_detail_zirenwu_name); // 子任务
		attachCountText = (TextView) this.findViewById(R.id.task_detail_fujian_name);// 附件的数量
		scoreIcon = (ImageView) this.findViewById(R.id.task_detail_image);// 带星的图标
		judgeLayout = (RelativeLayout) this.findViewById(R.id.task_detail_ping);// 评议人
		joinerLayout = (RelativeLayout) this.findViewById(R.id.task_detail_canyuren);// 参与人
		alertLayout = (RelativeLayout) this.findViewById(R.id.task_detail_tixing);// 提醒时间
		subtaskLayout = (RelativeLayout) this.findViewById(R.id.task_detail_zirenwu);// 子任务
		attachLayout = (RelativeLayout) this.findViewById(R.id.task_detail_fujian);// 附件
		expandLayout = (RelativeLayout) this.findViewById(R.id.task_detail_xia); // 箭头的下拉
		progressBarLayout = (RelativeLayout) this.findViewById(R.id.task_detail_jindutiao); // 进度条
		progressFill = (RelativeLayout) this.findViewById(R.id.task_detail_done);// 看已完成多少个
		scoreLabel = (TextView) this.findViewById(R.id.getsocre);// 得分
		completeClickLayout = (RelativeLayout) this.findViewById(R.id.rl_comeplete);
		completeBarLayout = (RelativeLayout) this.findViewById(R.id.rel_wcorzz);
		completeButtonLayout = (RelativeLayout) this.findViewById(R.id.rel_wc);
		terminateLayout = (RelativeLayout) this.findViewById(R.id.rel_zz);
		completeText = (TextView) this.findViewById(R.id.task_complete_text);// 任务完成
		// Runs before every draw, so the progress track size stays current after layout changes.
		// Returning true lets the draw continue.
		this.progressBarLayout.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				progressHeight = progressBarLayout.getMeasuredHeight();
				progressWidth = progressBarLayout.getMeasuredWidth();
				return true;
			}
		});
		appResources = appContext.getResources();
		// 返回监听
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});

		// 看看菜单项
		kankanTabContainer = (LinearLayout) findViewById(R.id.task_detail_tab_kankan_llyt);
		// 操作历史
		historyContainer = (LinearLayout) findViewById(R.id.task_detail_tab_history_llyt);
		kankanContainer = (LinearLayout) findViewById(R.id.task_detail_content_kankan_llyt);
		kankanTabLayout = (RelativeLayout) findViewById(R.id.task_detail_kankan_rlyt);
		historyTabLayout = (RelativeLayout) findViewById(R.id.task_detail_history_rlyt);

		// 看看Tab
		kankanTabLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 进入看看
				switchTab(0);
				historyTabText
						.setTextColor(getResources().getColor(R.color.black));
				historyCountText.setTextColor(getResources().getColor(
						R.color.black));
				kankanTabText.setTextColor(getResources().getColor(
						R.color.commom_textcolor));
				kankanCountText.setTextColor(getResources().getColor(
						R.color.commom_textcolor));
			}
		});
		// 操作历史Tab
		historyTabLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// switchTab(1) starts a fresh history load each time the tab is tapped.
				switchTab(1);
				kankanTabText
						.setTextColor(getResources().getColor(R.color.black));
				historyTabText.setTextColor(getResources().getColor(
						R.color.commom_textcolor));
				kankanCountText.setTextColor(getResources().getColor(
						R.color.black));
				historyCountText.setTextColor(getResources().getColor(
						R.color.commom_textcolor));
			}
		});
		// These views must be found before the switchTab(0) call below, which changes the
		// indicators' visibility.
		kankanCountText = (TextView) findViewById(R.id.tv_kankan_num);
		historyCountText = (TextView) findViewById(R.id.tv_history_num);
		kankanIndicator = findViewById(R.id.task_detail_kankan_v);
		historyIndicator = findViewById(R.id.task_detail_history_v);
		switchTab(0);
	}

	/** 退出 */
	private void exitPage() {
		// With ACTION_NONE the screen just closes. Otherwise the task and the deleted flag go back
		// as RESULT_OK, so the calling list can update or drop the entry.
		if (currentAction == ACTION_NONE/* 表示没有任何动作 */) {
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable(bundleKey, task);
			bundle.putBoolean("isDeleted", taskDeleted);
			Intent aintent = new Intent();
			aintent.putExtras(bundle);
			setResult(RESULT_OK, aintent);
			finish();
		}
	}

	/** 附件数量统计 */
	private int countFiles() {
		// A null task or a null file list counts as 0 attachments.
		return task != null && task.getFiles() != null ? task.getFiles().size() : 0;
	}

	/** 显示历史消息 */
	private void showHistory() {
		// Merges historyResult into historyContainer. The first render (firstHistory null) adds
		// every entry. Later reloads return the whole list from the top: entries before the old
		// first entry are inserted at their index, old rows are skipped until the old last entry
		// is met, and everything after it is appended. Example: old rows A..T, reload N1, A..T,
		// U..AM → N1 goes to index 0, A..T are skipped, U..AM are appended.
		if (historyResult.isResult() && historyResult.getEntity() != null) {
			// Without an earlier footer the container is rebuilt from scratch; with one, only the
			// footer is removed so the merge below keeps existing rows.
			if (historyFooter == null) {
				historyContainer.removeAllViews();
			} else {
				historyContainer.removeView(historyFooter); // remove the old
															// footer
			}
			final List<TaskHistoryEntity> history = historyResult
					.getEntity();

			// The count label shows the size of the whole fetched list, for example "(40)" after a
			// second page.
			historyCountText.setText("(" + history.size() + ")");
			if (history != null && history.size() > 0) {
				if (firstHistory == null) {
					for (TaskHistoryEntity item : history) {
						// Each row shows the avatar, the contact name for the creator ID, and the
						// create time reparsed from "yyyy-MM-dd HH:mm:ss" and formatted relative
						// to now.
						View view = LayoutInflater.from(appContext).inflate(
								R.layout.task_detail_history_item, null);
						ImageView mImageView = (ImageView) view
								.findViewById(R.id.task_history_touxiang_iv);
						ImageManager.displayRoundImage(mImageView,
								item.getCreaterID());
						((TextView) view
								.findViewById(R.id.task_history_author_tv))
								.setText(ContactSync.getNameOf(
										item.getCreaterID(), false));

						((TextView) view.findViewById(R.id.task_history_time))

								.setText(TimeFormatter
										.formatRelativeTime(
												DateUtil.formatDate(
														DateUtil.parseDate(
																item.getCreateTime(),
																"yyyy-MM-dd HH:mm:ss"),
														"yyyy/MM/dd HH:mm:ss"),
												DateUtil.formatDate(
														new Date(),
														"yyyy/MM/dd HH:mm:ss")));
						TextView mContentText = (TextView) view
								.findViewById(R.id.task_history_message_tv);
						// Action 7 entries carry a JSON array. The first object's creator ID is
						// resolved to a name and its FileName is appended after "添加了附件". Malformed
						// JSON leaves the row text empty.
						if (item.getAction() == 7) {
							try {
								JSONArray jsonArray = new JSONArray(item
										.getContent());
								if (jsonArray != null && jsonArray.length() > 0) {
									mContentText
											.setText(ContactSync
													.getNameOf(
															jsonArray
																	.getJSONObject(
																			0)
																	.getString(
																			"CreaterID"),
															false)
													+ " 添加了附件 "
													+ jsonArray
															.getJSONObject(0)
															.getString(
																	"FileName"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							mContentText.setText(item.getContent());
						}
						historyContainer.addView(view);
					}
				} else {
					boolean roundRound = true;
					boolean firstRound = true;
					for (int i = 0; i < history.size(); i++) {
						TaskHistoryEntity t = history.get(i);
						View view = LayoutInflater.from(appContext).inflate(
								R.layout.task_detail_history_item, null);
						ImageView mImageView = (ImageView) view
								.findViewById(R.id.task_history_touxiang_iv);
						ImageManager.displayRoundImage(mImageView,
								t.getCreaterID());
						((TextView) view
								.findViewById(R.id.task_history_author_tv))
								.setText(ContactSync.getNameOf(
										t.getCreaterID(), false));
						((TextView) view.findViewById(R.id.task_history_time))

								.setText(TimeFormatter
										.formatRelativeTime(
												DateUtil.formatDate(
														DateUtil.parseDate(
																t.getCreateTime(),
																"yyyy-MM-dd HH:mm:ss"),
														"yyyy/MM/dd HH:mm:ss"),
												DateUtil.formatDate(
														new Date(),
														"yyyy/MM/dd HH:mm:ss")));

						TextView mContentText = (TextView) view
								.findViewById(R.id.task_history_message_tv);
						if (t.getAction() == 7) {
							try {
								JSONArray jsonArray = new JSONArray(t
										.getContent());
								if (jsonArray != null && jsonArray.length() > 0) {
									// In the merge branch the attachment text uses the
									// "CreaterName" field from the JSON directly instead of
									// resolving "CreaterID".
									mContentText.setText(jsonArray
											.getJSONObject(0).getString(
													"CreaterName")
											+ " 添加了附件 "
											+ jsonArray.getJSONObject(0)
													.getString("FileName"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							mContentText.setText(t.getContent());
						}
						// Until the old first entry is met, each row is new and inserted at index
						// i, keeping server order at the top.
						if (firstRound) {
							// 新的条目插到顶部，直到遇到原来的第一条
							if (t.getCreateTime().equals(
									firstHistory.getCreateTime())
									&& t.getContent().equals(
											firstHistory.getContent())) {
								firstRound = false;
							} else {
								historyContainer.addView(view, i);
							}
						} else {
							// After the old last entry matched, roundRound is false and the
							// remaining rows are appended; rows in between already exist and are
							// dropped.
							if (!roundRound) {
								historyContainer.addView(view);
							} else if (!t.getCreateTime().equals(
									lastHistory.getCreateTime())
									|| !t.getContent().equals(
											lastHistory.getContent())) {

							} else {
								roundRound = false;
							}
						}
					}
				}
				// build the list footer
				View footerView = layoutInflater.inflate(
						R.layout.workflow_listview_footer, null, false);
				// A full list (size == historyPage * PAGE_SIZE) suggests more data. Example: page
				// 1 returning 20 offers "more", and the next request asks for 40. Page 10 (200
				// entries) stops offering more, and a short list shows the no-more text.
				if (history.size() == historyPage * PAGE_SIZE) {
					if (historyPage >= 10) {
						((RelativeLayout) footerView
								.findViewById(R.id.footer_more))
								.setVisibility(View.VISIBLE);
						((LinearLayout) footerView
								.findViewById(R.id.footer_loading))
								.setVisibility(View.GONE);
						((TextView) footerView
								.findViewById(R.id.tv_footer_more))
								.setText(StringUtil.getStringRes(appContext,
										R.string.msg_wf_more_data));
					} else {
						final RelativeLayout moreLayout = (RelativeLayout) footerView
								.findViewById(R.id.footer_more);
						final LinearLayout loadingLayout = (LinearLayout) footerView
								.findViewById(R.id.footer_loading);
						loadingLayout.setVisibility(View.GONE);

						// loadingGif now points at this footer's animation, the one that onDestroy
						// releases.
						loadingGif = (GifView) loadingLayout
								.findViewById(R.id.gif);
						loadingGif.setGifImage(R.drawable.loading);
						loadingGif
								.setShowDimension(appResources
										.getDimensionPixelSize(R.dimen.listview_head_gif_width),
										appResources
												.getDimensionPixelSize(R.dimen.listview_head_gif_height));
						// Incremented before the tap, so the "more" request asks for one page
						// beyond what is shown.
						historyPage++;
						moreLayout.setVisibility(View.VISIBLE);
						moreLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								moreLayout.setVisibility(View.GONE);
								loadingLayout.setVisibility(View.VISIBLE);
								// On failure the "more" button comes back for a retry. Code 1 is
								// posted either way, and showHistory then toasts on a failed
								// result.
								new AsyncTask() {
									@Override
									protected Object doInBackground(
											Object... params) {
										TaskDetailActivity.this.historyResult = TaskApi
												.getTaskFeeds(
														taskId,
														historyPage * PAGE_SIZE,
														FILTER_ALL);

										return null;
									}

									@Override
									protected void onPostExecute(Object result) {
										if (!historyResult.isResult()
												|| historyResult.getEntity() == null) {
											// if error occur, display the
											// layout to prompt for a retry
											moreLayout.setVisibility(View.VISIBLE);
											loadingLayout
													.setVisibility(View.GONE);
										}
										Message msg = handler.obtainMessage(
												1, null);
										handler.sendMessage(msg);
									}
								}.execute("");
							}
						});
						((TextView) footerView
								.findViewById(R.id.tv_footer_more))
								.setText(StringUtil
										.getStringRes(
												appContext,
												R.string.fullscreen_listitem_more));

					}
				} else {
					((RelativeLayout) footerView.findViewById(R.id.footer_more))
							.setVisibility(View.VISIBLE);
					((LinearLayout) footerView
							.findViewById(R.id.footer_loading))
							.setVisibility(View.GONE);
					((TextView) footerView.findViewById(R.id.tv_footer_more))
							.setText(StringUtil.getStringRes(appContext,
									R.string.msg_wf_no_more_data));
				}
				// Saved for the next merge; the footer is added last so new rows stay above it.
				firstHistory = history.get(0);
				lastHistory = history.get(history.size() - 1);
				historyContainer.addView(footerView);
				historyFooter = footerView;
			}

		} else {
			// Also reached when the "more" request fails, after the footer has been restored for a
			// retry.
			MyApplication.getInstance().showLongToast(
					StringUtil.getStringRes(appContext,
							R.string.task_getprogress_info_fail));
		}
	}

	/** 参与人 */
	private void showJoiners() {
		// Shows at most two names, then the total: joiners [a, b, c, d] → "A、B 等 4人"; exactly two
		// → "A、B". An empty list shows the placeholder, hides the row and marks details collapsed.
		List<String> joinerList = task.getJoinerIDs();
		if (joinerList != null && joinerList.size() > 0) {
			String names = "";
			for (int i = 0; i < joinerList.size(); i++) {
				String name = ContactSync.getNameOf(joinerList.get(i), false);
				if (i != 0) {
					if (i == 2) {
						names += " 等 " + joinerList.size() + "人";
						break;
					} else {
						names += "、" + name;
					}
				} else {
					names = name;
				}
			}
			joinersText.setText(names);
		} else {
			joinersText.setText(getString(R.string.task_wucanyuren));
			joinerLayout.setVisibility(View.GONE);
			detailsCollapsed = true;
		}
	}

	/** 显示提醒时间 */
	private void showAlertText() {
		// Alert offset in minutes, shown in the largest whole unit: 2880 → "2天", 120 → "2小时", 90 →
		// "90分钟". 0 is divisible by 1440, so it reads "0天".
		int alertMinutes = task.getAlertBefore();
		if (alertMinutes % 1440 == 0) {
			// produce a prompt in days
			int alertDay = alertMinutes / 1440;
			alertText.setText("任务结束前" + alertDay + "天提醒");
		} else if (alertMinutes % 60 == 0) {
			// produce a prompt in hours
			int alertHour = alertMinutes / 60;
			alertText.setText("任务结束前" + alertHour + "小时提醒");
		} else {
			alertText.setText("任务结束前" + alertMinutes + "分钟提醒");
		}
	}

	@Override
	public void onDateTimeSet(Date date, String dateTime, final int alertBefore) {
		// Only the alert offset is sent; the other fields are passed as null. The local task is
		// updated on the worker before MSG_ALERT_UPDATED redraws the text, and failure only shows
		// a toast.
		alertDate = date;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = TaskApi.updateTaskInfo(taskId, null, null, null, null, null,
						null, null, alertBefore);
				if (result.isResult()) {
					task.setAlertBefore(alertBefore);
					Message msg = new Message();
					msg.what = MSG_ALERT_UPDATED;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.task_modification_warmtime_fail));
				}
			}
		}).start();
	}

	/** 加载消息评论 */
	private void loadKankan() {
		// 获得消息评论
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Comments are requested with a fixed source ID string plus the task ID.
				// MSG_KANKAN_LOADED is posted even on failure, and showKankan checks the result.
				kankanResult = CommunityDataHandler.getSourceComments(
						"1a289157-8af2-4379-94e0-2b04b1b5395d", taskId);
				handler.sendEmptyMessage(MSG_KANKAN_LOADED);
			}
		}).start();
	}

	private void showKankan() {
		// A failed result or a null list leaves the container and count as they were; a successful
		// result always rebuilds the container.
		if (kankanResult != null && kankanResult.isResult()) {
			KankanList kanList = kankanResult.getEntity();
			if (kanList != null) {
				List<Kankan_new_Entity> kankanlist = kanList.getList();
				final LayoutInflater inflater = LayoutInflater.from(appContext);
				kankanContainer.removeAllViews();

				if (kankanlist != null && kankanlist.size() > 0) {
					// Example: 3 comments → "(3)". An empty list shows "(0)" and a white footer
					// inviting the first comment.
					kankanCountText.setText("(" + kankanlist.size() + ")");
					for (int i = 0; i < kankanlist.size(); i++) {
						final Kankan_new_Entity item = kankanlist.get(i);
						View view = inflater.inflate(R.layout.common_comment_item, null, false);
						CommentHolder holder = new CommentHolder();
						holder.icon = (ImageView) view.findViewById(R.id.iv_head);
						holder.nameText = (TextView) view.findViewById(R.id.tv_name);
						holder.timeText = (TextView) view.findViewById(R.id.tv_time);
						holder.contentLayout = (LinearLayout) view
								.findViewById(R.id.ll_comment_content);
						holder.sourceText = (TextView) view.findViewById(R.id.tv_resourse);
						holder.commentCountText = (TextView) view
								.findViewById(R.id.iv_comment_nums);
						holder.replyContainer = (LinearLayout) view
								.findViewById(R.id.ll_comment_comment);
						ImageManager.displayRoundImage(holder.icon, item.getCreaterID());
						String name = item.getUserName();
						// Replies show "author回复target" when the replied-to comment has a
						// non-empty user name.
						if (item.getReplyComment() != null) {
							String replyName = item.getReplyComment().getUserName();
							if (replyName != null && !"".equals(replyName)) {
								name = name + "回复" + replyName;
							}
						}
						holder.nameText.setText(name);
						String viewDate = item.getCreateTime();
						holder.timeText.setText(viewDate);
						String reportStr = item.getMessage();
						// Message text goes through RichText.toHtml into Spanned HTML;
						// LinkMovementMethod makes links in it tappable.
						Spanned s = StringUtil.toSpannedHtml(
								new StringBuffer().append(RichText.toHtml(reportStr)).toString(),
								getResources(), this);
						View reportView = inflater.inflate(R.layout.comment_item_app, null);
						TextView reportTextView = (TextView) reportView
								.findViewById(R.id.text_comment_content);
						reportTextView.setText(s);
						reportTextView.setLinksClickable(true);
						reportTextView.setMovementMethod(LinkMovementMethod.getInstance());
						holder.contentLayout.addView(reportView);
						// Attachments are added below the text view inside the same content
						// layout.
						CommentViewBuilder.addAttachmentViews(item, null, inflater,
								holder.contentLayout, this);
						// Client 1 is shown as Android and 2 as iOS; any other value is shown as
						// PC.
						if (item.getClient() == 1) {
							holder.sourceText.setText(StringUtil.getStringRes(appContext,
									R.string.clientsource_android));
						} else if (item.getClient() == 2) {
							holder.sourceText.setText(StringUtil.getStringRes(appContext,
									R.string.clientsource_ios));
						} else {
							holder.sourceText.setText(StringUtil.getStringRes(appContext,
									R.string.clientsource_pc));
						}

						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// A tap while a reply is pending (replyMode -1) returns to plain
								// commenting. Otherwise it starts a reply to this comment: the ID
								// is kept for sendComment, the box is cleared and its hint reads
								// "回复" plus the author's name.
								if (replyMode == -1) {
									commentMode = 1;
									replyMode = 0;
									commentView.setEditConnent(editCommentText);
									commentView.hidePanels();
									hideSoftInput();
								} else {
									replyCommentId = item.getID();
									commentView.setEditConnent("");
									commentView.getEditComment().setHint(
											"回复"
													+ ContactSync.getNameOf(item.getCreaterID(),
															false));
									hideSoftInput();
									commentMode = 2;
									replyMode = -1;
								}
							}
						});
						holder.commentCountText.setText("" + item.getCommentCount());
						// The nested reply list is always hidden here; only the reply count is
						// shown.
						holder.replyContainer.setVisibility(View.GONE);
						if (MyApplication.getInstance().getPassport()
								.equals(item.getCreaterID())) {
							// Only the author's own comments get a delete option on long press.
							// The dialog gets "id;blogId" and the main handler. Returning true
							// consumes the long press, so no tap follows.
							view.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									longPressCommentId = item.getID();
									new CommentDeleteDialog(TaskDetailActivity.this,
											item.getID() + ";" + item.getBlogID(), handler).show();
									return true;
								}
							});
						}
						kankanContainer.addView(view);
					}
				} else {
					kankanCountText.setText("(0)");
					View view = inflater.inflate(R.layout.task_kankan_footer, null, false);
					TextView textView = (TextView) view.findViewById(R.id.tv_footer_more);
					view.setBackgroundColor(getResources().getColor(R.color.white));
					textView.setText(StringUtil.getStringRes(appContext, R.string.comment_liuyan));
					kankanContainer.addView(view);
				}
			}
		}
	}

	/**
	 * Fetches historyPage * PAGE_SIZE entries in the background and posts code 1 from
	 * onPostExecute, so showHistory runs on the main thread.
	 */
	private class HistoryLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		public String doInBackground(String... params) {
			historyResult = TaskApi.getTaskFeeds(taskId, historyPage * PAGE_SIZE, FILTER_ALL);

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			this.onLoaded(result);
		}

		public void onLoaded(String result) {
			Message msg = handler.obtainMessage(1, null);
			handler.sendMessage(msg);
		}
	}

	/** 看板和操作历史切换 */
	private void switchTab(int id) {
		// Tab 0 shows the comment container. Tab 1 resets paging, clears the merge markers and
		// footer so showHistory rebuilds from scratch, and starts a fresh load.
		switch (id) {
		case 0:
			// 进入看看
			kankanIndicator.setVisibility(View.VISIBLE);
			historyIndicator.setVisibility(View.INVISIBLE);

			kankanTabContainer.setVisibility(View.VISIBLE);
			historyContainer.setVisibility(View.GONE);
			currentTab = 1;
			break;
		case 1:
			// 进入操作历史
			historyIndicator.setVisibility(View.VISIBLE);
			kankanIndicator.setVisibility(View.INVISIBLE);

			historyContainer.setVisibility(View.VISIBLE);
			kankanTabContainer.setVisibility(View.GONE);
			historyPage = 1;
			firstHistory = null;
			lastHistory = null;
			historyFooter = null;
			HistoryLoadTask t = new HistoryLoadTask();
			t.execute();
			break;
		default:
			break;
		}
	}

	/** 更新进度条 */
	private void updateProgress(int done, int total, boolean hideWhenEmpty) {
		// The fill width is done / total of the measured track width: 3 of 4 on a 400 px track →
		// 300 px. Zero finished uses a width of 1.
		if (done == 0) {
			progressFill.setLayoutParams(new LayoutParams(1, progressHeight));
		} else {
			int donePX = (int) ((double) done / (double) total * (double) progressWidth);
			progressFill.setLayoutParams(new LayoutParams(donePX, progressHeight));
		}
		// Label reads "(done/total)", for example "(3/4)".
		progressText.setText("(" + done + "/" + total + ")");
		// Only refreshViews passes hideWhenEmpty = true; the sub-task screen result keeps the row
		// visible even when the count is 0.
		if (total < 1 && hideWhenEmpty) {
			subtaskLayout.setVisibility(View.GONE);
			detailsCollapsed = true;
		}
	}

	/**
	 * Set on the main thread before the send thread starts and cleared at the end of that thread,
	 * so a second send in between is refused.
	 */
	private boolean isSending = false;

	/** 发送消息评论 */
	private void sendComment(final Comment_Send_Entity item) {
		// Rejects a send while an earlier one is still running. The flag is set before the worker
		// starts and cleared on the worker thread.
		if (isSending) {
			MyApplication.getInstance().showShortToast("请不要重复评论!");
			return;
		}
		String content = item.getContent();
		// A comment needs text, pictures or a sign-in entity; all three empty is refused with a
		// toast.
		if ((content == null || content.equals("")) && (item.getPics().size() == 0)
				&& (item.getSigninEntity() == null)) {

			MyApplication.getInstance().showLongToast(
					StringUtil.getStringRes(appContext, R.string.community_comment_null));
			return;
		}
		// Text of 500 characters or more is refused; 499 is accepted.
		if (!StringUtil.isBlank(content) && content.length() >= 500) {
			MyApplication.getInstance().showShortToast(
					StringUtil.getStringRes(appContext, R.string.community_content_outrange));
			return;
		}
		isSending = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// An empty reply ID sends a top-level comment; in reply mode (commentMode 2) the
				// tapped comment's ID is used.
				String replyId = "";
				if (commentMode == 2) {
					replyId = replyCommentId;
				}
				CommonResult<Comment_new_entity> res = CommunityDataHandler.addAppCommentWithSource("1a289157-8af2-4379-94e0-2b04b1b5395d", taskId,replyId,item.getContent(), item.getAtEntities(), item.getPics(),item.getSigninEntity());

				// On success the handler restores the mention text and resets the mode, and
				// loadKankan refetches the feed on another thread.
				if (res != null && res.isResult()) {
					MyApplication.getInstance().showLongToast("发送成功!");
					handler.sendEmptyMessage(MSG_COMMENT_SENT);
					loadKankan();
				} else {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext, R.string.community_send_fail));
				}
				isSending = false;
			}
		}).start();
	}

	/** 检测ID */
	private void checkTaskId(String taskId) {
		// A blank ID shows a toast and closes the page after 1000 ms.
		if (StringUtil.isBlank(taskId)) {
			MyApplication.getInstance().showLongToast(
					StringUtil.getStringRes(appContext,
							R.string.task_loaddatafail_becauseof_null_id));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPage();
				}
			}, 1000);
		}
	}

	/**
	 * Removes the first nested comment with this ID from the first item that holds it. Items with
	 * no comment list are skipped; any other exception is swallowed, and MSG_REMOVE_COMMENT is
	 * sent either way.
	 */
	private void removeComment(String commentid) {

		try {
			boolean isFound = false;

			for (int i = 0; i < this.kankanList.size(); i++) {
				Kankan_new_Entity k = this.kankanList.get(i);
				if (k.getComments() == null) {
					continue;
				}

				for (int z = 0; z < k.getComments().size(); z++) {
					if (k.getComments().get(z).getID().equals(commentid)) {
						isFound = true;
						k.getComments().remove(z);
						break;
					}
				}

				if (isFound) {
					break;
				}
			}

		} catch (Exception ex) {

		}

		this.handler.sendEmptyMessage(MSG_REMOVE_COMMENT);
	}

	/** 刷新视图 */
	private void refreshViews() {
		// Redraws everything from `task`. Permissions are computed first because every branch
		// depends on them. Action views are hidden first, and then the status branch shows what
		// the user may do. All click listeners are rebuilt on each call and replace the previous
		// ones.
		if (task == null) {
			return;
		}
		computePermissions();

		editButton.setVisibility(View.GONE);
		completeText.setVisibility(View.GONE);
		completeClickLayout.setVisibility(View.GONE);

		if (task.getStatus() == 2 || task.getStatus() == 6 || task.getStatus() == 1) {
			// Both flags come from being the owner, so only the owner sees the complete and
			// terminate buttons.
			if (canTerminate && canComplete) {
				completeText.setVisibility(View.GONE);
				completeClickLayout.setVisibility(View.GONE);
				completeBarLayout.setVisibility(View.VISIBLE);

				// Completion sends status code 2 with score 8.0. On success the local task becomes
				// status 4 with score 8.0, and MSG_REFRESH_UI redraws it on the main thread.
				completeButtonLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								CommonResult<String> ret = TaskApi.updateTaskStatus(taskId,
										2, 8.0, null);
								if (ret.isResult()) {
									task.setStatus(4);
									task.setScore(8.0);
									MyApplication.getInstance().showLongToast("任务完成!");
									Message msg = new Message();
									msg.what = MSG_REFRESH_UI;
									handler.sendMessage(msg);
								} else {
									MyApplication.getInstance().showLongToast("任务完成失败!");
								}
							}
						}).start();
					}
				});

				// Termination sends status code 4 with score 0; on success the local status
				// becomes 5 and the page redraws.
				terminateLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								CommonResult<String> r = TaskApi.updateTaskStatus(taskId,
										4, 0.0, null);
								if (r.isResult()) {
									task.setStatus(5);
									MyApplication.getInstance().showLongToast("任务终止!");
									Message msg = new Message();
									msg.what = MSG_REFRESH_UI;
									handler.sendMessage(msg);
								} else {
									MyApplication.getInstance().showLongToast("任务终止失败!");
								}
							}
						}).start();
					}
				});

			} else {
				completeText.setVisibility(View.GONE);
				completeClickLayout.setVisibility(View.GONE);
				completeBarLayout.setVisibility(View.GONE);

			}
			// The creator or the owner gets the edit button while the task is in status 1, 2 or 6.
			if (canEditDetails) {
				editButton.setVisibility(View.VISIBLE);
				editButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						currentAction = ACTION_OPEN;
						Intent intent = new Intent(TaskDetailActivity.this, TaskEditActivity.class);
						intent.putExtra("mTaskDetail", task);
						startActivityForResult(intent, REQUEST_EDIT);
					}
				});

			} else {
				editButton.setVisibility(View.GONE);
			}
		} else if (task.getStatus() == 3) {
			// The reviewer gets a judge button that opens TaskJudgeActivity; its result comes back
			// under REQUEST_JUDGE.
			if (isReviewer) {
				completeText.setVisibility(View.VISIBLE);
				completeClickLayout.setVisibility(View.VISIBLE);
				completeBarLayout.setVisibility(View.GONE);
				// 完成的状态变化
				completeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.task_shenping));
				completeText
						.setText(StringUtil.getStringRes(appContext, R.string.task_judge));
				completeClickLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						currentAction = ACTION_OPEN;
						Intent intent = new Intent(TaskDetailActivity.this, TaskJudgeActivity.class);
						intent.putExtra("taskDetail", task);// 把TaskDetail集合传过去
						startActivityForResult(intent, REQUEST_JUDGE);
					}
				});
			}
			// Runs after the reviewer block, so a user who is both creator and reviewer ends up
			// with the restart text, icon and listener.
			if (canRestart) {
				completeText.setVisibility(View.VISIBLE);
				completeClickLayout.setVisibility(View.VISIBLE);
				completeBarLayout.setVisibility(View.GONE);// 隐藏完成终止栏
				// 完成的状态变化
				completeText.setText(StringUtil.getStringRes(appContext, R.string.task_restart));
				completeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.task_restart));
				completeClickLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						currentAction = ACTION_OPEN;
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The restart request passes STATUS_FINISHED (5) as the status
								// argument; its outcome is handled under message code 8, which
								// sets STATUS_RESTARTED locally.
								restartResult = TaskApi.updateTaskStatus(taskId, STATUS_FINISHED,
										0.0, null);
								Message msg = new Message();
								msg.what = 8;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
			}

			if (!canRestart && !isReviewer) {
				completeText.setVisibility(View.GONE);
				completeClickLayout.setVisibility(View.GONE);
				completeBarLayout.setVisibility(View.GONE);
			}

		} else if (task.getStatus() == 4
				|| task.getStatus() == 5) {
			// For status 4 and 5 only the creator (canRestart) gets an action; everyone else sees
			// no button.
			if (canRestart) {
				completeText.setVisibility(View.VISIBLE);
				completeClickLayout.setVisibility(View.VISIBLE);
				completeBarLayout.setVisibility(View.GONE);
				// 完成状态变化
				completeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.task_restart));
				completeText.setText(StringUtil.getStringRes(appContext, R.string.task_restart));
				completeClickLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						currentAction = ACTION_OPEN;
						new Thread(new Runnable() {
							@Override
							public void run() {
								restartResult = TaskApi.updateTaskStatus(taskId, STATUS_FINISHED,
										0.0, null);
								Message msg = new Message();
								msg.what = 8;
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
			} else {
				completeText.setVisibility(View.GONE);
				completeClickLayout.setVisibility(View.GONE);
				completeBarLayout.setVisibility(View.GONE);
			}

		}

		itemFinished = 0;

		// Counts items marked finished: 5 items with 2 finished → itemFinished 2, itemTotal 5.
		if (task != null && task.getItems() != null && task.getItems().size() > 0) {
			itemTotal = task.getItems().size();
			for (int i = 0; i < task.getItems().size(); i++) {
				if (task.getItems().get(i).isFinished()) {
					itemFinished++;
				}
			}
		}
		updateProgress(itemFinished, itemTotal, true);
		nameText.setText(task.getName());
		// Creator line built as HTML so the creator's name is drawn in a colour.
		creatorText.setText(StringUtil.toSpannedHtml("任务由  <font color='#47c7ea'>"
				+ task.getCreaterName() + "</font> 于 " + task.getCreateTime() + " 发起", resources,
				this));
		// Both times are parsed from "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm 到 MM-dd
		// HH:mm"; the begin time is kept for the alert dialog.
		Date beginTime = DateUtil.parseDate(task.getBeginTime(),
				"yyyy-MM-dd HH:mm:ss");
		Date endTime = DateUtil.parseDate(task.getEndTime(), "yyyy-MM-dd HH:mm:ss");
		beginDate = beginTime;
		dateRangeText
				.setText(DateUtil.formatDate(beginTime, "MM-dd HH:mm")
						+ " 到 " + DateUtil.formatDate(endTime, "MM-dd HH:mm"));
		ownerText.setText(task.getOwnerName());
		String description = task.getDescription();
		if (!"".equals(description) && description != null) {
			descriptionText.setText(description);
		} else {
			descriptionText.setText("暂时还没有任何描述！");
		}
		// 显示分数
		if (task.getStatus() == 4) {
			scoreIcon.setVisibility(View.VISIBLE);
			scoreLabel.setVisibility(View.VISIBLE);
			scoreText.setText(task.getScore() + "分");
		}
		// The all-zero reviewer ID is shown with the fixed "系统评审" label instead of a contact name
		// lookup.
		if ("00000000-0000-0000-0000-000000000000".equals(task.getReviewID())) {
			String sysjudge = "系统评审";
			reviewerText.setText(sysjudge);
		} else {
			String judgeName = ContactSync.getNameOf(task.getReviewID(), false);
			reviewerText.setText(judgeName);
		}

		showJoiners();
		showAlertText();
		final int fileCount = countFiles();
		attachCountText.setText("(" + fileCount + ")");
		// With no files the attachment row is hidden and details are marked collapsed.
		if (fileCount < 1) {
			attachLayout.setVisibility(View.GONE);
			detailsCollapsed = true;
		}
		// Set on every refresh, so the arrow always points down after a redraw, and the next tap
		// on expandLayout reveals all rows.
		detailsCollapsed = true;
		if (detailsCollapsed) {
			arrowIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.task_details_arrows_down));
		} else {
			arrowIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.task_details_arrows_up));
		}
		// Shared listener for the detail rows. If the emoji panel or keyboard is open, the tap
		// only closes input; otherwise it dispatches on which row was tapped.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchState == MODE_EMOTION) {
					refreshMode = 1;
					hideSoftInput();
					touchState = MODE_NONE;
					currentAction = ACTION_OPEN;
					currentAction = ACTION_OPEN;
				} else if (touchState == -1) { // softInput
					refreshMode = 1;
					touchState = MODE_NONE;
					currentAction = ACTION_OPEN;
					hideSoftInput();
				} else {
					if (v.equals(judgeLayout)) {
						// The reviewer cannot change in status 4 or 5, and otherwise only with
						// canChangeJudge. The current reviewer is preselected, and the picker
						// result arrives under REQUEST_JUDGE_PERSON.
						if (task.getStatus() != 4
								&& task.getStatus() != 5) {
							if (canChangeJudge) {
								currentAction = ACTION_OPEN;
								Intent intent = new Intent(
										TaskDetailActivity.this,
										ContactListCheckable.class);
								intent.putExtra("1", 2);
								intent.putExtra("2", true);
								if (task != null
										&& task.getReviewID() != null) {
									List<String> selectedContactsId = new ArrayList<String>();
									selectedContactsId.add(task
											.getReviewID());
									intent.putStringArrayListExtra(
											"3",
											(ArrayList<String>) selectedContactsId);
								}
								startActivityForResult(intent,
										REQUEST_JUDGE_PERSON);
							} else {
								MyApplication
										.getInstance()
										.showLongToast(
												StringUtil
														.getStringRes(
																appContext,
																R.string.task_cannot_modification_judgeperson_becauseof_potence));
							}
						} else {
							MyApplication
									.getInstance()
									.showLongToast(
											StringUtil
													.getStringRes(
															appContext,
															R.string.task_cannot_modification_judgeperson_becauseof_taskstate_excute));
						}
					} else if (v.equals(joinerLayout)) {
						// Joiners can be edited in any status except 4 and 5, with no permission
						// flag checked. Existing joiner IDs are preselected under extra "3" when
						// there are any.
						if (task.getStatus() != 4
								&& task.getStatus() != 5) {
							currentAction = ACTION_OPEN;
							List<String> peoples = task.getJoinerIDs();
							List<String> joiners = new ArrayList<String>();
							if (peoples != null && peoples.size() > 0) {
								for (int i = 0; i < peoples.size(); i++) {
									joiners.add(ContactSync.getNameOf(peoples.get(i), false));
								}
								Intent intent = new Intent(
										TaskDetailActivity.this,
										ContactListCheckable.class);
								intent.putExtra("1", 2);
								intent.putExtra("2", false);
								intent.putStringArrayListExtra("3", (ArrayList<String>) peoples);
								startActivityForResult(intent, REQUEST_JOINERS);
							} else {
								Intent intent = new Intent(
										TaskDetailActivity.this,
										ContactListCheckable.class);
								intent.putExtra("1", 2);
								intent.putExtra("2", false);
								startActivityForResult(intent, REQUEST_JOINERS);
							}
						} else {
							MyApplication
									.getInstance()
									.showLongToast(
											StringUtil
													.getStringRes(
															appContext,
															R.string.task_cannot_modification_joinperson_becauseof_taskstate_excute));

						}
					} else if (v.equals(alertLayout)) {

						if (task.getStatus() != 4
								&& task.getStatus() != 5) {
							// The dialog gets the current offset, the end time parsed as
							// "yyyy-MM-dd HH:mm", and beginDate; the chosen value returns through
							// onDateTimeSet.
							if (canChangeAlert) {
								currentAction = ACTION_OPEN;
								RemindTimeDialog remindDialog = new RemindTimeDialog(
										task.getAlertBefore(),
										DateUtil.parseDate(task.getEndTime(),
												"yyyy-MM-dd HH:mm"),
										TaskDetailActivity.this, beginDate);
								remindDialog.setCallback(TaskDetailActivity.this);
								remindDialog.show();
							} else {
								MyApplication
										.getInstance()
										.showLongToast(
												StringUtil
														.getStringRes(
																appContext,
																R.string.task_cannot_modification_warmtime_becauseof_potence));
							}
						} else {
							MyApplication
									.getInstance()
									.showLongToast(
											StringUtil
													.getStringRes(
															appContext,
															R.string.task_cannot_modification_warmtime_becauseof_taskstate_excute));
						}
					} else if (v.equals(subtaskLayout)) {
						boolean canModifyItems = false;
						if (task.getStatus() != 4) {
							canModifyItems = true;
						}

						// The sub-task screen is refused only when the task is in status 4 and has
						// no items; otherwise it opens with request code 20.
						if (itemTotal == 0 && !canModifyItems) {
							MyApplication
									.getInstance()
									.showLongToast(
											StringUtil
													.getStringRes(
															appContext,
															R.string.task_no_potence));
						} else {
							Intent intent = new Intent(
									TaskDetailActivity.this,
									TaskSubtasksActivity.class);
							intent.putExtra("TaskDetail", task);
							currentAction = ACTION_OPEN;
							startActivityForResult(intent, 20);
						}

					} else if (v.equals(attachLayout)) {
						// Attachments open in any status; the updated task comes back under
						// REQUEST_ATTACH.
						currentAction = ACTION_OPEN;
						Intent intent = new Intent(TaskDetailActivity.this, TaskAttachActivity.class);
						intent.putExtra("taskDetail", task);
						startActivityForResult(intent, REQUEST_ATTACH);
					} else {
						if (v.equals(expandLayout)) {
							// When collapsed, all five rows are shown and the arrow points up.
							// When expanded, refreshViews hides the empty rows again and turns the
							// arrow back down.
							if (detailsCollapsed) {
								alertLayout.setVisibility(View.VISIBLE);
								joinerLayout.setVisibility(View.VISIBLE);
								attachLayout.setVisibility(View.VISIBLE);
								judgeLayout.setVisibility(View.VISIBLE);
								subtaskLayout.setVisibility(View.VISIBLE);
								detailsCollapsed = false;
								arrowIcon.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.task_details_arrows_up));
							} else {
								refreshViews();
							}
						}
					}

				}

			}
		};
		// Rebinding on every refresh makes each row use the listener created in the latest call.
		judgeLayout.setOnClickListener(onClickListener);
		joinerLayout.setOnClickListener(onClickListener);
		alertLayout.setOnClickListener(onClickListener);
		subtaskLayout.setOnClickListener(onClickListener);
		attachLayout.setOnClickListener(onClickListener);
		expandLayout.setOnClickListener(onClickListener);
	}

	/** 结果接收 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// commentView sees every result first, which is how the @-mention picker's request code 2
		// is handled.
		commentView.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		// 评审人
		case REQUEST_JUDGE_PERSON:
			// The picker returns entries of the form "id;…;…", and the first part of the first
			// entry is the ID used. No selection becomes a triple with the all-zero ID. Only the
			// reviewer ID is sent, and the outcome comes back as MSG_KANKAN_COUNT.
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					List<String> contacts = data.getExtras().getStringArrayList("result");
					String[] contacts2;
					if (contacts != null && contacts.size() > 0) {
						contacts2 = contacts.get(0).split(";");
					} else {
						// 系统评审
						contacts2 = new String[3];
						contacts2[0] = "00000000-0000-0000-0000-000000000000";
						contacts2[1] = "00000000-0000-0000-0000-000000000000";
						contacts2[2] = "系统评审";
					}
					final String[] contact3Items = contacts2;
					new Thread(new Runnable() {
						@Override
						public void run() {
							reviewResult = TaskApi.updateTaskInfo(taskId, null, null, null,
									null, null, contact3Items[0], null, -1);
							Message msg = new Message();
							msg.what = MSG_KANKAN_COUNT;
							msg.obj = contact3Items;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
			break;
		// 参与人
		case REQUEST_JOINERS:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					List<String> datas = data.getExtras().getStringArrayList("result");
					// Only entries with exactly three ";" parts count: "a;x;y" and "b;x;y" give
					// the IDs a and b and the string "a,b". An empty selection sends nothing.
					if (datas != null && datas.size() > 0) {
						joinerIds = new ArrayList<String>();
						String idStr = "";
						for (String contact : datas) {
							String[] str = contact.split(";");
							String id = "";
							if (str != null && str.length == 3) {
								id = str[0];
								joinerIds.add(id);
								if (!idStr.equals("")) {
									idStr = idStr + "," + id;
								} else {
									idStr = id;
								}
							}
						}
						final String idStr2 = idStr;
						new Thread(new Runnable() {
							@Override
							public void run() {
								joinerResult = TaskApi.updateTaskInfo(taskId, null, null, null, null,
										null, null, idStr2, -1);
								Message msg = new Message();
								msg.what = MSG_JOINERS_SAVED;
								handler.sendMessage(msg);
							}
						}).start();
					}
				}
			}
			break;
		case REQUEST_ATTACH:
			if (resultCode == RESULT_OK) {
				// The attachment screen returns the whole updated task under "attachNum"; only the
				// attachment count is redrawn here.
				task = (TaskEntiy) data.getSerializableExtra("attachNum");
				int fileCount = countFiles();
				attachCountText.setText("(" + fileCount + ")");
				if (fileCount < 1) {
					attachLayout.setVisibility(View.GONE);
					detailsCollapsed = true;
				}
			}
			break;
		case REQUEST_EDIT:
			if (resultCode == RESULT_OK) {
				// The two flags are handled independently: after a delete the page exits, but a
				// change still starts a reload thread that posts MSG_DONE.
				boolean isDeleted = data.getBooleanExtra("isDeleted", false);
				boolean isChanged = data.getBooleanExtra("isChanged", false);
				if (isDeleted) {
					taskDeleted = true;
					currentAction = ACTION_DELETED;
					exitPage();
				}
				if (isChanged) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!StringUtil.isBlank(taskId)) {
								CommonResult<TaskEntiy> r = TaskApi.getTaskDetail(taskId);
								if (r.isResult() && r.getEntity() != null) {
									task = r.getEntity();
									handler.sendEmptyMessage(MSG_DONE);
								} else {
									MyApplication.getInstance().showLongToast(
											StringUtil.getStringRes(appContext,
													R.string.task_loaddata_fail));
								}
							} else {
								MyApplication.getInstance().showLongToast(
										StringUtil.getStringRes(appContext,
												R.string.task_loaddata_fail));
							}
						}
					}).start();
				}
			}
			break;
		case REQUEST_STATUS:
			// After a status change the comment tab is shown. The task moves to 3 when a real
			// reviewer is set, and to 4 when the reviewer is blank or the all-zero ID.
			if (resultCode == RESULT_OK) {
				switchTab(0);
				historyTabText.setTextColor(getResources().getColor(R.color.black));
				historyCountText.setTextColor(getResources().getColor(R.color.black));
				kankanTabText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				kankanCountText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				String reviewId = task.getReviewID();
				if (task != null && !StringUtil.isBlank(reviewId)
						&& !"00000000-0000-0000-0000-000000000000".equals(reviewId)) {
					task.setStatus(3);
				} else {
					task.setStatus(4);
				}
				refreshViews();
			}
			break;
		case REQUEST_JUDGE:
			if (resultCode == RESULT_OK) {
				String operate = data.getStringExtra("operate");
				// A judged task becomes status 4 with the returned score (0.0 if missing); a
				// restart from the judge screen sets status 2.
				if ("operateJudge".equals(operate)) {
					double score = data.getDoubleExtra("judgeScore", 0.0);
					task.setStatus(4);
					task.setScore(score);
					refreshViews();
				} else if ("operateRestart".equals(operate)) {
					task.setStatus(2);
					refreshViews();
				}
			}
			break;
		case REQUEST_NOTIFY:
			if (resultCode == RESULT_OK) {
				data.getExtras().getString("notification");
			}
			break;
		case REQUEST_CONTACTS:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					data.getExtras().getStringArrayList("contactsId");
				}
			}
			break;
		// 子任务
		case 20:
			// Takes the counts and the updated task from the sub-task screen; hideWhenEmpty is
			// false, so the row stays visible even at 0 items.
			if (resultCode == RESULT_OK) {
				int totalNum = data.getIntExtra(TaskSubtasksActivity.EXTRA_TOTAL_NUM, 0);
				int doneNum = data.getIntExtra(TaskSubtasksActivity.EXTRA_DONE_NUM, 0);
				itemTotal = totalNum;
				itemFinished = doneNum;
				task = (TaskEntiy) data.getSerializableExtra("TaskDetail");
				showJoiners();
				updateProgress(itemFinished, itemTotal, false);
			}
			break;
		}

	}

	/** 处理评论数据 */
	private void collectAtEntities() {
		// Mention candidates are the creator, reviewer, owner and joiners, in that order. The
		// all-zero ID and duplicates are skipped. Example: creator = owner = u1 and joiners [u2]
		// give entities u1 and u2 and the text "@Name1 @Name2 ".
		List<String> identifiers = new ArrayList<String>();
		if (task != null) {
			identifiers.add(task.getCreaterID());
			identifiers.add(task.getReviewID());
			identifiers.add(task.getOwnerID());
			if (task.getJoinerIDs() != null && task.getJoinerIDs().size() > 0) {
				identifiers.addAll(task.getJoinerIDs());
			}
		}
		List<AtEntity> atEntities = new ArrayList<AtEntity>();
		editCommentText = "";
		for (String id : identifiers) {
			if (!"00000000-0000-0000-0000-000000000000".equals(id)) {
				AtEntity entity = new AtEntity();
				entity.setId(id);
				entity.setName(ContactSync.getNameOf(id, false));
				entity.setType(0);
				// Each entity gets a URL of the form $%$name,id,type$%$ wrapped in escaped
				// markers; type 0 is used for every entry here.
				entity.setUrl("\\$\\%\\$" + entity.getName() + ","
						+ entity.getId() + "," + entity.getType()
						+ "\\$\\%\\$ ");
				boolean alreadyExists = false;
				for (AtEntity exist : atEntities) {
					if (exist.getId().equals(entity.getId())) {
						alreadyExists = true;
					}
				}
				if (!alreadyExists) {
					atEntities.add(entity);
					editCommentText = editCommentText + "@" + entity.getName()
							+ " ";
				}
			}
		}
		commentView.setAtEntities(atEntities);
	}

	/**
	 * Creator rights: edit, reviewer change, alert, restart, details. Owner rights: edit, alert,
	 * complete, terminate, details. The reviewer only gets isReviewer. Calls combine, so the
	 * creator who is also the owner gets both sets.
	 */
	private void computePermissions() {
		if (task != null) {
			if (task.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
				canEditTask = true;
				canChangeJudge = true;
				canChangeAlert = true;
				canRestart = true;// 重新执行
				canEditDetails = true;// 编辑
			}
			if (task.getReviewID().equals(MyApplication.getInstance().getPassport())) {//评议人
				isReviewer = true;
			}
			if (task.getOwnerID().equals(MyApplication.getInstance().getPassport())) {
				canEditTask = true;
				canChangeAlert = true;
				canTerminate = true;
				canComplete = true;
				canEditDetails = true;
			}
		}
	}

	/**
	 * replyCommentId is set when a comment is tapped and read by sendComment in reply mode;
	 * longPressCommentId is set on a long press.
	 */
	private String replyCommentId, deleteCommentId, longPressCommentId;

	/** 评论项视图 */
	private final class CommentHolder {
		public ImageView icon;
		public TextView sourceText;
		public TextView nameText;
		public TextView timeText;
		public LinearLayout contentLayout;
		public TextView commentCountText;
		public LinearLayout replyContainer;
	}

	/**
	 * Created in initViews and added to the bottom bar; it also receives every activity result and
	 * the mention list.
	 */
	private MyCommentView commentView;
	/** 删除评论 */
	private Handler deleteCommentHandler = new Handler() {
		// Code 0 deletes deleteCommentId on the server, then removes it from kankanList and
		// commentIds and posts MSG_REMOVE_COMMENT. A failed delete only shows a toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				new Thread(new Runnable() {
					@Override
					public void run() {

						if (CommunityDataHandler.deleteBehaviorIds(MyApplication.getInstance()
								.getSessionAccount(), MyApplication.getInstance().getPassport(),
								deleteCommentId)) {
							// Each loop stops at the first match, so only one entry per list is
							// removed.
							for (int i = 0; i < kankanList.size(); i++) {
								if (deleteCommentId.equals(kankanList.get(i).getID())) {
									kankanList.remove(i);
									break;
								}
							}
							for (int i = 0; i < commentIds.size(); i++) {
								if (deleteCommentId.equals(commentIds.get(i))) {
									commentIds.remove(i);
									break;
								}
							}
							handler.sendEmptyMessage(MSG_REMOVE_COMMENT);
						} else {
							MyApplication.getInstance().showLongToast(
									resources
											.getString(R.string.community_delete_comment_fail));
						}

					}
				}).start();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * On finger up it marks the keyboard state and toggles the soft input. Returning false lets
	 * the touched view keep its own touch handling.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				touchState = -1;
				toggleSoftInput();
			}
			return false;
		}
	};

}
