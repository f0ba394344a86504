package com.weldatix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.weldatix.mobile.imgcache.PhotoViewAttacher;

/**
 * ImageView with pinch zoom, double-tap zoom and panning (PhotoViewAttacher). One-finger touches
 * on the unzoomed picture also go on to the hosting screen's onTouchEvent, so a screen that turns
 * pages on a swipe keeps doing so.
 */
public class MutilTouchImageView extends ImageView {

	private PhotoViewAttacher attacher;
	private boolean forwarding = false;

	public MutilTouchImageView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	/** Shows the bitmap fitted into the view, centred along the axes asked for. */
	public void setImage(Bitmap bitmap, boolean centerHorizontal, boolean centerVertical) {
		attacher.setCentering(centerHorizontal, centerVertical);
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The superclass constructor may set a drawable before the attacher exists.
		if (attacher != null) {
			attacher.update();
		}
	}

	public float getMaxScale() {
		return attacher.getMaximumScale();
	}

	/** Zooms around the view's centre; 1 is the fitted size. */
	public void zoomTo(float scale) {
		attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f, true);
	}

	/** Drops the picture (the bitmap itself is not recycled; it may sit in a cache). */
	public void release() {
		setImageDrawable(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		Activity host = hostActivity();
		if (host == null) {
			return handled;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			forwarding = true;
		}
		boolean zoomed = attacher.getScale() > attacher.getMinimumScale() + 0.01f;
		if (forwarding && (zoomed || action == MotionEvent.ACTION_POINTER_DOWN)) {
			forwarding = false;
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			host.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (forwarding) {
			host.onTouchEvent(event);
		}
		return handled;
	}

	private Activity hostActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
