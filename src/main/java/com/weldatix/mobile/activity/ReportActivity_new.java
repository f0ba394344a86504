/*
 * Lists reports of types 0, 1 and 10 page by page, with filter tabs for report type, read state,
 * date range and sharing persons, and inline actions to mark read, score and comment. Network
 * calls run on plain worker threads and report back through the main-thread handler by message
 * code; the handler then publishes reportList to the adapter, switches footer paging on or off, or
 * shows a toast. loadReports fetches pages of 20 and ends reportList with one sentinel row, which
 * renderItem draws as a blank row or a no-data row. renderItem binds each row through a cached
 * ReportViewHolder, passes files to bindAttachments, and sends comment actions through
 * showCommentBox, sendComment and addComment. onCreate must run initDate and initViews before
 * loadShareUsers starts the first load.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ReportApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.ClockInfoEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity_outline;
import com.weldatix.mobile.entity.ReportShareEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.mobile.ui.MyWebView;
import com.weldatix.mobile.ui.ReportEvaluateDialog;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.SingleTapLinkMovement;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity renders each list row itself as the adapter's ItemViewProvider. It implements
 * Callback and registers itself with the list in onCreate, so onFinished serves as the load-more
 * hook.
 */
public class ReportActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<ReportEntity_outline>, Callback {

  /**
   * Tab buttons and drop-down panels of the filter bar. Opening one panel from its tab listener in
   * initViews hides the other three, and closing a panel resets its tab colours and its selection
   * flag.
   */
  private RelativeLayout personnelLayout;
  private RelativeLayout stateLayout;
  private RelativeLayout stateOptionsLayout;
  private RelativeLayout deadlineLayout;
  private RelativeLayout bottomLayout;
  private RelativeLayout personnelZhongLayout;
  private RelativeLayout dateSelectLayout;
  /**
   * Dot indicators repainted by updateDotsRunnable. initViews creates this list empty.
   */
  List<ImageView> pointViews;

  /**
   * Last date chosen in each picker. initDate seeds them by parsing formatted text, so the month
   * is 1-based. The confirm listeners overwrite them, and they are fed back into the picker
   * whenever its field is tapped again.
   */
  private int startYear;
  private int startMonth;
  private int startDay;
  private int endYear;
  private int endMonth;
  private int endDay;

  /**
   * One picker per date field. Both share clearPickersListener as their cancel action and each has
   * its own confirm listener.
   */
  private TimePickerDialog startDatePicker;
  private TimePickerDialog endDatePicker;

  private TextView startDateText;
  private TextView endDateText;
  private ImageView startClearIcon;
  private ImageView endClearIcon;

  /**
   * Comment input bar. initViews builds it with this activity's handler and adds it to
   * bottomLayout; it stays hidden until showCommentBox opens it.
   */
  private MyCommentView commentView;
  private TextView titleText;
  private RelativeLayout leftTabLayout;
  private RelativeLayout centerZhongTabLayout;
  private RelativeLayout rightTabLayout;
  private RelativeLayout centerStateTabLayout;
  private TextView personnelText;
  private RelativeLayout scheduleDateLayout;
  private RelativeLayout renyuanSelectLayout;
  private RelativeLayout deadlineOption1;
  private RelativeLayout deadlineOption2;
  private RelativeLayout deadlineOption3;
  private RelativeLayout monthlyReportLayout;
  private ImageView monthlyIcon;
  private RelativeLayout stateItem3Layout;
  private RelativeLayout stateItem1Layout;
  private RelativeLayout stateItem2Layout;
  private RelativeLayout selectAreaLayout;
  private RelativeLayout selectPersonLayout;

  private ImageView deadlinePingshenIcon;
  private ImageView deadlineFuzheIcon;
  private ImageView deadlineCanyuIcon;
  private ImageView stateIcon3;
  private ImageView stateIcon2;

  private ImageView stateIcon1;

  private LinearLayout dialogLayout;

  private LinearLayout deadlineItemsLayout;
  private LinearLayout stateItemsLayout;

  /**
   * Signed-in user's details, fetched once in onCreate. After a successful mark-read its name is
   * appended to the report's reader names.
   */
  private PersonFullInfo currentUser;

  private Button scheduleConfirmButton;
  private Button scheduleCancelButton;
  private LinearLayout shareUserContainer;

  /**
   * Resource id arrays filled at the end of initViews. renderItem looks them up in array order,
   * and bindAttachments depends on that order.
   */
  private int[] attachmentTitleIds;
  private int[] attachmentSizeIds;
  private int[] imageContainerIds;

  private TextView zhongText;
  private TextView dateText;
  private TextView stateText;
  private RelativeLayout returnLayout;
  private RelativeLayout overlayLayout;
  private RelativeLayout newDayLayout;
  private RelativeLayout newWeekLayout;
  private RelativeLayout newMonthLayout;

  /**
   * Result of the latest list request. The loader thread writes it, and handleMessage reads it to
   * choose between publishing reportList and reporting the error.
   */
  private CommonResult_new<List<ReportEntity_outline>> reportListResult;
  /**
   * Result of the latest mark-read request, written and checked on the request's own worker
   * thread.
   */
  private CommonResult_new<String> submitResult;
  /**
   * Number of reports the last successful request returned. Zero tells onFinished that no further
   * page should be requested.
   */
  private int lastPageCount;
  /**
   * Second argument of addAppComment. showCommentBox sets it to the report ID when commenting on a
   * report, or to a comment's ID when replying to that comment.
   */
  private String currentBlogId;
  /**
   * View ids for the image slots, attachment rows and attachment icons of a row, in the index
   * order bindAttachments expects.
   */
  private int[] imageIds;
  private int[] attachmentIds;
  private int[] attachmentIconIds;

  private ImageButton newReportButton;
  /**
   * Paged list. Its refresh listener reloads page 1, and its footer paging is switched by
   * MSG_SHOW_LOADING and MSG_HIDE_LOADING.
   */
  private MyListView reportListView;
  private MyListView.FilterListener filterListener;
  private LinearLayout checkLayout;

  private LayoutInflater inflater;

  /**
   * Data behind the adapter. After each successful load it ends with exactly one sentinel row
   * (NEXT_PAGE_ID or NO_NEXT_PAGE_ID), except when the first page comes back empty, in which case
   * it stays empty.
   */
  private List<ReportEntity_outline> reportList;
  /**
   * Generic adapter that calls renderItem for every position. onCreate creates it before any load
   * can publish.
   */
  private ListDataAdapter<ReportEntity_outline> reportAdapter;
  
  /**
   * Report-type filter sent to getReportList: 2 for all types, or 0, 1 or 10 for one type. These
   * match the reportType extras used when creating a new report.
   */
  private int reportTypeFilter = 2;
  /**
   * Read-state filter sent to getReportList: 2 for all, 1 for read, 0 for unread, as set by the
   * state menu items.
   */
  private int stateFilter = 2;
  /**
   * 1-based number of the page last requested. loadReports raises it for a further page, lowers it
   * again if that request fails, and resets it to 1 for a fresh load.
   */
  private int pageIndex = 1;

  /**
   * Whether checkLayout is currently shown. The FilterListener compares against it so it acts only
   * when the state changes.
   */
  private boolean listVisible = true;

  /**
   * Message codes handled in handleMessage. Worker threads and UI listeners send them so that list
   * and view changes run on the main thread.
   */
  private final int MSG_LOAD_FIRST = 1;
  private final int MSG_RELOAD = 2;
  private final int MSG_SHARE_LOADED = 3;
  private final int MSG_SHARE_TOGGLE = 4;
  private final int MSG_DATE_ERROR = 5;
  private final int MSG_PERSON_ERROR = 6;
  private final int MSG_PICK_PERSON = 7;
  private final int MSG_COMMENT_DELETED = 20;
  /**
   * A request code rather than a handler message: the create-report screens are started with it,
   * and onActivityResult reloads page 1 when they return.
   */
  private final int REQUEST_NEW_REPORT = 21;
  /**
   * Compared against the result code of the detail screen; it signals that the report was deleted
   * and its row must go.
   */
  private final int REPORT_TYPE_DELETED = 12;
  /**
   * MSG_SHOW_LOADING turns the list's footer paging off and MSG_HIDE_LOADING turns it on.
   * loadReports picks one according to whether another page may exist.
   */
  private final int MSG_SHOW_LOADING = 13;
  private final int MSG_HIDE_LOADING = 14;
  private final int MSG_SCORE_UPDATED = 15;
  /**
   * Carries in msg.obj the index of the dot to highlight.
   */
  private final int MSG_COMMENT_ADDED = 2001;
  /**
   * Carries the score in arg1 and the evaluation text in obj for the current report.
   */
  private final int MSG_SCORE_SUBMIT = 10010;
  private final int MSG_SCORE_CLEAR = 10011;
  private final int MSG_SIGN_TOGGLE = 10;
  private final int MSG_COMMENT_CLEAR = 50;
  private final int MSG_LIST_REFRESH = 51;
  private final int MSG_READ_ERROR = 52;

  /**
   * IDs of every row in reportList, sentinel included. It is rebuilt whenever the handler
   * publishes a non-empty successful list.
   */
  private ArrayList<String> readyIds = new ArrayList<String>();

  /**
   * Loading dialog shown while a mark-read request runs. The request thread dismisses it whether
   * the request succeeds or fails.
   */
  private Dialog progressDialog4;
  
  /**
   * Report the user last acted on through the comment bar, evaluate dialog, mark-read or delete
   * menu. Worker threads read it later, so it must be set before the matching dialog opens or
   * request starts.
   */
  private ReportEntity_outline currentReport;
  /**
   * Comma-joined GUIDs with a trailing comma, for example "a,b,". loadReports splits it and drops
   * empty pieces, so the empty default sends an empty GUID list.
   */
  private String selectedGuids = "";
  private final String ID_KEY = "id";
  /**
   * Entry for the signed-in user, keyed by passport. loadShareUsers puts it at the head of
   * shareUsers.
   */
  private ReportShareEntity defaultShareEntity = new ReportShareEntity(MyApplication.getInstance().getPassport(), "我");
  /**
   * Selection-mark views of every avatar slot that showShareUsers made visible.
   */
  private List<ImageView> selectedImageViews = new ArrayList<ImageView>();
  /**
   * Users offered in the person filter. selectedShareUsers holds the ones currently chosen, and
   * MSG_SHARE_TOGGLE never lets it drop below one entry.
   */
  private List<ReportShareEntity> shareUsers = new ArrayList<ReportShareEntity>();
  private List<ReportShareEntity> selectedShareUsers = new ArrayList<ReportShareEntity>();


  /**
   * IDs given to the sentinel row loadReports appends. renderItem compares against the same
   * literal values to draw a blank row or the no-data row.
   */
  private final String NEXT_PAGE_ID = "nextpage";
  private final String NO_NEXT_PAGE_ID = "not_nextpage";

  /**
   * Date bounds sent to getReportList as "yyyy-MM-dd HH:mm:ss" text: the start day at 00:00:00 and
   * the end day at 23:59:59. Each is empty when its field is blank.
   */
  private String startTimeText = "";
  private String endTimeText = "";
  /**
   * Index of the dot to mark as selected, set by MSG_COMMENT_ADDED.
   */
  int dotIndex = 0;
  /**
   * Set by checkAllSelected and cleared by clearAllSelected while share users are toggled.
   */
  boolean allSelected = false;
  /**
   * Whether the create-report menu (overlayLayout plus dialogLayout) is open. newReportButton
   * toggles it, and the backdrop and menu items clear it.
   */
  private boolean fabMenuOpen = false;
  /**
   * One flag per filter tab. A tab listener opens its panel only while its own flag is false and
   * clears the other three flags, so tapping an already open tab does nothing.
   */
  private boolean personnelSelected = false;
  private boolean dateSelected = false;
  private boolean zhongSelected = false;
  private boolean stateSelected = false;

  /**
   * Created during field initialisation on the thread that builds the activity, so handleMessage
   * runs on the main thread. Every worker thread in this class hands view work to it by message
   * code.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Publishes reportList after a further page, a detail-screen result, or an empty first
        // page. refreshComplete is called first, whatever the outcome.
        case MSG_LOAD_FIRST:
          if (reportListView != null) {
            reportListView.refreshComplete();
          }
          try {
            // On success the adapter receives the list as it is, and an empty list simply shows no
            // rows. On failure the result goes to handleResultNewError and the adapter is cleared.
            if (reportListResult != null && reportListResult.isResult()) {
              if (reportList != null && reportList.size() > 0) {
                reportAdapter.setData(reportList);
                reportAdapter.notifyDataSetChanged();
                // readyIds is cleared and refilled so it mirrors the list now shown.
                readyIds.clear();
                for (int i = 0; i < reportList.size(); i++) {
                  readyIds.add(reportList.get(i).getID());
                }
              } else {
                reportAdapter.setData(reportList);
                reportAdapter.notifyDataSetChanged();
              }
            } else {
              handleResultNewError(reportListResult);
              reportAdapter.setData(null);
            }
          } catch (Exception e) {
            e.getStackTrace();
          }
          break;
        // A fresh load failed: the type menu, date panel and person panel are closed, the error is
        // reported, and an emptied adapter is attached again.
        case MSG_RELOAD:
          if (deadlineLayout != null) {
            deadlineLayout.setVisibility(View.GONE);
          }
          if (dateSelectLayout != null) {
            dateSelectLayout.setVisibility(View.GONE);
          }
          if (renyuanSelectLayout != null) {
            renyuanSelectLayout.setVisibility(View.GONE);
          }
          handleResultNewError(reportListResult);
          if (reportAdapter != null) {
            reportAdapter.setData(null);
            if (reportListView != null) {
              reportListView.refreshComplete();
              reportListView.setAdapter(reportAdapter);
            }
          }
          break;
        case MSG_SHARE_LOADED:
          // Builds the avatar rows once loadShareUsers has filled shareUsers on its worker thread.
          showShareUsers(shareUsers);
          break;
        case MSG_SHARE_TOGGLE:
          // msg.obj is {selection mark, ReportShareEntity}, as built by the avatar click listeners
          // in showShareUsers.
          Object[] objs = (Object[]) msg.obj;
          ImageView check7 = (ImageView) objs[0];
          ReportShareEntity share = (ReportShareEntity) objs[1];
          if (share == null || check7 == null) {
            break;
          }
          boolean lookNew5 = true;
          int j1 = 0;
          // Users are matched by GUID. Example: with A and B selected, tapping A hides A's mark
          // and removes A; tapping B next finds B but keeps it, because it is the only one left.
          // clearAllSelected runs in both cases.
          if (selectedShareUsers.size() > 0) {
            for (j1 = 0; j1 < selectedShareUsers.size(); j1++) {
              if (share.getGuid().equals(selectedShareUsers.get(j1).getGuid())) {
                lookNew5 = false;
                if (selectedShareUsers.size() != 1) {
                  check7.setVisibility(View.GONE);
                  selectedShareUsers.remove(j1);
                }
                clearAllSelected();
                break;
              }
            }
          }
          // Not yet selected: the user is added, the mark shown, and checkAllSelected may set
          // allSelected.
          if (lookNew5) {
            selectedShareUsers.add(share);
            check7.setVisibility(View.VISIBLE);
            checkAllSelected();
          }
          break;
        case MSG_DATE_ERROR:
          // Sent when a date range has the end on or before the start.
          MyApplication.getInstance().showShortToast(
              StringUtil.getStringRes(appContext, R.string.schedule_endtime_smallof_starttime));
          break;
        case MSG_PERSON_ERROR:
          // Sent when the person panel is applied with nobody selected.
          MyApplication.getInstance().showShortToast(
              StringUtil.getStringRes(appContext, R.string.schedule_not_select_person));
          break;
        case MSG_PICK_PERSON:
          // Same outcome as MSG_LOAD_FIRST, but the adapter is set on the list again instead of
          // only notified. loadReports uses it after a fresh page-1 load.
          if (reportListView != null) {
            reportListView.refreshComplete();
          }
          try {
            if (reportListResult != null && reportListResult.isResult()) {
              if (reportList != null && reportList.size() > 0) {
                reportAdapter.setData(reportList);
                reportListView.setAdapter(reportAdapter);
                readyIds.clear();
                for (int i = 0; i < reportList.size(); i++) {
                  readyIds.add(reportList.get(i).getID());
                }
              } else {
                reportAdapter.setData(reportList);
                reportListView.setAdapter(reportAdapter);
              }
            } else {
              handleResultNewError(reportListResult);
              reportAdapter.setData(null);
              reportListView.setAdapter(reportAdapter);
            }
          } catch (Exception e) {
            e.getStackTrace();
          }
          break;
        case MSG_SCORE_UPDATED:
          loadReports(true);
        case MSG_SHOW_LOADING:
          // Turns footer paging off; loadReports and onFinished send this when no further page is
          // expected.
          if (null != reportListView) {
            reportListView.setEnableFooterRefresh(false);
          }
          break;
        case MSG_HIDE_LOADING:
          // Turns footer paging back on because another page may follow.
          if (null != reportListView) {
            reportListView.setEnableFooterRefresh(true);
          }
          break;
        case MSG_COMMENT_DELETED:
          // msg.obj is "commentId;blogId", the same format the long-press delete menu in
          // renderItem is built with. deleteComment removes the comment on the server before
          // changing the list.
          String ids = msg.obj.toString();
          deleteComment(ids);
          break;
        case MSG_COMMENT_ADDED:
          // The runnable is posted with no delay, so the repaint runs after the current message
          // finishes.
          dotIndex = (Integer) msg.obj;
          handler.postDelayed(updateDotsRunnable, 0);
          break;
        case MSG_SIGN_TOGGLE:
          // Sent by showCommentBox; it hides MainActivity's bottom bar while the comment bar is
          // open.
          MainActivity.setBottomBarVisible(false);
          break;
        case MSG_COMMENT_CLEAR:
          if (commentView != null) {
            // Empties the comment input after sendComment has posted successfully.
            commentView.setEditConnent("");
          }
          break;
        case MSG_LIST_REFRESH:
          // Redraws rows after worker threads have changed entries of reportList in place.
          reportAdapter.notifyDataSetChanged();
          break;
        case MSG_READ_ERROR:
          MyApplication.getInstance().showShortToast("服务器改变已阅状态出错!");
          break;
        case 100:
          // Message 100 carries a Comment_Send_Entity to submit through sendComment.
          sendComment((Comment_Send_Entity) msg.obj);
          break;
        case MSG_SCORE_SUBMIT:
          // arg1 is the score and obj the evaluation text. The two branches below differ only in
          // sending "" when the text is null or empty.
          final int score = msg.arg1;
          final String evaluation = (String) msg.obj;

          if (evaluation != null && !"".equals(evaluation)) {
            new Thread(new Runnable() {
              @Override
              public void run() {
                // On success, every reportList entry with the current report's ID takes the new
                // score and text, and MSG_LIST_REFRESH redraws. renderItem then replaces the
                // evaluate button with the score line, because the score is above 0.
                if (ReportApi.evaluateReport(currentReport.getID(), score, evaluation)) {
                  int size = reportList.size();
                  for (int s = 0; s < size; s++) {
                    if (reportList.get(s).getID().equals(currentReport.getID())) {
                      reportList.get(s).setScore(score);
                      reportList.get(s).setEvaluation(evaluation);
                    }
                  }
                  handler.sendEmptyMessage(MSG_LIST_REFRESH);
                } else {
                  MyApplication.getInstance().showShortToast("评分失败!");
                }
              }
            }).start();
          } else {
            new Thread(new Runnable() {
              @Override
              public void run() {
                if (ReportApi.evaluateReport(currentReport.getID(), score, "")) {
                  int size = reportList.size();
                  for (int s = 0; s < size; s++) {
                    if (reportList.get(s).getID().equals(currentReport.getID())) {
                      reportList.get(s).setScore(score);
                      reportList.get(s).setEvaluation("");
                    }
                  }
                  handler.sendEmptyMessage(MSG_LIST_REFRESH);
                } else {
                  MyApplication.getInstance().showShortToast("评分失败!");
                }
              }
            }).start();
          }
          break;
        case 1050:
          // Local-only removal: obj is "commentId;blogId" and only the part before ';' is used.
          // The scan stops at the first report that holds a comment with that ID, and the list is
          // refreshed even when obj is empty.
          if (msg.obj != null && !"".equals(msg.obj.toString())) {
            String commentIds = msg.obj.toString();
            for (int s = 0; s < reportList.size(); s++) {
              String[] ids1 = commentIds.split(";");
              boolean removeSuccess = false;
              for (int j = 0; j < reportList.get(s).getCommentList().size(); j++) {
                if (reportList.get(s).getCommentList().get(j).getID().equals(ids1[0])) {
                  reportList.get(s).getCommentList().remove(j);
                  removeSuccess = true;
                  break;
                }
              }
              if (removeSuccess) {
                break;
              }
            }
          }
          handler.sendEmptyMessage(MSG_LIST_REFRESH);
          break;
      }
    }

  };

  private OnClickListener clearPickersListener = new OnClickListener() {
    // Cancel action shared by both pickers. It hides them and leaves the stored dates unchanged.
    @Override
    public void onClick(View v){
      startDatePicker.hidePicker();
      endDatePicker.hidePicker();
    }
  };

  private OnClickListener startPickerListener = new OnClickListener() {
    // Confirm action of the start picker. It stores the picker's year, month and day, writes them
    // into startDateText through showDate(0), and closes the picker. The range only takes effect
    // when it is applied from the confirm button or the panel backdrop.
    @Override
    public void onClick(View v){
      startYear = startDatePicker.getYear();
      startMonth = startDatePicker.getMonth();
      startDay = startDatePicker.getDay();
      showDate(0);
      startDatePicker.hidePicker();
    }
  };

  private OnClickListener endPickerListener = new OnClickListener() {
    // Confirm action of the end picker. It mirrors the start picker and fills endDateText through
    // showDate(1).
    @Override
    public void onClick(View v){
      endYear = endDatePicker.getYear();
      endMonth = endDatePicker.getMonth();
      endDay = endDatePicker.getDay();
      showDate(1);
      endDatePicker.hidePicker();
    }
  };

  /**
   * Writes the stored start date (mode 0) or end date (any other mode) as yyyy-MM-dd with
   * zero-padded month and day; month 3 and day 7 become "03" and "07". The text must keep this
   * form because the apply handlers parse it with "yyyy-MM-dd HH:mm:ss" after appending a time.
   * The field's clear icon is shown as well.
   */
  private void showDate(int mode) {
    String monthText, dayText;
    String dateText;
    if (mode == 0) {
      monthText = (startMonth < 10) ? "0" + startMonth : startMonth + "";
      dayText = (startDay < 10) ? "0" + (startDay) : startDay + "";
      dateText = startYear + "-" + (monthText) + "-" + (dayText);
      startDateText.setText(dateText);
      startClearIcon.setVisibility(View.VISIBLE);
    } else {
      monthText = (endMonth < 10) ? "0" + endMonth : endMonth + "";
      dayText = (endDay < 10) ? "0" + endDay : endDay + "";
      dateText = endYear + "-" + (monthText) + "-" + (dayText);
      endDateText.setText(dateText);
      endClearIcon.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Gives the dot at dotIndex the select_point background and every other dot unselect_point. An
   * index outside the list leaves all dots unselected.
   */
  Runnable updateDotsRunnable = new Runnable() {
    @Override
    public void run() {
      for (int i = 0; i < pointViews.size(); i++) {
        if (i == dotIndex) {
          pointViews.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.select_point));
        }else{
          pointViews.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.unselect_point));
        }
      }
    }
  };

  /**
   * Blocks a second send while one is in flight. It is volatile because the sending thread clears
   * it while the main thread reads it.
   */
  private volatile boolean submittingComment = false;
  /**
   * Per report ID, whether that row's read/comment popup is open. renderItem restores the popup
   * from this map when row views are recycled and records unseen IDs as closed.
   */
  private Map<String, Boolean> commentBoxStates = new HashMap<String, Boolean>();

  /**
   * Checks and posts a comment for currentReport on a worker thread. There must be text, at least
   * one picture or a sign-in location, and text must be shorter than 500 characters: 499 passes
   * and 500 is rejected. The comment returned by addAppComment is placed locally by addComment,
   * and MSG_COMMENT_CLEAR empties the input. showCommentBox must already have set currentReport
   * and currentBlogId; with no currentReport nothing is sent.
   */
  private void sendComment(final Comment_Send_Entity commentSend) {
    if (submittingComment) {
      MyApplication.getInstance().showShortToast("请不要重复评论!");
    } else {
      submittingComment = true;
      new Thread(new Runnable() {
        public void run() {
          if (currentReport != null) {
            String commentIds = commentSend.getContent();
            if ((commentIds == null || commentIds.equals(""))
                && commentSend.getPics().size() == 0 && commentSend.getSigninEntity() == null) {
              MyApplication.getInstance().showShortToast(
                  StringUtil.getStringRes(appContext, R.string.community_comment_null));
              submittingComment = false;
              return;
            }
            if (!StringUtil.isBlank(commentIds) && commentIds.length() >= 500) {
              MyApplication.getInstance().showShortToast(
                  StringUtil.getStringRes(appContext, R.string.community_content_outrange));
              submittingComment = false;
              return;
            }

            Comment_new_entity comment = CommunityDataHandler.addAppComment(currentReport.getID(),
                currentBlogId, commentIds, commentSend.getAtEntities(), commentSend.getPics(),
                commentSend.getSigninEntity(),"568d9564-09e0-40e6-945b-db2bd86854dd");
            // A null result means the server call failed; only a toast is shown, and the typed
            // text stays in the input.
            if (comment != null) {
              addComment(comment);
              handler.sendEmptyMessage(MSG_COMMENT_CLEAR);
            } else {
              MyApplication.getInstance().showShortToast(
                  StringUtil.getStringRes(appContext, R.string.community_send_fail));
            }
          }
          // The in-flight flag was set before this thread started, and every path clears it.
          submittingComment = false;
        }
      }).start();
    }
  }

  /**
   * Inserts a comment the server just created into the report it belongs to and redraws that row.
   * The search uses the comment's source for a top-level comment and its reply ID for a reply.
   * Example: a reply to comment C7 has findID C7; the first report whose comment list holds C7
   * receives it at the head. The soft keyboard is hidden whether or not a report matched.
   */
  private void addComment(Comment_new_entity comment) {
    if (comment == null) {
      return;
    }
    String findID = null;
    if (comment.getReplyComment() == null) {
      findID = comment.getSource();
    } else {
      findID = comment.getReplyID();
    }
    boolean needBreak = false;
    for (int i = 0; i < reportList.size(); i++) {
      if (reportList.get(i).getID().equals(findID)) {
        // A top-level comment on this report: the reply link is dropped, so renderItem draws it
        // without a reply prefix.
        comment.setReplyComment(null);
        needBreak = true;
      } else {
        // Otherwise this report receives the comment only if it already holds the comment being
        // replied to.
        if (reportList.get(i).getCommentList() != null
            && reportList.get(i).getCommentList().size() > 0) {
          for (Comment_new_entity ent : reportList.get(i).getCommentList()) {
            if (findID.equals(ent.getID())) {
              needBreak = true;
              break;
            }
          }
        }
      }
      if (needBreak) {
        // Newest comments go to the head of the report's comment list.
        reportList.get(i).getCommentList().add(0, comment);
        handler.sendEmptyMessage(MSG_LIST_REFRESH);
        break;
      }
    }
    hideSoftInput();
  }

  /**
   * Deletes a comment on the server from a worker thread, then removes it from the first report
   * that holds it and redraws. ids must contain the comment ID and blog ID separated by ';'. If
   * the server refuses, only a toast is shown and the list stays unchanged.
   */
  private void deleteComment(final String ids) {
    new Thread(new Runnable() {

      @Override
      public void run() {
        // Part 0 is the comment ID, matched against local comments; part 1 is the blog ID, passed
        // only to the server call.
        String[] ids1 = ids.split(";");
        String comId = ids1[0];
        String blogId = ids1[1];
        boolean success = CommunityDataHandler.deleteComment(comId, blogId);
        if (success) {
          try {
            for (int i = 0; i < reportList.size(); i++) {
              boolean needBreak = false;
              for (int j = 0; j < reportList.get(i).getCommentList().size(); j++) {
                if (reportList.get(i).getCommentList().get(j).getID().equals(comId)) {
                  reportList.get(i).getCommentList().remove(j);
                  needBreak = true;
                  break;
                }
              }
              if (needBreak) {
                break;
              }
            }
          } catch (Exception e) {
            e.getStackTrace();
          }
          handler.sendEmptyMessage(MSG_LIST_REFRESH);
        } else {
          MyApplication.getInstance().showShortToast(
              resources.getString(R.string.community_delete_comment_fail));
        }
      }
    }).start();
  }

  /**
   * Opens the comment bar, with a plain comment hint when replayedName is null and a reply hint
   * naming the user otherwise. It records news as currentReport and sourceID as currentBlogId.
   * Callers pass the report's own ID to comment on the report, or a comment's ID to reply to that
   * comment.
   */
  private void showCommentBox(String replayedName, ReportEntity_outline news, String sourceID) {
    if (replayedName == null) {
      commentView.getEditComment().setHint("评论");
    } else {
      commentView.getEditComment().setHint("回复" + replayedName);
    }
    commentView.showCommentBar();
    currentReport = news;
    currentBlogId = sourceID;
    handler.sendEmptyMessage(MSG_SIGN_TOGGLE);
  }

  /**
   * Adds one personnel_item row for every five users. Example: 12 users give layoutNumber 3; the
   * rows start with 12, 7 and 2 users left, so the first two take the five-slot default branch and
   * the last takes case 2. Used slots show an avatar and its selection mark, so every user starts
   * visibly selected, matching loadShareUsers selecting them all. Rows are added to
   * shareUserContainer without removing earlier ones.
   */
  private void showShareUsers(List<ReportShareEntity> listEntity) {
    if (listEntity == null || listEntity.size() <= 0) {
      return;
    }
    int size = listEntity.size();
    // Rounds up: 10 users give 2 rows, 11 users give 3.
    int layoutNumber = size / 5;
    if (size % 5 != 0) {
      layoutNumber += 1;
    }

    for (int i = 0; i < layoutNumber; i++) {
      View view = LayoutInflater.from(appContext).inflate(R.layout.personnel_item, null);
      final ImageView check1 = (ImageView) view.findViewById(R.id.personnel_image1);
      final ImageView check2 = (ImageView) view.findViewById(R.id.personnel_image2);
      final ImageView check3 = (ImageView) view.findViewById(R.id.personnel_image3);
      final ImageView check4 = (ImageView) view.findViewById(R.id.personnel_image4);
      final ImageView check5 = (ImageView) view.findViewById(R.id.personnel_image5);
      // Every slot starts hidden; the switch below shows only the slots that get a user.
      check1.setVisibility(View.GONE);
      check2.setVisibility(View.GONE);
      check3.setVisibility(View.GONE);
      check4.setVisibility(View.GONE);
      check5.setVisibility(View.GONE);

      final ImageView checkxuan1 = (ImageView) view.findViewById(R.id.personnel_xuanzhong_image1);
      final ImageView checkxuan2 = (ImageView) view.findViewById(R.id.personnel_xuanzhong_image2);
      final ImageView checkxuan3 = (ImageView) view.findViewById(R.id.personnel_xuanzhong_image3);
      final ImageView checkxuan4 = (ImageView) view.findViewById(R.id.personnel_xuanzhong_image4);
      final ImageView checkxuan5 = (ImageView) view.findViewById(R.id.personnel_xuanzhong_image5);
      checkxuan1.setVisibility(View.GONE);
      checkxuan2.setVisibility(View.GONE);
      checkxuan3.setVisibility(View.GONE);
      checkxuan4.setVisibility(View.GONE);
      checkxuan5.setVisibility(View.GONE);

      TextView name1 = (TextView) view.findViewById(R.id.personnel_name1);
      TextView name2 = (TextView) view.findViewById(R.id.personnel_name2);
      TextView name3 = (TextView) view.findViewById(R.id.personnel_name3);
      TextView name4 = (TextView) view.findViewById(R.id.personnel_name4);
      TextView name5 = (TextView) view.findViewById(R.id.personnel_name5);
      ReportShareEntity entity1 = null;
      ReportShareEntity entity2 = null;
      ReportShareEntity entity3 = null;
      ReportShareEntity entity4 = null;
      ReportShareEntity entity5 = null;
      // size - i * 5 is the number of users not yet placed. Any count of five or more goes to
      // default and fills all five slots.
      switch (size - i * 5) {
        default: {
          selectedImageViews.add(checkxuan1);
          check1.setVisibility(View.VISIBLE);
          checkxuan1.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan2);
          check2.setVisibility(View.VISIBLE);
          checkxuan2.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan3);
          check3.setVisibility(View.VISIBLE);
          checkxuan3.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan4);
          check4.setVisibility(View.VISIBLE);
          checkxuan4.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan5);
          check5.setVisibility(View.VISIBLE);
          checkxuan5.setVisibility(View.VISIBLE);
          entity1 = listEntity.get(i * 5);
          entity2 = listEntity.get(i * 5 + 1);
          entity3 = listEntity.get(i * 5 + 2);
          entity4 = listEntity.get(i * 5 + 3);
          entity5 = listEntity.get(i * 5 + 4);
          name1.setText(entity1.getName());
          name2.setText(entity2.getName());
          name3.setText(entity3.getName());
          name4.setText(entity4.getName());
          name5.setText(entity5.getName());
          final ReportShareEntity entity1final = entity1;
          final ReportShareEntity entity2final = entity2;
          final ReportShareEntity entity3final = entity3;
          final ReportShareEntity entity4final = entity4;
          final ReportShareEntity entity5final = entity5;
          // Looks up each user's details one after another on a worker thread, and shows the head
          // image in the slot's avatar view when one exists. A missing detail or image leaves the
          // avatar as it was.
          new Thread(new Runnable() {
            @Override
            public void run() {
              PersonFullInfo info = ContactSync.queryPersonDetail(entity1final.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info != null && info.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check1, info.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info2 = ContactSync.queryPersonDetail(entity2final.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info2 != null && info2.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check2, info2.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info3 = ContactSync.queryPersonDetail(entity3final.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info3 != null && info3.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check3, info3.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info4 = ContactSync.queryPersonDetail(entity4final.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info4 != null && info4.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check4, info4.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info5 = ContactSync.queryPersonDetail(entity5final.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info5 != null && info5.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check5, info5.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }
            }
          }).start();
          final ReportShareEntity finalEntity1 = entity1;
          // Tapping an avatar sends that slot's selection mark and user to MSG_SHARE_TOGGLE on the
          // handler.
          check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan1, finalEntity1 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity2 = entity2;
          check2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan2, finalEntity2 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity3 = entity3;
          check3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan3, finalEntity3 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity4 = entity4;
          check4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan4, finalEntity4 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity5 = entity5;
          check5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan5, finalEntity5 };
              handler.sendMessage(msg);
            }
          });
          break;
        }
        // Four users left: slots 1 to 4 are filled and wired the same way as above, and slot 5
        // stays hidden.
        case 4: {
          selectedImageViews.add(checkxuan1);
          check1.setVisibility(View.VISIBLE);
          checkxuan1.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan2);
          check2.setVisibility(View.VISIBLE);
          checkxuan2.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan3);
          check3.setVisibility(View.VISIBLE);
          checkxuan3.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan4);
          check4.setVisibility(View.VISIBLE);
          checkxuan4.setVisibility(View.VISIBLE);
          entity1 = listEntity.get(i * 5);
          entity2 = listEntity.get(i * 5 + 1);
          entity3 = listEntity.get(i * 5 + 2);
          entity4 = listEntity.get(i * 5 + 3);
          name1.setText(entity1.getName());
          name2.setText(entity2.getName());
          name3.setText(entity3.getName());
          name4.setText(entity4.getName());
          final ReportShareEntity entity1final4 = entity1;
          final ReportShareEntity entity2final4 = entity2;
          final ReportShareEntity entity3final4 = entity3;
          final ReportShareEntity entity4final4 = entity4;
          new Thread(new Runnable() {
            @Override
            public void run() {
              PersonFullInfo info = ContactSync.queryPersonDetail(entity1final4.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info != null && info.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check1, info.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info2 = ContactSync.queryPersonDetail(entity2final4.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info2 != null && info2.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check2, info2.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info3 = ContactSync.queryPersonDetail(entity3final4.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info3 != null && info3.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check3, info3.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info4 = ContactSync.queryPersonDetail(entity4final4.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info4 != null && info4.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check4, info4.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }
            }
          }).start();
          final ReportShareEntity finalEntity14 = entity1;
          check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan1, finalEntity14 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity24 = entity2;
          check2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan2, finalEntity24 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity34 = entity3;
          check3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan3, finalEntity34 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity44 = entity4;
          check4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan4, finalEntity44 };
              handler.sendMessage(msg);
            }
          });
          break;
        }
        // Three users left: slots 1 to 3 are filled, the rest stay hidden.
        case 3: {
          selectedImageViews.add(checkxuan1);
          check1.setVisibility(View.VISIBLE);
          checkxuan1.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan2);
          check2.setVisibility(View.VISIBLE);
          checkxuan2.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan3);
          check3.setVisibility(View.VISIBLE);
          checkxuan3.setVisibility(View.VISIBLE);
          entity1 = listEntity.get(i * 5);
          entity2 = listEntity.get(i * 5 + 1);
          entity3 = listEntity.get(i * 5 + 2);
          name1.setText(entity1.getName());
          name2.setText(entity2.getName());
          name3.setText(entity3.getName());
          final ReportShareEntity entity1final3 = entity1;
          final ReportShareEntity entity2final3 = entity2;
          final ReportShareEntity entity3final3 = entity3;
          new Thread(new Runnable() {
            @Override
            public void run() {
              PersonFullInfo info = ContactSync.queryPersonDetail(entity1final3.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info != null && info.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check1, info.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info2 = ContactSync.queryPersonDetail(entity2final3.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info2 != null && info2.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check2, info2.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info3 = ContactSync.queryPersonDetail(entity3final3.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info3 != null && info3.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check3, info3.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }
            }
          }).start();
          final ReportShareEntity finalEntity13 = entity1;
          check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan1, finalEntity13 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity23 = entity2;
          check2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan2, finalEntity23 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity33 = entity3;
          check3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan3, finalEntity33 };
              handler.sendMessage(msg);
            }
          });
          break;
        }
        // Two users left: slots 1 and 2 are filled, the rest stay hidden.
        case 2: {
          selectedImageViews.add(checkxuan1);
          check1.setVisibility(View.VISIBLE);
          checkxuan1.setVisibility(View.VISIBLE);
          selectedImageViews.add(checkxuan2);
          check2.setVisibility(View.VISIBLE);
          checkxuan2.setVisibility(View.VISIBLE);
          entity1 = listEntity.get(i * 5);
          entity2 = listEntity.get(i * 5 + 1);
          name1.setText(entity1.getName());
          name2.setText(entity2.getName());
          final ReportShareEntity entity1final2 = entity1;
          final ReportShareEntity entity2final2 = entity2;
          new Thread(new Runnable() {
            @Override
            public void run() {
              PersonFullInfo info = ContactSync.queryPersonDetail(entity1final2.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info != null && info.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check1, info.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }

              PersonFullInfo info2 = ContactSync.queryPersonDetail(entity2final2.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info2 != null && info2.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check2, info2.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }
            }
          }).start();
          final ReportShareEntity finalEntity1 = entity1;
          check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan1, finalEntity1 };
              handler.sendMessage(msg);
            }
          });
          final ReportShareEntity finalEntity2 = entity2;
          check2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan2, finalEntity2 };
              handler.sendMessage(msg);
            }
          });
          break;
        }
        // One user left: only slot 1 is filled. Its name is set after the avatar thread starts,
        // which has no effect on the result.
        case 1: {
          selectedImageViews.add(checkxuan1);
          check1.setVisibility(View.VISIBLE);
          checkxuan1.setVisibility(View.VISIBLE);
          entity1 = listEntity.get(i * 5);
          final ReportShareEntity entity1final5 = entity1;
          new Thread(new Runnable() {
            @Override
            public void run() {
              PersonFullInfo info = ContactSync.queryPersonDetail(entity1final5.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
              if (info != null && info.getHeadImage() != null) {
                ImageManager.displayFullSizeImage(check1, info.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
              }
            }
          }).start();
          name1.setText(entity1.getName());
          final ReportShareEntity finalEntity = entity1;
          check1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              Message msg = new Message();
              msg.what = MSG_SHARE_TOGGLE;
              msg.obj = new Object[] { checkxuan1, finalEntity };
              handler.sendMessage(msg);
            }
          });
          break;
        }
      }
      // Each row is added as soon as it is built, so rows appear in list order.
      shareUserContainer.addView(view);
    }

  }

  /**
   * Lays out a report's files in a recycled row: up to five pictures go into the image grid and up
   * to five other files into attachment rows. The view lists come from ReportViewHolder in the
   * order of imageIds, attachmentIds and imageContainerIds. Every slot this report does not use is
   * hidden and, for images, its bitmap cleared, so nothing from the row's previous report stays
   * visible.
   */
  private void bindAttachments(List<ReportAttchEntity> attachments, List<ImageView> imageViews,
      List<View> attachmentItems, List<ImageView> attachmentIcons,
      List<TextView> attachmentTitles, List<TextView> attachmentSizes, List<View> imageContainers,
      final String reportId) {
    // The single-image frame is hidden first; only the one-picture case shows it again.
    imageContainers.get(0).setVisibility(View.GONE);

    int attachmentCounter4 = 0;
    int imageCounter5 = 0;
    // Comma-joined file paths with a trailing comma. Both strings receive the same paths and are
    // passed to the image viewer together with the tapped position.
    String imageIds9 = "";
    String imageLocalUrls10 = "";

    // Non-picture files in order; attachment row k opens entry k.
    final List<ReportAttchEntity> listEntity7 = new ArrayList<ReportAttchEntity>();

    // Counts the picture files first, because the slot chosen for each picture below depends on
    // the final total.
    int notImageCounter = 0;
    for (int i = 0; i < attachments.size(); i++) {
      ReportAttchEntity entity = attachments.get(i);
      FileKind type = AttachmentUtil.getFileType(entity.getExtension());
      if (FileKind.TYPE_PIC.equals(type)) {
        notImageCounter++;
      }
    }
    
    for (int i = 0; i < attachments.size(); i++) {
      final ReportAttchEntity entity = attachments.get(i);
      FileKind type = AttachmentUtil.getFileType(entity.getExtension());
      if (FileKind.TYPE_PIC.equals(type)) {
        imageCounter5++;
        imageIds9 += entity.getFilePath() + ",";
        int defaultDrawableId = R.drawable.friends_sends_pictures_no;
        // The grid uses 80dp thumbnails with square corners; a lone picture uses a 200dp thumbnail
        // with no corner rounding.
        int thumbSize = MyApplication.getInstance().dpToPx(80);
        int thumbPixelSize = MyApplication.getInstance().dpToPx(200);
        imageLocalUrls10 += entity.getFilePath() + ",";
        String uriString = MyApplication.getInstance().buildThumbnailUrl(entity.getFilePath(), 200);
        
        // A single picture goes to slot 5, the large image inside container 0.
        if (notImageCounter == 1) {
          imageViews.get(5).setImageResource(defaultDrawableId);
          ImageManager.displaySizedImage(imageViews.get(5), uriString, thumbPixelSize,
              thumbPixelSize, ImageOptions.CornerRadius.ROUND_NONE);
        } else {
          // With four pictures the grid is two by two and slot 2 is skipped, so pictures 1 to 4
          // land in slots 0, 1, 3 and 4. Any other total puts picture n in slot n-1.
          if (notImageCounter == 4 && imageCounter5 == 3 || notImageCounter == 4 && imageCounter5 == 4) {
            imageViews.get(imageCounter5).setImageResource(defaultDrawableId);
            ImageManager.displaySizedImage(imageViews.get(imageCounter5), uriString, thumbSize,
                thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
          } else {
            imageViews.get(imageCounter5 - 1).setImageResource(defaultDrawableId);
            ImageManager.displaySizedImage(imageViews.get(imageCounter5 - 1), uriString, thumbSize,
                thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
          }
        }
      } else {
        // Non-picture file: an icon is chosen by file type, falling back to community_default, and
        // the file name and formatted size go into row attachmentCounter4 - 1.
        attachmentCounter4++;
        listEntity7.add(entity);
        int contentResId = R.drawable.community_default;
        if (FileKind.TYPE_EXCEL.equals(type)) {
          contentResId = R.drawable.community_xlsx;
        } else if (FileKind.TYPE_PDF.equals(type)) {
          contentResId = R.drawable.community_pdf;
        } else if (FileKind.TYPE_PPT.equals(type)) {
          contentResId = R.drawable.community_ppt;
        } else if (FileKind.TYPE_TXT.equals(type)) {
          contentResId = R.drawable.community_txt;
        } else if (FileKind.TYPE_WORD.equals(type)) {
          contentResId = R.drawable.community_doc;
        }
        attachmentIcons.get(attachmentCounter4 - 1).setImageResource(contentResId);
        attachmentTitles.get(attachmentCounter4 - 1).setText(entity.getFileName());
        attachmentSizes.get(attachmentCounter4 - 1).setText(
            AttachmentUtil.formatFileSize(entity.getLength()));
      }
    }

    // Shows exactly as many attachment rows as there are non-picture files (one to five) and binds
    // each row's click to the matching file. Any other count hides all five rows.
    if (attachmentCounter4 == 1) {
      attachmentItems.get(0).setVisibility(View.VISIBLE);
      attachmentItems.get(1).setVisibility(View.GONE);
      attachmentItems.get(2).setVisibility(View.GONE);
      attachmentItems.get(3).setVisibility(View.GONE);
      attachmentItems.get(4).setVisibility(View.GONE);
      attachmentItems.get(0).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          // Opens the file from its remote path, together with a cache path built from the type's
          // cache directory, the file's ID and its type name.
          ReportAttchEntity entity = listEntity7.get(0);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
    } else if (attachmentCounter4 == 2) {
      // Two files: rows 0 and 1 are shown and bound to entries 0 and 1.
      attachmentItems.get(0).setVisibility(View.VISIBLE);
      attachmentItems.get(1).setVisibility(View.VISIBLE);
      attachmentItems.get(2).setVisibility(View.GONE);
      attachmentItems.get(3).setVisibility(View.GONE);
      attachmentItems.get(4).setVisibility(View.GONE);
      attachmentItems.get(0).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(0);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(1).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(1);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
    } else if (attachmentCounter4 == 3) {
      // Three files: rows 0 to 2 are shown and bound in order.
      attachmentItems.get(0).setVisibility(View.VISIBLE);
      attachmentItems.get(1).setVisibility(View.VISIBLE);
      attachmentItems.get(2).setVisibility(View.VISIBLE);
      attachmentItems.get(3).setVisibility(View.GONE);
      attachmentItems.get(4).setVisibility(View.GONE);
      attachmentItems.get(0).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(0);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(1).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(1);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(2).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(2);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
    } else if (attachmentCounter4 == 4) {
      // Four files: rows 0 to 3 are shown and bound in order.
      attachmentItems.get(0).setVisibility(View.VISIBLE);
      attachmentItems.get(1).setVisibility(View.VISIBLE);
      attachmentItems.get(2).setVisibility(View.VISIBLE);
      attachmentItems.get(3).setVisibility(View.VISIBLE);
      attachmentItems.get(4).setVisibility(View.GONE);
      attachmentItems.get(0).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(0);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(1).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(1);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(2).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(2);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(3).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(3);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
    } else if (attachmentCounter4 == 5) {
      // Five files: all rows are shown and bound in order.
      attachmentItems.get(0).setVisibility(View.VISIBLE);
      attachmentItems.get(1).setVisibility(View.VISIBLE);
      attachmentItems.get(2).setVisibility(View.VISIBLE);
      attachmentItems.get(3).setVisibility(View.VISIBLE);
      attachmentItems.get(4).setVisibility(View.VISIBLE);
      attachmentItems.get(0).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(0);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(1).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(1);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(2).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(2);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(3).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(3);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
      attachmentItems.get(4).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportAttchEntity entity = listEntity7.get(4);
          FileKind type = AttachmentUtil.getFileType(entity.getExtension());
          String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID() + "."
              + AttachmentUtil.getFileTypeName(entity.getExtension());
          AttachmentUtil.openAttachment(entity.getFilePath(), filePath, ReportActivity_new.this);
        }
      });
    } else {
      // No non-picture files: every attachment row is hidden.
      attachmentItems.get(0).setVisibility(View.GONE);
      attachmentItems.get(1).setVisibility(View.GONE);
      attachmentItems.get(2).setVisibility(View.GONE);
      attachmentItems.get(3).setVisibility(View.GONE);
      attachmentItems.get(4).setVisibility(View.GONE);
    }

    // One picture: container 0 with the large slot 5 is shown; the grid containers are hidden and
    // slots 0 to 4 cleared.
    if (imageCounter5 == 1) {
      imageViews.get(5).setVisibility(View.VISIBLE);
      imageViews.get(0).setVisibility(View.GONE);
      imageViews.get(1).setVisibility(View.GONE);
      imageViews.get(2).setVisibility(View.GONE);
      imageViews.get(3).setVisibility(View.GONE);
      imageViews.get(4).setVisibility(View.GONE);
      imageContainers.get(0).setVisibility(View.VISIBLE);
      imageContainers.get(1).setVisibility(View.GONE);
      imageContainers.get(2).setVisibility(View.GONE);
      imageViews.get(0).setImageBitmap(null);
      imageViews.get(1).setImageBitmap(null);
      imageViews.get(2).setImageBitmap(null);
      imageViews.get(3).setImageBitmap(null);
      imageViews.get(4).setImageBitmap(null);
      final String imageLocalUrlsFinal = imageLocalUrls10;
      final String imageIdsFinal = imageIds9;
      imageViews.get(5).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is passed as text and is the picture's index within imageLocalUrls.
          AttachmentUtil.openImageViewer(reportId, 0 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
    } else if (imageCounter5 == 2) {
      // Two pictures: slot 2 is INVISIBLE rather than GONE, so it keeps its space in the first row
      // beside the two thumbnails.
      imageViews.get(0).setVisibility(View.VISIBLE);
      imageViews.get(1).setVisibility(View.VISIBLE);
      imageViews.get(2).setVisibility(View.INVISIBLE);
      imageViews.get(3).setVisibility(View.GONE);
      imageViews.get(4).setVisibility(View.GONE);
      imageViews.get(2).setImageBitmap(null);
      imageViews.get(3).setImageBitmap(null);
      imageViews.get(4).setImageBitmap(null);
      imageViews.get(5).setImageBitmap(null);
      imageContainers.get(0).setVisibility(View.GONE);
      imageContainers.get(1).setVisibility(View.VISIBLE);
      imageContainers.get(2).setVisibility(View.GONE);
      final String imageLocalUrlsFinal = imageLocalUrls10;
      final String imageIdsFinal = imageIds9;
      imageViews.get(0).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 0 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(1).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 1 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
    } else if (imageCounter5 == 3) {
      // Three pictures fill the first row, slots 0 to 2; the second row stays hidden.
      imageViews.get(0).setVisibility(View.VISIBLE);
      imageViews.get(1).setVisibility(View.VISIBLE);
      imageViews.get(2).setVisibility(View.VISIBLE);
      imageViews.get(3).setVisibility(View.GONE);
      imageViews.get(4).setVisibility(View.GONE);
      imageViews.get(3).setImageBitmap(null);
      imageViews.get(4).setImageBitmap(null);
      imageViews.get(5).setImageBitmap(null);
      imageContainers.get(0).setVisibility(View.GONE);
      imageContainers.get(1).setVisibility(View.VISIBLE);
      imageContainers.get(2).setVisibility(View.GONE);
      final String imageLocalUrlsFinal = imageLocalUrls10;
      final String imageIdsFinal = imageIds9;
      imageViews.get(0).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 0 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(1).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 1 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(2).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 2 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
    } else if (imageCounter5 == 4) {
      // Four pictures: the first row shows slots 0 and 1 with slot 2 as a blank space, and the
      // second row (container 2) shows slots 3 and 4, which open positions 2 and 3.
      imageViews.get(0).setVisibility(View.VISIBLE);
      imageViews.get(1).setVisibility(View.VISIBLE);
      imageViews.get(2).setVisibility(View.INVISIBLE);
      imageViews.get(3).setVisibility(View.VISIBLE);
      imageViews.get(4).setVisibility(View.VISIBLE);
      imageViews.get(2).setImageBitmap(null);
      imageViews.get(5).setImageBitmap(null);
      imageContainers.get(0).setVisibility(View.GONE);
      imageContainers.get(1).setVisibility(View.VISIBLE);
      imageContainers.get(2).setVisibility(View.VISIBLE);
      final String imageLocalUrlsFinal = imageLocalUrls10;
      final String imageIdsFinal = imageIds9;
      imageViews.get(0).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 0 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(1).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 1 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(3).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 2 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(4).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 3 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
    } else if (imageCounter5 == 5) {
      // Five pictures: three in the first row and two in the second, opening positions 0 to 4 in
      // slot order.
      imageViews.get(0).setVisibility(View.VISIBLE);
      imageViews.get(1).setVisibility(View.VISIBLE);
      imageViews.get(2).setVisibility(View.VISIBLE);
      imageViews.get(3).setVisibility(View.VISIBLE);
      imageViews.get(4).setVisibility(View.VISIBLE);
      imageViews.get(5).setImageBitmap(null);
      imageContainers.get(0).setVisibility(View.GONE);
      imageContainers.get(1).setVisibility(View.VISIBLE);
      imageContainers.get(2).setVisibility(View.VISIBLE);
      final String imageLocalUrlsFinal = imageLocalUrls10;
      final String imageIdsFinal = imageIds9;
      imageViews.get(0).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 0 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(1).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 1 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(2).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 2 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(3).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 3 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
      imageViews.get(4).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AttachmentUtil.openImageViewer(reportId, 4 + "", imageLocalUrlsFinal, imageIdsFinal, ReportActivity_new.this);
        }
      });
    } else {
      // No pictures: all image containers are hidden and every slot's bitmap cleared.
      imageContainers.get(0).setVisibility(View.GONE);
      imageContainers.get(1).setVisibility(View.GONE);
      imageContainers.get(2).setVisibility(View.GONE);
      imageViews.get(0).setImageBitmap(null);
      imageViews.get(1).setImageBitmap(null);
      imageViews.get(2).setImageBitmap(null);
      imageViews.get(3).setImageBitmap(null);
      imageViews.get(4).setImageBitmap(null);
      imageViews.get(5).setImageBitmap(null);
    }
  }

  /**
   * Fetches one page of 20 reports on a worker thread, using the current type, state, person and
   * date filters. later=false restarts at page 1 and replaces reportList; later=true asks for the
   * next page and appends it. The handler is then told to publish the list (MSG_PICK_PERSON after
   * a fresh load, MSG_LOAD_FIRST after a further page) and whether footer paging stays on.
   */
  private void loadReports(final boolean later) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (later) {
          pageIndex++;
        } else {
          pageIndex = 1;
        }

        // Example: "a,b," splits into "a", "b" and nothing more, because the trailing empty piece
        // is dropped; "" gives an empty list.
        String[] tempGuids = selectedGuids.split(",");
        ArrayList<String> guids = new ArrayList<String>();
        for (String temp : tempGuids) {
          if (temp != null && !"".equals(temp)) {
            guids.add(temp);
          }
        }
        
        LogManager.logError("周日报加载数据的开始时间: " + startTimeText + "  结束时间: " + endTimeText + "  PageIndex:  " + pageIndex);

        // 20 is the page size; the failure branch below assumes the same size.
        reportListResult = ReportApi.getReportList(reportTypeFilter, stateFilter, guids,
            startTimeText, endTimeText, 20, pageIndex);

        if (reportListResult.isResult()) {
          List<ReportEntity_outline> reports = reportListResult.getEntity();
          lastPageCount = reports.size();
          // The list's last entry is always the paging row from the previous load. A later page
          // removes it before appending, and a fresh load starts a new list.
          if (later) {
            reportList.remove(reportList.size() - 1);
          } else {
            reportList = new ArrayList<ReportEntity_outline>();
          }

          // reportList is empty here after a fresh load. A non-empty page gets a NEXT_PAGE_ID row
          // and turns footer paging on. An empty page sends MSG_LOAD_FIRST and turns paging off
          // without adding any sentinel, and MSG_PICK_PERSON follows below.
          if (reportList.size() == 0) {
            if (reports.size() > 0) {
              ReportEntity_outline nextPageEntity = new ReportEntity_outline();
              nextPageEntity.setID(NEXT_PAGE_ID);
              reports.add(nextPageEntity);
              handler.sendEmptyMessage(MSG_HIDE_LOADING);
            } else {
              ReportEntity_outline noNextPageEntity = new ReportEntity_outline();
              noNextPageEntity.setID(NO_NEXT_PAGE_ID);
              if (reportList.size() == 0) {
                handler.sendEmptyMessage(MSG_LOAD_FIRST);
                handler.sendEmptyMessage(MSG_SHOW_LOADING);
              } else {
                reports.add(noNextPageEntity);
                handler.sendEmptyMessage(MSG_SHOW_LOADING);
              }
            }
          } else if (reportList != null && lastPageCount > 0) {// 返回的集合中含有数据，且不是第一刷新
            ReportEntity_outline nextPageEntity = new ReportEntity_outline();
            nextPageEntity.setID(NEXT_PAGE_ID);
            reports.add(nextPageEntity);
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
          } else if (reportList != null && lastPageCount == 0) {// 返回的集合中不含数据，而且不是第一刷新
            ReportEntity_outline noNextPageEntity = new ReportEntity_outline();
            noNextPageEntity.setID(NO_NEXT_PAGE_ID);
            reports.add(noNextPageEntity);
            handler.sendEmptyMessage(MSG_SHOW_LOADING);
          }
          // The page, with its sentinel already added, is appended after the rows that were kept.
          reportList.addAll(reports);

          // After a further page the adapter is only notified; a fresh load sets the adapter
          // again.
          if (later) {
            handler.sendEmptyMessage(MSG_LOAD_FIRST);
          } else {
            handler.sendEmptyMessage(MSG_PICK_PERSON);
          }
        } else {
          // A further page failed: the page number is rolled back. When the list length leaves
          // remainder 1 after dividing by 20, as with 40 reports plus the sentinel (41), the
          // sentinel is removed and the list published again.
          if (later) {
            pageIndex--;
            if (reportList.size() % 20 == 1) {
              reportList.remove(reportList.size() - 1);
              handler.sendEmptyMessage(MSG_LOAD_FIRST);
            }
          } else {
            // A fresh load failed: MSG_RELOAD reports the error and clears the list.
            handler.sendEmptyMessage(MSG_RELOAD);
          }
        }
      }
    }).start();
  }

  /**
   * Opens the detail screen for one report with request code 20. onActivityResult merges the
   * returned changes into the list or removes a deleted report.
   */
  private void openDetail(String id) {
    Intent intent = new Intent(this, ReportDetailsActivity_new.class);
    intent.putExtra(ID_KEY, id);
    startActivityForResult(intent, 20);
  }

  /**
   * Seeds the pickers: the start is today, and the end has the same year and day with the month
   * set to start month + 1. Each value is parsed back from formatted text, so months are 1-based.
   */
  private void initDate() {
    Date nowDate = new Date();
    startYear = Integer.parseInt(DateUtil.formatDate(nowDate, "yyyy"));
    endYear = startYear;
    startMonth = Integer.parseInt(DateUtil.formatDate(nowDate, "MM"));
    endMonth = startMonth + 1;
    startDay = Integer.parseInt(DateUtil.formatDate(nowDate, "dd"));
    endDay = startDay;
  }

  /**
   * Looks up every view of report_list and wires all listeners: filter tabs and their panels, the
   * date pickers, person selection, pull refresh, the create-report menu and list touches. It also
   * fills the resource id arrays renderItem uses, so it must run before the adapter draws any row
   * and after setContentView.
   */
  private void initViews() {
    if (commentBoxStates == null) {
      commentBoxStates = new HashMap<String, Boolean>();
    }
    // Kept non-null before the first load so handler code can read it.
    reportListResult = new CommonResult_new<List<ReportEntity_outline>>();
    shareUserContainer = (LinearLayout) findViewById(R.id.llt_touxiang_item);
    bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
    selectAreaLayout = (RelativeLayout) findViewById(R.id.rel_select_quyu);
    selectPersonLayout = (RelativeLayout) findViewById(R.id.rel_select_quyu_renyuan);
    pointViews = new ArrayList<ImageView>();
    overlayLayout = (RelativeLayout) findViewById(R.id.rl_edit_delete_dialog);
    dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
    // The comment bar starts hidden; showCommentBox opens it.
    commentView = new MyCommentView(this, this, handler);
    commentView.hideCommentBar();
    bottomLayout.addView(commentView);
    personnelText = (TextView) findViewById(R.id.report_personnel);
    stateText = (TextView) findViewById(R.id.report_personnel_state);
    zhongText = (TextView) findViewById(R.id.report_personnel_zhong);
    dateText = (TextView) findViewById(R.id.schedule_date);
    leftTabLayout = (RelativeLayout) findViewById(R.id.report_rel_left);
    centerStateTabLayout = (RelativeLayout) findViewById(R.id.report_rel_state);
    centerZhongTabLayout = (RelativeLayout) findViewById(R.id.report_rel_zhong);
    rightTabLayout = (RelativeLayout) findViewById(R.id.schedule_rel_rigth);
    newReportButton = (ImageButton) findViewById(R.id.report_newcreate);
    reportListView = (MyListView) findViewById(R.id.listview_report_list);
    checkLayout = (LinearLayout) findViewById(R.id.report_check);
    titleText = (TextView) findViewById(R.id.report_page_title);
    // Tapping the title scrolls the list back to its first row.
    titleText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        reportListView.setSelection(0);
      }
    });
    personnelLayout = (RelativeLayout) findViewById(R.id.report_rel_personnel);
    deadlineLayout = (RelativeLayout) findViewById(R.id.rel_task_daoqi);
    // All drop-down panels start closed; each tab listener opens its own.
    deadlineLayout.setVisibility(View.GONE);
    deadlineItemsLayout = (LinearLayout) findViewById(R.id.task_daoqi_item);
    deadlineOption1 = (RelativeLayout) findViewById(R.id.rel_task_daoqi1);
    deadlineOption2 = (RelativeLayout) findViewById(R.id.rel_task_daoqi2);
    deadlineOption3 = (RelativeLayout) findViewById(R.id.rel_task_daoqi3);
    monthlyReportLayout = (RelativeLayout) findViewById(R.id.rel_report_yuebao);
    monthlyIcon = (ImageView) findViewById(R.id.image_report_yuebao);
    monthlyIcon.setVisibility(View.GONE);
    deadlinePingshenIcon = (ImageView) findViewById(R.id.task_daoqi_item_pingshen_image);
    deadlinePingshenIcon.setVisibility(View.VISIBLE);
    deadlineFuzheIcon = (ImageView) findViewById(R.id.task_daoqi_item_fuzhe_image);
    deadlineFuzheIcon.setVisibility(View.GONE);
    deadlineCanyuIcon = (ImageView) findViewById(R.id.task_daoqi_item_canyu_image);
    deadlineCanyuIcon.setVisibility(View.GONE);
    stateLayout = (RelativeLayout) findViewById(R.id.report_rel_personnel_state);
    stateOptionsLayout = (RelativeLayout) findViewById(R.id.rel_report_state);
    stateOptionsLayout.setVisibility(View.GONE);
    stateItemsLayout = (LinearLayout) findViewById(R.id.lly_report_state_item);
    stateItem1Layout = (RelativeLayout) findViewById(R.id.rel_report_state_item1);
    stateItem2Layout = (RelativeLayout) findViewById(R.id.rel_report_state_item2);
    stateItem3Layout = (RelativeLayout) findViewById(R.id.rel_report_state_item3);
    stateIcon1 = (ImageView) findViewById(R.id.image_report_state_item1);
    stateIcon1.setVisibility(View.VISIBLE);
    stateIcon2 = (ImageView) findViewById(R.id.image_report_state_item2);
    stateIcon2.setVisibility(View.GONE);
    stateIcon3 = (ImageView) findViewById(R.id.image_report_state_item3);
    stateIcon3.setVisibility(View.GONE);
    personnelZhongLayout = (RelativeLayout) findViewById(R.id.report_rel_personnel_zhong);
    dateSelectLayout = (RelativeLayout) findViewById(R.id.schedule_date_select);
    dateSelectLayout.setVisibility(View.GONE);
    scheduleDateLayout = (RelativeLayout) findViewById(R.id.schedule_rel_date);
    renyuanSelectLayout = (RelativeLayout) findViewById(R.id.schedule_renyuan_select);
    renyuanSelectLayout.setVisibility(View.GONE);
    scheduleConfirmButton = (Button) findViewById(R.id.btn_schedule_queding);
    scheduleCancelButton = (Button) findViewById(R.id.btn_schedule_quxiao);
    startDateText = (TextView) findViewById(R.id.txt_schedule_start);
    endDateText = (TextView) findViewById(R.id.txt_schedule_end);
    startClearIcon = (ImageView) findViewById(R.id.image_schedule_start_close);
    endClearIcon = (ImageView) findViewById(R.id.image_schedule_end_close);
    startClearIcon.setVisibility(View.GONE);
    endClearIcon.setVisibility(View.GONE);
    
    newDayLayout = (RelativeLayout) findViewById(R.id.rl_new_day);
    newWeekLayout = (RelativeLayout) findViewById(R.id.rl_new_week);
    newMonthLayout = (RelativeLayout) findViewById(R.id.rl_new_yue);
    
    // Called by the list with show true or false. checkLayout is shown or hidden only when that
    // differs from listVisible, and hiding also requires checkLayout to be VISIBLE at that moment.
    filterListener = new MyListView.FilterListener(){
      @Override
      public void onFilter(boolean show){
        if(!listVisible && show){
          if(checkLayout != null){
            checkLayout.setVisibility(View.VISIBLE);
            listVisible = true;
          }
        }else if(listVisible && !show){
          if(checkLayout != null && checkLayout.getVisibility() == View.VISIBLE){
            checkLayout.setVisibility(View.GONE);
            listVisible = false;
          }
        }
      }
    };
    // Two separate pickers, so each field keeps its own stored date and confirm action.
    startDatePicker = new TimePickerDialog(this, 1, "设置年月日", clearPickersListener, startPickerListener);
    endDatePicker = new TimePickerDialog(this, 1, "设置年月日", clearPickersListener, endPickerListener);
    // Clearing a field only blanks its text. The stored picker values stay, and the apply handlers
    // read the blank text as no bound.
    startClearIcon.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v){
        startDateText.setText("");
        startClearIcon.setVisibility(View.GONE);
      }
    });
    endClearIcon.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v){
        endDateText.setText("");
        endClearIcon.setVisibility(View.GONE);
      }
    });
    // Opens the picker at the last stored date and hides the clear icon while picking; showDate
    // shows it again on confirm.
    startDateText.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v){
        startDatePicker.setDate(startYear, startMonth, startDay);
        startDatePicker.showPicker();
        startClearIcon.setVisibility(View.GONE);
      }
    });
    endDateText.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v){
        endDatePicker.setDate(endYear, endMonth, endDay);
        endDatePicker.showPicker();
        endClearIcon.setVisibility(View.GONE);
      }
    });
    // Checks and applies the date range, then starts a pull refresh that reloads page 1. Each day
    // is widened to a full-day bound, so the same day as start and end is accepted: D 00:00:00
    // lies before D 23:59:59. An end on or before the start sends MSG_DATE_ERROR and keeps the
    // previous bounds. The order is checked only when a start date is set and the end text parses.
    scheduleConfirmButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        String startDateString = startDateText.getText().toString();
        String endDateString = endDateText.getText().toString();

        Date startDate = null;
        Date endDate = null;
        if (!startDateString.equals("")) {
          startDate = DateUtil.parseDate(startDateString + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
          endDate = DateUtil.parseDate(endDateString + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
          if (endDate != null && endDate.compareTo(startDate) <= 0) {
            handler.sendEmptyMessage(MSG_DATE_ERROR);
            return;
          } else {
          	startTimeText = startDateString + " 00:00:00";
          }
        } else {
        	startTimeText = "";
        }
        if (!endDateString.equals("")) {
        	endTimeText = endDateString + " 23:59:59";
        } else {
        	endTimeText = "";
        }
        reportListView.startRefresh();
      }

    });

    // Closes the date panel without applying the fields.
    scheduleCancelButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        dateSelectLayout.setVisibility(View.GONE);
        zhongSelected = false;
      }

    });

    // loadReports starts its own thread and returns at once, so onPostExecute runs before the page
    // arrives. The handler calls refreshComplete again when the result is published.
    reportListView.setonRefreshListener(new MyListView.RefreshListener() {

      @Override
      public void onRefresh() {
        new AsyncTask<Void, Void, Void>() {

          @Override
          protected Void doInBackground(Void... params) {
          	loadReports(false);
            return null;
          }

          @Override
          protected void onPostExecute(Void result) {
            reportListView.refreshComplete();
          }
        }.execute();
      }
    });

    // Tapping the backdrop of the type menu closes it with fade and slide-up animations and puts
    // the tab back in its unselected look.
    deadlineLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        deadlineLayout.setVisibility(View.GONE);
        deadlineItemsLayout.setVisibility(View.GONE);
        deadlineLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 350, false, false));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(
            AnimationHelper.createTranslateAnimation(0f, 0f, 0f, -1200f, 400, false, false));
        deadlineItemsLayout.startAnimation(animationSet);
        personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
        personnelSelected = false;
      }
    });
    
    // Tapping the backdrop of the state menu closes it the same way and resets the state tab.
    stateOptionsLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        stateOptionsLayout.setVisibility(View.GONE);
        stateItemsLayout.setVisibility(View.GONE);
        stateOptionsLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 350, false, false));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(
            AnimationHelper.createTranslateAnimation(0f, 0f, 0f, -1200f, 400, false, false));
        stateItemsLayout.startAnimation(animationSet);
        stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        stateSelected = false;
      }
    });

    // Tapping outside the date panel closes it and applies the range, with the same checks as the
    // confirm button. An invalid range keeps the old bounds and shows the error after the panel
    // has already closed.
    dateSelectLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dateSelectLayout.setVisibility(View.GONE);
        selectAreaLayout.setVisibility(View.GONE);
        stateOptionsLayout.setVisibility(View.GONE);
        zhongText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        centerZhongTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        dateSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 350, false, false));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(
            AnimationHelper.createTranslateAnimation(0f, 0f, 0f, -1200f, 400, false, false));
        selectAreaLayout.startAnimation(animationSet);
        
        String startDateString = startDateText.getText().toString();
        String endDateString = endDateText.getText().toString();

        Date startDate = null;
        Date endDate = null;
        if (!startDateString.equals("")) {
          startDate = DateUtil.parseDate(startDateString + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
          endDate = DateUtil.parseDate(endDateString + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
          if (endDate != null && endDate.compareTo(startDate) <= 0) {
            zhongSelected = false;
            handler.sendEmptyMessage(MSG_DATE_ERROR);
            return;
          } else {
          	startTimeText = startDateString + " 00:00:00";
          }
        } else {
        	startTimeText = "";
        }
        if (!endDateString.equals("")) {
        	endTimeText = endDateString + " 23:59:59";
        } else {
        	endTimeText = "";
        }
        reportListView.startRefresh();
        zhongSelected = false;
      }
    });
    
    // Tapping the person panel's backdrop applies the selection: the selected GUIDs become
    // selectedGuids, for example "a,b,", page 1 reloads, and the panel closes. With nobody
    // selected the panel stays open and MSG_PERSON_ERROR shows a toast.
    renyuanSelectLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        dateSelected = false;
        if (selectedShareUsers != null && selectedShareUsers.size() >= 1) {
          selectedGuids = "";
          for (int i = 0; i < selectedShareUsers.size(); i++) {
            selectedGuids += selectedShareUsers.get(i).getGuid() + ",";
          }
          loadReports(false);
          renyuanSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 350, false, false));
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(
              AnimationHelper.createTranslateAnimation(0f, 0f, 0f, -1200f, 400, false, false));
          selectPersonLayout.startAnimation(animationSet);
          renyuanSelectLayout.setVisibility(View.GONE);
          selectPersonLayout.setVisibility(View.GONE);
          dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          rightTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_unselected_shape));
        } else {
          handler.sendEmptyMessage(MSG_PERSON_ERROR);
        }
      }
    });

    // Opens the report-type menu unless it is already open. It closes the other three panels,
    // clears their flags, fades in the backdrop, slides the items down from above, and highlights
    // only this tab.
    personnelLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      	if (!personnelSelected) {
      		personnelSelected = true;
      		dateSelected = false;
      		zhongSelected = false;
      		stateSelected = false;
      		deadlineLayout.setVisibility(View.VISIBLE);
      		deadlineItemsLayout.setVisibility(View.VISIBLE);
      		dateSelectLayout.setVisibility(View.GONE);
      		renyuanSelectLayout.setVisibility(View.GONE);
      		stateOptionsLayout.setVisibility(View.GONE);
          deadlineLayout.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 350, false, false));
      		AnimationSet animationSet = new AnimationSet(true);
      		animationSet.addAnimation(
      				AnimationHelper.createTranslateAnimation(0f, 0f, -500f, 0f, 400, false, false));
      		deadlineItemsLayout.startAnimation(animationSet);
          
          personnelText.setTextColor(getResources().getColor(R.color.white));
          stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          zhongText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          centerZhongTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
          leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_selected_shape));
          rightTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_unselected_shape));
          centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
      	}
      }
    });

    // Opens the read-state menu the same way, highlighting the state tab.
    stateLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!stateSelected) {
          zhongSelected = false;
          personnelSelected = false;
          dateSelected = false;
          stateSelected = true;
          stateOptionsLayout.setVisibility(View.VISIBLE);
          stateItemsLayout.setVisibility(View.VISIBLE);
          dateSelectLayout.setVisibility(View.GONE);
          renyuanSelectLayout.setVisibility(View.GONE);
          deadlineLayout.setVisibility(View.GONE);
          stateOptionsLayout.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 350, false, false));
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(
              AnimationHelper.createTranslateAnimation(0f, 0f, -500f, 0f, 400, false, false));
          stateItemsLayout.startAnimation(animationSet);
          
          personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          stateText.setTextColor(getResources().getColor(R.color.white));
          dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          zhongText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          centerZhongTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
          leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
          rightTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_unselected_shape));
          centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_selected_shape));
        }
      }
    });

    // Opens the date panel the same way, highlighting the tab that holds zhongText.
    personnelZhongLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!zhongSelected) {
          zhongSelected = true;
          personnelSelected = false;
          dateSelected = false;
          stateSelected = false;
          dateSelectLayout.setVisibility(View.VISIBLE);
          selectAreaLayout.setVisibility(View.VISIBLE);
          deadlineLayout.setVisibility(View.GONE);
          renyuanSelectLayout.setVisibility(View.GONE);
          stateOptionsLayout.setVisibility(View.GONE);
          dateSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 350, false, false));
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(
              AnimationHelper.createTranslateAnimation(0f, 0f, -500f, 0f, 400, false, false));
          selectAreaLayout.startAnimation(animationSet);
          
          personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          dateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          zhongText.setTextColor(getResources().getColor(R.color.white));
          centerZhongTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_selected_shape));
          leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
          rightTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_unselected_shape));
          centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        }
      }
    });
      
    // Opens the person panel (renyuanSelectLayout with the share avatars) the same way, sliding it
    // down from further above, and highlights the right-hand tab.
    scheduleDateLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      	if (!dateSelected) {
      		dateSelected = true;
      		personnelSelected = false;
          zhongSelected = false;
          stateSelected = false;
      		renyuanSelectLayout.setVisibility(View.VISIBLE);
      		shareUserContainer.setVisibility(View.VISIBLE);
      		selectPersonLayout.setVisibility(View.VISIBLE);
      		deadlineLayout.setVisibility(View.GONE);
      		dateSelectLayout.setVisibility(View.GONE);
      		stateOptionsLayout.setVisibility(View.GONE);
      		renyuanSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 350, false, false));
          AnimationSet animationSet = new AnimationSet(true);
          animationSet.addAnimation(
              AnimationHelper.createTranslateAnimation(0f, 0f, -1200f, 0f, 400, false, false));
          selectPersonLayout.startAnimation(animationSet);
          
          personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          dateText.setTextColor(getResources().getColor(R.color.white));
          stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          zhongText.setTextColor(getResources().getColor(R.color.commom_textcolor));
          centerZhongTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
          leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
          rightTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_right_selected_shape));
          centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
      	}
      }
    });

    // Type menu items set reportTypeFilter, here 2 for all types, update the tab label, close the
    // menu and reload page 1. This item calls loadReports directly; the other items go through
    // startRefresh, which reloads through the refresh listener.
    deadlineOption1.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        deadlinePingshenIcon.setVisibility(View.VISIBLE);
        deadlineFuzheIcon.setVisibility(View.GONE);
        deadlineCanyuIcon.setVisibility(View.GONE);
        monthlyIcon.setVisibility(View.GONE);
        reportTypeFilter = 2;
        personnelText.setText(getResources().getString(R.string.report_type_all));
        personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
        loadReports(false);
        deadlineLayout.setVisibility(View.GONE);
        deadlineItemsLayout.setVisibility(View.GONE);
        personnelSelected = false;
      }
    });

    deadlineOption2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      	deadlinePingshenIcon.setVisibility(View.GONE);
      	deadlineFuzheIcon.setVisibility(View.VISIBLE);
      	deadlineCanyuIcon.setVisibility(View.GONE);
      	monthlyIcon.setVisibility(View.GONE);
        // Type 0, the same value the day entry of the create menu passes to ReportNewActivity.
        reportTypeFilter = 0;
        personnelText.setText(getResources().getString(R.string.report_type_day));
        reportListView.startRefresh();
        personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
        deadlineLayout.setVisibility(View.GONE);
        deadlineItemsLayout.setVisibility(View.GONE);
        personnelSelected = false;
      }
    });
    
    deadlineOption3.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      	deadlinePingshenIcon.setVisibility(View.GONE);
      	deadlineFuzheIcon.setVisibility(View.GONE);
      	deadlineCanyuIcon.setVisibility(View.VISIBLE);
      	monthlyIcon.setVisibility(View.GONE);
        // Type 1, matching the week entry of the create menu.
        reportTypeFilter = 1;
        reportListView.startRefresh();
        personnelText.setText(getResources().getString(R.string.report_type_week));
        personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
        deadlineLayout.setVisibility(View.GONE);
        deadlineItemsLayout.setVisibility(View.GONE);
        personnelSelected = false;
      }
    });
    
    monthlyReportLayout.setOnClickListener(new OnClickListener() {
    	@Override
      public void onClick(View v) {
      	deadlinePingshenIcon.setVisibility(View.GONE);
      	deadlineFuzheIcon.setVisibility(View.GONE);
      	deadlineCanyuIcon.setVisibility(View.GONE);
      	monthlyIcon.setVisibility(View.VISIBLE);
        // Type 10, matching the month entry of the create menu. renderItem shows this type as HTML
        // in web views.
        reportTypeFilter = 10;
        reportListView.startRefresh();
        personnelText.setText(getResources().getString(R.string.report_type_yue));
        personnelText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        leftTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_left_unselected_shape));
        deadlineLayout.setVisibility(View.GONE);
        deadlineItemsLayout.setVisibility(View.GONE);
        personnelSelected = false;
      }
    });
    
    stateItem1Layout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        stateIcon3.setVisibility(View.GONE);
        stateIcon2.setVisibility(View.GONE);
        stateIcon1.setVisibility(View.VISIBLE);
        // State 2 shows reports whatever their read state.
        stateFilter = 2;
        reportListView.startRefresh();
        stateText.setText(getResources().getString(R.string.report_type_all));
        stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        stateOptionsLayout.setVisibility(View.GONE);
        stateItemsLayout.setVisibility(View.GONE);
        stateSelected = false;
      }
    });
    
    stateItem3Layout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        stateIcon3.setVisibility(View.VISIBLE);
        stateIcon2.setVisibility(View.GONE);
        stateIcon1.setVisibility(View.GONE);
        // State 1, labelled with the read text.
        stateFilter = 1;
        reportListView.startRefresh();
        stateText.setText(getResources().getString(R.string.report_state_read_text));
        stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        stateOptionsLayout.setVisibility(View.GONE);
        stateItemsLayout.setVisibility(View.GONE);
        stateSelected = false;
      }
    });
    
    stateItem2Layout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        stateIcon3.setVisibility(View.GONE);
        stateIcon2.setVisibility(View.VISIBLE);
        stateIcon1.setVisibility(View.GONE);
        // State 0, labelled with the unread text.
        stateFilter = 0;
        reportListView.startRefresh();
        stateText.setText(getResources().getString(R.string.report_state_unread_text));
        stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
        centerStateTabLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.commom_center_unselected_shape));
        stateOptionsLayout.setVisibility(View.GONE);
        stateItemsLayout.setVisibility(View.GONE);
        stateSelected = false;
      }
    });
    returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
    returnLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Tapping the backdrop closes the create menu: it fades out and dialogLayout shrinks towards
    // its top-right corner.
    overlayLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        fabMenuOpen = false;
        overlayLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 300, false, false));
        dialogLayout.startAnimation(
            AnimationHelper.createScaleAnimation(1.0f, .0f, 1.0f, .0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, .0f, 300, false, false));
        dialogLayout.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
      }
    });
    
    // Toggles the create menu, animating the backdrop and dialogLayout in or out according to
    // fabMenuOpen.
    newReportButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fabMenuOpen) {
          fabMenuOpen = false;
          overlayLayout.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 300, false, false));
          dialogLayout.startAnimation(
              AnimationHelper.createScaleAnimation(1.0f, .0f, 1.0f, .0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, .0f, 300, false, false));
          dialogLayout.setVisibility(View.GONE);
          overlayLayout.setVisibility(View.GONE);
        } else {
          dialogLayout.setVisibility(View.VISIBLE);
          overlayLayout.setVisibility(View.VISIBLE);
          fabMenuOpen = true;
          overlayLayout.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 300, false, false));
          dialogLayout.startAnimation(
              AnimationHelper.createScaleAnimation(.0f, 1.0f, .0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, .0f, 300, false, false));
        }
      }
    });
    
    // Opens ReportNewActivity for type 0 with REQUEST_NEW_REPORT; onActivityResult reloads page 1
    // whatever the result. The backdrop is hidden and the menu flag cleared.
    newDayLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fabMenuOpen = false;
        overlayLayout.setVisibility(View.GONE);
        Intent intent = new Intent(ReportActivity_new.this, ReportNewActivity.class);
        intent.putExtra("reportType", 0);
        startActivityForResult(intent, REQUEST_NEW_REPORT);
      }
    });

    // Same for type 1.
    newWeekLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fabMenuOpen = false;
        overlayLayout.setVisibility(View.GONE);
        Intent intent = new Intent(ReportActivity_new.this, ReportNewActivity.class);
        intent.putExtra("reportType", 1);
        startActivityForResult(intent, REQUEST_NEW_REPORT);
      }
    });
    
    // Same for type 10.
    newMonthLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        fabMenuOpen = false;
        overlayLayout.setVisibility(View.GONE);
        Intent intent = new Intent(ReportActivity_new.this, ReportNewActivity.class);
        intent.putExtra("reportType", 10);
        startActivityForResult(intent, REQUEST_NEW_REPORT);
      }
    });

    // Any touch on the list closes the comment bar and keyboard. Returning false leaves the event
    // to the list's own handling.
    reportListView.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideCommentBox();
        return false;
      }
    });

    // Order matters: bindAttachments treats entries 0 to 4 as the two-row grid and entry 5 as the
    // single large image.
    imageIds = new int[] { R.id.image_community_image2_1, R.id.image_community_image2_2,
        R.id.image_community_image2_3, R.id.image_community_image2_4, R.id.image_community_image2_5,
        R.id.image_community_image1_1 };
    // Five attachment rows, with icons, titles and sizes in the same order, so index k of each
    // list belongs to the same row.
    attachmentIds = new int[] { R.id.rel_community_attachment1, R.id.rel_community_attachment2,
        R.id.rel_community_attachment3, R.id.rel_community_attachment4, R.id.rel_community_attachment5 };
    attachmentIconIds = new int[] { R.id.image_community_attachment_icon1,
        R.id.image_community_attachment_icon2, R.id.image_community_attachment_icon3,
        R.id.image_community_attachment_icon4, R.id.image_community_attachment_icon5 };
    attachmentTitleIds = new int[] { R.id.text_community_title1, R.id.text_community_title2,
        R.id.text_community_title3, R.id.text_community_title4, R.id.text_community_title5 };
    attachmentSizeIds = new int[] { R.id.text_community_size1, R.id.text_community_size2,
        R.id.text_community_size3, R.id.text_community_size4, R.id.text_community_size5 };
    // Container 0 holds the single image, container 1 the first grid row, and container 2 the
    // second grid row.
    imageContainerIds = new int[] { R.id.rel_community_image1, R.id.rel_community_image2,
        R.id.lly_community_image2 };
  }

  /**
   * Starts the first page-1 load and, alongside it, fetches the users who share reports with the
   * signed-in user. On success that user is removed once by passport and put back at the head as
   * defaultShareEntity, every user is selected, and MSG_SHARE_LOADED builds the avatar rows. On
   * failure no avatars are shown.
   */
  private void loadShareUsers() {
    loadReports(false);
    new Thread(new Runnable() {

      @Override
      public void run() {
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, giving
        // the first day of that year. getYear also counts from 1900, so the difference is in whole
        // calendar years, and three years later it yields 36.
        Date date = new Date(2012 - 1900, 0, 1);
        int distance = (new Date().getYear() - date.getYear()) * 12;
        CommonResult_new<List<ReportShareEntity>> shareCrn = ReportApi.getShareMePersons(distance);
        if (shareCrn.isResult()) {
          shareUsers = shareCrn.getEntity();
          for (int j = 0; j < shareUsers.size(); j++) {
            ReportShareEntity shu = shareUsers.get(j);
            // Only the first entry matching the passport is removed, then the loop stops.
            if (MyApplication.getInstance().getPassport().equals(shu.getGuid())) {
              shareUsers.remove(j);
              break;
            }
          }
          shareUsers.add(0, defaultShareEntity);
          if (shareUsers!=null && shareUsers.size() >0) {
            selectedShareUsers.addAll(shareUsers);
          }
          handler.sendEmptyMessage(MSG_SHARE_LOADED);
        }
      }
    }).start();
  }
  
  /**
   * Sets allSelected when the selection holds one more entry than shareUsers. It never clears the
   * flag; clearAllSelected does that.
   */
  private void checkAllSelected() {
    if ((shareUsers.size() + 1) == selectedShareUsers.size()) {
      allSelected = true;
    }
  }

  private void clearAllSelected() {
    allSelected = false;
  }

  /**
   * Closes the comment bar and hides the soft keyboard.
   */
  private void hideCommentBox(){
    commentView.hideCommentBar();
    hideSoftInput();
  }
  
  /**
   * Binds one report row or sentinel row. Views are looked up once per inflated row and cached in
   * a ReportViewHolder; listeners are set again on every bind because they capture the current
   * news. The order is popup state, read action, score, attachments, reader names and comments,
   * then sentinel handling, content, period label and clock records.
   */
  @Override
  public View renderItem(final int position, View convertView, ViewGroup parent,
      final ReportEntity_outline news) {
    final ReportViewHolder holder;
    if (convertView == null) {
      holder = new ReportViewHolder();
      convertView = inflater.inflate(R.layout.report_list_item_new, parent, false);
      // Common Views
      holder.clockLayout = (LinearLayout) convertView.findViewById(R.id.Rel_dakainfo);
      holder.attachmentLayout = (LinearLayout) convertView.findViewById(R.id.rel_report_image_attachment);
      holder.readCommentDialog = (RelativeLayout) convertView.findViewById(R.id.report_read_and_comment_dialog);
      holder.middleDivider = convertView.findViewById(R.id.middle_divider);
      holder.readIcon = (ImageView) convertView.findViewById(R.id.have_read_img);
      holder.readText = (TextView) convertView.findViewById(R.id.have_read_tv);
      holder.scoreLine = (TextView) convertView.findViewById(R.id.report_score_line);
      holder.commentIcon = (ImageView) convertView.findViewById(R.id.have_comment_img);
      holder.commentText = (TextView) convertView.findViewById(R.id.have_comment_tv);
      holder.reportLayout = (RelativeLayout) convertView.findViewById(R.id.rel_report);
      holder.commentDivider = convertView.findViewById(R.id.rel_fengexian_comment);
      holder.commentContainer = (LinearLayout) convertView.findViewById(R.id.lly_community_comment_div);
      holder.readPeopleLayout = (LinearLayout) convertView.findViewById(R.id.report_have_read_people);
      holder.readPeopleText = (TextView) convertView.findViewById(R.id.report_read_people_list);
      holder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.report_comment_list);
      holder.commentButton = (ImageView) convertView.findViewById(R.id.iamge_community_comment);
      holder.evaluateButton = (Button) convertView.findViewById(R.id.evaluate_btn);
      holder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.ll_nodata);
      holder.starLayout = (LinearLayout) convertView.findViewById(R.id.start_linear);
      holder.nextPageLayout = (RelativeLayout) convertView.findViewById(R.id.task_nextpage);
      holder.senderLayout = (RelativeLayout) convertView.findViewById(R.id.report_sb);
      holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottom_linear);
      holder.avatarView = (ImageView) convertView.findViewById(R.id.report_touxiang);
      holder.nameText = (TextView) convertView.findViewById(R.id.report_name);
      holder.attachTextView = (TextView) convertView.findViewById(R.id.tv_attch_txt);
      holder.contentText = (TextView) convertView.findViewById(R.id.report_content);
      holder.currentWebView = (MyWebView) convertView.findViewById(R.id.webview_benqi);
      holder.contentBelowText = (TextView) convertView.findViewById(R.id.report_content_xia);
      holder.nextWebView = (MyWebView) convertView.findViewById(R.id.webview_xiaqi);
      holder.summaryText = (TextView) convertView.findViewById(R.id.report_txt_benqizongjie);
      holder.planText = (TextView) convertView.findViewById(R.id.report_txt_xiaqijihua);
      
      // dialogShown is only set here; the popup's visibility comes from commentBoxStates on every
      // bind.
      holder.dialogShown = false;
      holder.readCommentDialog.setVisibility(View.GONE);
      // multiple attachment images
      holder.imageViews = new ArrayList<ImageView>();
      // The lists are filled in id-array order, which bindAttachments relies on.
      for (int i = 0; i < imageIds.length; i++) {
        ImageView imageView = (ImageView) convertView.findViewById(imageIds[i]);
        holder.imageViews.add(imageView);
      }

      // attachments
      holder.attachmentItems = new ArrayList<View>();
      for (int i = 0; i < attachmentIds.length; i++) {
        RelativeLayout attachmentItem = (RelativeLayout) convertView.findViewById(attachmentIds[i]);
        holder.attachmentItems.add(attachmentItem);
      }
      holder.attachmentIcons = new ArrayList<ImageView>();
      for (int i = 0; i < attachmentIconIds.length; i++) {
        ImageView imageView = (ImageView) convertView.findViewById(attachmentIconIds[i]);
        holder.attachmentIcons.add(imageView);
      }
      holder.attachmentTitles = new ArrayList<TextView>();
      for (int i = 0; i < attachmentTitleIds.length; i++) {
        TextView titleText = (TextView) convertView.findViewById(attachmentTitleIds[i]);
        holder.attachmentTitles.add(titleText);
      }
      holder.attachmentSizes = new ArrayList<TextView>();
      for (int i = 0; i < attachmentSizeIds.length; i++) {
        TextView sizeText = (TextView) convertView.findViewById(attachmentSizeIds[i]);
        holder.attachmentSizes.add(sizeText);
      }
      holder.imageContainers = new ArrayList<View>();
      RelativeLayout container1 = (RelativeLayout) convertView.findViewById(imageContainerIds[0]);
      holder.imageContainers.add(container1);
      RelativeLayout container2 = (RelativeLayout) convertView.findViewById(imageContainerIds[1]);
      holder.imageContainers.add(container2);
      LinearLayout container3 = (LinearLayout) convertView.findViewById(imageContainerIds[2]);
      holder.imageContainers.add(container3);

      holder.imageAttachmentLayout = (RelativeLayout) convertView
          .findViewById(R.id.rel_community_image_attachment);

      // The holder is stored under the R.id.item_view key rather than as the plain tag, and is
      // read back with the same key.
      convertView.setTag(R.id.item_view, holder);
    } else {
      holder = (ReportViewHolder) convertView.getTag(R.id.item_view);
    }
    
    // Restores this report's popup state. A report seen for the first time is recorded as closed.
    if (commentBoxStates.containsKey(news.getID()) && commentBoxStates.get(news.getID()) == true) {
    	holder.readCommentDialog.setVisibility(View.VISIBLE);
    } else {
    	holder.readCommentDialog.setVisibility(View.GONE);
    	commentBoxStates.put(news.getID(), false);
    }
    
    
    // The first row hides starLayout; every other row shows it.
    if (position == 0) {
      holder.starLayout.setVisibility(View.GONE);
    } else {
      holder.starLayout.setVisibility(View.VISIBLE);
    }
    
    
    
    if (holder.reportLayout != null){
      // Tapping the report body opens its detail screen.
      holder.reportLayout.setOnClickListener(new OnClickListener(){
        @Override
        public void onClick(View v){
          openDetail(news.getID());
        }
      });
    }
    
    // A successful mark-read adds the passport to readUsers, so the next bind hides the action
    // through the second check.
    if((news.getUserID() != null && news.getUserID().equals(MyApplication.getInstance().getPassport())) 
        || (news.getReadUsers() != null && news.getReadUsers().contains(MyApplication.getInstance().getPassport()))){    // 自己的日报或已读
      holder.middleDivider.setVisibility(View.GONE);  
      holder.readIcon.setVisibility(View.GONE);
      holder.readText.setVisibility(View.GONE);
    } else {
      holder.middleDivider.setVisibility(View.VISIBLE);  
      holder.readIcon.setVisibility(View.VISIBLE);
      holder.readText.setVisibility(View.VISIBLE);
    }
    
    // Marks the report read on the server. On success the signed-in passport and name are added to
    // the matching row and the list redraws. The to-do count for key "9" then drops by one, not
    // below 0, and is saved before the tips broadcast is sent. On failure MSG_READ_ERROR shows a
    // toast, and the loading dialog is dismissed in both cases.
    holder.readText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        
        holder.readCommentDialog.setVisibility(View.GONE);
        commentBoxStates.put(news.getID(), false);
        currentReport = news;
        progressDialog4 = new LoadingDialog(ReportActivity_new.this, R.style.DialogBlack, "正在提交中...");
        progressDialog4.show();
        new Thread(new Runnable() {
          @Override
          public void run() {
            submitResult = ReportApi.markReportRead(news.getID());
            if (submitResult.isResult()) {
              for (ReportEntity_outline reportEntity : reportList) {
                if (reportEntity.getID().equals(news.getID())) {
                	reportEntity.getReadUsers().add(MyApplication.getInstance().getPassport());
                	reportEntity.getReadUserNames().add(currentUser.getName());
                  break;
                }
              }
              handler.sendEmptyMessage(MSG_LIST_REFRESH);
              int number = CommonApi.getTodoNumber("9");
              number -= 1;
              if (number < 0) {
                number = 0;
              }
              CommonApi.saveTodoNumber(number, "9");
              Intent intent = new Intent("com.weldatix.mobile.tips");
              MyApplication.getInstance().sendBroadcast(intent);
            } else {
              handler.sendEmptyMessage(MSG_READ_ERROR);
            }
            progressDialog4.dismiss();
          }
        }).start();
      }
    });
    
    
    // Closes the popup and opens the comment bar for a comment on the report itself, using the
    // report's own ID as currentBlogId.
    holder.commentText.setOnClickListener(new View.OnClickListener() {
    	@Override
      public void onClick(View arg0) {
      	holder.readCommentDialog.setVisibility(View.GONE);
      	commentBoxStates.put(news.getID(), false);
      	showCommentBox(null, news, news.getID());
      }
    });
    
    if (news.isCanEvaluate()) {
      holder.evaluateButton.setVisibility(View.VISIBLE);
      // A score of 0 counts as unscored, so the button offers scoring and the score line is
      // hidden.
      if (news.getScore() == 0) {
        holder.evaluateButton.setText("请评分");
        holder.evaluateButton.setVisibility(View.VISIBLE);
        holder.scoreLine.setVisibility(View.GONE);
      } else if (news.getScore() > 0) {
        holder.evaluateButton.setText(news.getScore() + "分");
        holder.evaluateButton.setVisibility(View.GONE);
        holder.scoreLine.setVisibility(View.VISIBLE);
        // The label prefix is five characters, so characters 0 to 4 are black, 5 and 6 take
        // commom_textcolor, and the rest is black. For score 8 the middle span is "8分"; for score
        // 10 it is "10", and "分" falls into the black tail.
        SpannableString ss = new SpannableString("评分:  " + news.getScore() + "分  "
            + news.getEvaluation());
        ForegroundColorSpan useCncolor = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ss.setSpan(useCncolor, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan usercolor = new ForegroundColorSpan(getResources().getColor(R.color.commom_textcolor));
        ss.setSpan(usercolor, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ss.setSpan(color, 7, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.scoreLine.setText(ss);
      }
      // The button and the score line both open the evaluate dialog with this handler.
      // currentReport is set so that a MSG_SCORE_SUBMIT result is applied to this report.
      holder.evaluateButton.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          ReportEvaluateDialog evaluateDialog = new ReportEvaluateDialog(ReportActivity_new.this, handler);
          currentReport = news;
          evaluateDialog.show();
        }
      });
      holder.scoreLine.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ReportEvaluateDialog evaluateDialog = new ReportEvaluateDialog(ReportActivity_new.this, handler);
          currentReport = news;
          evaluateDialog.show();
        }
      });

    } else {
      // INVISIBLE keeps the button's space in the row layout.
      holder.evaluateButton.setVisibility(View.INVISIBLE);
    }
    // Toggles this report's read/comment popup and records the new state, so recycling keeps it.
    holder.commentButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (commentBoxStates.containsKey(news.getID()) && commentBoxStates.get(news.getID()) == true) {
        	holder.readCommentDialog.setVisibility(View.GONE);
        	commentBoxStates.put(news.getID(), false);
        } else {
        	holder.readCommentDialog.setVisibility(View.VISIBLE);
        	commentBoxStates.put(news.getID(), true);
        }
      }
    });

    // Only reports with files show the attachment area; bindAttachments then hides the unused
    // slots in it.
    if (news.getFileList() != null && news.getFileList().size() > 0) {
      holder.imageAttachmentLayout.setBackgroundColor(Color.WHITE);
      holder.imageAttachmentLayout.setVisibility(View.VISIBLE);
      // A negative left padding of 4dp pulls the area slightly to the left.
      holder.imageAttachmentLayout.setPadding(MyApplication.getInstance().dpToPx(-4), 0, 0, 0);
      bindAttachments(news.getFileList(), holder.imageViews, holder.attachmentItems,
          holder.attachmentIcons, holder.attachmentTitles, holder.attachmentSizes,
          holder.imageContainers,news.getID());
    } else {
      holder.imageAttachmentLayout.setVisibility(View.GONE);
    }

    // The comment area shows when the report has readers or comments. The two branches below build
    // the same comment views and differ only in the reader names line and the divider after it.
    if ((news.getReadUserNames() != null && news.getReadUserNames().size()>0) 
    		|| (news.getCommentList() != null && news.getCommentList().size() > 0)) {
      holder.commentContainer.setVisibility(View.VISIBLE);

      if (news.getReadUserNames() != null && news.getReadUserNames().size() > 0) {
        holder.readPeopleLayout.setVisibility(View.VISIBLE);
        StringBuilder nameString = new StringBuilder();
        for (String name : news.getReadUserNames()) {
        	// Reader names are joined with a single space, leaving one trailing space.
        	nameString.append(name + " ");
        }
        holder.readPeopleText.setText(nameString.toString());
        if (news.getCommentList() != null && news.getCommentList().size() > 0) {
          holder.commentDivider.setVisibility(View.VISIBLE);
          holder.commentListLayout.setVisibility(View.VISIBLE);
          // Old comment views are removed first because the holder may have shown another report.
          holder.commentListLayout.removeAllViews();
          int size = news.getCommentList().size();
          for (int i = 0; i < size; i++) {
            View v = inflater.inflate(R.layout.comment_item, null);
            final Comment_new_entity comment = news.getCommentList().get(i);
            LinearLayout layout = new LinearLayout(ReportActivity_new.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            final MyTextView content = (MyTextView) v.findViewById(R.id.text_comment_content);
            content.setTextColor(getResources().getColor(R.color.common_deep_color));
            RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            content.setLayoutParams(cLayoutParams);

            // Only the comment's author gets the long-press delete menu. Its payload is
            // "commentId;blogId", the format deleteComment and message 1050 split on ';'.
            if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
              v.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                  currentReport = news;
                  String[] funs = new String[] { null, StringUtil.getStringRes(MyApplication.getInstance(),
                      R.string.community_delete_comment), "hidden", null, null };
                  new CommentDeleteDialog(ReportActivity_new.this, comment.getID() + ";" + comment.getBlogID(),
                      funs, handler).showMenu();
                  return true;
                }
              });
            }
            // Tapping a comment opens the comment bar as a reply, with the comment's ID becoming
            // currentBlogId.
            v.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                showCommentBox(comment.getUserName(), news, comment.getID());
              }
            });
            StringBuilder sb = new StringBuilder();
            // A reply is drawn as "author回复target: message", anything else as "author: message".
            // Names are wrapped in font tags, and the message is converted by RichText.toHtml
            // before the whole text is parsed as spanned HTML.
            if (comment.getReplyComment() != null
                && comment.getReplyComment().getUserName() != null
                && !"".equals(comment.getReplyComment().getUserName())) {
              sb.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>")
                  .append("回复")
                  .append("<font color='#47c7ea'>" + comment.getReplyComment().getUserName() + "</font>" + ": ");
            } else {
              sb.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>: ");
            }
            String rtString = RichText.toHtml(comment.getMessage());
            content.setText(StringUtil.toSpannedHtml(sb.append(rtString).toString().trim(), getResources(),ReportActivity_new.this));
            content.setMovementMethod(SingleTapLinkMovement.getInstance());

            layout.addView(v);
            // Each file of the comment becomes an indented single-line row that opens the file.
            // Its cache path uses the raw extension after the file's ID.
            if (comment.getFiles() != null && comment.getFiles().size() > 0) {
              int filessize = comment.getFiles().size();
              for (int j = 0; j < filessize; j++) {
                final FilesEntity entity = comment.getFiles().get(j);
                TextView textView = new TextView(ReportActivity_new.this);
                textView.setSingleLine(true);
                textView.setTextColor(getResources().getColor(R.color.common_deep_color));
                textView.setText("    附件:" + entity.getFileName());
                textView.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    FileKind type = AttachmentUtil.getFileType(entity.getExtension());
                    String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID()
                        + "."
                        + entity.getExtension();
                    AttachmentUtil.openAttachment(entity.getFilePath(), filePath,
                        ReportActivity_new.this);
                  }
                });
                layout.addView(textView);
              }

            }
            // The wrapping layout also opens a reply, so taps on its file rows' margins reach the
            // same action.
            layout.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                showCommentBox(comment.getUserName(), news, comment.getID());
              }
            });
            holder.commentListLayout.addView(layout);
            // A comment with a location gets an extra row with the place label; tapping it opens
            // ShowMapActivity with the SigninEntity under "signin".
            if (comment.getLocation() != null) {
              final SigninEntity signin = comment.getLocDa();
              View v2 = inflater.inflate(R.layout.report_list_item_new_location, null);
              TextView location = (TextView) v2.findViewById(R.id.report_list_item_location_tv);
              location.setSingleLine(true);
              location.setText(signin.getLabel());
              v2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(ReportActivity_new.this, ShowMapActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("signin", signin);
                  intent.putExtras(bundle);
                  ReportActivity_new.this.startActivity(intent);
                }
              });
              holder.commentListLayout.addView(v2);
            }
          }
        } else {
          holder.commentDivider.setVisibility(View.GONE);
          holder.commentListLayout.setVisibility(View.GONE);
        }
      } else {
        // No reader names: the names line and the divider are hidden, and only the comment list is
        // shown.
        holder.readPeopleLayout.setVisibility(View.GONE);
        if (news.getCommentList() != null && news.getCommentList().size() > 0) {
          holder.commentDivider.setVisibility(View.GONE);
          holder.commentListLayout.setVisibility(View.VISIBLE);
          holder.commentListLayout.removeAllViews();
          int size = news.getCommentList().size();
          for (int i = 0; i < size; i++) {
            View v = inflater.inflate(R.layout.comment_item, null);
            final Comment_new_entity comment = news.getCommentList().get(i);
            LinearLayout layout = new LinearLayout(ReportActivity_new.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            final MyTextView content = (MyTextView) v.findViewById(R.id.text_comment_content);
            content.setTextColor(getResources().getColor(R.color.common_deep_color));
            RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            content.setLayoutParams(cLayoutParams);
            if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
              v.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                  currentReport = news;
                  String[] funs = new String[] { null, StringUtil.getStringRes(MyApplication.getInstance(),
                      R.string.community_delete_comment), "hidden", null, null };
                  new CommentDeleteDialog(ReportActivity_new.this, comment.getID() + ";" + comment.getBlogID(),
                      funs, handler).showMenu();
                  return true;
                }
              });
            }
            v.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                showCommentBox(comment.getUserName(), news, comment.getID());
              }
            });
            StringBuilder sb = new StringBuilder();
            if (comment.getReplyComment() != null
                && comment.getReplyComment().getUserName() != null
                && !"".equals(comment.getReplyComment().getUserName())) {
              sb.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>")
                  .append("回复")
                  .append("<font color='#47c7ea'>" + comment.getReplyComment().getUserName() + "</font>" + ": ");
            } else {
              sb.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>: ");
            }
            String rtString = RichText.toHtml(comment.getMessage());
            content.setText(StringUtil.toSpannedHtml(sb.append(rtString).toString().trim(), getResources(),ReportActivity_new.this));
            content.setMovementMethod(SingleTapLinkMovement.getInstance());
            layout.addView(v);
            if (comment.getFiles() != null && comment.getFiles().size() > 0) {
              int filessize = comment.getFiles().size();
              for (int j = 0; j < filessize; j++) {
                final FilesEntity entity = comment.getFiles().get(j);
                TextView textView = new TextView(ReportActivity_new.this);
                textView.setSingleLine(true);
                textView.setTextColor(getResources().getColor(R.color.common_deep_color));
                textView.setText("    附件:" + entity.getFileName());
                textView.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    FileKind type = AttachmentUtil.getFileType(entity.getExtension());
                    String filePath = FileUtil.getCacheSubDir(type) + "/" + entity.getID()
                        + "."
                        + entity.getExtension();
                    AttachmentUtil.openAttachment(entity.getFilePath(), filePath,
                        ReportActivity_new.this);
                  }
                });
                layout.addView(textView);
              }

            }
            layout.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                showCommentBox(comment.getUserName(), news, comment.getID());
              }
            });
            holder.commentListLayout.addView(layout);
            if (comment.getLocation() != null) {
              final SigninEntity signin = comment.getLocDa();
              View v2 = inflater.inflate(R.layout.report_list_item_new_location, null);
              TextView location = (TextView) v2.findViewById(R.id.report_list_item_location_tv);
              location.setSingleLine(true);
              location.setText(signin.getLabel());
              v2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(ReportActivity_new.this, ShowMapActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("signin", signin);
                  intent.putExtras(bundle);
                  ReportActivity_new.this.startActivity(intent);
                }
              });
              holder.commentListLayout.addView(v2);
            }
          }
        }
      }
    } else {
      holder.commentContainer.setVisibility(View.GONE);
    }
    
    // A NEXT_PAGE_ID row hides every section and draws as an empty row; drawing it also turns
    // footer paging back on.
    if (news.getID().equals("nextpage")) {
      holder.nextPageLayout.setVisibility(View.GONE);
      holder.senderLayout.setVisibility(View.GONE);
      holder.bottomLayout.setVisibility(View.GONE);
      holder.noDataLayout.setVisibility(View.GONE);
      reportListView.setEnableFooterRefresh(true);
    } else if (news.getID().equals("not_nextpage")) {
      // A NO_NEXT_PAGE_ID row shows only the no-data layout.
      holder.noDataLayout.setVisibility(View.VISIBLE);
      holder.nextPageLayout.setVisibility(View.GONE);
      holder.senderLayout.setVisibility(View.GONE);
      holder.bottomLayout.setVisibility(View.GONE);
    } else {
      holder.nextPageLayout.setVisibility(View.GONE);
      holder.senderLayout.setVisibility(View.VISIBLE);
      holder.bottomLayout.setVisibility(View.VISIBLE);
      
      // Show image in ImageView
      ImageManager.displayFullSizeImage(holder.avatarView, news.getHeadImage(),ImageOptions.CornerRadius.ROUND_YUANJIAO);

      // Real report: header and bottom bar are shown, the author's avatar is loaded with rounded
      // corners, and the author name is set.
      holder.nameText.setText(news.getAuthorName());

      // Start and end times arrive as "yyyy-MM-dd HH:mm:ss" and are shown as "yyyy/MM/dd".
      String startTimeString = DateUtil.formatDate(DateUtil.parseDate(news.getStartTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
			String endTimeString = DateUtil.formatDate(DateUtil.parseDate(news.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
									
      String benQiString = "";
			String xiaQiString = "";
			// Type 10 lines are joined with <br/> and shown as HTML in two web views with
			// JavaScript off. Other types are joined with newlines into plain text views. Both
			// sets of views are switched on every bind because the row may have shown the other
			// kind before.
			if (news.getRpType() == 10) {
				for (int i = 0; i < news.getSummarize().size(); i++) {
					benQiString += news.getSummarize().get(i) + "<br/>";
				}
				for (int i = 0; i < news.getNextPlan().size(); i++) {
					xiaQiString += news.getNextPlan().get(i) + "<br/>";
				}
				holder.contentText.setVisibility(View.GONE);
				holder.contentBelowText.setVisibility(View.GONE);
				holder.currentWebView.setVisibility(View.VISIBLE);
				holder.nextWebView.setVisibility(View.VISIBLE);
				holder.currentWebView.loadDataWithBaseURL(null, benQiString,"text/html", "utf-8", null);
				holder.currentWebView.getSettings().setJavaScriptEnabled(false);
				holder.currentWebView.setWebChromeClient(new WebChromeClient());
				holder.currentWebView.setScrollContainer(false);
				holder.nextWebView.loadDataWithBaseURL(null, xiaQiString, "text/html", "utf-8", null);
				holder.nextWebView.getSettings().setJavaScriptEnabled(false);
				holder.nextWebView.setWebChromeClient(new WebChromeClient());
				holder.nextWebView.setScrollContainer(false);
			} else {
				for (int i = 0; i < news.getSummarize().size(); i++) {
					benQiString += news.getSummarize().get(i) + "\n";
				}
				for (int i = 0; i < news.getNextPlan().size(); i++) {
					xiaQiString += news.getNextPlan().get(i) + "\n";
				}
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentBelowText.setVisibility(View.VISIBLE);
				holder.currentWebView.setVisibility(View.GONE);
				holder.nextWebView.setVisibility(View.GONE);
				holder.contentText.setText(benQiString);
				holder.contentBelowText.setText(xiaQiString);
			}

      // Type 0 shows only the start date; types 1 and 10 show a start–end range. Each type also
      // gets its own summary and plan headings.
      if (news.getRpType() == 0) {
        holder.attachTextView.setText(startTimeString);
        holder.summaryText.setText(getString(R.string.report_benqizongjie));
        holder.planText.setText(getString(R.string.report_xiaqijihua));
      } else if (news.getRpType() == 1) {
        holder.attachTextView.setText(startTimeString + " - " + endTimeString);
        holder.summaryText.setText(getString(R.string.report_benzhouzongjie));
        holder.planText.setText(getString(R.string.report_xiazhoujihua));
      } else if(news.getRpType() == 10) {
        holder.attachTextView.setText(startTimeString + " - " + endTimeString);
        holder.summaryText.setText(getString(R.string.report_benyuezongjie));
        holder.planText.setText(getString(R.string.report_xiayuejihua));
      }
        
      // Clock records are rebuilt on every bind. An empty time shows the fixed placeholder text
      // after its label.
      holder.clockLayout.removeAllViews();
      if (news.getClockInfo() != null && news.getClockInfo().size() > 0) {
        for (ClockInfoEntity clockInfoEntity : news.getClockInfo()) {
          View view = inflater.inflate(R.layout.dakaitem, null);
          TextView shangbanView = (TextView) view .findViewById(R.id.text_shangban);
          TextView xiabanView = (TextView) view .findViewById(R.id.text_xiaban);
          
          String clockTime1 = clockInfoEntity.getItem1();
          String clockTime2 = clockInfoEntity.getItem2();
          if(clockTime1 == null || clockTime1.equals("")){
            clockTime1 = "上班打卡:"+" 无";
          }
          else{
            clockTime1 = "上班打卡:"+clockTime1;
          }
          if(clockTime2 == null || clockTime2.equals("")){
            clockTime2 = "下班打卡:"+" 无";
          }
          else{
            clockTime2 = "下班打卡:"+clockTime2;
          }
          shangbanView.setText(clockTime1);
          xiabanView.setText(clockTime2);
          holder.clockLayout.addView(view);
        }
      }
    }
    return convertView;
  }

  /**
   * Load-more hook: it requests the next page while the previous request returned reports, and
   * otherwise turns footer paging off.
   */
  @Override
  public void onFinished() {
    if (lastPageCount > 0) {
      loadReports(true);
    } else {
      handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }
  }

  /**
   * Reloads page 1 when the broadcast reports a sent queued message of type "report". A payload of
   * the wrong type is logged instead of thrown.
   */
  @Override
  public void onBroadcastIntent(Intent intent) {
    if (intent.hasExtra("type") 
        && "typeMessageQueueSended".equals(intent.getStringExtra("type"))) { 
      try {
        MessageEntity messageEntity = (MessageEntity)intent.getSerializableExtra("data");
        if(messageEntity != null && "report".equals(messageEntity.getType())){
          loadReports(false);
        }
      }catch(Exception ex){
        LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + ex.getMessage());
      }
    }
  }
  
  /**
   * Merges results from the create and detail screens into the list. Any other request code is
   * forwarded to the comment bar.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode){
      // Any return from ReportNewActivity reloads page 1, whatever its result code.
      case REQUEST_NEW_REPORT:
        loadReports(false);
        break;
      // Request code 20 comes from openDetail. RESULT_OK carries the edited report, whose fields
      // are copied into the matching row. REPORT_TYPE_DELETED carries the deleted ID, and that row
      // is removed. MSG_LOAD_FIRST then republishes the list.
      case 20:
        if (resultCode == RESULT_OK) {
          ReportEntity_outline ernews = (ReportEntity_outline) data .getSerializableExtra("ReportsEntity");
          String id = ernews.getID();
          for (int s = 0; s < reportList.size(); s++) {
            if (reportList.get(s).getID().equals(id)) {
              reportList.get(s).setShareUsers(ernews.getShareUsers());
              reportList.get(s).setStartTime(ernews.getStartTime());
              reportList.get(s).setEndTime(ernews.getEndTime());
              reportList.get(s).setSummarize(ernews.getSummarize());
              reportList.get(s).setNextPlan(ernews.getNextPlan());
              reportList.get(s).setCommentNum(ernews.getCommentNum());
              reportList.get(s).setFileCount(ernews.getFileCount());
              reportList.get(s).setCommentList(ernews.getCommentList());
              reportList.get(s).setReadUserNames(ernews.getReadUserNames());
              reportList.get(s).setReadUsers(ernews.getReadUsers());
              reportList.get(s).setFileList(ernews.getFileList());
              reportList.get(s).setFileCount(ernews.getFileCount());
              reportList.get(s).setScore(ernews.getScore());
              reportList.get(s).setEvaluation(ernews.getEvaluation());
              break;
            }
          }
          handler.sendEmptyMessage(MSG_LOAD_FIRST);

        } else if (resultCode == REPORT_TYPE_DELETED) {
          String id = data.getStringExtra("id");
          for (int s = 0; s < reportList.size(); s++) {
            if (reportList.get(s).getID().equals(id)) {
              reportList.remove(s);
              break;
            }
          }
          handler.sendEmptyMessage(MSG_LOAD_FIRST);
        }
        break;
      default:
        // Other request codes are handed to the comment bar.
        commentView.handleActivityResult(requestCode, resultCode, data);
    }
    
  }

  /**
   * View references of one row, looked up once in renderItem and reused when the row is recycled.
   * The list fields are index-aligned with the activity's id arrays.
   */
  private class ReportViewHolder {
    public LinearLayout clockLayout;
    public ImageView readIcon;
    public ImageView commentIcon;
    public ImageView commentButton;
    public TextView readText;
    public TextView commentText;
    public RelativeLayout reportLayout;
    public TextView scoreLine;
    public View middleDivider;

    public LinearLayout commentContainer;
    public TextView readPeopleText;
    public LinearLayout readPeopleLayout;
    public LinearLayout commentListLayout;
    public View commentDivider;

    public LinearLayout attachmentLayout;
    public RelativeLayout nextPageLayout;
    public RelativeLayout senderLayout;
    public LinearLayout bottomLayout;
    public ImageView avatarView;
    public RelativeLayout readCommentDialog;
    public TextView nameText;
    public TextView contentText;
    public MyWebView currentWebView;
    public TextView contentBelowText;
    public MyWebView nextWebView;
    public TextView summaryText;
    public TextView planText;
    public TextView attachTextView;
    public Button evaluateButton;
    public RelativeLayout imageAttachmentLayout;

    /**
     * The list fields start empty and are filled only when renderItem inflates a new row.
     */
    public boolean dialogShown = false;
    public List<ImageView> imageViews = new ArrayList<ImageView>();
    public List<View> attachmentItems = new ArrayList<View>();
    public List<ImageView> attachmentIcons = new ArrayList<ImageView>();
    public List<TextView> attachmentTitles = new ArrayList<TextView>();
    public List<TextView> attachmentSizes = new ArrayList<TextView>();
    public List<View> imageContainers = new ArrayList<View>();
  
    public LinearLayout noDataLayout;
    public LinearLayout starLayout;
  }

  /**
   * Order matters here. The layout must be set before initViews looks up views, and reportList and
   * the adapter must exist before any load publishes. currentUser is fetched inline here because
   * mark-read needs its name. loadShareUsers then starts the first page-1 load together with the
   * share-user fetch.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_list);
    inflater = LayoutInflater.from(this);
    reportAdapter = new ListDataAdapter<ReportEntity_outline>(appContext, this);
    reportList = new ArrayList<ReportEntity_outline>();

    currentUser = ContactSync.queryPersonDetail(MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
    initDate();
    initViews();
    reportListView.setAdapter(reportAdapter);
    reportListView.setLoading();
    reportListView.setOnLoadingMoreListener(ReportActivity_new.this);
    loadShareUsers();
    reportListView.setOnWfFilterListener(filterListener);
  }

  /**
   * Releases the list's views and sets the field to null. Handler branches that test
   * reportListView for null then skip list work that arrives after destruction.
   */
  @Override
  public void onDestroy() {
    if (reportListView != null) {
      reportListView.releaseViews();
      reportListView = null;
    }
    super.onDestroy();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
