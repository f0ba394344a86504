/*
 * Implements FormField with every getter returning null and every setter doing nothing; the only
 * behaviour is passing the context to RelativeLayout through its protected constructor.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;

public class MyTextExplainsView extends RelativeLayout implements FormField {


	@Override
	public ValidationEntity getValidation() {
		return null;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		return null;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String masks) {
		
	}

	@Override
	public void setListener(TextWatcher textWatcher) {
		
	}

	/**
	 * Passes the given context to the superclass.
	 */
	protected MyTextExplainsView(Context context) {
		super(context);
	}
}
