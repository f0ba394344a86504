/*
 * Lets the user create one subtask under the task given by EXTRA_PARENT_ID, with a name and one
 * person in charge. The principal starts as the passport in EXTRA_OWNER_PASSPORT and can be
 * changed through ContactListCheckable. Saving calls TaskApi on a worker thread. The handler then
 * closes the progress dialog and either returns the created item with RESULT_OK or re-enables the
 * save button.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.AddSubTaskEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Items_Task_Entity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class TaskAddSubtasksActivity extends CommonBaseActivity {
	private RelativeLayout personLayout;
	private Button backButton;
	private Button saveButton;

	private LinearLayout principalContainer;
	private ImageView personEditIcon;

	/**
	 * Three slots filled by the contact picker: [0] and [1] hold the passport and [2] the name.
	 * Only [0] is shown and sent to the server.
	 */
	private String[] principals;
	private String parentId;

	private EditText nameInput;

	public static String EXTRA_PARENT_ID = "parentid";
	public static String EXTRA_OWNER_PASSPORT = "owner_pasport";

	private String ownerPassport;
	private Items_Task_Entity addedItem;

	private void finishWithResult() {
		saveButton.setEnabled(true);
		Intent intent = new Intent();
		// addedItem is set by the worker thread before MSG_SUBTASK_ADDED is posted, so it is in
		// place when this runs on the main thread.
		intent.putExtra(TaskSubtasksActivity.EXTRA_SUBTASK_DETAIL, addedItem);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private final int REQUEST_PICK_PERSON = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_PERSON:
			// The picker returns a "result" string list. Only the first entry is used, split on
			// ";" with the passport in field 0 and the name in field 2. For "p1;x;Ann" that gives
			// passport p1 and name Ann.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				List<String> passports = bundle
						.getStringArrayList("result");
				String data1 = passports.get(0);
				String passport = data1.split(";")[0];
				String name = data1.split(";")[2];
				principals[0] = passport;
				principals[1] = passport;
				principals[2] = name;

				refreshPrincipal();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsubtasksdetail);
		// Both extras are read before initViews, because initViews seeds the principal from
		// ownerPassport and refreshes the head view right away.
		parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
		ownerPassport = getIntent().getStringExtra(EXTRA_OWNER_PASSPORT);
		initViews();
		toggleSoftInput();
	}

	private void initViews() {
		personLayout = (RelativeLayout) findViewById(R.id.rl_return);
		principals = new String[3];
		backButton = (Button) findViewById(R.id.btn_return);
		saveButton = (Button) findViewById(R.id.task_save);

		personEditIcon = (ImageView) findViewById(R.id.iv_task_personincharge_edit);

		principalContainer = (LinearLayout) findViewById(R.id.llyt_task_personincharge_content);
		principals[0] = ownerPassport;
		refreshPrincipal();

		nameInput = (EditText) findViewById(R.id.subtasks_edits);

		personLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		personEditIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskAddSubtasksActivity.this,ContactListCheckable.class);
				// Keys "1", "2" and "3" are the picker's extras. "3" carries the current principal
				// so it shows as already checked.
				intent.putExtra("1",2 );
				intent.putExtra("2",true );
				if(principals != null && principals.length > 0){
					List<String> checkedMembers = new ArrayList<String>();
					checkedMembers.add(
							principals[0]);
					intent.putStringArrayListExtra("3",(ArrayList<String>) checkedMembers );
				}
				TaskAddSubtasksActivity.this.startActivityForResult(intent, REQUEST_PICK_PERSON);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled to block repeat submits. Every exit path enables it
				// again, either here on a validation failure or through the handler after the
				// request.
				saveButton.setEnabled(false);
				final String name = nameInput.getText().toString();
				if (StringUtil.isBlank(name)) {
					saveButton.setEnabled(true);
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.subtasks_please_input_name));
					return;
				}
				// Only slot 0 is checked, so a principal given only in onCreate through
				// ownerPassport is enough to save.
				final String principal = principals[0];
				if (StringUtil.isBlank(principal)) {
					saveButton.setEnabled(true);
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext,
									R.string.subtasks_please_select_principal));
				} else {
					String tip = "正在保存";
					showMessageDialog(tip, true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs off the main thread because TaskApi.addTaskItem blocks. The
							// outcome is passed back through handler messages instead of touching
							// views here.
							CommonResult result = TaskApi.addTaskItem(
									parentId, name, principal);
							if (result.isResult()) {
								AddSubTaskEntity entity = (AddSubTaskEntity) result
										.getEntity();
								addedItem = entity.getAddedItem();
								handler.sendEmptyMessage(MSG_SUBTASK_ADDED);
							} else {
								MyApplication
										.getInstance()
										.showLongToast(
												StringUtil
														.getStringRes(
																appContext,
																R.string.subtasks_create_newsubtask_fail));
								String errorMessage = "新建子任务失败: "
										+ result.getDescription();
								LogManager.logError(errorMessage);
								handler.sendEmptyMessage(MSG_SUBTASK_ADD_FAILED);
							}
						}
					}).start();
				}
			}
		});
	}

	private final int MSG_SUBTASK_ADDED = 1;
	private final int MSG_SUBTASK_ADD_FAILED = 2;

	/**
	 * Bound to the main looper at construction, so results posted from the save thread can dismiss
	 * the dialog and update the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUBTASK_ADDED:
				dismissMessageDialog();
				finishWithResult();
				break;
			case MSG_SUBTASK_ADD_FAILED:
				dismissMessageDialog();
				saveButton.setEnabled(true);
				break;
			}
		};
	};

	private void refreshPrincipal() {
		// Cleared first so that picking a new principal replaces the old head item instead of
		// adding a second one.
		principalContainer.removeAllViews();

		if (principals != null && principals.length > 0) {
			// Inflating with attachToRoot false uses the container's layout params, and the view
			// is then added explicitly below.
			View principalItem = LayoutInflater.from(appContext).inflate(
					R.layout.common_parts_heads_nodelete_item,
					principalContainer, false);

			ImageView touxiang = (ImageView) principalItem
					.findViewById(R.id.iv_touxiang);
			ImageManager.displayRoundImage(touxiang, principals[0]);

			TextView name = (TextView) principalItem.findViewById(R.id.tv_name);
			// The second argument false is passed to ContactSync.getNameOf for the name shown
			// under the avatar.
			name.setText(ContactSync.getNameOf(principals[0], false));
			principalContainer.addView(principalItem);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
