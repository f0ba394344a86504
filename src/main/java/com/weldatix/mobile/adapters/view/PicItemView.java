/*
 * Shows a tile with an icon, a title and a count badge. The badge is recomputed whenever a tips
 * broadcast reaches the TipsReceiver, which is registered while the view is attached to a window
 * and unregistered on detach. bind stores the entity and refreshes the badge at once. The count
 * comes from CommonApi.getTodoNumber with a category key chosen by the entity id.
 */
package com.weldatix.mobile.adapters.view;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.newmobile.R;

public class PicItemView extends RelativeLayout implements TipsCallback {

    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;
    private TipsReceiver tipsReceiver;

    private PicEntity item;

    public PicItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_pic_layout, this);

        iconView = (ImageView) findViewById(R.id.img_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.text_tip_num);

        // The receiver is created once per view and calls back onTipsChanged.
        tipsReceiver = new TipsReceiver(this);
    }

    public void bind(PicEntity item) {
        this.item = item;
        iconView.setImageResource(item.resId);
        titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        // onTipsChanged ignores its arguments, so this call only refreshes the badge.
        onTipsChanged("", -1);
    }

    @Override
    public void onTipsChanged(String tips, int unread) {
        // Before bind, or when the id is null, the badge is left as it is.
        if (item == null || item.id == null) {
            return;
        }

        int value = 0;
        switch (item.id) {
            case "568d9564-09e0-40e6-945b-db2bd86854dd":
                value = CommonApi.getTodoNumber("9");
                break;

            case "47bfcb77-8640-433c-b482-70b81ec18a0c":
                value = CommonApi.getTodoNumber("11");
                break;

            case "92af1586-4fc4-4f79-a908-269a6c904fc5":
                value = CommonApi.getTodoNumber("10");
                break;

            case "1a289157-8af2-4379-94e0-2b04b1b5395d":
                value = CommonApi.getTodoNumber("13");
                break;

            case "00000000-0000-0000-0000-000000000002":
                value = CommonApi.getTodoNumber("1");
                break;

            case "47bfcb77-8640-433c-b482-70b81ec18a0a":
                value = CommonApi.getTodoNumber("12");
                break;

            default:
                value = 0;
                break;
        }

        // A count of 3 shows "3"; zero or a negative count hides the badge.
        if (value > 0) {
            tipView.setVisibility(VISIBLE);
            tipView.setText(String.valueOf(value));
        } else {
            tipView.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldatix.mobile.tips");
        // This must pair with the unregister in onDetachedFromWindow, because unregistering a
        // receiver that is not registered throws.
        getContext().registerReceiver(tipsReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(tipsReceiver);
        super.onDetachedFromWindow();
    }
}
