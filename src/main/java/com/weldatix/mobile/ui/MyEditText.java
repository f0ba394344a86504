package com.weldatix.mobile.ui;

import android.content.Context;
import android.widget.EditText;

public class MyEditText extends EditText {

	/**
	 * Only subclasses can call this constructor. It passes the given Context to EditText.
	 */
	protected MyEditText(Context context) {
		super(context);
	}

}
