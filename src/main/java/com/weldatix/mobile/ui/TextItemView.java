package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/** Grey caption line placed above a control (used by the control test screens). */
public class TextItemView extends TextView {

	public TextItemView(Context context) {
		super(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding / 2);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setTextColor(0xFF888888);
	}

	public void setContent(String content) {
		setText(content);
	}
}
