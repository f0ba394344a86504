/*
 * Displays one group passed in through the launching Intent and lets the user edit its description
 * and secrecy type, invite members, remove members, and close or leave the group. onCreate must
 * call loadIntentData, bindViews and bindGroupInfo in that order, because view setup reads the
 * group's join value and member drawing needs the lists that bindViews creates. Each server call
 * runs on a new worker thread, which stores its CommonResult in a field and posts a message code
 * to the main-thread handler. The handler reads that field, updates the member table or the
 * invited grid, and may finish the activity. pendingOpType records the last kind of change so that
 * finishWithResult can report it to the caller as the "opType" extra.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupMember_new;
import com.weldatix.mobile.entity.InvitedUser;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.RemoveMemberDialog;
import com.weldatix.mobile.view.MyGridView;
import com.weldatix.newmobile.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity_new extends CommonBaseActivity {

    private TextView titleText;
    private Button sendButton;
    private ClickListener clickListener;
    private RelativeLayout returnLayout;
    private EditText descriptionEdit;

    private GroupMemberAdapter memberAdapter;
    private LinearLayout hiddenItemsLayout;
    private RelativeLayout secretLayout, allSecretLayout;

    private CheckBox secretCheckBox;
    private RadioButton secretRadio, allSecretRadio;

    private TextView jurisdictionText, groupJurisdictionText;

    private TextView editButton;
    private TableLayout memberTable;
    /**
     * The group's own member objects. loadMemberList replaces this reference with the list held by
     * groupEntity, so the two share one list.
     */
    List<GroupMember_new> members;
    /**
     * Holds one "id;id;name" string per displayed member, built by loadMemberList and extended by
     * handler case 4. drawMemberTable reads field 1 as the user ID and field 2 as the display
     * name.
     */
    ArrayList<String> memberList;
    /**
     * Passport IDs of users who were invited but have not joined. It is refilled on a worker
     * thread in bindGroupInfo and drawn by GroupMemberAdapter.
     */
    ArrayList<String> invitedList;
    ArrayList<String> pendingInviteList; // do not send a request to a user repeatedly
    private RelativeLayout closeGroupLayout;//关闭群组布局
    /**
     * Both flags are recomputed on saveGroup's worker thread by comparing against the original
     * values, and are passed to GroupApi.editGroup.
     */
    private boolean descriptionChanged = false;
    private boolean typeChanged = false;

    /**
     * Each result field is written on a worker thread just before its message code is posted. Only
     * the handler case for that code reads it.
     */
    CommonResult removeResult, inviteResult, modifyResult;
    CommonResult closeResult, exitResult;

    // invited users who have not joined yet
    MyGridView memberGrid;
    private RelativeLayout secretGroupLayout;
    private LinearLayout inviteNoJoinLayout;

    /**
     * Captured in loadIntentData before any edit, so saveGroup can tell whether the description or
     * type differs from what was loaded.
     */
    private String originalDescription;
    private int originalType;

    /**
     * Request code for the contact picker started from the add-person icon. onActivityResult
     * handles it under case 10.
     */
    private final int requestCode = 10;
    /**
     * Handler message code for the invited-user refresh, chosen apart from codes 1 to 6 used by
     * the other operations.
     */
    private final int refreshCode = 10010;

    /**
     * 0 means nothing to report. Worker threads set it to OP_MEMBERS_CHANGED, and the close and
     * exit handler cases set the other two values just before finishing.
     */
    public int pendingOpType = 0;
    public int OP_MEMBERS_CHANGED = 1;
    public int OP_GROUP_CLOSED = 2; // 关闭群组
    public int OP_GROUP_EXITED = 3; // 退出群组

    /**
     * The group being shown. Type and description are edited in place on this object, and the
     * whole object is sent to GroupApi.editGroup.
     */
    private GroupManageEntity_new groupEntity;

    /**
     * load intent data, attach to private variable.
     */
    public void loadIntentData() {
        // Precondition: the launching Intent must carry a "GroupManageEntity" extra. If it is
        // absent, the next line dereferences null.
        groupEntity = (GroupManageEntity_new) getIntent().getSerializableExtra("GroupManageEntity");
        originalDescription = groupEntity.getDescription();
        originalType = groupEntity.getType();
    }

    /**
     * find views and bind listeners
     */
    public void bindViews() {
        // One listener instance serves every clickable view registered below and dispatches on the
        // view id.
        clickListener = new ClickListener();

        inviteNoJoinLayout = (LinearLayout) findViewById(R.id.ll_invite_nojoin);

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(clickListener);

        sendButton = (Button) findViewById(R.id.btn_send);
        memberGrid = (MyGridView) findViewById(R.id.gv_people);

        //管理员拥有且只有管理员可以修改群组信息，其他成员不能修改
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            // Join values 0 and 2 get a working save button. Any other value makes it INVISIBLE,
            // so it still keeps its space in the layout.
            sendButton.setOnClickListener(clickListener);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }

        secretGroupLayout = (RelativeLayout) findViewById(R.id.rl_set_secret_group);
        secretGroupLayout.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tv_title);

        secretCheckBox = (CheckBox) findViewById(R.id.cb_secret);
        // The secret checkbox is visible only for join 0 or 2. Everyone else gets it INVISIBLE and
        // sees a text label from bindGroupInfo instead.
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {

        } else {
            secretCheckBox.setVisibility(View.INVISIBLE);
        }


        groupJurisdictionText = (TextView) findViewById(R.id.tv_group_jurisdiction);
        jurisdictionText = (TextView) findViewById(R.id.tv_jurisdiction_text);

        descriptionEdit = (EditText) findViewById(R.id.ed_description);

        hiddenItemsLayout = (LinearLayout) findViewById(R.id.ll_hideitem);

        secretLayout = (RelativeLayout) findViewById(R.id.rl_secret);
        secretLayout.setOnClickListener(clickListener);
        allSecretLayout = (RelativeLayout) findViewById(R.id.rl_all_secret);
        allSecretLayout.setOnClickListener(clickListener);

        secretRadio = (RadioButton) findViewById(R.id.rb_secret);
        memberTable = (TableLayout) findViewById(R.id.im_groupedit_people_table);
        allSecretRadio = (RadioButton) findViewById(R.id.rb_all_secret);

        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setFocusableInTouchMode(false);
        editButton.setFocusable(false);

        closeGroupLayout = (RelativeLayout) findViewById(R.id.rl_close_group);
        //管理员关闭群组 隐藏
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            closeGroupLayout.setVisibility(View.GONE);
        } else {
            closeGroupLayout.setVisibility(View.GONE);
        }
        // Clicks on this layout go to closeOrExitGroup through ClickListener.
        closeGroupLayout.setOnClickListener(clickListener);

        // The lists are created here, which is why bindGroupInfo, whose loadMemberList clears
        // memberList, must run after bindViews.
        memberList = new ArrayList<String>();
        members = new ArrayList<GroupMember_new>();
        invitedList = new ArrayList<String>();
        pendingInviteList = new ArrayList<String>();

    }

    /**
     * bind group infos and update layout
     */
    public void bindGroupInfo() {
        titleText.setText(groupEntity.getName());

        // For editors (join 0 or 2), the controls are set from the type. Type 0 leaves the
        // checkbox unchecked and hides the options, type 1 checks it with the all-secret radio,
        // and type 2 checks it with the secret radio.
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            jurisdictionText.setText(getResources().getString(R.string.group_jurisdiction));

            if (groupEntity.getType() == 0) {
                secretCheckBox.setChecked(false);
                hiddenItemsLayout.setVisibility(View.GONE);
            } else if (groupEntity.getType() == 1) {
                secretCheckBox.setChecked(true);
                allSecretRadio.setChecked(true);
                secretRadio.setChecked(false);
            } else if (groupEntity.getType() == 2) {
                secretCheckBox.setChecked(true);
                allSecretRadio.setChecked(false);
                secretRadio.setChecked(true);
            }
        } else {
            // Other members get a read-only description and a text naming the type in place of the
            // controls. The option rows stay hidden for every type.
            descriptionEdit.setEnabled(false);
            jurisdictionText.setText(getResources().getString(R.string.group_jurisdiction_txt));
            if (groupEntity.getType() == 0) {
                hiddenItemsLayout.setVisibility(View.GONE);
                groupJurisdictionText.setText(getResources().getString(R.string.group_common));
            } else if (groupEntity.getType() == 1) {
                hiddenItemsLayout.setVisibility(View.GONE);
                groupJurisdictionText.setText(getResources().getString(R.string.group_set_secret_group_only_name));
            } else if (groupEntity.getType() == 2) {
                hiddenItemsLayout.setVisibility(View.GONE);
                groupJurisdictionText.setText(getResources().getString(R.string.group_set_secret_group_full_secret));
            }
        }

        descriptionEdit.setText(groupEntity.getDescription());

        // The member table is drawn synchronously from groupEntity's members, while invited users
        // are fetched in the background below.
        loadMemberList();
        drawMemberTable(memberTable);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread because GroupApi makes a server request. The
                // entity is JSON parsed with a Gson TypeToken into a list of InvitedUser.
                com.weldatix.mobile.entity.CommonResult_new<String> result = GroupApi.getInvitedUsers(groupEntity.getID());

                Type type = new TypeToken<List<InvitedUser>>() {
                }.getType();
                List<InvitedUser> users = (List<InvitedUser>) JsonUtils.fromJson(result.getEntity(), type);

                if (invitedList == null)
                    invitedList = new ArrayList<String>();
                else
                    invitedList.clear();

                invitedList.clear();
                // A null parse result leaves invitedList empty, so the grid shows no invited
                // users.
                if (users != null) {

                    for (InvitedUser user : users) {
                        invitedList.add(user.getPassportID());
                    }
                }

                // Views are not touched here. The grid is redrawn on the main thread by the
                // handler's refreshCode case.
                handler.sendEmptyMessage(refreshCode);
            }
        }).start();

        // The listener is attached after the initial setChecked calls above, so restoring the
        // saved state does not fire it and does not overwrite groupEntity's type. When the box is
        // checked, secretRadio is checked unless allSecretRadio already is. The type becomes 1
        // only if allSecretRadio is still checked, otherwise 2.
        secretCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hiddenItemsLayout.setVisibility(View.VISIBLE);
                    if (!allSecretRadio.isChecked()) {
                        secretRadio.setChecked(true);
                    }
                    if (allSecretRadio.isChecked()) {
                        groupEntity.setType(1);
                    } else if (secretRadio.isChecked()) {
                        groupEntity.setType(2);
                    }
                } else {
                    groupEntity.setType(0);
                    hiddenItemsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Join 0 labels the action as close, and join 1 or 2 labels it as exit. This matches the
        // branches in closeOrExitGroup.
        if (groupEntity.getJoin() == 0) {
            editButton.setText(getResources().getString(R.string.groupmanage_close));
        } else if (groupEntity.getJoin() == 1) {
            editButton.setText(getResources().getString(R.string.groupmanage_exit));
        } else if (groupEntity.getJoin() == 2) {
            editButton.setText(getResources().getString(R.string.groupmanage_exit));
        }


    }

    /**
     * save group modify
     */
    public void saveGroup() {
        StringBuffer memberString = new StringBuffer();
        for (int i = 0; i < groupEntity.getMembers().size(); i++) {
            GroupMember_new member = groupEntity.getMembers().get(i);
            memberString.append(member.getUserID() + ",");
        }

        memberString.substring(0, memberString.length() - 1);


        String text = descriptionEdit.getText().toString();
        // The edited text is copied into groupEntity before the thread starts, so the thread
        // compares and sends the new value.
        groupEntity.setDescription(descriptionEdit.getText().toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set before the request so that a successful save finishes with the
                // members-changed result.
                pendingOpType = OP_MEMBERS_CHANGED;
                // Example: original "abc" edited to "abcd" gives descriptionChanged true. A type
                // toggled from 0 to 2 and back to 0 gives typeChanged false, because only the
                // final value is compared.
                if (!originalDescription.equals(groupEntity.getDescription())) {
                    descriptionChanged = true;
                } else {
                    descriptionChanged = false;
                }

                if (groupEntity.getType() != originalType) {
                    typeChanged = true;
                } else {
                    typeChanged = false;
                }

                // The outcome is handled in handler case 3, which toasts and finishes on success
                // or calls handleResultError on failure.
                modifyResult = GroupApi.editGroup(typeChanged, descriptionChanged, groupEntity);
                handler.sendEmptyMessage(3);
            }
        }).start();

    }

    /**
     * 关闭或退出群组
     */
    public void closeOrExitGroup() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Join 0 closes the whole group and posts message 5. Join 1 or 2 quits using the
                // current user's passport and posts message 6. Any other join value sends no
                // request and posts nothing.
                if (groupEntity.getJoin() == 0) {
                    closeResult = GroupApi.closeGroup(groupEntity.getID());
                    handler.sendEmptyMessage(5);
                } else if (groupEntity.getJoin() == 1 || groupEntity.getJoin() == 2) {
                    exitResult = GroupApi.quitGroup(groupEntity.getID(), MyApplication.getInstance().getPassport());
                    handler.sendEmptyMessage(6);
                }
            }
        }).start();

    }

    /**
     * For each of the three known pendingOpType values, the value is returned as the "opType"
     * extra with RESULT_OK. With 0, or any other value, the activity finishes without calling
     * setResult.
     */
    public void finishWithResult() {
        if (pendingOpType == OP_MEMBERS_CHANGED) {
            Intent result = new Intent();
            result.putExtra("opType", OP_MEMBERS_CHANGED);
            setResult(RESULT_OK, result);
            this.finish();
        } else if (pendingOpType == OP_GROUP_CLOSED) {
            Intent result = new Intent();
            result.putExtra("opType", OP_GROUP_CLOSED);
            setResult(RESULT_OK, result);
            this.finish();
        } else if (pendingOpType == OP_GROUP_EXITED) {
            Intent result = new Intent();
            result.putExtra("opType", OP_GROUP_EXITED);
            setResult(RESULT_OK, result);
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter requestCode shadows the field of the same name. Only code 10, the contact
        // picker, is handled.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // Assumes data is non-null whenever the picker returns RESULT_OK.
                    Bundle extras = data.getExtras();

                    // collect the selected user ids
                    ArrayList<String> selectedArrays = new ArrayList<String>();
                    // The picker returns the chosen IDs under "result". The empty list created on
                    // the line above is replaced by this value.
                    selectedArrays = extras.getStringArrayList("result");
                    String people = "";
                    if (selectedArrays != null) {
                        if (selectedArrays != null && selectedArrays.size() > 0) {
                            for (int i = 0; i < selectedArrays.size(); i++) {
                                // Every selected ID goes into the request string, even one already
                                // invited. The membership check only keeps duplicates out of
                                // pendingInviteList, which handler case 4 adds to the member
                                // table. Example: selecting ["u1","u2"] when u1 is already invited
                                // gives people "u1,u2," and pendingInviteList ["u2"].
                                people += selectedArrays.get(i) + ",";
                                if (!invitedList.contains(selectedArrays.get(i)) && !pendingInviteList.contains(selectedArrays.get(i))) {
                                    pendingInviteList.add(selectedArrays.get(i));
                                }
                            }
                        }
                    }
                    if (people.length() > 0) {
                        // Trims the trailing comma, so "u1,u2," becomes "u1,u2" before the single
                        // inviteMembers request.
                        people = people.substring(0, people.length() - 1);
                        sendJoinRequest(people);
                    }
                }
                break;
        }
    }

    /**
     * Click listener for the buttons and layouts
     */
    public class ClickListener implements View.OnClickListener {
        /**
         * The view id decides the action. Unknown ids fall through to default and do nothing.
         */
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_return:
                    GroupDetailsActivity_new.this.finishWithResult();
                    break;
                case R.id.btn_send:
                    saveGroup();
                    break;
                // The two radio rows set the type directly: rl_secret gives 2 and rl_all_secret
                // gives 1, the same pairing bindGroupInfo uses. The paired setChecked calls keep
                // the two radios mutually exclusive by hand.
                case R.id.rl_secret:
                    groupEntity.setType(2);
                    secretRadio.setChecked(true);
                    allSecretRadio.setChecked(false);
                    break;
                case R.id.rl_all_secret:
                    groupEntity.setType(1);
                    secretRadio.setChecked(false);
                    allSecretRadio.setChecked(true);
                    break;
                case R.id.rl_close_group:
                    closeOrExitGroup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole table from memberList on every call. Each TableRow holds one inflated
     * group_member_item with five slots, and the slot right after the last member shows an
     * add-person icon.
     */
    private void drawMemberTable(TableLayout table) {
        //移除所有表格内容
        table.removeAllViews();

        ArrayList<String> list = memberList;
        // With no members, a single row shows only the add icon in slot 1 and hides slots 2 to 5.
        // The name and delete button of slot 1 are hidden as well.
        if (list.size() <= 0) {

            TableRow row = new TableRow(GroupDetailsActivity_new.this);
            LayoutInflater localInflater = LayoutInflater.from(GroupDetailsActivity_new.appContext);
            final View view = localInflater.inflate(R.layout.group_member_item, null);

            Resources resources = GroupDetailsActivity_new.appContext.getResources();
            // The minimum width is the value from getScreenSize minus the divider dimension, so
            // the row stretches across the table.
            view.setMinimumWidth(MyApplication.getInstance().getScreenSize(GroupDetailsActivity_new.this) - resources.getDimensionPixelSize(R.dimen.im_people_select_divider));
            row.addView(view);

            table.addView(row);

            ImageView img = (ImageView) view.findViewById(R.id.people_touxiang1);
            TextView tv = (TextView) view.findViewById(R.id.people_name1);
            Button btn = (Button) view.findViewById(R.id.people_delete1);
            img.setImageDrawable(GroupDetailsActivity_new.appContext.getResources().getDrawable(R.drawable.common_addperson_icon));
            tv.setVisibility(View.INVISIBLE);
            btn.setVisibility(View.INVISIBLE);

            ((RelativeLayout) view.findViewById(R.id.people_holder2)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) view.findViewById(R.id.people_holder3)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) view.findViewById(R.id.people_holder4)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) view.findViewById(R.id.people_holder5)).setVisibility(View.INVISIBLE);

        } else {

            int[] imageIDArr = new int[]{R.id.people_touxiang1, R.id.people_touxiang2, R.id.people_touxiang3,
                    R.id.people_touxiang4, R.id.people_touxiang5};
            int[] nameIDArr = new int[]{R.id.people_name1, R.id.people_name2, R.id.people_name3,
                    R.id.people_name4, R.id.people_name5};
            int[] deleteBtnIDArr = new int[]{R.id.people_delete1, R.id.people_delete2, R.id.people_delete3,
                    R.id.people_delete4, R.id.people_delete5};
            int[] holderIDArr = new int[]{R.id.people_holder1, R.id.people_holder2, R.id.people_holder3,
                    R.id.people_holder4, R.id.people_holder5};

            // The row count is size/5+1, which always leaves a free slot for the add icon.
            // Example: 7 members give 2 rows and 10 slots, with slots 0 to 6 holding members, slot
            // 7 the add icon, and slots 8 and 9 hidden. 5 members give 2 rows with the add icon at
            // the start of the second row.
            for (int i = 0; i < list.size() / 5 + 1; i++) {

                TableRow row = new TableRow(GroupDetailsActivity_new.this);
                LayoutInflater localInflater = LayoutInflater.from(GroupDetailsActivity_new.appContext);
                final View view = localInflater.inflate(R.layout.group_member_item, null);

                Resources resources = GroupDetailsActivity_new.appContext.getResources();
                view.setMinimumWidth(MyApplication.getInstance().getScreenSize(GroupDetailsActivity_new.this) - resources.getDimensionPixelSize(R.dimen.im_people_select_divider));
                row.addView(view);

                table.addView(row);

                for (int j = 0; j < 5; j++) {
                    if (i * 5 + j < list.size()) {

                        final String userId;

                        String name = list.get(i * 5 + j);
                        // Entries have the form "id;id;name", so index 1 is the ID used for the
                        // avatar and for removal, and index 2 is the shown name.
                        String[] strArr = name.split(";");

                        ImageView img = (ImageView) view.findViewById(imageIDArr[j]);
                        TextView tv = (TextView) view.findViewById(nameIDArr[j]);
                        Button btn = (Button) view.findViewById(deleteBtnIDArr[j]);

                        ImageManager.displayRoundImage(img, strArr[1]);
                        tv.setText(strArr[2]);

                        userId = strArr[1];

                        // only when join is 2 can other members be removed; members of type 0 or 2 cannot be removed
                        if (groupEntity.getJoin() == 2) {
                            if (!MyApplication.getInstance().getPassport().equals(strArr[1])) {
                                List<GroupMember_new> groupMembers = groupEntity.getMembers();
                                // userType stays -1 when the ID is not in groupEntity's members,
                                // such as a user appended after an invite. In that case the delete
                                // button stays visible.
                                int userType = -1;
                                for (GroupMember_new member : groupMembers) {
                                    if (member.getUserID().equals(userId)) {
                                        userType = member.getType();
                                        break;
                                    }
                                }

                                btn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The dialog receives handler. Handler case 1 expects the
                                        // user ID in msg.obj and starts removeMember with it.
                                        new RemoveMemberDialog(GroupDetailsActivity_new.this, userId, handler).show();
                                    }
                                });
                                if (userType == 0 || userType == 2) {
                                    btn.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                btn.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            btn.setVisibility(View.INVISIBLE);
                        }


                    } else {
                        // The slot exactly at list.size() is the add-person slot. Every slot after
                        // it hides its whole holder.
                        if (i * 5 + j == list.size()) {
                            ImageView img = (ImageView) view.findViewById(imageIDArr[j]);
                            TextView tv = (TextView) view.findViewById(nameIDArr[j]);
                            Button btn = (Button) view.findViewById(deleteBtnIDArr[j]);

                            img.setImageDrawable(GroupDetailsActivity_new.appContext.getResources().getDrawable(R.drawable.common_addperson_icon));
                            img.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent intent = new Intent(GroupDetailsActivity_new.this, ContactListCheckable.class);

                                    //Launch persons contact list
                                    intent.putExtra("1", 5);
                                    intent.putExtra("2", false);
                                    ArrayList<String> existedMembers = new ArrayList<String>();
                                    for (String str : memberList) {
                                        String[] members = str.split(";");
                                        // Field 0 of each entry is collected, so the picker
                                        // receives every displayed member's ID under key "5".
                                        existedMembers.add(members[0]);
                                    }
                                    intent.putStringArrayListExtra("5", existedMembers);
                                    // requestCode here is the field (10), which matches case 10 in
                                    // onActivityResult.
                                    startActivityForResult(intent, requestCode);
                                }
                            });

                            tv.setVisibility(View.INVISIBLE);
                            btn.setVisibility(View.INVISIBLE);

                        } else {
                            if (i * 5 + j >= list.size() + 1) {
                                ((RelativeLayout) view.findViewById(holderIDArr[j])).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }

        }
    }

    private void loadMemberList() {
        // Clears the list currently referenced before switching to groupEntity's list. On the only
        // call, from bindGroupInfo, that is the empty list created in bindViews.
        members.clear();
        members = groupEntity.getMembers();
        memberList.clear();

        // Walks members from last to first, so the table shows them reversed. Example: members A,
        // B, C give entries "C;C;nameC", "B;B;nameB", "A;A;nameA".
        for (int i = members.size() - 1; i >= 0; i--) {
            GroupMember_new member = members.get(i);
            String name = member.getUserID() + ";" + member.getUserID() + ";" + ContactSync.getNameOf(member.getUserID(), false);
            memberList.add(name);
        }

    }

    public void removeMember(final String userId) {
        // Opens dialog 2 through showDialogById. Handler case 2 removes it after a successful
        // removal.
        showDialogById(2, true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                pendingOpType = OP_MEMBERS_CHANGED;
                removeResult = GroupApi.removeFromGroup(groupEntity.getID(), userId);

                // The removed ID travels in msg.obj, so case 2 can find the matching entry and
                // name the user in the toast.
                Message msg = new Message();
                msg.obj = userId;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Built during field initialization on the main thread, so messages posted by the worker
     * threads are handled on the UI thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    removeMember(msg.obj.toString());
                    break;

                case 2:
                    // removeResult was written by the thread that posted this message.
                    if (removeResult.isResult()) {

                        removeDialog(2);

                        pendingOpType = OP_MEMBERS_CHANGED;
                        String deletedPersonId = msg.obj.toString();
                        MyApplication.getInstance().showLongToast(ContactSync.getNameOf(deletedPersonId, false) + " 已成功移出群组！");

                        // Matches on the ID field of each "id;id;name" entry and removes only the first hit.
                        // The break is required because removing from memberList inside a for-each
                        // and then continuing would throw ConcurrentModificationException.
                        for (String personName : memberList) {
                            if (personName.split(";")[1].equals(deletedPersonId)) {
                                memberList.remove(personName);
                                break;
                            }
                        }
                        drawMemberTable(memberTable);
                    } else {
                        handleResultError(removeResult);
                    }

                    break;

                case 3:
                    // On success, finishWithResult reports OP_MEMBERS_CHANGED, which saveGroup's
                    // thread set.
                    if (modifyResult.isResult()) {
                        MyApplication.getInstance().showLongToast("修改群组成功！");
                        GroupDetailsActivity_new.this.finishWithResult();
                    } else {
                        handleResultError(modifyResult);
                    }
                    break;
                case 4:

                    if (inviteResult.isResult()) {
                        inviteNoJoinLayout.setVisibility(View.GONE);
                        MyApplication.getInstance().showLongToast("请求已发送！");
                        // When there are pending invites, drops the current user's entry before
                        // appending the newly invited users, and appends it again after them, so
                        // the current user ends up in the last slot.
                        if (pendingInviteList.size() > 0) {
                            String selfId = MyApplication.getInstance().getPassport();
                            memberList.remove(selfId + ";" + selfId + ";" + ContactSync.getNameOf(selfId, false));
                            for (int i = 0; i < pendingInviteList.size(); i++) {
                                String id = pendingInviteList.get(i);
                                String name = id + ";" + id + ";" + ContactSync.getNameOf(id, false);
                                memberList.add(name);
                            }
                            pendingInviteList.clear();

                            String id = MyApplication.getInstance().getPassport();
                            String name = id + ";" + id + ";" + ContactSync.getNameOf(id, false);
                            memberList.add(name);

                            drawMemberTable(memberTable);
                        }
                        // Redraws the invited grid from invitedList, which this case does not
                        // change.
                        refreshMemberGrid();
                    } else {
                        handleResultError(inviteResult);
                    }
                    break;
                case 5:

                    if (closeResult.isResult()) {
                        MyApplication.getInstance().showLongToast("关闭群组成功！");
                        // Set before finishing so the caller receives OP_GROUP_CLOSED instead of
                        // an earlier value.
                        pendingOpType = OP_GROUP_CLOSED;
                        GroupDetailsActivity_new.this.finishWithResult();
                    } else {
                        handleResultError(closeResult);
                    }
                    break;
                case 6:
                    if (exitResult.isResult()) {
                        MyApplication.getInstance().showLongToast("退出群组成功！");
                        // Set before finishing so the caller receives OP_GROUP_EXITED.
                        pendingOpType = OP_GROUP_EXITED;
                        GroupDetailsActivity_new.this.finishWithResult();
                    } else {
                        handleResultError(exitResult);
                    }
                    break;
                case refreshCode:
                    if (invitedList.size() > 0) {
                        inviteNoJoinLayout.setVisibility(View.GONE);
                    } else {
                        inviteNoJoinLayout.setVisibility(View.GONE);
                    }
                    // The first refresh creates the grid's adapter, because invited users arrive
                    // only after bindGroupInfo has returned.
                    refreshMemberGrid();
                    break;
            }
        }
    };

    public void refreshMemberGrid() {
        // The first call creates the adapter and attaches it to memberGrid. Later calls only
        // notify it that invitedList changed.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter();
            memberGrid.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads invitedList directly, so the grid shows whatever that list holds when it draws. Each
     * cell shows one invited user's avatar and name.
     */
    private class GroupMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return invitedList.size();
        }

        @Override
        public Object getItem(int position) {
            // An empty list yields null for any position. Otherwise the passport ID at that
            // position is returned.
            return invitedList.size() > 0 ? invitedList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles convertView when it is given. Clearing the click listener and hiding the
            // delete button on every bind keeps reused cells from carrying earlier state.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(GroupDetailsActivity_new.appContext);
                view = inflater.inflate(R.layout.group_momber_gridview_item, null);
            }
            view.setOnClickListener(null);
            ImageView avatar = (ImageView) view.findViewById(R.id.img_head);
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            Button delButton = (Button) view.findViewById(R.id.btn_delete);

            String userId = invitedList.get(position);
            // Only IDs are stored, so the display name is looked up through ContactSync each time
            // a cell is bound.
            String name = ContactSync.getNameOf(userId, false);

            nameText.setText(name);
            delButton.setVisibility(View.GONE);
            ImageManager.displayRoundImage(avatar, userId);
            return view;
        }

    }

    /**
     * userId may hold several comma-joined IDs built by onActivityResult. The result is handled in
     * handler case 4.
     */
    public void sendJoinRequest(final String userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                pendingOpType = OP_MEMBERS_CHANGED;
                inviteResult = GroupApi.inviteMembers(groupEntity.getID(), userId);

                handler.sendEmptyMessage(4);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_details_new);
        // The intent data must be loaded before bindViews, which reads groupEntity's join value,
        // and bindViews must run before bindGroupInfo, which uses the lists it creates.
        loadIntentData();
        bindViews();
        bindGroupInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back finishes with any pending result first. super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishWithResult();
        }
        return super.onKeyDown(keyCode, msg);
    }
}
