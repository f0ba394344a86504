/*
 * Screen for creating a chat group, where the user sets a name, a description, an optional secrecy
 * level and a member list, then submits. Members are kept in memberItems as "id;id;name" strings,
 * followed by a trailing "group_add_name" marker that the grid draws as the add-person tile. Each
 * path that rebuilds the list appends the marker again, and the submit and invite steps drop the
 * last entry on the assumption that it is the marker. Network and contact work runs on plain
 * threads that store their result in a field and then post a message; messageHandler reads that
 * field and updates the views. The group is created first, and only the entity it returns supplies
 * the ID used to invite members.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.view.MyGridView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建新的群组
 */
public class GroupNewActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<String>{

    private String groupName;
    private String groupDescription;
    /**
     * Secrecy level sent to addGroup: 0 when the secret check box is off, 1 for the all-secret
     * option and 2 for the ordinary secret option. It is set in submitGroup just before sending.
     */
    private int secretType = 0;
    private CheckBox secretCheckBox;
    private RadioButton secretRadio;
    private RadioButton allSecretRadio;
    private RelativeLayout returnLayout;
    private RelativeLayout secretGroupLayout;
    private RelativeLayout groupNameLayout;
    private RelativeLayout secretLayout;
    private RelativeLayout allSecretLayout;
    private LinearLayout hiddenItemsLayout;
    private Button nextButton;
    private EditText descriptionEdit;
    private GroupClickHandler clickHandler;
    private TextView groupNameText;
    /**
     * Serves both as the request code for the name editor and as the result code returned to the
     * caller when the group was created from an organization.
     */
    private final int RESULT_GROUP_NAME = 100;
    /**
     * Message codes for messageHandler; the worker threads fill in a result field before posting
     * the matching code.
     */
    private final int MSG_CREATE_GROUP = 1;
    private final int MSG_REFRESH_MEMBERS = 2;
    private final int MSG_UNUSED_THREE = 3;
    private final int MSG_INVITE_DONE = 4;
    private final int MSG_ORG_LOADED = 5;
    /**
     * Intent extra key under which the caller passes the organization list that onCreate reads.
     */
    public final String ORG_LIST_KEY = "org_list";
    private GroupManageEntity_new groupEntity;
    private CommonResult<GroupManageEntity_new> createResult;
    CommonResult addMembersResult;
    private CommonResult<List<OrgTreeInfo>> orgTreeResult;
    /**
     * Set from the CREATE_BY_ORG extra. When true, the org-loaded step seeds the members from
     * selectedOrg and the invite step reports RESULT_GROUP_NAME to the caller.
     */
    private boolean createByOrg = false;
    OrgTreeInfo selectedOrg;
    List<OrgTreeInfo> orgList;
    /**
     * All contacts sorted by name, filled by the worker thread in initViews before MSG_ORG_LOADED
     * is posted; the member-collection code matches people to an organization by org name.
     */
    private ArrayList<PersonSimpleInfo> allPersons;
    /**
     * Last entry of memberItems; renderItem draws it as the add tile and not as a person.
     */
    private final String ADD_MEMBER_MARKER = "group_add_name";
    MyGridView memberGridView;
    Map<String, Button> buttonMap;
    ArrayList<String> memberItems;
    /**
     * Scratch copy of memberItems without the marker, rebuilt on each call to buildMemberIds.
     */
    List<String> selectedIds;
    private final int REQUEST_DEPARTMENT = 101;
    private final int REQUEST_CONTACTS = 10;
    /**
     * 群组member id
     */
    private String memberIdsText;
    /**
     * Single click listener shared by the back row, name row, secrecy rows and submit button; it
     * dispatches on the view ID.
     */
    public class GroupClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_return:
                    GroupNewActivity.this.finish();
                    hideSoftInput();
                    break;
                case R.id.btn_nextstep:
                    // Disabled before submitting so a second tap cannot start another create
                    // request. submitGroup enables it again on a validation failure, and the
                    // MSG_CREATE_GROUP reply enables it otherwise.
                    nextButton.setEnabled(false);
                    submitGroup();
                    break;
                case R.id.rl_groupname:
                    Intent intent = new Intent(GroupNewActivity.this, GroupAddName.class);
                    // The current name is prefilled in the editor, and its reply comes back to
                    // onActivityResult under RESULT_GROUP_NAME with a groupName extra.
                    String groupName = groupNameText.getText()
                            .toString();
                    intent.putExtra(
                            "GroupName",
                            groupName == null ? "" : groupName);
                    startActivityForResult(intent, RESULT_GROUP_NAME);
                    break;
                case R.id.rl_secret:
                    // Tapping either row checks its own radio button and clears the other, the
                    // same effect as the radios' mutual listeners.
                    secretRadio.setChecked(true);
                    allSecretRadio.setChecked(false);
                    break;
                case R.id.rl_all_secret:
                    secretRadio.setChecked(false);
                    allSecretRadio.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        
    }
    
    /**
     * 提交添加群组
     */
    public void submitGroup(){
        // The radio choice counts only when the secret box is checked. If the box is checked and
        // neither radio is on, secretType keeps its previous value.
        if (secretCheckBox.isChecked()) {
            if (allSecretRadio.isChecked()) {
                // 完全保密
                secretType = 1;
            } else if (secretRadio.isChecked()) {
                // 普通保密
                secretType = 2;
            }
        }else{
            secretType = 0;
        }
        
        groupName = groupNameText.getText().toString();
        groupDescription = descriptionEdit.getText().toString();
        // Both fields must contain non-blank text; on failure the button is enabled again and
        // nothing is sent. For example, a name of three spaces trims to length 0 and is rejected.
        if(groupName == null || groupName.trim().length() <= 0){
            MyApplication.getInstance().showShortToast("群组名称不能为空！");
            nextButton.setEnabled(true);
            return;
        }else if(groupDescription == null || groupDescription.trim().length() <= 0){
            MyApplication.getInstance().showShortToast("群组简介不能为空！");
            nextButton.setEnabled(true);
            return;
        }
        
        // addGroup runs off the main thread; its result is stored in createResult and read by the
        // MSG_CREATE_GROUP case.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                createResult = GroupApi.addGroup(groupName, groupDescription, secretType, null);
                messageHandler.sendEmptyMessage(MSG_CREATE_GROUP);
            }
        }).start();
    }
    
    
    /**
     * Handles results posted by the worker threads and by the delete button on the thread that
     * created the activity, so the view updates happen there.
     */
    Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE_GROUP:
                    // Enabled again whatever the outcome, so the user can retry after an error.
                    nextButton.setEnabled(true);
                    if(createResult.isResult()){
                        MyApplication.getInstance().showShortToast("添加群组成功！");
                        groupEntity = createResult.getEntity();
                        hideSoftInput();
                        // 添加群成员
                        ArrayList<String> selectPerson = new ArrayList<String>();
                        selectPerson.addAll(memberItems);
                        selectPerson.remove(selectPerson.size()-1);
                        if (selectPerson.size() > 0) {
                            buildMemberIds();
                        }
                        else {
                         finish();
                        }
                    }else{
                        handleResultError(createResult);
                    }
                    break;
                case MSG_REFRESH_MEMBERS:
                    // Builds the logged-in user's entry in the same "id;id;name" form and removes
                    // it, so the creator never appears as an invitable member.
                    String adminName = MyApplication.getInstance().getPassport() + ";" + MyApplication.getInstance().getPassport() + ";" + ContactSync.getNameOf(MyApplication.getInstance().getPassport(),false);
                    if(memberItems.contains(adminName)){
                        memberItems.remove(adminName);
                    }
                    refreshGrid();
                    break;
                case MSG_INVITE_DONE:
                    if (addMembersResult.isResult()) {
                        MyApplication.getInstance().showShortToast(
                                GroupNewActivity.this.getString(R.string.group_invite_parties_success));
                    } else {
                        MyApplication.getInstance().showShortToast(
                                GroupNewActivity.this.getString(R.string.group_invite_parties_fail));
                    }
                    // Both branches finish; only an org-based creation also reports
                    // RESULT_GROUP_NAME as the result code.
                    if(createByOrg){
                        setResult(RESULT_GROUP_NAME);
                        finish();
                    }else{
                        finish();
                    }
                    break;
                case MSG_ORG_LOADED:
                    if(orgTreeResult.isResult()){
                        // For an org-based creation, the list is rebuilt from people whose org
                        // name equals the selected organization's name (direct members only), and
                        // the group is named after the organization. For example, with people in
                        // orgs A, A and B and org A selected, the list becomes two entries plus
                        // the marker.
                        if(createByOrg&&null!=selectedOrg){
                            memberItems.clear();
                            groupNameText.setText(selectedOrg.getOrgName());
                            // 看看该部门下面有没有人
                            List<String> ids = new ArrayList<String>();
                            for(int i=0,count=allPersons.size();i<count;i++){
                                if(selectedOrg.getOrgName().equals(allPersons.get(i).getOrgName())){
                                    ids.add(allPersons.get(i).getId());
                                }
                            }
                            for(int i=0,count=ids.size();i<count;i++){
                                String result = ids.get(i)+";"+ids.get(i)+";"+ContactSync.getNameOf(ids.get(i), false);
                                memberItems.add(result);
                            }
                            memberItems.add(ADD_MEMBER_MARKER);
                        }
                        // Runs whether or not the list was rebuilt, so the creator is removed from
                        // the initial list as well.
                        adminName = MyApplication.getInstance().getPassport() + ";" + MyApplication.getInstance().getPassport() + ";" + ContactSync.getNameOf(MyApplication.getInstance().getPassport(),false);
                        if(memberItems.contains(adminName)){
                            memberItems.remove(adminName);
                        }
                    }else{
                        handleResultError(orgTreeResult);
                    }
                    // Refreshed even after an error, so the add tile seeded in initViews still
                    // appears.
                    refreshGrid();
                    break;
            }
        }

    };
    
    /**
     * 将已选择的人显示到列表中
     */
    public void refreshGrid(){
        // The adapter is created on the first call with memberItems as its data. Later calls only
        // call notifyDataSetChanged, and every caller edits memberItems in place before calling
        // this.
        if(gridAdapter == null){
            gridAdapter = new ListDataAdapter<String>(appContext, this);
            gridAdapter.setData(memberItems);
            memberGridView.setAdapter(gridAdapter);
        }
        else{
            gridAdapter.notifyDataSetChanged();
        }
        
    }
    
    ListDataAdapter<String> gridAdapter;
    
    /**
     * Binds the views and listeners and sets the secrecy defaults, with ordinary secret
     * preselected. It then seeds the member list with the add marker and starts the background
     * load that ends in MSG_ORG_LOADED.
     */
    public void initViews(){
        clickHandler = new GroupClickHandler();
        memberGridView = (MyGridView) findViewById(R.id.gv_people);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(clickHandler);
        secretGroupLayout = (RelativeLayout) findViewById(R.id.rl_setscert_group);
        secretGroupLayout.setOnClickListener(clickHandler);
        groupNameLayout = (RelativeLayout) findViewById(R.id.rl_groupname);
        groupNameLayout.setOnClickListener(clickHandler);
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        nextButton.setOnClickListener(clickHandler);
        descriptionEdit = (EditText) findViewById(R.id.ed_descrption);
        groupNameText = (TextView) findViewById(R.id.tv_groupname);
        secretLayout = (RelativeLayout) findViewById(R.id.rl_secret);
        secretLayout.setOnClickListener(clickHandler);
        allSecretLayout = (RelativeLayout) findViewById(R.id.rl_all_secret);
        allSecretLayout.setOnClickListener(clickHandler);
        allSecretRadio = (RadioButton) findViewById(R.id.rb_all_secret);
        allSecretRadio.setChecked(false);
        buttonMap = new HashMap<String,Button>();
        memberItems = new ArrayList<String>();
        orgList = new ArrayList<OrgTreeInfo>();
        selectedIds = new ArrayList<String>();
        secretRadio = (RadioButton) findViewById(R.id.rb_secret);
        secretRadio.setChecked(true);
        // Each radio sets the other to the opposite state, which keeps exactly one checked. The
        // echo does not loop, because setChecked notifies listeners only when the state actually
        // changes.
        secretRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    allSecretRadio.setChecked(false);
                }else{
                    allSecretRadio.setChecked(true);
                }
            }
        });
        allSecretRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    secretRadio.setChecked(false);
                }else{
                    secretRadio.setChecked(true);
                }
            }
        });
        
        secretCheckBox = (CheckBox) findViewById(R.id.cb_secret);
        hiddenItemsLayout = (LinearLayout) findViewById(R.id.ll_hideitem);
        // The secrecy options are shown only while the secret box is checked, both at start and
        // after each change.
        if (secretCheckBox.isChecked()) {
            hiddenItemsLayout.setVisibility(View.VISIBLE);
        }else{
            hiddenItemsLayout.setVisibility(View.GONE);
        }
        
        secretCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    hiddenItemsLayout.setVisibility(View.VISIBLE);
                }else{
                    hiddenItemsLayout.setVisibility(View.GONE);
                }
            }
        });
        
        // Added before any loading so the grid always has its add tile and later steps can treat
        // the last entry as the marker.
        memberItems.add(ADD_MEMBER_MARKER);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
            	
                // Contacts are synced before the query so the person list and name lookups see
                // current data. allPersons is assigned here, before the message is posted, which
                // lets collectOrgMembers use it afterwards.
                ContactSync.syncContacts(GroupNewActivity.this);
                allPersons = new ArrayList<PersonSimpleInfo>();
            	ArrayList<PersonSimpleInfo> tempAllPersons = ContactSync.queryPersonSimpleList(appContext);
            	Collections.sort(tempAllPersons, new PersonNameComparator());
            	allPersons.addAll(tempAllPersons);
                orgTreeResult = OrgTreeDataHelper.fetchAllOrgs();
                messageHandler.sendEmptyMessage(MSG_ORG_LOADED);
            }
        }).start();
        
    }
    /**
     * The intent extras are read before initViews starts the loader thread, because MSG_ORG_LOADED
     * reads createByOrg and selectedOrg.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_creategroup);
        Intent intent = getIntent();
        createByOrg = intent.getBooleanExtra("CREATE_BY_ORG", false);
        orgList = (List<OrgTreeInfo>)intent.getSerializableExtra(ORG_LIST_KEY);
        selectedOrg = (OrgTreeInfo)getIntent().getSerializableExtra("ORG_OBJECT");
        initViews();
    }

    /**
     * Draws one grid cell from memberItems at the given position rather than from the data
     * argument. Recycled cells have their listeners reset, so a member cell never keeps the add
     * tile's handler.
     */
    @Override
    public View renderItem(int position, View convertView, ViewGroup parent,
			String data) {
		if(convertView == null){
            convertView = LayoutInflater.from(appContext).inflate(R.layout.group_momber_gridview_item, null);
        }
		final String item = memberItems.get(position);
		convertView.setOnClickListener(null);
        // An entry splits into an ID, the ID again as the avatar key, and the display name;
        // "a;a;Ann" gives the avatar key "a" and the label "Ann".
        String arr[] = item.split(";");
		ImageView imgHead = (ImageView)convertView.findViewById(R.id.img_head);
		TextView txtName = (TextView)convertView.findViewById(R.id.tv_name);
        Button deleteBtn = (Button)convertView.findViewById(R.id.btn_delete);
		if ("group_add_name".equals(item))
		{
			imgHead.setImageBitmap(null);
			txtName.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            deleteBtn.setOnClickListener(null);
			imgHead.setBackgroundResource(R.drawable.common_addperson_icon);
			// The marker is taken off the list before the picker opens, and both branches of the
			// REQUEST_CONTACTS result append it again.
			imgHead.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
					Intent pIntent = new Intent(GroupNewActivity.this, ContactListCheckable.class);
					pIntent.putExtra("1", 5);
					pIntent.putExtra("2", false);
					ArrayList<String> selectPerson = new ArrayList<String>();
					memberItems.remove( memberItems.size()-1);
					for (String person : memberItems)
					{
						// Only the IDs of the current members, plus the user's own passport, are
						// passed under key "5".
						selectPerson.add(person.split(";")[0]);
					}
					selectPerson.add(MyApplication.getInstance().getPassport());
					pIntent.putStringArrayListExtra("5", selectPerson);
					startActivityForResult(pIntent, REQUEST_CONTACTS);
                }
			});
		}
		else {
            txtName.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
			imgHead.setBackgroundResource(0);
			ImageManager.displayRoundImage(imgHead, arr[1]);
			txtName.setText(arr[2]);
			imgHead.setOnClickListener(null);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    // Removes the entry by value, then redraws through messageHandler, which also
                    // removes the creator's entry.
                    if (memberItems.contains(item))
                    {
                        memberItems.remove(item);
                    }
                    messageHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);
                }
            });
		}
		
		return convertView;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){

            // 选择部门
		    case REQUEST_DEPARTMENT:
		        // Replaces the member list with the chosen department and its sub-departments,
		        // loaded on a worker thread, and uses the department's name as the group name. The
		        // same data intent is then read again for a "result" list in the contacts branch
		        // below.
		        if(resultCode == RESULT_OK){
		            // 确认添加范围之后的结果 ，选择群组添加到组织的列表中
                    selectedOrg = (OrgTreeInfo)data.getSerializableExtra("department");
                    groupNameText.setText(selectedOrg.getOrgName());
                    // 获取递归后的信息   
                    orgList = (List<OrgTreeInfo>) data.getSerializableExtra("departments");
                    memberItems.clear();
                    loadOrgMembers(selectedOrg);
		        }
		        // 无 break，继续执行选择人员的分支
            case REQUEST_CONTACTS:
	            if (resultCode == RESULT_OK)
	            {
	            	String memberIds = "";
	            	 Bundle bundle = data.getExtras();
	                 final ArrayList<String> selected = bundle.getStringArrayList("result");
	              
	                 // Each picked ID is appended as a new entry after the existing members, and
	                 // the marker goes last. For example, picking "b" after "a;a;Ann" gives
	                 // "a;a;Ann", "b;b;<name of b>", marker.
	                 if (selected != null && selected.size() > 0)
	                 {
	               
		                 for (int i = 0; i < selected.size(); i++)
	                     {
		                	
		                	 memberIds += selected.get(i) + ",";
		                	 // The entry is built in the same "id;id;name" form that renderItem
		                	 // and buildMemberIds split on.
		                	 String name = selected.get(i) + ";" + selected.get(i) + ";" + ContactSync.getNameOf(selected.get(i),false);
		                		 memberItems.add(name);
	                     }
	                 }
	                 memberItems.add(ADD_MEMBER_MARKER);
	                 messageHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);;
	            }
	            else {
	            	 // A cancelled pick still restores the marker that was removed when the picker
	            	 // opened.
	            	 memberItems.add(ADD_MEMBER_MARKER);
	            	 messageHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);;
				}
	            break;
            case RESULT_GROUP_NAME:
                // 修改群组名称后的结果
                if(resultCode == RESULT_OK){
                    String newGroupName = data.getStringExtra("groupName");
                    groupNameText.setText(newGroupName);
                }
                break;
        } 
        
        
    }
    
    
    /**
     * 选择添加人员范围，点击确定，显示列表
     * @param selectOrg
     */
    public void loadOrgMembers(final OrgTreeInfo selectOrg){
        // Clears and fills memberItems on a worker thread, then posts MSG_REFRESH_MEMBERS so the
        // grid is redrawn on the main thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                memberItems.clear();
                collectOrgMembers(selectOrg);
                memberItems.add(ADD_MEMBER_MARKER);
                messageHandler.sendEmptyMessage(MSG_REFRESH_MEMBERS);
            }
        }).start();
    }
    
    /**
     * 递归，获取选择组织的所以下级
     * @param deptInfo 选择的组织
     */
    public void collectOrgMembers(OrgTreeInfo deptInfo) {
        // Adds the organization's own people, skipping the logged-in user, then recurses into each
        // orgList entry that is its direct child one level deeper. The child check against
        // OrgTreeDataHelper.getAllOrgs only decides whether to search orgList at all. For example,
        // org 1 at depth 0 with child 2 at depth 1 adds the members of 1, then those of 2.
        List<String> ids = new ArrayList<String>();
        
        for(int i=0,count=allPersons.size();i<count;i++){
            if(deptInfo.getOrgName().equals(allPersons.get(i).getOrgName())){
                ids.add(allPersons.get(i).getId());
            }
        }
        if(ids.size() > 0){
            List<String> tempList = new ArrayList<String>();
            tempList.addAll(ids);
            for(int i=0,count=tempList.size();i<count ;i++){
            	if(!tempList.get(i).equals(MyApplication.getInstance().getPassport()))
            	{
            		String item = tempList.get(i)+";"+tempList.get(i)+";"+ContactSync.getNameOf(tempList.get(i),false);
                    memberItems.add(item);
            	}
            }
        }

        // 加载所有子组织的ID
        List<OrgTreeInfo> allOrgs = OrgTreeDataHelper.getAllOrgs();
        List<String> orgIds = new ArrayList<String>();
        for(OrgTreeInfo org : allOrgs){
            if(org.getParentID() == deptInfo.getOrgID()){
                orgIds.add(org.getOrgID()+"");
            }
        }
        if(orgIds.size() > 0){
            for(int i=0,count=orgList.size();i<count;i++){
                if(deptInfo.getOrgID() == orgList.get(i).getParentID()){
                    if(orgList.get(i).getDeepth() == (deptInfo.getDeepth()+1)){
                        collectOrgMembers(orgList.get(i));
                    }
                }
            }
        }
    }

    /**
     * 构造人员ID列表(邀请人加群)
     */
    public void buildMemberIds(){
        // Joins the second field of each member entry, leaving out the marker, with commas and no
        // trailing comma: "a;a;Ann", "b;b;Bob" and the marker give "a,b". The invite goes to the
        // group just created, so groupEntity must already be set, as MSG_CREATE_GROUP does.
        memberIdsText = "";
        selectedIds.clear();
        selectedIds.addAll(memberItems);
        selectedIds.remove(selectedIds.size() - 1);
        for(int i=0;i<selectedIds.size();i++){
            String member = selectedIds.get(i);
            String[] ids = member.split(";");
            if(i == (selectedIds.size() -1)){
                memberIdsText = memberIdsText + ids[1];
            }else{
                memberIdsText = memberIdsText + ids[1]+",";
            }
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                addMembersResult = GroupApi.inviteMembers(groupEntity.getID(), memberIdsText);
                messageHandler.sendEmptyMessage(MSG_INVITE_DONE);
            }
        }).start();
    }


}
