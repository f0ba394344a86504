package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollViewCustom extends HorizontalScrollView {
	private int lastScrollX;
	private int delay = 100;
	private Context context;
	private int contentWidth = 0;
	private String tag = "ScrollViewCustom";

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Polls scroll X every delay ms (100). When two reads match, it reports idle, then start,
		// end or middle.
		scrollStopChecker = new Runnable() {
			public void run() {
				int newScrollX = getScrollX();
				// Example: 340 read at two checks 100 ms apart means scrolling stopped.
				if (lastScrollX - newScrollX == 0) {//the view scroll stopped
					if (scrollListener != null) {
						scrollListener.onScrollIdle();	
						//used to detect the scroll range
						Rect rect = new Rect();   
						getDrawingRect(rect);
						contentWidth = getChildAt(0).getWidth();
						if (getScrollX() == 0) {
							scrollListener.onScrollToStart();
						} else if (contentWidth + getPaddingLeft() + getPaddingRight() == rect.right) {
							scrollListener.onScrollToEnd();	
						} else {
							scrollListener.onScrollMiddle();	
						}
					}					
				} else {//the view is still scrolling
					lastScrollX = ScrollViewCustom.this.getScrollX();
					ScrollViewCustom.this.postDelayed(scrollStopChecker, delay);
				}
			}
		};
	}  

	/**checks whether the view has stopped scrolling*/
	private Runnable scrollStopChecker;

	private OnScrollStopListener scrollListener;

	public interface OnScrollStopListener {
		//scroll to start position
		void onScrollToStart();
		//scroll to end position
		void onScrollToEnd();
		//scroll in middle
		void onScrollMiddle();
		void onScrollIdle();
	}

	public void setOnScrollStopListner(OnScrollStopListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A lift starts the polling; a fling keeps it going until the view stops.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollX = getScrollX();
			postDelayed(scrollStopChecker, delay);
		}
		return super.onTouchEvent(ev);
	}

}
