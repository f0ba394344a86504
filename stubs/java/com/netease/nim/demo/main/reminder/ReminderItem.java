// Stand-in for the NetEase demo's ReminderItem: an unread counter (id 0: chat sessions).
package com.netease.nim.demo.main.reminder;

public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getUnread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
