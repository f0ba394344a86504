// Stand-in for the NetEase IM SDK's AVChatManager: audio/video calls are a device feature not rebuilt here (no
// media flows). The app's incoming-call observers register, and deliver(...) plays a call placed from another
// account's phone coming in. Each IM (NIMClient.init, a new process) has its own.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatRingerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static AVChatManager instance;

    private final LocalIm im;
    private final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private AVChatRingerConfig ringerConfig;

    private AVChatManager(LocalIm im) {
        this.im = im;
    }

    public static synchronized AVChatManager getInstance() {
        if (instance == null || instance.im != LocalIm.get()) {
            instance = new AVChatManager(LocalIm.get());
        }
        return instance;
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

    /** A call from fromAccount's phone comes in: the incoming-call observers hear of it on the main thread. */
    public void deliver(String fromAccount, String extra) {
        final AVChatData data = new AVChatData(fromAccount, extra);
        for (final Observer<AVChatData> observer : incomingCallObservers) {
            new Handler(Looper.getMainLooper()).post(() -> observer.onEvent(data));
        }
    }
}
