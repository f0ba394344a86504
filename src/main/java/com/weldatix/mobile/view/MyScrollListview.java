/*
 * A ListView that, when its parent leaves the height unspecified (as a ScrollView does), measures
 * against MyGridView's large AT_MOST height so that all of its rows are laid out.
 */
package com.weldatix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that shows all its rows inside a ScrollView. */
public class MyScrollListview extends ListView {

	public MyScrollListview(Context context) {
		super(context);
	}

	public MyScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MyGridView.fullHeightSpec(heightMeasureSpec));
	}
}
