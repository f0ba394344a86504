/*
 * Feeds a strip of selected-person heads, removing duplicate ids at construction and showing a
 * single placeholder cell when the list is empty. getCount reports at least one. getView chooses
 * between a person cell and the placeholder according to whether items is empty, reusing a
 * HeadViewHolder from the view tag. The placeholder has its name and delete button hidden, no
 * image, an icon_selected background and a null contactId.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable.SelectedPerson;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.newmobile.R;

import java.util.ArrayList;

public class ContactHeadAdapter extends BaseAdapter {
	private ArrayList<SelectedPerson> items;
	private Context context;

	public ContactHeadAdapter(Context context, ArrayList<SelectedPerson> items) {
		this.context = context;
		// The adapter keeps the caller's list, so the removal below also changes that list, and
		// getData returns the same object.
		this.items = items;

		// 去除重复项
		ArrayList<String> existSet = new ArrayList<String>();
		// Walking backwards lets remove(i) run without shifting unvisited entries and keeps the
		// last occurrence of each id; for ids a, b, a the result is b, a.
		for(int i = items.size() - 1; i > -1; i--){
			SelectedPerson contact = items.get(i);
			if(existSet.contains(contact.id)){
				items.remove(i);
			}else{
				existSet.add(contact.id);
			}
		}
	}

	public int getCount() {
		// An empty list still reports one row so the placeholder is drawn.
		return items.size() > 0 ? items.size() : 1;
	}

	public ArrayList<SelectedPerson> getData() {
		return items;
	}

	public Object getItem(int position) {
		// The placeholder position has no backing item.
		if (position < items.size())
			return items.get(position);
		else
			return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (items.size() > 0) {
			SelectedPerson contact = items.get(position);
			String icon = contact.icon;

			HeadViewHolder holder;
			if (convertView==null) {
				holder = new HeadViewHolder();
			} else {
				holder = (HeadViewHolder) convertView.getTag();
			}


			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.common_parts_heads_item, parent, false);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_touxiang);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

				convertView.setTag(holder);
			}else{
				// A recycled view may have been the placeholder, so its hidden parts are shown
				// again and its background is cleared.
				holder.nameText.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.avatarImage.setBackgroundResource(0);
			}

			holder.avatarImage.setTag(icon);
			ImageManager.displayFullSizeImage(holder.avatarImage, icon, ImageOptions.CornerRadius.ROUND_YUANJIAO);
			holder.nameText.setText(contact.name);
			holder.avatarImage.setTag(contact);
			holder.contactId = contact.id;
		} else {
			HeadViewHolder holder;
			if (convertView==null) {
				holder = new HeadViewHolder();
			} else {
				holder = (HeadViewHolder) convertView.getTag();
			}

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.common_parts_heads_item, parent, false);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_touxiang);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);

				convertView.setTag(holder);
			}else{
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
				// A recycled person view loses its image and tag before becoming the placeholder.
				holder.avatarImage.setImageDrawable(null);
				holder.avatarImage.setTag(null);
			}

			holder.avatarImage.setBackgroundResource(R.drawable.icon_selected);
			// A null contactId marks the holder as the placeholder.
			holder.contactId = null;
		}
		return convertView;
	}


	public static final class HeadViewHolder {
		public ImageView avatarImage;
		public TextView nameText;
		public Button deleteButton;
		public String contactId;
	}

}
