/*
 * Static entry points that pass a context to PinyinDict.getInstance and forward lookups and
 * release calls to the shared dictionary.
 */
package com.weldatix.mobile.pinyin;

import android.content.Context;

public class PinyinFacade {

	public PinyinFacade() {
	}

	public static void release(Context context) {
		PinyinDict.getInstance(context).release();
	}

	public static String[] getPinyins(Context context, char ch) {
		return lookupPinyins(context, ch);
	}

	private static String[] lookupPinyins(Context context, char ch) {
		return PinyinDict.getInstance(context).getPinyins(ch);
	}
}
