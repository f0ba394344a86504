package com.weldatix.mobile.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weldatix.mobile.adapters.ContactHeadAdapter;

/**
 * Row of the chosen contacts' avatars (one cell of the adapter per contact, side by side). A tap
 * on a cell goes to the item click listener with the cell itself, whose tag is its view holder.
 */
public class ImgcheckedLayout extends LinearLayout {

	private ContactHeadAdapter adapter;
	private View.OnClickListener itemClickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCells();
		}

		@Override
		public void onInvalidated() {
			fillCells();
		}
	};

	public ImgcheckedLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ImgcheckedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ContactHeadAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillCells();
	}

	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	private void fillCells() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View cell = adapter.getView(i, null, this);
			cell.setOnClickListener(itemClickListener);
			addView(cell);
		}
	}
}
