/*
 * Lets the user pick one asset type from a tree that arrives in the launching intent as a flat
 * list under "data", where each entry refers to its parent by ID. init stores every entry's child
 * count and shows the children of a fixed root ID under a synthetic root crumb. filterChildren
 * refills currentLevelList and refreshList hands it to the adapter, whose renderItem keeps at most
 * one checkbox checked. navigateTo rebuilds the breadcrumb header and scrolls it to its end.
 * Confirm returns the chosen entity under "data" with RESULT_OK, or shows a toast when nothing is
 * chosen.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.AssetsTypeListEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class AssetsSelectActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<AssetsTypeListEntity> {

    /**
     * Flat list of every asset type. When it is null or empty, no level is ever loaded into the
     * list.
     */
    private List<AssetsTypeListEntity> sourceList;
    private AssetsTypeListEntity selectedEntity;

    private MyListView listView;
    private LayoutInflater inflater;
    private LinearLayout headerContainer;
    private ScrollViewCustom headerScroll;

    private ListDataAdapter<AssetsTypeListEntity> adapter;
    /**
     * Entries of the level on screen. The adapter is handed this same list, and filterChildren
     * refills it in place.
     */
    private List<AssetsTypeListEntity> currentLevelList = new ArrayList<>();
    /**
     * Trail from the synthetic root to the current level, with one header crumb per entry.
     */
    private List<AssetsTypeListEntity> breadcrumbList = new ArrayList<>();
    /**
     * Boxes rendered since the last refreshList, used to uncheck the others when one is chosen.
     * Every render adds its box, so a recycled box can appear more than once.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    private Handler handler = new Handler();

    /**
     * Scans the whole list for entries whose parent ID equals id. For example, A under the root
     * with B and C under A gives 2 for A. A null or empty list gives 0.
     */
    private int countChildren(String id) {

        int count = 0;

        if (sourceList != null) {
            if (sourceList.size() > 0) {
                for (AssetsTypeListEntity entity : sourceList) {
                    if (entity.getParentID().equals(id)) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    private void init() {

        // Counts must be stored before any row renders, because renderItem uses them to choose
        // between drill-down and selection.
        updateNumbers();

        String parentId = "00000000-0000-0000-0000-000000000000";

        filterChildren(parentId);

        // The root is a synthetic entity outside sourceList, labelled with the number of top-level
        // types so it can head the breadcrumb.
        AssetsTypeListEntity parentEntity = new AssetsTypeListEntity();
        parentEntity.setID(parentId);
        parentEntity.setName("资产类型");
        parentEntity.setNumber(countChildren(parentEntity.getID()));

        navigateTo(parentEntity);
    }


    /**
     * Replaces currentLevelList with the children of parentId, refreshes the list and reports
     * whether any matched. With a null or empty sourceList nothing is cleared or refreshed, so the
     * adapter is never created.
     */
    private boolean filterChildren(String parentId) {
        boolean hasChild = false;

        if (sourceList != null) {
            if (sourceList.size() > 0) {
                currentLevelList.clear();
                for (AssetsTypeListEntity entity : sourceList) {
                    if (entity.getParentID().equals(parentId)) {
                        currentLevelList.add(entity);
                        hasChild = true;
                    }
                }
                refreshList();
            }
        }
        return hasChild;
    }

    /**
     * Each entry rescans the whole list, so 100 entries take 10,000 comparisons.
     */
    private void updateNumbers() {
        if (sourceList != null) {
            if (sourceList.size() > 0) {
                for (AssetsTypeListEntity entity : sourceList) {
                    int n = countChildren(entity.getID());
                    entity.setNumber(n);
                }
            }
        }
    }

    private void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView text_name = (TextView) findViewById(R.id.txt_name);
        text_name.setText("资产类型");

        RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout rlyt_contactchecked_confirm = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        rlyt_contactchecked_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedEntity != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", selectedEntity);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    MyApplication.getInstance().showLongToast("请选择资产类型!");
                }
            }
        });

        listView = (MyListView) findViewById(R.id.lv_org);
        headerContainer = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
        headerScroll = (ScrollViewCustom) findViewById(R.id.svc_org);

        LinearLayout llyt_contactchecked_footbar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
        llyt_contactchecked_footbar.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_contacts_checkable);

        sourceList = (List<AssetsTypeListEntity>) getIntent().getSerializableExtra("data");

        initViews();
        // init must follow initViews, since it refreshes the list view and fills the header.
        init();
    }

    @Override
    public View renderItem(int position, View convertView, ViewGroup parent, final AssetsTypeListEntity entity) {

        ViewHolder holder = null;
        // A new row stores its holder as a tag keyed by the layout ID, and a recycled row reads
        // the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.assets_checked_item,
                    null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_orgname);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.secret);
            convertView.setTag(R.layout.assets_checked_item, holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag(R.layout.assets_checked_item);
        }

        final ViewHolder viewHolder = holder;

        // Every bound row starts unchecked, whatever it showed before it was recycled.
        holder.checkBox.setChecked(false);
        checkBoxes.add(holder.checkBox);

        // 当点击CheckBox的时候
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when this runs, so checked means it was just
                // selected: the others are cleared and this entity becomes the choice. Unchecking
                // clears the choice only if it is this entity.
                if (viewHolder.checkBox.isChecked()) {
                    LogManager.logError("选中CheckBox: " + entity.getName());
                    for (CheckBox item : checkBoxes) {
                        if (item != viewHolder.checkBox) {
                            item.setChecked(false);
                        }
                    }
                    selectedEntity = entity;
                } else {
                    LogManager.logError("取消选中CheckBox: " + entity.getName());
                    if (selectedEntity != null) {
                        if (selectedEntity.getID().equals(entity.getID())) {
                            selectedEntity = null;
                        }
                    }
                }
            }
        });

        // Entries with children show their count and drill down when the name is tapped; leaves
        // toggle selection instead.
        if (entity.getNumber() > 0) {
            holder.nameView.setText(entity.getName() + "(" + entity.getNumber() + ")");
            holder.nameView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String id = entity.getID();
                            boolean hasChild = filterChildren(id);
                            if (hasChild) {
                                navigateTo(entity);
                            }
                        }
                    });
        } else {

            holder.nameView.setText(entity.getName());
            holder.nameView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Repeats by hand what a tap on the box does, since setChecked does
                            // not fire the box's click listener.
                            if (viewHolder.checkBox.isChecked()) {
                                viewHolder.checkBox.setChecked(false);
                                if (selectedEntity != null) {
                                    if (selectedEntity.getID().equals(entity
                                            .getID())) {
                                        selectedEntity = null;
                                    }
                                }
                            } else {
                                for (CheckBox item : checkBoxes) {
                                    if (item != viewHolder.checkBox) {
                                        item.setChecked(false);
                                    }
                                }
                                viewHolder.checkBox.setChecked(true);
                                selectedEntity = entity;
                            }
                        }
                    });
        }

        return convertView;
    }

    /**
     * The selection and checkbox registry belong to the previous level, so both are reset.
     */
    public void refreshList() {

        selectedEntity = null;
        checkBoxes.clear();

        // The adapter is created and bound on the first refresh; later refreshes pass the same
        // list and notify it.
        if (adapter == null) {
            adapter = new ListDataAdapter<>(appContext, this);
            adapter.setData(currentLevelList);
            listView.setAdapter(adapter);
            listView.setBackgroundDrawable(null);
        } else {
            adapter.setData(currentLevelList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An entity already in the trail drops everything after it; any other entity is appended.
     * Removal runs from the end, so lower indices stay valid, and it never reaches index 0. For
     * example, [root, A, B, C] navigated to A loses C, then B. Matching relies on the entity's
     * equals.
     */
    public void navigateTo(AssetsTypeListEntity entity) {

        headerContainer.removeAllViews();

        if (breadcrumbList.contains(entity)) {
            int pos = breadcrumbList.indexOf(entity);
            for (int i = breadcrumbList.size() - 1; i > 0; i--) {
                if (i > pos) {
                    breadcrumbList.remove(i);
                }
            }
        } else {
            breadcrumbList.add(entity);
        }

        for (int i = 0; i < breadcrumbList.size(); i++) {
            View view = inflater.inflate(R.layout.organization_headorg_item, null);
            TextView nameView = (TextView) view.findViewById(R.id.tv_orgname);
            ImageView arrowView = (ImageView) view.findViewById(R.id.iv_arrow);

            final AssetsTypeListEntity entry = breadcrumbList.get(i);
            final String id = entry.getID();

            nameView.setText(entry.getName() + "(" + entry.getNumber() + ")");

            // The first crumb has no arrow before it.
            if (i == 0) {
                arrowView.setVisibility(View.GONE);
            }

            // Tapping a crumb reloads that level and trims the trail back to it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterChildren(id);
                    navigateTo(entry);
                }
            });
            headerContainer.addView(view);
        }

        // Scrolling is posted so it runs after this pass, once the new crumbs can be measured.
        handler.postDelayed(scrollRunnable, 1);
    }


    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Aligns the right edge of the scroll view's last child with the view's right edge.
            // For example, a child ending at 900 in a view 720 wide scrolls by 180.
            View lastView = headerScroll.getChildAt(headerScroll.getChildCount() - 1);
            int childend = lastView.getRight();
            int viewend = headerScroll.getMeasuredWidth();
            int offsetx = childend - viewend;
            headerScroll.scrollTo(offsetx, 0);
        }
    };


    /**
     * Holds a row's label and checkbox so recycled rows skip findViewById.
     */
    public class ViewHolder {
        private TextView nameView;

        private CheckBox checkBox;
    }

}
