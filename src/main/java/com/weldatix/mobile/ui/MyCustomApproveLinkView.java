/*
 * Builds an editable chain of approval levels, each level a row inflated from customapproveitem
 * and backed by a CustomApproveEntity in customApproveList. refreshItems rebuilds the whole row
 * container from that list and stores each row's name container in ll_approve_names at the same
 * index, so level i, entity i and name container i stay aligned. Tapping a row's picker records
 * its index in selectedIndex and starts ContactListCheckable with request code 100;
 * onActivityResult parses the chosen ids and writes them to that level. getCustomApproveData reads
 * back the levels that have approvers, and setInitData pre-fills levels from outside.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.newmobile.R;

import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.mobile.api.ContactSync;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批链编辑view
 */
public class MyCustomApproveLinkView extends RelativeLayout implements ActivityResultListener {
    private AddApproveClickListener addApproveListener;
    private LinearLayout ll_approves;
    private RelativeLayout ll_addapporve;
    private List<View> itemList;
    private LayoutInflater inflater;
    private CommonBaseActivity activity;
    private Context context;
    /**
     * Index of the level whose picker was opened last; onActivityResult writes the returned ids to
     * this level.
     */
    private int selectedIndex=0;
    /**
     * One entry per approval level, in level order; each entity owns its row view and its approver
     * ids.
     */
    private List<CustomApproveEntity> customApproveList;
    /**
     * Name container of each row, filled by refreshItems in the same order as customApproveList.
     */
    private List<LinearLayout> ll_approve_names;
    /**
     * The activity is kept apart from the context because it launches the picker and is told,
     * through setListener, which view receives the result.
     */
    public MyCustomApproveLinkView(Context context,CommonBaseActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customapprovelinkview, this);
        initViews();
    }

    private void initViews() {
        addApproveListener =new AddApproveClickListener();
        ll_approves = (LinearLayout) findViewById(R.id.ll_approves);
        ll_addapporve = (RelativeLayout) findViewById(R.id.ll_addapporve);
        ll_addapporve.setOnClickListener(addApproveListener);
        itemList = new ArrayList<View>();
        customApproveList=new ArrayList<CustomApproveEntity>();
        ll_approve_names=new ArrayList<LinearLayout>();
        // The view always starts with one empty level, which setInitData relies on when it adds
        // only arrayList.size()-1 more rows.
        addInitialItem();
    }

    private void addInitialItem() {
        View view = inflater.inflate(R.layout.customapproveitem, null);
        CustomApproveEntity entity=new CustomApproveEntity();
        entity.setView(view);
        customApproveList.add(entity);
        refreshItems();
    }

    private void addApproveItem() {
        View view = inflater.inflate(R.layout.customapproveitem, null);
        CustomApproveEntity entity=new CustomApproveEntity();
        entity.setView(view);
        customApproveList.add(entity);
        refreshItems();
    }

    /**
     * Clears the container and rebuilds every row from customApproveList so level labels and click
     * handlers carry current indexes; e.g. after deleting level 2 of 3, the old level 3 is
     * relabelled 第2级审批 and its picker sets selectedIndex to 1.
     */
    private void refreshItems() {
        ll_approves.removeAllViews();
        ll_approve_names.clear();
        for (int i = 0; i < customApproveList.size(); i++) {
            final CustomApproveEntity entity=customApproveList.get(i);
            final View view =entity.getView();
           RelativeLayout rl_delete_icon=(RelativeLayout) view.findViewById(R.id.rl_delete_icon);
           TextView tv_approve_count_text=(TextView) view.findViewById(R.id.tv_approve_count_text);
            int level = i + 1;
            tv_approve_count_text.setText("第"+level+"级审批");
            ScrollViewCustom no_scroll_view=(ScrollViewCustom) view.findViewById(R.id.svc_approves);
            LinearLayout ll_approve_name = (LinearLayout) view.findViewById(R.id.ll_approve_names);
           ImageView iv_selecter=(ImageView) view.findViewById(R.id.iv_selecter);
            ArrayList<String> approveNames = entity.getIds();
            if (approveNames != null && approveNames.size() > 0) {
                showNames(approveNames, ll_approve_name, i);
            }
            // Added for every row, with or without names, so indexes in ll_approve_names match
            // customApproveList.
            ll_approve_names.add(ll_approve_name);
            final int position=i;
            iv_selecter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view registers itself as the result target before the picker starts, so
                    // that onActivityResult on this view receives the reply.
                    activity.setListener(MyCustomApproveLinkView.this);
                    // Remembered so the later result is applied to this level rather than to the
                    // last row built.
                    selectedIndex=position;
                    Intent intent = new Intent(activity,
                            ContactListCheckable.class);
                    // Key 3 carries this level's current ids; keys 1 and 2 carry fixed values.
                    intent.putExtra("1", 2);
                    intent.putExtra("2", false);
                    intent.putStringArrayListExtra("3", entity.getIds());
                    // The request code must match the case in onActivityResult.
                    activity.startActivityForResult(intent,
                            100);
                }
            });
            //设置绑定事件
            rl_delete_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    itemList.remove(view);
                    ll_approves.removeView(view);
                    // Removing the entity and rebuilding renumbers the remaining levels and
                    // rebinds their positions.
                    customApproveList.remove(entity);
                    refreshItems();
                }
            });
            ll_approves.addView(view);
        }

    }



    /**
     * Handles taps on the add button; the id check means only ll_addapporve adds a level.
     */
    private class AddApproveClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_addapporve:
                    addApproveItem();
                    break;
            }
        }
    }

    /**
     * Replaces the contents of ll_approve_name with one contact row per id, showing the name
     * ContactSync gives for it. The ids are copied into list_display so each delete listener reads
     * the id at its position from a list the removal does not change. Deleting removes the id from
     * ids, stores that list on entity i and redraws the container from it.
     */
    private void showNames(ArrayList<String> ids, LinearLayout ll_approve_name,
                           int i) {
        List<String> list_display = new ArrayList<String>();
        list_display.addAll(ids);
        ll_approve_name.removeAllViews();
        for (int x = 0; x < list_display.size(); x++) {
            final int position = x;
            final LinearLayout container = ll_approve_name;
            final ArrayList<String> idList = ids;
            final int index = i;
            final List<String> copy = list_display;
            final View view = inflater.inflate(R.layout.approvecontactitem,
                    null);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            name.setText(ContactSync
                    .getNameOf(list_display.get(position), false));
            ImageView image_delete = (ImageView) view
                    .findViewById(R.id.iv_img);
            image_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    container.removeView(view);
                    // Removes by value, so with duplicate ids only the first match goes; e.g. ids
                    // [a, b], tapping b's delete leaves [a] and the redraw shows one row.
                    idList.remove(copy.get(position));
                    // The loop acts only at index, so it amounts to setting the ids on entity
                    // index.
                    for (int y = 0; y < customApproveList.size(); y++) {
                        if (y == index) {
                            customApproveList.get(y).setIds(idList);
                        }
                    }
                    showNames(idList, container, index);

                }
            });
            container.addView(view);
        }
    }
    /**
     * Writes the picked ids to the selected level and redraws its names; the redraw happens only
     * when idList has entries.
     */
    private void updateSelectedIds(ArrayList<String> idList){
        for (int i = 0; i < customApproveList.size(); i++) {
            if (i==selectedIndex) {
                customApproveList.get(i).setIds(idList);
            }
        }
        for (int i = 0; i < ll_approve_names.size(); i++) {
            if (i==selectedIndex) {
                LinearLayout ll_approve_name=ll_approve_names.get(i);
                if (idList != null && idList.size() > 0) {
                    showNames(idList, ll_approve_name, i);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one the picker is started with; other codes are ignored.
        switch (requestCode){
            case 100:
                // Only a successful result with a non-empty result list changes anything; other
                // outcomes leave the level as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras();
                    ArrayList<String> idStrs = b
                            .getStringArrayList("result");
                    if (idStrs != null
                            && idStrs.size() > 0) {
                        ArrayList<String> selectedIds = new ArrayList<String>();
                        for (String idStr : idStrs) {
                            // Each entry has three ;-separated parts and only the first, the id,
                            // is kept; e.g. "a;b;c" gives a, while an entry with another part
                            // count is dropped.
                            String[] strs = idStr.split(";");
                            if (strs.length == 3) {
                                String id = strs[0];
                                @SuppressWarnings("unused")
                                String type = strs[2];
                                selectedIds.add(id);
                            }
                        }
                        updateSelectedIds(selectedIds);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Returns new entities holding only the ids and a unique id, for levels that have approvers,
     * skipping empty ones. The suffix is the level's index in the full list, so with level 0 empty
     * and level 1 filled the single result gets unique_identification1.
     */
    public List<CustomApproveEntity> getCustomApproveData() {
        List<CustomApproveEntity> list=new ArrayList<CustomApproveEntity>();
        for (int i = 0; i < customApproveList.size(); i++) {
            CustomApproveEntity entity=customApproveList.get(i);
            if (entity.getIds()!=null&&entity.getIds().size()>0) {
                CustomApproveEntity approveEntity=new CustomApproveEntity();
                approveEntity.setIds(entity.getIds());
                approveEntity.setUniqueId("unique_identification"+(i));
                list.add(approveEntity);
            }
        }
        return list;
    }

    /**自定义审批人设置
     * 每一项为对应一级审批的审批人列表
     */
    public void setInitData(ArrayList<ArrayList<String>> arrayList) {
        // Assumes only the starting level exists: it adds arrayList.size()-1 rows, e.g. 3 lists
        // give 2 new rows for 3 levels, then fills level i with list i.
        if (arrayList!=null&&arrayList.size()>0) {
            if (arrayList.size()>1) {
                //添加view
                for (int i = 1; i < arrayList.size(); i++) {
                    View view = inflater.inflate(R.layout.customapproveitem, null);
                    CustomApproveEntity entity=new CustomApproveEntity();
                    entity.setView(view);
                    customApproveList.add(entity);
                }
                refreshItems();
            }
            for (int i = 0; i < arrayList.size(); i++) {
                // ll_approve_names was rebuilt by refreshItems, or still holds the starting row's
                // container when one list is given, so index i is valid in both lists.
                LinearLayout ll_approve_name=ll_approve_names.get(i);
                    ArrayList<String> names=arrayList.get(i);
                CustomApproveEntity entity=customApproveList.get(i);
                entity.setIds(names);
                if (names!=null&&names.size()>0) {
                    showNames(names, ll_approve_name, i);
                }
            }
        }
    }
}
