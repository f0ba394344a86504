/*
 * Inserts a key/value row at MobileProvider.argumentUri through the application's ContentResolver,
 * then checks that a query selecting on that key finds it with the stored value.
 */
package com.weldatix.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The argument table behind the first-run guidance_check row, through the manifest's provider. */
@RunWith(RobolectricTestRunner.class)
public class MobileProviderTest {

	@Test
	public void argumentRowIsStoredAndFoundByKey() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("key", "guidance_check");
		values.put("value", "is_install");
		resolver.insert(MobileProvider.argumentUri, values);

		// The selection string keeps its trailing space as written. Its single placeholder is
		// bound to the key inserted above, so the first row of the cursor must carry that key's
		// value.
		Cursor cursor = resolver.query(MobileProvider.argumentUri, null, "key=? ", new String[] { "guidance_check" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("is_install", cursor.getString(cursor.getColumnIndex("value")));
		cursor.close();
	}
}
