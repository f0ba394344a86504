package com.weldatix.mobile.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatix.mobile.AppHost;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.newmobile.R;

/** What a finger and an eye do on a screen of the chat, people and community jobs. */
final class Screens {

	private Screens() {
	}

	/** Lays the window out at a phone's width and a long height, so that every list row is made. */
	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 8000);
		return root;
	}

	/** Presses a tab of the main screen and returns the activity it embeds. */
	static Activity tab(MainActivity main, int index) {
		GridView tabs = main.findViewById(R.id.main_gv);
		tabs.getAdapter().getView(index, null, tabs).findViewById(R.id.rlyt_toolbar_menu).performClick();
		AppHost.waitUntil(() -> false, 500);
		return main.getLocalActivityManager().getActivity(String.valueOf(index));
	}

	/** The shown texts of the screen, joined by '|'. */
	static String texts(Activity a) {
		StringBuilder out = new StringBuilder();
		texts(layout(a), out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the row, item or button that shows this text. */
	static void tap(Activity a, String text) {
		View v = AppHost.findText(layout(a), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + texts(a));
		}
		while (!v.hasOnClickListeners()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				AppHost.waitUntil(() -> false, 300);
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		AppHost.waitUntil(() -> false, 300);
	}
}
