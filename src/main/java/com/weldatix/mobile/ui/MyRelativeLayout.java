/*
 * A RelativeLayout that passes touch events through unchanged, ignores clicks, marks long clicks
 * as consumed, and reports that it has no focusable content.
 */
package com.weldatix.mobile.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout implements View.OnClickListener,View.OnLongClickListener{

    protected MyRelativeLayout() {
        super(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	
        return super.onInterceptTouchEvent(event);
    }
    
	@Override
	public void onClick(View v) {
	
		
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

}
