// Stand-in for the NetEase demo's ReminderManager: tells the registered callbacks when the sessions' unread count changes.
package com.netease.nim.demo.main.reminder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReminderManager {
    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    /** Id of the chat sessions' counter. */
    private static final int ID_SESSION_UNREAD = 0;

    private static final ReminderManager INSTANCE = new ReminderManager();

    private final List<UnreadNumChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ReminderItem sessionItem = new ReminderItem(ID_SESSION_UNREAD);

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void updateSessionUnreadNum(int unread) {
        sessionItem.setUnread(unread);
        for (UnreadNumChangedCallback callback : callbacks) {
            callback.onUnreadNumChanged(sessionItem);
        }
    }
}
