package com.weldatix.mobile.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView: when a page has finished loading it runs the bridge script in
 * it, so every page (also after navigation) gets window.WebViewJavascriptBridge.
 */
public class BridgeJsLoader extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (view instanceof BridgeWebView) {
			((BridgeWebView) view).onPageStarting();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view instanceof BridgeWebView) {
			((BridgeWebView) view).injectBridgeScript();
		}
	}
}
