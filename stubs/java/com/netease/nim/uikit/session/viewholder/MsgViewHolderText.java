// Stand-in for the NetEase UIKit's text message row: sender, time and text; the user's own messages sit on the right.
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgViewHolderText extends TViewHolder {
    private LinearLayout row;
    private TextView senderText;
    private TextView bodyText;

    @Override
    protected int getResId() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                inflater.getContext().getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView sender = new TextView(inflater.getContext());
        sender.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        layout.addView(sender);
        TextView body = new TextView(inflater.getContext());
        body.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        body.setPadding(padding, padding / 2, padding, padding / 2);
        layout.addView(body);
        return layout;
    }

    @Override
    protected void inflate() {
        row = (LinearLayout) view;
        senderText = (TextView) row.getChildAt(0);
        bodyText = (TextView) row.getChildAt(1);
    }

    @Override
    protected void refresh(Object item) {
        IMMessage message = (IMMessage) item;
        boolean mine = TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        senderText.setText(NimUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount())
                + "  " + DateFormat.format("MM-dd HH:mm", message.getTime()));
        bodyText.setText(message.getAttachment() == null ? message.getContent() : "[暂不支持的消息]");
    }
}
