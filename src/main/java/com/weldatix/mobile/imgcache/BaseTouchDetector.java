/*
 * Abstract one-finger gesture tracker. A down event starts a VelocityTracker and remembers the
 * point. Moves report deltas once the slop is passed. An up event computes the velocity and
 * reports a fling if it is fast enough, and up or cancel recycles the tracker. Subclasses can
 * override getActivePointerX/Y to follow a different pointer and isScaleInProgress to report
 * pinching; lastX and lastY are open to them within the package.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * One-finger part of the touch detectors. Once the finger has moved past the touch slop each move
 * is reported as setPoint2D(dx, dy); a fast release is reported as setRect(x, y, -velocityX,
 * -velocityY), the fling start and speed in pixels per second.
 */
public abstract class BaseTouchDetector implements TouchDetector {

	protected CoordinateListener coordinateListener;
	float lastX;
	float lastY;

	private final float touchSlop;
	private final float minimumVelocity;
	private VelocityTracker velocityTracker;
	private boolean dragging;

	public BaseTouchDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// ViewConfiguration scales both thresholds to the screen density, so they are in pixels.
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public void setListener(CoordinateListener coordinateListener) {
		this.coordinateListener = coordinateListener;
	}

	@Override
	public boolean isScaleInProgress() {
		return false;
	}

	float getActivePointerX(MotionEvent ev) {
		return ev.getX();
	}

	float getActivePointerY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			lastX = getActivePointerX(ev);
			lastY = getActivePointerY(ev);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = getActivePointerX(ev);
			float y = getActivePointerY(ev);
			float dx = x - lastX;
			float dy = y - lastY;
			if (!dragging) {
				// Measured from the last stored point, which stays at the down point until
				// dragging starts; for example, with a slop of 16 px a move of (9, 12) is 15 px
				// and ignored, while (12, 16) is 20 px and starts the drag. The first reported
				// delta therefore includes the distance covered inside the slop. Once true,
				// dragging stays true until the next down event.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				if (coordinateListener != null) {
					coordinateListener.setPoint2D(dx, dy);
				}
				lastX = x;
				lastY = y;
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				lastX = getActivePointerX(ev);
				lastY = getActivePointerY(ev);
				velocityTracker.addMovement(ev);
				// 1000 makes the velocities pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				float vy = velocityTracker.getYVelocity();
				if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && coordinateListener != null) {
					coordinateListener.setRect(lastX, lastY, -vx, -vy);
				}
			}
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			recycleTracker();
			break;
		}
		// Consumes every event; a move that arrives without an earlier down is measured against
		// the last stored point.
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
