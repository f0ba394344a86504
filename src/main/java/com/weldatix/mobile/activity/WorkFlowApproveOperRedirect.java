/*
 * A screen that hands a workflow work item over to one other user, with an optional comment and
 * photo attachments. The process id, work-item id, title and attachment list arrive as intent
 * extras. A contact picker fills the shared selectedUsers list, which also drives the participant
 * row. The send button starts RedirectTask, which uploads the attachments and calls
 * WorkflowApi.approveForRedirect off the UI thread. Its outcome goes back to the UI thread as
 * handler message 0, which either closes the screen with RESULT_OK after three seconds or
 * re-enables sending.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowApproveOperRedirect extends CommonBaseActivity{

	 private RelativeLayout  returnLayout;
	 private Button sendButton;
	 private TextView typeView;
	 private EditText commentEdit;
	 
	 /**
	  * Each entry is {account id, avatar, display name}, as split in onActivityResult; only the
	  * first entry is ever sent as the transfer target.
	  */
	 private List<String[]> selectedUsers;
	 
	 private ImageView addButton, editButton;
	 private ScrollViewCustom participantsScroll;
     private LinearLayout participantsContent;
	 
	 private long workItemId;
	 private long procId;
	 private String procTitle;
	 /**
	  * Stays null when the caller passed no "mAttach" extra, and the upload loop checks for that.
	  */
	 private List<CommonPicUploadVO> attachments;
	 
	 private Dialog progressDialog;
		

		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	       
	        setContentView(R.layout.workflow_oper_redirect);
	        // Missing extras leave both ids at -1, and they are passed on to the API unchanged.
	        procId = this.getIntent().getLongExtra("procId", -1);
	        workItemId = this.getIntent().getLongExtra("workItemId", -1);
	        procTitle = this.getIntent().getStringExtra("procTitle");
	        
	        Serializable at = this.getIntent().getSerializableExtra("mAttach");
			if(at != null){
				attachments = (List<CommonPicUploadVO>)at;
			}
			
			selectedUsers = new LinkedList<String[]>();

	        this.returnLayout = (RelativeLayout) findViewById(R.id.workflow_oper_redirect_rlyt_return);
	        this.returnLayout.setOnClickListener(this.createClickListener(actionClose));

	        this.sendButton = (Button) findViewById(R.id.btn_send);
	        this.sendButton.setOnClickListener(this.createClickListener(actionSend));

	        this.typeView = (TextView) findViewById(R.id.workflow_oper_redirect_tv_type);
	        if(!StringUtil.isBlank(procTitle)){
	        	this.typeView.setText(procTitle);
	        }

	        this.commentEdit = (EditText) findViewById(R.id.workflow_oper_redirect_et_comment);
	        this.commentEdit.requestFocus();

	        this.addButton = (ImageView) this.findViewById(R.id.iv_participants_add);
            this.editButton = (ImageView) this.findViewById(R.id.iv_participants_edit);
            this.participantsScroll = (ScrollViewCustom) this.findViewById(R.id.svc_participants);
            this.participantsContent = (LinearLayout) this.findViewById(R.id.llyt_participants_content);
            // The edit and add icons open the same picker with request code 1, so onActivityResult
            // handles both the same way.
            editButton.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(WorkFlowApproveOperRedirect.this, ContactListCheckable.class);
    				intent.putExtra("1", 2);
    				intent.putExtra("2", true);
    				startActivityForResult(intent, 1);
    			}
            });

            this.addButton.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(WorkFlowApproveOperRedirect.this, ContactListCheckable.class);
    				intent.putExtra("1", 2);
    				intent.putExtra("2", true);
    				startActivityForResult(intent, 1);
    			}
            });
            
            // At this point selectedUsers is empty, so this only shows the add icon and hides the
            // edit icon.
            this.refreshParticipants();
	    }
	   
	    @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // Page tracking for the Umeng analytics library; the same page name must be passed to
	        // onPageEnd in onPause so the start and end calls pair up.
	        MobclickAgent.onPageStart("流程审批转签");//统计页面
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        
	        MobclickAgent.onPageEnd("流程审批转签"); 
	        MobclickAgent.onPause(this);
	    }

	    
	    /**
	     * These constants select the behaviour of the listeners made by createClickListener.
	     */
	    private static final int actionClose = 0;
		private static final int actionSend = 1;

		private View.OnClickListener createClickListener(final int action) {
	        return new View.OnClickListener() {
	            @Override
	            public void onClick(final View v) {
	                switch (action) {
	                    case actionClose:
	                    	WorkFlowApproveOperRedirect.this.finish();
	                        break;
	                    case actionSend:
	                    	// dialog and message id 0
	                    	new RedirectTask(0).execute(new String[]{""});
	                        break;
	                }
	            }
	        };
	    }

	    
	    /**
	     * Raw AsyncTask: the work runs in doInBackground, and success and message carry the
	     * outcome to onPostExecute on the UI thread.
	     */
	    private class RedirectTask extends AsyncTask {
	        private boolean success = false;
	        /**
	         * This is the text shown in the toast, not the approval comment; transferWorkItem uses
	         * a local variable of the same name for the comment.
	         */
	        private String message = "";
	        private int actionType;

	        public RedirectTask(int action) {
	            this.actionType = action;
	        }

	        public String transferWorkItem(String... params) {
	            try {
	            	// With no user picked, nothing is uploaded or sent, and only the prompt
	            	// message is set.
	            	if(selectedUsers!=null && selectedUsers.size()>0){
	            		String targetUserAccountId = selectedUsers.get(0)[0];
            			String targetUserName = selectedUsers.get(0)[2];
            			
	            		// Reads the comment text from a background thread; a blank comment is
	            		// replaced by a string resource.
	            		String message = commentEdit.getText().toString();
	            		if(StringUtil.isBlank(message)){
	            			message = WorkFlowApproveOperRedirect.this.getString(R.string.workflow_ope_zhuanqian);
	    				}
	            		
	            		JSONArray arrayAttach = new JSONArray();
	            		if(attachments!=null && attachments.size()>0){
	        				for(int i=0;i<attachments.size();i++){
	        					// An attachment whose upload or JSON building throws stops the
	        					// transfer, and the operation is reported as failed.
	        					try{
	        						CommonPicUploadVO pv = attachments.get(i);
		        					// Files are uploaded one at a time, in list order, before the
		        					// approval call, so every upload finishes before the API is
		        					// reached.
		        					AttachmentEntity ae = FileTransferUtil.uploadFile(MyApplication.getInstance(),  pv.getPath(), pv.isSendOriginal(), 0, null);
		        					
		        					JSONObject att = new JSONObject();
		    		        		// Each attachment gets a fresh random UUID as its ID, and its
		    		        		// Length is taken from the local file, not from the upload
		    		        		// result.
		    		        		att.put("ID", UUID.randomUUID().toString());
		    		        		File f= new File(pv.getPath());
		    		        		att.put("Length", f.length());
		    		        		att.put("FilePath", ae.getUrl());
		    		        		// Appends ".jpg" and then strips every ".dat": "a.dat" becomes
		    		        		// "a.dat.jpg" and then "a.jpg", while "b.png" becomes
		    		        		// "b.png.jpg".
		    		        		att.put("FileName", (f.getName()+".jpg").replace(".dat", ""));
		    		        		att.put("Extension", "jpg");
		    		        		arrayAttach.put(att);
	        					}catch(Exception e){
	        						this.message = "转签失败，请重试!";
	        						return null;
	        					}
	        				}
	        			}
	                		
	                	// The attachment list goes as a JSON array string, which is "[]" when
	                	// there are no attachments.
	                	this.success = WorkflowApi.approveForRedirect(procId, workItemId, message, targetUserAccountId, arrayAttach.toString(), null); 
	                	if(this.success){
	                		this.message = "操作成功，您已将流程转签给:"+targetUserName+"！";
	                	}else{
	                		this.message = "转签失败，请重试!";
	                	}    
	            	}else{
	            		this.message = "请选择转签人！";
	            	}
	            } catch (Exception ex) {
	            	// Any other exception leaves success false and shows the exception's own
	            	// message.
	            	this.message = ex.getMessage();
	            }
	            
	            return null;
	        }

	        
	        
	        // This is in the UI thread, so we can mess with the UI
	        public void showResult(String result) {
	            // Closes the loading dialog that onPreExecute opened under the same id.
	            removeDialog(actionType);
	            
	            
	        	// The result is boxed into an Object array with the flag at index 0 and the text
	        	// at index 1; handleMessage unpacks it in that order.
	        	Object[] objs = new Object[]{this.success, this.message};
	            Message msg = handler.obtainMessage(actionType, objs);
	            handler.sendMessage(msg);
	        }

	        @Override
	        protected Object doInBackground(Object[] args) {
	            return transferWorkItem((String[])args);
	        }

	        @Override
	        protected void onPostExecute(Object result) {
	            showResult((String)result);
	        }

	        @Override
	        protected void onPreExecute() {
	            // Sending is disabled while the task runs, so repeated taps cannot start a second
	            // transfer; only a failure turns it back on.
	            sendButton.setEnabled(false);
	            showDialogById(actionType, true);
	        }
	    }

	    
	    /**
	     * This handler is created on the main thread, so it both receives the task's result
	     * message and runs the delayed close and scroll runnables.
	     */
	    private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 0:
	                	Object[] objs = (Object[])msg.obj;
	                	final boolean success = (Boolean)objs[0];
	                	String message = (String) objs[1];
	                	if (success) {
	                		MyApplication.getInstance().showShortToast(message);
	                		
	                		// On success the screen stays open for 3000 ms so the toast can be
	                		// read, then returns RESULT_OK with a "result" boolean extra.
	                		WorkFlowApproveOperRedirect.this.handler.postDelayed(new Runnable(){
	                			@Override
	                			public void run() {
	                				Bundle bundle = new Bundle();
	                				bundle.putBoolean("result", success);
	                				Intent intent = new Intent();
	                				intent.putExtras(bundle);
	                				WorkFlowApproveOperRedirect.this.setResult(RESULT_OK, intent);
	                				WorkFlowApproveOperRedirect.this.finish();
	                			}
                			}, 3000L);
	                		
	                    } else {
	                    	// On failure the screen stays open with its inputs, so the user can
	                    	// send again.
	                    	sendButton.setEnabled(true);
	                    	MyApplication.getInstance().showShortToast(message);
	                    }

	                    break;
	            }
	        }
	    };

	    
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean result;
	        // Only the first Back press closes the screen; key repeats and all other keys go to
	        // the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	WorkFlowApproveOperRedirect.this.finish();
	            result = true;
	        } else {
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }


	    @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch (id) {
	            case 0:
	                // The dialog is cancelable, but cancelling it does not stop the running task.
	                progressDialog  = new LoadingDialog(this, R.style.DialogBlack, "正在转签");
	                progressDialog .setCancelable(true);
	                dialog = progressDialog ;
	                break;
	        }
	        return dialog;
	    }
	    
	    
		private Runnable scrollToEnd = new Runnable() {
	        @Override
	        public void run() {
	        	// Uses the right edge of the scroll view's last child. For example, a right edge
	        	// of 800 and a width of 480 scroll to x = 320, which shows the end of the row.
	        	int offset = participantsScroll.getChildAt(participantsScroll.getChildCount() - 1).getRight();
	            int screenWidth = participantsScroll.getMeasuredWidth();
	            participantsScroll.scrollTo(offset - screenWidth, 0);
	        }
	    };
	    
	    
	    
		/**
		 * Rebuilds the participant row from selectedUsers and switches between the add icon (empty
		 * list) and the edit icon (non-empty list).
		 */
		private void refreshParticipants(){
			participantsContent.removeAllViews();
			addButton.setVisibility(View.VISIBLE);
        	editButton.setVisibility(View.GONE);
			if(selectedUsers!=null && selectedUsers.size()>0){
				addButton.setVisibility(View.GONE);
	        	editButton.setVisibility(View.VISIBLE);
				for(final String[] item : selectedUsers){
					// Index 1 is used as the avatar image source, and index 2 is shown as the
					// name.
					final View itemView = LayoutInflater.from(appContext).inflate(R.layout.common_parts_heads_item, participantsContent, false);
					ImageView iv_touxiang = (ImageView) itemView.findViewById(R.id.iv_touxiang);
					ImageManager.displayRoundImage(iv_touxiang, item[1]);

					TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
					tv_name.setText(item[2]);
					
					itemView.setOnClickListener(new View.OnClickListener(){
            			@Override
            			public void onClick(View v) {
            				// Arrays have no content equality, so this removes the exact array
            				// this view was built from.
            				selectedUsers.remove(item);
            				participantsContent.removeView(itemView);
            				// The scroll is posted to run 100 ms later, not run at once, so it
            				// happens after this removal has been handled.
            				WorkFlowApproveOperRedirect.this.handler.postDelayed(WorkFlowApproveOperRedirect.this.scrollToEnd, 100);
            				
            				// When the last participant is removed, the icons switch back by hand,
            				// because the row is not rebuilt here.
            				if(selectedUsers.size()<= 0){
            					addButton.setVisibility(View.VISIBLE);
            		        	editButton.setVisibility(View.GONE);
            				}
            			}
    				});
					
					participantsContent.addView(itemView);
				}
				handler.postDelayed(scrollToEnd, 100);
			}
		
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	switch (requestCode) {
		        case 1:
		    		// A cancelled picker leaves the current selection unchanged.
		    		if (resultCode == RESULT_OK){ 
		                Bundle bundle = data.getExtras();
		                ArrayList<String> modified = bundle.getStringArrayList("result");
		                if(modified!=null && modified.size()>0){
		                	// Only the first returned contact is kept, and it replaces any earlier
		                	// choice.
		                	selectedUsers.clear();
		                	String acIdAvatarName = modified.get(0);
		                	// The picker's string must contain at least two ';' separators; it is
		                	// split into account id, avatar and name, in the same order as the
		                	// entries in selectedUsers.
		                	String[] userItem = new String[]{acIdAvatarName.split(";")[0], acIdAvatarName.split(";")[1], acIdAvatarName.split(";")[2]};
		                	selectedUsers.add(userItem);
		                }
		                
		                refreshParticipants();
		    		}
		    		break;
	    	}
	    }

}
