// Stand-in for the NetEase demo's AppCrashHandler: logs an uncaught exception, then hands it to the handler that was there before.
package com.netease.nim.demo.common.util.crash;

import android.content.Context;
import android.util.Log;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static AppCrashHandler instance;

    private final Thread.UncaughtExceptionHandler previous;

    private AppCrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AppCrashHandler", "uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
