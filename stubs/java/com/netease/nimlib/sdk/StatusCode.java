// Stand-in for the NetEase IM SDK's StatusCode: whether an account is logged in to the in-memory IM.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
