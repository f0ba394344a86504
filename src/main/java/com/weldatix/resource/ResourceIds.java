package com.weldatix.resource;

import com.weldatix.newmobile.R;

/**
 * Resource ids handed out through a holder class rather than read from R by the views.
 */
public final class ResourceIds {

	/**
	 * Styleable arrays. SideBar: index 0 = letter text size, index 1 = cell height (res/values/attrs.xml).
	 */
	public static final class StyleableIds {
		public static final int[] SideBar = R.styleable.SideBar;
	}
}
