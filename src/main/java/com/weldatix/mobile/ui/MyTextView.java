/*
 * A TextView that makes part of text set through setHtmlText clickable and handles touches on it
 * itself. A touch down on a clickable span adds a gray background over that span's range. Lifting
 * or cancelling removes the gray again, and so does a touch that lands outside every span. Tapping
 * the span shows a toast and clears the text selection.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.newmobile.R;

/**
 * 自定义的TextView
 */
public class MyTextView extends TextView {
	private final String TAG = MyTextView.class.getSimpleName();
	/**
	 * Start and end of the highlighted span; both are -1 whenever no highlight is applied.
	 */
	private int selectionStart = -1;
	private int selectionEnd = -1;
	private BackgroundColorSpan highlightSpan;
	private Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public boolean hasFocusable() {
		// Reports no focusable content, regardless of the base class.
		return false;
	}
	/**
	 * The clickable span always covers characters 10 to 18. Non-empty text shorter than 18 chars
	 * gets no clickable span.
	 */
	private Spannable buildSpannable(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Spannable spannable = new SpannableString(text);
		ClickSpan clickableSpan = new ClickSpan();
		if (text.length() >= 18) {
			// The end index is exclusive, so indices 10 through 17 are covered; for example, a
			// 20-character text gets 8 clickable characters.
			spannable.setSpan(clickableSpan, 10, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling runs first, including the movement method that fires span clicks; its
		// result is overridden whenever the text is a non-empty Spannable.
		boolean hasIntercepte = super.onTouchEvent(event);
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Converts view coordinates into layout coordinates. For example, x 50 with total left
		// padding 10 and scrollX 0 gives realX 40.
		int realX = x - getTotalPaddingLeft();
		int realY = y - getTotalPaddingTop();
		realX += getScrollX();
		realY += getScrollY();
		Layout layout = getLayout();
		int line = layout.getLineForVertical(realY);
		int offset = layout.getOffsetForHorizontal(line, realX);
		
		CharSequence text = getText();
		if (!TextUtils.isEmpty(text) && text instanceof Spannable) {
			Spannable spannable = (Spannable) text;
			// Returns the clickable spans that cover the character offset under the finger.
			ClickableSpan[] spans = spannable.getSpans(offset, offset, ClickableSpan.class);
			if (spans.length != 0) {
				if (action == MotionEvent.ACTION_MOVE) {
					hasIntercepte = false;
				} else {
					// Down highlights the touched span gray. Up or cancel removes that gray
					// background and resets the stored range to -1.
					if (action == MotionEvent.ACTION_DOWN) {
						selectionStart = spannable.getSpanStart(spans[0]);
						selectionEnd = spannable.getSpanEnd(spans[0]);
						if (selectionStart >= 0 && selectionEnd >= selectionStart) { 
							highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.gray));
							spannable.setSpan(highlightSpan,
									selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						if (selectionStart >= 0 && selectionEnd >= selectionStart) {
							spannable.removeSpan(highlightSpan);
							highlightSpan = null;
							selectionStart = -1;
							selectionEnd = -1;
						}
					}
					// Down, up and cancel on a span are reported as consumed.
					hasIntercepte = true;
					
				}
			} else {
				if (selectionStart >= 0 && selectionEnd >= selectionStart) {
					spannable.removeSpan(highlightSpan);
					highlightSpan = null;
					selectionStart = -1;
					selectionEnd = -1;
				}
				// A touch outside every span clears the highlight and the selection and is
				// reported as not consumed.
				Selection.removeSelection(spannable);
				hasIntercepte = false;
				
			}
		}
		return hasIntercepte;
	}

	public class ClickSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			showToast("clickableSpan onClicked.");
			TextView view = (TextView) widget;
			Spannable spannable = (Spannable) view.getText();
			Selection.removeSelection(spannable);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Spans are drawn in blue without an underline.
			ds.setUnderlineText(false);
			ds.setColor(Color.BLUE);
		}
	}

	public void setHtmlText(String text) {
		Spannable spannable = buildSpannable(text);
		// For null or empty text, the text is set as is and the movement method is left unchanged.
		if (spannable != null) {
			setMovementMethod(LinkMovementMethod.getInstance());
			setText(spannable);
		} else {
			setText(text);
		}
	}
}
