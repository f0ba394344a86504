/*
 * Builds five toolbar tabs from three parallel arrays of titles, normal icons and selected icons,
 * showing the tab at selectedIndex with its selected icon and highlight colour. Each tab's click
 * goes to the TabSwitchListener with the clicked index and the index selected at that moment. Tabs
 * 0 to 3 may also show a count badge filled from CommonApi.getTodoNumber, visible only when the
 * count is above zero, and tab 4 never shows one. The badge views of each tab are stored in fields
 * every time that tab is bound.
 */
package com.weldatix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.newmobile.R;

/**
 * 功能：工具栏适配器 *
 */
public class ToolbarAdapter extends BaseAdapter {

    /**
     * Index into titles and both icon arrays; valid values are 0 to 4.
     */
    private int selectedIndex;
    private Activity activity;
    private Resources resources;
    private LayoutInflater inflater = null;// 动态布局映射
    private MainActivity.TabSwitchListener toolbarListener;

    private String[] titles;//标题
    private int[] normalIcons;//普通图标
    private int[] selectedIcons;//选择后的图标
    private ImageView workBadgeBg;
    private TextView workBadgeText;
    private RelativeLayout workBadgeLayout;
    private ImageView workflowBadgeBg;
    private TextView workflowBadgeText;
    private RelativeLayout workflowBadgeLayout;
    private ImageView messageBadgeBg;
    private TextView messageBadgeText;
    private RelativeLayout messageBadgeLayout;
    private ImageView contactBadgeBg;
    private TextView contactBadgeText;
    private RelativeLayout contactBadgeLayout;

    public ToolbarAdapter(Activity activity, int selectedIndex, MainActivity.TabSwitchListener listener) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.toolbarListener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = activity.getResources();

        // The array order fixes the tab indexes: 0 message, 1 workflow, 2 work, 3 contacts, 4
        // more. Both icon arrays follow the same order.
        this.titles = new String[]{this.activity.getResources().getText(R.string.message_new).toString(),
                this.activity.getResources().getText(R.string.workitem_workflow).toString(),
                this.activity.getResources().getText(R.string.work).toString(),
                this.activity.getResources().getText(R.string.menu_contact).toString(),
                this.activity.getResources().getText(R.string.menu_more).toString()};
        this.normalIcons = new int[]{R.drawable.message_off, R.drawable.workflow_off, R.drawable.work_off,
                R.drawable.contact_off, R.drawable.more_off};
        this.selectedIcons = new int[]{R.drawable.message_on, R.drawable.workflow_on, R.drawable.work_on,
                R.drawable.contact_on, R.drawable.more_on};
    }

    /**
     * The listener reads selectedIndex when the click happens, not when the row is bound, so it
     * sees any later setSelectedIndex.
     */
    private View.OnClickListener createClickListener(final int index) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                ToolbarAdapter.this.toolbarListener.onTabSelected(index, selectedIndex);
            }
        };
    }

    /**
     * Only stores the index; the tabs show it on the next getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the child views are looked up again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.toolbar_menu, null);
        }
        Button itemImage = (Button) convertView.findViewById(R.id.itemIcon);
        TextView itemText = (TextView) convertView.findViewById(R.id.itemText);

        RelativeLayout itemBadgeLayout = (RelativeLayout) convertView.findViewById(R.id.rel_image_tip_num);


        RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_toolbar_menu);

        // Both the icon and the text colour are set in each branch, so a recycled row never keeps
        // the selected look of another tab.
        if (index == selectedIndex) {
            itemImage.setBackgroundDrawable(activity.getResources().getDrawable(this.selectedIcons[index]));
            itemText.setTextColor(resources.getColor(R.color.commom_textcolor));
        } else {
            itemImage.setBackgroundDrawable(activity.getResources().getDrawable(this.normalIcons[index]));
            itemText.setTextColor(resources.getColor(R.color.toolbar_itemText));
        }

        itemLayout.setOnClickListener(createClickListener(index));

        itemImage.setTag(index);
        itemText.setText(titles[index]);
        // The badge is hidden first and only tabs 0 to 3 may show it again, so tab 4 and recycled
        // rows start without one.
        itemBadgeLayout.setVisibility(View.INVISIBLE);
        if (index == 2) {//工作
            // The work badge adds the counts for keys "1", "9", "10", "11", "12" and then "13";
            // e.g. counts of 2 and 3 with all others zero show "5".
            int workCount = CommonApi.getTodoNumber("1") + CommonApi.getTodoNumber("9") + CommonApi.getTodoNumber("10") + CommonApi.getTodoNumber("11") + CommonApi.getTodoNumber("12");
            int badgesCount = CommonApi.getTodoNumber("13") + workCount;

            workBadgeLayout = itemBadgeLayout;
            workBadgeBg = (ImageView) convertView.findViewById(R.id.image_bg);
            workBadgeText = (TextView) convertView.findViewById(R.id.text_tip_num);

            if (badgesCount > 0) {
                // The count is written only when all three badge views were found in the layout.
                if (workBadgeBg != null && workBadgeText != null && workBadgeLayout != null) {
                    workBadgeLayout.setVisibility(View.VISIBLE);
                    workBadgeBg.setVisibility(View.VISIBLE);
                    workBadgeText.setVisibility(View.VISIBLE);
                    workBadgeText.setText(badgesCount + "");
                }
            } else {
                if (workBadgeLayout != null) {
                    workBadgeLayout.setVisibility(View.INVISIBLE);

                }
            }
        } else if (index == 1) {//流程
            workflowBadgeLayout = itemBadgeLayout;
            workflowBadgeBg = (ImageView) convertView.findViewById(R.id.image_bg);
            workflowBadgeText = (TextView) convertView.findViewById(R.id.text_tip_num);
            // The workflow badge uses only the count for key "2", read once for the test and again
            // for the text.
            if (CommonApi.getTodoNumber("2") > 0) {
                if (workflowBadgeBg != null && workflowBadgeText != null && workflowBadgeLayout != null) {
                    workflowBadgeLayout.setVisibility(View.VISIBLE);
                    workflowBadgeBg.setVisibility(View.VISIBLE);
                    workflowBadgeText.setVisibility(View.VISIBLE);
                    workflowBadgeText.setText(CommonApi.getTodoNumber("2") + "");
                }
            } else {
                if (workflowBadgeLayout != null) {
                    workflowBadgeLayout.setVisibility(View.INVISIBLE);

                }
            }
        } else if (index == 0) {//消息
            messageBadgeLayout = itemBadgeLayout;
            messageBadgeBg = (ImageView) convertView.findViewById(R.id.image_bg);
            messageBadgeText = (TextView) convertView.findViewById(R.id.text_tip_num);
            // The message badge uses only the count for key "14".
            if (CommonApi.getTodoNumber("14") > 0) {
                if (messageBadgeBg != null && messageBadgeText != null && messageBadgeLayout != null) {
                    messageBadgeLayout.setVisibility(View.VISIBLE);
                    messageBadgeBg.setVisibility(View.VISIBLE);
                    messageBadgeText.setVisibility(View.VISIBLE);
                    messageBadgeText.setText(CommonApi.getTodoNumber("14") + "");
                }
            } else {
                if (messageBadgeLayout != null) {
                    messageBadgeLayout.setVisibility(View.INVISIBLE);

                }
            }
        } else if (index == 3) {//通讯录
            contactBadgeLayout = itemBadgeLayout;
            contactBadgeBg = (ImageView) convertView.findViewById(R.id.image_bg);
            contactBadgeText = (TextView) convertView.findViewById(R.id.text_tip_num);
            // The contacts badge uses only the count for key "15".
            if (CommonApi.getTodoNumber("15") > 0) {
                if (contactBadgeBg != null && contactBadgeText != null && contactBadgeLayout != null) {
                    contactBadgeLayout.setVisibility(View.VISIBLE);
                    contactBadgeBg.setVisibility(View.VISIBLE);
                    contactBadgeText.setVisibility(View.VISIBLE);
                    contactBadgeText.setText(CommonApi.getTodoNumber("15") + "");
                }
            } else {
                if (contactBadgeLayout != null) {
                    contactBadgeLayout.setVisibility(View.INVISIBLE);

                }
            }
        }
        return convertView;
    }
}
