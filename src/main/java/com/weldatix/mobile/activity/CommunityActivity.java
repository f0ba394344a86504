/*
 * Shows a scrollable feed of posts for one community group, with each post's comments, pictures,
 * file attachments, location and delete actions, plus a group picker and a quick comment box.
 * onCreate builds the views, clears a notification count on a worker thread and starts
 * loadKankanData; pull-to-refresh and load-more then go through loadKankanList, keyed by a time
 * cursor. Network and storage calls run on their own threads and report back by posting message
 * codes to uiHandler, which updates the list view and adapter on the main thread. The shared
 * kankanList is the adapter's data: loaders replace it or append to it, and the comment and delete
 * paths edit it in place before asking for a redraw. renderItem builds each row and passes its
 * files to bindAttachments; taps on a post or comment go through setReplyTarget, and the comment
 * box's send reaches sendComment through message code 100.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.base.ListDataAdapter.ItemViewProvider;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupManageListEntity_new;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.CommentViewBuilder;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyListView.RefreshListener;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's row builder through renderItem, and as the list's load-more listener
 * (registered in initViews) through onFinished.
 */
@SuppressLint("NewApi")
public class CommunityActivity extends CommonBaseActivity implements
		ItemViewProvider<Kankan_new_Entity>, Callback {
	private TextView groupNameView;
	private MyListView listView;
	private RelativeLayout groupDialog;

	private ListDataAdapter<Kankan_new_Entity> kankanAdapter;

	/**
	 * Server clock from the last successful page load; renderItem formats every post time relative
	 * to it, so it stays empty until the first page arrives.
	 */
	private String serverTime = "";
	/**
	 * Session key and user ID are read once in onCreate and passed to every feed request.
	 */
	private String sessionKey;
	private String userId;
	/**
	 *当前所在社区id
	 */
	private String currentGroupId;
	/**
	 * Holds the latest feed response; both loadKankanData and loadKankanList overwrite it from
	 * their worker threads.
	 */
	private CommonResult<KankanList> kankanResult;
	/**
	 * 最后一条动态的创建时间
	 */
	private String lastCreateTime;

	/**
	 * Backing list for the adapter; a first-page load swaps in the server's list object, while
	 * load-more, new comments and deletions change it in place.
	 */
	private List<Kankan_new_Entity> kankanList = new ArrayList <Kankan_new_Entity>();
	/**
	 * Cursor value that marks a first-page request; loadKankanList compares the cursor it gets
	 * against this to choose between replacing and appending.
	 */
	private String firstPageCursor = "";
	/**
	 * Latest group-list response, written by loadGroups on its worker thread.
	 */
	private CommonResult_new<GroupManageListEntity_new> groupListResult;
	// 团队列表

	private LinearLayout groupListLayout;
	/**
	 * Scroll view around the group rows; its height is pinned to 215dp once more than five groups
	 * are shown.
	 */
	private ScrollView groupScroll;

	/**
	 * Groups shown in the picker, rebuilt on every resume by loadGroups with a synthetic entry at
	 * index 0.
	 */
	private List<GroupManageEntity_new> groups = new ArrayList<GroupManageEntity_new>();
	private LayoutInflater inflater;

	private RelativeLayout listBar;
	private RelativeLayout middleLayout;
	private boolean middleBarActive = false;
	// 是否展开
	private boolean dropdownExpanded = false;
	private boolean commentInProgress = false;
	/**
	 * Shows the down arrow while the popup is closed and the up arrow while it is open.
	 */
	private ImageView arrowImage;

	/**
	 * Dimming layer shown behind the open popup; tapping it closes the popup.
	 */
	private RelativeLayout shadeLayer;
	private RelativeLayout menuLayout;

	private RelativeLayout bottomLayout;
    //快捷输入框
	private MyCommentView commentView;
	//评论区的文章
	private Kankan_new_Entity replyTarget;
	//评论区的父评论id
	private String replyParentId;
	private RelativeLayout tipsLayout;
	private TextView tipsView;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.community_list);
		inflater = LayoutInflater.from(this);
		kankanAdapter = new ListDataAdapter<Kankan_new_Entity>(this, this);
		sessionKey = MyApplication.getInstance().getSessionAccount();
		userId = MyApplication.getInstance().getPassport();
		// Starts on the same constant ID that loadGroups gives its synthetic first entry, so the
		// first load and that picker row ask for the same feed.
		currentGroupId = "00000000-0000-0000-0000-000000000000";
		// Resets the notification count for one fixed ID on a worker thread; on success it zeroes
		// a saved counter and broadcasts a tips intent with an empty notice_id, and any failure is
		// only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add("cad9b15f-4031-4310-97da-dc7a591f2c9b");

					Boolean mResult = CommonApi.resetNotificationCount(arrayList);
					if (mResult) {
						CommonApi.saveTodoNumber(0, "1");
						Intent intent = new Intent("com.weldatix.mobile.tips");
						intent.putExtra("notice_id", "");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

		// initViews must run first, because the messages that loadKankanData posts use listView
		// and kankanAdapter.
		initViews();
		loadKankanData();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
		// Back closes this screen and shows the main screen's bottom bar again.
		backLayout.setOnClickListener(new OnClickListener() {

									  @Override
									  public void onClick(View v) {
										  finish();
										  MainActivity
												  .setBottomBarVisible(true);
									  }
								  }
		);
		listView = (MyListView) findViewById(R.id.community_listview);
		// The activity is the load-more listener, so reaching the footer calls onFinished.
		listView.setOnLoadingMoreListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
		// The comment box gets uiHandler; a message with code 100 carrying a Comment_Send_Entity
		// reaches sendComment through it.
		commentView = new MyCommentView(this,this,uiHandler);
		commentView.hide();
		bottomLayout.addView(commentView);
		menuLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
		groupNameView = (TextView) findViewById(R.id.text_community_name);
		// The stored community name replaces the header text only when its first element is a
		// non-empty string; otherwise the layout's text stays.
		String[] groupName = AppDataHelper.getValueAndOther("communityname");
		if (groupName != null && groupName.length > 0 && groupName[0] != null && !"".equals(groupName[0]))
		{
			groupNameView.setText(groupName[0]);
		}
		tipsLayout = (RelativeLayout) findViewById(R.id.community_rlyt_tips);
		tipsView = (TextView) findViewById(R.id.community_tv_tips);
		middleLayout = (RelativeLayout) findViewById(R.id.rel_zhongjian);
		listBar = (RelativeLayout) findViewById(R.id.community_list_bar);
		groupDialog = (RelativeLayout) findViewById(R.id.rel_community_dialog);
		groupDialog.setVisibility(View.GONE);
		groupDialogList = (LinearLayout) findViewById(R.id.lly_community_dialog_zu_view);
		groupListLayout = (LinearLayout) findViewById(R.id.lly_community_group_list);
		groupScroll = (ScrollView) findViewById(R.id.scroll_community_group_list);
		arrowImage = (ImageView) findViewById(R.id.image_community_jiantou);
		shadeLayer = (RelativeLayout) findViewById(R.id.rll_shade);
		// Any touch on the list hides the comment box; returning false leaves the touch for the
		// list's own scrolling and clicks.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideDropdown();
				return false;
			}
		});
		// Pull-to-refresh reloads the first page with the "kankan" storage type; passing
		// firstPageCursor makes loadKankanList replace the list.
		RefreshListener refreshListener = new RefreshListener() {
			@Override
			public void onRefresh() {
				loadKankanList(CommunityActivity.this.firstPageCursor,"kankan");
			}
		};
		listView.setonRefreshListener(refreshListener);
		// Tapping the shade closes whichever popup is open, fades the shade out, clears both flags
		// and restores the down arrow.
		shadeLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The two branches differ only in the sixth argument to createScaleAnimation (0.5f
				// against 1f).
				if (dropdownExpanded){
					groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 0.5f, 1, 0f, 200, false, false));
				} else if (middleBarActive){
					groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 1f, 1, 0f, 200, false, false));
				}
				shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 200L, false,false));
				shadeLayer.setVisibility(View.GONE);
				groupDialog.setVisibility(View.GONE);
				dropdownExpanded = false;
				middleBarActive = false;
				arrowImage.setImageResource(R.drawable.common_pull_down_arrows);
			}
		});

		// Shared by listBar, middleLayout and menuLayout; a tap on listBar matches neither branch,
		// so it only consumes the click.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu button first closes an open dropdown, then opens the compose screen for
				// the current group; its result comes back in onActivityResult under
				// REQUEST_SEND_KANKAN.
				if (v == menuLayout) {
					if (dropdownExpanded){
						dropdownExpanded = false;
						groupDialogList.setVisibility(View.VISIBLE);
						arrowImage.setImageResource(R.drawable.common_pull_down_arrows);
						groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 0.5f, 1, 0f, 200, false, false));
						shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 250, false, false));
						shadeLayer.setVisibility(View.GONE);
						groupDialog.setVisibility(View.GONE);
					}
					Intent intent = new Intent(CommunityActivity.this, CommunityNewActivity.class);
					intent.putExtra("from","fromList");
					intent.putExtra("groupId",currentGroupId);
					startActivityForResult(intent,REQUEST_SEND_KANKAN);
					middleBarActive = false;
					shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 200L, false, false));
					shadeLayer.setVisibility(View.GONE);
					groupDialog.setVisibility(View.GONE);
					return;
				}
				// The title area toggles the group popup: closing hides the dialog and shade, and
				// opening scales the dialog in, fades the shade in and shows the up arrow.
				if (v == middleLayout){
					if (middleBarActive){
						middleBarActive = false;
						groupDialogList.setVisibility(View.GONE);
						groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 1f, 1, 0f, 200, false, false));
						shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 250, false, false));
						groupDialog.setVisibility(View.GONE);
						shadeLayer.setVisibility(View.GONE);
					} else {
						if (dropdownExpanded){
							dropdownExpanded = false;
							groupDialogList.setVisibility(View.VISIBLE);
							arrowImage.setImageResource(R.drawable.common_pull_down_arrows);
							groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 0.5f, 1, 0f, 200, false, false));
							shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 250, false, false));
							shadeLayer.setVisibility(View.GONE);
							groupDialog.setVisibility(View.GONE);
						} else {
							dropdownExpanded = true;
							groupDialogList.setVisibility(View.VISIBLE);
							arrowImage.setImageResource(R.drawable.common_pull_up_arrows);
							groupDialog.startAnimation(AnimationHelper.createScaleAnimation(0f, 1.0f, 0f, 1f, 1, 0.5f, 1, 0f, 200, false, false));
							shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(0f, 1f, 250, false, false));
							shadeLayer.setVisibility(View.VISIBLE);
							groupDialog.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		listBar.setOnClickListener(onClickListener);
		middleLayout.setOnClickListener(onClickListener);
		menuLayout.setOnClickListener(onClickListener);
	}

	/**
	 * 加载团队列表
	 */
	private void loadGroups() {
		// Runs on a worker thread; groups is emptied before the request, so on failure it stays
		// empty and no redraw message is posted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				groups.clear();
				groupListResult = GroupApi.getMyGroups();
				if (groupListResult != null
						&& groupListResult.getEntity() != null
						&& groupListResult.isResult()) {
					GroupManageListEntity_new list = groupListResult
							.getEntity();
					// Joined groups come before managed ones, and the synthetic entry is then put
					// in front of both.
					if (list.getJoin() != null && list.getJoin().size() > 0) {
						groups.addAll(list.getJoin());
					}
					if (list.getManage() != null
							&& list.getManage().size() > 0) {
						groups.addAll(list.getManage());
					}
					GroupManageEntity_new entity = new GroupManageEntity_new();
					entity.setType(0);
					entity.setID("00000000-0000-0000-0000-000000000000");
					// The synthetic entry uses the stored community name when it is non-empty, and
					// the fixed default name otherwise.
					String[] groupName = AppDataHelper.getValueAndOther("communityname");
					if (groupName != null && groupName.length > 0 && groupName[0] != null && !"".equals(groupName[0]))
					{
						entity.setName(groupName[0]);
					} else
					{
						entity.setName("企业社区");
					}
					groups.add(0, entity);
					// Every group's ID and name, the synthetic one included, goes into the
					// application's team-name map.
					for (int i = 0; i < groups.size(); i++) {
						MyApplication.getInstance().putTeamName(
								groups.get(i).getID(),
								groups.get(i).getName());
					}
					uiHandler.sendEmptyMessage(MSG_SHOW_GROUPS);
				} else {
					handleResultNewError(groupListResult);
				}
			}
		}).start();
	}

	/**
	 * Inner part of the popup that holds the group rows; the menu and title handlers switch it
	 * between visible and gone.
	 */
	private LinearLayout groupDialogList;

	/**
	 * Fetches one page for currentGroupId on a worker thread. A cursor equal to firstPageCursor
	 * replaces kankanList; any other cursor, normally lastCreateTime from onFinished, appends to
	 * it.
	 */
	private void loadKankanList(final String cursor,
			final String storageType) {
		new Thread(new Runnable() {

            @Override
            public void run() {
                // The fifth argument is a fixed, semicolon-joined pair of IDs that is sent with
                // every page request.
                kankanResult = CommunityDataHandler
                        .getEntityList(
                                sessionKey,
                                userId,
                                currentGroupId,
                                cursor, "00000000-0000-0000-0000-000000000000;460fdf91-952d-4bef-b3d7-51e975c3045e", storageType);
                // The refresh spinner is stopped before the result is checked, so it ends on
                // success and on failure alike.
                uiHandler.sendEmptyMessage(MSG_STOP_REFRESH);
                if (kankanResult.isResult()) {
                    serverTime = kankanResult.getEntity().getServerTime();
                    // Appended pages: a non-empty page keeps the load-more footer on, and an empty
                    // page turns it off because nothing older came back.
                    if (!cursor.equals(firstPageCursor)){
                        List<Kankan_new_Entity> addList = kankanResult.getEntity().getList();
                        if (addList != null && addList.size()>0){
                            kankanList.addAll(addList);
                        }
                        if (addList != null && addList.size()>0) {
                            uiHandler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                        } else {
                            uiHandler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                        }
                    } else {
                        // First page: the server's list object becomes kankanList itself; a null
                        // list clears the old one and leaves the footer state unchanged.
                        if (kankanResult.getEntity().getList() != null){
                            kankanList = kankanResult.getEntity().getList();
                            if (kankanList != null && kankanList.size()>0) {
                                uiHandler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                            } else {
                                uiHandler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                            }
                        } else {
                            kankanList.clear();
                        }
                    }
                    // The last post's creation time becomes the cursor for the next load-more. For
                    // example, after a 20-post first page, onFinished asks for posts after the
                    // 20th post's time.
                    if (kankanList != null && kankanList.size()>0){
                        lastCreateTime = kankanList.get(kankanList.size() - 1).getCreateTime();
                        uiHandler.obtainMessage(MSG_NOTIFY_DATA, 1, 0, kankanList).sendToTarget(); // the list view's data changes on its own thread
                    } else {
                        // An empty appended page sends no redraw, but an empty first page still
                        // does, so a group with no posts shows an empty list.
                        if (cursor.equals(firstPageCursor))
                        {
                            uiHandler.obtainMessage(MSG_NOTIFY_DATA, 1, 0, kankanList).sendToTarget();
                        }
                    }
                } else {
					// On failure only a first-page request clears the adapter, by sending null
					// data with arg1 set to 1; a failed load-more keeps the posts already shown.
					if ((cursor == null) || cursor.equals(firstPageCursor))
					{
						uiHandler.obtainMessage(MSG_NOTIFY_DATA, 1, 0, null).sendToTarget();
					}
					handleResultError(kankanResult);
                }
            }
        }).start();
    }

    /**
     * First load: reads the feed through CommunityDataHandler.loadKankanList on a worker thread,
     * binds the adapter and then asks the list to start a refresh.
     */
    private void loadKankanData() {// 第一次，类似于刷新
        new Thread(new Runnable() {
            @Override
            public void run() {
                kankanResult = CommunityDataHandler.loadKankanList(sessionKey,userId,"kankan");
                if ((kankanResult != null) && (kankanResult.getEntity() != null)){
                    // The footer stays on only for a full first batch: 20 posts enable load-more,
                    // 19 disable it. An empty result leaves kankanList as it was.
                    if(kankanResult.getEntity().getList().size()>0){
                        kankanList = kankanResult.getEntity().getList();
                        if (kankanList != null && kankanList.size() >= 20){
                            uiHandler.sendEmptyMessage(MSG_ENABLE_FOOTER);
                        } else {
                             uiHandler.sendEmptyMessage(MSG_DISABLE_FOOTER);
                        }
                    }
                }
                // The adapter receives the list and the list view receives the adapter through
                // MSG_BIND_LIST, in that order, so the first bind already has data.
                kankanAdapter.setData(kankanList);
                uiHandler.sendEmptyMessage(MSG_BIND_LIST);
                listView.startRefresh();
            }
        }).start();
    }

    /**
     * Code 0 carries a post ID in obj and deletes that post; renderItem hands uiHandler and the
     * post ID to ConfirmDialog.
     */
    private final int MSG_TOAST = 0;
    /**
     * Request code for the compose screen, checked in onActivityResult.
     */
    private final int REQUEST_SEND_KANKAN = 10011;
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOAST:
					deleteKankan(msg.obj.toString());
                    break;
                case MSG_BIND_LIST:
                    listView.setAdapter(kankanAdapter);
                    break;
                case MSG_STOP_REFRESH:
                    if (listView != null) {
                        listView.refreshComplete();
                    }
                    break;
                case MSG_DISABLE_FOOTER:
                    if (listView != null) {
                        listView.setEnableFooterRefresh(false);
                    }
                    break;
                case MSG_ENABLE_FOOTER:
                    if (listView != null) {
                        listView.setEnableFooterRefresh(true);
                    }
                    break;
                case MSG_NOTIFY_DATA:
                    // arg1 of 1 means obj is a new list for the adapter; senders that edited
                    // kankanList in place send arg1 0 and only ask for a redraw.
                    if (msg.arg1 == 1) {
                        kankanAdapter.setData((List<Kankan_new_Entity>) msg.obj);
                    }
                    kankanAdapter.notifyDataSetChanged();
                    break;
				// Code 100 carries the comment box's Comment_Send_Entity.
				case 100:
					sendComment((Comment_Send_Entity) msg.obj);
					break;
				// Puts a post at the top. lastCreateTime is read from the tail, so it changes only
				// if the list was empty before.
				case MSG_ADD_KANKAN:
					Kankan_new_Entity kankanEntity = (Kankan_new_Entity) msg.obj;
					if (kankanEntity != null) {
						kankanList.add(0,kankanEntity);
						lastCreateTime = kankanList.get(kankanList.size()-1).getCreateTime();
						kankanAdapter.notifyDataSetChanged();
					}
					break;
				// Rebuilds one row per group. A tap switches currentGroupId, scrolls to the top,
				// refreshes the feed, updates the header name and closes the popup.
				case MSG_SHOW_GROUPS:
					groupListLayout.removeAllViews();
					int count =0;
					for (int i = 0; i < groups.size(); i++) {
						final GroupManageEntity_new group = groups.get(i);
						View view = inflater.inflate(R.layout.community_group_item,
								null);
						TextView textView = (TextView) view
								.findViewById(R.id.text_group_name);
						textView.setText(group.getName());
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dropdownExpanded = false;
								middleBarActive = false;
								currentGroupId = group.getID();
								listView.setSelection(0);
								listView.startRefresh();
								groupNameView.setText(group.getName());
								groupDialog.startAnimation(AnimationHelper.createScaleAnimation(1f, 0f, 1.0f, 0f, 1, 0.5f, 1, 0f, 200, false, false));
								groupDialog.setVisibility(View.GONE);
								shadeLayer.startAnimation(AnimationHelper.createAlphaAnimation(1f, 0f, 200L, false, false));
								shadeLayer.setVisibility(View.GONE);
								arrowImage.setImageResource(R.drawable.common_pull_down_arrows);
							}

						});
						groupListLayout.addView(view);
						count++;
					}
					// With more than five rows, for example five real groups plus the synthetic
					// one, the scroll area is capped at 215dp; with five or fewer it keeps its
					// current height.
					if (count > 5){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupScroll.getLayoutParams();
						params.height = MyApplication.getInstance().dpToPx(215);
						groupScroll.setLayoutParams(params);
					}
					break;
				// Sent after a comment is accepted, to empty the input box.
				case MSG_CLEAR_COMMENT:
					if (commentView != null){
						commentView.setEditConnent("");
					}
					break;
				// Hides the main screen's bottom bar while the comment box is up; back and onStop
				// show it again.
				case MSG_SHOW_COMMENT_BOX:
					MainActivity.setBottomBarVisible(false);
					break;
				// obj is "commentId;postId", built by the comment long-press in renderItem.
				case MSG_DELETE_COMMENT:
					deleteComment(msg.obj.toString());
					break;
			}
		}
	};
	/**
	 * Message codes must stay distinct from each other and from 0 and 100, which uiHandler also
	 * handles.
	 */
	private final int MSG_BIND_LIST = 9;
	private final int MSG_NOTIFY_DATA=2;
	private final int MSG_STOP_REFRESH=11;
	private final int MSG_ENABLE_FOOTER=12;
	private final int MSG_DISABLE_FOOTER=5;
	private final int MSG_ADD_KANKAN=6;
	private final int MSG_SHOW_GROUPS=7;
	private final int MSG_CLEAR_COMMENT=8;
	private final int MSG_DELETE_COMMENT=20;
	private final int MSG_SHOW_COMMENT_BOX=10;

	/**
	 * The flag is checked on the UI thread, so a second send while one is running only shows the
	 * "do not repeat" toast.
	 */
	private void sendComment(final Comment_Send_Entity entity){
		if (commentInProgress){
			MyApplication.getInstance().showShortToast("请不要重复评论!");
		} else {
			commentInProgress = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With no reply target nothing is sent and the flag is simply cleared at the
					// end.
					if (replyTarget != null) {
						String content =entity.getContent();
						// A comment needs text, at least one picture or a location; with none of
						// these it is rejected with a toast.
						if ((content == null || content.equals("")) && entity.getPics().size() == 0 && entity.getSigninEntity() == null){
							MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.community_comment_null));
						} else {
							// Text of 500 characters or more is refused: 499 characters are sent,
							// 500 are not.
							if (!StringUtil.isBlank(content) && content.length()>=500){
								MyApplication.getInstance().showShortToast(
										StringUtil.getStringRes(
												appContext, R.string.community_content_outrange)
								);
							} else {
								// The flag is raised on the UI thread before the worker starts and
								// is cleared when the worker ends, whether or not the server call
								// returns a comment. A tap while it is set gets the "do not repeat"
								// toast.
								commentInProgress = true;
								// The comment is attached to the target post's ID, with
								// replyParentId naming the post itself or the comment being
								// answered.
								Comment_new_entity comment = CommunityDataHandler.addComment(replyTarget.getID(), replyParentId, content, entity.getAtEntities(), entity.getPics(), entity.getSigninEntity());
								if (comment != null) {
									addCommentToKankan(comment);
									uiHandler.sendEmptyMessage(MSG_CLEAR_COMMENT);
								} else {
									MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.community_send_fail));
								}
								commentInProgress = false;
							}
						}
					}
					commentInProgress = false;
				}
			}).start();
		}
	}

	/**
	 * Places a server-confirmed comment into the local feed: the target ID is the post ID for a
	 * plain comment, or the answered comment's ID for a reply.
	 */
	private void addCommentToKankan(Comment_new_entity entity) {
		String replyTempId = entity.getID();
		String id = "";
		if (entity.getReplyComment() == null){
			id = entity.getBlogID();
		} else {
			id = entity.getReplyID();
		}
		for (int i = 0;i<kankanList.size();i++) {
			boolean exist = false;
			Kankan_new_Entity kankanEntity = kankanList.get(i);
			// If the target is the post itself, the reply link is dropped so the row shows the
			// comment without a "回复" name.
			if (kankanEntity.getID().equals(id)) {
				entity.setReplyComment(null);
				exist =  true;
			} else {
				if (kankanEntity.getComments() != null && kankanEntity.getComments().size()>0){
					// Otherwise the post matches when one of its comments has the target ID, which
					// places a reply under the post that holds the answered comment.
					for (Comment_new_entity commentEntity:kankanEntity.getComments()) {
						if (id.equals(commentEntity.getID())) {
							exist = true;
							break;
						}
					}

				}
			}
			if (exist){
				kankanEntity = kankanList.get(i);
				if (kankanEntity.getComments() == null) {
					kankanEntity.setComments(new ArrayList<Comment_new_entity>());
				}
				// Index 0 is drawn last, because renderItem walks the comments from the end. For
				// example [c2, c1] is drawn as c1, c2, and adding c3 gives c1, c2, c3.
				kankanEntity.getComments().add(0,entity);
				// The search stops at the first matching post; if none matches, nothing is added
				// and only the keyboard is hidden.
				uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA);
				break;
			}
		}
		hideSoftInput();
	}

	/**
	 * Deletes a post on the server from a worker thread; only after success is the first local
	 * post with that ID removed and the list redrawn. A failed delete changes nothing and shows
	 * nothing.
	 */
	private void deleteKankan(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = CommunityDataHandler.deleteBlog(id);
                if (result) {
                    for (int i = 0;i<kankanList.size();i++) {
                        if (kankanList.get(i).getID().equals(id)) {
                            kankanList.remove(i);
                            break;
                        }
                    }
                    uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA);
                }
            }
		}).start();
	}

	/**
	 * Removes the comment on the server, then drops the first local comment with that ID from
	 * whichever post holds it. Posts with no comment list are skipped; any other exception during
	 * the local removal is ignored and the list is still refreshed.
	 */
	private void deleteComment(final String id){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The ID string is "commentId;postId": element 0 is the comment and element 1 the
				// post, both passed to the server, while the local search looks through every post
				// by comment ID alone.
				String[] arays = id.split(";");
				boolean result = CommunityDataHandler.deleteComment(arays[0],arays[1]);
				if (result) {
					boolean exit = false;
					try {
						for (int i = 0;i<kankanList.size();i++) {
							if (kankanList.get(i).getComments() == null) {
								continue;
							}
							for (int j = 0;j<kankanList.get(i).getComments().size();j++) {
								if (kankanList.get(i).getComments().get(j).getID().equals(arays[0])) {
									kankanList.get(i).getComments().remove(j);
									exit = true;
									break;
								}
							}
							if (exit){
								break;
							}
						}
					} catch (Exception e) {
					}

					uiHandler.sendEmptyMessage(MSG_NOTIFY_DATA);
				} else {
					MyApplication.getInstance().showLongToast(resources.getString(R.string.community_delete_comment_fail));
				}
			}
		}).start();
	}

	/**
	 * Builds one feed row, reusing the holder stored in the view's tag when the list hands back a
	 * recycled view. Every optional part is set or reset on each call so that a recycled row keeps
	 * nothing from the post it showed before.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public View renderItem(int position, View convertView, ViewGroup parent,
						   Kankan_new_Entity entity) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.image_community_portraits);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.text_community_name);
			holder.sourceView = (TextView) convertView
					.findViewById(R.id.text_community_source);
			holder.frView = (TextView) convertView
					.findViewById(R.id.text_community_fr);
			holder.contentView = (MyTextView) convertView
					.findViewById(R.id.text_community_content);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.iamge_community_comment);
			holder.image1Layout = (RelativeLayout) convertView
					.findViewById(R.id.rel_community_image1);
			holder.image2Layout = (RelativeLayout) convertView
					.findViewById(R.id.rel_community_image2);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.image_community_image1_1);
			holder.image2First = (ImageView) convertView
					.findViewById(R.id.image_community_image2_1);
			holder.image2Second = (ImageView) convertView
					.findViewById(R.id.image_community_image2_2);
			holder.image2Third = (ImageView) convertView
					.findViewById(R.id.image_community_image2_3);
			holder.image2Fourth = (ImageView) convertView
					.findViewById(R.id.image_community_image2_4);
			holder.image2Fifth = (ImageView) convertView
					.findViewById(R.id.image_community_image2_5);
			holder.image2Container = (LinearLayout) convertView.findViewById(R.id.lly_community_image2);
			holder.sourceTextView = (TextView) convertView
					.findViewById(R.id.txt_community_source);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.text_kankan_date);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.text_kankan_delete);
			holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_weizi);
			holder.locationView = (TextView) convertView.findViewById(R.id.text_community_weizi);
			holder.attachLayout1 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment1);
			holder.attachLayout2 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment2);
			holder.attachLayout3 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment3);
			holder.attachLayout4 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment4);
			holder.attachLayout5 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment5);
			holder.attachIcon1 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon1);
			holder.attachIcon2 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon2);
			holder.attachIcon3 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon3);
			holder.attachIcon4 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon4);
			holder.attachIcon5 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon5);
			holder.attachSize1 = (TextView) convertView.findViewById(R.id.text_community_size1);
			holder.attachSize2 = (TextView) convertView.findViewById(R.id.text_community_size2);
			holder.attachSize3 = (TextView) convertView.findViewById(R.id.text_community_size3);
			holder.attachSize4 = (TextView) convertView.findViewById(R.id.text_community_size4);
			holder.attachSize5 = (TextView) convertView.findViewById(R.id.text_community_size5);
			holder.attachTitle1 = (TextView) convertView.findViewById(R.id.text_community_title1);
			holder.attachTitle2 = (TextView) convertView.findViewById(R.id.text_community_title2);
			holder.attachTitle3 = (TextView) convertView.findViewById(R.id.text_community_title3);
			holder.attachTitle4 = (TextView) convertView.findViewById(R.id.text_community_title4);
			holder.attachTitle5 = (TextView) convertView.findViewById(R.id.text_community_title5);
			holder.commentContainer = (LinearLayout) convertView.findViewById(R.id.lly_community_comment_div);
			holder.attachContainer = (RelativeLayout) convertView.findViewById(R.id.rel_community_image_attachment);
			holder.zfContent = (MyTextView) convertView.findViewById(R.id.text_community_zf_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-empty head image is loaded as an 80-pixel thumbnail and shown at 50dp with round
		// corners; otherwise the default portrait is used.
		if (entity.getUserHeadImage() != null && !"".equals(entity.getUserHeadImage())) {
			String url = MyApplication.getInstance().buildThumbnailUrl(entity.getUserHeadImage(), 80);
			ImageManager.displaySizedImage(holder.portrait, url, MyApplication.getInstance().dpToPx(50), MyApplication.getInstance().dpToPx(50), CornerRadius.ROUND_YUANJIAO);
		} else {
			holder.portrait.setImageResource(R.drawable.touxiang);
		}
		holder.portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunityActivity.this,ContactDetailActivity.class);
				intent.putExtra("id", entity.getCreaterID());
				startActivity(intent);
			}
		});
		// Scope type 2 shows the "only @-mentioned people" label; every other type clears it,
		// which matters for recycled rows.
		if (entity.getScopeType() == 2) {
			holder.frView.setText("仅@人可见");
		} else {
			holder.frView.setText("");
		}
		holder.nameView.setText(entity.getUserName());
		// The message is converted to HTML, then to a Spanned with a link movement method so links
		// in the text can be tapped.
		String text= RichText.toHtml(entity.getMessage());
        Spanned spanned = StringUtil.toSpannedHtml(text, getResources(),this);
		holder.contentView.setText(spanned);
		holder.contentView.setLinksClickable(true);
		holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		// 格式化时间，获取相对时间
        holder.dateView.setText(DateUtil.formatRelativeTime(DateUtil.parseDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), DateUtil.parseDate(serverTime, "yyyy-MM-dd HH:mm:ss")));
		// The delete link shows when the server marks the post deletable or when the current user
		// created it; confirming posts code 0 with the post ID.
		if (entity.isCanDelete() || entity.getCreaterID().equals(MyApplication.getInstance().getPassport())){
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] data = new String[]{null, StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_tips), "hidden", null, null};
					new ConfirmDialog(CommunityActivity.this,entity.getID(),data,uiHandler).show();
				}
			});
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		// A location opens a map screen with the SigninEntity passed in a Bundle.
		if (entity.getSigninEntity() != null){
			final SigninEntity signinEntity = entity.getSigninEntity();
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.locationView.setText(signinEntity.getLabel());
			holder.locationLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommunityActivity.this,ShowMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("signin", signinEntity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {
			holder.locationLayout.setVisibility(View.GONE);
		}
		// The comment area is cleared and rebuilt on each bind, so a recycled row never keeps
		// another post's comments.
		if (entity.getComments() != null && entity.getComments().size() > 0){
			holder.commentContainer.setVisibility(View.VISIBLE);
			holder.commentContainer.removeAllViews();
			List<Comment_new_entity> commentEntities = entity.getComments();
			for (int i = commentEntities.size()-1;i>-1;i--) {
				final View commentView;
				commentView = inflater.inflate(R.layout.comment_item,null);
				final Comment_new_entity commentEntity = commentEntities.get(i);
				String content = commentEntity.getMessage();
				TextView textView = (TextView) commentView.findViewById(R.id.text_comment_content);
				StringBuffer stringBuffer =new StringBuffer();
				// A reply with a known target name reads as "A回复B: " and everything else as "A: ",
				// with the names coloured.
				if (commentEntity.getReplyComment() != null){
					String replyName =commentEntity.getReplyComment().getUserName();
					if (replyName != null && !"".equals(replyName)){
						stringBuffer.append("<font color='#47c7ea'>" + commentEntity.getUserName()+"</font>").append("回复").append("<font color='#47c7ea'>" + replyName +"</font>").append(": ");
					} else {
						stringBuffer.append("<font color='#47c7ea'>" + commentEntity.getUserName()+"</font>").append(": ");
					}
				} else {
					stringBuffer.append("<font color='#47c7ea'>" + commentEntity.getUserName()+"</font>").append(": ");
				}

				stringBuffer.append(RichText.toHtml(content));
				textView.setText(StringUtil.toSpannedHtml((stringBuffer.toString()), getResources(),this));
				// 在这里设置textview可点击
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				// Tapping a comment scrolls the row and then opens the reply box aimed at that
				// comment.
				final int position1 = position;
				final ViewHolder holder1 = holder;
				commentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] location = new int[2];
						commentView.getLocationInWindow(location);
						int comY = location[1]+commentView.getHeight();
						int[] loc = new int[2];
						holder1.portrait.getLocationInWindow(loc);
						int by = loc[1];
						// offset = 215dp − (comment bottom − portrait top + 10dp). At density 1
						// with the comment bottom 300px below the portrait, offset = 215 − 310 =
						// −95, so the row starts 95px above the list top and the comment ends near
						// 215dp.
						int offset = MyApplication.getInstance().dpToPx(215)-(comY-by+MyApplication.getInstance().dpToPx(10));
						try {
							// The scroll uses the adapter position plus one and runs only on API
							// 21 and up; any exception is swallowed and the reply box still opens.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
								listView.setSelectionFromTop(position1+1, offset);
							}
						} catch (Exception e) {
							e.getMessage();
						}
						setReplyTarget(commentEntity.getUserName(),entity,commentEntity.getID());
					}
				});
				// Long-press delete is offered to the comment's author and to the post's author;
				// the dialog gets "commentId;postId" and uiHandler.
				if (commentEntity.getCreaterID().equals(MyApplication.getInstance().getPassport()) || entity.getCreaterID().equals(MyApplication.getInstance().getPassport())) {
					commentView.setOnLongClickListener(new OnLongClickListener(){
						@Override
						public boolean onLongClick(View view) {
							String[] data = new String[]{null, StringUtil.getStringRes(MyApplication.getInstance(), R.string.community_delete_comment), "hidden", null, null};
							new ConfirmDialog2(CommunityActivity.this,commentEntity.getID()+";"+entity.getID(),data,uiHandler).show();
							return false;
						}
					});
				}
				holder.commentContainer.addView(commentView);
				// Each comment's attachment views are added directly after that comment's view.
				CommentViewBuilder.addAttachmentViews(null,commentEntity,inflater,holder.commentContainer,CommunityActivity.this);

			}
		} else {
			holder.commentContainer.setVisibility(View.GONE);
		}
		// Repost text is hidden and the attachment area reset to white, visible and shifted 4dp
		// left before the files decide what shows.
		holder.zfContent.setVisibility(View.GONE);
		holder.attachContainer.setBackgroundColor(Color.WHITE);
		holder.attachContainer.setVisibility(View.VISIBLE);
		holder.attachContainer.setPadding(MyApplication.getInstance().dpToPx(-4),0,0,0);
		// The view lists have fixed slots: pic 0–4 are the small grid images and pic 5 the single
		// large one; imageLayouts holds the single-image layout, then the first and second grid
		// rows.
		List<FilesEntity> list = entity.getFiles();
		if (list != null && list.size()>0) {
			//图片
			List<ImageView> pic = new ArrayList <ImageView>();
			pic.add(holder.image2First);
			pic.add(holder.image2Second);
			pic.add(holder.image2Third);
			pic.add(holder.image2Fourth);
			pic.add(holder.image2Fifth);
			pic.add(holder.image1);
			//附件
			List<View> attachmentLayout = new ArrayList <View>();
			attachmentLayout.add(holder.attachLayout1);
			attachmentLayout.add(holder.attachLayout2);
			attachmentLayout.add(holder.attachLayout3);
			attachmentLayout.add(holder.attachLayout4);
			attachmentLayout.add(holder.attachLayout5);
			//附件的图标
			List<ImageView> attachIcon = new ArrayList <ImageView>();
			attachIcon.add(holder.attachIcon1);
			attachIcon.add(holder.attachIcon2);
			attachIcon.add(holder.attachIcon3);
			attachIcon.add(holder.attachIcon4);
			attachIcon.add(holder.attachIcon5);
			//附件的标题
			List<TextView> attachTitle = new ArrayList <TextView>();
			attachTitle.add(holder.attachTitle1);
			attachTitle.add(holder.attachTitle2);
			attachTitle.add(holder.attachTitle3);
			attachTitle.add(holder.attachTitle4);
			attachTitle.add(holder.attachTitle5);
			//附件的文件大小
			List<TextView> attachSize = new ArrayList <TextView>();
			attachSize.add(holder.attachSize1);
			attachSize.add(holder.attachSize2);
			attachSize.add(holder.attachSize3);
			attachSize.add(holder.attachSize4);
			attachSize.add(holder.attachSize5);
			List<View> imageLayouts = new ArrayList <View>();
			imageLayouts.add(holder.image1Layout);
			imageLayouts.add(holder.image2Layout);
			imageLayouts.add(holder.image2Container);
			bindAttachments(list,pic,attachmentLayout,attachIcon,attachTitle,attachSize,imageLayouts,entity.getID());
		} else {
			// With no files the whole area is hidden and every image is cleared, so a recycled row
			// shows no old pictures.
			holder.attachContainer.setVisibility(View.GONE);
			holder.image2First.setImageBitmap(null);
			holder.image2Second.setImageBitmap(null);
			holder.image2Third.setImageBitmap(null);
			holder.image2Fourth.setImageBitmap(null);
			holder.image2Fifth.setImageBitmap(null);
			holder.image1.setImageBitmap(null);
		}
		final int position1 = position;
		// The comment icon's scroll offset is 215dp − row height + 32dp, using the height at bind
		// time; a freshly inflated row reports 0 and gets 247dp.
		int view1Y = MyApplication.getInstance().dpToPx(215)-convertView.getHeight()+MyApplication.getInstance().dpToPx(32);

		final int offset1 = view1Y;

		holder.commentIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						listView.setSelectionFromTop(position1+1, offset1);
					}
				} catch (Exception e) {
					e.getMessage();
				}
				// Commenting on the post itself uses the post's own ID as the parent ID and the
				// plain "评论" hint.
				setReplyTarget(null, entity, entity.getID());
			}
		});

		return convertView;
	}

	/**
	 * Points the comment box at a post and a parent ID. A null name gives the "评论" hint and any
	 * other name gives "回复" plus that name; the stored target is what sendComment reads later.
	 */
	private void setReplyTarget(String name,Kankan_new_Entity entity,String id){
		if (name == null){
			commentView.getEditComment().setHint("评论");
		} else {
			commentView.getEditComment().setHint("回复"+name);
		}
		commentView.show();
		this.replyTarget = entity;
		this.replyParentId = id;
		// Posting the message hides the main bottom bar on the UI thread while the box is shown.
		uiHandler.sendEmptyMessage(MSG_SHOW_COMMENT_BOX);
	}

	/**
	 * Lays out a post's files in two passes: the first counts the pictures, the second places each
	 * picture in an image slot and each other file in the next attachment row. Visibility and
	 * click targets are then set from the final picture count i and attachment count j.
	 */
	private void bindAttachments(final List<FilesEntity> files,List<ImageView> pic,List<View> attachmentLayout,List<ImageView> attachIcon
			,List<TextView> attachTitle,List<TextView> attachSize,List<View> picLayouts,final String blogId) {

		// The single-image layout starts hidden and is shown again only when exactly one picture
		// is found.
		picLayouts.get(0).setVisibility(View.GONE);
		//图片计数
		int i = 0;
		//附件计数
		int j = 0;
		String picStr = "";
		String outPicStr = "";
		//附件
		final List<FilesEntity> attachments = new ArrayList <FilesEntity>();
		int count = 0;
		for(int k = 0;k<files.size();k++){
			FilesEntity entity = files.get(k);
			String fileExt = entity.getExtension();
			final FileTypes.FileKind fileKind =
					AttachmentUtil.getFileType(fileExt);
			if (FileKind.TYPE_PIC.equals(fileKind)){
				count ++;
			}
		}
		for(int k = 0;k<files.size();k++){
			FilesEntity entity = files.get(k);
			String fileExt = entity.getExtension();
			final FileTypes.FileKind fileKind =
					AttachmentUtil.getFileType(fileExt);
			int id;
			if(FileKind.TYPE_PIC.equals(fileKind)){
				i++;
				String path = entity.getFilePath();
				// picStr and outPicStr both collect raw file paths with a trailing comma, for
				// example "a,b,"; the viewer receives both and an index.
				picStr +=  entity.getFilePath() + ",";
				int x = MyApplication.getInstance().dpToPx(80);
				int y =MyApplication.getInstance().dpToPx(200);
				outPicStr += entity.getFilePath()+",";
				path = MyApplication.getInstance().buildThumbnailUrl(entity.getFilePath(),200);
				// Slots depend on the picture count: one picture goes to the large slot at 200dp;
				// with four, the 3rd and 4th go to slots 3 and 4, leaving slot 2 empty for a
				// two-by-two grid; otherwise picture i goes to slot i−1.
				if (count == 1){
					pic.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageManager.displaySizedImage(pic.get(5), path, y, y, CornerRadius.ROUND_NONE);
				} else if ((count == 4&& i == 3) || (count == 4 && i == 4)){
					pic.get(i).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageManager.displaySizedImage(pic.get(i), path, x, x, CornerRadius.ROUND_SQUARE);
				} else {
					pic.get(i-1).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageManager.displaySizedImage(pic.get(i-1), path, x, x, CornerRadius.ROUND_SQUARE);
				}
			} else {

				j++;
				attachments.add(entity);
				// Non-picture files get an icon for Excel, PDF, PPT, TXT or Word, and a default
				// icon for any other kind, plus their name and formatted size in row j−1.
				if (FileKind.TYPE_EXCEL.equals(fileKind)){
					id = R.drawable.community_xlsx;
				} else if (FileKind.TYPE_PDF.equals(fileKind)){
					id = R.drawable.community_pdf;
				} else if (FileKind.TYPE_PPT.equals(fileKind)){
					id = R.drawable.community_ppt;
				} else if (FileKind.TYPE_TXT.equals(fileKind)){
					id = R.drawable.community_txt;
				} else if (FileKind.TYPE_WORD.equals(fileKind)){
					id = R.drawable.community_doc;
				} else {
					id = R.drawable.community_default;
				}
				attachIcon.get(j-1).setImageResource(id);
				attachTitle.get(j-1).setText(entity.getFileName());
				attachSize.get(j-1).setText(AttachmentUtil.formatFileSize(entity.getLength()));
			}
		}
		// Exactly j attachment rows are shown and each opens the matching entry of attachments;
		// with no attachments all five rows are hidden.
		if (j ==1) {
			attachmentLayout.get(0).setVisibility(View.VISIBLE);
			attachmentLayout.get(1).setVisibility(View.GONE);
			attachmentLayout.get(2).setVisibility(View.GONE);
			attachmentLayout.get(3).setVisibility(View.GONE);
			attachmentLayout.get(4).setVisibility(View.GONE);
			attachmentLayout.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(0);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					// The cached copy's path is cache dir for the file kind + "/" + file ID + "."
					// + type name, and it is passed to openAttachment together with the remote
					// path.
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
		} else if (j == 2){
			attachmentLayout.get(0).setVisibility(View.VISIBLE);
			attachmentLayout.get(1).setVisibility(View.VISIBLE);
			attachmentLayout.get(2).setVisibility(View.GONE);
			attachmentLayout.get(3).setVisibility(View.GONE);
			attachmentLayout.get(4).setVisibility(View.GONE);
			attachmentLayout.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(0);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(1);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
		} else if (j == 3){
			attachmentLayout.get(0).setVisibility(View.VISIBLE);
			attachmentLayout.get(1).setVisibility(View.VISIBLE);
			attachmentLayout.get(2).setVisibility(View.VISIBLE);
			attachmentLayout.get(3).setVisibility(View.GONE);
			attachmentLayout.get(4).setVisibility(View.GONE);
			attachmentLayout.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(0);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(1);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(2);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
		} else if (j == 4){
			attachmentLayout.get(0).setVisibility(View.VISIBLE);
			attachmentLayout.get(1).setVisibility(View.VISIBLE);
			attachmentLayout.get(2).setVisibility(View.VISIBLE);
			attachmentLayout.get(3).setVisibility(View.VISIBLE);
			attachmentLayout.get(4).setVisibility(View.GONE);
			attachmentLayout.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(0);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(1);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(2);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(3);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
		} else if (j == 5){
			attachmentLayout.get(0).setVisibility(View.VISIBLE);
			attachmentLayout.get(1).setVisibility(View.VISIBLE);
			attachmentLayout.get(2).setVisibility(View.VISIBLE);
			attachmentLayout.get(3).setVisibility(View.VISIBLE);
			attachmentLayout.get(4).setVisibility(View.VISIBLE);
			attachmentLayout.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(0);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(1);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(2);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(3);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
			attachmentLayout.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final FilesEntity filesEntity = attachments.get(4);
					final FileKind fileKind =
							AttachmentUtil.getFileType(filesEntity.getExtension());
					String dirPath = FileUtil
							.getCacheSubDir(fileKind);
					String filepath = dirPath+"/"+filesEntity.getID()+"."+AttachmentUtil.getFileTypeName(filesEntity.getExtension());
					AttachmentUtil.openAttachment(filesEntity.getFilePath(),filepath,CommunityActivity.this);
				}
			});
		} else {
			attachmentLayout.get(0).setVisibility(View.GONE);
			attachmentLayout.get(1).setVisibility(View.GONE);
			attachmentLayout.get(2).setVisibility(View.GONE);
			attachmentLayout.get(3).setVisibility(View.GONE);
			attachmentLayout.get(4).setVisibility(View.GONE);
		}
		// One picture shows only the large image and clears the grid images; its tap opens the
		// viewer at index "0".
		if (i ==1) {
			pic.get(5).setVisibility(View.VISIBLE);
			pic.get(0).setVisibility(View.GONE);
			pic.get(1).setVisibility(View.GONE);
			pic.get(2).setVisibility(View.GONE);
			pic.get(3).setVisibility(View.GONE);
			pic.get(4).setVisibility(View.GONE);
			picLayouts.get(0).setVisibility(View.VISIBLE);
			picLayouts.get(1).setVisibility(View.GONE);
			picLayouts.get(2).setVisibility(View.GONE);
			pic.get(0).setImageBitmap(null);
			pic.get(1).setImageBitmap(null);
			pic.get(2).setImageBitmap(null);
			pic.get(3).setImageBitmap(null);
			pic.get(4).setImageBitmap(null);
			final String listPathStr = outPicStr;
			final String listSourceStr = picStr;
			pic.get(5).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"0",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
		} else if (i ==2){
			pic.get(0).setVisibility(View.VISIBLE);
			pic.get(1).setVisibility(View.VISIBLE);
			pic.get(2).setVisibility(View.INVISIBLE);
			pic.get(3).setVisibility(View.GONE);
			pic.get(4).setVisibility(View.GONE);
			pic.get(2).setImageBitmap(null);
			pic.get(3).setImageBitmap(null);
			pic.get(4).setImageBitmap(null);
			pic.get(5).setImageBitmap(null);
			picLayouts.get(0).setVisibility(View.GONE);
			picLayouts.get(1).setVisibility(View.VISIBLE);
			picLayouts.get(2).setVisibility(View.GONE);
			final String listPathStr = outPicStr;
			final String listSourceStr = picStr;
			pic.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"0",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"1",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
		} else if (i ==3){
			pic.get(0).setVisibility(View.VISIBLE);
			pic.get(1).setVisibility(View.VISIBLE);
			pic.get(2).setVisibility(View.VISIBLE);
			pic.get(3).setVisibility(View.GONE);
			pic.get(4).setVisibility(View.GONE);
			pic.get(3).setImageBitmap(null);
			pic.get(4).setImageBitmap(null);
			pic.get(5).setImageBitmap(null);
			picLayouts.get(0).setVisibility(View.GONE);
			picLayouts.get(1).setVisibility(View.VISIBLE);
			picLayouts.get(2).setVisibility(View.GONE);
			final String listPathStr = outPicStr;
			final String listSourceStr = picStr;
			pic.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"0",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"1",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"2",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
		} else if (i ==4){
			pic.get(0).setVisibility(View.VISIBLE);
			pic.get(1).setVisibility(View.VISIBLE);
			pic.get(2).setVisibility(View.INVISIBLE);
			pic.get(3).setVisibility(View.VISIBLE);
			pic.get(4).setVisibility(View.VISIBLE);
			pic.get(2).setImageBitmap(null);
			pic.get(5).setImageBitmap(null);
			picLayouts.get(0).setVisibility(View.GONE);
			picLayouts.get(1).setVisibility(View.VISIBLE);
			picLayouts.get(2).setVisibility(View.VISIBLE);
			final String listPathStr = outPicStr;
			final String listSourceStr = picStr;
			pic.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"0",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"1",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"2",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"3",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
		} else if (i == 5 ){
			pic.get(0).setVisibility(View.VISIBLE);
			pic.get(1).setVisibility(View.VISIBLE);
			pic.get(2).setVisibility(View.VISIBLE);
			pic.get(3).setVisibility(View.VISIBLE);
			pic.get(4).setVisibility(View.VISIBLE);
			pic.get(5).setImageBitmap(null);
			picLayouts.get(0).setVisibility(View.GONE);
			picLayouts.get(1).setVisibility(View.VISIBLE);
			picLayouts.get(2).setVisibility(View.VISIBLE);
			final String listPathStr = outPicStr;
			final String listSourceStr  = picStr;
			pic.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"0",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"1",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"2",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"3",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
			pic.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AttachmentUtil.openImageViewer(blogId,"4",listPathStr,listSourceStr,CommunityActivity.this);
				}
			});
		} else {
			picLayouts.get(0).setVisibility(View.GONE);
			picLayouts.get(1).setVisibility(View.GONE);
			picLayouts.get(2).setVisibility(View.GONE);
			pic.get(0).setImageBitmap(null);
			pic.get(1).setImageBitmap(null);
			pic.get(2).setImageBitmap(null);
			pic.get(3).setImageBitmap(null);
			pic.get(4).setImageBitmap(null);
			pic.get(5).setImageBitmap(null);
		}
	}

	/**
	 * 隐藏评论输入框
	 */
	private void hideDropdown() {
		commentView.hide();
	}

	@Override
	public void onFinished() {
		loadKankanList(lastCreateTime,null);
	}

	/**
	 * Caches the views of one row; renderItem fills it once per inflated view and keeps it in the
	 * view's tag.
	 */
	private class ViewHolder {
		ImageView portrait;
		TextView nameView;
		TextView sourceView;
		TextView frView;

		MyTextView contentView;
		ImageView commentIcon;

		RelativeLayout image1Layout;
		ImageView image1;

		RelativeLayout image2Layout;
		ImageView image2First;
		ImageView image2Second;
		ImageView image2Third;
		ImageView image2Fourth;
		ImageView image2Fifth;

		LinearLayout image2Container;

		TextView sourceTextView;
		TextView dateView;
		TextView deleteView;

		RelativeLayout locationLayout;
		TextView locationView;

		RelativeLayout attachLayout1;
		RelativeLayout attachLayout2;
		RelativeLayout attachLayout3;
		RelativeLayout attachLayout4;
		RelativeLayout attachLayout5;

		ImageView attachIcon1;
		ImageView attachIcon2;
		ImageView attachIcon3;
		ImageView attachIcon4;
		ImageView attachIcon5;

		TextView attachTitle1;
		TextView attachTitle2;
		TextView attachTitle3;
		TextView attachTitle4;
		TextView attachTitle5;

		TextView attachSize1;
		TextView attachSize2;
		TextView attachSize3;
		TextView attachSize4;
		TextView attachSize5;

		LinearLayout commentContainer;

		RelativeLayout attachContainer;
		MyTextView zfContent;
	}

	@Override
	public void onBroadcastIntent(Intent intent) {
		if (intent.hasExtra("type")) {
			String str = intent.getStringExtra("type");
			LogManager.logVerbose(getLocalClassName()+"  onReceive PARAM_TYPE: " + str);
			if ("typeMessageQueueSended".equals(str)) {
				try {
					MessageEntity messageEntity = (MessageEntity) intent.getSerializableExtra("data");
					if (messageEntity != null && ("kankan".equals(messageEntity.getType()) || "kankanForward".equals(messageEntity.getType()))) {
						listView.setSelection(0);
						listView.startRefresh();
					}
				} catch (Exception e) {
					LogManager.logError(getLocalClassName()+" receiveBroadcast error: " + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_SEND_KANKAN:
				if (resultCode == RESULT_OK) {
					listView.startRefresh();
					MyApplication.getInstance().showShortToast("发送成功!");
				} else if (resultCode == RESULT_CANCELED){
					MyApplication.getInstance().showShortToast("发送失败!");
				}
				break;
		}
		// Every result, whatever its request code, is also passed to the comment box.
		commentView.onActivityResult(requestCode,resultCode,data);

	}

	@Override
	public void onDestroy()
	{
		// The list view is released and the field set to null; the refresh and footer cases in
		// uiHandler check for null, so late messages from worker threads skip it.
		if (this.listView != null)
		{
			this.listView.releaseViews();
			this.listView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Ends the analytics page record for the community home page.
		super.onPause();
		MobclickAgent.onPageEnd("社区首页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("社区首页");
		MobclickAgent.onResume(this);
		// Groups are reloaded on every resume, so the picker shows changes made on other screens.
		loadGroups();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The main bottom bar is shown again whenever this screen stops, even if the comment box
		// had hidden it.
		MainActivity.setBottomBarVisible(true);
	}
}
