/*
 * Maps a character to its pinyin readings using a Properties table loaded from the asset
 * pinyin/unicode_to_hanyu_pinyin.txt. Keys are the char value in upper-case hex. Values count only
 * when wrapped in parentheses, and getPinyins strips the parentheses and splits the contents on
 * commas. The shared instance lives in InstanceHolder; getInstance stores the context used for
 * asset loading and builds a new instance after release has cleared it.
 */
package com.weldatix.mobile.pinyin;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class PinyinDict {

    private PinyinDict() {
        loadPinyinTable();
    }

    /**
     * Static and overwritten on every getInstance call; loadPinyinTable reads assets through the
     * context stored most recently.
     */
    private static Context appContext;

    static PinyinDict getInstance(Context context) {
        appContext = context;
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new PinyinDict();
        }
        return InstanceHolder.instance;
    }

    private Properties pinyinTable = null;

    private void setPinyinTable(Properties pinyinTable) {
        this.pinyinTable = pinyinTable;
    }

    private boolean isPinyinEntry(String entry) {
        // A null value, the literal (none0), or anything not wrapped in parentheses counts as
        // having no reading.
        return ((entry != null) && !entry.equals("(none0)") && entry.startsWith("(") && entry.endsWith(")"));
    }

    @SuppressWarnings("null")
    private String lookupPinyin(char ch) {
        int key = (int) ch;
        // For example, a char with value 0x4E2D looks up the key "4E2D". Locale.US keeps the
        // upper-casing the same on every device locale.
        String hex = Integer.toHexString(key).toUpperCase(Locale.US);
        String pinyin = getPinyinTable().getProperty(hex);
        if (!isPinyinEntry(pinyin))
            pinyin = null;
        return pinyin;
    }

    private Properties getPinyinTable() {
        return pinyinTable;
    }

    private void loadPinyinTable() {
        try {
            AssetManager mAssetManager = appContext.getAssets();
            setPinyinTable(new Properties());
            // The empty table is installed before opening, so if the asset is missing every lookup
            // returns null.
            InputStream in = mAssetManager.open("pinyin/unicode_to_hanyu_pinyin.txt");
            try {
                getPinyinTable().load(in);
            } finally {
                in.close();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (pinyinTable != null) {
                pinyinTable.clear();
                pinyinTable = null;
            }
            // Clearing the holder makes the next getInstance build and load a fresh table.
            InstanceHolder.instance = null;
        }
        catch (Exception e) {
        }
    }

    /**
     * 字库单例.
     */
    private static class InstanceHolder {
        static PinyinDict instance = new PinyinDict();
    }

    /**
     * 返回字符的拼音，支持多音字
     */

    String[] getPinyins(char ch) {
        String[] pinyins = null;
        String pinyin = lookupPinyin(ch);
        if (pinyin != null) {
            // For example, an entry (a1,b2) yields {"a1", "b2"}. A character with no valid entry
            // returns null, not an empty array.
            int start = pinyin.indexOf("(");
            int end = pinyin.lastIndexOf(")");
            String contents = pinyin.substring(start + "(".length(), end);
            pinyins = contents.split(",");
        }
        return pinyins;
    }
}
