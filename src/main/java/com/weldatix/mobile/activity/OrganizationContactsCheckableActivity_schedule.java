/*
 * Lets the user pick contacts by walking an organization tree. The current account's contacts and
 * org list are loaded on a worker thread, read from local storage or fetched first from the
 * server, and handed to the main thread through the handler, which then opens the root org. Each
 * opened org shows its sorted child orgs and its direct members in one list, with a breadcrumb row
 * built from selectedOrgPath. Checking a person or a whole org updates checkedPersonIds, and
 * refreshCheckedView redraws the bottom strip and the confirm count. Leaving the screen returns
 * the checked ids with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sort.OrgTreeOrderComparator;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FullOrgDic;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.OrgTreeListEntity_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OrganizationContactsCheckableActivity_schedule extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<OrgPartEntity>{
	
	private RelativeLayout returnLayout;
	private ScrollViewCustom orgScrollView;
	private ScrollViewCustom contactScrollView;
	private RelativeLayout confirmLayout;
	private RelativeLayout contactScrollContainer;
	private LinearLayout orgLinearLayout;
	private List<String> tempIds;
	/**
	 * Ids of allPersonList in the same order, rebuilt by loadOrgData, so personIds.indexOf(id) is
	 * also that person's index in allPersonList.
	 */
	private List<String> personIds;
	
	/**
	 * Flat list of every org; children are found by matching getParentID against an org's id.
	 */
	List<OrgTreeInfo> orgTreeTimeLine;
	List<OrgTreeInfo> orgTreeList;
	/**
	 * Org ids stored as strings built with ""+id, so every lookup must use the same string form.
	 */
	ArrayList<String> checkedOrgIds;
	ArrayList<String> checkedPersonIds;
	/**
	 * Built by onEntityClick and copied into displayEntries only when MSG_REFRESH_LIST is handled,
	 * so the adapter's list changes on the main thread.
	 */
	List<OrgPartEntity> pendingEntries;
	LinearLayout headOrgLayout;
	List<PersonSimpleInfo> allPersonList;
	private ImgcheckedLayout checkedLayout;
	List<OrgPartEntity> displayEntries;
	private MyListView orgListView;
	
	//Adapter
	private ContactHeadAdapter checkedAdapter;
	ListDataAdapter<OrgPartEntity> listAdapter;
	private LayoutInflater inflater;

	OrgTreeInfo rootOrg;
	/**
	 * Breadcrumb from the root org to the org now open; its size is also the depth that child orgs
	 * must have to be listed.
	 */
	List<OrgTreeInfo> selectedOrgPath;
	private List<OrgTreeInfo> childOrgs;
	/**
	 * Org id string to that org's direct members, filled by loadOrgData and read by
	 * SelectPersonsTask.
	 */
	HashMap<String, List<PersonSimpleInfo>> orgPersonsMap;
	/**
	 * Per-org person counts: getTotalPersons is direct members and getAllPersons is the sum over
	 * all descendant orgs.
	 */
	List<FullOrgDic> fullOrgDics;
	/**
	 * Read from the intent extra keyed "2" in onCreate; when true, a person tap replaces the
	 * selection with one person, and org checkboxes and the foot bar are hidden.
	 */
	private boolean readOnly;
	/**
	 * The org row whose checkbox was tapped last; SelectPersonsTask reads it.
	 */
	private OrgPartEntity currentEntity;
	private RelativeLayout footBar;
	ArrayList<String> initialContactIds;
	private ArrayList<String> excludedIds;
	ArrayList<ContactListCheckable.SelectedPerson> checkedContacts;
	
	/**
	 * Type tags set on OrgPartEntity in onEntityClick and tested in renderItem.
	 */
	private final int TYPE_ORG = 0;
	private final int TYPE_PERSON = 1;
	
	private TextView confirmText;
	CommonResult<List<OrgTreeInfo>> orgTreeResult;
	
	
	/**
	 * Message codes for handler; work done on background threads reaches the UI only through
	 * these.
	 */
	private final int MSG_CHECK_RESULT = 0x01;
	private final int MSG_TIMELINE = 0x02;
	private final int MSG_REFRESH_LIST = 0x03;
	private final int MSG_UPDATE_FAILED = 0x04;
	private final int MSG_SHOW_LOADING = 0x0a;
	private final int MSG_DISMISS_DIALOG = 0x0c;
	private final String CLICK_CONFIRM_EXTRA = "org_click_comfirm";
	/**
	 * Set only by the confirm button, so finishWithResult can tell confirm apart from back or
	 * return.
	 */
	private boolean confirmClicked = false;
	private final String CONTACTS_ID_EXTRA = "contactsId";
	private final String ORG_SELECT_KEY = "org_select";
	
	/**
	 * Created on the main thread during activity construction, so every case runs on the UI thread
	 * even when the message comes from a worker thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_CHECK_RESULT:
				// orgTreeResult is assigned by loadOrgTreeFromServer just before it sends this
				// message.
				if(orgTreeResult.isResult()){
					OrganizationContactsCheckableActivity_schedule.this.orgTreeList = OrgTreeDataHelper.getAllOrgs();
					// Runs the whole local load again now that the server data is stored; the
					// first-request flag saved by loadOrgTreeFromServer is the key loadOrgData
					// checks.
					loadOrgData();
				}else{
					handleResultError(orgTreeResult);
				}
				break;
			case MSG_TIMELINE:
				// Done before the tree opens so ids preselected through the intent show in the
				// bottom strip now that allPersonList is filled.
				refreshCheckedView();
				OrgTreeListEntity_new result = (OrgTreeListEntity_new) msg.obj;
				orgTreeTimeLine = result.getOrgTreeTimeLine();
				fullOrgDics = result.getFullOrgDic();
				openRootOrg();
			break;
			case MSG_REFRESH_LIST:
				displayEntries.clear();
				displayEntries.addAll(pendingEntries);
				refreshAdapter();
				break;
			case MSG_UPDATE_FAILED:
				if(orgTreeResult.isResult()){
					OrganizationContactsCheckableActivity_schedule.this.orgTreeList = OrgTreeDataHelper.getAllOrgs();
				}else{
					MyApplication.getInstance().showLongToast("更新组织架构失败！");
				}
				break;
			case MSG_SHOW_LOADING:
				showDialogById(1, true);
				break;
			case MSG_DISMISS_DIALOG:
				removeDialog(1);
				break;
			}
		}
	};
	
	/**
	 * Draws one list row, which is either a person or an org. The layout holds both, and one half
	 * is hidden. Click listeners are attached again on every call, because a recycled view may
	 * have held a different item.
	 */
	@Override
	public View renderItem(int position, View convertView, ViewGroup parent,
			final OrgPartEntity item) {
		OrgViewHolder orgViewHolder;
		if(convertView ==null){
			orgViewHolder = new OrgViewHolder();
			convertView = inflater.inflate(R.layout.organization_checked_item, null);
			orgViewHolder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org);
			orgViewHolder.orgCheckBox = (CheckBox) convertView.findViewById(R.id.secret);
			orgViewHolder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contacts);
			orgViewHolder.orgNameText = (TextView) convertView.findViewById(R.id.tv_orgname);
			orgViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			orgViewHolder.contactNameText = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			orgViewHolder.orgTopLiner = convertView.findViewById(R.id.v_orgtopliner);
			orgViewHolder.contactTopLiner = convertView.findViewById(R.id.v_contacttopliner);
			orgViewHolder.contactCheckBox = (CheckBox) convertView.findViewById(R.id.rb_secret);
			// The holder is stored under the key R.id.item_view rather than the plain tag.
			convertView.setTag(R.id.item_view, orgViewHolder);
		}else{
			orgViewHolder = (OrgViewHolder) convertView.getTag(R.id.item_view);
		}
		// The first row has no divider above it; for other rows it is turned back on, since a
		// recycled view may have hidden it.
		if(position == 0){
			orgViewHolder.orgTopLiner.setVisibility(View.GONE);
			orgViewHolder.contactTopLiner.setVisibility(View.GONE);
		}else{
			orgViewHolder.orgTopLiner.setVisibility(View.VISIBLE);
			orgViewHolder.contactTopLiner.setVisibility(View.VISIBLE);
		}
		if(item.getType()==TYPE_PERSON){
			final PersonSimpleInfo personSimpleInfo = (PersonSimpleInfo) item.getTypeObj();
			orgViewHolder.contactLayout.setVisibility(View.VISIBLE);
			orgViewHolder.orgLayout.setVisibility(View.GONE);
			
			ImageManager.displayFullSizeImage(orgViewHolder.avatarView, personSimpleInfo.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
			orgViewHolder.contactNameText.setText(personSimpleInfo.getCnName());
			
			// The checkbox state is always taken from checkedPersonIds, never from the view,
			// because views are reused.
			if(checkedPersonIds.contains(personSimpleInfo.getId())){
				orgViewHolder.contactCheckBox.setChecked(true);
			}else{
				orgViewHolder.contactCheckBox.setChecked(false);
			}
			final OrgViewHolder personHolder = orgViewHolder;
			orgViewHolder.contactLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Single-selection branch: unchecking works as in the multi branch, but
					// checking clears all other ids first.
					if(readOnly){
						//单选模式下，要处理全选选中该部门的情形
						if(checkedPersonIds.contains(personSimpleInfo.getId())){
							checkedPersonIds.remove(personSimpleInfo.getId());
							for (PersonSimpleInfo person : allPersonList) {
								if(person.getId().equals(personSimpleInfo.getId())){
									if(checkedOrgIds.contains(""+person.getOrgid())){    //取消勾选该人员所在的部门
										 checkedOrgIds.remove(""+person.getOrgid());
										 break;
									}
								}
							}
							refreshCheckedView();
							personHolder.contactCheckBox.setChecked(false);
						}else {
							// Only one id remains. refreshAdapter redraws the other rows so a
							// previously checked person shows unchecked.
							checkedPersonIds.clear();
							checkedPersonIds.add(personSimpleInfo.getId());
							personHolder.contactCheckBox.setChecked(true);
							AnimationHelper.pulseView(personHolder.contactCheckBox);
							refreshAdapter();
						}
					}else {
						if(checkedPersonIds.contains(personSimpleInfo.getId())){
							checkedPersonIds.remove(personSimpleInfo.getId());
							for (PersonSimpleInfo person : allPersonList) {
								if(person.getId().equals(personSimpleInfo.getId())){
									if(checkedOrgIds.contains(""+person.getOrgid())){    //取消勾选该人员所在的部门
										 checkedOrgIds.remove(""+person.getOrgid());
										 break;
									}
								}
							}
							refreshCheckedView();
							personHolder.contactCheckBox.setChecked(false);
						}else {
							checkedPersonIds.add(personSimpleInfo.getId());
							personHolder.contactCheckBox.setChecked(true);
							AnimationHelper.pulseView(personHolder.contactCheckBox);
						}
					}
					refreshCheckedView();
				} 
			});
		}else if (item.getType()==TYPE_ORG) {
			final OrgTreeInfo orgTreeInfo = (OrgTreeInfo) item.getTypeObj();
			// Both counts stay 0 if the org has no entry in fullOrgDics. The label shows their
			// sum, e.g. 4 direct plus 10 in sub-orgs gives "Name(14)".
			int selfPersons = 0;
			int allPersons = 0;
			
			for (int i = 0; i < fullOrgDics.size(); i++) {
				FullOrgDic orgDic = fullOrgDics.get(i);
				if(orgDic.getOrgID().equals(""+orgTreeInfo.getOrgID())){
					allPersons = orgDic.getAllPersons();
					selfPersons = orgDic.getTotalPersons();
					break;
				}
			}
			final int directPersons = selfPersons; //直属人员
			orgViewHolder.orgNameText.setText(orgTreeInfo.getOrgName()+"("+(selfPersons+allPersons)+")");
			orgViewHolder.contactLayout.setVisibility(View.GONE);
			orgViewHolder.orgLayout.setVisibility(View.VISIBLE);
			if(readOnly){
				orgViewHolder.orgCheckBox.setVisibility(View.GONE);
			}else {
				orgViewHolder.orgCheckBox.setVisibility(View.VISIBLE);
			}
			if(checkedOrgIds.contains(""+orgTreeInfo.getOrgID())){
				orgViewHolder.orgCheckBox.setChecked(true);
			}else {
				orgViewHolder.orgCheckBox.setChecked(false);
			}
			// Tapping the name opens the org; only the checkbox changes the selection.
			orgViewHolder.orgNameText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						onEntityClick(orgTreeInfo, TYPE_ORG);
				}
			});
			final OrgViewHolder orgHolder = orgViewHolder;
			orgViewHolder.orgCheckBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recorded for SelectPersonsTask, which reads currentEntity when it runs.
					currentEntity = item;
					showDialogById(1, true);
					if(checkedOrgIds.contains(""+orgTreeInfo.getOrgID())){
						checkedOrgIds.remove(""+orgTreeInfo.getOrgID());
						orgHolder.orgCheckBox.setChecked(false);
						selectOrgPersons(orgTreeInfo.getOrgID(), false);
					}else {
						// An org with no direct members still gets checked; the toast only warns
						// that checking it adds nobody.
						if (directPersons==0) {
							MyApplication.getInstance().showShortToast("该部门下直属人员为空!");
						}
						checkedOrgIds.add(""+orgTreeInfo.getOrgID());
						orgHolder.orgCheckBox.setChecked(true);
						// Member ids are added asynchronously; checkedPersonIds changes only in
						// the task's onPostExecute.
						selectOrgPersons(orgTreeInfo.getOrgID(), true);
					}
				} 
			});
		}
		return convertView;
	}

	/**
	 * Must run after readOnly is read, because the foot bar's visibility depends on it. Creates
	 * the selection lists, binds views and buttons, then seeds checkedPersonIds with the ids
	 * passed in the intent.
	 */
	public void initViews() {
		checkedOrgIds = new ArrayList<String>();
		checkedPersonIds = new ArrayList<String>();
		orgTreeTimeLine = new ArrayList<OrgTreeInfo>();
		pendingEntries = new ArrayList<OrgPartEntity>();
		selectedOrgPath = new ArrayList<OrgTreeInfo>();
		displayEntries = new ArrayList<OrgPartEntity>();
		childOrgs = new ArrayList<OrgTreeInfo>();
		personIds = new ArrayList<String>();
		tempIds = new ArrayList<String>();
		footBar = (RelativeLayout) findViewById(R.id.rl_foot_bar);
		checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
		if(readOnly)
			footBar.setVisibility(View.GONE);
		else
			footBar.setVisibility(View.VISIBLE);
		orgScrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		contactScrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		orgLinearLayout = (LinearLayout) findViewById(R.id.ll_org_linear);
		orgListView = (MyListView) findViewById(R.id.lv_org);
		headOrgLayout = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
		contactScrollContainer = (RelativeLayout) findViewById(R.id.ll_sc_linear);
		contactScrollContainer.setVisibility(View.GONE);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClicked = true;
				finishWithResult();
			}
		});
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		// The ids passed in are preselected; a missing extra gives an empty list.
		initialContactIds = getIntent().getStringArrayListExtra(CONTACTS_ID_EXTRA);
		if(initialContactIds==null){
			initialContactIds = new ArrayList<String>();
		}
		// Ids under the extra keyed "5" are dropped from the contact list in loadOrgData.
		excludedIds = getIntent().getStringArrayListExtra("5");
		if(excludedIds == null){
			excludedIds = new ArrayList<String>();
		}
		checkedPersonIds.addAll(initialContactIds);
	}
	
	/**
	 * Adds or removes the direct members of one org. A new task is started on each call, and each
	 * task works on its own snapshot of the selection.
	 */
	public void selectOrgPersons(int orgID,boolean selectAll){
		SelectPersonsTask task = new SelectPersonsTask(orgID,selectAll);
		task.execute("");
	}
	
	/**
	 * Adds (selectAll true) or removes (false) an org's direct members on a copy of
	 * checkedPersonIds taken in the constructor on the main thread, then swaps the copy in during
	 * onPostExecute. If two tasks overlap, the last to finish sets the final selection.
	 */
	private class SelectPersonsTask extends AsyncTask<String, Void, String>{
		private int orgId;
		long startTime;
		private boolean selectAll;
		HashMap<String, PersonSimpleInfo> selectedPersons;
		private ArrayList<String> ids;

		public SelectPersonsTask(int orgId, boolean selectAll) {
			this.orgId = orgId;
			this.selectAll = selectAll;
			this.ids = new ArrayList<String>(checkedPersonIds);
		}

		@Override
		protected String doInBackground(String... params) {
			OrgTreeInfo orgTreeInfo = (OrgTreeInfo) currentEntity.getTypeObj();
			// Holds only people whose org id is orgId, as filled by loadOrgData; the getOrgid test
			// below repeats that condition.
			List<PersonSimpleInfo> orgPersons = orgPersonsMap.get(""+orgId);
			selectedPersons = new HashMap<String,PersonSimpleInfo>();
			startTime = System.currentTimeMillis();
			if(selectAll){
				for (PersonSimpleInfo personSimpleInfo : orgPersons) {//按下单选框组织 组织下的人员全部处于选中状态
					if(personSimpleInfo.getOrgid()==orgId){
						// The contains check keeps the list free of duplicates when an org is
						// checked while some members are already selected.
						if(!ids.contains(personSimpleInfo.getId())){
							ids.add(personSimpleInfo.getId());
						}
					}
				} 
			}else {
				for (PersonSimpleInfo personSimpleInfo : orgPersons) {
					if(personSimpleInfo.getOrgid()==orgId){
						if(ids.contains(personSimpleInfo.getId())){
							ids.remove(personSimpleInfo.getId());
						}
					}
				}
			}
			// Integer division by 1000 logs whole seconds, so anything under a second logs 0.
			LogManager.logError("BYSH", "Time use:"+(System.currentTimeMillis() - startTime)/1000);
			
			for (PersonSimpleInfo simpleInfo : allPersonList) {
				if(ids.contains(simpleInfo.getId()))
					selectedPersons.put(simpleInfo.getId(), simpleInfo);
			}
			return new String("");
		}

		protected void onPostExecute(String result) {
			// Replaces the selection with the task's result, then refreshes the strip and the
			// count and closes the dialog opened in onPreExecute.
			checkedPersonIds.clear();
			checkedPersonIds.addAll(ids);
			refreshCheckedView();
			confirmText.setText("确定("+checkedPersonIds.size()+")");
			removeDialog(1);
			LogManager.logError("BYSH", "Time use:"+(System.currentTimeMillis() - startTime)/1000);
		}

		@Override
		protected void onPreExecute() {
			showDialogById(1, true);
		}
	}
	
	/**
	 * A person opens the contact detail screen. An org becomes the open org: the breadcrumb is
	 * adjusted, then child orgs and direct members are collected into pendingEntries and handed to
	 * the list through MSG_REFRESH_LIST.
	 */
	public void onEntityClick(Object entity,int type){
		if(type == TYPE_PERSON){ //打开联系人详情
			PersonSimpleInfo person = (PersonSimpleInfo) entity;
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.putExtra("id", person.getId());
			startActivity(intent);
		}else if (type== TYPE_ORG) {//打开组织
			contactScrollContainer.setVisibility(View.VISIBLE);
			final OrgTreeInfo tree = (OrgTreeInfo) entity;
			// Tapping an org already in the breadcrumb cuts the path back to it. With path [A, B,
			// C], tapping B removes C. The loop walks a copy so that removing entries does not
			// shift the indexes being read.
			if(selectedOrgPath.contains(tree)){
				List<OrgTreeInfo> orgs = new ArrayList<OrgTreeInfo>();
				orgs.addAll(selectedOrgPath);
				int removeIndex = selectedOrgPath.indexOf(tree);
				for (int i = 0; i < orgs.size(); i++) {  //删除该组织之后的组织
					if(i>removeIndex){
						OrgTreeInfo org = orgs.get(i);
						selectedOrgPath.remove(org);
					}
				}
			}else {
				selectedOrgPath.add(tree);
			}
			
			refreshHeadOrgs();
		
			pendingEntries.clear();
			childOrgs.clear();
			boolean hasChild = false;
			for (int i = 0; i < orgTreeTimeLine.size(); i++) {
				OrgTreeInfo orgTree = orgTreeTimeLine.get(i);
				if(orgTree.getParentID()==tree.getOrgID()){
					hasChild = true;
				}
			}
			
			// Children must also have a depth equal to the path length. For the root alone the
			// path size is 1, so only orgs with getDeepth()==1 whose parent is the root are
			// listed.
			if(hasChild){
				for (int k = 0; k < orgTreeTimeLine.size(); k++) {
					if(tree.getOrgID()==orgTreeTimeLine.get(k).getParentID()){
						if(orgTreeTimeLine.get(k).getDeepth()==selectedOrgPath.size()){
							childOrgs.add(orgTreeTimeLine.get(k));
						}
					}
				}
			}

			// Child orgs come first, in OrgTreeOrderComparator order, followed by direct members
			// in allPersonList's name order.
			Collections.sort(childOrgs, new OrgTreeOrderComparator());
			for (OrgTreeInfo orgTreeInfo : childOrgs) {
				OrgPartEntity orgPart = new OrgPartEntity();
				orgPart.setType(TYPE_ORG);
				orgPart.setTypeObj(orgTreeInfo);
				pendingEntries.add(orgPart);
			}
 			List<String> paths = new ArrayList<String>();
 			for (PersonSimpleInfo info : allPersonList) {
 				if(info.getOrgid() == tree.getOrgID()){
 					paths.add(info.getId());
				}
			}
 			if(paths.size()>0){
 				for (int i = 0; i < paths.size(); i++) {
 					if(personIds.contains(paths.get(i))){
						// personIds mirrors allPersonList index for index, so this index finds the
						// person record; people removed as excluded are skipped by the contains
						// check.
						PersonSimpleInfo personSimpleInfo = allPersonList.get(personIds.indexOf(paths.get(i)));
						OrgPartEntity personPart = new OrgPartEntity();
						personPart.setType(TYPE_PERSON);
						personPart.setTypeObj(personSimpleInfo);
						pendingEntries.add(personPart);
					}
				}
				
			}
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
		}
		
		// Posted instead of run directly, so it runs after the breadcrumb views just added have
		// been laid out.
		handler.postDelayed(scrollOrgRunnable, 1);
		orgLinearLayout.removeAllViews();
	}

	/**
	 * The adapter is created on the first call and reused afterwards. It always wraps
	 * displayEntries, so callers refresh the list by changing that list. It does nothing after
	 * onDestroy has cleared orgListView.
	 */
	public void refreshAdapter(){
		if (orgListView == null) {
			return;
		}
		if (listAdapter == null) {
			listAdapter = new ListDataAdapter<OrgPartEntity>(appContext, this);
			listAdapter.setData(displayEntries);
			orgListView.setAdapter(listAdapter);
			orgListView.setBackgroundDrawable(null);
		} else {
			listAdapter.setData(displayEntries);
			listAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Scrolls the selected-people strip to its right end. The width is the sum of its direct
	 * children's widths, e.g. 900 against a 400 viewport scrolls to 500.
	 */
	private Runnable scrollContactsRunnable = new Runnable() {
		
		public void run() {
			int contactLastScrollIndex = contactScrollView.getChildCount();
			int width = 0;
			for (int i = 0; i < contactLastScrollIndex; i++) {
				width += contactScrollView.getChildAt(i).getWidth();
			}
			contactScrollView.scrollTo(width-contactScrollView.getMeasuredWidth(), 0);
		}
	};
	
	/**
	 * Scrolls the breadcrumb to its right end using the last child's right edge, so the current
	 * org stays visible.
	 */
	private Runnable scrollOrgRunnable = new Runnable() {
		
		public void run() {
			int orgLastScrollIndex = orgScrollView.getChildCount();
			int offSetX = orgScrollView.getChildAt(orgLastScrollIndex-1).getRight();
			orgScrollView.scrollTo(offSetX-orgScrollView.getMeasuredWidth(), 0);
		}
	};
	
	private Runnable scrollContactsThenDismissRunnable = new Runnable() {
		
		public void run() {
			int contactLastScrollIndex = contactScrollView.getChildCount();
			int width = contactScrollView.getChildAt(contactLastScrollIndex-1).getRight();
			contactScrollView.scrollTo(width-contactScrollView.getMeasuredWidth(), 0);
			handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}
	};
	
	/**
	 * Runs on a new thread. It loads the account's contacts, sorts them by name, drops excluded
	 * ids, and rebuilds allPersonList and personIds. If org data is stored locally or the first
	 * request was made, it builds per-org counts and posts them with MSG_TIMELINE. Otherwise it
	 * fetches the tree from the server, which later calls this method again.
	 */
	public void loadOrgData(){
		new Thread(new Runnable() { 
			public void run() {
				if(allPersonList ==null){
					allPersonList = new ArrayList<PersonSimpleInfo>();
				}else {
					allPersonList.clear();
				}
				//拼接所有组织人员
				ArrayList<PersonSimpleInfo> contactsInAccount = ContactSync.loadContactsOf(appContext, MyApplication.getInstance().getSessionAccount());
				Collections.sort(contactsInAccount,new PersonNameComparator());
				//删除排除列表中的联系人
				for (int i = contactsInAccount.size()-1; i > -1; i--) {
					PersonSimpleInfo personSimpleInfo = contactsInAccount.get(i);
					if(excludedIds.contains(personSimpleInfo.getId())){
						contactsInAccount.remove(i);
					}
				}
				allPersonList.addAll(contactsInAccount);
				personIds.clear();
				for (int i = 0; i < allPersonList.size(); i++) {
					personIds.add(allPersonList.get(i).getId());
				}
				
				String[] isFirst = AppDataHelper.getValueAndOther("is_frist_request_org"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
				int orgParentCount = OrgTreeDataHelper.countAccountOrgs();
				// Local data is used if the first-request flag exists or any account orgs are
				// stored; the nested check then requires the saved JSON or stored orgs.
				if((isFirst!=null && isFirst.length>0) || orgParentCount>0){
					String[] json = AppDataHelper.getValueAndOther("org_json_string"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
					if((json!=null && json[0]!=null)||orgParentCount>0){ //非首次
						OrgTreeListEntity_new entity =new OrgTreeListEntity_new(); 
						List<OrgTreeInfo> orgParents =  OrgTreeDataHelper.getAllOrgs();
						List<FullOrgDic> dics = new ArrayList<FullOrgDic>();
						if(orgParents!=null){
							for (OrgTreeInfo orgParentInfo : orgParents) {
								FullOrgDic dic = new FullOrgDic();
								dic.setOrgID(""+orgParentInfo.getOrgID());
								dic.setParentID(""+orgParentInfo.getParentID());
								dic.setPath(orgParentInfo.getIDPath());
								int accoutPersonPerOrg = 0;
								List<PersonSimpleInfo> orgPersons = new ArrayList<PersonSimpleInfo>();
								for (PersonSimpleInfo personSimpleInfo : allPersonList) {
									if(personSimpleInfo.getOrgid()==orgParentInfo.getOrgID()){
										accoutPersonPerOrg++;
										orgPersons.add(personSimpleInfo);
									}
								}
								dic.setTotalPersons(accoutPersonPerOrg);
								// Each org gets a list of its direct members, empty if it has
								// none; SelectPersonsTask reads these lists.
								orgPersonsMap.put(""+orgParentInfo.getOrgID(), orgPersons);
								dics.add(dic);
							}
						}

						// Adds each org's direct count to every ancestor on its slash-separated
						// path. For path "1/5/9" with 3 direct members in org 9, orgs 1 and 5 each
						// gain 3 in getAllPersons. The loop relies on the last segment being the
						// org itself.
						for (FullOrgDic orgDic : dics) {
							if(orgDic.getPath().indexOf("/")>=0){
							String[] orgIdLevels = orgDic.getPath().split("/");
								for (int i = 0; i < orgIdLevels.length-1; i++) {//orgIdLevels.length-1不计算orgid自身的人数
									for (FullOrgDic dic1 : dics) {
										if(orgIdLevels[i].equals(dic1.getOrgID())){
											dic1.setAllPersons(dic1.getAllPersons()+orgDic.getTotalPersons());
											break;
										}
									}	
								}
							}
						}
						entity.setFullOrgDic(dics);
						entity.setOrgTreeTimeLine(orgParents);
						Message msg = new Message();
						msg.what = MSG_TIMELINE;
						msg.obj = entity ;
						handler.sendMessage(msg);	
					}else{
						//重新请求组织
						loadOrgTreeFromServer();
					}
				}else{
					//首次
					loadOrgTreeFromServer();
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the whole org tree on a new thread, stores the first-request flag for this account
	 * and passport, and hands off to MSG_CHECK_RESULT on the main thread.
	 */
	public void loadOrgTreeFromServer(){
		new Thread(new Runnable() {
			public void run() {
				orgTreeResult = OrgTreeDataHelper.fetchAllOrgs();
				AppDataHelper.saveValue("is_frist_request_org"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport(), "isRequest", null);
				handler.sendEmptyMessage(MSG_CHECK_RESULT);
			}
		}).start();
	}
	
	/**
	 * Opens the first org whose parent id is 0. It is added to the path before onEntityClick runs,
	 * so that call sees it as already present, trims nothing, and the path stays [root].
	 */
	public void openRootOrg(){
		pendingEntries.clear();
		for (int i = 0; i < orgTreeTimeLine.size(); i++) {
			if(orgTreeTimeLine.get(i).getParentID()==0){
				rootOrg = orgTreeTimeLine.get(i);
				selectedOrgPath.add(rootOrg);
				onEntityClick(rootOrg, TYPE_ORG);
				break;
			}
		}
	}
	
	//刷新顶部的组织架构
	public void refreshHeadOrgs(){
		// Rebuilt from scratch each time. Every item shows the org's total count, the first has no
		// arrow, and tapping an item reopens that org, which trims the path after it.
		headOrgLayout.removeAllViews();
		for (int i = 0; i < selectedOrgPath.size(); i++) {
			View headOrgItemView = inflater.inflate(R.layout.organization_headorg_item, null);
			TextView orgNameText = (TextView) headOrgItemView.findViewById(R.id.tv_orgname);
			ImageView arrow = (ImageView) headOrgItemView.findViewById(R.id.iv_arrow);
			final OrgTreeInfo org = selectedOrgPath.get(i);
			int selfPersons = 0;
			int allPersons = 0;
			for (int j = 0; j < fullOrgDics.size(); j++) {
				FullOrgDic orgDic = fullOrgDics.get(j);
				if(orgDic.getOrgID().equals(""+org.getOrgID())){
					selfPersons = orgDic.getTotalPersons();
					allPersons = orgDic.getAllPersons();
					break;
				}
			}
			orgNameText.setText(org.getOrgName()+"("+(selfPersons+allPersons)+")");
			if(i==0){
				arrow.setVisibility(View.GONE);
			}
			headOrgItemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onEntityClick(org, TYPE_ORG);
				}
			});
			headOrgLayout.addView(headOrgItemView);
		}
		handler.postDelayed(scrollOrgRunnable, 1);
	}

	/**
	 * Used for confirm, return and back alike. It always reports RESULT_OK with the current ids,
	 * and only the boolean extra tells a confirm apart.
	 */
	public void finishWithResult(){
		Intent intent = new Intent();
		intent.putStringArrayListExtra(CONTACTS_ID_EXTRA, checkedPersonIds);
		if(confirmClicked){
			intent.putExtra(CLICK_CONFIRM_EXTRA, true);
		}else {
			intent.putExtra(CLICK_CONFIRM_EXTRA, false);
		}
		setResult(RESULT_OK,intent);
		finish();
	}
	
	/**
	 * Rebuilds the bottom strip from allPersonList, in its order, keeping the people whose ids are
	 * checked. Ids not in allPersonList do not appear here, but they still count in the confirm
	 * total. A new adapter and click listener are set on each call.
	 */
	public void refreshCheckedView(){
		long startTime = System.currentTimeMillis();
		if(checkedContacts==null){
			checkedContacts = new ArrayList<ContactListCheckable.SelectedPerson>();
		}else {
			checkedContacts.clear();
		}

		for (PersonSimpleInfo person : allPersonList) {
			if(checkedPersonIds.contains(person.getId())){
				ContactListCheckable.SelectedPerson selectedPerson = new ContactListCheckable.SelectedPerson();
				selectedPerson.id = person.getId();
				selectedPerson.name = person.getCnName();
				selectedPerson.icon = person.getIcon();
				checkedContacts.add(selectedPerson);
			}
		}
		checkedAdapter = new ContactHeadAdapter(this, checkedContacts);
		checkedLayout.setAdapter(checkedAdapter);
		checkedLayout.setItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactHeadAdapter.HeadViewHolder viewHolder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
				// Tapping a face in the strip unchecks that person and, as with row taps, that
				// person's org; the strip then rebuilds itself.
				if(viewHolder.contactId!=null){
					if(checkedPersonIds.contains(viewHolder.contactId)){
						checkedPersonIds.remove(viewHolder.contactId);
						for (PersonSimpleInfo person : allPersonList) {
							if(person.getId().equals(viewHolder.contactId)){
								if(checkedOrgIds.contains(""+person.getOrgid())){
									 checkedOrgIds.remove(""+person.getOrgid());
									 break;
								}
							}
						}
						refreshCheckedView();
					}
				}
			}
		});
		handler.postDelayed(scrollContactsRunnable, 100);
		confirmText.setText("确定("+checkedPersonIds.size()+")");
		// Redraws the rows so their checkboxes match the changed selection.
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		LogManager.logError("BYSH","Add to Bottom Adapter(Time Use):"+(System.currentTimeMillis() - startTime)/1000 +" second!");
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_contacts_checkable_schedule);
		// Read before initViews, which sets the foot bar's visibility from it. orgPersonsMap must
		// exist before loadOrgData's thread fills it.
		readOnly = getIntent().getBooleanExtra("2",false);
		orgPersonsMap = new HashMap<String, List<PersonSimpleInfo>>();
		initViews();
		loadOrgData();
	}
	
	@Override
	public void onDestroy() {
		// After this, orgListView is null, so a late refreshAdapter call returns early.
		if (this.orgListView != null) {
			this.orgListView.releaseViews();
			this.orgListView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the current selection as the result before the default back handling runs.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Caches one row's views for both row kinds: org name and checkbox, and person avatar, name
	 * and checkbox, plus the two divider lines.
	 */
	public class OrgViewHolder {
		private RelativeLayout orgLayout;
		private CheckBox orgCheckBox;
		
		private RelativeLayout contactLayout;
		private TextView orgNameText;
		private ImageView avatarView;
		private TextView contactNameText;
		private View orgTopLiner;
		private View contactTopLiner;
		private CheckBox contactCheckBox;
	}
	
}
