/*
 * Shows one of four message feeds, chosen by the "messagetype" intent extra, as a pull-to-refresh
 * list. Data moves from a background fetch, through a rebuild step that runs on the main thread,
 * to renderItem, which the adapter calls once per row. System-notice rows can open a dialog that
 * is given this activity's handler. The accept and reject cases of that handler read the group,
 * object and message ids that the row click saved into fields, and run the group-apply call off
 * the main thread. onCreate has to build the adapter and register the refresh listener before it
 * starts the first refresh.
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
import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.AppObjEntity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.Message_new_entity;
import com.weldatix.mobile.entity.Message_new_list;
import com.weldatix.mobile.entity.SystemMessageEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.mobile.ui.LoginPasswordDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is constructed with this activity as its item view provider, so it calls renderItem
 * to build each row's view.
 */
public class MessageActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<Message_new_list> {
	
	private RelativeLayout returnLayout;
	private MyListView listView;
	private TextView titleView;
	/**
	 * Holds the latest server entity. It is replaced on each successful load and read only by
	 * buildMessageList.
	 */
	private Message_new_entity messageEntity;
	/**
	 * The single list instance handed to the adapter. It is cleared and refilled only inside the
	 * runnable posted to the main thread.
	 */
	private List<Message_new_list> messageList = new ArrayList<Message_new_list>();
	private ListDataAdapter<Message_new_list> adapter;
	private LayoutInflater inflater;
	private LoginPasswordDialog operationPopup;
	/**
	 * groupId, objectId and messageId are written by a system row's click listener just before its
	 * dialog is shown. The worker threads started by the accept and reject cases read them later.
	 */
	private String groupId;
	private String objectId;
	private String messageId;
	
	/**
	 * Codes for the handler below. The accept and reject codes start the group-apply call, and the
	 * success and failure codes carry its outcome back to the main thread for a toast.
	 */
	private final int MSG_SET_ADAPTER = 1;
	private final int MSG_NOTIFY_CHANGED = 2;
	private final int MSG_STOP_REFRESH = 3;
	private final int MSG_ACCEPT = 103;
	private final int MSG_REJECT = 104;
	private final int MSG_OP_SUCCESS = 1031;
	private final int MSG_OP_FAILED  = 1041;
	/**
	 * Stays true until the adapter is first attached. It decides whether a finished load attaches
	 * the adapter or only notifies it.
	 */
	private boolean firstLoad = true;
	/**
	 * Taken from the intent in onCreate, with 0 as the default. It selects both the title and the
	 * API call in loadMessages.
	 */
	private int messageType = 0;

	/**
	 * The callback returns false, so the Handler's own handleMessage still runs after each case.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SET_ADAPTER:
					// Attaching happens once, on the first successful load. Clearing firstLoad
					// makes later loads call notifyDataSetChanged instead.
					listView.setAdapter(adapter);
					firstLoad = false;
					break;
				case MSG_NOTIFY_CHANGED:
					adapter.notifyDataSetChanged();
					break;
				case MSG_STOP_REFRESH:
					listView.refreshComplete();
					break;
				case MSG_ACCEPT:
					// This callback runs on the main thread, because the Handler is created with
					// the activity. So the network call runs on its own thread, and the result
					// comes back through the handler for the toast. If the call throws, the
					// failure toast is shown.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								
								// The last argument is 1 here and 2 in the reject case. That
								// argument is the only difference between the two branches.
								if(CommonApi.handleGroupApply(groupId, objectId, messageId, 1)) {
									handler.sendEmptyMessage(MSG_OP_SUCCESS);
								}else {
									handler.sendEmptyMessage(MSG_OP_FAILED);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(MSG_OP_FAILED);
							}
						}
					}).start();
					break;
				case MSG_REJECT:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if(CommonApi.handleGroupApply(groupId, objectId, messageId, 2)) {
									handler.sendEmptyMessage(MSG_OP_SUCCESS);
								}else {
									handler.sendEmptyMessage(MSG_OP_FAILED);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(MSG_OP_FAILED);
							}
						}
					}).start();
					break;
				case MSG_OP_SUCCESS:
					MyApplication.getInstance().showShortToast("操作成功");
					break;
				case MSG_OP_FAILED:
					MyApplication.getInstance().showShortToast("操作失败");
					break;
				default:
			}
			return false;
		}
	});

	/**
	 * Caches the child views of a recycled row in the row view's tag, so findViewById runs only
	 * when a row view is first inflated.
	 */
	private class ViewHolder {
		ImageView avatarView; 
		TextView nameView;
		MyTextView contentView;
		TextView  timeView;
		//当第三行为文字时
		TextView describeView;
		TextView appNameView;
		TextView appThemeView;
		//当第三行为图片时,还需隐藏掉应用信息栏
		ImageView attachView;
		ImageView iconView;
		RelativeLayout systemLayout;
		RelativeLayout appLayout;
	}
	
	private void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_message_new_return);
		titleView = (TextView) findViewById(R.id.content_titile);
		// Only types 1, 3 and 4 set a title here. Any other value leaves whatever text the layout
		// already has.
		switch (messageType) {
			case 1:
				titleView.setText("我收到的评论");
				break;
			case 3:
				titleView.setText("@我的评论");
				break;
			case 4:
				titleView.setText("系统消息");
				break;
		}
		listView = (MyListView) findViewById(R.id.listview_message_new);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Every pull-to-refresh calls loadMessages, which rebuilds the whole list rather than
		// adding a page.
		listView.setonRefreshListener(new MyListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadMessages();
			}
		});
	}
	
	/**
	 * Runs the fetch on a new thread and chooses the API call by messageType. For example, type 1
	 * calls getCommentList(2). The list rebuild is posted to the main thread, so messageList and
	 * the adapter are only changed there.
	 */
	private void loadMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<Message_new_entity> result = null;
				if(messageType == 1)//我收到的评论
				{
					result = WebApi.getCommentList(2);
				}else if(messageType == 2)
				{
					result = WebApi.getAtBlog("");
				}else if(messageType == 3)//@我的评论
				{
					result = WebApi.getAtComment();
				}else if(messageType == 4)//系统通知
				{
					result = WebApi.getSysNotices();
				}
				
				// Sent before the result is checked, so the refresh indicator stops on failure as
				// well as on success.
				handler.sendEmptyMessage(MSG_STOP_REFRESH);
				
				if (result.isResult()) {
					final Message_new_entity entity = result.getEntity();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Clearing first makes a refresh replace the rows, because
							// buildMessageList only appends.
							messageList.clear();
							messageEntity = entity;
							buildMessageList();
							adapter.setData(messageList);
							// The first success attaches the adapter through a handler message.
							// Later successes notify the adapter directly.
							if(firstLoad)
								handler.sendEmptyMessage(MSG_SET_ADAPTER);
							else
								adapter.notifyDataSetChanged();
						}
					});
				} else {
					// Shows the server's description when it is non-empty. Otherwise a generic
					// failure toast is shown.
					if (result.getDescription() != null && !"".equals(result.getDescription())) {
						MyApplication.getInstance().showLongToast(result.getDescription());
					} else {
						MyApplication.getInstance().showLongToast("获取数据失败!");
					}
				}
			}
		}).start();
	}
	
	/**
	 * Appends rows in a fixed order: at-blog rows (type 1), at-comment rows (type 2), comment rows
	 * (type 3) and system rows (type 4). A null or empty sublist is skipped, and a null entity
	 * adds nothing. The row type set here chooses the layout branch in renderItem.
	 */
	private void buildMessageList() {
		if(messageEntity != null) {
			List<Kankan_new_Entity> atblog = messageEntity.getAtblog();
			List<Comment_new_entity> atcmt = messageEntity.getAtcmt();
			List<Comment_new_entity> cmt = messageEntity.getCmt();
			List<SystemMessageEntity> sysmsg = messageEntity.getSysmsg();
			if (atblog != null && atblog.size() > 0) {
				for(Kankan_new_Entity  k : atblog) {
					Message_new_list messageItem = new Message_new_list();
					messageItem.setId(k.getID());
					messageItem.setHeadImageUrl(k.getUserHeadImage());
					messageItem.setName(k.getUserName());
					messageItem.setContent(k.getUserName()+"在侃侃中@我");
					messageItem.setTime(k.getCreateTime());
					messageItem.setDescribeContent(k.getMessage());
					messageItem.setAppObj(k.getAppObj());
					messageItem.setType(1);
					// Keeps only the first file whose extension maps to the picture kind. If there
					// is no such file, the row keeps no image URL and renderItem shows the
					// describe text instead.
					if(k.getFiles() != null && k.getFiles().size() > 0) {
						for(FilesEntity fe : k.getFiles()) {
							FileTypes.FileKind fileKind = AttachmentUtil.getFileType(fe.getExtension());
							if(FileTypes.FileKind.TYPE_PIC.equals(fileKind)) {
								messageItem.setImageUrl(fe.getFilePath());
								break;
							} 
						}
					}
					messageList.add(messageItem);
				}
			}
			if(atcmt != null && atcmt.size() > 0) {
				for(Comment_new_entity  c : atcmt) {
					Message_new_list messageItem = new Message_new_list();
					// The row id is the blog id, not the comment's own id.
					messageItem.setId(c.getBlogID());
					messageItem.setHeadImageUrl(c.getUserHeadImage());
					messageItem.setName(c.getUserName());
					messageItem.setContent(c.getMessage());
					// The comment's own appObj is set first. It is then replaced by a copy holding
					// only the ID and ProcInstID of the first reply blog's appObj, when one
					// exists.
					messageItem.setAppObj(c.getAppObj());
					// Only the first reply blog is read. Its message type and app key decide where
					// a click on this row navigates in renderItem.
					if(c.getReplyBlog() != null && c.getReplyBlog().size() > 0) {
						messageItem.setMessageType(c.getReplyBlog().get(0).getMessageType());
						messageItem.setAppKey(c.getReplyBlog().get(0).getAppKey());
						if(c.getReplyBlog().get(0).getAppObj() != null) {
							AppObjEntity appObjEntity = new AppObjEntity();
							appObjEntity.setID(c.getReplyBlog().get(0).getAppObj().getID());
							appObjEntity.setProcInstID(c.getReplyBlog().get(0).getAppObj().getProcInstID());
							messageItem.setAppObj(appObjEntity);
							messageItem.setProcID(c.getReplyBlog().get(0).getAppObj().getProcInstID());
						}
					}
					messageItem.setTime(c.getCreateTime());
					// With no reply blog, the describe text is the empty string instead of being
					// left unset.
					if(c.getReplyBlog() != null && c.getReplyBlog().size() > 0) {
						messageItem.setDescribeContent(c.getReplyBlog().get(0).getMessage());
					}else {
						messageItem.setDescribeContent("");
					}
					messageItem.setType(2);
					messageList.add(messageItem);
				}
			}
			// Same mapping as the at-comment loop, except for type 3 and for appObj, which here is
			// set only from the first reply blog.
			if(cmt != null && cmt.size() > 0) {
				for(Comment_new_entity  c : cmt) {
					Message_new_list messageItem = new Message_new_list();
					messageItem.setId(c.getBlogID());
					messageItem.setHeadImageUrl(c.getUserHeadImage());
					messageItem.setName(c.getUserName());
					messageItem.setContent(c.getMessage());
					if(c.getReplyBlog() != null && c.getReplyBlog().size() > 0) {
						messageItem.setMessageType(c.getReplyBlog().get(0).getMessageType());	
						messageItem.setAppKey(c.getReplyBlog().get(0).getAppKey());
						if(c.getReplyBlog().get(0).getAppObj() != null) {
							AppObjEntity appObjEntity = new AppObjEntity();
							appObjEntity.setID(c.getReplyBlog().get(0).getAppObj().getID());
							appObjEntity.setProcInstID(c.getReplyBlog().get(0).getAppObj().getProcInstID());
							messageItem.setAppObj(appObjEntity);
							messageItem.setProcID(c.getReplyBlog().get(0).getAppObj().getProcInstID());
						}
					}
					messageItem.setTime(c.getCreateTime());
					if(c.getReplyBlog() != null && c.getReplyBlog().size() > 0) {
						messageItem.setDescribeContent(c.getReplyBlog().get(0).getMessage());
					}else {
						messageItem.setDescribeContent("");
					}
					messageItem.setType(3);
					messageList.add(messageItem);
				}
			}
			
			// System rows get no head image URL, and the source field is stored as the group id.
			// The action type set here later decides whether the accept/reject panel is shown.
			if (sysmsg != null && sysmsg.size() > 0) {
				for(SystemMessageEntity  s : sysmsg) {
					Message_new_list messageItem = new Message_new_list();
					messageItem.setType(4);
					messageItem.setName("系统通知");
					messageItem.setContent(s.getContent());
					messageItem.setAppid(s.getAppID());
					messageItem.setId(s.getID());
					messageItem.setObjectID(s.getObjectID());
					messageItem.setGroupID(s.getSource());
					messageItem.setActionType(s.getActionType());
					messageItem.setTime(s.getLastUpdateTime());
					messageList.add(messageItem);
				}
			} 
		}
	}
	
	/**
	 * Row views are recycled, so every type branch sets the visibility of the describe, attach,
	 * app and system views itself. The click listener is also reset before a new one is attached.
	 * Otherwise a reused view would show the previous row's state.
	 */
	@Override
	public View renderItem(final int position, View convertView, ViewGroup parent, final Message_new_list item) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.message_new_item, parent, false);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.image_touxiang);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.contentView = (MyTextView) convertView.findViewById(R.id.text_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
			holder.describeView = (TextView) convertView.findViewById(R.id.text_js);
			holder.appNameView = (TextView) convertView.findViewById(R.id.text_appName);
			holder.appThemeView = (TextView) convertView.findViewById(R.id.text_app_Theme);
			holder.iconView = (ImageView) convertView.findViewById(R.id.image_tubiao);
			holder.attachView = (ImageView) convertView.findViewById(R.id.image_att);
			holder.systemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_system);
			holder.appLayout = (RelativeLayout) convertView.findViewById(R.id.rel_app);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Requests an 80-pixel thumbnail and shows it in a 50 dp box. A null or empty URL falls
		// back to the default avatar drawable.
		if(item.getHeadImageUrl() != null && !"".equals(item.getHeadImageUrl())) {
			String headImageUrl = MyApplication.getInstance().buildThumbnailUrl(item.getHeadImageUrl(), 80);
			ImageManager.displaySizedImage(holder.avatarView, headImageUrl,MyApplication.getInstance().dpToPx(50.0f), MyApplication.getInstance().dpToPx(50.0f), ImageOptions.CornerRadius.ROUND_YUANJIAO);
		}else {
			holder.avatarView.setImageResource(R.drawable.touxiang);
		}
		holder.nameView.setText(item.getName());
		// Content goes from rich text to HTML to a Spanned. The link movement method makes any
		// links in it clickable.
		String htmlStr = RichText.toHtml(item.getContent());
		Spanned spanned = StringUtil.toSpannedHtml(htmlStr,getResources(),MessageActivity.this);
		holder.contentView.setText(spanned);
		holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.timeView.setText(item.getTime());
		
		// Branches 1 to 3 are identical. buildMessageList sets an image URL only on type 1 rows,
		// so the picture path is reached only there.
		if(item.getType() ==  1) {//看看
			holder.appLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);
			
			if(item.getImageUrl() == null || "".equals(item.getImageUrl())) {
				holder.describeView.setVisibility(View.VISIBLE);
				holder.attachView.setVisibility(View.GONE);
				String describeHtml = RichText.toHtml(item.getDescribeContent());
				Spanned describeSpanned = StringUtil.toSpannedHtml(describeHtml,getResources(),MessageActivity.this);
				holder.describeView.setText(describeSpanned);
				holder.describeView.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				holder.describeView.setVisibility(View.GONE);
				holder.attachView.setVisibility(View.VISIBLE);
               // The attachment is requested as a 200 thumbnail and shown in an 80 dp by 80 dp
               // box.
               int imgWidth = MyApplication.getInstance().dpToPx(80.0f);
				int imgHeight = MyApplication.getInstance().dpToPx(80.0f);
				String imageUrl = MyApplication.getInstance().buildThumbnailUrl(item.getImageUrl(), 200);
				ImageManager.displaySizedImage(holder.attachView, imageUrl, imgWidth, imgHeight, ImageOptions.CornerRadius.ROUND_YUANJIAO);
			}

		}else if(item.getType() == 2) {//@我的评论
			holder.appLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);
			
			if(item.getImageUrl() == null || "".equals(item.getImageUrl())) {
				holder.describeView.setVisibility(View.VISIBLE);
				holder.attachView.setVisibility(View.GONE);
				String describeHtml = RichText.toHtml(item.getDescribeContent());
				Spanned describeSpanned = StringUtil.toSpannedHtml(describeHtml,getResources(),MessageActivity.this);
				holder.describeView.setText(describeSpanned);
				holder.describeView.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				holder.describeView.setVisibility(View.GONE);
				holder.attachView.setVisibility(View.VISIBLE);
				int imgWidth = MyApplication.getInstance().dpToPx(80.0f);
				int imgHeight = MyApplication.getInstance().dpToPx(80.0f);
				String imageUrl = MyApplication.getInstance().buildThumbnailUrl(item.getImageUrl(), 200);
				ImageManager.displaySizedImage(holder.attachView, imageUrl, imgWidth, imgHeight, ImageOptions.CornerRadius.ROUND_YUANJIAO);
			}
		}else if(item.getType() == 3) {//评论
			holder.appLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);
			
			if(item.getImageUrl() == null || "".equals(item.getImageUrl())) {
				holder.describeView.setVisibility(View.VISIBLE);
				holder.attachView.setVisibility(View.GONE);
				String describeHtml = RichText.toHtml(item.getDescribeContent());
				Spanned describeSpanned = StringUtil.toSpannedHtml(describeHtml,getResources(),MessageActivity.this);
				holder.describeView.setText(describeSpanned);
				holder.describeView.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				holder.describeView.setVisibility(View.GONE);
				holder.attachView.setVisibility(View.VISIBLE);
				int imgWidth = MyApplication.getInstance().dpToPx(80.0f);
				int imgHeight = MyApplication.getInstance().dpToPx(80.0f);
				String imageUrl = MyApplication.getInstance().buildThumbnailUrl(item.getImageUrl(), 200);
				ImageManager.displaySizedImage(holder.attachView, imageUrl, imgWidth, imgHeight, ImageOptions.CornerRadius.ROUND_YUANJIAO);
			}
		}else if(item.getType() == 4) {  //系统消息
			//默认头像
			holder.avatarView.setImageResource(R.drawable.msglist_sys_item);
			//隐藏掉数据
			holder.describeView.setVisibility(View.GONE);
			holder.attachView.setVisibility(View.GONE);
			holder.appLayout.setVisibility(View.GONE);
			// The panel is visible only for action types 2 and 3, but the click listener is
			// attached either way.
			if(item.getActionType()==2 || item.getActionType()==3){
				holder.systemLayout.setVisibility(View.VISIBLE);
			}else{
				holder.systemLayout.setVisibility(View.GONE);
			}
			holder.systemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//显示处理审核界面
					operationPopup = new LoginPasswordDialog(MessageActivity.this,handler,item.getActionType());
					// The ids are copied into fields at click time because the accept and reject
					// cases read them from a worker thread after the dialog closes. A new dialog
					// is created on each click.
					messageId = item.getId();
					groupId = item.getGroupID();
					objectId = item.getObjectID();
					operationPopup.setTitle(item.getName());
					operationPopup.setContent(item.getContent());
					operationPopup.show();
				}
			});
		}
		// Clears any listener left from the view's previous row. Type 4 rows, and rows that match
		// no route below, end up with no row click.
		convertView.setOnClickListener(null);
		if(item.getType() != 4) {
			final String id = item.getId();
			// Routing checks the message type first, then the app key. Once one match is found,
			// the later checks are not made.
			if(item.getMessageType() == 1) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MessageActivity.this, CommunityKankanDetailsActivity.class);
						// A null id is sent as an empty string, so the detail screen always
						// receives the extra.
						if(id != null) {
							intent.putExtra("kankanId", id);
						}else {
							intent.putExtra("kankanId", "");
						}
						startActivity(intent);
						hideSoftInput();
					}
				});
			}else if("app_workflow".equals(item.getAppKey())) { //审批流程
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MessageActivity.this, WorkFlowViewDetail.class);
						if(item == null) {
							intent.putExtra("ProcInstID", "");
						}else {
							intent.putExtra("ProcInstID", item.getProcID());
						}
						startActivity(intent);
						hideSoftInput();
					}
				});
			}else if("app_report".equals(item.getAppKey())) {//报表
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MessageActivity.this, ReportDetailsActivity_new.class);
						if(item.getAppObj() == null) {
							intent.putExtra("id", "");
						}else {
							intent.putExtra("id", item.getAppObj().getID());
						}
						// Sends an extra "jump" flag of true, which only this route passes.
						intent.putExtra("jump", true);
						startActivity(intent);
						hideSoftInput();
					}
				});
			}else if("app_schedule".equals(item.getAppKey())) {//日程
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MessageActivity.this, ScheduleViewActivity.class);
						if(item.getAppObj() == null) {
							intent.putExtra("ID", "");
						}else {
							intent.putExtra("ID", item.getAppObj().getID());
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);
		inflater = LayoutInflater.from(this);
		adapter = new ListDataAdapter<Message_new_list>(this,this);
		// A missing extra gives type 0, which matches no title case and no fetch branch.
		messageType = getIntent().getIntExtra("messagetype", 0);
		initViews();
		// Called last, because the refresh listener set in initViews loads data into the adapter
		// created above.
		listView.startRefresh();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计
		MobclickAgent.onPageEnd("新信息列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//统计
		MobclickAgent.onPageStart("新信息列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
