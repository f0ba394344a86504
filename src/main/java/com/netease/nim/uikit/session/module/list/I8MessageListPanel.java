/*
 * Message list panel that differs from its base only by setting LOAD_MESSAGE_COUNT to 20 after the
 * base constructor has run.
 */
package com.netease.nim.uikit.session.module.list;

import android.view.View;

import com.netease.nim.uikit.session.module.Container;

/**
 * I8消息列表
 */

public class I8MessageListPanel extends MessageListPanel {
    public I8MessageListPanel(Container container, View rootView) {
        super(container, rootView);
        this.LOAD_MESSAGE_COUNT = 20;
    }
}
