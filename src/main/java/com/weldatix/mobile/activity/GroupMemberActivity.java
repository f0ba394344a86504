/*
 * Shows one group's members as a list of local contacts and lets the user open a contact, open the
 * group's details, or ask to join. onCreate takes the group and its ID from the launching intent,
 * and each onResume either sets up the views at once or starts a background fetch. The fetch
 * thread loads the group, keeps the stored contacts whose IDs match its members, and works out the
 * user's role. It then hands the list to the main thread through the handler, where MSG_REFRESH
 * builds a fresh adapter. The role in userType decides which header label shows and what the
 * function button does, while renderItem draws the rows of a sectioned group list.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupMember_new;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the member screen, the class serves as row provider for a ListDataAdapter of groups
 * through renderItem.
 */
public class GroupMemberActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {

    private ContactListAdapter memberAdapter;
    /**
     * Members shown in the list, in contact-name order, null until the first fetch succeeds; its
     * contents are replaced only on the main thread, and loadOrRefresh treats null as not yet
     * loaded.
     */
    ArrayList<PersonSimpleInfo> memberInfos;
    private LayoutInflater inflater;
    private MyListView myListView;

    /* Controllers */
    private ButtonClickListener clickListener;

    /* Variables */
    private GroupManageEntity_new group;
    private String groupId;
    private String groupName;
    /**
     * User's role in the group: 1 when their member record has type 1, 0 when it has type 2,
     * otherwise 2. It starts from the intent's "type" extra and the fetch thread may overwrite it.
     */
    private int userType;
    private TextView nameView;
    private ListView memberListView;
    private RelativeLayout returnLayout;
    private RelativeLayout functionLayout;
    private TextView joinSettingView;
    private TextView joinMemberView;
    /**
     * The three section lists that renderItem reads; the first group of each is the row drawn
     * without a top divider, and a section's header shows only when its list is non-empty.
     */
    List<GroupManageEntity_new> managerList;
    List<GroupManageEntity_new> joinedList;
    List<GroupManageEntity_new> otherList;

    /* Constants */
    private final int MSG_REFRESH = 1;
    private final int MSG_NO_PERMISSION = 10010;

    /* 管理，加入，其他组 */
    private final String MANAGER_TAG = "MANAGER_IS_ME";
    /**
     * Together with MANAGER_TAG, these IDs mark placeholder entities that renderItem draws as
     * section headers instead of group rows.
     */
    private final String JOIN_TAG = "JOIN_IS_ME";
    private final String OTHER_TAG = "OTHER_IS_ME";

    private final int REQUEST_CODE_EDIT = 100;
    /**
     * Request code for GroupDetailsActivity_new; onActivityResult checks it to decide whether to
     * close.
     */
    private final int REQUEST_CODE_DETAILS = 101;

    // set while the group is fetched, so the views are set up once it has arrived
    private boolean loadPending = false;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread; the fetch thread reaches the UI only through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message callMsg) {
            switch (callMsg.what) {
                case MSG_REFRESH:
                    // Closes the progress dialog that fetchGroupFromServer opened with the same ID
                    // 0.
                    removeDialog(0);

                    // loadPending is cleared first because initViews does nothing while it is set;
                    // this sets up the views onResume deferred, including memberListView, which
                    // the next lines use.
                    if (loadPending) {
                        loadPending = false;
                        initViews();
                    }

                    // The runnable posted just before this message nulls memberAdapter, so after
                    // each fetch a new adapter is built over the refilled memberInfos and wired to
                    // the list.
                    if (memberAdapter == null) {
                        memberAdapter = new ContactListAdapter(GroupMemberActivity.this, memberInfos, false);
                        memberListView.setAdapter(memberAdapter);
                        memberListView.setOnItemClickListener(itemClickListener);
                        memberListView.setOnScrollListener(memberAdapter);
                    } else {
                        memberAdapter.notifyDataSetChanged();
                    }
                    break;
                // A failed group lookup shows a fixed message and closes the screen.
                case MSG_NO_PERMISSION:
                    MyApplication.getInstance().showShortToast("抱歉，您无权查看该群组信息!");
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            // position indexes the items of the adapter built over memberInfos; the contact's ID
            // goes to ContactDetailActivity as "id".
            PersonSimpleInfo item = memberAdapter.getItems().get(position);
            if (item != null) {
                Intent intent = new Intent(GroupMemberActivity.this, ContactDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        }
    };

    private void loadOrRefresh() {
        // A group whose members have been fetched is shown at once. Otherwise, also for a group
        // passed in the intent, the views are set up only after the fetch posts MSG_REFRESH.
        if (group != null && memberInfos != null) {
            loadPending = false;
            initViews();
        } else {
            loadPending = true;
            fetchGroupFromServer();
        }
    }

    private void fetchGroupFromServer() {
        // Dialog 0 is removed by the MSG_REFRESH handler.
        showDialogById(0, true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The lookup runs on this background thread; on a failed result the thread posts
                // MSG_NO_PERMISSION and ends, leaving group and memberInfos as they were.
                CommonResult_new<GroupManageEntity_new> results = GroupApi.getGroupInfo(groupId);

                if (!results.isResult()) {
                    Message msg = new Message();
                    msg.what = MSG_NO_PERMISSION;
                    msg.obj = results.getDescription();
                    handler.sendMessage(msg);
                    return;
                }

                // group is written from this thread and read later on the main thread by initViews
                // and the click listener.
                group = results.getEntity();

                // The members are gathered into a list of this thread's own. The list and adapter
                // the screen shows are changed only on the main thread, just before MSG_REFRESH.
                final ArrayList<PersonSimpleInfo> infos = new ArrayList<PersonSimpleInfo>();
                ArrayList<PersonSimpleInfo> members = ContactSync.queryPersonSimpleList(GroupMemberActivity.this);

                // infos is filled in contact order, so sorting here makes the member list come out
                // sorted by name.
                Collections.sort(members, new PersonNameComparator());
                List<GroupMember_new> groupMembers = new ArrayList<GroupMember_new>();
                // A copy, so matched members can be removed without touching the group entity.
                groupMembers.addAll(group.getMembers());
                int memberCount = groupMembers.size();
                // Each contact is checked against the members not yet matched; a hit adds the
                // contact and removes that member, so each member yields at most one contact.
                // Example: members A, B, C and contacts in sorted order C, X, A give infos C, A;
                // B, with no stored contact, is left out.
                for (PersonSimpleInfo person : members) {
                    String personId = person.getId();
                    for (int j = 0; j < memberCount; j++) {
                        String memberId = groupMembers.get(j).getUserID();
                        // This role check runs on every member scanned before the inner loop
                        // breaks; a type 1 record sets role 1, a type 2 record sets role 0, and
                        // other types change nothing.
                        if (memberId.equals(MyApplication.getInstance().getPassport())) {
                            if (groupMembers.get(j).getType() == 1) {
                                userType = 1;
                            } else if (groupMembers.get(j).getType() == 2) {
                                userType = 0;
                            }
                        }
                        if (personId.equals(memberId)) {
                            infos.add(person);
                            memberCount--;
                            groupMembers.remove(j);
                            break;
                        }
                    }
                    // Any value other than 0 or 1 still left, such as one from the intent, becomes
                    // 2.
                    if (userType != 0 && userType != 1) {
                        userType = 2;
                    }

                }

                // The runnable and MSG_REFRESH enter the same main-thread queue in this order, so
                // memberInfos is refilled and memberAdapter cleared before the refresh handler
                // reads them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter = null;
                        if (memberInfos == null) {
                            memberInfos = new ArrayList<PersonSimpleInfo>();
                        } else {
                            memberInfos.clear();
                        }
                        memberInfos.addAll(infos);
                    }
                });
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }).start();
    }

    /**
     * Entities whose ID is one of the three tags become section headers; any other becomes a group
     * row with icon, name, member count and lock icon. The holder is cached on the row under the
     * key R.id.ll_item_main_group, yet its views are looked up again on every call.
     */
    @Override
    public View renderItem(final int position, View convertView, final ViewGroup parent, final GroupManageEntity_new item) {
        // 构建View
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_list_item_for_contact, null);

            holder = new ViewHolder();

            convertView.setTag(R.id.ll_item_main_group, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.ll_item_main_group);
        }

        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_group);
        holder.myManageLayout = (LinearLayout) convertView.findViewById(R.id.ll_mymanage_group);
        holder.myJoinLayout = (LinearLayout) convertView.findViewById(R.id.myjoin_group);
        holder.myOtherLayout = (LinearLayout) convertView.findViewById(R.id.myother);

        View topLine = convertView.findViewById(R.id.v_topline_group);


        if (item.getID().equals(MANAGER_TAG)) {// 如果是我管理的标签
            holder.contentLayout.setVisibility(View.GONE);
            holder.myJoinLayout.setVisibility(View.GONE);
            if (managerList.size() <= 0) {
                holder.myManageLayout.setVisibility(View.GONE);
            } else {
                holder.myManageLayout.setVisibility(View.VISIBLE);
            }
        } else if (item.getID().equals(JOIN_TAG)) {// 如果是我加入的标签
            holder.contentLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
            if (joinedList.size() <= 0) {
                holder.myJoinLayout.setVisibility(View.GONE);
            } else {
                holder.myJoinLayout.setVisibility(View.VISIBLE);
            }
        } else if (item.getID().equals(OTHER_TAG)) {// 如果是其他组标签
            holder.contentLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
            if (otherList.size() <= 0) {
                holder.myOtherLayout.setVisibility(View.GONE);
            } else {
                holder.myOtherLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // join 0 or 2 puts the group in managerList's section, 1 in joinedList's, anything
            // else in otherList's; the first group of its section hides the divider above it. Each
            // lookup needs that section list to be non-empty.
            if (item.getJoin() == 0 || item.getJoin() == 2) {
                if (managerList.get(0).getID().equals(item.getID())) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }
            } else if (item.getJoin() == 1) {
                if (joinedList.get(0).getID().equals(item.getID())) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }
            } else if (otherList.get(0).getID().equals(item.getID())) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.myJoinLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
            holder.myOtherLayout.setVisibility(View.GONE);

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_group_img_group);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_group_name_contact);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock_img_group);

            holder.nameText.setText(item.getName());
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count_group);
            // The count is the member list size followed by the unit, so three members give "3人".
            String count = item.getMembers().size() + "人";
            holder.countText.setText(count);

            // The resolved icon URL becomes the image view's tag only when an icon is set; the
            // image loader is called either way.
            if (item.getIcon() != null) {
                holder.avatarImage.setTag(MyApplication.getInstance().resolveUrl(item.getIcon()));
            }
            ImageManager.displayFullSizeImage(holder.avatarImage, MyApplication.getInstance().resolveUrl(item.getIcon()), ImageOptions.CornerRadius.ROUND_NONE);
            // Groups of type 0 show no lock; any other type shows it.
            if (item.getType() == 0) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    /**
     * Binds the header views and click listeners for the current group and needs group to be
     * non-null. It does nothing while loadPending is set, and it runs again on each resume,
     * replacing clickListener and inflater.
     */
    public void initViews() {
        if (!loadPending) {
            groupName = group.getName();
            clickListener = new ButtonClickListener();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            memberListView = (ListView) findViewById(R.id.group_member);
            nameView = (TextView) findViewById(R.id.txt_name_member);
            nameView.setText(groupName);
            returnLayout = (RelativeLayout) findViewById(R.id.rl_return_member);
            joinSettingView = (TextView) findViewById(R.id.join_setting);
            joinMemberView = (TextView) findViewById(R.id.join_member);
            // Roles 0 and 1 show the settings label, role 2 the join label; any other value leaves
            // both as the layout has them.
            switch (userType) {
                case 0:
                    joinSettingView.setVisibility(View.VISIBLE);
                    joinMemberView.setVisibility(View.GONE);
                    break;
                case 1:
                    joinSettingView.setVisibility(View.VISIBLE);
                    joinMemberView.setVisibility(View.GONE);
                    break;
                case 2:
                    joinSettingView.setVisibility(View.GONE);
                    joinMemberView.setVisibility(View.VISIBLE);
                    break;
            }
            returnLayout.setOnClickListener(clickListener);
            functionLayout = (RelativeLayout) findViewById(R.id.rl_function_btn);
            functionLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_DETAILS with RESULT_OK and an opType of 1, 2 or 3 closes the screen.
        switch (requestCode) {
            case REQUEST_CODE_DETAILS:
                if (resultCode == RESULT_OK) {
                    // A missing opType counts as 0 and keeps the screen open.
                    int i = data.getIntExtra("opType", 0);
                    if (i == 1) {
                        finish();
                    } else if (i == 2) {
                        finish();
                    } else if (i == 3) {
                        finish();
                    }
                }
                break;
        }
        // Runs for every request code and result, closing or not. onResume then follows, finds
        // group and memberInfos already set and binds the views at once, while this fetch later
        // rebuilds the adapter.
        fetchGroupFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupmember);

        loadPending = false;
        group = null;
        // The group entity, role and ID all come from the launching intent. A missing "type" extra
        // defaults to role 2, and groupId is what the fetch uses (the entity's own ID when the
        // intent gives only the entity).
        group = (GroupManageEntity_new) getIntent().getSerializableExtra("GroupManageEntity");
        userType = getIntent().getIntExtra("type", 2);
        groupId = getIntent().getStringExtra("id");
        if (groupId == null && group != null) {
            groupId = group.getID();
        }
    }

    @Override
    public void onDestroy() {
        // Released only if set, and cleared afterwards so a second call does nothing.
        if (myListView != null) {
            myListView.releaseViews();
            myListView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event closes the screen, so held-key repeats do nothing more.
        // Every BACK event is consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen comes back, such as from
        // GroupDetailsActivity_new.
        loadOrRefresh();
    }

    /**
     * Handles the back area and the function button; the button's action follows userType as last
     * computed.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_return_member:
                    finish();
                    break;
                case R.id.rl_function_btn:
                    // Roles 0 and 1 open the group details for a result. Role 2 sends a join
                    // request on a background thread and closes the screen at once, without
                    // waiting for the reply.
                    if (userType == 0) {
                        Intent intentDetails = new Intent(GroupMemberActivity.this, GroupDetailsActivity_new.class);
                        intentDetails.putExtra("GroupManageEntity", group);
                        startActivityForResult(intentDetails, REQUEST_CODE_DETAILS);
                    } else if (userType == 1) {
                        Intent intentDetails = new Intent(GroupMemberActivity.this, GroupDetailsActivity_new.class);
                        intentDetails.putExtra("GroupManageEntity", group);
                        startActivityForResult(intentDetails, REQUEST_CODE_DETAILS);
                    } else if (userType == 2) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GroupApi.joinGroup(group.getID());
                            }
                        }).start();
                        MyApplication.getInstance().showShortToast("已向管理员申请");
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Row views for renderItem, stored on each row under a tag key; the image and text fields are
     * filled only for group rows.
     */
    public class ViewHolder {
        RelativeLayout contentLayout;
        LinearLayout myManageLayout;
        LinearLayout myJoinLayout;
        LinearLayout myOtherLayout;
        TextView nameText;
        TextView countText;
        ImageView avatarImage;
        ImageView lockIcon;
    }

}
