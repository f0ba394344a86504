/*
 * Clicks a ClickableSpan on touch up, highlights it on touch down and ignores key presses. A touch
 * off a link either posts a message to a Handler or resets the selection. dragging, messageWhat,
 * token and handler together drive the posting path, which sends through handler directly.
 */
package com.weldatix.mobile.util;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchMovement extends LinkMovementMethod {

	private boolean dragging = false;
	private int messageWhat = 0;
	int downX = 0;
	int downY = 0;
	Object token;
	Handler handler;
	
	@Override
	public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		// Returning false means no key press is handled here, so keys never move between links.
		return false;
	}

	@Override
	public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {

		
		return super.onKeyUp(widget, buffer, keyCode, event);
	}


	
    @Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// The offset is worked out for every action, moves included. Clicks have no time limit.
		int action = event.getAction();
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
		
		DelayedMessageSpan[] spans= buffer.getSpans(off,off,DelayedMessageSpan.class);
		
		if(link.length != 0)
		{
			if (action == MotionEvent.ACTION_UP) {
				Selection.removeSelection(buffer);
				link[0].onClick(widget);
			}
			else if (action == MotionEvent.ACTION_DOWN) {
				link[0].updateDrawState(new TextPaint());
				Selection.setSelection(buffer,
						buffer.getSpanStart(link[0]),
						buffer.getSpanEnd(link[0]));	
			}
			return true;
		}
		else
		{
			if(dragging)
			{
				// The thread that delivers touch events is paused for 100 ms before a new Message
				// with messageWhat and token is sent. While dragging, this happens for every
				// off-link action, moves included.
				Selection.removeSelection(buffer);
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				Message m = new Message();
				m.what = messageWhat;
				m.obj = token;
				handler.sendMessage(m);
			}
			else if(dragging)
			{
				Selection.removeSelection(buffer);
			}
			else
			{
				//清除选中，重置点击位置
				Selection.setSelection(buffer, 0, 0);
				Selection.removeSelection(buffer);
			}
			return super.onTouchEvent(widget, buffer, event);
			
		}


	
	}
	
	@Override
	protected boolean up(TextView widget, Spannable buffer) {
	
		return super.up(widget, buffer);
	}

}
