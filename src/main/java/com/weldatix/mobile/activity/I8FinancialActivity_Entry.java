/*
 * Shows three entry tiles, each of which opens I8FinancialWebActivity_local_bridge with its own
 * "classify" value, and a return button that closes the screen. initViews must run after
 * setContentView, because it looks up the tiles and wires one shared click listener to them.
 * onActivityResult sorts a returned list of AtEntity selections by type and resolves the contact
 * and organisation entries against the session account. onPause and onResume report the page to
 * MobclickAgent analytics as a matching end/start pair.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class I8FinancialActivity_Entry extends CommonBaseActivity{
	/**
	 * Result code checked in onActivityResult; other request codes fall through the switch
	 * unhandled.
	 */
	private final int atRequestCode = 7;
	
	private RelativeLayout ygbLayout;
	private RelativeLayout qybLayout;
	private RelativeLayout xybLayout;
	private RelativeLayout returnLayout;
	
	/**
	 * Selections of type 1; types 0 and 2 go to the next two lists, and any other type is dropped.
	 */
	private List<AtEntity> typeOneAtEntities = new ArrayList<AtEntity>();
	private List<AtEntity> contactAtEntities = new ArrayList<AtEntity>();
	private List<AtEntity> orgAtEntities = new ArrayList<AtEntity>();
	private ArrayList<GroupManageEntity_new> groupEntities = new ArrayList<GroupManageEntity_new>();
	
	/**
	 * Filled by resolving contactAtEntities and orgAtEntities, so they stay empty until a
	 * successful result arrives.
	 */
	private List<PersonFullInfo> contactPersons = new ArrayList<PersonFullInfo>();
	private List<OrgTreeInfo> orgNodes = new ArrayList<OrgTreeInfo>();
	
	private void initViews(){
		this.ygbLayout = (RelativeLayout) findViewById(R.id.rel_ygb);
		this.qybLayout = (RelativeLayout) findViewById(R.id.rel_qyb);
		this.xybLayout = (RelativeLayout) findViewById(R.id.rel_xyb);
		
		this.ygbLayout.setVisibility(View.VISIBLE);
		this.qybLayout.setVisibility(View.VISIBLE);
		this.xybLayout.setVisibility(View.VISIBLE);
		
		this.returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
		
		// A single listener serves all four views and picks the action by comparing the clicked
		// view's identity; its Intent field is overwritten on each tile click.
		OnClickListener onClickListener = new OnClickListener() {
			Intent intent = null;
			@Override
			public void onClick(View v) {
				if(ygbLayout == v){
					intent = new Intent(I8FinancialActivity_Entry.this,I8FinancialWebActivity_local_bridge.class);
					// The target activity turns this value into the page type it loads, for
					// example 1 selects "entrance/auth?type=user" and 2 selects the enterprise
					// page.
					intent.putExtra("classify", 1);
					startActivity(intent);
				}else if(qybLayout == v){
					intent = new Intent(I8FinancialActivity_Entry.this,I8FinancialWebActivity_local_bridge.class);
					intent.putExtra("classify", 2);
					startActivity(intent);
				}else if(xybLayout == v){
					intent = new Intent(I8FinancialActivity_Entry.this,I8FinancialWebActivity_local_bridge.class);
					intent.putExtra("classify", 3);
					startActivity(intent);
				}else if(returnLayout == v){
					I8FinancialActivity_Entry.this.finish();
				}
			}
		};
		this.ygbLayout.setOnClickListener(onClickListener);
		this.qybLayout.setOnClickListener(onClickListener);
		this.xybLayout.setOnClickListener(onClickListener);
		this.returnLayout.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case atRequestCode:
			if (resultCode == RESULT_OK) {
				// All six collections are emptied first, so stale entries from an earlier result
				// never mix with the new ones.
				this.contactAtEntities.clear();
				this.orgAtEntities.clear();
				this.typeOneAtEntities.clear();
				this.contactPersons.clear();
				this.orgNodes.clear();
				this.groupEntities.clear();
				
				// The "result" extra is read as a serialized list and iterated directly, so the
				// caller must always supply it with a RESULT_OK reply.
				List<AtEntity> list = (List<AtEntity>) data.getSerializableExtra("result");
				for(AtEntity temp:list){
					if(temp.getType() == 0){
						this.contactAtEntities.add(temp);
					}else if(temp.getType() == 2){
						this.orgAtEntities.add(temp);
					}else if(temp.getType() == 1){
						this.typeOneAtEntities.add(temp);
					}
				}
				
				// Only type-0 entries are resolved to people and type-2 entries to org nodes; both
				// lookups use the current session account.
				this.contactPersons.addAll(ContactSync.getPersonsFromAt(this.contactAtEntities , MyApplication.getInstance().getSessionAccount())) ;
				LogManager.logError("BYSH", "mAtEntitysList_Contacts:" + this.contactPersons.size());
				this.orgNodes.addAll(OrgTreeDataHelper.getOrgsForAtEntities(this.orgAtEntities , MyApplication.getInstance().getSessionAccount())) ;
				LogManager.logError("BYSH", "mAtEntitysList_Org:" + this.orgNodes.size());
				// The cleared list is replaced here by the list object stored under
				// "result_group", and its entries are logged as JSON.
				this.groupEntities = (ArrayList<GroupManageEntity_new>) data.getSerializableExtra("result_group");
				LogManager.logError("BYSH", "mAtEntitys_Group:" + groupEntities.size());
				if(groupEntities.size() >0){
					for(GroupManageEntity_new  temp : groupEntities){
						LogManager.logWarn("BYSH", "mAtEntitys_Group ---："  + temp.toJSON().toString());
					}
				}
				
			}
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.financiallist_entry);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("i8金融");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("i8金融"); 
		MobclickAgent.onResume(this);
		// Keeps the main screen's bottom bar shown whenever this entry screen returns to the
		// foreground.
		MainActivity.setBottomBarVisible(true);
	    
	}
}
