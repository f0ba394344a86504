package com.weldatix.mobile.imgcache;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Adds zoom and pan to an ImageView. The picture is first fitted into the view and centred (scale
 * 1, see setCentering); pinching zooms between the minimum and maximum scale around the fingers, dragging and
 * flinging move a zoomed picture without leaving a gap at its edges, a double tap steps through
 * medium, maximum and minimum scale (PhotoTapListener), a long press goes to the long-click
 * listener. While the picture's edge is reached the parent (e.g. a ViewPager) may take the drag.
 * Call update() after changing the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, CoordinateListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/** Told of a tap outside the picture, in view coordinates. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/** Told of a tap on the picture, as fractions of its width and height. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MINIMUM_SCALE = 1.0f;
	private static final float MEDIUM_SCALE = 1.75f;
	private static final float MAXIMUM_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final TouchDetector touchDetector;
	private final GestureDetector gestureDetector;
	private final Interpolator zoomInterpolator = new AccelerateDecelerateInterpolator();

	private OnViewTapListener viewTapListener;
	/** No caller sets one in this app, so taps on the picture go to the view tap listener. */
	private OnPhotoTapListener photoTapListener;
	private View.OnLongClickListener longClickListener;
	private FlingRunnable currentFling;
	private int lastWidth, lastHeight;
	/** -1 while the picture's left edge is in view, 1 while its right edge is, 0 otherwise, 2 both. */
	private int horizontalEdge = 2;
	private boolean centerHorizontal = true;
	private boolean centerVertical = true;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		touchDetector = new ScaleTouchDetector(imageView.getContext());
		touchDetector.setListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
		gestureDetector.setOnDoubleTapListener(new PhotoTapListener(this));
		update();
	}

	public ImageView getImageView() {
		return imageView;
	}

	public float getMinimumScale() {
		return MINIMUM_SCALE;
	}

	public float getMediumScale() {
		return MEDIUM_SCALE;
	}

	public float getMaximumScale() {
		return MAXIMUM_SCALE;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return photoTapListener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return viewTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** The picture's bounds on screen, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/** Zooms to scale around (focalX, focalY), in view coordinates. */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		scale = Math.max(MINIMUM_SCALE, Math.min(MAXIMUM_SCALE, scale));
		if (animate) {
			imageView.post(new ZoomRunnable(getScale(), scale, focalX, focalY));
		} else {
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	/** Whether a picture narrower (lower) than the view is centred, else put at the left (top). */
	public void setCentering(boolean horizontal, boolean vertical) {
		centerHorizontal = horizontal;
		centerVertical = vertical;
	}

	/** Fits the current picture into the view again and drops any zoom. */
	public void update() {
		cancelFling();
		updateBaseMatrix();
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	@Override
	public void onGlobalLayout() {
		if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight) {
			lastWidth = imageView.getWidth();
			lastHeight = imageView.getHeight();
			updateBaseMatrix();
			checkAndDisplayMatrix();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		int action = ev.getActionMasked();
		ViewParent parent = v.getParent();
		if (action == MotionEvent.ACTION_DOWN) {
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
		}
		gestureDetector.onTouchEvent(ev);
		touchDetector.onTouchEvent(ev);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MINIMUM_SCALE) {
			RectF rect = getDisplayRect();
			if (rect != null) {
				imageView.post(new ZoomRunnable(getScale(), MINIMUM_SCALE, rect.centerX(), rect.centerY()));
			}
		}
		return true;
	}

	/** Drag by (dx, dy). */
	@Override
	public void setPoint2D(float dx, float dy) {
		if (touchDetector.isScaleInProgress()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// At the edge in the drag's direction the parent may take over, e.g. to turn a page.
		ViewParent parent = imageView.getParent();
		if (parent != null && (horizontalEdge == 2 || (horizontalEdge == -1 && dx >= 1f)
				|| (horizontalEdge == 1 && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	/** Pinch by factor around (focusX, focusY). */
	@Override
	public void setPoint3D(float factor, float focusX, float focusY) {
		if (getScale() < MAXIMUM_SCALE || factor < 1f) {
			suppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	/** Fling from (startX, startY) at (velocityX, velocityY) pixels per second, sign as the scroll. */
	@Override
	public void setRect(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		currentFling = new FlingRunnable();
		currentFling.fling((int) velocityX, (int) velocityY);
		imageView.post(currentFling);
	}

	private void cancelFling() {
		if (currentFling != null) {
			currentFling.scroller.forceFinished(true);
			currentFling = null;
		}
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		if (d == null || viewWidth() <= 0 || viewHeight() <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF source = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF target = new RectF(0, 0, viewWidth(), viewHeight());
		baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
	}

	/** Keeps the picture centred while smaller than the view and gap-free while larger. */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0, dy = 0;
			float height = rect.height(), width = rect.width();
			if (height <= viewHeight()) {
				dy = (centerVertical ? (viewHeight() - height) / 2 : 0) - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight()) {
				dy = viewHeight() - rect.bottom;
			}
			if (width <= viewWidth()) {
				dx = (centerHorizontal ? (viewWidth() - width) / 2 : 0) - rect.left;
				horizontalEdge = 2;
			} else if (rect.left >= 0) {
				dx = -rect.left;
				horizontalEdge = -1;
			} else if (rect.right <= viewWidth()) {
				dx = viewWidth() - rect.right;
				horizontalEdge = 1;
			} else {
				horizontalEdge = 0;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	private class ZoomRunnable implements Runnable {
		private final float focalX, focalY, fromScale, toScale;
		private final long startTime = System.currentTimeMillis();

		ZoomRunnable(float fromScale, float toScale, float focalX, float focalY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focalX = focalX;
			this.focalY = focalY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * zoomInterpolator.getInterpolation(t);
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				imageView.postOnAnimation(this);
			}
		}
	}

	private class FlingRunnable implements Runnable {
		final OverScroller scroller = new OverScroller(imageView.getContext());
		private int currentX, currentY;

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth()));
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight()));
			currentX = startX;
			currentY = startY;
			if (maxX > 0 || maxY > 0) {
				scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY);
			}
		}

		@Override
		public void run() {
			if (scroller.isFinished() || !scroller.computeScrollOffset()) {
				return;
			}
			int newX = scroller.getCurrX();
			int newY = scroller.getCurrY();
			suppMatrix.postTranslate(currentX - newX, currentY - newY);
			checkAndDisplayMatrix();
			currentX = newX;
			currentY = newY;
			imageView.postOnAnimation(this);
		}
	}
}
