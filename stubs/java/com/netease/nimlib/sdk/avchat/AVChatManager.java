// Stand-in for the NetEase IM SDK's AVChatManager: audio/video calls are a device feature not rebuilt here;
// observers register, and no call ever comes in.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatRingerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private AVChatRingerConfig ringerConfig;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void setRingerConfig(AVChatRingerConfig config) {
        this.ringerConfig = config;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingCallObservers.add(observer);
        } else {
            incomingCallObservers.remove(observer);
        }
    }
}
