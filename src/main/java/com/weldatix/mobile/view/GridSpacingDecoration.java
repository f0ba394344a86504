/*
 * Gives each cell a left gap unless it starts a row, and a top gap unless it is in the first row.
 * The column count is the GridLayoutManager span count, or 1 for any other layout manager.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Leaves a 1dp gap between the cells of a grid (none at the outer edges). */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context) {
		// Math.max keeps the gap at one pixel or more on screens where 1dp truncates to 0.
		spacing = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int columns = parent.getLayoutManager() instanceof GridLayoutManager
				? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		// With 3 columns, position 4 gets both left and top gaps, and position 3 gets only a top
		// gap.
		outRect.left = position % columns == 0 ? 0 : spacing;
		outRect.top = position < columns ? 0 : spacing;
	}
}
