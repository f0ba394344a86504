// Stand-in for the tray library's net.grandcentrix.tray.core.ItemNotFoundException (not served by
// any registry): thrown by AppPreferences.getString(key) when the key has no value.
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {

	public ItemNotFoundException(String key) {
		super("no value for key " + key);
	}
}
