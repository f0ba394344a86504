// Stand-in for the NetEase UIKit's LabelHolder: the title row of a group of contacts.
package com.netease.nim.uikit.contact.core.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.core.item.LabelItem;

public class LabelHolder extends TViewHolder {
    private TextView labelText;

    @Override
    protected int getResId() {
        // Gives no layout id, so the row is built in code by createView; the UIKit's LabelHolder
        // inflates a layout resource instead.
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        TextView text = new TextView(inflater.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                inflater.getContext().getResources().getDisplayMetrics());
        text.setPadding(padding * 2, padding, padding, padding);
        text.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        text.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        return text;
    }

    @Override
    protected void inflate() {
        labelText = (TextView) view;
    }

    @Override
    protected void refresh(Object item) {
        labelText.setText(((LabelItem) item).getText());
    }
}
