/*
 * Shows a paged feed of posts from WebApi.getAtBlog and lets the user comment on them, reply to
 * comments, delete either, copy text, open attachments and pick a group from a pop-up panel.
 * onCreate builds the views and starts loadInitialData. After that, pull-to-refresh calls
 * loadKankanList with the empty pageKey to replace blogList, and the list footer calls onFinished,
 * which passes lastCreateTime so older posts are appended. Each network call runs on its own
 * thread and hands most results back through the single handler, whose messages and posted
 * runnables update blogList, the adapter and the list view. renderItem binds each row from a
 * Kankan_new_Entity, and bindAttachments lays out that row's pictures and file rows.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupManageListEntity_new;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.Message_new_entity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.CommentViewBuilder;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 看看页面
 **/
public class MessageAtMeKanKanActivity extends CommonBaseActivity implements
        ListDataAdapter.ItemViewProvider<Kankan_new_Entity>, Callback {

    /**
     * Request code for CommunityNewActivity, which the menu button starts. onActivityResult
     * matches it to refresh the feed and show a result toast.
     */
    private final int REQUEST_NEW_COMMUNITY = 10011;

    /**
     * Created once in onCreate and reused for list rows, group rows, comment rows and the copy
     * popup.
     */
    private LayoutInflater inflater;

    /**
     * Set in initViews and nulled in onDestroy. The handler checks it for null first, so messages
     * that arrive after destruction are dropped.
     */
    private MyListView listView;
    /**
     * Created in onCreate with this activity as item provider, so renderItem draws every row. Its
     * data comes from blogList through loadInitialData and loadKankanList.
     */
    private ListDataAdapter<Kankan_new_Entity> adapter;
    private RelativeLayout listBar;
    /**
     * Button that opens CommunityNewActivity for a new post; handled by the shared menuClick
     * listener.
     */
    private RelativeLayout menuLayout;
    /**
     * Button that opens and closes the group panel through menuClick.
     */
    private RelativeLayout middleLayout;
    /**
     * Holds the latest popup built by showCopyMenu, so the popup's own click listener can dismiss
     * it.
     */
    private PopupWindow copyPopup;
    private RelativeLayout bottomLayout;

    private RelativeLayout returnLayout;
    /**
     * Input bar built in initViews with this activity's handler and kept hidden until
     * showCommentBox. Its text is cleared through MSG_CLEAR_COMMENT after a successful send.
     */
    private MyCommentView commentView;

    /**
     * Message codes read by the handler. Each value must stay distinct, including from the literal
     * 100 that the handler uses to send a comment. MSG_DELETE_KANKAN and MSG_DELETE_COMMENT expect
     * a string in obj.
     */
    private final int MSG_SET_ADAPTER = 9;
    private final int MSG_NOTIFY_DATA = 2;
    private final int MSG_STOP_REFRESH = 11;
    private final int MSG_ENABLE_FOOTER = 12;
    private final int MSG_DISABLE_FOOTER = 5;
    private final int MSG_ADD_BLOG = 6;
    private final int MSG_SHOW_GROUPS = 7;
    private final int MSG_CLEAR_COMMENT = 8;
    private final int MSG_DELETE_KANKAN = 0;
    private final int MSG_DELETE_COMMENT = 20;

    /**
     * Only hides the main screen's bottom bar; onStop and the return button show it again.
     */
    private final int MSG_TOGGLE_MAIN_BAR = 10;

    /**
     * Server time of the last successful list load, formatted as yyyy-MM-dd HH:mm:ss, or the
     * device time when the response has none. renderItem measures each post's age against it.
     */
    private String lastServerTime = "";
    /**
     * Rows shown by the adapter. A refresh replaces this reference with the list the server
     * returned and then hands it to adapter.setData, so code that keeps an older reference stops
     * seeing updates.
     */
    private List<Kankan_new_Entity> blogList = new ArrayList<>();
    // List更新标识，用来判断刷新还是加载更多
    private String pageKey = "";
    /**
     * Create time of the last, oldest, post in blogList. onFinished passes it as the key so the
     * next page continues after it. It stays null until a list has loaded.
     */
    private String lastCreateTime;

    // 团队对话
    private LinearLayout groupDialogView;
    /**
     * Pop-up panel of groups. It is shown and hidden with a scale animation whose horizontal pivot
     * depends on which menu state opened it.
     */
    private RelativeLayout groupDialog;
    /**
     * Rebuilt on the main thread by loadGroups in the order enterprise entry, joined groups,
     * managed groups. MSG_SHOW_GROUPS turns it into rows.
     */
    private List<GroupManageEntity_new> groupList = new ArrayList<>();
    /**
     * Last response of GroupApi.getMyGroups, written by the loadGroups thread.
     */
    private CommonResult_new<GroupManageListEntity_new> groupListResult;
    private LinearLayout groupListLayout;
    private ScrollView groupScrollView;
    /**
     * Dimming layer shown behind the group panel. A tap on it closes whichever menu is open.
     */
    private RelativeLayout shadeLayout;

    // 当前的圈子ID,默认为企业圈
    private String currentGroupId;

    // 菜单开关
    private boolean middleMenuOpen = false;
    /**
     * True while the group panel is open from middleLayout. The click handlers read both flags to
     * decide which close animation to play.
     */
    private boolean topMenuOpen = false;

    // 针对评论的
    private volatile boolean commenting = false;
    // 针对评论的ID
    private String replyId;
    //目标看看
    private Kankan_new_Entity targetBlog;

    /**
     * Created on the main thread as an activity field, so it runs its messages and posted
     * runnables on the main looper. Worker threads use it to reach the views. It is also handed to
     * MyCommentView, ConfirmDialog and ConfirmDialog2, so messages may come from those objects as
     * well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy nulls listView before dropping queued messages, so anything queued later
            // stops here.
            if (listView == null) {
                return;
            }
            switch (msg.what) {
                // Attaches the adapter. loadInitialData posts setData before this message, so the
                // adapter already holds the list when attached.
                case MSG_SET_ADAPTER:
                    listView.setAdapter(adapter);
                    break;
                // The footer's load-more is switched by the size checks in loadInitialData and
                // loadKankanList.
                case MSG_DISABLE_FOOTER:
                    listView.setEnableFooterRefresh(false);
                    break;
                case MSG_ENABLE_FOOTER:
                    listView.setEnableFooterRefresh(true);
                    break;
                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
                // Ends the pull-to-refresh animation. loadKankanList sends it as soon as each
                // request returns.
                case MSG_STOP_REFRESH:
                    listView.refreshComplete();
                    break;
                case MSG_SHOW_GROUPS:
                    // The rows are rebuilt from scratch on each message, so repeated loadGroups
                    // calls never duplicate entries.
                    groupListLayout.removeAllViews();
                    final int groupSize = groupList.size();
                    for (int i = 0; i < groupSize; ++i) {
                        final GroupManageEntity_new group = groupList.get(i);
                        View item = inflater.inflate(R.layout.community_group_item, null);
                        TextView groupNameText = (TextView) item.findViewById(R.id.text_group_name);
                        groupNameText.setText(group.getName());

                        // Choosing a group stores its id as currentGroupId, closes the panel and
                        // the shade, scrolls to the top and starts a refresh. Both menu flags are
                        // cleared so the next menu click opens the panel again instead of trying
                        // to close it.
                        item.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                topMenuOpen = false;
                                middleMenuOpen = false;
                                currentGroupId = group.getID();
                                listView.setSelection(0);
                                listView.startRefresh();
                                // Shrinks the panel to nothing about its top centre over 200 ms
                                // before hiding it.
                                groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                                        1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                                groupDialog.setVisibility(View.GONE);
                                shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 200,
                                        false, false));
                                shadeLayout.setVisibility(View.GONE);
                            }
                        });
                        groupListLayout.addView(item);
                    }
                    // With six or more groups the scroll view is set to 215 dp so the panel
                    // scrolls. With five or fewer it keeps its layout height.
                    if (groupSize > 5) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupScrollView
                                .getLayoutParams();
                        params.height = MyApplication.getInstance().dpToPx(215);
                        groupScrollView.setLayoutParams(params);
                    }
                    break;
                case MSG_CLEAR_COMMENT:
                    // Empties the input after a comment was sent; the sendComment thread posts
                    // this message.
                    if (commentView != null) {
                        commentView.setEditConnent("");
                    }
                    break;
                case MSG_ADD_BLOG:
                    // The post in obj goes to the top of the list. lastCreateTime is re-read from
                    // the last item, so it only changes when the list was empty: adding one post
                    // to an empty list makes that post's time the load-more cursor.
                    Kankan_new_Entity kankan = (Kankan_new_Entity) msg.obj;
                    if (kankan != null) {
                        // 添加到第一条
                        blogList.add(0, kankan);
                        lastCreateTime = blogList.get(blogList.size() - 1).getCreateTime();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // obj carries a Comment_Send_Entity, which sendComment sends for the current
                // targetBlog and replyId.
                case 100:
                    Comment_Send_Entity comment = (Comment_Send_Entity) msg.obj;
                    sendComment(comment);
                    break;

                // obj holds the id of the post to delete. deleteKankan removes it on the server
                // and then from blogList.
                case MSG_DELETE_KANKAN:
                    deleteKankan(msg.obj.toString());
                    break;

                // Posted by showCommentBox so the comment input is not covered by the main
                // screen's bottom bar.
                case MSG_TOGGLE_MAIN_BAR:
                    MainActivity.setBottomBarVisible(false);
                    break;
                // obj is a string of the form commentId;kankanId, as built in renderItem.
                case MSG_DELETE_COMMENT:
                    deleteComment(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * A successful post from CommunityNewActivity refreshes the list and shows a success toast; a
     * cancelled one shows a failure toast. Every result, whatever its request code, is then passed
     * on to commentView as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_NEW_COMMUNITY:
                if (resultCode == RESULT_OK) {
                    listView.startRefresh();
                    MyApplication.getInstance().showShortToast("发送成功!");
                } else if (resultCode == RESULT_CANCELED) {
                    MyApplication.getInstance().showShortToast("发送失败!");
                }
                break;

            default:
                break;
        }
        commentView.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Order matters: the adapter must exist before loadInitialData posts setData, and initViews
     * must run first because the handler and the loaded data both use listView. The default group
     * id equals the id loadGroups gives the first group entry, so the two must be kept the same.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.messageatmekankan);
        inflater = LayoutInflater.from(this);
        adapter = new ListDataAdapter<Kankan_new_Entity>(this, this);
        currentGroupId = "00000000-0000-0000-0000-000000000000";
        initViews();
        loadInitialData();
    }

    /**
     * Releases the list's views and clears the field so later handler messages stop at the null
     * check, then drops every queued message and runnable. Worker threads still running may post
     * again after this.
     */
    @Override
    public void onDestroy() {
        if (listView != null) {
            listView.releaseViews();
            listView = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Ends the analytics page view opened in onResume; the page name must match the one passed to
     * onPageStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("社区首页");
        MobclickAgent.onPause(this);
    }

    /**
     * Besides starting analytics, reloads the groups every time the screen comes back, so groups
     * changed elsewhere show up in the panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("社区首页");
        MobclickAgent.onResume(this);
        loadGroups();
    }

    /**
     * Shows the main bottom bar again, undoing the hide posted by showCommentBox.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.setBottomBarVisible(true);
    }

    /**
     * Binds the views and wires every screen-level listener: return, pull-to-refresh and
     * load-more, touching the list to hide the comment box, the shade and the menu buttons. It
     * must run before loadInitialData because the posted work uses listView.
     */
    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
        returnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                MainActivity.setBottomBarVisible(true);
            }
        });
        listView = (MyListView) findViewById(R.id.community_listview);
        // This activity receives the footer's load-more callback in onFinished.
        listView.setOnLoadingMoreListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        // The input bar gets the handler so it can post back to this activity. It starts hidden
        // and sits at the bottom of the screen.
        commentView = new MyCommentView(this, this, handler);
        commentView.hide();
        bottomLayout.addView(commentView);

        menuLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
        middleLayout = (RelativeLayout) findViewById(R.id.rel_zhongjian);
        listBar = (RelativeLayout) findViewById(R.id.community_list_bar);
        groupDialog = (RelativeLayout) findViewById(R.id.rel_community_dialog);
        groupDialog.setVisibility(View.GONE);
        groupDialogView = (LinearLayout) findViewById(R.id.lly_community_dialog_zu_view);
        groupListLayout = (LinearLayout) findViewById(R.id.lly_community_group_list);
        groupScrollView = (ScrollView) findViewById(R.id.scroll_community_group_list);
        shadeLayout = (RelativeLayout) findViewById(R.id.rll_shade);
        // 点击空白取消评论框
        listView.setOnTouchListener(new OnTouchListener() {

            // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
            // still get their clicks.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetCommentView();
                return false;
            }
        });
        // Pull-to-refresh always passes pageKey, the empty key, so loadKankanList replaces the
        // list instead of appending to it.
        MyListView.RefreshListener refreshListener = new MyListView.RefreshListener() {

            @Override
            public void onRefresh() {
                loadKankanList(pageKey);
            }
        };

        listView.setonRefreshListener(refreshListener);

        // Closes whichever menu is open with the pivot it was opened with: the top menu shrinks
        // about its horizontal centre, the middle one about its right edge. The shade fades out
        // and both flags are cleared.
        shadeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topMenuOpen) {
                    groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                            1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                } else if (middleMenuOpen) {
                    groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                            1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                }
                shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 200, false, false));
                shadeLayout.setVisibility(View.GONE);
                groupDialog.setVisibility(View.GONE);
                topMenuOpen = false;
                middleMenuOpen = false;
            }
        });
        // Shared by the header views. menuLayout starts CommunityNewActivity for a new post;
        // middleLayout opens and closes the group panel.
        OnClickListener menuClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == menuLayout) {
                    // An open panel is closed first so it does not stay over the screen while the
                    // next activity opens.
                    if (topMenuOpen) {
                        topMenuOpen = false;
                        groupDialogView.setVisibility(View.VISIBLE);
                        groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                                1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                        shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 250, false,
                                false));
                        shadeLayout.setVisibility(View.GONE);
                        groupDialog.setVisibility(View.GONE);
                    }

                    // The result arrives in onActivityResult under REQUEST_NEW_COMMUNITY.
                    // currentGroupId goes along as the groupId extra, and from marks the caller as
                    // the list.
                    Intent intent = new Intent(MessageAtMeKanKanActivity.this, CommunityNewActivity.class);
                    intent.putExtra("from", "fromList");
                    intent.putExtra("groupId", currentGroupId);
                    startActivityForResult(intent, REQUEST_NEW_COMMUNITY);
                    middleMenuOpen = false;
                    shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 200,
                            false, false));
                    shadeLayout.setVisibility(View.GONE);
                    groupDialog.setVisibility(View.GONE);
                } else if (v == middleLayout) {
                    // Three states: open from the middle menu closes with a right-edge pivot, open
                    // as the top menu closes with a centre pivot, and closed opens as the top
                    // menu, growing from its top centre while the shade fades in over 250 ms.
                    if (middleMenuOpen) {
                        middleMenuOpen = false;
                        groupDialogView.setVisibility(View.GONE);
                        groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                                1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                        shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 250, false,
                                false));
                        groupDialog.setVisibility(View.GONE);
                        shadeLayout.setVisibility(View.GONE);
                    } else if (topMenuOpen) {
                        topMenuOpen = false;
                        groupDialogView.setVisibility(View.VISIBLE);
                        groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                                1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                        shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(1, 0, 250, false,
                                false));
                        shadeLayout.setVisibility(View.GONE);
                        groupDialog.setVisibility(View.GONE);
                    } else {
                        topMenuOpen = true;
                        groupDialogView.setVisibility(View.VISIBLE);
                        groupDialog.startAnimation(AnimationHelper.createScaleAnimation(
                                0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0, 200, false, false));
                        shadeLayout.startAnimation(AnimationHelper.createAlphaAnimation(0, 1, 250, false,
                                false));
                        shadeLayout.setVisibility(View.VISIBLE);
                        groupDialog.setVisibility(View.VISIBLE);
                    }
                }
            }

        };
        listBar.setOnClickListener(menuClick);
        middleLayout.setOnClickListener(menuClick);
        menuLayout.setOnClickListener(menuClick);
    }

    /**
     * Adds a comment returned by the server to the post it belongs to. A top-level comment, one
     * with no replyComment, targets its blogID; a reply targets replyID, which can be a post id or
     * a comment id. It is called from the sendComment thread, so the redraw goes through the
     * handler.
     */
    private void insertComment(Comment_new_entity comment) {
        boolean foundComment = false;
        String id = null;
        if (comment.getReplyComment() == null) {
            id = comment.getBlogID();
        } else {
            id = comment.getReplyID();
        }

        for (int i = 0; i < blogList.size(); ++i) {
            Kankan_new_Entity kankan = blogList.get(i);
            // replyId equals the post id when the user tapped the post's comment button. Such a
            // reply is stored as a top-level comment by dropping its replyComment, so renderItem
            // shows no reply target for it.
            if (kankan.getID().equals(id)) {
                foundComment = true;
                comment.setReplyComment(null);
            } else {
                // Otherwise the comment belongs to this post if the id matches any comment already
                // on it.
                if (kankan.getComments() != null && kankan.getComments().size() > 0) {
                    for (Comment_new_entity c : kankan.getComments()) {
                        if (id.equals(c.getID())) {
                            foundComment = true;
                            break;
                        }
                    }
                }
            }

            if (foundComment) {
                if (blogList.get(i).getComments() == null) {
                    blogList.get(i).setComments(new ArrayList<Comment_new_entity>());
                }
                // Index 0 holds the newest comment, and renderItem walks the list backwards, so it
                // shows at the bottom of the row. Only the first matching post receives it.
                blogList.get(i).getComments().add(0, comment);
                handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                break;
            }
        }
        // The keyboard is hidden whether or not a matching post was found.
        hideSoftInput();
    }

    /**
     * This runs on a worker thread. blogList and the adapter data change on the main thread through
     * the handler, and the list is notified there.
     */
    private void loadKankanList(final String key) {
        // Everything after the request runs either on this thread or as runnables posted to the
        // main queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // key is pageKey for a refresh or lastCreateTime for load-more.
                final CommonResult<Message_new_entity> result = WebApi.getAtBlog(key);
                // The refresh animation is stopped whether or not the request succeeded.
                handler.sendEmptyMessage(MSG_STOP_REFRESH);
                if (result.isResult()) {
                    // Formats the server clock, or the device clock when the response carries no
                    // date, for the relative dates drawn in renderItem.
                    SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault());
                    Date date = null;
                    if (result != null && result.getEntity() != null &&
                            result.getEntity().getServerDate() != null) {
                        date = result.getEntity().getServerDate();
                    }
                    if (date == null) {
                        date = new Date();
                    }
                    lastServerTime = sFormat.format(date);
                    // An empty key equals pageKey and means pull-to-refresh, which replaces the
                    // list. Any other key, such as lastCreateTime from onFinished, means
                    // load-more, which appends the posts older than that time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.getEntity() != null && !key.equals(pageKey)) {
                                List<Kankan_new_Entity> newKankanList = result.getEntity().getAtblog();
                                if (newKankanList != null && newKankanList.size() > 0) {
                                    blogList.addAll(newKankanList);
                                }
                                // A load-more page of exactly 40 items, a full page of getAtBlog, keeps the
                                // footer enabled because more may follow. A shorter page or a null page
                                // disables it.
                                if (newKankanList != null && newKankanList.size() == 40) {
                                    handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                                } else {
                                    handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                                }
                            } else if (result.getEntity() != null && result.getEntity().getAtblog() != null) {
                                blogList = result.getEntity().getAtblog();
                            } else {
                                blogList.clear();
                            }
                            // Shared tail for both paths: the cursor for the next load-more comes
                            // from the last item, and the adapter gets the current list reference.
                            // For example a refresh returning 40 posts enables the footer, and the
                            // fortieth post's time becomes the key for onFinished.
                            if (blogList != null && blogList.size() > 0) {
                                if (key.equals(pageKey)) {
                                    // On refresh the whole list is the first page, so its size decides the
                                    // footer the same way: exactly 40 enables it.
                                    if (blogList.size() == 40) {
                                        handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                                    } else {
                                        handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                                    }
                                }
                                lastCreateTime = blogList.get(blogList.size() - 1).getCreateTime();
                                adapter.setData(blogList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty refresh still pushes the empty list so stale rows
                                // disappear. An empty load-more leaves the adapter as it is.
                                if (key.equals(pageKey)) {
                                    adapter.setData(blogList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                } else {
                    // On failure only a refresh empties the adapter; a failed load-more keeps the
                    // rows already shown.
                    if (key == null || key.equals(pageKey)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(null);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                    MyApplication.getInstance().showLongToast(resources.getString(R.string.error_unknown));
                }
            }
        }).start();
    }

    /**
     * Opens the input for one post. id is the post id for a new comment or a comment id for a
     * reply. sendComment later sends targetBlog and replyId, and insertComment uses the same ids
     * to find where the result belongs. Example: tapping a comment by user A sets the hint to 回复A
     * and replyId to that comment's id.
     */
    private void showCommentBox(String name, Kankan_new_Entity kankan, String id) {
        if (name == null) {
            commentView.getEditComment().setHint("评论");
        } else {
            commentView.getEditComment().setHint("回复" + name);
        }

        commentView.show();
        targetBlog = kankan;
        replyId = id;
        // Hides the main bottom bar through the handler so the input sits at the bottom of the
        // screen.
        handler.sendEmptyMessage(MSG_TOGGLE_MAIN_BAR);
    }

    /**
     * Called on every touch of the list, so any tap outside the input bar closes it.
     */
    private void resetCommentView() {
        commentView.hide();
    }

    // 绑定附件，包括图片
    private void bindAttachments(final List<FilesEntity> files, List<ImageView> allPics,
                                 List<View> allAttachments, List<ImageView> attachmentIcons, List<TextView> attachmentTitles,
                                 List<TextView> attachmentSizes, List<View> imageLayouts, final String blogId) {
        // Lays out one row's files. allPics holds the five grid images at indexes 0 to 4 and the
        // single large image at 5; imageLayouts holds the single-image container, the first grid
        // row and the second grid row; the attachment lists hold five rows each. Pictures go to
        // image slots and every other file to the next attachment row. The single-image container
        // is hidden here and shown again only for exactly one picture.
        imageLayouts.get(0).setVisibility(View.GONE);

        // pictureCount and otherCount grow as files are placed, so they also give the next slot to
        // fill.
        int pictureCount = 0, otherCount = 0;
        String fullPaths = "", thumbnailPaths = "";
        final List<FilesEntity> otherFiles = new ArrayList<>();

        //计算多张图片的
        int picSum = 0;
        // First pass: counts all pictures up front so the second pass knows the layout before it
        // places the first one.
        for (int i = 0; i < files.size(); i++) {
            FilesEntity entity = files.get(i);
            String ext = entity.getExtension();
            FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
            if (FileTypes.FileKind.TYPE_PIC.equals(fileKind)) {
                picSum++;
            }
        }
        for (int i = 0; i < files.size(); ++i) {
            final FilesEntity file = files.get(i);
            String ext = file.getExtension();
            FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
            if (FileTypes.FileKind.TYPE_PIC.equals(fileKind)) {
                ++pictureCount;
                // Both path strings collect each picture's file path followed by a comma, in file
                // order. The viewer gets them together with the index of the tapped picture.
                fullPaths += file.getFilePath() + ",";
                int maxWidth = MyApplication.getInstance().dpToPx(80);
                int maxWidth2 = MyApplication.getInstance().dpToPx(200);
                thumbnailPaths += file.getFilePath() + ",";
                // Thumbnails are requested at size 200 for every layout. The large image is drawn
                // at up to 200 dp square and grid images at up to 80 dp.
                String thumbnailUrl = MyApplication.getInstance().buildThumbnailUrl(file.getFilePath(), 200);
                // A lone picture goes to the large image at index 5.
                if (picSum == 1) {//一张大图
                    allPics.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(allPics.get(5), thumbnailUrl, maxWidth2, maxWidth2, ImageOptions.CornerRadius.ROUND_NONE);
                } else if (picSum == 4 && pictureCount == 3 || picSum == 4 && pictureCount == 4) {
                    allPics.get(pictureCount).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(allPics.get(pictureCount), thumbnailUrl, maxWidth, maxWidth, ImageOptions.CornerRadius.ROUND_SQUARE);
                } else {//小图
                    // Any other count fills slots in order: picture n goes to index n − 1.
                    allPics.get(pictureCount - 1).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageManager.displaySizedImage(allPics.get(pictureCount - 1), thumbnailUrl, maxWidth, maxWidth, ImageOptions.CornerRadius.ROUND_SQUARE);
                }
            } else {
                // Non-picture files fill the attachment rows in order. otherFiles keeps them in
                // the same order so the click listeners below can look each one up by row index.
                ++otherCount;
                otherFiles.add(file);
                // The icon is chosen by file kind; kinds not listed here get the default icon.
                int icon = -1;
                if (FileTypes.FileKind.TYPE_EXCEL.equals(fileKind)) {
                    icon = R.drawable.community_xlsx;
                } else if (FileTypes.FileKind.TYPE_PDF.equals(fileKind)) {
                    icon = R.drawable.community_pdf;
                } else if (FileTypes.FileKind.TYPE_PPT.equals(fileKind)) {
                    icon = R.drawable.community_ppt;
                } else if (FileTypes.FileKind.TYPE_TXT.equals(fileKind)) {
                    icon = R.drawable.community_txt;
                } else if (FileTypes.FileKind.TYPE_WORD.equals(fileKind)) {
                    icon = R.drawable.community_doc;
                } else {
                    icon = R.drawable.community_default;
                }
                attachmentIcons.get(otherCount - 1).setImageResource(icon);
                attachmentTitles.get(otherCount - 1).setText(file.getFileName());
                // The size text comes from AttachmentUtil.formatFileSize applied to getLength.
                long size = file.getLength();
                String sizeText = AttachmentUtil.formatFileSize(size);
                attachmentSizes.get(otherCount - 1).setText(sizeText);
            }
        }

        // Shows exactly otherCount attachment rows, hides the rest and gives each shown row a
        // listener that opens the file at the same index in otherFiles. Zero files or more than
        // five fall to the last branch, which hides all five rows.
        if (otherCount == 1) {
            allAttachments.get(0).setVisibility(View.VISIBLE);
            allAttachments.get(1).setVisibility(View.GONE);
            allAttachments.get(2).setVisibility(View.GONE);
            allAttachments.get(3).setVisibility(View.GONE);
            allAttachments.get(4).setVisibility(View.GONE);

            allAttachments.get(0).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The file is opened through a local cache path made of the cache directory
                    // for its kind, the file id, a dot and the type name. For example an id abc
                    // with type name t gives localDir/abc.t, so opening the same file again uses
                    // the same local name.
                    FilesEntity entity = otherFiles.get(0);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (otherCount == 2) {
            // Two files: the first two rows are shown, each opening its own entry of otherFiles.
            allAttachments.get(0).setVisibility(View.VISIBLE);
            allAttachments.get(1).setVisibility(View.VISIBLE);
            allAttachments.get(2).setVisibility(View.GONE);
            allAttachments.get(3).setVisibility(View.GONE);
            allAttachments.get(4).setVisibility(View.GONE);

            allAttachments.get(0).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(0);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    FilesEntity entity = otherFiles.get(1);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (otherCount == 3) {
            // Three files: rows 0 to 2 are shown, each opening the entry of otherFiles at its own
            // index.
            allAttachments.get(0).setVisibility(View.VISIBLE);
            allAttachments.get(1).setVisibility(View.VISIBLE);
            allAttachments.get(2).setVisibility(View.VISIBLE);
            allAttachments.get(3).setVisibility(View.GONE);
            allAttachments.get(4).setVisibility(View.GONE);

            allAttachments.get(0).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(0);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(1);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(2).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(2);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (otherCount == 4) {
            // Four files: rows 0 to 3 are shown and only the fifth row stays hidden.
            allAttachments.get(0).setVisibility(View.VISIBLE);
            allAttachments.get(1).setVisibility(View.VISIBLE);
            allAttachments.get(2).setVisibility(View.VISIBLE);
            allAttachments.get(3).setVisibility(View.VISIBLE);
            allAttachments.get(4).setVisibility(View.GONE);

            allAttachments.get(0).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(0);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(1);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(2).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(2);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(3).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(3);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (otherCount == 5) {
            // Five files: every row is shown, row n opening otherFiles entry n.
            allAttachments.get(0).setVisibility(View.VISIBLE);
            allAttachments.get(1).setVisibility(View.VISIBLE);
            allAttachments.get(2).setVisibility(View.VISIBLE);
            allAttachments.get(3).setVisibility(View.VISIBLE);
            allAttachments.get(4).setVisibility(View.VISIBLE);

            allAttachments.get(0).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(0);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(1);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(2).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(2);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(3).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(3);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

            allAttachments.get(4).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FilesEntity entity = otherFiles.get(4);
                    String ext = entity.getExtension();
                    FileTypes.FileKind fileKind = AttachmentUtil.getFileType(ext);
                    String localDir = FileUtil.getCacheSubDir(fileKind);
                    // 文件存储本地名：文件fileID + 后缀名
                    String typeName = AttachmentUtil.getFileTypeName(entity.getExtension());
                    String localPath = localDir + "/" + entity.getID() + "." + typeName;
                    AttachmentUtil.openAttachment(entity.getFilePath(), localPath, MessageAtMeKanKanActivity.this);
                }
            });

        } else {
            // Zero files, or more than five: every attachment row is hidden.
            allAttachments.get(0).setVisibility(View.GONE);
            allAttachments.get(1).setVisibility(View.GONE);
            allAttachments.get(2).setVisibility(View.GONE);
            allAttachments.get(3).setVisibility(View.GONE);
            allAttachments.get(4).setVisibility(View.GONE);
        }

        // Picture layouts: one picture uses only the large image, two or three fill the first grid
        // row, and four or five also show the second row. Images in slots that stay hidden are
        // cleared so a recycled row shows nothing from an earlier post.
        if (pictureCount == 1) {//一张大图
            allPics.get(5).setVisibility(View.VISIBLE);
            allPics.get(0).setVisibility(View.GONE);
            allPics.get(1).setVisibility(View.GONE);
            allPics.get(2).setVisibility(View.GONE);
            allPics.get(3).setVisibility(View.GONE);
            allPics.get(4).setVisibility(View.GONE);

            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);

            // Clears the grid slots so a recycled row keeps no bitmap from the post it showed
            // before.
            allPics.get(0).setImageBitmap(null);
            allPics.get(1).setImageBitmap(null);
            allPics.get(2).setImageBitmap(null);
            allPics.get(3).setImageBitmap(null);
            allPics.get(4).setImageBitmap(null);

            final String finalThumbnailPaths = thumbnailPaths;
            final String finalFullPaths = fullPaths;
            // The string index passed to the viewer is the picture's position among the post's
            // pictures, counted from 0.
            allPics.get(5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "0", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (pictureCount == 2) {
            // Slot 2 is INVISIBLE rather than GONE, so it still takes up its space in the first
            // row.
            allPics.get(0).setVisibility(View.VISIBLE);
            allPics.get(1).setVisibility(View.VISIBLE);
            allPics.get(2).setVisibility(View.INVISIBLE);
            allPics.get(3).setVisibility(View.GONE);
            allPics.get(4).setVisibility(View.GONE);
            allPics.get(2).setImageBitmap(null);
            allPics.get(3).setImageBitmap(null);
            allPics.get(4).setImageBitmap(null);
            allPics.get(5).setImageBitmap(null);

            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);

            final String finalThumbnailPaths = thumbnailPaths;
            final String finalFullPaths = fullPaths;

            allPics.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "0", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });

            allPics.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "1", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (pictureCount == 3) {
            allPics.get(0).setVisibility(View.VISIBLE);
            allPics.get(1).setVisibility(View.VISIBLE);
            allPics.get(2).setVisibility(View.VISIBLE);
            allPics.get(3).setVisibility(View.GONE);
            allPics.get(4).setVisibility(View.GONE);
            allPics.get(3).setImageBitmap(null);
            allPics.get(4).setImageBitmap(null);
            allPics.get(5).setImageBitmap(null);

            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
            final String finalThumbnailPaths = thumbnailPaths;
            final String finalFullPaths = fullPaths;
            allPics.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "0", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });

            allPics.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "1", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "2", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (pictureCount == 4) {
            // Four pictures: slot 2 stays INVISIBLE, and slots 3 and 4 on the second row hold
            // pictures 3 and 4, which is why their listeners open viewer indexes 2 and 3. For
            // example tapping slot 4 opens the fourth picture, index 3.
            allPics.get(0).setVisibility(View.VISIBLE);
            allPics.get(1).setVisibility(View.VISIBLE);
            allPics.get(2).setVisibility(View.INVISIBLE);
            allPics.get(3).setVisibility(View.VISIBLE);
            allPics.get(4).setVisibility(View.VISIBLE);
            allPics.get(2).setImageBitmap(null);
            allPics.get(5).setImageBitmap(null);
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);

            final String finalThumbnailPaths = thumbnailPaths;
            final String finalFullPaths = fullPaths;
            allPics.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "0", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "1", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "2", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "3", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
        } else if (pictureCount == 5) {
            // Five pictures use every grid slot, and slot n opens viewer index n.
            allPics.get(0).setVisibility(View.VISIBLE);
            allPics.get(1).setVisibility(View.VISIBLE);
            allPics.get(2).setVisibility(View.VISIBLE);
            allPics.get(3).setVisibility(View.VISIBLE);
            allPics.get(4).setVisibility(View.VISIBLE);
            allPics.get(5).setImageBitmap(null);

            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
            final String finalThumbnailPaths = thumbnailPaths;
            final String finalFullPaths = fullPaths;

            allPics.get(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "0", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "1", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "2", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "3", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
            allPics.get(4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachmentUtil.openImageViewer(blogId, "4", finalThumbnailPaths, finalFullPaths, MessageAtMeKanKanActivity.this);
                }
            });
        } else {
            // No pictures, or six and more: every image container is hidden and every image
            // cleared.
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
            allPics.get(0).setImageBitmap(null);
            allPics.get(1).setImageBitmap(null);
            allPics.get(2).setImageBitmap(null);
            allPics.get(3).setImageBitmap(null);
            allPics.get(4).setImageBitmap(null);
            allPics.get(5).setImageBitmap(null);
        }
    }

    /**
     * Deletes a post on the server on a worker thread, then on the main thread removes the first
     * post with that id from blogList and redraws. If the server call fails nothing changes and no
     * message is shown.
     */
    private void deleteKankan(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = CommunityDataHandler.deleteBlog(id);
                if (result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < blogList.size(); ++i) {
                                if (blogList.get(i).getID().equals(id)) {
                                    blogList.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * keys must be commentId;kankanId as built in renderItem. ids[0] is the comment id and ids[1]
     * the post id, passed in that order to CommunityDataHandler.deleteComment. Locally the first
     * comment with that id in any post is removed, then the list is redrawn through the handler. A
     * failed server call only shows a toast.
     */
    private void deleteComment(final String keys) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ids[] = keys.split(";");
                boolean result = CommunityDataHandler.deleteComment(ids[0], ids[1]);
                if (result) {
                    // The server delete has already succeeded here. Blogs whose comment list is
                    // null are skipped. Other errors in the local search are swallowed, and the
                    // list is refreshed anyway.
                    try {
                        boolean found = false;
                        for (int i = 0; i < blogList.size(); ++i) {
                            if (blogList.get(i).getComments() == null) {
                                continue;
                            }
                            for (int j = 0; j < blogList.get(i).getComments().size(); ++j) {
                                if (blogList.get(i).getComments().get(j).getID()
                                        .equals(ids[0])) {
                                    blogList.get(i).getComments().remove(j);
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                } else {
                    MyApplication.getInstance().showLongToast(
                            resources.getString(R.string.community_delete_comment_fail));
                }
            }
        }).start();
    }

    /**
     * Shows a 50 by 40 dp popup centred above the long-pressed text. Tapping the popup copies the
     * text's plain string to the clipboard and closes it.
     */
    private void showCopyMenu(final TextView anchor) {
        View view = inflater.inflate(R.layout.im_copy_content_dialog, null);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(anchor.getText().toString());
                copyPopup.dismiss();
            }
        });
        copyPopup = new PopupWindow(view, MyApplication.getInstance().dpToPx(50),
                MyApplication.getInstance().dpToPx(40));
        copyPopup.setBackgroundDrawable(new BitmapDrawable());
        copyPopup.setFocusable(true);
        int[] location = new int[2];
        int[] popLocation = new int[2];

        anchor.getLocationOnScreen(location);
        // x is the anchor's horizontal centre minus half the popup width, y is its top minus the
        // popup height. Example at 2 px per dp with the anchor at x 100, width 300 and y 500: x =
        // 100 + 150 − 50 = 200 and y = 500 − 80 = 420.
        popLocation[0] = location[0] + anchor.getWidth() / 2
                - MyApplication.getInstance().dpToPx(25);
        popLocation[1] = location[1] - MyApplication.getInstance().dpToPx(40);
        copyPopup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, popLocation[0],
                popLocation[1]);
    }

    /**
     * Sends the input bar's text, @ entities, pictures and sign-in as a comment on targetBlog,
     * replying to replyId, on a worker thread. The volatile commenting flag blocks a second send
     * while one is running; a tap during that time only gets a toast. Each return inside the
     * thread clears the flag.
     */
    private void sendComment(final Comment_Send_Entity comment) {
        if (commenting) {
            MyApplication.getInstance().showShortToast("请不要重复评论!");
        } else {
            commenting = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (targetBlog != null) {
                        String textConnent = comment.getContent();
                        // A comment needs at least one of text, pictures or a sign-in. Null or
                        // empty text with neither of the others is rejected.
                        if (textConnent == null || textConnent.equals("")) {
                            if (comment.getPics().size() == 0 && comment.getSigninEntity() == null) {
                                MyApplication.getInstance().showLongToast(
                                        StringUtil.getStringRes(appContext, R.string.community_comment_null));
                                commenting = false;
                                return;
                            }
                        }
                        // Text of 500 characters or more is rejected, so 499 is the longest
                        // accepted. Blank text skips this check.
                        if (!StringUtil.isBlank(textConnent) && textConnent.length() >= 500) {
                            MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
                            commenting = false;
                            return;
                        }
                        // The flag is set before the thread starts. An early return clears it, so
                        // the user can try again.
                        Comment_new_entity result = CommunityDataHandler.addComment(targetBlog.getID(),
                                replyId, textConnent, comment.getAtEntities(), comment.getPics(),
                                comment.getSigninEntity());
                        if (result != null) {
                            // 插入评论列表
                            insertComment(result);
                            handler.sendEmptyMessage(MSG_CLEAR_COMMENT);
                        } else {
                            MyApplication.getInstance().showLongToast(
                                    StringUtil.getStringRes(appContext, R.string.community_send_fail));
                        }
                    }
                    commenting = false;
                }

            }).start();
        }
    }

    /**
     * Fetches the user's groups on a worker thread. The list is cleared on the main thread first.
     * On error handleResultNewError takes over and the list stays empty. On success the list is
     * rebuilt, each id and name is cached with putTeamName, and MSG_SHOW_GROUPS draws the rows.
     */
    private void loadGroups() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        groupList.clear();
                    }
                });
                // This request blocks the worker thread; the clear posted above may run before or
                // after it returns.
                groupListResult = GroupApi.getMyGroups();

                if (groupListResult == null || groupListResult.getEntity() == null || !groupListResult.isResult()) {
                    handleResultNewError(groupListResult);
                    return;
                }

                // 群组列表
                final GroupManageListEntity_new groups = groupListResult.getEntity();
                if (groups != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared again right before refilling, so the list holds only this
                            // response.
                            groupList.clear();
                            if (groups.getJoin() != null && groups.getJoin().size() > 0) {
                                groupList.addAll(groups.getJoin());
                            }
                            if (groups.getManage() != null && groups.getManage().size() > 0) {
                                groupList.addAll(groups.getManage());
                            }
                            // 添加企业圈对象.
                            GroupManageEntity_new enterpriseGroup = new GroupManageEntity_new();
                            enterpriseGroup.setType(0);
                            enterpriseGroup.setID("00000000-0000-0000-0000-000000000000");
                            enterpriseGroup.setName("企业社区");
                            groupList.add(0, enterpriseGroup);

                            // 将群组id和名字缓存
                            for (int i = 0; i < groupList.size(); ++i) {
                                // Every group's name is cached under its id, the built-in entry
                                // included.
                                MyApplication.getInstance().putTeamName(groupList.get(i).getID(),
                                        groupList.get(i).getName());
                            }
                            handler.sendEmptyMessage(MSG_SHOW_GROUPS);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Binds one post to a row, reusing the holder stored in the view's tag. Because rows are
     * recycled, each view gets both its shown and hidden state on every call and images in unused
     * slots are cleared. Clicks open the author, the location, the post details, the comment box
     * or the image viewer; long presses copy text or offer deletion.
     */
    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent, final Kankan_new_Entity kankan) {
        KankanViewHolder viewHolder = null;
        // A new row looks up all its views once and stores them in the tag; later binds read them
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.community_list_item, parent, false);
            viewHolder = new KankanViewHolder();
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.image_community_portraits);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.text_community_name);
            viewHolder.sourceText = (TextView) convertView.findViewById(R.id.text_community_source);
            viewHolder.scopeHint = (TextView) convertView.findViewById(R.id.text_community_fr);
            viewHolder.content = (MyTextView) convertView.findViewById(R.id.text_community_content);

            viewHolder.commentButton = (ImageView) convertView.findViewById(R.id.iamge_community_comment);

            viewHolder.imageContainer1 = (RelativeLayout) convertView.findViewById(R.id.rel_community_image1);
            viewHolder.imageContainer2 = (RelativeLayout) convertView.findViewById(R.id.rel_community_image2);
            viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image_community_image1_1);
            viewHolder.image21 = (ImageView) convertView.findViewById(R.id.image_community_image2_1);
            viewHolder.image22 = (ImageView) convertView.findViewById(R.id.image_community_image2_2);
            viewHolder.image23 = (ImageView) convertView.findViewById(R.id.image_community_image2_3);
            viewHolder.image24 = (ImageView) convertView.findViewById(R.id.image_community_image2_4);
            viewHolder.image25 = (ImageView) convertView.findViewById(R.id.image_community_image2_5);
            viewHolder.imageGroup2 = (LinearLayout) convertView.findViewById(R.id.lly_community_image2);
            viewHolder.sourceLabel = (TextView) convertView.findViewById(R.id.txt_community_source);
            viewHolder.date = (TextView) convertView.findViewById(R.id.text_kankan_date);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.text_kankan_delete);
            viewHolder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_weizi);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.text_community_weizi);

            viewHolder.attachmentLayout1 = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_attachment1);
            viewHolder.attachmentLayout2 = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_attachment2);
            viewHolder.attachmentLayout3 = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_attachment3);
            viewHolder.attachmentLayout4 = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_attachment4);
            viewHolder.attachmentLayout5 = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_attachment5);

            viewHolder.attachmentIcon1 = (ImageView) convertView
                    .findViewById(R.id.image_community_attachment_icon1);
            viewHolder.attachmentIcon2 = (ImageView) convertView
                    .findViewById(R.id.image_community_attachment_icon2);
            viewHolder.attachmentIcon3 = (ImageView) convertView
                    .findViewById(R.id.image_community_attachment_icon3);
            viewHolder.attachmentIcon4 = (ImageView) convertView
                    .findViewById(R.id.image_community_attachment_icon4);
            viewHolder.attachmentIcon5 = (ImageView) convertView
                    .findViewById(R.id.image_community_attachment_icon5);

            viewHolder.attachmentSize1 = (TextView) convertView
                    .findViewById(R.id.text_community_size1);
            viewHolder.attachmentSize2 = (TextView) convertView
                    .findViewById(R.id.text_community_size2);
            viewHolder.attachmentSize3 = (TextView) convertView
                    .findViewById(R.id.text_community_size3);
            viewHolder.attachmentSize4 = (TextView) convertView
                    .findViewById(R.id.text_community_size4);
            viewHolder.attachmentSize5 = (TextView) convertView
                    .findViewById(R.id.text_community_size5);

            viewHolder.attachmentTitle1 = (TextView) convertView
                    .findViewById(R.id.text_community_title1);
            viewHolder.attachmentTitle2 = (TextView) convertView
                    .findViewById(R.id.text_community_title2);
            viewHolder.attachmentTitle3 = (TextView) convertView
                    .findViewById(R.id.text_community_title3);
            viewHolder.attachmentTitle4 = (TextView) convertView
                    .findViewById(R.id.text_community_title4);
            viewHolder.attachmentTitle5 = (TextView) convertView
                    .findViewById(R.id.text_community_title5);

            viewHolder.commentContainer = (LinearLayout) convertView
                    .findViewById(R.id.lly_community_comment_div);

            viewHolder.attachmentArea = (RelativeLayout) convertView
                    .findViewById(R.id.rel_community_image_attachment);
            viewHolder.forwardContent = (MyTextView) convertView.findViewById(R.id.text_community_zf_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (KankanViewHolder) convertView.getTag();
        }
        // A head image path loads a size-80 thumbnail shown at 50 dp; a null or empty path uses
        // the default portrait.
        if (kankan.getUserHeadImage() != null && !"".equals(kankan.getUserHeadImage())) {
            String urlHead = MyApplication.getInstance().buildThumbnailUrl(kankan.getUserHeadImage(), 80);
            ImageManager.displaySizedImage(viewHolder.portrait, urlHead,
                    MyApplication.getInstance().dpToPx(50), MyApplication.getInstance().dpToPx(50), ImageOptions.CornerRadius.ROUND_YUANJIAO);
        } else {
            viewHolder.portrait.setImageResource(R.drawable.touxiang);
        }
        //跳转头像人员的详情
        viewHolder.portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageAtMeKanKanActivity.this, ContactDetailActivity.class);
                intent.putExtra("id", kankan.getCreaterID());
                startActivity(intent);
            }
        });
        // Scope type 2 shows the hint 仅@人可见; any other type clears it, which also matters for
        // recycled rows.
        if (kankan.getScopeType() == 2) {
            viewHolder.scopeHint.setText("仅@人可见");
        } else {
            viewHolder.scopeHint.setText("");
        }
        viewHolder.userName.setText(kankan.getUserName());
        // The message goes through RichText.toHtml and then StringUtil.toSpannedHtml;
        // LinkMovementMethod makes the links in it tappable.
        Spanned textContent = StringUtil.toSpannedHtml(RichText.toHtml(kankan.getMessage()), getResources(), this);
        viewHolder.content.setText(textContent);
        viewHolder.content.setLinksClickable(true);
        viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

        final KankanViewHolder holderFinal = viewHolder;
        viewHolder.content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showCopyMenu(holderFinal.content);
                return false;
            }
        });

        // Both times are parsed with the pattern used to format lastServerTime, so the age is
        // measured against the time of the last load.
        viewHolder.date.setText(DateUtil.formatRelativeTime(
                DateUtil.parseDate(kankan.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),
                DateUtil.parseDate(lastServerTime, "yyyy-MM-dd HH:mm:ss")));
        // The delete button shows when the server marks the post deletable or when the current
        // passport is its creator. The dialog gets the post id and this handler.
        if (kankan.isCanDelete() || kankan.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textArray[] = new String[]{null, StringUtil.getStringRes(MyApplication.getInstance(),
                            R.string.community_delete_tips), "hidden", null, null};
                    ConfirmDialog dialog = new ConfirmDialog(MessageAtMeKanKanActivity.this, kankan.getID(), textArray, handler);
                    dialog.show();
                }

            });
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        // A sign-in shows its label and opens ShowMapActivity with the whole SigninEntity as a
        // serializable extra.
        if (kankan.getSigninEntity() != null) {
            final SigninEntity signinEntity = kankan.getSigninEntity();
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            viewHolder.locationText.setText(signinEntity.getLabel());
            viewHolder.locationLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageAtMeKanKanActivity.this, ShowMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signin", signinEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            viewHolder.locationLayout.setVisibility(View.GONE);
        }

        // Comment rows are rebuilt on each bind. Iterating from the last index down to 0 draws
        // them in reverse list order, so the comment at index 0, where insertComment puts new
        // ones, appears last.
        if (kankan.getComments() != null && kankan.getComments().size() > 0) {
            viewHolder.commentContainer.setVisibility(View.VISIBLE);
            viewHolder.commentContainer.removeAllViews();
            List<Comment_new_entity> comments = kankan.getComments();
            for (int i = comments.size() - 1; i > -1; --i) {
                final View commentView = inflater.inflate(R.layout.comment_item, null);
                final Comment_new_entity comment = comments.get(i);
                String commentContent = comment.getMessage();

                TextView commentText = (TextView) commentView.findViewById(R.id.text_comment_content);
                StringBuffer stringBuffer = new StringBuffer();
                // Names are HTML-escaped before going into the markup, so a name containing < or &
                // shows literally.
                String commentUser = htmlText(comment.getUserName());
                // A reply with a known target reads A回复B: text; any other comment reads A: text.
                if (comment.getReplyComment() == null) {
                    stringBuffer.append("<font color='#47c7ea'>" + commentUser + "</font>").append(": ");
                } else {
                    String replyUser = comment.getReplyComment().getUserName();
                    if (replyUser != null && !"".equals(replyUser)) {
                        stringBuffer.append("<font color='#47c7ea'>" + commentUser + "</font>").append("回复").append("<font color='#47c7ea'>" + htmlText(replyUser) + "</font>").append(": ");
                    } else {
                        stringBuffer.append("<font color='#47c7ea'>" + commentUser
                                + "</font>").append(": ");
                    }
                }
                stringBuffer.append(RichText.toHtml(commentContent));
                Spanned textContent1 = StringUtil.toSpannedHtml(stringBuffer.toString(), getResources(), this);
                commentText.setText(textContent1);
                commentText.setMovementMethod(LinkMovementMethod.getInstance());
                final KankanViewHolder holderFinal1 = viewHolder;
                commentView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Scrolls so the tapped comment sits just above the comment box, on API 21
                        // and later. offset = 215 dp − (comment bottom − portrait top + 10 dp).
                        // Example at 1 px per dp with the comment bottom 300 px below the portrait
                        // top: 215 − 310 = −95, so item position + 1 is placed with its top 95 px
                        // above the list's top.
                        int[] loc = new int[2];
                        commentView.getLocationInWindow(loc);
                        int[] loc0 = new int[2];
                        holderFinal1.portrait.getLocationInWindow(loc0);
                        int offset = MyApplication.getInstance().dpToPx(215)
                                - (loc[1] + commentView.getHeight()
                                - loc0[1] + MyApplication.getInstance().dpToPx(10));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            listView.setSelectionFromTop(position + 1, offset);
                        }
                        showCommentBox(comment.getUserName(), kankan, comment.getID());
                    }
                });
                // 是我自己的评论或者我创建的列表，可以删除评论
                if (comment.getCreaterID().equals(MyApplication.getInstance().getPassport())
                        || kankan.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
                    // The key joins the comment id and the post id with a semicolon; deleteComment
                    // splits it in that order.
                    commentView.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            String textArray[] = new String[]{null, StringUtil.getStringRes(
                                    MyApplication.getInstance(), R.string.community_delete_comment),
                                    "hidden", null, null};
                            ConfirmDialog2 dialog = new ConfirmDialog2(MessageAtMeKanKanActivity.this, comment.getID()
                                    + ";" + kankan.getID(), textArray, handler);
                            dialog.show();
                            return false;
                        }
                    });
                }
                viewHolder.commentContainer.addView(commentView);
                // Attachment views for this comment are added right after its text row.
                CommentViewBuilder.addAttachmentViews(null, comment, inflater,
                        viewHolder.commentContainer, this);
            }

        } else {
            viewHolder.commentContainer.setVisibility(View.GONE);
        }

        final KankanViewHolder holderFinal0 = viewHolder;

        final List<FilesEntity> files;
        // These resets undo whatever the recycled row showed before; the forward text is always
        // hidden here.
        viewHolder.forwardContent.setVisibility(View.GONE);
        viewHolder.attachmentArea.setBackgroundColor(0xffffffff);
        viewHolder.attachmentArea.setVisibility(View.VISIBLE);
        viewHolder.attachmentArea.setPadding(MyApplication.getInstance().dpToPx(-4), 0, 0, 0);

        files = kankan.getFiles();
        if (files != null && files.size() > 0) {
            // List order is the contract with bindAttachments: grid images 0 to 4, then the large
            // image at index 5; attachment rows 1 to 5 at indexes 0 to 4; image areas in the order
            // single image, first row, second row.
            List<ImageView> allPics = new ArrayList<>();
            allPics.add(holderFinal0.image21);
            allPics.add(holderFinal0.image22);
            allPics.add(holderFinal0.image23);
            allPics.add(holderFinal0.image24);
            allPics.add(holderFinal0.image25);
            allPics.add(holderFinal0.image1);
            List<View> imagesAttachmentArea = new ArrayList<>();
            imagesAttachmentArea.add(holderFinal0.attachmentLayout1);
            imagesAttachmentArea.add(holderFinal0.attachmentLayout2);
            imagesAttachmentArea.add(holderFinal0.attachmentLayout3);
            imagesAttachmentArea.add(holderFinal0.attachmentLayout4);
            imagesAttachmentArea.add(holderFinal0.attachmentLayout5);

            List<ImageView> attachmentIcons = new ArrayList<>();
            attachmentIcons.add(holderFinal0.attachmentIcon1);
            attachmentIcons.add(holderFinal0.attachmentIcon2);
            attachmentIcons.add(holderFinal0.attachmentIcon3);
            attachmentIcons.add(holderFinal0.attachmentIcon4);
            attachmentIcons.add(holderFinal0.attachmentIcon5);
            List<TextView> attachmentTitles = new ArrayList<>();
            attachmentTitles.add(holderFinal0.attachmentTitle1);
            attachmentTitles.add(holderFinal0.attachmentTitle2);
            attachmentTitles.add(holderFinal0.attachmentTitle3);
            attachmentTitles.add(holderFinal0.attachmentTitle4);
            attachmentTitles.add(holderFinal0.attachmentTitle5);
            List<TextView> attachmentSizes = new ArrayList<>();
            attachmentSizes.add(holderFinal0.attachmentSize1);
            attachmentSizes.add(holderFinal0.attachmentSize2);
            attachmentSizes.add(holderFinal0.attachmentSize3);
            attachmentSizes.add(holderFinal0.attachmentSize4);
            attachmentSizes.add(holderFinal0.attachmentSize5);
            final List<View> imagesArea = new ArrayList<>();
            imagesArea.add(holderFinal0.imageContainer1);
            imagesArea.add(holderFinal0.imageContainer2);
            imagesArea.add(holderFinal0.imageGroup2);
            bindAttachments(files, allPics, imagesAttachmentArea, attachmentIcons,
                    attachmentTitles, attachmentSizes, imagesArea, kankan.getID());
        } else {
            // No files: the whole area is hidden and every image cleared.
            viewHolder.attachmentArea.setVisibility(View.GONE);
            holderFinal0.image21.setImageBitmap(null);
            holderFinal0.image22.setImageBitmap(null);
            holderFinal0.image23.setImageBitmap(null);
            holderFinal0.image24.setImageBitmap(null);
            holderFinal0.image25.setImageBitmap(null);
            holderFinal0.image1.setImageBitmap(null);
        }

        // 列表底部到评论框偏移
        final int commentOffset = MyApplication.getInstance().dpToPx(215) - convertView.getHeight()
                + MyApplication.getInstance().dpToPx(32);
        // 点击评论按钮
        viewHolder.commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The offset is fixed when the row is bound: 215 dp minus the row height plus 32
                // dp. A freshly inflated row still reports height 0, giving 247 dp, while a
                // recycled row uses its last measured height. The post id is passed as both target
                // and reply id, so insertComment treats the result as top-level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listView.setSelectionFromTop(position + 1, commentOffset);
                }
                showCommentBox(null, kankan, kankan.getID());
            }
        });

        // A tap anywhere else on the row opens the post details by id.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageAtMeKanKanActivity.this,
                        CommunityKankanDetailsActivity.class);
                intent.putExtra("kankanId", kankan.getID());
                startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Escapes HTML special characters with TextUtils.htmlEncode; null becomes the four-letter text
     * null.
     */
    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    /**
     * Views of one list row, looked up once in renderItem and kept in the row's tag.
     */
    private class KankanViewHolder {

        RelativeLayout attachmentArea;

        ImageView portrait;// 头像
        MyTextView forwardContent;// 转发看看的文本内容
        TextView userName;// 看看发送者的名字
        TextView sourceText; // 看看来源
        TextView scopeHint; // 看看可见性提示
        MyTextView content;// 看看的主要文本内容

        ImageView commentButton;

        // 仅有一张图片
        RelativeLayout imageContainer1;

        /**
         * Large image for a post with exactly one picture; index 5 in allPics.
         */
        ImageView image1;

        // 显示多张图片
        RelativeLayout imageContainer2;

        /**
         * Grid images, indexes 0 to 4 in allPics. The first three appear with imageContainer2; the
         * last two appear only when imageGroup2 is shown, for four or five pictures.
         */
        ImageView image21;
        ImageView image22;
        ImageView image23;
        ImageView image24;
        ImageView image25;

        LinearLayout imageGroup2;

        TextView sourceLabel; // 来源标签
        TextView date;// 看看的日期
        TextView deleteButton;

        RelativeLayout locationLayout;
        TextView locationText;

        /**
         * Five attachment rows; each has an icon, title and size below, and bindAttachments uses
         * the same index across all four lists.
         */
        RelativeLayout attachmentLayout1;
        RelativeLayout attachmentLayout2;
        RelativeLayout attachmentLayout3;
        RelativeLayout attachmentLayout4;
        RelativeLayout attachmentLayout5;

        ImageView attachmentIcon1;
        ImageView attachmentIcon2;
        ImageView attachmentIcon3;
        ImageView attachmentIcon4;
        ImageView attachmentIcon5;

        TextView attachmentSize1;
        TextView attachmentSize2;
        TextView attachmentSize3;
        TextView attachmentSize4;
        TextView attachmentSize5;

        TextView attachmentTitle1;
        TextView attachmentTitle2;
        TextView attachmentTitle3;
        TextView attachmentTitle4;
        TextView attachmentTitle5;

        LinearLayout commentContainer;
    }

    /**
     * Load-more callback from the list footer, registered in initViews. It passes the oldest
     * loaded time so loadKankanList appends.
     */
    @Override
    public void onFinished() {
        loadKankanList(lastCreateTime);
    }

    /**
     * First load. It fetches the list with the empty key, keeps it if it has posts and enables the
     * footer at 20 or more. Then, in main queue order: setData, attach the adapter, start a
     * refresh. setData is posted before MSG_SET_ADAPTER, so the adapter already holds the list
     * when attached.
     */
    private void loadInitialData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CommonResult<Message_new_entity> result = null;
                result = WebApi.getAtBlog("");
                if (null != result) {
                    if (result.isResult() && result.getEntity() != null) {
                        if (result.getEntity().getAtblog().size() > 0) {
                            blogList = result.getEntity().getAtblog();
                            // Example: 25 posts enable the footer, 12 disable it.
                            if (blogList != null && blogList.size() >= 20) {
                                handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                            } else {
                                handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                            }
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(blogList);
                    }
                });
                handler.sendEmptyMessage(MSG_SET_ADAPTER);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be destroyed when this runs, hence the null
                        // check.
                        if (listView != null) {
                            listView.startRefresh();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reacts to a queued message being sent. When its entity type is kankan or kankanForward, the
     * list scrolls to the top and refreshes so the new post shows. A failing cast or read of the
     * extra is caught and logged.
     */
    @Override
    public void onBroadcastIntent(Intent data) {
        if (data.hasExtra("type")) {
            String msigType = data.getStringExtra("type");
            LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: " + msigType);
            // Only typeMessageQueueSended is handled; other types are logged and otherwise
            // ignored.
            if ("typeMessageQueueSended".equals(msigType)) {
                try {
                    MessageEntity entity = (MessageEntity) data.getSerializableExtra("data");
                    if (entity != null && ("kankan".equals(entity.getType()) || "kankanForward".equals(entity.getType()))) {
                        listView.setSelection(0);
                        listView.startRefresh();
                    }
                } catch (Exception exc) {
                    LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + exc.getMessage());
                }
            }
        }

    }

}
