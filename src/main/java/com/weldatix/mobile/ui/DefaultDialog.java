package com.weldatix.mobile.ui;

import android.content.Context;

/**
 * Adds nothing to CommonDialog and uses only the base constructor.
 */
public class DefaultDialog extends CommonDialog {

	public DefaultDialog(Context context) {
		super(context);
	}


}
