// Stand-in for the NetEase IM SDK's RequestCallback: the result of an asynchronous call, delivered on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    /** code is an HTTP-like status: 401 login refused, 403 not logged in, 404 unknown account, team or request. */
    void onFailed(int code);

    void onException(Throwable exception);
}
