/*
 * Builds the full pinyin, the first initial and all initials for a string through PinyinFacade.
 * Each character's results are kept in a static cache, so every character is looked up at most
 * once per process. Working values live in static fields shared by all calls.
 */
package com.weldatix.mobile.util;

import android.content.Context;

import com.weldatix.mobile.pinyin.PinyinFacade;

import java.util.HashMap;
import java.util.Locale;

public class PinyinHelper {
	// 单字拼音缓存：[0] 全拼，[1] 首字母
	 private static HashMap<Character, String[]> pinyinCache = new HashMap<Character, String[]>();
	private static String[] item = null;
	private static char[] mChars = null;
	private static String[] tempPinyinNames = null;

	public static void initialize(Context context) {
		PinyinFacade.release(context);
	}

	/**
	 * 返回 [全拼, 首字的首字母, 每个字的首字母]，出错时返回三个空串
	 */
	public static String[] getPinyin(Context context, String srcString) {
		StringBuilder wholePinyinSb = new StringBuilder();
		String abbrev = "";
		StringBuilder abbrevb = new StringBuilder();
		try {
			mChars = srcString.toCharArray();

			for (int i = 0; i < mChars.length; i++) {

				// hit from
				// cache
				 item = pinyinCache.get(mChars[i]);
				if (item == null) {
					// not in the cache, try to get
					// the pinyin
					item = new String[2];
					// When several readings come back, only the first is used; the initial is that
					// reading's first letter.
					tempPinyinNames = PinyinFacade.getPinyins(context, mChars[i]);
					if (tempPinyinNames != null && tempPinyinNames.length > 0) {
						item[0] = tempPinyinNames[0];
						item[1] = tempPinyinNames[0].substring(0, 1);
					} else {
						// A character without a reading stands for itself in upper case; for
						// example, 'a' gives "A" as both full form and initial.
						item[0] = Character.toString(mChars[i]).toUpperCase(Locale.US);
						item[1] = item[0];
					}

					// put it in thecache
					pinyinCache.put(mChars[i], item);
				}

				// append whole pinyin
				wholePinyinSb.append(item[0]);
				
				// For two characters with readings r1 and r2, the result is [r1+r2, first letter
				// of r1, first letters of r1 and r2]. An empty input gives three empty strings
				// without error.
				if (i == 0) {
					abbrev = item[1];
				}
				
				abbrevb.append(item[1]);
			}

		} catch (Exception e) {
			return new String[] { "", "", "" };
		}

		String[] pinyinNames = new String[3];
		pinyinNames[0] = wholePinyinSb.toString();
		pinyinNames[1] = abbrev;
		pinyinNames[2] = abbrevb.toString();

		return pinyinNames;

	}

}
