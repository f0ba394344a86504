package com.weldatix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of SlideView rows: it hands the touches of the row under the finger to that row, and
 * while the row slides sideways the list neither scrolls nor reports a click.
 */
public class ListViewCompat extends ListView {

	private SlideView touchedRow;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedRow = rowAt(event);
		}
		// A row that starts sliding takes the gesture away from the child under the finger.
		if (touchedRow != null && touchedRow.onSlideTouch(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedRow = rowAt(event);
		}
		if (touchedRow != null && touchedRow.onSlideTouch(event)) {
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private SlideView rowAt(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SlideView ? (SlideView) child : null;
	}
}
