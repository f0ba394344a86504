/*
 * Shows an organization tree one level at a time, lets the user check departments, and returns the
 * chosen ones to the caller through setResult. onCreate reads the "is_from" and "is_single"
 * extras, initViews seeds the selection from the "is_from_data" extra, and loadOrgData either
 * shows stored orgs at once or fetches them on a background thread. Results reach the main thread
 * through the handler, which calls showRootOrgs; that calls navigate, which posts MSG_REFRESH to
 * redraw the list and the selected-name strip. selectedIds and checkStates hold the same selection
 * in two forms, and every click handler updates both together.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.base.ListDataAdapter.ItemViewProvider;
import com.weldatix.mobile.common.sort.OrgTreeOrderComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.OrgTreeListEntity_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lets the user pick one or more departments from the organization tree.
 */
public class OrganizationSelectDepartmentActivity extends CommonBaseActivity implements ItemViewProvider<OrgPartEntity>{

    private MyListView listView;
    private ScrollViewCustom scrollView;
    private RelativeLayout scrollContainer;
    /**
     * Selected org IDs as decimal strings, in click order; each add is guarded by a contains check
     * or follows a clear, so an ID is not added twice by the click handlers.
     */
    private List<String> selectedIds;
    private RelativeLayout confirmLayout;
    
    /**
     * partList is rebuilt by navigate for the level being shown; displayList is the list the
     * adapter holds, refilled from partList only in the MSG_REFRESH handler.
     */
    List<OrgPartEntity> partList,displayList;
    ListDataAdapter<OrgPartEntity> adapter;
    /**
     * Written by the background threads in fetchOrgRemote and fetchOrgRemoteAndUpdate and read by
     * the handler after their message arrives.
     */
    private CommonResult<List<OrgTreeInfo>> orgResult;
    /**
     * Flat list of every org; children are found by scanning it for a matching parentID, not from
     * any nested structure.
     */
    private List<OrgTreeInfo> orgList;
    /**
     * Breadcrumb from the root to the org whose children are shown; its size is the depth that
     * navigate requires of those children.
     */
    private List<OrgTreeInfo> pathStack;
    private List<OrgTreeInfo> childList;
    private OrgTreeInfo rootOrg;
    private LinearLayout headContainer;
    private LinearLayout selectedContainer;
    private LayoutInflater  inflater;
    private RelativeLayout returnButton;
    /**
     * Departments passed in under "is_from_data"; initViews marks them as already selected.
     */
    private List<OrgTreeInfo> preselected;
    /**
     * Message codes for the handler; MSG_UPDATE_FAILED is sent after every background refresh,
     * whatever its outcome.
     */
    private final int MSG_LOAD_REMOTE   =   1;
    private final int MSG_LOAD_CACHE    =   2;
    private final int MSG_REFRESH       =   3;
    private final int MSG_UPDATE_FAILED =   4;
    
    /**
     * Values compared with OrgPartEntity.getType() in renderItem and with the type argument of
     * navigate.
     */
    private final int TYPE_ORG          =   0;
    private final int TYPE_PERSON       =   1;
    
    /**
     * True once the user has gone below the root; a click on the root breadcrumb reloads the root
     * level only while this is set.
     */
    private boolean navigatedDown = false;
    int fromMode = 0;  // 1: also return the selected department object
    private boolean singleSelect = false;//是否单选，默认false
    
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, and its cases run there even when the message comes from a worker thread.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Runs for every message, MSG_REFRESH included, so the loading dialog from loadOrgData
            // closes on whichever message arrives first.
            removeDialog(0);
            switch(msg.what){
                case MSG_LOAD_CACHE:
                    // The obj is the OrgTreeListEntity_new that loadOrgData built from stored
                    // orgs.
                    OrgTreeListEntity_new tempList = (OrgTreeListEntity_new) msg.obj;
                    orgList = tempList.getOrgTreeTimeLine();
                    showRootOrgs();
                    break;
                
                case MSG_LOAD_REMOTE:
                    // On success the list is read back through OrgTreeDataHelper.getAllOrgs rather
                    // than from orgResult itself.
                    if(orgResult.isResult()){
                        orgList = OrgTreeDataHelper.getAllOrgs();
                        showRootOrgs();
                    }else{
                        handleResultError(orgResult);
                    }
                    break;
                
                case MSG_REFRESH:
                    displayList.clear();
                    displayList.addAll(partList);
                    refreshList();
                    refreshSelectedView();
                    break;
                
                case MSG_UPDATE_FAILED:
                    // On success this only swaps orgList and does not redraw, so the refreshed
                    // tree appears at the next navigate call.
                    if(orgResult.isResult()){
                        orgList = OrgTreeDataHelper.getAllOrgs();
                    }else{
                        MyApplication.getInstance().showLongToast("\u66f4\u65b0\u7ec4\u7ec7\u67b6\u6784\u5931\u8d25\uff01");
                    }
                    break;
            }
        };
    };
    /**
     * Keyed by the org ID as a decimal string, the same form used in selectedIds. Keys that are
     * missing count as unchecked, and renderItem adds them as false on first display.
     */
    private Map<String,Boolean> checkStates = new HashMap<String,Boolean>();
    private ImageView lastCheckedIcon = null;
    /**
     * Rebuilds the strip of selected names by walking orgList and matching IDs, so the strip
     * follows orgList order rather than click order. Example: orgList holds A (ID 5) then B (ID 9)
     * and selectedIds is ["9","5"]; the strip shows A, then B. An ID that is not in orgList shows
     * nothing.
     */
    private void refreshSelectedView() {
        List<OrgTreeInfo> selectList = new ArrayList<OrgTreeInfo>();
        for (int i = 0; i < orgList.size(); i++) {
            OrgTreeInfo temp = orgList.get(i);
            for (int j = 0; j < selectedIds.size(); j++) {
                if (("" + temp.getOrgID()).equals(selectedIds.get(j))) {
                    selectList.add(temp);
                }
            }
        }
        // Cleared first so that each call rebuilds the strip from scratch instead of appending to
        // it.
        selectedContainer.removeAllViews();
        if (selectList.size() > 0 && selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                final OrgTreeInfo orgInfo = selectList.get(i);
                View itemView = inflater.inflate(R.layout.orgselectitem, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);
                nameText.setText(orgInfo.getOrgName());
                selectedContainer.addView(itemView);
            }
        }
    }
    
    /**
     * ListDataAdapter calls this for each row; a recycled convertView keeps its ViewHolder under
     * the R.id.item_view tag, so the lookups run only once per row view.
     */
    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent,
            OrgPartEntity item) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.organization_selectdepartment_item,null);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.rb_secret);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setBackgroundResource(R.drawable.icon_check);
            holder.deptContainer = (RelativeLayout) convertView.findViewById(R.id.rl_select_department);
            holder.imgContainer = (RelativeLayout) convertView.findViewById(R.id.rl_select_img);
            holder.imgContainer.setVisibility(View.VISIBLE);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_orgname);
            holder.topLiner  = convertView.findViewById(R.id.v_orgtopliner);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.bottomLiner = convertView.findViewById(R.id.view_buttomliner);
            convertView.setTag(R.id.item_view, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.item_view);
        }
        
        // The top separator is hidden on the first row and the bottom one shown only on the last;
        // with three rows, row 0 has no top line and only row 2 has a bottom line.
        if (position == 0) {
            holder.topLiner.setVisibility(View.GONE);
        } else {
            holder.topLiner.setVisibility(View.VISIBLE);
        }
        
        if(position == displayList.size()-1){
            holder.bottomLiner.setVisibility(View.VISIBLE);
        }else{
            holder.bottomLiner.setVisibility(View.GONE);
        }
        
        if(item.getType() == TYPE_PERSON){
            final PersonSimpleInfo temp = (PersonSimpleInfo) item.getTypeObj();
            
        }else if(item.getType() == TYPE_ORG){
            final OrgTreeInfo orgInfo = (OrgTreeInfo) item.getTypeObj();
            holder.nameText.setText(orgInfo.getOrgName());
            holder.imgContainer.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (orgInfo != null) {
                // A row is drawn checked only when checkStates holds true for its ID; otherwise
                // the ID is recorded as false, which is how keys missing from the map get filled
                // in.
                if(checkStates.containsKey(orgInfo.getOrgID()+"") && checkStates.get(orgInfo.getOrgID()+"")){
                    holder.checkIcon.setBackgroundResource(R.drawable.icon_checked);
                    lastCheckedIcon = holder.checkIcon;
                }else{
                    checkStates.put(orgInfo.getOrgID() + "", false);
                    holder.checkIcon.setBackgroundResource(R.drawable.icon_check);
                }
            }

            final ViewHolder holder_temp = holder;
            holder.imgContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select check box: checking a row clears selectedIds and sets every
                    // checkStates value to false before marking this row, and refreshList then
                    // redraws so that other visible rows lose their mark. Unchecking empties the
                    // selection, so confirm is hidden.
                    if(singleSelect){//单选
                        //check if already exists.
                        if(selectedIds.contains(orgInfo.getOrgID() + "")){
                            //already selected.
                            selectedIds.remove(orgInfo.getOrgID() + "");
                            holder_temp.imgContainer.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_check);
                            checkStates.put(orgInfo.getOrgID() + "", false);
                            confirmLayout.setVisibility(View.GONE);
                        }else{
                            selectedIds.clear();
                            selectedIds.add(orgInfo.getOrgID() + "");
                            holder_temp.imgContainer.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_checked);
                            // Only the values of existing keys are replaced while the key set is
                            // iterated, which is not a structural change, so the loop does not
                            // throw ConcurrentModificationException.
                            Set<String> keySet = checkStates.keySet();
                            for(String temp : keySet){
                                checkStates.put(temp, false);
                            }
                            checkStates.put(orgInfo.getOrgID() + "",true);
                            confirmLayout.setVisibility(View.VISIBLE);
                            refreshList();
                        }
                    }else{//多选
                        //check if already exists.
                        if(selectedIds.contains(orgInfo.getOrgID()+"")){
                            //already selected.
                            selectedIds.remove(orgInfo.getOrgID() + "");
                            holder_temp.imgContainer.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_check);
                            checkStates.put(orgInfo.getOrgID() + "", false);
                            // Multi-select keeps confirm visible until the last selected ID is
                            // removed.
                            if(selectedIds.size() == 0){
                                confirmLayout.setVisibility(View.GONE);
                            }
                        }else{
                            selectedIds.add(orgInfo.getOrgID() + "");
                            holder_temp.imgContainer.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setVisibility(View.VISIBLE);
                            holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_checked);
                            checkStates.put(orgInfo.getOrgID() + "",true);
                            confirmLayout.setVisibility(View.VISIBLE);
                            refreshList();
                        }
                    }
                    
                   // The selected-name strip is rebuilt after either branch, whether a row was
                   // checked or unchecked.
                   refreshSelectedView();
                }
            });
            
            
            // Scans all of orgList for each row drawn; a row with children gets an arrow and opens
            // its level when tapped, while a tap on a leaf row body toggles it just as the check
            // box does.
            boolean hasChild = false;
            for(OrgTreeInfo temp : orgList){
                if(temp.getParentID() == orgInfo.getOrgID()){
                    hasChild = true;
                    break;
                }
            }
            if(hasChild){
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.deptContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This changes only the tapped row's icon; navigate then replaces the
                        // list, and the new rows take their marks from checkStates.
                        holder_temp.imgContainer.setVisibility(View.VISIBLE);
                        holder_temp.checkIcon.setVisibility(View.VISIBLE);
                        holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_check);
                        navigate(orgInfo, TYPE_ORG);
                    }
                });
            }else{
                holder.arrowIcon.setVisibility(View.INVISIBLE);
                holder.deptContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder_temp.imgContainer.setVisibility(View.VISIBLE);
                        if(singleSelect){//单选
                            //check if already exists.
                            if(selectedIds.contains(orgInfo.getOrgID() + "")){
                                //already selected.
                                selectedIds.remove(orgInfo.getOrgID() + "");
                                holder_temp.imgContainer.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_check);
                                checkStates.put(orgInfo.getOrgID() + "", false);
                                confirmLayout.setVisibility(View.GONE);
                            }else{
                                selectedIds.clear();
                                selectedIds.add(orgInfo.getOrgID() + "");
                                holder_temp.imgContainer.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_checked);
                                Set<String> keySet = checkStates.keySet();
                                for(String temp : keySet){
                                    checkStates.put(temp, false);
                                }
                                checkStates.put(orgInfo.getOrgID() + "",true);
                                confirmLayout.setVisibility(View.VISIBLE);
                                refreshList();
                            }
                        }else{//多选
                            //check if already exists.
                            if(selectedIds.contains(orgInfo.getOrgID()+"")){
                                //already selected.
                                selectedIds.remove(orgInfo.getOrgID()+"");
                                holder_temp.imgContainer.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_check);
                                checkStates.put(orgInfo.getOrgID() + "", false);
                                if(selectedIds.size() == 0){
                                    confirmLayout.setVisibility(View.GONE);
                                }
                            }else{
                                selectedIds.add(orgInfo.getOrgID()+"");
                                holder_temp.imgContainer.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setVisibility(View.VISIBLE);
                                holder_temp.checkIcon.setBackgroundResource(R.drawable.icon_checked);
                                checkStates.put(orgInfo.getOrgID() + "",true);
                                confirmLayout.setVisibility(View.VISIBLE);
                                refreshList();
                            }
                        }
                        
                       refreshSelectedView();
                    }
                });
            }
        }
        return convertView;
    }
    
    /*-------------------------------------*/
    public void  initViews(){
        if(checkStates == null){
            checkStates = new HashMap<String,Boolean>();
        }
        orgList = new ArrayList<OrgTreeInfo>();
        partList = new ArrayList<OrgPartEntity>();
        pathStack = new ArrayList<OrgTreeInfo>();
        displayList = new ArrayList<OrgPartEntity>();
        childList = new ArrayList<OrgTreeInfo>();
        selectedIds = new ArrayList<String>();
        // Each preselected org goes into selectedIds and is marked true in checkStates, so
        // loadOrgData's fill of false values leaves it checked.
        preselected = (List<OrgTreeInfo>)OrganizationSelectDepartmentActivity.this.getIntent().getSerializableExtra("is_from_data");
        if(preselected != null && preselected.size()!= 0){
            for(int i=0;i<preselected.size();i++){
                selectedIds.add(preselected.get(i).getOrgID()+"");
                checkStates.put(preselected.get(i).getOrgID()+"", true);
            }
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmLayout = (RelativeLayout)findViewById(R.id.rlyt_contactchecked_confirm);
        scrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
        returnButton = (RelativeLayout) findViewById(R.id.rl_return);
        listView = (MyListView) findViewById(R.id.lv_org); 
        headContainer = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
        scrollContainer = (RelativeLayout) findViewById(R.id.ll_sc_linear);
        // Hidden until the first navigate call shows the breadcrumb bar.
        scrollContainer.setVisibility(View.GONE);
        selectedContainer = (LinearLayout) findViewById(R.id.ll_showselect);
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        confirmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select: returns under "departments" every org in orgList whose ID is
                // selected, in orgList order; IDs with no match in orgList are not returned.
                if(!singleSelect){
                    refreshList();
                    List<OrgTreeInfo> selectList = new ArrayList<OrgTreeInfo>();
                    for(int i=0;i<orgList.size();i++){
                        OrgTreeInfo temp = orgList.get(i);
                        for(int j=0;j<selectedIds.size();j++){
                            if((temp.getOrgID() + "").equals(selectedIds.get(j))){
                                selectList.add(temp);
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("departments", (Serializable)selectList);
                    OrganizationSelectDepartmentActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }else {
                    List<OrgTreeInfo> selectList = new ArrayList<OrgTreeInfo>();
                    OrgTreeInfo lastMatch = null;
                    // The break leaves only the inner loop, so lastMatch ends up as the last one in
                    // orgList order.
                    for(int i=0;i<orgList.size();i++){
                        OrgTreeInfo temp = orgList.get(i);
                        for(int j=0;j<selectedIds.size();j++){
                            if((temp.getOrgID() + "").equals(selectedIds.get(j))){
                                lastMatch = orgList.get(i);
                                selectList.add(temp);
                                break;
                            }
                        }
                    }
                    // With "is_from" equal to 1 the caller gets the org object and the list;
                    // otherwise it gets only the org's name under "departmentname".
                    if (fromMode ==    1) {
                        Intent intent = new Intent();
                        intent.putExtra("department", lastMatch);
                        intent.putExtra("departments", (Serializable)selectList);
                        OrganizationSelectDepartmentActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("departmentname", lastMatch.getOrgName());
                        OrganizationSelectDepartmentActivity.this.setResult(RESULT_OK, intent);
                        finish();    
                    }
                    
                }
                
            }
        });
    }
    
    /*------人员和部门的点击事件------*/
    public void navigate(Object obj, int type) {
        // A person opens ContactDetailActivity with that person's "id". An org already on
        // pathStack trims everything after it (a breadcrumb jump back); any other org is pushed.
        // Children are orgs whose parentID matches and whose depth equals the new stack size. For
        // example, showRootOrgs pushes the root and then calls this with it, so the stack stays at
        // size 1 and only depth-1 children are listed. MSG_REFRESH is posted on both paths.
        if(type == TYPE_PERSON){
            PersonSimpleInfo info = (PersonSimpleInfo)obj;
            Intent intent = new Intent(OrganizationSelectDepartmentActivity.this, ContactDetailActivity.class);
            intent.putExtra("id", info.getId());
            startActivity(intent);
        }else if(type == TYPE_ORG){
            scrollContainer.setVisibility(View.VISIBLE);
            OrgTreeInfo info = (OrgTreeInfo)obj;
            // Reaching a non-root org marks that the user has gone below the root; navigating to
            // the root does not clear the flag here.
            if(info.getParentID() != 0){
                navigatedDown = true;
            }
            if(pathStack.contains(info)){
                List<OrgTreeInfo> dupList = new ArrayList<OrgTreeInfo>();
                dupList.addAll(pathStack);
                int pos = pathStack.indexOf(info);
                // Iterates over the copy so pathStack can shrink during the loop. Example: the
                // stack is [Root, A, B] and A is navigated to, so pos is 1 and B is removed,
                // leaving [Root, A].
                for(int i=0;i<dupList.size();i++){
                    if(i>pos){
                       OrgTreeInfo temp = dupList.get(i);
                       pathStack.remove(temp); 
                    }
                }
            }else{
                pathStack.add(info);
            }
            refreshHeaderPath();
            partList.clear();
            childList.clear();
            
            for(int i=0;i<orgList.size();i++){
                if(info.getOrgID() == (orgList.get(i).getParentID())){
                    // The depth check filters out orgs that point to this parent but whose depth
                    // does not match the breadcrumb length.
                    if(orgList.get(i).getDeepth() == pathStack.size()){
                        childList.add(orgList.get(i));
                    }
                }
            }
            
            //组装orgparentItem
            Collections.sort(childList,new OrgTreeOrderComparator());
            
            for(int i=0;i<childList.size();i++){
                OrgPartEntity parent = new OrgPartEntity();
                parent.setType(TYPE_ORG);
                parent.setTypeObj(childList.get(i));
                partList.add(parent);
            }
        }
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * Creates the adapter and attaches it to the list view on the first call only; later calls
     * reset its data and notify. The list view is looked up again if it is null, which is the case
     * after onDestroy.
     */
    public void refreshList(){
        if(adapter == null){
            adapter    =    new ListDataAdapter<OrgPartEntity>(appContext, OrganizationSelectDepartmentActivity.this);
            adapter.setData(displayList);
            if( listView == null){
                listView    =    (MyListView)findViewById(R.id.lv_org);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else{
            adapter.setData(displayList);
            if( listView == null){
                listView    =    (MyListView)findViewById(R.id.lv_org);
            }
            listView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 
     * Introduction:带缓存的数据加载
     */
    public void loadOrgData(){
        // The stored keys are a fixed prefix plus the session account and passport, so each
        // account has its own cache. The parsed condition at 496 is (orgDatas present and
        // orgDatas[0] non-null) or total >= 1. With no first-request marker and no stored orgs,
        // only a remote fetch runs. Otherwise stored orgs are shown at once and refreshed in the
        // background, unless neither cached JSON nor stored orgs exist.
        showDialog(0);
        String[] ss = AppDataHelper.getValueAndOther("is_frist_request_org"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
        int total = OrgTreeDataHelper.countCurrentAccountOrgs();
        if((ss == null || ss.length <= 0) && total < 1){
                fetchOrgRemote();
        }else{
            String[] orgDatas = AppDataHelper.getValueAndOther("org_json_string"+MyApplication.getInstance().getSessionAccount()+MyApplication.getInstance().getPassport());
            if(orgDatas != null && orgDatas[0] != null || total >= 1){
                OrgTreeListEntity_new list = new OrgTreeListEntity_new();
                // This local list hides the orgList field; the field is set only when the handler
                // processes MSG_LOAD_CACHE.
                List<OrgTreeInfo> orgList = OrgTreeDataHelper.getAllOrgs();
                for(int i =0 ;i <orgList.size(); i++){
                    // Only missing keys are set to false, so the true values seeded from
                    // "is_from_data" survive.
                    if(!checkStates.containsKey(orgList.get(i).getOrgID() + "")){
                        checkStates.put(orgList.get(i).getOrgID() + "", false);
                    }
                }
                list.setOrgTreeTimeLine(orgList);
                // The message is queued, so the cached list is shown after onCreate returns; the
                // background refresh starts right after it is queued.
                Message msg = new Message();
                msg.what    =   MSG_LOAD_CACHE;
                msg.obj     =   list;
                handler.sendMessage(msg);
                fetchOrgRemoteAndUpdate();
            }else{
                fetchOrgRemote();
            }
        }
    }
    
    /*-----没有本地缓存时，访问api-----*/
    public void fetchOrgRemote() {
        // The fetch runs off the main thread; its result goes through the orgResult field, and the
        // message makes the handler read it on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                orgResult = OrgTreeDataHelper.fetchAllOrgs();
                handler.sendEmptyMessage(MSG_LOAD_REMOTE);
            }
        }).start();
    }
    
    /*-----有本地缓存时，访问api，请求更新-----*/
    public void fetchOrgRemoteAndUpdate() {
        // Same as fetchOrgRemote, but the handler's MSG_UPDATE_FAILED case only replaces orgList
        // instead of rebuilding the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                orgResult = OrgTreeDataHelper.fetchAllOrgs();
                handler.sendEmptyMessage(MSG_UPDATE_FAILED);
            }
        }).start();
    }
    
    /**
     * Every org with parentID 0 is treated as a root: the stack is reset to it and its level is
     * shown. With several roots, each call replaces the last, so the final one in orgList order is
     * the one left on screen.
     */
    public void showRootOrgs() {
        partList.clear();
        for(int i=0;i<orgList.size();i++){
            if(orgList.get(i).getParentID() == 0){
                rootOrg = orgList.get(i);
                pathStack.clear();
                pathStack.add(rootOrg);
                scrollContainer.setVisibility(View.VISIBLE);
                navigate(rootOrg, TYPE_ORG);
            }
        }
    }
    
    /**
     * Rebuilds the breadcrumb from pathStack. The last item is colored by whether it is the root,
     * and the first item has no arrow. Each added item schedules scrollRunnable, so that after
     * layout the bar scrolls to its right end.
     */
    public void refreshHeaderPath() {
        headContainer.removeAllViews();
        for(int i=0;i<pathStack.size();i++){
            View itemView = inflater.inflate(R.layout.organization_headorg_item, null);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_orgname);
            ImageView arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            if(i == pathStack.size() -1){
                if(pathStack.get(i).getParentID() == 0){
                    nameText.setTextColor(getResources().getColor(R.color.commom_textcolor));
                }else{
                    nameText.setTextColor(getResources().getColor(R.color.black));
                    itemView.setEnabled(true);
                }
            }
            
            final OrgTreeInfo orgInfo = pathStack.get(i);
            nameText.setText(orgInfo.getOrgName());
            if(i == 0){
                arrowIcon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm reappears whenever any department is checked, even one on another
                    // level.
                    if(checkStates.containsValue(true)){
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                    // A root click reloads the root level only after the user has gone below it,
                    // and always clears navigatedDown. A non-root click sets the flag and
                    // navigates, and navigate trims the stack back to that item.
                    if(orgInfo.getParentID() == 0) {
                        if(navigatedDown){//老板级别之前点击下去的
                            if(checkStates.containsValue(true)){
                                confirmLayout.setVisibility(View.VISIBLE);
                            }else{
                                confirmLayout.setVisibility(View.GONE);
                            }
                            navigate(orgInfo, TYPE_ORG);
                        }
                        navigatedDown = false;
                    }else{
                        navigatedDown = true;
                        navigate(orgInfo, TYPE_ORG);
                    }
                }
            });
            headContainer.addView(itemView);
            handler.postDelayed(scrollRunnable,1);
        }
    }
    
    /**
     * Scrolls the breadcrumb so that its right end is visible. The offset is the right edge of the
     * last child minus the scroll view's measured width; for example, 900 minus 720 gives
     * scrollTo(180, 0).
     */
    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            int off    =   OrganizationSelectDepartmentActivity.this.scrollView.getChildAt(OrganizationSelectDepartmentActivity.this.scrollView.getChildCount() - 1)
                                                        .getRight() - OrganizationSelectDepartmentActivity.this.scrollView.getMeasuredWidth();
            OrganizationSelectDepartmentActivity.this.scrollView.scrollTo(off, 0);
        }
    };
    
    /**
     * The order matters: the layout must be set before initViews finds views, and initViews must
     * seed the selection before loadOrgData fills checkStates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizationselectdepartment);
        // "is_from" chooses what the confirm button returns, and "is_single" switches the click
        // handlers between single and multi select.
        fromMode = getIntent().getIntExtra("is_from", 0);
        singleSelect = getIntent().getBooleanExtra("is_single", false);//默认false
        initViews();
        loadOrgData();
    }
    
    @Override
    public void onDestroy() {
        // Nulling the field after release makes refreshList look the view up again if it is called
        // later.
        if(listView != null){
            listView.releaseViews();
            listView = null;
        }
        
        super.onDestroy();
    }
    
    /**
     * Caches a row's child views so that renderItem skips findViewById on recycled rows.
     */
    public class ViewHolder {
        public RelativeLayout deptContainer;
        public RelativeLayout imgContainer;
        public ImageView checkIcon;
        public TextView nameText;
        public View topLiner;
        public ImageView arrowIcon;
        public View bottomLiner;
    }
}
