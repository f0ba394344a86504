/*
 * An ImageView that reports its measured width and height to an optional listener after every
 * measure pass. ImageGridAdapter uses it to size thumbnail requests.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView
{
	public interface OnMeasureListener
	{
		public void onMeasured(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// The listener is called after super so getMeasuredWidth and getMeasuredHeight hold this
		// pass's result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null)
		{
			onMeasureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener)
	{
		this.onMeasureListener = onMeasureListener;
	}

}
