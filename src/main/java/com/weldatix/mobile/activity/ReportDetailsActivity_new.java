/*
 * Shows one work report, fetched by the id extra, and lets the viewer mark it read, score it,
 * comment on it and open its attachments. onCreate binds the views, then loadReport fetches and
 * parses the report on a worker thread and posts code 200. The handler, on the main thread, draws
 * the header, score, body text, clock-in rows, pictures and files, and then the readers and
 * comments. Reading, scoring, commenting and deleting each call the server on their own thread,
 * change the shared report object and post a code back to the handler so it redraws. Leaving
 * through the back area hands a summary of the report to the caller unless the page was opened
 * with the jump flag.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.ReportApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.ClockInfoEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity_Detail;
import com.weldatix.mobile.entity.ReportEntity_outline;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.SingleTapLinkMovement;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.mobile.ui.ReportEvaluateDialog;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志详情页类
 */
public class ReportDetailsActivity_new extends CommonBaseActivity {

    /**
     * 布局加载器
     */
    private LayoutInflater inflater;
    /**
     * 评论列表的div
     */
    private LinearLayout commentDiv;
    /**
     * 用于提交服务器的结果
     */
    private CommonResult_new<String> result;
    /**
     * 日志id
     */
    String reportId;
    /**
     * 日志实体
     */
    private ReportEntity_Detail report;
    /**
     * 中间的分割线
     */
    private View middleDivider;
    /**
     * 评论的分隔线
     */
    private View commentDivider;
    /**
     * 评论列表的布局
     */
    private LinearLayout commentList;
    /**
     * 本期小结的标题
     */
    private TextView summaryTitle;
    /**
     * 下期计划的标题
     */
    private TextView nextPlanTitle;
    /**
     * 底部布局
     */
    private RelativeLayout bottomLayout;
    /**
     * 已阅图标
     */
    private ImageView haveReadImage;
    /**
     * 已阅文字
     */
    private TextView haveReadText;
    /**
     * 已阅人的布局
     */
    private LinearLayout haveReadPeople;
    /**
     * 已阅人的文字显示布局
     */
    private TextView readPeopleList;
    /**
     * 评论框
     */
    private MyCommentView commentView;

    private LinearLayout xiaqiLayout;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 编辑按钮
     */
    private Button editButton;
    /**
     * 本期小结
     */
    private TextView contentText;
    /**
     * 下期计划
     */
    private TextView contentXiaText;
    /**
     * 本期小结的webview
     */
    private WebView webviewBenqi;
    /**
     * 下期计划的webview
     */
    private WebView webviewXiaqi;
    /**
     * 增加评论按钮
     */
    private ImageView commentButton;

    /**
     * 附件显示布局
     */
    private RelativeLayout imageAttachmentLayout;
    /**
     * 图片布局的id
     */
    private int[] imageViewIds;
    /**
     * 图片布局列表
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * 评论和已阅人布局
     */
    private RelativeLayout readAndCommentDialog;

    /**
     * Page area whose touches hide the keyboard and the comment box; the listener is attached in
     * initViews.
     */
    private RelativeLayout touchLayout;

    /**
     * Mirrors whether readAndCommentDialog is shown. commentButton toggles it and case 200 resets
     * it to false together with hiding the panel, so the two stay in step.
     */
    private boolean commentDialogVisible = false;
    /**
     * 评论文字
     */
    private TextView haveCommentText;

    /*
     * 评论图标
     */

    private ImageView haveCommentImage;
    /**
     * 日期范围
     */
    private TextView dateRangeText;
    /**
     * 返回布局
     */
    private RelativeLayout returnLayout;

    /**
     * Read from the jump extra in onCreate; when true, leaving through returnLayout finishes
     * without setting any result.
     */
    private boolean fromJump = false;
    /**
     * 打卡信息列表
     */
    private LinearLayout clockInfoLayout;
    /**
     * 消息处理类
     */
    Handler handler = new Handler() {

        // The handler is created while the activity is being constructed, so it is bound to the
        // main thread's looper, and worker threads post here to change views. Codes: 200 draws the
        // whole report, 2004 redraws only the score, 2005 updates the read state, 2007 rebuilds
        // the comments, 100 and 20 start a send or a delete, 203 clears the input, 10010 submits a
        // score, and 201 and 2006 show error toasts.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Posted by the scoring thread in case 10010 after the server accepted a score. It
                // reads the score and evaluation already written into report and, unlike case 200,
                // does not check isCanEvaluate.
                case 2004:
                    // A score of 0 shows the prompt button and hides the score line. A positive
                    // score hides the button and shows the text line. A negative score matches
                    // neither branch and leaves both views as they were.
                    if (report.getScore() == 0) {
                        evaluateButton.setText("请评分");
                        evaluateButton.setVisibility(View.VISIBLE);
                        scoreLine.setVisibility(View.GONE);
                    } else if (report.getScore() > 0) {
                        evaluateButton.setText(report.getScore() + "分");
                        evaluateButton.setVisibility(View.GONE);
                        // The span offsets assume a one-digit score. For score 8 and evaluation X
                        // the text is '评分:  8分  X': 0..5 covers '评分:  ', 5..7 covers '8分' and
                        // 7..end covers the rest. With score 10 the middle span covers only '10',
                        // and '分' falls into the last black span.
                        SpannableString spString = new SpannableString("评分:  " + report.getScore() + "分  " + report.getEvaluation());
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.commom_textcolor)), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 7, spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        scoreLine.setText(spString);
                        scoreLine.setVisibility(View.VISIBLE);
                    }
                    break;
                // Draws the report loaded by loadReport or returned by the edit page, so it can
                // run more than once on the same views. For that reason most blocks set visibility
                // both ways and the clock-in container is emptied before it is refilled.
                case 200:
                    // report is null when the parsed or returned entity is null. Only a toast is
                    // shown, and the views keep their layout defaults.
                    if (report == null) {
                        MyApplication.getInstance().showShortToast("数据格式已经改变!");
                    } else {
                        // rpType 10 is handled as a monthly report throughout this case: this
                        // title, no edit button, the monthly section titles and HTML bodies in the
                        // web views.
                        if (report.getRpType() == 10) {
                            //判断是否为月报
                            titleText.setText("月报详情");
                        }
                        //显示作者头像
                        ImageManager.displayFullSizeImage(avatarImage, report.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
                        //显示作者名字
                        authorText.setText(report.getAuthorName());
                        //判断是否能显示编辑日志按钮
                        if (report.getUserID().equals(MyApplication.getInstance().getPassport()) && report.getRpType() != 10) {
                            //作者是自己且不是月报，可以编辑
                            editButton.setVisibility(View.VISIBLE);
                        } else {
                            //不显示编辑按钮
                            editButton.setVisibility(View.GONE);
                        }
                        //设置评论框不显示
                        commentDialogVisible = false;
                        //设置已阅和评论框不显示
                        readAndCommentDialog.setVisibility(View.GONE);
                        // Scoring controls are drawn only when report.isCanEvaluate() is true.
                        // Otherwise only the button is hidden, and scoreLine keeps whatever
                        // visibility it already had.
                        if (report.isCanEvaluate()) {
                            //如果可以评分
                            if (report.getScore() == 0) {
                                //如果评分为0，显示请评分按钮
                                evaluateButton.setText("请评分");
                                evaluateButton.setVisibility(View.VISIBLE);
                                scoreLine.setVisibility(View.GONE);
                            } else if (report.getScore() > 0) {
                                evaluateButton.setText(report.getScore() + "分");
                                evaluateButton.setVisibility(View.GONE);
                                SpannableString spString = new SpannableString("评分:  " + report.getScore() + "分  " + report.getEvaluation());
                                spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.commom_textcolor)), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 7, spString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                scoreLine.setText(spString);
                                scoreLine.setVisibility(View.VISIBLE);
                            }
                        } else {
                            evaluateButton.setVisibility(View.GONE);
                        }
                        // Both times arrive as yyyy-MM-dd HH:mm:ss and are reduced to yyyy/MM/dd
                        // with the time dropped. They are parsed for every type, even though type
                        // 0 uses only the start date.
                        String dateRange1 = DateUtil.formatDate(DateUtil.parseDate(report.getStartTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
                        String dateRange2 = DateUtil.formatDate(DateUtil.parseDate(report.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
                        // Type 0 shows the start date alone, while types 1 and 10 show start -
                        // end. Any other type leaves the date and both section titles at their
                        // previous or layout text.
                        if (report.getRpType() == 0) {
                            dateRangeText.setText(dateRange1);
                            summaryTitle.setText(getString(R.string.report_benqizongjie));
                            nextPlanTitle.setText(getString(R.string.report_xiaqijihua));
                        } else if (report.getRpType() == 1) {
                            dateRangeText.setText(dateRange1 + " - " + dateRange2);
                            summaryTitle.setText(getString(R.string.report_benzhouzongjie));
                            nextPlanTitle.setText(getString(R.string.report_xiazhoujihua));
                        } else if (report.getRpType() == 10) {
                            dateRangeText.setText(dateRange1 + " - " + dateRange2);
                            summaryTitle.setText(getString(R.string.report_benyuezongjie));
                            nextPlanTitle.setText(getString(R.string.report_xiayuejihua));
                        }

                        // Each summary entry is followed by a newline. For example, a list of a
                        // and b gives a, a newline, b and a final newline, and an empty list gives
                        // an empty string. The plan below is built the same way.
                        String summary = "";
                        for (int j = 0; j < report.getSummarize().size(); j++) {
                            summary += report.getSummarize().get(j) + "\n";
                        }

                        String plan = "";
                        for (int j = 0; j < report.getNextPlan().size(); j++) {
                            plan += report.getNextPlan().get(j) + "\n";
                        }
                        // Monthly bodies are treated as HTML and loaded into the two web views,
                        // where the joining newlines only add whitespace. Other types put the same
                        // joined strings into the plain text views and hide the web views, so
                        // switching type on a later render swaps the pair shown.
                        if (report.getRpType() == 10) {
                            //月报的内容显示在webview中,直接解析html
                            contentText.setVisibility(View.GONE);
                            contentXiaText.setVisibility(View.GONE);
                            webviewBenqi.setVisibility(View.VISIBLE);
                            webviewXiaqi.setVisibility(View.VISIBLE);
                            webviewBenqi.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
                            webviewBenqi.getSettings().setJavaScriptEnabled(false);
                            webviewBenqi.setWebChromeClient(new WebChromeClient());
                            webviewXiaqi.loadDataWithBaseURL(null, plan, "text/html", "utf-8", null);
                            webviewXiaqi.getSettings().setJavaScriptEnabled(false);
                            webviewXiaqi.setWebChromeClient(new WebChromeClient());
                        } else {
                            //如果不是月报
                            webviewBenqi.setVisibility(View.GONE);
                            webviewXiaqi.setVisibility(View.GONE);
                            contentText.setVisibility(View.VISIBLE);
                            contentXiaText.setVisibility(View.VISIBLE);
                            //追加显示本期小结
                            contentText.setText(summary);
                            //追加显示下期计划
                            contentXiaText.setText(plan);
                        }
                        // The read button is offered only to a viewer who is neither the author
                        // nor already listed in readUsers. readUsers holds passports, so the
                        // current passport is compared against it directly.
                        if (!report.getUserID().equals(MyApplication.getInstance().getPassport()) &&
                                !(report.getReadUsers().contains(MyApplication.getInstance().getPassport()))) {
                            //如果不是自己的日志，从来没读过，才需要显示已阅
                            middleDivider.setVisibility(View.VISIBLE);
                            haveReadImage.setVisibility(View.VISIBLE);
                            haveReadText.setVisibility(View.VISIBLE);
                        } else {
                            //自己的日志和读过的日志不显示
                            middleDivider.setVisibility(View.GONE);
                            haveReadImage.setVisibility(View.GONE);
                            haveReadText.setVisibility(View.GONE);
                        }

                        // Emptied first because case 200 runs again after an edit; without this, a
                        // second set of clock-in rows would be appended below the first.
                        clockInfoLayout.removeAllViews();
                        if (report.getClockInfo() != null && report.getClockInfo().size() > 0) {
                            // 追加显示打卡数据
                            for (ClockInfoEntity eachClockInfo : report.getClockInfo()) {
                                // Each clock-in entry gets its own inflated row. item1 fills the
                                // first label and item2 the second.
                                View dakaItem = inflater.inflate(R.layout.dakaitem, null);
                                TextView shangbanText = (TextView) dakaItem.findViewById(R.id.text_shangban);
                                TextView xiabanText = (TextView) dakaItem.findViewById(R.id.text_xiaban);
                                String shangbanTime = eachClockInfo.getItem1();
                                String xiabanTime = eachClockInfo.getItem2();
                                // A null or empty time prints 无 after the label instead of a time,
                                // so a day with only one punch still shows two rows.
                                if (shangbanTime == null || shangbanTime.equals("")) {
                                    shangbanText.setText("上班打卡:" + " 无");
                                } else {
                                    shangbanText.setText("上班打卡:" + shangbanTime);
                                }
                                if (xiabanTime == null || xiabanTime.equals("")) {
                                    xiabanText.setText("下班打卡:" + " 无");
                                } else {
                                    xiabanText.setText("下班打卡:" + xiabanTime);
                                }
                                clockInfoLayout.addView(dakaItem);
                            }
                        }
                        // attachments is reassigned only when files exist. With no files it keeps
                        // any earlier list while the whole section is hidden.
                        if (report.getFileList() != null && report.getFileList().size() > 0) {
                            // 日志有附件
                            imageAttachmentLayout.setBackgroundColor(Color.WHITE);
                            imageAttachmentLayout.setVisibility(View.VISIBLE);
                            // Negative left padding of 4dp shifts the attachment block slightly
                            // left of its normal edge; dpToPx turns the dp value into pixels.
                            imageAttachmentLayout.setPadding(MyApplication.getInstance().dpToPx(-4.0F), 0, 0, 0);
                            attachments = report.getFileList();
                            LogManager.logInfo("report", "附件数量:" + report.getFileList().size());
                            // currentReportId is passed as the group id that the image viewer
                            // receives. It is set in loadReport and is not changed when an edit
                            // replaces report.
                            bindAttachments(attachments, imageViews, attachmentLayouts, attachmentIcons, attachmentTitles, attachmentSizes, imageLayouts, currentReportId);
                        } else {
                            imageAttachmentLayout.setVisibility(View.GONE);
                        }
                        // Readers and comments are drawn last, from the same report object the
                        // rest of this case used.
                        renderComments();
                    }
                    break;
                // Posted by loadReport when ReportApi.getReport reports failure; no views are
                // changed.
                case 201:
                    MyApplication.getInstance().showShortToast("无法获取网络数据!");
                    break;
                // Posted when marking the report read fails. Nothing was added to the reader
                // lists, so the read button stays visible and can be tapped again.
                case 2006:
                    MyApplication.getInstance().showShortToast("服务器改变已阅状态出错!");
                    break;
                // Posted after a local add or delete changed report's comment list, so the whole
                // list is rebuilt.
                case 2007:
                    renderComments();
                    break;
                // obj must be a Comment_Send_Entity. The send itself runs on a worker thread and
                // is guarded by sendingComment.
                case 100:
                    Comment_Send_Entity entity = (Comment_Send_Entity) msg.obj;
                    sendComment(entity);
                    break;
                // Posted after a new comment was placed into the list; it clears the text in the
                // input box.
                case 203:
                    if (commentView != null) {
                        commentView.setEditConnent("");
                    }
                    break;
                // obj is expected in the form commentId;blogId, the same string renderComments
                // gives ConfirmDialog2. The renderComments call here runs before the worker in
                // deleteComment has finished, so it still shows the comment. The 2007 posted after
                // removal redraws the list without it.
                case 20:
                    deleteComment(msg.obj.toString());
                    renderComments();
                    break;
                // Redraws only the read state after markReportRead succeeded. The reader names are
                // rewritten and the read button and its divider are hidden, but the comment rows
                // themselves are not rebuilt. Because the mark-read thread has just appended a
                // name, the reader branch is the one taken here.
                case 2005:
                    if ((report.getReadUserNames() != null && report.getReadUserNames().size() > 0) ||
                            (report.getCommentList() != null && report.getCommentList().size() > 0)) {
                        commentDiv.setVisibility(View.VISIBLE);
                        if (report.getReadUserNames() != null && report.getReadUserNames().size() > 0) {
                            haveReadPeople.setVisibility(View.VISIBLE);
                            StringBuilder readBuider = new StringBuilder();
                            // Each name is followed by a space, so names A and B become 'A B '
                            // with a trailing space.
                            for (String str : report.getReadUserNames()) {
                                readBuider.append(str + " ");
                            }
                            readPeopleList.setText(readBuider.toString());
                            haveReadImage.setVisibility(View.GONE);
                            haveReadText.setVisibility(View.GONE);
                            middleDivider.setVisibility(View.GONE);
                            if (report.getCommentList() != null && report.getCommentList().size() > 0) {
                                commentDivider.setVisibility(View.VISIBLE);
                            } else {
                                commentDivider.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        commentDiv.setVisibility(View.GONE);
                    }
                    break;
                // Receives the chosen score in arg1 and optional evaluation text in obj. The two
                // branches differ only in that a null or empty text is sent and stored as an empty
                // string.
                case 10010:
                    final int score = msg.arg1;
                    final String evaluation = (String) msg.obj;
                    if (evaluation != null && !"".equals(evaluation)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a new worker thread for each submission. Score and
                                // evaluation are written into report before 2004 is sent, because
                                // case 2004 reads them from report.
                                if (ReportApi.evaluateReport(report.getID(), score, evaluation)) {
                                    Message msg = new Message();
                                    msg.what = 2004;
                                    msg.obj = score;
                                    report.setScore(score);
                                    report.setEvaluation(evaluation);
                                    handler.sendMessage(msg);
                                } else {
                                    MyApplication.getInstance().showShortToast("评分失败!");
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same flow as the branch above, with an empty evaluation both on
                                // the server call and in report.
                                if (ReportApi.evaluateReport(report.getID(), score, "")) {
                                    Message msg = new Message();
                                    msg.what = 2004;
                                    msg.obj = score;
                                    report.setScore(score);
                                    report.setEvaluation("");
                                    handler.sendMessage(msg);
                                } else {
                                    MyApplication.getInstance().showShortToast("评分失败!");
                                }
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /** 附件列表 */
    List<ReportAttchEntity> attachments;
    /** 附件布局的id */
    private int[] attachmentLayoutIds;
    /** 附件布局列表 */
    private List<View> attachmentLayouts = new ArrayList<View>();
    /** 附件图片id */
    private int[] attachmentIconIds;
    /** 附件图片列表 */
    private List<ImageView> attachmentIcons = new ArrayList<ImageView>();
    /** 附件标题id */
    private int[] attachmentTitleIds;
    /** 附件标题列表 */
    private List<TextView> attachmentTitles = new ArrayList<TextView>();
    /** 附件大小的id */
    private int[] attachmentSizeIds;
    /** 附件大小列表 */
    private List<TextView> attachmentSizes = new ArrayList<TextView>();
    /** 图片大小的id */
    private int[] imageLayoutIds;
    /** 图片布局列表 */
    private List<View> imageLayouts = new ArrayList<View>();

    /**
     * 是否正在发送评论
     */
    private volatile boolean sendingComment = false;

    /**
     * 提交评论到服务器
     *
     * @param entity
     */
    private void sendComment(final Comment_Send_Entity entity) {
        // sendingComment is set here before the worker thread starts and cleared when it ends.
        // This check therefore rejects a send made while an earlier one is still running.
        if (sendingComment) {
            MyApplication.getInstance().showShortToast("请不要重复评论!");
        } else {
            sendingComment = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no report loaded nothing is sent and no message is shown; the flag is
                    // still cleared at the end.
                    if (report != null) {
                        String message = entity.getContent();
                        // 文字和图片为空
                        if (((message == null || message.equals("")) && entity.getPics().size() == 0) &&
                                entity.getSigninEntity() == null) {
                            // Reached when the text is null or empty and there are neither
                            // pictures nor a sign-in. Any one of the three is enough to send.
                            MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_comment_null));
                        } else {
                            // Text passes when it is blank or shorter than 500 characters. For
                            // example, 499 characters are sent, and 500 go to the out-of-range
                            // toast.
                            if (StringUtil.isBlank(message) || (!StringUtil.isBlank(message)
                                    && message.length() < 500)) {
                                sendingComment = true;
                                // commentTargetId decides where the comment hangs, as set by
                                // startReply: the report id for a top-level comment, or a comment
                                // id for a reply. The call returns the created comment, or null on
                                // failure.
                                Comment_new_entity result = CommunityDataHandler.addAppComment(report.getID(),
                                        commentTargetId, message, entity.getAtEntities(), entity.getPics(), entity.getSigninEntity(), "YOUR_REPORT_APP_ID");
                                // On success addComment places the returned comment into report's
                                // list, and 203 then clears the input box.
                                if (result != null) {
                                    addComment(result);
                                    handler.sendEmptyMessage(203);
                                } else {
                                    MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_send_fail));
                                }
                                sendingComment = false;
                            } else {
                                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
                            }
                        }
                    }
                    // Cleared on every normal exit from the worker, including a missing report and
                    // failed validation, so a later send is allowed.
                    sendingComment = false;
                }
            }).start();
        }
    }

    /**
     * 增加评论
     *
     * @param result
     */
    private void addComment(Comment_new_entity result) {
        // Places a comment returned by the server into report's list and asks for a redraw. It
        // runs on the sending worker thread; the view work itself goes through code 2007. The
        // parent id is the comment's source when it has no replyComment, and its replyID
        // otherwise.
        String id = result.getID();
        String reply;
        if (result.getReplyComment() == null) {
            //评论
            reply = result.getSource();
        } else {
            //楼中楼回复
            reply = result.getReplyID();
        }
        // The loop body runs once; break only ends it after a successful insert.
        for (int j = 0; j < 1; j++) {
            boolean find = false;
            // A comment whose parent is the report drops its replyComment, so renderComments
            // prints it as name: text rather than as a reply.
            if (report.getID().equals(reply)) {
                //回复日志
                result.setReplyComment(null);
                find = true;
            } else {
                // Otherwise the parent must already be in the list. A parent not found there
                // leaves both the list and the screen unchanged, though the keyboard is still
                // hidden.
                if (report.getCommentList() != null && report.getCommentList().size() > 0) {
                    for (Comment_new_entity c : report.getCommentList()) {
                        if (reply.equals(c.getID())) {
                            find = true;
                            break;
                        }
                    }
                }
            }
            // New comments go in at index 0, so comments added on this page appear at the top.
            if (find) {
                // 新评论添加在最前
                report.getCommentList().add(0, result);
                handler.sendEmptyMessage(2007);
                break;
            }
        }
        // Runs whether or not the comment was placed.
        hideSoftInput();
    }

    /**
     * Deletes a comment on the server from a commentId;blogId string and, on success, removes the
     * first local comment with that id. For c1;b1, items[0] is c1 and items[1] is b1, and the
     * server gets both.
     */
    private void deleteComment(final String comment) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] items = comment.split(";");
                boolean result = CommunityDataHandler.deleteComment(items[0], items[1]);
                if (result) {
                    // The outer loop runs once, and both continue and break end it. An exception
                    // while scanning, such as a null list, is caught, and the redraw below still
                    // follows.
                    for (int j = 0; j < 1; j++) {
                        boolean find = false;
                        try {
                            for (int i = 0; i < report.getCommentList().size(); i++) {
                                Comment_new_entity find_comment = report.getCommentList().get(i);
                                if (find_comment.getID().equals(items[0])) {
                                    report.getCommentList().remove(i);
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                continue;
                            } else {
                                break;
                            }
                        } catch (Exception ex) {
                            break;
                        }
                    }
                    // Posted whether or not a local match was found, so the list is redrawn after
                    // every successful server delete.
                    handler.sendEmptyMessage(2007);
                } else {
                    // When the server refuses, the local list is left untouched and only a toast
                    // appears.
                    MyApplication.getInstance().showShortToast(resources.getString(R.string.community_delete_comment_fail));
                }
            }
        }).start();
    }

    /**
     * 准备回复
     *
     * @param name
     * @param communityEntity
     * @param commentId
     */
    private void startReply(String name, ReportEntity_Detail communityEntity, String commentId) {
        // Opens the comment box aimed at a target. A null name gives the plain 评论 hint for a
        // comment on the report; otherwise the hint names the person being replied to.
        if (name == null) {
            commentView.getEditComment().setHint("评论");
        } else {
            commentView.getEditComment().setHint("回复" + name);
        }
        commentView.showCommentBox();
        // report is reassigned to the passed entity; both callers on this page pass the current
        // report.
        report = communityEntity;
        // sendComment reads this when the text is sent, so it must be set before the user can
        // submit from the opened box.
        commentTargetId = commentId;
        handler.sendEmptyMessage(202);
    }

    /**
     * 初始化附件附件控件及其点击事件(需要在附件不为空的前提下使用)
     *
     * @param attachments
     * @param imageViews
     * @param attachmentLayouts
     * @param attachmentIcons
     * @param attachmentTitles
     * @param attachmentSizes
     * @param imageLayouts
     * @param groupId
     */
    private void bindAttachments(final List<ReportAttchEntity> attachments, List<ImageView> imageViews, List<View> attachmentLayouts,
                                 List<ImageView> attachmentIcons, List<TextView> attachmentTitles, List<TextView> attachmentSizes,
                                 List<View> imageLayouts, String groupId) {
        // Relies on the index layout built in initViews. imageViews 0 to 4 are the grid slots and
        // 5 is the single large image. imageLayouts 0 holds the single image, and 1 and 2 hold the
        // grid. Container 0 is hidden first, and the picture-count branch at the end shows the
        // containers that fit.
        imageLayouts.get(0).setVisibility(View.GONE);
        // Collects the non-picture files in input order. Row n of the file list opens
        // otherFiles.get(n), so rows and files stay aligned by position.
        final List<ReportAttchEntity> otherFiles = new ArrayList<ReportAttchEntity>();
        String pids = "";
        String filePaths = "";
        int pictureCount = 0;
        int attachmentCount = 0;
        int actualPictureCount = 0;
        // The first pass only counts pictures, so that placement in the second pass knows the
        // total before any slot is chosen.
        for (int j = 0; j < attachments.size(); j++) {
            ReportAttchEntity file = attachments.get(j);
            FileKind fileKind = AttachmentUtil.getFileType(file.getExtension());
            if (FileKind.TYPE_PIC.equals(fileKind)) {
                actualPictureCount++;
            }
        }
        for (int j = 0; j < attachments.size(); j++) {
            ReportAttchEntity file = attachments.get(j);
            FileKind fileKind = AttachmentUtil.getFileType(file.getExtension());
            if (FileKind.TYPE_PIC.equals(fileKind)) {
                pictureCount++;
                // pids and filePaths are built the same way, each path followed by a comma, for
                // example p1,p2, for two pictures. The viewer gets both strings plus the tapped
                // picture's index.
                pids += file.getFilePath() + ",";
                int size_tow = MyApplication.getInstance().dpToPx(80.0F);
                int size_single = MyApplication.getInstance().dpToPx(200.0F);
                filePaths += file.getFilePath() + ",";
                // Thumbnails are requested at size 200 and drawn at 80 by 80 dp in the grid, or at
                // 200 by 200 dp when there is only one picture.
                String pictureUrl = MyApplication.getInstance().buildThumbnailUrl(file.getFilePath(), 200);
                // 只有一张图片时放在imageViews.get(5)的位置上；四张图片时第3、4张跳过第三个位置
                if (actualPictureCount == 1) {
                    // A lone picture goes to slot 5, the large single view, with no rounded
                    // corners. Grid pictures use CornerRadius.ROUND_SQUARE.
                    imageViews.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(imageViews.get(5), pictureUrl, size_single, size_single, CornerRadius.ROUND_NONE);
                } else if (actualPictureCount == 4 && pictureCount == 3) {
                    // Trace for four pictures: the running count n is 1 and 2 for the first two,
                    // which take the final branch into slots 0 and 1. n = 3 takes this branch into
                    // slot 3 and n = 4 the next into slot 4, so slot 2 stays empty.
                    imageViews.get(pictureCount).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(imageViews.get(pictureCount), pictureUrl, size_tow, size_tow, CornerRadius.ROUND_SQUARE);
                } else if (actualPictureCount == 4 && pictureCount == 4) {
                    imageViews.get(pictureCount).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(imageViews.get(pictureCount), pictureUrl, size_tow, size_tow, CornerRadius.ROUND_SQUARE);
                } else {
                    // For totals of 2, 3 and 5 the n-th picture takes slot n - 1. For example,
                    // three pictures fill slots 0, 1 and 2.
                    imageViews.get(pictureCount - 1).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(imageViews.get(pictureCount - 1), pictureUrl, size_tow, size_tow, CornerRadius.ROUND_SQUARE);
                }
            } else {
                // attachmentCount doubles as a 1-based row number, so the first file fills row 0
                // of icons, titles and sizes.
                attachmentCount++;
                otherFiles.add(file);
                int attachmentIcon = R.drawable.community_default;
                if (FileKind.TYPE_EXCEL.equals(fileKind)) {
                    attachmentIcon = R.drawable.community_xlsx;
                } else if (FileKind.TYPE_PDF.equals(fileKind)) {
                    attachmentIcon = R.drawable.community_pdf;
                } else if (FileKind.TYPE_PPT.equals(fileKind)) {
                    attachmentIcon = R.drawable.community_ppt;
                } else if (FileKind.TYPE_TXT.equals(fileKind)) {
                    attachmentIcon = R.drawable.community_txt;
                } else if (FileKind.TYPE_WORD.equals(fileKind)) {
                    attachmentIcon = R.drawable.community_doc;
                }
                // The icon stays community_default for any kind other than Excel, PDF, PPT, TXT
                // and Word.
                attachmentIcons.get(attachmentCount - 1).setImageResource(attachmentIcon);
                attachmentTitles.get(attachmentCount - 1).setText(file.getFileName());
                attachmentSizes.get(attachmentCount - 1).setText(AttachmentUtil.formatFileSize(file.getLength()));
            }
        }

        // 控制附件布局
        if (attachmentCount == 1) {
            // Each count from 1 to 5 shows exactly that many rows and hides the rest. Listeners
            // are set only on the rows shown; a row hidden now keeps any listener from an earlier
            // bind.
            attachmentLayouts.get(0).setVisibility(View.VISIBLE);
            attachmentLayouts.get(1).setVisibility(View.GONE);
            attachmentLayouts.get(2).setVisibility(View.GONE);
            attachmentLayouts.get(3).setVisibility(View.GONE);
            attachmentLayouts.get(4).setVisibility(View.GONE);
            attachmentLayouts.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(0);
                    // The local cache path is the cache subdirectory for the file's kind, then a
                    // slash, the file id, a dot and the name getFileTypeName returns for the
                    // extension. openAttachment receives both the remote path and this local path.
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
        } else if (attachmentCount == 2) {
            attachmentLayouts.get(0).setVisibility(View.VISIBLE);
            attachmentLayouts.get(1).setVisibility(View.VISIBLE);
            attachmentLayouts.get(2).setVisibility(View.GONE);
            attachmentLayouts.get(3).setVisibility(View.GONE);
            attachmentLayouts.get(4).setVisibility(View.GONE);
            attachmentLayouts.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(0);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(1);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
        } else if (attachmentCount == 3) {
            attachmentLayouts.get(0).setVisibility(View.VISIBLE);
            attachmentLayouts.get(1).setVisibility(View.VISIBLE);
            attachmentLayouts.get(2).setVisibility(View.VISIBLE);
            attachmentLayouts.get(3).setVisibility(View.GONE);
            attachmentLayouts.get(4).setVisibility(View.GONE);
            attachmentLayouts.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(0);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(1);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(2);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
        } else if (attachmentCount == 4) {
            attachmentLayouts.get(0).setVisibility(View.VISIBLE);
            attachmentLayouts.get(1).setVisibility(View.VISIBLE);
            attachmentLayouts.get(2).setVisibility(View.VISIBLE);
            attachmentLayouts.get(3).setVisibility(View.VISIBLE);
            attachmentLayouts.get(4).setVisibility(View.GONE);
            attachmentLayouts.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(0);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(1);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(2);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(3);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
        } else if (attachmentCount == 5) {
            attachmentLayouts.get(0).setVisibility(View.VISIBLE);
            attachmentLayouts.get(1).setVisibility(View.VISIBLE);
            attachmentLayouts.get(2).setVisibility(View.VISIBLE);
            attachmentLayouts.get(3).setVisibility(View.VISIBLE);
            attachmentLayouts.get(4).setVisibility(View.VISIBLE);
            attachmentLayouts.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(0);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(1);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(2);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(3);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
            attachmentLayouts.get(4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportAttchEntity a = otherFiles.get(4);
                    String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(a.getExtension())) + "/" + a.getID() + "." + AttachmentUtil.getFileTypeName(a.getExtension());
                    AttachmentUtil.openAttachment(a.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                }
            });
        } else {
            // With no non-picture files, all five rows are hidden and no listeners are set.
            attachmentLayouts.get(0).setVisibility(View.GONE);
            attachmentLayouts.get(1).setVisibility(View.GONE);
            attachmentLayouts.get(2).setVisibility(View.GONE);
            attachmentLayouts.get(3).setVisibility(View.GONE);
            attachmentLayouts.get(4).setVisibility(View.GONE);
        }
        // 控制图片布局
        if (pictureCount == 1) {
            // One picture shows only slot 5 inside container 0. The grid slots are hidden and
            // their bitmaps cleared, so an earlier bind leaves no stale thumbnail behind.
            imageViews.get(5).setVisibility(View.VISIBLE);
            imageViews.get(0).setVisibility(View.GONE);
            imageViews.get(1).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            final String apids = pids;
            final String afilePaths = filePaths;
            imageViews.get(5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed to the viewer is the picture's position in pids, given as a
                    // string.
                    AttachmentUtil.openImageViewer(groupId, "0", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
        } else if (pictureCount == 2) {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            // Slot 2 is made INVISIBLE rather than GONE, so it keeps its space in the row and the
            // two pictures keep their grid size and place.
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
            final String apids = pids;
            final String afilePaths = filePaths;
            imageViews.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "0", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "1", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
        } else if (pictureCount == 3) {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
            final String apids = pids;
            final String afilePaths = filePaths;
            imageViews.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "0", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "1", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "2", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
        } else if (pictureCount == 4) {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            // Four pictures use slots 0, 1, 3 and 4 while slot 2 holds its space empty; both grid
            // containers are shown.
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
            final String apids = pids;
            final String afilePaths = filePaths;
            imageViews.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "0", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "1", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            // Slot 3 opens viewer index 2 because it holds the third picture. The index follows
            // picture order, not slot number, and slot 4 likewise opens index 3.
            imageViews.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "2", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "3", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
        } else if (pictureCount == 5) {
            // Five pictures fill every grid slot in order, so here slot n opens viewer index n.
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            imageViews.get(5).setImageBitmap(null);
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
            final String apids = pids;
            final String afilePaths = filePaths;
            imageViews.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "0", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "1", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "2", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "3", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
            imageViews.get(4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(groupId, "4", apids, afilePaths, ReportDetailsActivity_new.this);
                }
            });
        } else {
            // No pictures: every picture container is hidden and all six slots are cleared.
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 需要初始化的对象
        imageViewIds = new int[]{R.id.image_community_image2_1, R.id.image_community_image2_2,
                R.id.image_community_image2_3, R.id.image_community_image2_4, R.id.image_community_image2_5,
                R.id.image_community_image1_1};
        // The order of the ids above fixes the indexes bindAttachments relies on: positions 0 to 4
        // are the grid slots and position 5 is the single large image.
        imageViews = new ArrayList<ImageView>();
        for (int id = 0; id < imageViewIds.length; id++) {
            ImageView img = (ImageView) findViewById(imageViewIds[id]);
            imageViews.add(img);
        }
        // Any touch on this area hides the keyboard and the comment box. Returning false leaves
        // the event unconsumed, so it carries on to the normal touch handling.
        touchLayout = (RelativeLayout) findViewById(R.id.report_sb);
        touchLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissInput();
                return false;
            }
        });
        clockInfoLayout = (LinearLayout) findViewById(R.id.Rel_dakainfo);
        titleText = (TextView) findViewById(R.id.report_name_title);
        editButton = (Button) findViewById(R.id.btn_confirm);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit page gets the full report under reportEdit. Its answer comes back with
                // request code 5000, which onActivityResult handles.
                Intent intent = new Intent(ReportDetailsActivity_new.this, ReportEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("reportEdit", report);
                intent.putExtras(bundle);
                ReportDetailsActivity_new.this.startActivityForResult(intent, 5000);
            }
        });
        // The order of these ids defines the row index n that bindAttachments fills and binds. The
        // icon, title and size id arrays below must keep the same order.
        attachmentLayoutIds = new int[]{R.id.rel_community_attachment1, R.id.rel_community_attachment2, R.id.rel_community_attachment3, R.id.rel_community_attachment4, R.id.rel_community_attachment5};
        attachmentLayouts = new ArrayList<View>();
        for (int id = 0; id < attachmentLayoutIds.length; id++) {
            RelativeLayout a = (RelativeLayout) findViewById(attachmentLayoutIds[id]);
            attachmentLayouts.add(a);
        }
        attachmentIconIds = new int[]{R.id.image_community_attachment_icon1, R.id.image_community_attachment_icon2, R.id.image_community_attachment_icon3, R.id.image_community_attachment_icon4, R.id.image_community_attachment_icon5};
        attachmentIcons = new ArrayList<ImageView>();
        for (int id = 0; id < attachmentIconIds.length; id++) {
            ImageView i = (ImageView) findViewById(attachmentIconIds[id]);
            attachmentIcons.add(i);
        }
        attachmentTitleIds = new int[]{R.id.text_community_title1, R.id.text_community_title2, R.id.text_community_title3, R.id.text_community_title4, R.id.text_community_title5};
        attachmentTitles = new ArrayList<TextView>();
        for (int id = 0; id < attachmentTitleIds.length; id++) {
            TextView t = (TextView) findViewById(attachmentTitleIds[id]);
            attachmentTitles.add(t);
        }
        attachmentSizeIds = new int[]{R.id.text_community_size1, R.id.text_community_size2, R.id.text_community_size3, R.id.text_community_size4, R.id.text_community_size5};
        attachmentSizes = new ArrayList<TextView>();
        for (int id = 0; id < attachmentSizeIds.length; id++) {
            TextView t = (TextView) findViewById(attachmentSizeIds[id]);
            attachmentSizes.add(t);
        }
        // Two of the three containers are RelativeLayouts and the third a LinearLayout, hence the
        // separate lookups instead of a loop.
        imageLayoutIds = new int[]{R.id.rel_community_image1, R.id.rel_community_image2, R.id.lly_community_image2};
        imageLayouts = new ArrayList<View>();
        RelativeLayout r1 = (RelativeLayout) findViewById(imageLayoutIds[0]);
        imageLayouts.add(r1);
        RelativeLayout r2 = (RelativeLayout) findViewById(imageLayoutIds[1]);
        imageLayouts.add(r2);
        LinearLayout l1 = (LinearLayout) findViewById(imageLayoutIds[2]);
        imageLayouts.add(l1);
        avatarImage = (ImageView) findViewById(R.id.report_touxiang);
        authorText = (TextView) findViewById(R.id.report_name);

        evaluateButton = (Button) findViewById(R.id.evaluate_btn);
        imageAttachmentLayout = (RelativeLayout) findViewById(R.id.rel_community_image_attachment);
        scoreLine = (TextView) findViewById(R.id.report_score_line);
        // The score line and the score button open the same dialog with this handler. Case 10010
        // expects the score in arg1 and the evaluation text in obj.
        scoreLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReportEvaluateDialog(ReportDetailsActivity_new.this, handler).show();
            }
        });
        evaluateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReportEvaluateDialog(ReportDetailsActivity_new.this, handler).show();
            }
        });

        summaryTitle = (TextView) findViewById(R.id.report_txt_benqizongjie);
        webviewBenqi = (WebView) findViewById(R.id.webview_benqi);
        webviewXiaqi = (WebView) findViewById(R.id.webview_xiaqi);
        benqiLayout = (LinearLayout) findViewById(R.id.lly_benqi);
        xiaqiLayout = (LinearLayout) findViewById(R.id.lly_xiaqi);
        contentText = (TextView) findViewById(R.id.report_content);
        nextPlanTitle = (TextView) findViewById(R.id.report_txt_xiaqijihua);
        contentXiaText = (TextView) findViewById(R.id.report_content_xia);
        commentDivider = findViewById(R.id.rel_fengexian_comment);
        commentDiv = (LinearLayout) findViewById(R.id.lly_community_comment_div);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        // The comment view is built with this handler, whose cases 100 and 203 send a comment and
        // clear the input. It starts hidden, and startReply opens it.
        commentView = new MyCommentView(this, this, handler);
        commentView.hideCommentBox();
        bottomLayout.addView(commentView);
        attachmentLayout = (LinearLayout) findViewById(R.id.rel_report_image_attachment);
        dateRangeText = (TextView) findViewById(R.id.tv_attch_txt);
        commentButton = (ImageView) findViewById(R.id.iamge_community_comment);
        // Toggles the read-and-comment panel. The panel field is assigned below, which is enough
        // because the listener reads it only when tapped.
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentDialogVisible) {
                    readAndCommentDialog.setVisibility(View.GONE);
                    commentDialogVisible = false;
                } else {
                    readAndCommentDialog.setVisibility(View.VISIBLE);
                    commentDialogVisible = true;
                }
            }
        });

        readAndCommentDialog = (RelativeLayout) findViewById(R.id.report_read_and_comment_dialog);

        haveReadImage = (ImageView) findViewById(R.id.have_read_img);
        haveReadText = (TextView) findViewById(R.id.have_read_tv);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A summary is returned only when the page was not opened with jump and a report
                // has loaded. It carries the current comments, readers, files, score and
                // evaluation under ReportsEntity with RESULT_OK.
                if (!fromJump && report != null) {
                    Intent intent = new Intent();
                    ReportEntity_outline reportsEntity = new ReportEntity_outline();
                    reportsEntity.setID(report.getID());
                    reportsEntity.setShareUsers(report.getShareUsers());
                    reportsEntity.setStartTime(report.getStartTime());
                    reportsEntity.setEndTime(report.getEndTime());
                    reportsEntity.setSummarize(report.getSummarize());
                    reportsEntity.setNextPlan(report.getNextPlan());
                    // commentNum is taken from the live list size, so comments added or removed on
                    // this page are counted.
                    reportsEntity.setCommentNum(report.getCommentList().size());
                    reportsEntity.setCommentList(report.getCommentList());
                    reportsEntity.setReadUserNames(report.getReadUserNames());
                    reportsEntity.setReadUsers(report.getReadUsers());
                    reportsEntity.setFileList(report.getFileList());
                    // fileCount is 0 when the file list is null, and otherwise the list size.
                    reportsEntity.setFileCount(report.getFileList() == null ? 0 : report.getFileList().size());
                    reportsEntity.setScore(report.getScore());
                    reportsEntity.setEvaluation(report.getEvaluation());
                    intent.putExtra("ReportsEntity", reportsEntity);
                    setResult(RESULT_OK, intent);
                }
                // finish runs whether or not a result was set.
                finish();
            }
        });
        haveReadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Marks the report read on a worker thread. result is the same field that
                // loadReport writes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //发送阅读日志请求
                        result = ReportApi.markReportRead(report.getID());
                        // On success the current passport and its contact name are appended. The
                        // passport makes a later case-200 render hide the read button, and the
                        // name fills the reader line drawn by case 2005.
                        if (result.isResult()) {
                            report.getReadUsers().add(MyApplication.getInstance().getPassport());
                            report.getReadUserNames().add(ContactSync.getNameOf(MyApplication.getInstance().getPassport(), false));
                            // 浏览数增加一个则要刷新评论显示

                            handler.sendEmptyMessage(2005);
                        } else {
                            // On failure nothing is appended and only the error toast follows.
                            handler.sendEmptyMessage(2006);
                        }
                    }
                }).start();
            }
        });
        middleDivider = findViewById(R.id.middle_divider);
        haveCommentImage = (ImageView) findViewById(R.id.have_comment_img);
        haveCommentText = (TextView) findViewById(R.id.have_comment_tv);
        haveCommentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A null name and the report id as target start a top-level comment on the report;
                // addComment later matches that same id.
                String name = null;
                ReportEntity_Detail detail = report;
                String commentId = report.getID();
                startReply(name, detail, commentId);
            }
        });
        haveReadPeople = (LinearLayout) findViewById(R.id.report_have_read_people);
        readPeopleList = (TextView) findViewById(R.id.report_read_people_list);
        commentList = (LinearLayout) findViewById(R.id.report_comment_list);
    }

    /**
     * 获取日志信息
     */
    private void loadReport() {
        // Fetches the report off the main thread and hands the outcome to the handler as 200 or
        // 201.
        new Thread(new Runnable() {

            @Override
            public void run() {
                result = ReportApi.getReport(reportId);
                if (result.isResult()) {
                    // The entity string is parsed into the detail entity. A null parse result
                    // reaches case 200 as a null report and shows the format toast.
                    report = (ReportEntity_Detail) JsonUtils.fromJson(result.getEntity(), ReportEntity_Detail.class);
                    // Set before 200 is posted because the attachment binding in that case passes
                    // it to the image viewer as the group id.
                    currentReportId = report == null ? null : report.getID();
                    handler.sendEmptyMessage(200);
                } else {
                    handler.sendEmptyMessage(201);
                }
            }
        }).start();
    }

    /**
     * 隐藏软键盘和评论框
     */
    private void dismissInput() {
        // Called on every touch of the page area set up in initViews.
        hideSoftInput();
        commentView.hideCommentBox();
    }

    /** 评分显示 */
    private TextView scoreLine;
    /** 评分按钮 */
    private Button evaluateButton;
    /** 作者头像 */
    private ImageView avatarImage;
    /** 作者名字 */
    private TextView authorText;
    /** 本期小结布局 */
    private LinearLayout benqiLayout;
    /** 日志附件布局 */
    private LinearLayout attachmentLayout;
    /** 当前日志id */
    private String currentReportId;
    /** 评论或回复的目标id */
    private String commentTargetId;

    /**
     * Request code 5000 is the edit page. RESULT_OK replaces report with the detail extra. Result
     * 12 passes the returned id to this page's own caller with the same code and closes the page.
     * Any other request code goes to the comment view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5000:
                // 从编辑页面返回的数据
                if (resultCode == RESULT_OK) {
                    // 覆盖报告的数据
                    report = (ReportEntity_Detail) data.getSerializableExtra("detail");
                    // The edited report is redrawn through case 200, the same path as the first
                    // load, so every section is rebuilt from the new object.
                    handler.sendEmptyMessage(200);
                } else if (resultCode == 12) {
                    String reportId = data.getStringExtra("id");
                    Intent intent = new Intent();
                    intent.putExtra("id", reportId);
                    setResult(12, intent);
                    finish();
                }
                break;
            default:
                // Results for request codes other than 5000 are passed on to the comment view to
                // handle.
                commentView.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * 显示评论和阅读人数相关内容
     */
    public void renderComments() {
        // Draws the readers line and rebuilds the comment list from report. The two main branches
        // differ only in whether the reader line and the comment divider are shown; the rows for
        // each comment are built the same way in both.
        if ((report.getReadUserNames() != null && report.getReadUserNames().size() > 0) ||
                (report.getCommentList() != null && report.getCommentList().size() > 0)) {
            commentDiv.setVisibility(View.VISIBLE);
            // With readers, the names line is shown, and the divider below it appears only when
            // comments follow.
            if (report.getReadUserNames() != null && report.getReadUserNames().size() > 0) {
                haveReadPeople.setVisibility(View.VISIBLE);
                StringBuilder readBuider = new StringBuilder();
                for (String str : report.getReadUserNames()) {
                    readBuider.append(str + " ");
                }
                // Uses the same space-joined format as case 2005, including the trailing space.
                readPeopleList.setText(readBuider.toString());
                if (report.getCommentList() != null && report.getCommentList().size() > 0) {
                    commentDivider.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.VISIBLE);
                    // Old rows are removed first because this runs after every add and delete, not
                    // just once.
                    commentList.removeAllViews();
                    for (int index = 0, max = report.getCommentList().size(); index < max; index++) {
                        final Comment_new_entity comment = report.getCommentList().get(index);
                        LinearLayout layout = new LinearLayout(ReportDetailsActivity_new.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setBackgroundResource(R.drawable.btn_community_pl_bg);
                        MyTextView myTextView = new MyTextView(ReportDetailsActivity_new.this);
                        myTextView.setTextColor(getResources().getColor(R.color.common_deep_color));
                        LayoutParams params2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                        myTextView.setLayoutParams(params2);
                        // Only the viewer's own comments get the long-press delete dialog. Its
                        // payload, commentId;blogId, is the string that case 20 splits.
                        if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
                            // 长按删除评论
                            layout.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    String[] items = {null,
                                            StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_comment), "hidden", null, null};
                                    new ConfirmDialog2(ReportDetailsActivity_new.this, comment.getID() + ";" + comment.getBlogID(), items, handler).show();
                                    return false;
                                }
                            });
                        }

                        StringBuilder builder = new StringBuilder();
                        // A comment is drawn as a reply only when its replyComment has a non-empty
                        // user name. For A replying to B with text T, the result is A's name in a
                        // colour font tag, 回复, B's name in the same tag, a colon and space, then
                        // RichText.toHtml(T), trimmed and converted into spans.
                        if (comment.getReplyComment() == null || comment.getReplyComment().getUserName() == null || "".equals(comment.getReplyComment().getUserName())) {
                            builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
                        } else {
                            // 楼中楼
                            builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append("回复").append("<font color='#47c7ea'>" + comment.getReplyComment().getUserName() + "</font>").append(": ");
                        }
                        builder.append(RichText.toHtml(comment.getMessage()));
                        myTextView.setText(StringUtil.toSpannedHtml(builder.toString().trim(), getResources(), ReportDetailsActivity_new.this));

                        myTextView.setMovementMethod(SingleTapLinkMovement.getInstance());

                        layout.addView(myTextView);
                        // 增加附件
                        if (comment.getFiles() != null && comment.getFiles().size() > 0) {
                            // Each file on the comment becomes its own single-line row, the 附件
                            // label and the file name, inside the comment's block.
                            for (int k = 0, m = comment.getFiles().size(); k < m; k++) {
                                final FilesEntity file = comment.getFiles().get(k);
                                TextView tv = new TextView(ReportDetailsActivity_new.this);

                                tv.setSingleLine(true);
                                tv.setTextColor(getResources().getColor(R.color.common_deep_color));
                                tv.setText("    附件:" + file.getFileName());
                                tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the report attachments, the local name uses the
                                        // raw extension. For example, id f1 with extension pdf
                                        // gives the kind's cache subdirectory followed by /f1.pdf.
                                        String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(file.getExtension())) + "/" + file.getID() + "." + file.getExtension();
                                        AttachmentUtil.openAttachment(file.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                                    }
                                });
                                layout.addView(tv);
                            }
                        }
                        // 点击回复
                        layout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Tapping a comment starts a reply to it: the hint uses the
                                // commenter's name and the target is the comment id.
                                startReply(comment.getUserName(), report, comment.getID());
                            }
                        });

                        commentList.addView(layout);

                        // The location row is added to commentList after the comment's block, not
                        // inside it. Tapping it opens ShowMapActivity with the sign-in under
                        // signin.
                        if (comment.getLocation() != null) {
                            final SigninEntity signin = comment.getLocDa();
                            View locationView = inflater.inflate(R.layout.report_list_item_new_location, null);
                            TextView locationNameText = (TextView) locationView.findViewById(R.id.report_list_item_location_tv);
                            locationNameText.setText(signin.getLabel());
                            locationNameText.setSingleLine(true);
                            locationView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ReportDetailsActivity_new.this, ShowMapActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("signin", signin);
                                    intent.putExtras(bundle);
                                    ReportDetailsActivity_new.this.startActivity(intent);
                                }
                            });
                            commentList.addView(locationView);
                        }
                    }
                } else {
                    // Readers but no comments: the divider and the list are hidden, leaving only
                    // the names line.
                    commentDivider.setVisibility(View.GONE);
                    commentList.setVisibility(View.GONE);
                }
            } else {
                // No readers: the outer condition guarantees comments exist here, so this branch
                // always rebuilds the list, and the divider stays hidden because there is no names
                // line above it.
                haveReadPeople.setVisibility(View.GONE);
                if (report.getCommentList() != null && report.getCommentList().size() > 0) {
                    commentDivider.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    commentList.removeAllViews();
                    // Same row building as in the reader branch above; a change to one loop needs
                    // the same change in the other.
                    for (int index = 0, max = report.getCommentList().size(); index < max; index++) {
                        final Comment_new_entity comment = report.getCommentList().get(index);
                        LinearLayout layout = new LinearLayout(ReportDetailsActivity_new.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setBackgroundResource(R.drawable.btn_community_pl_bg);
                        MyTextView myTextView = new MyTextView(ReportDetailsActivity_new.this);
                        myTextView.setTextColor(getResources().getColor(R.color.common_deep_color));
                        LayoutParams params2 = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                        myTextView.setLayoutParams(params2);
                        if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
                            // 长按删除评论
                            layout.setOnLongClickListener(new OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    String[] items = {null,
                                            StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_comment), "hidden", null, null};
                                    new ConfirmDialog2(ReportDetailsActivity_new.this, comment.getID() + ";" + comment.getBlogID(), items, handler).show();
                                    return false;
                                }
                            });
                        }

                        StringBuilder builder = new StringBuilder();
                        if (comment.getReplyComment() == null || comment.getReplyComment().getUserName() == null || "".equals(comment.getReplyComment().getUserName())) {
                            builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
                        } else {
                            // 楼中楼
                            builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append("回复").append("<font color='#47c7ea'>" + comment.getReplyComment().getUserName() + "</font>").append(": ");
                        }
                        builder.append(RichText.toHtml(comment.getMessage()));
                        myTextView.setText(StringUtil.toSpannedHtml(builder.toString().trim(), getResources(), ReportDetailsActivity_new.this));

                        myTextView.setMovementMethod(SingleTapLinkMovement.getInstance());

                        layout.addView(myTextView);
                        // 增加附件
                        if (comment.getFiles() != null && comment.getFiles().size() > 0) {
                            for (int k = 0, m = comment.getFiles().size(); k < m; k++) {
                                final FilesEntity file = comment.getFiles().get(k);
                                TextView tv = new TextView(ReportDetailsActivity_new.this);
                                tv.setSingleLine(true);
                                tv.setTextColor(getResources().getColor(R.color.common_deep_color));
                                tv.setText("    附件:" + file.getFileName());
                                tv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String aLocalPath = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(file.getExtension())) + "/" + file.getID() + "." + file.getExtension();
                                        AttachmentUtil.openAttachment(file.getFilePath(), aLocalPath, ReportDetailsActivity_new.this);
                                    }
                                });
                                layout.addView(tv);
                            }
                        }
                        // 点击回复
                        layout.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                startReply(comment.getUserName(), report, comment.getID());
                            }
                        });

                        commentList.addView(layout);

                        if (comment.getLocation() != null) {
                            final SigninEntity signin = comment.getLocDa();
                            View locationView = inflater.inflate(R.layout.report_list_item_new_location, null);
                            TextView locationNameText = (TextView) locationView.findViewById(R.id.report_list_item_location_tv);
                            locationNameText.setText(signin.getLabel());
                            locationNameText.setSingleLine(true);
                            locationView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ReportDetailsActivity_new.this, ShowMapActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("signin", signin);
                                    intent.putExtras(bundle);
                                    ReportDetailsActivity_new.this.startActivity(intent);
                                }
                            });
                            commentList.addView(locationView);
                        }
                    }
                }
            }
        } else {
            // Neither readers nor comments: the whole block is hidden, and the views inside it
            // keep their last state.
            commentDiv.setVisibility(View.GONE);
        }
    }

    /**
     * setContentView comes before initViews because every findViewById there needs the layout.
     * inflater is set before loadReport because case 200 inflates clock-in rows and renderComments
     * inflates location rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_details_new);
        Intent intent = getIntent();
        inflater = LayoutInflater.from(this);
        // reportId must be set before loadReport, which sends it to ReportApi.getReport.
        reportId = intent.getStringExtra("id");
        //判断是否是跳转到此处
        fromJump = intent.getBooleanExtra("jump", false);
        //初始化界面控件
        initViews();
        //加载日志
        loadReport();
    }

}
