/*
 * Callback contract for choosing a data-source value, choosing one at a position, or clearing the
 * choice.
 */
package com.weldatix.mobile.ui;

import com.weldatix.mobile.entity.WFDataSourceValue;

public interface DataSourceListener{
	void select(WFDataSourceValue dataValue);
	void selectAt(WFDataSourceValue value, int position);
	void clear();
}
