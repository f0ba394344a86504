package com.weldatix.mobile.view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Plays an animated GIF (a drawable resource or a stream) in a loop. The frames are drawn at the
 * size given by setShowDimension (by default the GIF's own size), either from the top left corner
 * or, with setDrawInCenter(true), centred and scaled down to fit the view.
 */
public class GifView extends View {

	private static final String TAG = "GifView";

	private Movie movie;
	private long startTime = 0;
	private boolean playing = false;
	private boolean drawInCenter = false;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie frames are only drawn on a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(int resId) {
		setGifImage(getResources().openRawResource(resId));
	}

	/** Reads the whole stream and closes it. */
	public void setGifImage(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			movie = Movie.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Log.e(TAG, "cannot read gif", e);
			movie = null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		startTime = 0;
		playing = movie != null;
		requestLayout();
		invalidate();
	}

	public void setDrawInCenter(boolean drawInCenter) {
		this.drawInCenter = drawInCenter;
		invalidate();
	}

	/** Size in pixels the frames are drawn at. */
	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	public void setDisplaySize(int width, int height) {
		setShowDimension(width, height);
	}

	public void setShowSize(int width, int height) {
		setShowDimension(width, height);
	}

	/** Stops the animation on the current frame. */
	public void stopAnimation() {
		playing = false;
	}

	public void stop() {
		stopAnimation();
	}

	/** Stops the animation and drops the GIF. */
	public void release() {
		playing = false;
		movie = null;
		invalidate();
	}

	public void destroy() {
		release();
	}

	private int frameWidth() {
		return showWidth > 0 ? showWidth : (movie == null ? 0 : movie.width());
	}

	private int frameHeight() {
		return showHeight > 0 ? showHeight : (movie == null ? 0 : movie.height());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(frameWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(frameHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		if (playing) {
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - startTime) % duration));
		}
		float scaleX = (float) frameWidth() / movie.width();
		float scaleY = (float) frameHeight() / movie.height();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		if (drawInCenter) {
			int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			float fit = Math.min(1f, Math.min(availableWidth / (movie.width() * scaleX),
					availableHeight / (movie.height() * scaleY)));
			scaleX *= fit;
			scaleY *= fit;
			left += (availableWidth - movie.width() * scaleX) / 2;
			top += (availableHeight - movie.height() * scaleY) / 2;
		}
		canvas.save();
		canvas.translate(left, top);
		canvas.scale(scaleX, scaleY);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (playing) {
			postInvalidateOnAnimation();
		}
	}
}
