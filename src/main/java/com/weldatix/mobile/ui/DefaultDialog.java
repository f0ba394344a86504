/*
 * Forwards each call straight to the inherited CommonDialog method, adding no state or behaviour
 * of its own.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.view.View;

/**
 * CommonDialog under the method names its callers use.
 */
public class DefaultDialog extends CommonDialog {

	public DefaultDialog(Context context) {
		super(context);
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		setConfirmListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		setCancelListener(listener);
	}
}
