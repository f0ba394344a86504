// Stand-in for the NetEase demo's ChatRoomHelper: the app enters no chat rooms, so there is nothing to set up.
package com.netease.nim.demo.chatroom.helper;

public final class ChatRoomHelper {
    private ChatRoomHelper() {
    }

    public static void init() {
    }
}
