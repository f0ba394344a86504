/*
 * A ViewFlipper subclass that adds no behaviour of its own; both constructors only pass their
 * arguments to ViewFlipper.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** ViewFlipper of the picture gallery pages. */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
