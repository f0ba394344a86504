// Stand-in for the NetEase IM SDK's Friend: a friend of the logged-in account.
package com.netease.nimlib.sdk.friend.model;

public interface Friend {
    /** The alias the user gave this friend, or null. */
    String getAlias();
}
