/*
 * A scroll view that jumps back to the top after every layout pass and then notifies an optional
 * listener, so a caller can act once the content has been laid out.
 */
package com.weldatix.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	/**
	 * 重写构造函数传入Context、AttrbuteSet参数
	 * @param context
	 * @param attrs
	 */
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnLayoutListener layoutListener;
	
	public interface OnLayoutListener {
		void onLayoutDone();
	}
	
	public OnLayoutListener getOnLayoutListener() {
		return layoutListener;
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This runs on every layout pass, not only the first, so any scroll position the user
		// reached is reset whenever layout happens again.
		fullScroll(ScrollView.FOCUS_UP);
		if (layoutListener != null) {
			layoutListener.onLayoutDone();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置回调接口
	 * @param listener
	 */
	public void setOnLayoutListener(OnLayoutListener listener) {
		layoutListener = listener;
	}
	
}
