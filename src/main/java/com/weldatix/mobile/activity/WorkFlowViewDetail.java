/*
 * Shows one workflow instance in detail and lets the user post and reply to comments about it.
 * onCreate reads the instance ids from the launching intent and builds the views, then starts two
 * background loads: the process detail through LoadDetailTask and the comment list through
 * loadKankanList. Background work reports back by sending message codes to the single main-thread
 * handler. On a successful detail load the handler binds the header, form fields, receivers,
 * attachments and related instances, then shows the approval route. The comment box, the
 * reply-state fields and the at-mention text built from the applicant and approvers are shared by
 * the handler, the comment-row listeners and sendComment.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.Comment_Send_Entity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.OrgEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAgent;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WFFormsEntity;
import com.weldatix.mobile.entity.WFProcessDetail;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.FormField;
import com.weldatix.mobile.ui.MyAdvancedAutoCalculateView;
import com.weldatix.mobile.ui.MyCommentView;
import com.weldatix.mobile.ui.MyContractNumberView;
import com.weldatix.mobile.ui.MyContractView;
import com.weldatix.mobile.ui.MyCostToApplyTwoView;
import com.weldatix.mobile.ui.MyCostToApplyView;
import com.weldatix.mobile.ui.MyCostToCancelTwoView;
import com.weldatix.mobile.ui.MyCostToCancelView;
import com.weldatix.mobile.ui.MyDateCustomView;
import com.weldatix.mobile.ui.MyDivisionView;
import com.weldatix.mobile.ui.MyGridIncomeViewThree;
import com.weldatix.mobile.ui.MyGridIncomeViewTwo;
import com.weldatix.mobile.ui.MyGridView;
import com.weldatix.mobile.ui.MyGridViewTwo;
import com.weldatix.mobile.ui.MyHolidayView;
import com.weldatix.mobile.ui.MyHolidayViewThree;
import com.weldatix.mobile.ui.MyHolidayViewTwo;
import com.weldatix.mobile.ui.MyManylLinesEditTextView;
import com.weldatix.mobile.ui.MyMultiSelectView;
import com.weldatix.mobile.ui.MyPersonnelInfoView;
import com.weldatix.mobile.ui.MyPositiveInfoView;
import com.weldatix.mobile.ui.MyReturnAssetsView;
import com.weldatix.mobile.ui.MyRlEditText;
import com.weldatix.mobile.ui.MyRlTextView;
import com.weldatix.mobile.ui.MySelectContactsOrDepartmentView;
import com.weldatix.mobile.ui.MySpinnerView;
import com.weldatix.mobile.ui.MySpinnersView;
import com.weldatix.mobile.ui.MyUseAssetsView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.CommentViewBuilder;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WorkFlowViewDetail extends CommonBaseActivity{
	//Handler消息
	private static final int MESSAGE_ID_LOAD_DETAIL_COMPLETE = 1;
	/**
	 * Message codes dispatched in handleMessage. Codes 1 to 6 are sent from the loaders and the
	 * form building in this class. Codes 100 and 1050 are never sent here; the handler is passed
	 * to MyCommentView and CommentDeleteDialog.
	 */
	private static final int HANDLER_MESSAGE_COMMENT_LOAD_OK = 2;
	private static final int RESET_COMMENT_STATUS = 3;
	private static final int MESSAGE_ID_COMMENT_LOAD_COMPLETE = 4;
	private static final int MESSAGE_CONTROL_NOTSUPPORTED = 5;
	private static final int HANDLER_MESSAGE_HIDE_WITHDRAWLAYOUT = 6;
	private static final int MESSAGE_CALL_ADD_COMMENT = 100;
	private static final int HANDLER_MESSAGE_COMMENT_LOAD = 1050;

	/**
	 * Static copy of the application context, set in onCreate. It is used for layout inflation and
	 * string lookups, including from worker threads that show toasts.
	 */
	protected static Context applicationContext;
	/**
	 * The three fields below come from intent extras, defaulting to 0 or false, and all are passed
	 * to getProcessDetail.
	 */
	private long procInstId;
	private long relativeProcInstId;
	private boolean isReceive;
	
	/**
	 * Written by LoadDetailTask's background step and read by the handler only after onPostExecute
	 * has posted the completion message, so the handler always sees a finished result.
	 */
	private CommonResult<WFProcessDetail> detailResult;
	/**
	 * Set from detailResult in the handler. Every bind and add method reads it, so those methods
	 * may run only after a successful detail load.
	 */
	private WFProcessDetail processDetail;
	/**
	 * Filled by the detail handler by splitting the instance comments on whether their action
	 * equals the Normal mode string; each list is sorted by the entities' natural order.
	 */
	private List<WFCommentEntity> approvalComments;
	private List<WFCommentEntity> normalComments;
	
	//页面顶部部分
	private RelativeLayout returnLayout;
	private TextView procNameView;
	private TextView procTitleView;
	private TextView applierView;
	private TextView orgNameView;
	private TextView folioView;
	private TextView applyDateView;
	private RelativeLayout withdrawLayout;
	
	//申请标题和专门摘取的两个输入框【自定义流程】
	private RelativeLayout titleContentLayout;
	private RelativeLayout titleReasonLayout;
	private EditText contentEdit;
	private EditText reasonEdit;
	
	//页面中部部分
	private RelativeLayout approvalTabLayout;
	private RelativeLayout commentTabLayout;
	private View approvalIndicator;
	private View commentIndicator;
	private TextView approvalTabText;
	private TextView shenpiNumView;
	private TextView plTabText;
	private TextView plNumView;
	
	//页面底部部分
	private RelativeLayout commentBottomLayout;
	private ScrollView scrollView;
	private LinearLayout relativeLayout;        //关联流程视图
	private LinearLayout relativeClickLayout;   //点击事件
	private TextView relativeCountView;         //关联流程个数
	private LinearLayout commentListLayout;		//审批意见
	private LinearLayout kankanListLayout;		//看看列表
	private LinearLayout formLayout;			//表单部分
	private MyCommentView commentView;			//底部评论输入部分
	/**
	 * Read from the "withdraw" extra before initViews, which uses it to choose the withdraw
	 * button's initial visibility.
	 */
	private boolean canWithdraw;

	//审批列表及加载
	private List<WFCommentEntity> comments;
	/**
	 * Set by toggleComments when expanding: it holds the process agent's id when that id is
	 * non-blank after trimming, and is empty otherwise. A non-empty value makes expansion reload
	 * the route from the server instead of redrawing the instance's own comments.
	 */
	private String agentId;
	
	/**
	 * commentMode is modeReplying while replying to a comment and modeNormal otherwise.
	 */
	private final int modeReplying = -1;
	private final int modeNormal = 0;
	/**
	 * Collects the applicant id and the approver id of each acted comment, duplicates included;
	 * duplicates are dropped only when the mention list is built. It is appended to on each
	 * successful detail load and never cleared.
	 */
	private ArrayList<String> approverIds = new ArrayList<String>();
	/**
	 * Controls registered by registerFormField while the form is built. validateFormFields checks
	 * them and getData reads their submit values.
	 */
	private List<FormField> formFields = new ArrayList<FormField>();
	private int commentMode;					//评论模式
	private String replyToId;					//被回复人的ID
	/**
	 * Map from control id to value, built by getData and passed to getApproveRouteList. It stays
	 * null until getData runs with at least one registered field.
	 */
	private Map<String, String> formValues;
	/**
	 * Control versions read by WorkflowApi.getControlVersion are compared against controlVersion1
	 * to controlVersion4. secondaryCode is also 1.
	 */
	private final int controlVersion1 = 1;
	private final int secondaryCode = 1;
	private final int controlVersion2 =2;
	private final int controlVersion3 = 3;
	private final int controlVersion4 = 4;
	/**
	 * 1 for a plain comment and 2 for a reply. sendComment passes replyToId as the target only in
	 * mode 2. Every place that changes it also changes commentMode.
	 */
	private int replyMode = 1;
	
	//看看功能
	private CommonResult<KankanList> kankanResult;
	/**
	 * Stops sendComment from posting again while a request is still running. It is read on the
	 * main thread and written on the worker.
	 */
	private boolean submitting = false;
	private String atMentionTextValue = "";
	
	/**
	 * 设定点击关闭事件
	 * @param listenerMode 动作模式
	 * @return 点击监听器
	 */
	private View.OnClickListener newCloseListener(final int listenerMode) {
		// Only mode 1 closes the activity; any other mode yields a listener that does nothing.
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (listenerMode) {
				case 1:
					finish();
					break;
				}
			}
		};
	}
	
	/**
	 * 加载看看列表
	 */
	private void loadKankanList() {
		// Fetches this instance's comments on a new thread under a fixed source id, stores the
		// result in kankanResult and asks the handler to render it. It is called at start-up,
		// after a successful post and on a matching broadcast.
		new Thread(new Runnable() {
			public void run() {
				kankanResult = CommunityDataHandler.getSourceComments("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99","" + procInstId); 
				handler.sendEmptyMessage(HANDLER_MESSAGE_COMMENT_LOAD_OK);
			}
		}).start();
	}
	
	/**
	 * 发表评论
	 * @param mComment_Send_Entity 评论信息
	 */
	private void sendComment(final Comment_Send_Entity mComment_Send_Entity) {
		// A second call while a post is in flight is refused with a toast before any content
		// check.
		if(submitting){
			MyApplication.getInstance().showShortToast("请不要重复评论!");
			return;
		}
		String connnetString = mComment_Send_Entity.getContent();
		// Empty text is accepted only when pictures or a sign-in are attached. Text of 500 or more
		// characters is then refused, so 499 characters is the longest accepted. For example, ""
		// with one picture passes, while 500 letters is rejected with the out-of-range toast.
		if ((connnetString == null || connnetString.equals(""))&&mComment_Send_Entity.getPics().size()==0 && mComment_Send_Entity.getSigninEntity() == null) {
			MyApplication.getInstance().showLongToast(
					StringUtil.getStringRes(applicationContext, R.string.community_comment_null));
		} else if (!StringUtil.isBlank(connnetString) && connnetString.length()>=500){
			MyApplication.getInstance().showShortToast(StringUtil.getStringRes(applicationContext, R.string.community_content_outrange));
		}else {
			// Set before the worker starts and cleared after the request on both success and
			// failure.
			submitting = true;
			new Thread(new Runnable() {
				public void run() {
					String tagetId = "";
					// The target id stays empty for a plain comment. In reply mode it is the id of
					// the tapped comment, which the row click listener stored in replyToId.
					if(replyMode == 2){
						tagetId = replyToId;
					}
					CommonResult<Comment_new_entity> responseData = CommunityDataHandler.addAppCommentWithSource(
							"4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", procInstId + "", tagetId,mComment_Send_Entity.getContent(),
							mComment_Send_Entity.getAtEntities(), mComment_Send_Entity.getPics(), mComment_Send_Entity.getSigninEntity());
					// A null response counts as a failure, the same as a false result, and only
					// the failure toast is shown.
					if (responseData!=null && responseData.isResult()) {
						MyApplication.getInstance().showLongToast("发送成功!");
						handler.sendEmptyMessage(RESET_COMMENT_STATUS);
						// The reload is started from this worker and itself starts another thread
						// for the fetch.
						loadKankanList();
					}else{
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(applicationContext, R.string.community_send_fail));
					}
					submitting = false;
				}
			}).start();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so every message below is
	 * handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CALL_ADD_COMMENT:		//发表看看信息
				Comment_Send_Entity sendEntity = (Comment_Send_Entity)msg.obj;
				// Hands the entity carried in msg.obj to sendComment, which applies its own
				// duplicate and content checks.
				sendComment(sendEntity);
				break;
			case HANDLER_MESSAGE_COMMENT_LOAD:  //加载看看
				loadKankanList();
				break;
			case HANDLER_MESSAGE_COMMENT_LOAD_OK: 
				showKankanList();//显示看看信息
				break;
			case RESET_COMMENT_STATUS: 			//重置评论
				// Sent after a successful post. It refills the box with the mention text and
				// returns to plain-comment mode.
				if(commentView!=null){
					commentView.setEditConnent(atMentionTextValue);
				}
				replyMode = 1;
				commentMode = modeNormal;
				break;
			case MESSAGE_ID_LOAD_DETAIL_COMPLETE:
				if (detailResult.isResult()) {
					try{
						processDetail = detailResult.getEntity();
						approvalComments = new ArrayList<WFCommentEntity>();
						normalComments = new ArrayList<WFCommentEntity>();
						// Comments whose action equals the Normal mode string go to
						// normalComments; all others go to approvalComments.
						for(WFCommentEntity comment : processDetail.getInstance().getComments())
						{
							if(WorkflowConstants.DefaultMode.Normal.toString().equals(comment.getAction()))
							{
								normalComments.add(comment);
							}
							else
							{
								approvalComments.add(comment);
							}
						}
						// Sorting uses the comment entities' own ordering.
						Collections.sort(approvalComments);
						Collections.sort(normalComments);
						// bindDetail runs before the approver ids are gathered, so the form and
						// the route are on screen before mention building starts. An exception in
						// either step reaches the catch below, which closes the page.
						bindDetail();
						//添加申请人
						approverIds.add(processDetail.getCreator().getID());
						//添加审批人
						for(WFCommentEntity comment : processDetail.getInstance().getComments())
						{
							if (!WorkflowConstants.DefaultMode.Normal.toString().equals(comment.getAction()))
							{
								approverIds.add(comment.getApproverID());
							}
						}
						// Builds one mention entity per distinct id, keeping first-seen order: the
						// applicant first, then approvers in comment order. The inner loop scans
						// the list built so far for the same id. For example, ids [A, B, A] give
						// entities A and B and the text "@A @B ". Names come from ContactSync, and
						// the url joins name, id and type 0 between fixed markers.
						List<AtEntity> approverList = new ArrayList<AtEntity>();
						atMentionTextValue = "";
						for(String approverID : approverIds)
						{
							AtEntity at = new AtEntity();
							at.setId(approverID);
							at.setName(ContactSync.getNameOf(approverID, false));
							at.setType(0);
							at.setUrl("\\$\\%\\$"+at.getName()+","+at.getId()+","+at.getType()+"\\$\\%\\$ ");
							boolean isContain = false;
							for(AtEntity isIn:approverList){
								if(isIn.getId().equals(at.getId())){
									isContain = true;
								}
							}
							if(!isContain){
								approverList.add(at);
								atMentionTextValue += "@" + at.getName() + " ";
							}
						}
						// The comment box gets the mention list, and the bottom comment bar is
						// made visible only after it has been built.
						commentView.setAtEntities(approverList);
						commentBottomLayout.setVisibility(View.VISIBLE);
					}
					catch (Exception e) {
						// Any exception while splitting comments, binding the page or building
						// mentions ends here: it is logged, a toast is shown, and the activity
						// finishes after a 2000 ms delay.
						LogManager.logVerbose("WorkFlowViewDetail", e);
						MyApplication.getInstance().showShortToast(StringUtil.getStringRes(applicationContext, R.string.workflow_loadworkflow_error));
						handler.postDelayed(new Runnable() {  
							@Override
							public void run() {
								finish();
							}
						}, 2000);
					}
				} else {
					// handleResultError from the base class reports the failed result, and the
					// page closes after the same 2000 ms delay.
					handleResultError(detailResult);
					handler.postDelayed(new Runnable() {  
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				break;
			// Posted by loadComments once the server route arrives; the list is then drawn
			// expanded.
			case MESSAGE_ID_COMMENT_LOAD_COMPLETE:
					//加载审批意见，更新界面
					showComments(true);
				break;
			// Posted while a contract control is added to the form. It hides the withdraw button
			// even when the withdraw extra had made it visible.
			case HANDLER_MESSAGE_HIDE_WITHDRAWLAYOUT:
				if(withdrawLayout!=null){
					withdrawLayout.setVisibility(View.INVISIBLE);
				}
				break;
			// Posted once for each control whose version is not handled. Each message repeats the
			// toast and schedules another finish.
			case MESSAGE_CONTROL_NOTSUPPORTED:
				MyApplication.getInstance().showLongToast(getResources().getString(R.string.workflow_version_not_supported));
				handler.postDelayed(new Runnable() {  
					@Override
					public void run() {
						finish();
					}
				}, 2000);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 注册FormField
	 */
	private void registerFormField(FormField formField ,WFFieldsEntity field)
	{
		// Only parameter fields are registered. Because && binds tighter than ||, the first test
		// reads as (a config whose parent field is neither null, empty nor the text "null") or
		// (field type Sum). Failing that, Hide or Show fields count only with a non-empty default
		// value, and Edit fields always count. The direct calls in addFormFields pass fields
		// already set to Show mode, so those are registered only when they carry a value, unless
		// the first test holds.
		if(field.isIsParam()){
			LogManager.logError("环节参数: " + field.getFieldName() + "----" + field.getFieldType());
			if(field.getConfig() != null 
					&& field.getConfig().getParentField() != null 
					&& !"".equals(field.getConfig().getParentField()) 
					&& !field.getConfig().getParentField().equals("null")
					|| WorkflowConstants.ControlType.Sum.getCode().equals(field.getFieldType()+"")) //连动和sum条件
			{
				formFields.add(formField);
			}
			else if(WorkflowConstants.FieldVisibility.Hide.getMode() == field.getAuth() || WorkflowConstants.FieldVisibility.Show.getMode() == field.getAuth())
			{
				if(field.getDefaultValue() != null && !field.getDefaultValue().equals(""))
				{
					formFields.add(formField);
				}
			}
			else if(WorkflowConstants.FieldVisibility.Edit.getMode() == field.getAuth())
			{
				formFields.add(formField);
			}
		}
	}
	
	/**
	 * 显示审批意见
	 * @param isInitialize true：展开显示未审批的意见；false：折叠未审批的意见
	 */
	private void showComments(boolean isInitialize)
	{
		// Rebuilds the approval route list from comments. The first call after load finds comments
		// empty and falls back to the instance's own comments, storing that list for later calls;
		// a server reload that returns an empty list falls back the same way. Comments with the
		// Normal action are pending steps, and the rest are acted steps.
		List<WFCommentEntity> actedComments=new ArrayList<WFCommentEntity>();
		List<WFCommentEntity> pendingComments=new ArrayList<WFCommentEntity>();
		
		if(comments.size() == 0){
			comments = processDetail.getInstance().getComments();
		}
		
		for(WFCommentEntity comment : comments)
		{
			if(WorkflowConstants.DefaultMode.Normal.toString().equals(comment.getAction()))
			{
				//排除收文环节的意见
				if(comment.getActName() != null && comment.getActName().contains("收文"))
				{
					continue;
				}
				pendingComments.add(comment);
			}
			else
			{
				actedComments.add(comment);
			}
		}
		Collections.sort(actedComments);
		Collections.sort(pendingComments);
		// The list is cleared first because this method runs again on every fold and unfold.
		commentListLayout.removeAllViews();
		
		if(actedComments.size() > 0 || pendingComments.size() > 0){
			commentListLayout.setVisibility(View.VISIBLE);
			if (actedComments.size() > 0){
				for (int i = 0; i < actedComments.size(); i++){
					WFCommentEntity comment = actedComments.get(i);
					
					View commentItem = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);

					ImageView commentHead = (ImageView)commentItem.findViewById(R.id.comment_touxiang);
					TextView commentAuthor = (TextView)commentItem.findViewById(R.id.comment_author);
					TextView commentOper = (TextView)commentItem.findViewById(R.id.comment_oper);
					TextView commentTime = (TextView)commentItem.findViewById(R.id.comment_time);
					TextView commentContent = (TextView)commentItem.findViewById(R.id.comment_content);
					
					ImageManager.displayRoundImage(commentHead, comment.getApproverID());
					
					commentAuthor.setText(comment.getApprover());
					
					// An acted step whose actionDesc equals the fixed sentinel string is shown as
					// a system skip: the operation text is replaced, the author is hidden and the
					// content is made invisible.
					if(!StringUtil.isBlank(comment.getActionDesc()) && "00000000-0000-0000-0000-000000000000".equals(comment.getActionDesc())){
						commentOper.setText("系统到期跳过");
						commentAuthor.setVisibility(View.GONE);
						commentContent.setVisibility(View.INVISIBLE);
					}
					else{
						commentAuthor.setVisibility(View.VISIBLE);
						commentContent.setVisibility(View.VISIBLE);
						// Type 3 marks an agent's action, which is prefixed with the agent name in
						// parentheses; actionDesc is appended only when it is not blank. For
						// example, agent N with action A and description D gives "(代理:N)AD".
						if (comment.getType() == 3) {
							if (StringUtil.isBlank(comment.getActionDesc())) {
								commentOper.setText("(代理:"+ comment.getAgentName()+ ")" + comment.getAction());
							} else {
								commentOper.setText("(代理:"+ comment.getAgentName()+ ")"+ comment.getAction() + comment.getActionDesc());
							}
						} else {
							if (StringUtil.isBlank(comment.getActionDesc())) {
								commentOper.setText(comment.getAction());
							} else {
								commentOper.setText(comment.getAction()+ comment.getActionDesc());
							}
						}
					}
					
					// Both times are parsed with the same pattern, and the step time is shown
					// relative to the server time taken from the detail, not the device clock.
					commentTime.setText(DateUtil.formatRelativeTime(DateUtil.parseDate(comment.getTime(), "yyyy-MM-dd HH:mm:ss"), DateUtil.parseDate(processDetail.getServerTime(), "yyyy-MM-dd HH:mm:ss")));
					// Html.fromHtml followed by toString keeps only the text, so markup and links
					// are dropped.
					commentContent.setText(Html.fromHtml(comment.getComment()).toString());
					commentListLayout.addView(commentItem);
				}
			}
			// Expanded: one row per pending step, labelled as not yet approved, followed by a fold
			// button that redraws the list collapsed. Collapsed: the pending rows are replaced by
			// a single expand button. Acted steps are shown in both states.
			if (pendingComments.size() > 0){
				if (isInitialize){
					for (int i = 0; i < pendingComments.size(); i++){
						WFCommentEntity comment = pendingComments.get(i);
						
						View commentItem = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);

						ImageView commentHead = (ImageView)commentItem.findViewById(R.id.comment_touxiang);
						TextView commentAuthor = (TextView)commentItem.findViewById(R.id.comment_author);
						TextView commentOper = (TextView)commentItem.findViewById(R.id.comment_oper);
						
						ImageManager.displayRoundImage(commentHead, comment.getApproverID());
						commentAuthor.setText(comment.getApprover());
						commentOper.setText("未审批");
						
						commentListLayout.addView(commentItem);
					}
					
					View commentItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
					
					ImageView commentArrow = (ImageView)commentItem.findViewById(R.id.comment_arrow);
					TextView commentDesc = (TextView)commentItem.findViewById(R.id.comment_desc);
					commentArrow.setImageResource(R.drawable.common_item_arrows_up);
					commentDesc.setText(R.string.workflow_detail_fold);
					commentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleComments(false);
						}
					});
					commentListLayout.addView(commentItem);
				}else{
			
					// The collapsed button keeps the arrow and text of its layout. Expanding goes
					// through toggleComments(true), which may need a server reload first.
					View commentItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);

					commentItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toggleComments(true);
						}
					});
					commentListLayout.addView(commentItem);
				}
			}
		}else{
			commentListLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 展示看看列表
	 */
	private void showKankanList(){
		
		// Renders kankanResult only when the fetch succeeded and has an entity; otherwise the
		// previous list and count stay as they are. The list is cleared and rebuilt in full on
		// each render.
		if(kankanResult!=null && kankanResult.isResult()){
			KankanList result = kankanResult.getEntity();
			if(result!=null){
				List<Kankan_new_Entity> kankanList = result.getList();  
				
				Context context = applicationContext;
				final LayoutInflater layoutInflater = LayoutInflater.from(context);
				kankanListLayout.removeAllViews();
				if (kankanList != null && kankanList.size() > 0) {
					
					// The comment tab count shows as "(n)". An empty or null list shows "(0)" and
					// a footer row instead.
					plNumView.setText("("+kankanList.size()+")");
					
					for (int i = 0; i < kankanList.size(); i++) {
						
						final Kankan_new_Entity kankan = kankanList.get(i);
						View view = layoutInflater.inflate(R.layout.common_comment_item, null, false);
						
						CommentViewHolder holder = new CommentViewHolder();
						holder.avatar = (ImageView) view.findViewById(R.id.iv_head);
						holder.nameView = (TextView) view.findViewById(R.id.tv_name);
						holder.timeView = (TextView) view.findViewById(R.id.tv_time);
						holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_content);
						holder.sourceView = (TextView) view.findViewById(R.id.tv_resourse);
						holder.commentCountView = (TextView) view.findViewById(R.id.iv_comment_nums);
						holder.commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_comment);
						
						ImageManager.displayRoundImage(holder.avatar,kankan.getCreaterID());
						String userName = kankan.getUserName();
						// A reply shows as "writer回复target". When the target's name is null or
						// empty, only the writer's name is shown.
						if (kankan.getReplyComment()!=null){
							String name = kankan.getReplyComment().getUserName();
							if(name != null && !"".equals(name)){
								userName = userName+"回复"+name;
							}
						}
						holder.nameView.setText(userName);
						
						String createTime = kankan.getCreateTime();
						holder.timeView.setText(createTime);
						
						String message = kankan.getMessage();
						StringBuffer sb = new StringBuffer("");
						// Message text goes through RichText.toHtml and then
						// StringUtil.toSpannedHtml. LinkMovementMethod makes the links in the
						// result respond to taps.
						sb.append(RichText.toHtml(message));
						String text = sb.toString();
						Spanned value = StringUtil.toSpannedHtml(text, getResources(), WorkFlowViewDetail.this);
						
						View viewDesc = layoutInflater.inflate(R.layout.comment_item_app, null);
						TextView conView = (TextView) viewDesc.findViewById(R.id.text_comment_content);
						conView.setText(value);
						conView.setLinksClickable(true);
						conView.setMovementMethod(LinkMovementMethod.getInstance());
						holder.contentLayout.addView(viewDesc);
						
						//附件
						CommentViewBuilder.addAttachmentViews(kankan, null, layoutInflater, holder.contentLayout, WorkFlowViewDetail.this);
						
						int clientSource =  kankan.getClient();
						// Client codes 1 and 2 select the Android and iOS labels. Any other value,
						// including 0, falls through to the PC label.
						if(clientSource == 1){
							holder.sourceView.setText(StringUtil.getStringRes(applicationContext, R.string.clientsource_android));
						} else if(clientSource == 2){
							holder.sourceView.setText(StringUtil.getStringRes(applicationContext, R.string.clientsource_ios));
						} else{
							holder.sourceView.setText(StringUtil.getStringRes(applicationContext, R.string.clientsource_pc));
						}
						
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Tapping a comment toggles reply mode. While replying, any tap
								// cancels: the mode returns to plain, the box is refilled with the
								// mention text, and the panels and keyboard are hidden. Otherwise
								// the tapped comment becomes the reply target, the box is cleared,
								// and its hint names the comment's author.
								if (commentMode == modeReplying) {
									replyMode = 1;
									commentMode = modeNormal;
									commentView.getEditComment().setText(atMentionTextValue);
									commentView.hidePanels();
									hideSoftInput();
								} else {
									replyToId = kankan.getID();
									commentView.setEditConnent("");
									commentView.getEditComment().setHint("回复"+ContactSync.getNameOf(kankan.getCreaterID(), false));
									hideSoftInput();
									replyMode = 2;
									commentMode = modeReplying;
								}

							}
						});
						
						holder.commentCountView.setText(kankan.getCommentCount()+"");
						// Nested replies are not expanded here; only their count is shown.
						holder.commentLayout.setVisibility(View.GONE);
						
						// Long-press deletion is offered only on comments whose creator id equals
						// the current passport. The dialog receives "id;blogId" and this
						// activity's handler.
						if(MyApplication.getInstance().getPassport().equals(kankan.getCreaterID()))
						{
							view.setOnLongClickListener(new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View arg0) {
									new CommentDeleteDialog(WorkFlowViewDetail.this, kankan.getID()+";"+kankan.getBlogID(), handler).show();
									return true;
								}
							});
						}
						kankanListLayout.addView(view);
					}
				} else {
					plNumView.setText("(0)");
					View noInfoView = layoutInflater.inflate(R.layout.task_kankan_footer, null, false);
					TextView footerText = (TextView) noInfoView.findViewById(R.id.tv_footer_more);
					noInfoView.setBackgroundColor(this.getResources().getColor(R.color.white));
					footerText.setText(StringUtil.getStringRes(applicationContext, R.string.comment_liuyan));
					kankanListLayout.addView(noInfoView);
				}
			}
		}		
	}	

	/**
	 * 切换意见的展开和折叠
	 * @param isFolded true：展开；false：折叠
	 */
	private void toggleComments(boolean isFolded)
	{
		// The argument true expands the list and false collapses it. Collapsing, and expanding
		// without an agent, simply redraw from the current list. Expanding with an agent id first
		// validates the registered fields and, if they pass, reloads the route from the server
		// using the form values; if validation fails, the list stays as it was.
		if(!isFolded){
			showComments(isFolded);
		}else{
		
			WFAgent agent = processDetail.getAgent();
			
			if(agent != null && agent.getAgentID() != null && agent.getAgentID().trim().length() > 0)
			{
				agentId = agent.getAgentID();
			}
			else
			{
				agentId = "";
			}
			
			if (agentId == null || "".equals(agentId)) {
				showComments(isFolded);
			}
			else
			{
				if(validateFormFields())
				{
					getData();
				}
			}
		}
	}
	
	private void initViews()
	{
		// The comment view is created here and added to the bottom bar. initViews must run before
		// the detail task finishes, because the handler uses all these views.
		commentBottomLayout = (RelativeLayout) findViewById(R.id.rel_community_comment_bottom);
		commentView = new MyCommentView(WorkFlowViewDetail.this, WorkFlowViewDetail.this, handler);
		commentBottomLayout.addView(commentView);
		scrollView = (ScrollView)findViewById(R.id.sv_workflow_detail);
		//页面顶部部分
		procNameView = (TextView)findViewById(R.id.tv_workflow_detail_procname);
		procTitleView = (TextView)findViewById(R.id.tv_workflow_detail_proctitle);
		applierView = (TextView)findViewById(R.id.tv_workflow_detail_applier);
		orgNameView = (TextView)findViewById(R.id.tv_workflow_detail_orgname);
		folioView = (TextView)findViewById(R.id.tv_workflow_detail_folio);
		applyDateView = (TextView)findViewById(R.id.tv_workflow_detail_applydate);
		returnLayout = (RelativeLayout)findViewById(R.id.rlyt_workflow_detail_return);
		returnLayout.setOnClickListener(newCloseListener(1));
		//关联流程视图
		relativeLayout = (LinearLayout)findViewById(R.id.llyt_workflow_detail_relative);
		relativeClickLayout = (LinearLayout)findViewById(R.id.llyt_workflow_detail_relative_click);
		relativeCountView = (TextView) findViewById(R.id.tv_workflow_detail_relative);
		commentListLayout = (LinearLayout)findViewById(R.id.llyt_workflow_detail_comment);
		kankanListLayout = (LinearLayout)findViewById(R.id.llyt_workflow_detail_pl);
		formLayout = (LinearLayout)findViewById(R.id.llyt_workflow_detail_form);
		
		//申请标题和专门摘取的两个输入框【自定义流程】
		titleContentLayout = (RelativeLayout)findViewById(R.id.rel_title_xxnr);
		titleReasonLayout = (RelativeLayout)findViewById(R.id.rel_title_sqyy);
		contentEdit = (EditText)findViewById(R.id.et_xxlr);
		// Both boxes are disabled, so the copied text is shown but cannot be edited.
		contentEdit.setEnabled(false);
		reasonEdit = (EditText)findViewById(R.id.et_sqyy);
		reasonEdit.setEnabled(false);
		
		//页面中部部分(审批意见与看看列表切换)
		approvalTabLayout = (RelativeLayout)findViewById(R.id.rel_shenpiyijian);
		commentTabLayout = (RelativeLayout)findViewById(R.id.rel_pinglun);
		approvalIndicator = findViewById(R.id.view_sp);
		approvalIndicator.setVisibility(View.VISIBLE);
		commentIndicator = findViewById(R.id.view_pl);
		commentIndicator.setVisibility(View.GONE);
		approvalTabText = (TextView)findViewById(R.id.text_shenpi);
		shenpiNumView = (TextView)findViewById(R.id.text_shenpi_num);
		shenpiNumView.setVisibility(View.GONE);
		plTabText = (TextView)findViewById(R.id.text_pl);
		plNumView = (TextView)findViewById(R.id.text_pl_num);
	
		// The tabs change which list is visible and which title is highlighted; neither tap
		// reloads data.
		approvalTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approvalIndicator.setVisibility(View.VISIBLE);
				commentIndicator.setVisibility(View.GONE);
				plTabText.setTextColor(getResources().getColor(R.color.black));
				plNumView.setTextColor(getResources().getColor(R.color.black));
				approvalTabText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				shenpiNumView.setTextColor(getResources().getColor(R.color.commom_textcolor));
				commentListLayout.setVisibility(View.VISIBLE);
				kankanListLayout.setVisibility(View.GONE);
			}
		});
		
		commentTabLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approvalIndicator.setVisibility(View.GONE);
				commentIndicator.setVisibility(View.VISIBLE);
				approvalTabText.setTextColor(getResources().getColor(R.color.black));
				shenpiNumView.setTextColor(getResources().getColor(R.color.black));
				plTabText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				plNumView.setTextColor(getResources().getColor(R.color.commom_textcolor));
				commentListLayout.setVisibility(View.GONE);
				kankanListLayout.setVisibility(View.VISIBLE);
			}
		});
		
		//撤回
		withdrawLayout = (RelativeLayout)findViewById(R.id.rel_approval_withdraw);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if(canWithdraw){
			withdrawLayout.setVisibility(View.VISIBLE);
		}else{
			withdrawLayout.setVisibility(View.INVISIBLE);
		}
		
		// Withdraw calls revert on a new thread, and the progress dialog is dismissed through the
		// handler. Only a successful result records the instance id in the application's cached
		// ids, sets RESULT_OK and closes the page; a failed result only dismisses the dialog.
		withdrawLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showMessageDialog("正在撤回中…", true);
				new Thread(new Runnable() { 
					public void run() {
						final CommonResult<String> responseData = WorkflowApi.revert(procInstId+ "");
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismissMessageDialog();
							}
						});
						if(responseData.isResult()){
							MyApplication.getInstance().getCachedIds().add(procInstId+"");
							MyApplication.getInstance().showLongToast("流程撤回成功!");
							setResult(RESULT_OK);
							finish();
						}
					} 
				}).start();
			}
		});
		// The page starts in plain-comment mode.
		replyMode = 1;
		commentMode = modeNormal;
	}

	/**
	 * 绑定流程信息
	 */
	private void bindDetail()
	{
		// Called once per successful detail load, from the handler. An instance whose full name is
		// the literal 自定义流程 shows two fixed text boxes filled from form data by title instead of
		// dynamic fields. Sections are appended to formLayout in this order: fields, receivers,
		// attachments. The relation count is set next, and the route is shown collapsed last.
		scrollView.setVisibility(View.VISIBLE);
		bindHeader();
		
		if("自定义流程".equals(processDetail.getProcFullName())){
			titleContentLayout.setVisibility(View.VISIBLE);
			titleReasonLayout.setVisibility(View.VISIBLE);
			contentEdit.setVisibility(View.VISIBLE);
			reasonEdit.setVisibility(View.VISIBLE);
			List<WFFormsEntity> formsEntitys = processDetail.getInstance().getFormData();
			if(formsEntitys != null && formsEntitys.size() > 0)
			{
				for(WFFormsEntity form : formsEntitys)
				{
					// The value is decoded from HTML twice. The first pass turns escaped markup
					// back into tags, the div wrappers are then dropped and "<br/>" becomes
					// "<br>", and the second pass at the setText calls renders it. For example
					// "&lt;div&gt;a&lt;br/&gt;b&lt;/div&gt;" becomes "<div>a<br/>b</div>", then
					// "a<br>b", and is shown as "a" and "b" on two lines.
					String value = Html.fromHtml(form.getValue().toString()).toString()
							.replaceAll("<div>", "")
							.replaceAll("</div>", "")
							.replaceAll("<br/>", "<br>");
					
					if(form.getTitle().equals("详细内容"))
					{
						contentEdit.setText(Html.fromHtml(value));
					}
					else if(form.getTitle().equals("申请原因"))
					{
						reasonEdit.setText(Html.fromHtml(value));
					}
				}
			}
			// Dialog 0 is the loading dialog that LoadDetailTask shows; this path removes it a
			// second time.
			removeDialog(0);
		}else{
			titleContentLayout.setVisibility(View.GONE);
			titleReasonLayout.setVisibility(View.GONE);
			contentEdit.setVisibility(View.GONE);
			reasonEdit.setVisibility(View.GONE);
			
			addFormFields();
		}
		addReceivers();
		addAttachments();
		addRelations();
		
		toggleComments(false);
	}
	
	/**
	 * Appends a receivers section to the bottom of formLayout on every call, but shows its inner
	 * list only when there are receivers. An id that parses as an integer is looked up as an
	 * organisation after normalising, so "007" is looked up as "7". An id that fails to parse, or
	 * whose lookup throws, is shown as a person. A numeric id with no matching organisation gives
	 * a row with no name set.
	 */
	private void addReceivers()
	{
		List<String> receivers = processDetail.getInstance().getReceivers();
		LayoutInflater layoutInflater = WorkFlowViewDetail.layoutInflater;
		View appView = LayoutInflater.from(applicationContext).inflate(R.layout.shouwenren, null);
		LinearLayout receiverLayout = (LinearLayout) appView.findViewById(R.id.llyt_workflow_detail_receiver);
		LinearLayout receiverContent = (LinearLayout) appView.findViewById(R.id.llyt_workflow_detail_receiver_content);
		
		if(receivers != null && receivers.size() > 0)
		{
			for(String receive : receivers)
			{
				layoutInflater = WorkFlowViewDetail.layoutInflater;
				View receiverView = LayoutInflater.from(applicationContext).inflate(R.layout.common_parts_heads_nodelete_item, receiverContent, false);
				ImageView head = (ImageView) receiverView.findViewById(R.id.iv_touxiang);
				final TextView nameText = (TextView) receiverView.findViewById(R.id.tv_name);
				try 
				{
					//数字ID为部门，否则按人员处理
					OrgEntity org = OrgTreeDataHelper.getOrgEntity(Integer.parseInt(receive)+"");
					if(org !=null)
					{
						head.setBackgroundResource(R.drawable.contact_add_org);
						nameText.setText(org.getOrgName());
					}
				}catch(Exception e)
				{
					ImageManager.displayRoundImage(head,receive);
					// The call returns a name for immediate display, and the callback replaces it
					// with urls[0] once the name is resolved.
					nameText.setText(ContactSync.getNameOfWithCallback(receive, true,new WFCallbacks.StringArrayCallback() {
						
						@Override
						public void onItemsSelected(String[] urls) {
							nameText.setText(urls[0]);
						}
					}));
				}
				receiverContent.addView(receiverView);
			}
			receiverLayout.setVisibility(View.VISIBLE);
		}
		formLayout.addView(appView);
	}
	
	/**
	 * 绑定流程头部信息
	 */
	private void bindHeader()
	{
		// The organisation shown is the agent's when there is an agent with an organisation name,
		// and the applicant's otherwise.
		procNameView.setText(processDetail.getProcName());
		procTitleView.setText(processDetail.getInstance().getProcTitle());
		applierView.setText(processDetail.getCreator().getName());
		if(processDetail.getAgent() != null && processDetail.getAgent().getOrgName() != null){
			orgNameView.setText(processDetail.getAgent().getOrgName());
		}
		else{
			orgNameView.setText(processDetail.getCreator().getOrgName());
		}
		folioView.setText(processDetail.getInstance().getProcFolio());
		applyDateView.setText(processDetail.getInstance().getCreateTime());
	}

	/**
	 * 添加FormFields
	 */
	private void addFormFields()
	{
		// Builds controls for the visible fields in sorted field order, most of them preceded by a
		// divider. Form values are first gathered into a map keyed by eKey and copied into each
		// field's default value. Every built field is then set to Show mode and dispatched on its
		// type code. Types that carry a control version accept only the listed versions; any other
		// version posts MESSAGE_CONTROL_NOTSUPPORTED, while the loop goes on building the
		// remaining fields. Type codes that match no branch are skipped.
		List<WFFieldsEntity> fields = processDetail.getFields();
		
		if(fields != null && fields.size() > 0)
		{
			Collections.sort(fields);
			// 对FormData数据进行预处理
			// map中key为eKey，key相同时仅保留value非0非空的项。
			Map map = new HashMap();
			List<WFFormsEntity> formsEntitys = processDetail.getInstance().getFormData();
			if(formsEntitys != null && formsEntitys.size() > 0){
				for(WFFormsEntity entity:formsEntitys){
					// Simple text box entries are skipped, compared case-insensitively under
					// Locale.US so the result does not depend on the device locale. For a repeated
					// key, the first value stays unless it is null, "0" or "", in which case the
					// later value replaces it. For example, the values "0", "12", "5" for one key
					// leave "12".
					if (!WorkflowConstants.ComponentKind.SimpleTextBox.toString().toLowerCase(Locale.US)
							.equals(entity.getControl().toLowerCase(Locale.US))) {
						if (!map.containsKey(entity.geteKey())) {
							map.put(entity.geteKey(), entity.getValue());
						} else if (map.get(entity.geteKey()) != null
								&& !map.get(entity.geteKey()).equals("0")
								&& !map.get(entity.geteKey()).equals("")) {
							// 已有非0非空值，保留原值
						} else {
							map.put(entity.geteKey(), entity.getValue());
						}
					}
				}
			}
			
			// Passed to the composite views. fillField registers their inner fields through
			// registerFormField, getSubmitFields returns null and validate returns false.
			WFCallbacks.WFFieldsHandler fieldsHandler = new WFCallbacks.WFFieldsHandler() {

				@Override
				public List<WFFieldsSubmitVO> getSubmitFields() {
					return null;
				}

				@Override
				public void fillField(FormField formField, WFFieldsEntity field) {
					registerFormField(formField, field);
				}

				@Override
				public boolean validate() {
					return false;
				}
			};
			
			for(WFFieldsEntity field : fields)
			{
				//只显示Show和Edit权限的字段
				if(field.getAuth()!=WorkflowConstants.FieldVisibility.Show.ordinal() && field.getAuth()!=WorkflowConstants.FieldVisibility.Edit.ordinal()){
					continue;
				}
				//过滤分隔线
				if(WorkflowConstants.ControlType.SplitLineBar.toString().equals(field.getFieldType()+"")){
					continue;
				}
				
				Object fieldValue = map.get(field.getFieldID());
				// A form value replaces the default unless it is empty while a default already
				// exists. For example, value "" with default "abc" keeps "abc", value "" with no
				// default sets "", and value "7" always replaces the default.
				if(fieldValue != null &&  (!fieldValue.equals("") || field.getDefaultValue()==null))
				{
					LogManager.logError("value: " + fieldValue.toString());
					field.setDefaultValue(fieldValue.toString());
				}
				
				// Every field that reaches this point is set to Show mode before its control is
				// made, so both the control and registerFormField see Show whatever the field's
				// own mode was.
				field.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
				
				String fieldType = field.getFieldType()+"";
				
				if(fieldType.equals(WorkflowConstants.ControlType.TextBox.getCode()))   //文本框（单行）
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MyRlEditText editText = new MyRlEditText(WorkFlowViewDetail.this, field);
					editText.setEditTextTitle(field.getFieldName());
					editText.setDividerVisible(true, true, 0, 0);
					formLayout.addView(editText);
					
					registerFormField(editText, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.TextArea.getCode()))   //文本框（多行）
				{
					MyManylLinesEditTextView manylLinesEditText = new MyManylLinesEditTextView(WorkFlowViewDetail.this, field);
					formLayout.addView(manylLinesEditText);
					
					registerFormField(manylLinesEditText, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.Hidden.getCode()))      //隐藏域
				{
					MyManylLinesEditTextView manylLinesEditText = new MyManylLinesEditTextView(WorkFlowViewDetail.this, field);
					formLayout.addView(manylLinesEditText);
					
					registerFormField(manylLinesEditText, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.DropdownList.getCode()))                 //下拉框
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MySpinnerView spinnerView = new MySpinnerView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap());
					formLayout.addView(spinnerView);
					
					registerFormField(spinnerView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.Radio.getCode()))                        //单选按钮
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MySpinnerView spinnerView = new MySpinnerView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap());
					formLayout.addView(spinnerView);
					
					registerFormField(spinnerView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.CheckBox.getCode()))                     //多选按钮
				{
					MyMultiSelectView multiSelectView = new MyMultiSelectView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), true);
					multiSelectView.setDividerStyle(false, true, false,R.color.common_background_color, R.color.common_background_color,R.color.common_background_color);
					formLayout.addView(multiSelectView);
					
					registerFormField(multiSelectView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.UserKey.getCode()))             //用户选择器（单选）
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MySelectContactsOrDepartmentView contactsDepartmentView = new MySelectContactsOrDepartmentView(field,WorkFlowViewDetail.this,WorkFlowViewDetail.this,true,true);
					contactsDepartmentView.setDividers(true,true,false,0,0,0);
					contactsDepartmentView.setCanEditDefaultContacts(true);
					formLayout.addView(contactsDepartmentView);
					
					registerFormField(contactsDepartmentView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode()))	      //部门选择器（单选）
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MySelectContactsOrDepartmentView contactsDepartmentView = new MySelectContactsOrDepartmentView(field,WorkFlowViewDetail.this,WorkFlowViewDetail.this,false,true);
					contactsDepartmentView.setDividers(true,true,false,0,0,0);
					formLayout.addView(contactsDepartmentView);
					
					registerFormField(contactsDepartmentView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.Calendar.getCode()) ) //日历表
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					// The date control is added but not registered, so it takes no part in
					// validation or submit values.
					MyDateCustomView dateCustomView = new MyDateCustomView(WorkFlowViewDetail.this,field);
					dateCustomView.setTitle(field.getFieldName());
					dateCustomView.setDividerVisible(true, true,0,0);
					
					formLayout.addView(dateCustomView);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.RichTextBox.getCode()))              //高级文本框
				{
					MyManylLinesEditTextView manylLinesEditText = new MyManylLinesEditTextView(WorkFlowViewDetail.this, field);
					formLayout.addView(manylLinesEditText);
					
					registerFormField(manylLinesEditText, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.ClockOn.getCode()))                  //手工打卡
				{
					// Manual clock-in accepts only control version 1. Its auth is overridden to 1,
					// and it is added without a divider.
					int version = WorkflowApi.getControlVersion(field);
					if(version == controlVersion1){
						field.setAuth(1);
						MyGridView gridView = new MyGridView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), WorkFlowViewDetail.this, field.getFieldType()+"",fieldsHandler,false,true);
						//手工打卡不显示分隔线
						formLayout.addView(gridView);
					} else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.Grid.getCode()))       //表格(老的)
				{
					// The old grid is built without any version check, also with auth overridden
					// to 1.
					field.setAuth(1);
					MyGridViewTwo gridView = new MyGridViewTwo(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), WorkFlowViewDetail.this, field.getFieldType()+"",fieldsHandler,false,true);
					formLayout.addView(gridView);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.Legwork.getCode()))                   //外勤登记表
				{
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						field.setAuth(1);
						MyGridView gridView = new MyGridView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), WorkFlowViewDetail.this, field.getFieldType()+"",fieldsHandler,false,true);
						//外勤登记表不显示分隔线
						formLayout.addView(gridView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.MoneyBox.getCode()))                  //金额
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MyRlEditText editText = new MyRlEditText(WorkFlowViewDetail.this, field);
					editText.setDividerVisible(true, true, 0, 0);
					formLayout.addView(editText);
					
					registerFormField(editText, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.UserInfoComponent.getCode()))         //人员信息
				{
			
					// The value for this field in the map is cast to a map of form keys. A
					// non-empty user id under its user-id key chooses whose information is shown;
					// otherwise the applicant is used.
					Object obj = map.get(field.getFieldID());
					
					@SuppressWarnings("unchecked")
					Map<String, String> newMap = (Map<String, String>)obj;
					//获取表单中的userID，没有则使用申请人
					String userID =  processDetail.getCreator().getID();
					if(newMap != null){
						String uid = newMap.get(WorkflowConstants.FormKeyField.WF_FORMKEY_USERID.toString());
						if(uid != null && !uid.equals("")){
							userID = uid;
						}else{
							userID = processDetail.getCreator().getID();
						}
					}
					MyPersonnelInfoView view = new MyPersonnelInfoView(WorkFlowViewDetail.this, field,this,userID,fieldsHandler,processDetail.getDataSourceMap());
					formLayout.addView(view);	
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.SubSet.getCode()))                  //子集
				{
					MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
					formLayout.addView(divisionView);
					
					MySpinnersView spinnersView = new MySpinnersView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap());
					formLayout.addView(spinnersView);
					
					registerFormField(spinnersView, field);
				}
				else if(fieldType.equals(WorkflowConstants.ControlType.TextDescription.getCode()))         //文字描述
				{
					MyRlTextView textView = new MyRlTextView(WorkFlowViewDetail.this);
					// Missing content shows as empty text, and a missing font colour falls back to
					// "#000000".
					textView.setContent(field.getConfig().getContent()==null?"":field.getConfig().getContent());
					String color = field.getConfig().getFontColor()==null?"#000000":field.getConfig().getFontColor();
					textView.setContentColor(color);
					formLayout.addView(textView);
				}
				else if(WorkflowConstants.ControlType.GridHoliday.getCode().equals(fieldType))          //请假单
				{
					// Leave grids: version 2 uses the second view, any lower version the older
					// view, and any higher version is unsupported. Overtime follows the same rule,
					// while termination switches at version 3. For example, leave version 1 gives
					// MyHolidayView, 2 gives MyHolidayViewTwo, and 3 posts the unsupported
					// message.
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion2){
						MyHolidayViewTwo myHolidayViewTwo = new MyHolidayViewTwo(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,false,false,0);
						formLayout.addView(myHolidayViewTwo);
					}else if(version<controlVersion2){
						MyHolidayView myHolidayView = new MyHolidayView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,false,false,0);
						formLayout.addView(myHolidayView);	
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if (WorkflowConstants.ControlType.GridHolidayNew.getCode().equals(fieldType)){
					// The new leave, overtime and termination types always use the third view,
					// with no version check.
					MyHolidayViewThree myHolidayViewThree = new MyHolidayViewThree(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,false,false,0);
					formLayout.addView(myHolidayViewThree);
				}else if(WorkflowConstants.ControlType.GridIncome.getCode().equals(fieldType) || WorkflowConstants.ControlType.GridBudget.getCode().equals(fieldType)){
					// Income and budget grids: versions below 4 use the second view, whose flag is
					// true when the applicant is not the current user; version 4 uses the third
					// view with the flag false; higher versions are unsupported. Both views
					// receive the whole form-value map and the applicant's organisation id.
					int version = WorkflowApi.getControlVersion(field);
					String creatorOrgId = ContactSync.getOrgIdOf(processDetail.getCreator().getID());
					if(version<controlVersion4){
						boolean flag =false;
						if(!processDetail.getCreator().getID().equals(MyApplication.getInstance().getPassport())){
							flag = true;
						}
						MyGridIncomeViewTwo gridIncomeViewTwo = new MyGridIncomeViewTwo(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),fieldsHandler,flag,map,WorkFlowViewDetail.this,creatorOrgId);
						formLayout.addView(gridIncomeViewTwo);
					}else if(version==controlVersion4){
						MyGridIncomeViewThree gridIncomeViewThree = new MyGridIncomeViewThree(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),fieldsHandler,false,map,WorkFlowViewDetail.this,creatorOrgId);
						formLayout.addView(gridIncomeViewThree);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if (WorkflowConstants.ControlType.GridOvertime.getCode().equals(fieldType)) {
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion2){
						MyHolidayViewTwo myHolidayViewTwo = new MyHolidayViewTwo(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
						formLayout.addView(myHolidayViewTwo);
					}else if(version<controlVersion2){
						MyHolidayView myHolidayView = new MyHolidayView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
						formLayout.addView(myHolidayView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if(WorkflowConstants.ControlType.GridOvertimeNew.getCode().equals(fieldType)){
					MyHolidayViewThree myHolidayViewThree = new MyHolidayViewThree(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
					formLayout.addView(myHolidayViewThree);
				}else if(WorkflowConstants.ControlType.GridTerminate.getCode().equals(fieldType)){
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion3){
						MyHolidayViewTwo myHolidayViewTwo = new MyHolidayViewTwo(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
						formLayout.addView(myHolidayViewTwo);
					}else if(version<controlVersion3){
						MyHolidayView myHolidayView = new MyHolidayView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
						formLayout.addView(myHolidayView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if(WorkflowConstants.ControlType.GridTerminateNew.getCode().equals(fieldType)){
					MyHolidayViewThree myHolidayViewThree = new MyHolidayViewThree(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(),WorkFlowViewDetail.this,fieldsHandler,true,true,0);
					formLayout.addView(myHolidayViewThree);
				}else if(WorkflowConstants.ControlType.positive.getCode().equals(fieldType)){
					// The positive, cost, asset-use and asset-return controls each accept only
					// control version 1.
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						MyPositiveInfoView myPositiveInfoView = new MyPositiveInfoView(WorkFlowViewDetail.this, field, WorkFlowViewDetail.this, null, fieldsHandler);
						formLayout.addView(myPositiveInfoView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if (WorkflowConstants.ControlType.CostToApply.getCode().equals(fieldType)) {
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						MyCostToApplyView myCostToApplyView = new MyCostToApplyView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), fieldsHandler,false, map,WorkFlowViewDetail.this);
						formLayout.addView(myCostToApplyView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if(WorkflowConstants.ControlType.CostToCancel.getCode().equals(fieldType)){
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						MyCostToCancelView myCostToCancelView = new MyCostToCancelView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), fieldsHandler,false, map,WorkFlowViewDetail.this);
						formLayout.addView(myCostToCancelView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if(WorkflowConstants.ControlType.AutoCalculateNew.getCode().equals(fieldType)){//自动计算新
					if (field.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()) {
						MyDivisionView divisionView = new MyDivisionView(WorkFlowViewDetail.this);
						formLayout.addView(divisionView);
					}
					MyAdvancedAutoCalculateView advancedAutoCalculateView = new MyAdvancedAutoCalculateView(WorkFlowViewDetail.this, field, null);
					advancedAutoCalculateView.setDividers(true, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
					formLayout.addView(advancedAutoCalculateView);
					
					// The field is switched to Edit mode before fillField, so a parameter field
					// here is registered whether or not it has a default value.
					field.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
					fieldsHandler.fillField(advancedAutoCalculateView, field);
				}else if(WorkflowConstants.ControlType.UseAssets.getCode().equals(fieldType)){
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						MyUseAssetsView myUseAssetView = new MyUseAssetsView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), WorkFlowViewDetail.this, fieldsHandler, processDetail.getProcInstID()+"");
						formLayout.addView(myUseAssetView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if(WorkflowConstants.ControlType.ReturnAssets.getCode().equals(fieldType)){
					int version = WorkflowApi.getControlVersion(field);
					if(version==controlVersion1){
						MyReturnAssetsView myReturnAssetsView = new MyReturnAssetsView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), WorkFlowViewDetail.this, fieldsHandler, processDetail.getProcInstID()+"");
						formLayout.addView(myReturnAssetsView);
					}else{
						handler.sendEmptyMessage(MESSAGE_CONTROL_NOTSUPPORTED);
					}
				}else if (WorkflowConstants.ControlType.CostToApplyNew.getCode().equals(fieldType)) {
					// The newer cost views skip the version check and receive null instead of the
					// form-value map.
					MyCostToApplyTwoView myCostToApplyTwoView = new MyCostToApplyTwoView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), fieldsHandler, false, null,WorkFlowViewDetail.this);
					formLayout.addView(myCostToApplyTwoView);
				}else if (WorkflowConstants.ControlType.CostToCancelNew.getCode().equals(fieldType)) {
					MyCostToCancelTwoView myCostToCancelTwoView = new MyCostToCancelTwoView(WorkFlowViewDetail.this, field, processDetail.getDataSourceMap(), processDetail.getAppInitDataMap(), fieldsHandler, false, null,WorkFlowViewDetail.this);
					formLayout.addView(myCostToCancelTwoView);
				}else if(WorkflowConstants.ControlType.ContractNumber.getCode().equals(fieldType)){
					MyContractNumberView myContractNumberView = new MyContractNumberView(WorkFlowViewDetail.this,field);
					formLayout.addView(myContractNumberView);
					// A contract control hides the withdraw button through the handler, after the
					// current message finishes.
					handler.sendEmptyMessage(HANDLER_MESSAGE_HIDE_WITHDRAWLAYOUT);
				}else if(WorkflowConstants.ControlType.Contract.getCode().equals(fieldType)){
					MyContractView myContractView = new MyContractView(WorkFlowViewDetail.this, field, processDetail.getAppInitDataMap());
					formLayout.addView(myContractView);
					handler.sendEmptyMessage(HANDLER_MESSAGE_HIDE_WITHDRAWLAYOUT);
				}
			}
		}
	}
	
	/**
	 * 验证FormFields
	 */
	private boolean validateFormFields()
	{
		// Passes when nothing is registered. Otherwise every registered field must report a
		// validation entity that meets its specification. The first field that does not stops the
		// check and toasts its description when it has one. For example, three fields of which the
		// second fails give one toast and false.
		if(formFields != null && formFields.size() > 0)
		{
			for(FormField formField : formFields)
			{
				ValidationEntity validationEntity=formField.getValidation();
				if (validationEntity != null && validationEntity.isSpecification()) {
					continue;
				}
				if(validationEntity!=null){
					MyApplication.getInstance().showLongToast("" + validationEntity.getDescribe());
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 收集表单提交值并加载审批意见
	 */
	private void getData()
	{
		// Builds submit values from the registered fields, then starts the route reload.
		// Spinner-set values arrive as "display&split&actual", and only the second part is sent;
		// for example, "Sales&split&42" becomes "42". A value without the marker is sent
		// unchanged.
		List<WFFieldsSubmitVO> submitList = new LinkedList<WFFieldsSubmitVO>();
		if(formFields != null && formFields.size() > 0)
		{
			for(FormField formField : formFields)
			{
				WFFieldsSubmitVO vo = formField.getSubmitVO();
				if(vo != null)
				{
					//子集的值格式为“显示值&split&实际值”，取实际值
					if(formField instanceof MySpinnersView)
					{
						String controlValue = vo.getControlValue();
						if(controlValue != null)
						{
							String[] values = controlValue.split("&split&");
							if(values.length > 1)
							{
								vo.setControlValue(values[1]);
							}
						}
					}
					submitList.add(vo);
				}
			}
			// Rebuilt only when fields are registered, and later fields with the same control id
			// overwrite earlier ones. With no registered fields, the previous map is kept, which
			// is null the first time.
			formValues = new HashMap<String, String>();
			if(submitList.size() > 0)
			{
				for(WFFieldsSubmitVO vo : submitList)
				{
					formValues.put(vo.getControlID(), vo.getControlValue());
				}
			}
		}
		loadComments();
	}
	
	/**
	 * 添加关联流程
	 */
	private void addRelations()
	{
		// The related-instances strip is shown only when there is at least one relation. Tapping
		// it passes the whole list as the "paramList" extra, cast to Serializable.
		final List relations = processDetail.getInstance().getInstRelations();
		if(relations != null && relations.size() > 0)
		{
			relativeCountView.setText(relations.size() + "");
			relativeLayout.setVisibility(View.VISIBLE);
			relativeClickLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WorkFlowViewDetail.this,WorkFlowRelativeList.class);
					intent.putExtra("paramList", (Serializable)relations);
					startActivity(intent);
					
				}
			});
		}
	}
	
	/**
	 * 添加附件，如果没有附件，那么整个附件部分将不会被显示
	 */
	private void addAttachments()
	{
		// Always appends an attachment section to formLayout and hides it when there are no files.
		// The first pass classifies each file by its extension with any leading dot removed
		// (".pdf" becomes "pdf"). Pictures are collected, and their paths and resolved urls are
		// joined into comma-terminated lists; every other file gets a row at once. The second pass
		// builds the thumbnails.
		List<FilesEntity> files = processDetail.getInstance().getAttachments();
		
		LayoutInflater layoutInflater = WorkFlowViewDetail.layoutInflater;
		
		View appView = LayoutInflater.from(applicationContext).inflate(R.layout.fujian, null);
		formLayout.addView(appView);
		
		LinearLayout layout = (LinearLayout)appView.findViewById(R.id.llyt_workflow_detail_attach);
		ScrollViewCustom svc_pic=(ScrollViewCustom)appView.findViewById(R.id.svc_workflow_detail_attach_pic);
		LinearLayout layout_pic = (LinearLayout) appView.findViewById(R.id.llyt_workflow_detail_attach_pic);
		LinearLayout layout_file = (LinearLayout) appView.findViewById(R.id.llyt_workflow_detail_attach_file);
		
		if(files != null && files.size() > 0){
			layout.setVisibility(View.VISIBLE);

			layout_pic.removeAllViews();
			layout_file.removeAllViews();
			
			String imgUrl = "";
			String imgPath = "";
			FileTypes.FileKind imgType = FileTypes.FileKind.TYPE_PIC;
			
			List<FilesEntity> files_pics = new ArrayList<FilesEntity>();

			for(int i = 0; i < files.size(); i++){
				final FilesEntity fileInfo = files.get(i);
				
				String extName = fileInfo.getExtension();
				if (extName !=null && extName.startsWith(".")){
					extName = extName.substring(1, extName.length());
				}
				
				if(imgType.equals(AttachmentUtil.getFileType(extName))){
					
					imgPath +=fileInfo.getFilePath()+",";
					imgUrl += MyApplication.getInstance().resolveUrl(fileInfo.getFilePath())+ ",";
					
					files_pics.add(fileInfo);
					
				}else{
						layoutInflater = WorkFlowViewDetail.layoutInflater;
					    View fileView = LayoutInflater.from(applicationContext).inflate(R.layout.common_attach_item, layout_file,false);
	
					    ImageView fileIcon = (ImageView) fileView.findViewById(R.id.iv_icon);
						if(FileTypes.FileKind.TYPE_EXCEL.equals(AttachmentUtil.getFileType(extName))){
							fileIcon.setImageResource(R.drawable.community_xlsx);	
						} else if(FileTypes.FileKind.TYPE_PDF.equals(AttachmentUtil.getFileType(extName))){
							fileIcon.setImageResource(R.drawable.community_pdf);	
						} else if(FileTypes.FileKind.TYPE_PPT.equals(AttachmentUtil.getFileType(extName))){
							fileIcon.setImageResource(R.drawable.community_ppt);	
						} else if(FileTypes.FileKind.TYPE_TXT.equals(AttachmentUtil.getFileType(extName))){
							fileIcon.setImageResource(R.drawable.community_txt);	
						} else if(FileTypes.FileKind.TYPE_WORD.equals(AttachmentUtil.getFileType(extName))){
							fileIcon.setImageResource(R.drawable.community_doc);	
						} else{
							fileIcon.setImageResource(R.drawable.community_default);	
						} 
	
					    TextView fileTitle = (TextView) fileView.findViewById(R.id.tv_title);
					    fileTitle.setText(fileInfo.getFileName());
					    TextView fileSize = (TextView) fileView.findViewById(R.id.tv_size);
					    fileSize.setText(AttachmentUtil.formatFileSize(fileInfo.getLength()));
					    TextView fileSubmittor = (TextView) fileView.findViewById(R.id.tv_submitter);
					    fileSubmittor.setText(fileInfo.getCreaterName());
					    fileSubmittor.setVisibility(View.VISIBLE);
					    TextView fileTime = (TextView) fileView.findViewById(R.id.tv_time);
					    fileTime.setText(fileInfo.getCreateTime());
					    fileTime.setVisibility(View.VISIBLE);
					    fileView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The cached copy is named with the file id followed by the
								// original extension, leading dot included, inside the cache
								// subdirectory for the file's type.
								String cacheDir = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(fileInfo.getExtension()));
								String cacheName = cacheDir + "/" + fileInfo.getID() + fileInfo.getExtension();
								
								AttachmentUtil.openAttachment(fileInfo.getFilePath(), cacheName, WorkFlowViewDetail.this);
							}
						});
						    
					    // The file list is made visible when its first row is added.
					    if (layout_file.getChildCount() <= 0){
							layout_file.setVisibility(View.VISIBLE);
						}
						layout_file.addView(fileView);
				}
			}
			
			// This loop runs after the first pass, so each thumbnail's listener captures the
			// complete path and url lists plus its own index, and the viewer receives every
			// picture starting at the tapped one. For example, pictures a and b give paths "a,b,"
			// and tapping b passes index "1". The strip becomes visible with the first picture.
			for(int i = 0; i < files_pics.size(); i++){
				if (i == 0) {
					svc_pic.setVisibility(View.VISIBLE);
				}
				FilesEntity fileInfo = files_pics.get(i);
				
				String extName = fileInfo.getExtension();
				if (extName !=null && extName.startsWith(".")){
					extName = extName.substring(1, extName.length());
				}
				
				if(imgType.equals(AttachmentUtil.getFileType(extName))){

					    layoutInflater = WorkFlowViewDetail.layoutInflater;
					    View fileView = LayoutInflater.from(applicationContext).inflate(R.layout.common_attach_item_pic, layout_pic,false);
	
					    ImageView fileIcon = (ImageView) fileView.findViewById(R.id.attach_icon);
					    final String paths = imgPath;
					    final String index = i +"";
					    final String urls = imgUrl;
					    // Thumbnails are requested at size 200 and drawn in a 56 dp square with
					    // rounded corners.
					    String attachUrlNew = MyApplication.getInstance().buildThumbnailUrl(fileInfo.getFilePath(), 200);
					    int size = MyApplication.getInstance().dpToPx(56.0F);
					    ImageManager.displaySizedImage(fileIcon, attachUrlNew,size,size,ImageOptions.CornerRadius.ROUND_SQUARE);
					    fileView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A fresh random id is generated each time the viewer is opened.
								AttachmentUtil.openImageViewer(UUID.randomUUID().toString(), index, paths, urls, WorkFlowViewDetail.this);
							}
						});
		
					    layout_pic.addView(fileView);
				
				}
			}
		}
		else{
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载流程信息
	 */
	private class LoadDetailTask extends AsyncTask<String, String, String>
	{
		/**
		 * Shows loading dialog 0 before the fetch. The fetched result is stored in detailResult;
		 * the task's own return value is unused.
		 */
		@Override
		protected void onPreExecute()
		{
			showDialogById(0, true);
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// The second argument is always 0L. The ids and the receive flag come from the intent.
			detailResult = WorkflowApi.getProcessDetail(procInstId, 0L, relativeProcInstId, isReceive);
			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			onDetailLoaded(result);
		}
	
		/**
		 * Runs on the main thread. It removes the loading dialog and hands the result to the
		 * handler as MESSAGE_ID_LOAD_DETAIL_COMPLETE instead of processing it here.
		 */
		private void onDetailLoaded(String result)
		{
			removeDialog(0);
			Message msg = handler.obtainMessage(MESSAGE_ID_LOAD_DETAIL_COMPLETE, null);
			handler.sendMessage(msg);
		}	
	}
	
	/**
	 * 加载审批意见
	 */
	private void loadComments()
	{
		//clear comments before reload
		comments = new ArrayList<WFCommentEntity>();
		
		// comments is reset to an empty list first, so any showComments call before the reply
		// arrives falls back to the instance comments. The thread then replaces it with the server
		// route computed from formValues and agentId and asks the handler to show it expanded.
		new Thread(new Runnable() {
			public void run() {
				comments = WorkflowApi.getApproveRouteList(processDetail.getProcInstID(), processDetail.getProcFullName(), processDetail.getVersion(), formValues, agentId);
				handler.sendEmptyMessage(MESSAGE_ID_COMMENT_LOAD_COMPLETE);
			}
		}).start();
	}
	
	/**
	 * Reloads the comment list when a broadcast reports that a queued message of type "kankan" was
	 * sent. Any exception while reading the intent is swallowed.
	 */
	@Override
	public void onBroadcastIntent(Intent intent) {

		String type = "";
		try{
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
			if("typeMessageQueueSended".equals(type)) {
				MessageEntity data = (MessageEntity) intent.getSerializableExtra("data");
				if(data!=null){
				 if(data.getType().equals("kankan")){
					 loadKankanList();
				 }
				}
			}
		}
		}catch(Exception e){
			e.getStackTrace();
		}
	  }
	
	
	/**
	 * Every result goes to the comment box and then to each grid view the application currently
	 * holds, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		commentView.onActivityResult(requestCode, resultCode, data);
		if(MyApplication.getInstance().getGridView() != null){
			MyApplication.getInstance().getGridView().onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getGridViewTwo() !=null){
			MyApplication.getInstance().getGridViewTwo().onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getGridViewThree() !=null){
			MyApplication.getInstance().getGridViewThree().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The extras must be read before initViews, which checks canWithdraw, and comments must
	 * already be a list before any showComments call. The detail task and the comment fetch run in
	 * parallel, and either may finish first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_view_detail);
        
        applicationContext = getApplicationContext();
        
        procInstId = getIntent().getLongExtra("ProcInstID", 0);
        relativeProcInstId = getIntent().getLongExtra("RelativeProcInstID", 0);
        isReceive = getIntent().getBooleanExtra("isReceive", false);
        canWithdraw = getIntent().getBooleanExtra("withdraw", false);
        
        comments = new ArrayList<WFCommentEntity>();
        
        initViews();
        
        new LoadDetailTask().execute("");
        loadKankanList();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the page only on its first key-down event; repeats from a held key go to the
		// default handling.
		switch (keyCode)
        {
	        case KeyEvent.KEYCODE_BACK:	
	        	if (event.getRepeatCount() == 0)
	            {
	        		//返回键响应方法
	        		finish();
	        		return true;
	            }
	        	break;
        }

        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the views of one comment row while that row is filled. A new holder is made for each
	 * row and is not kept afterwards.
	 */
	private static class CommentViewHolder 
	{
		public ImageView avatar;
		public TextView nameView;
		public TextView timeView;
		public LinearLayout contentLayout;
		public TextView sourceView;
		public LinearLayout commentLayout;
		public TextView commentCountView;
	}

		  
	   /**
	    * Analytics page timing: the page is ended on pause and started on resume, under the same
	    * page name.
	    */
	   @Override
	   protected void onPause() {
	      super.onPause();
	      MobclickAgent.onPageEnd("流程详情展示页");
	      MobclickAgent.onPause(this);
	   }
	   
	   @Override
	   protected void onResume() {
	      super.onResume();
	      MobclickAgent.onPageStart("流程详情展示页");
	      MobclickAgent.onResume(this);
	   }
	   
}
