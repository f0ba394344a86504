/*
 * Shows one row per EnterpriseData_Item: the name on the left and "amount/budget" on the right as
 * a single coloured string, with the amount in red when it is strictly above the budget. The row
 * count is cached whenever a list is given, at construction or through setData, and getView reads
 * rows from that same list. Views are recycled through a holder kept under a fixed tag key, and
 * the last row hides its divider.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatix.mobile.entity.EnterpriseData_Item;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.List;

public class EnterpriseNoTimeAdapter extends BaseAdapter {
    private List<EnterpriseData_Item> data = null;
    /**
     * Size at the last constructor or setData call, which getCount returns. A list changed in
     * place must be passed to setData again before the count follows it.
     */
    private int count=0;
    private Context context;
    /**
     * Only -1 and 1 draw the right-hand text, and both draw it the same way.
     */
    private int mode;

    public class NoTimeViewHolder{
        TextView left;
        TextView right;
        View divider;
    }

    /**
     * A null list gives zero rows.
     */
    public EnterpriseNoTimeAdapter(Context ctx, List<EnterpriseData_Item> data, int mode) {
        this.mode = mode;
        this.data = data;
        context = ctx;

        if(data == null){
            count =0;
        }else {
            count = data.size();
        }
    }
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
        NoTimeViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_data_item_notime, parent, false);
            h = new NoTimeViewHolder();

            h.left = (TextView)convertView.findViewById(R.id.enterprise_data_time_left);
            h.right = (TextView)convertView.findViewById(R.id.enterprise_data_time_right);
            h.divider=convertView.findViewById(R.id.divider);

            // The holder is stored under a keyed tag. The getTag call below must use the same key,
            // or it gets null instead of the holder.
            convertView.setTag(67180868,h);
        }
        else{
            h =(NoTimeViewHolder)convertView.getTag(67180868);

        }

        double bg = data.get(position).getBudget();
        double am = data.get(position).getAmount();
        String white = "/";
        // Both numbers are formatted through StringUtil.formatDecimalPadded before the spans are
        // measured, so every span offset follows the formatted lengths.
        String budget = "" + StringUtil.formatDecimalPadded(bg,2);

        String amout = "" + StringUtil.formatDecimalPadded(am,2);

        // end is the full length of amount + "/" + budget; start is only used to reach it.
        // Example: a 5-character amount and a 5-character budget give end 11 and spans 0 to 5 for
        // the amount, 5 to 6 for the slash and 6 to 11 for the budget.
        int start = amout.length()+budget.length();
        int end= start+white.length();

        h.left.setText(data.get(position).getName());

        // Any mode other than -1 or 1 leaves the right view with whatever it held, which on a
        // recycled row is an earlier item's text.
        switch (mode){
            case -1:
                // Over budget only when strictly greater; an amount equal to the budget uses the
                // normal colour.
                if(am>bg){


                    SpannableStringBuilder style=new SpannableStringBuilder(amout+white+budget);

                    // SPAN_EXCLUSIVE_INCLUSIVE would stretch a span over text inserted at its end.
                    // This text is not edited afterwards, so only the ranges matter.
                    style.setSpan(new ForegroundColorSpan(Color.RED),
                            0,amout.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            amout.length(), amout.length()+white.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            amout.length()+white.length(), end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    h.right.setText(style);
                }else{
                    SpannableStringBuilder style=new SpannableStringBuilder(amout+white+budget);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            0,amout.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            amout.length(), amout.length()+white.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            amout.length()+white.length(), end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    h.right.setText(style);
                }
                break;

            case 1:
                if(am>bg){

                    SpannableStringBuilder style=new SpannableStringBuilder(amout+white+budget);

                    style.setSpan(new ForegroundColorSpan(Color.RED),
                            0,amout.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            amout.length(), amout.length()+white.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            amout.length()+white.length(), end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    h.right.setText(style);
                }else{


                    SpannableStringBuilder style=new SpannableStringBuilder(amout+white+budget);

                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            0,amout.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                            amout.length(), amout.length()+white.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)),
                            amout.length()+white.length(), end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    h.right.setText(style);
                }
                break;
        }
        // The last row hides its divider but keeps the divider's space. Positions past count-1
        // leave the divider as it was.
        if(position==count-1){
            h.divider.setVisibility(View.INVISIBLE);
        }else if(position<count-1){
            h.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
