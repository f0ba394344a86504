// Stand-in for the NetEase UIKit's ContactHolder: a contact row showing the contact's name.
package com.netease.nim.uikit.contact.core.viewholder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.core.item.ContactItem;

public class ContactHolder extends TViewHolder {
    private TextView nameText;

    @Override
    protected int getResId() {
        // Gives no layout id, so the row is built in code by createView; the UIKit's ContactHolder
        // inflates a layout resource instead.
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                inflater.getContext().getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return text;
    }

    @Override
    protected void inflate() {
        nameText = (TextView) view;
    }

    @Override
    protected void refresh(Object item) {
        nameText.setText(((ContactItem) item).getContact().getDisplayName());
    }
}
