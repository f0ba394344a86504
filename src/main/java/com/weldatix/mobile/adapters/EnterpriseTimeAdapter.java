/*
 * Shows one row per EnterpriseData_Item in three columns: name, amount and budget, with the amount
 * in red when it is strictly above the budget. The count is cached from the list at construction
 * or setData. Views are recycled through a holder stored under a fixed tag key, which getView
 * reads back.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.mobile.entity.EnterpriseData_Item;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.List;

/**
 * 公司账务
 */
public class EnterpriseTimeAdapter extends BaseAdapter {
    private List<EnterpriseData_Item> data = null;
    /**
     * Size at the last constructor or setData call. A list changed in place is counted again only
     * after setData.
     */
    private int count=0;
    private Context context;
    private int mode;

    public class TimeViewHolder{
        TextView timeLeft;
        TextView timeMiddle;
        TextView timeRight;
        View divider;
    }

    public EnterpriseTimeAdapter(Context ctx, List<EnterpriseData_Item> data, int mode) {
        this.mode = mode;
        this.data = data;
        context = ctx;
        if(data == null){
            count =0;
        }else {
            count = data.size();
        }
    }
    /**
     * Replaces the list and counts it again; a null list gives zero rows.
     */
    public void setData(List<EnterpriseData_Item> data){
        this.data = data;
        if(data == null){
            count =0;
        }else {
            count = data.size();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_data_item_time, parent, false);
            h = new TimeViewHolder();


            h.timeLeft = (TextView)convertView.findViewById(R.id.enterprise_data_time_left);

            h.timeMiddle = (TextView)convertView.findViewById(R.id.enterprise_data_time_middle);

            h.timeRight = (TextView)convertView.findViewById(R.id.enterprise_data_time_right);

            h.divider=convertView.findViewById(R.id.divider);

            // getTag below must use this same key, or it returns null instead of the holder.
            convertView.setTag(162680755,h);

        }
        else{
            h =(TimeViewHolder)convertView.getTag(162680755);
        }

        h.timeLeft.setText(data.get(position).getName());
        double bg = data.get(position).getBudget();
        double am = data.get(position).getAmount();
        String budget,amout;

        // Modes -1 and 1 behave the same. For any other mode the amount and budget views keep a
        // recycled row's earlier text and colour.
        switch (mode){
            case -1:
                amout = "" + StringUtil.formatDecimalPadded(am,2);
                h.timeMiddle.setText(amout);
                budget = "" + StringUtil.formatDecimalPadded(bg,2);
                h.timeRight.setText( budget);

                // The colour is set in both branches, so a recycled red row turns back to the
                // normal colour.
                if(am>bg){
                    h.timeMiddle.setTextColor(Color.RED);
                }else{
                    h.timeMiddle.setTextColor(context.getResources().getColor(R.color.commom_textcolor));
                }
                break;
            case 1:
                amout = "" + StringUtil.formatDecimalPadded(am,2);
                h.timeMiddle.setText( amout);
                budget = "" + StringUtil.formatDecimalPadded(bg,2);
                h.timeRight.setText( budget);

                if(am>bg){
                    h.timeMiddle.setTextColor(Color.RED);
                }else{
                    h.timeMiddle.setTextColor(context.getResources().getColor(R.color.commom_textcolor));
                }
                break;
        }

        // The last row hides its divider; INVISIBLE keeps the divider's space, so the row height
        // stays the same.
        if(position==count-1){
            h.divider.setVisibility(View.INVISIBLE);
        }else if(position<count-1){
            h.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
