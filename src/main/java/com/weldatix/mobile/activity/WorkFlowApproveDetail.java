/*
 * Shows one workflow instance for approval or, when opened in resend mode, lets the applicant edit
 * and resubmit it. onCreate reads the instance and work item ids and starts LoadDetailTask, which
 * fetches the process detail and the activity list off the main thread and posts message 1. The
 * handler then runs renderDetail, which fills the header, builds the form controls, receivers,
 * attachments and relations, and draws the approval comments. Toolbar buttons open separate agree,
 * deny, add-signer, redirect and rollback screens, and onActivityResult closes this screen with
 * RESULT_OK when one of them reports success. Background threads reach the views only through the
 * shared handler, and the community comment tab loads in parallel with the detail.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.adapters.WorkFlowToolbarAdapter;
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
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.common.constant.WorkflowConstants.FieldVisibility;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.AutocalcDataEntity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FilesEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.OrgEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAgent;
import com.weldatix.mobile.entity.WFAgentSubmitVO;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WFFormsEntity;
import com.weldatix.mobile.entity.WFProcessDetail;
import com.weldatix.mobile.entity.WFProcessSubmitVO;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.entity.huanjieEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CommentDeleteDialog;
import com.weldatix.mobile.ui.FormField;
import com.weldatix.mobile.ui.MyAdvancedAutoCalculateView;
import com.weldatix.mobile.ui.MyAttchView;
import com.weldatix.mobile.ui.MyContractNumberView;
import com.weldatix.mobile.ui.MyContractView;
import com.weldatix.mobile.ui.MyCostToApplyView;
import com.weldatix.mobile.ui.MyCostToCancelView;
import com.weldatix.mobile.ui.MyCustomApproveLinkView;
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
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is filled in stages: view fields in bindViews, processDetail and the two results in the
 * handler, and the form controls, receiverView and attachView during renderDetail. Code that runs
 * before message 1 has been handled must not rely on them.
 */
public class WorkFlowApproveDetail extends CommonBaseActivity {
	/**
	 * onCreate sets this to a placeholder adapter with no click listener. renderDetail or
	 * buildFormFields replaces it once the activity type is known, except in resend mode, where no
	 * real toolbar adapter is built.
	 */
	private WorkFlowToolbarAdapter approveAdapter;
	private RelativeLayout commentTab;
	private RelativeLayout approvalTab;
	private View approvalIndicator;
	private View commentIndicator;
	private TextView approvalLabel;
	private TextView approvalCountView;
	private TextView commentLabel;
	private TextView commentCountView;
	private LinearLayout commentListContainer;
	private RelativeLayout resetLayout;
	private LayoutInflater inflater;
	/**
	 * Holds the latest copy popup so that its own click handler can dismiss it. Each long press in
	 * showCopyPopup replaces it with a new popup.
	 */
	private PopupWindow copyPopup;
	private RelativeLayout detailTitleLayout;
	private RelativeLayout reasonTitleLayout;
	private EditText detailEdit;
	private EditText reasonEdit;
	/**
	 * Set by validateAndLoad from the process agent and left empty when there is no agent. It is
	 * sent with the route query and decides whether a resend carries an agent.
	 */
	private String agentId;
	/**
	 * Written on the LoadDetailTask background thread and read by the handler only after message
	 * 1, when doInBackground has finished.
	 */
	private CommonResult<WFProcessDetail> detailResult;
	/**
	 * JSON array text in which each entry has ActivityID, ActName and Approver. renderDetail scans
	 * it to find the rollback targets before the current activity.
	 */
	private CommonResult<String> relayResult;
	private WFProcessDetail processDetail;
	/**
	 * Written by the thread started in loadKankanList and read by showKankanList after message 2.
	 */
	private CommonResult<KankanList> kankanResult;
	private ScrollView scrollView;
	private LinearLayout approvalSection;
	private RelativeLayout emptyApprovalLayout;
	private MyCustomApproveLinkView customApproveView;
	/**
	 * Rebuilt on each getData call from the values of the validateFields controls.
	 */
	private List<WFFieldsSubmitVO> submitFields;
	private MyCostToCancelView costCancelView;
	/**
	 * Maps control id to value for the route query. getData replaces it only when validateFields
	 * is non-empty; otherwise it keeps its earlier value, which is null on first use.
	 */
	private Map<String, String> fieldValues;
	private MyUseAssetsView useAssetsView;
	private MyReturnAssetsView returnAssetsView;
	/**
	 * Approval entries drawn by showComments. loadCommentsAsync swaps in the route list from the
	 * server, and showComments falls back to the instance comments whenever this list is empty.
	 */
	private List<WFCommentEntity> comments;
	/**
	 * Related instances picked in resend mode. fillRelevance creates it only when resubmit is set,
	 * and getRelevanceIds turns it into the id array sent with the resend.
	 */
	private List<WorkflowReleanceEntity> relevanceList;
	private LinearLayout footerLayout;
	/**
	 * Resend mode, read from the chongfa extra in onCreate before bindViews. bindViews,
	 * renderDetail and the comment builders branch on it from then on.
	 */
	private boolean resubmit;
	private TextView procNameView;
	private TextView procTitleView;
	private EditText procTitleEdit;
	private MySelectContactsOrDepartmentView receiverView;
	private LinearLayout relativeLayout;
	private LinearLayout relativeClickLayout;
	private TextView relativeCountView;
	private ImageView relativeIcon;
	private TextView applierView;
	private TextView orgView;
	private TextView folioView;
	private TextView applyDateView;
	private RelativeLayout returnLayout;
	private LinearLayout commentContainer;
	private LinearLayout formContainer;
	private LinearLayout formEditContainer;
	private MyAttchView attachView;
	private GridView operGrid;
	/**
	 * Controls whose field auth is Edit, plus the summary fields of editable grids. validateForm
	 * checks them, and collectFieldValues reads their values for agree and resend.
	 */
	private List<FormField> editFields = new ArrayList<FormField>();
	/**
	 * Parameter controls chosen by classifyParamField. Their values feed the route query in
	 * getData, the checks in validateRequiredFields, and fieldsHandler.getSubmitFields.
	 */
	private List<FormField> validateFields = new ArrayList<FormField>();
	/**
	 * Activities before the current one that this work item can roll back to. Entries are unique
	 * by ActivityID and are passed as a list to WorkflowBackActivity.
	 */
	private ArrayList<huanjieEntity> backActivities = new ArrayList<huanjieEntity>();
	private int selectedIndex = 0;

	private final int oper1Code = 1;
	private final int oper2Code = 1;
	private final int oper3Code = 2;
	private final int oper4Code = 3;
	private final int oper5Code = 4;
	private final int oper6Code = 5;
	/**
	 * Request codes for startActivityForResult, matched by the same constants in onActivityResult.
	 * The redirect screen uses the literal 4 and the relevance picker uses 50.
	 */
	private final int agreeCode = 1;
	private final int denyCode = 2;
	private final int addSignerCode = 3;
	private final int rollbackCode = 5;
	/**
	 * Instance and work item ids from the launching intent, 0 when the extras are missing. Every
	 * server call and child screen started here is keyed by them.
	 */
	private long procInstId;
	private long workItemId;
	/**
	 * Set when any field is a parameter field or an editable field. validateAndLoad then validates
	 * before it recomputes the approval route.
	 */
	private boolean hasParamField = false;
	/**
	 * Set when any field has Edit auth. Only then does the agree action attach the collected form
	 * values.
	 */
	private boolean hasEditField = false;
	/**
	 * Toggle for showComments. When true, the pending approvers and a fold button are drawn and
	 * the flag flips to false. When false, only a button is drawn, which sets it back to true and
	 * reloads the route.
	 */
	private boolean foldComments = true;
	/**
	 * Text boxes and money boxes registered by field id in field order, so that an advanced
	 * auto-calculate control built later in the same loop can find them.
	 */
	private List<AutocalcDataEntity> autoCalcData = new ArrayList<AutocalcDataEntity>();
	/**
	 * Work item type passed to the toolbar adapter. It stays -1 in resend mode or when the detail
	 * has no activity.
	 */
	private int actType = -1;
	/**
	 * 是否已到最后环节<br>
	 * true：最后环节，没有可回退的环节<br>
	 * false:非最后环节，有可回退的环节
	 */
	private boolean isFinalStep = true;

	/**
	 * Runs on the main thread and is the only path by which background work touches the views.
	 * Message 1 renders the loaded detail, 2 draws the community comments, 3 draws the approval
	 * route, 4 reports an unsupported control version and closes, 5 closes the progress dialog,
	 * and 1050 reloads the community comments. The handler is also handed to CommentDeleteDialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (detailResult.isResult()) {
					try {
						// processDetail is the source for everything rendered below and for every
						// later submit.
						processDetail = detailResult.getEntity();
						// The work item type is taken only outside resend mode, and only when the
						// detail has an activity.
						if (!resubmit) {
							if (processDetail != null && processDetail.getActivity() != null) {
								actType = processDetail.getWorkItem().getType();
							}
						}

						// This is only a starting value: renderDetail recomputes isFinalStep from
						// the rollback targets before any toolbar adapter reads it.
						isFinalStep = hasOnlyNormalComments();

						// Any exception while the views are built lands in the catch below, which
						// shows a load error and closes the screen two seconds later.
						renderDetail();
					} catch (Exception e) {
						MyApplication.getInstance().showShortToast(
								StringUtil.getStringRes(appContext, R.string.workflow_loadworkflow_error));
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						}, 2000);
					}
				} else {
					// A failed detail request shows the server error through the base class and
					// closes the screen after the same two-second delay.
					handleResultError(detailResult);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				break;
			case 2:
				showKankanList();
				break;
			case 3:
				// Message 3 is posted by loadCommentsAsync once the route list has arrived.
				showComments();
				break;
			// Posted by buildFormFields when a control version is not supported. The screen closes
			// two seconds after the long toast is shown.
			case 4:
				MyApplication.getInstance().showLongToast(
						getResources().getString(R.string.workflow_version_not_supported));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2000);
				break;
			case 5:
				// Posted from the resend thread so that the progress dialog is closed on the main
				// thread.
				dismissMessageDialog();
				break;
			case 1050:
				// Fetches the community comments again, using the same thread-and-message path as
				// the first load.
				loadKankanList();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 处理底部工具栏按钮点击事件
	 */
	private OperClickListener operClickListener = new OperClickListener() {
		/**
		 * 
		 * @param code
		 *            操作按钮Code
		 */
		@Override
		public void onClick(int code) {
			// Marks the tapped button as selected and redraws the toolbar before acting. Code 0
			// opens the agree screen, 1 deny, 2 add signer, 3 redirect and 4 roll back.
			approveAdapter.setSelectedIndex(code);
			approveAdapter.notifyDataSetChanged();

			switch (code) {
			case 0:
				// Agree is blocked until every editable control passes validation and any required
				// attachment has been picked.
				if (!validateForm()) {
					return;
				}
				Intent intent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOper.class);
				intent.putExtra("oper", agreeCode);
				intent.putExtra("procId", procInstId);
				intent.putExtra("mWorkItemId", workItemId);
				// The ids and the current activity type go to WorkFlowApproveOper, with oper set
				// to the agree code.
				intent.putExtra("mActType", processDetail.getActivity().getType());
				// Instance receivers are joined, each followed by a semicolon, and any value
				// picked in receiverView is appended. Example: receivers u1 and u2 plus a picker
				// value of u3; give u1;u2;u3;.
				String mReceiver = "";
				if (processDetail.getInstance().getReceivers() != null) {
					for (String receiver : processDetail.getInstance().getReceivers()) {
						mReceiver += receiver + ";";
					}
				}
				intent.putExtra(
						"mReceiver",
						receiverView.getSubmitVO() == null
								|| StringUtil.isBlank(receiverView.getSubmitVO().getControlValue()) ? mReceiver
								: mReceiver + receiverView.getSubmitVO().getControlValue());
				// Picked images are attached only when there is at least one, so the child screen
				// gets no mAttach extra otherwise.
				if (attachView.getImageVO() != null && attachView.getImageVO().size() > 0) {
					intent.putExtra("mAttach", (Serializable) attachView.getImageVO());
				}

				// 提交表单参数
				if (validateForm()) {
					// Form values are attached only when some field is editable and the collected
					// list is non-empty.
					if (hasEditField) {
						List<WFFieldsSubmitVO> formDatas = collectFieldValues();

						if (formDatas != null && formDatas.size() > 0) {
							intent.putExtra("mFormDatas", (Serializable) formDatas);
						}
					}
				}
				// The outcome returns to onActivityResult under agreeCode.
				startActivityForResult(intent, agreeCode);
				overridePendingTransition(R.anim.scale_show_from_bottom_middle, 0);
				break;
			case 1:
				// Deny sends only the ids and the activity type: no attachments, receivers or form
				// values.
				Intent denyIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOper.class);
				denyIntent.putExtra("oper", denyCode);
				denyIntent.putExtra("procId", procInstId);
				denyIntent.putExtra("mWorkItemId", workItemId);
				denyIntent.putExtra("mActType", processDetail.getActivity().getType());
				startActivityForResult(denyIntent, denyCode);
				overridePendingTransition(R.anim.scale_show_from_bottom_middle, 0);
				break;
			case 2:
				// Add signer and redirect carry the picked images but no form values. Both read
				// their ids under the key workItemId rather than mWorkItemId.
				Intent addSignerIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperAdd.class);
				addSignerIntent.putExtra("procId", procInstId);
				addSignerIntent.putExtra("workItemId", workItemId);
				if (attachView.getImageVO() != null && attachView.getImageVO().size() > 0) {
					addSignerIntent.putExtra("mAttach", (Serializable) attachView.getImageVO());
				}
				startActivityForResult(addSignerIntent, addSignerCode);
				break;
			case 3:
				Intent redirectIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperRedirect.class);
				redirectIntent.putExtra("procId", procInstId);
				redirectIntent.putExtra("workItemId", workItemId);
				if (attachView.getImageVO() != null && attachView.getImageVO().size() > 0) {
					redirectIntent.putExtra("mAttach", (Serializable) attachView.getImageVO());
				}
				// Redirect uses request code 4, which onActivityResult matches with a literal
				// case.
				startActivityForResult(redirectIntent, 4);
				break;
			case 4:
				// Rollback receives the targets collected in renderDetail. onActivityResult closes
				// this screen on any RESULT_OK for rollbackCode without reading a result extra.
				Intent rollbackIntent = new Intent(WorkFlowApproveDetail.this, WorkflowBackActivity.class);
				rollbackIntent.putExtra("pid", procInstId);
				rollbackIntent.putExtra("wid", workItemId);
				rollbackIntent.putExtra("data", backActivities);
				startActivityForResult(rollbackIntent, rollbackCode);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a small copy popup centred above textView. Tapping the popup copies the view's current
	 * text to the clipboard and dismisses it.
	 */
	private void showCopyPopup(final TextView textView) {
		View root = inflater.inflate(R.layout.im_copy_content_dialog, null);
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				{
					// Uses the older android.text ClipboardManager, which carries plain text only.
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(textView.getText().toString());
				}
				copyPopup.dismiss();
			}
		});

		// The popup is 50 by 40 dp. A background drawable plus focus lets it take touches and be
		// dismissed by a touch outside it.
		copyPopup = new PopupWindow(root, MyApplication.getInstance().dpToPx((float) (50)), MyApplication.getInstance()
				.dpToPx((float) (40)));
		copyPopup.setBackgroundDrawable(new BitmapDrawable());
		copyPopup.setFocusable(true);
		int[] location = new int[2];
		int[] point = new int[2];
		textView.getLocationOnScreen(location);
		// x centres the 50 dp popup on the text view, and y places the popup 40 dp above the
		// view's top. Example at density 2: a view at x 100 with width 200 gives 100 + 100 - 50 =
		// 150, and a top of 500 gives 500 - 80 = 420.
		point[0] = location[0] + textView.getWidth() / 2 - MyApplication.getInstance().dpToPx((float) (50 / 2));
		point[1] = location[1] - MyApplication.getInstance().dpToPx((float) 40);
		copyPopup.showAtLocation(textView, Gravity.LEFT | Gravity.TOP, point[0], point[1]);
	}

	/**
	 * Decides whether a parameter field's control joins validateFields. Fields that are not
	 * parameters are ignored here and never set hasParamField through this method.
	 */
	private void classifyParamField(FormField formField, WFFieldsEntity field) {
		if (field.isIsParam()) {
			hasParamField = true;
			// A parent field that is not null, not empty and not the text null, or a Sum field
			// type, makes the field a parameter whatever its visibility.
			if ((field.getConfig() != null && field.getConfig().getParentField() != null
					&& !"".equals(field.getConfig().getParentField()) && !field.getConfig().getParentField()
					.equals("null"))
					|| WorkflowConstants.ControlType.Sum.getCode().equals(field.getFieldType() + "")) {
				// 参数字段
				validateFields.add(formField);
			} else {
				// Otherwise visibility decides: hidden or shown fields count only when they carry
				// a default value, editable fields always count, and any other mode is left out.
				if (WorkflowConstants.FieldVisibility.Hide.getMode() == field.getAuth()
						|| WorkflowConstants.FieldVisibility.Show.getMode() == field.getAuth()) { // 隐藏或显示

					// 当字段属性为：隐藏或显示,值不为空才认为是 参数
					if (field.getDefaultValue() != null && !field.getDefaultValue().equals("")) {
						validateFields.add(formField);
					}
				} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == field.getAuth()) { // 编辑

					// 当字段属性为编辑时，直接认为是 参数字段
					validateFields.add(formField);
				}
			}
		}
	}

	/**
	 * 加载审批意见,repeat=true 时同时显示待审批人
	 */
	private void loadComments(boolean repeat) {
		// Splits the instance comments into finished approvals and pending approvers. This is the
		// first-render path; showComments draws the same lists again after a route reload.
		List<WFCommentEntity> comments = new ArrayList<WFCommentEntity>();
		List<WFCommentEntity> actNames = new ArrayList<WFCommentEntity>();
		// Entries whose action equals DefaultMode.Normal are pending, and every other action is a
		// finished approval. The instance comment list must be non-null here.
		for (WFCommentEntity entity : processDetail.getInstance().getComments()) {
			if (WorkflowConstants.DefaultMode.Normal.toString().equals(entity.getAction())) {
				if (entity.getActName() != null && entity.getActName().contains("收文")) {
					// 过滤掉收文动作
				} else {
					actNames.add(entity);
				}
			} else {
				comments.add(entity);
			}
		}

		// Both lists use the natural ordering of the comment entity.
		Collections.sort(comments);// 已审批的评论
		Collections.sort(actNames);// 待审批的评论
		commentContainer.removeAllViews();
		// When there are no comments at all, only resend mode adds a button, and that button
		// starts the route query.
		if (comments.size() == 0 && actNames.size() == 0) {
			if (resubmit) {
				View btnItem = layoutInflater.inflate(
						R.layout.workflow_detail_comment_button, null);
				TextView textView = (TextView) btnItem.findViewById(R.id.comment_desc);
				textView.setText(R.string.workflow_detail_query);
				btnItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						validateAndLoad();
					}
				});
				commentContainer.addView(btnItem);
			}
		} else {
			// 已审批的评论
			for (int i = 0; i < comments.size(); i++) {
				WFCommentEntity enty = comments.get(i);
				View item = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
				ImageView touXiang = (ImageView) item.findViewById(R.id.comment_touxiang);
				final TextView authorView = (TextView) item.findViewById(R.id.comment_author);
				TextView operView = (TextView) item.findViewById(R.id.comment_oper);
				TextView timeView = (TextView) item.findViewById(R.id.comment_time);
				final TextView contentView = (TextView) item.findViewById(R.id.comment_content);
				// The avatar is keyed by approver id. The name call's return value is shown first,
				// and the callback, when it fires, replaces it with the first name it delivers.
				ImageManager.displayRoundImage(touXiang, enty.getApproverID());
				authorView.setText(ContactSync.getNameOfWithCallback(enty.getApproverID(), true,
						new WFCallbacks.StringArrayCallback() {

							@Override
							public void onItemsSelected(String[] outItems) {
								authorView.setText(outItems[0]);
							}
						}));
				// 系统到期跳过
				if (!StringUtil.isBlank(enty.getActionDesc())
						&& "00000000-0000-0000-0000-000000000000".equals(enty.getActionDesc())) {
					// When ActionDesc equals the fixed marker, the row becomes a system skip: the
					// author is removed and the content line is made invisible while still taking
					// space.
					operView.setText("系统到期跳过");
					authorView.setVisibility(View.GONE);
					contentView.setVisibility(View.INVISIBLE);
				} else {
					authorView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
					if (enty.getType() == 3) {// 代理审批
						if (StringUtil.isBlank(enty.getActionDesc())) {
							// Agent approvals prefix the agent name to the action. Example: agent
							// name A, action Agree and an empty description show (代理:A)Agree.
							operView.setText("(代理:" + enty.getAgentName() + ")" + enty.getAction());
						} else {
							operView.setText("(代理:" + enty.getAgentName() + ")" + enty.getAction()
									+ enty.getActionDesc());
						}
					} else {// 正常审批
						if (StringUtil.isBlank(enty.getActionDesc())) {
							operView.setText(enty.getAction());
						} else {
							operView.setText(enty.getAction() + enty.getActionDesc());
						}
					}
				}

				// Both timestamps are parsed as yyyy-MM-dd HH:mm:ss, and the age is measured
				// against the server time in the detail, not the device clock.
				String relativeTime = DateUtil.formatRelativeTime(
						DateUtil.parseDate(enty.getTime(), "yyyy-MM-dd HH:mm:ss"),
						DateUtil.parseDate(processDetail.getServerTime(), "yyyy-MM-dd HH:mm:ss"));
				timeView.setText(relativeTime);
				contentView.setText(enty.getComment());
				commentContainer.addView(item);
			}

			// With repeat set, the pending approvers are listed and followed by a fold button.
			// Every button built by this method calls validateAndLoad.
			if (repeat) {
				// 待审批的评论
				for (int i = 0; i < actNames.size(); i++) {
					WFCommentEntity enty = actNames.get(i);
					View item = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
					ImageView touXiang = (ImageView) item.findViewById(R.id.comment_touxiang);
					TextView authorView = (TextView) item.findViewById(R.id.comment_author);
					TextView operView = (TextView) item.findViewById(R.id.comment_oper);
					ImageManager.displayRoundImage(touXiang, enty.getApproverID());
					authorView.setText(enty.getApprover());
					operView.setText("未审批");
					commentContainer.addView(item);
				}

				// The fold label differs between resend and approval mode, but both labels lead to
				// the same reload.
				View foldItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
				ImageView arrowIV = (ImageView) foldItem.findViewById(R.id.comment_arrow);
				arrowIV.setImageResource(R.drawable.common_item_arrows_up);
				TextView descTV = (TextView) foldItem.findViewById(R.id.comment_desc);
				if (resubmit) {
					descTV.setText(R.string.workflow_detail_shouqi);
				} else {
					descTV.setText(R.string.workflow_detail_fold);
				}
				foldItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						validateAndLoad();
					}
				});
				commentContainer.addView(foldItem);
			} else {
				// Without repeat a single button is shown; resend mode relabels it as a query
				// button.
				View btnItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
				if (resubmit) {// 重发的待审批加载评论
					TextView textView = (TextView) btnItem.findViewById(R.id.comment_desc);
					textView.setText(R.string.workflow_detail_query);
				}
				btnItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						validateAndLoad();
					}
				});
				commentContainer.addView(btnItem);
			}
		}
	}

	/**
	 * Fetches the community comments for this instance on a plain thread, under a fixed source id,
	 * then posts message 2 so that showKankanList draws them on the main thread.
	 */
	private void loadKankanList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				kankanResult = CommunityDataHandler.getSourceComments(
						"4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", procInstId + "");
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * Returns true when the instance has no comment list or every action is Normal, and false as
	 * soon as one other action exists.
	 */
	private boolean hasOnlyNormalComments() {
		boolean flag = true;
		if (processDetail != null && processDetail.getInstance() != null
				&& processDetail.getInstance().getComments() != null) {
			/** 过滤出非正常动作 */
			List<WFCommentEntity> entities = new ArrayList<WFCommentEntity>();
			for (int idx = 0; idx < processDetail.getInstance().getComments().size(); idx++) {
				WFCommentEntity entity = processDetail.getInstance().getComments().get(idx);
				if (!entity.getAction().equals("Normal")) {
					entities.add(entity);
				}
			}
			if (entities.size() > 0) {
				flag = false;
			}
		}

		return flag;
	}

	/**
	 * Redraws the comment tab from kankanResult. A failed result or a null entity leaves the
	 * current rows in place, and an empty list shows (0) and a prompt footer.
	 */
	private void showKankanList() {
		if (kankanResult != null && kankanResult.isResult()) {
			final KankanList contentList = kankanResult.getEntity();
			if (contentList != null) {
				List<Kankan_new_Entity> kankanList = contentList.getList();
				LayoutInflater mInflater = LayoutInflater.from(appContext);
				commentListContainer.removeAllViews();
				if (kankanList != null && kankanList.size() > 0) {
					// The tab count covers top-level comments only, not their replies.
					commentCountView.setText("(" + kankanList.size() + ")");
					for (int i = 0; i < kankanList.size(); i++) {
						final Kankan_new_Entity kankanEntity = kankanList.get(i);
						View view = mInflater.inflate(R.layout.common_comment_item, null, false);
						CommentHolder holder = new CommentHolder();
						holder.avatar = (ImageView) view.findViewById(R.id.iv_head);
						holder.nameView = (TextView) view.findViewById(R.id.tv_name);
						holder.timeView = (TextView) view.findViewById(R.id.tv_time);
						holder.sourceView = (TextView) view.findViewById(R.id.tv_resourse);
						holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_content);
						holder.replyCountView = (TextView) view.findViewById(R.id.iv_comment_nums);
						holder.replyBox = (LinearLayout) view.findViewById(R.id.ll_comment_comment);

						ImageManager.displayRoundImage(holder.avatar, kankanEntity.getCreaterID());
						// A comment that replies to another shows the author name, then 回复, then
						// the target's name.
						String name = kankanEntity.getUserName();
						if (kankanEntity.getReplyComment() != null) {
							String replyUserName = kankanEntity.getReplyComment().getUserName();
							if (replyUserName != null && !"".equals(replyUserName)) {
								name += "回复" + replyUserName;
							}
						}
						holder.nameView.setText(name);
						String time = kankanEntity.getCreateTime();
						holder.timeView.setText(time);
						String commentStr = kankanEntity.getMessage();
						// The message is converted by RichText.toHtml and then rendered as spanned
						// HTML with clickable links.
						StringBuffer buffer = new StringBuffer();
						buffer.append(RichText.toHtml(commentStr));
						Spanned spanned = StringUtil.toSpannedHtml(buffer.toString(), getResources(), this);

						View container = mInflater.inflate(R.layout.comment_item_app, null);
						final TextView contentView = (TextView) container.findViewById(R.id.text_comment_content);
						contentView.setText(spanned);
						contentView.setLinksClickable(true);
						contentView.setMovementMethod(LinkMovementMethod.getInstance());
						holder.contentLayout.addView(container);

						// Attachment views are added to the same content layout, after the text.
						CommentViewBuilder.addAttachmentViews(kankanEntity, null, mInflater, holder.contentLayout, this);
						// A long press on the text opens the copy popup; returning false leaves
						// the long press unconsumed.
						container.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								showCopyPopup(contentView);
								return false;
							}
						});

						// The reply counter shows getCommentCount even when no reply items are
						// attached to the entity.
						holder.replyCountView.setText(kankanEntity.getCommentCount() + "");

						if (kankanEntity.getCommentCount() > 0) {
							if (kankanEntity.getComments() != null && kankanEntity.getComments().size() > 0) {
								holder.replyBox.setVisibility(View.VISIBLE);
								List<Comment_new_entity> replys = kankanEntity.getComments();
								// Replies are walked from the last index down to zero, so they
								// appear in the reverse of the received order.
								for (int rIdx = replys.size() - 1; rIdx > -1; rIdx--) {
									View replyItem = layoutInflater.inflate(R.layout.comment_text, null);

									Comment_new_entity commentEntity = replys.get(rIdx);
									String message = commentEntity.getMessage();
									TextView content = (TextView) replyItem.findViewById(R.id.comment_content);
									StringBuffer sb = new StringBuffer();
									// Each reply line starts with the coloured author name, adds
									// 回复 and the coloured target when a target name exists, and
									// then a colon and the message.
									if (commentEntity.getReplyComment() != null) {
										String replyName = commentEntity.getReplyComment().getUserName();
										if (replyName != null && !"".equals(replyName)) {
											sb.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>")
													.append("回复").append("<font color='#47c7ea'>" + replyName + "</font>")
													.append(": ");
										} else {
											sb.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>")
													.append(": ");
										}
									} else {
										sb.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>")
												.append(": ");
									}
									sb.append(RichText.toHtml(message));

									content.setMovementMethod(LinkMovementMethod.getInstance());
									content.setLinksClickable(true);
									content.setText(StringUtil.toSpannedHtml(sb.toString(), getResources(), this));

									holder.replyBox.addView(replyItem);
								}
							} else {
								holder.replyBox.setVisibility(View.GONE);
							}
						} else {
							holder.replyBox.setVisibility(View.GONE);
						}

						// Only the user's own posts get the delete action. The dialog receives
						// id;blogId and this activity's handler.
						String passport = MyApplication.getInstance().getPassport();
						if (passport.equals(kankanEntity.getCreaterID())) {
							view.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									CommentDeleteDialog deleteDialog = new CommentDeleteDialog(
											WorkFlowApproveDetail.this, kankanEntity.getID() + ";"
													+ kankanEntity.getBlogID(), handler);
									deleteDialog.show();
									return false;
								}
							});
						}

						commentListContainer.addView(view);
					}
				} else {
					commentCountView.setText("(0)");
					// The empty-state footer is given a white background and the leave-a-comment
					// text.
					View footerView = mInflater.inflate(R.layout.task_kankan_footer, null, false);
					TextView footerMore = ((TextView) footerView.findViewById(R.id.tv_footer_more));
					footerView.setBackgroundColor(getResources().getColor(R.color.white));
					footerMore.setText(StringUtil.getStringRes(appContext, R.string.comment_liuyan));
					commentListContainer.addView(footerView);
				}
			}
		}
	}

	/**
	 * Looks up every view and sets its first visibility for approval or resend mode. It must run
	 * after resubmit is read and before anything else touches these fields.
	 */
	private void bindViews() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.sv_workflow_detail);
		procNameView = (TextView) findViewById(R.id.tv_workflow_detail_procname);
		procTitleView = (TextView) findViewById(R.id.tv_workflow_detail_proctitle);
		procTitleEdit = (EditText) findViewById(R.id.edit_workflow_detail_proctitle);
		applierView = (TextView) findViewById(R.id.tv_workflow_detail_applier);
		orgView = (TextView) findViewById(R.id.tv_workflow_detail_orgname);
		folioView = (TextView) findViewById(R.id.tv_workflow_detail_folio);
		applyDateView = (TextView) findViewById(R.id.tv_workflow_detail_applydate);
		operGrid = (GridView) findViewById(R.id.gv_workflow_detail_oper);
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_workflow_detail_return);
		// The return bar closes the screen with RESULT_OK through createButtonListener index 1.
		returnLayout.setOnClickListener(createButtonListener(1));
		relativeLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_relative);
		relativeClickLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_relative_click);
		relativeCountView = (TextView) findViewById(R.id.tv_workflow_detail_relative);
		relativeIcon = (ImageView) findViewById(R.id.image_relative_num);

		approvalSection = (LinearLayout) findViewById(R.id.lly_detail_sporpl);
		emptyApprovalLayout = (RelativeLayout) findViewById(R.id.rel_shenpilian_kong);
		// Resend mode hides the approval section and shows the empty placeholder in its place.
		if (resubmit) {
			approvalSection.setVisibility(View.GONE);
			emptyApprovalLayout.setVisibility(View.VISIBLE);
		} else {
			approvalSection.setVisibility(View.VISIBLE);
			emptyApprovalLayout.setVisibility(View.GONE);
		}
		// The approval tab is the start state: its container and indicator are shown and the count
		// label beside it stays hidden.
		commentContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_comment);
		commentContainer.setVisibility(View.VISIBLE);
		commentListContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_pl);
		approvalTab = (RelativeLayout) findViewById(R.id.rel_shenpiyijian);
		commentTab = (RelativeLayout) findViewById(R.id.rel_pinglun);
		approvalIndicator = findViewById(R.id.view_sp);
		approvalIndicator.setVisibility(View.VISIBLE);
		commentIndicator = findViewById(R.id.view_pl);
		commentIndicator.setVisibility(View.GONE);
		approvalLabel = (TextView) findViewById(R.id.text_shenpi);
		approvalCountView = (TextView) findViewById(R.id.text_shenpi_num);
		approvalCountView.setVisibility(View.GONE);
		commentLabel = (TextView) findViewById(R.id.text_pl);
		commentCountView = (TextView) findViewById(R.id.text_pl_num);
		// The two tabs only swap which container is visible and which label is highlighted;
		// nothing is reloaded on a switch.
		approvalTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				approvalIndicator.setVisibility(View.VISIBLE);
				commentIndicator.setVisibility(View.GONE);

				commentLabel.setTextColor(getResources().getColor(R.color.black));
				commentCountView.setTextColor(getResources().getColor(R.color.black));
				approvalLabel.setTextColor(getResources().getColor(R.color.commom_textcolor));
				approvalCountView.setTextColor(getResources().getColor(R.color.commom_textcolor));

				commentContainer.setVisibility(View.VISIBLE);
				commentListContainer.setVisibility(View.GONE);
			}
		});
		commentTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				approvalIndicator.setVisibility(View.GONE);
				commentIndicator.setVisibility(View.VISIBLE);

				approvalLabel.setTextColor(getResources().getColor(R.color.black));
				approvalCountView.setTextColor(getResources().getColor(R.color.black));
				commentLabel.setTextColor(getResources().getColor(R.color.commom_textcolor));
				commentCountView.setTextColor(getResources().getColor(R.color.commom_textcolor));

				commentContainer.setVisibility(View.GONE);
				commentListContainer.setVisibility(View.VISIBLE);
			}
		});

		formContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_form);
		formContainer.setVisibility(View.GONE);
		formEditContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_form_edit);
		detailTitleLayout = (RelativeLayout) findViewById(R.id.rel_title_xxnr);
		reasonTitleLayout = (RelativeLayout) findViewById(R.id.rel_title_sqyy);
		detailEdit = (EditText) findViewById(R.id.et_xxlr);
		reasonEdit = (EditText) findViewById(R.id.et_sqyy);
		// The custom-flow detail and reason boxes are editable only in resend mode.
		if (resubmit) {
			detailEdit.setEnabled(true);
			reasonEdit.setEnabled(true);
		} else {
			detailEdit.setEnabled(false);
			reasonEdit.setEnabled(false);
		}
		// comments starts as an empty list, so the first showComments falls back to the instance
		// comments.
		comments = new ArrayList<WFCommentEntity>();
		footerLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_footer);
		resetLayout = (RelativeLayout) findViewById(R.id.rel_approval_reset);

		// Resend mode swaps the approval footer for the resend button and the title label for an
		// editable title.
		if (resubmit) {
			footerLayout.setVisibility(View.GONE);
			resetLayout.setVisibility(View.VISIBLE);
			procTitleView.setVisibility(View.GONE);
			procTitleEdit.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.VISIBLE);
			resetLayout.setVisibility(View.INVISIBLE);
			procTitleView.setVisibility(View.VISIBLE);
			procTitleEdit.setVisibility(View.GONE);
		}
		// The resend button ignores the return value of submitResend; each failure is reported by
		// its own toast.
		resetLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitResend();
			}
		});
	}

	/**
	 * 提交表单参数,并重发
	 */
	private boolean submitResend() {
		// Builds the resend request on the main thread after checking the title and the form, then
		// uploads and submits on a background thread. A true result only means that the thread was
		// started, not that the resend succeeded.
		boolean result = false;
		final WFProcessSubmitVO submitVO = new WFProcessSubmitVO();
		final String procTitle = procTitleEdit.getText().toString();
		// An empty title stops the resend before any mode-specific check.
		if (TextUtils.isEmpty(procTitle)) {
			MyApplication.getInstance().showLongToast("主题不能为空!");
			dismissMessageDialog();
			return result;
		}
		// The design mode chooses how fields are gathered. Personal design sends the fixed detail
		// and reason fields and the custom approvers. The next two modes send the editable form
		// values with no approvers. Develop and any other mode return false without a message.
		if (processDetail.getProcType() == WorkflowConstants.DesignMode.PersonalDesign.getModeCode()) {
			if (!validateForm()) {
				return result;
			}

			String detail = detailEdit.getText().toString();
			String reason = reasonEdit.getText().toString();
			if (TextUtils.isEmpty(detail)) {
				MyApplication.getInstance().showLongToast("详细内容不能为空!");
				return result;
			}
			if (TextUtils.isEmpty(reason)) {
				MyApplication.getInstance().showLongToast("申请原因不能为空!");
				return result;
			}
			submitVO.setProcType(processDetail.getProcType() + "");
			submitVO.setProcFullName(processDetail.getProcFullName());
			submitVO.setVersion(processDetail.getVersion());
			submitVO.setProcTitle(procTitle);

			List<WFFieldsSubmitVO> fieldList = new ArrayList<WFFieldsSubmitVO>();
			// The two fixed fields use their own control ids and the type codes 10000 and 10001,
			// and send the same text as both value and grid value.
			WFFieldsSubmitVO detailField = new WFFieldsSubmitVO();
			detailField.setControlID("textDetail");
			detailField.setControlName("详细内容");
			detailField.setControlValue(detail);
			detailField.setControlValueGrid(detail);
			detailField.setControlType(10000);

			WFFieldsSubmitVO reasonField = new WFFieldsSubmitVO();
			reasonField.setControlID("textReason");
			reasonField.setControlName("申请原因");
			reasonField.setControlValue(reason);
			reasonField.setControlValueGrid(reason);
			reasonField.setControlType(10001);

			fieldList.add(detailField);
			fieldList.add(reasonField);
			submitVO.setFields(fieldList);

			// 设置收文人 取用户控件,获取收文人参数
			WFFieldsSubmitVO receiverSubmitVO = receiverView.getSubmitVO();
			// A receiver is set only when the picker holds a non-blank value.
			if (receiverSubmitVO != null && !StringUtil.isBlank(receiverSubmitVO.getControlValue())) {
				submitVO.setReceiver(receiverSubmitVO.getControlValue());
			}

			submitVO.setAttachVOs(attachView.getImageVO());
			// A non-blank agent id from validateAndLoad is sent as agent type 1; without one the
			// agent is null.
			if (!StringUtil.isBlank(agentId)) {
				WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
				agentVO.setMemberId(agentId);
				agentVO.setAgentType(1);
				submitVO.setAgent(agentVO);
			} else {
				submitVO.setAgent(null);
			}
			// Custom approvers are read from the view that renderDetail builds for the resend of a
			// custom flow.
			submitVO.setApprovers(customApproveView.getCustomApproveData());
			submitVO.setReferID("");
			submitVO.setRelationProcInstId(getRelevanceIds());
		} else if (processDetail.getProcType() == WorkflowConstants.DesignMode.PersonalSetActivity.getModeCode()) {
			if (!validateForm()) {
				return result;
			}
			submitVO.setProcType(processDetail.getProcType() + "");
			submitVO.setProcFullName(processDetail.getProcFullName());
			submitVO.setVersion(processDetail.getVersion());
			submitVO.setProcTitle(procTitle);
			// 获取控件输入的参数
			submitVO.setFields(collectFieldValues());

			// 设置收文人 取用户控件,获取收文人参数
			WFFieldsSubmitVO receiverSubmitVO = receiverView.getSubmitVO();
			if (receiverSubmitVO != null && !StringUtil.isBlank(receiverSubmitVO.getControlValue())) {
				submitVO.setReceiver(receiverSubmitVO.getControlValue());
			}

			submitVO.setAttachVOs(attachView.getImageVO());
			if (!StringUtil.isBlank(agentId)) {
				WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
				agentVO.setMemberId(agentId);
				agentVO.setAgentType(1);
				submitVO.setAgent(agentVO);
			} else {
				submitVO.setAgent(null);
			}
			// These design modes send no custom approvers.
			submitVO.setApprovers(null);
			submitVO.setReferID("");
			submitVO.setRelationProcInstId(getRelevanceIds());
		} else if (processDetail.getProcType() == WorkflowConstants.DesignMode.IndependentDesign.getModeCode()) {
			if (!validateForm()) {
				return result;
			}
			submitVO.setProcType(processDetail.getProcType() + "");
			submitVO.setProcFullName(processDetail.getProcFullName());
			submitVO.setVersion(processDetail.getVersion());
			submitVO.setProcTitle(procTitle);
			// 获取控件输入的参数
			submitVO.setFields(collectFieldValues());

			// 设置收文人 取用户控件,获取收文人参数
			WFFieldsSubmitVO receiverSubmitVO = receiverView.getSubmitVO();
			if (receiverSubmitVO != null && !StringUtil.isBlank(receiverSubmitVO.getControlValue())) {
				submitVO.setReceiver(receiverSubmitVO.getControlValue());
			}

			submitVO.setAttachVOs(attachView.getImageVO());
			if (!StringUtil.isBlank(agentId)) {
				WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
				agentVO.setMemberId(agentId);
				agentVO.setAgentType(1);
				submitVO.setAgent(agentVO);
			} else {
				submitVO.setAgent(null);
			}
			submitVO.setApprovers(null);
			submitVO.setReferID("");
			submitVO.setRelationProcInstId(getRelevanceIds());
		} else if (processDetail.getProcType() == WorkflowConstants.DesignMode.Develop.getModeCode()) {
			return result;
		} else {
			return result;
		}
		// The progress dialog stays up until the background thread posts message 5.
		showMessageDialog("正在重发中...", true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// vo is the request built above, completed here with the instance id.
				WFProcessSubmitVO vo = submitVO;
				vo.setProcInstId(procInstId + "");

				List<CommonPicUploadVO> picUploadVOs = vo.getAttachVOs();

				JSONArray attatchArray = new JSONArray();
				// Each picked image is uploaded first. An upload that throws closes the dialog,
				// shows a message and stops the resubmission. The attachments JSON is set only
				// when images were picked.
				if (picUploadVOs != null && picUploadVOs.size() > 0) {
					for (int i = 0; i < picUploadVOs.size(); i++) {
						try {
							CommonPicUploadVO picUploadVO = picUploadVOs.get(i);
							AttachmentEntity attachmentEntity = FileTransferUtil.uploadFile(
									MyApplication.getInstance(), picUploadVO.getPath(),
									picUploadVO.isSendOriginal(), 0, null);
							JSONObject obj = new JSONObject();
							// Each entry gets a fresh random ID and the local file's length. The
							// name gets .jpg appended and .dat removed, so abc.dat becomes
							// abc.dat.jpg and then abc.jpg.
							obj.put("ID", UUID.randomUUID().toString());
							File temp = new File(picUploadVO.getPath());
							obj.put("Length", temp.length());
							obj.put("FilePath", attachmentEntity.getUrl());
							obj.put("FileName", (temp.getName() + ".jpg").replace(".dat", ""));
							obj.put("Extension", "jpg");
							attatchArray.put(obj);
						} catch (Exception e) {
							handler.sendEmptyMessage(5);
							MyApplication.getInstance().showLongToast("附件上传失败!");
							return;
						}
					}
					vo.setAttatchments(attatchArray.toString());
				}

				// 重发,提交表单参数,并重发
				CommonResult<String> resetResult = WorkflowApi.reset(vo);

				// The dialog is closed through the handler whatever the outcome. On success the
				// instance id is added to the application's cached ids and the screen closes with
				// RESULT_OK.
				handler.sendEmptyMessage(5);
				if (resetResult.isResult()) {
					MyApplication.getInstance().getCachedIds().add(procInstId + "");
					MyApplication.getInstance().showLongToast("重发成功！");
					finishWithResult();
				} else {
					// A failure without a description shows no message.
					if (!TextUtils.isEmpty(resetResult.getDescription())) {
						MyApplication.getInstance().showLongToast(resetResult.getDescription());
					}
				}
			}
		}).start();

		result = true;
		return result;
	}

	/**
	 * 获取表单数据
	 */
	private void getData() {
		// Collects the values of the parameter controls, rebuilds fieldValues from them, and then
		// starts the route query whether or not any were found.
		submitFields = new LinkedList<WFFieldsSubmitVO>();

		if (validateFields != null && validateFields.size() > 0) {
			for (FormField formField : validateFields) {
				WFFieldsSubmitVO entity = formField.getSubmitVO();
				if (entity != null) {
					// 下拉框的值做特殊处理
					if (formField instanceof MySpinnersView) {
						String controlValue = entity.getControlValue();

						if (controlValue != null) {
							// Example: x&split&y keeps y, while a value without the separator is
							// left as it is.
							String[] arr = controlValue.split("&split&");

							if (arr != null && arr.length > 1) {
								entity.setControlValue(arr[1]);
							}
						}
					}

					submitFields.add(entity);
				}
			}

			fieldValues = new HashMap<String, String>();

			if (submitFields != null && submitFields.size() > 0) {
				for (WFFieldsSubmitVO entity : submitFields) {
					// When two entries share a control id, the later value wins.
					fieldValues.put(entity.getControlID(), entity.getControlValue());
				}
			}
		}

		loadCommentsAsync();
	}

	/**
	 * Builds the whole screen from processDetail after message 1. The order matters: fillReceivers
	 * and fillAttachments create receiverView and attachView, which the toolbar actions and the
	 * resend read later.
	 */
	private void renderDetail() {
		scrollView.setVisibility(View.VISIBLE);

		ArrayList<huanjieEntity> backActivityId = new ArrayList<huanjieEntity>();
		// Walks the activity list until it reaches the current activity, and every entry before it
		// becomes a rollback target. Example: with A, B and C and the current activity C, A and B
		// are collected; if the current activity comes first, nothing is. If it is not listed at
		// all, every entry is collected.
		if (relayResult.isResult()) {
			try {
				JSONArray arr = new JSONArray(relayResult.getEntity());
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						String id = arr.getJSONObject(i).getString("ActivityID");
						if (processDetail.getActivity().getID().equals(id)) {
							if (i == 0) {
								this.isFinalStep = true;
							}
							break;
						}
						huanjieEntity enty = new huanjieEntity();
						enty.setActivityID(id);
						enty.setActName(arr.getJSONObject(i).getString("ActName"));
						enty.setApprover(arr.getJSONObject(i).getString("Approver"));
						backActivityId.add(enty);
					}
				}
			} catch (Exception ex) {
				// A parse error keeps whatever targets were collected before it.
				ex.getMessage();
			}
		}

		// New targets are merged into backActivities by ActivityID, so rendering twice adds no
		// duplicates.
		if (backActivityId.size() > 0) {
			for (huanjieEntity el : backActivityId) {
				if (backActivities.size() > 0) {
					boolean isTrue = false;
					for (huanjieEntity el2 : backActivities) {
						if (el.getActivityID().equals(el2.getActivityID())) {
							isTrue = true;
							break;
						}
					}
					if (!isTrue)
						backActivities.add(el);
				} else {
					backActivities.add(el);
				}
			}
		}
		// The final-step flag that the toolbar receives depends only on whether any rollback
		// target exists.
		if (backActivities.size() > 0) {
			isFinalStep = false;
		} else {
			isFinalStep = true;
		}

		fillHeader();

		// A flow named 自定义流程 uses the fixed detail and reason boxes instead of generated form
		// controls.
		if ("自定义流程".equals(processDetail.getProcFullName())) {
			detailTitleLayout.setVisibility(View.VISIBLE);
			reasonTitleLayout.setVisibility(View.VISIBLE);
			detailEdit.setVisibility(View.VISIBLE);
			reasonEdit.setVisibility(View.VISIBLE);

			List<WFFormsEntity> formDatas = processDetail.getInstance().getFormData();
			if (formDatas != null && formDatas.size() > 0) {
				for (WFFormsEntity entity : formDatas) {
					String value = entity.getValue().toString();
					// The stored value may hold escaped markup. The first fromHtml unescapes it,
					// the literal div tags are dropped, <br/> becomes <br>, and the second
					// fromHtml renders it. Example: "&lt;div&gt;a&lt;br/&gt;b&lt;/div&gt;" becomes
					// "a<br>b" and shows a and b on two lines.
					String tempString = Html.fromHtml(value).toString().replaceAll("<div>", "")
							.replaceAll("</div>", "").replaceAll("<br/>", "<br>");
					// Form entries are matched to the boxes by the titles 详细内容 and 申请原因; other
					// titles are ignored.
					if (entity.getTitle().equals("详细内容")) {
						detailEdit.setText(Html.fromHtml(tempString));
					} else if (entity.getTitle().equals("申请原因")) {
						reasonEdit.setText(Html.fromHtml(tempString));
					}
				}
			}

			// The toolbar is built here for this branch because buildFormFields, which builds it
			// otherwise, is skipped.
			if (!resubmit) {
				approveAdapter = new WorkFlowToolbarAdapter(this, processDetail.getActivity().getType(),
						operClickListener, actType, isFinalStep);
				operGrid.setAdapter(approveAdapter);

				if (approveAdapter != null && approveAdapter.getCount() > 0) {
					operGrid.setNumColumns(approveAdapter.getCount());
				}
			}

			// Closes the loading dialog opened by LoadDetailTask.
			removeDialog(0);
		} else {
			detailTitleLayout.setVisibility(View.GONE);
			reasonTitleLayout.setVisibility(View.GONE);
			detailEdit.setVisibility(View.GONE);
			reasonEdit.setVisibility(View.GONE);
			buildFormFields();
		}
		// These run in both branches. fillReceivers and fillAttachments append to
		// formEditContainer after any form fields.
		fillReceivers();
		fillAttachments();
		fillRelevance();

		// 重发,显示自定义审批
		if (resubmit && "自定义流程".equals(processDetail.getProcFullName())) {
			customApproveView = new MyCustomApproveLinkView(WorkFlowApproveDetail.this, this);
			customApproveView.setInitData(processDetail.getOriginalDests());
			commentContainer.addView(customApproveView);
		} else {
			loadComments(false);
		}
	}

	/**
	 * The organisation shown comes from the agent when it names one, otherwise from the creator.
	 */
	private void fillHeader() {
		procNameView.setText(processDetail.getProcName());
		procTitleView.setText(processDetail.getInstance().getProcTitle());
		procTitleEdit.setText(processDetail.getInstance().getProcTitle());
		applierView.setText(processDetail.getCreator().getName());
		if (processDetail.getAgent() != null && processDetail.getAgent().getOrgName() != null) {
			orgView.setText(processDetail.getAgent().getOrgName());
		} else {
			orgView.setText(processDetail.getCreator().getOrgName());
		}
		folioView.setText(processDetail.getInstance().getProcFolio());
		applyDateView.setText(processDetail.getInstance().getCreateTime());
	}

	// 收文人
	private void fillReceivers() {
		// Adds the read-only list of existing receivers, then a picker for new receivers, which is
		// kept in receiverView.
		List<String> reclist = processDetail.getInstance().getReceivers();
		View view = LayoutInflater.from(appContext).inflate(R.layout.shouwenren, null);
		LinearLayout receiverLayout = (LinearLayout) view.findViewById(R.id.llyt_workflow_detail_receiver);
		LinearLayout receiverContent = (LinearLayout) view.findViewById(R.id.llyt_workflow_detail_receiver_content);
		if (reclist != null && reclist.size() > 0) {
			for (String str : reclist) {
				View item = LayoutInflater.from(appContext).inflate(R.layout.common_parts_heads_nodelete_item,
						receiverContent, false);
				ImageView imageView = (ImageView) item.findViewById(R.id.iv_touxiang);
				final TextView nameView = (TextView) item.findViewById(R.id.tv_name);
				try {
					// A receiver that parses as an integer is looked up as an organisation. A
					// parse failure moves to the catch, where the receiver is shown as a user with
					// an avatar and a name.
					OrgEntity entity = OrgTreeDataHelper.getOrgEntity(Integer.parseInt(str) + "");
					if (entity != null) {
						imageView.setBackgroundResource(R.drawable.contact_add_org);
						nameView.setText(entity.getOrgName());
					}
				} catch (Exception e) {
					ImageManager.displayRoundImage(imageView, str);
					nameView.setText(ContactSync.getNameOfWithCallback(str, true,
							new WFCallbacks.StringArrayCallback() {

								@Override
								public void onItemsSelected(String[] outItems) {
									nameView.setText(outItems[0]);
								}
							}));
				}
				receiverContent.addView(item);
			}
			// The receiver block is made visible only when at least one receiver exists, but the
			// inflated view is always added.
			receiverLayout.setVisibility(View.VISIBLE);
		}
		formEditContainer.addView(view);
		// 添加常规的分隔线
		MyDivisionView divisionView = new MyDivisionView(this);
		formEditContainer.addView(divisionView);
		// A synthetic field named 收文人 drives the picker; it is editable, optional and
		// multi-select.
		WFFieldsEntity entity = new WFFieldsEntity();
		entity.setFieldID("收文人");
		entity.setFieldName("收文人");
		// 使用流程配置扩展属性决定收文人控件类型
		if (processDetail != null && processDetail.getConfigExt() != null && processDetail.getConfigExt().isEnableOrgReceive()) {
			entity.setFieldType(Integer.parseInt(ControlType.UserKey.getCode()));
		} else {
			entity.setFieldType(Integer.parseInt(ControlType.UserKeyAndDepartmentKey.getCode()));
		}
		entity.setRequire(false);
		entity.setAuth(FieldVisibility.Edit.getMode());
		WFFieldsConfigEntity configEntity = new WFFieldsConfigEntity();
		configEntity.setMultiSelect(true);
		entity.setConfig(configEntity);
		receiverView = new MySelectContactsOrDepartmentView(entity, appContext, WorkFlowApproveDetail.this, false,
				true);
		receiverView.setDirty(true);
		receiverView.setDividers(true, true, false, 0, 0, 0);
		formEditContainer.addView(receiverView);

	}

	// 附件
	private void fillAttachments() {
		{
			// Shows existing attachments, with pictures as thumbnails in a horizontal strip and
			// other files as rows, then adds attachView for newly picked images. A divider always
			// comes first, and a second one follows only when files exist.
			MyDivisionView divisionView = new MyDivisionView(this);
			formEditContainer.addView(divisionView);

		}

		// A null or empty attachment list hides the block, but the picker is still added.
		List<FilesEntity> files = processDetail.getInstance().getAttachments();
		View view = LayoutInflater.from(appContext).inflate(R.layout.fujian, null);
		formEditContainer.addView(view);
		LinearLayout attachLayout = (LinearLayout) view.findViewById(R.id.llyt_workflow_detail_attach);
		ScrollViewCustom horizontalScrollView = (ScrollViewCustom) view
				.findViewById(R.id.svc_workflow_detail_attach_pic);
		LinearLayout picLayout = (LinearLayout) view.findViewById(R.id.llyt_workflow_detail_attach_pic);
		LinearLayout fileLayout = (LinearLayout) view.findViewById(R.id.llyt_workflow_detail_attach_file);
		if (files != null && files.size() > 0) {
			attachLayout.setVisibility(View.VISIBLE);
			picLayout.removeAllViews();
			fileLayout.removeAllViews();
			String filePath = "";
			String fileUrl = "";
			String _extension = null;
			List<FilesEntity> pics = new ArrayList<FilesEntity>();
			for (int i = 0; i < files.size(); i++) {
				final FilesEntity file = files.get(i);
				_extension = file.getExtension();
				// A leading dot is stripped before the type lookup, so .jpg and jpg are treated
				// alike.
				if (_extension != null && _extension.startsWith(".")) {
					_extension = _extension.substring(1, _extension.length());
				}
				if (FileTypes.FileKind.TYPE_PIC.equals(AttachmentUtil.getFileType(_extension))) {
					// Picture paths and resolved URLs are joined with trailing commas and handed
					// to the image viewer with the tapped index. Example: two pictures give p1,p2,
					// and the second opens at index 1.
					filePath += file.getFilePath() + ",";
					fileUrl += MyApplication.getInstance().resolveUrl(file.getFilePath()) + ",";
					pics.add(file);// 保存图片列表
				} else {
					View item = LayoutInflater.from(appContext).inflate(R.layout.common_attach_item, fileLayout, false);
					ImageView types = (ImageView) item.findViewById(R.id.iv_icon);
					if (FileTypes.FileKind.TYPE_EXCEL.equals(AttachmentUtil.getFileType(_extension))) {
						types.setImageResource(R.drawable.community_xlsx);
					} else if (FileTypes.FileKind.TYPE_PDF.equals(AttachmentUtil.getFileType(_extension))) {
						types.setImageResource(R.drawable.community_pdf);
					} else if (FileTypes.FileKind.TYPE_PPT.equals(AttachmentUtil.getFileType(_extension))) {
						types.setImageResource(R.drawable.community_ppt);
					} else if (FileTypes.FileKind.TYPE_TXT.equals(AttachmentUtil.getFileType(_extension))) {
						types.setImageResource(R.drawable.community_txt);
					} else if (FileTypes.FileKind.TYPE_WORD.equals(AttachmentUtil.getFileType(_extension))) {
						types.setImageResource(R.drawable.community_doc);
					} else {
						types.setImageResource(R.drawable.community_default);
					}
					TextView attachName = (TextView) item.findViewById(R.id.tv_title);
					attachName.setText(file.getFileName());
					TextView attachSize = ((TextView) item.findViewById(R.id.tv_size));
					attachSize.setText(AttachmentUtil.formatFileSize(file.getLength()));
					TextView attachUser = ((TextView) item.findViewById(R.id.tv_submitter));
					attachUser.setText(file.getCreaterName());
					attachUser.setVisibility(View.VISIBLE);
					TextView attachTime = ((TextView) item.findViewById(R.id.tv_time));
					attachTime.setText(file.getCreateTime());
					attachTime.setVisibility(View.VISIBLE);
					// A tapped file opens from a cache path built from its type's cache folder,
					// its ID and its extension.
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(file.getExtension()))
									+ "/" + file.getID() + "." + file.getExtension();
							AttachmentUtil.openAttachment(file.getFilePath(), path, WorkFlowApproveDetail.this);
						}
					});
					// The file list becomes visible when its first row is added.
					if (fileLayout.getChildCount() <= 0) {
						fileLayout.setVisibility(View.VISIBLE);
					}
					fileLayout.addView(item);
				}
			}

			// The picture strip is made visible along with the first picture.
			for (int i = 0; i < pics.size(); i++) {
				if (i == 0) {
					horizontalScrollView.setVisibility(View.VISIBLE);
				}
				FilesEntity file = pics.get(i);
				_extension = file.getExtension();
				if (_extension != null && _extension.startsWith(".")) {
					_extension = _extension.substring(1, _extension.length());
				}
				if (FileTypes.FileKind.TYPE_PIC.equals(AttachmentUtil.getFileType(_extension))) {
					View item = LayoutInflater.from(appContext).inflate(R.layout.common_attach_item_pic, picLayout,
							false);
					ImageView attachIcon = (ImageView) item.findViewById(R.id.attach_icon);
					// Thumbnails are requested at size 200 and drawn 56 dp square with rounded
					// corners.
					String url = MyApplication.getInstance().buildThumbnailUrl(file.getFilePath(), 200);
					int length = MyApplication.getInstance().dpToPx(56);
					ImageManager.displaySizedImage(attachIcon, url, length, length,
							ImageOptions.CornerRadius.ROUND_SQUARE);

					// picPath and picUrl hold the full picture lists, so every thumbnail opens the
					// same gallery at its own index.
					final String indexString = i + "";
					final String picPath = filePath;
					final String picUrl = fileUrl;
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Each open passes a new random id.
							AttachmentUtil.openImageViewer(UUID.randomUUID().toString(), indexString, picPath, picUrl,
									WorkFlowApproveDetail.this);
						}
					});
					picLayout.addView(item);
				}
			}

			{
				MyDivisionView divisionView = new MyDivisionView(this);
				formEditContainer.addView(divisionView);
			}
		} else {
			attachLayout.setVisibility(View.GONE);
		}
		// attachView is created on every render; validateForm, the toolbar actions and
		// submitResend all read its picked images.
		attachView = new MyAttchView(appContext, this, 5);
		formEditContainer.addView(attachView);
	}

	/**
	 * In resend mode the relation row opens a picker whose result is stored in relevanceList.
	 * Otherwise the row shows the count of existing relations and opens a read-only list, and it
	 * is left as laid out when there are none.
	 */
	private void fillRelevance() {
		if (resubmit) {
			relativeLayout.setVisibility(View.VISIBLE);
			relativeIcon.setVisibility(View.GONE);
			relativeCountView.setVisibility(View.GONE);
			relevanceList = new ArrayList<WorkflowReleanceEntity>();
			relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WorkFlowApproveDetail.this, WorkflowRelevanceListActivity.class);
					intent.putExtra("data_from_myrelevance", (Serializable) relevanceList);
					// The picker's result returns under request code 50.
					startActivityForResult(intent, 50);
				}
			});
		} else {
			// The existing relations are passed to WorkFlowRelativeList as a Serializable list.
			final List relations = processDetail.getInstance().getInstRelations();
			if (relations != null && relations.size() > 0) {
				relativeCountView.setText(relations.size() + "");
				relativeLayout.setVisibility(View.VISIBLE);
				relativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WorkFlowApproveDetail.this, WorkFlowRelativeList.class);
						intent.putExtra("paramList", (Serializable) relations);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Used by the route reload buttons. With an agent or parameter fields it validates them and,
	 * if they pass, recomputes the route on the server; otherwise it only redraws the known
	 * comments.
	 */
	private void validateAndLoad() {
		WFAgent agent = processDetail.getAgent();
		// A null, empty or blank agent id becomes the empty string.
		agentId = (agent == null || agent.getAgentID() == null || agent.getAgentID().trim().length() <= 0) ? ""
				: agent.getAgentID();
		// 代理则先验证字段
		if (!"".equals(agentId) && agentId != null || hasParamField) {
			if (!validateRequiredFields()) {
				// 校验出错,直接返回
				return;
			}
		} else {
			// 无需代理审批人、无需校验
			showComments();
			return;
		}
		getData();
	}

	/**
	 * Clears comments on the main thread, then fetches the route for the current field values and
	 * agent on a thread and posts message 3.
	 */
	private void loadCommentsAsync() {
		comments = new ArrayList<WFCommentEntity>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				comments = WorkflowApi
						.getApproveRouteList(processDetail.getProcInstID(), processDetail.getProcFullName(),
								processDetail.getVersion(), fieldValues, agentId);

				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	/**
	 * Stops at the first parameter control that fails and shows its description. When there are no
	 * parameter controls, the form counts as valid.
	 */
	private boolean validateRequiredFields() {
		// 表单验证
		if (validateFields != null && validateFields.size() > 0) {
			for (FormField formField : validateFields) {
				ValidationEntity entity = formField.getValidation();
				if (entity != null && !entity.isSpecification()) {// 表单验证未通过
					MyApplication.getInstance().showLongToast(entity.getDescribe() + "");
					return false;
				}
			}

			return true;
		}

		return true;
	}

	/**
	 * 加载审批意见
	 */
	private void showComments() {
		// Redraws the approval area from comments, with finished approvals first and the pending
		// approvers governed by foldComments.
		commentContainer.removeAllViews();
		if (comments.size() == 0) {
			// The fallback to the instance comments also applies after a route reload that
			// returned no entries.
			comments = processDetail.getInstance().getComments();
		}

		List<WFCommentEntity> approvedList = new ArrayList<WFCommentEntity>();
		List<WFCommentEntity> waitingList = new ArrayList<WFCommentEntity>();
		for (int i = 0; i < comments.size(); i++) {
			WFCommentEntity entity = comments.get(i);
			// Here the action is compared with the literal Normal, and pending entries whose
			// activity name contains 收文 are dropped.
			if (entity.getAction().equals("Normal")) {
				if (entity.getActName() != null && entity.getActName().contains("收文")) {
				} else {
					waitingList.add(entity);
				}
			} else {
				approvedList.add(entity);
			}
		}

		if (approvedList.size() > 0) {
			for (int i = 0; i < approvedList.size(); i++) {
				WFCommentEntity enty = approvedList.get(i);
				View item = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
				ImageView touXiang = (ImageView) item.findViewById(R.id.comment_touxiang);
				final TextView authorView = (TextView) item.findViewById(R.id.comment_author);
				TextView operView = (TextView) item.findViewById(R.id.comment_oper);
				TextView timeView = (TextView) item.findViewById(R.id.comment_time);
				final TextView contentView = (TextView) item.findViewById(R.id.comment_content);

				ImageManager.displayRoundImage(touXiang, enty.getApproverID());
				authorView.setText(ContactSync.getNameOfWithCallback(enty.getApproverID(), true,
						new WFCallbacks.StringArrayCallback() {

							@Override
							public void onItemsSelected(String[] outItems) {
								authorView.setText(outItems[0]);
							}
						}));
				// 系统到期跳过
				if (!StringUtil.isBlank(enty.getActionDesc())
						&& "00000000-0000-0000-0000-000000000000".equals(enty.getActionDesc())) {
					operView.setText("系统到期跳过");
					authorView.setVisibility(View.GONE);
					contentView.setVisibility(View.INVISIBLE);
				} else {
					authorView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.VISIBLE);
					if (enty.getType() == 3) {
						if (StringUtil.isBlank(enty.getActionDesc())) {
							operView.setText("(代理:" + enty.getAgentName() + ")" + enty.getAction());
						} else {
							operView.setText("(代理:" + enty.getAgentName() + ")" + enty.getAction()
									+ enty.getActionDesc());
						}
					} else {
						if (StringUtil.isBlank(enty.getActionDesc())) {
							operView.setText(enty.getAction());
						} else {
							operView.setText(enty.getAction() + enty.getActionDesc());
						}
					}
				}

				String relativeTime = DateUtil.formatRelativeTime(
						DateUtil.parseDate(enty.getTime(), "yyyy-MM-dd HH:mm:ss"),
						DateUtil.parseDate(processDetail.getServerTime(), "yyyy-MM-dd HH:mm:ss"));
				timeView.setText(relativeTime);
				// 解析Html
				contentView.setText(android.text.Html.fromHtml(enty.getComment()).toString());
				commentContainer.addView(item);
			}
		}

		if (waitingList.size() > 0) {
			// Trace: the first call sees true, lists the pending approvers and sets false. The
			// fold button redraws with false and shows only a button. That button sets true and
			// reloads, which lists them again.
			if (foldComments) {
				foldComments = false;
				for (int i = 0; i < waitingList.size(); i++) {
					WFCommentEntity enty = waitingList.get(i);
					View item = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
					ImageView touXiang = (ImageView) item.findViewById(R.id.comment_touxiang);
					TextView authorView = (TextView) item.findViewById(R.id.comment_author);
					TextView operView = (TextView) item.findViewById(R.id.comment_oper);
					ImageManager.displayRoundImage(touXiang, enty.getApproverID());
					authorView.setText(enty.getApprover());
					operView.setText("未审批");
					commentContainer.addView(item);
				}

				View foldItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
				ImageView arrowIV = (ImageView) foldItem.findViewById(R.id.comment_arrow);
				arrowIV.setImageResource(R.drawable.common_item_arrows_up);
				TextView descTV = (TextView) foldItem.findViewById(R.id.comment_desc);
				if (resubmit) {
					descTV.setText(R.string.workflow_detail_shouqi);
				} else {
					descTV.setText(R.string.workflow_detail_fold);
				}
				foldItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						foldComments = false;
						showComments();
					}
				});
				commentContainer.addView(foldItem);
			} else {
				View foldItem = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
				if (resubmit) {
					TextView descTV = (TextView) foldItem.findViewById(R.id.comment_desc);
					descTV.setText(R.string.workflow_detail_query);
				}
				// This button restores the expanded view by setting the flag and reloading the
				// route, not by redrawing the current list.
				foldItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						foldComments = true;
						validateAndLoad();
					}
				});
				commentContainer.addView(foldItem);
			}
		} else {
			// With no pending approvers, only resend mode adds a reload button.
			if (resubmit) {
				View btnItem = layoutInflater.inflate(
						R.layout.workflow_detail_comment_button, null);
				TextView textView = (TextView) btnItem.findViewById(R.id.comment_desc);
				textView.setText(R.string.workflow_detail_query);
				btnItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						foldComments = true;
						validateAndLoad();
					}
				});
				commentContainer.addView(btnItem);
			}
		}
	}

	/**
	 * Creates one control per form field in sorted order, fills it with the instance's saved
	 * values, and registers it in editFields, validateFields or autoCalcData as its type and auth
	 * require. It then builds the approval toolbar and closes the loading dialog.
	 */
	private void buildFormFields() {
		List<WFFieldsEntity> fields = processDetail.getFields();
		if (fields != null && fields.size() > 0) {
			Collections.sort(fields);
			// values maps form keys to saved values and skips SimpleTextBox entries. For a
			// repeated key, the first value that is not null, 0 or empty wins. Example: 0 then 12
			// keeps 12, and 5 then 7 keeps 5.
			final Map<String, Object> values = new HashMap<String, Object>();
			List<WFFormsEntity> formEntities = processDetail.getInstance().getFormData();
			if (formEntities != null && formEntities.size() > 0) {
				for (WFFormsEntity entity : formEntities) { // 去除控件属性为:显示文本 的值
					if (WorkflowConstants.ComponentKind.SimpleTextBox.toString().toLowerCase(Locale.US)
							.equals(entity.getControl().toLowerCase(Locale.US))) {
					} else {
						if (!values.containsKey(entity.geteKey())) {
							values.put(entity.geteKey(), entity.getValue());
						} else {
							if (values.get(entity.geteKey()) != null && !values.get(entity.geteKey()).equals("0")
									&& !values.get(entity.geteKey()).equals("")) {// key相同时,保留已有的非0非空值
							} else {
								values.put(entity.geteKey(), entity.getValue());
							}
						}
					}
				}
			}

			// Handed to the grid and composite controls. getSubmitFields returns the parameter
			// values normalised the same way as getData and collectFieldValues, fillField
			// classifies a control, and validate checks the parameter controls.
			WFCallbacks.WFFieldsHandler fieldsHandler = new WFCallbacks.WFFieldsHandler() {

				@Override
				public List<WFFieldsSubmitVO> getSubmitFields() {
					List<WFFieldsSubmitVO> fields = new LinkedList<WFFieldsSubmitVO>();
					if (validateFields != null && validateFields.size() > 0) {
						for (FormField formField : validateFields) {
							WFFieldsSubmitVO entity = formField.getSubmitVO();
							if (entity != null) {
								// 下拉框的值做特殊处理
								if (formField instanceof MySpinnersView) {
									String controlValue = entity.getControlValue();

									if (controlValue != null) {
										String[] arr = controlValue.split("&split&");

										if (arr.length > 1) {
											entity.setControlValue(arr[1]);
										}
									}
								}

								// 多个值以 id;id;id 形式传输，去重后重新赋值
								if (formField instanceof MySelectContactsOrDepartmentView) {
									String controlValue = entity.getControlValue();

									if (controlValue != null) {
										String[] arr = controlValue.split(";");
										if (arr.length > 1) {
											LogManager.logError("环节参数-核算中心负责人id: " + controlValue);
											String splits = "";
											for (String tmpStr : arr) {
												if (tmpStr != null && !"".equals(tmpStr)) {
													if ((";" + splits).indexOf(";" + tmpStr + ";") < 0) {
														splits += tmpStr + ";";
													}
												}
											}
											LogManager.logError("环节参数(过滤后)-核算中心负责人id: " + splits);
											entity.setControlValue(splits);
										}
									}
								}
								fields.add(entity);
							}
						}
					}
					return fields;
				}

				@Override
				public void fillField(FormField currentView, WFFieldsEntity currentField) {
					classifyParamField(currentView, currentField);
				}

				@Override
				public boolean validate() {
					// 表单验证
					if (validateFields != null && validateFields.size() > 0) {
						for (FormField formField : validateFields) {
							ValidationEntity entity = formField.getValidation();
							// Unlike validateRequiredFields, a failure that has no description is
							// not reported here and does not stop the check.
							if (entity != null && !entity.isSpecification()
									&& entity.getDescribe() != null) {// 表单验证未通过
								MyApplication.getInstance().showLongToast(entity.getDescribe() + "");
								return false;
							}
						}
						return true;
					} else {
						return true;
					}
				}
			};

			List<View> items = new LinkedList<View>();
			for (WFFieldsEntity field : fields) {
				// 过滤分割线
				if (WorkflowConstants.ControlType.SplitLineBar.toString().equals(field.getFieldType() + "")) {
					continue;
				}

				// 检查是否含有可编辑字段
				if (field.getAuth() == WorkflowConstants.FieldVisibility.Edit.getMode()) {
					hasParamField = true;
					hasEditField = true;
				}

				FormField formField = null;
				// The edit container is shown as soon as any field other than a split line exists.
				formEditContainer.setVisibility(View.VISIBLE);
				// A saved value replaces the default unless it is empty and a default exists.
				// Example: a saved empty value with default abc keeps abc; with no default, the
				// default becomes empty.
				Object value = values.get(field.getFieldID());

				if (value != null) {
					if (!value.equals("") || field.getDefaultValue() == null)
						field.setDefaultValue(value.toString());
				}

				// The numeric field type is compared as text against each control type code.
				String tmp = "" + field.getFieldType();
				// The control version picks which implementation is built for the grid-like types
				// below. An unsupported version posts message 4, which closes the screen.
				int version = WorkflowApi.getControlVersion(field);
				// 单行文本框
				if (tmp.equals(ControlType.TextBox.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					formField = new MyRlEditText(this, field);
					((MyRlEditText) formField).setEditTextTitle(field.getFieldName());
					((MyRlEditText) formField).setDividerVisible(true, true, 0, 0);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);

					// Text boxes are registered for auto-calculation by their field id.
					AutocalcDataEntity autocalc = new AutocalcDataEntity();
					autocalc.setFieldId(field.getFieldID());
					autocalc.setInterfaceDiyView(formField);
					autoCalcData.add(autocalc);
				}

				// 多行文本框
				else if (tmp.equals(ControlType.TextArea.getCode())) {
					// Text areas, hidden fields and rich text boxes all use the multi-line view.
					formField = new MyManylLinesEditTextView(this, field);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);
				}

				// 隐藏域
				else if (tmp.equals(ControlType.Hidden.getCode())) {
					formField = new MyManylLinesEditTextView(this, field);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);
				}

				// 下拉框
				else if (tmp.equals(ControlType.DropdownList.getCode())) {
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);
					// Dropdowns and radio buttons both use MySpinnerView with the process data
					// sources.
					formField = new MySpinnerView(this, field, processDetail.getDataSourceMap());

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					formEditContainer.addView((View) formField);
					classifyParamField(formField, field);
				}

				// 单选按钮
				else if (tmp.equals(ControlType.Radio.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					formField = new MySpinnerView(this, field, processDetail.getDataSourceMap());

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					formEditContainer.addView((View) formField);
					classifyParamField(formField, field);
				}

				// 多选框
				else if (tmp.equals(ControlType.CheckBox.getCode())) {
					formField = new MyMultiSelectView(this, field, processDetail.getDataSourceMap(), true);
					((MyMultiSelectView) formField).setDividerStyle(false, true, false,
							R.color.common_background_color, R.color.common_background_color,
							R.color.common_background_color);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					formEditContainer.addView((View) formField);
					classifyParamField(formField, field);
				}

				// 取用户
				else if (tmp.equals(ControlType.UserKey.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					// The user and department pickers differ in the fourth constructor flag, and
					// only the user picker may edit its default contacts.
					formField = new MySelectContactsOrDepartmentView(field, this, WorkFlowApproveDetail.this, true,
							true);// 取用户
					((MySelectContactsOrDepartmentView) formField).setDividers(true, true, false, 0, 0, 0);
					((MySelectContactsOrDepartmentView) formField).setCanEditDefaultContacts(true);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);
				}
				// 取部门
				else if (tmp.equals(ControlType.DepartmentKey.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					formField = new MySelectContactsOrDepartmentView(field, this, WorkFlowApproveDetail.this, false,
							true);
					((MySelectContactsOrDepartmentView) formField).setDividers(true, true, false, 0, 0, 0);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);
				}

				// 日历
				else if (tmp.equals(ControlType.Calendar.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					// Calendars join editFields when editable but are not classified as
					// parameters.
					formField = new MyDateCustomView(this, field);
					((MyDateCustomView) formField).setTitle(field.getFieldName());
					((MyDateCustomView) formField).setDividerVisible(true, true, 0, 0);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}
				}

				// 多行富文本框
				else if (tmp.equals(ControlType.RichTextBox.getCode())) {
					formField = new MyManylLinesEditTextView(this, field);
					formEditContainer.addView((View) formField);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					classifyParamField(formField, field);
				}

				// 明细
				else if (tmp.equals(ControlType.Grid.getCode())) {
					// Grid controls are not classified in this loop; they receive fieldsHandler,
					// whose fillField performs that classification.
					formField = new MyGridViewTwo(this, field, processDetail.getDataSourceMap(),
							processDetail.getAppInitDataMap(), this, field.getFieldType() + "", fieldsHandler, false, true);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
						// 添加求和,求平均数,最大值,最小值字段
						List<FormField> summarys = ((MyGridViewTwo) formField).getSumList();
						if (summarys != null && summarys.size() > 0) {
							editFields.addAll(summarys);
						}
					}

					formEditContainer.addView((View) formField);
				}

				// 外勤信息
				else if (tmp.equals(ControlType.Legwork.getCode())) {
					// Legwork and clock-on use MyGridView only at version 1, and the legwork grid
					// also receives the creator's id.
					if (version == 1) {
						formField = new MyGridView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, field.getFieldType() + "", fieldsHandler, false,
								true);

						if (processDetail.getCreator() != null && processDetail.getCreator().getID() != null) {
							((MyGridView) formField).setLegWorkUserId(processDetail.getCreator().getID());
						}

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = ((MyGridView) formField).getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 打卡
				else if (tmp.equals(ControlType.ClockOn.getCode())) {
					if (version == 1) {
						formField = new MyGridView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, field.getFieldType() + "", fieldsHandler, false,
								true);

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = ((MyGridView) formField).getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}

				// 金额框
				else if (tmp.equals(ControlType.MoneyBox.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					// Money boxes are built like text boxes, without a separate title call, and
					// are also registered for auto-calculation.
					MyRlEditText moneyView = new MyRlEditText(this, field);
					moneyView.setDividerVisible(true, true, 0, 0);
					formEditContainer.addView(moneyView);
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(moneyView);
					}

					classifyParamField(moneyView, field);

					AutocalcDataEntity autocalc = new AutocalcDataEntity();
					autocalc.setFieldId(field.getFieldID());
					autocalc.setInterfaceDiyView(moneyView);
					autoCalcData.add(autocalc);
				}

				// 个人信息
				else if (tmp.equals(ControlType.UserInfoComponent.getCode())) {
					// The saved value of this field is a map. Its user id entry chooses whose
					// information is shown, and the creator is used when that entry is missing or
					// empty.
					Map<String, String> userMap = (Map<String, String>) values.get(field.getFieldID());
					String userId = processDetail.getCreator().getID();
					if (userMap != null) {
						String houceUserId = userMap.get(WorkflowConstants.FormKeyField.WF_FORMKEY_USERID.toString());
						if (houceUserId == null || houceUserId.equals("")) {
							userId = processDetail.getCreator().getID();
						} else {
							userId = houceUserId;
						}
					}

					formField = new MyPersonnelInfoView(this, field, this, userId, fieldsHandler, processDetail.getDataSourceMap());

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);

						List<FormField> summarys = ((MyPersonnelInfoView) formField).getSumList();
						if (summarys != null && summarys.size() > 0) {
							editFields.addAll(summarys);
						}
					}

					formEditContainer.addView((View) formField);
				}
				// 二级联动
				else if (tmp.equals(ControlType.SubSet.getCode())) {
					// 添加常规的分隔线
					MyDivisionView divisionView = new MyDivisionView(this);
					formEditContainer.addView(divisionView);

					// SubSet uses MySpinnersView, whose values carry the &split& separator that
					// getData and getSubmitFields strip.
					formField = new MySpinnersView(this, field, processDetail.getDataSourceMap());

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					formEditContainer.addView((View) formField);
					classifyParamField(formField, field);
				}

				// 显示文本
				else if (tmp.equals(ControlType.TextDescription.getCode())) {
					MyRlTextView myTextView = new MyRlTextView(this);
					// Display text has no saved value; its content defaults to empty and its
					// colour to #000000.
					myTextView.setContent(field.getConfig().getContent() == null ? "" : field.getConfig().getContent());
					myTextView.setContentColor(field.getConfig().getFontColor() == null ? "#000000" : field
							.getConfig().getFontColor());
					formEditContainer.addView(myTextView);
				}

				// 请假
				else if (ControlType.GridHoliday.getCode().equals(tmp)) {
					// Leave uses MyHolidayViewTwo at version 2 and MyHolidayView below it.
					if (version == 2) {
						MyHolidayViewTwo view = new MyHolidayViewTwo(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, false, false,
								processDetail.getProcInstID());
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else if (version < 2) {
						MyHolidayView view = new MyHolidayView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, false, false,
								processDetail.getProcInstID());
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 新的请假
				else if (ControlType.GridHolidayNew.getCode().equals(tmp)) {
					MyHolidayViewThree view = new MyHolidayViewThree(this, field, processDetail.getDataSourceMap(),
							processDetail.getAppInitDataMap(), this, fieldsHandler, false, false,
							processDetail.getProcInstID());
					formField = view;
					// The new leave control also receives the instance folio.
					view.setmProcFolio(processDetail.getInstance().getProcFolio());
					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);

						// 添加求和,求平均数,最大值,最小值字段
						List<FormField> summarys = view.getSumList();
						if (summarys != null && summarys.size() > 0) {
							editFields.addAll(summarys);
						}
					}
					formEditContainer.addView((View) formField);
				}
				// 收入、预算
				else if (ControlType.GridIncome.getCode().equals(tmp)
						|| ControlType.GridBudget.getCode().equals(tmp)) {
					// Income and budget grids receive the creator's organisation id. Version 4
					// uses the third view and lower versions use the second.
					String orgId = ContactSync.getOrgIdOf(processDetail.getCreator().getID());

					if (version == 4) {
						boolean readOnly = false;
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							readOnly = true;
						}

						MyGridIncomeViewThree view = new MyGridIncomeViewThree(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), fieldsHandler, readOnly, values, this, orgId);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else if (version < 4) {

						// The older view's flag is true when the current user is not the creator.
						boolean editable = false;
						if (!processDetail.getCreator().getID()
								.equals(MyApplication.getInstance().getPassport())) {
							editable = true;
						}
						MyGridIncomeViewTwo view = new MyGridIncomeViewTwo(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), fieldsHandler, editable, values, this, orgId);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}

				// 加班
				else if (ControlType.GridOvertime.getCode().equals(tmp)) {
					// Overtime reuses the leave views with both boolean flags set to true.
					if (version == 2) {
						MyHolidayViewTwo view = new MyHolidayViewTwo(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, true, true,
								processDetail.getProcInstID());
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else if (version < 2) {


						MyHolidayView view = new MyHolidayView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, true, true,
								processDetail.getProcInstID());
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 加班新控件
				else if (ControlType.GridOvertimeNew.getCode().equals(tmp)) {
					MyHolidayViewThree view = new MyHolidayViewThree(this, field, processDetail.getDataSourceMap(),
							processDetail.getAppInitDataMap(), this, fieldsHandler, true, true, processDetail.getProcInstID());
					formField = view;

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);

						// 添加求和,求平均数,最大值,最小值字段
						List<FormField> summarys = view.getSumList();
						if (summarys != null && summarys.size() > 0) {
							editFields.addAll(summarys);
						}
					}
					formEditContainer.addView((View) formField);
				}

				// 调休（补休、销假）
				else if (ControlType.GridTerminate.getCode().equals(tmp)) {
					// Time-off grids split on version 3 and pass 0 as the instance id.
					if (version == 3) {
						MyHolidayViewTwo view = new MyHolidayViewTwo(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, true, true, 0l);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else if (version < 3) {
						MyHolidayView view = new MyHolidayView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, true, true, 0l);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 调休(补休、销假）
				else if (ControlType.GridTerminateNew.getCode().equals(tmp)) {
					// The new time-off control starts read-only.
					boolean readOnly = true;
					// 可编辑或重发时,非只读
					if (FieldVisibility.Edit.getMode() == field.getAuth() || resubmit) {
						readOnly = false;
					}
					MyHolidayViewThree view = new MyHolidayViewThree(this, field, processDetail.getDataSourceMap(),
							processDetail.getAppInitDataMap(), this, fieldsHandler, readOnly, true, 0l);
					formField = view;

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);

						// 添加求和,求平均数,最大值,最小值字段
						List<FormField> summarys = view.getSumList();
						if (summarys != null && summarys.size() > 0) {
							editFields.addAll(summarys);
						}
					}
					formEditContainer.addView((View) formField);
				} else if (tmp.equals(ControlType.positive.getCode())) {
					if (version == 1) {
						MyPositiveInfoView myPositiveInfoView = new MyPositiveInfoView(this, field, this, null,
								fieldsHandler);
						formField = myPositiveInfoView;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = myPositiveInfoView.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 费用申请
				else if (tmp.equals(ControlType.CostToApply.getCode())) {
					// Cost apply and cost cancel are built only at version 1.
					if (version == 1) {
						boolean readOnly = false;
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							readOnly = true;
						}

						MyCostToApplyView view = new MyCostToApplyView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), fieldsHandler, readOnly, values, this);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 费用报销
				else if (tmp.equals(ControlType.CostToCancel.getCode())) {
					if (version == 1) {
						boolean readOnly = false;
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							readOnly = true;
						}

						MyCostToCancelView view = new MyCostToCancelView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), fieldsHandler, readOnly, values, this);
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
						}
						formEditContainer.addView((View) formField);
						// costCancelView is kept so that onActivityResult can forward item picks
						// to it.
						costCancelView = view;
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 高级自动计算
				else if (tmp.equals(ControlType.AutoCalculateNew.getCode())) {
					if (field.getAuth() != FieldVisibility.Hide.getMode()) {// 可见时
						// 添加常规的分隔线
						MyDivisionView divisionView = new MyDivisionView(this);
						formEditContainer.addView(divisionView);
					}

					// The advanced auto-calculate control receives autoCalcData, which at this
					// point holds the text and money boxes built earlier in the loop.
					MyAdvancedAutoCalculateView view = new MyAdvancedAutoCalculateView(this, field, autoCalcData);
					formField = view;
					view.setDividers(true, false, true, R.color.common_fengexian,
							R.color.common_background_color, R.color.common_fengexian);

					// 控件为可编辑,加入编辑控件组
					if (FieldVisibility.Edit.getMode() == field.getAuth()) {
						editFields.add(formField);
					}

					formEditContainer.addView((View) formField);
					// Auth is forced to Edit after the editFields check, so editFields follows the
					// configured mode while fillField classifies the control as editable, which
					// makes it a parameter whenever the field is one.
					field.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
					fieldsHandler.fillField(formField, field);
				}
				// 使用资产
				else if (tmp.equals(ControlType.UseAssets.getCode())) {
					if (version == 1) {
						MyUseAssetsView view = new MyUseAssetsView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, processDetail.getProcInstID() + "");
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
							// useAssetsView and returnAssetsView are kept only when editable, for
							// forwarding results.
							useAssetsView = view;
						}

						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 退回资产
				else if (tmp.equals(ControlType.ReturnAssets.getCode())) {
					if (version == 1) {
						MyReturnAssetsView view = new MyReturnAssetsView(this, field, processDetail.getDataSourceMap(),
								processDetail.getAppInitDataMap(), this, fieldsHandler, processDetail.getProcInstID() + "");
						formField = view;

						// 控件为可编辑,加入编辑控件组
						if (FieldVisibility.Edit.getMode() == field.getAuth()) {
							editFields.add(formField);

							// 添加求和,求平均数,最大值,最小值字段
							List<FormField> summarys = view.getSumList();
							if (summarys != null && summarys.size() > 0) {
								editFields.addAll(summarys);
							}
							returnAssetsView = view;
						}

						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
				// 合同编号
				else if (tmp.equals(ControlType.ContractNumber.getCode())) {
					// Contract number and contract controls are shown only when the field is not
					// editable. An editable one posts message 4 and ends the loop, so later fields
					// are not built.
					if (FieldVisibility.Edit.getMode() != field.getAuth()) {
						MyContractNumberView contracNumberView = new MyContractNumberView(this, field);
						formField = contracNumberView;
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
						// 不支持时停止构建其余控件
						break;
					}

				}
				// 合同控件
				else if (tmp.equals(ControlType.Contract.getCode())) {
					if (FieldVisibility.Edit.getMode() != field.getAuth()) {
						MyContractView myContractView = new MyContractView(this, field, processDetail.getAppInitDataMap());
						formField = myContractView;
						formEditContainer.addView((View) formField);
					} else {
						handler.sendEmptyMessage(4);
						// 不支持时停止构建其余控件
						break;
					}
				}
			}

			if (items.size() > 0) {
				for (View item : items) {
					formContainer.addView(item);
				}
			}

			// In resend mode no toolbar adapter is built; bindViews has already hidden the footer.
			if (!resubmit) {
				approveAdapter = new WorkFlowToolbarAdapter(WorkFlowApproveDetail.this,
						processDetail.getActivity().getType(), operClickListener, actType, isFinalStep);
				operGrid.setAdapter(approveAdapter);

				if (approveAdapter != null && approveAdapter.getCount() > 0) {
					operGrid.setNumColumns(approveAdapter.getCount());
				}
			}
		}
		// Runs even when there are no fields, so the loading dialog is closed either way.
		removeDialog(0);
	}

	/**
	 * 视图回调接口,处理工具栏按钮点击事件
	 */
	public interface OperClickListener {
		/**
		 * code is the toolbar position that operClickListener switches on.
		 */
		void onClick(int code);
	}

	/**
	 * Returns a click listener for a bar button; only index 1, the return bar, has an action.
	 */
	private View.OnClickListener createButtonListener(final int index) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (index) {
				case 1:
					finishWithResult();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Closes the screen with RESULT_OK and an empty intent. The back key, the return bar and every
	 * successful action finish through here.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the submit value of each editable control in editFields order and skips controls that
	 * return null.
	 */
	private List<WFFieldsSubmitVO> collectFieldValues() {
		List<WFFieldsSubmitVO> fields = new LinkedList<WFFieldsSubmitVO>();
		if (editFields != null && editFields.size() > 0) {
			for (int i = 0; i < editFields.size(); i++) {
				FormField formField = editFields.get(i);
				WFFieldsSubmitVO entity = formField.getSubmitVO();
				if (entity != null) {
					// 多个值以 id;id;id 形式传输，去重后重新赋值
					if (formField instanceof MySelectContactsOrDepartmentView) {
						String controlValue = entity.getControlValue();

						if (controlValue != null) {
							// Duplicate ids in a multi-select value are removed and a trailing
							// semicolon is kept. Example: a;b;a becomes a;b;, while a single value
							// a stays a with no semicolon.
							String[] arr = controlValue.split(";");
							if (arr.length > 1) {
								LogManager.logError("环节参数-核算中心负责人id: " + controlValue);
								String splits = "";
								for (String tmpStr : arr) {
									if (tmpStr != null && !"".equals(tmpStr)) {
										if ((";" + splits).indexOf(";" + tmpStr + ";") < 0) {
											splits += tmpStr + ";";
										}
									}
								}
								LogManager.logError("环节参数(过滤后)-核算中心负责人id: " + splits);
								entity.setControlValue(splits);
							}
						}
					}

					fields.add(entity);
				}
			}
		}

		return fields;
	}

	/**
	 * Checks the editable controls first, stopping at the first failure, and then the attachment
	 * rule.
	 */
	private boolean validateForm() {
		boolean result = false;
		// 表单验证
		if (editFields != null && editFields.size() > 0) {
			for (int i = 0; i < editFields.size(); i++) {
				FormField formField = editFields.get(i);
				ValidationEntity entity = formField.getValidation();
				if (entity != null && !entity.isSpecification()) { // 表单验证未通过

					MyApplication.getInstance().showLongToast(entity.getDescribe());
					return result;
				}
			}
		}

		// 检查是否需要上传附件
		if (processDetail.getBaseConfig() != null && processDetail.getBaseConfig().isRequireAttachment()) {
			if (attachView.getImageVO() == null || attachView.getImageVO().size() == 0) {
				MyApplication.getInstance().showLongToast("必须上传一个附件!");
				return result;
			}
		}

		result = true;// 通过上面所有验证才返回 true
		return result;
	}

	/**
	 * Returns the picked related instance ids in list order, or null when none were picked.
	 */
	public long[] getRelevanceIds() {
		if (relevanceList != null && relevanceList.size() > 0) {
			long[] relativeId = new long[relevanceList.size()];
			for (int i = 0; i < relevanceList.size(); i++) {
				relativeId[i] = relevanceList.get(i).getProcInstId();
			}

			return relativeId;
		} else {
			return null;
		}
	}

	/**
	 * Forwards each result to the grid views registered on the application and to the cost and
	 * asset views, then acts on this screen's own request codes, and finally passes the result to
	 * listener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MyApplication.getInstance().getGridView() != null) {
			MyApplication.getInstance().getGridView().onActivityResult(requestCode, resultCode, data);
		}

		if (MyApplication.getInstance().getGridViewTwo() != null) {
			MyApplication.getInstance().getGridViewTwo().onActivityResult(requestCode, resultCode, data);
		}

		if (MyApplication.getInstance().getGridViewThree() != null) {
			MyApplication.getInstance().getGridViewThree().onActivityResult(requestCode, resultCode, data);
		}
		if (costCancelView != null) {
			costCancelView.handleItemsResult(requestCode, resultCode, data);
		}
		if (useAssetsView != null) {
			useAssetsView.onSelectTypeResult(requestCode, resultCode, data);
		}
		if (returnAssetsView != null) {
			returnAssetsView.onAssetsSelected(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case agreeCode:
			if (resultCode == RESULT_OK) {
				// The child screen must return RESULT_OK with a true result extra before this
				// screen closes.
				if (data.getExtras().getBoolean("result")) {
					finishWithResult();
				}
			}
			break;
		case denyCode:
			if (resultCode == RESULT_OK) {
				if (data.getExtras().getBoolean("result")) {
					finishWithResult();
				}
			}
			break;
		case addSignerCode:
			if (resultCode == RESULT_OK) {
				if (data.getExtras().getBoolean("result")) {
					finishWithResult();
				}
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				if (data.getExtras().getBoolean("result")) {
					finishWithResult();
				}
			}
			break;
		// Rollback closes the screen on RESULT_OK alone.
		case rollbackCode:
			if (resultCode == RESULT_OK) {
				finishWithResult();
			}
			break;
		case 50:
			// The list is replaced only when the picker returns RESULT_OK; a cancel keeps the
			// earlier links.
			if (resultCode == RESULT_OK) {
				// Because the list is cleared first, a returned empty list removes every earlier
				// link.
				relevanceList.clear();
				List<WorkflowReleanceEntity> result = (List<WorkflowReleanceEntity>) data
						.getSerializableExtra("data_return");
				if (result != null && result.size() > 0) {
					relevanceList.addAll(result);
					relativeCountView.setText(relevanceList.size() + "");
				}
			}
			// The count and its icon are shown only while links exist.
			if (relevanceList.size() > 0) {
				relativeCountView.setVisibility(View.VISIBLE);
				relativeIcon.setVisibility(View.VISIBLE);
			} else {
				relativeCountView.setVisibility(View.GONE);
				relativeIcon.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		// listener is inherited and gets every result after this screen has handled it.
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Order matters here: resubmit is read before bindViews, and the placeholder toolbar is set
	 * before the detail load replaces it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_approve_detail);

		Intent intent = getIntent();
		// Missing extras default to 0.
		procInstId = intent.getLongExtra("ProcInstID", 0l);
		workItemId = intent.getLongExtra("WorkItemID", 0l);

		resubmit = intent.getBooleanExtra("chongfa", false);
		bindViews();

		// Placeholder toolbar with type -1 and no listener until the detail arrives.
		approveAdapter = new WorkFlowToolbarAdapter(this, -1, null, -1, isFinalStep);
		operGrid.setAdapter(approveAdapter);
		if (approveAdapter != null && approveAdapter.getCount() > 0) {
			operGrid.setNumColumns(approveAdapter.getCount());
		}
		// The detail and the community comments load in parallel, and either may finish first.
		new LoadDetailTask().execute("");
		loadKankanList();
	}

	/**
	 * A first back press closes with RESULT_OK instead of the default cancel, while repeats of a
	 * held key fall through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the process detail and the activity list in the background. It shows dialog 0 first
	 * and posts message 1 when done, handing over the data through detailResult and relayResult.
	 */
	private class LoadDetailTask extends AsyncTask<String, String, String> {
		@Override
		public String doInBackground(String... params) {
			detailResult = WorkflowApi.getProcessDetail(procInstId, workItemId, 0l, false);
			relayResult = WorkflowApi.getCommentByProcInstId(procInstId + "");
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// onPostExecute already runs on the main thread; routing through the handler keeps all
			// rendering in handleMessage.
			Message msg = handler.obtainMessage(1, (Object) null);
			handler.sendMessage(msg);
		}

		@Override
		protected void onPreExecute() {
			showDialogById(0, true);
		}
	}

	/**
	 * Groups the views of one community comment row while it is filled; rows are built once and
	 * not recycled.
	 */
	private class CommentHolder {

		public ImageView avatar;
		public TextView nameView;
		public TextView timeView;
		public TextView replyCountView;
		public LinearLayout replyBox;
		public TextView sourceView;
		public LinearLayout contentLayout;
	}

	/**
	 * Analytics timing for the approval page; the page start in onResume is paired with the page
	 * end here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程审批页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("流程审批页");
		MobclickAgent.onResume(this);
	}

}
