/*
 * Lets the user choose whom to mention (colleagues, departments or groups) and returns the choice
 * as a list of AtEntity. Each option opens a picker whose result becomes entities with an ID, a
 * name, a type (0 from the contact picker, 2 for departments, 1 for groups) and a tagged text.
 * returnResult then joins the three lists, sets RESULT_OK and finishes, so one successful pick
 * ends the screen. The intent's "type" hides the group option when 1 and the department option
 * when 2, and "titel" replaces the title.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtActivity extends CommonBaseActivity {

    private RelativeLayout returnLayout, colleagueLayout,
            departmentLayout, groupLayout, confirmLayout;

    private TextView titleView;

    private String titleText;

    /**
     * Collects every department result; each new result is added on top of earlier ones.
     */
    List<OrgTreeInfo> departments;

    private final int REQUEST_SELECT_USER = 101;
    private final int REQUEST_SELECT_DEPARTMENT = 102;
    private final int REQUEST_SELECT_GROUP = 103;

    /**
     * Filled only by returnResult, with users first, then departments, then groups.
     */
    private List<AtEntity> selectedUsers = new ArrayList<AtEntity>();
    private List<AtEntity> userEntities = new ArrayList<AtEntity>();
    private List<AtEntity> departmentEntities = new ArrayList<AtEntity>();
    private List<AtEntity> groupEntities = new ArrayList<AtEntity>();

    private int mode = 0;

    private void initViews() {
        departments = new ArrayList<OrgTreeInfo>();

        titleView = (TextView) findViewById(R.id.text_titel);
        // A null or empty title keeps the layout's own text.
        if (titleText != null && !"".equals(titleText)) {
            titleView.setText(titleText);
        }

        returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
        colleagueLayout = (RelativeLayout) findViewById(R.id.rel_tongshi);
        departmentLayout = (RelativeLayout) findViewById(R.id.rel_bumen);
        groupLayout = (RelativeLayout) findViewById(R.id.rel_qunzu);
        if (mode == 1) {
            groupLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            departmentLayout.setVisibility(View.GONE);
        }
        confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);

        colleagueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtActivity.this, ContactListCheckable.class);
                // Extras: 2 under "1" and false under "2". Unlike other callers, no preselected
                // IDs are passed.
                intent.putExtra("1", 2);
                intent.putExtra("2", false);
                startActivityForResult(intent, REQUEST_SELECT_USER);
            }
        });

        departmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtActivity.this, OrganizationSelectDepartmentActivity.class);
                // The department picker gets is_single false and is_from 1.
                intent.putExtra("is_single", false);
                intent.putExtra("is_from", 1);
                startActivityForResult(intent, REQUEST_SELECT_DEPARTMENT);
            }
        });

        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtActivity.this, GroupActivity.class);
                // GroupActivity is opened with TYPE 1 and answers with "SELECT_RESULT" strings.
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, REQUEST_SELECT_GROUP);
            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before any pick returns an empty list with RESULT_OK.
                returnResult();
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void returnResult() {
        Intent intent = new Intent();
        selectedUsers.addAll(userEntities);
        selectedUsers.addAll(departmentEntities);
        selectedUsers.addAll(groupEntities);
        // The whole list goes back as one Serializable extra under "result".
        intent.putExtra("result", (Serializable) selectedUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case REQUEST_SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bty = intent.getExtras();
                    ArrayList<String> list = bty.getStringArrayList("result");
                    // A missing or empty list leaves the screen open; otherwise the user entities
                    // are rebuilt from scratch.
                    if (list != null && list.size() > 0) {
                        userEntities.clear();
                        Iterator<String> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            String[] strs = str.split(";");
                            // Only three-part entries are used: part 0 is the ID and part 2 the
                            // name.
                            if (strs != null && strs.length == 3) {
                                AtEntity entity = new AtEntity();
                                entity.setId(strs[0]);
                                entity.setName(strs[2]);
                                entity.setType(0);
                                // The tagged text puts name, ID and type, joined by commas,
                                // between two copies of one marker, then adds a space. For
                                // example, Wang, u7 and type 0 give the marker, then "Wang,u7,0",
                                // then the marker and a space.
                                entity.setUrl("\\$\\%\\$" + entity.getName() +
                                        "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
                                userEntities.add(entity);
                            }
                        }
                        returnResult();
                    }
                }
                break;
            case REQUEST_SELECT_DEPARTMENT:
                if (resultCode == Activity.RESULT_OK) {
                    List<OrgTreeInfo> orgList = (List<OrgTreeInfo>) intent.getSerializableExtra("departments");
                    // Added before the size check, so an empty result still lands in departments
                    // but triggers no return.
                    departments.addAll(orgList);
                    if (orgList.size() > 0) {
                        departmentEntities.clear();
                        // Entities are rebuilt from every department collected so far, not just
                        // this result.
                        for (OrgTreeInfo orgTreeInfo : departments) {
                            AtEntity entity = new AtEntity();
                            entity.setId(orgTreeInfo.getOrgID() + "");
                            entity.setName(orgTreeInfo.getOrgName());
                            entity.setType(2);
                            entity.setUrl("\\$\\%\\$" + entity.getName() +
                                    "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
                            departmentEntities.add(entity);
                        }
                        returnResult();
                    }
                }
                break;
            case REQUEST_SELECT_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> groupList = intent.getStringArrayListExtra("SELECT_RESULT");
                    if (groupList != null && groupList.size() > 0) {
                        groupEntities.clear();
                        for (String str : groupList) {
                            String[] groups = str.split(";");
                            // Group entries need exactly two parts, ID then name; any other entry
                            // is skipped.
                            if (groups.length == 2) {
                                AtEntity entity = new AtEntity();
                                entity.setId(groups[0]);
                                entity.setName(groups[1]);
                                entity.setType(1);
                                entity.setUrl("\\$\\%\\$" + entity.getName() +
                                        "," + entity.getId() + "," + entity.getType() + "\\$\\%\\$ ");
                                groupEntities.add(entity);
                            }
                        }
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
        Intent intent = getIntent();
        // Mode and title are read before initViews, which applies them.
        mode = intent.getIntExtra("type", 0);
        titleText = intent.getStringExtra("titel");
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends Umeng page tracking; onResume restarts it under the same name.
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
