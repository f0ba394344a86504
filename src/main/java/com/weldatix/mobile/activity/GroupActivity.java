/*
 * Shows the user's groups in one list split into managed, joined and other sections. From the list
 * it either opens a group's member screen or lets the calling screen pick groups. onCreate reads
 * the mode extras, then initViews binds the header controls and calls loadGroups, which fetches on
 * a worker thread and posts message 1 to the handler. On the main thread the handler passes the
 * stored result to buildGroupList, which fills displayList with section header rows and groups,
 * and refreshList binds that list to the adapter that calls renderItem for each row. In pick mode,
 * row taps update checkedState and selectedEntities, and the select button returns them to the
 * caller.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupManageListEntity_new;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own row renderer: the adapter created in refreshList calls renderItem for
 * every visible row.
 */
public class GroupActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<GroupManageEntity_new> {


    private TextView inviteText;
    private MyListView listView;
    private RelativeLayout returnLayout;

    private LinearLayout dialogLayout;
    private RelativeLayout addGroupLayout;
    private RelativeLayout selectGroupLayout;
    private RelativeLayout newSelectDialog;
    private RelativeLayout newCommonLayout;
    private RelativeLayout newOrgLayout;

    /**
     * Layout膨胀器，将xml文件转换成实际控件
     */
    private LayoutInflater inflater;
    /**
     * 列表适配器
     */
    private ListDataAdapter<GroupManageEntity_new> adapter;
    /**
     * 点击监听器
     */
    private GroupClickListener clickListener;

    /**
     * Flat list shown by the adapter. The same instance is cleared and refilled by buildGroupList,
     * so after the first bind a notifyDataSetChanged call is enough to show new content.
     */
    List<GroupManageEntity_new> displayList;

    /**
     * Per-section copies of the fetched groups; renderItem reads their sizes to decide whether a
     * section header shows and reads their first element to find the first row of a section.
     */
    List<GroupManageEntity_new> managedGroups;

    List<GroupManageEntity_new> joinedGroups;

    List<GroupManageEntity_new> otherGroups;

    List<GroupManageEntity_new> groupBuffer;

    /**
     * Written by the worker thread in loadGroups and read on the main thread only after message 1
     * has been delivered.
     */
    private CommonResult_new<GroupManageListEntity_new> queryResult;
    /**
     * -1 is browse mode and 1 (defaultMode) is pick mode, taken from the TYPE extra in onCreate
     * before initViews reads it.
     */
    private int pickType = -1;
    /**
     * In pick mode, true lets at most one group stay checked; taken from the IS_SINGLE extra.
     */
    private boolean singleSelect = false;
    private final int defaultMode = 1;
    /**
     * IDs given to the synthetic section header rows; renderItem compares every entity ID against
     * them, so a real group with one of these IDs would be drawn as a header.
     */
    private final String managerTag = "MANAGER_IS_ME";
    private final String joinTag = "JOIN_IS_ME";
    private final String otherTag = "OTHER_IS_ME";
    /**
     * Request code shared by both screens started from the new-group dialog.
     */
    private final int requestCode = 100;
    /**
     * 新建群对话框的显示状态
     */
    private boolean dialogShowing = false;

    /**
     * Runs on the thread that created the activity, so list and dialog updates from the fetch
     * happen on the UI thread; message 1 means the fetch finished.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // listView is nulled in onDestroy, so a fetch that completes after the screen
                    // closes is dropped here.
                    if (listView == null) {
                        break;
                    }
                    // Closes the progress dialog opened with id 0 in loadGroups, for both success
                    // and failure.
                    removeDialog(0);

                    if (queryResult.isResult()) {
                        buildGroupList();
                        refreshList();
                    } else {
                        handleResultNewError(queryResult);
                    }
                    break;
            }
        }
    };

    /**
     * Cached on each row view through setTag so recycled views skip the layout lookups; checked
     * mirrors checkedState for the row currently bound.
     */
    public class ViewHolder {
        TextView nameText;
        TextView countText;
        ImageView avatarImage;
        ImageView lockIcon;

        ImageView checkIcon;
        boolean checked;

        RelativeLayout contentLayout;
        LinearLayout myManageLayout;
        LinearLayout myJoinLayout;
        LinearLayout myOtherLayout;

    }

    /**
     * Group ID to checked flag, seeded false for every displayList row, headers included, when
     * refreshList first creates the adapter.
     */
    private Map<String, Boolean> checkedState = new HashMap<String, Boolean>();
    /**
     * Only the currently checked groups, keyed by ID; returned as the data extra.
     */
    private Map<String, GroupManageEntity_new> selectedEntities = new HashMap<String, GroupManageEntity_new>();
    /**
     * Group ID to name, used to build the id;name strings in the selection result.
     */
    private Map<String, String> selectedNames = new HashMap<String, String>();

    @Override
    public View renderItem(final int position, View convertView, ViewGroup parent, final GroupManageEntity_new entity) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_list_item_for_contact, null);
            holder = new ViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_group);
            holder.myManageLayout = (LinearLayout) convertView.findViewById(R.id.ll_mymanage_group);

            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.checked = false;
            holder.myJoinLayout = (LinearLayout) convertView.findViewById(R.id.myjoin_group);
            holder.myOtherLayout = (LinearLayout) convertView.findViewById(R.id.myother);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The check icon shows only in pick mode, and its image is taken from checkedState so a
        // recycled view never keeps the previous row's state.
        if (pickType == -1) {
            holder.checkIcon.setVisibility(View.GONE);
        } else if (pickType == defaultMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checked = checkedState.get(entity.getID());
            if (holder.checked) {
                holder.checkIcon.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.icon_check);
            }

        }

        View mTopLineView = convertView.findViewById(R.id.v_topline_group);
        // Cleared first because a recycled view may still hold a listener from a group row; header
        // rows leave it null.
        convertView.setOnClickListener(null);

        if (entity.getID().equals(managerTag)) {
            if (managedGroups.size() > 0) {
                holder.myManageLayout.setVisibility(View.VISIBLE);
            } else {
                holder.myManageLayout.setVisibility(View.GONE);
            }
            holder.contentLayout.setVisibility(View.GONE);
            holder.myJoinLayout.setVisibility(View.GONE);
            holder.myOtherLayout.setVisibility(View.GONE);

        } else if (entity.getID().equals(joinTag)) {
            if (joinedGroups.size() > 0) {
                holder.myJoinLayout.setVisibility(View.VISIBLE);
            } else {
                holder.myJoinLayout.setVisibility(View.GONE);
            }
            holder.contentLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
            holder.myOtherLayout.setVisibility(View.GONE);

        } else if (entity.getID().equals(otherTag)) {
            if (otherGroups.size() > 0) {
                holder.myOtherLayout.setVisibility(View.VISIBLE);
            } else {
                holder.myOtherLayout.setVisibility(View.GONE);
            }
            holder.contentLayout.setVisibility(View.GONE);
            holder.myJoinLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
        }  else {
            // Hides the separator above the first group of a section. The section list is chosen
            // by join: 0 or 2 is compared with managedGroups, 1 with joinedGroups, and any other
            // value with otherGroups.
            if (entity.getJoin() == 0 || entity.getJoin() == 2) {
                if (managedGroups.get(0).getID().equals(entity.getID())) {
                    mTopLineView.setVisibility(View.GONE);
                } else {
                    mTopLineView.setVisibility(View.VISIBLE);
                }

            } else if (entity.getJoin() == 1) {
                if (joinedGroups.get(0).getID().equals(entity.getID())) {
                    mTopLineView.setVisibility(View.GONE);
                } else {
                    mTopLineView.setVisibility(View.VISIBLE);
                }

            } else {
                if (otherGroups.get(0).getID().equals(entity.getID())) {
                    mTopLineView.setVisibility(View.GONE);
                } else {
                    mTopLineView.setVisibility(View.VISIBLE);
                }

            }


            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.myJoinLayout.setVisibility(View.GONE);
            holder.myManageLayout.setVisibility(View.GONE);
            holder.myOtherLayout.setVisibility(View.GONE);
            // Views are looked up again on every bind of a group row rather than cached with the
            // holder.
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_group_img_group);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_group_name_contact);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock_img_group);
            holder.nameText.setText(entity.getName());
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count_group);
            // Member count followed by the 人 unit, for example 3 members show "3人".
            holder.countText.setText(entity.getMembers().size() + "人");


            // The URL tag is set only when an icon exists, but the image request below runs either
            // way.
            if (entity.getIcon() != null) {
                holder.avatarImage.setTag(MyApplication.getInstance().resolveUrl(entity.getIcon()));
            }
            ImageManager.displayFullSizeImage(holder.avatarImage, MyApplication.getInstance().resolveUrl(entity.getIcon()), ImageOptions.CornerRadius.ROUND_YUANJIAO);


            // The lock icon shows for any type other than 0.
            if (entity.getType() == 0) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            // Copied into a final local so the click listener can read it.
            final int join = entity.getJoin();

            // Header rows have join 5 and no creator, so only real groups that have a creator get
            // a click listener.
            if (entity.getCreaterID() != null && entity.getJoin() != 5) {

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickType == -1) {
                            // Browse mode opens the member screen. join maps to the type extra: 2
                            // gives 0, 1 gives 1, and anything else gives 2.
                            Intent intent = new Intent(GroupActivity.this, GroupMemberActivity.class);
                            intent.putExtra("id", entity.getID());
                            if (join == 2) {
                                intent.putExtra("type", 0);
                            } else if (join == 1) {
                                intent.putExtra("type", 1);
                            } else {
                                intent.putExtra("type", 2);
                            }
                            startActivity(intent);

                        } else if (pickType == defaultMode) {
                            // Single select clears every flag and the selection, then toggles the
                            // tapped row, and notifyDataSetChanged redraws the other rows so their
                            // icons clear. Example: with A checked, tapping B leaves only B
                            // checked and selectedEntities holds B; tapping B again leaves nothing
                            // checked.
                            if (singleSelect) {
                                //当前的选取状态
                                holder.checked = checkedState.get(entity.getID());
                                for (String key : checkedState.keySet()) {
                                    checkedState.put(key, false);
                                }
                                selectedEntities.clear();
                                if (holder.checked) {
                                    holder.checkIcon.setImageResource(R.drawable.icon_check);
                                    checkedState.put(entity.getID(), false);
                                    selectedEntities.remove(entity.getID());
                                    holder.checked = false;
                                } else {
                                    holder.checkIcon.setImageResource(R.drawable.icon_checked);
                                    checkedState.put(entity.getID(), true);
                                    selectedEntities.put(entity.getID(), entity);
                                    holder.checked = true;

                                }
                                adapter.notifyDataSetChanged();
                            } else {

                                // Multi select toggles only this row and updates its icon
                                // directly, so no full redraw is needed.
                                holder.checked = checkedState.get(entity.getID());
                                if (holder.checked) {
                                    holder.checkIcon.setImageResource(R.drawable.icon_check);
                                    checkedState.put(entity.getID(), false);
                                    selectedEntities.remove(entity.getID());
                                    holder.checked = false;
                                } else {
                                    holder.checkIcon.setImageResource(R.drawable.icon_checked);
                                    checkedState.put(entity.getID(), true);
                                    selectedEntities.put(entity.getID(), entity);
                                    holder.checked = true;
                                }
                            }

                        }
                    }
                });

            } else if (entity.getJoin() == 5) {
                convertView.setOnClickListener(null);
            }

        }
        return convertView;
    }


    /**
     * The first call creates the adapter, seeds checkedState and selectedNames from displayList
     * and attaches the adapter. Later calls only notify, because displayList is refilled in place;
     * the maps are not reseeded then.
     */
    public void refreshList() {
        if (adapter == null) {
            adapter = new ListDataAdapter<>(appContext, this);
            checkedState.clear();
            selectedNames.clear();
            for (int i = 0; i < displayList.size(); i++) {
                checkedState.put(displayList.get(i).getID(), false);
                selectedNames.put(displayList.get(i).getID(), displayList.get(i).getName());
            }
            adapter.setData(displayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Needs pickType set first, which onCreate does. The section lists are created before
     * loadGroups because the fetch result is copied into them on the main thread.
     */
    public void initViews() {
        inviteText=(TextView)findViewById(R.id.tv_contactall_invite);
        clickListener = new GroupClickListener();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dialogLayout=(LinearLayout)findViewById(R.id.ll_dialog);
        newSelectDialog=(RelativeLayout)findViewById(R.id.rl_new_select_dialog);
        newSelectDialog.setOnClickListener(clickListener);

        newCommonLayout=(RelativeLayout)findViewById(R.id.rl_new_common);
        newCommonLayout.setOnClickListener(clickListener);

        newOrgLayout=(RelativeLayout)findViewById(R.id.rl_new_org);
        newOrgLayout.setOnClickListener(clickListener);

        addGroupLayout=(RelativeLayout)findViewById(R.id.rl_add_group);
        addGroupLayout.setOnClickListener(clickListener);

        selectGroupLayout=(RelativeLayout)findViewById(R.id.rl_select_group);
        selectGroupLayout.setOnClickListener(clickListener);

        // -1 shows the add-group button and 1 shows the confirm-selection button; any other value
        // leaves both as the layout defines them.
        switch (pickType) {
            case -1:
                inviteText.setText(R.string.contacts_name);
                addGroupLayout.setVisibility(View.VISIBLE);
                selectGroupLayout.setVisibility(View.GONE);
                break;
            case defaultMode:
                inviteText.setText(R.string.contacts_back);
                selectGroupLayout.setVisibility(View.VISIBLE);
                addGroupLayout.setVisibility(View.GONE);
                break;
        }

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return_group);
        returnLayout.setOnClickListener(clickListener);

        listView = (MyListView) findViewById(R.id.lv_group_list_group);

        displayList = new ArrayList<GroupManageEntity_new>();
        managedGroups = new ArrayList<GroupManageEntity_new>();
        joinedGroups = new ArrayList<GroupManageEntity_new>();
        otherGroups = new ArrayList<GroupManageEntity_new>();
        groupBuffer=new ArrayList<GroupManageEntity_new>();
        loadGroups();

    }

    /**
     * Shows progress dialog 0, runs the network call off the main thread and reports back through
     * handler message 1.
     */
    public void loadGroups() {
        showDialogById(0, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                queryResult = GroupApi.getMyGroups();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Order is the managed header, the managed groups, the joined header, the joined groups, and
     * outside pick mode the other header and the other groups. Example: 2 managed and 1 joined in
     * pick mode gives 5 rows: header, m1, m2, header, j1.
     */
    public void buildGroupList(){
        displayList.clear();
        otherGroups.clear();
        managedGroups.clear();
        joinedGroups.clear();



        GroupManageEntity_new ManageGroup = new GroupManageEntity_new();
        ManageGroup.setID(managerTag);
        ManageGroup.setJoin(5);
        displayList.add(ManageGroup);
        managedGroups.addAll(queryResult.getEntity().getManage());
        int count = managedGroups.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                displayList.add(managedGroups.get(i));
            }
        }


        GroupManageEntity_new JoinGroup = new GroupManageEntity_new();
        JoinGroup.setID(joinTag);
        JoinGroup.setJoin(5);
        displayList.add(JoinGroup);
        joinedGroups.addAll(queryResult.getEntity().getJoin());

        int count2 = joinedGroups.size();
        if (count2 > 0) {
            for (int i = 0; i < count2; i++) {
                displayList.add(joinedGroups.get(i));
            }
        }

        // Pick mode leaves out the other section, so only managed and joined groups can be picked.
        if (pickType != defaultMode) {
            GroupManageEntity_new OtherGroup = new GroupManageEntity_new();
            OtherGroup.setID(otherTag);
            OtherGroup.setJoin(5);
            displayList.add(OtherGroup);
            otherGroups.addAll(queryResult.getEntity().getOther());

            int count3 = otherGroups.size();
            if (count3 > 0) {
                for (int i = 0; i < count3; i++) {
                    displayList.add(otherGroups.get(i));
                }
            }


        }
    }

    /**
     * 各按钮的点击监听实现
     *
     */
    public class GroupClickListener implements View.OnClickListener {

        /**
         * Routes taps by view ID; the same listener instance serves every header control and
         * dialog option.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_return_group:
                    finish();
                    break;
                case R.id.btn_to_newgroup:
                    // dialogShowing chooses the direction. Visibility is switched first, then a
                    // 200 ms fade on the backdrop and a 300 ms scale on the dialog run.
                    if (dialogShowing) {
                        dialogShowing = false;
                        dialogLayout.setVisibility(View.GONE);
                        newSelectDialog.setVisibility(View.GONE);

                        AnimationHelper.startAlphaAnimation(1, 0, 200, false, false, newSelectDialog);
                        dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0, 300, false, false));

                    } else {
                        dialogShowing = true;
                        dialogLayout.setVisibility(View.VISIBLE);
                        newSelectDialog.setVisibility(View.VISIBLE);

                        AnimationHelper.startAlphaAnimation(0, 1, 200, false, false, newSelectDialog);
                        dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0, 300, false, false));

                    }
                    break;
                // Tapping the dialog backdrop always closes it, with the closing animation.
                case R.id.rl_new_select_dialog:
                    dialogShowing = false;
                    dialogLayout.setVisibility(View.GONE);
                    newSelectDialog.setVisibility(View.GONE);

                    AnimationHelper.startAlphaAnimation(1, 0, 200, false, false, newSelectDialog);
                    dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0, 300, false, false));
                    break;
                // Closes the dialog without animation and opens GroupNewActivity for a result.
                case R.id.rl_new_common:
                    dialogShowing = false;
                    dialogLayout.setVisibility(View.GONE);
                    newSelectDialog.setVisibility(View.GONE);

                    Intent intent0 = new Intent(GroupActivity.this, GroupNewActivity.class);
                    startActivityForResult(intent0, requestCode);
                    break;

                case R.id.rl_add_group:
                    if (dialogShowing) {
                        dialogShowing = false;
                        dialogLayout.setVisibility(View.GONE);
                        newSelectDialog.setVisibility(View.GONE);

                        AnimationHelper.startAlphaAnimation(1, 0, 200, false, false, newSelectDialog);
                        dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0, 300, false, false));

                    } else {
                        dialogShowing = true;
                        dialogLayout.setVisibility(View.VISIBLE);
                        newSelectDialog.setVisibility(View.VISIBLE);

                        AnimationHelper.startAlphaAnimation(0, 1, 200, false, false, newSelectDialog);
                        dialogLayout.startAnimation(AnimationHelper.createScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0, 300, false, false));
                    }
                    break;

                case R.id.rl_select_group:
                    // Adds one id;name string per checked key and collects the selected entities;
                    // order follows the hash maps, not the list order. The casts hold because both
                    // lists are ArrayList instances made here.
                    Set<String> selectKey=checkedState.keySet();
                    List<String> mList=new ArrayList<String>();
                    for (String key:selectKey){
                        if (checkedState.get(key)){
                            mList.add(key+";"+selectedNames.get(key));
                        }
                    }

                    List<GroupManageEntity_new> entities = new ArrayList<GroupManageEntity_new>();
                    for (String key:selectedEntities.keySet()){
                        entities.add(selectedEntities.get(key));
                    }

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("SELECT_RESULT", (ArrayList<String>) mList);
                    intent.putExtra("data", (ArrayList<GroupManageEntity_new>) entities);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                // Closes the dialog and opens the department picker in single mode, flagged as
                // coming from new-group creation.
                case R.id.rl_new_org:
                    dialogShowing = false;
                    dialogLayout.setVisibility(View.GONE);
                    newSelectDialog.setVisibility(View.GONE);
                    Intent departmentIntent=new Intent(GroupActivity.this,SelectAllDepartmentActivity.class);
                    departmentIntent.putExtra("is_single",true);
                    departmentIntent.putExtra("is_from_new_group",true);
                    startActivityForResult(departmentIntent, requestCode);
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group);
        pickType = getIntent().getIntExtra("TYPE", -1);
        singleSelect = getIntent().getBooleanExtra("IS_SINGLE", false);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Releases the list's views and nulls the field so the handler ignores a fetch that
        // completes later.
        if (listView != null) {
            listView.releaseViews();
            listView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



}
