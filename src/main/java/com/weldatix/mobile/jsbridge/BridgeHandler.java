package com.weldatix.mobile.jsbridge;

/**
 * Java handler that the page calls by name through WebViewJavascriptBridge.callHandler. data is
 * the text the page sent; the callback sends a reply back to the page's response function.
 */
public interface BridgeHandler {

	void handle(String data, BridgeCallback function);
}
