/*
 * Holds a list of TaskNotificationManage listeners: register adds one only if it is absent, logout
 * removes it, and onRefreshing calls refreshing on each in registration order.
 */
package com.weldatix.mobile.fragments;

import java.util.ArrayList;
import java.util.List;

public class TaskManage {
    private List<TaskNotificationManage>  mList = new ArrayList<TaskNotificationManage>();

    public void logout(TaskNotificationManage taskNotificationManage) {
        // Because register never stores duplicates by equals, a single remove takes the listener
        // out completely.
        if(mList.contains(taskNotificationManage)){
            mList.remove(taskNotificationManage);
        }
    }

    public void onRefreshing() {
        for(int i = 0; i < mList.size(); i ++){
            mList.get(i).refreshing();
        }
    }

    public interface TaskNotificationManage{
        public void refreshing();
    }

    public void register(TaskNotificationManage taskNotificationManage) {
        if(!mList.contains(taskNotificationManage)){
            mList.add(taskNotificationManage);
        }
    }
}
