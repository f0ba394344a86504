/*
 * Shows one report with its comment entries, and lets the user comment, reply, delete and open
 * attachments. onCreate reads the report ID from the intent, then fetches the report on a thread
 * and the first page of entries in InitTask. Both results come back as messages to
 * ReportMessageHandler, which fills the views through fillReportData and
 * rebuildFooterStates/renderComments. kankanEntities is the shared model: paging appends to it,
 * queued sends come back through onBroadcastIntent and are inserted into it, and deletes remove
 * from it before the list is rebuilt. commentMode is set by the click listeners and picks which
 * send method onSend dispatches to, while hasChanged decides what going back returns.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.api.ReportApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity;
import com.weldatix.mobile.entity.ReportEntity_Detail;
import com.weldatix.mobile.entity.ReportShareUsers;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.ui.MyInputDialogView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Detail screen for one day or week report: body text, attachments, share users and its comment
 * entries. The input dialog calls onSend through MyInputDialogView.SendListener. Sends are only
 * queued, and the finished entry comes back through onBroadcastIntent.
 */
public class ReportDetailsActivity extends CommonBaseActivity implements MyInputDialogView.SendListener {

	/**
	 * Contacts the input dialog reported for the current send. onSend refills it before posting
	 * each send message, and all three send methods pass it to addKanKan.
	 */
	private ArrayList<String[]> atUsers;

	private LayoutInflater inflater;
	private GroupAdapter listAdapter;
	private Context context;
	private static final int MSG_REPLY = 0x000a;

	private RelativeLayout returnLayout;
	ScrollViewCustom attachScroll;
	private Button returnButton;
	private Button editButton; 
	private TextView summaryView;
	private TextView nextPlanView;
	private TextView titleView;
	private TextView timeView;
	private LinearLayout fileAttachLayout;
	private LinearLayout commentLayout;
	private LinearLayout attachLayout;
	private LinearLayout shareLayout;
	private LinearLayout picAttachLayout;
	private RelativeLayout attachContainer;
	private RelativeLayout shareContainer; 
	/**
	 * Loaded comment entries in display order. InitTask replaces it with an empty list before the
	 * first page is appended, and renderComments reads entry i for footerStates position i.
	 */
	List<Kankan_new_Entity> kankanEntities;

	/**
	 * One item per entry (its ID), in kankanEntities order, followed by exactly one footer tag:
	 * "more", "nodata" or "retry". Only rebuildFooterStates builds it.
	 */
	List<String> footerStates;
	/**
	 * Written by ReportLoaderTask on its worker thread and read on the main thread once
	 * MSG_LOAD_REPORT arrives.
	 */
	ReportEntity_Detail report;

	CommonResult<ReportEntity> reportResult;
	CommonResult<KankanList> kankanResult;
	CommonResult_new<String> commentResult; 
	KankanList kankanList;
	private Runnable refreshRunnable = new RefreshRunnable(this);
	/**
	 * Posted by showShareUsers after the rows are added, so the scroll offset is computed once the
	 * row has been laid out.
	 */
	private Runnable shareScrollRunnable = new ShareScrollRunnable(this);
	 

	/**
	 * Entry being replied to. showReplyInput sets it, and sendKankanComment and sendCommentReply
	 * read its app ID.
	 */
	Kankan_new_Entity kankanEntity;  
	/**
	 * ID of the entry chosen for a mode 1 reply; sendKankanComment raises the comment count of the
	 * entry with this ID.
	 */
	String kankanId;
	/**
	 * Parent passed to addKanKan for replies: the entry's ID in mode 1, the chosen reply's own ID
	 * in mode 2.
	 */
	String replyParentId;
	String replyExtra;

	 
	/**
	 * Holds the single type-2 group built in initViews from reportId; sendReportComment passes
	 * this list to addKanKan.
	 */
	private List<GroupEntity> shareGroups;
	List<GroupEntity> groupEntities;
	RelativeLayout pageLayout;
	/**
	 * Rows of {userId, userId, display name}; showShareUsers uses index 1 as the avatar key and
	 * index 2 as the label.
	 */
	private List<String[]> shareUserRows;
	

	
	/**
	 * What codes handled by ReportMessageHandler. The loader tasks post the load codes, and onSend
	 * posts the send codes.
	 */
	private static final int MSG_LOAD_REPORT = 0x0001;
	private static final int MSG_LOAD_COMMENTS = 0x0002;
	private static final int MSG_LOAD_ATTACH = 0x0003;
	private static final int MSG_LOAD_SHARE = 0x0004;
	private static final int MSG_REFRESH_LIST = 0x0007;

	private static final int MSG_ADD_COMMENT = 0x0005;
	private static final int MSG_DELETE_KANKAN = 0x0006;
	private static final int MSG_REPORT_DELETED = 0x0B;
	private static final int MSG_ACTIVITY_RESULT = 0x000C;

	private static final int MSG_SEND_COMMENT = 0x0017;
	private static final int MSG_SEND_REPLY = 0x0018;
	private static final int MSG_SEND_COMMENT_REPLY = 0x0016;
	private static final int MSG_SEND_KANKAN_COMMENT = 0x0014;
	private static final int MSG_SEND_COMMENT_EXTRA = 0x0019;

	private static final int INVALID_ID = -1;
	private static final int MAX_SHARE_VISIBLE = 4;
	private static final int INITIAL_PAGE = 0;
	/**
	 * Comment total handed back to the caller on back. It starts from the report's comment number
	 * on each report load and follows local adds and deletes.
	 */
	int commentCount = 0;

	/**
	 * Pages loaded so far: InitTask sets 0 and each successful MSG_LOAD_COMMENTS adds one.
	 */
	int pageIndex;
	int replyIndex = 0;
	/**
	 * 0 sends a comment on the report, 1 replies to an entry, 2 replies to a reply. It is reset to
	 * 0 after a queued send, on a touch of the page, and on a key press while the soft input mode
	 * attribute is 0.
	 */
	int commentMode = 0;
	/**
	 * ID of the entry holding the reply chosen for mode 2; sendCommentReply raises that entry's
	 * comment count.
	 */
	String replyTargetId;
	/**
	 * Lets only one page request run at a time. MSG_LOAD_COMMENTS clears it whether the load
	 * succeeded or not.
	 */
	boolean isLoading = false;
	/**
	 * When true, going back returns RESULT_OK with a copy of the report. Edits, new entries and
	 * entry deletes set it; any other edit-screen result clears it.
	 */
	boolean hasChanged = false;
	MyInputDialogView inputDialog;
	private ScrollView scrollView;
	private GifView loadingGif;
	/**
	 * Both handlers are created with the activity on the main thread, so their messages run there;
	 * worker threads post their results through them.
	 */
	Handler handler = new ReportMessageHandler(this);
	Handler commentHandler = new CommentMessageHandler(this);
	View.OnTouchListener scrollTouchListener = new ScrollTouchListener(this);

	/**
	 * reportId must be read before initViews, which uses it for the share group. The report and
	 * the first comment page are then fetched at the same time, and either may finish first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_details);
		reportId =getIntent().getStringExtra("id");
		initViews();
		reloadReport();
		InitTask task = new InitTask(this);
		task.execute(new String[0]);
	}

	/**
	 * Stops the footer loading animation, if renderComments created one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (loadingGif != null) {
			loadingGif.stop();
			loadingGif = null;
		}
	}
	
	String reportId;
	/**
	 * Looks up all views and builds the non-view state the rest of the screen uses: the share
	 * group for report comments, the input dialog wired to onSend, and the back and edit handlers.
	 */
	public void initViews(){
		inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnLayout = (RelativeLayout)this.findViewById(R.id.rl_return);
		shareGroups = new ArrayList<GroupEntity>();
		groupEntities = new ArrayList<GroupEntity>();
		// A type-2 group whose ID is the report ID and whose name comes from the team name cache;
		// this is the only entry in shareGroups.
		GroupEntity group = new GroupEntity();
		group.setGType(2);
		group.setID(reportId);
		
		group.setName(MyApplication.getInstance().getTeamNameCache().get(reportId));
		shareGroups.add(group);
		listAdapter = new GroupAdapter(this); 
		inputDialog = (MyInputDialogView)this.findViewById(R.id.myview_input);
		inputDialog.init(this,this);
		inputDialog.setSendButtonListener(this);
		inputDialog.setEditHint("发评论");
		this.scrollView = (ScrollView)this.findViewById(R.id.myscroll);
		// Touching the body drops any pending reply mode and collapses the input; see
		// ScrollTouchListener.
		this.scrollView.setOnTouchListener(scrollTouchListener);
		this.context = this.getApplicationContext();
		this.atUsers = new ArrayList<String[]>();
		this.fileAttachLayout = (LinearLayout)this.findViewById(R.id.attch_not_pic);
		this.attachLayout = (LinearLayout)this.findViewById(R.id.attch_linear);
		
		 
		this.shareContainer = (RelativeLayout) this.findViewById(R.id.sharepeople_all_linear);
		this.shareUserRows = new ArrayList<String[]>();
		
		this.pageLayout = (RelativeLayout)this.findViewById(R.id.pagelinear);
		this.titleView = (TextView)this.findViewById(R.id.report_name_title);
		this.timeView = (TextView)this.findViewById(R.id.report_time);
		this.summaryView = (TextView)this.findViewById(R.id.nowsurmmary);
		this.nextPlanView = (TextView)this.findViewById(R.id.nextplan);
		this.returnButton = (Button)this.findViewById(R.id.btn_return);
		this.attachScroll = (ScrollViewCustom)this.findViewById(R.id.svc_report_attch);
		this.picAttachLayout = (LinearLayout)this.findViewById(R.id.report_add_attch_linear);
		this.shareLayout = (LinearLayout)this.findViewById(R.id.report_sharepeople_linear);
		this.attachContainer = (RelativeLayout)this.findViewById(R.id.report_attch_linear);
		this.commentLayout = (LinearLayout)this.findViewById(R.id.task_detail_content_kankan_llyt); 

		this.editButton = (Button)this.findViewById(R.id.btn_confirm);
		// Opens the edit screen with the report as it stands at click time, using request code 10;
		// onActivityResult handles its RESULT_OK and its result 12.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReportDetailsActivity.this, ReportEditActivity.class);
				intent.putExtra("reportEdit", report);
				startActivityForResult(intent, 10);
			}
		});
		// Both back controls route through onKeyDown, so they return the same result as the
		// hardware back key.
		returnLayout.setOnClickListener(new ReturnClickListener(this));
		returnButton.setOnClickListener(new ReturnButtonListener(this));
		
		 
		 
		this.commentResult = new CommonResult_new<String>();
	}

	 
	 /**
	  * Does the same load as reloadReport, but on a new thread and without showing the progress
	  * dialog that MSG_LOAD_REPORT removes.
	  */
	 private void loadReportAsync(String reportId) {
		 
		 ReportLoaderTask reportLoaderTask =new ReportLoaderTask(this,reportId);
		 new Thread(reportLoaderTask).start();

	 }

	/**
	 * Lays out attachments in two passes. The first pass gives each image its position among
	 * images only and collects comma-terminated URL lists; the second inflates a thumbnail or a
	 * file row per attachment. An image is any attachment whose extension (with its dot) is .png,
	 * .jpeg, .bmp or .jpg, ignoring case. Example: [a.png, b.doc, c.jpg] gives a picid 0 and c
	 * picid 1, and fileUrls "A,C,", so tapping c opens the pager at index 1.
	 */
	public void showAttachments(List<ReportAttchEntity> list) {
		// The image strip stays hidden unless at least one attachment is an image.
		this.attachScroll.setVisibility(View.GONE);
		picAttachLayout.setVisibility(View.GONE);
		if (list.size() >= 0) {
			picAttachLayout.removeAllViews();
		}
		String fileUrls = "";
		int picCount = 0;
		String previewUrls = "";
		for (int i = 0; i < list.size(); i++) {
			ReportAttchEntity entity = list.get(i);
			if (".png".equalsIgnoreCase(entity.getExtension()) || ".jpeg".equalsIgnoreCase(entity.getExtension())
					|| ".bmp".equalsIgnoreCase(entity.getExtension()) || ".jpg".equalsIgnoreCase(entity.getExtension())) {
				// The preview prefers the middle image, then the large one, then the file, while
				// fileUrls always takes the file path itself.
				if (!StringUtil.isBlank(entity.getImageMiddle())) {
					previewUrls = previewUrls + MyApplication.getInstance().resolveUrl(entity.getImageMiddle()) + ",";
				} else if (!StringUtil.isBlank(entity.getImageLarge())) {
					previewUrls = previewUrls + MyApplication.getInstance().resolveUrl(entity.getImageLarge()) + ",";
				} else {
					previewUrls = previewUrls + MyApplication.getInstance().resolveUrl(entity.getFilePath()) + ",";
				}
				fileUrls = fileUrls + MyApplication.getInstance().resolveUrl(entity.getFilePath()) + ",";
				// Writes the image's index among images back into the entity; the second pass
				// reads it as the pager start index.
				list.get(i).setPicid(picCount);
				picCount++;
				picAttachLayout.setVisibility(View.VISIBLE);
				this.attachScroll.setVisibility(View.VISIBLE);
			}
		}
		int picIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			ReportAttchEntity entity = list.get(i);
			View view = layoutInflater.inflate(R.layout.report_attch_item, null, false);
			ImageView iconView = (ImageView) view.findViewById(R.id.attach_icon1);
			RelativeLayout picLayout = (RelativeLayout) view.findViewById(R.id.attach_pic1);
			if (".png".equalsIgnoreCase(entity.getExtension()) || ".jpeg".equalsIgnoreCase(entity.getExtension())
					|| ".bmp".equalsIgnoreCase(entity.getExtension()) || ".jpg".equalsIgnoreCase(entity.getExtension())) {
				((RelativeLayout) view.findViewById(R.id.rlyt_close1)).setVisibility(View.INVISIBLE);
				iconView.setOnTouchListener(new AttachTouchListener(this, picLayout));
				picLayout.setBackgroundResource(R.drawable.fujian_normal);
				picIndex = entity.getPicid();
				// first non-empty of small, middle, large image or the file itself
				List<String> imageUrls = new ArrayList<String>();
				imageUrls.add(entity.getImageSmall());
				imageUrls.add(entity.getImageMiddle());
				imageUrls.add(entity.getImageLarge());
				imageUrls.add(entity.getFilePath());
				// Uses the first URL in small, middle, large, file order that is non-null and not
				// blank after trimming.
				for (int j = 0; j < imageUrls.size(); j++) {
					if (imageUrls.get(j) != null && imageUrls.get(j).trim().length() > 0) {
						ImageManager.displayFullSizeImage(iconView, MyApplication.getInstance().resolveUrl(imageUrls.get(j)),
								ImageOptions.CornerRadius.ROUND_NONE);
						break;
					}
				}
				picAttachLayout.addView(view);
			} else {
				fileAttachLayout.setVisibility(View.VISIBLE);
				View fileView = layoutInflater.inflate(R.layout.report_attch_nopic_item, null);
				TextView fileTypeView = (TextView) fileView.findViewById(R.id.filetype);
				TextView fileNameView = (TextView) fileView.findViewById(R.id.attch_name);
				TextView fileSizeView = (TextView) fileView.findViewById(R.id.filesize);
				TextView fileTimeView = (TextView) fileView.findViewById(R.id.filetime);
				String extension;
				// The type comes from the text after the last dot of the file name: "plan.v2.pdf"
				// gives "pdf". A name without a dot is used whole.
				if (entity.getFileName() != null && entity.getFileName().indexOf(".") >= 0) {
					extension = entity.getFileName()
							.substring(entity.getFileName().lastIndexOf(".") + 1, entity.getFileName().length());
				} else {
					extension = entity.getFileName();
				}
				// Known kinds show the kind's own text; any other kind shows the fixed
				// unknown-file label.
				FileKind fileType = AttachmentUtil.getFileType(extension);
				if (FileKind.TYPE_EXCEL.equals(fileType)) {
					fileTypeView.setText(FileKind.TYPE_EXCEL.toString());
				} else if (FileKind.TYPE_PDF.equals(fileType)) {
					fileTypeView.setText(FileKind.TYPE_PDF.toString());
				} else if (FileKind.TYPE_PPT.equals(fileType)) {
					fileTypeView.setText(FileKind.TYPE_PPT.toString());
				} else if (FileKind.TYPE_TXT.equals(fileType)) {
					fileTypeView.setText(FileKind.TYPE_TXT.toString());
				} else if (FileKind.TYPE_WORD.equals(fileType)) {
					fileTypeView.setText(FileKind.TYPE_WORD.toString());
				} else {
					fileTypeView.setText("未知文件");
				}
				fileNameView.setText(entity.getFileName());
				long length = entity.getLength();
				DecimalFormat format = new DecimalFormat("##.##");
				// Sizes use binary units with up to two decimals: 800 shows "800bytes", 1536 shows
				// "1.5KB" and 2621440 shows "2.5MB". From 1073741824 bytes on, the too-large label
				// is shown.
				if (length < 1024L) {
					fileSizeView.setText(length + "bytes");
				} else if (length < 1048576L) {
					fileSizeView.setText(new StringBuilder().append(format.format(length / 1024.0)).append("KB").toString());
				} else if (length < 1073741824L) {
					fileSizeView.setText(new StringBuilder().append(format.format(length / 1024.0 / 1024.0)).append("MB")
							.toString());
				} else {
					fileSizeView.setText("文件过大");
				}
				// Reformats the creation time without seconds; it expects the yyyy-MM-dd HH:mm:ss
				// form.
				fileTimeView.setText(DateUtil.formatDate(DateUtil.parseDate(entity.getCreateTime(),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
				fileView.setOnClickListener(new FileAttachClickListener(this, fileType, entity, extension));
				fileAttachLayout.addView(fileView);
			}
			String picId = "" + picIndex;
			iconView.setOnClickListener(new PicAttachClickListener(this, previewUrls, fileUrls, picId, entity));
		}
	}

	/**
	 * Copies the loaded report into the header, body, share and attachment views. MSG_LOAD_REPORT
	 * and an edit's RESULT_OK call it, and it needs report to be non-null.
	 */
	public void fillReportData() {
		String userName = ContactSync.getNameOf(report.getUserID(), false);
		// rpType 0 is titled as a day report and shows only the start time; any other value is
		// titled as a week report and shows start-end.
		if (report.getRpType() == 0) {
			titleView.setText(userName + getResources().getString(R.string.report_type_day));
		} else {
			titleView.setText(userName + getResources().getString(R.string.report_type_week));
		}
		// substring(5) drops the first five characters, so a yyyy-MM-dd value keeps only MM-dd.
		String startTime = report.getStartTime().substring(5);
		String endTime = report.getEndTime().substring(5);
		if (report.getRpType() == 0) {
			timeView.setText(startTime);
		} else {
			timeView.setText(startTime + "-" + endTime);
		}
		// Each summary and plan line ends with a newline, the last one included.
		String summaryText = "";
		List<String> summarize = report.getSummarize();
		for (int i = 0; i < summarize.size(); i++) {
			summaryText = summaryText + summarize.get(i) + "\n";
		}
		summaryView.setText(summaryText);
		String nextPlanText = "";
		List<String> nextPlan = report.getNextPlan();
		for (int i = 0; i < nextPlan.size(); i++) {
			nextPlanText = nextPlanText + nextPlan.get(i) + "\n";
		}
		nextPlanView.setText(nextPlanText);
		// Only the report's author sees the edit button.
		if (MyApplication.getInstance().getPassport().equals(report.getUserID())) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		// Rows are rebuilt from scratch, so refilling after an edit does not duplicate share
		// users; the user ID fills both of the first two slots.
		if (report.getShareUsers() != null && report.getShareUsers().size() > 0) {
			shareContainer.setVisibility(View.VISIBLE);
			shareUserRows.clear();
			List<ReportShareUsers> shareUsers = report.getShareUsers();
			for (int i = 0; i < shareUsers.size(); i++) {
				String userId = shareUsers.get(i).getEntityID();
				String[] row = {userId, userId, ContactSync.getNameOf(userId, false)};
				shareUserRows.add(row);
			}
		} else {
			shareContainer.setVisibility(View.GONE);
		}
		// The file list starts hidden; showAttachments shows it again when there is a non-image
		// attachment.
		fileAttachLayout.setVisibility(View.GONE);
		if (report.getFileList() != null && report.getFileList().size() > 0) {
			attachContainer.setVisibility(View.VISIBLE);
			attachLayout.setVisibility(View.VISIBLE);
			showAttachments(report.getFileList());
		} else {
			attachContainer.setVisibility(View.GONE);
			attachLayout.setVisibility(View.GONE);
		}
		showShareUsers();
	}

	/**
	 * Rebuilds the horizontal share row from shareUserRows. An empty list leaves the row empty and
	 * posts no scroll.
	 */
	public void showShareUsers() {
		shareLayout.removeAllViews();
		if (shareUserRows != null && shareUserRows.size() > 0) {
			for (String[] row : shareUserRows) {
				View view = LayoutInflater.from(appContext)
						.inflate(R.layout.common_parts_heads_nodelete_item, shareLayout, false);
				ImageManager.displayRoundImage((ImageView) view.findViewById(R.id.iv_touxiang), row[1]);
				((TextView) view.findViewById(R.id.tv_name)).setText(row[2]);
				shareLayout.addView(view);
			}
			// The 100 ms delay lets the new children be measured before ShareScrollRunnable reads
			// their positions.
			handler.postDelayed(shareScrollRunnable, 100L);
		}
	}

	/**
	 * Shows progress dialog 0 and fetches the report on a new thread; MSG_LOAD_REPORT removes the
	 * dialog whether or not the fetch succeeds.
	 */
	public void reloadReport() {
		showDialogById(0, true);
		new Thread(new ReportReloadTask(this)).start();
	}
	
	 
	/**
	 * Results with data go to listener first, when it is set. For request 10 (the edit screen),
	 * RESULT_OK marks the report changed and refills the views from the report in memory. Result
	 * 12 means the report was deleted and forwards its ID through MSG_REPORT_DELETED, and any
	 * other result sets hasChanged to false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 if(intent!=null){
			 if(listener!=null){
				 listener.onActivityResult(requestCode, resultCode, intent);
			 }
		 }
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {


		case 10:
			if (resultCode == RESULT_OK) {
				hasChanged = true;

				fillReportData();
			}
			else if (resultCode == 12) {
				hasChanged = true;
				// Result 12 reads the ID from the returned intent, so it relies on data carrying
				// the id extra.
				String reportId = intent.getStringExtra("id");
				Message msg = new Message();
				msg.what = MSG_REPORT_DELETED;
				msg.obj = reportId;
				handler.sendMessage(msg);
			}
			else {
				hasChanged = false;
			}
			break;
		default:
			break;
		}
	}

	 
	/**
	 * Prepares the input for a reply. It clears the text, shows a hint naming the target (or the
	 * plain comment hint when userName is null), opens the dialog with status 1, and records the
	 * entry and parent the send methods use. Callers set commentMode and kankanId or replyTargetId
	 * first.
	 */
	final void showReplyInput(String userName, Kankan_new_Entity entity, String parentId) {
		resetInputState();
		if (userName == null) {
			inputDialog.setEditHint("评论");
		}
		else {
			inputDialog.setEditHint("回复:" + userName);
		}

		inputDialog.setStatus(1);
		
		 
		kankanEntity = entity;
		replyParentId = parentId;
	}

	
	/**
	 * Queues a reply to a reply (commentMode 2) under replyParentId, which is the chosen reply's
	 * ID. Content of 500 characters or more is rejected with a toast before anything is queued. On
	 * success the entry whose ID is replyTargetId has its count raised by one at once, but the
	 * reply text only appears once onBroadcastIntent receives the queued result. The input then
	 * goes back to comment mode.
	 */
	final void sendCommentReply(String content) {
		if(!StringUtil.isBlank(content) && content.length()>=500)
		{
		    //输入内容过多(不能超过500汉字) 
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange)); 
			return;
		} 
		
		// The type tag "send_report_comment_comment" must match the one onBroadcastIntent tests
		// for, or the queued reply never shows up.
		boolean isSuccess = CommunityDataHandler.addKanKan(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(),  content, replyParentId, true, false, atUsers, null, kankanEntity.getAppID(), "YOUR_REPORT_APP_ID", "send_report_comment_comment");
		for(int m=0;m<kankanEntities.size();m++){
			if(isSuccess && kankanEntities.get(m).getID().equals(replyTargetId)){
			int tempChangeCount = kankanEntities.get(m).getCommentCount();
			int changeCount = tempChangeCount + 1;
			kankanEntities.get(m).setCommentCount(changeCount);
			}
		}
		if(isSuccess)
		{
			MyApplication.getInstance().showShortToast( StringUtil.getStringRes(context, R.string.community_add_queque_success));
			commentMode = 0;
			inputDialog.setStatus(0);
            inputDialog.setEdStr("");
            inputDialog.setEditHint("发评论");
		}else{
			MyApplication.getInstance().showShortToast( StringUtil.getStringRes(context,R.string.community_send_fail));
		}
	}

	/**
	 * Queues a reply to an entry (commentMode 1); CommentItemClickListener sets replyParentId to
	 * that entry's ID. The 500-character limit and the reset match sendCommentReply, and on
	 * success the entry whose ID is kankanId has its comment count raised by one.
	 */
	final void sendKankanComment(String content) {
		if(!StringUtil.isBlank(content) && content.length()>=500)
		{
		    //输入内容过多(不能超过500汉字) 
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange)); 
			return;
		} 
		
		// Tag "send_report_kankan_comment" is matched in onBroadcastIntent.
		boolean isSuccess = CommunityDataHandler.addKanKan(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(),  content, replyParentId, true, false, atUsers, null, kankanEntity.getAppID(), "YOUR_REPORT_APP_ID", "send_report_kankan_comment");
	 
		for(int m=0;m<kankanEntities.size();m++){
			if(isSuccess && kankanEntities.get(m).getID().equals(kankanId)){
			int tempChangeCount = kankanEntities.get(m).getCommentCount();
			int changeCount = tempChangeCount + 1;
			kankanEntities.get(m).setCommentCount(changeCount);
			}
		}
		
		if(isSuccess)
		{
			MyApplication.getInstance().showShortToast( StringUtil.getStringRes(context, R.string.community_add_queque_success));
			commentMode = 0;
			inputDialog.setStatus(0);
            inputDialog.setEdStr("");
            inputDialog.setEditHint("发评论");
		}else{
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(context, R.string.community_send_fail));
		}
	}

	/**
	 * Queues a new entry on the report itself, with no parent, the share group list, and the
	 * report's ID as the target; it needs report to be loaded. The limit is 2000 characters: 1999
	 * passes, 2000 is rejected. commentCount is left alone here, and onBroadcastIntent raises it
	 * when the queued entry comes back.
	 */
	final void sendReportComment(String content) {
		if(!StringUtil.isBlank(content) && content.length()>=2000)
		{
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange)); 
			return;
		} 
		
		// Tag "send_report_comment" makes onBroadcastIntent insert the result as a new entry at
		// the top.
		boolean isSuccess = CommunityDataHandler.addKanKan(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(),  content, null, true, false, atUsers, shareGroups, report.getID(), "YOUR_REPORT_APP_ID", "send_report_comment");
	
		if(isSuccess)
		{
			MyApplication.getInstance().showShortToast( StringUtil.getStringRes(context, R.string.community_add_queque_success));
			commentMode = 0;
			inputDialog.setStatus(0);
            inputDialog.setEdStr("");
            inputDialog.setEditHint("发评论");
		}else{
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(context, R.string.community_send_fail));
		}
	}

	 
	/**
	 * Rebuilds the whole comment area from footerStates, one view per item. A footer tag produces
	 * a footer view, and any other item is drawn from the entry at the same index in
	 * kankanEntities. The indexes line up only because rebuildFooterStates puts one ID per entry
	 * first and a single tag last.
	 */
	final void renderComments() {
		this.commentLayout.removeAllViews();
		
		if (footerStates != null && footerStates.size() > 0) {
			LayoutInflater layoutInflater = LayoutInflater.from(appContext);

			for (int i = 0; i < footerStates.size(); i++) {
				String state = footerStates.get(i);

				if (state.equals("more")) {
					View view = layoutInflater.inflate(R.layout.workflow_listview_footer, null, false );
					
					// The "more" footer has three forms, chosen by the number of loaded entries.
					// Above 180 it shows a static more-data text, below 20 the no-more-comments
					// text, and from 20 to 180 a clickable load-more control. Example: 45 loaded
					// entries give the clickable form.
					if(kankanEntities.size()> 180){
						RelativeLayout moreLayout = (RelativeLayout)view.findViewById(R.id.footer_more);
						moreLayout.setVisibility(View.VISIBLE);
						((LinearLayout)view.findViewById(R.id.footer_loading)).setVisibility(View.GONE);
						TextView moreTv = (TextView)view.findViewById(R.id.tv_footer_more);
						moreLayout.setBackgroundColor(getResources().getColor(R.color.white));
						moreTv.setText(StringUtil.getStringRes(appContext, R.string.msg_wf_more_data));
						
					}else
					{
						if(20 > kankanEntities.size())
						{
							RelativeLayout moreLayout = (RelativeLayout)view.findViewById(R.id.footer_more);
							moreLayout.setVisibility(View.VISIBLE);
							((LinearLayout)view.findViewById(R.id.footer_loading)).setVisibility(View.GONE);
							TextView moreTv = (TextView)view.findViewById(R.id.tv_footer_more);
							moreTv.setText(StringUtil.getStringRes(appContext, R.string.comment_nomorecomment));
							moreLayout.setBackgroundColor(getResources().getColor(R.color.white));
							 
							view.setBackgroundColor(getResources().getColor(R.color.white));

						}else
						{
							RelativeLayout moreLayout = (RelativeLayout)view.findViewById(R.id.footer_more);
							LinearLayout loadingLayout = (LinearLayout)view.findViewById(R.id.footer_loading);
							loadingLayout.setVisibility(View.GONE);
							// The loading GIF is set up hidden, and LoadMoreClickListener shows it
							// in place of the more text while a page loads. The field keeps the
							// last one created so onDestroy can stop it.
							loadingGif = (GifView)loadingLayout.findViewById(R.id.gif);
							loadingGif.setGifImage(R.drawable.loading);
							loadingGif.setShowDimension(resources.getDimensionPixelSize(R.dimen.listview_head_gif_width), resources.getDimensionPixelSize(R.dimen.listview_head_gif_height));
							moreLayout.setVisibility(View.VISIBLE);
							moreLayout.setOnClickListener(new LoadMoreClickListener(this, moreLayout, loadingLayout));
							TextView moreTv = (TextView)view.findViewById(R.id.tv_footer_more);
							moreTv.setText(StringUtil.getStringRes(appContext, R.string.fullscreen_listitem_more));
							}
					}
						
					commentLayout.addView(view);
				}
				else if (state.equals("nodata")) {
					// Shown when the list has no entries after a successful load, a refresh or a
					// delete.
					View view = layoutInflater.inflate(R.layout.task_kankan_footer, null, false);

					TextView moreTv = (TextView)view.findViewById(R.id.tv_footer_more);
					view.setBackgroundColor(getResources().getColor(R.color.white));
					moreTv.setText(StringUtil.getStringRes(appContext, R.string.comment_nocomment));
					commentLayout.addView(view);
				}
				else if (state.equals("retry")) {
					// The footer MSG_LOAD_COMMENTS asks for when the page request failed or
					// returned no entity.
					View msgView = layoutInflater.inflate(R.layout.common_msg_server_error, null, false);
					commentLayout.addView(msgView);
				}
				else {
					
					View view = layoutInflater.inflate(R.layout.common_comment_item, null, false);
					ScheduleViewActivity.CommentViewHolder holder = new ScheduleViewActivity.CommentViewHolder();
					holder.avatarView = (ImageView)view.findViewById(R.id.iv_head);
					holder.nameView = (TextView)view.findViewById(R.id.tv_name);
					holder.timeView = (TextView)view.findViewById(R.id.tv_time);
					holder.contentLayout = (LinearLayout)view.findViewById(R.id.ll_comment_content);

					holder.sourceView = (TextView)view.findViewById(R.id.tv_resourse);

					holder.commentCountView = (TextView)view.findViewById(R.id.iv_comment_nums);
					holder.commentLayout = (LinearLayout)view.findViewById(R.id.ll_comment_comment);
					holder.deleteView = (TextView)view.findViewById(R.id.tv_delete_kankan);
    

					final Kankan_new_Entity entity = kankanEntities.get(i);
					// Only entries of message type 001 with app key app_report get their content
					// filled in; any other entry is added as an empty item that still starts a
					// reply on click.
					if ("001".equals(entity.getMessageType())) {
					if("app_report".equals(entity
							.getAppKey())){
						// The delete link is shown only on the current user's own entries.
						if(entity.getCreaterID().equals(MyApplication.getInstance().getPassport())){
							holder.deleteView.setVisibility(View.VISIBLE);
						}else{
							holder.deleteView.setVisibility(View.GONE);
						}
							 

							ImageManager.displayRoundImage(holder.avatarView, entity.getCreaterID());

							holder.nameView.setText(entity.getUserName());

							String timeStr = entity.getCreateTime();
							holder.timeView.setText(timeStr);

							String contentStr = entity.getMessage();
							// The message is escaped before toSpannedHtml, so its text is never read
							// as markup.
							Spanned span = StringUtil.toSpannedHtml(new StringBuffer().append(RichText.escapeHtml(contentStr)).toString(),getResources(),this);
							
							View itemView = layoutInflater.inflate(R.layout.comment_item_app, null);
							TextView tv_content = (TextView)itemView.findViewById(R.id.text_comment_content); 
							tv_content.setText(span);
							holder.contentLayout.addView(itemView);
				 
							// Every entry shows the same fixed source string resource.
							holder.sourceView.setText(StringUtil.getStringRes(appContext, R.string.clientsource_pc)); 
						
						//删除日报评论
						holder.deleteView.setOnClickListener(new DeleteKankanListener(this,entity));
						
						holder.commentCountView.setText(entity.getCommentCount() + "");
						final String kankanId = entity.getID();
							// Replies are drawn only when the count is positive and a reply list
							// is present. A count raised by a send therefore keeps the area hidden
							// until the reply itself arrives.
							if (entity.getCommentCount() > 0) {
								holder.commentLayout.setVisibility(View.VISIBLE);
								if(entity.getComments() != null && entity.getComments().size() > 0)
								{
									List<Comment_new_entity> comments = entity.getComments();
									// Walks the list from its last element to its first. Comments
									// that onBroadcastIntent inserts at index 0 therefore appear
									// at the bottom: [c3, c2, c1] shows c1, c2, c3.
									for (int j=comments.size()-1; j>-1; j--) {
										View commentView = layoutInflater.inflate(R.layout.comment_text, null);

										final Comment_new_entity comment = comments.get(j);

										String commentCets = comment.getMessage();

										TextView commentContext = (TextView)commentView.findViewById(R.id.comment_content);
										StringBuffer sb = new StringBuffer();
										// Prefix is "name: " normally, or "name", the reply label,
										// "target: " when the reply points at another reply with a
										// non-empty user name. The names get font colour tags, and
										// only then is the escaped message appended.
										if(comment.getReplyComment()!=null)
										{
											String replyComment = comment.getReplyComment().getUserName();
											if(replyComment == null || "".equals(replyComment)){
												sb.append("<font color='#47c7ea'>"+comment.getUserName()+"</font>")
												.append(": ");
											}else{
												sb.append("<font color='#47c7ea'>"+comment.getUserName()+"</font>")
												.append("回复")
												.append("<font color='#47c7ea'>"+replyComment+"</font>")
												.append(": ");
											}
										}else
										{
											sb.append("<font color='#47c7ea'>"+comment.getUserName()+"</font>")
											.append(": ");
										}
										commentContext.setText(
												StringUtil.toSpannedHtml(sb.append(RichText.escapeHtml(commentCets)).toString(),getResources(),this)
												);
										// Clicking a reply starts a mode 2 reply to it. Long
										// press, offered only on the user's own replies, opens the
										// delete dialog.
										commentView.setOnClickListener(new ReplyCommentClickListener(this, kankanId, entity, comment));
										if(comment.getCreaterID().equals(MyApplication.getInstance().getPassport())){
											commentView.setOnLongClickListener(new DeleteCommentLongClickListener(this, comment));
										}
										holder.commentLayout.addView(commentView);
									}}
								else
								{
									holder.commentLayout.setVisibility(View.GONE);
								}
							} else {
								holder.commentLayout.setVisibility(View.GONE);
						
							}
						}
					} 
					// Clicking the entry starts a mode 1 reply to it.
					view.setOnClickListener(new CommentItemClickListener(this, entity));
					commentLayout.addView(view);
				}
			}
		}

	}

	
	/**
	 * Called by the input dialog's send button. Blank input shows a toast. Otherwise the text goes
	 * to ReportMessageHandler with the code for commentMode, so the send method runs from the main
	 * thread's message queue. A mode outside 0-2 leaves what at 0, which the handler ignores.
	 */
	@Override
	public void onSend() { 
		 
		 		String content = inputDialog.getEdStr();
				 if(content.trim().length()>0&& content!=null)
				 {
				 Message msg = new Message();
				 msg.obj = content;
				 if(commentMode == 0)
	            	 msg.what = MSG_SEND_COMMENT;
	             else if(commentMode == 1)
	            	 msg.what = MSG_SEND_REPLY;
	             else if(commentMode == 2)
	            	 msg.what = MSG_SEND_COMMENT_REPLY;
				 

					// atUsers is cleared and then filled with the contacts the dialog reports.
					List<String[]> atlist = inputDialog.getAtContacts();
					atUsers.clear();
					if(atlist != null && atlist.size()>0)
					{
						atUsers.addAll(atlist);

					}
				 handler.sendMessage(msg);
				 }else{
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(context, R.string.community_please_input_content));
				 } 
	}
	
	/**
	 * Acts only on intents whose type extra is typeMessageQueueSended and whose data is a
	 * MessageEntity holding the sent entry as JSON. A send_report_comment result becomes the
	 * newest entry and raises commentCount. The two reply types attach to the entry they belong
	 * to, and report_edit and report_edit_attch reload the report. Any exception, such as a JSON
	 * error, is only logged and the list stays as it was.
	 */
	@Override
	public void onBroadcastIntent(Intent intent) {
		if(!intent.hasExtra("type")) return;
		String type = intent.getStringExtra("type");
		LogManager.logInfo(this.getLocalClassName()+"  onReceive PARAM_TYPE: "+type);
		if("typeMessageQueueSended".equals(type)){
			try {
				MessageEntity entity = (MessageEntity)intent.getSerializableExtra("data");
				if(entity != null)
				{

					Kankan_new_Entity kenity = (Kankan_new_Entity) JsonUtils.fromJson(entity.getMsg().toString(), Kankan_new_Entity.class);
					
					if(entity.getType().equals("send_report_comment"))
					{
						kankanEntities.add(0, kenity);
						commentCount++;
						hasChanged = true;

						handler.sendEmptyMessage(MSG_REFRESH_LIST);
					}
					else if(entity.getType().equals("send_report_kankan_comment") || entity.getType().equals("send_report_comment_comment"))
					{	
						// The extra carries the reply text under commentcontent and the parent ID
						// under id.
						JSONObject jsonObj  = new JSONObject(entity.getExtra());
						String content = jsonObj.getString("commentcontent"); 
						String id = jsonObj.getString("id"); 
						boolean isFind = false;
						Comment_new_entity comment = null;
						// Finds the first entry that either has the parent ID itself or holds a
						// reply with it. A match on the entry gives a reply with no replyComment.
						// A match on a reply copies that reply's ID, message, user name and
						// creator into replyComment, which renderComments uses for the reply-to
						// name. Example: id is reply r7 under entry E2, so the new reply goes to
						// E2 and points at r7.
						for(int m=0;m<kankanEntities.size();m++)
						{
							if(kankanEntities.get(m).getID().equals(id))
							{
								isFind = true;
							} 
							else
							{
								if(kankanEntities.get(m).getComments()!=null &&  kankanEntities.get(m).getComments().size()>0)
								{
									List<Comment_new_entity> list = kankanEntities.get(m).getComments();
									for(int n=0;n<list.size();n++)
									{
										Comment_new_entity temp = list.get(n);
										if(id.equals(temp.getID()))
										{

											isFind = true;
											comment = new Comment_new_entity();
											comment.setID(temp.getID());
											comment.setMessage(temp.getMessage());
											comment.setUserName(temp.getUserName());
											comment.setCreaterID(temp.getCreaterID());
											break;
										}
									}
								}
							}

							if(isFind)
							{
								Comment_new_entity cnen = new Comment_new_entity();
								cnen.setMessage(content);
								cnen.setID(kenity.getID()); 
								cnen.setCreaterID(kenity.getCreaterID());
								// The new reply is shown under the current user's name and carries
								// the ID and creator from the returned entry.
								cnen.setUserName(ContactSync.getNameOf(MyApplication.getInstance().getPassport(), false));
								cnen.setReplyComment(comment);
								// An entry without a reply list gets a new one; otherwise the
								// reply goes to index 0.
								if(kankanEntities.get(m).getComments() == null)
								{
									List<Comment_new_entity> cnernt = new  ArrayList<Comment_new_entity>();
									cnernt.add(cnen);
									kankanEntities.get(m).setComments(cnernt);
								}else
									kankanEntities.get(m).getComments().add(0, cnen);

								handler.sendEmptyMessage(MSG_REFRESH_LIST);
								break;
							}
						}
					}else if("report_edit_attch".equals(entity.getType())||"report_edit".equals(entity.getType())){
						reloadReport();
					}

				}
			} catch (Exception e) {
				LogManager.logError(this.getLocalClassName()+" receiveBroadcast error: "+e.getMessage());
			} 
		}
	}

	/**
	 * When the window's soft input mode attribute is 0, any key only leaves reply mode and
	 * collapses the input. Otherwise back finishes the screen, first setting RESULT_OK with a
	 * trimmed copy of the report when hasChanged is set. In every case the key is then passed to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((this.getWindow().getAttributes().softInputMode) == 0) {
			if (commentMode != 0) commentMode = 0;
			hideInputDialog();
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (hasChanged) {
				Intent intent = new Intent();


				// The copy carries IDs, type, start and end times, share users and fresh copies of
				// the summary and plan lists, with commentCount as its comment number and both
				// time stamps blank.
				ReportEntity_Detail tempreport = new ReportEntity_Detail();
				tempreport.setID(report.getID());
				tempreport.setUserID(report.getUserID());
				tempreport.setAccountID(report.getAccountID());
				tempreport.setCommentNum(commentCount);
				tempreport.setStartTime(report.getStartTime());
				tempreport.setEndTime(report.getEndTime());
				tempreport.setFileCount(report.getFileCount());
				tempreport.setLastUpdateTime("");
				tempreport.setCreateTime("");
				tempreport.setRpType(report.getRpType());
				tempreport.setShareUsers(report.getShareUsers());
				List<String> summarizes=new ArrayList<String>();
				for(int i=0;i<report.getSummarize().size();i++){
					summarizes.add(report.getSummarize().get(i));
				}

				List<String> nextPlans=new ArrayList<String>();
				for(int j=0;j<report.getNextPlan().size();j++){
					nextPlans.add(report.getNextPlan().get(j));
				}
				tempreport.setNextPlan(nextPlans);
				tempreport.setSummarize(summarizes);
				intent.putExtra("ReportsEntity", tempreport);

				setResult(RESULT_OK, intent);
				finish();
			}
			else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The page-end call pairs with the page-start call in onResume under the same page name.
	 */
	@Override
	protected void onPause() {
		//友盟//友盟//友盟
		MobclickAgent.onPageEnd("周报日报-详情");
		MobclickAgent.onPause(this);
		//友盟//友盟//友盟
		super.onPause();
	}

	@Override
	protected void onResume() {
		//友盟//友盟//友盟
		MobclickAgent.onPageStart("周报日报-详情");
		MobclickAgent.onResume(this);
		//友盟//友盟//友盟
		super.onResume();
	}

	/**
	 * 收起输入框，恢复发评论提示
	 */
	private void hideInputDialog() {
		inputDialog.setStatus(0);
		inputDialog.setEditHint("发评论");
	}

	/**
	 * 开始新的回复前清空输入框
	 */
	private void resetInputState() {
		inputDialog.setEdStr("");
	}

	/**
	 * 按 kankanEntities 重建 footerStates：每条评论一项（其 ID），末尾加一个页脚
	 */
	private void rebuildFooterStates(String footer) {
		// Builds a fresh list each time and then re-renders everything. Callers pick the footer:
		// "more" when entries exist, "nodata" when none, "retry" after a failed load. Example:
		// entries E1 and E2 with "more" give [E1's ID, E2's ID, "more"].
		footerStates = new ArrayList<String>();
		for (Kankan_new_Entity entity : kankanEntities) {
			footerStates.add(entity.getID());
		}
		footerStates.add(footer);
		renderComments();
	}

	/**
	 * 取一页评论（pageSize 20），cursor 为空时取第一页，否则取该时间之前的
	 */
	private CommonResult<KankanList> fetchComments(String cursor) {
		// A blocking network call; both callers run it off the main thread.
		return CommunityDataHandler.getEntityList(MyApplication.getInstance().getSessionAccount(),
				MyApplication.getInstance().getPassport(), reportId, cursor, "YOUR_REPORT_APP_ID", "");
	}

	/**
	 * 加载第一页评论
	 */
	private static final class InitTask extends AsyncTask<String, Void, CommonResult<KankanList>> {
		/**
		 * Used for the first load and by RefreshRunnable; onPostExecute runs on the main thread.
		 */
		private final ReportDetailsActivity activity;

		InitTask(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		protected CommonResult<KankanList> doInBackground(String... params) {
			return activity.fetchComments("");
		}

		@Override
		protected void onPostExecute(CommonResult<KankanList> result) {
			// Starts a new list and page count so a refresh replaces the entries instead of adding
			// to them; MSG_LOAD_COMMENTS then appends this page.
			activity.kankanResult = result;
			activity.kankanEntities = new ArrayList<Kankan_new_Entity>();
			activity.pageIndex = INITIAL_PAGE;
			activity.handler.sendEmptyMessage(MSG_LOAD_COMMENTS);
		}
	}

	/**
	 * 取日报详情，结果交给 handler（MSG_LOAD_REPORT）
	 */
	private static final class ReportLoaderTask implements Runnable {
		private final ReportDetailsActivity activity;
		private final String reportId;

		ReportLoaderTask(ReportDetailsActivity activity, String reportId) {
			this.activity = activity;
			this.reportId = reportId;
		}

		/**
		 * report is replaced only when the request succeeds. The result goes to the handler either
		 * way, and the handler reports the error.
		 */
		@Override
		public void run() {
			CommonResult_new<String> result = ReportApi.getReport(reportId);
			if (result.isResult()) {
				activity.report = (ReportEntity_Detail) JsonUtils.fromJson(result.getEntity(), ReportEntity_Detail.class);
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(MSG_LOAD_REPORT, result));
		}
	}

	/**
	 * 重新加载当前日报
	 */
	private static final class ReportReloadTask implements Runnable {
		private final ReportDetailsActivity activity;

		ReportReloadTask(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs the loader on the calling thread and reads reportId at run time.
		 */
		@Override
		public void run() {
			new ReportLoaderTask(activity, activity.reportId).run();
		}
	}

	/**
	 * 重新加载评论
	 */
	private static final class RefreshRunnable implements Runnable {
		private final ReportDetailsActivity activity;

		RefreshRunnable(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Starts a fresh InitTask, which replaces the loaded entries with the first page.
		 */
		@Override
		public void run() {
			new InitTask(activity).execute(new String[0]);
		}
	}

	/**
	 * 共享人较多时滚到最后一个
	 */
	private static final class ShareScrollRunnable implements Runnable {
		private final ReportDetailsActivity activity;

		ShareScrollRunnable(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Scrolls so the last child's right edge meets the row's right edge: a last right of
			// 600 and a width of 400 give an offset of 200.
			LinearLayout shareLayout = activity.shareLayout;
			if (shareLayout.getChildCount() > 0) {
				int off = shareLayout.getChildAt(shareLayout.getChildCount() - 1).getRight() - shareLayout.getMeasuredWidth();
				shareLayout.scrollTo(off, 0);
			}
		}
	}

	/**
	 * 界面消息：日报、评论的加载结果，发送评论，删除评论
	 */
	private static final class ReportMessageHandler extends Handler {
		private final ReportDetailsActivity activity;

		ReportMessageHandler(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Every case runs on the main thread. Load cases re-render from kankanEntities, and send
		 * cases call the send methods with the text in msg.obj.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_REPORT:
				// Dialog 0 is the one reloadReport showed.
				activity.removeDialog(0);
				CommonResult_new<String> result = (CommonResult_new<String>) msg.obj;
				// Needs both a successful result and a non-null report; otherwise the result goes
				// to handleResultNewError.
				if (result.isResult() && activity.report != null) {
					// commentCount restarts from the server's count on each report load.
					activity.commentCount = activity.report.getCommentNum();
					activity.fillReportData();
				} else {
					activity.handleResultNewError(result);
				}
				break;
			case MSG_LOAD_COMMENTS:
				activity.isLoading = false;
				CommonResult<KankanList> comments = activity.kankanResult;
				// On failure the entries already loaded stay listed under a retry footer, and
				// pageIndex does not advance.
				if (comments == null || !comments.isResult() || comments.getEntity() == null) {
					activity.rebuildFooterStates("retry");
					break;
				}
				activity.kankanList = comments.getEntity();
				if (activity.kankanList.getList() != null) {
					// The page is appended, so a load-more adds its entries after the ones already
					// shown.
					activity.kankanEntities.addAll(activity.kankanList.getList());
				}
				activity.pageIndex++;
				activity.rebuildFooterStates(activity.kankanEntities.size() > 0 ? "more" : "nodata");
				break;
			case MSG_REFRESH_LIST:
				activity.rebuildFooterStates(activity.kankanEntities.size() > 0 ? "more" : "nodata");
				break;
			case MSG_SEND_COMMENT:
				activity.sendReportComment((String) msg.obj);
				break;
			case MSG_SEND_REPLY:
				activity.sendKankanComment((String) msg.obj);
				break;
			case MSG_SEND_COMMENT_REPLY:
				activity.sendCommentReply((String) msg.obj);
				break;
			// Removes only the first entry with the ID, and commentCount never drops below zero.
			case MSG_DELETE_KANKAN:
				String kankanId = (String) msg.obj;
				for (int i = 0; i < activity.kankanEntities.size(); i++) {
					if (activity.kankanEntities.get(i).getID().equals(kankanId)) {
						activity.kankanEntities.remove(i);
						if (activity.commentCount > 0) {
							activity.commentCount--;
						}
						activity.hasChanged = true;
						break;
					}
				}
				activity.rebuildFooterStates(activity.kankanEntities.size() > 0 ? "more" : "nodata");
				break;
			case MSG_REPORT_DELETED:
				// 日报已在编辑页删除：把 ID 交给调用方并关闭
				Intent data = new Intent();
				data.putExtra("id", (String) msg.obj);
				// Result code 12 is the same code onActivityResult received from the edit screen;
				// the caller gets the ID in the id extra.
				activity.setResult(12, data);
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 删除确认后的消息：20 删除一条评论（obj 为其 ID），1050 删除一条回复（obj 为"回复ID;评论ID"）
	 */
	private static final class CommentMessageHandler extends Handler {
		private final ReportDetailsActivity activity;

		CommentMessageHandler(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Case 20 deletes on a new thread and removes the entry locally only when the server call
		 * returns true. Case 1050 only updates the local reply lists and the view.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				final String kankanId = msg.obj.toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (CommunityDataHandler.deleteBlog(kankanId)) {
							activity.handler.sendMessage(activity.handler.obtainMessage(MSG_DELETE_KANKAN, kankanId));
						} else {
							// This failure toast is requested from the worker thread.
							MyApplication.getInstance().showLongToast(
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_comment_fail));
						}
					}
				}).start();
				break;
			case 1050:
				// Only the reply ID part is used: "r7;b3" removes reply r7 from the first position
				// it holds in each entry and lowers that entry's count, never below 0.
				String[] ids = msg.obj.toString().split(";");
				for (Kankan_new_Entity entity : activity.kankanEntities) {
					if (entity.getComments() == null) {
						continue;
					}
					for (int i = 0; i < entity.getComments().size(); i++) {
						if (entity.getComments().get(i).getID().equals(ids[0])) {
							entity.getComments().remove(i);
							entity.setCommentCount(Math.max(0, entity.getCommentCount() - 1));
							break;
						}
					}
				}
				activity.renderComments();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 触摸正文时收起输入框
	 */
	private static final class ScrollTouchListener implements View.OnTouchListener {
		private final ReportDetailsActivity activity;

		ScrollTouchListener(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returning false leaves the touch to the scroll view, so scrolling still works.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.commentMode = 0;
			activity.hideInputDialog();
			return false;
		}
	}

	/**
	 * 按下图片附件时高亮边框，触摸继续传给点击
	 */
	private static final class AttachTouchListener implements View.OnTouchListener {
		private final RelativeLayout picLayout;

		AttachTouchListener(ReportDetailsActivity activity, RelativeLayout picLayout) {
			this.picLayout = picLayout;
		}

		/**
		 * Returning false lets the click listener still fire. ACTION_CANCEL also restores the
		 * border, so dragging off the image does not leave it highlighted.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				picLayout.setBackgroundResource(R.drawable.fujian_on);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				picLayout.setBackgroundResource(R.drawable.fujian_normal);
			}
			return false;
		}
	}

	/**
	 * 打开图片浏览，从第 picId 张开始
	 */
	private static final class PicAttachClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		/**
		 * Only the full file URLs and the image index are kept; the pager receives every image of
		 * the report.
		 */
		private final String fileUrls;
		private final String picId;

		PicAttachClickListener(ReportDetailsActivity activity, String previewUrls, String fileUrls, String picId,
				ReportAttchEntity entity) {
			this.activity = activity;
			this.fileUrls = fileUrls;
			this.picId = picId;
		}

		@Override
		public void onClick(View v) {
			// fileUrls 以逗号结尾，split 会去掉末尾的空项
			Intent intent = new Intent(activity, ImagePagerActivity.class);
			intent.putExtra("image_urls", fileUrls.split(","));
			// picId is the decimal string made from the image's picid in showAttachments.
			intent.putExtra("image_index", Integer.parseInt(picId));
			activity.startActivity(intent);
		}
	}

	/**
	 * 下载并打开文件附件，缓存为 <类型目录>/<ID>.<扩展名>
	 */
	private static final class FileAttachClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		private final FileKind fileType;
		private final ReportAttchEntity entity;
		private final String extension;

		FileAttachClickListener(ReportDetailsActivity activity, FileKind fileType, ReportAttchEntity entity,
				String extension) {
			this.activity = activity;
			this.fileType = fileType;
			this.entity = entity;
			this.extension = extension;
		}

		/**
		 * Passes the file's URL and cache path to ComponentAttachDownload with override set to
		 * false. Example: a pdf attachment with ID 42 maps to the pdf cache directory plus
		 * "/42.pdf".
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ComponentAttachDownload.class);
			Bundle b = new Bundle();
			b.putString("type", "doc");
			b.putString("url", MyApplication.getInstance().resolveUrl(entity.getFilePath()));
			b.putString("path", FileUtil.getCacheSubDir(fileType) + "/" + entity.getID() + "." + extension);
			b.putBoolean("override", false);
			intent.putExtras(b);
			activity.startActivity(intent);
		}
	}

	/**
	 * 加载更多：取最后一条评论之前的一页
	 */
	private static final class LoadMoreClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		private final RelativeLayout moreLayout;
		private final LinearLayout loadingLayout;

		LoadMoreClickListener(ReportDetailsActivity activity, RelativeLayout moreLayout, LinearLayout loadingLayout) {
			this.activity = activity;
			this.moreLayout = moreLayout;
			this.loadingLayout = loadingLayout;
		}

		/**
		 * Ignored while a page is loading or when nothing is loaded. The cursor is the create time
		 * of the last listed entry. The worker stores the result in kankanResult and posts
		 * MSG_LOAD_COMMENTS, which appends the page and clears isLoading.
		 */
		@Override
		public void onClick(View v) {
			if (activity.isLoading || activity.kankanEntities.size() == 0) {
				return;
			}
			activity.isLoading = true;
			moreLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			final String cursor = activity.kankanEntities.get(activity.kankanEntities.size() - 1).getCreateTime();
			new Thread(new Runnable() {
				@Override
				public void run() {
					activity.kankanResult = activity.fetchComments(cursor);
					activity.handler.sendEmptyMessage(MSG_LOAD_COMMENTS);
				}
			}).start();
		}
	}

	/**
	 * 删除自己发的评论（先确认）
	 */
	private static final class DeleteKankanListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		private final Kankan_new_Entity entity;

		DeleteKankanListener(ReportDetailsActivity activity, Kankan_new_Entity entity) {
			this.activity = activity;
			this.entity = entity;
		}

		/**
		 * Passes the entry ID and commentHandler to the confirm dialog; case 20 of
		 * CommentMessageHandler takes such an ID from msg.obj and runs the delete.
		 */
		@Override
		public void onClick(View v) {
			String[] tips = {null, StringUtil.getStringRes(activity, R.string.community_delete_comment), "hidden", null, null};
			new ConfirmDialog2(activity, entity.getID(), tips, activity.commentHandler).show();
		}
	}

	/**
	 * 长按自己的回复：确认后删除
	 */
	private static final class DeleteCommentLongClickListener implements View.OnLongClickListener {
		private final ReportDetailsActivity activity;
		private final Comment_new_entity comment;

		DeleteCommentLongClickListener(ReportDetailsActivity activity, Comment_new_entity comment) {
			this.activity = activity;
			this.comment = comment;
		}

		/**
		 * The key is "replyID;blogID", the form case 1050 splits. Returning true consumes the long
		 * press, so the reply click does not also fire.
		 */
		@Override
		public boolean onLongClick(View v) {
			new CommentDeleteDialog(activity, comment.getID() + ";" + comment.getBlogID(), new String[0],
					activity.commentHandler).show();
			return true;
		}
	}

	/**
	 * 点击一条评论：回复这条评论（commentMode 1）
	 */
	private static final class CommentItemClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		private final Kankan_new_Entity entity;

		CommentItemClickListener(ReportDetailsActivity activity, Kankan_new_Entity entity) {
			this.activity = activity;
			this.entity = entity;
		}

		/**
		 * kankanId lets sendKankanComment find the entry whose count it raises, and the entry's
		 * own ID becomes the reply parent.
		 */
		@Override
		public void onClick(View v) {
			activity.kankanId = entity.getID();
			activity.commentMode = 1;
			activity.showReplyInput(entity.getUserName(), entity, entity.getID());
		}
	}

	/**
	 * 点击评论下的一条回复：回复这条回复（commentMode 2）
	 */
	private static final class ReplyCommentClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;
		private final String kankanId;
		private final Kankan_new_Entity entity;
		private final Comment_new_entity comment;

		ReplyCommentClickListener(ReportDetailsActivity activity, String kankanId, Kankan_new_Entity entity,
				Comment_new_entity comment) {
			this.activity = activity;
			this.kankanId = kankanId;
			this.entity = entity;
			this.comment = comment;
		}

		/**
		 * replyTargetId is the enclosing entry, whose count sendCommentReply raises, and the
		 * parent is the reply itself.
		 */
		@Override
		public void onClick(View v) {
			activity.replyTargetId = kankanId;
			activity.commentMode = 2;
			activity.showReplyInput(comment.getUserName(), entity, comment.getID());
		}
	}

	/**
	 * 返回：与返回键相同
	 */
	private static class ReturnClickListener implements View.OnClickListener {
		private final ReportDetailsActivity activity;

		ReturnClickListener(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		/**
		 * Sends a synthetic back key down, so the back handling in onKeyDown sets the result and
		 * finishes.
		 */
		@Override
		public void onClick(View v) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/**
	 * Adds nothing to ReturnClickListener; the button behaves exactly like the return area.
	 */
	private static final class ReturnButtonListener extends ReturnClickListener {
		ReturnButtonListener(ReportDetailsActivity activity) {
			super(activity);
		}
	}

	/**
	 * 共享群组列表
	 */
	private static final class GroupAdapter extends BaseAdapter {
		/**
		 * Reads groupEntities on every call, so changes to that list show once the adapter is told
		 * to refresh.
		 */
		private final ReportDetailsActivity activity;

		GroupAdapter(ReportDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.groupEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.groupEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is a TextView, and the item ID is simply the
			// position.
			TextView nameView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			nameView.setText(activity.groupEntities.get(position).getName());
			return nameView;
		}
	}
}
