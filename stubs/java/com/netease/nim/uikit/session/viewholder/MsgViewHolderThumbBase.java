// Stand-in for the NetEase UIKit's MsgViewHolderThumbBase: base of picture message rows; gives the longest edge of a
// picture thumbnail.
package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

import com.netease.nim.uikit.common.adapter.TViewHolder;

public abstract class MsgViewHolderThumbBase extends TViewHolder {
    /** Half the screen's shorter side, in pixels. */
    public static int getImageMaxEdge() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return Math.min(width, height) / 2;
    }
}
