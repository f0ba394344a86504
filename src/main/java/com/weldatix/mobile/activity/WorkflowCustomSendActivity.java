/*
 * Builds and submits a workflow launch form on Android, either from a process definition fetched
 * from the server or as a fixed draft form when the process full name is 自定义流程. onCreate reads the
 * process entity from the intent and loads its detail on a worker thread. Message 1 then builds
 * the agent picker and the field views into containerLayout, recording them in formFields and
 * paramFields. The confirm button may first send time rows to an overlap check, then posts message
 * 3, which validates, assembles a WFProcessSubmitVO and uploads attachments before starting the
 * process off the main thread. The handler's numbered messages and the shared fields
 * (agentMemberId, hasOvertimeField, holidayView) tie the steps together.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.DesignMode;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.AutocalcDataEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.entity.ReceiverExtItemEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAgent;
import com.weldatix.mobile.entity.WFAgentSubmitVO;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessCreateDetail;
import com.weldatix.mobile.entity.WFProcessSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.ui.MyAdvancedAutoCalculateView;
import com.weldatix.mobile.ui.MyAttchView;
import com.weldatix.mobile.ui.MyCostToApplyTwoView;
import com.weldatix.mobile.ui.MyCostToApplyView;
import com.weldatix.mobile.ui.MyCostToCancelTwoView;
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
import com.weldatix.mobile.ui.MyLookApproveLinkView;
import com.weldatix.mobile.ui.MyManylLinesEditTextView;
import com.weldatix.mobile.ui.MyMultiSelectView;
import com.weldatix.mobile.ui.MyPersonnelInfoView;
import com.weldatix.mobile.ui.MyPositiveInfoView;
import com.weldatix.mobile.ui.MyRelevanceView;
import com.weldatix.mobile.ui.MyReturnAssetsView;
import com.weldatix.mobile.ui.MyRlEditText;
import com.weldatix.mobile.ui.MyRlTextView;
import com.weldatix.mobile.ui.MySelectContactsOrDepartmentView;
import com.weldatix.mobile.ui.MySpinnerView;
import com.weldatix.mobile.ui.MySpinnersView;
import com.weldatix.mobile.ui.MyUseAssetsView;
import com.weldatix.mobile.ui.FormField;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.newmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for starting a new workflow instance; all form views are created in code and appended
 * to one container, and results from child screens are routed back to the views that opened them.
 */
public class WorkflowCustomSendActivity extends CommonBaseActivity{

	/**
	 * Read from the intent extra WorkflowReleanceEntity in onCreate; its full name and version
	 * identify the process both for loading the detail and for the submitted VO.
	 */
	private WFProcNameEntity procNameEntity;
	
	/**
	 * Every section is appended here in build order: form fields first, then receivers,
	 * attachments, related processes and the approval section.
	 */
	private LinearLayout containerLayout;
	
	/**
	 * Written by the worker thread in loadProcessDetail and read by handler message 1, which is
	 * sent only after the assignment.
	 */
	private CommonResult<WFProcessCreateDetail> procCreateResult;
	
	/**流程类型*/
	private int procType;
	private RelativeLayout returnButton, confirmButton;
	private TextView procNameText;
	/**
	 * Its text becomes the process title; validateForm rejects a blank value and moves focus here
	 * for some other failures too.
	 */
	private EditText titleEdit;
	private ImageView creatorIcon;
	private TextView creatorText;
	/**
	 * Hidden by initAgentViews when the process offers no agents or is a PersonalSetActivity
	 * process.
	 */
	private LinearLayout creatorLayout;
	
	/**
	 * Set only by handler message 1; it stays null on the draft path, where initDraftViews and
	 * validateForm check for null before using it.
	 */
	private WFProcessCreateDetail procCreateDetail;
	
	/**
	 * Field definitions from the loaded detail, replaced by an empty list when the server sends
	 * none, so the build loop can run unchanged.
	 */
	private List<WFFieldsEntity> fields;
	
	/**	所有表单控件	*/
	private List<FormField> formFields = new ArrayList<FormField>();
	/**	环节参数控件	*/
	private List<FormField> paramFields = new ArrayList<FormField>();
	
	/**
	 * Must run after setContentView because every lookup below resolves against the inflated
	 * layout; it also wires the return, confirm and creator-picker clicks.
	 */
	private void initViews(){
		procNameText = (TextView) findViewById(R.id.tv_proc_name);
		containerLayout = (LinearLayout) findViewById(R.id.ll_views);
		returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		confirmButton = (RelativeLayout) findViewById(R.id.rl_confrim);
		titleEdit = (EditText) findViewById(R.id.et_title);
		creatorText = (TextView) findViewById(R.id.tv_creator);
		creatorIcon = (ImageView) findViewById(R.id.iv_creator);
		creatorDivider = findViewById(R.id.view_faqiren);
		creatorLayout = (LinearLayout) findViewById(R.id.rel_faqiren);
		
		// When no person is found, the creator text keeps its layout default and initAgentViews
		// adds no self entry to agentValues.
		currentPerson = ContactSync.loadPersonSimple(MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
		if(currentPerson != null){
			// Shown as name(org), the same format used for the agent entries in the picker.
			creatorText.setText(currentPerson.getCnName() + "(" + currentPerson.getOrgName() + ")");
		}
		
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		// Confirm either goes straight to message 3 or first runs the time-overlap check; both
		// ways the actual submit happens on the main thread through the handler.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until message 2 or submitOrRelease turns it back on,
				// so a second tap cannot start another check or submit meanwhile.
				confirmButton.setEnabled(false);
				// hasOvertimeField is set while building the old and new overtime and holiday
				// controls, not for leave controls, so only those trigger this check.
				if (hasOvertimeField) {//校验加班
					// Rows come from the application-wide grid list; only rows with exactly two
					// cells count, cell 0 taken as start and cell 1 as end, and a row missing
					// either value is skipped.
					final List<List<GridListViewEntity>> gridRows = MyApplication.getInstance().getGridListItems();
					final JSONArray timeArray = new JSONArray(); 
					if (gridRows != null && gridRows.size() > 0) {
						for (int i = 0; i < gridRows.size(); i++) {
							List<GridListViewEntity> row = gridRows.get(i);
							if(row != null && row.size() == 2){
								String startTime =  row.get(0).getView().getSubmitVO().getControlDateValue();
								String endTime = row.get(1).getView().getSubmitVO().getControlDateValue();
								if(startTime!=null&&!startTime.equals("")&&endTime!=null&&!endTime.equals("")){
									JSONObject jsonObject  = new JSONObject();
									try {
										// The picked values carry no seconds, so :00 is appended;
										// a value ending in 09:30 is sent as 09:30:00.
										jsonObject.put("beginTime", startTime +":00");
										jsonObject.put("endTime", endTime +":00");
										jsonObject.put("procInstID", 0);
										// controlType holds the type code of the last old-style
										// overtime or holiday control built; with org.json a null
										// value here leaves the key out of the object.
										jsonObject.put("ControlType",controlType);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									timeArray.put(jsonObject);
								}
							}
						}
					}
					// The check is a network call, so it runs on its own thread; even an empty
					// array is still sent.
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommonResult<String> result = WorkflowApi.checkVacationRepeatBatch(timeArray);
							// Success continues to message 3; failure shows the server
							// description, or the fallback string when it is empty, then message 2
							// re-enables confirm.
							if (result.isResult()) {
								handler.sendEmptyMessage(3);
							}else {
								if(TextUtils.isEmpty(result.getDescription())){
									MyApplication.getInstance().showLongToast(getResources().getString(R.string.workflow_sendtime_error));
								}else {
									MyApplication.getInstance().showLongToast(result.getDescription());
								}
								handler.sendEmptyMessage(2);
							}
						}
					}).start();
				}else {
					// Without a time control no check is needed, but the step is still posted
					// through the handler so the next step follows the same path.
					handler.sendEmptyMessage(3);
				}
			}
		});
		/*	选择创建人	*/
		creatorIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel lists agentValues with index 0 selected; when the current person was
				// found, that entry is first and carries a null value.
				final WheelView wheelView = new WheelView(getApplicationContext());
				wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				wheelView.setAdapter(new WheelAdapter(agentValues, true));
				wheelView.setCurrentItem(0);
				wheelView.setCyclic(false);
				wheelView.setInterpolator(new AnticipateOvershootInterpolator());
				// The dialog is kept in a field so the confirm listener below can dismiss it.
				dialog = WheelDialogs.showWheelDialog(wheelView, null, WorkflowCustomSendActivity.this, true, getString(R.string.workflow_initiator), false, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing the self entry yields a non-null item whose value is null, so
						// agentMemberId becomes null and onAgentSelected(null) clears agentOrgId;
						// the process is then submitted without an agent.
						if(wheelView.getCurrentItemValue() != null){
							creatorText.setText(wheelView.getCurrentItemValue().getText());
							agentMemberId = wheelView.getCurrentItemValue().getValue();
							// 默认提交人
							onAgentSelected(agentMemberId);
						}else {
							creatorText.setText("");
							agentMemberId = null;
						}
						dialog.dismiss();
					} 
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Created freshly each time the creator picker opens.
	 */
	private Dialog dialog = null;
	private PersonSimpleInfo currentPerson;
	/**
	 * Null or blank means the process is submitted without an agent; otherwise submit wraps it in
	 * a WFAgentSubmitVO.
	 */
	private String agentMemberId;
	/**
	 * Read only while budget and income controls are built; when null, the org of the passport is
	 * used instead.
	 */
	private String agentOrgId;
	
	private View creatorDivider;
	/**
	 * Request code for SelectHolidayNew; onActivityResult matches it to resume the submit after
	 * the overtime rows are chosen.
	 */
	private final int overtimeRequestCode = 1003;
	/**
	 * Receiver picker, rebuilt by either init path; submit copies its value only when it is not
	 * blank.
	 */
	private MySelectContactsOrDepartmentView contactsView;
	private MyAttchView attachView;
	private MyRelevanceView relevanceView;
	/**
	 * Created by initFormFields only for PersonalSetActivity processes and always by
	 * initDraftViews; submit and validateForm read it for the two personal design modes.
	 */
	private MyCustomApproveLinkView customApproveView;
	/**
	 * Created only for IndependentDesign processes; it stays null otherwise, hence the check in
	 * onAgentSelected.
	 */
	private MyLookApproveLinkView lookApproveView;
	
	/**
	 * Keeps the approval preview and the org used by budget controls in step with the chosen
	 * agent.
	 */
	private void onAgentSelected(String agentId){
		if(lookApproveView != null){
			lookApproveView.setAgentID(agentId);
		}
		agentOrgId = findOrgIdForAgent(agentId);
	}
	
	/**
	 * submit returns false on a failed validation or an unsupported process type, and only then is
	 * confirm re-enabled here; on true the worker thread or the holiday path sends message 2
	 * instead.
	 */
	private void submitOrRelease(boolean doCreate){
		if(!submit(doCreate)){
			confirmButton.setEnabled(true);
		}
	}
	
	/**
	 * With doCreate false the VO is built and dropped, only to validate before opening the
	 * overtime selection screen; the real submit builds it again after that screen returns.
	 */
	private boolean submit(boolean doCreate){
		
		final WFProcessSubmitVO submitVO = new WFProcessSubmitVO();
		// The three supported modes fill the VO the same way except for approvers:
		// IndependentDesign sends null and never touches customApproveView.
		if (procType == DesignMode.PersonalDesign.getModeCode()) { //个人设计
			/*	收集表单数据	*/
			if(!validateForm()){
				return false;
			}
			// The mode code is sent as its decimal string, for example 3 becomes "3".
			submitVO.setProcType("" + procType);
			submitVO.setProcFullName(procNameEntity.getProcFullName());//流程全名
			submitVO.setVersion(procNameEntity.getVersion());//版本
			/*	流程主题	*/
			submitVO.setProcTitle(titleEdit.getText().toString());
			/*	流程表单	*/
			submitVO.setFields(collectFormFields());
			
			/*	流程收文人	*/
			WFFieldsSubmitVO receiversVO =  contactsView.getSubmitVO();
			// A receiver picker with no selection leaves the receiver unset on the VO.
			if(receiversVO != null && !StringUtil.isBlank(receiversVO.getControlValue())){
				submitVO.setReceiver(receiversVO.getControlValue());
			}
			
			/*	图片	*/
			submitVO.setAttachVOs(attachView.getImageVO());
			/*	指定提交人	*/
			if(!StringUtil.isBlank(agentMemberId)){
				WFAgentSubmitVO agent = new WFAgentSubmitVO();
				agent.setMemberId(agentMemberId);
				agent.setAgentType(1);//流程提交时此值指定为1即可
				submitVO.setAgent(agent);
			}else {
				submitVO.setAgent(null);
			}
			
			/*	审批人	*/
			submitVO.setApprovers(customApproveView.getCustomApproveData());
			/*	标志位	*/
			submitVO.setReferID("");
			/*	关联流程	*/
			submitVO.setRelationProcInstId(relevanceView.getRelationProcIds());
		} else if (procType == DesignMode.PersonalSetActivity.getModeCode()) {//自定义流程
			/*	收集表单数据	*/
			
			if(!validateForm()){
				return false;
			}
			
			submitVO.setProcType("" + procType);
			submitVO.setProcFullName(procNameEntity.getProcFullName());//流程全名
			submitVO.setVersion(procNameEntity.getVersion());//版本
			/*	流程主题	*/
			submitVO.setProcTitle(titleEdit.getText().toString());
			/*	流程表单	*/
			submitVO.setFields(collectFormFields());
			
			/*	流程收文人	*/
			WFFieldsSubmitVO receiversVO =  contactsView.getSubmitVO();
			if(receiversVO != null && !StringUtil.isBlank(receiversVO.getControlValue())){
				submitVO.setReceiver(receiversVO.getControlValue());
			}
			
			/*	图片	*/
			submitVO.setAttachVOs(attachView.getImageVO());
			/*	指定提交人	*/
			if(!StringUtil.isBlank(agentMemberId)){
				WFAgentSubmitVO agent = new WFAgentSubmitVO();
				agent.setMemberId(agentMemberId);
				agent.setAgentType(1);//流程提交时此值指定为1即可
				submitVO.setAgent(agent);
			}else {
				submitVO.setAgent(null);
			}
			
			/*	审批人	*/
			submitVO.setApprovers(customApproveView.getCustomApproveData());
			/*	标志位	*/
			submitVO.setReferID("");
			/*	关联流程	*/
			submitVO.setRelationProcInstId(relevanceView.getRelationProcIds());
		} else if (procType == DesignMode.IndependentDesign.getModeCode()) {//独立设计
			/*	收集表单数据	*/
			if(!validateForm()){
				return false;
			}
			submitVO.setProcType("" + procType);
			submitVO.setProcFullName(procNameEntity.getProcFullName());//流程全名
			submitVO.setVersion(procNameEntity.getVersion());//版本
			/*	流程主题	*/
			submitVO.setProcTitle(titleEdit.getText().toString());
			/*	流程表单	*/
			submitVO.setFields(collectFormFields());
			
			/*	流程收文人	*/
			WFFieldsSubmitVO receiversVO =  contactsView.getSubmitVO();
			if(receiversVO != null && !StringUtil.isBlank(receiversVO.getControlValue())){
				submitVO.setReceiver(receiversVO.getControlValue());
			}
			
			/*	图片	*/
			submitVO.setAttachVOs(attachView.getImageVO());
			/*	指定提交人	*/
			if(!StringUtil.isBlank(agentMemberId)){
				WFAgentSubmitVO agent = new WFAgentSubmitVO();
				agent.setMemberId(agentMemberId);
				agent.setAgentType(1);//流程提交时此值指定为1即可
				submitVO.setAgent(agent);
			}else {
				submitVO.setAgent(null);
			}
			
			/*	审批人	*/
			submitVO.setApprovers(null);
			/*	标志位	*/
			submitVO.setReferID("");
			/*	关联流程	*/
			submitVO.setRelationProcInstId(relevanceView.getRelationProcIds());
		}else if (procType == DesignMode.Develop.getModeCode()) {//开发设计
			return false;
		}else {
			return false;
		}
		
		if(doCreate){
			// The progress dialog is closed by message 5 from the worker, whether the start
			// succeeds or fails.
			showMessageDialog("正在新建", true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WFProcessSubmitVO vo = submitVO;
					List<CommonPicUploadVO> voes = vo.getAttachVOs();
					JSONArray array = new JSONArray();
					// Attachments upload one at a time in list order; the first failure shows a
					// toast, sends 5 then 2 to close the dialog and re-enable confirm, and returns
					// without starting the process.
					if (voes != null && voes.size() > 0) {
						for (int i = 0; i < voes.size(); i++) {
							
							try {
								CommonPicUploadVO picUploadVO = voes.get(i);
								AttachmentEntity entity =  FileTransferUtil.uploadFile(MyApplication.getInstance(), picUploadVO.getPath(), picUploadVO.isSendOriginal(), 0, null);
								JSONObject jsonObject  = new JSONObject();
								// Each entry gets a fresh random ID, the local file length, and
								// the URL returned by the upload.
								jsonObject.put("ID", UUID.randomUUID().toString());
								File file = new File(picUploadVO.getPath());
								jsonObject.put("Length", file.length());
								jsonObject.put("FilePath", entity.getUrl());
								// The name gets .jpg appended and then every .dat removed:
								// photo.dat becomes photo.jpg, while photo.png becomes
								// photo.png.jpg; the extension is sent as jpg in every case.
								jsonObject.put("FileName", (file.getName() + ".jpg").replace(".dat", ""));
								jsonObject.put("Extension", "jpg");
								array.put(jsonObject);
							} catch (Exception e) {
								MyApplication.getInstance().showLongToast("发起失败: 图片上传失败");
								handler.sendEmptyMessage(5);
								handler.sendEmptyMessage(2);
								return;
								
							}
						}
						// Only set when at least one attachment exists; with none, the attachment
						// string on the VO is left as it was.
						vo.setAttatchments(array.toString());
					}
					// Message 5 is sent before the result is checked so the dialog closes in both
					// outcomes; only failure re-enables confirm, since success finishes the
					// activity.
					CommonResult createResult = WorkflowApi.startProcess(vo);
					handler.sendEmptyMessage(5);
					if(createResult.isResult()){
						MyApplication.getInstance().showLongToast("发起成功！");	
						closeActivity();
					}else {
						MyApplication.getInstance().showLongToast("发起失败: " + createResult.getDescription());		
						handler.sendEmptyMessage(2);
					}
				}
			}).start(); 
		}else {
			// Confirm is re-enabled at once because the flow moves to another screen;
			// onActivityResult resumes with submitOrRelease(true), which validates and builds the
			// VO again.
			handler.sendEmptyMessage(2);
			Intent intent = new Intent(this, SelectHolidayNew.class);
			intent.putExtra("overtime", holidayView.getOverTimeData());
			startActivityForResult(intent, overtimeRequestCode);
		}
		
		return true;
	}
	
	
	/**	加载流程	*/
	private void loadProcessDetail(){
		// The fetch runs off the main thread; message 1 builds the views on the main thread from
		// the stored result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				procCreateResult = WorkflowApi.getProcessCreateDetail(procNameEntity.getProcFullName(), procNameEntity.getVersion());
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	/** 发起人可选项 */
	private List<WFDataSourceValue> agentValues = new ArrayList<WFDataSourceValue>();
	/** 供自动计算控件使用的数据 */ 
	private List<AutocalcDataEntity> autocalcData = new ArrayList<AutocalcDataEntity>();
	
	/**	记录环节参数控件	*/
	private void registerParamField(FormField field, WFFieldsEntity workflowfieldsEntity){
		// Only parameter fields count. A field is registered when its config names a parent field
		// that is not empty and not the text null, or when its type is Sum; because && binds
		// tighter than ||, a Sum field qualifies even without config. Otherwise, unless the auth
		// is Hide or Show, it is registered only for Edit; when it is Hide or Show it is
		// registered only if it has a non-empty default value.
		if(workflowfieldsEntity.isIsParam()){
			if(workflowfieldsEntity.getConfig() != null && workflowfieldsEntity.getConfig().getParentField() != null
					&& !"".equals(workflowfieldsEntity.getConfig().getParentField())
					&& !workflowfieldsEntity.getConfig().getParentField().equals("null")
					|| WorkflowConstants.ControlType.Sum.getCode().equals("" + workflowfieldsEntity.getFieldType())){
				LogManager.logError("环节参数的控件: " + workflowfieldsEntity.getFieldName());
				paramFields.add(field);
			}else if(WorkflowConstants.FieldVisibility.Hide.getMode() != workflowfieldsEntity.getAuth()
					&& WorkflowConstants.FieldVisibility.Show.getMode() != workflowfieldsEntity.getAuth()){
				if(WorkflowConstants.FieldVisibility.Edit.getMode() == workflowfieldsEntity.getAuth()){
					paramFields.add(field);
				}
			}else if(workflowfieldsEntity.getDefaultValue() != null && !workflowfieldsEntity.getDefaultValue().equals("")){
				paramFields.add(field);
			}
		}
	}
	
	/**	初始化所有表单	*/
	private void initFormFields(){
		WorkflowApi.getMyFavAuthProcessList();
		procNameText.setText(procNameEntity.getProcName());
		// Shared with every composite control below: getSubmitFields returns the current parameter
		// values, fillField lets a control register its own sub-fields, and validate checks those
		// parameter fields.
		WFCallbacks.WFFieldsHandler ownHandler = new WFCallbacks.WFFieldsHandler() {
			@Override
			public List<WFFieldsSubmitVO> getSubmitFields() {
				
				// Values are read in registration order; null VOs are skipped and the two value
				// clean-ups below change the returned VO in place.
				List<WFFieldsSubmitVO> voes = new LinkedList<>();
				if(paramFields != null && paramFields.size() > 0){
					/**	获取参数字段的值*/
					for (FormField field : paramFields) {
						WFFieldsSubmitVO  tempFieldVO = field.getSubmitVO();
						if(tempFieldVO != null){
							//取&split&之后的值
							if(field instanceof MySpinnersView){
								String controlValue =  tempFieldVO.getControlValue();
								if(controlValue != null){
									// Only the part after the first &split& is kept: a&split&b
									// becomes b, and a value with no separator is left as is.
									String spit[] = controlValue.split("&split&");
									if(spit != null && spit.length > 1){
										tempFieldVO.setControlValue(spit[1]);
									}
								}
							}
							if (field instanceof MySelectContactsOrDepartmentView) {//可能会有脏数据 过滤掉
								String value =  tempFieldVO.getControlValue();
								if (value != null) {
									// Only lists with two or more pieces are rebuilt: u1;u2;u1
									// becomes u1;u2; while u1 or u1; splits to one piece and stays
									// unchanged, without a trailing separator added.
									String values[] = value.split(";");
									if (values != null && values.length > 1) {
										LogManager.logError("环节参数-核算中心负责人id: " + value);
										value = "";
										for (String id : values) {
											// The duplicate test is an exact match of whole ids
											// against the text built so far.
											if (id != null && !"".equals(id) && (";" + value).indexOf(";" + id + ";") < 0) {
												value += id + ";";
											}
										}
										LogManager.logError("环节参数(过滤后)-核算中心负责人id: " + value);
										tempFieldVO.setControlValue(value);
									}
								}
								
							}
							
							
							voes.add(tempFieldVO);
						}
					}
				}
				return voes;
			}
			@Override
			public void fillField(FormField field, WFFieldsEntity workflowfieldsEntity) {
				registerParamField(field, workflowfieldsEntity);
			}
			@Override
			public boolean validate() {
				
				if(paramFields != null && paramFields.size() > 0){
					/**	获取参数字段的值*/
					for (FormField field : paramFields) {
						ValidationEntity validationEntity = field.getValidation();
						if(validationEntity != null && !validationEntity.isSpecification() && validationEntity.getDescribe() != null){
							MyApplication.getInstance().showLongToast("" + validationEntity.getDescribe());
							return false;
						}
					}
				}
				return true;
			}
		};
		// Fields are handled in server order, so the screen order follows the definition; a type
		// code that matches no branch adds nothing, and non-hidden simple fields get a divider
		// view first.
		for (int i = 0; i < fields.size(); i++) {
			WFFieldsEntity workflowfieldsEntity = fields.get(i);
			final String typeCode  = "" + workflowfieldsEntity.getFieldType();
			if(typeCode.equals(WorkflowConstants.ControlType.TextBox.getCode())){ //单行文本控件
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MyRlEditText editTextView = new MyRlEditText(this, workflowfieldsEntity);
				editTextView.setEditTextTitle(workflowfieldsEntity.getFieldName());
				editTextView.setDividerVisible(true, true, 0, 0);
				containerLayout.addView(editTextView);
				formFields.add(editTextView);
				registerParamField(editTextView, workflowfieldsEntity);
				
				/** 供自动计算控件使用 */ 
				AutocalcDataEntity entity = new AutocalcDataEntity();
				entity.setFieldId(workflowfieldsEntity.getFieldID());
				entity.setInterfaceDiyView(editTextView);
				autocalcData.add(entity);
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.TextArea.getCode())){//多行文本控件
				MyManylLinesEditTextView editTextView = new MyManylLinesEditTextView(this, workflowfieldsEntity);
				containerLayout.addView(editTextView);
				formFields.add(editTextView);
				registerParamField(editTextView, workflowfieldsEntity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.Hidden.getCode())){//隐藏域
				// Auth is overwritten before the view reads the entity, so a hidden field is built
				// with that fixed auth value whatever the server sent.
				workflowfieldsEntity.setAuth(0);
				MyManylLinesEditTextView editTextView = new MyManylLinesEditTextView(this, workflowfieldsEntity);
				containerLayout.addView(editTextView);
				formFields.add(editTextView);
				registerParamField(editTextView, workflowfieldsEntity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.DropdownList.getCode())){//下拉组件
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MySpinnerView mySpinnerView = new MySpinnerView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap());
				mySpinnerView.setDividers(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
				formFields.add(mySpinnerView);
				containerLayout.addView(mySpinnerView);
				// Dropdowns bypass registerParamField: any parameter dropdown is registered,
				// whatever its auth, parent field or default.
				if(workflowfieldsEntity.isIsParam()){
					paramFields.add(mySpinnerView);
				}
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.Radio.getCode())){//单选框
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MySpinnerView view = new MySpinnerView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap());
				view.setDividers(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
				formFields.add(view);
				containerLayout.addView(view);
				registerParamField(view, workflowfieldsEntity);
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.CheckBox.getCode())){//多选框
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MyMultiSelectView multiSelectView = new MyMultiSelectView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), true);
				multiSelectView.setDividerStyle(true, false, true, R.color.common_fengexian, R.color.common_fengexian, R.color.common_fengexian);
				formFields.add(multiSelectView);
				containerLayout.addView(multiSelectView);
				registerParamField(multiSelectView, workflowfieldsEntity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.UserKey.getCode())){//用户关键字
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MySelectContactsOrDepartmentView contactsOrDepartmentView = new MySelectContactsOrDepartmentView(workflowfieldsEntity, this, this, true,false);
				contactsOrDepartmentView.setDividers(true, true, false, 0, 0, 0);
				contactsOrDepartmentView.setDirty(false);
				containerLayout.addView(contactsOrDepartmentView);
				formFields.add(contactsOrDepartmentView);
				registerParamField(contactsOrDepartmentView, workflowfieldsEntity);
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())){//部门关键字
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MySelectContactsOrDepartmentView contactsOrDepartmentView = new MySelectContactsOrDepartmentView(workflowfieldsEntity, this, this, false,false);
				contactsOrDepartmentView.setDividers(true, true, false, 0, 0, 0);
				contactsOrDepartmentView.setCanEditDefaultContacts(true);
				contactsOrDepartmentView.setDirty(false);
				containerLayout.addView(contactsOrDepartmentView);
				formFields.add(contactsOrDepartmentView);
				registerParamField(contactsOrDepartmentView, workflowfieldsEntity);
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.Calendar.getCode())){//日历
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				// Calendar fields are submitted and validated through formFields but never
				// registered as parameters.
				MyDateCustomView dateView = new MyDateCustomView(this, workflowfieldsEntity);
				dateView.setTitle(workflowfieldsEntity.getFieldName());
				dateView.setDividerVisible(true, true, 0, 0);
				containerLayout.addView(dateView);
				formFields.add(dateView);
				
			}else if(typeCode.equals(WorkflowConstants.ControlType.RichTextBox.getCode())){//富文本
				MyManylLinesEditTextView editTextView = new MyManylLinesEditTextView(this, workflowfieldsEntity);
				containerLayout.addView(editTextView);
				formFields.add(editTextView);
				registerParamField(editTextView, workflowfieldsEntity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.Grid.getCode())){//表格组件
				// Composite controls get ownHandler and expose their sum sub-fields; adding those
				// to formFields lets validateForm and collectFormFields reach them.
				MyGridViewTwo myGridView = new MyGridViewTwo(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this,"" + workflowfieldsEntity.getFieldType(), ownHandler, false, true);
				formFields.add(myGridView);
				final List<FormField> sumList = myGridView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(myGridView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.Legwork.getCode())){//外勤签到
				// An unsupported control version posts message 4, which shows a toast and finishes
				// after 2 s; the loop itself goes on building the remaining fields.
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyGridView myGridView = new MyGridView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this,"" + workflowfieldsEntity.getFieldType(), ownHandler, false, true);
					formFields.add(myGridView);
					final List<FormField> sumList = myGridView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myGridView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridOvertime.getCode())){//加班控件(旧)
				// Recorded for the overlap check sent by the confirm button.
				controlType = typeCode;
				//新建工作流加班表格
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				// Version 2 uses MyHolidayViewTwo, anything below 2 the older view, and anything
				// above is unsupported.
				if (version == 2) {
					hasOvertimeField = true;
					MyHolidayViewTwo myHolidayView = new MyHolidayViewTwo(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else if (version < 2) {
					hasOvertimeField = true;
					MyHolidayView myHolidayView = new MyHolidayView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridOvertimeNew.getCode())){//加班控件(新)
				// Of all the branches, only this one sets holidayView, which makes message 3 route
				// through the overtime selection screen before creating the process.
				hasOvertimeField = true;
				MyHolidayViewThree myHolidayView = new MyHolidayViewThree(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
				holidayView = myHolidayView;
				formFields.add(myHolidayView);
				final List<FormField> sumList = myHolidayView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(myHolidayView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridTerminate.getCode())){//请假控件（旧）
				//新建工作流请假
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				// Leave controls use 3 as the boundary and do not set hasOvertimeField, so they
				// are not sent to the overlap check.
				if (version == 3) {
					MyHolidayViewTwo myHolidayView = new MyHolidayViewTwo(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else if(version < 3){
					MyHolidayView myHolidayView = new MyHolidayView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridTerminateNew.getCode())){//请假控件(新)
				//新建工作流请假
				MyHolidayViewThree myHolidayView = new MyHolidayViewThree(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
				formFields.add(myHolidayView);
				final List<FormField> sumList = myHolidayView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(myHolidayView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridBudget.getCode()) || typeCode.equals(WorkflowConstants.ControlType.GridIncome.getCode())){
				//新建工作流预算控件、绩效控件
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				// When no agent org was picked before this point, the passport's own org is passed
				// to the budget or income view.
				String orgId = null;
				if (agentOrgId != null) {
					orgId = agentOrgId;
				}else {
					orgId = ContactSync.getOrgIdOf(MyApplication.getInstance().getPassport());
				}
				// Version 4 uses MyGridIncomeViewThree, anything below the Two view, and higher
				// versions are unsupported.
				if(version == 4){
					MyGridIncomeViewThree myGridIncomeView = new MyGridIncomeViewThree(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this, orgId);
					formFields.add(myGridIncomeView);
					final List<FormField> sumList = myGridIncomeView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myGridIncomeView);
				}else if(version < 4){
					MyGridIncomeViewTwo myGridIncomeView = new MyGridIncomeViewTwo(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this, orgId);
					formFields.add(myGridIncomeView);
					final List<FormField> sumList = myGridIncomeView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myGridIncomeView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.MoneyBox.getCode())){ //金钱组件
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MyRlEditText editTextView = new MyRlEditText(this, workflowfieldsEntity);
				editTextView.setDividerVisible(true, true, 0, 0);
				containerLayout.addView(editTextView);
				formFields.add(editTextView);
				registerParamField(editTextView, workflowfieldsEntity);
				
				/** 供自动计算控件使用 */ 
				AutocalcDataEntity entity = new AutocalcDataEntity();
				entity.setFieldId(workflowfieldsEntity.getFieldID());
				entity.setInterfaceDiyView(editTextView);
				autocalcData.add(entity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.UserInfoComponent.getCode())){ //人员信息 (基础信息查询)
				MyPersonnelInfoView infoView = new MyPersonnelInfoView(this, workflowfieldsEntity, this, null, ownHandler, procCreateDetail.getDataSourceMap());
				formFields.add(infoView);
				containerLayout.addView(infoView);
				final List<FormField> sumList = infoView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.SubSet.getCode())){ //下拉集合
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MySpinnersView mySpinnerView = new MySpinnersView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap());
				mySpinnerView.setDividerVisibility(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
				formFields.add(mySpinnerView);
				containerLayout.addView(mySpinnerView);
				registerParamField(mySpinnerView, workflowfieldsEntity);
			}else if(typeCode.equals(WorkflowConstants.ControlType.TextDescription.getCode())){//文字描述控件
				MyRlTextView myRlTextView = new MyRlTextView(this);
				// The description is shown only when its content is not empty, in the configured
				// color or #000000; it is never added to formFields, so it is neither validated
				// nor submitted.
				String content = workflowfieldsEntity.getConfig().getContent();
				if(!TextUtils.isEmpty(content)){
					myRlTextView.setContent(content);
					//带颜色
					String contentColor = workflowfieldsEntity.getConfig().getFontColor();
					myRlTextView.setContentColor(contentColor == null ? "#000000" : contentColor);
					containerLayout.addView(myRlTextView);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridHoliday.getCode())){ //休假控件(旧)
				controlType = typeCode;
				//新建工作流休假表格
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if (version == 2) {
					hasOvertimeField = true;
					MyHolidayViewTwo myHolidayView = new MyHolidayViewTwo(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else if (version < 2) {
					hasOvertimeField = true;
					MyHolidayView myHolidayView = new MyHolidayView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
					formFields.add(myHolidayView);
					final List<FormField> sumList = myHolidayView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myHolidayView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.GridHolidayNew.getCode())){//休假控件（新）
				// Sets the overlap-check flag but not holidayView, so it does not open the
				// overtime selection screen.
				hasOvertimeField = true;
				MyHolidayViewThree myHolidayView = new MyHolidayViewThree(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, false, true, 0L);
				formFields.add(myHolidayView);
				final List<FormField> sumList = myHolidayView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(myHolidayView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.ClockOn.getCode())){//移动驻点 
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyGridView myGridView = new MyGridView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this,"" + workflowfieldsEntity.getFieldType(), ownHandler, false, true);
					formFields.add(myGridView);
					final List<FormField> sumList = myGridView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myGridView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.positive.getCode())){//转正申请
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyPositiveInfoView myPositiveInfoView = new MyPositiveInfoView(this, workflowfieldsEntity, this, null, ownHandler);
					formFields.add(myPositiveInfoView);
					final List<FormField> sumList = myPositiveInfoView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myPositiveInfoView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.CostToApply.getCode())){//费用申请（旧）
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyCostToApplyView myCostToApplyView = new MyCostToApplyView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this);
					formFields.add(myCostToApplyView);
					final List<FormField> sumList = myCostToApplyView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(myCostToApplyView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.CostToCancel.getCode())){//费用报销（旧）
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					costCancelView = new MyCostToCancelView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this);
					formFields.add(costCancelView);
					final List<FormField> sumList = costCancelView.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(costCancelView);
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.AutoCalculateNew.getCode())){
				
				// Auth is forced to Edit before fillField, so registerParamField's edit-mode rule
				// applies to the calculated field.
				if(workflowfieldsEntity.getAuth() != WorkflowConstants.FieldVisibility.Hide.getMode()){
					MyDivisionView divisionView = new MyDivisionView(this);
					containerLayout.addView(divisionView);
				}
				MyAdvancedAutoCalculateView autoCalculateView = new MyAdvancedAutoCalculateView(this, workflowfieldsEntity, autocalcData);
				autoCalculateView.setDividers(true, false, true, R.color.common_fengexian,R.color.common_background_color,R.color.common_fengexian);
				workflowfieldsEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
				ownHandler.fillField(autoCalculateView, workflowfieldsEntity);
				formFields.add(autoCalculateView);
				containerLayout.addView(autoCalculateView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.UseAssets.getCode())){//领用指定资产
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyUseAssetsView useAssetsView2 = new MyUseAssetsView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler , "0");
					formFields.add(useAssetsView2);
					final List<FormField> sumList = useAssetsView2.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(useAssetsView2);
					// Kept so onActivityResult can pass selection results back to this view; the
					// same holds for the return-assets and cost-cancel views.
					useAssetsView =  useAssetsView2;
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.ReturnAssets.getCode())){ //返还领用资产
				int version = WorkflowApi.getControlVersion(workflowfieldsEntity);
				if(version == 1){
					MyReturnAssetsView returnAssets = new MyReturnAssetsView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), this, ownHandler, "0");
					formFields.add(returnAssets);
					final List<FormField> sumList = returnAssets.getSumList();
					if (sumList != null && sumList.size() > 0) {
						formFields.addAll(sumList);
					}
					containerLayout.addView(returnAssets);
					returnAssetsView= returnAssets; 
				}else {
					handler.sendEmptyMessage(4);
				}
			}else if(typeCode.equals(WorkflowConstants.ControlType.CostToApplyNew.getCode())){//费用申请(新)
				MyCostToApplyTwoView myCostToApplyView = new MyCostToApplyTwoView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this);
				formFields.add(myCostToApplyView);
				final List<FormField> sumList = myCostToApplyView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(myCostToApplyView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.CostToCancelNew.getCode())){//费用报销(新)
				costCancelTwoView = new MyCostToCancelTwoView(this, workflowfieldsEntity, procCreateDetail.getDataSourceMap(), procCreateDetail.getAppInitDataMap(), ownHandler, false, null, this);
				formFields.add(costCancelTwoView);
				final List<FormField> sumList = costCancelTwoView.getSumList();
				if (sumList != null && sumList.size() > 0) {
					formFields.addAll(sumList);
				}
				containerLayout.addView(costCancelTwoView);
			}else if(typeCode.equals(WorkflowConstants.ControlType.ContractNumber.getCode())){//合同编号
				// Contract controls post message 4 and end the loop, so later fields are not
				// built, although the receiver, attachment and approval sections below are still
				// added.
				handler.sendEmptyMessage(4);
				break;
			}else if(typeCode.equals(WorkflowConstants.ControlType.Contract.getCode())){//合同控件
				handler.sendEmptyMessage(4);
				break;
			}
		}
		
		/*	收文人	*/
		final MyDivisionView divisionView = new MyDivisionView(this);
		containerLayout.addView(divisionView);
		//收文人设置为可编辑权限
		WFFieldsEntity workflowfieldsEntity = new WFFieldsEntity();
		workflowfieldsEntity.setFieldID("收文人");
		workflowfieldsEntity.setFieldName("收文人");
		//判断流程开启的是仅用户选中还是用户和部门都可选
		if(procCreateDetail != null && procCreateDetail.getConfigExt() != null && procCreateDetail.getConfigExt().isEnableOrgReceive()){
			workflowfieldsEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKey.getCode()));
		}else {
			workflowfieldsEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKeyAndDepartmentKey.getCode()));
		}
		workflowfieldsEntity.setRequire(false);
		workflowfieldsEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
		WFFieldsConfigEntity configEntity = new WFFieldsConfigEntity();
		configEntity.setMultiSelect(true);
		workflowfieldsEntity.setConfig(configEntity);
		// Default receivers are joined with ; and no trailing separator: ids a, b, c become a;b;c.
		List<ReceiverExtItemEntity> receiverExtItemEntities = procCreateDetail.getDefaultRecvs();
		if(receiverExtItemEntities != null && receiverExtItemEntities.size() > 0){
			String defaultValue = "";
			for (int i = 0; i < receiverExtItemEntities.size(); i++) {
				if (i == 0) {
					defaultValue += receiverExtItemEntities.get(i).getMemberId();
				}else {
					defaultValue += ";" + receiverExtItemEntities.get(i).getMemberId();
				}
			}
			workflowfieldsEntity.setDefaultValue(defaultValue);
		}
		contactsView = new MySelectContactsOrDepartmentView(workflowfieldsEntity, appContext, this,false, false);
		contactsView.setDividers(true, true, false, 0,0,0);
		contactsView.setDirty(true);
		containerLayout.addView(contactsView);
		
		/*	附件	*/
		final MyDivisionView divisionView2 = new MyDivisionView(this);
		containerLayout.addView(divisionView2);
		attachView = new MyAttchView(appContext, this,5);
		containerLayout.addView(attachView);
		
		/*	关联流程	*/
		final MyDivisionView divisionView3 = new MyDivisionView(this);
		containerLayout.addView(divisionView3);
		relevanceView = new MyRelevanceView(appContext, this);
		containerLayout.addView(relevanceView);
		
		/*	查看自定义审批链(独立设计)	*/
		if(procCreateDetail.getProcType() == WorkflowConstants.DesignMode.IndependentDesign.getModeCode()){//独立设计
			final MyDivisionView divisionViewApprove = new MyDivisionView(this);
			containerLayout.addView(divisionViewApprove);
			lookApproveView = new MyLookApproveLinkView(this, 0L,procNameEntity.getProcFullName(), procNameEntity.getVersion(), ownHandler);
			containerLayout.addView(lookApproveView);
		}else if(procCreateDetail.getProcType() == WorkflowConstants.DesignMode.Develop.getModeCode()){//开发环境
			
		}else if(procCreateDetail.getProcType() == WorkflowConstants.DesignMode.PersonalSetActivity.getModeCode()){//自定义流程
			final MyDivisionView divisionViewCustomApprove = new MyDivisionView(this);
			containerLayout.addView(divisionViewCustomApprove);
			/*	自定义审批链	*/
			customApproveView = new MyCustomApproveLinkView(this, this);
			containerLayout.addView(customApproveView);
		}
		
	}

	/**	初始化自定义流程表单	*/
	private void initDraftViews(){
		procNameText.setText(procNameEntity.getProcName());
		MyRlTextView title = new MyRlTextView(this, true);
		title.setContent("详细内容");
		containerLayout.addView(title);
		WFFieldsEntity workflowfieldsEntity = new WFFieldsEntity();
		workflowfieldsEntity.setFieldID("textDetail");
		workflowfieldsEntity.setFieldName("详细内容");
		workflowfieldsEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.kdeditor.getCode()));
		workflowfieldsEntity.setRequire(true);
		workflowfieldsEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
		workflowfieldsEntity.setConfig(new WFFieldsConfigEntity());
		// Both fixed text fields go into formFields, so validateForm checks them and
		// collectFormFields submits them under the IDs textDetail and textReason.
		MyRlEditText  detailEditText = new MyRlEditText(this, workflowfieldsEntity, true);
		detailEditText.setEditTextTitle("");
		containerLayout.addView(detailEditText);
		formFields.add(detailEditText);
		
		
		MyRlTextView reasonTitle = new MyRlTextView(this, true);
		reasonTitle.setContent("申请原因");
		containerLayout.addView(reasonTitle);
		WFFieldsEntity reasonEntity = new WFFieldsEntity();
		reasonEntity.setFieldID("textReason");
		reasonEntity.setFieldName("申请原因");
		reasonEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.text.getCode()));
		reasonEntity.setConfig(new WFFieldsConfigEntity());
		reasonEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
		MyRlEditText reasonEditText = new MyRlEditText(this, reasonEntity, true);
		reasonEditText.setEditTextTitle("");
		containerLayout.addView(reasonEditText);
		formFields.add(reasonEditText);
		
		
		
		/*	收文人	*/
		final MyDivisionView divisionView = new MyDivisionView(this);
		containerLayout.addView(divisionView);
		WFFieldsEntity receiverEntity = new WFFieldsEntity();
		receiverEntity.setFieldID("收文人");
		receiverEntity.setFieldName("收文人");
		//判断流程开启的是仅用户选中还是用户和部门都可选
		if(procCreateDetail != null && procCreateDetail.getConfigExt() != null && procCreateDetail.getConfigExt().isEnableOrgReceive()){
			receiverEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKey.getCode()));
		}else {
			receiverEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKeyAndDepartmentKey.getCode()));
		}
		receiverEntity.setRequire(false);
		receiverEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());
		WFFieldsConfigEntity configEntity = new WFFieldsConfigEntity();
		configEntity.setMultiSelect(true);
		receiverEntity.setConfig(configEntity);
		contactsView = new MySelectContactsOrDepartmentView(receiverEntity, appContext, this,false, false);
		contactsView.setDirty(true);
		contactsView.setDividers(true, true, false, 0,0,0);
		containerLayout.addView(contactsView);
		
		/*	附件	*/
		final MyDivisionView divisionView2 = new MyDivisionView(this);
		containerLayout.addView(divisionView2);
		attachView = new MyAttchView(appContext, this,5);
		containerLayout.addView(attachView);
		
		/*	关联流程	*/
		final MyDivisionView divisionView3 = new MyDivisionView(this);
		containerLayout.addView(divisionView3);
		relevanceView = new MyRelevanceView(appContext, this);
		containerLayout.addView(relevanceView);
		
		
		/*	自定义审批链	*/
		final MyDivisionView divisionView4 = new MyDivisionView(this);
		containerLayout.addView(divisionView4);
		customApproveView = new MyCustomApproveLinkView(this, this);
		containerLayout.addView(customApproveView);
	}
	
	/**
	 * Must run once per load, since it only appends to agentValues. The picker lists the current
	 * person first with a null value, then each agent as name(org) with its agent id; a person and
	 * two agents give three entries, the person selected by default.
	 */
	private void initAgentViews(){
		List<WFAgent> agent = procCreateDetail.getAgent();
		if(agent != null && agent.size() > 0 && procCreateDetail.getProcType() != WorkflowConstants.DesignMode.PersonalSetActivity.getModeCode()){
			creatorDivider.setVisibility(View.VISIBLE);
			creatorLayout.setVisibility(View.VISIBLE);
			creatorIcon.setVisibility(View.VISIBLE);
			
			if (currentPerson != null) {
				WFDataSourceValue tempValue = new WFDataSourceValue();
				tempValue.setText(currentPerson.getCnName() + "(" + currentPerson.getOrgName() + ")");
				tempValue.setValue(null);
				agentValues.add(tempValue);
			}
			for (int i = 0; i < agent.size(); i++) {
				WFDataSourceValue dataSourceValue = new WFDataSourceValue();
				dataSourceValue.setText(agent.get(i).getAgentName() + "(" + agent.get(i).getOrgName() + ")");
				dataSourceValue.setValue(agent.get(i).getAgentID());
				agentValues.add(dataSourceValue);
			}
		}else {
			// Only the divider and layout are hidden; the icon's visibility is left as the layout
			// set it.
			creatorDivider.setVisibility(View.GONE);
			creatorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Linear search returning the org of the first agent whose id matches; null for a null id, no
	 * agents, a PersonalSetActivity process or no match.
	 */
	private String findOrgIdForAgent(String agentId){
		List<WFAgent > agentList = procCreateDetail.getAgent();
		if (agentList !=null && agentList.size() > 0 &&procCreateDetail.getProcType()!=DesignMode.PersonalSetActivity.getModeCode()) {
			if(agentId != null){
				for (int i = 0; i < agentList.size(); i++) {
					if(agentId.equals(agentList.get(i).getAgentID())){
						return agentList.get(i).getOrgID();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there; codes are 1 detail loaded, 2 re-enable confirm, 3 submit, 4 unsupported control, 5
	 * close the progress dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On failure the error is reported and the screen closes 2 s later; the loading
				// dialog is dismissed in both outcomes, and a successful result with no entity
				// builds nothing.
				if(procCreateResult.isResult()){
					//根据流程名称加载流程详情，组建所有界面控件
					procCreateDetail = procCreateResult.getEntity();
					if(procCreateDetail != null){
						// The agent list is filled and procType assigned before initFormFields
						// runs, because the build reads procCreateDetail and submit later branches
						// on procType.
						initAgentViews();
						fields = procCreateDetail.getFields();
						procType = procCreateDetail.getProcType();
						// With no fields, no form fields are built, but the receiver, attachment
						// and approval sections still are.
						if(fields == null){
							fields = new ArrayList<WFFieldsEntity>();
						}
						initFormFields();
					}
				}else {
					handleResultError(procCreateResult);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
				dismissMessageDialog();
				break;
				case 2:
					confirmButton.setEnabled(true);
				break;
				// A new-style overtime control means the form is first checked without creating
				// anything and the overtime selection screen opened; otherwise the process is
				// created directly.
				case 3:
					if (holidayView != null) {
						submitOrRelease(false);						
					}else {
						submitOrRelease(true);
					}
				break;
			// Each unsupported control sends this message, so several toasts and delayed finish
			// calls may be queued.
			case 4:
				MyApplication.getInstance().showLongToast(getResources().getString(R.string.workflow_version_not_supported));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
				break;
			case 5:
				dismissMessageDialog();
				break;
			}
		};
	};

	/**
	 * Also called from the submit worker thread after a successful start.
	 */
	private void closeActivity(){
		finish();
	}
	
	/**	收集表单数据	*/
	private List<WFFieldsSubmitVO> collectFormFields(){
		List<WFFieldsSubmitVO> voes = new LinkedList<>();
		if(formFields != null && formFields.size() > 0){
			for (int i = 0; i < formFields.size(); i++) {
				FormField field = formFields.get(i);
				WFFieldsSubmitVO  tempFieldVO = field.getSubmitVO();
				if(tempFieldVO != null){
					if (field instanceof MySelectContactsOrDepartmentView) {//可能会有脏数据 过滤掉
						String value =  tempFieldVO.getControlValue();
						if (value != null) {
							String values[] = value.split(";");
							if (values != null && values.length > 1) {
								LogManager.logError("环节参数-核算中心负责人id: " + value);
								value = "";
								for (String id : values) {
									// Ids are matched whole: with value u12; built so far, testing
									// u1 looks for ;u1; in ;u12; and finds none, so u1 is still
									// added.
									if (id != null && !"".equals(id) && (";" + value).indexOf(";" + id + ";") < 0) {
										value += id + ";";
									}
								}
								LogManager.logError("环节参数(过滤后)-核算中心负责人id: " + value);
								tempFieldVO.setControlValue(value);
							}
						}
						
					}
					voes.add(tempFieldVO);
				}
			}
		}
		return voes;
	}
	/**	表单校验	*/
	private boolean validateForm(){
		boolean isValidate = false;
		if(StringUtil.isBlank(titleEdit.getText().toString())){
			MyApplication.getInstance().showLongToast("请输入流程主题!");
			titleEdit.requestFocus();
			return isValidate;
		}
		if(formFields != null && formFields.size() > 0){
			for (int i = 0; i < formFields.size(); i++) {
				FormField formField = formFields.get(i);
				ValidationEntity validationEntity = formField.getValidation();
				// Unlike ownHandler.validate, a failed field is reported even when its message is
				// null.
				if(validationEntity != null && !validationEntity.isSpecification()){
					MyApplication.getInstance().showLongToast(validationEntity.getDescribe());
					return isValidate;
				}
			}
		}
		
		if(procType == DesignMode.PersonalDesign.getModeCode()){//自定义一般流程
			/*	验证审批链	*/
			List<CustomApproveEntity> list = customApproveView.getCustomApproveData();
			// An empty chain moves focus to the title box rather than to the approval view.
			if(list == null || list.size() <= 0){
				MyApplication.getInstance().showLongToast("请设置审批链!");
				titleEdit.requestFocus();
				return isValidate;
			}
		}else if(procType == DesignMode.PersonalSetActivity.getModeCode()){//自定义特殊流程
			/*	验证审批链	*/
			List<CustomApproveEntity> list = customApproveView.getCustomApproveData();
			if(list == null || list.size() <= 0){
				MyApplication.getInstance().showLongToast("请设置审批链!");
				titleEdit.requestFocus();
				return isValidate;
			}
		}
		
		if (procCreateDetail != null &&  procCreateDetail.getBaseConfig() != null) {
			if (procCreateDetail.getBaseConfig().isRequireAttachment()) {
				if (attachView.getImageVO() == null || attachView.getImageVO().size() == 0) {
					MyApplication.getInstance().showLongToast("必须上传一个附件!");
					return false;
				}
			}
		}
		isValidate = true;
		return isValidate;
	}
	
	/**
	 * Order matters: the layout must be set before initViews looks up views, and the entity must
	 * be read before either build path runs; with no entity, nothing is loaded and the loading
	 * dialog is left showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowcustomsend);
		initViews();
		procNameEntity = (WFProcNameEntity) getIntent().getSerializableExtra("WorkflowReleanceEntity");
		
		showMessageDialog("正在加载", true);
		if(procNameEntity != null){
			// The literal full name selects the local draft form; procType is set to
			// PersonalDesign so submit uses its first branch and validateForm requires an approval
			// chain.
			if(!"自定义流程".equals(procNameEntity.getProcFullName())){
				loadProcessDetail();
			}else {
				procType = DesignMode.PersonalDesign.getModeCode();
				initDraftViews();
				dismissMessageDialog();
			}
		}
	}
	
	/**
	 * Set while their controls are built and used only to route child-screen results back to them.
	 */
	private MyCostToCancelView costCancelView;
	private MyCostToCancelTwoView costCancelTwoView;
	private MyUseAssetsView useAssetsView;
	private MyReturnAssetsView returnAssetsView;
	
	
	/**
	 * Stays null unless an old-style overtime or holiday control was built.
	 */
	private String controlType;
	
	/**	主动页面关联回调事件	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getInputEditText() != null){
			MyApplication.getInstance().getInputEditText().onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getGridView() != null){
			MyApplication.getInstance().getGridView().onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getGridViewTwo() != null){
			MyApplication.getInstance().getGridViewTwo().onActivityResult(requestCode, resultCode, data);
		}
		if(MyApplication.getInstance().getGridViewThree() != null){
			MyApplication.getInstance().getGridViewThree().onActivityResult(requestCode, resultCode, data);
		}
		if(costCancelView != null){
			costCancelView.handleItemsResult(requestCode, resultCode, data);
		}
		if(costCancelTwoView != null){
			costCancelTwoView.onItemsResult(requestCode, resultCode, data);
		}
		if(useAssetsView != null){
			useAssetsView.onSelectTypeResult(requestCode, resultCode, data);
		}
		if(returnAssetsView != null){
			returnAssetsView.onAssetsSelected(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case overtimeRequestCode:{
			if(resultCode == Activity.RESULT_OK){
				// Read only on RESULT_OK; the chosen overtime rows are stored on holidayView, then
				// the submit runs again with creation on.
				ArrayList mlist = (ArrayList) data.getSerializableExtra("overtime");
				holidayView.setOverTimeData(mlist);
				submitOrRelease(true);
			}
			break;
		}
		default:
			break;
		}
		 
		// The superclass call comes last, after every form view has seen the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Set by the old and new overtime and holiday controls; when true, confirm sends the time rows
	 * to the overlap check first.
	 */
	private boolean hasOvertimeField = false; //是否包含加班字段
	/**
	 * Non-null only after a new-style overtime control is built; message 3 uses it to choose the
	 * overtime selection path.
	 */
	private MyHolidayViewThree holidayView;
}
