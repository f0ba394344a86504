package com.weldatix.mobile.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells its listener when the whole app goes to the background (no activity started any more) and
 * when it comes back to the foreground afterwards. All monitors share one set of started
 * activities; release() takes a monitor off.
 */
public class GestureLockMonitor {

	public interface Listener {
		void onAppForeground();

		void onAppBackground();
	}

	private static final List<GestureLockMonitor> monitors = new ArrayList<GestureLockMonitor>();
	private static final Set<Activity> started = new HashSet<Activity>();
	private static boolean inBackground;
	private static boolean registered;

	private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStarted(Activity activity) {
			if (started.add(activity) && started.size() == 1 && inBackground) {
				inBackground = false;
				for (GestureLockMonitor monitor : new ArrayList<GestureLockMonitor>(monitors)) {
					if (monitor.listener != null) {
						monitor.listener.onAppForeground();
					}
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Activities started before the first monitor existed were never counted.
			if (started.remove(activity) && started.isEmpty() && !inBackground
					&& !activity.isChangingConfigurations()) {
				inBackground = true;
				for (GestureLockMonitor monitor : new ArrayList<GestureLockMonitor>(monitors)) {
					if (monitor.listener != null) {
						monitor.listener.onAppBackground();
					}
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	private Listener listener;

	public GestureLockMonitor(Activity activity) {
		if (!registered) {
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
			registered = true;
		}
		monitors.add(this);
	}

	public void setCallback(Listener listener) {
		this.listener = listener;
	}

	public void release() {
		monitors.remove(this);
		listener = null;
	}
}
