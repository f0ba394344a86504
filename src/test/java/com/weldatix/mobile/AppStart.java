/*
 * Drives the app from its splash screen through whatever screens follow. It saves a numbered PNG
 * of each screen under target/screens and logs in at most once, using credentials from system
 * properties. A StubServer is started first on app.port, or 0 when that property is unset, and is
 * stopped after the loop. When app.server is set, the app is pointed at that address instead. Each
 * pass waits, captures, reacts to the guidance and login screens, then asks AppHost.follow for the
 * next activity.
 */
package com.weldatix.mobile;

import android.app.Activity;
import android.widget.EditText;

import com.weldatix.mobile.activity.GuidanceActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.activity.SplashActivity;
import com.weldatix.newmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The start: runs the app in its host, Robolectric, from the manifest's launcher through MyApplication,
 * against the stand-in server, and saves a PNG of each screen it reaches under target/screens/.
 * Host glue only. Run: mvn -B test -Dtest=AppStart [-Dapp.user=... -Dapp.password=... -Dapp.server=http://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = AppHost.startServer(Integer.getInteger("app.port", 0));
		String address = System.getProperty("app.server");
		if (address != null) {
			AppHost.setServerAddress(address);
		}
		String user = System.getProperty("app.user");
		String password = System.getProperty("app.password");
		File screens = new File("target/screens");
		Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		int shown = 0;
		boolean loggedIn = false;
		// The loop ends when follow returns null or after app.screens captures, 8 by default; the
		// property is read again on every pass.
		while (current != null && shown < Integer.getInteger("app.screens", 8)) {
			// The condition is never true, so this only lets the current screen run for 1.5
			// seconds before it is captured.
			AppHost.waitUntil(() -> false, 1500);
			AppHost.screenshot(current, new File(screens, String.format("%02d-%s.png", ++shown, current.getClass().getSimpleName())));
			System.out.println("screen: " + current.getClass().getName());
			if (current instanceof GuidanceActivity) {
				// Swipes left five times on the pager before the next screen is followed.
				for (int page = 0; page < 5; page++) {
					AppHost.swipeLeft(current.findViewById(R.id.vierpage));
				}
			}
			// loggedIn keeps the form from being filled a second time if a login screen is reached
			// again. With no app.user, login screens are only captured.
			if (current instanceof LoginActivity && user != null && !loggedIn) {
				((EditText) current.findViewById(R.id.usertext)).setText(user);
				((EditText) current.findViewById(R.id.passtext)).setText(password);
				current.findViewById(R.id.loginbtn).performClick();
				loggedIn = true;
			}
			current = AppHost.follow(current, 15000);
		}
		server.stop();
	}
}
