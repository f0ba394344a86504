/*
 * Tracks which finger drives a drag when several touch the screen, so BaseTouchDetector reads that
 * pointer's coordinates instead of always the first. When the active pointer lifts while others
 * stay down, another pointer takes over. lastX and lastY then move to that pointer's position so
 * the drag does not jump.
 */
package com.weldatix.mobile.imgcache;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class MultiPointerTouchDetector extends BaseTouchDetector
{

	private final int invalidPointerId = -1;
	/**
	 * -1 marks no gesture in progress.
	 */
	private int activePointerId = invalidPointerId;
	private int activePointerIndex = 0;

	public MultiPointerTouchDetector(Context context)
	{
		super(context);
	}

	@Override
	float getActivePointerX(MotionEvent ev)
	{
		// Falls back to the primary pointer when activePointerIndex is not valid for this event.
		try
		{
			return ev.getX(activePointerIndex);
		}
		catch (Exception e)
		{
			return ev.getX();
		}

	}

	@Override
	float getActivePointerY(MotionEvent ev)
	{
		try
		{
			return ev.getY(activePointerIndex);
		}
		catch (Exception e)
		{
			return ev.getY();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			int pointerIndex = PointerIndexHelper
					.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId)
			{
				// Hands control to index 0 unless the lifting pointer is index 0, in which case it
				// goes to index 1.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = invalidPointerId;
			break;
		}

		// Recomputed on every event, because pointer indices shift as fingers go down and up. With
		// no tracked id, pointer id 0 is looked up; a missing id gives -1, which makes the getters
		// use their fallback.
		activePointerIndex = ev
				.findPointerIndex(activePointerId != invalidPointerId ? activePointerId
						: 0);

		return super.onTouchEvent(ev);
	}

}
