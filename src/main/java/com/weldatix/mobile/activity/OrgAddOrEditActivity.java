/*
 * Creates a new department or edits an existing one. A non-blank "orgID" extra selects edit mode,
 * and "orgName" pre-fills the name. loadOrgs fetches the department tree in the background, and
 * the handler then builds an OrgTreeAdapter of candidate parents. In edit mode the list goes
 * through OrgTreeFlattener.sortTreeExcluding with the edited id, and the current parent is
 * preselected. Submit checks that a name and a parent are given, calls ServerApi.updateOrgInfo in
 * an AsyncTask, and on success finishes with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.OrgTreeAdapter;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.util.OrgTreeFlattener;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 新建或编辑部门
 */
public class OrgAddOrEditActivity extends CommonBaseActivity {

	/** 返回按钮 */
	private RelativeLayout returnLayout;
	/** 完成按钮 */
	private Button submitButton;
	/** 标题 */
	private TextView subjectText;
	/**
	 * Takes focus during initViews so that the name field is not focused when the screen opens.
	 */
	private TextView getFocusText;
	/** 部门名称 */
	private EditText titleEdit;
	/** 部门列表 */
	private ListView orgListView;

	/**
	 * Null or blank means a new department. It sets the title, the success toast and the parent
	 * lookup, and is sent as-is to updateOrgInfo.
	 */
	private String orgId;
	private String orgName;

	/**
	 * Stays null until the handler handles loadOrgsWhat; until then, submit treats the missing
	 * adapter as no parent chosen.
	 */
	private OrgTreeAdapter adapter;

	/** 加载部门 */
	private final int loadOrgsWhat = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_add_or_edit);

		initViews();

		loadOrgs();
	}

	private void initViews() {
		orgId = this.getIntent().getStringExtra("orgID");
		orgName = this.getIntent().getStringExtra("orgName");
		if (orgName != null) {
			orgName = orgName.trim();
		}

		// 返回按钮
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
		returnLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 完成按钮
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Disabled to block repeat taps. Each failed check and each failed request enables
				// it again, and on success the activity finishes.
				submitButton.setEnabled(false);

				// The name is taken untrimmed from the field here, unlike the intent value, which
				// is trimmed in initViews.
				orgName = titleEdit.getText().toString();
				final String name = orgName;
				if (StringUtil.isBlank(name)) {
					MyApplication.getInstance().showLongToast("请输入部门名称!");
					titleEdit.requestFocus();
					submitButton.setEnabled(true);
					return;
				}

				String parentId = null;
				if (adapter != null) {
					parentId = adapter.getSelectedOrgId();
				}
				// Null when the tree has not loaded yet or no parent is selected in the adapter.
				if (parentId == null) {
					MyApplication.getInstance().showLongToast("请选择一个上级部门!");
					submitButton.setEnabled(true);
					return;
				}

				// A final copy, because the anonymous AsyncTask can only capture final locals.
				final String parentIdTmp = parentId;
				
				new AsyncTask<Void, Void, CommonResult<String>>() {
					@Override
					protected CommonResult<String> doInBackground(
							Void... params) {
						return runRequest(params);
					}
					@Override
					protected void onPostExecute(CommonResult<String> result) {
						handleResult(result);
					}
					@Override
					protected void onPreExecute() {
						// Dialog id 2 must match the removeDialog(2) call in handleResult so that
						// the progress dialog is closed.
						showDialog(2);
					}
					
					protected CommonResult<String> runRequest(Void... params) {
						// Create and edit use the same call. Only the blank check on orgId in
						// handleResult tells the two cases apart.
						return ServerApi.updateOrgInfo(orgId, name,
								parentIdTmp);
					}
					protected void handleResult(CommonResult<String> result){
						removeDialog(2);
						// A null result counts as failure and is passed to handleResultError.
						if (result != null && result.isResult()) {
							if (StringUtil.isBlank(orgId)) {
								MyApplication.getInstance().showLongToast(
										"新建部门成功!");
							} else {
								MyApplication.getInstance().showLongToast(
										"编辑部门成功!");
							}
							Intent i = new Intent();
							// Lets a caller that used startActivityForResult tell success apart
							// from a plain back press.
							setResult(RESULT_OK, i);
							finish();
						} else {
							handleResultError(result);
							submitButton.setEnabled(true);
						}
					}
				}.execute();
			}
		});

		subjectText = (TextView) findViewById(R.id.tv_subject);
		if (!StringUtil.isBlank(orgId)) {
			subjectText.setText("编辑部门");
		}
		getFocusText = (TextView) findViewById(R.id.tv_getfocus);
		getFocusText.requestFocus();
		titleEdit = (EditText) findViewById(R.id.et_title);
		if (!StringUtil.isBlank(orgName)) {
			titleEdit.setText(orgName);
		}
		orgListView = (ListView) findViewById(R.id.lv_orgs);
		orgListView.setDividerHeight(0);
	}

	/** 部门列表 */
	private CommonResult<List<OrgTreeInfo>> orgResult;
	private List<OrgTreeInfo> orgs;

	private void loadOrgs() {
		new AsyncTask<Void, Void, Void>() {
			protected Void runRequest(Void... params) {
				// 从服务器获取部门数据
				orgResult = OrgTreeDataHelper.fetchAllOrgs();
				return null;
			}

			protected void handleResult(Void v) {
				// onPostExecute already runs on the main thread; posting a message moves the
				// adapter setup into the handler.
				handler.sendEmptyMessage(loadOrgsWhat);
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				handleResult(result);
			}
		}.execute();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadOrgsWhat:
				if (orgResult != null && orgResult.isResult()) {
					// 从DataHelper内获得部门数据，初始化部门adapter
					orgs = OrgTreeDataHelper.getAllOrgs();
					if (StringUtil.isBlank(orgId)) {
						// 新建部门
						orgs = OrgTreeFlattener.sortTree(orgs);
						adapter = new OrgTreeAdapter(orgs, appContext);
					} else {
						// 编辑部门
						String parentId = null;
						if (orgs != null && orgs.size() > 0) {
							for (OrgTreeInfo org : orgs) {
								// The ids are compared as strings, so an org id of 12 matches an
								// orgId of "12". If no match is found, parentId stays null and is
								// passed to the adapter as null.
								if (("" + org.getOrgID()).equals(orgId)) {
									parentId = "" + org.getParentID();
									break;
								}
							}
						}
						// The edited department's own id is passed in, so the parent list is built
						// from the tree without it.
						orgs = OrgTreeFlattener.sortTreeExcluding(orgs, orgId);
						adapter = new OrgTreeAdapter(orgs, parentId, appContext);
					}
					orgListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					// On failure an empty adapter is still set, so the list shows as empty instead
					// of staying unset.
					handleResultError(orgResult);
					adapter = new OrgTreeAdapter(new LinkedList<OrgTreeInfo>(), appContext);
					orgListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
        // The page name must match the one used in onResume so that the analytics start and end
        // events pair up.
        MobclickAgent.onPageEnd("新建或编辑部门");
        MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("新建或编辑部门");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
