package com.weldatix.mobile.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import com.weldatix.mobile.entity.WFDataSourceValue;

/**
 * Items of a WheelView. A WFDataSourceValue shows its text, any other item its toString(). A wheel
 * that shares its dialog with a second wheel (fullWidth false) has half the width, so its labels
 * are cut to HALF_WIDTH_MAX_LENGTH characters.
 */
public class WheelAdapter<T> {

	private static final int HALF_WIDTH_MAX_LENGTH = 8;

	private final List<T> items;
	private final boolean fullWidth;

	public WheelAdapter(List<T> items, boolean fullWidth) {
		this.items = items == null ? new ArrayList<T>() : items;
		this.fullWidth = fullWidth;
	}

	public int getItemsCount() {
		return items.size();
	}

	public T getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	public String getItemText(int index) {
		T item = getItem(index);
		if (item == null) {
			return "";
		}
		String text = item instanceof WFDataSourceValue ? ((WFDataSourceValue) item).getText() : item.toString();
		if (text == null) {
			return "";
		}
		int max = getMaximumLength();
		if (max > 0 && text.length() > max) {
			text = text.substring(0, max - 1) + "…";
		}
		return text;
	}

	/** Longest label in characters, or -1 for no limit. */
	public int getMaximumLength() {
		return fullWidth ? -1 : HALF_WIDTH_MAX_LENGTH;
	}
}
