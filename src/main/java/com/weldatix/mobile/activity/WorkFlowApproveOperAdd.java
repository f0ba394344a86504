/*
 * A form screen that sends a workflow item to extra signers, with an optional comment and
 * attachments. It reads the process ID, work item ID, title and attachment list from the launching
 * intent, and lets the user pick signers through ContactListCheckable. The chosen signers are kept
 * in participants as {id, avatar, name} and redrawn as a row of avatars. Tapping send runs
 * SubmitTask in the background, which uploads attachments and calls WorkflowApi.approveForAdd. It
 * reports back through handler, which either finishes the screen with a result or re-enables the
 * send button.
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
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.FileTransferUtil;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流程加签
 */
public class WorkFlowApproveOperAdd extends CommonBaseActivity {

	/** 顶部返回按钮 */
	private RelativeLayout returnLayout;
	/** 提交按钮 */
	private Button sendButton;
	/** 流程标题 */
	private TextView typeView;
	/** 加签意见 */
	private EditText commentEdit;
	/** 添加按钮 */
	private ImageView addButton;
	/**编辑按钮**/
	private ImageView editButton;
	/** 添加的审批人 */
	private ScrollViewCustom participantsScroll;
	
	/**流程加加签人 */
	private LinearLayout participantsContent;
	/** 流程ID */
	private long procId;
	/** 待办项ID */
	private long workItemId;
	/** 流程标题 */
	private String procTitle;
	/**加签人列表（ID、头像、姓名）*/
	private List<String[]> participants;
	/** 附件 */
	private List<CommonPicUploadVO> attachments;
	/**加签进度条*/
	private Dialog progressDialog;
	/**
	 * Also serves as the Message code the handler acts on. SubmitTask sends its dialogId as
	 * msg.what, so a result is handled only because that dialogId is 0, equal to this value.
	 */
	private final int closeAction = 0;
	private final int sendAction = 1;
	/**
	 * Runs on the main thread and receives {Boolean success, String message} from
	 * SubmitTask.handleResult.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object[] data;
			boolean success;
			String message;
			switch (msg.what) {
				case closeAction:
					data = (Object[]) msg.obj;
					success = (Boolean) data[0];
					message = (String) data[1];
					if (success) {
						MyApplication.getInstance().showShortToast(message);
						// On success the toast is left visible for 3 seconds, then the activity
						// returns RESULT_OK with "result" set to true and closes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putBoolean("result", success);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								WorkFlowApproveOperAdd.this.finish();
							}
						}, 3000);
					} else {
						// The button was disabled in onPreExecute, so a failed attempt must
						// re-enable it before the user can retry.
						sendButton.setEnabled(true);
						MyApplication.getInstance().showShortToast(message);
					}
					break;
			}
		}
	};

	/**
	 * Request code for editing the current signers; adding signers uses the literal code 1.
	 */
	private final int editRequestCode = 2;
	public WorkFlowApproveOperAdd() {
	}
	/**
	 * 处理点击事件
	 * @param action 动作类型
	 * @return 点击监听
	 */
	private View.OnClickListener makeClickListener(final int action) {
		return new View.OnClickListener() {
			public void onClick(View arg0) {
				switch (action) {
					case closeAction:
						WorkFlowApproveOperAdd.this.finish();
						break;
					case sendAction:
						// Dialog ID 0 is both the loading dialog built in onCreateDialog and the
						// Message code handled as closeAction. The string argument is never read.
						new SubmitTask(0).execute(new String[] { "" });
						break;
					default:
						break;
				}
			}
		};
	}
	/**
	 * 加签
	 * */
	@SuppressWarnings("rawtypes")
	private class SubmitTask extends AsyncTask {

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask orders these so the main
		 * thread sees the final values.
		 */
		private boolean success = false;
		private String resultMessage = "";
		private int dialogId;

		public SubmitTask(int dialogId) {
			this.dialogId = dialogId;
		}

		/**
		 * Always returns null, and the outcome travels only through success and resultMessage. If
		 * there are no signers, nothing is sent and a prompt message is set instead.
		 */
		public String submit(String... paras) {
			try {
				// Fixed one-second pause before any network work; an interrupt is only logged.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String participantsId = "";
				String participantsName = "";
				if (participants != null && participants.size() > 0) {
					Iterator<String[]> it = participants.iterator();
					while (it.hasNext()) {
						String[] item = it.next();
						participantsId += item[0] + ";";
						participantsName += item[2] + "、";
					}
					// Drops the trailing separator. IDs 7 and 9 become "7;9;" and then "7;9";
					// names Li and Wang become "Li、Wang".
					participantsId = participantsId.substring(0, participantsId.length() - 1);
					participantsName = participantsName.substring(0, participantsName.length() - 1);

					String options = commentEdit.getText().toString();
					// A blank comment is replaced by the workflow_ope_jiaqian string resource, so
					// a comment is always sent.
					if (StringUtil.isBlank(options)) {
						options = getString(R.string.workflow_ope_jiaqian);
					}
				JSONArray array =new JSONArray();
				if(attachments!=null && attachments.size()>0){
					for (int i = 0; i < attachments.size(); i++) {
						try {
							CommonPicUploadVO pic=attachments.get(i);
							// Each image is uploaded before the approval call, and the returned
							// URL goes into FilePath. Length and name come from the local file.
							AttachmentEntity attchment = FileTransferUtil.uploadFile(MyApplication.getInstance(), pic.getPath(), pic.isSendOriginal(),0, null);
							JSONObject json = new JSONObject();
							json.put("ID", UUID.randomUUID().toString());
							File f = new File(pic.getPath());
							json.put("Length", f.length());
							json.put("FilePath", attchment.getUrl());
							// Appends .jpg and removes every ".dat". For example, "a.dat" becomes
							// "a.dat.jpg" and then "a.jpg". Extension is always jpg.
							json.put("FileName", (f.getName()+".jpg").replace(".dat", ""));
							json.put("Extension", "jpg");
							array.put(json);
						} catch (Exception e) {	
							// Any failed upload stops the whole submission before approveForAdd is
							// called, and success stays false.
							resultMessage = "加签失败，请重试!";
							return null;
						}
						
					}
				}
					
					// Sends the semicolon-joined IDs and the attachment JSON array; the array is
					// "[]" when there are no attachments.
					success = WorkflowApi.approveForAdd(procId, workItemId, options, participantsId,array.toString(),null);
					if (success) {
						resultMessage = "操作成功，您已将流程加签给:" + participantsName + "！";
					} else {
						resultMessage = "加签失败，请重试!";
					}
				} else {
					resultMessage = "请选择加签人！";
				}

			}catch (Exception e) {
				// Any other exception reaches the user as its own message, with success left
				// false.
				resultMessage = e.getMessage();
			}
			return null;
		}

		public void handleResult(String a) {
			removeDialog(dialogId);
			Object[] rObj = new Object[] { success, resultMessage };
			// Posts to the handler instead of acting directly, so the handler alone decides
			// between delayed finish and retry.
			Message lMessage = handler.obtainMessage(dialogId, rObj);
			handler.sendMessage(lMessage);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return submit((String[]) params);
		}

		public void onPostExecute(Object result) {
			this.handleResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			// Disabled before work starts, so repeated taps cannot start a second submission while
			// one is running.
			sendButton.setEnabled(false);
			showDialogById(dialogId, true);
		}
	}

	/**
	 * Matches only on the ID at index 0; avatar and name are ignored.
	 */
	private boolean containsParticipant(String id) {
		for (String[] p : participants) {
			if (p[0].equals(id)) {
				return true;
			}
		}
		return false;
	}

	private void refreshParticipants() {
		// Rebuilds every avatar view from participants. The add button shows when the list is
		// empty, and the edit button shows otherwise.
		participantsContent.removeAllViews();
		addButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);
		if (participants != null && participants.size() > 0) {
			addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			Iterator<String[]> it = participants.iterator();
			while (it.hasNext()) {
				final String[] participant = it.next();
				final View itemView = LayoutInflater.from(appContext).inflate(R.layout.common_parts_heads_item, participantsContent,false);
				ImageView imageView=(ImageView)itemView.findViewById(R.id.iv_touxiang);
				ImageManager.displayRoundImage(imageView,participant[1]);
				TextView participantName = (TextView) itemView.findViewById(R.id.tv_name);
				participantName.setText(participant[2]);
				// Tapping an avatar removes that signer from both the list and the row without a
				// full rebuild. It switches back to the add button once the list is empty.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							participants.remove(participant);
							participantsContent.removeView(itemView);
							// Delayed so the row has been laid out again before scrolling.
							handler.postDelayed(scrollToEnd, 100);
							if (participants.size() <= 0) {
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

	/**
	 * 刷新后，设置滚动条
	 */
	private Runnable scrollToEnd = new Runnable() {
		@Override
		public void run() {
			// Scrolls so the last child's right edge meets the view's right edge. With a right
			// edge of 900 and a width of 600, it scrolls to 300.
			int width1 = participantsScroll.getChildAt(participantsScroll.getChildCount() - 1).getRight();
			int width2 = participantsScroll.getMeasuredWidth();
			participantsScroll.scrollTo(width1 - width2, 0);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					ArrayList<String> result = data.getExtras().getStringArrayList("result");
					// The add picker's result replaces the whole list. Each entry is read as
					// "id;avatar;name".
					participants.clear();
					for (String value : result) {
						String[] item = { value.split(";")[0], value.split(";")[1], value.split(";")[2] };
						if (!participants.contains(item)) {
							participants.add(item);
						}
					}
					refreshParticipants();
				}
				break;
			case editRequestCode:
				if (resultCode == RESULT_OK) {
					List<String> lId = new ArrayList<String>();
					List<String> lName = new ArrayList<String>();
					ArrayList<String> result = data.getExtras().getStringArrayList("result");
					// Edit results keep only entries with exactly three parts and drop repeated
					// IDs, keeping the first.
					for(String s:result){
					     String values[]=s.split(";");
					     if(values!=null && values.length==3){
					    	 String lUserId = values[0];
							 String lCnName = values[2];
							 LogManager.logWarn("id : "+lUserId);
							 LogManager.logWarn("name : "+lCnName);
							 if(!lId.contains(lUserId)){
								 lId.add(lUserId);
								 lName.add(lCnName);
							 }
					     }
					}
					if(data!=null && data.getExtras()!=null){
						for (int i = 0; i < lId.size(); i++) {
							// Unlike the add path, the ID is stored in the avatar slot as well.
							String temp[] = { lId.get(i), lId.get(i), lName.get(i) };
							// Existing signers are kept, and only IDs not yet present are
							// appended. If the list holds A and the result is A and B, only B is
							// added.
							if (!containsParticipant(temp[0])) {
								participants.add(temp);
							}
						}
					}
					refreshParticipants();
				}
				break;
			default:
				break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.workflow_oper_add);
		//初始化
		procId = getIntent().getLongExtra("procId", -1);
		workItemId = getIntent().getLongExtra("workItemId", -1);
		procTitle = getIntent().getStringExtra("procTitle");
		Serializable old=getIntent().getSerializableExtra("mAttach");
		if(old!=null)
			attachments=(List<CommonPicUploadVO>)old;
		
		// Created before refreshParticipants and the click listeners, which all read it.
		participants = new LinkedList<String[]>();
		returnLayout = (RelativeLayout) findViewById(R.id.workflow_oper_add_rlyt_return);
		returnLayout.setOnClickListener(makeClickListener(closeAction));
		
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(makeClickListener(sendAction));
		
		typeView = (TextView) findViewById(R.id.workflow_oper_add_tv_type);
		if (!StringUtil.isBlank(procTitle)) {
			typeView.setText(procTitle);
		}
		
		commentEdit = (EditText) findViewById(R.id.workflow_oper_add_et_comment);
		commentEdit.requestFocus();

		addButton = (ImageView) findViewById(R.id.iv_participants_add);
		editButton=(ImageView)findViewById(R.id.iv_participants_edit);
		//被添加的加签人
		participantsScroll = (ScrollViewCustom) findViewById(R.id.svc_participants);
		participantsContent = (LinearLayout) findViewById(R.id.llyt_participants_content);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> lId = new ArrayList<String>();
				List<String> lName = new ArrayList<String>();
				
				// The picker opens only when there are signers to edit. The current IDs and names
				// go under "5" and "cnName".
				if (participants != null && participants.size() > 0) {
					Iterator<String[]> it = participants.iterator();
					while (it.hasNext()) {
						String[] item = it.next();
						lId.add(item[0]);
						lName.add(item[2]);
					}
					Intent intent = new Intent(WorkFlowApproveOperAdd.this, ContactListCheckable.class);
					intent.putExtra("1", 2);
					intent.putExtra("2", false);
					intent.putStringArrayListExtra("cnName", (ArrayList<String>) lName);
					intent.putStringArrayListExtra("5", (ArrayList<String>) lId);
					startActivityForResult(intent, editRequestCode);
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkFlowApproveOperAdd.this, ContactListCheckable.class);
				intent.putExtra("1", 2);
				intent.putExtra("2", false);
				// Result code 1 is handled in onActivityResult by replacing the list.
				startActivityForResult(intent, 1);
			}
		});
		refreshParticipants();
	}
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
			// Only ID 0 has a dialog; any other ID returns null. It is cancelable, so back can
			// dismiss it while the task keeps running.
			case 0:
				progressDialog = new LoadingDialog(this, R.style.DialogBlack, "正在加签");
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				break;
		}
		return dialog;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event closes the screen, and it is consumed. Held-key repeats
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			WorkFlowApproveOperAdd.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so each visible period is
		// tracked once.
		MobclickAgent.onPageEnd("流程审批操作——加签");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("流程审批操作——加签");
		MobclickAgent.onResume(this);
	};
}
