/*
 * Adapts a plain list for a ListView, handing non-empty rows to an ItemViewProvider and replacing
 * a null or empty list with one full-height message row. Unlike CommonResultAdapter, placeholders
 * here are tagged "nodata" and data rows are left untagged.
 */
package com.weldatix.mobile.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldatix.newmobile.R;

import java.util.List;

public class ListDataAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items = null;
    private boolean loaded;
    private ItemViewProvider<T> itemRenderer;

    public interface ItemViewProvider<T> {
        public View renderItem(int position, View convertView, ViewGroup parent, T item);
    }

    public ListDataAdapter(Context context, ItemViewProvider<T> itemRenderer ) {
    	this.context = context;
        this.itemRenderer = itemRenderer;
    }

    public void setData(List<T> items) {
        this.items = items;
        this.loaded = true;
    }

    public int getCount() {
        // Zero before setData; after it, the list size, or 1 for the single placeholder row when
        // the list is null or empty.
        return !this.loaded?0: this.items != null && this.items.size() != 0?this.items.size():1;
    }

    public Object getItem(int i) {
        return this.items != null && this.items.size() != 0?this.items.get(i):null;
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cv;
        // A null list, as left by setData(null), shows the server-error layout, while an empty
        // list shows the no-data layout.
        if(this.items == null) {
            cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_server_error, parent, false);

            try {
                // Sizes the placeholder to the list's height; any error leaves the inflated size
                // in place.
                cv.getLayoutParams().height = parent.getHeight();
                cv.requestLayout();
            } catch (Exception e) {
            }

            cv.setTag("nodata");
        } else if(this.items.size() == 0) {
            cv = LayoutInflater.from(this.context).inflate(R.layout.common_msg_nodata, parent, false);

            try {
                cv.getLayoutParams().height = parent.getHeight();
                cv.requestLayout();
            } catch (Exception e) {
            }

            cv.setTag("nodata");
        } else {

            // placeholder views must not be reused for data rows
            if(convertView != null && "nodata".equals(convertView.getTag())) {
            	convertView = null;
            }

            cv = this.itemRenderer.renderItem(position, convertView, parent, this.items.get(position));
        }

        return cv;
    }
}
