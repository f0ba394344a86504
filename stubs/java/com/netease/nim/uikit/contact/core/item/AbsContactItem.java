// Stand-in for the NetEase UIKit's AbsContactItem: a row of a contact list; getItemType() is 2 for a team, -1 for a label.
package com.netease.nim.uikit.contact.core.item;

public abstract class AbsContactItem {
    public abstract int getItemType();
}
