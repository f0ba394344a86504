/*
 * Shows one line per item, with its name on the left and "amount/budget" on the right, and colours
 * the amount red when it exceeds the budget. Both values are formatted to two decimals and joined
 * with a slash. The result is coloured by character ranges in a SpannableStringBuilder. The mode
 * given at construction selects the behaviour: -1 and 1 run the same colouring, and any other mode
 * leaves the right-hand text as the recycled row last had it. setItems swaps the list and
 * recomputes the row count that the divider check also relies on.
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

public class EnterpriseDataAdapter extends BaseAdapter {

	private List<EnterpriseData_Item> items = null;

	private int count;
	private Context context;
	/**
	 * Fixed at construction; only -1 and 1 set the amount text in getView.
	 */
	private int  mode;

	public EnterpriseDataAdapter(Context context, List<EnterpriseData_Item> list, int mode) {
		this.mode = mode;
		this.items = list;
		this.context = context;
		if (list == null)
			count = 0;
		
		else
			count = list.size();
	 

	}
	
	/**
	 * Replaces the list and recomputes count, which getView also uses to find the last row.
	 */
	public void setItems(List<EnterpriseData_Item> list){
		this.items = list;
		if (list == null)
			count = 0;
		
		else
			count = list.size();
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnterpriseDataViewHolder holder = null;
		if (convertView == null) {
			// Inflated with the parent but not attached, so the row's XML layout params are
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_data_item_notime, parent,false);
			holder = new EnterpriseDataViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.enterprise_data_time_left);
			holder.amountView = (TextView)convertView.findViewById(R.id.enterprise_data_time_right);
			holder.dividerView =  convertView.findViewById(R.id.divider);
			// Keyed by the right-hand text id; the else branch must read the holder back with the
			// same key.
			convertView.setTag(R.id.enterprise_data_time_right, holder);
		} else {
			holder = (EnterpriseDataViewHolder) convertView.getTag(R.id.enterprise_data_time_right);
		}


		double budget = items.get(position).getBudget();
		double amount=  items.get(position).getAmount();

		String budgetString = ""+StringUtil.formatDecimalPadded(budget,2);
		String amountString = ""+StringUtil.formatDecimalPadded(amount,2);
		int length = amountString.length()+budgetString.length();
		// topRight is the full length of amountString + "/" + budgetString, the end index of the
		// last span. If the padded strings are "120.50" and "100.00", length is 12 and topRight is
		// 13.
		int topRight = length +"/".length();

		String nameString = items.get(position).getName();
		
		holder.nameView.setText(nameString);
		 
		switch (mode) {
		case -1:
			 
			// Strictly greater: an amount equal to its budget keeps the normal colour.
			if(amount>budget){
			    SpannableStringBuilder ssb=new SpannableStringBuilder(amountString+"/"+budgetString);
			    
	            // Spans split the text at amountString.length(). With "120.50/100.00", characters
	            // 0–6 are red, the slash at 6–7 is black, and 7–13 use the common text colour.
	            ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	             ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	            holder.amountView.setText(ssb);
			}else{
				
			    SpannableStringBuilder ssb=new SpannableStringBuilder(amountString+"/"+budgetString);
			    
	            // Within budget, the amount takes the same common colour as the budget part.
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	             ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	            holder.amountView.setText(ssb);
				
				
			}
		

			break;
		// Same colouring as mode -1.
		case 1:
			if(amount>budget){
			    SpannableStringBuilder ssb=new SpannableStringBuilder(amountString+"/"+budgetString);
			    
	            ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	             ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	            holder.amountView.setText(ssb);
			}else{
				
			    SpannableStringBuilder ssb=new SpannableStringBuilder(amountString+"/"+budgetString);
			    
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	             ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	            holder.amountView.setText(ssb);
				
				
			}
		

			break;
			
		// Other modes set no amount text, so a recycled row keeps its old value.
		default:
			break;

		}
		
		  // Hide the divider under the last row
		  if (position == count-1) {
              holder.dividerView.setVisibility(View.INVISIBLE);
          } else if (position < count-1) {
        	  // A row that was last before may be recycled, so the divider is turned back on for
        	  // every earlier row.
        	  holder.dividerView.setVisibility(View.VISIBLE);
          }

		return convertView;
	}

	/**
	 * Holder for the name, amount and divider views of one row.
	 */
	public class EnterpriseDataViewHolder {

		TextView nameView;
		TextView amountView;
		View  dividerView;
		
	}

}
