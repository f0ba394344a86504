/*
 * Builds a pull-up footer: a vertical layout that holds one centred horizontal row with an
 * animated progress image and a hint text. The owning list drives it through setState, the bottom
 * margin getters and setters, show, hide and reset. Margin and height are both kept on the inner
 * row's layout params, so the outer view's own params are never touched. release frees the
 * animation once the footer is done with.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;

/**
 * Pull-up footer of MyListView. Its bottom margin grows while the list is pulled up; state 0
 * asks to pull, 1 to release, 2 shows the loading animation.
 */
public class FootView extends LinearLayout {

	/**
	 * setState treats any value other than STATE_LOADING or STATE_RELEASE as the pull state, so an
	 * unknown code such as 5 shows the pull hint.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_LOADING = 2;

	private final LinearLayout contentView;
	private final GifView progressView;
	private final TextView hintView;

	public FootView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 10dp converted to pixels once; it pads all four sides of the row and separates the image
		// from the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		contentView = new LinearLayout(context);
		contentView.setOrientation(HORIZONTAL);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(padding, padding, padding, padding);
		progressView = new GifView(context);
		progressView.setVisibility(View.GONE);
		hintView = new TextView(context);
		hintView.setPadding(padding, 0, 0, 0);
		contentView.addView(progressView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.addView(hintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starting in the pull state hides the progress image and sets the first hint before the
		// footer is shown.
		setState(STATE_PULL);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			// The GIF is set again each time loading is entered; every other state stops the
			// animation before hiding it.
			progressView.setGifImage(R.drawable.list_refresh_loadimg);
			progressView.setVisibility(View.VISIBLE);
			hintView.setText("正在加载...");
		} else {
			progressView.stopAnimation();
			progressView.setVisibility(View.GONE);
			hintView.setText(state == STATE_RELEASE ? "松开加载更多" : "上拉加载更多");
		}
	}

	public int getBottomMargin() {
		// The cast holds because the row was added with LinearLayout params just above.
		return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
	}

	public void setBottomMargin(int margin) {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		// Negative margins clamp to 0: a pull moved back past its start, for example -30, leaves a
		// margin of 0.
		params.bottomMargin = Math.max(0, margin);
		contentView.setLayoutParams(params);
	}

	/** Shows the footer again after hide. */
	public void show() {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(params);
	}

	/** Collapses the footer so it takes no room. */
	public void hide() {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		// Only the height changes here, so hide then show keeps whatever bottom margin was last
		// set.
		params.height = 0;
		contentView.setLayoutParams(params);
	}

	/** Back to the pull state with no margin. */
	public void reset() {
		setState(STATE_PULL);
		setBottomMargin(0);
	}

	/** Frees the loading animation. */
	public void release() {
		progressView.release();
	}
}
