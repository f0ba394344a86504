// Stand-in for the NetEase IM SDK's RTSManager: the whiteboard is a device feature not rebuilt here (nothing is
// drawn or sent). The app's incoming-session observers register, and deliver(...) plays a session placed from
// another account's phone coming in. Each IM (NIMClient.init, a new process) has its own.
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.LocalIm;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSManager {
    private static RTSManager instance;

    private final LocalIm im;
    private final List<Observer<RTSData>> incomingSessionObservers = new CopyOnWriteArrayList<>();

    private RTSManager(LocalIm im) {
        this.im = im;
    }

    public static synchronized RTSManager getInstance() {
        if (instance == null || instance.im != LocalIm.get()) {
            instance = new RTSManager(LocalIm.get());
        }
        return instance;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        if (register) {
            incomingSessionObservers.add(observer);
        } else {
            incomingSessionObservers.remove(observer);
        }
    }

    /** A whiteboard session from fromAccount's phone comes in: the observers hear of it on the main thread. */
    public void deliver(String fromAccount) {
        final RTSData data = new RTSData(fromAccount);
        for (final Observer<RTSData> observer : incomingSessionObservers) {
            new Handler(Looper.getMainLooper()).post(() -> observer.onEvent(data));
        }
    }
}
