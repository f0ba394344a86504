// Stand-in for the NetEase UIKit's ContactGroupStrategy: the groups a contact list is split into, in order, with
// their titles; belongs() names an item's group (null leaves the item out).
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupStrategy {
    private final List<String[]> groups = new ArrayList<>();
    private final List<Integer> orders = new ArrayList<>();

    protected void add(String group, int order, String title) {
        int index = 0;
        while (index < orders.size() && orders.get(index) <= order) {
            index++;
        }
        groups.add(index, new String[]{group, title});
        orders.add(index, order);
    }

    public String belongs(AbsContactItem item) {
        return null;
    }

    /** {group, title} pairs in order. */
    List<String[]> groups() {
        return groups;
    }
}
