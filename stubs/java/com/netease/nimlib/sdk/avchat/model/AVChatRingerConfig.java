// Stand-in for the NetEase IM SDK's AVChatRingerConfig: raw sound resources for calls.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatRingerConfig {
    public int res_connecting;
    public int res_no_response;
    public int res_peer_busy;
    public int res_peer_reject;
    public int res_ring;
}
