/*
 * Lets the user write and submit a daily, weekly or monthly report with a summary, a next-period
 * plan, up to five attachments and a list of people or org units to share it with. onCreate reads
 * the report type from the intent, and initViews wires the views, fills default dates and starts a
 * background load of the server's share list. That result comes back to the UI thread through
 * messageHandler. Child activities for photos, the camera, files and contacts return through
 * onActivityResult, which edits the attachments and shareEntries lists and redraws them; both
 * lists are kept ending with a null entry that is drawn as an add tile. submitReport uploads
 * attachments and saves the report on a worker thread, then posts message 11 so the handler can
 * show a toast and close the screen.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.ReportApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.intent.FileOpenIntents;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity_Detail;
import com.weldatix.mobile.entity.ReportShareUsers;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * 类描述：新建周报或日报
 */
public class ReportNewActivity extends CommonBaseActivity {

	private double pixelScale;
	/**
	 * Report kind chosen on screen: 0 is daily, 1 is weekly and 10 is monthly. It is read from the
	 * reportType intent extra and sent as rpType for reports that are not daily.
	 */
	private int reportType;// 记录报告类型
	/**
	 * Day of a daily report. setDefaultDates, refreshDateDisplay and applyPickedDates keep it in
	 * step with dateText, and submit appends 00:00:00 to it.
	 */
	private String reportDate;// 记录报告的开始时间 yyyy-MM-dd
	/**
	 * startDate and endDate bound a weekly or monthly report; submit sends them as the first and
	 * last second of that span.
	 */
	private String startDate;// 记录汇报开始时间 yyyy-MM-dd
	private String endDate;// 记录结束时间 yyyy-MM-dd
	/**
	 * Picker state. Months in these fields are 1-based, as shown on screen, and applyPickedDates
	 * rebuilds the date strings from these ints.
	 */
	private int startYear;// 记录选中的开始时间年
	private int startMonth;// 记录选中的开始时间月
	private int startDay;// 记录选中的开始时间天
	private int endYear;// 记录选中的结束时间年
	private int endMonth;// 记录选中的结束时间月
	private int endDay;// 记录选中的结束时间天
	private int dateYear;// 记录选中的时间年
	private int dateMonth;// 记录选中的时间月
	private int dateDay;// 记录选中的时间天
	/**
	 * One listener shared by most views on the screen; it dispatches on the view id.
	 */
	ReportClickListener clickListener;
	private TimePickerDialog startPicker;// 开始时间picker
	private TimePickerDialog endPicker;// 结束时间picker
	private TimePickerDialog datePicker;// 日报时间picker
	private TextView dateText;
	private TextView startDateText;
	private TextView endDateText;
	private LinearLayout titleLayout;
	private LinearLayout timeLayout;
	private LinearLayout weekTimeLayout;
	private LinearLayout dialogLayout;
	private RelativeLayout weekStartLayout;
	private RelativeLayout weekEndLayout;
	private Button confirmButton;
	private Button returnButton;
	private LinearLayout attachContainer;
	private ImageView typeChangeIcon;
	private TextView loadingText;
	private TextView returnText;
	private EditText summaryEdit;
	private EditText nextPlanEdit;
	private TextView titleText;
	private LinearLayout dayTypeLayout;
	private LinearLayout weekTypeLayout;
	private LinearLayout monthTypeLayout;
	private RelativeLayout dialogOverlay;
	private ImageView shareIcon;
	private ImageView attachAddIcon;
	private ScrollViewCustom shareScrollView;
	private LinearLayout shareUsersContainer;
	private RelativeLayout dayLayout;
	private RelativeLayout weekLayout;
	private LinearLayout defaultShareLayout;// 默认分享人
	private RelativeLayout contactConfirmLayout;
	private RelativeLayout returnLayout;
	private ScrollView scrollView;
	/**
	 * Each row is {id, id, name}. The last element is a null that refreshShareViews draws as the
	 * add-person tile, and that method's size() - 1 loop relies on it being there.
	 */
	private List<String[]> shareEntries;// 分享联系人
	/**
	 * Ids and names of the chosen share targets; only selectedIds is sent by submitReport.
	 */
	ArrayList<String> selectedIds, selectedNames;
	boolean submitSucceeded = false;
	/**
	 * Picked pictures and files, followed by one null add tile. Because the tile is counted, the
	 * size limit of 6 in the add-tile click allows five real attachments.
	 */
	List<NewReportAttchEntity> attachments;
	private final int typeDay = 0;// 日报
	private final int typeWeek = 1;// 周报
	/**
	 * typeMonth and typeYuebao hold the same value, 10, so either name matches a monthly report.
	 */
	private final int typeMonth = 10;// 月报
	private final int typeYuebao = 10;// 月报
	/**
	 * The what code of the message the submit worker sends once saving has finished.
	 */
	private final int msgSubmitResult = 11;
	List<ReportShareUsers> shareUsers;
	/**
	 * Copy of the share list last loaded from the server; it is refilled on each load.
	 */
	List<ReportShareUsers> existingShareUsers = new ArrayList<ReportShareUsers>();
	/**
	 * Written by the submit worker thread and read by the handler only after message 11 arrives,
	 * so the handler sees the finished result.
	 */
	CommonResult_new<String> submitResult;
	private CommonResult_new<List<ReportShareUsers>> shareUsersResult;
	/**
	 * Rebuilt by refreshAttachments with pictures first, numbered by picid, then files.
	 */
	List<NewReportAttchEntity> sortedAttachments = null;
	private ArrayList<String> shareIdList;
	int counter = 0;
	int tempIndex = 0;
	int flagA = 0;
	int flagB = 0;
	/**
	 * Whether the report-type menu overlay is open; the title and the arrow icon both toggle it.
	 */
	private boolean dialogVisible = false;
	/**
	 * Share targets as AtEntity objects, merged from AtActivity results. Request 120 rebuilds
	 * every share row from this list.
	 */
	private List<AtEntity> atEntities = new ArrayList<AtEntity>();

	/**
	 * Created while the activity is constructed on the UI thread, so its cases run there. Worker
	 * threads use it to hand back results, and it also serves as the delay timer for
	 * scrollRunnable.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 重新加载最新的分享对象
			case 10:
				// Message 10 comes from the share-list thread. The loading label is hidden on
				// every path, including failure, and the list still gets its trailing add tile.
				loadingText.setVisibility(View.GONE);
				shareIcon.setVisibility(View.GONE);
				if (shareUsersResult.isResult()) {
					loadingText.setVisibility(View.GONE);
					if (shareUsersResult.getEntity() != null) {
						loadingText.setVisibility(View.GONE);
						shareUsers = shareUsersResult.getEntity();
						if (existingShareUsers == null) {
							existingShareUsers = new ArrayList<ReportShareUsers>();
						}
						// Cleared before the addAll so that a repeated load replaces the copy
						// instead of appending to it.
						existingShareUsers.clear();
						existingShareUsers
								.addAll(shareUsersResult.getEntity());
						if (shareUsers != null && shareUsers.size() > 0) {
							for (int i = 0; i < shareUsers.size(); i++) {
								// The id is added before the name lookup. If an entry is neither
								// type 0 nor type 2, the id stays selected but gets no visible
								// row. If its org lookup throws, the id is taken out again.
								selectedIds.add(shareUsers.get(i).getEntityID());
								// Type 0 entries are people, and their names come from
								// ContactSync. The returned name fills both the row label and the
								// AtEntity.
								if (shareUsers.get(i).getEntityType() == 0) {
									String idstr = shareUsers.get(i)
											.getEntityID();
									String user = ContactSync.getNameOf(idstr, false);
									selectedNames.add(user);
									String[] temp = { idstr, idstr, user };
									// The row shape {id, id, name} matches the rows built from
									// AtActivity and contact results.
									shareEntries.add(temp);
									AtEntity et = new AtEntity();
									et.setId(idstr);
									et.setName(user);
									et.setType(0);
									atEntities.add(et);
								} else if (shareUsers.get(i).getEntityType() == 2) {
									// Type 2 entries are org units looked up by integer id, so an
									// id that does not parse also ends in the catch below.
									try {
										String user = OrgTreeDataHelper
												.getOrgNameById(Integer
														.parseInt(shareUsers
																.get(i)
																.getEntityID()));
										selectedNames.add(user);
										String[] temp = {
												shareUsers.get(i).getEntityID(),
												shareUsers.get(i).getEntityID(),
												user };
										shareEntries.add(temp);
										AtEntity et = new AtEntity();
										et.setId(shareUsers.get(i).getEntityID());
										et.setName(user);
										et.setType(2);
										atEntities.add(et);
									} catch (Exception e) {
										e.getStackTrace();
										selectedIds.remove(shareUsers.get(i).getEntityID());
									}
								}
							}
						}
					}
				} else {
					MyApplication.getInstance().showLongToast(
							getResources().getString(
									R.string.report_new_getshare_fail));
				}
				// Added after both success and failure, so the share row always ends with the
				// add-person tile.
				shareEntries.add(null);

				refreshShareViews();
				break;
			case msgSubmitResult:
				// Submit has finished. The button that was disabled on tap is enabled again
				// whatever the outcome.
				confirmButton.setEnabled(true);
				hideSoftInput();
				if (submitResult.isResult()) {
					// Monthly reports get their own success text; daily and weekly reports share
					// one.
					if (reportType == typeYuebao) {
						MyApplication
								.getInstance()
								.showLongToast(
										getResources()
												.getString(
														R.string.report_new_yue_into_messagequee_success));
					} else {
						MyApplication
								.getInstance()
								.showLongToast(
										getResources()
												.getString(
														R.string.report_new_into_messagequee_success));
					}

					// Success continues to message 22, which returns RESULT_OK and closes the
					// screen.
					messageHandler.sendEmptyMessage(22);
				} else {
					// On failure the screen stays open with the typed content, and
					// handleResultNewError reports the result.
					handleResultNewError(submitResult);
				}
				break;
			// 关闭页面
			case 22:
				// The caller receives RESULT_OK with an empty ReportsEntity extra, so only the
				// result code carries information.
				Intent returnData = new Intent();
				returnData.putExtra("ReportsEntity", "");
				setResult(RESULT_OK, returnData);
				finish();
				break;
			case 23:
				MyApplication.getInstance().showLongToast(
						getResources().getString(R.string.report_new_add_fail));
				break;
			// 打开照片或者相册
			case 3:
				// Messages 3 and 4 open the gallery picker (request 20) and the camera (request
				// 21).
				Intent intent3 = new Intent(ReportNewActivity.this,
						MainImageActivity.class);

				// Remaining picture slots. attachments includes the add tile, so with 2 pictures
				// (size 3) the gallery may return 5 - 3 + 1 = 3 more, which reaches the limit of
				// five.
				intent3.putExtra("imagenum", 5 - attachments.size() + 1);
				startActivityForResult(intent3, 20);
				break;
			case 4:
				Intent intent4 = new Intent(ReportNewActivity.this,
						CameraImageActivity.class);
				startActivityForResult(intent4, 21);
				break;
			// 删除Attachment
			case 7:
				// Sent by an attachment's close button or by a tap on a picture. remove(Object)
				// takes out that instance, and the tiles are then redrawn.
				NewReportAttchEntity atte = (NewReportAttchEntity) msg.obj;
				attachments.remove(atte);
				refreshAttachments();
				break;
			case 8:
				MyApplication.getInstance().showShortToast(
						MyApplication.getInstance().getString(
								R.string.error_notool));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新分享视图
	 */

	private void refreshShareViews() {
		// Rebuilds the share row from scratch on each call, so every change to shareEntries needs
		// this call before it shows on screen.
		shareUsersContainer.removeAllViews();
		shareIdList.clear();
		// size() - 1 leaves out the trailing null add tile; for an empty list the loop runs zero
		// times.
		for (int i = 0; i < shareEntries.size() - 1; i++) {
			shareIdList.add(shareEntries.get(i)[1]);
		}

		if (shareEntries != null && shareEntries.size() > 0) {
			for (final String[] row : shareEntries) {
				LayoutInflater inflater = LayoutInflater.from(appContext);
				final View itemView = inflater.inflate(
						R.layout.common_parts_heads_item, shareUsersContainer,
						false);
				// row == null时为加人按钮
				final ImageView iv_touxiang = (ImageView) itemView
						.findViewById(R.id.iv_touxiang);
				TextView tv_name = (TextView) itemView
						.findViewById(R.id.tv_name);
				Button btn_delete = (Button) itemView
						.findViewById(R.id.btn_delete);
				// A real share target gets an avatar, a name and a delete button.
				if (row != null) {
					btn_delete.setVisibility(View.VISIBLE);
					tv_name.setVisibility(View.VISIBLE);
					// Ids of 36 characters are drawn with the person's round avatar, and any other
					// id gets the org icon. submitReport uses the same length test to set entity
					// type 0 or 2.
					if (row[1].length() == 36) {
						ImageManager.displayRoundImage(iv_touxiang, row[1]);
					} else {
						iv_touxiang
								.setImageResource(R.drawable.contact_add_org);
					}

					tv_name.setText(row[2]);
				} else {
					// The null row becomes the add button. INVISIBLE keeps the views' space so the
					// tile lines up with the others, and its click opens AtActivity as request
					// 120.
					btn_delete.setVisibility(View.INVISIBLE);
					tv_name.setVisibility(View.INVISIBLE);
					iv_touxiang.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common_addperson_icon));
					iv_touxiang.setOnClickListener(clickListener);
				}
				if (existingShareUsers != null && row != null
						&& row[1] != null && existingShareUsers.contains(row[1])) {
					btn_delete.setVisibility(View.GONE);
				}
				// Delete removes this target from every list that tracks it. row[0] and row[1]
				// hold the same id, so both id removals match the same value.
				btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareEntries.remove(row);
						shareUsersContainer.removeView(itemView);
						selectedIds.remove(row[0]);
						selectedNames.remove(row[2]);
						shareIdList.remove(row[1]);
						// Only the first AtEntity with this id is removed. Breaking out right
						// after the removal stops the for-each from going on over a list it has
						// just changed.
						if (atEntities != null && atEntities.size() > 0) {
							for (AtEntity entity : atEntities) {
								if (entity.getId().equals(row[1])) {
									atEntities.remove(entity);
									break;
								}
							}
						}
						// The scroll waits 100 ms so the strip has been laid out again before its
						// offsets are read.
						messageHandler.postDelayed(scrollRunnable, 100);
					}
				});
				shareUsersContainer.addView(itemView);
			}
			// After the rebuild the strip scrolls to its end, which brings the add tile into view.
			messageHandler.postDelayed(scrollRunnable, 100);
		}
	}

	/**
	 * 初始化UI
	 */
	public void initViews() {
		// Order matters here: the lists and the click listener must exist before
		// refreshAttachments and the share load use them, and dateText must be found before
		// setDefaultDates writes to it.
		shareIdList = new ArrayList<String>();
		clickListener = new ReportClickListener();
		returnText = (TextView) findViewById(R.id.return_text);
		returnText.setOnClickListener(clickListener);
		pixelScale = MainActivity.getBottomBarHeight() / 57.0;
		scrollView = (ScrollView) findViewById(R.id.scro);
		typeChangeIcon = (ImageView) findViewById(R.id.type_change_img);
		typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.common_pull_down_arrows));
		typeChangeIcon.setOnClickListener(clickListener);
		shareEntries = new ArrayList<String[]>();
		sortedAttachments = new ArrayList<NewReportAttchEntity>();
		selectedIds = new ArrayList<String>();
		selectedNames = new ArrayList<String>();
		dayTypeLayout = (LinearLayout) findViewById(R.id.ll_day);
		dayTypeLayout.setOnClickListener(clickListener);
		weekTypeLayout = (LinearLayout) findViewById(R.id.ll_week);
		weekTypeLayout.setOnClickListener(clickListener);
		monthTypeLayout = (LinearLayout) findViewById(R.id.ll_week_yuebao);
		monthTypeLayout.setOnClickListener(clickListener);
		dialogOverlay = (RelativeLayout) findViewById(R.id.rl_dialog_create);
		dialogOverlay.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.report_page_title);
		titleText.setOnClickListener(clickListener);
		titleLayout = (LinearLayout) findViewById(R.id.titlelinear);
		titleLayout.setOnClickListener(clickListener);
		dayLayout = (RelativeLayout) findViewById(R.id.report_day_linear);
		weekLayout = (RelativeLayout) findViewById(R.id.report_week_linear);
		timeLayout = (LinearLayout) findViewById(R.id.report_time_liner);
		timeLayout.setOnClickListener(clickListener);
		weekTimeLayout = (LinearLayout) findViewById(R.id.report_week_time_liner);
		startDateText = (TextView) findViewById(R.id.report_start_time);
		endDateText = (TextView) findViewById(R.id.report_end_time);
		weekStartLayout = (RelativeLayout) findViewById(R.id.report_week_starttime_liner);
		weekStartLayout.setOnClickListener(clickListener);
		weekEndLayout = (RelativeLayout) findViewById(R.id.report_week_endtime_liner);
		weekEndLayout.setOnClickListener(clickListener);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);
		contactConfirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirms);
		contactConfirmLayout.setOnClickListener(clickListener);
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(clickListener);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		summaryEdit = (EditText) findViewById(R.id.report_nowsummary);
		nextPlanEdit = (EditText) findViewById(R.id.report_nextplan);
		defaultShareLayout = (LinearLayout) findViewById(R.id.defaulte_sharetopeople_linear);
		defaultShareLayout.setOnClickListener(clickListener);
		shareUsersContainer = (LinearLayout) findViewById(R.id.llyt_report_sharetoppeople_content);
		shareScrollView = (ScrollViewCustom) findViewById(R.id.svc_report_sharetopeople);
		// The attachment list starts with only the null add tile.
		attachments = new ArrayList<NewReportAttchEntity>();
		attachments.add(null);
		attachContainer = (LinearLayout) findViewById(R.id.report_attch_linear);
		dateText = (TextView) findViewById(R.id.report_time);
		// Fills all three date sets with today and with the current Monday-to-Sunday week before
		// the pickers are built.
		setDefaultDates();
		// All three pickers share one cancel listener. Each has its own confirm listener, which
		// stores the picked values and then calls applyPickedDates.
		startPicker = new TimePickerDialog(this, 1);
		startPicker.setTitle("设置年月日");
		startPicker.setCancelListener(pickerCancelListener);
		startPicker.setConfirmListener(startPickerListener);
		endPicker = new TimePickerDialog(this, 1);
		endPicker.setTitle("设置年月日");
		endPicker.setCancelListener(pickerCancelListener);
		endPicker.setConfirmListener(endPickerListener);
		datePicker = new TimePickerDialog(this, 1);
		datePicker.setTitle("设置年月日");
		datePicker.setCancelListener(pickerCancelListener);
		datePicker.setConfirmListener(datePickerListener);
		shareIcon = (ImageView) findViewById(R.id.sharetopeople_icon);
		shareIcon.setOnClickListener(clickListener);
		attachAddIcon = (ImageView) findViewById(R.id.report_attch_add);
		attachAddIcon.setOnClickListener(clickListener);
		// A non-null placeholder until the loader thread replaces it.
		shareUsersResult = new CommonResult_new<List<ReportShareUsers>>();
		loadingText = (TextView) findViewById(R.id.get_sharepeople_txt);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		// Only type 0 uses the single-day row. Weekly and monthly reports both use the start/end
		// row and the week layout, and differ only in the title.
		if (reportType == 0) {
			titleText.setText(getResources().getString(
					R.string.report_new_add_day));
			timeLayout.setVisibility(View.VISIBLE);
			weekTimeLayout.setVisibility(View.GONE);
			dayLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.GONE);
		} else if (reportType == 1) {
			titleText.setText(getResources().getString(
					R.string.report_new_add_week));
			timeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(getResources().getString(
					R.string.report_new_add_yue));
			timeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
		}
		// Starts the share-list thread, which also sets the dates for the current type, and then
		// draws the initial add tile.
		loadShareUsers();
		refreshAttachments();
	}

	/**
	 * 加载可分享人
	 */
	public void loadShareUsers() {
		// Shows a loading label while the worker fetches the share list; the result arrives as
		// message 10.
		loadingText.setText(getResources().getString(
				R.string.report_new_loading_share));
		loadingText.setVisibility(View.VISIBLE);
		shareIcon.setVisibility(View.GONE);
		// 加载可分享人
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread. The field is read in the handler only after message 10
				// has been sent.
				shareUsersResult = ReportApi.getSharePersons();
				messageHandler.sendEmptyMessage(10);
			}
		}).start();

		// Runs at once on the calling thread, not after the load, and sets the dates for
		// reportType.
		refreshDateDisplay();
	}

	/**
	 * 刷新显示附件
	 */
	public void refreshAttachments() {
		if (attachments.size() >= 0 && attachments != null) {
			// The container is emptied on each call and every tile is recreated below.
			attachContainer.removeAllViews();
		}
		attachAddIcon.setVisibility(View.GONE);
		// sortedAttachments is rebuilt on each call with pictures first. picid counts 0, 1, 2 over
		// the pictures only, and files get no picid.
		sortedAttachments.clear();
		int picId = 0;
		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i) != null
					&& "pic".equals(attachments.get(i).getFileType())) {
				attachments.get(i).setPicid(picId);
				NewReportAttchEntity ar = attachments.get(i);
				// Each refresh gives the attachment a new random id. The non-daily submit branch
				// sends this id as the file ID, so the value from the last refresh is the one
				// used.
				ar.setId(UUID.randomUUID().toString());
				sortedAttachments.add(ar);
				picId++;
			}
		}
		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i) != null
					&& "file".equals(attachments.get(i).getFileType())) {
				NewReportAttchEntity ar = attachments.get(i);
				ar.setId(UUID.randomUUID().toString());
				sortedAttachments.add(ar);
				picId++;
			}
		}
		// Tiles are drawn in attachments order, not in sorted order, so the null add tile appears
		// where it sits in the list, at the end.
		for (int i = 0; i < attachments.size(); i++) {
			final NewReportAttchEntity entity = attachments.get(i);
			View itemView = layoutInflater.inflate(R.layout.report_attch_item,
					null, false);
			ImageView icon = (ImageView) itemView
					.findViewById(R.id.attach_icon1);
			final RelativeLayout picLayout = (RelativeLayout) itemView
					.findViewById(R.id.attach_pic1);
			RelativeLayout closeLayout = (RelativeLayout) itemView
					.findViewById(R.id.rlyt_close1);
			// The null entry is the add tile, with no close button. Its click goes to
			// ReportClickListener under id attach_icon1, which opens PhotoDialog.
			if (attachments.get(i) == null) {
				closeLayout.setVisibility(View.GONE);
				icon.setBackgroundResource(R.drawable.community_add_icon);
				icon.setOnClickListener(clickListener);
				picLayout.setBackgroundDrawable(null);
				attachContainer.addView(itemView);
				continue;
			}
			if ("pic".equals(entity.getFileType())) {
				// Returns false so the touch is not consumed and the click listener still fires;
				// the background change only shows the pressed state.
				icon.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							picLayout
									.setBackgroundResource(R.drawable.fujian_on);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							picLayout
									.setBackgroundResource(R.drawable.fujian_normal);
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							picLayout
									.setBackgroundResource(R.drawable.fujian_normal);
						}
						return false;
					}
				});
				closeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.obj = entity;
						msg.what = 7;
						messageHandler.sendMessage(msg);
					}
				});
				// The thumbnail is decoded through BitmapUtil with 256 x 256 as the requested
				// size.
				Bitmap scaleBmp = BitmapUtil.decodeFileScaled(
						entity.getPath(), 256, 256);
				picLayout
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.fujian_normal));
				icon.setImageBitmap(scaleBmp);
				attachContainer.addView(itemView);
			} else if ("file".equals(entity.getFileType())) {
				// Files use a separate layout with a doc icon and the file name. Tapping the icon
				// opens the file through an intent built by FileOpenIntents.
				View fileView = layoutInflater.inflate(
						R.layout.report_attch_file, null, false);
				final RelativeLayout layout2 = (RelativeLayout) fileView
						.findViewById(R.id.attach_pic1);
				ImageView fileIcon = (ImageView) fileView
						.findViewById(R.id.attach_icon1);
				fileIcon.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							layout2.setBackgroundResource(R.drawable.fujian_on);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							layout2.setBackgroundResource(R.drawable.fujian_normal);
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							layout2.setBackgroundResource(R.drawable.fujian_normal);
						}
						return false;
					}
				});
				fileIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = entity.getPath();
						try {
							Intent intent = FileOpenIntents.buildOpenIntent(
									path, ReportNewActivity.this);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							MyApplication.getInstance().showShortToast(
									MyApplication.getInstance().getString(
											R.string.msg_cannot_open));
						} catch (Exception e) {
							messageHandler.sendEmptyMessage(8);
							MyApplication.getInstance().showShortToast(
									MyApplication.getInstance().getString(
											R.string.error_notool));
						}
					}
				});
				RelativeLayout closeLayout1 = (RelativeLayout) fileView
						.findViewById(R.id.rlyt_close1);
				closeLayout1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.obj = entity;
						msg.what = 7;
						messageHandler.sendMessage(msg);
					}
				});
				TextView tv_filename = (TextView) fileView
						.findViewById(R.id.filename);
				fileIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.doc));
				layout2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fujian_normal));
				tv_filename.setText(entity.getName());
				attachContainer.addView(fileView);
			}
			// For a picture this listener sits on the thumbnail itself, so tapping a picture sends
			// message 7 and removes it, just like its close button.
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.obj = entity;
					msg.what = 7;
					messageHandler.sendMessage(msg);
				}
			});

		}
	}

	/**
	 * 设置默认时间
	 */
	public void setDefaultDates() {
		// Builds the defaults from now: the daily date is today and the week runs Monday to
		// Sunday. DAY_OF_WEEK is 1 on Sunday and 2 on Monday.
		Date date = new Date(System.currentTimeMillis());
		String text = DateUtil.formatDate(date, "yyyy/MM/dd");
		dateText.setText(text);
		reportDate = DateUtil.formatDate(date, "yyyy-MM-dd");
		dateYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
		dateMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
		dateDay = Integer.parseInt(DateUtil.formatDate(date, "dd"));
		Calendar calendar = Calendar.getInstance();
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		// temp is the same object as date. On a Sunday (i = 1) date moves back 7 days, and the
		// next step adds 1 because -(1 - 2) = +1. This lands on the Monday six days earlier, so
		// Sunday counts as the end of its week.
		if (i == 1) {
			Date temp = date;
			temp.setDate(date.getDate() - 7);
		}
		Date startDateTemp = new Date();
		// Moves back to Monday: on a Thursday i = 5, so date goes back 3 days, and on a Monday i =
		// 2 and nothing moves.
		date.setDate(date.getDate() - (i - 2));
		date.getMonth();
		// Copies date field by field into startDateTemp, which keeps the current time of day.
		startDateTemp.setDate(date.getDate());
		startDateTemp.setMonth(date.getMonth());
		startDateTemp.setYear(date.getYear());
		startDateText.setText(DateUtil.formatDate(startDateTemp, "yyyy/MM/dd"));
		startYear = Integer.parseInt(DateUtil
				.formatDate(startDateTemp, "yyyy"));
		startMonth = Integer.parseInt(DateUtil.formatDate(startDateTemp, "MM"));
		startDay = Integer.parseInt(DateUtil.formatDate(startDateTemp, "dd"));
		startDate = DateUtil.formatDate(startDateTemp, "yyyy-MM-dd");
		Date endDateTemp = new Date();
		// date already holds the Monday, so adding 6 to its day gives the Sunday. Date rolls the
		// month or year over when the day passes the end of the month.
		date.setDate(startDateTemp.getDate() + 6);
		endDateTemp.setDate(date.getDate());
		endDateTemp.setMonth(date.getMonth());
		endDateTemp.setYear(date.getYear());
		endDate = DateUtil.formatDate(endDateTemp, "yyyy-MM-dd");
		endDateText.setText(DateUtil.formatDate(endDateTemp, "yyyy/MM/dd"));
		endYear = Integer.parseInt(DateUtil.formatDate(endDateTemp, "yyyy"));
		endMonth = Integer.parseInt(DateUtil.formatDate(endDateTemp, "MM"));
		endDay = Integer.parseInt(DateUtil.formatDate(endDateTemp, "dd"));
	}

	/**
	 * 刷新日期显示
	 */
	public void refreshDateDisplay() {
		// Resets the dates to the current period for the chosen type: today for a daily report,
		// this Monday-to-Sunday week for a weekly one, and this calendar month for a monthly one.
		if (reportType == typeDay) {
			Date date = new Date(System.currentTimeMillis());
			String text = DateUtil.formatDate(date, "yyyy/MM/dd");
			dateText.setText(text);
			reportDate = DateUtil.formatDate(date, "yyyy-MM-dd");
			dateYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
			dateMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
			dateDay = Integer.parseInt(DateUtil.formatDate(date, "dd"));
		} else if (reportType == typeWeek) {
			Calendar calendar = Calendar.getInstance();
			int i = calendar.get(Calendar.DAY_OF_WEEK);
			Date date = new Date(System.currentTimeMillis());
			if (i == 1) {
				Date temp = date;
				temp.setDate(date.getDate() - 7);
			}
			Date startDateTemp = new Date();
			date.setDate(date.getDate() - (i - 2));
			date.getMonth();
			// Unlike setDefaultDates, this copies the whole instant with setTime instead of field
			// by field.
			startDateTemp.setTime(date.getTime());
			startDateText.setText(DateUtil.formatDate(startDateTemp,
					"yyyy/MM/dd"));
			startYear = Integer.parseInt(DateUtil.formatDate(startDateTemp,
					"yyyy"));
			startMonth = Integer.parseInt(DateUtil.formatDate(startDateTemp,
					"MM"));
			startDay = Integer.parseInt(DateUtil
					.formatDate(startDateTemp, "dd"));
			startDate = DateUtil.formatDate(startDateTemp, "yyyy-MM-dd");
			Date endDateTemp = new Date();
			date.setDate(startDateTemp.getDate() + 6);
			endDateTemp.setDate(date.getDate());
			endDateTemp.setMonth(date.getMonth());
			endDateTemp.setYear(date.getYear());
			endDate = DateUtil.formatDate(endDateTemp, "yyyy-MM-dd");
			endDateText
					.setText(DateUtil.formatDate(endDateTemp, "yyyy/MM/dd"));
			endYear = Integer.parseInt(DateUtil.formatDate(endDateTemp, "yyyy"));
			endMonth = Integer.parseInt(DateUtil.formatDate(endDateTemp, "MM"));
			endDay = Integer.parseInt(DateUtil.formatDate(endDateTemp, "dd"));
		} else if (reportType == typeMonth) {
			// The month span runs from day 1 to getActualMaximum(DATE), for example to 28 or 29 in
			// February and to 31 in a 31-day month.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			startDateText
					.setText(DateUtil.formatDate(cal.getTime(), "yyyy/MM/dd"));
			startDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
			startYear = Integer.parseInt(DateUtil.formatDate(cal.getTime(),
					"yyyy"));
			startMonth = Integer.parseInt(DateUtil.formatDate(cal.getTime(),
					"MM"));
			startDay = Integer.parseInt(DateUtil
					.formatDate(cal.getTime(), "dd"));
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
			endDateText
					.setText(DateUtil.formatDate(cal.getTime(), "yyyy/MM/dd"));
			endDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
			endYear = Integer.parseInt(DateUtil.formatDate(cal.getTime(),
					"yyyy"));
			endMonth = Integer.parseInt(DateUtil.formatDate(cal.getTime(),
					"MM"));
			endDay = Integer.parseInt(DateUtil.formatDate(cal.getTime(), "dd"));
		}
	}

	/**
	 * 应用选中日期
	 */
	public void applyPickedDates() {
		// Rebuilds the date strings and labels from the int fields after a picker is confirmed.
		// Monthly reports use only startYear and startMonth and always span the whole month.
		if (reportType == typeMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, startYear);
			cal.set(Calendar.MONTH, startMonth - 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			startDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
			startDateText.setText(DateUtil
					.formatDate(cal.getTime(), "yyyy/MM/dd"));
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
			endDate = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
			endDateText.setText(DateUtil
					.formatDate(cal.getTime(), "yyyy/MM/dd"));
		} else {
			// The ints are joined as year-month-day text, parsed with DateUtil and formatted again
			// in both the transfer pattern and the display pattern.
			Date sdt = DateUtil.parseDate(startYear + "-" + startMonth + "-"
					+ startDay, "yyyy-MM-dd");
			Date edt = DateUtil.parseDate(endYear + "-" + endMonth + "-"
					+ endDay, "yyyy-MM-dd");
			startDate = DateUtil.formatDate(sdt, "yyyy-MM-dd");
			endDate = DateUtil.formatDate(edt, "yyyy-MM-dd");
			startDateText.setText(DateUtil.formatDate(sdt, "yyyy/MM/dd"));
			endDateText.setText(DateUtil.formatDate(edt, "yyyy/MM/dd"));
		}
		// The daily date is rebuilt on every call for any report type, so each picker confirm also
		// reformats reportDate.
		Date daily = DateUtil.parseDate(dateYear + "-" + dateMonth + "-"
				+ dateDay, "yyyy-MM-dd");
		reportDate = DateUtil.formatDate(daily, "yyyy-MM-dd");
		dateText.setText(DateUtil.formatDate(daily, "yyyy/MM/dd"));

	}

	private void notifyUploadFailed() {
		// Called from the upload worker. Posting to the handler moves the button re-enable and the
		// failure toast (message 23) onto the UI thread.
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				confirmButton.setEnabled(true);
				messageHandler.sendEmptyMessage(23);
			}
		});
	}

	/**
	 * 提交周报、日报
	 */
	public void submitReport() {
		// Share ids are collected before the thread starts, so later edits to selectedIds do not
		// change what is sent.
		List<String> ids = new ArrayList<String>();
		StringBuffer shareUser = new StringBuffer();
		if (selectedIds != null && selectedIds.size() > 0) {
			for (int i = 0; i < selectedIds.size(); i++) {
				shareUser.append(selectedIds.get(i) + ",");
				ids.add(selectedIds.get(i));
			}
		}
		summaryEdit = (EditText) findViewById(R.id.report_nowsummary);
		nextPlanEdit = (EditText) findViewById(R.id.report_nextplan);
		final String summarize = summaryEdit.getText().toString();
		final String nextPlan = nextPlanEdit.getText().toString();
		// An empty summary stops here. The confirm click has already disabled the button, so it is
		// enabled again.
		if (summarize.length() <= 0) {
			confirmButton.setEnabled(true);
			MyApplication.getInstance().showLongToast(
					getResources().getString(
							R.string.report_please_write_summary));
		} else {
			final String[] summarizeArray = { summarize };
			final String[] nextPlanArray = { nextPlan };
			// The worker reads its own copy, so removals made on screen meanwhile do not touch it.
			final List<NewReportAttchEntity> attachments = new ArrayList<NewReportAttchEntity>(
					this.attachments);
			// Daily and other reports follow the same steps and differ only in their times,
			// rpType, and the file ID they send.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Daily reports send only a start time: the chosen day at 00:00:00.
					if (reportType == 0) {
						ReportEntity_Detail report = new ReportEntity_Detail();
						report.setRpType(0);
						report.setID(UUID.randomUUID().toString());
						report.setStartTime(reportDate + " 00:00:00");
						List<String> temp_sum = new ArrayList<String>();
						for (String sum : summarizeArray) {
							temp_sum.add(sum);
						}
						report.setSummarize(temp_sum);
						List<String> temp_plan = new ArrayList<String>();
						for (String plan : nextPlanArray) {
							temp_plan.add(plan);
						}
						report.setNextPlan(temp_plan);
						ArrayList<ReportShareUsers> sharedUsers = new ArrayList<ReportShareUsers>();
						// Ids of 36 characters are sent as type 0 (person) and any other id as
						// type 2 (org unit), the same rule refreshShareViews uses for the icons.
						for (String id : ids) {
							ReportShareUsers su = new ReportShareUsers();
							if (id.length() == 36) {
								su.setEntityID(id);
								su.setEntityType(0);
							} else {
								su.setEntityID(id);
								su.setEntityType(2);
							}
							sharedUsers.add(su);
						}

						report.setShareUsers(sharedUsers);
						List<ReportAttchEntity> fileList = new ArrayList<ReportAttchEntity>();
						// size() - 1 skips the trailing null add tile. Uploads run one after
						// another on this worker thread. If an upload throws JSONException or
						// returns null, nothing is saved and the user is told.
						int length = attachments.size() - 1;
						for (int i = 0; i < length; i++) {
							ReportAttchEntity reportFile = new ReportAttchEntity();
							// The daily branch gives each file a fresh random ID at upload time.
							reportFile.setID(UUID.randomUUID().toString());
							reportFile.setExtension(attachments.get(i).getExtension());
							reportFile.setLength(attachments.get(i).getLength());
							reportFile.setFileName(attachments.get(i).getName());
							AttachmentEntity uploaded = null;
							Map<String, String> params = new HashMap<String, String>();
							params.put("fileName", attachments.get(i).getName());
							try {
								// A JSONException leaves uploaded null and so ends in the failure
								// path below.
								uploaded = QiniuUploader.uploadAttachment(
										attachments.get(i).getPath(), params,
										ReportNewActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (null == uploaded) {
								notifyUploadFailed();
								return;
							}
							// Only the URL returned by the upload is stored; the local path is not
							// sent.
							reportFile.setFilePath(uploaded.getUrl());
							fileList.add(reportFile);
						}
						report.setFileList(fileList);
						report.setFileCount(fileList.size());
						// A blocking network save on this worker thread; submitSucceeded mirrors
						// its result flag.
						submitResult = ReportApi.saveReport(report);
						if (submitResult.isResult()) {
							submitSucceeded = true;
						} else {
							submitSucceeded = false;
						}
					} else {
						ReportEntity_Detail report = new ReportEntity_Detail();
						// reportType is 1 for weekly or 10 for monthly in this branch.
						report.setRpType(reportType);
						report.setID(UUID.randomUUID().toString());
						// The span covers whole days, from startDate at 00:00:00 to endDate at
						// 23:59:59.
						report.setStartTime(startDate + " 00:00:00");
						report.setEndTime(endDate + " 23:59:59");
						List<String> temp_sum = new ArrayList<String>();
						for (String sum : summarizeArray) {
							temp_sum.add(sum);
						}
						report.setSummarize(temp_sum);
						List<String> temp_plan = new ArrayList<String>();
						for (String plan : nextPlanArray) {
							temp_plan.add(plan);
						}
						report.setNextPlan(temp_plan);
						ArrayList<ReportShareUsers> sharedUsers = new ArrayList<ReportShareUsers>();
						for (String id : ids) {
							ReportShareUsers su = new ReportShareUsers();
							if (id.length() == 36) {
								su.setEntityID(id);
								su.setEntityType(0);
							} else {
								su.setEntityID(id);
								su.setEntityType(2);
							}
							sharedUsers.add(su);
						}

						report.setShareUsers(sharedUsers);
						List<ReportAttchEntity> fileList = new ArrayList<ReportAttchEntity>();
						// The same upload loop as the daily branch, relying in the same way on the
						// trailing null tile.
						int length = attachments.size() - 1;
						for (int i = 0; i < length; i++) {
							ReportAttchEntity reportFile = new ReportAttchEntity();
							// Uses the id that refreshAttachments last assigned, not a new one.
							reportFile.setID(attachments.get(i).getId());
							reportFile.setExtension(attachments.get(i).getExtension());
							reportFile.setLength(attachments.get(i).getLength());
							reportFile.setFileName(attachments.get(i).getName());
							AttachmentEntity uploaded = null;
							Map<String, String> params = new HashMap<String, String>();
							params.put("fileName", attachments.get(i).getName());
							try {
								uploaded = QiniuUploader.uploadAttachment(
										attachments.get(i).getPath(), params,
										ReportNewActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (null == uploaded) {
								notifyUploadFailed();
								return;
							}
							reportFile.setFilePath(uploaded.getUrl());
							fileList.add(reportFile);
						}
						report.setFileList(fileList);
						report.setFileCount(fileList.size());
						submitResult = ReportApi.saveReport(report);
						if (submitResult.isResult()) {
							submitSucceeded = true;
						} else {
							submitSucceeded = false;
						}
					}
					// Reached only when every upload succeeded; an upload failure has already
					// returned and is reported through message 23 instead.
					messageHandler.sendEmptyMessage(msgSubmitResult);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 20 is the gallery. The add tile is removed, the chosen pictures are appended,
		// and the tile is put back at the end.
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				attachments.remove(attachments.size() - 1);
				ArrayList<CommonPicUploadVO> newPics = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (null != newPics && newPics.size() > 0) {
					for (int i = 0; i < newPics.size(); i++) {
						NewReportAttchEntity entityNew = new NewReportAttchEntity();
						String path = newPics.get(i).getPath();
						// Each picture is copied to a new pictures path, while the entity keeps
						// the original file's path, name and length.
						if (path != null) {
							String targetPath = FileUtil
									.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
							File targetFile = new File(targetPath);
							File originFile = new File(path);
							if (!targetFile.exists()) {
								targetFile.mkdirs();
							}
							AttachmentUtil.copyFile(path, targetPath);
							entityNew.setPath(path);
							entityNew.setFileType("pic");
							entityNew.setName(originFile.getName());
							entityNew.setExtension("jpg");
							entityNew.setLength(originFile.length());
							attachments.add(entityNew);
						}
					}
				}
				attachments.add(null);
				refreshAttachments();
			}
		} else if (requestCode == 21) {
			// Request 21 is the camera. Only the first returned image is used, and the entity
			// points at the copy, not the original.
			if (resultCode == RESULT_OK) {
				ArrayList<CommonPicUploadVO> newImageUrl = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (null != newImageUrl && newImageUrl.size() > 0) {
					CommonPicUploadVO commonPicUploadVO = newImageUrl.get(0);
					NewReportAttchEntity entityNew = new NewReportAttchEntity();
					File originFile = new File(commonPicUploadVO.getPath());
					String targetFilePath = FileUtil
							.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
					AttachmentUtil.copyFile(originFile.getAbsolutePath(),
							targetFilePath);
					File target = new File(targetFilePath);
					entityNew.setFileType("pic");
					entityNew.setPath(targetFilePath);
					entityNew.setName(target.getName());
					entityNew.setExtension("jpg");
					entityNew.setLength(target.length());
					attachments.remove(attachments.size() - 1);
					attachments.add(entityNew);
					attachments.add(null);
					refreshAttachments();
				}
			}
		} else if (requestCode == 6) {
			// Request 6 adds one file built from the fileName, path and filetype extras and places
			// it before the add tile.
			if (resultCode == RESULT_OK) {
				NewReportAttchEntity entityNew = new NewReportAttchEntity();
				Bundle extras = data.getExtras();
				String fileName = extras.getString("fileName");
				entityNew.setName(fileName);
				String path = extras.getString("path");
				entityNew.setPath(path);
				String filetype = extras.getString("filetype");
				entityNew.setFileType(filetype);
				attachments.remove(attachments.size() - 1);
				attachments.add(entityNew);
				attachments.add(null);
				refreshAttachments();
			}
		} else if (requestCode == 5) {
			// Request 5 replaces the whole share selection with the returned contactsId and
			// cnNames lists, which are read pairwise by index.
			if (resultCode == RESULT_OK) {
				shareEntries.clear();
				selectedIds.clear();
				selectedNames.clear();
				if (data != null && data.getExtras() != null) {
					ArrayList<String> ids = data.getExtras().getStringArrayList(
							"contactsId");
					ArrayList<String> names = data.getExtras()
							.getStringArrayList("cnNames");
					loadingText.setVisibility(View.GONE);
					for (int i = 0; i < ids.size(); i++) {
						String[] fourthUser = { ids.get(i), ids.get(i),
								names.get(i) };
						// The contains checks keep selectedIds and selectedNames free of repeats.
						if (!selectedIds.contains(ids.get(i))) {
							selectedIds.add(ids.get(i));
						}
						if (!selectedNames.contains(names.get(i))) {
							selectedNames.add(names.get(i));
						}
						if (!shareEntries.contains(fourthUser)) {
							shareEntries.add(fourthUser);
						}
					}
				}
			}
			shareEntries.add(null);
			refreshShareViews();
		} else if (requestCode == 120) { // 联系人选择成功
			// Request 120 comes from the add-person tile. New AtEntity results are merged by id,
			// existing entries are kept, and the share rows are rebuilt from the merged list.
			if (resultCode == RESULT_OK) {
				List<AtEntity> entities = (List<AtEntity>) data
						.getSerializableExtra("result");
				if (entities != null && entities.size() > 0) {
					for (AtEntity en : entities) {
						boolean isExist = false;
						for (AtEntity enex : atEntities) {
							if (enex.getId().equals(en.getId()))
								isExist = true;
						}
						if (!isExist) {
							atEntities.add(en);
						}
					}
				}
				// Rebuilding from atEntities keeps the three lists in the same order and puts the
				// add tile last.
				shareEntries.clear();
				selectedIds.clear();
				selectedNames.clear();
				if (atEntities != null && atEntities.size() > 0) {
					for (AtEntity e : atEntities) {
						String id = e.getId();
						String name = e.getName();
						String[] sUser = { id, id, name };
						selectedNames.add(name);
						selectedIds.add(id);
						shareEntries.add(sUser);
					}
				}
				shareEntries.add(null);
				refreshShareViews();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_new);
		// reportType must be set before initViews, which picks the title, layouts and dates from
		// it; a missing extra means a daily report.
		reportType = getIntent().getIntExtra("reportType", 0);
		initViews();
	}

	@Override
	protected void onPause() {
		// Umeng page tracking: the page name here must match the one passed to onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("周报日报-新建");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("周报日报-新建");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private OnClickListener pickerCancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by all three pickers, so it dismisses each of them.
			startPicker.dismiss();
			endPicker.dismiss();
			datePicker.dismiss();
		}
	};

	private OnClickListener startPickerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picker's hour, minute and second slots carry year, month and day, as set before
			// show(). The month is made 0-based here for the Date constructor.
			int year = startPicker.initViews();
			int month = startPicker.getMinute() - 1;
			int day = startPicker.getSecond();
			// Monthly mode keeps only the year and month; applyPickedDates expands them to the
			// full month.
			if (reportType == typeMonth) {
				startYear = year;
				startMonth = month + 1;
			} else {
				// Snaps the picked day back to its week's Monday. Date.getDay is 0 on Sunday, so
				// temp becomes the number of days since Monday: a Wednesday (3) gives 2 and a
				// Sunday gives 6. The Date constructor takes year - 1900 and rolls negative days
				// into the previous month.
				Date date = new Date(year - 1900, month, day);
				int temp = date.getDay();// 0-6,0为周日
				if (temp > 0) {
					temp = temp - 1;
				} else {
					temp = 6;
				}
				date = new Date(year - 1900, month, day - temp);
				// getYear returns year - 1900, so for ordinary years this branch adds the 1900
				// back.
				if (date.getYear() < 1900) {
					startYear = date.getYear() + 1900;
				} else {
					startYear = date.getYear();
				}
				startMonth = date.getMonth() + 1;
				startDay = date.getDate();
				// The week's Sunday is six days after that Monday: day - temp + 6.
				date = new Date(year - 1900, month, day - temp + 6);
				if (date.getYear() < 1900) {
					endYear = date.getYear() + 1900;
				} else {
					endYear = date.getYear();
				}
				endMonth = date.getMonth() + 1;
				endDay = date.getDate();
			}
			applyPickedDates();
			startPicker.dismiss();
		}
	};

	private OnClickListener endPickerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int year2 = endPicker.initViews();
			int month = endPicker.getMinute() - 1;
			int day2 = endPicker.getSecond();
			// The end picker snaps forward to Sunday instead. A Thursday (getDay 4) moves 7 - 4 =
			// 3 days ahead, and a Sunday stays where it is with temp 0. The start then becomes six
			// days before that Sunday.
			Date date = new Date(year2 - 1900, month, day2);
			int temp = date.getDay();// 0-6,0为周日
			if (temp > 0) {

				temp = 7 - temp;
				date = new Date(year2 - 1900, month, day2 + temp);
			}
			if (date.getYear() < 1900) {
				endYear = date.getYear() + 1900;
			} else {
				endYear = date.getYear();
			}
			endMonth = date.getMonth() + 1;
			endDay = date.getDate();
			date = new Date(year2 - 1900, month, day2 + temp - 6);
			if (date.getYear() < 1900) {
				startYear = date.getYear() + 1900;
			} else {
				startYear = date.getYear();
			}
			startMonth = date.getMonth() + 1;
			startDay = date.getDate();
			applyPickedDates();
			endPicker.dismiss();
		}
	};

	private OnClickListener datePickerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Daily picker. The month stays 1-based here because applyPickedDates builds the date
			// text from these ints directly.
			dateYear = datePicker.initViews();
			dateMonth = datePicker.getMinute();
			dateDay = datePicker.getSecond();
			applyPickedDates();
			datePicker.dismiss();
		}
	};

	// 滚动到分享人列表末尾
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls the horizontal share strip so its last child's right edge meets the view's
			// right edge; the offset is the content width minus the visible width.
			int offset = shareScrollView.getChildAt(
					shareScrollView.getChildCount() - 1).getRight()
					- shareScrollView.getMeasuredWidth();
			shareScrollView.scrollTo(offset, 0);
		}
	};

	private class ReportClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The return controls close the screen without setting a result.
			case R.id.btn_return:
				hideSoftInput();
				finish();
				break;
			case R.id.rl_return:
				hideSoftInput();
				finish();
				break;
			case R.id.btn_confirm:
				// Disabled first so that repeat taps cannot start a second submit. It is enabled
				// again on an empty summary, on upload failure and when the result message
				// arrives.
				confirmButton.setEnabled(false);
				submitReport();
				break;
			case R.id.iv_touxiang:
				// The add-person tile in the share row; AtActivity returns its picks as request
				// 120.
				Intent intent6 = new Intent(ReportNewActivity.this,
						AtActivity.class);
				intent6.putExtra("titel", "新增分享人");
				intent6.putExtra("type", 1);
				startActivityForResult(intent6, 120);
				break;
			case R.id.report_page_title:
				// Opens or closes the type menu. The overlay fades and the menu scales from its
				// top center over 200 ms, and the arrow icon flips.
				if (dialogVisible == false) {
					dialogVisible = true;
					dialogOverlay.startAnimation(AnimationHelper.createAlphaAnimation(
							0, 1, 200L, false, false));
					dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(
							0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0,
							200L, false, false));
					dialogOverlay.setVisibility(View.VISIBLE);

					typeChangeIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common_pull_up_arrows));
				} else {
					dialogVisible = false;
					dialogOverlay.startAnimation(AnimationHelper.createAlphaAnimation(
							1, 0, 200L, false, false));
					dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(
							1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0,
							200L, false, false));
					dialogOverlay.setVisibility(View.GONE);
					typeChangeIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common_pull_down_arrows));
				}
				break;
			case R.id.rl_dialog_create:
				// Tapping the overlay always closes the menu.
				dialogVisible = false;
				dialogOverlay.startAnimation(AnimationHelper.createAlphaAnimation(
						1, 0, 200L, false, false));
				dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(
						1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0,
						200L, false, false));
				dialogOverlay.setVisibility(View.GONE);
				typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_pull_down_arrows));
				break;
			case R.id.ll_day:
				// Choosing a type closes the menu without animation and resets the dates to the
				// current period for that type; typed text and attachments remain.
				dialogVisible = false;
				dialogOverlay.setVisibility(View.GONE);
				typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_pull_down_arrows));

				weekLayout.setVisibility(View.GONE);
				dayLayout.setVisibility(View.VISIBLE);
				reportType = typeDay;
				titleText.setText(getResources().getString(
						R.string.report_new_add_day));
				timeLayout.setVisibility(View.VISIBLE);
				weekTimeLayout.setVisibility(View.GONE);
				refreshDateDisplay();
				break;
			case R.id.ll_week:
				dialogVisible = false;
				dialogOverlay.setVisibility(View.GONE);
				typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_pull_down_arrows));
				reportType = typeWeek;
				dayLayout.setVisibility(View.GONE);
				weekLayout.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(
						R.string.report_new_add_week));
				timeLayout.setVisibility(View.GONE);
				weekTimeLayout.setVisibility(View.VISIBLE);
				refreshDateDisplay();
				break;
			case R.id.ll_week_yuebao:
				dialogVisible = false;
				dialogOverlay.setVisibility(View.GONE);
				typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_pull_down_arrows));
				reportType = typeYuebao;
				dayLayout.setVisibility(View.GONE);
				weekLayout.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(
						R.string.report_new_add_yue));
				timeLayout.setVisibility(View.GONE);
				weekTimeLayout.setVisibility(View.VISIBLE);
				refreshDateDisplay();
				break;
			case R.id.return_text:
				hideSoftInput();
				finish();
				break;
			case R.id.attach_icon1:
				// The size includes the add tile, so fewer than 6 means fewer than five real
				// attachments. PhotoDialog is given the current count.
				if (attachments.size() < 6) {
					PhotoDialog photoDialog = new PhotoDialog(
							ReportNewActivity.this, messageHandler,
							attachments.size(), ReportNewActivity.this);
					photoDialog.show();
				} else {
					MyApplication.getInstance()
							.showLongToast(
									getResources().getString(
											R.string.report_add_mostattch));
				}
				break;
			case R.id.report_time_liner:
				// Pre-fills each picker with the current values through its hour, minute and
				// second setters.
				datePicker.setHour(dateYear);
				datePicker.setMinute(dateMonth);
				datePicker.setSecond(dateDay);
				datePicker.show();
				break;
			case R.id.report_week_starttime_liner:
				startPicker.setHour(startYear);
				startPicker.setMinute(startMonth);
				startPicker.setSecond(startDay);
				startPicker.show();
				break;
			case R.id.report_week_endtime_liner:
				// In monthly mode the end row does nothing, because the end date follows from the
				// start month.
				if (reportType != typeMonth) {
					endPicker.setHour(endYear);
					endPicker.setMinute(endMonth);
					endPicker.setSecond(endDay);
					endPicker.show();
				}
				break;
			case R.id.type_change_img:
				// The same toggle as tapping the title.
				if (dialogVisible == false) {
					dialogVisible = true;
					dialogOverlay.startAnimation(AnimationHelper.createAlphaAnimation(
							0, 1, 200L, false, false));
					dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(
							0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0,
							200L, false, false));
					dialogOverlay.setVisibility(View.VISIBLE);

					typeChangeIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common_pull_up_arrows));
				} else {
					dialogVisible = false;
					dialogOverlay.startAnimation(AnimationHelper.createAlphaAnimation(
							1, 0, 200L, false, false));
					dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(
							1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0,
							200L, false, false));
					dialogOverlay.setVisibility(View.GONE);
					typeChangeIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.common_pull_down_arrows));
				}
				break;
			default:
				break;
			}
		}
	}

}
