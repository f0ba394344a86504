// Stand-in for the NetEase IM SDK's RTSManager: the whiteboard is a device feature not rebuilt here;
// observers register, and no session ever comes in.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSManager {
    private static final RTSManager INSTANCE = new RTSManager();

    private final List<Observer<RTSData>> incomingSessionObservers = new CopyOnWriteArrayList<>();

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        if (register) {
            incomingSessionObservers.add(observer);
        } else {
            incomingSessionObservers.remove(observer);
        }
    }
}
