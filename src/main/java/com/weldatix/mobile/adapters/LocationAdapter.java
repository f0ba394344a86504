/*
 * Lists Baidu map search results (PoiInfo) by name, with a single-choice check icon and a divider
 * under all rows but the last. The adapter copies the given items into its own list and keeps a
 * parallel list of Boolean flags of the same length. That flag list is rebuilt to all false
 * whenever items are set or a check is changed.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private List<PoiInfo> items;
	/**
	 * One flag per entry in items at the same index; at most one is true after setItemChecked.
	 */
	private List<Boolean> isItemChecks;
	private Context context;

	public LocationAdapter(Context context, List<PoiInfo> items) {
		this.context = context;
		if (this.items == null) {
			this.items = new ArrayList<PoiInfo>();
		}
		this.items.clear();
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not reach the adapter.
		this.items.addAll(items);

		if (isItemChecks == null) {
			isItemChecks = new ArrayList<Boolean>();
		}
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			isItemChecks.add(false);
		}
	}

	public void setItems(List<PoiInfo> items) {
		if (this.items == null) {
			this.items = new ArrayList<PoiInfo>();
		}
		this.items.clear();
		this.items.addAll(items);

		if (isItemChecks == null) {
			isItemChecks = new ArrayList<Boolean>();
		}
		isItemChecks.clear();
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			isItemChecks.add(false);
		}
	}
	
	/**
	 * Clears every flag and then sets only the given position, so checking one row unchecks the
	 * rest, and passing false leaves none checked. With no items nothing is set; otherwise
	 * position must be a valid index.
	 */
	public void setItemChecked(boolean isItemChecked, int position){
		if (isItemChecks == null) {
			isItemChecks = new ArrayList<Boolean>();
		}
		isItemChecks.clear();
		int count = items != null ? items.size() : 0;
		for (int i = 0; i < count; i++) {
			isItemChecks.add(false);
		}
		if (isItemChecks.size() > 0) {
			isItemChecks.set(position, isItemChecked);
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PoiInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.outingcheck_locationchage_item, null);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.location_addr);
			viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_clicked);
			viewHolder.divider = convertView.findViewById(R.id.divide);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (items.get(position).name != null) {
			viewHolder.addressText.setText(items.get(position).name);
		} else {
			viewHolder.addressText.setText("");
		}

		if (isItemChecks.get(position)) {
			viewHolder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkedIcon.setVisibility(View.INVISIBLE);
		}

		if (position == items.size() - 1) {
			// INVISIBLE rather than GONE keeps the divider's space in the last row's layout.
			viewHolder.divider.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView addressText;
		ImageView checkedIcon;
		View divider;
	}

}
