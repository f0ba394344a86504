/*
 * Builds a Dialog whose content is a vertical layout: a bar with a cancel text, a centred title
 * and a confirm text, then a row holding up to two WheelViews. The window is given a transparent
 * background, pinned to the bottom and stretched to full width. Every create and show method
 * forwards its arguments unchanged to create, and none of them shows the dialog. The cancel text
 * dismisses the dialog, while the confirm text only runs the caller's listener.
 */
package com.weldatix.mobile.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom dialogs that hold one or two wheels under a bar with "取消", the title and "确定". The
 * confirm listener reads the wheels and dismisses the dialog itself; "取消" only dismisses. The
 * caller shows the returned dialog.
 */
public class WheelDialogs {

	private static final int COLOR_BAR = 0xFFF2F2F2;
	private static final int COLOR_BUTTON = 0xFF1E88E5;
	private static final int COLOR_TITLE = 0xFF333333;

	/**
	 * @param second second wheel beside the first, or null for one wheel
	 * @param cancelable whether the back key closes the dialog
	 * @param cancelOnTouchOutside whether a touch above the dialog closes it
	 */
	public static Dialog create(WheelView first, WheelView second, Context context, boolean cancelable,
			String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		// Declared final so that the anonymous cancel listener can dismiss this dialog.
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, or the Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(COLOR_BAR);
		// 12dp in pixels, e.g. 36 at density 3, used as equal padding on all sides of each of the
		// three bar texts.
		int padding = dp(context, 12);
		TextView cancelView = barText(context, "取消", COLOR_BUTTON, padding);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A null title is shown as empty text.
		TextView titleView = barText(context, title == null ? "" : title, COLOR_TITLE, padding);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		TextView confirmView = barText(context, "确定", COLOR_BUTTON, padding);
		// Nothing here adds a dismiss call, so the caller's listener has to dismiss the dialog
		// itself. A null listener makes a tap on the confirm text do nothing.
		confirmView.setOnClickListener(onConfirm);
		bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 gives the title all the space between the two button texts, which
		// keeps those texts at the edges.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		// Wheels are placed left to right in argument order, and a null wheel is skipped, so
		// passing only first gives one full-width wheel.
		addWheel(wheels, first);
		addWheel(wheels, second);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(root);
		// setCanceledOnTouchOutside runs after this call; in Dialog, passing true to it also makes
		// the dialog cancelable.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			// With a transparent window background, only the white root and the grey bar show, not
			// the default dialog frame.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			// Makes the window full screen width and as tall as the bar plus the wheels.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * Same as create, and each of the wrappers below forwards in the same way.
	 */
	public static Dialog createDialog(WheelView first, WheelView second, Context context, boolean cancelable,
			String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	public static Dialog createDoubleWheelDialog(WheelView first, WheelView second, Context context,
			boolean cancelable, String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	public static Dialog createPickerDialog(WheelView first, WheelView second, Context context,
			boolean cancelable, String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	public static Dialog createWheelDialog(WheelView first, WheelView second, Context context,
			boolean cancelable, String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	public static Dialog showPickerDialog(WheelView first, WheelView second, Context context,
			boolean cancelable, String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	public static Dialog showWheelDialog(WheelView first, WheelView second, Context context,
			boolean cancelable, String title, boolean cancelOnTouchOutside, View.OnClickListener onConfirm) {
		return create(first, second, context, cancelable, title, cancelOnTouchOutside, onConfirm);
	}

	private static void addWheel(LinearLayout wheels, WheelView wheel) {
		if (wheel == null) {
			return;
		}
		// A wheel still attached to an earlier parent, such as a previous dialog, is detached
		// first, because addView throws for a view that already has a parent.
		if (wheel.getParent() instanceof ViewGroup) {
			((ViewGroup) wheel.getParent()).removeView(wheel);
		}
		// Two wheels share the width equally.
		wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * Builds one bar text at 16sp with the given colour and the same padding on every side.
	 */
	private static TextView barText(Context context, String text, int color, int padding) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	/**
	 * Converts dp to pixels by the display density and truncates, e.g. 12dp at density 1.5 gives
	 * 18.
	 */
	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
