/*
 * Shows a form of invitees with one editable row per person: name, number, department and a
 * principal checkbox. Rows are seeded from the Serializable list passed in the intent, and more
 * blank rows can be added. Each row's four EditTexts sit in rows and its checkbox in checkBoxes at
 * the same index, and every add or delete touches both lists so the indexes stay aligned. Picking
 * a department stores the row index in selectedRow, and onActivityResult writes the choice back
 * into that row. Confirming turns the rows into InvitationPersonEntity objects and calls the
 * server on a worker thread, whose result reaches the handler as a message that closes the screen.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.entity.PositionEntity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvitationByContactsContentActivity extends CommonBaseActivity implements OnClickListener {

	/**
	 * Intent extra key under which the caller passes the list of InvitationPersonEntity used to
	 * pre-fill rows.
	 */
	public static String inviteListKey = "invitelist";
	/**
	 * Message codes that worker threads post to handler; each one matches a case in handleMessage.
	 */
	private final int MSG_POSITIONS = 1;
	private final int MSG_INVITE_DONE = 2;
	private final int MSG_SYNC_DONE = 3;

	/**
	 * Request code for ImproveOrganizationActivity, matched in onActivityResult.
	 */
	private final int REQUEST_SELECT_DEPARTMENT = 10;

	private final int MSG_SYNC_CONTACTS = 50;

	private LayoutInflater inflater;
	/**
	 * Each array holds one row's fields in a fixed order: 0 name, 1 number, 2 department name, 3
	 * department id. Entry i belongs to the same row as checkBoxes entry i.
	 */
	private List<EditText[]> rows;
	private List<PositionEntity> positions;
	private List<InvitationPersonEntity> invitationPersons;

	private LinearLayout memberLayout, memberLayoutTwo;
	private RelativeLayout addContactsLayout, returnLayout, confirmLayout;
	private List<CheckBox> checkBoxes;

	/**
	 * Index into rows and checkBoxes of the row whose department picker was opened last. It is set
	 * before the picker starts, read when its result returns, and skipped by collectDepartments.
	 */
	private int selectedRow = 0;
	/**
	 * Buffer reused by collectDepartments, which clears it on each call, so a returned list is
	 * overwritten by the next call.
	 */
	private List<DepartmentEntity> selectedDepartments;

	/**
	 * Written by worker threads before they post their message, and read in the handler.
	 */
	private CommonResult<List<PositionEntity>> positionResult;
	CommonResult<List<CommonResult<InviteResultEntity>>> inviteResult;
	private boolean syncSuccess;

	// 为1时邀请成功后返回结果，否则跳转到审批角色页面
	private int type = 1;

	/**
	 * A Handler built without a looper binds to the constructing thread, here the main thread, so
	 * worker results are handled where views and finish can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_POSITIONS:
				if (positionResult.isResult()) {
					positions = positionResult.getEntity();
				} else {
					MyApplication.getInstance().showShortToast("获取职位失败!");
				}
				break;
			case MSG_INVITE_DONE:
				dismissMessageDialog();
				if (inviteResult.isResult()) {
					MyApplication.getInstance().showShortToast("成功邀请" + inviteResult.getEntity().size() + "个成员!");

					// For any type other than 1 the approval role screen opens; for type 1
					// RESULT_OK goes back to the caller. Both paths then finish.
					if (type != 1) {
						openApprovalRole();
					}

					if (type == 1) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
					}
					finish();
					hideSoftInput();
				} else {
					handleResultError(inviteResult);
				}
				break;
			case MSG_SYNC_CONTACTS:
				syncContacts();
				break;
			// Closes with RESULT_OK once the sync thread has posted its message.
			case MSG_SYNC_DONE:
				dismissMessageDialog();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the extras: the invitee list, which is null when absent, and type, which defaults to
	 * 1. It creates the lists that row builders append to, so it must run before populateRows or
	 * addEmptyRow.
	 */
	private void initViews() {
		invitationPersons = (List<InvitationPersonEntity>) getIntent().getSerializableExtra(inviteListKey);
		type = getIntent().getIntExtra("type", 1);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		memberLayout = (LinearLayout) findViewById(R.id.ll_member);
		memberLayoutTwo = (LinearLayout) findViewById(R.id.ll_member_two);

		addContactsLayout = (RelativeLayout) findViewById(R.id.rl_addcontacts);
		addContactsLayout.setOnClickListener(this);

		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);

		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(this);

		rows = new ArrayList<EditText[]>();
		checkBoxes = new ArrayList<CheckBox>();
		selectedDepartments = new ArrayList<DepartmentEntity>();
	}

	/**
	 * Adds one row per pre-filled person to memberLayout, filling name and number while the
	 * department fields start empty. Only the layout is cleared here, not rows or checkBoxes, so
	 * it relies on running once after initViews.
	 */
	private void populateRows() {
		memberLayout.removeAllViews();
		for (int i = 0; i < invitationPersons.size(); i++) {
			View newRow = inflater.inflate(R.layout.invitebyhand_item, null);
			final EditText nameEd = (EditText) newRow.findViewById(R.id.ed_name);
			final EditText departEd = (EditText) newRow.findViewById(R.id.ed_depart);
			final EditText numberEd = (EditText) newRow.findViewById(R.id.ed_number);
			final EditText depID = (EditText) newRow.findViewById(R.id.ed_department_id);
			final CheckBox checkBox = (CheckBox) newRow.findViewById(R.id.cb_checked);

			// The array order differs from the lookup order above; collectDepartments and onClick
			// read fields by these indexes.
			final EditText[] rowData = { nameEd, numberEd, departEd, depID };

			RelativeLayout deleteRow = (RelativeLayout) newRow.findViewById(R.id.rl_delete_icon);
			RelativeLayout selectDepartRl = (RelativeLayout) newRow.findViewById(R.id.rl_select_department);

			InvitationPersonEntity personEntity = invitationPersons.get(i);
			nameEd.setText(personEntity.getName() != null ? personEntity.getName() : "");
			numberEd.setText(personEntity.getNumber() != null ? personEntity.getNumber() : "");

			rows.add(rowData);
			checkBoxes.add(checkBox);

			// Passes the row's department as selectData when a name is set, and the principal
			// departments of the other rows as select_position.
			selectDepartRl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String departName = departEd.getText().toString();
					String departID = depID.getText().toString();
					String principalName = nameEd.getText().toString();
					boolean isPrincipal = checkBox.isChecked();
					DepartmentEntity departmentEntity = null;
					if (!StringUtil.isBlank(departName)) {
						departmentEntity = new DepartmentEntity();
						departmentEntity.setPrincipal(isPrincipal);
						departmentEntity.setId(departID);
						departmentEntity.setName(departName);
						departmentEntity.setPrincipalName(principalName);
					}
					// The position comes from checkBoxes rather than the loop index i, because
					// deleting earlier rows shifts indexes after this listener is created.
					selectedRow = checkBoxes.indexOf(checkBox);
					Intent intent = new Intent(InvitationByContactsContentActivity.this,
							ImproveOrganizationActivity.class);
					// collectDepartments skips the row at selectedRow, so selectedRow must be set
					// first.
					List<DepartmentEntity> departmentEntities = collectDepartments();
					if (departmentEntities != null && departmentEntities.size() > 0) {
						intent.putExtra("select_position", (Serializable) departmentEntities);
					}

					if (departmentEntity != null) {
						intent.putExtra("selectData", departmentEntity);
					}

					startActivityForResult(intent, REQUEST_SELECT_DEPARTMENT);
				}
			});

			// Leaving the field only colours the number red or black; confirming checks it again.
			numberEd.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						String number = numberEd.getText().toString();
						if (!StringUtil.isValidEmailOrPhone(number)) {
							numberEd.setTextColor(getResources().getColor(R.color.red));
						} else {
							numberEd.setTextColor(getResources().getColor(R.color.black));
						}
					}
				}
			});

			deleteRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing the same array and checkbox objects by identity keeps both lists
					// aligned.
					memberLayout.removeView(newRow);
					rows.remove(rowData);
					checkBoxes.remove(checkBox);
				}
			});

			memberLayout.addView(newRow);
		}
	}

	/**
	 * Builds a blank row with the same listeners as populateRows, shown in memberLayoutTwo. It is
	 * appended to the end of both lists, so its index follows all existing rows.
	 */
	private void addEmptyRow() {
		final View newRow = inflater.inflate(R.layout.invitebyhand_item, null);

		RelativeLayout deleteRow = (RelativeLayout) newRow.findViewById(R.id.rl_delete_icon);

		final EditText numberEd = (EditText) newRow.findViewById(R.id.ed_number);
		final EditText nameEd = (EditText) newRow.findViewById(R.id.ed_name);
		final EditText departEd = (EditText) newRow.findViewById(R.id.ed_depart);
		final EditText depID = (EditText) newRow.findViewById(R.id.ed_department_id);
		final CheckBox checkBox = (CheckBox) newRow.findViewById(R.id.cb_checked);
		RelativeLayout selectDepartRl = (RelativeLayout) newRow.findViewById(R.id.rl_select_department);

		final EditText[] rowData = { nameEd, numberEd, departEd, depID };

		rows.add(rowData);
		checkBoxes.add(checkBox);

		selectDepartRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String departName = departEd.getText().toString();
				String departID = depID.getText().toString();
				String principalName = nameEd.getText().toString();
				boolean isPrincipal = checkBox.isChecked();
				DepartmentEntity departmentEntity = null;

				if (!StringUtil.isBlank(departName)) {
					departmentEntity = new DepartmentEntity();
					departmentEntity.setPrincipal(isPrincipal);
					departmentEntity.setId(departID);
					departmentEntity.setName(departName);
					departmentEntity.setPrincipalName(principalName);
				}
				selectedRow = checkBoxes.indexOf(checkBox);
				Intent intent = new Intent(InvitationByContactsContentActivity.this, ImproveOrganizationActivity.class);

				List<DepartmentEntity> departmentEntities = collectDepartments();
				if (departmentEntities != null && departmentEntities.size() > 0) {
					intent.putExtra("select_position", (Serializable) departmentEntities);
				}

				if (departmentEntity != null) {
					intent.putExtra("selectData", departmentEntity);
				}
				startActivityForResult(intent, REQUEST_SELECT_DEPARTMENT);
			}
		});

		numberEd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String number = numberEd.getText().toString();
					if (!StringUtil.isValidEmailOrPhone(number)) {
						numberEd.setTextColor(getResources().getColor(R.color.red));
					} else {
						numberEd.setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});

		deleteRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the row takes it off screen; removing rowData and checkBox takes it out
				// of confirm and picker handling.
				newRow.setVisibility(View.GONE);
				memberLayout.removeView(newRow);
				rows.remove(rowData);
				checkBoxes.remove(checkBox);
			}
		});

		memberLayoutTwo.addView(newRow);
	}

	/**
	 * Returns a department for each row whose checkbox is checked, except the row at selectedRow.
	 * Example: three rows, rows 0 and 1 checked, selectedRow 1, so only row 0's name, department
	 * name and id are returned.
	 */
	private List<DepartmentEntity> collectDepartments() {
		selectedDepartments.clear();
		for (int i = 0; i < rows.size(); i++) {
			String principalName = rows.get(i)[0].getText().toString();
			String departName = rows.get(i)[2].getText().toString();
			String departID = rows.get(i)[3].getText().toString();
			boolean isPrincipal = checkBoxes.get(i).isChecked() ? true : false;
			if (i == selectedRow) {
				continue;
			}

			if (!isPrincipal) {
				continue;
			}

			DepartmentEntity department = new DepartmentEntity();
			department.setId(departID);
			department.setName(departName);
			department.setPrincipal(isPrincipal);
			department.setPrincipalName(principalName);
			selectedDepartments.add(department);
		}
		return selectedDepartments;
	}

	/**
	 * Opens ApprovalRoleActivity, then syncs contacts with appContext on a separate thread without
	 * waiting for it.
	 */
	private void openApprovalRole() {
		startActivity(new Intent(this, ApprovalRoleActivity.class));
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactSync.syncContacts(appContext);
			}
		}).start();
	}

	/**
	 * 单个成员与多个成员分别调用不同的邀请接口
	 */
	private void sendInvitations() {
		showMessageDialog("正在执行邀请操作", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When reached from confirm the list holds at least one person. The result is
				// stored in the shared field before MSG_INVITE_DONE is posted, so the handler
				// reads the finished response.
				if (invitationPersons.size() == 1) {
					inviteResult = ServerApi.inviteColleague(MyApplication.getInstance().getSessionAccount(),
							MyApplication.getInstance().getPassport(), invitationPersons);
				} else if (invitationPersons.size() > 1) {
					inviteResult = ServerApi.invitePerson(MyApplication.getInstance().getSessionAccount(),
							MyApplication.getInstance().getPassport(), invitationPersons);
				}
				handler.sendEmptyMessage(MSG_INVITE_DONE);
			}
		}).start();
	}

	/**
	 * Shows a progress dialog and syncs on a worker thread, keeping the returned flag in
	 * syncSuccess before posting MSG_SYNC_DONE.
	 */
	public void syncContacts() {
		showMessageDialog("正在更新通讯录!", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				syncSuccess = ContactSync.syncContacts(InvitationByContactsContentActivity.this);
				handler.sendEmptyMessage(MSG_SYNC_DONE);
			}
		}).start();
	}

	/**
	 * On RESULT_OK the chosen department's name and id go into columns 2 and 3 of the row at
	 * selectedRow, and its checkbox takes isPrincipal. Any other result leaves the row unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_DEPARTMENT:
			if (resultCode == RESULT_OK) {
				DepartmentEntity department = (DepartmentEntity) data.getSerializableExtra("selectData");
				rows.get(selectedRow)[2].setText(department.getName());
				rows.get(selectedRow)[3].setText(department.getId());
				checkBoxes.get(selectedRow).setChecked(department.isPrincipal());
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rlyt_contactchecked_confirm:
			// The list is rebuilt from the rows, discarding the entries received through the
			// intent, since the rows now hold the user's edits.
			if (invitationPersons == null) {
				invitationPersons = new ArrayList<InvitationPersonEntity>();
			} else {
				invitationPersons.clear();
			}
			for (int i = 0; i < rows.size(); i++) {
				InvitationPersonEntity invitationPerson = new InvitationPersonEntity();
				String name = rows.get(i)[0].getText().toString();
				String number = rows.get(i)[1].getText().toString();
				String departName = rows.get(i)[2].getText().toString();
				String posOrOrgID = rows.get(i)[3].getText().toString();
				boolean isPrincipal = checkBoxes.get(i).isChecked();
				// name和number和departName全为空则忽略这行。
				if ((name == null || name.trim().length() == 0) && (number == null || number.trim().length() == 0)
						&& (departName == null || departName.trim().length() == 0)) {
					continue;
				}
				// A partly filled row stops the whole send with a toast; the department id is not
				// required. Example: name and number set but department empty gives the toast, and
				// nothing is sent.
				if (StringUtil.isBlank(name) || StringUtil.isBlank(number) || StringUtil.isBlank(departName)) {
					MyApplication.getInstance().showShortToast("请填写好每个成员的完整信息!");
					return;
				}

				// Each kept row's number must also pass isValidEmailOrPhone, or the send stops.
				if (!StringUtil.isValidEmailOrPhone(number)) {
					MyApplication.getInstance().showShortToast("电话号码输入格式错误！");
					return;
				}
				invitationPerson.setName(name);
				invitationPerson.setNumber(number);
				invitationPerson.setPosOrOrgID(posOrOrgID);
				invitationPerson.setPosition(isPrincipal);
				invitationPersons.add(invitationPerson);
			}
			// An empty list here means either there are no rows or every row was blank, and each
			// case gets its own toast.
			if (invitationPersons.size() == 0) {
				if (rows.size() == 0) {
					MyApplication.getInstance().showShortToast("请添加至少一个成员!");
				} else {
					MyApplication.getInstance().showShortToast("请填写好每个成员的完整信息!");
				}
				return;
			}
			sendInvitations();
			break;
		case R.id.rl_addcontacts:
			addEmptyRow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationbyhand);
		initViews();
		// Rows are built only when the intent carried a non-empty list; otherwise the form starts
		// empty until the add button is pressed.
		if (invitationPersons != null && invitationPersons.size() > 0) {
			populateRows();
		}
	}
}
