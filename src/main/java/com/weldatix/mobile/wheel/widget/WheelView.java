/*
 * A vertical picker whose position is the current item plus a pixel offset (scrollOffset) that
 * doScroll keeps within about one item of the band. Drags reach doScroll straight from the
 * GestureDetector. Flings and snaps run on the Scroller, and computeScroll feeds their per-frame
 * deltas into doScroll. Whenever the offset crosses a whole item height, doScroll steps
 * currentItem and changeCurrent notifies the listeners. Releasing after a drag, or the end of a
 * fling, calls justify, which animates the leftover offset to zero. onDraw paints the items around
 * currentItem, shifted by scrollOffset.
 */
package com.weldatix.mobile.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.weldatix.mobile.entity.WFDataSourceValue;

/**
 * Vertical picker wheel. Shows VISIBLE_ITEMS labels of its adapter with the current one in the
 * middle band; dragging or flinging moves the items, and when the motion stops the nearest item
 * snaps into the band (animated with the interpolator given to setInterpolator).
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 18;
	private static final int SNAP_DURATION = 400;
	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_TEXT_DIM = 0xFFAAAAAA;
	private static final int COLOR_BAND = 0xFFDDDDDD;

	private WheelAdapter<?> adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/** Pixels the items are moved down from their rest position (negative: up). */
	private int scrollOffset = 0;
	private int itemHeight;
	/**
	 * The Scroller reports absolute positions starting at 0, so only the difference from this
	 * value is passed on; it is reset to 0 before every fling or snap.
	 */
	private int lastScrollY;
	/**
	 * Marks the running animation as a fling rather than a snap: only a finished fling calls
	 * justify, so a finished snap does not start another one.
	 */
	private boolean flinging = false;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private TextPaint textPaint;
	private Paint bandPaint;
	protected final List<WheelScrollListener> changingListeners = new ArrayList<WheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				context.getResources().getDisplayMetrics());
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics()));
		bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bandPaint.setColor(COLOR_BAND);
		bandPaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The finger takes over: any fling or snap stops where it is, and clearing
				// flinging keeps its end from justifying.
				scroller.forceFinished(true);
				flinging = false;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the vertical drag away from the wheel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so negating it makes a
				// downward finger move positive, matching scrollOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Bounds a fling to one full turn of the items either way, and to at least one
				// item height when there are none.
				int limit = itemHeight * Math.max(getItemsCount(), 1);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -limit, limit);
				flinging = true;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap above or below the band brings the tapped item into it.
				int items = Math.round((e.getY() - getHeight() / 2f - scrollOffset) / itemHeight);
				if (items != 0) {
					startSnap(-items * itemHeight - scrollOffset);
				}
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollOffset = 0;
		int count = getItemsCount();
		// Clamps to the new adapter's last item, or to 0 when it is empty; this assignment
		// notifies no listener.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Cyclic wrap, e.g. index -1 with 12 items: ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The data source value under the band, or null when the adapter is empty. */
	public WFDataSourceValue getCurrentItemValue() {
		if (adapter == null) {
			return null;
		}
		Object item = adapter.getItem(currentItem);
		return item instanceof WFDataSourceValue ? (WFDataSourceValue) item : null;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		// A Scroller's interpolator is set only when it is constructed, so a new Scroller is made
		// after stopping the running one.
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(WheelScrollListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (WheelScrollListener listener : changingListeners) {
			listener.onWheelChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		// Listeners hear only of real changes, not of repeated steps to the same item.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, index);
	}

	/** Moves the items by delta pixels, stepping the current item each whole item height. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			scrollOffset = 0;
			return;
		}
		scrollOffset += delta;
		// Division truncates toward zero. Example: itemHeight 40, offset 95 gives steps 2, pos =
		// currentItem - 2, and 15 left over.
		int steps = scrollOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Without wrapping the steps stop at the first item; the leftover offset is bounded
			// below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - (count - 1);
			pos = count - 1;
		}
		scrollOffset -= steps * itemHeight;
		if (!cyclic) {
			// At either end the items give only a third of an item and spring back.
			int limit = itemHeight / 3;
			if (pos == 0 && scrollOffset > limit) {
				scrollOffset = limit;
			}
			if (pos == count - 1 && scrollOffset < -limit) {
				scrollOffset = -limit;
			}
		}
		// Called on every step, so listeners hear of each change while the finger moves, not only
		// when it stops.
		changeCurrent(pos);
		invalidate();
	}

	private void startSnap(int distance) {
		if (distance == 0) {
			return;
		}
		lastScrollY = 0;
		flinging = false;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		invalidate();
	}

	/** Snaps the nearest item into the band. */
	private void justify() {
		// Example: itemHeight 40, offset 25: 25 > 20 gives -15, so the snap adds 15. That brings
		// the offset to 40, and doScroll steps back to the previous item and leaves the offset at
		// 0.
		int offset = scrollOffset;
		if (offset > itemHeight / 2) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2) {
			offset += itemHeight;
		}
		startSnap(-offset);
	}

	@Override
	public void computeScroll() {
		// False when no fling or snap is running.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		// Until the animation ends, each invalidate draws a frame, which calls computeScroll
		// again.
		if (scroller.isFinished()) {
			if (flinging) {
				flinging = false;
				justify();
			}
		} else {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A release after a plain drag snaps here. If a fling or tap snap is running, the scroller
		// is not finished, so nothing overrides it.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging
				&& scroller.isFinished()) {
			justify();
		}
		// ACTION_UP always counts as handled.
		return handled || action == MotionEvent.ACTION_UP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five item heights by default; an exact height is used as given, and an at-most height
		// caps the default.
		int height = itemHeight * VISIBLE_ITEMS;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;
		// The two lines, one item height apart and centred, frame the band.
		canvas.drawLine(0, top, getWidth(), top, bandPaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, bandPaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Enough rows to fill half the height plus one partly shown. Example: height 200,
		// itemHeight 40 gives half 3, so rows -3 to 3 are drawn.
		int half = centerY / itemHeight + 1;
		float available = getWidth() - getPaddingLeft() - getPaddingRight();
		// Ascent is negative and descent positive, so this offset centres the glyphs vertically on
		// y.
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			int y = centerY + i * itemHeight + scrollOffset;
			int distance = Math.abs(y - centerY);
			textPaint.setColor(distance < itemHeight / 2 ? COLOR_TEXT : COLOR_TEXT_DIM);
			// Fades with distance from the centre down to a floor of 60. Example: centerY 100,
			// distance 40 gives 255 - 102 = 153.
			textPaint.setAlpha(Math.max(60, 255 - 255 * distance / Math.max(centerY, 1)));
			// Text wider than the padded width is cut with an ellipsis at its end.
			CharSequence text = TextUtils.ellipsize(adapter.getItemText(index), textPaint,
					Math.max(available, 0), TextUtils.TruncateAt.END);
			canvas.drawText(text.toString(), getWidth() / 2f, y + baseline, textPaint);
		}
	}
}
