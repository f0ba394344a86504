/*
 * Lets the user add contacts as center administrators. initView starts a worker thread that
 * fetches the current admin list into managerListResult and then posts a message. The main-thread
 * handler then builds a multi-select contact picker, prefilled with those admins when the fetch
 * succeeds. On confirm, onClick splits the picker's value on ";", keeps only ids not already in
 * existingManagers, and saves them from another worker thread. That thread stores saveResult and
 * posts a success or failure message. The result fields are written on worker threads and read in
 * the handler only after the matching message arrives.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.ui.MySelectContactsOrDepartmentView;
import com.weldatix.mobile.view.MyGridView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置管理员
 */
public class ContactManageSetBaseManagerActivity extends CommonBaseActivity
		implements View.OnClickListener{

	/**
	 * Marker appended to pendingEntries after each batch of contacts returned from the
	 * add-contacts screen.
	 */
	private final String addContactsTag = "add_contacts";
	private final int requestAddContacts = 10;
	private final int msgRefreshList = 1;
	private final int msgSaveResult = 2;
	/**
	 * Handler message codes. Their numbers overlap with request codes (101 is both msgSaveFailed
	 * and selectRequestCode), but the two sets are matched in different methods, so they don't
	 * clash.
	 */
	private final int msgBuildSelector = 100;
	private final int msgBuildEmptySelector = 103;
	private final int msgSaveFailed = 101;
	private final int msgSaveSuccess = 102;
	private final int selectRequestCode = 101;

	private CommonResult<String> operationResult;

	private ImageView selectImage;
	private TextView personnelText;

	private List<String> selectedList;
	private List<String> existingManagers;
	private LayoutInflater inflater;
	private ArrayList<String> pendingEntries; // 暂存联系人
	private ArrayList<String> newManagers; // 添加的管理员
	private RelativeLayout confirmLayout;
	private RelativeLayout backLayout;

	private MyGridView contactsGrid;

	private LinearLayout selectContainer;
	private MySelectContactsOrDepartmentView contactSelector;

	private CommonResult_new<String> managerListResult;
	private CommonResult_new<String> saveResult;

	private void initView() {
		selectedList = new ArrayList<String>();
		contactsGrid = (MyGridView) findViewById(R.id.mgv_contacts);

		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		backLayout = (RelativeLayout) findViewById(R.id.rl_return);
		selectContainer = (LinearLayout) findViewById(R.id.select_component);

		backLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pendingEntries = new ArrayList<String>();
		newManagers = new ArrayList<String>();

		personnelText = (TextView) findViewById(R.id.text_personnel);
		personnelText.setText("");
		selectImage = (ImageView) findViewById(R.id.image_select);

		// The fetch runs off the main thread, and the picker is built in the handler because views
		// must be changed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				managerListResult = ContactSync.fetchCenterAdmin();
				// Null means no response at all; any non-null result, even a failed one, goes to
				// msgBuildSelector.
				if (managerListResult != null) {
					handler.sendEmptyMessage(msgBuildSelector);
				} else {
					handler.sendEmptyMessage(msgBuildEmptySelector);
				}
			}
		}).start();
	}

	/**
	 * Created without a looper argument while the activity is constructed on the main thread, so
	 * every message is handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// No response came back, so the error is reported and the same picker is built with no
			// preselected admins.
			case msgBuildEmptySelector: {
				handleResultNewError(managerListResult);

				WFFieldsEntity fieldEntity = new WFFieldsEntity();
				fieldEntity.setFieldID("管理员");
				fieldEntity.setFieldName("管理员");
				fieldEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKey.getCode()));
				fieldEntity.setRequire(false);
				fieldEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());

				WFFieldsConfigEntity config = new WFFieldsConfigEntity();
				config.setMultiSelect(true);
				fieldEntity.setConfig(config);
				contactSelector = new MySelectContactsOrDepartmentView(fieldEntity, appContext, ContactManageSetBaseManagerActivity.this, false, true);
				contactSelector.setDirty(true);
				contactSelector.setDividers(true, true, false, 0, 0, 0);

				selectContainer.addView(contactSelector);
				break;
			}
			case 	msgSaveFailed: {
				handleResultNewError(saveResult);
				break;
			}
			case msgSaveSuccess: {
				MyApplication.getInstance().showShortToast("设置成功");
				finish();
				break;
			}
			case msgBuildSelector: {
				WFFieldsEntity fieldEntity = new WFFieldsEntity();
				fieldEntity.setFieldID("管理员");
				fieldEntity.setFieldName("管理员");
				fieldEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.UserKey.getCode()));
				fieldEntity.setRequire(false);
				fieldEntity.setAuth(WorkflowConstants.FieldVisibility.Edit.getMode());

				// A failed but non-null result builds the picker empty with no error shown. It
				// also leaves existingManagers null, so every picked id counts as new on confirm.
				if (managerListResult.isResult()) {
					existingManagers = JsonUtils.fromJson(managerListResult.getEntity(),
							new TypeToken<List<String>>() {
							}.getType());

					// Joins the ids with ";" and no trailing separator, e.g. ["u1","u2","u3"]
					// becomes "u1;u2;u3"; an empty list sets no default.
					StringBuilder sb = new StringBuilder();
					int xLen = existingManagers == null ? 0 : existingManagers.size();
					for (int xIndex = 0; xIndex < xLen; xIndex++) {
						if (xIndex < xLen - 1) {
							sb.append(existingManagers.get(xIndex) + ";");
						} else {
							sb.append(existingManagers.get(xIndex));
						}
					}
					if (xLen > 0) {
						fieldEntity.setDefaultValue(sb.toString());
					}
				}

				WFFieldsConfigEntity config = new WFFieldsConfigEntity();
				config.setMultiSelect(true);
				fieldEntity.setConfig(config);
				contactSelector = new MySelectContactsOrDepartmentView(fieldEntity, appContext, ContactManageSetBaseManagerActivity.this, false, true);
				contactSelector.setDirty(true);
				contactSelector.setDividers(true, true, false, 0, 0, 0);

				selectContainer.addView(contactSelector);
				break;
			}
			case msgSaveResult: {
				if (operationResult.isResult()) {
					MyApplication.getInstance().showLongToast("设置成功!");
					finish();
				} else {
					handleResultError(operationResult);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Android passes the request code first and the result code second, so here resultCode holds
	 * the request code and requestCode holds the result code.
	 */
	@Override
	protected void onActivityResult(int resultCode, int requestCode, Intent data) {
		switch (resultCode) {
		case requestAddContacts:
			if (requestCode == Activity.RESULT_OK) {
				String result = "";
				// Each returned id becomes an "id;id;name" entry, with the display name looked up
				// through ContactSync, and addContactsTag closes the batch. A return that is not
				// RESULT_OK adds only the marker.
				ArrayList<String> resultlist = data.getExtras().getStringArrayList("result");
				if (resultlist != null && resultlist.size() > 0) {
					for (int i = 0; i < resultlist.size(); i++) {
						result += resultlist.get(i) + ",";

						String value = resultlist.get(i) + ";" + resultlist.get(i) + ";"
								+ ContactSync.getNameOf(resultlist.get(i), false);

						pendingEntries.add(value);
					}
					pendingEntries.add(addContactsTag);
				}
			} else {
				pendingEntries.add(addContactsTag);
			}
			handler.sendEmptyMessage(msgRefreshList);
			break;
			case selectRequestCode: {
				// Passes the arguments on in the order received, then falls through to default,
				// which only breaks.
				contactSelector.onActivityResult(resultCode, requestCode, data);
			}
		default:
			break;
		}
		super.onActivityResult(resultCode, requestCode, data);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_return:{
			finish();
			break;
		}
		case R.id.rlyt_contactchecked_confirm: {
			// 确认选择
			if (contactSelector != null && contactSelector.getSubmitVO() != null && contactSelector.getSubmitVO().getControlValue() != null) {

				// Cleared on each confirm that has a picker value, so earlier picks don't pile up.
				// With no value, the list keeps what a previous confirm left.
				if (newManagers == null) {
					newManagers = new ArrayList<String>();
				}
				newManagers.clear();
				LogManager.logInfo("BYSH", "控件选人:" + contactSelector.getSubmitVO().getControlValue());
				String[] newArr = contactSelector.getSubmitVO().getControlValue().split(";");

				// Only ids that are not already admins are sent, e.g. existing ["a","b"] and value
				// "a;c;d" give ["c","d"].
				for (String id : newArr) {
					if (existingManagers == null || !existingManagers.contains(id)) {
						newManagers.add(id);
					}
				}
			}
			if (newManagers == null || newManagers.size() <= 0) {
				MyApplication.getInstance().showShortToast("没有添加管理员!");
			} else {
				// A copy, so the worker sends a fixed list even if a later confirm clears
				// newManagers meanwhile.
				final ArrayList<String> toSave = new ArrayList<String>(newManagers);
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveResult = ContactSync.setCenterAdmins(toSave);
						// A missing response is handled the same way as a failed one.
						if (saveResult == null || !saveResult.isResult()) {
							handler.sendEmptyMessage(msgSaveFailed);
						} else {
							handler.sendEmptyMessage(msgSaveSuccess);
						}

					}
				}).start();

			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_setbase_manager);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same name.
		MobclickAgent.onPageEnd("设置管理员");
		MobclickAgent.onPause(ContactManageSetBaseManagerActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置管理员");
		MobclickAgent.onResume(ContactManageSetBaseManagerActivity.this);
	}

}
