package com.weldatix.mobile.service;

import android.content.Context;
import android.util.Log;

import com.weldatix.mobile.entity.MessageEntity;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The thread that sends queued messages (uploads, posts, reports) one after the other through
 * MessageSender. It sleeps while the queue is empty and is woken by wakeUp(true) after enqueue.
 */
public class MessageQueueThread extends Thread {

	private static final String TAG = "MessageQueueThread";

	private final Object lock = new Object();
	private ArrayBlockingQueue<MessageEntity> queue;
	private MessageSender handler;
	private Context context;
	private boolean awake;

	public void setHandler(MessageSender handler) {
		this.handler = handler;
	}

	public void setQueue(ArrayBlockingQueue<MessageEntity> queue) {
		this.queue = queue;
	}

	/** Adds a message to the queue; false when the queue is full. */
	public boolean enqueue(MessageEntity message, Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		return queue.offer(message);
	}

	/** Wakes the thread (true) so that it sends what is queued, or lets it sleep again (false). */
	public void wakeUp(boolean awake) {
		synchronized (lock) {
			this.awake = awake;
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			MessageEntity message = queue.poll();
			if (message == null) {
				synchronized (lock) {
					try {
						while (!awake && queue.isEmpty()) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						return;
					}
					awake = false;
				}
				continue;
			}
			try {
				handler.sendMessage(message, context);
			} catch (Exception e) {
				Log.e(TAG, "send failed: " + e.getMessage());
			}
		}
	}
}
