package com.weldatix.mobile.entity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One of the nine points of the gesture lock: its hit box, its number (1..9), its image and its
 * state (0 normal, 1 selected, 2 error), which the image shows by its tint.
 */
public class GestureLockPoint {

	private final int leftX;
	private final int rightX;
	private final int topY;
	private final int bottomY;
	private final ImageView image;
	private final int num;
	private int pointState;

	public GestureLockPoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.image = image;
		this.num = num;
	}

	public int getLeftX() {
		return leftX;
	}

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public int getBottomY() {
		return bottomY;
	}

	public float getCenterX() {
		return (leftX + rightX) / 2f;
	}

	public float getCenterY() {
		return (topY + bottomY) / 2f;
	}

	public int getNum() {
		return num;
	}

	public int getPointState() {
		return pointState;
	}

	public void setPointState(int pointState) {
		this.pointState = pointState;
		Drawable background = image.getBackground();
		if (background == null) {
			return;
		}
		// The nine images share one drawable state until mutated.
		background = background.mutate();
		if (pointState == 1) {
			background.setColorFilter(Color.rgb(0x3c, 0x9c, 0xe6), PorterDuff.Mode.SRC_ATOP);
		} else if (pointState == 2) {
			background.setColorFilter(Color.rgb(154, 7, 21), PorterDuff.Mode.SRC_ATOP);
		} else {
			background.clearColorFilter();
		}
		image.invalidate();
	}
}
