/*
 * Runs the approve-or-reject step of a workflow item as a small overlay screen. onCreate reads the
 * process, work item, action type, receivers, attachments and form data from the launching Intent.
 * The confirm button copies the typed comment and starts SubmitTask, which uploads any picture
 * attachments and calls WorkflowApi off the UI thread. Its outcome (success flag and message) goes
 * back through resultHandler, which either returns RESULT_OK and closes the screen, or re-enables
 * the confirm button and shows the error. The return button, a tap on the outer layout and the
 * back key all close the screen through finishActivity.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowApproveOper extends CommonBaseActivity {

    private int operType;//1,审批同意;2,审批拒绝
    private long procId;
    private long workItemId;
    private int actType;
    private String comment;//意见;
    private String receivers;
    private List<CommonPicUploadVO> attachments;
    private List<WFFieldsSubmitVO> formDatas;//表单数据

    private RelativeLayout mainLayout;
    private LinearLayout contentLayout;
    private RelativeLayout returnLayout;
    private RelativeLayout confirmLayout;
    private EditText commentEdit;

    private Dialog progressDialog;

    private final int submitCode = 0;
    private final int agreeCode = 1;
    private final int fallbackCode = 0;

    /**
     * Runs on the UI thread, so it may touch views and finish the activity; obj is the two-element
     * array built in finishSubmit, a Boolean success flag followed by the message text.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            switch (code) {
                // submitCode (0) is both the dialog id and the message code, so onCreateDialog,
                // SubmitTask and this case must all use the same value.
                case submitCode :
                    Object[] obj = (Object[]) msg.obj;
                    boolean isSuccess = (Boolean) obj[0];
                    String message = (String) obj[1];
                    if(isSuccess){
                        MyApplication.getInstance().showShortToast(message);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result", isSuccess);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // 设置结果，并进行传送
                        WorkFlowApproveOper.this.setResult(RESULT_OK, intent);
                        WorkFlowApproveOper.this.finishActivity();
                    }else {
                        // onPreExecute disabled the button to block double submission, so a
                        // failure must enable it again or the user could not retry.
                        confirmLayout.setEnabled(true);
                        MyApplication.getInstance().showLongToast(message);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The index picks the action: 1 submits and 2 closes; any other value gives a listener that
     * does nothing.
     */
    private View.OnClickListener createClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index) {
                    case 1 :
                        // The comment is read here on the UI thread, before the task starts,
                        // because doInBackground must not read the EditText; the task only reads
                        // this field.
                        comment = commentEdit.getText().toString();
                        new SubmitTask(WorkFlowApproveOper.this.submitCode).execute(new String[]{""});
                        break;
                    case 2 :
                    	finishActivity();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.rlyt_main);
        // A tap on the outer layout, outside the content, closes the screen the same way as the
        // return button.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finishActivity();
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.llyt_content);

        returnLayout = (RelativeLayout) findViewById(R.id.workflow_oper_rlyt_return);
        returnLayout.setOnClickListener(createClickListener(2));

        confirmLayout = (RelativeLayout) findViewById(R.id.workflow_oper_rlyt_confirm);
        confirmLayout.setOnClickListener(createClickListener(1));


        commentEdit = (EditText) findViewById(R.id.et_comment);
        commentEdit.requestFocus();
    }

    /**
     * overridePendingTransition must follow finish() to apply; 0 means no enter animation for the
     * screen underneath, and the closing screen plays the scale-to-bottom animation.
     */
    private void finishActivity() {
    	finish();
        overridePendingTransition(0, R.anim.scale_hide_to_bottom_middle);
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_oper);

        // Missing extras default to -1, which matches neither operType 1 nor 2, so SubmitTask
        // would then send nothing.
        operType = getIntent().getIntExtra("oper", -1);
        procId = getIntent().getLongExtra("procId", -1);
        workItemId = getIntent().getLongExtra("mWorkItemId", -1);
        actType = getIntent().getIntExtra("mActType", -1);
        receivers = getIntent().getStringExtra("mReceiver");
        Serializable mAttach = getIntent().getSerializableExtra("mAttach");
        // attachments and formDatas stay null when the extras are absent; the agree branch checks
        // attachments for null and hands formDatas to the API as is.
        if(mAttach != null){
        	attachments = (List<CommonPicUploadVO>) mAttach;
        }
        Serializable mFormDatas = getIntent().getSerializableExtra("mFormDatas");
        if(mFormDatas != null){
        	formDatas = (List<WFFieldsSubmitVO>) mFormDatas;
        }
        initViews();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
    	// Any id other than submitCode gets null, so no dialog is shown for it.
    	Dialog result = null;
        switch (id) {
            case submitCode :
                progressDialog = new LoadingDialog(this, R.style.DialogBlack, "审批意见正在提交");
                progressDialog.setCancelable(false);
                return progressDialog;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen with the custom animation;
        // auto-repeat events from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is recorded before onPause, and onResume records the matching page start,
        // so each visible span is tracked as one page view.
        MobclickAgent.onPageEnd("流程审批——同意拒绝");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("流程审批——同意拒绝");
        MobclickAgent.onResume(this);
    }


    private class SubmitTask extends AsyncTask<String,Integer,String> {

        private int dialogId;
        /**
         * Set only by the WorkflowApi calls; it stays null when an upload fails or operType is
         * neither 1 nor 2, and finishSubmit then reports failure.
         */
        private CommonResult<String> result;
        /**
         * Starts empty, so a failure whose server description is null is shown with an empty
         * message.
         */
        private String message = "";

        public SubmitTask(int dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        protected void onPreExecute() {
            confirmLayout.setEnabled(false);
            showDialogById(dialogId, true);
        }

        @Override
        protected String doInBackground(String... params) {
            if(operType == 1){//1,审批同意
            	// A blank comment is replaced by a default agree text from resources before it is
            	// sent.
            	if (StringUtil.isBlank(comment)){
                	comment = getString(R.string.workflow_ope_tongyi);
                }
            	JSONArray picAttachment = new JSONArray();
        		// Attachments are uploaded one by one; with none, picAttachment stays empty and is
        		// sent as "[]".
        		if(attachments != null && attachments.size() > 0){
        			for(int i=0; i<attachments.size(); i++){
        				CommonPicUploadVO attach = attachments.get(i);
        				// If an attachment's upload or JSON building throws, the approval is not
        				// sent and the user is told that the attachment failed.
        				try {
        					AttachmentEntity resultEntity = FileTransferUtil.uploadFile(MyApplication.getInstance(), attach.getPath(), attach.isSendOriginal(), 0, null);
        					JSONObject object = new JSONObject();
        					object.put("ID", UUID.randomUUID().toString());
        					File file = new File(attach.getPath());
        					object.put("Length", file.length());
        					object.put("FilePath", resultEntity.getUrl());
        					// ".jpg" is appended and every ".dat" is then removed, so "img.dat"
        					// becomes "img.dat.jpg" and then "img.jpg", while "img.png" becomes
        					// "img.png.jpg".
        					object.put("FileName", (file.getName() + ".jpg").replace(".dat", ""));
        					object.put("Extension", "jpg");
        					picAttachment.put(object);
        				} catch (Exception e) {
        					message = "附件上传失败，请重试!";
        					return null;
        				}
        			}
        		}
                // Agree is the only action that passes receivers, the attachment JSON and the form
                // data; the reject calls below send empty strings and null.
                result = WorkflowApi.approve(WorkflowConstants.FlowAction.Agree, procId, workItemId,
                		"", comment, receivers, picAttachment.toString(), formDatas);
                if(result.isResult()){
                	// actType picks the wording: 7 is reported as a vote, 4 as an execution, and
                	// any other value as an approval.
                	if(actType == 7){
                		message = "表决成功，您的表决操作:同意！";
                	}else if(actType == 4){
                		message = "执行成功！";
                	}else {
                		message = "操作成功，您的审批操作:同意！";
                	}
                	// The to-do count stored under key "2" is reduced by one after a successful
                	// action, e.g. 5 is saved back as 4; no lower bound is applied, so 0 becomes
                	// -1.
                	int num = CommonApi.getTodoNumber("2");
            		CommonApi.saveTodoNumber(--num, "2");
            		// The broadcast on the tips action carries a fixed notice_id so that receivers
            		// can refresh their to-do display.
            		Intent intent = new Intent("com.weldatix.mobile.tips");
            		intent.putExtra("notice_id", "b4510a44-2f13-485a-a720-0c32adc06f70");
                    WorkFlowApproveOper.this.sendBroadcast(intent);
                }else {
                	if(actType == 7){
                		message = "表决失败，请重试!";
                	}else if(actType == 4){
                		message = "执行失败！";
                	}else {
                		// For ordinary approvals the server's description is shown on failure;
                		// votes and executions use fixed texts instead.
                		if(result.getDescription() != null){
                            message = result.getDescription();
                        }
                	}
                }
            } else if(operType == 2){//2,审批拒绝
            	// Rejection falls back to a default reject text from resources when the comment is
            	// blank.
            	if (StringUtil.isBlank(comment)){
                	comment = getString(R.string.workflow_ope_jujue);
                }
            	// A vote (actType 7) is refused with Deny_continue; every other type is sent Back.
            	if(actType == 7){
            		result = WorkflowApi.approve(WorkflowConstants.FlowAction.Deny_continue, procId, workItemId, "", comment, "", "", null);
            	}else {
                    result = WorkflowApi.approve(WorkflowConstants.FlowAction.Back, procId, workItemId, "", comment, "", "",null);
                }
                if(result.isResult()){
                	if(actType == 7){
                		message = "表决成功，您的表决操作:拒绝！";
                	}else {
                		message = "操作成功，您的审批操作:拒绝！";
                	}
                	int num = CommonApi.getTodoNumber("2");
            		CommonApi.saveTodoNumber(--num, "2");
            		Intent intent = new Intent("com.weldatix.mobile.tips");
            		intent.putExtra("notice_id", "b4510a44-2f13-485a-a720-0c32adc06f70");
                    WorkFlowApproveOper.this.sendBroadcast(intent);
                }else {
                	if(actType == 7){
                		message = "表决失败，请重试!";
                	}else {
                		if(result.getDescription() != null){
                            message = result.getDescription();
                        }
                	}
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            // Runs on the UI thread after doInBackground, so the fields it set are visible here.
            finishSubmit(result1);
        }

        public void finishSubmit(String result1) {
            // The loading dialog is removed before the result is posted, so the toast or closing
            // of the screen is not covered by it.
            removeDialog(dialogId);
            // result is read here on the UI thread; it stays null when doInBackground stopped
            // before the approval call.
            Object[] obj = {result != null && result.isResult(), message};
            // dialogId is used as the message code, so the handler's submitCode case receives this
            // message.
            Message msg = resultHandler.obtainMessage(dialogId, obj);
            resultHandler.sendMessage(msg);
        }
    }

}
