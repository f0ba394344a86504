/*
 * Message fragment whose list is an I8MessageListPanel built over the fragment's rootView,
 * supplied by overriding the panel factory hook of MessageFragment.
 */
package com.netease.nim.uikit.session.fragment;

import android.support.annotation.NonNull;

import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.list.I8MessageListPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;

public class I8MessageFragment extends MessageFragment {


    @Override
    @NonNull
    protected MessageListPanel getMessageListPanel(Container container) {
        return new I8MessageListPanel(container, rootView);
    }
}
