package com.weldatix.mobile.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher of an hours field: each change of the text is passed to onValueChanged. minHours is
 * the smallest number of hours the field accepts (its hint shows it).
 */
public abstract class ValueChangeListener implements TextWatcher {

	protected final int minHours;

	public ValueChangeListener(int minHours) {
		this.minHours = minHours;
	}

	public abstract void onValueChanged(String value);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		onValueChanged(s.toString());
	}
}
