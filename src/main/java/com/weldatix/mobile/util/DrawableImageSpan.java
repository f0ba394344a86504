/*
 * ImageSpan drawing the given drawable with the chosen vertical alignment.
 */
package com.weldatix.mobile.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {
	
	public DrawableImageSpan(Drawable d,int verticalAlignment){
		super(d,verticalAlignment);
	}
}
