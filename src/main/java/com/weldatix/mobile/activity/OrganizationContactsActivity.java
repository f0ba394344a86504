/*
 * Shows an account's organization tree as a drill-down list of sub-organizations and contacts,
 * with a horizontal breadcrumb of the opened path. onCreate resolves the account and calls
 * loadOrgData, which runs on a worker thread: it loads the contacts sorted by name, then either
 * builds member counts from locally stored orgs or falls back to requestOrgTree to sync first.
 * Worker threads hand results to messageHandler, which runs on the main thread and calls
 * showRootOrg, which opens the root org. openOrgOrContact updates selectedOrgPath, rebuilds the
 * breadcrumb, fills pendingEntities and posts msgRowsReady so that the handler copies the rows
 * into listEntities and refreshes the adapter, which draws each row through renderItem.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 组织架构和联系人 
 */
public class OrganizationContactsActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<OrgPartEntity>
{
	private MyListView orgListView;
	private LinearLayout orgLinear;
	/**
	 * Contacts of the account, sorted by name; filled on the loader thread and read by
	 * openOrgOrContact.
	 */
	List<PersonSimpleInfo> personList;
	/**
	 * Written by the sync thread in requestOrgTree before it sends msgOrgSyncDone, so the handler
	 * reads the finished result.
	 */
	CommonResult<List<OrgTreeInfo>> orgTreeResult;
	List<OrgTreeInfo> orgTreeList; // 用于存储所有组织
	List<OrgTreeInfo> orgTreeTimeLine; // 用于保存有层次关系的组织
	List<FullOrgDic> fullOrgDic;
	private LayoutInflater inflater;
	OrgTreeInfo rootOrg; // 根组织
	/**
	 * Breadcrumb path from the root to the org now open; its size also picks which child depth is
	 * listed.
	 */
	List<OrgTreeInfo> selectedOrgPath; 
	/**
	 * Rows built by openOrgOrContact; they reach the adapter only when msgRowsReady copies them
	 * into listEntities.
	 */
	List<OrgPartEntity> pendingEntities;
	/**
	 * The list bound to entityAdapter; it is changed only in the msgRowsReady case.
	 */
	List<OrgPartEntity> listEntities;
	private List<OrgTreeInfo> sortedChildOrgs;
	/**
	 * Parallel to personList: index i holds the id of personList.get(i), which lets
	 * openOrgOrContact map an id back to its contact with indexOf.
	 */
	private List<String> personIds;
	private RelativeLayout confirmLayout;
	private TextView confirmText;
	private RelativeLayout footBar;
	ArrayList<String> selectedIds;

	private ScrollViewCustom orgScrollView;//整个组织上面文字的横向滚动view 
	
	/**
	 * Values of Message.what used by messageHandler; each worker thread posts one of these instead
	 * of touching views itself.
	 */
	private final int initialState = 0x00;
	private final int msgOrgSyncDone = 0x01;
	/**
	 * stateB has the same value as msgOrgSyncDone, so a message with either value runs that case.
	 */
	private final int stateB = 0x01;
	private final int msgOrgTreeLoaded = 0x02;
	private final int msgRowsReady = 0x03;
	private final int msgOrgUpdateDone = 0x04;
	
	ListDataAdapter<OrgPartEntity> entityAdapter;
	private RelativeLayout returnLayout;
	private ScrollViewCustom checkedScrollView;
	
	private final String confirmClickKey = "org_click_comfirm";
	
	private boolean loaded = false;
	
	private final String contactsIdKey = "contactsId";
	private String accountId = "";
	
	private final String orgSelectKey = "org_select";
	ArrayList<String> initialCheckedIds;
	private ArrayList<String> sourceIds;
	
	private RelativeLayout scLinear;
	private LinearLayout checkedLayout;
	private List<String> extraIds;
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that creates the activity and runs handleMessage on the main thread.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what){
			case msgOrgSyncDone:
				if (orgTreeResult.isResult()){
					orgTreeList = OrgTreeDataHelper.getAllOrgs();
					// The synced orgs are listed from the local store, with their member counts.
					if (OrgTreeDataHelper.countOrgsByAccount(accountId) > 0){
						loadOrgData();
					}else{
						showRootOrg();
					}
				}else{
					// A failed sync is passed to the base class's error handling and nothing is
					// shown.
					handleResultError(orgTreeResult);
				}
				break;
				
			case msgOrgTreeLoaded:
				OrgTreeListEntity_new listEntity = (OrgTreeListEntity_new)msg.obj;
				// Unpacks the org list and per-org counts built off the main thread before the
				// root is displayed.
				orgTreeTimeLine = listEntity.getOrgTreeTimeLine();
				fullOrgDic = listEntity.getFullOrgDic();
				showRootOrg();
				break;

			case msgRowsReady:
				// Clears and refills rather than replacing the list, because entityAdapter keeps a
				// reference to listEntities.
				listEntities.clear();
				listEntities.addAll(pendingEntities);
				refreshEntityList();
				break;
				
			case msgOrgUpdateDone:
				// Only refreshes the cached org list; the rows shown are not rebuilt here.
				if (orgTreeResult.isResult()){
					orgTreeList = OrgTreeDataHelper.getAllOrgs();
				}else{
					MyApplication.getInstance().showShortToast("更新组织架构失败！");
				}
				break;	
			}
		}
	};

	/**
	 * 初始化界面的成员
	 */
	public void initViews()
	{
		// Creates every collection before any loader thread or handler case uses them.
		selectedIds = new ArrayList<String>();
		orgTreeTimeLine = new ArrayList<OrgTreeInfo>();
		pendingEntities = new ArrayList<OrgPartEntity>();
		selectedOrgPath = new ArrayList<OrgTreeInfo>();
		this.listEntities = new ArrayList<OrgPartEntity>();
		sortedChildOrgs = new ArrayList<OrgTreeInfo>();
		personIds = new ArrayList<String>();
		extraIds = new ArrayList<String>();
		
		footBar = (RelativeLayout) findViewById(R.id.rl_foot_bar);
		footBar.setVisibility(View.GONE);
		orgScrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		
		checkedScrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmText = (TextView)findViewById(R.id.tv_contactchecked_confirm);
		orgLinear = (LinearLayout) findViewById(R.id.ll_org_linear);
		orgListView = (MyListView) findViewById(R.id.lv_org);		
		
		scOrgLayout = (LinearLayout) findViewById(R.id.ll_sc_org_linear); 
		scLinear = (RelativeLayout) findViewById(R.id.ll_sc_linear);
		// The breadcrumb bar stays hidden until openOrgOrContact opens the first org.
		scLinear.setVisibility(View.GONE);
		checkedLayout = (LinearLayout)findViewById(R.id.ll_checked_conlletion); 
		
		confirmLayout = (RelativeLayout)findViewById(R.id.rlyt_contactchecked_confirm);		
		confirmLayout.setVisibility(View.GONE);
		
		returnLayout = (RelativeLayout)findViewById(R.id.rl_return);
		
		returnLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		initialCheckedIds = new ArrayList<String>();
		sourceIds = new ArrayList<String>();
		// Copies the starting selection, which is the empty list created just above.
		selectedIds.addAll(initialCheckedIds);
	}

	/**
	 * Caches the subviews of one list row, so that a recycled row does not repeat its findViewById
	 * calls.
	 */
	public class OrgItemHolder
	{
		//组织布局
		private TextView orgNameView;
		//个人布局
		private ImageView avatarView;
		private TextView  contactsNameView;
		private CheckBox secretCheckBox;
		private RelativeLayout orgLayout;
		private RelativeLayout contactsLayout;
		private View orgTopLine;
		private View contactTopLine;
	}	
	
	/**
	 * Row type 1 shows a contact with avatar and name; type 0 shows an org with its member count
	 * and opens it on tap. Any other type returns the view unchanged.
	 */
	@Override
	public View renderItem(int position, View view, ViewGroup parent, final OrgPartEntity curEntity)
	{
		OrgItemHolder itemHolder;
		// A new row is inflated only when the list has no view to recycle; the holder is stored
		// under R.id.item_view and read back from recycled views.
		if(view == null){
			itemHolder = new OrgItemHolder();
			view = inflater.inflate(R.layout.organization_checked_item, null);
			
			//组织布局
			itemHolder.orgLayout = (RelativeLayout) view.findViewById(R.id.rl_org);
			itemHolder.secretCheckBox = (CheckBox)view.findViewById(R.id.rb_secret);
			itemHolder.orgNameView = (TextView) view.findViewById(R.id.tv_orgname);
			itemHolder.orgTopLine = view.findViewById(R.id.v_orgtopliner);
			
			//人员布局
			itemHolder.contactsLayout = (RelativeLayout) view.findViewById(R.id.rl_contacts);
			itemHolder.contactsNameView = (TextView)view.findViewById(R.id.tv_contacts_name);
			itemHolder.avatarView = (ImageView) view.findViewById(R.id.iv_touxiang);
			itemHolder.contactTopLine = view.findViewById(R.id.v_contacttopliner);
			view.setTag(R.id.item_view, itemHolder);
		}else{
			itemHolder = (OrgItemHolder) view.getTag(R.id.item_view);
		}
		
		itemHolder.secretCheckBox.setVisibility(View.GONE);
		// The divider above a row is hidden for the first row only, so the list does not start
		// with a line.
		if(position == 0){
			itemHolder.orgTopLine.setVisibility(View.GONE);
			itemHolder.contactTopLine.setVisibility(View.GONE);
		}else{
			itemHolder.orgTopLine.setVisibility(View.VISIBLE);
			itemHolder.contactTopLine.setVisibility(View.VISIBLE);
		}
		
		if (curEntity.getType() == 1){
			final PersonSimpleInfo person = (PersonSimpleInfo) curEntity.getTypeObj();
			itemHolder.contactsLayout.setVisibility(View.VISIBLE);
			itemHolder.orgLayout.setVisibility(View.GONE);
			
			ImageManager.displayFullSizeImage(itemHolder.avatarView, person.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
			itemHolder.contactsNameView.setText(person.getCnName());
			itemHolder.contactsLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(OrganizationContactsActivity.this, ContactDetailActivity.class);
					intent.putExtra("id", person.getId());
					// Passes the current account along with the contact id, so the detail screen
					// looks the contact up in the same account.
					intent.putExtra("account", accountId);
					startActivity(intent);
				}
			});			
		}else if (curEntity.getType() == 0){
			final OrgTreeInfo orgInfo = (OrgTreeInfo) curEntity.getTypeObj();
			int totalPersons = 0, allPersons = 0;
			// 设置名字和全部人员(包括子级别)个数
			for (FullOrgDic fullOrg : fullOrgDic){
				if (fullOrg.getOrgID().equals("" + orgInfo.getOrgID())){
					totalPersons = fullOrg.getTotalPersons();
					allPersons = fullOrg.getAllPersons();
					break;
				}
			}
			// Shows direct members plus members of all descendants; for example, 4 direct members
			// and 10 below give "Name(14)".
			itemHolder.orgNameView.setText(orgInfo.getOrgName() + "(" + (totalPersons + allPersons) + ")");
			itemHolder.contactsLayout.setVisibility(View.GONE);
			itemHolder.orgLayout.setVisibility(View.VISIBLE);
			itemHolder.orgLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openOrgOrContact(orgInfo, 0);
				}
			});
			return view;
		}
		return view;
	}			

	/**
	 * 打开一个组织或者联系人
	 * @param obj 当前组织或联系人
	 * @param type 组织的类型 1-联系人 0-组织
	 */
	public void openOrgOrContact(Object obj, int type)
	{
		// 打开一个联系人
		if (type == 1) // 联系人
		{
			// This branch passes only the id extra, unlike the row click in renderItem, which also
			// sends the account.
			PersonSimpleInfo person = (PersonSimpleInfo) obj;
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.putExtra("id", person.getId());
			this.startActivity(intent);
		}
		// 打开一个组织
		else if(type == 0)
		{
			// Makes the breadcrumb bar visible once any org is opened.
			scLinear.setVisibility(View.VISIBLE);
			OrgTreeInfo org = (OrgTreeInfo) obj;
			// Tapping an org already on the path cuts the path back to it: with path [A, B, C] and
			// B tapped, index 1 is found and C is removed. A new org is appended to the end
			// instead.
			if (selectedOrgPath.contains(org))
			{
				// The loop walks over a copy, because entries are removed from selectedOrgPath as
				// it goes.
				List<OrgTreeInfo> tmpOrgs = new ArrayList<OrgTreeInfo>();
				tmpOrgs.addAll(selectedOrgPath);
				int size = selectedOrgPath.indexOf(org);
				for (int i = 0; i < tmpOrgs.size(); ++i)
				{
					if (i > size)
					{
						OrgTreeInfo orgItem = tmpOrgs.get(i);
						selectedOrgPath.remove(orgItem);
					}
				}
			}
			else
			{
				selectedOrgPath.add(org);
			}
			refreshHeadOrgs();
			pendingEntities.clear();
			// 首先选择查询所有的组织
			sortedChildOrgs.clear();
			// Child orgs are collected only if at least one org names this org as its parent.
			boolean hasSubLevelOrg = false;
			for (OrgTreeInfo item : orgTreeTimeLine)
			{
				if (item.getParentID() == org.getOrgID())
				{
					hasSubLevelOrg = true;
					break;
				}
			}
			if (hasSubLevelOrg)
			{
				int orgTreeTimeLineSize = orgTreeTimeLine.size();
				for (int i = 0; i < orgTreeTimeLineSize; ++i)
				{
					if (org.getOrgID() == orgTreeTimeLine.get(i).getParentID())
					{
						// Only children whose depth equals the path length are listed; with just
						// the root on the path, the size is 1, so children of depth 1 appear.
						if(orgTreeTimeLine.get(i).getDeepth() == selectedOrgPath.size()) 
							sortedChildOrgs.add(orgTreeTimeLine.get(i));
					}
				}
			}
			// Sub-orgs are ordered by OrgTreeOrderComparator and placed before the contacts, which
			// keep personList's name order.
			Collections.sort(sortedChildOrgs, new OrgTreeOrderComparator());
			for (OrgTreeInfo item : sortedChildOrgs)
			{
				OrgPartEntity orgPart = new OrgPartEntity();
				orgPart.setType(0); // 设置为部门类型
				orgPart.setTypeObj(item);
				pendingEntities.add(orgPart);
			}
			// 筛选出当前组织下面的用户
			List<String> tmpIds = new ArrayList<String>();
			int personListSize = personList.size();
			for (int i = 0; i < personListSize; ++i)
			{
				if (personList.get(i).getOrgid() == org.getOrgID())
				{
					tmpIds.add(personList.get(i).getId());
				}
			}
			if (tmpIds.size() > 0)
			{
				int tmpIdsSize = tmpIds.size();
				for (int j = 0; j < tmpIdsSize; ++j)
				{
					// Looks each matching id up in personIds to get its index in personList, which
					// works because the two lists are parallel.
					if (personIds.contains(tmpIds.get(j)))
					{
						PersonSimpleInfo person = personList.get(personIds.indexOf(tmpIds.get(j)));
						OrgPartEntity personPart = new OrgPartEntity();
						personPart.setType(1); // 设置为人员类型
						personPart.setTypeObj(person);
						pendingEntities.add(personPart);
					}
				}
			}
			// Rows reach the adapter through the handler, so the list changes at a single point in
			// the code.
			messageHandler.sendEmptyMessage(msgRowsReady);
		}
		
		// Posted to the queue instead of run directly, so that the scroll happens after the
		// current call returns; it is posted for both contacts and orgs.
		messageHandler.postDelayed(orgScrollTask, 1);
        orgLinear.removeAllViews();
	}

	/**
	 * 刷新实体的列表
	 */
	public void refreshEntityList()
	{
		// orgListView is null after onDestroy, so a late msgRowsReady leaves the list alone.
		if (orgListView == null)
		{
			return;
		}
		// The adapter is created and attached on the first refresh; later refreshes rebind the
		// same list and notify it.
		if (entityAdapter == null)
		{
			entityAdapter = new ListDataAdapter<OrgPartEntity>(appContext, this);
			entityAdapter.setData(this.listEntities);
			orgListView.setAdapter(entityAdapter);
			orgListView.setBackgroundDrawable(null);
		}
		else
		{
			entityAdapter.setData(listEntities);
			entityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载组织和联系人数据
	 */
	public void loadOrgData()
	{
		// All loading happens on a worker thread; results come back only through messageHandler
		// messages.
		new Thread(new Runnable()
		{
            public void run()
            {
        		// Reuses the existing list on reload, clearing it so contacts are not added twice.
        		if(personList == null){
        			personList = new ArrayList<PersonSimpleInfo>();
        		} else {
        			personList.clear();
        		}
        		
        		List<PersonSimpleInfo> contacts = ContactSync.loadContactsOf(appContext, accountId);    		    		
        		Collections.sort(contacts, new PersonNameComparator());
        		personList.addAll(contacts);
                // Fills personIds in the same order as personList, keeping the two lists parallel.
                for(int i=0;i<personList.size();i++)
    			{
    				String id = personList.get(i).getId();
    				personIds.add(id);
    			}
                
        		// A stored value under this account and passport key marks that the org tree was
        		// requested before; requestOrgTree saves it.
        		String[] arrayStr = AppDataHelper.getValueAndOther("is_frist_request_org"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
        		int countOrgs = OrgTreeDataHelper.countOrgsByAccount(accountId);
        		//已请求过或者本地已有组织数据
        		if((arrayStr!=null && arrayStr.length > 0) || countOrgs > 0)
        		{
        			arrayStr = AppDataHelper.getValueAndOther("org_json_string"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
        			// Because && binds tighter than ||, local orgs for the account are enough to
        			// build the tree even when no cached string was stored.
        			if(arrayStr != null && arrayStr[0] !=null || countOrgs > 0)
        			{
        				OrgTreeListEntity_new listEntity = new OrgTreeListEntity_new();
        				// 算出所有组织下面的个人
        				List<OrgTreeInfo> allOrgs = OrgTreeDataHelper.getOrgsByAccount(accountId);
        				List<FullOrgDic> fullOrgDic = new ArrayList<FullOrgDic>();
        				if(allOrgs != null){
            				for (OrgTreeInfo org : allOrgs){
            					FullOrgDic full = new FullOrgDic();
            					full.setOrgID("" + org.getOrgID());
            					full.setParentID("" + org.getParentID());
            					full.setPath(org.getIDPath());
            					// Counts only the contacts whose org id matches this org exactly;
            					// this becomes totalPersons.
            					int num = 0;
            					for (PersonSimpleInfo per : personList){
            						if (per.getOrgid() == org.getOrgID())
            							num++;
            					}
            					full.setTotalPersons(num);
            					fullOrgDic.add(full);
            				}        					
        				}

        				// Adds each org's direct count to every ancestor on its path. For path
        				// "1/5/9" with 3 direct members, the split gives [1, 5, 9]; the last
        				// segment is skipped, and orgs 1 and 5 each gain 3 in allPersons. A path
        				// without "/" adds nothing.
        				for (FullOrgDic fullOrg : fullOrgDic){
        					if (fullOrg.getPath().indexOf("/") >= 0){
        						String[] paths = fullOrg.getPath().split("/");
        						for (int i = 0; i < paths.length - 1; i++){
        							for (FullOrgDic full : fullOrgDic){
        								if (paths[i].equals(full.getOrgID())){       
        									full.setAllPersons(full.getAllPersons() + fullOrg.getTotalPersons());
        									break;
        								}
        							}
        						}
        					}
        				}
        				listEntity.setFullOrgDic(fullOrgDic);
        				listEntity.setOrgTreeTimeLine(allOrgs);
        				
        				// The finished counts and org list go to the main thread as one object
        				// under msgOrgTreeLoaded.
        				Message message = new Message();
        				message.what = msgOrgTreeLoaded;
        				message.obj = listEntity;
        				messageHandler.sendMessage(message);
        			}
        			else
        			{
        				requestOrgTree();
        			}
        		}
        		else
        		{
        			requestOrgTree();
        		}
            }
        }).start();
		
	}

	/**
	 * 请求组织架构
	 */
	public void requestOrgTree()
	{
		// Syncs the org tree off the main thread, then reports the outcome through msgOrgSyncDone.
		new Thread(new Runnable()
		{
			public void run()
			{
				orgTreeResult = OrgTreeDataHelper.syncOrgs();
				// Sets the first-request flag checked in loadOrgData, so later loads read from
				// local data instead of syncing again.
				AppDataHelper.saveValue("is_frist_request_org"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport(), "isRequest",null);
				messageHandler.sendEmptyMessage(msgOrgSyncDone);
			}
		}).start();
	}

	/**
	 * 展示根组织
	 */
	public void showRootOrg()
	{
		// Clears old rows; if no org has parent 0, nothing is opened and the list stays as it was.
		pendingEntities.clear();
		for (int i = 0; i < orgTreeTimeLine.size(); i++)
		{
			if (orgTreeTimeLine.get(i).getParentID() == 0)
			{
				rootOrg = orgTreeTimeLine.get(i);
				// The root is added to the path before opening it, so openOrgOrContact finds it
				// already there and cuts the path back to just the root.
				selectedOrgPath.add(rootOrg);
				openOrgOrContact(rootOrg, 0);
				break;
			}
		}
	}

	// 组织上面文字的横向布局
	LinearLayout scOrgLayout;

	/**
	 * 刷新组织的标签 横向滚动
	 */
	public void refreshHeadOrgs()
	{
		// Rebuilds the whole breadcrumb from selectedOrgPath on every call, with one chip per org,
		// each showing the same count used in renderItem.
		scOrgLayout.removeAllViews();
		for (int i = 0; i < selectedOrgPath.size(); ++i)
		{
			View childView = inflater.inflate(R.layout.organization_headorg_item, null);
			TextView orgNameView = (TextView) childView.findViewById(R.id.tv_orgname);
			ImageView arrowView = (ImageView) childView.findViewById(R.id.iv_arrow);
			final OrgTreeInfo orgInfo = selectedOrgPath.get(i);
			int totalPersons = 0, allPersons = 0;
			// 设置名字和全部人员(包括子级别)个数
			for (FullOrgDic fullOrg : fullOrgDic)
			{
				if (fullOrg.getOrgID().equals("" + orgInfo.getOrgID()))
				{
					totalPersons = fullOrg.getTotalPersons();
					allPersons = fullOrg.getAllPersons();
					break;
				}
			}
			orgNameView.setText(orgInfo.getOrgName() + "(" + (totalPersons + allPersons) + ")");
			
			// The first chip gets no arrow, since nothing comes before the root.
			if (i == 0)
			{
				arrowView.setVisibility(View.GONE);
			}
			childView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Tapping a chip reopens that org, which cuts the path back to it.
					openOrgOrContact(orgInfo, 0);
				}
			});
			scOrgLayout.addView(childView);
		}

		// Scrolls so that the newest, rightmost chip is in view.
		messageHandler.postDelayed(orgScrollTask, 1);
	}

	/**
	 * 跳转到最后一个组织架构
	 */
	private Runnable orgScrollTask = new Runnable()
	{
		public void run()
		{
			// Scrolls so the right edge of the last child meets the right edge of the view; for
			// example, a right edge of 900 in a 600-wide view scrolls to 300.
			int width = orgScrollView.getChildAt(orgScrollView.getChildCount() - 1).getRight();
			int proWidth = orgScrollView.getMeasuredWidth();
			orgScrollView.scrollTo(width - proWidth, 0);
		}
	};

	//按所有子view宽度之和滚动到已选人员的末尾
	private Runnable checkedScrollTask = new Runnable()
	{
		public void run()
		{
			// Sums the widths of all children instead of reading the last child's right edge, then
			// scrolls by that sum less the visible width.
			int childCount = checkedScrollView.getChildCount();
			int width = 0;
			for(int i = 0; i < childCount; i++)
			{
				width += checkedScrollView.getChildAt(i).getWidth();
			}
			int measuredWidth = checkedScrollView.getMeasuredWidth();
			checkedScrollView.scrollTo(width - measuredWidth, 0);
		}
	};
	
	//按最后一个子view的右边界滚动到已选人员的末尾
	private Runnable checkedEndTask = new Runnable()
	{
		public void run()
		{
			// Same scroll as orgScrollTask, applied to the checked-contacts scroll view.
			int width = checkedScrollView.getChildAt(checkedScrollView.getChildCount() - 1).getRight();
			int proWidth = checkedScrollView.getMeasuredWidth();
			checkedScrollView.scrollTo(width - proWidth, 0);
		}
	};	
	
	/**
	 * 返回
	 */
	public void goBack()
	{
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_contacts_checkable);
		// Falls back to the session account when no account id is passed in.
		accountId = getIntent().getStringExtra("accountid");
		if (accountId == null){
			accountId = MyApplication.getInstance().getSessionAccount();
		}
		
		// initViews must run first, because loadOrgData and the handler use the lists and views it
		// creates.
		initViews();
		loadOrgData();
	}	
	
	@Override
	public void onDestroy()
	{
		// Releases the list's views and nulls the field, which makes refreshEntityList stop once
		// the activity is gone.
		if (orgListView != null)
		{
			orgListView.releaseViews();
			orgListView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key events get the default handling only.
		return super.onKeyDown(keyCode, event);
	}
}
