/*
 * Shows each item's name and "amount/budget" text together with a cover view whose width, measured
 * against the screen width, shrinks as the amount approaches the budget. The screen width is read
 * once in the constructor from the Activity's display, so the Context passed in must be an
 * Activity. getView formats both values to two decimals and colours the amount part by comparing
 * it with the budget. It then sets the cover's layout width: full screen when nothing is spent,
 * zero when the budget is reached or passed, and the unspent share otherwise. Modes -1 and 1 take
 * the same path, and other modes bind only the name.
 */
package com.weldatix.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.EnterpriseData_Item;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.List;

public class EnterpriseProgressAdapter extends BaseAdapter {

	private List<EnterpriseData_Item> items = null;

	private int count;
	private Context context;
	/**
	 * Display width in pixels at construction; used as the cover's full width and not read again
	 * afterwards.
	 */
	private int screenWidth = 0;
	private int mode;

	public EnterpriseProgressAdapter(Context context, List<EnterpriseData_Item> list, int mode) {
		this.mode = mode;
		this.items = list;
		this.context = context;
		// The cast to Activity throws ClassCastException for any other Context, such as an
		// application context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		if (list == null)
			count = 0;

		else
			count = list.size();

	}

	/**
	 * Replaces the list and recomputes count; the screen width is not read again.
	 */
	public void setItems(List<EnterpriseData_Item> list) {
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
		ProgressViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.enterprise_data_item_notime_detail, parent, false);
			holder = new ProgressViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.enterprise_data_time_left);
			holder.amountView = (TextView) convertView.findViewById(R.id.enterprise_data_time_right);
			
			holder.coverView=(LinearLayout)  convertView.findViewById(R.id.cover); 
			// Stored as the plain tag, unlike the keyed tags used by the other adapters in this
			// package.
			convertView.setTag(holder);
		} else {
			holder = (ProgressViewHolder) convertView.getTag();
		}

		String nameString = items.get(position).getName();

		holder.nameView.setText(nameString);

		double budget = items.get(position).getBudget();
		double amount = items.get(position).getAmount();
		String budgetString = "" + StringUtil.formatDecimalPadded(budget,2);
		String amountString = "" + StringUtil.formatDecimalPadded(amount,2);
		int length = amountString.length()+budgetString.length();
		// topRight equals the full length of the spanned text, so the last span ends at the end of
		// the text.
		int topRight =length+"/".length();
		switch (mode) {
		case -1:

			// Each branch below replaces this plain number with the spanned text. It stays only
			// when the amount is negative, because no branch matches that case.
			String text = "" + items.get(position).getAmount();
			holder.amountView.setText(text);

			// Nothing spent: the cover spans the full screen width.
			if (amount == 0) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				holder.amountView.setText(ssb);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				para.width = screenWidth;
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();
			} else if (amount > 0 && budget <= amount) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.amountView.setText(ssb);

				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				para.width = 0;
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();

			} else if (amount > 0 && budget > amount) {
				// Sets the base colour to black, although the spans below cover every character.
				holder.amountView.setTextColor(Color.BLACK);
				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.amountView.setText(ssb);
				
				// Cover shrinks as the spent share of the budget grows
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				// Example: amount 30, budget 120 and screenWidth 1080 give (1 - 0.25) * 1080 = 810
				// pixels, and the cast drops any fraction. The budget > amount > 0 guard keeps the
				// divisor positive and the result below screenWidth.
				para.width = (int) ((1 - amount / budget) * screenWidth);
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();
			}

			break;
		// Same branches and widths as mode -1, without the black base colour in the partial case.
		case 1:
			String text1 = "" + items.get(position).getAmount();
			holder.amountView.setText(text1);

			if (amount == 0) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				holder.amountView.setText(ssb);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				para.width = screenWidth;
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();
			} else if (amount > 0 && budget <= amount) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				
				holder.amountView.setText(ssb);

				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				para.width = 0;
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();

			} else if (amount > 0 && budget > amount) {

				SpannableStringBuilder ssb = new SpannableStringBuilder(amountString+"/"+budgetString);

				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), 0, amountString.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), amountString.length(), amountString.length()+1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.commom_textcolor)), amountString.length()+1, topRight,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.amountView.setText(ssb);
				
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
				// Same shrinking width as in mode -1: the unspent share of screenWidth.
				para.width = (int) ((1 - amount / budget) * screenWidth);
				holder.coverView.setLayoutParams(para);
				holder.coverView.invalidate();
			}

			break;

		// Other modes leave the amount text and cover width as the recycled row had them.
		default:
			break;

		}

		return convertView;
	}

	/**
	 * Holds the name, amount text and cover view of one row.
	 */
	public class ProgressViewHolder {

		TextView nameView;
		TextView amountView;
		LinearLayout coverView;

	}

}
