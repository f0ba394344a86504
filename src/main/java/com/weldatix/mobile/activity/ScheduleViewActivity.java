/*
 * Displays one schedule or meeting, loaded by the ID in the launching intent, with its time, type
 * and place, reminder, recurrence, attendees, notified users, creator, attachments and a comment
 * thread. onCreate binds the views and then starts two worker threads: one fetches the schedule
 * detail and the other fetches the comments. Both post their results to the main-thread handler,
 * which binds them into views. The handler also receives image taps from the attachment grid,
 * comment-send requests and reload requests. The fields commentMode, replyIndex and replyCommentId
 * are shared by the comment tap listeners and the sending thread, and together they decide whether
 * a new comment is a reply. Editing is done in ScheduleEditActivity. Its result triggers a reload,
 * and leaving this screen reports an edit or a deletion back to the caller.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.ScheduleAttendeeEntity;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.CommentViewBuilder;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only one schedule is shown per instance; scheduleId can change when an edit returns a new ID,
 * and every reload reads that field.
 */
public class ScheduleViewActivity extends CommonBaseActivity {
    private TextView subjectView;
    private TextView startTimeView;
    private TextView startDateView;
    private TextView endTimeView;
    private TextView endDateView;
    private TextView circleView;
    private TextView remindView;
    private TextView detailInfoView;
    private LinearLayout subjectLayout;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private LinearLayout participantsLayout;
    private LinearLayout participantsContent;
    private LinearLayout notifyLayout;
    private LinearLayout notifyContent;
    private LinearLayout creatorContent;
    private LinearLayout detailInfoLayout;
    private LinearLayout notifyTypeLayout;
    private RelativeLayout descriptionLayout;
    private RelativeLayout attachShowLayout;
    private LinearLayout attachContainer;
    private Button returnButton;
    private Button editButton;
    private TextView typeView;
    private TextView placeView;
    private String scheduleId;
    /**
     * Each entry is {ID, ID, display name}: index 0 is used for deduplication and the self check,
     * index 1 is the avatar key, and index 2 is the label.
     */
    private List<String[]> participantList;
    /**
     * Same three-string layout as participantList, filled from the notified users (attendee kind
     * 2).
     */
    private List<String[]> notifyList;
    /**
     * Monday-first names, so a weekday number n from 1 to 7 maps to weekdayNames[n - 1]; built in
     * initViews before any binding runs.
     */
    private String[] weekdayNames;
    private RelativeLayout commentBarLayout;
    private ScrollViewCustom participantsScroll;
    private ScrollViewCustom notifyScroll;
    private MyCommentView commentView;
    private RelativeLayout returnLayout;
    /**
     * Picture attachments in display order; a position here equals the imageIndex sent by the grid
     * and the position in the comma lists imageUrls and imageSources.
     */
    private List<FilesEntity> pictureFiles;
    private LinearLayout attachFileLayout;
    /**
     * What-codes for the handler; MSG_LOAD_OK and MSG_LOAD_FAIL come from loadScheduleDetail,
     * MSG_KANKAN_LOADED from loadKankanList, MSG_COMMENT_SENT from the send thread, and
     * MSG_IMAGE_INDEX from thumbnail taps.
     */
    private final int MSG_LOAD_OK = 1;
    private final int MSG_LOAD_FAIL = 2;
    private final int MSG_KANKAN_LOADED = 18;
    private final int MSG_COMMENT_SENT = 19;
    private final int MSG_IMAGE_INDEX = 14;
    /**
     * Written by the loading thread before it posts MSG_LOAD_OK, then read on the main thread by
     * bindScheduleDetail, the edit button and the result bundles returned when leaving.
     */
    private ScheduleDetailEntity scheduleDetail;
    private LinearLayout commentListLayout;
    /**
     * Latest comment fetch result, set by the worker thread in loadKankanList and consumed by
     * bindKankanComments after MSG_KANKAN_LOADED.
     */
    private CommonResult<KankanList> kankanResult;
    /**
     * Comma-joined thumbnail URLs, each followed by a trailing comma, e.g. "u1,u2,";
     * openImagePreview strips the final comma before use.
     */
    private String imageUrls = "";
    /**
     * Comma-joined original file paths in the same order and format as imageUrls.
     */
    private String imageSources = "";
    private int imageIndex = 0;
    /**
     * ID of the comment being replied to; the send thread only reads it when commentMode is 2.
     */
    private String replyCommentId;
    /**
     * 1 posts a plain comment on the schedule, 2 posts a reply to replyCommentId; set by comment
     * taps and reset to 1 after a successful send.
     */
    private int commentMode = 1;
    /**
     * Acts as a toggle for comment taps: noReply (-1) means reply mode is active, so the next tap
     * on a comment cancels it; any other value means the next tap starts a reply.
     */
    private int replyIndex;
    private final int noReply = -1;
    private final int defaultMode = 0;
    /**
     * Set before the send thread starts and cleared when it finishes, whatever the outcome, so a
     * second send request during an upload is refused with a toast.
     */
    private boolean sendingComment = false;
    /**
     * Becomes true once the editor reports a change; the return button, return area and back key
     * then hand the updated detail back with RESULT_OK.
     */
    private boolean scheduleChanged;
    private String atText = "";
    /**
     * Created during activity construction on the main thread, so every message below runs on the
     * UI thread even when sent from worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_OK:
                    // Dismisses the progress dialog that loadScheduleDetail opened with id 0, on
                    // both success and failure.
                    removeDialog(0);
                    bindScheduleDetail();
                    // The comment bar is only revealed after the detail has bound, because binding
                    // is what gives the comment view its @-mention list.
                    commentBarLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_LOAD_FAIL:
                    removeDialog(0);
                    MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.schedule_schedule_loading_fail));
                    break;
                case 1050:
                    // Any sender of 1050 gets a fresh comment fetch; the list is rebuilt when
                    // MSG_KANKAN_LOADED arrives.
                    loadKankanList();
                    break;
                case MSG_IMAGE_INDEX:
                    // The thumbnail listeners box the picture position as an Integer in obj; it is
                    // stored before openImagePreview reads it.
                    imageIndex = (Integer) msg.obj;
                    openImagePreview();
                    break;
                case MSG_KANKAN_LOADED:
                    bindKankanComments();
                    break;
                case 100:
                    // Message 100 carries a ready-made Comment_Send_Entity; sendComment validates
                    // it and uploads it.
                    Comment_Send_Entity entity = (Comment_Send_Entity) msg.obj;
                    sendComment(entity);
                    break;
                case MSG_COMMENT_SENT:
                    // After a successful send, the box is refilled with the @-mention text and the
                    // screen returns to plain-comment mode.
                    if (commentView != null) {
                        commentView.setEditConnent(atText);
                    }
                    commentMode = 1;
                    replyIndex = 0;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Scrolls the participant strip so that the right edge of the last avatar meets the right edge
     * of the viewport. For example, with the last child's right at 600 px and a width of 360 px,
     * the scroll goes to x = 240. It relies on measured sizes, so bindParticipants posts it with a
     * delay.
     */
    private Runnable scrollParticipantsTask = new Runnable() {

        public void run() {
            int off = participantsScroll.getChildAt(participantsScroll.getChildCount() - 1).getRight();
            int widthOff = participantsScroll.getMeasuredWidth();
            off = off - widthOff;
            participantsScroll.scrollTo(off, 0);
        }
    };
    /**
     * Same end-scrolling calculation as scrollParticipantsTask, applied to the notified-user strip
     * and posted by bindNotifyUsers.
     */
    private Runnable scrollNotifyTask = new Runnable() {

        public void run() {
            int off = notifyScroll.getChildAt(notifyScroll.getChildCount() - 1).getRight();
            int widthOff = notifyScroll.getMeasuredWidth();
            off = off - widthOff;
            notifyScroll.scrollTo(off, 0);
        }
    };

    /**
     * Validates a comment on the UI thread, then uploads it on a worker thread. A comment needs
     * text, pictures or a sign-in entity. Text of 500 characters or more is rejected, so 499 is
     * the maximum. On success the box is reset through MSG_COMMENT_SENT and the comment list is
     * fetched again.
     */
    private void sendComment(final Comment_Send_Entity entity) {
        // A send is still in flight; the request is dropped with a toast rather than queued.
        if (sendingComment) {
            MyApplication.getInstance().showShortToast("请不要重复评论!");
        } else {
            String content = entity.getContent();
            // Pictures alone or a sign-in alone are enough, so an empty text with one picture
            // still passes.
            if ((null != content && !content.equals("")) || entity.getPics().size() != 0 || entity.getSigninEntity() != null) {
                // Blank text skips the length test; for example, a 500-character text stops here
                // and sets no flag.
                if (StringUtil.isBlank(content) == false && content.length() >= 500) {
                    MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
                    return;
                } else {
                    // Set before the thread starts, so a second message 100 arriving in the
                    // meantime hits the guard above.
                    sendingComment = true;
                    new Thread(new Runnable() {
                        public void run() {
                            // An empty ID posts a top-level comment; only reply mode passes the
                            // chosen comment ID.
                            String star_comment_id = "";
                            if (commentMode == 2) {
                                star_comment_id = replyCommentId;
                            }

                            // The fixed first argument matches the one given to getSourceComments
                            // in loadKankanList, so a comment sent here is listed on this screen.
                            CommonResult<Comment_new_entity> result = CommunityDataHandler.addAppCommentWithSource("92af1586-4fc4-4f79-a908-269a6c904fc5", scheduleId + "",
                                star_comment_id, entity.getContent(), entity.getAtEntities(), entity.getPics(), entity.getSigninEntity());
                            if (result != null && result.isResult()) {
                                MyApplication.getInstance().showLongToast("发送成功!");
                                handler.sendEmptyMessage(MSG_COMMENT_SENT);
                                // Called from inside the worker thread; it starts its own fetch
                                // thread and reports back through the handler.
                                loadKankanList();
                            } else {
                                MyApplication.getInstance().showLongToast(
                                    StringUtil.getStringRes(appContext, R.string.community_send_fail));
                            }
                            // Cleared on both branches, so a failed upload does not block later
                            // attempts.
                            sendingComment = false;
                        }
                    }).start();

                }
            } else {
                MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.community_comment_null));
                return;
            }
        }
    }

    /**
     * Groups the views of one inflated comment row; bindKankanComments creates a fresh holder for
     * every row instead of recycling rows.
     */
    static class CommentViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;
        public TextView commentCountView;
        public LinearLayout commentLayout;
        public TextView sourceView;
        public LinearLayout contentLayout;
        public TextView deleteView;
    }

    /**
     * Rebuilds the attachment area from scratch. Non-picture files become tappable rows that open
     * the downloader. Pictures become a thumbnail grid five per row whose taps open the viewer.
     * The shared picture state is cleared first, so calling this again after a reload does not
     * duplicate entries or leave stale indexes.
     */
    private void showAttachments(List<FilesEntity> entityList) {
        pictureFiles.clear();
        imageUrls = "";
        imageSources = "";
        attachContainer.removeAllViews();
        attachFileLayout.removeAllViews();
        List<FilesEntity> picList = new ArrayList<FilesEntity>();
        List<FilesEntity> fileList = new ArrayList<FilesEntity>();
        for (int i = 0; i < entityList.size(); i++) {
            FilesEntity entity = entityList.get(i);
            String fileKind = entity.getFileName();
            // The extension is the text after the last dot: "plan.v2.pdf" gives "pdf". A name
            // without a dot is used whole, and a null name stays null.
            if (fileKind != null && fileKind.indexOf(".") >= 0) {
                fileKind = entity.getFileName().substring(entity.getFileName().lastIndexOf(".") + 1, entity.getFileName().length());
            } else {
                fileKind = entity.getFileName();
            }

            FileKind kind = AttachmentUtil.getFileType(fileKind);
            // The extension alone decides the kind; everything that is not a picture goes to the
            // file rows.
            if (FileKind.TYPE_PIC.equals(kind) == false) {
                fileList.add(entity);
            } else {
                // The thumbnail URL, the source path and pictureFiles are appended together, so
                // all three stay aligned by position.
                imageUrls += MyApplication.getInstance().buildThumbnailUrl(entity.getFilePath(), 80) + ",";
                imageSources += entity.getFilePath() + ",";
                picList.add(entity);
                pictureFiles.add(entity);

            }
        }

        for (int i = 0; i < fileList.size(); i++) {
            FilesEntity entity = fileList.get(i);

            String fileKind = null;
            // The extension is derived again with the same rule as the first loop, because only
            // the entity was kept in fileList.
            if (entity.getFileName() != null && entity.getFileName().indexOf(".") >= 0) {
                fileKind = entity.getFileName().substring(entity.getFileName().lastIndexOf(".") + 1, entity.getFileName().length());
            } else {
                fileKind = entity.getFileName();
            }
            View view = layoutInflater.inflate(R.layout.task_attch_file, null);
            TextView filetypeView = (TextView) view.findViewById(R.id.filetype);
            TextView nameView = (TextView) view.findViewById(R.id.attch_name);
            TextView timeView = (TextView) view.findViewById(R.id.filetime);
            TextView sizeView = (TextView) view.findViewById(R.id.filesize);
            final FileKind kind = AttachmentUtil.getFileType(fileKind);
            // Known document kinds show their extension label; any other kind shows a fixed
            // unknown-file label.
            if (FileKind.TYPE_EXCEL.equals(kind)) {
                filetypeView.setText(FileKind.TYPE_EXCEL.getExtension());
            } else if (FileKind.TYPE_PDF.equals(kind)) {
                filetypeView.setText(FileKind.TYPE_PDF.getExtension());
            } else if (FileKind.TYPE_PPT.equals(kind)) {
                filetypeView.setText(FileKind.TYPE_PPT.getExtension());
            } else if (FileKind.TYPE_TXT.equals(kind)) {
                filetypeView.setText(FileKind.TYPE_TXT.getExtension());
            } else if (FileKind.TYPE_WORD.equals(kind)) {
                filetypeView.setText(FileKind.TYPE_WORD.getExtension());
            } else {
                filetypeView.setText("未知文件");
            }

            nameView.setText(entity.getFileName());
            // Reformats the creation time from a seconds-precision string to minutes, e.g.
            // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
            timeView.setText(DateUtil.formatDate(DateUtil.parseDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
            long size = entity.getLength();
            // The "##.##" pattern keeps at most two decimals and drops trailing zeros: 1536 bytes
            // shows 1.5KB and 5242880 bytes shows 5MB.
            DecimalFormat df = new DecimalFormat("##.##");
            if (size < 1024) {
                sizeView.setText(size + "bytes");
            } else if (size < 1024 * 1024) {
                sizeView.setText(df.format(size / 1024.00) + "KB");
            } else if (size < 1024 * 1024 * 1024) {
                sizeView.setText(df.format((size / 1024.00) / 1024.00) + "MB");
            } else {
                sizeView.setText("文件过大");
            }
            final String fileExt = fileKind;
            final FilesEntity file = entity;
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String url = file.getFilePath();
                    // Local target path: the cache subfolder for this kind, then the file ID and
                    // the original extension, e.g. ID 42 with "pdf" gives ".../42.pdf".
                    String path = FileUtil.getCacheSubDir(kind) + "/" + file.getID() + "." + fileExt;

                    Intent intent = new Intent(ScheduleViewActivity.this, ComponentAttachDownload.class);
                    Bundle b = new Bundle();
                    b.putString("type", "doc");
                    // The stored path goes through resolveUrl before it is handed to the download
                    // activity, together with the local path and the fixed type "doc".
                    b.putString("url", MyApplication.getInstance().resolveUrl(url));
                    b.putString("path", path);
                    b.putBoolean("override", false);
                    intent.putExtras(b);
                    startActivity(intent);

                }
            });
            attachFileLayout.addView(view);
        }

        int size = picList.size();
        // Ceiling division: 7 pictures give 7 / 5 = 1, and the remainder 2 adds a row, so 2 rows;
        // exactly 5 pictures give 1 row.
        int rowCount = (size / 5);
        if (size % 5 != 0) {
            rowCount += 1;
        }

        for (int i = 0; i < rowCount; i++) {
            View contentView = layoutInflater.inflate(R.layout.schedule_attch_item, null);
            ImageView img1 = (ImageView) contentView.findViewById(R.id.attch_img1);
            ImageView img2 = (ImageView) contentView.findViewById(R.id.attch_img2);
            ImageView img3 = (ImageView) contentView.findViewById(R.id.attch_img3);
            ImageView img4 = (ImageView) contentView.findViewById(R.id.attch_img4);
            ImageView img5 = (ImageView) contentView.findViewById(R.id.attch_img5);
            // All five slots start hidden; the switch then reveals only as many as this row has
            // pictures.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            img5.setVisibility(View.GONE);
            // With count fixed at 1, each listener's loop sends exactly one MSG_IMAGE_INDEX
            // message per tap.
            final int count = 1;
            // Position in picList of this row's first picture: row 0 starts at 0 and row 1 at 5.
            int index = i * 5;
            // One-based row number. Each listener computes (currentImageRow - 1) * 5 + slot, e.g.
            // row 2, third slot gives 5 + 2 = 7, which is that picture's position in pictureFiles.
            final int currentImageRow = i + 1;
            int thumbSize = MyApplication.getInstance().dpToPx(80.0F);
            // Pictures left from this row's start. A value from 1 to 4 means a partial last row,
            // and 5 or more falls to default, which fills all five slots. With 7 pictures, row 0
            // has mod 7 and takes default, and row 1 has mod 2 and takes case 2.
            int mod = size - index;
            switch (mod) {
                case 1:
                    img1.setVisibility(View.VISIBLE);
                    img1.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 0;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 0;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    // picList holds the same pictures in the same order as pictureFiles, so index
                    // + slot gives both the thumbnail shown and the picture the viewer opens.
                    FilesEntity entity1 = picList.get(index);
                    ImageManager.displaySizedImage(img1, MyApplication.getInstance().buildThumbnailUrl(entity1.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    break;
                case 2:
                    img1.setVisibility(View.VISIBLE);
                    img1.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 0;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 0;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img2.setVisibility(View.VISIBLE);
                    img2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 1;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 1;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    FilesEntity f1 = picList.get(index);
                    FilesEntity f2 = picList.get(index + 1);
                    ImageManager.displaySizedImage(img1, MyApplication.getInstance().buildThumbnailUrl(f1.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img2, MyApplication.getInstance().buildThumbnailUrl(f2.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    break;
                case 3:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);

                    img1.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 0;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 0;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 1;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 1;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img3.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 2;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 2;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    f1 = picList.get(index);
                    f2 = picList.get(index + 1);
                    FilesEntity f3 = picList.get(index + 2);
                    ImageManager.displaySizedImage(img1, MyApplication.getInstance().buildThumbnailUrl(f1.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img2, MyApplication.getInstance().buildThumbnailUrl(f2.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img3, MyApplication.getInstance().buildThumbnailUrl(f3.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    break;
                case 4:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);

                    img1.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 0;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 0;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                // For row 1, both branches give the same index, since (1 - 1) * 5
                                // + 1 is also 1.
                                if (currentImageRow == 1) {
                                    index = 1;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 1;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                    img3.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 2;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 2;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img4.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {

                                int index = 0;
                                // For row 1 this branch's 3 equals (1 - 1) * 5 + 3, so either
                                // branch opens the fourth picture of the first row.
                                if (currentImageRow == 1) {
                                    index = 3;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 3;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    f1 = picList.get(index);
                    f2 = picList.get(index + 1);
                    f3 = picList.get(index + 2);
                    FilesEntity f4 = picList.get(index + 3);

                    ImageManager.displaySizedImage(img1, MyApplication.getInstance().buildThumbnailUrl(f1.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img2, MyApplication.getInstance().buildThumbnailUrl(f2.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img3, MyApplication.getInstance().buildThumbnailUrl(f3.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img4, MyApplication.getInstance().buildThumbnailUrl(f4.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    break;
                // Reached for 5 or more remaining pictures, so each full row shows five thumbnails
                // at positions index to index + 4.
                default:
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);

                    img1.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 0;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 0;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img2.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 1) {
                                    index = 1;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 1;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img3.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 0) {
                                    index = 2;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 2;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img4.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 1) {
                                    index = 3;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 3;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    img5.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            for (int i = 0; i < count; i++) {
                                int index = 0;
                                if (currentImageRow == 1) {
                                    index = 4;
                                } else {
                                    index = (currentImageRow - 1) * 5 + 4;
                                }
                                Message msg = new Message();
                                msg.what = MSG_IMAGE_INDEX;
                                msg.obj = index;
                                handler.sendMessage(msg);
                            }

                        }
                    });
                    f1 = picList.get(index);
                    f2 = picList.get(index + 1);
                    f3 = picList.get(index + 2);
                    f4 = picList.get(index + 3);
                    FilesEntity f5 = picList.get(index + 4);

                    ImageManager.displaySizedImage(img1, MyApplication.getInstance().buildThumbnailUrl(f1.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img2, MyApplication.getInstance().buildThumbnailUrl(f2.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img3, MyApplication.getInstance().buildThumbnailUrl(f3.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img4, MyApplication.getInstance().buildThumbnailUrl(f4.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    ImageManager.displaySizedImage(img5, MyApplication.getInstance().buildThumbnailUrl(f5.getFilePath(), 80), thumbSize, thumbSize, ImageOptions.CornerRadius.ROUND_SQUARE);
                    break;
            }
            attachContainer.addView(contentView);

        }

    }

    /**
     * Fetches the comments for scheduleId on a worker thread, stores the result in kankanResult
     * and posts MSG_KANKAN_LOADED so the rows are built on the UI thread. It is called from
     * onCreate, after a send, after an edit and on message 1050.
     */
    private void loadKankanList() {
        new Thread(new Runnable() {
            public void run() {
                kankanResult = CommunityDataHandler.getSourceComments("92af1586-4fc4-4f79-a908-269a6c904fc5", scheduleId);
                handler.sendEmptyMessage(MSG_KANKAN_LOADED);
            }
        }).start();
    }

    /**
     * Opens progress dialog 0, then fetches the detail on a worker thread; the handler dismisses
     * the dialog on either outcome and binds the detail on success.
     */
    private void loadScheduleDetail() {
        showDialogById(0, true);
        new Thread(new Runnable() {
            public void run() {
                CommonResult<ScheduleDetailEntity> result = ScheduleApi.getSchedule(scheduleId);
                if (result.isResult()) {
                    // The entity is stored before the message is sent, so bindScheduleDetail reads
                    // the new value.
                    scheduleDetail = result.getEntity();
                    handler.sendEmptyMessage(MSG_LOAD_OK);
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                }
            }
        }).start();
    }

    /**
     * Looks up every view once and attaches the comment bar. It must run before either load,
     * because the handler's binding code uses these fields. The comment view gets this handler,
     * which it can use to send messages back.
     */
    private void initViews() {
        commentBarLayout = (RelativeLayout) findViewById(R.id.rel_community_comment_bottom);
        commentView = new MyCommentView(this, this, handler);
        commentBarLayout.addView(commentView);
        commentListLayout = (LinearLayout) findViewById(R.id.llyt_schedule_detail_pl);
        weekdayNames = new String[] {
            StringUtil.getStringRes(appContext, R.string.monday),
            StringUtil.getStringRes(appContext, R.string.tuesday),
            StringUtil.getStringRes(appContext, R.string.wednesday),
            StringUtil.getStringRes(appContext, R.string.thursday),
            StringUtil.getStringRes(appContext, R.string.friday),
            StringUtil.getStringRes(appContext, R.string.saturday),
            StringUtil.getStringRes(appContext, R.string.sunday)
        };

        pictureFiles = new ArrayList<FilesEntity>();
        returnButton = (Button) findViewById(R.id.btn_return);
        editButton = (Button) findViewById(R.id.btn_edit);
        attachFileLayout = (LinearLayout) findViewById(R.id.ll_attch_file);
        attachShowLayout = (RelativeLayout) findViewById(R.id.rl_attch_show);

        subjectView = (TextView) findViewById(R.id.tv_schedule_subject);
        startDateView = (TextView) findViewById(R.id.tv_schedule_start_date);
        endDateView = (TextView) findViewById(R.id.tv_schedule_end_date);
        startTimeView = (TextView) findViewById(R.id.tv_schedule_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_schedule_end_time);
        circleView = (TextView) findViewById(R.id.tv_schedule_circle);
        remindView = (TextView) findViewById(R.id.tv_schedule_remind);
        detailInfoView = (TextView) findViewById(R.id.tv_schedule_detailinfo);
        descriptionLayout = (RelativeLayout) findViewById(R.id.rl_description);
        participantsScroll = (ScrollViewCustom) findViewById(R.id.svc_schedule_participants);
        notifyScroll = (ScrollViewCustom) findViewById(R.id.svc_schedule_notify);
        subjectLayout = (LinearLayout) findViewById(R.id.llyt_schedule_subject);
        startLayout = (LinearLayout) findViewById(R.id.llyt_schedule_start);
        endLayout = (LinearLayout) findViewById(R.id.llyt_schedule_end);
        participantsLayout = (LinearLayout) findViewById(R.id.llyt_schedule_participants);
        participantsContent = (LinearLayout) findViewById(R.id.llyt_schedule_participants_content);
        notifyLayout = (LinearLayout) findViewById(R.id.llyt_schedule_notify);
        notifyContent = (LinearLayout) findViewById(R.id.llyt_schedule_notify_content);
        creatorContent = (LinearLayout) findViewById(R.id.llyt_schedule_creator_content);
        notifyTypeLayout = (LinearLayout) findViewById(R.id.llyt_schedule_location);
        detailInfoLayout = (LinearLayout) findViewById(R.id.llyt_schedule_detailinfo);
        attachContainer = (LinearLayout) findViewById(R.id.llyt_schedule_attach);
        typeView = (TextView) findViewById(R.id.tv_schedule_leixin);
        placeView = (TextView) findViewById(R.id.tv_schedule_leixin_didian);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        // The return area, the return button and the back key share the same exit rule: after a
        // change the caller gets RESULT_OK with "edit" true and the updated detail; otherwise the
        // screen just finishes with no result set.
        returnLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View arg0) {
                if (scheduleChanged) {
                    Bundle b = new Bundle();
                    b.putBoolean("edit", true);
                    b.putSerializable("changedEntity", scheduleDetail);
                    Intent i = new Intent();
                    i.putExtras(b);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    finish();
                }
            }
        });
        returnButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View arg0) {
                if (scheduleChanged) {
                    Bundle b = new Bundle();
                    b.putBoolean("edit", true);
                    b.putSerializable("changedEntity", scheduleDetail);
                    Intent i = new Intent();
                    i.putExtras(b);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Fills every section from scheduleDetail. It also builds the @-mention list that the comment
     * bar uses, and it shows the edit button only to the creator. Each section is hidden when its
     * data is missing. It runs again after every reload, so each part either clears its container
     * first or overwrites its text.
     */
    private void bindScheduleDetail() {
        if (scheduleDetail != null) {
            // Mention candidates in order: the creator, then the joined users, then the notified
            // users. The inner loop keeps only the first occurrence of each ID. For example,
            // creator A, joined [A, B] and notified [B, C] give A, B, C and atText "@A @B @C "
            // using their display names.
            List<String> persons = new ArrayList<String>();
            persons.add(scheduleDetail.getCreaterID());
            if (scheduleDetail.getJoinIDs() != null && scheduleDetail.getJoinIDs().size() > 0) {
                persons.addAll(scheduleDetail.getJoinIDs());
            }
            if (scheduleDetail.getNotifyIDs() != null && scheduleDetail.getNotifyIDs().size() > 0) {
                persons.addAll(scheduleDetail.getNotifyIDs());
            }
            List<AtEntity> atEntities = new ArrayList<AtEntity>();
            atText = "";
            for (String person : persons) {
                AtEntity aentity = new AtEntity();
                aentity.setId(person);
                aentity.setName(ContactSync.getNameOf(person, false));
                aentity.setType(0);
                // The escaped delimiter pairs wrap "name,id,type" as the mention markup that the
                // comment view receives.
                aentity.setUrl("\\$\\%\\$" + aentity.getName() + "," + aentity.getId() + "," + aentity.getType()
                        + "\\$\\%\\$ ");

                boolean isAdd = false;
                for (AtEntity at : atEntities) {
                    if (at.getId().equals(aentity.getId())) {
                        isAdd = true;
                    }
                }
                if (isAdd == false) {
                    atEntities.add(aentity);
                    atText += "@" + aentity.getName() + " ";
                }

            }
            commentView.setAtEntities(atEntities);
            // Only the user whose passport equals the creator ID sees the edit button.
            if (scheduleDetail.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
            if (!StringUtil.isBlank(scheduleDetail.getTitle())) {
                subjectView.setText(scheduleDetail.getTitle());
                subjectLayout.setVisibility(View.VISIBLE);
            } else {
                subjectLayout.setVisibility(View.GONE);
            }
            // Both ends must be present. Each string is parsed as "yyyy-MM-dd HH:mm:ss" and split
            // into a "yyyy/MM/dd" date line and an "HH:mm" time line.
            if (!StringUtil.isBlank(scheduleDetail.getStartTime()) && !StringUtil.isBlank(scheduleDetail.getEndTime())) {
                Date sDate = DateUtil.parseDate(scheduleDetail.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                Date eDate = DateUtil.parseDate(scheduleDetail.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                String sDateStr = DateUtil.formatDate(sDate, "yyyy/MM/dd");
                String eDateStr = DateUtil.formatDate(eDate, "yyyy/MM/dd");
                startDateView.setText(StringUtil.truncateByBytes(sDateStr, 30));
                endDateView.setText(StringUtil.truncateByBytes(eDateStr, 30));
                startTimeView.setText(DateUtil.formatDate(sDate, "HH:mm"));
                endTimeView.setText(DateUtil.formatDate(eDate, "HH:mm"));
            } else {
                startLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.GONE);
            }

            // Type 1 shows the schedule label with the free-text place; any other type shows the
            // meeting label with the meeting-room name.
            if (scheduleDetail.getType() == 1) {
                typeView.setText("日程");
                placeView.setText(scheduleDetail.getPlace());
            } else {
                typeView.setText("会议");
                placeView.setText(scheduleDetail.getMettingRoomName());
            }
            // A beforeTime of zero or less means no reminder. Otherwise beforeTimeType picks the
            // unit: 0 minutes, 1 hours, 2 days, 3 weeks. For example, 15 with type 0 gives prefix
            // + "15" + the minute label, and unknown types fall back to the no-reminder text.
            if (scheduleDetail.getBeforeTime() <= 0) {
                remindView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
            } else {
                String remind = "";
                if (0 == scheduleDetail.getBeforeTimeType()) {
                    remind = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre)
                            + scheduleDetail.getBeforeTime() + StringUtil.getStringRes(appContext, R.string.minute);

                } else if (1 == scheduleDetail.getBeforeTimeType()) {
                    remind = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre)
                            + scheduleDetail.getBeforeTime() + StringUtil.getStringRes(appContext, R.string.hour);

                } else if (2 == scheduleDetail.getBeforeTimeType()) {
                    remind = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre)
                            + scheduleDetail.getBeforeTime() + StringUtil.getStringRes(appContext, R.string.day);

                } else if (3 == scheduleDetail.getBeforeTimeType()) {
                    remind = StringUtil.getStringRes(appContext, R.string.schedule_remind_pre)
                            + scheduleDetail.getBeforeTime() + StringUtil.getStringRes(appContext, R.string.week);

                } else {
                    remind = StringUtil.getStringRes(appContext, R.string.schedule_loop_no);
                }

                remindView.setText(StringUtil.truncateByBytes(remind, 30));
            }
            // The recurrence text depends on isIsCycle and cycleType. Type 1 is daily: with
            // weekends it shows the every-day label, and without them it lists Monday to Friday
            // from a fixed "1,2,3,4,5". Type 2 reads cycleValues as weekday numbers 1 to 7.
            if (!scheduleDetail.isIsCycle()) {
                circleView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
            } else if (scheduleDetail.getCycleType() == 1) {
                if (scheduleDetail.isIsIncludeWeekend()) {
                    circleView.setText("每天");
                } else {
                    // The fixed day numbers go through the same weekdayNames[n - 1] lookup as user
                    // values, so weekdays only produce "Monday、Tuesday、…、Friday" truncated to 30
                    // bytes.
                    String[] vals = "1,2,3,4,5".split(",");
                    String showValues = null;
                    for (String tmp : vals) {
                        if (showValues == null) {
                            showValues = weekdayNames[Integer.parseInt(tmp) - 1];
                        } else {
                            showValues += "、" + weekdayNames[Integer.parseInt(tmp) - 1];
                        }
                    }
                    circleView.setText(StringUtil.truncateByBytes(showValues, 30));
                }
            } else if (scheduleDetail.getCycleType() == 2) {
                if (!StringUtil.isBlank(scheduleDetail.getCycleValues())
                        && scheduleDetail.getCycleValues().split(",").length > 0) {
                    // For example, "1,3" becomes the Monday and Wednesday names joined by "、". A
                    // list of all seven values collapses to the every-day label.
                    String[] vals = scheduleDetail.getCycleValues().split(",");
                    if (vals.length == 7) {
                        circleView.setText("每天");
                    } else {
                        String showValues = null;
                        for (String tmp : vals) {
                            if (showValues == null) {
                                showValues = weekdayNames[Integer.parseInt(tmp) - 1];
                            } else {
                                showValues += "、" + weekdayNames[Integer.parseInt(tmp) - 1];
                            }
                        }
                        circleView.setText(StringUtil.truncateByBytes(showValues, 30));
                    }
                } else {
                    circleView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
                }
            } else {
                circleView.setText(StringUtil.getStringRes(appContext, R.string.schedule_loop_no));
            }
            if (!StringUtil.isBlank(scheduleDetail.getContent())) {
                detailInfoView.setText(scheduleDetail.getContent());
                descriptionLayout.setVisibility(View.VISIBLE);
                detailInfoLayout.setVisibility(View.VISIBLE);
            } else {
                detailInfoLayout.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
            }

            List<FilesEntity> fileList = scheduleDetail.getFileList();
            // Both the attachment header and the grid are hidden when there is nothing to show;
            // otherwise showAttachments rebuilds them before they become visible.
            if (fileList == null || fileList.size() <= 0) {
                attachShowLayout.setVisibility(View.GONE);
                attachContainer.setVisibility(View.GONE);
            } else {
                showAttachments(fileList);
                attachShowLayout.setVisibility(View.VISIBLE);
                attachContainer.setVisibility(View.VISIBLE);
            }

            // The listener is attached on each bind so it captures the current detail. The button
            // is disabled to stop a second launch and is re-enabled in onActivityResult. Recurring
            // schedules use request code 2 and others use 1, and onActivityResult reports a
            // deletion differently for each code.
            editButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    editButton.setEnabled(false);
                    if (scheduleDetail.isIsCycle()) {
                        Intent intent = new Intent(ScheduleViewActivity.this, ScheduleEditActivity.class);
                        intent.putExtra("detail", scheduleDetail);
                        startActivityForResult(intent, 2);
                    } else {
                        Intent intent = new Intent(ScheduleViewActivity.this, ScheduleEditActivity.class);
                        intent.putExtra("detail", scheduleDetail);
                        startActivityForResult(intent, 1);
                    }
                }
            });

            // Attendees of kind 1 are deduplicated by ID, keeping the first. The section is hidden
            // when the list is empty or when its only member is the current user, so one's own
            // lone entry is not shown.
            participantList = new LinkedList<String[]>();
            Map<String, String> persionMap = new HashMap<String, String>();
            List<ScheduleAttendeeEntity> attendees = ScheduleApi.getAttendees(scheduleDetail, 1);
            if (attendees != null && attendees.size() > 0) {
                for (ScheduleAttendeeEntity entity : attendees) {
                    String[] thumbItem = new String[] {
                            entity.getID(), entity.getID(), entity.getCnName(),
                    };
                    if (!persionMap.containsKey(thumbItem[0])) {
                        persionMap.put(thumbItem[0], thumbItem[0]);
                        participantList.add(thumbItem);
                    }
                }
                if (participantList.size() > 1) {
                    participantsLayout.setVisibility(View.VISIBLE);
                    bindParticipants();
                } else if (participantList.size() == 1) {
                    if (participantList.get(0)[0].equals(MyApplication.getInstance().getPassport())) {
                        participantsLayout.setVisibility(View.GONE);
                    } else {
                        participantsLayout.setVisibility(View.VISIBLE);
                        bindParticipants();
                    }
                } else {
                    participantsLayout.setVisibility(View.GONE);
                }
            } else {
                participantsLayout.setVisibility(View.GONE);
            }

            // Same deduplication and visibility rule as the participants, applied to attendees of
            // kind 2.
            notifyList = new LinkedList<String[]>();
            Map<String, String> notifyMap = new HashMap<String, String>();
            List<ScheduleAttendeeEntity> notifyPersons = ScheduleApi.getAttendees(scheduleDetail, 2);
            if (notifyPersons != null && notifyPersons.size() > 0) {
                for (ScheduleAttendeeEntity entity : notifyPersons) {
                    String[] thumbItem = new String[] {
                            entity.getID(), entity.getID(), entity.getCnName(),
                    };
                    if (!notifyMap.containsKey(thumbItem[0])) {
                        notifyMap.put(thumbItem[0], thumbItem[0]);
                        notifyList.add(thumbItem);
                    }
                }
                if (notifyList.size() > 1) {
                    notifyLayout.setVisibility(View.VISIBLE);
                    bindNotifyUsers();
                } else if (notifyList.size() == 1) {
                    if (notifyList.get(0)[0].equals(MyApplication.getInstance().getPassport())) {
                        notifyLayout.setVisibility(View.GONE);
                    } else {
                        notifyLayout.setVisibility(View.VISIBLE);
                        bindNotifyUsers();
                    }
                } else {
                    notifyLayout.setVisibility(View.GONE);
                }
            } else {
                notifyLayout.setVisibility(View.GONE);
            }

            // The creator strip is cleared and refilled with one avatar and name, and only when a
            // creator ID exists.
            if (!StringUtil.isBlank(scheduleDetail.getCreaterID())) {
                creatorContent.removeAllViews();
                View contentView = LayoutInflater.from(appContext).inflate(
                        R.layout.common_parts_heads_nodelete_item, creatorContent, false);
                ImageManager.displayRoundImage((ImageView) contentView.findViewById(R.id.iv_touxiang),
                        scheduleDetail.getCreaterID());
                TextView text = (TextView) contentView.findViewById(R.id.tv_name);
                text.setText(ContactSync.getNameOf(scheduleDetail.getCreaterID(), false));
                creatorContent.addView(contentView);
            }
        }
    }

    /**
     * Replaces the participant avatars with one item per entry. It posts the end-scroll after 100
     * ms so the new children have been laid out and measured when it runs.
     */
    private void bindParticipants() {
        participantsContent.removeAllViews();
        if (participantList != null && participantList.size() > 0) {
            for (String[] tmpItem : participantList) {
                View contentView = LayoutInflater.from(appContext).inflate(
                        R.layout.common_parts_heads_nodelete_item, participantsContent, false);
                ImageManager.displayRoundImage((ImageView) contentView.findViewById(R.id.iv_touxiang), tmpItem[1]);
                TextView text = (TextView) contentView.findViewById(R.id.tv_name);
                text.setText(tmpItem[2]);
                participantsContent.addView(contentView);
            }
            handler.postDelayed(scrollParticipantsTask, 100);
        }
    }

    /**
     * Same as bindParticipants for the notified-user strip, ending with scrollNotifyTask.
     */
    private void bindNotifyUsers() {
        notifyContent.removeAllViews();
        if (notifyList != null && notifyList.size() > 0) {
            for (String[] tmpItem : notifyList) {
                View contentView = LayoutInflater.from(appContext).inflate(
                        R.layout.common_parts_heads_nodelete_item, notifyContent, false);
                ImageManager.displayRoundImage((ImageView) contentView.findViewById(R.id.iv_touxiang), tmpItem[1]);
                TextView text = (TextView) contentView.findViewById(R.id.tv_name);
                text.setText(tmpItem[2]);
                notifyContent.addView(contentView);
            }
            handler.postDelayed(scrollNotifyTask, 100);
        }
    }

    /**
     * Rebuilds the whole comment list from kankanResult on the UI thread. When the fetch returned
     * nothing, failed or had no entity, the old rows stay as they were. An empty list is replaced
     * by a single footer with a prompt text.
     */
    private void bindKankanComments() {

        if (kankanResult != null) {
            if (kankanResult.isResult()) {
                KankanList kList = kankanResult.getEntity();
                if (kList != null) {
                    List<Kankan_new_Entity> list = kList.getList();
                    LayoutInflater inflater = LayoutInflater.from(appContext);
                    commentListLayout.removeAllViews();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            final Kankan_new_Entity entity = list.get(i);
                            View convertView = inflater.inflate(R.layout.common_comment_item, null, false);
                            CommentViewHolder holder = new CommentViewHolder();
                            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
                            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
                            holder.sourceView = (TextView) convertView.findViewById(R.id.tv_resourse);
                            holder.commentCountView = (TextView) convertView.findViewById(R.id.iv_comment_nums);

                            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_comment);
                            ImageManager.displayRoundImage(
                                holder.avatarView, entity.getCreaterID());

                            // For a reply, the row title is the author's name followed by a reply
                            // marker and the name of the user replied to; an empty name leaves
                            // just the author.
                            String replyName = entity.getUserName();
                            if (entity.getReplyComment() != null) {
                                String name = entity.getReplyComment().getUserName();
                                if (name != null && !"".equals(name)) {
                                    replyName += "回复" + name;
                                }

                            }
                            holder.nameView.setText(replyName);
                            String strTime = entity.getCreateTime();
                            holder.timeView.setText(strTime);

                            String atHtmlText = entity.getMessage();

                            // The stored message is turned into HTML by RichText.toHtml and then
                            // into a Spanned, and LinkMovementMethod makes its links clickable.
                            Spanned eliminateString = StringUtil.toSpannedHtml(
                                new StringBuffer().append(RichText.toHtml(atHtmlText)).toString(), getResources(), this);

                            View contentView = inflater.inflate(R.layout.comment_item_app, null);
                            TextView text = (TextView) contentView.findViewById(R.id.text_comment_content);
                            text.setText(eliminateString);
                            text.setLinksClickable(true);
                            text.setMovementMethod(LinkMovementMethod.getInstance());
                            holder.contentLayout.addView(contentView);

                            // Attachments of the comment are added by the shared builder below the
                            // text in the same content layout.
                            CommentViewBuilder.addAttachmentViews(entity, null, inflater, holder.contentLayout, this);

                            // Client 1 is labelled Android, 2 iOS, and any other value the PC
                            // label.
                            if (entity.getClient() == 1) {
                                holder.sourceView.setText(StringUtil.getStringRes(appContext,
                                        R.string.clientsource_android));
                            } else if (entity.getClient() == 2) {
                                holder.sourceView.setText(StringUtil.getStringRes(appContext,
                                        R.string.clientsource_ios));
                            } else {
                                holder.sourceView.setText(StringUtil.getStringRes(appContext,
                                        R.string.clientsource_pc));
                            }
                            // Taps toggle reply mode. A first tap selects this comment as the
                            // reply target, clears the box, sets a reply hint and marks replyIndex
                            // as noReply. The next tap on any comment restores plain-comment mode
                            // and the @-mention text.
                            convertView.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    if (replyIndex == noReply) {
                                        commentMode = 1;
                                        replyIndex = 0;
                                        commentView.setEditConnent(atText);
                                        commentView.hidePanels();
                                        hideSoftInput();
                                    } else {
                                        replyCommentId = entity.getID();
                                        commentView.setEditConnent("");
                                        commentView.getEditComment().setHint("回复" + ContactSync.getNameOf(entity.getCreaterID(), false));
                                        hideSoftInput();
                                        commentMode = 2;
                                        replyIndex = noReply;
                                    }

                                }

                            });
                            holder.commentCountView.setText(entity.getCommentCount() + "");
                            // Only the reply count is shown; the nested reply area of each row
                            // stays hidden.
                            holder.commentLayout.setVisibility(View.GONE);
                            // A long press offers deletion only on the current user's own
                            // comments. The dialog gets "commentId;blogId" and this handler.
                            // Returning false leaves the long press unconsumed.
                            if(MyApplication.getInstance().getPassport().equals(entity.getCreaterID())){
                                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                                    public boolean onLongClick(View v) { // 长按
                                        CommentDeleteDialog cDialog = new CommentDeleteDialog(ScheduleViewActivity.this, entity.getID() + ";" + entity.getBlogID(),handler);
                                        cDialog.show();
                                        return false;
                                    }
                                });
                            }

                            commentListLayout.addView(convertView);

                        }
                    } else {
                        View view = inflater.inflate(R.layout.task_kankan_footer, null, false);
                        TextView text = (TextView) view.findViewById(R.id.tv_footer_more);
                        view.setBackgroundColor(getResources().getColor(R.color.white));
                        text.setText(StringUtil.getStringRes(appContext, R.string.comment_liuyan));
                        commentListLayout.addView(view);
                    }
                }
            }

        }

    }

    /**
     * Opens the viewer on the picture at imageIndex. The trailing commas are stripped from both
     * lists first. On SDK 16 and above, ImagePagerActivity gets the full-size paths as an array.
     * Below that, ComponentGallery gets both comma strings, the index as text and the tapped
     * picture's ID.
     */
    public void openImagePreview() {
        String imgUrls = imageUrls;
        String imgSources = imageSources;
        String index = imageIndex + "";
        String reportDetails = null;
        // Picks the ID of the picture at imageIndex; it stays null if the index is not within
        // pictureFiles.
        for (int i = 0; i < pictureFiles.size(); i++) {
            if (i == imageIndex) {
                reportDetails = pictureFiles.get(i).getID();
            }
        }
        // For example, "a,b," becomes "a,b", which split(",") turns into the two entries the pager
        // needs.
        imgUrls = imgUrls.substring(0, imgUrls.length() - 1);
        imgSources = imgSources.substring(0, imgSources.length() - 1);

        if (MyApplication.getInstance().getSdkVersion() >= 16) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", imgSources.split(","));
            intent.putExtra("image_index", Integer.parseInt(index));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ComponentGallery.class);
            Bundle b = new Bundle();
            b.putString("type", "reportdetails");
            b.putString("reportDetails", reportDetails);
            b.putString("index", index);
            b.putString("imgs", imgUrls);
            b.putString("sources", imgSources);
            intent.putExtras(b);
            startActivity(intent);
        }

    }

    /**
     * Results go to the comment view first, then the edit results are handled by request code. A
     * deletion ends this screen: for code 1 it builds a delete bundle with the deletion type and
     * this schedule's ID, and for code 2 it passes the editor's extras through unchanged. A change
     * marks the screen as changed and reloads both the detail and the comments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        commentView.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Re-enabled here to undo the disable done in the edit listener, including after a
                // cancelled edit.
                editButton.setEnabled(true);
                if (resultCode == RESULT_OK) {
                    if (data.getExtras().getBoolean("isDeleted")) {
                        editButton.setEnabled(false);
                        Bundle b = new Bundle();
                        b.putBoolean("delete", true);
                        b.putInt("deleteType", data.getExtras().getInt("deleteType"));
                        b.putString("deleteId", scheduleId);
                        Intent i = new Intent();
                        i.putExtras(b);
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (data.getExtras().getBoolean("isChanged")) {
                        scheduleChanged = true;
                        // The editor returns an ID that replaces scheduleId before the reload, so
                        // the reload and later comments use it.
                        scheduleId = data.getExtras().getString("id");
                        loadScheduleDetail();
                        loadKankanList();
                    }
                }
                break;
            case 2:
                editButton.setEnabled(true);
                if (resultCode == RESULT_OK) {
                    if (data.getExtras().getBoolean("isDeleted")) {
                        editButton.setEnabled(false);
                        Intent i = new Intent();
                        i.putExtras(data.getExtras());
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (data.getExtras().getBoolean("isChanged")) {
                        scheduleChanged = true;
                        scheduleId = data.getExtras().getString("id");
                        loadScheduleDetail();
                        loadKankanList();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The schedule ID must be read before initViews and the two loads, because both worker threads
     * read scheduleId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_view);
        scheduleId = this.getIntent().getStringExtra("ID");
        initViews();
        loadScheduleDetail();
        loadKankanList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only the first back event is handled here, with the same result rule as the return
        // buttons; repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (scheduleChanged) {
                Bundle b = new Bundle();
                b.putBoolean("edit", true);
                b.putSerializable("changedEntity", scheduleDetail);
                Intent i = new Intent();
                i.putExtras(b);
                setResult(RESULT_OK, i);
                finish();
            } else {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Ends the analytics page session for this screen; onResume starts it under the same page
     * name, so the two labels must match.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("日程日历-日程详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("日程日历-日程详情");
        MobclickAgent.onResume(this);
    }
}
