/*
 * Lets the user pick departments from the organization tree, in single- or multi-select mode set
 * by intent extras. It then either opens group creation for one department or, when reached from
 * registration, creates one group per chosen department and moves on to the approval-role screen.
 * Org data loads on worker threads that store their results in fields and post codes to the
 * main-thread handler, which fills the list adapter. selectedOrgIds holds the chosen IDs and is
 * shared by row rendering, both row click listeners and the add-group button. Group creation is
 * chained through the handler: createGroups, then recordCreatedGroups, then the success toast and
 * navigation.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.OrgTreeListEntity_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.DefaultDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAllDepartmentActivity extends CommonBaseActivity implements
		OnClickListener, ListDataAdapter.ItemViewProvider<OrgTreeInfo> {
	private RelativeLayout returnButton;
	private MyListView listView;
	private RelativeLayout addGroupButton;
	private ListDataAdapter<OrgTreeInfo> adapter;
	/**
	 * Rows shown in the list; the adapter is given this list when it is first built, and the root
	 * org is removed from it at that point.
	 */
	private List<OrgTreeInfo> orgList;
	private int fromType = 0;
	/**
	 * Chosen org IDs as decimal strings, e.g. orgID 42 is stored as "42", so every membership
	 * check must build its key the same way with "" + getOrgID().
	 */
	private List<String> selectedOrgIds;
	private ArrayList<PersonSimpleInfo> personList;
	/**
	 * Rebuilt from orgList and selectedOrgIds on each add-group tap, in list order; createGroups
	 * then removes names already in createdOrgs.
	 */
	private List<OrgTreeInfo> selectedOrgs;//选中的部门
	private LayoutInflater inflater;
	private List<CommonResult<GroupManageEntity_new>> groupResults;
	/**
	 * Static, so it outlives this activity and is shared by every instance in the process; names
	 * recorded here are skipped by later createGroups runs.
	 */
	private static List<OrgTreeInfo> createdOrgs = new ArrayList<OrgTreeInfo>();
	/**
	 * Created only when the screen is opened from registration, which is also the only path that
	 * reaches recordCreatedGroups.
	 */
	private List<CommonResult> createResults;
	private CommonResult<List<OrgTreeInfo>> orgResult;
	/**
	 * Handler message codes; each posting thread first stores its result in a field (orgResult or
	 * groupResults) that the matching case reads.
	 */
	private final int msgOrgLoaded = 0x01;
	private final int msgOrgRefreshed = 0x02;
	private final int msgRefreshDone = 0x04;
	private final int msgCreateGroups = 0x05;
	private final int msgGroupsCreated = 0x06;
	private final int requestCodeGroup = 100;
	private boolean isFromRegister = false;
	private boolean isFromNewGroup = false;//从新建群组中来的
	private boolean isSingle = true;//是否是单选 或者 多选部门
	private boolean isSelectAll = false;
	
	/**
	 * Runs on the main thread, so every adapter, toast and dialog change requested by the worker
	 * threads goes through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgOrgLoaded:
				// On failure the error goes to handleResultError and the list is left as it was.
				if (orgResult.isResult()) {
					orgList = OrgTreeDataHelper.getAllOrgs();
					refreshOrgAdapter();
				} else {
					handleResultError(orgResult);
				}
				break;
			case msgOrgRefreshed:
				OrgTreeListEntity_new refreshResult = (OrgTreeListEntity_new) msg.obj;
				// Cached orgs are shown at once, before the network refresh started by
				// refreshOrgTree arrives.
				orgList = refreshResult.getOrgTreeTimeLine();;
				refreshOrgAdapter();
				break;
			case msgRefreshDone:
				// A failed background refresh is dropped silently, leaving the cached list on
				// screen.
				if (orgResult.isResult()) {
					orgList = OrgTreeDataHelper.getAllOrgs();
					refreshOrgAdapter();
				}
				break;
			// Starts the second stage, recording and inviting, after every addGroup call has
			// returned.
			case msgCreateGroups:
				recordCreatedGroups();
				break;
			case msgGroupsCreated:
				int num = 0;
				// Counts only successful addGroup results; e.g. 3 results with one failure gives a
				// toast of 2 created groups.
				for (int i=0;i<groupResults.size();i++){
					if (groupResults.get(i).isResult()){
						num++;
					}
				}
				dismissMessageDialog();
				MyApplication.getInstance().showShortToast("成功新建" + num + "个群组!");
				goToApprovalRole();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reports the given step number to the server on a worker thread; only a failure is shown, as
	 * a long toast.
	 */
	private void syncInBackground(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult cr = ServerApi.updateStep(type);
				if (cr.isResult()) {
				} else {
					MyApplication.getInstance().showLongToast("步骤更新失败!");
				}
			}
		}).start();
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectalldepartment);
		initViews();
		loadOrgData();
		if (isFromRegister) {
			syncInBackground(2);
		}
	}

	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSingle = getIntent().getBooleanExtra("is_single", true);
		isSelectAll = getIntent().getBooleanExtra("is_select_all", false);
		isFromRegister = getIntent().getBooleanExtra("is_from_register", false);
		isFromNewGroup = getIntent().getBooleanExtra("is_from_new_group", false);
		fromType = getIntent().getIntExtra("from_type", 0);
		// From registration, multi-select is forced whatever is_single says, and the result lists
		// used by group creation are created.
		if (isFromRegister) {
			isSingle = false;
			groupResults = new ArrayList<CommonResult<GroupManageEntity_new>>();
			createResults = new ArrayList<CommonResult>();
		}
		returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		returnButton.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.my_department_list);
		addGroupButton = (RelativeLayout) findViewById(R.id.rl_add_group);
		addGroupButton.setOnClickListener(this);
		orgList = new ArrayList<OrgTreeInfo>();
		selectedOrgIds = new ArrayList<String>();
		selectedOrgs = new ArrayList<OrgTreeInfo>();
		if (createdOrgs == null) {
			createdOrgs = new ArrayList<OrgTreeInfo>();
		}
		// Fills personList on a worker thread with locally queried contacts, sorted by
		// PersonNameComparator before they are added to the field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (personList == null) {
					personList = new ArrayList<PersonSimpleInfo>();
				} else {
					personList.clear();
				}
				ArrayList<PersonSimpleInfo> localList = ContactSync
						.queryPersonSimpleList(appContext);
				Collections.sort(localList, new PersonNameComparator());
				personList.addAll(localList);
			}
		}).start();
	}

	private void loadOrgData() {
		// The flag and the cached JSON are stored under keys suffixed with the session account and
		// passport, so each login has its own cache.
		String[] flagString = AppDataHelper.getValueAndOther("is_frist_request_org" + MyApplication.getInstance().getSessionAccount() + MyApplication.getInstance().getPassport());
		if (flagString != null && flagString.length > 0) {
			String[] objbodyJsonStr = AppDataHelper.getValueAndOther("org_json_string" + MyApplication.getInstance().getSessionAccount() + MyApplication.getInstance().getPassport());
			// With a cache, the stored orgs are posted for display at once and a fetch runs in the
			// background; without one, a full first load runs.
			if (objbodyJsonStr != null && objbodyJsonStr[0] != null) {
				OrgTreeListEntity_new orgListEntity = new OrgTreeListEntity_new();
				// getAllOrgs is read on the calling thread and wrapped in an entity so the
				// msgOrgRefreshed case can take the list from msg.obj.
				orgListEntity.setOrgTreeTimeLine(OrgTreeDataHelper.getAllOrgs());
				Message msg = new Message();
				msg.what = msgOrgRefreshed;
				msg.obj = orgListEntity;
				handler.sendMessage(msg);
				refreshOrgTree();
			} else {
				loadOrgTree();
			}
		} else {
			loadOrgTree();
		}
	}

	
	/**
	 * Builds the adapter on the first call and only notifies it afterwards, so root removal and
	 * register-mode preselection happen once, on the call that creates the adapter.
	 */
	private void refreshOrgAdapter() {
		if (adapter == null) {
			if (orgList != null && orgList.size() > 0) {
				OrgTreeInfo orgInfo = null;
				boolean b = false;
				// The first org with parent ID 0 is treated as the root and dropped; any further
				// orgs with parent ID 0 stay in the list.
				for(int i=0;i<orgList.size();i++){
					if(orgList.get(i).getParentID()==0){
						orgInfo = orgList.get(i);
						b = true;
						break;
					}
				}
				if(b){
					orgList.remove(orgInfo);
				}
				// From registration every remaining department starts checked, so skipping the
				// step means unticking all of them.
				if (isFromRegister) {
					for (int i = 0; i < orgList.size(); i++) {
						selectedOrgIds.add("" + orgList.get(i).getOrgID());
					}
				}
			}
			adapter = new ListDataAdapter<OrgTreeInfo>(appContext, this);
			adapter.setData(orgList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View renderItem(int position, View view, ViewGroup parent,
			final OrgTreeInfo orgInfo) {
		// The holder is kept in the view's tag under R.id.item_view, so recycled rows skip the
		// findViewById lookups.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.organization_selectdepartment_item, null);
			holder.checkIcon = (ImageView) view.findViewById(R.id.rb_secret);
			holder.orgNameView = (TextView) view.findViewById(R.id.tv_orgname);
			holder.selectImgLayout = (RelativeLayout) view.findViewById(R.id.rl_select_img);
			holder.departmentLayout = (RelativeLayout) view.findViewById(R.id.rl_select_department);
			holder.bottomLiner = view.findViewById(R.id.view_buttomliner);
			holder.topLiner = view.findViewById(R.id.v_orgtopliner);
			view.setTag(R.id.item_view, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.id.item_view);
		}
		holder.bottomLiner.setVisibility(View.GONE);
		holder.orgNameView.setText(orgInfo.getOrgName());
		if (position == 0) {
			holder.topLiner.setVisibility(View.INVISIBLE);
		} else {
			holder.topLiner.setVisibility(View.VISIBLE);
		}
		final ViewHolder finalHolder = holder;
		// Icon state is recomputed from selectedOrgIds on every bind because a recycled view still
		// shows the previous row's icon.
		if (selectedOrgIds.contains("" + orgInfo.getOrgID())) {
			holder.checkIcon.setImageResource(R.drawable.icon_checked);
		} else {
			holder.checkIcon.setImageResource(R.drawable.icon_check);
		}
		// The icon area and the whole row share the same toggle logic, so a change to one listener
		// must be repeated in the other.
		holder.selectImgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSingle) {
					if (selectedOrgIds.contains("" + orgInfo.getOrgID())) {
						selectedOrgIds.remove("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_check);
					} else {
						// Single mode: choosing a new department clears any earlier choice, and
						// the refresh below redraws the other rows so the old choice shows
						// unchecked.
						selectedOrgIds.clear();
						selectedOrgIds.add("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_checked);
						AnimationHelper.pulseView(finalHolder.checkIcon);
						refreshOrgAdapter();
					}
				} else {
					// Multi mode changes only this row's icon, so no list refresh is needed.
					if (selectedOrgIds.contains("" + orgInfo.getOrgID())) {
						selectedOrgIds.remove("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_check);
					} else {
						selectedOrgIds.add("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_checked);
						AnimationHelper.pulseView(finalHolder.checkIcon);
					}
				}
			}
		});

		holder.departmentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSingle) {
					if (selectedOrgIds.contains("" + orgInfo.getOrgID())) {
						selectedOrgIds.remove("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_check);
					} else {
						selectedOrgIds.clear();
						selectedOrgIds.add("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_checked);
						AnimationHelper.pulseView(finalHolder.checkIcon);
						refreshOrgAdapter();
					}
				} else {
					if (selectedOrgIds.contains("" + orgInfo.getOrgID())) {
						selectedOrgIds.remove("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_check);
					} else {
						selectedOrgIds.add("" + orgInfo.getOrgID());
						finalHolder.checkIcon.setImageResource(R.drawable.icon_checked);
						AnimationHelper.pulseView(finalHolder.checkIcon);
					}
				}
			}
		});
		return view;
	}
	
	public void goToApprovalRole() {
		startActivity(new Intent(SelectAllDepartmentActivity.this,
				ApprovalRoleActivity.class));
	}
	
	/**
	 * First load: calls clearFirstRequestFlag, fetches all orgs on a worker thread and posts
	 * msgOrgLoaded, whose handler reports errors.
	 */
	public void loadOrgTree() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrgTreeDataHelper.clearFirstRequestFlag();
				orgResult = OrgTreeDataHelper.fetchAllOrgs();
				handler.sendEmptyMessage(msgOrgLoaded);
			}
		}).start();
	}

	/**
	 * Background refresh after cached data was shown; posts msgRefreshDone, whose handler ignores
	 * failures.
	 */
	public void refreshOrgTree() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				orgResult = OrgTreeDataHelper.fetchAllOrgs();
				handler.sendEmptyMessage(msgRefreshDone);
			}
		}).start();
	}

	/**
	 * Shows a progress dialog, dismissed in the msgGroupsCreated case; addGroup runs once per
	 * department, so groupResults lines up index by index with the trimmed selectedOrgs.
	 */
	public void createGroups() {
		showMessageDialog("正在创建群组!", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Drops selected orgs whose names match one already created; e.g. selected [A, B,
				// C] with created [B] removes B at index 1, and i-- makes the loop test C, which
				// has shifted into that index.
				for (OrgTreeInfo createdOrg : createdOrgs) {
					for (int i = 0; i < selectedOrgs.size(); i++) {
						if (createdOrg.getOrgName().equals(
								selectedOrgs.get(i).getOrgName())) {
							selectedOrgs.remove(i);
							i--;
						}
					}
				}
				if (groupResults == null) {
					groupResults = new ArrayList<CommonResult<GroupManageEntity_new>>();
				}
				// Cleared so the count in msgGroupsCreated covers only this run.
				groupResults.clear();
				for (int i = 0; i < selectedOrgs.size(); i++) {
					CommonResult<GroupManageEntity_new> cr = GroupApi
							.addGroup(selectedOrgs.get(i).getOrgName(), " ", 0,
									null);
					groupResults.add(cr);					
				}
				handler.sendEmptyMessage(msgCreateGroups);
			}
		}).start();
	}

	/**
	 * For each successful group, matches it back to the selected orgs by name, records each match
	 * in createdOrgs and sends an invite with the group's ID and name, then posts
	 * msgGroupsCreated.
	 */
	public void recordCreatedGroups() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < groupResults.size(); i++) {
					if (groupResults.get(i).isResult()) {
						for (int j = 0; j < selectedOrgs.size(); j++) {
							OrgTreeInfo sOrg = selectedOrgs.get(j);
							if (sOrg.getOrgName().equals(
									groupResults.get(i).getEntity().getName())) {
								createdOrgs.add(sOrg);
								List<String> userList = new ArrayList<String>();
								String ids = "";
								for (int k = 0; k < userList.size(); k++) {
									if (k == userList.size() - 1) {
										ids = ids + userList.get(k);
									} else {
										ids = ids + userList.get(k) + ",";
									}
								}
								CommonResult cr = GroupApi.inviteToGroup(groupResults.get(i).getEntity().getID(),ids,groupResults.get(i).getEntity().getName());
						        createResults.add(cr);
							}
						}
					}
				}				
				handler.sendEmptyMessage(msgGroupsCreated);
			}
		}).start();
	}
	
	
	
	/**
	 * A result code of 100 from GroupNewActivity closes this screen as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeGroup:
			if(resultCode==100){
				finish();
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
		case R.id.rl_add_group:
			// Selection is collected in orgList order, so in single mode the one match is what
			// gets passed as ORG_OBJECT.
			selectedOrgs.clear();
			for (int i = 0; i < orgList.size(); i++) {
				if (selectedOrgIds.contains("" + orgList.get(i).getOrgID())) {
					selectedOrgs.add(orgList.get(i));
				}
			}
			if (isSingle) {
				if (selectedOrgs.size() <= 0) {
					MyApplication.getInstance().showShortToast("没有选中任何部门!");
				} else {
					// From new-group, the chosen department goes to GroupNewActivity, whose result
					// is handled in onActivityResult.
					if (isFromNewGroup) {
						Intent intent = new Intent(SelectAllDepartmentActivity.this,GroupNewActivity.class);
						intent.putExtra("CREATE_BY_ORG", true);
						if(selectedOrgs!=null&&selectedOrgs.size()>0){
							intent.putExtra("ORG_OBJECT", selectedOrgs.get(0));
						}
						startActivityForResult(intent, requestCodeGroup);
					} else
					switch (fromType) {
					case 0:
						MyApplication.getInstance().showShortToast("未识别的单选部门类型");
						finish();
						break;
					default:
						break;
					}
				}
			} else {
				// Registration path: with departments chosen, groups are created; with none, the
				// user is asked whether to skip straight to the approval-role screen.
				if (isFromRegister) {
					if (selectedOrgs != null && selectedOrgs.size() > 0) {
						createGroups();
					} else {
						final DefaultDialog dialog = new DefaultDialog(this);
						dialog.setMessage("您没有选中任何部门，是否跳过次步骤？");
						dialog.showDialog();
						dialog.setOnConfirmListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismissDialog();
								goToApprovalRole();
							}
						});
						dialog.setOnCancelListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismissDialog();
							}
						});
					}
				} else {
					// Multi-select outside registration reacts only to fromType 0, with a toast
					// and without closing.
					switch (fromType) {
					case 0:
						MyApplication.getInstance().showShortToast("未识别的单选部门类型");
						break;
					default:
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	
	private class ViewHolder {
		private ImageView checkIcon;
		private TextView orgNameView;
		private RelativeLayout selectImgLayout;
		private RelativeLayout departmentLayout;
		private View bottomLiner;
		private View topLiner;
	}
}
