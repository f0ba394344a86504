package com.weldatix.mobile.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.weldatix.newmobile.R;

/**
 * List row that slides sideways to show an action area on its right. The action area is the view
 * with id holder inside the content view: setContentView takes it out of the content and places it
 * beyond the right edge. The row is driven by ListViewCompat, which hands it the touches of the
 * row under the finger.
 */
public class SlideView extends ViewGroup {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_SLIDING = 1;
	public static final int STATE_OPEN = 2;

	private static final int SETTLE_DURATION = 250;

	/** Told when the row starts sliding (STATE_SLIDING) and when it has settled open or closed. */
	public interface SlideListener {
		void onSlideChanged(View view, int state);
	}

	private View contentView;
	private View actionView;
	private SlideListener listener;
	private final Scroller scroller;
	private final int touchSlop;
	private float downX, downY;
	private int downScrollX;
	private boolean sliding = false;
	private boolean vertical = false;

	public SlideView(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		removeAllViews();
		contentView = view;
		actionView = view.findViewById(R.id.holder);
		if (actionView != null && actionView.getParent() instanceof ViewGroup) {
			((ViewGroup) actionView.getParent()).removeView(actionView);
		}
		// The action area is the first child so findViewById(R.id.holder) on the row finds it.
		if (actionView != null) {
			addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	/** Closes the row at once, without telling the listener. */
	public void reset() {
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/** Slides the row closed. */
	public void close() {
		settle(0);
	}

	private int actionWidth() {
		return actionView == null ? 0 : actionView.getMeasuredWidth();
	}

	/** Handles one touch of the row; true while the row is being slid sideways. */
	boolean onSlideTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = event.getX();
			downY = event.getY();
			downScrollX = getScrollX();
			sliding = false;
			vertical = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (!sliding && !vertical && actionWidth() > 0) {
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
					sliding = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					notifyListener(STATE_SLIDING);
				} else if (Math.abs(dy) > touchSlop) {
					vertical = true;
				}
			}
			if (sliding) {
				int x = Math.max(0, Math.min(actionWidth(), (int) (downScrollX - dx)));
				scrollTo(x, 0);
			}
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				settle(getScrollX() > actionWidth() / 2 ? actionWidth() : 0);
				return true;
			}
			if (getScrollX() != 0 && getScrollX() != actionWidth()) {
				settle(scroller.getFinalX());
			}
			return false;
		default:
			return sliding;
		}
	}

	private void settle(int targetX) {
		int dx = targetX - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, dx == 0 ? 0 : SETTLE_DURATION);
		invalidate();
		notifyListener(targetX == 0 ? STATE_CLOSED : STATE_OPEN);
	}

	private void notifyListener(int state) {
		if (listener != null) {
			listener.onSlideChanged(this, state);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (contentView != null) {
			measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = contentView.getMeasuredHeight();
		}
		if (actionView != null) {
			actionView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (contentView != null) {
			contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		}
		if (actionView != null) {
			actionView.layout(width, 0, width + actionView.getMeasuredWidth(), b - t);
		}
	}
}
