/*
 * Shows a list of notices from MessageListApi in pages of 20. Pull-to-refresh reloads the newest
 * page, and a footer load-more appends the next page, keyed by the last item's createTime. Network
 * calls run on background threads, while every change to the shared messages list goes through
 * postListUpdate and the handler, so the list and adapter are only touched on the UI thread, in
 * the order the work was posted. The first successful load attaches the adapter and dismisses the
 * loading dialog; later loads only notify it. Tapping a row opens a detail screen chosen by the
 * entity's app ID, and stopping the screen asks CommonApi to reset notification counts.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.MessageListApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.MessageNewEntity_new;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyTextView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新信息列表 （获取内部信息，应用信息，消息，其他新的消息内容）
 */

public class MessageActivity_Msg_NewVersion extends CommonBaseActivity  implements ListDataAdapter.ItemViewProvider<MessageNewEntity_new>{
	
	private RelativeLayout returnLayout;
	private MyListView listView;
	/**
	 * Built with this activity as its ItemViewProvider, so each row is drawn by renderItem below.
	 */
	private ListDataAdapter<MessageNewEntity_new> adapter;
	private LayoutInflater inflater;
	/**
	 * Read from background threads to build the load-more cursor, but only changed on the UI
	 * thread inside postListUpdate.
	 */
	private List<MessageNewEntity_new> messages=new ArrayList<MessageNewEntity_new>();
	
	/**
	 * Passed to CommonApi.handleGroupApply by the two action cases of the handler.
	 */
	private String token,orgId,accountId;
	/**
	 * Serves both as the dialog ID for showDialogById and removeDialog and as the handler code for
	 * the first successful load.
	 */
	private final int MSG_FIRST_DIALOG = 1;
	private final int MSG_NOTIFY_CHANGED = 2;
	private final int MSG_STOP_REFRESH = 3;
	/**
	 * Codes 103 and 104 run handleGroupApply with type 1 or 2; codes 1031 and 1041 report its
	 * outcome as a toast.
	 */
	private final int MSG_ACTION_TYPE_1 = 103;
	private final int MSG_ACTION_TYPE_2 = 104;
	private final int MSG_ACTION_SUCCESS = 1031;
	private final int MSG_ACTION_FAILED = 1041;
	
	private final int MSG_ENABLE_FOOTER = 1051;
	private final int MSG_DISABLE_FOOTER = 1052;
	private final int MSG_LOAD_ERROR = 1053;
	/**
	 * Stays true until the MSG_FIRST_DIALOG case runs on the UI thread; loadMessages reads it to
	 * choose between that message and a plain notify.
	 */
	private boolean firstLoad = true;
	
	private int txcount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new);
		inflater = LayoutInflater.from(this);
		// The adapter exists from the start but is only set on listView once the first load
		// succeeds.
		adapter = new ListDataAdapter<MessageNewEntity_new>(this, this);
		showDialogById(MSG_FIRST_DIALOG, true);
		initViews();
		// initViews runs first, so listView is assigned and its refresh listener is set before the
		// refresh starts.
		listView.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// The reset is network work, so it runs off the main thread; any exception is only logged
		// and the screen still stops.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> clearIds = new ArrayList<String>();
					clearIds.add("39399db7-1535-437d-85d6-3ac87233a5f1");
					boolean success = CommonApi.resetNotificationCount(clearIds);
					if (success) {
						// Only after a successful reset are the saved to-do numbers for keys "4"
						// to "8" set to 0, and a tips broadcast with an empty notice_id is sent.
						CommonApi.saveTodoNumber(0, "4");
						CommonApi.saveTodoNumber(0, "5");
						CommonApi.saveTodoNumber(0, "6");
						CommonApi.saveTodoNumber(0, "7");
						CommonApi.saveTodoNumber(0, "8");
						Intent it = new Intent("com.weldatix.mobile.tips");
						it.putExtra("notice_id", "");
						sendBroadcast(it);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the analytics page start and end
		// pair up.
		MobclickAgent.onPageEnd("新信息列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新信息列表");
		MobclickAgent.onResume(this);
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
		// Pull-to-refresh always restarts from the newest page through loadMessages.
		listView.setonRefreshListener(new MyListView.RefreshListener() {
			@Override
			public void onRefresh() {
				loadMessages();
			}
		});       
		// Load-more callback; the request runs on a new thread because it does network I/O.
		listView.setOnLoadingMoreListener(new Callback() {
			@Override
			public void onFinished() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Uses the createTime of the last loaded message as the paging cursor, or
						// an empty cursor when none is loaded. The footer is enabled only
						// after a page of 20 arrived.
						int count = messages.size();
						String lastCreateTime = count > 0 ? messages.get(count-1).getCreateTime() : "";
						CommonResult_new<List<MessageNewEntity_new>> r = MessageListApi.getNoticeList(20, 1, lastCreateTime);
						if (r.isResult()) {
							if (r.getEntity() != null) {
								try {
									postListUpdate(false, r.getEntity());
									if (r.getEntity().size() < 20) {
										handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
									} else {
										handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
									}
								} catch (Exception e) {
										e.printStackTrace();
								}
							} else {
								handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
							}
							// The adapter holds the same list object, appended to on the UI thread,
							// and the UI is told to redraw afterwards.
							handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
						} else {
							// Any failure sends MSG_LOAD_ERROR to stop the refresh indicator and
							// drop the dialog, then toasts the server's description, or a generic
							// failure text when that is null or empty.
							if(r.getDescription() != null && !"".equals(r.getDescription())){
								handler.sendEmptyMessage(MSG_LOAD_ERROR);
								MyApplication.getInstance().showLongToast(r.getDescription());
							}else{
								handler.sendEmptyMessage(MSG_LOAD_ERROR);
								MyApplication.getInstance().showLongToast("获取数据失败!");
							}
						}
					}
				}).start();
			}
		});
	}
	
//	获取数据
	private void loadMessages() {
		// Loads the newest page and replaces the whole list with it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty cursor asks for the first page, with no createTime to continue after.
				CommonResult_new<List<MessageNewEntity_new>> r = MessageListApi
						.getNoticeList(20, 1, "");
				// The clear is queued before the append, and both run in post order on the UI
				// thread, so the list ends up holding exactly the new page. The clear is queued
				// before the result is checked, so a failed request leaves the list empty.
				postListUpdate(true, null);
				handler.sendEmptyMessage(MSG_STOP_REFRESH);
				if (r.isResult()) {
					if (r.getEntity() != null) {
						try {
							postListUpdate(false, r.getEntity());
							// With 20 items the footer is enabled because more may follow; with 13
							// it is disabled because the server had fewer than a full page.
							if (r.getEntity().size() < 20) {
								handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
							} else {
								handler.sendEmptyMessage(MSG_ENABLE_FOOTER);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(MSG_DISABLE_FOOTER);
					}
					// On the first success, MSG_FIRST_DIALOG attaches the adapter and clears
					// firstLoad; later successes only notify the adapter.
					if (firstLoad) {
						handler.sendEmptyMessage(MSG_FIRST_DIALOG);
					} else {
						handler.sendEmptyMessage(MSG_NOTIFY_CHANGED);
					}
				} else {
					if(r.getDescription() != null && !"".equals(r.getDescription())){
						handler.sendEmptyMessage(MSG_LOAD_ERROR);
						MyApplication.getInstance().showLongToast(r.getDescription());
					}else{
						handler.sendEmptyMessage(MSG_LOAD_ERROR);
						MyApplication.getInstance().showLongToast("获取数据失败!");
					}
				}
			}
		}).start();
	}
	// Changes the adapter's list on the UI thread only, in order with the handler messages, and
	// notifies the adapter at once.
	private void postListUpdate(final boolean clear, final List<MessageNewEntity_new> items) {
		// Queued on the same handler as the sendEmptyMessage calls, so it keeps their order when
		// posted from the same thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (clear) {
					messages.clear();
				}
				if (items != null) {
					messages.addAll(items);
				}
				adapter.setData(messages);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Built while the activity is constructed on the main thread, so the handler uses the main
	 * looper and every case below runs on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FIRST_DIALOG:
				// Drops the loading dialog, stops the refresh indicator and attaches the adapter,
				// which by now holds the first page.
				removeDialog(MSG_FIRST_DIALOG);
				listView.refreshComplete();
				listView.setAdapter(adapter);
				firstLoad = false;
				break;
			case MSG_STOP_REFRESH:
				listView.refreshComplete();
				break;
			case MSG_NOTIFY_CHANGED:
				adapter.notifyDataSetChanged();
				break;
			case MSG_ENABLE_FOOTER:
				listView.setEnableFooterRefresh(true);
				break;
			case MSG_DISABLE_FOOTER:
				listView.setEnableFooterRefresh(false);
				break;
			case MSG_LOAD_ERROR:
				removeDialog(MSG_FIRST_DIALOG);
				listView.refreshComplete();
				break;
			// handleGroupApply is network I/O, so it runs on a new thread and reports back through
			// MSG_ACTION_SUCCESS or MSG_ACTION_FAILED; an exception is only logged, and no toast
			// appears.
			case MSG_ACTION_TYPE_1:
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (CommonApi.handleGroupApply(accountId, orgId, token, 1)) {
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
			case MSG_ACTION_TYPE_2:
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (CommonApi.handleGroupApply(accountId, orgId, token, 2)) {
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
			}
			// Returning false lets Handler go on to its own handleMessage, which does nothing for
			// a plain Handler.
			return false;
		}
	});
	
	@Override
	public View renderItem(int position, View convertView, ViewGroup parent,
			final MessageNewEntity_new entity) {
		// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_new_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) (convertView.findViewById(R.id.image_touxiang));// 头像
			holder.nameText = (TextView) (convertView.findViewById(R.id.text_name));// 人员
			holder.contentText = (MyTextView) (convertView.findViewById(R.id.text_content));// 内容
			holder.timeText = (TextView) (convertView.findViewById(R.id.text_time));// 时间
			holder.summaryText = (TextView) (convertView.findViewById(R.id.text_js));// 简介
			holder.appNameText = (TextView) (convertView.findViewById(R.id.text_appName));// 系统名称
			holder.appThemeText = (TextView) (convertView.findViewById(R.id.text_app_Theme));// 主题
			holder.iconImage = (ImageView) (convertView.findViewById(R.id.image_tubiao));// 图标
			holder.attachmentImage = (ImageView) (convertView.findViewById(R.id.image_att));// 附件
			holder.systemLayout = (RelativeLayout) (convertView.findViewById(R.id.rel_system));// 系统消息显示于此
			holder.appLayout = (RelativeLayout) (convertView.findViewById(R.id.rel_app));// 应用消息显示于此
			holder.spacerView = (convertView.findViewById(R.id.view_kong));// 空白
			holder.viewDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rel_chakan);// 查看详情跳转

			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_content);// 内容跳转显示
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		// The else branch clears the image and sets the placeholder, so a recycled row does not
		// keep a previous avatar.
		if (entity.getHeadImage() != null) {
			ImageManager.displaySizedImage(holder.avatar, entity.getHeadImage(),MyApplication.getInstance().dpToPx(50.0F),
					MyApplication.getInstance().dpToPx(50.0F), ImageOptions.CornerRadius.ROUND_YUANJIAO);
		} else {
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.touxiang);
		}
		
		holder.nameText.setText(entity.getUserName());
		// The raw content is turned into HTML by RichText and then into styled text by StringUtil.
		Spanned span = StringUtil.toSpannedHtml(RichText.toHtml(entity.getContent()), getResources(), null);
		holder.contentText.setText(span);
		holder.timeText.setText(entity.getCreateTime());
		// Both branches set both views' visibility, because a recycled row may come from either
		// state.
		if(entity.getImage()!=null&&!"".equals(entity.getImage())){// 有图片时显示图片，否则显示标题
			holder.summaryText.setText("");
			holder.summaryText.setVisibility(View.GONE);
			holder.attachmentImage.setVisibility(View.VISIBLE);
			// The attachment is drawn 80dp square, converted to pixels for the current screen
			// density.
			int px = MyApplication.getInstance().dpToPx(80.0F) ;
			int height = MyApplication.getInstance().dpToPx(80.0F);
			ImageManager.displaySizedImage(holder.attachmentImage, entity.getImage(), px, height, ImageOptions.CornerRadius.ROUND_YUANJIAO);
		}else{
			holder.summaryText.setText(entity.getTitle());
			holder.summaryText.setVisibility(View.VISIBLE);
			holder.attachmentImage.setVisibility(View.GONE);
		}
		// A new listener is set on each bind, so the click uses this row's entity and not the one
		// a recycled view held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each listed app ID picks one detail screen and the extra key it expects, and two
				// IDs open the same screen; any other ID does nothing on click.
				if (entity.getAppID().equals("00000000-0000-0000-0000-000000000000")) {
					Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, CommunityKankanDetailsActivity.class);
					intent.putExtra("kankanId", entity.getSource());
					startActivity(intent);
				} else if (entity.getAppID().equals("00000000-0000-0000-0000-000000000002")) {
					Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, CommunityKankanDetailsActivity.class);
					intent.putExtra("kankanId", entity.getSource());
					startActivity(intent);
				} else if (entity.getAppID().equals("568d9564-09e0-40e6-945b-db2bd86854dd")) {// 报表
					Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, ReportDetailsActivity_new.class);
					intent.putExtra("id", entity.getSource());
					intent.putExtra("jump", true);
					startActivity(intent);
					
				} else if (entity.getAppID().equals("92af1586-4fc4-4f79-a908-269a6c904fc5")) {// 日程
					try {
						Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, ScheduleWebActivity_local_bridge.class);
						intent.putExtra("SCHEDULE_TYPE", 1);
						JSONObject param = new JSONObject();
						param.put("ID", entity.getSource());
						intent.putExtra("SCHEDULE_DETAIL", param.toString());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(entity.getAppID().equals("1a289157-8af2-4379-94e0-2b04b1b5395d")){// 任务
					Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, TaskDetailActivity.class);
					intent.putExtra("TaskId", entity.getSource());
					startActivity(intent);
				} else if (entity.getAppID().equals("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")) {// 流程审批
					// A non-empty inner value opens the approval screen with both the source and
					// inner values parsed as long; otherwise the view-only screen gets just the
					// source.
					if (entity.getInner() != null && !"".equals(entity.getInner())) {
						Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, WorkFlowApproveDetail.class);
						intent.putExtra("ProcInstID", Long.parseLong(entity.getSource()));
						intent.putExtra("WorkItemID", Long.parseLong(entity.getInner()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(MessageActivity_Msg_NewVersion.this, WorkFlowViewDetail.class);
						intent.putExtra("ProcInstID", Long.parseLong(entity.getSource()));
						startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds one row's view lookups and is stored as that row's tag.
	 */
	private class ViewHolder {
		
		ImageView avatar,attachmentImage,iconImage;
		TextView nameText,timeText,summaryText,appNameText,appThemeText;
		MyTextView contentText;
		RelativeLayout systemLayout,appLayout,viewDetailLayout,contentLayout;
		View spacerView;
		
	}

}
