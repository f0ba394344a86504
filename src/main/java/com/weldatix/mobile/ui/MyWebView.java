/*
 * A WebView whose touch handler runs the base handling and logs its result at error level. It
 * always returns false, so every touch is reported as not consumed.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.weldatix.mobile.log.LogManager;

public class MyWebView extends WebView {
	
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent is called inside the log message, so removing this line would also
		// stop the base touch handling.
		LogManager.logError("weldatix", "MyWebView--touchevent" + super.onTouchEvent(event));
		return false;
	}
}
