/*
 * Edits one subtask: its name, its owner, and whether it is finished, or deletes it. It reads the
 * subtask and a parent id from the intent, fills the views, and binds a listener to each control.
 * The save, complete and restart actions each call TaskApi.updateTaskItem on a new thread. The
 * results go back through the handler on the main thread, which closes the screen. The subtask and
 * owners fields are shared by the UI thread and those worker threads, and the subtask is changed
 * only after the server accepts a change.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Items_Task_Entity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.SubtaskDeleteDialog;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;

/**
 * Edits one subtask passed in the intent. Each change the server accepts returns the updated
 * subtask to the caller with a result of RESULT_OK. The return control closes without
 * setting a result.
 */
public class TaskEditSubtasksActivity extends CommonBaseActivity{
	/**
	 * Received from the intent, changed in place after each accepted change, and handed back to
	 * the caller by finishWithResult.
	 */
	private Items_Task_Entity subtask;
	/**
	 * Taken from EXTRA_PARENT_ID and passed as the first argument of every updateTaskItem call and
	 * to the delete dialog.
	 */
	private String sessionId;
	private EditText subtaskEdit;
	private RelativeLayout completeLayout,restartLayout,deleteLayout;
	private RelativeLayout returnLayout;
	private Button saveButton;
	private ImageView personInChargeEditIcon;
	private LinearLayout personInChargeContent;
	// owner id, owner id, owner name
	private String[] owners;

	/**
	 * Request code that onActivityResult matches to take the contact picker's answer.
	 */
	private final int requestContact = 8;

	/**
	 * Codes for handler messages; 2 is left free because the delete dialog sends that literal
	 * value.
	 */
	private final int msgDone = 1;
	private final int msgSaving = 3;
	private final int msgRestart = 4;
	private final int msgComplete = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittasksdetail);
		// The intent must carry the subtask, because bindViews and the owners setup below
		// dereference it with no null check.
		this.subtask = (Items_Task_Entity) this.getIntent().getSerializableExtra(TaskSubtasksActivity.EXTRA_SUBTASK_DETAIL);
		this.sessionId = this.getIntent().getStringExtra(TaskSubtasksActivity.EXTRA_PARENT_ID);
		// Must run after the subtask is read (bindViews fills the name and chooses which buttons
		// show from it) and before refreshOwnerView, which needs personInChargeContent.
		this.bindViews();
		owners = new String[3];
		owners[0] = subtask.getOwnerID();
		owners[1] = subtask.getOwnerID();
		owners[2] = subtask.getOwnerName();
		refreshOwnerView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the current subtask under the same key it arrived with, so the caller sees every
	 * accepted change.
	 */
	private void finishWithResult() {
		Intent rIntent = new Intent();
		rIntent.putExtra(TaskSubtasksActivity.EXTRA_SUBTASK_DETAIL,this.subtask);
		this.setResult(RESULT_OK, rIntent);
		this.finish();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there even
	 * when worker threads send the messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Queued by the save click before its thread starts, so the progress dialog shows
			// while the request runs.
			case msgSaving:
				showMessageDialog("\u6b63\u5728\u4fdd\u5b58", true);
				break;
			// By the time this arrives, the save thread has already copied the new name and owner
			// into subtask.
			case msgDone:
				dismissMessageDialog();
				finishWithResult();
				break;
			// sent by the delete dialog
			case 2:
				dismissMessageDialog();
				// The caller receives the subtask with type 3 after the delete dialog reports
				// back.
				subtask.setType(3);
				finishWithResult();
				break;
			case msgRestart:
				dismissMessageDialog();
				CommonResult<String> result1 = (CommonResult<String>) msg.obj;
				// Only success clears the finished flag and closes the screen; on failure the
				// screen stays open and the flag is unchanged.
				if (result1.isResult()) {
					MyApplication
					.getInstance()
					.showLongToast(
							resources
							.getString(R.string.
									task_restart_task_success));
					subtask.setFinished(false);
					finishWithResult();
				} else {
					MyApplication
							.getInstance()
							.showLongToast(
									resources
											.getString(R.string.
													task_restart_task_fail));
				}
				break;
			case msgComplete:
				dismissMessageDialog();
				CommonResult<String> result2 = (CommonResult<String>) msg.obj;
				if (result2.isResult()) {
					MyApplication.getInstance().showLongToast(
							resources.getString(R.string.task_finsh_task_sucess));
					subtask.setFinished(true);
					finishWithResult();
				}else {
					MyApplication.getInstance().showLongToast(
							resources.getString(R.string.task_finsh_task_error));
				}
			}
		}
	};

	private void bindViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		completeLayout = (RelativeLayout) findViewById(R.id.rl_subtaskcomplete_linear);
		restartLayout = (RelativeLayout) findViewById(R.id.rl_subtaskrestart_linear);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_subtaskdelete_linear);
		saveButton = (Button) findViewById(R.id.task_save);
		personInChargeEditIcon = (ImageView) findViewById(R.id.iv_task_personincharge_edit);
		personInChargeContent = (LinearLayout) findViewById(R.id.llyt_task_personincharge_content);
		subtaskEdit = (EditText)findViewById(R.id.subtasks_edits);
		subtaskEdit.setText(subtask.getName());
		// Exactly one of complete or restart is visible, chosen by the subtask's current finished
		// state.
		if (subtask.isFinished()) {
			completeLayout.setVisibility(View.GONE);
			restartLayout.setVisibility(View.VISIBLE);

		}else{
			completeLayout.setVisibility(View.VISIBLE);
			restartLayout.setVisibility(View.GONE);
		}

		completeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				completeSubtask();
			}
		});
		
		deleteLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog gets this handler and both ids, so the delete outcome comes back as a
				// handler message rather than a return value.
				SubtaskDeleteDialog dialog = new SubtaskDeleteDialog(TaskEditSubtasksActivity.this, handler,subtask.getID(), sessionId);
				dialog.show();
			}
			
		});
		
		restartLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restartSubtask();
			}
		});
		
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				// No result is set here, so the caller gets Android's default RESULT_CANCELED and
				// any unsaved edits are dropped.
				finish();
			}
		});

		personInChargeEditIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskEditSubtasksActivity.this,
						ContactListCheckable.class);
				// List "3" preselects only the current owner id, owners[0], in the picker.
				intent.putExtra("1", 2);
				intent.putExtra("2", true);
				if (owners != null && owners.length > 0) {
					ArrayList<String> defalutSelected = new ArrayList<>();
					defalutSelected.add(owners[0]);
					intent.putStringArrayListExtra("3", defalutSelected);
				}
				startActivityForResult(intent, requestContact);

			}
		});
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled first to block repeated taps; it is re-enabled only on an empty name or
				// a failed save, since success closes the screen.
				saveButton.setEnabled(false);
				final String name = subtaskEdit.getText().toString();
				// Only an empty string is refused; a name of " " passes and is sent as is.
				if(name == null || name.equals("")){
					saveButton.setEnabled(true);
					MyApplication
							.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.subtasks_name_cannot_null));
					return;
				}
				// Captured on the UI thread at click time, but owners[2] is read later inside the
				// thread.
				final String ownerId = owners[0];
				Message msg = new Message();
				msg.what = msgSaving;
				handler.sendMessage(msg);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Passes the subtask's existing finished flag, so saving never changes
						// completion.
						CommonResult<String> result = TaskApi
								.updateTaskItem(sessionId, subtask.getID(),
										name, ownerId,subtask.isFinished());
						if (result.isResult()) {
							// These writes happen on the worker thread before msgDone is sent, so
							// the handler's finishWithResult sees them.
							subtask.setName(name);
							subtask.setOwnerID(ownerId);
							subtask.setOwnerName(owners[2]);
							handler.sendEmptyMessage(msgDone);
						} else {
							// Failure work is posted as a Runnable because the dialog, button and
							// toast must be touched on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									dismissMessageDialog();
									saveButton.setEnabled(true);
									MyApplication
											.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.subtasks_save_subtask_fail));
								}
							});
						}
					}
				}).start();

			}
		});
	}

	private void refreshOwnerView() {
		// Rebuilt from scratch each time, so at most one owner head is ever shown.
		this.personInChargeContent.removeAllViews();
		if (owners != null && owners.length > 0) {
			LayoutInflater mInflater = LayoutInflater.from(appContext);
			View layoutView = mInflater.inflate(R.layout.common_parts_heads_nodelete_item, personInChargeContent, false);
			ImageView head = (ImageView) layoutView.findViewById(R.id.iv_touxiang);
			// owners[0], the owner id, is the key used to load the round avatar.
			ImageManager.displayRoundImage(head, owners[0]);
			TextView name = (TextView) layoutView.findViewById(R.id.tv_name);
			name.setText(owners[2]);
			personInChargeContent.addView(layoutView);
		}
	}
	
	/**
	 * Sends the subtask's stored name and owner with finished=false; text typed or an owner picked
	 * but not saved is not sent.
	 */
	public void restartSubtask(){
		showMessageDialog("\u6267\u884c\u4e2d...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = TaskApi.updateTaskItem(sessionId, subtask.getID(), subtask.getName(), subtask.getOwnerID(),false);
				Message msg = new Message();
				msg.what = msgRestart;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Same as restartSubtask but sends finished=true; the handler updates the local flag only if
	 * the server accepts it.
	 */
	public void completeSubtask(){
		showMessageDialog("\u6267\u884c\u4e2d...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<String> result = TaskApi.updateTaskItem(sessionId, subtask.getID(), subtask.getName(), subtask.getOwnerID(),true);
				Message msg = new Message();
				msg.what = msgComplete;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Uses the first entry of "result", split on ';', taking fields 0 and 2. For example,
		// "u1;x;Ann" gives owners {u1, u1, Ann}. The list must be non-empty and have at least
		// three fields. The new owner is only shown here until Save sends it.
		case requestContact: {
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				ArrayList<String> selectedList = bundle
						.getStringArrayList("result");
				String selected = selectedList.get(0);
				String[] splits = selected.split(";");
				owners[0] = splits[0];
				owners[1] = splits[0];
				owners[2] = splits[2];
				refreshOwnerView();
			}
			break;
		}
		}

	}
}
