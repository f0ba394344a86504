package com.weldatix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;

/** GridView that shows all its rows of tiles inside a ScrollView. */
public class PicGridView extends MyGridView {

	public PicGridView(Context context) {
		super(context);
	}

	public PicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
