/*
 * Shows the user's new-message feed as a pull-to-refresh list that pages backward in time by a
 * creation-time cursor. Network calls run on plain background threads, which hand results to the
 * main thread through the single handler. Data changes go through handler.post and list or footer
 * state through numbered messages, so each post is queued ahead of the message that redraws it.
 * loadFirstPage resets the cursor and clears the list, and the load-more callback keeps moving the
 * cursor to the oldest row seen. renderItem binds each row and picks its click target from the
 * message type and the replied-to object's app key, and leaving the screen clears its notification
 * counters in the background.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.MessageListApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.MessageNewEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.newmobile.R;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity_NewMsg_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<MessageNewEntity> {

	// 更新列表
	private ListDataAdapter<MessageNewEntity> adapter;
	private LayoutInflater inflater;
	// 控件
	private RelativeLayout returnLayout;
	private MyListView listView;
	/**
	 * Backing list handed to the adapter; it is only cleared or appended to inside runnables
	 * posted to handler, so all changes happen on the main thread in the order the loaders queued
	 * them.
	 */
	private List<MessageNewEntity> messageList = new ArrayList<MessageNewEntity>();

	// 常量
	private final int MSG_FIRST_LOAD_DONE = 1; // 第一次加载成功
	private final int MSG_NOTIFY_CHANGED = 2;
	private final int MSG_STOP_REFRESH = 3; // 停止刷新
	private final int MSG_MARK_READ = 103;
	private final int MSG_MARK_ALL_READ = 104;
	private final int MSG_ACTION_SUCCESS = 1031;
	private final int MSG_ACTION_FAILED = 1041;
	private final int MSG_ENABLE_FOOTER = 1051; // 底部刷新可用
	private final int MSG_DISABLE_FOOTER = 1052; // 底部刷新不可用
	private final int MSG_LOAD_ERROR = 1053; // 加载失败

	/**
	 * Decides what a successful first-page load sends: while true it is MSG_FIRST_LOAD_DONE, which
	 * attaches the adapter and clears the flag; later refreshes only notify the adapter.
	 */
	private boolean firstLoad = true;
	private String userId;
	private String companyId;
	private String accessToken;
	
	/**
	 * Creation time of the oldest message loaded so far, in yyyy-MM-dd HH:mm:ss form, used as the
	 * paging key for getMessageList. loadFirstPage resets it and each page moves it back; it is
	 * written on worker threads and read by the next load.
	 */
	private String timeCursor;
	private int loadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);
		inflater = LayoutInflater.from(this);
		adapter = new ListDataAdapter<MessageNewEntity>(this, this);
		// Dialog 1 stays up until MSG_FIRST_LOAD_DONE or MSG_LOAD_ERROR removes it.
		showDialogById(1, true);
		initViews();
		// initViews has to run first so listView is assigned and its refresh and load-more
		// listeners are in place.
		listView.startRefresh();
	}

	private void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_message_new_return);
		listView = (MyListView) findViewById(R.id.listview_message_new);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setonRefreshListener(new MyListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadFirstPage();
			}
		});
		// Load-more fetches the next 20 messages older than timeCursor; the page argument stays 1
		// because paging is driven only by the cursor.
		listView.setOnLoadingMoreListener(new Callback() {

			@Override
			public void onFinished() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 获取列表数据
						CommonResult_new<List<MessageNewEntity>> result = MessageListApi
								.getMessageList(20, 1, timeCursor);

						if (result.isResult()) {
							if (result.getEntity() != null) {

								try {
									
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date oldestDate = sdf.parse(timeCursor);
									Date createDate;
									String createTime = null;
									// The scan starts from the current cursor, so it ends at the
									// smallest createTime across the whole list, not just the new
									// page. Example: times 10:00, 09:30 and
									// 09:45 leave the cursor at 09:30. Type 1 rows take the time
									// from getBlog(), all other types from getCmt().
									for (MessageNewEntity messageNewEntity:result.getEntity()) {
										if (messageNewEntity.getType() == 1){
											createTime = messageNewEntity.getBlog().getCreateTime();
										}else{
											createTime = messageNewEntity.getCmt().getCreateTime();
										}
										createDate = sdf.parse(createTime);
										if (createDate.getTime() < oldestDate.getTime()) {
											oldestDate = createDate;
											timeCursor = createTime;
										}
									}
									// A short page means the end of the feed: 19 rows disable
									// footer loading, while exactly 20 keep it on, so one more
									// request may come back empty and only then disable it. A
									// ParseException skips this footer message, but the page is
									// still appended below.
									if (result.getEntity().size() < 20) {
										handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
										
									} else {
										handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								// 记录为空
								handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
							}
							
							// The append is posted before MSG_NOTIFY_CHANGED is sent, so the
							// handler runs setData first and the redraw sees the new rows.
							final List<MessageNewEntity> page = result.getEntity();
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (page != null) {
										messageList.addAll(page);
									}
									adapter.setData(messageList);
								}
							});
							handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
						} else {
							if (result.getDescription() != null
									&& !"".equals(result.getDescription())) {
								handler.sendEmptyMessage(MSG_LOAD_ERROR);
								MyApplication.getInstance().showLongToast(
										result.getDescription());
							} else {
								handler.sendEmptyMessage(MSG_LOAD_ERROR);
								MyApplication.getInstance().showLongToast(
										"获取数据失败!");
							}
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Reloads from the newest message. On the main thread the work runs in this order: clear the
	 * list, stop the refresh spinner, append the new page, then either attach the adapter (first
	 * load) or notify it.
	 */
	private void loadFirstPage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A cursor later than any real creation time, so the first request returns the
				// newest page and the oldest-time scan below starts above every row.
				timeCursor = "2500-12-31 23:59:59";
				CommonResult_new<List<MessageNewEntity>> result = MessageListApi
						.getMessageList(20, 1, timeCursor);
				
				// The clear is posted only after the request returns, so the old rows stay visible
				// while the fetch runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						messageList.clear();
						adapter.notifyDataSetChanged();
					}
				});

				handler.sendEmptyMessage(MSG_STOP_REFRESH);
				if (result.isResult()) {
					if (result.getEntity() != null) {
					

					// Same cursor scan and footer rule as load-more. For example, a page of 20
					// with times from 10:00 down to 08:00 leaves timeCursor at 08:00 and enables
					// the footer.
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date oldestDate = sdf.parse(timeCursor);
						Date createDate;
						String createTime = null;
						for (MessageNewEntity messageNewEntity:result.getEntity()) {
							if (messageNewEntity.getType() == 1){
								createTime = messageNewEntity.getBlog().getCreateTime();
							}else{
								createTime = messageNewEntity.getCmt().getCreateTime();
							}
							createDate = sdf.parse(createTime);
							if (createDate.getTime() < oldestDate.getTime()) {
								oldestDate = createDate;
								timeCursor = createTime;
							}
						}
						if (result.getEntity().size() < 20) {
							handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
						} else {
							handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					} else {
						handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
					}
					final List<MessageNewEntity> page = result.getEntity();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (page != null) {
								messageList.addAll(page);
							}
							adapter.setData(messageList);
						}
					});
					
					// firstLoad is read here on the worker thread and cleared on the main thread
					// by MSG_FIRST_LOAD_DONE. Because the setData runnable was posted just before,
					// it has already run when the first success attaches the adapter.
					if (firstLoad) {
						handler.sendEmptyMessage(MSG_FIRST_LOAD_DONE);
					} else {
						handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
					}
				} else {
					if (result.getDescription() != null
							&& !"".equals(result.getDescription())) {
						handler.sendEmptyMessage(MSG_LOAD_ERROR);
						MyApplication.getInstance().showLongToast(
								result.getDescription());
					} else {
						handler.sendEmptyMessage(MSG_LOAD_ERROR);
						MyApplication.getInstance().showLongToast("获取数据失败!");
					}
				}
			}
		}).start();
	}

	/**
	 * Created on the thread that builds the activity, so its callback runs on the main looper,
	 * where every view and list change happens. It returns false, which lets Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FIRST_LOAD_DONE: // 第一次加载成功
				removeDialog(1);
				listView.refreshComplete();
				listView.setAdapter(adapter);
				firstLoad = false;
				break;

			case MSG_NOTIFY_CHANGED: // 数据刷新
				adapter.notifyDataSetChanged();
				break;
			case MSG_STOP_REFRESH: // 停止加载
				listView.refreshComplete();
				break;
			// Both mark cases call handleGroupApply off the main thread, with action 1 here and 2
			// for MSG_MARK_ALL_READ, and report back through MSG_ACTION_SUCCESS or
			// MSG_ACTION_FAILED. If the call throws, no toast appears.
			case MSG_MARK_READ:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (CommonApi.handleGroupApply(userId, companyId,
									accessToken, 1)) {
								handler.sendEmptyMessage(MSG_ACTION_SUCCESS);
							} else {
								handler.sendEmptyMessage(MSG_ACTION_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case MSG_MARK_ALL_READ:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							if (CommonApi.handleGroupApply(userId, companyId,
									accessToken, 2)) {
								handler.sendEmptyMessage(MSG_ACTION_SUCCESS);
							} else {
								handler.sendEmptyMessage(MSG_ACTION_FAILED);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case MSG_ACTION_SUCCESS:
				MyApplication.getInstance().showShortToast("操作成功");
				break;
			case MSG_ACTION_FAILED:
				MyApplication.getInstance().showShortToast("操作失败");
				break;
			case MSG_ENABLE_FOOTER:
				listView.setEnableFooterRefresh(true);
				break;
			case MSG_DISABLE_FOOTER:
				listView.setEnableFooterRefresh(false);
				break;
			// Shared by both loaders on failure: it dismisses dialog 1 and ends the refresh state,
			// and the adapter stays detached if the first load never succeeded.
			case MSG_LOAD_ERROR:
				removeDialog(1);
				listView.refreshComplete();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Row view references, stored in the row's tag so a recycled convertView skips the
	 * findViewById calls.
	 */
	private class ViewHolder {
		ImageView avatar;
		TextView nameText;
		MyTextView contentText;
		TextView timeText;
		TextView jsText;
		TextView appNameText;
		TextView appThemeText;
		ImageView attachImage;
		ImageView iconImage;
		RelativeLayout systemLayout;
		RelativeLayout appLayout;
		RelativeLayout checkLayout;
		RelativeLayout contentLayout;
		View emptyView;
	}

	/**
	 * Visibility and click listener are set again on every bind, because a recycled row keeps
	 * whatever the previous message set.
	 */
	@Override
	public View renderItem(int position, View convertView, ViewGroup parent,
			final MessageNewEntity entity) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_new_item,
					parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.image_touxiang);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.contentText = (MyTextView) convertView
					.findViewById(R.id.text_content);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.jsText = (TextView) convertView.findViewById(R.id.text_js);
			holder.appNameText = (TextView) convertView
					.findViewById(R.id.text_appName);
			holder.appThemeText = (TextView) convertView
					.findViewById(R.id.text_app_Theme);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.image_tubiao);
			holder.attachImage = (ImageView) convertView
					.findViewById(R.id.image_att);
			holder.systemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_system);
			holder.appLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_app);
			holder.emptyView = convertView.findViewById(R.id.view_kong);
			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rel_chakan);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Type 5 rows show only the check layout and open MessageListActivity; the content and
		// attachment code is skipped for them.
		if (entity.getType() == 5) {
			holder.emptyView.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.checkLayout.setVisibility(View.VISIBLE);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity_NewMsg_new.this,MessageListActivity.class);
					startActivity(intent);

				}
			});
		} else {

		holder.emptyView.setVisibility(View.VISIBLE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.checkLayout.setVisibility(View.GONE);
		
		if (entity != null) {
			// The blog is preferred over the comment for avatar, name, body and time. The avatar
			// thumbnail is requested at size 80 and drawn at 50dp with rounded corners.
			if (entity.getBlog() != null) {
				String avatarUrl = MyApplication.getInstance()
						.buildThumbnailUrl(
								entity.getBlog().getUserHeadImage(), 80);
				ImageManager.displaySizedImage(holder.avatar, avatarUrl,
						MyApplication.getInstance().dpToPx(50.0F),
						MyApplication.getInstance().dpToPx(50.0F), ImageOptions.CornerRadius.ROUND_YUANJIAO);
				holder.nameText.setText(entity.getBlog().getUserName()); // 用户名
				Spanned content = StringUtil.toSpannedHtml(RichText.toHtml(entity.getBlog().getMessage()), getResources(), null);
				holder.contentText.setText(content);
				holder.timeText.setText(entity.getBlog().getCreateTime());
			} else if (entity.getCmt() != null) {

				String avatarUrl = MyApplication.getInstance()
						.buildThumbnailUrl(entity.getCmt().getUserHeadImage(),
								80);
				ImageManager.displaySizedImage(holder.avatar, avatarUrl,
						MyApplication.getInstance().dpToPx(50.0F),
						MyApplication.getInstance().dpToPx(50.0F), ImageOptions.CornerRadius.ROUND_YUANJIAO);
				holder.nameText.setText(entity.getCmt().getUserName()); // 用户名
				Spanned content = StringUtil.toSpannedHtml(RichText.toHtml(entity.getCmt().getMessage()), getResources(), null);
				holder.contentText.setText(content);
				holder.timeText.setText(entity.getCmt().getCreateTime());
			}
		} else {
			holder.avatar.setImageResource(R.drawable.touxiang);
		}

		// Type 1 reads attachments from the blog, and every other type from the comment. With a
		// picture, the first file whose extension maps to TYPE_PIC is shown at 80dp from a
		// size-200 thumbnail; otherwise the link-enabled text line is shown instead.
		if (entity.getType() == 1) {
			holder.appLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);

			if (entity.getBlog().hasPicFile() == true) { // 显示图片
				holder.jsText.setVisibility(View.GONE);
				holder.attachImage.setVisibility(View.VISIBLE);
				final int imageWidth = MyApplication.getInstance().dpToPx(80.0F);
				final int imageHeight = MyApplication.getInstance().dpToPx(80.0F);

				// 显示第一张图片附件
				for (FilesEntity fileEntity : entity.getBlog().getFiles()) {
					FileTypes.FileKind fileType = AttachmentUtil
							.getFileType(fileEntity.getExtension());
					if (FileTypes.FileKind.TYPE_PIC.equals(fileType)) {
						String thumbnailUrl = MyApplication.getInstance()
								.buildThumbnailUrl(fileEntity.getFilePath(),
										200);
						ImageManager.displaySizedImage(holder.attachImage,
								thumbnailUrl, imageWidth, imageHeight, ImageOptions.CornerRadius.ROUND_YUANJIAO);
						break;
					}
				}
			} else {
				holder.jsText.setVisibility(View.VISIBLE);
				holder.attachImage.setVisibility(View.GONE);

				Spanned content = StringUtil.toSpannedHtml(RichText.toHtml(""),
						getResources(), this);
				holder.jsText.setText(content);
				holder.jsText.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		} else {
			holder.appLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);

			if (entity.getCmt().hasPicFile() == true) {
				holder.jsText.setVisibility(View.GONE);
				holder.attachImage.setVisibility(View.VISIBLE);
				final int imageWidth = MyApplication.getInstance().dpToPx(80.0F);
				final int imageHeight = MyApplication.getInstance().dpToPx(80.0F);

				for (FilesEntity fileEntity : entity.getCmt().getFiles()) {
					FileTypes.FileKind fileType = AttachmentUtil
							.getFileType(fileEntity.getExtension());
					if (FileTypes.FileKind.TYPE_PIC.equals(fileType)) {
						String thumbnailUrl = MyApplication.getInstance()
								.buildThumbnailUrl(fileEntity.getFilePath(),
										200);
						ImageManager.displaySizedImage(holder.attachImage,
								thumbnailUrl, imageWidth, imageHeight, ImageOptions.CornerRadius.ROUND_YUANJIAO);
						break;
					}
				}
			} else {
				holder.jsText.setVisibility(View.VISIBLE);
				holder.attachImage.setVisibility(View.GONE);

				// Without a picture, the text line quotes the replied-to blog's message, or empty
				// rich text when there is none; LinkMovementMethod makes links in it clickable.
				if (entity.getCmt().getReplyBlog() != null) {
					Spanned content = StringUtil.toSpannedHtml(RichText
							.toHtml(entity.getCmt().getReplyBlog().getMessage()),
							getResources(), this);
					holder.jsText.setText(content);

				} else {
					Spanned content = StringUtil.toSpannedHtml(
							RichText.toHtml(""), getResources(), this);
					holder.jsText.setText(content);
				}

				holder.jsText.setMovementMethod(LinkMovementMethod
						.getInstance());
			}


		}
		if (entity.getType() == 1) { // 社区帖子
		} else {
			// The click target follows the replied-to blog's app key: workflow, report, schedule
			// and sys_blog each open their own detail screen. With no reply blog the listener is
			// cleared, and an unmatched key gets an empty listener, so the row takes taps but does
			// nothing.
			if (entity.getCmt() != null) {
				if (entity.getCmt().getReplyBlog() == null) {
					convertView.setOnClickListener(null);
				} else if ("app_workflow".equals(entity.getCmt().getReplyBlog()
						.getAppKey())) {
					// Read at bind time, with 0 when there is no app object; the click handler
					// checks the app object again and then puts an empty string instead of the
					// number.
					final long procInstId = entity.getCmt().getReplyBlog()
							.getAppObj() == null ? 0L : entity.getCmt().getReplyBlog()
							.getAppObj().getProcInstID();
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MessageActivity_NewMsg_new.this,
									WorkFlowViewDetail.class);

							if (entity.getCmt().getReplyBlog().getAppObj() == null) {
								intent.putExtra("ProcInstID", "");
							} else {
								intent.putExtra("ProcInstID", procInstId);
							}
							startActivity(intent);
							hideSoftInput();
						}
					});
				} else if ("app_report".equals(entity.getCmt().getReplyBlog()
						.getAppKey())) {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MessageActivity_NewMsg_new.this,
									ReportDetailsActivity_new.class);
							if (entity.getCmt().getReplyBlog().getAppObj() == null) {
								intent.putExtra("id", "");
							} else {
								intent.putExtra("id", entity.getCmt().getReplyBlog()
										.getAppObj().getID());
							}
							// The report screen also gets jump=true alongside the id.
							intent.putExtra("jump", true);
							startActivity(intent);
							hideSoftInput();
						}
					});
				} else if ("app_schedule".equals(entity.getCmt().getReplyBlog()
						.getAppKey())) {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MessageActivity_NewMsg_new.this,
									ScheduleViewActivity.class);
							if (entity.getCmt().getReplyBlog().getAppObj() == null) {
								intent.putExtra("ID", "");
							} else {
								intent.putExtra("ID", entity.getCmt().getReplyBlog()
										.getAppObj().getID());
							}
							startActivity(intent);
							hideSoftInput();
						}
					});
				} else if ("sys_blog".equals(entity.getCmt().getReplyBlog()
						.getAppKey())) {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MessageActivity_NewMsg_new.this,
									CommunityKankanDetailsActivity.class);
							if (entity.getCmt() == null) {
								intent.putExtra("kankanId", "");
							} else {
								intent.putExtra("kankanId", entity.getCmt().getReplyBlog()
										.getID());
							}
							startActivity(intent);
							hideSoftInput();
						}
					});
				} else {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
			}
		}

		// The type 1 listener is set here, after the comment branch above skipped this type. It
		// opens the blog detail and passes an empty id when the blog has none.
		if (entity.getType() == 1) {
			final String id = entity.getBlog().getID();
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MessageActivity_NewMsg_new.this,
							CommunityKankanDetailsActivity.class);
					if (id != null) {
						intent.putExtra("kankanId", id);
					} else {
						intent.putExtra("kankanId", "");
					}
					startActivity(intent);
					hideSoftInput();
				}
			});
		}
	}
		return convertView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume so MobclickAgent pairs start and end for
		// this screen.
		MobclickAgent.onPageEnd("新信息列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新信息列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					ArrayList<String> list = new ArrayList<String>();
					list.add("39399db7-1535-437d-85d6-3ac87233a5f1");
					if (CommonApi.resetNotificationCount(list)) {
						CommonApi.saveTodoNumber(0, "4");
						CommonApi.saveTodoNumber(0, "5");
						CommonApi.saveTodoNumber(0, "6");
						CommonApi.saveTodoNumber(0, "7");
						CommonApi.saveTodoNumber(0, "8");

						Intent tipsIntent = new Intent(
								"com.weldatix.mobile.tips");
						tipsIntent.putExtra("notice_id", "");
						sendBroadcast(tipsIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		super.onStop();
	}
}
