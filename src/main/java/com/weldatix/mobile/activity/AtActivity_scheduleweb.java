/*
 * Lets the user pick colleagues, departments or groups to mention and hands the picks back to the
 * caller as a result Intent. onCreate reads which categories to show and any preset or excluded
 * IDs from the launching Intent, then initViews wires each row to a picker screen started for a
 * result. onActivityResult turns each picker's reply into AtEntity items, and a non-empty reply
 * calls returnResult at once, which sets RESULT_OK and finishes. The per-category lists and
 * resultGroups are fields shared between these callbacks and returnResult.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * “@”操作，选择部门、同事、群组
 * 点击确定将结果封装到Intent当中返回
 */
public class AtActivity_scheduleweb extends CommonBaseActivity {

	 /**
	  * Departments gathered from the department picker; every entry becomes an AtEntity each time
	  * that picker returns a non-empty list.
	  */
	 List<OrgTreeInfo> departments;

	 private RelativeLayout returnLayout,personLayout,departmentLayout,groupLayout,confirmLayout;
	 private TextView titleText,descText,departmentDescText,groupDescText;

	 // 选择同事、部门、群组的回调
	 private final int personRequestCode = 101;
	 private final int departmentRequestCode = 102;
	 private final int groupRequestCode = 103;

	 // 是否显示同事、部门、群组
	 private boolean showPerson,showDepartment,showGroup;

	 // 选择同事、部门、群组
	 private ArrayList<String> selectPersons,selectOrgs,selectGroups;

	 // 需要排除的同事、部门、群组
	 private ArrayList<String> removePersons,removeOrgs,removeGroups;
	 /**
	  * Filled only by returnResult, which appends the person, department and group entities in
	  * that order.
	  */
	 private List<AtEntity> resultEntities = new ArrayList<AtEntity>();
	 private List<AtEntity> personEntities = new ArrayList<AtEntity>();
	 private List<AtEntity> departmentEntities = new ArrayList<AtEntity>();
	 private List<AtEntity> groupEntities = new ArrayList<AtEntity>();
	 /**
	  * Group objects passed back under "result_group"; the group picker's "data" extra replaces
	  * this list.
	  */
	 private ArrayList<GroupManageEntity_new> resultGroups = new ArrayList<GroupManageEntity_new>();

	/**
	 * Must run after onCreate has read the show flags, because those flags decide which rows are
	 * visible.
	 */
	private void initViews(){
		departments = new ArrayList<OrgTreeInfo>();

		titleText = (TextView)findViewById(R.id.text_titel);
		titleText.setText("选择");
		
		descText = (TextView)findViewById(R.id.text_des);
		departmentDescText = (TextView)findViewById(R.id.text_bumen_des);
		groupDescText = (TextView)findViewById(R.id.text_qunzu_des);
		descText.setText("");
		departmentDescText.setText("");
		groupDescText.setText("");

		returnLayout = (RelativeLayout)findViewById(R.id.rel_at_return);
		personLayout = (RelativeLayout) findViewById(R.id.rel_tongshi);
		if(showPerson){
			personLayout.setVisibility(View.VISIBLE);
		}else{
			personLayout.setVisibility(View.GONE);
		}
		departmentLayout = (RelativeLayout)findViewById(R.id.rel_bumen);
		if(showDepartment){
			departmentLayout.setVisibility(View.VISIBLE);
		}else{
			departmentLayout.setVisibility(View.GONE);
		}
		groupLayout = (RelativeLayout)findViewById(R.id.rel_qunzu);
		if(showGroup){
			groupLayout.setVisibility(View.VISIBLE);
		}else{
			groupLayout.setVisibility(View.GONE);
		}
		
		confirmLayout =  (RelativeLayout) findViewById(R.id.rel_approval_confirm);
		// 选择同事的监听
		personLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtActivity_scheduleweb.this,ContactListCheckable_schedule.class);
				intent.putExtra("1",2);
				intent.putExtra("account_id", MyApplication.getInstance().getSessionAccount());
				// The excluded and preselected colleagues always go out as lists, because onCreate
				// turns missing extras into empty lists.
				intent.putExtra("5", removePersons);
				intent.putExtra("3",selectPersons);
				intent.putExtra("2",false);
				AtActivity_scheduleweb.this.startActivityForResult(intent,personRequestCode);
			}
		});
		// 选择部门的监听
		departmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtActivity_scheduleweb.this,OrganizationSelectDepartmentActivity.class);
				intent.putExtra("is_single",false);
				intent.putExtra("is_from",1);
				AtActivity_scheduleweb.this.startActivityForResult(intent, departmentRequestCode);
				
			}
		});

		// 选择群组的监听
		groupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtActivity_scheduleweb.this,GroupActivity.class);
				intent.putExtra("TYPE", 1);
				AtActivity_scheduleweb.this.startActivityForResult(intent, groupRequestCode);
			}
		});
		
		// 点击确定返回结果
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});

		// 点击返回
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtActivity_scheduleweb.this.finish();
			}
		});
		
	}

	/**
	 * 返回结果
	 */
	private void returnResult(){

		Intent intent = new Intent();
		// The returned list keeps this order: colleagues first, then departments, then groups.
		resultEntities.addAll(personEntities);
		resultEntities.addAll(departmentEntities);
		resultEntities.addAll(groupEntities);

		// The cast is needed because putExtra has no List overload, so the list goes out as a
		// Serializable.
		intent.putExtra("result",(Serializable)resultEntities);
		intent.putExtra("result_group",resultGroups);
		setResult(RESULT_OK,intent);
		AtActivity_scheduleweb.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode){
			// 选择同事回调
			case personRequestCode:
				if(resultCode == RESULT_OK){
					Bundle bundle = intent.getExtras();
					ArrayList<String> selectResult = bundle.getStringArrayList("result");

					// Only a non-empty selection closes this screen; an empty or cancelled one
					// leaves it open so the user can pick again.
					if(selectResult != null && selectResult.size() > 0){
						personEntities.clear();
						for(String tmpStr : selectResult){
							// Each item must split into exactly three parts: index 0 is the id and
							// index 2 the name, and index 1 is ignored. For example, "u1;x;Li"
							// gives id "u1" and name "Li", while any item with another part count
							// is dropped.
							String[] tmpStrs = tmpStr.split(";");

							if(tmpStrs.length == 3){
								AtEntity entity = new AtEntity();
								entity.setId(tmpStrs[0]);       
								entity.setName(tmpStrs[2]);
								entity.setType(0);
								// The URL puts "name,id,type" between two copies of the same
								// marker literal and ends with a space. For example, name "Li", id
								// "u1" and type 0 give marker + "Li,u1,0" + marker + " ".
								entity.setUrl("\\$\\%\\$" + entity.getName() + "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");

								personEntities.add(entity);
							}
						}

						// 返回结果
						returnResult();
					}
				}
				break;

			// 选择部门回调
			case departmentRequestCode:
				if(resultCode == RESULT_OK){

					List tmp = (List<OrgTreeInfo>)intent.getSerializableExtra("departments");
					// New picks are added to the departments gathered earlier, and the entity list
					// is then rebuilt from all of them.
					departments.addAll(tmp);

					// The test is on the new reply alone, so an empty reply neither rebuilds the
					// list nor returns.
					if(tmp.size() > 0){
						departmentEntities.clear();

						for(OrgTreeInfo de : departments){
							AtEntity entity = new AtEntity();
							entity.setId(de.getOrgID() + "");
							entity.setName(de.getOrgName());
							// Departments use type 2, colleagues 0 and groups 1, and this type
							// number goes into each URL.
							entity.setType(2);
							entity.setUrl("\\$\\%\\$" + entity.getName() + "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
							departmentEntities.add(entity);
						}

						// 返回结果
						returnResult();
					}
				}
				break;

			// 选择群组回调
			case groupRequestCode:
				if(resultCode == RESULT_OK){
					List<String> selectResult = intent.getStringArrayListExtra("SELECT_RESULT");


					if(resultGroups == null){
						resultGroups = new ArrayList<GroupManageEntity_new>();
					}else {
						resultGroups.clear();
					}
					// This replaces whatever the branch above left in resultGroups, so the
					// previous groups are dropped either way.
					resultGroups = (ArrayList<GroupManageEntity_new>) intent.getSerializableExtra("data");

					if(selectResult != null && selectResult.size() > 0){
						groupEntities.clear();

						for(String tmpStr : selectResult){
							String[] tmpStrs = tmpStr.split(";");

							// Group items have two parts, id then name. For example, "g9;Team"
							// gives id "g9" and name "Team".
							if(tmpStrs.length == 2){
								AtEntity entity = new AtEntity();
								entity.setId(tmpStrs[0]);
								entity.setName(tmpStrs[1]);
								entity.setType(1);
								entity.setUrl("\\$\\%\\$" + entity.getName() + "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");

								groupEntities.add(entity);
							}
						}

						// 返回结果
						returnResult();
					}
				}
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at);

		// Each category is shown unless the caller passes false for it.
		showPerson = getIntent().getBooleanExtra("person",true);
		showDepartment = getIntent().getBooleanExtra("org",true);
		showGroup = getIntent().getBooleanExtra("group",true);
		selectPersons = getIntent().getStringArrayListExtra("select_person");
		selectOrgs = getIntent().getStringArrayListExtra("select_org");
		selectGroups = getIntent().getStringArrayListExtra("select_group");

		// Missing lists become empty ones so they can be put into the picker Intents.
		if(selectPersons == null){
			selectPersons = new ArrayList<String>();
		}

		if(selectOrgs == null){
			selectOrgs = new ArrayList<String>();
		}

		if(selectGroups == null){
			selectGroups = new ArrayList<String>();
		}

		removePersons = getIntent().getStringArrayListExtra("remove_person");
		removeOrgs = getIntent().getStringArrayListExtra("remove_org");
		removeGroups = getIntent().getStringArrayListExtra("remove_group");

		if(removePersons == null){
			removePersons = new ArrayList<String>();
		}

		if(removeOrgs == null){
			removeOrgs = new ArrayList<String>();
		}

		if(removeGroups == null){
			removeGroups = new ArrayList<String>();
		}

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name here must match the one passed to onPageStart in onResume so the analytics
		// can pair them.
		MobclickAgent.onPageEnd("选择at的类型");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择at的类型");
		MobclickAgent.onResume(this);
	}

}
