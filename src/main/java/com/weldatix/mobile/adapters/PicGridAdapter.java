/*
 * Adapts a list of PicEntity to grid cells. Each position binds its entity into a PicItemView,
 * reusing the recycled view when it is one. Item ids are simply the positions.
 */
package com.weldatix.mobile.adapters;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldatix.mobile.adapters.view.PicItemView;
import com.weldatix.mobile.entity.PicEntity;

/** Tiles of the work grid: each entry shown as a PicItemView (icon, title, unread badge). */
public class PicGridAdapter extends BaseAdapter {

	private Context context;
	private List<PicEntity> items;

	public PicGridAdapter(Context context, List<PicEntity> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid, so getItem and getView are never asked for a position.
		return items == null ? 0 : items.size();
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
		// A recycled view of any other type is not reused; a fresh PicItemView is created instead.
		PicItemView view = convertView instanceof PicItemView ? (PicItemView) convertView : new PicItemView(context);
		view.bind(items.get(position));
		return view;
	}
}
