/*
 * Edits an existing day, week or month report passed in through the "reportEdit" intent extra,
 * then saves or deletes it through ReportApi. Loading posts MSG_INIT so that bindReport fills the
 * date texts, the summary and plan fields, the share heads and the attachment tiles on the main
 * thread. bindReport appends a null entry to two working lists: shareRows, where it draws the
 * add-person head, and attachments, where it draws the add-attachment tile. The image paths remove
 * that null before appending and put it back afterwards. Network work runs on plain threads that
 * store their answer in deleteResult or saveResult and post MSG_DELETE, MSG_SAVE or MSG_ERROR to
 * handler, which updates the UI. Picked images, camera shots and share picks come back through
 * onActivityResult and are merged into these lists before the views are rebuilt.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity_Detail;
import com.weldatix.mobile.entity.ReportShareUsers;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.ui.ReportAttachMenu;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that the UI thread shares with the save and delete
 * threads; handler is the route back to the UI thread.
 */
public class ReportEditActivity extends CommonBaseActivity {

	/**
	 * Values for Message.what handled by handler. MSG_INIT is posted by loadReportFromIntent so
	 * that binding runs only after initViews has found the views.
	 */
	private final int MSG_INIT			= 1; // 初始化
	/**
	 * Request code for the gallery picker; the camera uses REQUEST_PICK_IMAGE + 1, that is 21, so
	 * onActivityResult can tell the two results apart.
	 */
	private final int REQUEST_PICK_IMAGE = 20;   //相册编辑
	private final int MSG_PICK_GALLERY = 3;   //点击进入相册
	/**
	 * MSG_PICK_GALLERY and MSG_CAMERA are not sent from this class itself; the handler is handed
	 * to PhotoDialog and ReportAttachMenu.
	 */
	private final int MSG_CAMERA		= 4; // 点击进入相机

	/**
	 * MSG_SAVE and MSG_ERROR both re-enable the save button that saveReport disabled.
	 */
	private final int MSG_SAVE			= 9; // 保存
	private final int MSG_DELETE		= 5; // 删除
	private final int MSG_ERROR				= 99; // 编辑提交出错

	private final int MSG_ATTACH_DELETED = 6;
	private final int MSG_ATTACH_DELETE_FAIL = 7;
	/**
	 * Result code returned with the deleted report's id under "id" when deletion succeeds; it
	 * differs from RESULT_OK, which carries the edited report instead.
	 */
	private final int RESULT_DELETED			= 12;

	ScrollView scrollView;
	/**
	 * Selected sharers as AtEntity objects. Case 120 of onActivityResult rebuilds shareRows from
	 * this list, so a removal must also drop the matching entry here, as the share-head click
	 * handlers do.
	 */
	private List<AtEntity> atEntities = new ArrayList<AtEntity>();

	private TextView titleText, timeText, startTimeText, endTimeText;
	private ScrollViewCustom shareScroll, attachScroll;
	private EditText summaryEdit, nextPlanEdit;
	private LinearLayout shareContentLayout, attachContainer ,attachFileLayout;
	private RelativeLayout dayLayout, weekLayout;
	private RelativeLayout weekStartLayout, weekEndLayout;
	private LinearLayout timeLayout, weekTimeLayout, attachTextLayout;
	private LinearLayout attachLayout;
	private Button deleteButton;


	private Button saveButton;
	private RelativeLayout returnLayout;
	private Button returnButton ;
	/**
	 * Report under edit, taken from the intent; saveReport changes it on a worker thread and
	 * setResultReport returns it to the caller.
	 */
	private ReportEntity_Detail report;

	/**
	 * Written by the delete thread and read by the MSG_DELETE case after that thread posts the
	 * message.
	 */
	private CommonResult deleteResult;

	private List<NewReportAttchEntity> newAttachmentList = null;
	/**
	 * Avatar ids of the visible share rows; refreshShareHeads rebuilds it from every row except
	 * the last, which is expected to be the null add-person entry.
	 */
	private ArrayList<String> shareRowIds;
	/**
	 * Rows of {entity id, id used for the avatar and for the AtEntity match, display name}; a null
	 * row draws the add-person head.
	 */
	private List<String[]> shareRows;
	/**
	 * Attachment entries in display order. After bindReport the last entry is null and stands for
	 * the add tile, so the number of real attachments is size() - 1.
	 */
	private List<ReportAttchEntity> attachments;
	/**
	 * Locally picked images not yet uploaded, matched to entries in attachments by the random UUID
	 * they share.
	 */
	private List<NewReportAttchEntity>  newAttachments = new ArrayList<NewReportAttchEntity>();

	// 本地新增图片的DocID标记
	private String nativeImgIdTag = "native_img_id";


	/**
	 * 1-based calendar fields: the start/end range of week and month reports here, and the single
	 * day of a day report below. showReportDates and the date listeners set them, and
	 * updateDateTexts reads them.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	private int dayYear, dayMonth, dayDay;

	private ReportEditClickListener clickListener;


	/**
	 * Entity ids that saveReport joins into shareIdsJoined and turns into new ReportShareUsers.
	 */
	ArrayList<String> shareEntityIds ;

	ArrayList<String> shareNames;


	/**
	 * Comma-joined share ids; for example, ids a and b give "a,b". saveReport sets it only when at
	 * least one id exists.
	 */
	private String shareIdsJoined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_edit);
		// initViews also loads the report, so the layout must be set first, or findViewById
		// returns null.
		initViews();
	}

	/**
	 * Mirrors saveResult.isResult() after the save thread finishes.
	 */
	boolean saveSucceeded = false;



	protected void onResume() {

		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("周报日报-编辑"); //统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("周报日报-编辑");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Looks up the views and wires clickListener to the return, confirm, delete and date rows,
	 * creates the working lists, then loads the report. The lists must exist before
	 * loadReportFromIntent posts MSG_INIT.
	 */
	public void initViews() {
		shareRowIds = new ArrayList<String>();
		attachFileLayout =(LinearLayout) findViewById(R.id.attchfilelinear);
		scrollView = (ScrollView) findViewById(R.id.myscroll);
		deleteResult = new CommonResult();
		newAttachments = new ArrayList<NewReportAttchEntity>();
		if(saveResult == null){
			saveResult = new CommonResult_new<>();
		}
		shareEntityIds = new ArrayList<>();
		shareNames = new ArrayList<>();
		clickListener = new ReportEditClickListener();
		newAttachmentList = new ArrayList<>();
		shareRows = new ArrayList<>();
		attachTextLayout = (LinearLayout) this.findViewById(R.id.attch_linear_txt);
		timeLayout = (LinearLayout) this.findViewById(R.id.report_time_liner);
		timeLayout.setOnClickListener(clickListener);
		attachFileLayout = (LinearLayout) this.findViewById(R.id.attchfilelinear);
		weekTimeLayout = (LinearLayout) this.findViewById(R.id.report_week_time_liner);
		weekStartLayout = (RelativeLayout) this.findViewById(R.id.report_week_starttime_liner);
		weekStartLayout.setOnClickListener(clickListener);
		weekEndLayout = (RelativeLayout) this.findViewById(R.id.report_week_endtime_liner);
		weekEndLayout.setOnClickListener(clickListener);
		attachLayout = (LinearLayout) this.findViewById(R.id.report_attch_linear);
		shareContentLayout = (LinearLayout) this.findViewById(R.id.llyt_report_sharetoppeople_content);

		shareScroll = (ScrollViewCustom) findViewById(R.id.svc_report_sharetopeople);
		attachScroll = (ScrollViewCustom) findViewById(R.id.svc_report_attch);
		
		returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		returnButton = (Button)this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(clickListener);
		saveButton = (Button) this.findViewById(R.id.btn_confirm);
		saveButton.setOnClickListener(clickListener);

		titleText = (TextView) this.findViewById(R.id.report_page_title);
		timeText = (TextView) this.findViewById(R.id.report_time);
		startTimeText = (TextView) this.findViewById(R.id.report_start_time);
		endTimeText = (TextView) this.findViewById(R.id.report_end_time);
		shareScroll = (ScrollViewCustom) findViewById(R.id.svc_report_sharetopeople);
		summaryEdit = (EditText) this.findViewById(R.id.report_nowsummary);
		nextPlanEdit = (EditText) this.findViewById(R.id.report_nextplan);
		attachments = new ArrayList<>();
		attachContainer = (LinearLayout) this.findViewById(R.id.attch_linear);

		deleteButton = (Button) this.findViewById(R.id.report_delete);
		deleteButton.setOnClickListener(clickListener);

		weekLayout = (RelativeLayout)findViewById(R.id.weekliner);
		dayLayout = (RelativeLayout)findViewById(R.id.report_day_linear);



		loadReportFromIntent();
	}

	/**
	 * When an upload for this report finishes in the message queue, shows the uploaded file as an
	 * image attachment, then passes the intent on to the base class.
	 */
	@Override
	public void onBroadcastIntent(Intent intent){

		if(intent.hasExtra("type")){
			String type = intent.getStringExtra("type");
			LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);

			if("typeMessageQueueSended".equals(type)){

				// 消息队列处理完毕
				try{
					MessageEntity msg = (MessageEntity) intent.getSerializableExtra("data");
					if(msg != null){
						if("report_edit_attch".equals(msg.getType())){
							// The message extra is JSON whose taskId names the report the upload
							// belongs to; uploads for any other report are ignored.
							String reportID = new JSONObject(msg.getExtra()).getString("taskId");
							if(report.getID().equals(reportID)){
								// The message body is parsed into an AttachmentEntity that carries
								// the file id, URL, name and size.
								AttachmentEntity attachmentEntity = (AttachmentEntity)JsonUtils.fromJson(msg.getMsg().toString(), AttachmentEntity.class);
								KankanAttachEntity attach = new KankanAttachEntity();
								attach.setID(attachmentEntity.getFileId());
								attach.setImageMiddle(attachmentEntity.getUrl());
								attach.setFilePath(attachmentEntity.getUrl());
								attach.setFileName(attachmentEntity.getName());
								attach.setFileSize(attachmentEntity.getSize());
								ReportAttchEntity ra = new ReportAttchEntity();
								ra.setID(attachmentEntity.getFileId());
								ra.setImageMiddle(attachmentEntity.getUrl());
								ra.setFilePath(attachmentEntity.getUrl());
								ra.setFileName(attachmentEntity.getName());
								// Marked .jpg so that refreshAttachments classes the entry as a
								// picture.
								ra.setExtension(".jpg");
								// Drops the trailing null add-tile entry, appends the upload, then
								// restores the null so the add tile stays last.
								attachments.remove(attachments.size() - 1);
								attachments.add(ra);
								attachments.add(null);
								refreshAttachments();
							}
						}
					}
				}catch(Exception ex){
					// Any failure in the steps above, such as a bad cast or bad JSON, is only
					// logged.
					LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + ex.getMessage());
				}
			}
		}

		// The base class still sees every broadcast, whether or not it matched here.
		super.onBroadcastIntent(intent);
	}

	
	/**
	 * Removes an attachment chosen in ReportAttachMenu. Local images, whose docID is
	 * nativeImgIdTag, are removed in the MSG_ATTACH_DELETED case. Server attachments are removed
	 * from attachments here first; because saveReport builds the file list from attachments, they
	 * are left out of what gets saved.
	 */
	public void removeAttachment(final ReportAttchEntity attachment){

		report.getID();
		String fileID = attachment.getID();

		// 删除本地环境
		if(attachment.getDocID() != null && attachment.getDocID().equals(nativeImgIdTag)){

			Message msg = new Message();
			msg.what = MSG_ATTACH_DELETED;
			msg.obj = attachment;
			handler.sendMessage(msg);
		}else{
			// Server entries are matched by ID. The method returns right after the removal, so the
			// for-each loop never continues over the changed list.
			for(ReportAttchEntity item : attachments){
				if(item.getID().equals(fileID)){
					attachments.remove(item);
					Message msg = new Message();
					msg.what = MSG_ATTACH_DELETED;
					msg.obj = attachment;
					handler.sendMessage(msg);
					return;
				}
			}

		}

	}
	/**
	 * Runs the UI updates on the main thread; the background threads and the dialogs given this
	 * handler post to it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				// Because the message is queued, binding runs after onCreate has returned.
				case MSG_INIT:
					bindReport();
					break;
				// 进入相机
				case MSG_CAMERA:
					Intent intent = new Intent(ReportEditActivity.this, CameraImageActivity.class);
					// The result comes back to onActivityResult as request 21.
					startActivityForResult(intent, REQUEST_PICK_IMAGE + 1);
					break;
				// 进入相册
				case MSG_PICK_GALLERY:
					Intent intent2 = new Intent(ReportEditActivity.this, MainImageActivity.class);
					// Limits the total to five real attachments. attachments includes the null add
					// tile, so with two real files size() is 3 and the gallery is asked for at
					// most 5 - 3 + 1 = 3 images.
					intent2.putExtra("imagenum", 5 - attachments.size() + 1);
					startActivityForResult(intent2, REQUEST_PICK_IMAGE);
					break;
				case MSG_DELETE:
					// The thread in deleteReport set deleteResult before it posted this message.
					if(deleteResult.isResult()){
						MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_edit_delete_success));

						Intent result = new Intent();
						result.putExtra("id", report.getID());
						// RESULT_DELETED plus the id tell the caller which report was deleted.
						setResult(RESULT_DELETED, result);

						finish();
					}else{
						MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_edit_delete_fail));
					}
					break;


				// 删除附件后刷新界面
				case MSG_ATTACH_DELETED:
					// msg.obj is the attachment that removeAttachment passed in.
					ReportAttchEntity deleted = (ReportAttchEntity) msg.obj;

					// Local images are also dropped from newAttachments by their UUID and removed
					// from attachments here. Server entries were already removed in
					// removeAttachment, so only the toast is left to show.
					if(deleted.getDocID() != null && deleted.getDocID().equals(nativeImgIdTag)){
						for(int i = 0 ; i < newAttachments.size() ;i++){
							if(deleted.getID().equals(newAttachments.get(i).getId())){
								newAttachments.remove(i);
							}
						}
						attachments.remove(msg.obj);



					}else{
						MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_edit_deleteattch_success));


					}
					// The tiles are rebuilt from attachments in either case.
					refreshAttachments();

					break;

				case MSG_ATTACH_DELETE_FAIL:
					MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_edit_deleteattch_fail));
					break;

				// 保存结果
				case MSG_SAVE:
					// Re-enabled before the result is checked, so the user can retry after a
					// failure.
					saveButton.setEnabled(true);

					if(saveResult != null && saveResult.isResult()){

						String text =  getResources().getString(R.string.report_new_into_save_success);

						// 月报
						if(report != null && report.getRpType() == 10){
							// Report type 10 is the month report, which gets its own success text.
							text = "月报保存成功!";
						}

						MyApplication.getInstance().showLongToast(text);

						// The edited report goes back to the caller under "detail" with RESULT_OK
						// before the screen finishes.
						setResultReport();

						finish();
					}else{

						if(saveResult != null){
							// saveResult holds a failed answer here, which is passed to
							// handleResultNewError.
							handleResultNewError(saveResult);
						}else{
							MyApplication.getInstance().showLongToast("接口访问失败!");
						}
					}
					break;
				// 删除所选附件
				case 20:
					// Message 20 carries the attachment to delete in msg.obj. It is a Message.what
					// value and is unrelated to the request code REQUEST_PICK_IMAGE that has the
					// same number.
					ReportAttchEntity toRemove = (ReportAttchEntity) msg.obj;
					removeAttachment(toRemove);
					break;
				case MSG_ERROR:
					// Sent when uploading a local attachment returns null; in that case the report
					// itself is not saved.
					saveButton.setEnabled(true);
					MyApplication.getInstance().showLongToast("编辑提交出错!");
					break;

			}
		};
	};


	/**
	 * DatePicker months are 0-based, so 1 is added before the month is stored; updateDateTexts
	 * then redraws all three date texts.
	 */
	DatePickerDialog.OnDateSetListener  startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			startYear = year;
			startMonth = monthOfYear + 1;
			startDay = dayOfMonth;


			updateDateTexts();
		}
	};



	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			endYear = year;
			endMonth = monthOfYear + 1;
			endDay = dayOfMonth;

			updateDateTexts();
		}
	};

	DatePickerDialog.OnDateSetListener dayDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
					dayYear = year;
					dayMonth = monthOfYear + 1;
					dayDay = dayOfMonth;
					updateDateTexts();
		}
	};



	/**
	 * Rebuilds the share-head strip from shareRows. A null row becomes the add-person head, which
	 * opens AtActivity. Ids that were shared when the screen opened, kept in originalShareIds,
	 * cannot be removed here; any other head can be removed by tapping it or its delete button.
	 */
	public void refreshShareHeads(){

		shareContentLayout.removeAllViews();
		shareRowIds.clear();
		// Every row but the last is treated as a sharer; with an empty list, size()-1 is -1 and
		// the loop does not run.
		for(int i = 0 ; i< shareRows.size()-1; i++){
			shareRowIds.add(shareRows.get(i)[1]);
		}


		if(shareRows != null && shareRows.size() > 0){

			for(final String [] row: shareRows){

				final View rowView = LayoutInflater.from(appContext).
						inflate(R.layout.common_parts_heads_item, shareContentLayout, false);
				final ImageView image = (ImageView) rowView.findViewById(R.id.iv_touxiang);
				final TextView nameEdit = (TextView) rowView.findViewById(R.id.tv_name);
				final Button deleteButton = (Button) rowView.findViewById(R.id.btn_delete);

				if(row ==null){

					deleteButton.setVisibility(View.GONE);
					image.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_addperson_icon));


					// Opens AtActivity with request 120; onActivityResult merges the AtEntity
					// result into atEntities.
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ReportEditActivity.this, AtActivity.class);
							intent.putExtra("titel","新增分享人");
							intent.putExtra("type", 1);
							startActivityForResult(intent, 120);
						}
					});

				}else{
					nameEdit.setText(row[2]);

					// A 36-character id is treated as a person and gets a round avatar; an id of
					// any other length gets the org icon. saveReport uses the same length test to
					// choose entity type 0 or 2.
					if (row[1].length() == 36) {
						ImageManager.displayRoundImage(image, row[1]);
					} else {
						image.setImageResource(R.drawable.contact_add_org);
					}
					// Sharers present at load get no delete button and no click handler, so they
					// stay on the report.
					if (originalShareIds != null && row != null && originalShareIds.contains(row[1])) {
						deleteButton.setVisibility(View.GONE);
					}else{
						rowView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// shareRows, the id and name lists and atEntities are updated
								// together, so neither a later AtActivity result nor a save brings
								// the sharer back.
								shareRows.remove(row);
								shareContentLayout.removeView(rowView);
								shareEntityIds.remove(row[0]);
								shareNames.remove(row[2]);
								shareRowIds.remove(row[1]);
								if (atEntities != null && atEntities.size() > 0) {
									for (AtEntity atEntity : atEntities) {
										if (atEntity.getId().equals(row[1])) {
											atEntities.remove(atEntity);
											break;
										}
									}
								}
								// Delayed by 100 ms so the strip is laid out again before the last
								// head's position is read.
								handler.postDelayed(scrollToEndRunnable, 100);
							}
						});

						deleteButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								shareRows.remove(row);
								shareContentLayout.removeView(rowView);
								shareEntityIds.remove(row[0]);
								shareNames.remove(row[2]);
								shareRowIds.remove(row[1]);

								if (atEntities != null && atEntities.size() > 0) {
									for (AtEntity atEntity : atEntities) {
										if (atEntity.getId().equals(row[1])) {
											atEntities.remove(atEntity);
											break;
										}
									}
								}

								handler.postDelayed(scrollToEndRunnable, 100);
							}
						});

					}

				}

				shareContentLayout.addView(rowView);
			}
			handler.postDelayed(scrollToEndRunnable, 100);


		}
	}

	// 分享人列表滚动到最右端
	private Runnable scrollToEndRunnable =new Runnable() {
		@Override
		public void run() {

			// Aligns the right edge of the last child with the visible width; for example, a child
			// ending at 900 px in a 720 px wide view scrolls to x = 180.
			int offsetX = shareScroll.getChildAt(shareScroll.getChildCount() -1).getRight();
			int phoneWidth = shareScroll.getMeasuredWidth();

			int needScrollToX = offsetX - phoneWidth;
			shareScroll.scrollTo(needScrollToX, 0);
		}
	};


	/**
	 * Rebuilds the attachment area from attachments in two passes. The first pass classes each
	 * non-null entry by extension as "pic" or "file" and numbers the pictures. The second inflates
	 * a view for each entry, placing pictures and the null add tile in attachLayout and other
	 * files in attachFileLayout.
	 */
	public void refreshAttachments() {
		attachFileLayout.removeAllViews();
		attachFileLayout.setVisibility(View.GONE);
		if(attachments !=null && attachments.size()>=0){
			attachLayout.removeAllViews();
		}

		String resolvedFilePath = "", resolvedBigFilePath = "";
		int picid = 0;
		newAttachmentList.clear();



		for(int i=0;i<attachments.size();i++){

			ReportAttchEntity temp =  attachments.get(i);



			if(attachments.get(i) != null){
				// Only .png, .jpeg, .bmp and .jpg, compared without regard to case, count as
				// pictures.
				if(".png".equalsIgnoreCase(attachments.get(i).getExtension())
						|| ".jpeg".equalsIgnoreCase(attachments.get(i).getExtension())
						|| ".bmp".equalsIgnoreCase(attachments.get(i).getExtension())
						|| ".jpg".equalsIgnoreCase(attachments.get(i).getExtension())){
					attachments.get(i).setFiletype("pic");

					//计算出所有缩略图的路径
					if(!StringUtil.isBlank(temp.getImageSmall())){

						// The thumbnail source is chosen in the order small, middle, large image,
						// then the file path; each resolved URL is followed by a comma.
						resolvedBigFilePath += MyApplication.getInstance().resolveUrl(temp.getImageSmall()) + ",";
					}else if(!StringUtil.isBlank(temp.getImageMiddle())){

						resolvedBigFilePath += MyApplication.getInstance().resolveUrl(temp.getImageMiddle()) + ",";
					}else if(!StringUtil.isBlank(temp.getImageLarge())){

						resolvedBigFilePath += MyApplication.getInstance().resolveUrl(temp.getImageLarge()) + ",";
					}else{

						resolvedBigFilePath += MyApplication.getInstance().resolveUrl(temp.getFilePath()) + ",";


					}

					//计算出所有原图的路径
					if(nativeImgIdTag.equals(temp.getDocID())){


						// Local images add their raw path without resolving it.
						resolvedFilePath += temp.getFilePath();

					}else{

						resolvedFilePath += MyApplication.getInstance().resolveUrl(temp.getFilePath()) + ",";

					}

					resolvedFilePath += MyApplication.getInstance().resolveUrl(temp.getFilePath()) + ",";

					// Pictures are numbered 0, 1, 2 in list order; other files do not advance the
					// counter.
					attachments.get(i).setPicid(picid);
					picid++;
					attachScroll.setVisibility(View.VISIBLE);

				}else{
					attachments.get(i).setFiletype("file");
				}
			}
		}


		for(int i=0; i<attachments.size();i++) {

			final ReportAttchEntity attachment = attachments.get(i);

			final View item1 = layoutInflater.inflate(R.layout.report_attch_item, null, false);
			final ImageView attachIcon1 = (ImageView) item1.findViewById(R.id.attach_icon1);

			final RelativeLayout attachPic1 = (RelativeLayout) item1.findViewById(R.id.attach_pic1);
			final RelativeLayout rlytClose1 = (RelativeLayout) item1.findViewById(R.id.rlyt_close1);



			// The null entry becomes the add tile. Its icon has the id attach_icon1, so
			// clickListener routes its tap to the PhotoDialog case.
			if(attachment==null){

				rlytClose1.setVisibility(View.INVISIBLE);
				attachIcon1.setBackgroundResource(R.drawable.community_add_icon);
				attachIcon1.setOnClickListener(clickListener);
				attachPic1.setBackgroundDrawable(null);
				attachLayout.addView(item1);
			}else{

				FileKind fileKind;


				String name = attachment.getFileName();

				// Only the text after the last dot goes to AttachmentUtil.getFileType; for
				// example, "site.photo.JPG" gives "JPG". A name with no dot is passed whole.
				if(name != null && name.indexOf(".")>=0){
					name = attachment.getFileName().substring(attachment.getFileName()
							.lastIndexOf(".") + 1,
							attachment.getFileName().length());
				}

					fileKind = AttachmentUtil.getFileType(name);


				// An entry counts as a picture if either the extension pass above or getFileType
				// marks it so.
				if("pic".equals(attachment.getFiletype()) || FileKind.TYPE_PIC.equals(fileKind)){
					// Swaps the frame drawable while the icon is pressed; returning false lets the
					// click listener still fire.
					attachIcon1.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_DOWN){
								attachPic1.setBackgroundResource(R.drawable.fujian_on);
							}else if(event.getAction()==MotionEvent.ACTION_UP){
								attachPic1.setBackgroundResource(R.drawable.fujian_normal);
							}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
								attachPic1.setBackgroundResource(R.drawable.fujian_normal);
							}
							return false;
						}
					});
					rlytClose1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new ReportAttachMenu(ReportEditActivity.this,handler,attachment).show();
						}
					});
					attachPic1.setBackgroundResource(R.drawable.fujian_normal);
					attachment.getPicid();
					// Candidate image sources in the order small, middle, large, file path.
					List<String> lists = new ArrayList<>();


					lists.add(attachment.getImageSmall());
					lists.add(attachment.getImageMiddle());
					lists.add(attachment.getImageLarge());
					lists.add(attachment.getFilePath());



					for(int j = 0 ; j< lists.size(); j++){
						if(lists.get(j) != null && lists.get(j).trim().length() > 0){
							// Local images are decoded from disk with a 256 by 256 target for each
							// non-blank source. A remote image shows its resolved file path
							// through ImageManager and stops at the first non-blank source.
							if(attachment.getDocID() != null && attachment.getDocID().equals(nativeImgIdTag)){

								attachIcon1.setImageBitmap(BitmapUtil.decodeFileScaled(lists.get(j),256,256));
							}else{
								ImageManager.displayFullSizeImage(attachIcon1, MyApplication.getInstance().resolveUrl(attachment.getFilePath()), ImageOptions.CornerRadius.ROUND_NONE);
								break;
							}
						}
					}
					attachLayout.addView(item1);
				}


				//附件
				else {
					// Other files get a row in attachFileLayout, which is shown only once such a
					// file exists.
					attachFileLayout.setVisibility(View.VISIBLE);
					View item = layoutInflater
							.inflate(R.layout.report_attch_file_delete, null);
					final TextView fileTypeText = (TextView) item
							.findViewById(R.id.filetype);
					final TextView attchName = (TextView) item.findViewById(R.id.attch_name);
					final TextView fileSizeText = (TextView) item.findViewById(R.id.filesize);
					final TextView fileTimeText = (TextView) item.findViewById(R.id.filetime);
					final ImageView deleteImg = (ImageView) item.findViewById(R.id.iv_delete);

					String fileType =attachment.getFileName();

					if(fileType!=null&&fileType.indexOf(".")>=0){
					 fileType = attachment.getFileName().substring(attachment.getFileName()
								.lastIndexOf(".") + 1,
								attachment.getFileName().length());
					}

					final FileKind	docKind = AttachmentUtil.getFileType(fileType);

					// The label shows the known kind's extension for Excel, PDF, PPT, text and
					// Word files; any other kind shows the unknown-file text.
					if (FileKind.TYPE_EXCEL.equals(docKind)) {
						fileTypeText.setText(FileTypes.FileKind.TYPE_EXCEL.getExtension());
					} else if (FileKind.TYPE_PDF.equals(docKind)) {
						fileTypeText.setText(FileTypes.FileKind.TYPE_PDF.getExtension());
					} else if (FileKind.TYPE_PPT.equals(docKind)) {
						fileTypeText.setText(FileTypes.FileKind.TYPE_PPT.getExtension());
					} else if (FileKind.TYPE_TXT.equals(docKind)) {
						fileTypeText.setText(FileTypes.FileKind.TYPE_TXT.getExtension());
					} else if (FileKind.TYPE_WORD.equals(docKind)) {
						fileTypeText.setText(FileTypes.FileKind.TYPE_WORD.getExtension());
					} else {
						fileTypeText.setText("未知文件");
					}

					attchName.setText(attachment.getFileName());
						long size = attachment.getLength();

						// Sizes use integer division. 3,500,000 bytes exceeds 1,048,576 and shows
						// "3M"; 500,000 bytes shows "488KB".
						if (size > 1024 * 1024) {
							fileSizeText.setText(size / 1024 / 1024 + "M");
						} else {
							fileSizeText.setText(size / 1024 + "KB");
						}

					// The server time, given as yyyy-MM-dd HH:mm:ss, is shown without seconds.
					Date date = DateUtil.parseDate(attachment.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
					fileTimeText.setText(DateUtil.formatDate(date,"yyyy-MM-dd HH:mm"));


					deleteImg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new ReportAttachMenu(ReportEditActivity.this,handler,attachment).show();
						}
					});


					// Copied into a final local so the click handler can use the extension.
					final String c = fileType;
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens ComponentAttachDownload with the server URL and a cache path
							// built from the attachment id and extension; for example, id abc with
							// extension pdf maps to abc.pdf in the cache folder for that kind.
							// override is passed as false.
							String local = FileUtil.getCacheSubDir(docKind) + "/" + attachment.getID() + "." + c;
							Intent intent = new Intent(ReportEditActivity.this,ComponentAttachDownload.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "doc");
							bundle.putString("url",MyApplication.getInstance().getServerAddress()+attachment.getFilePath() );
							bundle.putString("path", local);
							bundle.putBoolean("override", false);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					attachFileLayout.addView(item);
				}
				// Tapping a non-null tile's icon opens ReportAttachMenu, which is given the
				// handler and this attachment.
				attachIcon1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ReportAttachMenu(ReportEditActivity.this,handler,attachment).show();
					}
				});
			}
		}
	}


	/**
	 * Shared click handler for the views that initViews and refreshAttachments register it on; it
	 * picks the action by view id.
	 */
	public class ReportEditClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.rl_return:
					ReportEditActivity.this.finish();
					break;
				case R.id.btn_confirm:
					saveReport();
					break;
				case R.id.attach_icon1:

					// size() counts the null add tile, so the dialog opens only while there are at
					// most four real attachments; the current size is passed on to PhotoDialog.
					if (attachments.size() < 6) {

						new PhotoDialog(ReportEditActivity.this, handler, attachments.size(),ReportEditActivity.this).show();
					} else {
						MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_add_mostattch));
					}
					break;
				case R.id.report_delete:
					deleteReport();
					break;
			}
		}
	}

	/**
	 * Parses the report's start and end times, given as yyyy-MM-dd HH:mm:ss, into the visible date
	 * texts and the 1-based year, month and day fields. Type 0 fills the single day, types 1 and
	 * 10 fill the range, and any other type leaves everything unchanged.
	 */
	public void showReportDates(){

		Date date = null;

		if(report.getRpType() == 0){


			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = sdf.parse(report.getStartTime());
			} catch (ParseException e) {
				// A parse failure is only printed, so date stays null for the text and number
				// steps below.
				e.printStackTrace();
			}

			String dateStr = DateUtil.formatDate(date, "yyyy年MM月dd日");

			timeText.setText(dateStr);

			try{
				// Year, month and day are read back as numbers so that the date listeners and
				// updateDateTexts start from this date; failures are swallowed and leave the
				// fields as they were.
				dayYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
				dayMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
				dayDay = Integer.parseInt(DateUtil.formatDate(date, "dd"));
			}catch (Exception e){
				e.getStackTrace();
			}


		}else if(report.getRpType() == 1 || report.getRpType() == 10){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = sdf.parse(report.getStartTime());
			} catch (ParseException e) {

				e.printStackTrace();
			}


			startTimeText.setText(DateUtil.formatDate(date, "yyyy年MM月dd日"));

			try{
				startYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
				startMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
				startDay = Integer.parseInt(DateUtil.formatDate(date, "dd"));
			}catch (Exception e){
				e.getStackTrace();
			}

			try {
				date = sdf.parse(report.getEndTime());
			} catch (ParseException e) {

				e.printStackTrace();
			}
			endTimeText.setText(DateUtil.formatDate(date, "yyyy年MM月dd日"));

			try{
				endYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
				endMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
				endDay = Integer.parseInt(DateUtil.formatDate(date, "dd"));
			}catch (Exception e){
				e.getStackTrace();
			}
		}

	}

	/**
	 * Share ids present when the report was loaded; refreshShareHeads shows them without a delete
	 * option.
	 */
	List<String> originalShareIds = new ArrayList<String>();

	/**
	 * Reads the report from the "reportEdit" extra and records its existing share ids, skipping
	 * null users and null ids, then posts MSG_INIT for bindReport.
	 */
	public void loadReportFromIntent() {
		report = (ReportEntity_Detail) getIntent().getSerializableExtra("reportEdit");

		if(originalShareIds == null){
			originalShareIds = new ArrayList<String>();
		}
		originalShareIds.clear();

		List<String> shareIds = new ArrayList<>();
		if(report != null && report.getShareUsers() != null){
			for(ReportShareUsers r : report.getShareUsers()){
				if(r == null || r.getEntityID() == null){
					continue;
				}
				shareIds.add(r.getEntityID());
			}
		}
		originalShareIds.addAll(shareIds);

		handler.sendEmptyMessage(MSG_INIT);
	}
	
	/**
	 * 删除报告
	 */
	public void deleteReport(){

		// The API call runs off the main thread. Its result is stored in deleteResult before
		// MSG_DELETE is posted, so the handler reads the new value.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteResult = ReportApi.deleteReport(report.getID());
				handler.sendEmptyMessage(MSG_DELETE);
			}
		}).start();
	}

	/**
	 * Builds each date from the stored 1-based fields without zero padding and reformats it for
	 * display; all three texts are redrawn, whichever picker changed.
	 */
	public void updateDateTexts(){

		Date st = DateUtil.parseDate(startYear + "-" + startMonth + "-" + startDay, "yyyy-MM-dd");
		Date et = DateUtil.parseDate(endYear + "-" + endMonth + "-" + endDay, "yyyy-MM-dd");
		Date date = DateUtil.parseDate(dayYear + "-" + dayMonth + "-" + dayDay, "yyyy-MM-dd");
		timeText.setText(DateUtil.formatDate(date, "yyyy年MM月dd日"));
		startTimeText.setText(DateUtil.formatDate(st, "yyyy年MM月dd日"));
		endTimeText.setText(DateUtil.formatDate(et, "yyyy年MM月dd日"));
	}

	/**
	 * Fills the screen from report. It picks the day or range layout and the title by type, shows
	 * the dates, turns share users into rows and AtEntity entries, joins the summary and plan
	 * lines, then shows the shares and attachments.
	 */
	public void bindReport(){


		// Type 0 is a day report and 1 a week report; any other type uses the range layout and the
		// month title.
		if(report.getRpType() == 0){
			dayLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			weekTimeLayout.setVisibility(View.GONE);
			titleText.setText(getResources().getString(R.string.report_edit_type_day));

		}else if(report.getRpType() == 1){
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.report_edit_type_week));

			timeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
		}else{
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(R.string.report_edit_type_yue));

			timeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
		}
		
		showReportDates();
		
		if(report.getShareUsers() != null && report.getShareUsers().size()>0){
			
			
			List<ReportShareUsers> shareUsers = report.getShareUsers();
			
			for(int s=0;s<shareUsers.size();s++){

				shareEntityIds.add(shareUsers.get(s).getEntityID());
				// Entity type 0 is a person looked up in contacts. Any other type is treated as an
				// org whose id must parse as an int, or parseInt throws.
				if(shareUsers.get(s).getEntityType()== 0){
					String id = shareUsers.get(s).getEntityID();
					String name  = ContactSync.getNameOf(id, false);
					shareNames.add(name);
					String[] row = new String[3];
					row[0] = id;
					row[1] = id;
					row[2] = name;
					shareRows.add(row);

					AtEntity atEntity = new AtEntity();
					atEntity.setId(id);
					atEntity.setName(name);
					atEntity.setType(0);
					atEntities.add(atEntity);

				}else{
					String name = OrgTreeDataHelper.getOrgNameById(Integer.parseInt(shareUsers.get(s).getEntityID()));
					shareNames.add(name);
					String[] row = new String[3];
					row[0] = shareUsers.get(s).getEntityID();
					row[1] = shareUsers.get(s).getEntityID();
					row[2] = name;
					shareRows.add(row);

					AtEntity atEntity = new AtEntity();
					atEntity.setId(shareUsers.get(s).getEntityID());
					atEntity.setName(name);
					atEntity.setType(2);
					atEntities.add(atEntity);
				}
			}
			
			// The trailing null draws the add-person head.
			shareRows.add(null);

		}else{

			shareRows.add(null);
		}
		
		// Summary and plan lines are joined with newlines; for example, [a, b, c] becomes
		// "a\nb\nc", and an empty list gives an empty string.
		List<String> summary = report.getSummarize();
		String summaryStr = "";
		for(int i=0;i<summary.size();i++){
			
			if(i==summary.size()-1){
				summaryStr += summary.get(i)+"";
			}else{
				summaryStr += summary.get(i)+"\n";
			}
		}
		
		String nextPlanStr = "";
		List<String> nextPlan = report.getNextPlan();
		for(int j=0;j<nextPlan.size();j++){
			if(j==nextPlan.size()-1){
				nextPlanStr += nextPlan.get(j);
			}else{
				nextPlanStr += nextPlan.get(j)+"\n";
			}
				
		}
		
		summaryEdit.setText(summaryStr);
		nextPlanEdit.setText(nextPlanStr);
		refreshShareHeads();

		// The report's own file list becomes the working list, so edits change it directly; a null
		// or empty list is replaced with a new one.
		attachments = report.getFileList();
		if(attachments == null || attachments.size() <= 0){
			attachments = new ArrayList<ReportAttchEntity>();
		}

		// 加多一个占位符, 用以显示添加附件的图片
		attachments.add(null);
		refreshAttachments();

	}
	
	/**
	 * 保存修改
	 */
	public void saveReport() {
		// Disabled to block a second save while the thread runs. The handler re-enables it on
		// MSG_SAVE or MSG_ERROR, and the empty-summary path below re-enables it at once.
		saveButton.setEnabled(false);

		final List<String> newShareIds = new ArrayList<>();
		// shareEntity
		StringBuffer buffer = new StringBuffer();
		if (shareEntityIds != null && shareEntityIds.size() > 0) {
			for (int i = 0; i < shareEntityIds.size(); i++) {
				buffer.append(shareEntityIds.get(i) + ",");
				newShareIds.add(shareEntityIds
						.get(i));
			}
			// Drops the trailing comma from the joined ids.
			shareIdsJoined = buffer.toString().substring(0, buffer.length() - 1);
		}

		final String summaryContent = summaryEdit.getText().toString();
		final String nextPlanContent = nextPlanEdit.getText().toString();

		// An empty summary stops the save; the plan may be empty.
		if (summaryContent.length() <= 0) {
			saveButton.setEnabled(true);
			MyApplication.getInstance().showLongToast(getResources().getString(R.string.report_please_write_summary));
		} else {
			// Each text is saved as a single list entry, newlines included, unlike the line list
			// that bindReport joined.
			final String[] summariesArr = {summaryContent};
			final String[] plansArr = {nextPlanContent};
			// Copies attachments on the main thread, so later UI changes do not alter the list the
			// thread walks.
			final List<ReportAttchEntity> attachmentsToSave = new ArrayList<ReportAttchEntity>(attachments);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<String> summaries = new ArrayList<String>();
					for (String arrItem : summariesArr) {
						summaries.add(arrItem);
					}
					report.setSummarize(summaries);

					List<String> nextPlans = new ArrayList<String>();
					for (String arrItem : plansArr) {
						nextPlans.add(arrItem);
					}
					report.setNextPlan(nextPlans);


					if (report.getShareUsers() == null) {
						report.setShareUsers(new ArrayList<ReportShareUsers>());
					}
					List<ReportShareUsers> originalShareUsers = report.getShareUsers();
					List<String> originalIds = new ArrayList<String>();
					for (ReportShareUsers s : originalShareUsers) {
						originalIds.add(s.getEntityID());
					}
					// Only ids not already among the report's share users are appended; no entry
					// is removed from that list here.
					for (String s : newShareIds) {
						boolean exists = originalIds.contains(s);
						if (!exists) {
							ReportShareUsers newShareUser = new ReportShareUsers();
							// Same 36-character rule as the avatars: a person gets type 0,
							// anything else org type 2.
							if (s.length() == 36) {
								newShareUser.setEntityID(s);
								newShareUser.setEntityType(0);
							} else{
								newShareUser.setEntityID(s);
								newShareUser.setEntityType(2);
							}
							report.getShareUsers().add(newShareUser);
						}
					}

					List<ReportAttchEntity> uploadReportAttachEntity = new ArrayList<>();
					// Removes the last entry, expected to be the null add tile, before iterating.
					attachmentsToSave.remove(attachmentsToSave.size() - 1);
					for (ReportAttchEntity r : attachmentsToSave) {
							ReportAttchEntity uploadReportAttchEntity = new ReportAttchEntity();
							String name = r.getFileName();
							String extension;
							// The extension is the text after the last dot, or the whole name if
							// there is no dot.
							if (name != null && name.indexOf(".") >= 0) {
								extension = r.getFileName().substring(r.getFileName()
										.lastIndexOf(".") + 1,
										r.getFileName().length());
							} else {
								extension = r.getFileName();
							}


						// Entries without an ID get a fresh random UUID.
						if (r.getID() == null) {
							uploadReportAttchEntity.setID(UUID.randomUUID().toString());
						} else {
							uploadReportAttchEntity.setID(r.getID());
						}
						if (extension != null && !"".equals(extension)) {
							uploadReportAttchEntity.setExtension(extension);
						}
						uploadReportAttchEntity.setLength(r.getLength());

						uploadReportAttchEntity.setFileName(r.getFileName());
						// A path without "http" is treated as a local file and uploaded first. If
						// the upload returns null, the save stops and an error is shown.
						if (r.getFilePath() != null && !r.getFilePath().contains("http")) {
							Map<String, String> params = new HashMap<>();
							params.put("fileName", r.getFileName());
							// 上传本地附件
							AttachmentEntity attachmentEntity = null;
							try {
								// The upload runs synchronously on this worker thread; a
								// JSONException leaves attachmentEntity null.
								attachmentEntity = QiniuUploader.uploadAttachment(r.getFilePath(), params, ReportEditActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A failed upload stops the whole save before ReportApi is called; the
							// changes already made to the report's text and share users stay in
							// memory.
							if (attachmentEntity == null) {
								handler.sendEmptyMessage(MSG_ERROR);
								return;
							}
							// The uploaded URL replaces the local path in what is saved.
							uploadReportAttchEntity.setFilePath(attachmentEntity.getUrl());
						} else {
							uploadReportAttchEntity.setFilePath(r.getFilePath());
						}
						uploadReportAttachEntity.add(uploadReportAttchEntity);
					}
					report.setFileList(uploadReportAttachEntity);
					report.setFileCount(uploadReportAttachEntity.size());

					// saveResult is written here and read by the MSG_SAVE case.
					saveResult = ReportApi.saveReport(report);
					saveSucceeded = saveResult.isResult();
					handler.sendEmptyMessage(MSG_SAVE);
				}
			}).start();
		}
	}

	
	public void setResultReport(){
		Intent intent = new Intent();
		intent.putExtra("detail", report);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Set when the field is initialized; initViews only replaces it if it is null.
	 */
	CommonResult_new<String> saveResult = new CommonResult_new<>();
	/**
	 * Merges results from the contact picker (5), the gallery (REQUEST_PICK_IMAGE), the camera
	 * (21) and AtActivity (120) into the share and attachment lists, then redraws the affected
	 * area.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		switch(requestCode){
			// 联系人选择返回
			case 5:
				if (resultCode == RESULT_OK) {
					if (data != null && data.getExtras() != null) {
						// ids and names are parallel lists, read index by index.
						ArrayList<String> ids = data.getExtras().getStringArrayList("contactsId");
						ArrayList<String> names = data.getExtras().getStringArrayList("cnNames");
						if (ids != null && names != null) {
							for (int i = 0; i < ids.size(); i++) {
								String[] row = new String[3];
								row[0] = ids.get(i);
								row[1] = ids.get(i);
								row[2] = names.get(i);
								// Ids and names are added only if not already present.
								if (!shareEntityIds.contains(row[0])) {
									shareEntityIds.add(row[0]);
								}
								if (!shareNames.contains(row[2])) {
									shareNames.add(row[2]);
								}
								if (!shareRows.contains(row)) {
									shareRows.add(row);
								}
							}
						}
					}
				}

				// Redrawn whether or not the picker returned OK.
				refreshShareHeads();
				break;

			case REQUEST_PICK_IMAGE:
				if (resultCode == RESULT_OK) {
					// 去掉末尾用于添加附件的占位项
					attachments.remove(attachments.size()-1);
					// The picker returns CommonPicUploadVO items under "imagepath".
					ArrayList<CommonPicUploadVO> imgList = (ArrayList<CommonPicUploadVO>) data
							.getSerializableExtra("imagepath");
					if (imgList != null && imgList.size() > 0) {
						for (int i = 0; i < imgList.size(); i++) {
							CommonPicUploadVO commonPicUploadVO = imgList.get(i);
							NewReportAttchEntity newStoryAttchDetail = new NewReportAttchEntity();
							String attchPath = commonPicUploadVO.getPath();
							if(attchPath != null){
								// Each picked image is copied into the new picture folder, which
								// is created if missing, while the attachment keeps the picked
								// path.
								String folder = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
								File tofolder = new File(folder);
								if(!tofolder.exists()){
									tofolder.mkdirs();
								}
								AttachmentUtil.copyFile(attchPath, folder);
								// One random UUID links the NewReportAttchEntity and the
								// ReportAttchEntity, so a later delete can remove both.
								String id = UUID.randomUUID().toString();
								newStoryAttchDetail.setId(id);
								newStoryAttchDetail.setPath(attchPath);
								newStoryAttchDetail.setFileType("pic");
								newStoryAttchDetail.setName("onkonwn");
								newStoryAttchDetail.setId(id);
								newAttachments.add(newStoryAttchDetail);
								ReportAttchEntity attch = new ReportAttchEntity();
								attch.setID(id);
								attch.setImageLarge(attchPath);
								attch.setImageMiddle(attchPath);
								attch.setImageSmall(attchPath);
								attch.setFilePath(attchPath);

								attch.setFiletype("pic");
								attch.setExtension(".jpg");
								attch.setFileName("noname.jpg");
								// nativeImgIdTag marks the entry as local: refreshAttachments
								// decodes it from disk, and the delete path removes it from
								// newAttachments. saveReport uploads it because its path has no
								// http.
								attch.setDocID(nativeImgIdTag);

								attachments.add(attch);

							}
						}
					}

					// The add tile goes back to the end.
					attachments.add(null);

					refreshAttachments();
				}
				break;

			// 拍照后的处理
			case REQUEST_PICK_IMAGE + 1:
				if (resultCode == RESULT_OK) {
					// 去掉末尾用于添加附件的占位项
					attachments.remove(attachments.size()-1);
					ArrayList<CommonPicUploadVO> imgList = (ArrayList<CommonPicUploadVO>) data
							.getSerializableExtra("imagepath");
					if(imgList != null){
						if(imgList.size() > 0){
							// Only the first returned image is used.
							CommonPicUploadVO commonPicUploadVO = imgList.get(0);
							NewReportAttchEntity newStoryAttchDetail = new NewReportAttchEntity();
							File file = new File(commonPicUploadVO.getPath());
							String folder = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
							AttachmentUtil.copyFile(file.getAbsolutePath(), folder);
							String id = UUID.randomUUID().toString();
							newStoryAttchDetail.setId(id);
							newStoryAttchDetail.setFileType("pic");
							// The entry's paths are set to folder, the destination that copyFile
							// was given.
							newStoryAttchDetail.setPath(folder);
							newStoryAttchDetail.setName("onKnown");
							newStoryAttchDetail.setId(id);
							newAttachments.add(newStoryAttchDetail);
							ReportAttchEntity attch = new ReportAttchEntity();
							attch.setImageLarge(folder);
							attch.setImageMiddle(folder);
							attch.setImageSmall(folder);
							attch.setFilePath(folder);
							attch.setID(id);
							attch.setFiletype("pic");
							attch.setExtension(".jpg");
							attch.setFileName("noname.jpg");
							attch.setDocID(nativeImgIdTag);

							attachments.add(attch);


						}
					}
					attachments.add(null);


					refreshAttachments();

				}
				break;
			// 从AtActivity选择分享人返回
			case 120:
				if (resultCode == RESULT_OK) {
					// AtActivity returns the chosen AtEntity list under "result".
					List<AtEntity> result = (List<AtEntity>) data.getSerializableExtra("result");
					if (result != null && result.size() > 0) {
						// A new pick is added to atEntities only if no entry has the same id.
						for (AtEntity atRes : result) {
							boolean exists = false;
							for (AtEntity atEntity : atEntities) {
								if (atEntity.getId().equals(atRes.getId())) {
									exists = true;
								}
							}
							if (!exists) {
								atEntities.add(atRes);
							}
						}
					}

					// Rows, ids and names are rebuilt from atEntities in its order, and the null
					// add head is appended last.
					shareRows.clear();
					shareEntityIds.clear();
					shareNames.clear();
					if (atEntities != null && atEntities.size() > 0) {
						for (AtEntity atEntity : atEntities) {
							String id =atEntity.getId();
							String name = atEntity.getName();
							String[] row = new String[3];
							row[0] = id;
							row[1] = id;
							row[2] = name;
							shareNames.add(name);
							shareEntityIds.add(id);
							shareRows.add(row);
						}
					}
					// 将原点加号添加至行尾
					shareRows.add(null);

					refreshShareHeads();

				}
				break;

		}
	}



	/**
	 * Every key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
