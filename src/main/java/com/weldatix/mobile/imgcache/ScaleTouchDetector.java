/*
 * Adds pinch zoom on top of multi-pointer dragging. Every event goes first to a
 * ScaleGestureDetector, which sends each scale factor and focus point to coordinateListener. The
 * same event then goes to the parent class for drag tracking.
 */
package com.weldatix.mobile.imgcache;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleTouchDetector extends MultiPointerTouchDetector
{

	protected final ScaleGestureDetector scaleDetector;

	public ScaleTouchDetector(Context context)
	{
		super(context);

		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.OnScaleGestureListener()
				{
					@Override
					public boolean onScale(ScaleGestureDetector detector)
					{
						float factor = detector.getScaleFactor();

						// A NaN or infinite factor is dropped so it never reaches the listener.
						// Returning false leaves the detector measuring the next factor from the
						// last accepted span.
						if (Float.isNaN(factor) || Float.isInfinite(factor))
							return false;

						coordinateListener.setPoint3D(factor, detector.getFocusX(), detector.getFocusY());

						return true;
					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector)
					{
						return true;
					}

					public void onScaleEnd(ScaleGestureDetector detector)
					{
					}
				});
	}

	@Override
	public boolean isScaleInProgress()
	{
			// Reflects whether the ScaleGestureDetector is in the middle of a pinch.
			return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The scale detector sees each event before the parent updates its pointer state.
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
