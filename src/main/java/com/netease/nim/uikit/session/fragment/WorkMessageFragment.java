/*
 * Message fragment that shows work-remind messages through a WorkMessageListPanel and can narrow
 * the list to one remind type.
 */
package com.netease.nim.uikit.session.fragment;

import android.support.annotation.NonNull;

import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nim.uikit.session.module.list.WorkMessageListPanel;

/**
 *工作提醒消息集Fragment
 */

public class WorkMessageFragment extends MessageFragment {

    /**
     * Stores the type on the panel before reloading, so the reload filters with the new value; -1
     * shows all work reminders. The cast holds only while messageListPanel is the panel made by
     * getMessageListPanel.
     */
    public void filteringMessage(int workRemindType) {
            WorkMessageListPanel mListPanel = (WorkMessageListPanel) messageListPanel;
            mListPanel.setMsgType(workRemindType);
            mListPanel.reload(container,null);
    }

    @Override
    @NonNull
    protected MessageListPanel getMessageListPanel(Container container) {
        return new WorkMessageListPanel(container, rootView);
    }
}
