/*
 * Contract for an input field that exposes its value as a string, accepts a text-change watcher,
 * and supplies its validation and submit data.
 */
package com.weldatix.mobile.ui;

import android.text.TextWatcher;

import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;

public interface FormField {

	String getValue();

	void setValue(String value);

	void setListener(TextWatcher listener);

	ValidationEntity getValidation();

	WFFieldsSubmitVO getSubmitVO();
}
