/*
 * Lets the user assign one person to each approval role and save the assignments. On creation a
 * worker thread fetches all organizations and creates a group for each one deeper than depth 0. It
 * then starts another thread that loads the roles and passes them to the main-thread handler,
 * which inflates one row per role. Tapping a row's select icon remembers that row and opens a
 * contact picker, whose result rewrites the role's user. Confirm sends a role-to-user JSON map to
 * the server and, on success, opens ActivationWorkFlowActivity, while syncRoles(2) runs on its own
 * thread alongside.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.GroupApi;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.ApprovalRoleEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalRoleActivity extends CommonBaseActivity {

    private RelativeLayout returnLayout, confirmLayout;
    private LinearLayout listLayout;
    /**
     * These hold the role and label of the row whose select icon was tapped last. onActivityResult
     * writes the picked user into both, so they must be set before the picker starts.
     */
    private ApprovalRoleEntity selectedRole;
    private TextView selectedNameView;

    /**
     * Written by the loadRoles worker thread and read on the main thread after MSG_SHOW_ROLES, and
     * also by the confirm thread. It stays null until roles load.
     */
    private List<ApprovalRoleEntity> roleList;

    /**
     * Message codes for handler: MSG_OPEN_WORKFLOW follows a successful save and MSG_SHOW_ROLES
     * follows a successful role fetch.
     */
    private final int MSG_SHOW_ROLES = 1;
    private final int MSG_OPEN_WORKFLOW = 2;
    /**
     * Request code that matches the contact picker's answer in onActivityResult.
     */
    private final int REQUEST_SELECT_USER = 101;

    private void initViews() {

        returnLayout = (RelativeLayout) findViewById(R.id.rel_approval_return);
        confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);
        listLayout = (LinearLayout) findViewById(R.id.lly_list);

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Before roles load, or when the server returned none, confirm does
                        // nothing and shows no message.
                        if (roleList != null && roleList.size() > 0) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                for (int i = 0; i < roleList.size(); i++) {
                                    ApprovalRoleEntity entity = roleList.get(i);
                                    // Each role ID becomes a key with its user ID as the value.
                                    // For example, roles r1 and r2 set to u5 and u9 give
                                    // {"r1":"u5","r2":"u9"}, and a repeated role ID keeps only its
                                    // last user.
                                    jsonObject.put(entity.getID(), entity.getUserID());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            CommonResult<String> result = ServerApi.updateSystemRole(jsonObject.toString());
                            if (result.isResult()) {
                                //同步成功
                                handler.sendEmptyMessage(MSG_OPEN_WORKFLOW);
                            } else {
                                // A non-empty server description is shown as is; otherwise a fixed
                                // failure text is used.
                                if (result.getDescription() != null && !"".equals(result.getDescription())) {
                                    MyApplication.getInstance().showLongToast(result.getDescription());
                                } else {
                                    MyApplication.getInstance().showLongToast("设置审批角色失败!");
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Sends the given step number to the server on its own thread and ignores the result. Nothing
     * orders it against the group creation and role loading started in onCreate.
     */
    private void syncRoles(final int step) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerApi.updateStep(step);
            }
        }).start();
    }

    private void createGroupsFromOrg() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // On failure no groups are created, but roles are still loaded below.
                CommonResult<List<OrgTreeInfo>> result = OrgTreeDataHelper.fetchAllOrgs();
                if (result.isResult()) {
                    List<OrgTreeInfo> list = result.getEntity();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            OrgTreeInfo info = list.get(i);
                            // Depth-0 entries are skipped, and because of && addGroup is only
                            // called for deeper ones. Each call passes the org name, a single
                            // space, 0 and null, and only successes are logged.
                            if (info.getDeepth() > 0
                                    && GroupApi.addGroup(info.getOrgName(), " ", 0, null).isResult()) {
                                LogManager.logError("群组创建成功: " + info.getOrgName());
                            }
                        }
                    }
                }
                // Runs once every group attempt has finished, whatever the outcome, and starts a
                // further thread of its own.
                loadRoles();
            }
        }).start();
    }

    private void loadRoles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonResult<List<ApprovalRoleEntity>> result = ServerApi.getSystemRole();
                if (result.isResult()) {
                    // Stored before the message is sent, so showRoles, which runs later on the
                    // main thread, sees the new list.
                    roleList = result.getEntity();
                    handler.sendEmptyMessage(MSG_SHOW_ROLES);
                } else {
                    if (result.getDescription() != null && !"".equals(result.getDescription())) {
                        MyApplication.getInstance().showLongToast(result.getDescription());
                    } else {
                        MyApplication.getInstance().showLongToast("获取数据异常!");
                    }
                }
            }
        }).start();
    }

    private void showRoles() {
        // Rows are appended to listLayout without clearing it first, so each MSG_SHOW_ROLES adds a
        // full set of rows.
        if (roleList != null && roleList.size() > 0) {
            for (int i = 0; i < roleList.size(); i++) {
                final ApprovalRoleEntity entity = roleList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.approvalrole_item, null);
                TextView nameView = (TextView) view.findViewById(R.id.text_name);
                final TextView personnelView = (TextView) view.findViewById(R.id.text_personnel);
                ImageView selectImage = (ImageView) view.findViewById(R.id.image_select);

                nameView.setText(entity.getRoleName());
                personnelView.setText(entity.getUserName());
                // The row's label and entity are captured as finals, so the tap knows which role
                // and text to update when the picker returns.
                selectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedNameView = personnelView;
                        selectedRole = entity;
                        Intent intent = new Intent(ApprovalRoleActivity.this, ContactListCheckable.class);
                        // The picker gets 2 under "1", true under "2", and under "3" a list
                        // holding only the role's current user ID.
                        intent.putExtra("1", 2);
                        intent.putExtra("2", true);
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(selectedRole.getUserID());
                        intent.putStringArrayListExtra("3", list);
                        startActivityForResult(intent, REQUEST_SELECT_USER);
                    }
                });
                listLayout.addView(view);
            }
        }
    }

    private void openWorkFlow() {
        Intent intent = new Intent(ApprovalRoleActivity.this, ActivationWorkFlowActivity.class);
        startActivity(intent);
    }

    /**
     * Built with the default constructor while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OPEN_WORKFLOW:
                    openWorkFlow();
                    break;
                case MSG_SHOW_ROLES:
                    showRoles();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {

            case REQUEST_SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {

                    Bundle bty = intent.getExtras();
                    ArrayList<String> list = bty.getStringArrayList("result");
                    // Each entry is split on ';' and only three-part entries are used: part 0
                    // becomes the user ID and part 2 the display name. For example, "u5;x;Chen"
                    // sets ID u5 and name Chen. With several entries, the last valid one wins.
                    if (list != null && list.size() > 0) {
                        Iterator<String> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            String[] strs = str.split(";");
                            if (strs.length == 3) {
                                String textClass = strs[0];
                                String displayName = strs[2];
                                // Only the local entity and label change here; nothing reaches the
                                // server until confirm is tapped.
                                selectedNameView.setText(displayName);
                                selectedRole.setUserName(displayName);
                                selectedRole.setUserID(textClass);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvalrole);
        initViews();
        //从组织中批量创建群组, 然后从服务端获取审批角色信息
        createGroupsFromOrg();
        // Step 2 is reported on a separate thread that runs in parallel with the group creation.
        syncRoles(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends Umeng page tracking for this screen; onResume starts it again under the same page
        // name.
        MobclickAgent.onPageEnd("设置审批角色");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置审批角色");
        MobclickAgent.onResume(this);
    }
}
