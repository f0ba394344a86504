/*
 * Android screen for picking contacts by walking down an organization tree, and it returns the
 * chosen contact IDs to the caller. onCreate reads the selection mode and account from the intent,
 * initViews sets up the shared lists and views, and loadOrgData then runs on a worker thread. That
 * thread loads and filters the contacts, then either builds per-org head counts from locally
 * stored orgs or syncs the orgs from the server, and it reports back through handler messages. On
 * the UI thread, showRootOrg and onEntityClick keep a breadcrumb path and rebuild the list of
 * child orgs and contacts that renderItem draws; checkedIds is toggled from list rows and from the
 * avatar strip. finishWithResult sends checkedIds back, with a flag saying whether confirm was
 * pressed.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 多选联系人选择器
 */
public class OrganizationContactsCheckableActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<OrgPartEntity>
{
    /**
     * Read in onCreate from the boolean intent extra keyed "2", default false. When true, tapping
     * a contact replaces the selection instead of adding to it, and the footer with the confirm
     * button is hidden.
     */
    private boolean singleSelect;
    
    /**
     * Breadcrumb row that refreshHeadOrgs rebuilds from selectedOrgPath on every navigation.
     */
    LinearLayout headOrgLayout;

    /** 联系人 */
    List<PersonSimpleInfo> persons;

    /** 接收网络数据 */
    CommonResult<List<OrgTreeInfo>> orgResult;

    /** 所有组织 */
    List<OrgTreeInfo> orgTree;

    /** 时间轴所有组织 */
    List<OrgTreeInfo> orgTimeline;

    /** 选中的组织数据 */
    List<OrgTreeInfo> selectedOrgPath;

    /** 所有组织总人数 */
    List<FullOrgDic> fullOrgDic;

    /** 根部 */
    OrgTreeInfo rootOrg;

    /** 已选择联系人的ID */
    ArrayList<String> checkedIds;

    /** 显示数据 */
    List<OrgPartEntity> listEntities;

    /** 适配数据集合 */
    List<OrgPartEntity> displayEntities;

    /** 适配器 */
    ListDataAdapter<OrgPartEntity> adapter;

    /** 下级组织机构 */
    private List<OrgTreeInfo> orgChildren;

    /** 人PersonID的List **/
    private List<String> personIds;

    /** 类型：组织 */
    private final int TYPE_ORG = 0;

    /** 类型：联系人 */
    private final int TYPE_ORG_CONTACTS = 1;

    /**
     * Message codes switched on in handler: MSG_LOAD_DONE follows a server sync, MSG_TREE_LOADED
     * carries an OrgTreeListEntity_new built by loadOrgData, and MSG_REFRESH_LIST swaps the
     * rebuilt list into the adapter. The values must stay distinct.
     */
    private final int MSG_LOAD_DONE = 1;

    private final int MSG_TREE_LOADED = 2;

    private final int MSG_REFRESH_LIST = 3;

    private final int MSG_UPDATE_FAILED = 4;

    /**
     * Holds the breadcrumb. initViews hides it, and the first org navigation (from showRootOrg)
     * makes it visible.
     */
    private RelativeLayout scContainer;

    /** 底部按钮布局 */
    private RelativeLayout footBar;

    /** 回传结果中是否点击了确认的键 */
    private final String ORG_CLICK_CONFIRM = "org_click_comfirm";

    /**
     * Set only by the confirm button, so finishWithResult can tell the caller whether the screen
     * was confirmed or left through the return button or back key.
     */
    private boolean confirmClicked = false;

    /**
     * 传入和回传的已选联系人ID
     **/
    private final String EXTRA_CONTACTS_ID = "contactsId";

    /**
     * 传到当前界面的账号名
     */
    private final String EXTRA_ACCOUNT_ID = "accountid";

    /**
     * Replaced in onCreate by the session account when the extra is absent. It scopes both the
     * contacts and the orgs loaded through ContactSync and OrgTreeDataHelper.
     */
    private String accountId = "";

    /** 返回键 */
    private RelativeLayout returnLayout;

    /** 组织布局 */
    private LinearLayout orgLayout;

    /** layoutinflater */
    private LayoutInflater inflater;

    /** list */
    private MyListView orgListView;

    /** 组织滚动视图 */
    private ScrollViewCustom orgScrollView;

    /**
     * Horizontal scroller around the strip of selected-contact avatars. scrollCheckedToEnd keeps
     * its right end in view.
     */
    private ScrollViewCustom checkedScrollView;

    /**
     * Rebuilt by refreshCheckedHeads with one cell per ID in checkedIds, plus one trailing marker
     * cell.
     */
    private LinearLayout checkedHeadsLayout;

    /** 确认按钮 */
    private RelativeLayout confirmLayout;

    /** 选中头像 */
    private final String ORG_SELECT = "org_select";

    /**
     * Row cache stored on each inflated row under the tag R.id.item_view, so renderItem looks up
     * the subviews only once per row. Every row holds both an org layout and a contact layout, and
     * renderItem shows one of them according to the item type.
     */
    public class OrgItemHolder
    {
        /** 组织容器 */
        private RelativeLayout rlOrg;

        /** 个人容器 */
        private RelativeLayout rlContacts;

        /** 组织名称 */
        private TextView tvOrgName;

        /** 头像icon */
        private ImageView ivAvatar;

        /** 联系人名称 */
        private TextView tvContactsName;

        /** 组织顶部分割线 */
        private View vOrgTopLiner;

        /** 联系人顶部分割线 */
        private View vContactTopLiner;

        /** 联系人复选框 */
        private CheckBox cbSecret;
    }

    /**
     * Handles a tap on an item. A contact opens ContactDetailActivity with its id. An org becomes
     * the current level: the breadcrumb path is updated, listEntities is rebuilt as the sorted
     * direct child orgs followed by the org's own contacts, and MSG_REFRESH_LIST is posted. Org
     * rows, breadcrumb items and showRootOrg all call this method.
     */
    public void onEntityClick(Object t, int type)
    {
        if (type == TYPE_ORG_CONTACTS)
        {
            final PersonSimpleInfo person = (PersonSimpleInfo) t;
            Intent intent = new Intent(this, ContactDetailActivity.class);
            intent.putExtra("id", person.getId());
            startActivity(intent);
        }
        else if (type == TYPE_ORG)
        {
            // Shows the breadcrumb container; it stays hidden until the first org navigation.
            scContainer.setVisibility(View.VISIBLE);
            
            // 点击后：当前组织加入到顶部，顶部下一级退掉，列表刷新
            final OrgTreeInfo org = (OrgTreeInfo) t;
            // An org already on the path (a breadcrumb tap, or the root added by showRootOrg) cuts
            // off everything after it. For example, path [A,B,C] with a tap on B becomes [A,B].
            // The loop walks the copy tmp because removing from selectedOrgPath while indexing it
            // would shift the later positions.
            if (selectedOrgPath.contains(org))
            {
                List<OrgTreeInfo> tmp = new ArrayList<OrgTreeInfo>();
                tmp.addAll(selectedOrgPath);
                int index = selectedOrgPath.indexOf(org);
                for (int i = 0; i < tmp.size(); i++)
                {
                    if (i > index)
                    {
                        OrgTreeInfo o = tmp.get(i);
                        selectedOrgPath.remove(o);
                    }
                }
            }
            else
            {
                // A newly entered org goes one level deeper, so the path grows by one.
                selectedOrgPath.add(org);
            }
            // Rebuilds the breadcrumb first, so it matches the path that the depth test below
            // relies on.
            refreshHeadOrgs();
            listEntities.clear();
            orgChildren.clear();
            // 判断下一级有没有组织机构
            boolean hasChild = false;
            // 组织数量
            int sLength3 = orgTimeline.size();
            for (int ii = 0; ii < sLength3; ii++)
            {
                OrgTreeInfo org2 = orgTimeline.get(ii);
                if (org2.getParentID() == org.getOrgID())
                {
                    hasChild = true;// 表示有下级组织机构
                    break;
                }
            }
            if (hasChild)
            {
                // 加载下级组织机构
                // 组织数量
                int sLength4 = orgTimeline.size();
                for (int i = 0; i < sLength4; i++)
                {
                    // A child is listed only if its parent is this org and its getDeepth() equals
                    // the current path length. For example, after entering the root the path size
                    // is 1, so only children with depth 1 are listed.
                    if (org.getOrgID() == orgTimeline.get(i).getParentID()
                            && orgTimeline.get(i).getDeepth() == selectedOrgPath.size())
                    {
                        orgChildren.add(orgTimeline.get(i));
                    }
                }
            }
            // 排序
            Collections.sort(orgChildren, new OrgTreeOrderComparator());
            // 添加下级组织机构
            for (OrgTreeInfo o : orgChildren)
            {
                // Child orgs go into the list first, in OrgTreeOrderComparator order; contacts are
                // appended after them.
                OrgPartEntity entity = new OrgPartEntity();
                entity.setType(TYPE_ORG);
                entity.setTypeObj(o);
                listEntities.add(entity);
            }
            // 所选组织的联系人
            List<String> orgUserIds = new ArrayList<String>();
            PersonSimpleInfo ContactSimpleInfo;
            // 联系人总人数
            int sLength5 = persons.size();
            // Only direct members of the org match here. Members of sub-orgs are reached by
            // navigating into those orgs.
            for (int j = 0; j < sLength5; j++)
            {
                ContactSimpleInfo = persons.get(j);
                if (ContactSimpleInfo.getOrgid() == org.getOrgID())
                {
                    orgUserIds.add(ContactSimpleInfo.getId());
                }
            }
            if (orgUserIds.size() > 0)
            {
                int sLength6 = orgUserIds.size();
                for (int i = 0; i < sLength6; i++)
                {
                    // personIds is filled in the same order as persons, so the index found in
                    // personIds fetches the matching contact from persons. Contacts therefore
                    // appear in orgUserIds order, which follows the name-sorted persons list.
                    if (personIds.contains(orgUserIds.get(i)))
                    {
                        // 从个人信息列表中获取对应的个人信息详细
                        PersonSimpleInfo p = persons.get(personIds.indexOf(orgUserIds.get(i)));
                        // 将个人信息添加到显示集合中
                        OrgPartEntity entity = new OrgPartEntity();
                        entity.setType(TYPE_ORG_CONTACTS);
                        entity.setTypeObj(p);
                        listEntities.add(entity);
                    }
                }
            }
            // The list is not handed to the adapter here. MSG_REFRESH_LIST copies listEntities
            // into displayEntities, and only that step changes what the adapter sees.
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
        // The 1 ms delay lets the new breadcrumb views be laid out before scrollOrgToEnd reads
        // their positions, so the deepest org is in view.
        handler.postDelayed(scrollOrgToEnd, 1);
        orgLayout.removeAllViews();
    }
    
    /**
     * Called by ListDataAdapter for each visible row. It inflates organization_checked_item only
     * when there is no recycled view, then binds either a contact or an org according to
     * OrgPartEntity.getType().
     */
    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent, OrgPartEntity item)
    {
        // 可复用
        OrgItemHolder holder;
        if (convertView == null)
        {
            holder = new OrgItemHolder();
            convertView = inflater.inflate(R.layout.organization_checked_item, null);
            holder.rlOrg = (RelativeLayout) convertView.findViewById(R.id.rl_org);
            holder.rlContacts = (RelativeLayout) convertView.findViewById(R.id.rl_contacts);
            holder.tvOrgName = (TextView) convertView.findViewById(R.id.tv_orgname);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_touxiang);
            holder.tvContactsName = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            holder.vOrgTopLiner = convertView.findViewById(R.id.v_orgtopliner);
            holder.vContactTopLiner = convertView.findViewById(R.id.v_contacttopliner);
            holder.cbSecret = (CheckBox) convertView.findViewById(R.id.rb_secret);
            convertView.setTag(R.id.item_view, holder);
        }
        else
        {
            holder = (OrgItemHolder) convertView.getTag(R.id.item_view);
        }
        // 判断第一个item隐藏顶端分割线
        if (position == 0)
        {
            holder.vOrgTopLiner.setVisibility(View.GONE);
            holder.vContactTopLiner.setVisibility(View.GONE);
        }
        else
        {
            // Visibility is set in both branches because a recycled row may come from position 0
            // with its dividers hidden.
            holder.vOrgTopLiner.setVisibility(View.VISIBLE);
            holder.vContactTopLiner.setVisibility(View.VISIBLE);
        }

        OrgPartEntity entity = item;
        int type = entity.getType();
        if (type == TYPE_ORG_CONTACTS)
        {
            // 联系人
            final PersonSimpleInfo person = (PersonSimpleInfo) entity.getTypeObj();
            holder.rlContacts.setVisibility(View.VISIBLE);
            holder.rlOrg.setVisibility(View.GONE);
            ImageManager.displayFullSizeImage(holder.ivAvatar, person.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);// 加载头像图片
            holder.tvContactsName.setText(person.getCnName());
            // The checkbox state is derived from checkedIds on every bind instead of being kept in
            // the row, so a recycled row never shows the previous contact's state.
            if (checkedIds.contains(person.getId()))
            {
                holder.cbSecret.setChecked(true);
            }
            else
            {
                holder.cbSecret.setChecked(false);
            }

            // The listener is set again on every bind so that it acts on this position's contact,
            // not on the contact that last used the row.
            final OrgItemHolder itemHolder = holder;
            // 添加点击事件
            holder.rlContacts.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Single-select mode: tapping the checked contact unchecks it, and tapping
                    // another contact clears all other IDs and keeps only this one. refreshAdapter
                    // then rebinds the visible rows so the previously checked box clears.
                    // Multi-select mode simply toggles the ID.
                    if (singleSelect)
                    {
                        if (checkedIds.contains(person.getId()))
                        {
                            checkedIds.remove(person.getId());
                            itemHolder.cbSecret.setChecked(false);
                        }
                        else
                        {
                            // 单选把当前选中清掉,把选中的加载方入checkedIds中
                            checkedIds.clear();
                            checkedIds.add(person.getId());
                            itemHolder.cbSecret.setChecked(true);
                            AnimationHelper.pulseView(itemHolder.cbSecret);
                            // 刷新当前列表
                            refreshAdapter();
                        }
                    }
                    else
                    {
                        if (checkedIds.contains(person.getId()))
                        {
                            checkedIds.remove(person.getId());
                            itemHolder.cbSecret.setChecked(false);
                        }
                        else
                        {
                            checkedIds.add(person.getId());
                            itemHolder.cbSecret.setChecked(true);
                            AnimationHelper.pulseView(itemHolder.cbSecret);
                            
                        }
                    }
                    // Updates the avatar strip and the confirm count after every toggle.
                    refreshCheckedHeads();

                }
            });
        }
        else if (type == TYPE_ORG)
        {
            // The shown count is totalPersons + allPersons from the matching FullOrgDic entry. For
            // example, an org with 3 direct members and 5 in sub-orgs shows "(8)"; an org without
            // an entry shows "(0)".
            final OrgTreeInfo org = (OrgTreeInfo) (entity.getTypeObj());
            // 根据OrgID获取当前组织的人数
            // 遍历所有
            int allPersons = 0;
            int allNum = 0;
            int personCount = 0;
            for (FullOrgDic orgs : fullOrgDic)
            {
                // loadOrgData stores FullOrgDic IDs as strings, so the org ID is turned into a
                // string before comparing.
                if (orgs.getOrgID().equals("" + org.getOrgID()))
                {
                    allNum = orgs.getTotalPersons();// 获取当前组织的人数
                    allPersons = orgs.getAllPersons();
                    personCount = allNum + allPersons;
                    break;
                }
            }

            holder.tvOrgName.setText(org.getOrgName() + "(" + personCount + ")");
            holder.rlContacts.setVisibility(View.GONE);
            holder.rlOrg.setVisibility(View.VISIBLE);
            // 组织添加事件
            holder.rlOrg.setOnClickListener(new OnClickListener()
            {
                // 用数字来默认区分类型
                @Override
                public void onClick(View v)
                {
                    onEntityClick(org, TYPE_ORG);
                }
            });
        }
        return convertView;
    }

    /**
     * Must run before loadOrgData, because it allocates the lists that the worker thread and the
     * handler share. onCreate sets singleSelect first, because this method reads it to show or
     * hide the footer. It also binds the views and seeds checkedIds from the intent.
     */
    public void initViews()
    {
        checkedIds = new ArrayList<String>();
        orgTimeline = new ArrayList<OrgTreeInfo>();
        listEntities = new ArrayList<OrgPartEntity>();
        selectedOrgPath = new ArrayList<OrgTreeInfo>();
        displayEntities = new ArrayList<OrgPartEntity>();
        orgChildren = new ArrayList<OrgTreeInfo>();
        personIds = new ArrayList<String>();
        checkedHeadList = new ArrayList<String>();

        footBar = (RelativeLayout) findViewById(R.id.rl_foot_bar);
        if (singleSelect)
        {
            footBar.setVisibility(View.GONE);
        }
        else
        {
            footBar.setVisibility(View.VISIBLE);
        }
        orgScrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
        checkedScrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);

        orgLayout = (LinearLayout) findViewById(R.id.ll_org_linear);
        orgListView = (MyListView) findViewById(R.id.lv_org);
        headOrgLayout = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
        scContainer = (RelativeLayout)findViewById(R.id.ll_sc_linear);
        scContainer.setVisibility(View.GONE);
        checkedHeadsLayout = (LinearLayout) findViewById(R.id.ll_checked_conlletion);
        confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        confirmLayout.setOnClickListener(new OnClickListener()
        {
            // 添加选中的个人数据
            @Override
            public void onClick(View v)
            {
                confirmClicked = true;
                finishWithResult();
            }
        });

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithResult();
            }
        });

        // 已选的联系人和需要排除的联系人
        initialIds = getIntent().getStringArrayListExtra(EXTRA_CONTACTS_ID);
        // Contacts with these IDs are left out of the pickable list. The extra is keyed "5", and
        // an empty list is substituted so the contains() check in loadOrgData works when the
        // caller passes nothing.
        excludedIds = getIntent().getStringArrayListExtra("5");
        if (excludedIds == null)
        {
            excludedIds = new ArrayList<String>();
        }
        if (initialIds != null)
        {
            // Preselected IDs are returned as they are if the user changes nothing.
            // refreshCheckedHeads shows them at once, before the contacts load, taking names from
            // ContactSync.getNameOf.
            checkedIds.addAll(initialIds);
        }
        refreshCheckedHeads();
    }

    /**
     * The intent's preselected ID list; it is used only to seed checkedIds.
     */
    ArrayList<String> initialIds;

    private ArrayList<String> excludedIds;

    /**
     * 创建或刷新适配器
     */
    public void refreshAdapter()
    {
        // 界面已销毁时不再刷新
        if (orgListView == null)
        {
            return;
        }
        // The first call creates the adapter over displayEntities and attaches it; later calls
        // reset the data and notify the list.
        if (adapter == null)
        {
            adapter = new ListDataAdapter<OrgPartEntity>(appContext, this);
            adapter.setData(displayEntities);
            orgListView.setAdapter(adapter);
            orgListView.setBackgroundDrawable(null);
        }
        else
        {
            adapter.setData(displayEntities);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a new thread. It loads the account's contacts, sorts them by name, drops excluded
     * IDs, and fills persons and personIds. If a first-request marker or stored orgs exist, it
     * builds head counts and posts MSG_TREE_LOADED; otherwise it calls requestOrgFromServer.
     */
    public void loadOrgData()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                if (persons == null)
                {
                    persons = new ArrayList<PersonSimpleInfo>();
                }
                else
                {
                    persons.clear();
                }
                List<PersonSimpleInfo> users = ContactSync.loadContactsOf(appContext,accountId);
                Collections.sort(users, new PersonNameComparator());
                // Iterates backwards, so removing index i never shifts an element that has not
                // been checked yet.
                for (int i = users.size() - 1; i > -1; i--)
                {
                    PersonSimpleInfo p = users.get(i);
                    // excludeID中的不添加，添加到可选联系人列表中
                    if (excludedIds.contains(p.getId()))
                    {
                        users.remove(i);
                    }
                }
                persons.addAll(users);
                // 添加所有联系人personId到personIds中
                for (int i = 0; i < persons.size(); i++)
                {
                    personIds.add(persons.get(i).getId());
                }

                // 先看有没有过接口，如果没有，则刷新接口
                String[] isRequest = AppDataHelper.getValueAndOther("is_frist_request_org"
                        + MyApplication.getInstance().getSessionAccount() + MyApplication.getInstance().getPassport());
                int orgCount = OrgTreeDataHelper.countOrgsByAccount(accountId);
                // The local path is taken when the first-request marker was saved before or the
                // account already has stored orgs. The inner check below also accepts stored orgs
                // even when no stored JSON value exists.
                if ((isRequest != null && isRequest.length > 0) || (orgCount > 0))
                {
                    // 已经请求过一次组织机构接口了
                    // 则看有没有值
                    String[] orgJsonString = AppDataHelper.getValueAndOther("org_json_string"
                            + MyApplication.getInstance().getSessionAccount() + MyApplication.getInstance().getPassport());
                    if ((orgJsonString != null && orgJsonString[0] != null) || (orgCount > 0))
                    {
                        // 组织架构

                        // 临时保存当前人数
                        OrgTreeListEntity_new tempFullOrgDic = new OrgTreeListEntity_new();
                        // 每个组织里人的数量
                        List<OrgTreeInfo> orgTimeline = OrgTreeDataHelper.getOrgsByAccount(accountId);

                        // One FullOrgDic per stored org, with IDs as strings and totalPersons set
                        // to the number of loaded contacts whose getOrgid equals the org ID.
                        List<FullOrgDic> fullOrgDic = new ArrayList<FullOrgDic>();
                        if (orgTimeline != null)
                        {
                            for (OrgTreeInfo info : orgTimeline)
                            {
                                int num = 0;
                                FullOrgDic org = new FullOrgDic();
                                org.setOrgID("" + info.getOrgID());
                                org.setParentID("" + info.getParentID());
                                org.setPath(info.getIDPath());
                                for (PersonSimpleInfo ps : persons)
                                {
                                    if (ps.getOrgid() == info.getOrgID())
                                    {
                                        num += 1;
                                    }
                                }
                                // 记录当前组织结构内的人员数
                                org.setTotalPersons(num);
                                fullOrgDic.add(org);
                            }
                        }
                        // 这里把当前组织机构的id分解 xx/xx/xx 这里主要根据分隔符分解
                        // 然后每隔跟统计相应数量的人数即可
                        for (FullOrgDic obj : fullOrgDic)
                        {
                            // 把所有的人都往上面加
                            if (obj.getPath().indexOf("/") >= 0)
                            {
                                // Each org's direct count is added to the allPersons of every org
                                // named by its path, except the last segment. For example, path
                                // "1/4/9" with 2 direct members adds 2 to orgs "1" and "4". A path
                                // without "/" adds nothing. The inner break stops at the first
                                // match.
                                String[] xxx = obj.getPath().split("/");
                                for (int i = 0; i < xxx.length - 1; i++)
                                {
                                    for (FullOrgDic union : fullOrgDic)
                                    {
                                        if (xxx[i].equals(union.getOrgID()))
                                        {
                                            union.setAllPersons(obj.getTotalPersons() + union.getAllPersons());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        tempFullOrgDic.setFullOrgDic(fullOrgDic);
                        tempFullOrgDic.setOrgTreeTimeLine(orgTimeline);
                        // The results travel as msg.obj, so the orgTimeline and fullOrgDic fields
                        // (shadowed by locals here) are set only on the UI thread in
                        // MSG_TREE_LOADED.
                        Message msg = new Message();
                        msg.what = MSG_TREE_LOADED;
                        msg.obj = tempFullOrgDic;
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // 组织架构
                        // 发请求啦
                        requestOrgFromServer();
                    }
                }
                else
                {
                    requestOrgFromServer();
                }
            }
        }).start();
    }

    /**
     * Shows progress dialog 0 and syncs the orgs on a further thread. It saves the "isRequest"
     * marker under the is_frist_request_org key so later loads take the local path, then posts
     * MSG_LOAD_DONE. The sync result is kept in orgResult for the handler.
     */
    public void requestOrgFromServer()
    {
        runOnUiThread(() -> showDialogById(0, true)); // called from loadOrgData's worker thread
        // 组织架构
        // 发请求啦
        new Thread(new Runnable()
        {
            public void run()
            {
                orgResult = OrgTreeDataHelper.syncOrgs();
                AppDataHelper.saveValue(
                        "is_frist_request_org" + MyApplication.getInstance().getSessionAccount()
                                + MyApplication.getInstance().getPassport(), "isRequest", null);
                handler.sendEmptyMessage(MSG_LOAD_DONE);
            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. Every list and view change made by the worker threads goes through here.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_LOAD_DONE:
                removeDialog(0);
                // A failed sync goes to handleResultError with the dialog already removed.
                if (orgResult.isResult())
                {
                    // 获取组织架构接口 设置根部root: the stored orgs are listed, with their head counts, as on a later visit
                    orgTree = OrgTreeDataHelper.getAllOrgs();
                    if (OrgTreeDataHelper.countOrgsByAccount(accountId) > 0) loadOrgData(); else showRootOrg();
                    // 获取组织架构接口 设置根部root 结束
                }
                else
                {
                    handleResultError(orgResult);
                }
                break;
            case MSG_TREE_LOADED:
                OrgTreeListEntity_new args = (OrgTreeListEntity_new) msg.obj;
                orgTimeline = args.getOrgTreeTimeLine();

                // 设置人数关联
                fullOrgDic = args.getFullOrgDic();
                // fullOrgDic is set before showRootOrg, because refreshHeadOrgs and renderItem
                // iterate it to get the counts.
                showRootOrg();

                break;
            case MSG_REFRESH_LIST:
                // The adapter keeps displayEntities, which changes only here on the UI thread, so
                // the rebuild of listEntities never touches the data being shown.
                displayEntities.clear();
                displayEntities.addAll(listEntities);
                refreshAdapter();
                break;
            case MSG_UPDATE_FAILED:
                if (orgResult.isResult())
                {
                    orgTree = OrgTreeDataHelper.getAllOrgs();
                }
                else
                {
                    MyApplication.getInstance().showLongToast("更新组织架构失败！");
                }
                break;
            }
        }
    };

    /**
     * 展示根组织
     */
    public void showRootOrg()
    {
        // 清空表
        listEntities.clear();
        // The first org with parent ID 0 is treated as the root. It is added to the path before
        // the click, so onEntityClick takes the already-on-path branch; on the first call the path
        // ends as [root]. If no org has parent 0, nothing is listed.
        for (int i = 0; i < orgTimeline.size(); i++)
        {
            OrgTreeInfo org = orgTimeline.get(i);
            if (org.getParentID() == 0)
            {
                // 表示为根组织
                rootOrg = org;
                selectedOrgPath.add(rootOrg);
                // 显示根组织已选择结果
                onEntityClick(rootOrg, TYPE_ORG);
                break;
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from selectedOrgPath. Each item shows the same subtree count as
     * renderItem, and tapping an item returns to that org through onEntityClick, which trims the
     * path after it. fullOrgDic must already be set.
     */
    public void refreshHeadOrgs()
    {
        headOrgLayout.removeAllViews();
        for (int i = 0; i < selectedOrgPath.size(); i++)
        {
            View headView = inflater.inflate(R.layout.organization_headorg_item, null);
            TextView tvHeadOrg = (TextView) headView.findViewById(R.id.tv_orgname);
            ImageView ivArrow = (ImageView) headView.findViewById(R.id.iv_arrow);
            final OrgTreeInfo org = selectedOrgPath.get(i);
            int allPersons = 0;
            int allNum = 0;
            int personCount = 0;
            for (FullOrgDic orgs : fullOrgDic)
            {
                if (orgs.getOrgID().equals("" + org.getOrgID()))
                {
                    allNum = orgs.getTotalPersons();// 获取当前组织的人数
                    allPersons = orgs.getAllPersons();
                    personCount = allNum + allPersons;
                    break;
                }
            }
            // 更新当前组织，并刷新视图
            tvHeadOrg.setText(org.getOrgName() + "(" + personCount + ")");
            // 第一个不能有箭头
            if (i == 0)
            {
                // Views are freshly inflated on every rebuild, so only the first item needs its
                // arrow hidden.
                ivArrow.setVisibility(View.GONE);
            }
            headView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    onEntityClick(org, TYPE_ORG);
                }
            });
            headOrgLayout.addView(headView);
        }
        handler.postDelayed(scrollOrgToEnd, 1);
    }

    /** 显示选中 */
    private List<String> checkedHeadList;

    /**
     * Rebuilds the avatar strip from checkedIds, plus the ORG_SELECT marker as a trailing icon
     * cell without a name or delete button. Tapping a head removes that ID. The confirm text
     * counts checkedIds only, e.g. "确定(3)" with three selected, so the marker is never counted.
     */
    public void refreshCheckedHeads()
    {
        checkedHeadsLayout.removeAllViews();
        checkedHeadList.clear();
        checkedHeadList.addAll(checkedIds);

        checkedHeadList.add(ORG_SELECT);
        for (int i = 0; i < checkedHeadList.size(); i++)
        {
            final String personId = checkedHeadList.get(i);

            // 动态生成已选头像列表
            View headView = inflater.inflate(R.layout.common_parts_heads_item, checkedHeadsLayout, false);
            ImageView ivHead = (ImageView) headView.findViewById(R.id.iv_touxiang);
            TextView tvHead = (TextView) headView.findViewById(R.id.tv_name);
            Button delButton = (Button) headView.findViewById(R.id.btn_delete);
            // The marker cell gets no click listener, so it can never be removed.
            if (personId.equals(ORG_SELECT))
            {
                tvHead.setVisibility(View.INVISIBLE);
                ivHead.setBackgroundResource(R.drawable.icon_selected);
                delButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                delButton.setVisibility(View.VISIBLE);
                tvHead.setVisibility(View.VISIBLE);
                ImageManager.displayRoundImage(ivHead, personId);
                tvHead.setText(ContactSync.getNameOf(personId, false));

                // 为每个有添加一个点击事件
                headView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // After removing an ID the strip is rebuilt, and the list is refreshed so
                        // that contact's visible checkbox clears.
                        checkedIds.remove(personId);
                        refreshCheckedHeads();
                        refreshAdapter();
                    }
                });
            }
            checkedHeadsLayout.addView(headView);
        }

        // Delayed so the new cells are laid out before scrollCheckedToEnd measures them.
        handler.postDelayed(scrollCheckedToEnd, 1);
        confirmText.setText("确定" + "(" + checkedIds.size() + ")");
    }

    /** 确认按钮文字 **/
    private TextView confirmText;

    /** 回传已选联系人并关闭界面 */
    public void finishWithResult()
    {
        // Every exit path sets RESULT_OK with the current checkedIds, whether it comes from the
        // confirm button, the return button or the back key. Only the ORG_CLICK_CONFIRM flag tells
        // them apart.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_CONTACTS_ID, checkedIds);
        if (confirmClicked)
        {
            intent.putExtra(ORG_CLICK_CONFIRM, true);
        }
        else
        {
            intent.putExtra(ORG_CLICK_CONFIRM, false);
        }
        setResult(RESULT_OK, intent);

        this.finish();
    }

    /**
     * Sums the widths of the scroller's direct children and scrolls so their right end meets the
     * right edge. For example, 900 px of children in a 600 px view scroll to x = 300.
     */
    private Runnable scrollCheckedToTotalWidth = new Runnable()
    {
        public void run()
        {
            int w = 0;
            int childC = checkedScrollView.getChildCount();
            for (int i = 0; i < childC; i++)
            {
                View v = checkedScrollView.getChildAt(i);
                w += v.getWidth();
            }
            checkedScrollView.scrollTo(w - checkedScrollView.getMeasuredWidth(), 0);
        }
    };
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_contacts_checkable);
        // Mode and account are read before initViews and loadOrgData, which depend on them.
        singleSelect = getIntent().getBooleanExtra("2", false);
        accountId = getIntent().getStringExtra(EXTRA_ACCOUNT_ID);

        // 未传入账号时使用当前登录账号
        if (accountId == null)
        {
            accountId = MyApplication.getInstance().getSessionAccount();
        }
        // initViews must precede loadOrgData, whose thread uses excludedIds, personIds and the
        // handler's target lists.
        initViews();
        loadOrgData();
    }

    @Override
    public void onDestroy()
    {
        // Clearing orgListView makes refreshAdapter return early if a worker thread's message
        // arrives after the screen is destroyed.
        if(orgListView!=null){
            orgListView.releaseViews();
            orgListView=null;
        }
        super.onDestroy();
    }

    /**
     * 处理返回键，退出组织架构界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Sets the result before the key is passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scrolls the breadcrumb so the right edge of its last child meets the view's right edge. For
     * example, right = 1000 and width = 400 gives scrollTo(600, 0). The scroller must have at
     * least one child.
     */
    private Runnable scrollOrgToEnd = new Runnable()
    {
        public void run()
        {
            int offset = orgScrollView.getChildAt(orgScrollView.getChildCount() - 1).getRight();
            int width = orgScrollView.getMeasuredWidth();
            orgScrollView.scrollTo(offset - width, 0);
        }
    };

    /**
     * Same calculation for the selected-avatar scroller, so the newest heads and the marker cell
     * stay in view.
     */
    private Runnable scrollCheckedToEnd = new Runnable()
    {
        public void run()
        {
            int offset = checkedScrollView.getChildAt(checkedScrollView.getChildCount() - 1).getRight();
            int width = checkedScrollView.getMeasuredWidth();
            checkedScrollView.scrollTo(offset - width, 0);
        }
    };

}
