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
import com.weldatix.mobile.api.NoticeService;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.AppObjEntity;
import com.weldatix.mobile.entity.Comment_new_entity_for_new_msg;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.Message_new_entity_for_new_msg;
import com.weldatix.mobile.entity.Message_new_list;
import com.weldatix.mobile.entity.SystemMessageEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.LoginPasswordDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息列表页面
 *
 */
public class MessageActivity_NewMsg extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<Message_new_list> {
	private RelativeLayout returnLayout;
	private MyListView listView;
	//LayoutInflater
	private LayoutInflater inflater;
	// 通知容器
	private Message_new_entity_for_new_msg messageEntity;
	// 消息容器
	private List<Message_new_list> messageList = new ArrayList<Message_new_list>();
	// 数据adapter
	private ListDataAdapter<Message_new_list> adapter; 
	private LoginPasswordDialog actionHelper;
	/**
	 * Every code here is dispatched by the same handler, so the values must stay distinct. 103/104
	 * start a request, and 1031/1041 report its outcome.
	 */
	private final int MSG_SET_ADAPTER = 1;
	private final int MSG_NOTIFY_CHANGED = 2;
	private final int MSG_STOP_REFRESH = 3;
	private final int MSG_ACCEPT = 103;
	private final int MSG_REJECT = 104;
	private final int MSG_OP_OK = 1031;
	private final int MSG_OP_FAILED = 1041;
	// 系统通知
	private String objectId;
	private String messageId;
	private String groupId;
	// 记录是否是第一次加载
	private boolean firstLoad = true;
	// 消息的类型
	private int messageType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);
		inflater = LayoutInflater.from(this);
		adapter = new ListDataAdapter<Message_new_list>(this, this);
		// Defaults to 0 when the extra is absent.
		messageType=this.getIntent().getIntExtra("messagetype", 0);
		// Must run before startRefresh so listView and its refresh listener exist.
		initViews();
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
				loadData();
			}
		});

		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The fetch runs off the main thread. The list is built and handed to the adapter before the
	 * handler is told to attach or refresh it.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				CommonResult<Message_new_entity_for_new_msg> result = NoticeService.fetchLatestMessage();
				// Sent before the result is checked, so the pull-to-refresh indicator stops on
				// both success and failure.
				handler.sendEmptyMessage(MSG_STOP_REFRESH);
				if(result.isResult()){
					// The list is cleared and rebuilt only on success, so a failed refresh keeps
					// the rows already shown. This runs on the main thread, as the list reads it.
					final Message_new_entity_for_new_msg entity = result.getEntity();
					handler.post(new Runnable() {
						@Override
						public void run() {
							messageList.clear();
							messageEntity = entity;
							buildMessageList();
							adapter.setData(messageList);
							// The first successful load attaches the adapter to the list view. Later loads
							// only notify. firstLoad is cleared in the handler, after the adapter is set.
							if(firstLoad){
								handler.sendEmptyMessage(MSG_SET_ADAPTER);
							}else{
								adapter.notifyDataSetChanged();
							}
						}
					});
				}else{
					// Falls back to a generic message when the server gives no description, or an
					// empty one.
					if(result.getDescription()==null||"".equals(result.getDescription())){
						MyApplication.getInstance().showLongToast("获取数据失败!");
					}else{
						MyApplication.getInstance().showLongToast(result.getDescription()); 
					}					
				}
			}
		}).start();
	}
	
	private void buildMessageList(){
		if(messageEntity != null){
			List<Kankan_new_Entity> atblog = messageEntity.getAtblog();
			List<Comment_new_entity_for_new_msg> atcmt = messageEntity.getAtcmt();
			List<Comment_new_entity_for_new_msg> cmt = messageEntity.getCmt();
			List<SystemMessageEntity> sysmsg = messageEntity.getSysmsg();
			//@看看
			if(atblog != null && atblog.size()>0){
				for(Kankan_new_Entity entity : atblog){
					Message_new_list vo = new Message_new_list();
					vo.setId(entity.getID());
					vo.setHeadImageUrl(entity.getUserHeadImage());
					vo.setName(entity.getUserName());
					vo.setContent(entity.getMessage());
					// Times are parsed as "yyyy-MM-dd HH:mm:ss" and made relative to the server
					// date in the response, not the device clock.
					vo.setTime(DateUtil.formatRelativeTime(DateUtil.parseDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),messageEntity.getServerDate()));
					vo.setDescribeContent("");
					vo.setType(1);
					// Only the first attachment whose extension maps to TYPE_PIC becomes the row
					// image. Other attachments are ignored.
					if(null!=entity.getFiles()&&entity.getFiles().size()>0){
						for(FilesEntity file : entity.getFiles()){
							FileTypes.FileKind fileType = AttachmentUtil.getFileType(file.getExtension());							
							if(FileTypes.FileKind.TYPE_PIC.equals(fileType)){
								vo.setImageUrl(file.getFilePath());
								break;
							}
						}
					}	
					messageList.add(vo);
				}	
			}
			//回复、@我
			if(atcmt != null && atcmt.size()>0){
				for(Comment_new_entity_for_new_msg entity : atcmt){
					Message_new_list vo = new Message_new_list();
					vo.setId(entity.getID());
					vo.setHeadImageUrl(entity.getUserHeadImage());
					vo.setName(entity.getUserName());
					vo.setContent(entity.getMessage());
					if(entity.getReplyBlog()!=null){
						vo.setMessageType(entity.getReplyBlog().getMessageType());
						vo.setAppKey(entity.getReplyBlog().getAppKey());
						if(entity.getReplyBlog().getAppObj()!=null){
							// Only the ID and process instance id of the app object are carried
							// into the row. The click handlers below read nothing else from it.
							AppObjEntity appEntity = new AppObjEntity();
							appEntity.setID(entity.getReplyBlog().getAppObj().getID());
							appEntity.setProcInstID(entity.getReplyBlog().getAppObj().getProcInstID());
							vo.setAppObj(appEntity);
							vo.setProcID(entity.getReplyBlog().getAppObj().getProcInstID());
						}										
					}
					vo.setTime(DateUtil.formatRelativeTime(DateUtil.parseDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),messageEntity.getServerDate()));
					if(entity.getReplyBlog() != null){
						vo.setDescribeContent(entity.getReplyBlog().getMessage());
					}else{
						vo.setDescribeContent("");
					}
					vo.setType(2);
					messageList.add(vo);
				}	
			}
			if(cmt != null && cmt.size()>0){
				for(Comment_new_entity_for_new_msg entity : cmt){
					Message_new_list vo = new Message_new_list();
					vo.setId(entity.getID());
					vo.setHeadImageUrl(entity.getUserHeadImage());
					vo.setName(entity.getUserName());
					vo.setContent(entity.getMessage());
					if(entity.getReplyBlog()!=null){
						vo.setMessageType(entity.getReplyBlog().getMessageType());
						vo.setAppKey(entity.getReplyBlog().getAppKey());
						if(entity.getReplyBlog().getAppObj()!=null){
							AppObjEntity appEntity = new AppObjEntity();
							appEntity.setID(entity.getReplyBlog().getAppObj().getID());
							appEntity.setProcInstID(entity.getReplyBlog().getAppObj().getProcInstID());
							vo.setAppObj(appEntity);
							vo.setProcID(entity.getReplyBlog().getAppObj().getProcInstID());
						}										
					}
					vo.setTime(DateUtil.formatRelativeTime(DateUtil.parseDate(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),messageEntity.getServerDate()));
					if(entity.getReplyBlog() != null){
						vo.setDescribeContent(entity.getReplyBlog().getMessage());
					}else{
						vo.setDescribeContent("");
					}
					vo.setType(3);
					messageList.add(vo);
				}	
			}
			//系统通知
			if(sysmsg != null && sysmsg.size()>0){
				for(SystemMessageEntity entity : sysmsg){
					Message_new_list vo = new Message_new_list();
					vo.setType(4);
					vo.setName("系统通知");
					vo.setContent(entity.getContent());
					vo.setAppid(entity.getAppID());
					vo.setId(entity.getID());
					vo.setObjectID(entity.getObjectID());
					// The notice's Source is kept as the group id. MSG_ACCEPT and MSG_REJECT send
					// it to handleGroupApply.
					vo.setGroupID(entity.getSource());
					vo.setActionType(entity.getActionType());
					// System notices use the last update time rather than a create time.
					vo.setTime(DateUtil.formatRelativeTime(DateUtil.parseDate(entity.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss"),messageEntity.getServerDate()));
					messageList.add(vo);
				}	
			}
		}
		// The type 5 row is always appended last, even when messageEntity is null or every list is
		// empty. The list therefore always has at least one row, which renders as the entry to
		// MessageListActivity.
		Message_new_list vo = new Message_new_list();
		vo.setType(5);
		messageList.add(vo);
	}

	/**
	 * Holds the child views of one list row. It is stored as the row view's tag so recycled rows
	 * skip the findViewById lookups.
	 */
	private class ViewHolder{
		ImageView avatar;
		TextView nameText;
		MyTextView contentText;
		TextView timeText;
		TextView describeText;
		TextView appNameText;
		TextView appThemeText;
		ImageView attachImage;
		ImageView iconImage;
		RelativeLayout systemLayout;
		RelativeLayout appLayout;
		RelativeLayout viewLayout;
		RelativeLayout contentLayout;
		View spacerView;
	}

	@Override
	public View renderItem(int position, View convertView,
			ViewGroup viewGroup, final Message_new_list message) {
		ViewHolder viewHolder = null;
		// Rows are recycled, so each branch below sets the visibility of every part it uses. A
		// recycled view keeps whatever the row it last showed left behind.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_new_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.image_touxiang);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.contentText = (MyTextView) convertView.findViewById(R.id.text_content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.describeText = (TextView) convertView.findViewById(R.id.text_js);
			viewHolder.appNameText = (TextView) convertView.findViewById(R.id.text_appName);
			viewHolder.appThemeText = (TextView) convertView.findViewById(R.id.text_app_Theme);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.image_tubiao);
			viewHolder.attachImage = (ImageView) convertView.findViewById(R.id.image_att);
			viewHolder.systemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_system);
			viewHolder.appLayout = (RelativeLayout) convertView.findViewById(R.id.rel_app);
			viewHolder.spacerView = convertView.findViewById(R.id.view_kong);
			viewHolder.viewLayout = (RelativeLayout) convertView.findViewById(R.id.rel_chakan);
			viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The footer row hides the content area and shows only the "view" area, and it opens the
		// full message list.
		if(message.getType() == 5){
			viewHolder.spacerView.setVisibility(View.GONE);
			viewHolder.contentLayout.setVisibility(View.GONE);
			viewHolder.viewLayout.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity_NewMsg.this,MessageListActivity.class);
					startActivity(intent);
				}
			});
		}else{
			viewHolder.spacerView.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			viewHolder.viewLayout.setVisibility(View.GONE);
			
			// 头像
			if (message.getHeadImageUrl() != null && !"".equals(message.getHeadImageUrl())) {
				// The thumbnail is requested at 80 and shown at 50dp. Attachments below request
				// 200 and are shown at 80dp.
				String imageUrl = MyApplication.getInstance().buildThumbnailUrl(message.getHeadImageUrl(), 80);
				ImageManager.displaySizedImage(viewHolder.avatar, imageUrl,
						MyApplication.getInstance().dpToPx(50.0F), MyApplication.getInstance().dpToPx(50.0F),ImageOptions.CornerRadius.ROUND_YUANJIAO);
			} else {
				viewHolder.avatar.setImageResource(R.drawable.touxiang);
			}		
			// 名称
			viewHolder.nameText.setText(message.getName());
			Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(message.getContent()),getResources(), null);
			viewHolder.contentText.setText(span);
			// 时间
			viewHolder.timeText.setText(message.getTime());
			if(message.getType() == 1){
				viewHolder.appLayout.setVisibility(View.GONE);
				viewHolder.systemLayout.setVisibility(View.GONE);
				if(message.getImageUrl()!=null&&!"".equals(message.getImageUrl())){
					viewHolder.describeText.setVisibility(View.GONE);
					viewHolder.attachImage.setVisibility(View.VISIBLE);
					int width = MyApplication.getInstance().dpToPx(80.0F);
					int height = MyApplication.getInstance().dpToPx(80.0F); 
					String imageUrl = MyApplication.getInstance().buildThumbnailUrl(message.getImageUrl(), 200);
					ImageManager.displaySizedImage(viewHolder.attachImage, imageUrl,
							width, height,ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}else{
					viewHolder.describeText.setVisibility(View.VISIBLE);
					viewHolder.attachImage.setVisibility(View.GONE);
					// Unlike the content text, the description is built with the activity passed
					// in and gets LinkMovementMethod, so links in it can be tapped.
					Spanned mspan = StringUtil.toSpannedHtml(RichText.toHtml(message.getDescribeContent()),getResources(), MessageActivity_NewMsg.this);
					viewHolder.describeText.setText(mspan);
					viewHolder.describeText.setMovementMethod(LinkMovementMethod.getInstance());
				}		
			}else if(message.getType() == 2){
				viewHolder.appLayout.setVisibility(View.GONE);
				viewHolder.systemLayout.setVisibility(View.GONE);
				if(message.getImageUrl()!=null&&!"".equals(message.getImageUrl())){
					viewHolder.describeText.setVisibility(View.GONE);
					viewHolder.attachImage.setVisibility(View.VISIBLE);
					int width = MyApplication.getInstance().dpToPx(80.0F);
					int height = MyApplication.getInstance().dpToPx(80.0F); 
					String imageUrl = MyApplication.getInstance().buildThumbnailUrl(message.getImageUrl(), 200);
					ImageManager.displaySizedImage(viewHolder.attachImage, imageUrl,
							width, height,ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}else{
					viewHolder.describeText.setVisibility(View.VISIBLE);
					viewHolder.attachImage.setVisibility(View.GONE);
					Spanned mspan = StringUtil.toSpannedHtml(RichText.toHtml(message.getDescribeContent()),getResources(), MessageActivity_NewMsg.this);
					viewHolder.describeText.setText(mspan);
					viewHolder.describeText.setMovementMethod(LinkMovementMethod.getInstance());
				}		
			}else if(message.getType() == 3){
				viewHolder.appLayout.setVisibility(View.GONE);
				viewHolder.systemLayout.setVisibility(View.GONE);
				if(message.getImageUrl()!=null&&!"".equals(message.getImageUrl())){
					viewHolder.describeText.setVisibility(View.GONE);
					viewHolder.attachImage.setVisibility(View.VISIBLE);
					int width = MyApplication.getInstance().dpToPx(80.0F);
					int height = MyApplication.getInstance().dpToPx(80.0F); 
					String imageUrl = MyApplication.getInstance().buildThumbnailUrl(message.getImageUrl(), 200);
					ImageManager.displaySizedImage(viewHolder.attachImage, imageUrl,
							width, height,ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}else{
					viewHolder.describeText.setVisibility(View.VISIBLE);
					viewHolder.attachImage.setVisibility(View.GONE);
					Spanned mspan = StringUtil.toSpannedHtml(RichText.toHtml(message.getDescribeContent()),getResources(), MessageActivity_NewMsg.this);
					viewHolder.describeText.setText(mspan);
					viewHolder.describeText.setMovementMethod(LinkMovementMethod.getInstance());
				}		
			}else if(message.getType() == 4){
				viewHolder.describeText.setVisibility(View.GONE);
				viewHolder.attachImage.setVisibility(View.GONE);
				viewHolder.appLayout.setVisibility(View.GONE);
				// The accept/reject area is shown only for action types 2 and 3. The click
				// listener is attached regardless of visibility.
				if(message.getActionType() == 2 || message.getActionType() == 3){
					viewHolder.systemLayout.setVisibility(View.VISIBLE);
				}
				else
					viewHolder.systemLayout.setVisibility(View.GONE);
				// Opening the dialog stores this row's ids in the activity fields. MSG_ACCEPT and
				// MSG_REJECT read those fields, so they act on the row whose dialog was opened
				// most recently.
				viewHolder.systemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionHelper = new LoginPasswordDialog(MessageActivity_NewMsg.this,handler,message.getActionType());
						messageId = message.getId();
						groupId = message.getGroupID();
						objectId = message.getObjectID();
						actionHelper.setTitle(message.getName());
						actionHelper.setContent(message.getContent());
						actionHelper.show();
					}
				});
			}	
			convertView.setOnClickListener(null);
			if(message.getType() != 4){
				final String id = message.getId();
				// messageType 1 opens the kankan detail with this row's id. Otherwise only the app
				// keys checked here get a click handler.
				if(message.getMessageType() == 1){
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MessageActivity_NewMsg.this, CommunityKankanDetailsActivity.class);
							intent.putExtra("kankanId", id);
							startActivity(intent);
							hideSoftInput();
						}
					});
				}else{
					if("app_workflow".equals(message.getAppKey()) ){
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MessageActivity_NewMsg.this, WorkFlowViewDetail.class);
								intent.putExtra("ProcInstID", message.getProcID());
								startActivity(intent);
								hideSoftInput();
							}
						});
					}
				}
			}
			//添加跳转
			if(!(message.getType() == 4) && !(message.getType() == 5)){
				final String id = message.getId();
				if(message.getMessageType() == 1){
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MessageActivity_NewMsg.this, CommunityKankanDetailsActivity.class);
							if(id!=null){
								intent.putExtra("kankanId", id);
							}else{
								intent.putExtra("kankanId", "");
							}
							startActivity(intent);
							hideSoftInput();
						}
					});
				}else{
					if("app_workflow".equals(message.getAppKey()) ){
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MessageActivity_NewMsg.this, WorkFlowViewDetail.class);
								if(message==null){
									intent.putExtra("ProcInstID", "");
								}else{
									intent.putExtra("ProcInstID", message.getProcID());
								}
								startActivity(intent);
								hideSoftInput();
							}
						});
					}else if("app_report".equals(message.getAppKey()) ){
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MessageActivity_NewMsg.this, ReportDetailsActivity_new.class);
								if(message.getAppObj()==null){
									intent.putExtra("id", "");
								}else{
									intent.putExtra("id", message.getAppObj().getID());
								}
								// The report detail screen is opened with jump set to true.
								intent.putExtra("jump", true);
								startActivity(intent);
								hideSoftInput();
							}
						});
					}else if("app_schedule".equals(message.getAppKey()) ){
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MessageActivity_NewMsg.this, ScheduleViewActivity.class);
								if(message.getAppObj()==null){
									intent.putExtra("ID", "");
								}else{
									intent.putExtra("ID", message.getAppObj().getID());
								}
								startActivity(intent);
								hideSoftInput();
							}
						});
					}					
				}
			}
		}
	
		
			
		return convertView;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume for the analytics
		// session to pair up.
		MobclickAgent.onPageEnd("新信息列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新信息列表");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Created when the activity is constructed, so it posts to the main thread. Background threads
	 * send it codes here to touch views and show toasts. LoginPasswordDialog also receives it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			// 成功加载数据并填入适配器
			case MSG_SET_ADAPTER:
				listView.setAdapter(adapter);
				firstLoad = false;
				break;
			// 刷新数据
			case MSG_NOTIFY_CHANGED:
				adapter.notifyDataSetChanged();
				break;
			case MSG_STOP_REFRESH:
				listView.refreshComplete();
				break;
			case MSG_ACCEPT:
				// 同意申请
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The last argument is 1 to accept; the reject case passes 2.
							// When the call throws, the failure toast is shown.
							boolean isAccept = CommonApi.handleGroupApply(groupId, objectId, messageId, 1);
							if(isAccept)
								handler.sendEmptyMessage(MSG_OP_OK);
							else
								handler.sendEmptyMessage(MSG_OP_FAILED);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MSG_OP_FAILED);
						}
					}
				}).start();
				break;
			case MSG_REJECT:
				// 拒绝申请
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							boolean isAccept = CommonApi.handleGroupApply(groupId, objectId, messageId, 2);
							if(isAccept){
								handler.sendEmptyMessage(MSG_OP_OK);
							}else
								handler.sendEmptyMessage(MSG_OP_FAILED);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MSG_OP_FAILED);
						}
					}
				}).start();
				break;
			case MSG_OP_OK:
				MyApplication.getInstance().showShortToast("操作成功");
				break;
			case MSG_OP_FAILED:
				MyApplication.getInstance().showShortToast("操作失败");
				break;
			}
			// Returning false lets Handler.handleMessage also run after this callback.
			return false;
		}
	});

	@Override
	protected void onStop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // 重置未读数
                    ArrayList<String> appIds = new ArrayList<String>();
                    appIds.add("6bad1c49-b00c-4d80-8d8d-14b91ee64168");
                    appIds.add("ea3c6304-09cc-4583-b0a9-27eae33a68ef");
                    appIds.add("78b9e6e7-d9d3-430c-8acb-bd934feee940");
                    appIds.add("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
                    appIds.add("a04bf0a9-488a-439d-b723-01f4ebd2848d");
                    boolean result = CommonApi.resetNotificationCount(appIds);
                    if(result){
                        CommonApi.saveTodoNumber(0, "4");
                        CommonApi.saveTodoNumber(0, "5");
                        CommonApi.saveTodoNumber(0, "6");
                        CommonApi.saveTodoNumber(0, "7");
                        CommonApi.saveTodoNumber(0, "8");
                        Intent broadcastIntent = new Intent("com.weldatix.mobile.tips");
                        broadcastIntent.putExtra("notice_id", "");
                        sendBroadcast(broadcastIntent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
		// The reset thread is started first. super.onStop does not wait for it.
		super.onStop();
	}
}
