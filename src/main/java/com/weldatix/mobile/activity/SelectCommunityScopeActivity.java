/*
 * Lets the user pick the community groups to publish to and hands the picked groups back to the
 * caller. onCreate reads the preselected IDs and the request source, plus the originally selected
 * IDs when a source is given. Each onResume reloads the groups on a worker thread, which fills the
 * adapter and posts a message so the handler attaches the adapter on the main thread. renderItem
 * builds each row and keeps selectedGroups and selectedIds in step with its checkbox, disabling
 * rows the original selection rules out. Back and the return button both send selectedGroups
 * through returnSelection.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupManageListEntity_new;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择微社区群组
 *
 */
public class SelectCommunityScopeActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {

	private RelativeLayout returnLayout;
	private MyListView listView;
	private RelativeLayout newCreateLayout;
	private Dialog loadingDialog;
	private ListDataAdapter<GroupManageEntity_new> adapter;
	private LayoutInflater inflater;
	/**
	 * Last response of GroupApi.getMyGroups, written by the loader thread on each load.
	 */
	private CommonResult_new<GroupManageListEntity_new> result;
	private String companyId;
	private String accountId; // 账号
	/**
	 * IDs taken from the "selected" extra; checkbox changes add and remove IDs here, and it
	 * decides which rows render checked, so it survives reloads.
	 */
	private	ArrayList<String> selectedIds; // 已选Id列表
	/**
	 * Only read from the intent when the "from" extra is non-blank, so it stays null otherwise and
	 * no row is disabled.
	 */
	private	ArrayList<String> originalIds; // 原始已选Id列表

	private String fromSource; // 请求来源
	private final int mode = 1;
	/**
	 * Set by checkEnterpriseAllowed; while false and originalIds is non-null, only rows whose IDs
	 * are in originalIds stay enabled.
	 */
	private boolean allowEnterprise = false;
	/**
	 * Replaced by a new list on every load, never edited in place, before it is handed to the
	 * adapter.
	 */
	private List<GroupManageEntity_new> groupList = new ArrayList<GroupManageEntity_new>();
	/**
	 * Group objects sent back as the "result" extra; it is rebuilt from the rows as they render or
	 * are toggled.
	 */
	private ArrayList<GroupManageEntity_new> selectedGroups = new ArrayList<GroupManageEntity_new>(); 
	/**
	 * Message 1 is sent by the loader thread after adapter.setData, so the adapter is attached to
	 * the list on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listView.setAdapter(adapter);
				break;
			default :
				break;
			}
		}
	};
	
	/** 
	 * 初始化界面元素
	 */
	private void initViews(){
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_community_return); // 返回按钮
		listView = (MyListView) findViewById(R.id.select_community_listview); // 群组列表
		newCreateLayout = (RelativeLayout) findViewById(R.id.rel_newcreate); // 新建按钮
		newCreateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectCommunityScopeActivity.this, GroupNewActivity.class);
				startActivity(intent);
			}
		});
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
	}
	
	/**
	 * 数据返回选择结果
	 */
	private void returnSelection() {
		Intent intent = new Intent();
		intent.putExtra("result", selectedGroups);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 检查原始是否允许选择企业社区
	 */
	private void checkEnterpriseAllowed() {
		// Without a source or original IDs every row is allowed. Otherwise it is allowed only if
		// an originally selected group is the enterprise entry (type 0 or its fixed ID). Example:
		// originalIds = [A] with A a type-1 group leaves the flag false, so only A's row is
		// enabled.
		if (StringUtil.isBlank(fromSource) || originalIds == null) {
			allowEnterprise = true;
			return;
		}
		for (int i = 0; i < groupList.size(); i ++) {
			GroupManageEntity_new g = groupList.get(i);
			if (originalIds.contains(g.getID())) {
				if (g.getType() == 0 || g.getID().equals("00000000-0000-0000-0000-000000000000")) {
					allowEnterprise = true;
					return;
				}
			}
		}
	}
	
	/**
	 * 加载群组列表
	 */
	private void loadGroups() {
		// Cleared because checked rows add their items back when they render, which avoids stale
		// objects from the previous load.
		selectedGroups.clear();
		loadingDialog = new LoadingDialog(SelectCommunityScopeActivity.this, R.style.DialogBlack,
				"正在加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		
		// The request runs off the main thread. The UI is refreshed only through the handler
		// message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = GroupApi.getMyGroups();
				loadingDialog.dismiss();
				// Three outcomes: success with an entity merges joined then managed groups,
				// success without an entity gives only the optional enterprise entry, and failure
				// does the same or clears the list, then reports the error.
				if (result != null && result.isResult()) {
					if (result.getEntity() != null && result.isResult()) {
						GroupManageListEntity_new groupManageListEntity = result.getEntity();
						groupList = new ArrayList<GroupManageEntity_new>();
						if (groupManageListEntity.getJoin() != null && groupManageListEntity.getJoin().size() > 0) {
							groupList.addAll(groupManageListEntity.getJoin());
						}
						if (groupManageListEntity.getManage()!=null && groupManageListEntity.getManage().size() > 0) {
							groupList.addAll(groupManageListEntity.getManage());
						}
						// The synthetic enterprise entry is put first only while the keep-alive
						// flag is off; that flag is refreshed at the end of each load.
						if (!MyApplication.getInstance().isKeepAlive()) {
							GroupManageEntity_new entGoup = new GroupManageEntity_new();
							entGoup.setType(0);
							entGoup.setID("00000000-0000-0000-0000-000000000000");
							entGoup.setName("企业社区");
							groupList.add(0, entGoup);
						}
						// Caches every group's name by ID in the application for lookups
						// elsewhere.
						for (int i = 0; i < groupList.size(); i++) {
							MyApplication.getInstance().putTeamName(groupList.get(i).getID(), groupList.get(i).getName());
						}
						// Must run before the handler message, so rows are drawn with the final
						// allowEnterprise value.
						checkEnterpriseAllowed();
						adapter.setData(groupList);
						handler.sendEmptyMessage(1);
					} else {
						groupList = new LinkedList<GroupManageEntity_new>();
						if (!MyApplication.getInstance().isKeepAlive()) {
							GroupManageEntity_new entGoup = new GroupManageEntity_new();
							entGoup.setType(0);
							entGoup.setID("00000000-0000-0000-0000-000000000000");
							entGoup.setName("企业社区");
							groupList.add(0, entGoup);
						}
						adapter.setData(groupList);
						handler.sendEmptyMessage(1);
					}
				} else {
					if (!MyApplication.getInstance().isKeepAlive()) {
						groupList = new LinkedList<GroupManageEntity_new>();
						GroupManageEntity_new entGoup = new GroupManageEntity_new();
						entGoup.setType(0);
						entGoup.setID("00000000-0000-0000-0000-000000000000");
						entGoup.setName("企业社区");
						groupList.add(0,entGoup);
						adapter.setData(groupList);
					} else {
						// With keep-alive on and a failed request there is nothing to show, so the
						// adapter gets null.
						adapter.setData(null);
					}
					handler.sendEmptyMessage(1);
					handleResultNewError(result);
				}
				// Runs after every outcome, so the permission check decides whether the next load
				// adds the enterprise entry.
				MyApplication.getInstance().setKeepAlive(CommunityDataHandler.checkPermission());
			}
		}).start();
	}
	
	@Override
	public View renderItem(final int index, View cv, ViewGroup parent, final GroupManageEntity_new item) {
		// 组件初始化
		final ViewHolder holder;
		// Recycled rows reuse their ViewHolder from the tag, and only new rows are inflated.
		if(cv == null) {
			cv = 	inflater.inflate(R.layout.select_community_scope_item, parent,false);;
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) cv.findViewById(R.id.checkbox_community_scope);
			holder.titleText = (TextView) cv.findViewById(R.id.text_community_scope);
			holder.lockIcon = (ImageView) cv.findViewById(R.id.image_community_lock);
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}
		
		// 选中回调
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// A new listener is bound on every render so it refers to this row's item. It is set
			// before setChecked below, so rendering a row whose ID is selected also adds its item
			// to selectedGroups.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!selectedGroups.contains(item)) {
						selectedGroups.add(item);
					}
					if (!selectedIds.contains(item.getID())) {
						selectedIds.add(item.getID());
					}
				} else {
					selectedGroups.remove(item);
					selectedIds.remove(item.getID());
				}
			}
		});
		
		// A disabled row can be neither tapped nor toggled through the row click handler below.
		if (!allowEnterprise && originalIds != null && !originalIds.contains(item.getID())) {
			holder.checkBox.setClickable(false);
			holder.checkBox.setEnabled(false);
		} else {
			holder.checkBox.setClickable(true);
			holder.checkBox.setEnabled(true);
		}
		
		if (selectedIds.contains(item.getID())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false); 
		}
		
		holder.titleText.setText(item.getName());
		// Groups of type 1 or 2 show the lock icon; all other types hide it.
		if (item.getType() == 2 || item.getType() == 1) {
			holder.lockIcon.setVisibility(View.VISIBLE);
		} else {
			holder.lockIcon.setVisibility(View.GONE);
		}
		
		// Tapping anywhere on the row toggles the checkbox, which fires the listener above.
		// Disabled rows ignore the tap.
		cv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!holder.checkBox.isEnabled()) {
					return;
				}
				if (holder.checkBox.isChecked()) {
					holder.checkBox.setChecked(false);
				} else {
					holder.checkBox.setChecked(true);
				}
			}
		});
		return cv;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_community_scope);
		inflater = LayoutInflater.from(this);
		adapter = new ListDataAdapter<GroupManageEntity_new>(this, this);
		companyId = MyApplication.getInstance().getSessionAccount();
		accountId = MyApplication.getInstance().getPassport();
		selectedIds = this.getIntent().getStringArrayListExtra("selected");
		fromSource = this.getIntent().getStringExtra("from");
		// Original IDs matter only when a request source is given; with no source, originalIds
		// stays null and every row is enabled.
		if (!StringUtil.isBlank(fromSource)) {
			originalIds = this.getIntent().getStringArrayListExtra("originalSelected");
		}
		initViews();
	}
	
	@Override
	public void onDestroy(){
		// Lets the list release its views and drops the reference before the activity is
		// destroyed.
		if (listView != null) {
			listView.releaseViews();
			listView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current selection the same way the return button does. Every other key
		// is passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 重写返回功能
			returnSelection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择发布范围");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("选择发布范围");
		MobclickAgent.onResume(this);
		// Loading on every resume makes groups created through GroupNewActivity appear when the
		// user comes back.
		loadGroups();
	}
	
	/**
	 * 暂存组件
	 */
	private class ViewHolder {
		CheckBox checkBox; // 选择按钮
		TextView titleText; // 标题
		ImageView lockIcon; // 锁定图标
	}
}
