/*
 * Lets the user pick one department from the organisation tree and mark the person as its
 * principal, then returns the choice to the caller. onCreate reads the incoming selection and the
 * departments that other colleagues already head, shows dialog 0, and fetches the sorted
 * organisation list on a worker thread. The worker stores the result in orgResult and signals the
 * main-thread handler, which closes the dialog and either lists the departments or reports the
 * error. confirm checks the chosen row and any principal conflict before returning RESULT_OK with
 * a new DepartmentEntity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善组织架构：为被邀请的同事选择所在部门，并可设为该部门主管。
 * 传入 "selectData"（当前选择，可无）和 "select_position"（其他同事已任主管的部门，可无），
 * 确定后以 "selectData" 返回所选部门。
 */
public class ImproveOrganizationActivity extends CommonBaseActivity {

	private ListView departmentList;
	private CheckBox principalCheck;

	private DepartmentEntity selectData;
	private List<DepartmentEntity> principalDepartments;
	private List<OrgTreeInfo> orgs = new ArrayList<OrgTreeInfo>();
	private CommonResult<List<OrgTreeInfo>> orgResult;

	/**
	 * Created on the main thread, so handleMessage runs there. The worker writes orgResult before
	 * sendEmptyMessage, so the field is set by the time it is read here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(0);
			// A null result, a failed result and a null entity all go to handleResultError, which
			// receives orgResult even when it is null.
			if (orgResult != null && orgResult.isResult() && orgResult.getEntity() != null) {
				showDepartments(orgResult.getEntity());
			} else {
				handleResultError(orgResult);
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improve_organization);

		selectData = (DepartmentEntity) getIntent().getSerializableExtra("selectData");
		principalDepartments = (List<DepartmentEntity>) getIntent().getSerializableExtra("select_position");

		departmentList = (ListView) findViewById(R.id.lv_department);
		departmentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		principalCheck = (CheckBox) findViewById(R.id.cb_principal);
		principalCheck.setChecked(selectData != null && selectData.isPrincipal());

		findViewById(R.id.rl_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.rl_confrim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		// Dialog 0 stays up until the handler removes it, whatever the fetch returns.
		showDialogById(0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				orgResult = OrgTreeDataHelper.fetchSortedOrgs();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 按层级缩进列出部门，并选中之前选过的部门
	 */
	private void showDepartments(List<OrgTreeInfo> list) {
		// orgs is replaced here so that confirm indexes the same list the adapter shows: row i is
		// orgs.get(i).
		orgs = list;
		List<String> names = new ArrayList<String>();
		int checkedIndex = -1;
		for (int i = 0; i < orgs.size(); i++) {
			OrgTreeInfo org = orgs.get(i);
			StringBuilder name = new StringBuilder();
			// Four spaces are added per depth level. For example, depth 2 puts eight spaces before
			// the name.
			for (int d = 0; d < org.getDeepth(); d++) {
				name.append("    ");
			}
			names.add(name.append(org.getOrgName()).toString());
			// The organisation id is turned into a string with String.valueOf to compare with the
			// string id of DepartmentEntity. If several rows match, the last one wins.
			if (selectData != null && String.valueOf(org.getOrgID()).equals(selectData.getId())) {
				checkedIndex = i;
			}
		}
		departmentList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		// With no earlier selection, or one not found in the list, no row is checked and confirm
		// asks for a choice.
		if (checkedIndex >= 0) {
			departmentList.setItemChecked(checkedIndex, true);
		}
	}

	private void confirm() {
		int position = departmentList.getCheckedItemPosition();
		// This also covers the list not having loaded yet. In that case orgs is empty and
		// getCheckedItemPosition returns -1.
		if (position < 0 || position >= orgs.size()) {
			MyApplication.getInstance().showShortToast("请选择部门");
			return;
		}
		OrgTreeInfo org = orgs.get(position);
		String id = String.valueOf(org.getOrgID());
		// 一个部门只能有一位主管：其他同事已是该部门主管时不能再选
		if (principalCheck.isChecked() && principalDepartments != null) {
			for (DepartmentEntity department : principalDepartments) {
				// Only entries flagged as principal block the choice. An entry for the same
				// department without the flag does not.
				if (id.equals(department.getId()) && department.isPrincipal()) {
					MyApplication.getInstance().showShortToast("该部门已设置主管");
					return;
				}
			}
		}

		// A new entity is built instead of reusing selectData, so fields such as principalName are
		// not carried over.
		DepartmentEntity result = new DepartmentEntity();
		result.setId(id);
		result.setName(org.getOrgName());
		result.setPrincipal(principalCheck.isChecked());
		Intent data = new Intent();
		data.putExtra("selectData", result);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("完善组织架构");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("完善组织架构");
		MobclickAgent.onResume(this);
	}
}
