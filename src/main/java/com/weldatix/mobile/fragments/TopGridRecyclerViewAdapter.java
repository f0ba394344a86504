/*
 * RecyclerView adapter that shows a list of PicEntity items as PicItemView cells built in code,
 * full width and as tall as their content. Each bind fills the cell and installs a fresh click
 * listener that captures the item at that position, so a recycled cell reports the item it now
 * shows rather than an earlier one. The list reference is kept, not copied, so after changing the
 * list the caller has to notify the adapter.
 */
package com.weldatix.mobile.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weldatix.mobile.adapters.view.PicItemView;
import com.weldatix.mobile.entity.PicEntity;

import java.util.List;

/**
 * Cells of the quick-create grid: each entry shown as a PicItemView (icon, title, badge); a tap
 * hands the entry to the listener.
 */
public class TopGridRecyclerViewAdapter extends RecyclerView.Adapter<TopGridRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared with the caller; getItemCount reads its size on each call, so it must not be null.
     */
    private final List<PicEntity> items;
    private final ItemFragment.OnListFragmentInteractionListener listener;

    public TopGridRecyclerViewAdapter(List<PicEntity> items, ItemFragment.OnListFragmentInteractionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PicItemView view = new PicItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PicEntity item = items.get(position);
        holder.itemView.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps are then ignored.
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
        final PicItemView itemView;

        ViewHolder(PicItemView view) {
            super(view);
            itemView = view;
        }
    }
}
