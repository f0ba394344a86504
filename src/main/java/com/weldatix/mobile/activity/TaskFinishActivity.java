/*
 * Lets the creator or owner of a task mark it finished, with an opinion. loadTask reads the task
 * from the "taskDetail" extra and wraps it in a TaskModelEntity. It binds the views only when that
 * task exists; otherwise it closes after 3 seconds. Submitting checks the current passport and the
 * task's status, then calls TaskApi.updateTaskStatus on a worker thread. The handler reports the
 * outcome and sets the finished flag, and every exit path reads that flag to decide whether to
 * return RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 任务结束的界面
 */
public class TaskFinishActivity extends CommonBaseActivity {
	EditText hiddenInput,opinionEdit;
	LinearLayout tipsLayout;
	Button returnButton,submitButton;
	private TaskModelEntity taskModel;
	private TaskEntiy task;
	/**
	 * Set only on msgSuccess; the back key, return layout and return button all send RESULT_OK
	 * when it is true and no result otherwise.
	 */
	private boolean finished;
	
	private final int msgSuccess = 1;
	private final int msgError = 2;
	private RelativeLayout returnLayout;
	/**
	 * Built on the main thread, so the worker thread's msgSuccess or msgError are handled where
	 * views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgSuccess:
				// Dialog id 2 matches the showDialogById(2, ...) call made at submit.
				removeDialog(2);
				finished = true;
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.task_finsh_task_sucess));
				// Closes after 3000 ms so the toast can be seen; any exit during that wait also
				// returns RESULT_OK, since finished is already true.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent rIntent = new Intent();
						setResult(RESULT_OK, rIntent);
						finish();
					}
				}, 3000);
				break;
			case msgError:
				removeDialog(2);
				// Re-enabled so the user can retry after a failed request.
				submitButton.setEnabled(true);
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_finsh_task_error));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_finish);
		// Views and listeners are bound inside loadTask, and only when a task was found.
		loadTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page name, paired with the onPageStart call in onResume.
		MobclickAgent.onPageEnd("\u4efb\u52a1-\u5b8c\u6210\u4efb\u52a1");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u4efb\u52a1-\u5b8c\u6210\u4efb\u52a1");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event is handled; repeats from a held key and all other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (finished){
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}else
				finish();
			handled = true;
		}else{
			handled =  super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void loadTask(){
		Intent intent = getIntent();
		// Two failure paths close the screen: the extra is missing, or it is present but holds
		// null.
		if (intent.hasExtra("taskDetail")) {
			
			task = (TaskEntiy)intent.getSerializableExtra("taskDetail");
			
			if (task == null) {
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 3000);
				return;
			}
			// Every later check (counts, creator, owner, status, id) reads this wrapper, not the
			// raw task.
			taskModel = new TaskModelEntity(task);

			hiddenInput = (EditText)findViewById(R.id.et_task_hidden);
			hiddenInput.setInputType(InputType.TYPE_NULL);
			opinionEdit = (EditText)findViewById(R.id.et_task_finish_opinion);
			returnButton = (Button)findViewById(R.id.btn_return);
			submitButton = (Button)findViewById(R.id.btn_submit);
			tipsLayout = (LinearLayout)findViewById(R.id.llyt_task_finish_tips);
			// The tip shows when fewer subtasks are finished than exist, e.g. 2 of 5, but it does
			// not block submitting.
			if (taskModel.getFinishNum() < taskModel.getChildNum())
				tipsLayout.setVisibility(View.VISIBLE);
			returnLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);
			returnLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (finished) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else
						finish();
				}
			});
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (finished){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else
						finish();
				}
			});

			submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current passport must equal the creator or the owner; anyone else gets a
					// toast and the screen closes after 3 seconds.
					if (!MyApplication.getInstance().getPassport().equals(taskModel.getCreater())
							&& !MyApplication.getInstance().getPassport().equals(taskModel.getOwner())){
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_tips_cant_finish));
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
						return;
					}
					// Only a status of exactly 2 may be submitted; any other value is refused and
					// closes the screen the same way.
					if(taskModel.getStatus() != 2){
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_tips_cant_finish2));
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
						return;
					}

					// Disabled before the request so it cannot be sent twice; only msgError turns
					// it back on.
					submitButton.setEnabled(false);
					showDialogById(2, true);
					// Read on the UI thread before the thread starts; an empty opinion is sent as
					// is.
					final String opinion = opinionEdit.getText().toString();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sends the task id, the value 2, 0.0 and the opinion; the boolean
							// result alone decides which message is sent.
							CommonResult<String> result = TaskApi.updateTaskStatus(taskModel.getID(), 2,0.0,opinion);
							if (result.isResult()) {
								handler.sendEmptyMessage(msgSuccess);
							} else {
								handler.sendEmptyMessage(msgError);
							}
						}
					}).start();
				}
			});
		}else{
			// With no "taskDetail" extra, no views are bound, so only the toast and the delayed
			// close happen.
			MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}
	}
}
