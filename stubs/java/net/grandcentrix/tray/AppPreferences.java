// Stand-in for the tray library's net.grandcentrix.tray.AppPreferences (not served by any registry):
// a key/value store kept in the app's SharedPreferences file "tray", shared with net.grandcentrix.tray.a_2.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class AppPreferences {

	static final String STORE = "tray";

	final SharedPreferences store;

	public AppPreferences(Context context) {
		store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	public String getString(String key) throws ItemNotFoundException {
		if (!store.contains(key)) {
			throw new ItemNotFoundException(key);
		}
		return store.getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return store.getString(key, defaultValue);
	}
}
