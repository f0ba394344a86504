package com.weldatix.mobile.ui;

import android.widget.EditText;

public class MyEditText extends EditText {

	/**
	 * Only subclasses can call this constructor. It passes a null Context to EditText.
	 */
	protected MyEditText() {
		super(null);
	}

}
