// Stand-in for the NetEase UIKit's ContactDataAdapter: a ListAdapter of contact rows from a ContactDataProvider,
// grouped by a ContactGroupStrategy, each row shown by the TViewHolder class added for its item type.
package com.netease.nim.uikit.contact.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactDataAdapter extends BaseAdapter {
    private final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final ContactDataProvider dataProvider;
    private final SparseArray<Class<?>> viewHolders = new SparseArray<>();
    private final List<AbsContactItem> items = new ArrayList<>();

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, ContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    /** Rows put before the data rows (may return null). */
    protected abstract List<AbsContactItem> onNonDataItems();

    protected abstract void onPreReady();

    protected abstract void onPostLoad(boolean success, String query, boolean readCache);

    public void addViewHolder(int itemType, Class<?> holder) {
        viewHolders.put(itemType, holder);
    }

    /** Reads the rows again and shows them. */
    public boolean load(boolean reload) {
        onPreReady();
        List<AbsContactItem> data = dataProvider.provide();
        items.clear();
        List<AbsContactItem> nonData = onNonDataItems();
        if (nonData != null) {
            items.addAll(nonData);
        }
        for (String[] group : groupStrategy.groups()) {
            boolean labelled = false;
            for (AbsContactItem item : data) {
                if (group[0].equals(groupStrategy.belongs(item))) {
                    if (!labelled && !TextUtils.isEmpty(group[1])) {
                        items.add(new LabelItem(group[1]));
                    }
                    labelled = true;
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
        onPostLoad(true, null, false);
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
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
        AbsContactItem item = items.get(position);
        Class<?> holderClass = viewHolders.get(item.getItemType());
        TViewHolder holder = convertView == null ? null : (TViewHolder) convertView.getTag();
        if (holder == null || holder.getClass() != holderClass) {
            try {
                holder = (TViewHolder) holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no view holder for item type " + item.getItemType(), e);
            }
            convertView = holder.getView(context, parent);
        }
        holder.bind(item);
        return convertView;
    }
}
