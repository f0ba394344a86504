/*
 * Shows an account's organization tree as a drill-down list of sub-departments and contacts, with
 * a breadcrumb bar above the list. onCreate picks the account and an optional target org. initData
 * works out whether phone numbers may be shown and starts a worker thread that loads and sorts the
 * contacts. The handler then calls loadOrgData, which builds the org list and per-org head counts
 * on another thread and posts them back. showRootOrg and onItemSelected rebuild the breadcrumb and
 * pendingItems, and a refresh message copies pendingItems into the adapter's list on the main
 * thread. Shared state is written by the worker threads and read only after the message that
 * follows each write.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sort.OrgTreeOrderComparator;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.FullOrgDic;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.OrgTreeListEntity_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.ui.CallPhoneDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.PhoneDialog;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One list row layout serves both org and contact entries; renderItem switches between them by the
 * entry's type, and row taps go to onItemSelected.
 */
@SuppressLint("HandlerLeak") public class OrganizationContactsActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<OrgPartEntity> {
    /**
     * Caches the row's subviews on the recycled view under the R.id.item_view tag key, so
     * findViewById runs only once per inflated row. The org and contact sublayouts both live in
     * the same row and are shown or hidden per entry.
     */
    public class ViewHolder{
        private RelativeLayout orgLayout, contactsLayout;
        private LinearLayout phoneLayout;
        private TextView orgNameText, contactsNameText, contactNumberText;
        private ImageView avatarImage, callImage;
        private View orgTopLiner , contactTopLiner;
    }

    /**
     * Message codes for the handler. Load failure shows the sync error, tree-ready stores the org
     * data, list-refresh copies pendingItems into items, and head-refresh starts loadOrgData once
     * the contacts are loaded.
     */
    private static final int msgLoadFailed = 0x01, msgOrgTreeReady = 0x02, msgListRefresh = 0x03, msgSpare = 0x04, msgHeadRefresh = 0x05;
    /**
     * Stored in each OrgPartEntity's type; renderItem and onItemSelected both branch on these two
     * values.
     */
    private static final int typeOrg = 0, typePerson = 1;
    private RelativeLayout returnLayout;
    private MyListView listView;
    /**
     * Account whose contacts and orgs are loaded. It comes from the "org_accountid" extra, or from
     * the session account when that extra is missing or empty.
     */
    private String orgAccountId;
    private ScrollViewCustom scrollView;
    LinearLayout orgLinear, headOrgLayout; //头部层级结构
    CommonResult<List<OrgTreeInfo>> orgResult;
    LayoutInflater inflater;
    private RelativeLayout headContainer;
    /**
     * Gates the phone area of contact rows. It stays false unless login info says the user may
     * view phones.
     */
    private boolean phoneVisible;
    /**
     * Per-org head counts keyed by the org id as a decimal string. loadOrgData builds it, and it
     * must be set before any breadcrumb or org row is rendered.
     */
    List<FullOrgDic> fullOrgDic;
    ListDataAdapter<OrgPartEntity> adapter;
    /**
     * items is the list the adapter holds and is only changed on the main thread. pendingItems is
     * filled by onItemSelected and copied into items when msgListRefresh is handled.
     */
    List<OrgPartEntity> items, pendingItems; //adapter显示部分
    /**
     * selectedOrgs is the breadcrumb path with the root first; its size decides the depth at which
     * children are listed. childOrgs is scratch space for the current org's direct children.
     */
    List<OrgTreeInfo> orgTreeList, selectedOrgs, childOrgs;
    OrgTreeInfo rootOrg;
    List<PersonSimpleInfo> persons;
    /**
     * Holds the person ids in the same order as persons, so an index found here selects the same
     * person in persons.
     */
    private List<String> personIds ;
    /**
     * Runs on the main thread, so every list and view change that worker threads ask for happens
     * here.
     */
    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoadFailed: {
                    // orgResult is set by the sync call in loadOrgData just before this message is
                    // sent, so it holds the failed result to report.
                    if (!orgResult.isResult()) {
                        handleResultError(orgResult);
                    }
                    break;
                }
                case msgOrgTreeReady: {
                    // Runs only after loadOrgData has built both the org list and the head counts,
                    // so showRootOrg can render counts right away.
                    OrgTreeListEntity_new entity = (OrgTreeListEntity_new) msg.obj;
                    orgTreeList = entity.getOrgTreeTimeLine();
                    fullOrgDic = entity.getFullOrgDic();
                    showRootOrg();
                    break;
                }
                // Copies instead of sharing pendingItems, so the adapter's list changes only here
                // on the main thread. Several queued refreshes all copy whatever pendingItems
                // holds when each one is handled.
                case msgListRefresh: {
                    items.clear();
                    items.addAll(pendingItems);
                    refreshAdapter();
                    break;
                }
                // Posted by the contact loader after persons is filled, so head counts and
                // personIds are built from the full contact list.
                case msgHeadRefresh:{
                    loadOrgData();
                    break;
                }
            }
        }
    };
    private String targetOrgId=null;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_contacts);

        targetOrgId=null;
        // Optional org to open on start. showRootOrg parses it as an int and opens the path down
        // to it.
        targetOrgId =getIntent().getStringExtra("id");
        orgAccountId=null;
        orgAccountId=getIntent().getStringExtra("org_accountid");
        // Null and "" both fall back to the session account.
        if(orgAccountId==null || "".equals(orgAccountId)){
            orgAccountId=MyApplication.getInstance().getSessionAccount();
        }
        initData();
    }

    /**
     * Lets the custom list view release its views before the activity is torn down, and drops the
     * reference.
     */
    @Override public void onDestroy() {
        if (listView != null) {
            listView.releaseViews();
            listView = null;
        }
        super.onDestroy();
    }
    /**
     * 初始化数据
     */
    public void initData() {
        // Every working list is created before any view or thread uses it. persons is the
        // exception: the contact thread creates it.
        orgTreeList = new ArrayList<OrgTreeInfo>();
        pendingItems = new ArrayList<OrgPartEntity>();
        selectedOrgs = new ArrayList<OrgTreeInfo>();
        items = new ArrayList<OrgPartEntity>();
        childOrgs = new ArrayList<OrgTreeInfo>();
        personIds = new ArrayList<String>();

        // Three sources are tried in turn for the phone flag: the login result in memory, then the
        // stored multi-account login result, then the stored login info JSON. If none gives login
        // info, the flag is false.
        if(MyApplication.getInstance().getLoginResult()!=null && MyApplication.getInstance().getLoginResult().getLoginfo()!=null){
            phoneVisible = MyApplication.getInstance().getLoginResult().getLoginfo().isViewPhone();
        }else{

            try {
                // Rebuilds and stores the login result from the saved multi-account response. It
                // also gives the login info a server time parsed as "yyyy-MM-dd HH:mm:ss". A parse
                // failure is printed, and the checks below then decide the flag.
                LoginResult loginResult = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());
                MyApplication.getInstance().setLoginResult(loginResult);
                if(loginResult!=null && loginResult.getLoginfo()!=null){
                    String serverTime = MyApplication.getInstance().getMultiAccountTime();
                    //设置服务器时间
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date startTime = simpleDateFormat.parse(serverTime);
                    loginResult.getLoginfo().setServerTime(startTime);

                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if(MyApplication.getInstance().getLoginResult()!=null  && MyApplication.getInstance().getLoginResult().getLoginfo()!=null){
                phoneVisible = MyApplication.getInstance().getLoginResult().getLoginfo().isViewPhone();
            }else if(MyApplication.getInstance().getLoginResult()!=null  && MyApplication.getInstance().getLoginResult().getLoginfo()==null){
                if(MyApplication.getInstance().getMultiAccountLoginInfo()!=null && MyApplication.getInstance().getMultiAccountLoginInfo().length()>0){
                    try {

                        LoginfoEntity loginfoEntity = (LoginfoEntity) JsonUtils.fromJson(MyApplication.getInstance().getMultiAccountLoginInfo(),
                                LoginfoEntity.class);
                        MyApplication.getInstance().setLoginInfo(loginfoEntity);
                        phoneVisible = loginfoEntity.isViewPhone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    phoneVisible = false;
                }

            }else {
                phoneVisible = false;
            }

        }

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        scrollView = (ScrollViewCustom) findViewById(R.id.svc_org); //头部层级结构组件
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        orgLinear = (LinearLayout) findViewById(R.id.ll_org_linear);
        listView = (MyListView) findViewById(R.id.lv_org);
        headOrgLayout = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
        headContainer = (RelativeLayout) findViewById(R.id.ll_sc_linear);
        // The breadcrumb bar stays hidden until the first org is selected.
        headContainer.setVisibility(View.GONE);

        /* 返回上一页 */
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        //启动线程加载联系人
        new Thread(new Runnable() {
            @Override public void run() {
                // Reuses the list if one exists. The name sort fixes the order in which a
                // department's contacts are listed later.
                if (persons == null) {
                    persons = new ArrayList<PersonSimpleInfo>();
                } else {
                    persons.clear();
                }
                List<PersonSimpleInfo> psiTemp = ContactSync.loadContactsOf(appContext,orgAccountId);
                Collections.sort(psiTemp, new PersonNameComparator());
                persons.addAll(psiTemp);
                // loadOrgData must start only after persons is filled, because it counts people
                // per org and builds personIds from it.
                handler.sendEmptyMessage(msgHeadRefresh);
            }
        }).start();
    }

    @Override public View renderItem(final int position, View view, ViewGroup viewGroup,
                                     OrgPartEntity entity) {
        // Called by ListDataAdapter for each visible row; the returned view is the row shown at
        // that position.
        ViewHolder itemViewHolder=null;
        if (view == null) {
            itemViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.organization_item, null);

            itemViewHolder.orgLayout = (RelativeLayout) view.findViewById(R.id.rl_org);
            itemViewHolder.contactsLayout = (RelativeLayout) view.findViewById(R.id.rl_contacts);
            itemViewHolder.phoneLayout = (LinearLayout) view.findViewById(R.id.ll_phone);
            itemViewHolder.orgNameText = (TextView) view.findViewById(R.id.tv_orgname);
            itemViewHolder.avatarImage = (ImageView) view.findViewById(R.id.iv_touxiang);
            itemViewHolder.contactsNameText = (TextView) view.findViewById(R.id.tv_contacts_name);
            itemViewHolder.contactNumberText = (TextView) view.findViewById(R.id.tv_contact_number);
            itemViewHolder.callImage = (ImageView) view.findViewById(R.id.iv_phone);
            itemViewHolder.orgTopLiner = view.findViewById(R.id.v_orgtopliner );
            itemViewHolder.contactTopLiner = view.findViewById(R.id.v_contacttopliner );

            view.setTag(R.id.item_view, itemViewHolder);
        } else {
            itemViewHolder = (ViewHolder) view.getTag(R.id.item_view);
        }
        // The first row hides both top divider lines; every other row shows them. Both branches
        // run because recycled rows keep the previous state.
        if(position ==0){
            itemViewHolder.orgTopLiner.setVisibility(View.GONE);
            itemViewHolder.contactTopLiner.setVisibility(View.GONE);
        }else{
            itemViewHolder.orgTopLiner.setVisibility(View.VISIBLE);
            itemViewHolder.contactTopLiner.setVisibility(View.VISIBLE);
        }
        try {
            //通讯录
            if (entity.getType() == typePerson) {
                final PersonSimpleInfo person = (PersonSimpleInfo) entity.getTypeObj();
                itemViewHolder.contactsLayout.setVisibility(View.VISIBLE);
                itemViewHolder.orgLayout.setVisibility(View.GONE);
                // The avatar gets a round image keyed by the person id first. A second request
                // from the person's icon field is made further down on the same view.
                String iconurl = person.getId();
                ImageManager.displayRoundImage(itemViewHolder.avatarImage, iconurl);
                final String tel = person.getTel();
                final String mobile = person.getmPhone();
                // With no numbers, the text is cleared and the listeners are replaced with empty
                // ones. A recycled row would otherwise keep a previous contact's number and click
                // handlers.
                if(StringUtil.isBlank(tel) && StringUtil.isBlank(mobile)){
                    itemViewHolder.contactNumberText.setText("");
                    itemViewHolder.contactNumberText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    itemViewHolder.callImage.setVisibility(View.INVISIBLE);
                    itemViewHolder.callImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                else{
                    itemViewHolder.callImage.setVisibility(View.VISIBLE);
                    // The tel number wins when both exist. For example, tel "021-1234" and mobile
                    // "139..." show the tel with the icon_call image and PhoneDialog. Only when
                    // tel is blank is the mobile shown, with CallPhoneDialog.
                    if(!StringUtil.isBlank(tel)){
                        itemViewHolder.callImage.setImageDrawable(resources.getDrawable(R.drawable.icon_call));
                        itemViewHolder.contactNumberText.setText(tel);
                        itemViewHolder.contactNumberText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new PhoneDialog(OrganizationContactsActivity_new.this, tel).show();
                            }
                        });

                        itemViewHolder.callImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new PhoneDialog(OrganizationContactsActivity_new.this, tel).show();
                            }
                        });
                    }else{
                        itemViewHolder.callImage.setImageDrawable(resources.getDrawable(R.drawable.contacts_telephone));
                        itemViewHolder.contactNumberText.setText(mobile);
                        itemViewHolder.contactNumberText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new CallPhoneDialog(OrganizationContactsActivity_new.this, mobile).show();
                            }
                        });

                        itemViewHolder.callImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                new CallPhoneDialog(OrganizationContactsActivity_new.this, mobile).show();
                            }
                        });
                    }
                }

                itemViewHolder.contactsNameText.setText(
                        person.getCnName() != null ? person.getCnName() : "");
                itemViewHolder.contactsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // A person row opens ContactDetailActivity with the person's id.
                        onItemSelected(person, typePerson);
                    }
                });

                if (phoneVisible==false) {
                    itemViewHolder.phoneLayout.setVisibility(View.GONE);
                }else{
                    // The phone area shows only if the flag allows it and the displayed number is
                    // non-empty once spaces are removed. A number of " " becomes "" and hides the
                    // area.
                    String telString = itemViewHolder.contactNumberText.getText().toString().replace(" ", "");
                    if(telString!=null && telString.length()>0){
                        itemViewHolder.phoneLayout.setVisibility(View.VISIBLE);
                    }else{
                        itemViewHolder.phoneLayout.setVisibility(View.GONE);
                    }
                }

                iconurl = person.getIcon();
                ImageManager.displayFullSizeImage(itemViewHolder.avatarImage,iconurl,ImageOptions.CornerRadius.ROUND_YUANJIAO);
            } else if (entity.getType() == typeOrg) {//部门
                final OrgTreeInfo org = (OrgTreeInfo) entity.getTypeObj();
                int totalPersons = 0;
                for (FullOrgDic item : fullOrgDic){
                    // Head counts are matched by the org id turned into a decimal string, so org
                    // id 42 matches the entry "42". An org with no entry shows (0).
                    if(item.getOrgID().equals(""+org.getOrgID())){
                        totalPersons = item.getTotalPersons();
                        break;
                    }
                }
                itemViewHolder.orgNameText.setText(org.getOrgName()+"("+totalPersons+")");
                itemViewHolder.contactsLayout.setVisibility(View.GONE);
                itemViewHolder.orgLayout.setVisibility(View.VISIBLE);
                itemViewHolder.orgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Tapping a department row drills into it, which adds it to the
                        // breadcrumb.
                        onItemSelected(org, typeOrg);
                    }
                });
            }
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * 部门、人员点击事件
     */
    public void onItemSelected(Object object, int type) {
        // Persons open a detail screen. Orgs update the breadcrumb, list the org's direct children
        // and then its people, and post msgListRefresh.
        if (type == typePerson) {

            final PersonSimpleInfo person = (PersonSimpleInfo) object;
            Intent intent = new Intent(this, ContactDetailActivity.class);
            intent.putExtra("id", person.getId());
            startActivity(intent);
        } else if (type == typeOrg) {
            headContainer.setVisibility(View.VISIBLE);
            OrgTreeInfo org = (OrgTreeInfo) object;
            // Tapping an org already in the breadcrumb cuts the path back to it. For example, [A,
            // B, C] with B tapped gives index 1, and C is removed, leaving [A, B]. The loop walks
            // a copy so removing items does not shift the indexes it reads.
            if (selectedOrgs.contains(org)) {
                List<OrgTreeInfo> copyList = new ArrayList<OrgTreeInfo>();
                copyList.addAll(selectedOrgs);
                //点击的是前面的层级，移除后一级
                int orgIndex = selectedOrgs.indexOf(org);
                int count = copyList.size();
                OrgTreeInfo tmpOrg = null;
                for (int i = 0; i < count; i++) {
                    if (i > orgIndex) {
                        tmpOrg = copyList.get(i);
                        selectedOrgs.remove(tmpOrg);
                    }
                }
            } else {
                //点击的是新的下级部门
                selectedOrgs.add(org);
            }
            refreshHeadOrgs();
            pendingItems.clear();
            childOrgs.clear();
            boolean haveChild = false;
            for (OrgTreeInfo orgTreeInfo : orgTreeList) {
                // Checks first whether any org names this org as its parent, so orgs without
                // children skip the full scan.
                if (orgTreeInfo.getParentID() == org.getOrgID()) {
                    haveChild = true;
                    break;
                }
            }
            if (haveChild == true) {
                int count = orgTreeList.size();
                for (int i = 0; i < count; i++) {

                    // A child is listed only if its depth equals the breadcrumb length after this
                    // selection. With only the root selected, the size is 1, so only children of
                    // depth 1 show.
                    if (org.getOrgID() == orgTreeList.get(i).getParentID()
                            && orgTreeList.get(i).getDeepth() == selectedOrgs.size()) {
                        childOrgs.add(orgTreeList.get(i));
                    }
                }
            }
            //部门中包括子部门、人员
            Collections.sort(childOrgs, new OrgTreeOrderComparator());
            for (OrgTreeInfo orgTreeInfo : childOrgs) {
                OrgPartEntity entity = new OrgPartEntity();
                entity.setType(typeOrg);
                entity.setTypeObj(orgTreeInfo);
                pendingItems.add(entity);
            }
            // People are tied to a department by equal org name, not by id. Departments that share
            // a name therefore list the same people.
            List<String> teamJsonObjectKeys =new ArrayList<String>();
            for(PersonSimpleInfo personSimpleInfo:persons){
                if(personSimpleInfo.getOrgName().equals(org.getOrgName())){
                    teamJsonObjectKeys.add(personSimpleInfo.getId());
                }
            }

            if (teamJsonObjectKeys.size() > 0) {
                int count = teamJsonObjectKeys.size();
                for (int i = 0; i < count; i++) {
                    String id = teamJsonObjectKeys.get(i);
                    // Each matching id is looked up in personIds, and that index picks the person
                    // from persons, since the two lists share an order. With duplicate ids,
                    // indexOf returns the first.
                    if(personIds.contains(id)){
                        PersonSimpleInfo psi = persons.get(personIds.indexOf(id));
                        OrgPartEntity entity = new OrgPartEntity();
                        entity.setType(typePerson);
                        entity.setTypeObj(psi);
                        pendingItems.add(entity);
                    }
                }
            }
            handler.sendEmptyMessage(msgListRefresh);
        }
        // Clears orgLinear for both persons and orgs.
        orgLinear.removeAllViews();
    }

    /**
     * 刷新adapter
     */
    public void refreshAdapter() {
        // The first call creates the adapter around items and attaches it, looking up the list
        // view again if the field is null. Later calls reuse the adapter and notify it, because
        // items is the same list object changed in place.
        if (adapter == null) {
            adapter = new ListDataAdapter<OrgPartEntity>(appContext,this);
            if (items == null) {
                items = new ArrayList<OrgPartEntity>();
            }
            adapter.setData(items);
            if (listView != null) {
                listView.setAdapter(adapter);
            } else {
                listView = (MyListView) findViewById(R.id.lv_org);
                listView.setAdapter(adapter);
            }
        } else {
            if (items == null) {
                items = new ArrayList<OrgPartEntity>();
            }
            adapter.setData(items);
            if (listView != null) {
                listView.requestLayout();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载组织结构数据
     */
    public void loadOrgData() {
        // Runs off the main thread. It fills personIds from persons, then reads orgs stored
        // locally for the account. Only if none exist does it sync orgs, and the result is stored
        // in orgResult for the failure message.
        new Thread(new Runnable() {
            @Override public void run() {

                // Appends in the order of persons, which keeps the two lists index-aligned for the
                // lookups in onItemSelected.
                for(int ii=0;ii<persons.size();ii++){
                    personIds.add(persons.get(ii).getId());
                }
                OrgTreeListEntity_new orgTreeListEntity1 = new OrgTreeListEntity_new();
                List<OrgTreeInfo> orgList = OrgTreeDataHelper.getOrgsByAccount(orgAccountId);
                if(orgList!=null && orgList.size()>0){
                    List<FullOrgDic> fullOrgDicTmp = new ArrayList<FullOrgDic>();
                    if(orgList!=null){
                        // Counts people per org by equal org name. An org "Sales" with id 42 and
                        // three contacts whose org name is "Sales" yields an entry with id "42"
                        // and a total of 3.
                        for (OrgTreeInfo item : orgList){
                            FullOrgDic dic = new FullOrgDic();
                            dic.setOrgID(""+item.getOrgID());
                            int totalPersons = 0;
                            for (PersonSimpleInfo person : persons){
                                if(person.getOrgName().equals(item.getOrgName())){
                                    totalPersons++;
                                }
                            }
                            dic.setTotalPersons(totalPersons);
                            fullOrgDicTmp.add(dic);
                        }
                    }
                    orgTreeListEntity1.setFullOrgDic(fullOrgDicTmp);
                    orgTreeListEntity1.setOrgTreeTimeLine(orgList);
                    Message msg = new Message();
                    msg.what = msgOrgTreeReady;
                    msg.obj = orgTreeListEntity1;
                    handler.sendMessage(msg);

                }else{
                    if(orgList==null){
                        orgList = new ArrayList<OrgTreeInfo>();
                    }else{
                        orgList.clear();
                    }
                    // Reached when no orgs are stored locally. A failed sync posts msgLoadFailed,
                    // and the handler reports the error kept in orgResult.
                    orgResult = OrgTreeDataHelper.syncOrgs();
                    if(orgResult.isResult()){
                        List<OrgTreeInfo> orgTreeInfoList  = orgResult.getEntity();
                        List<FullOrgDic> fullOrgDicTmp = new ArrayList<FullOrgDic>();
                        if(orgTreeInfoList!=null){
                            for (OrgTreeInfo item : orgTreeInfoList){
                                FullOrgDic dic = new FullOrgDic();
                                dic.setOrgID(""+item.getOrgID());
                                int totalPersons = 0;
                                for (PersonSimpleInfo person : persons){
                                    if(person.getOrgName().equals(item.getOrgName())){
                                        totalPersons++;
                                    }
                                }
                                dic.setTotalPersons(totalPersons);
                                fullOrgDicTmp.add(dic);
                            }
                        }
                        orgTreeListEntity1.setFullOrgDic(fullOrgDicTmp);
                        orgTreeListEntity1.setOrgTreeTimeLine(orgTreeInfoList);
                        Message msg = new Message();
                        msg.what = msgOrgTreeReady;
                        msg.obj = orgTreeListEntity1;
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(msgLoadFailed);
                    }

                }
            }
        }).start();
    }

    /**
     * 显示根部门
     */
    public void showRootOrg() {
        // The first org whose parent id is 0 becomes the root. Adding it before calling
        // onItemSelected puts it at breadcrumb index 0, so the truncation branch leaves just
        // [root] and its depth-1 children are listed.
        pendingItems.clear();
        int count = orgTreeList.size();
        OrgTreeInfo orgTreeInfo = null;
        for (int i = 0; i < count; i++) {
            orgTreeInfo = orgTreeList.get(i);
            if (orgTreeInfo.getParentID() == 0) {
                rootOrg = orgTreeInfo;
                selectedOrgs.add(rootOrg);
                onItemSelected(rootOrg, typeOrg);
                break;
            }
        }
        // The "id" extra must be a decimal integer string, or parseInt throws. For each matching
        // org, the path of orgs below the root down to it is appended after the root, so its
        // children are looked up at the depth that matches the breadcrumb.
        if(targetOrgId!=null){
            for (int i = 0; i < count; i++) {
                orgTreeInfo = orgTreeList.get(i);
                if(orgTreeInfo.getOrgID()==Integer.parseInt(targetOrgId)){
                    List<OrgTreeInfo> path = new ArrayList<OrgTreeInfo>();
                    OrgTreeInfo current = orgTreeInfo;
                    // Walks parent links upward, inserting each org at the front, until reaching
                    // an org whose parent is 0 or whose parent is not in the list. For a root R
                    // over B over D, the path is [B, D], and selectedOrgs grows to [R, B], then
                    // [R, B, D].
                    while (current != null && current.getParentID() != 0) {
                        path.add(0, current);
                        OrgTreeInfo parent = null;
                        for (OrgTreeInfo candidate : orgTreeList) {
                            if (candidate.getOrgID() == current.getParentID()) {
                                parent = candidate;
                                break;
                            }
                        }
                        current = parent;
                    }
                    // Each org is added before onItemSelected, so it is already the last
                    // breadcrumb entry and nothing is cut. The refresh messages queued by each
                    // call are handled after this method returns, so the list ends up showing the
                    // deepest org's contents.
                    for (OrgTreeInfo pathOrg : path) {
                        rootOrg = pathOrg;
                        selectedOrgs.add(rootOrg);
                        onItemSelected(rootOrg, typeOrg);
                    }
                }
            }
        }
    }
    /**
     * Scrolls the breadcrumb horizontally so its right end shows: the offset is the last child's
     * right edge minus the visible width. A right edge of 900 with a width of 600 gives 300.
     */
    private Runnable scrollToEnd = new Runnable() {

        @Override
        public void run() {

            int offset = scrollView.getChildAt(scrollView.getChildCount() - 1).getRight()
                    - scrollView.getMeasuredWidth();
            scrollView.scrollTo(offset, 0);
        }
    };
    public void refreshHeadOrgs() {

        // Rebuilds the whole breadcrumb from selectedOrgs each time, with labels like
        // "Name(count)" from fullOrgDic. The first entry hides its arrow.
        headOrgLayout.removeAllViews();
        int count = selectedOrgs.size();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.organization_headorg_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_orgname);
            ImageView arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            final OrgTreeInfo org = selectedOrgs.get(i);
            int totalPersons = 0;
            for (FullOrgDic item : fullOrgDic){
                if(item.getOrgID().equals(""+org.getOrgID())){
                    totalPersons = item.getTotalPersons();
                    break;
                }
            }
            textView.setText(org.getOrgName()+"("+totalPersons+")");
            if (i == 0) {
                arrow.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a breadcrumb entry reselects that org, which cuts off every deeper
                    // entry.
                    onItemSelected(org, typeOrg);
                }
            });
            headOrgLayout.addView(view);
            // Posted rather than run directly, so the scroll happens after the new views are laid
            // out and their right edges are known.
            handler.postDelayed(scrollToEnd, 1);
        }
    }
}
