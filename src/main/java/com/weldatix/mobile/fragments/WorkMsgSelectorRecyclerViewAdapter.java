/*
 * RecyclerView adapter that builds each row as a padded TextView in code and colours it by the
 * item's isSelect flag. The selection state lives in the items themselves, not in the adapter, so
 * it survives rebinding and recycling. A tap rewrites isSelect on every item of the shared list so
 * that only the tapped one is true, redraws the rows, then tells the listener.
 */
package com.weldatix.mobile.fragments;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatix.mobile.entity.WorkMsgItemEnity;

import java.util.List;

/**
 * Rows of the work-message filter: one text row per message kind, the chosen one highlighted.
 * A tap makes that row the only chosen one and hands it to the listener.
 */
public class WorkMsgSelectorRecyclerViewAdapter extends RecyclerView.Adapter<WorkMsgSelectorRecyclerViewAdapter.ViewHolder> {

    /**
     * Only the text colour marks the choice: blue for the chosen row, dark grey for the rest; the
     * background stays white either way.
     */
    private static final int COLOR_SELECTED = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

    private final List<WorkMsgItemEnity> items;
    private final WorkMsgSelectorFragment.OnListFragmentInteractionListener listener;

    public WorkMsgSelectorRecyclerViewAdapter(List<WorkMsgItemEnity> items,
            WorkMsgSelectorFragment.OnListFragmentInteractionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 12 dp converted to pixels for this screen's density, for example 24 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setBackgroundColor(Color.WHITE);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WorkMsgItemEnity item = items.get(position);
        holder.text.setText(item.text);
        // Set on every bind, because a recycled view may still carry the other colour.
        holder.text.setTextColor(item.isSelect ? COLOR_SELECTED : COLOR_NORMAL);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (WorkMsgItemEnity other : items) {
                    // Compares by reference, so entries with equal content are still told apart;
                    // the loop covers every item, so it needs the same list the rows show.
                    other.isSelect = other == item;
                }
                // A full refresh, because two rows (the old choice and the new one) change colour
                // and the old one's position is not tracked.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onListFragmentInteraction(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
