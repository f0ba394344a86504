// Stand-in for the tray library's preferences class the code names by its obfuscated name
// net.grandcentrix.tray.a_2 (not served by any registry): put (b), get (a) and clear (b()) on the
// same store that AppPreferences reads.
package net.grandcentrix.tray;

import android.content.Context;

public class a_2 extends AppPreferences {

	public a_2(Context context) {
		super(context);
	}

	public void b(String key, String value) {
		store.edit().putString(key, value).apply();
	}

	public String a(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public void b() {
		store.edit().clear().apply();
	}
}
