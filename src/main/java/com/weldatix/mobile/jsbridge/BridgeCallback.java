package com.weldatix.mobile.jsbridge;

/** Receives a reply: from the page for BridgeWebView.callHandler, or to the page from a BridgeHandler. */
public interface BridgeCallback {

	void onCallBack(String data);
}
