/*
 * Fires a ClickableSpan only on a quick tap. Touch down on a link selects it and stamps the time.
 * Touch up on a link clicks it only within 500 ms of that stamp. Touches off any link clear the
 * selection and, like moves and other actions, go on to LinkMovementMethod.
 */
package com.weldatix.mobile.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SingleTapLinkMovement extends LinkMovementMethod {
    /**
     * One lazily built instance is shared, so every TextView using it also shares lastClickTime.
     */
    private static SingleTapLinkMovement instance;
    private long lastClickTime; // 上次按下的时间

    public static SingleTapLinkMovement getInstance() {
        if (instance == null) {
            instance = new SingleTapLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // The touch point becomes a text offset once padding is removed and scroll is added,
            // so taps in a scrolled view land on the right character.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // When spans overlap, only the first one is used. Returning true keeps the base class
            // from also handling the event.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 0.5 秒内点击算有效，超过则看做长按
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
