// Stand-in for the NetEase UIKit's contact model: something a contact row shows (here, a team).
package com.netease.nim.uikit.contact.core.model;

public interface IContact {
    String getContactId();

    String getDisplayName();
}
