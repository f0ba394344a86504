// Stand-in for the NetEase IM SDK's Observer: an event sink registered through the services' observe...(observer, register) calls.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
