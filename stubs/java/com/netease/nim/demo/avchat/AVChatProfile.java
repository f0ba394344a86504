// Stand-in for the NetEase demo's AVChatProfile: whether a call is going on (from an incoming call until its
// call screen closes).
package com.netease.nim.demo.avchat;

public class AVChatProfile {
    private static final AVChatProfile INSTANCE = new AVChatProfile();

    private boolean avChatting;

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public void setAVChatting(boolean chatting) {
        avChatting = chatting;
    }
}
