/*
 * Clickable span that, on click, sends its data as a Message with code what to handler from a new
 * thread after a 100 ms pause. It has no constructor, so its package-private fields must be set
 * directly.
 */
package com.weldatix.mobile.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class DelayedMessageSpan extends ClickableSpan {

	Handler handler;
	int what;
	int mode;
	Object data;

	@Override
	public void onClick(View widget) {
		// With null data the click does nothing.
		if (this.data != null) {
			// 延迟100毫秒后把数据发给 handler
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// If the sleep is interrupted, the message is still sent.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message msg = new Message();
					msg.what = DelayedMessageSpan.this.what;
					msg.obj = DelayedMessageSpan.this.data;
					// handler must be non-null; the message is handled on the handler's own
					// thread.
					DelayedMessageSpan.this.handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);

		if (1 == mode || 2 == mode || 3 == mode) {
			ds.setColor(Color.BLACK);
		}

	}
}
