// Stand-in for the NetEase UIKit's PinYin: the UIKit's pinyin table for sorting names. This UIKit sorts no names
// by pinyin, so there is no table to load or check.
package com.netease.nim.uikit.contact.core.query;

import android.content.Context;

public final class PinYin {
    private PinYin() {
    }

    public static void init(Context context) {
    }

    public static void validate() {
    }
}
