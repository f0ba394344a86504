/*
 * A callback reporting that the item at position pos became selected or deselected.
 */
package com.weldatix.mobile.imgcache;

public interface SelectionListener
{
	public void onSelectionChanged(boolean selected, int pos);
}
