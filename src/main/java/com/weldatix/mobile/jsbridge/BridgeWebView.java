package com.weldatix.mobile.jsbridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView that exchanges messages with its page through the bridge script (an asset, e.g.
 * WebViewJavascriptBridge.js). The script defines window.WebViewJavascriptBridge with
 * registerHandler(name, fn(data, responseCallback)) and callHandler(name, data, fn(response)).
 *
 * A message is a JSON object: {handlerName, data, callbackId} for a call and {responseId,
 * responseData} for a reply. The page sends messages through the Java object NATIVE_NAME; Java
 * sends them with WebViewJavascriptBridge._handleMessageFromNative(text). Handlers and callbacks run
 * on the UI thread. Calls made before the script has run in the current page wait until it has.
 */
public class BridgeWebView extends WebView {

	private static final String TAG = "BridgeWebView";
	static final String NATIVE_NAME = "WeldatixBridgeNative";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private final Map<String, BridgeCallback> responseCallbacks = new HashMap<String, BridgeCallback>();
	private List<String> pendingMessages = new ArrayList<String>();
	private Activity activity;
	private String script;
	private long nextCallbackId = 0;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new NativeReceiver(), NATIVE_NAME);
	}

	/** The hosting screen; handlers are run on its UI thread and not after it has finished. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Reads the bridge script from the assets and has the loader run it after each page load. */
	public void loadBridgeScript(String assetName, BridgeJsLoader loader) {
		script = readAsset(assetName);
		setWebViewClient(loader);
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(handlerName, handler);
		}
	}

	/** Calls the handler the page registered under handlerName; the callback gets its reply. */
	public void callHandler(String data, BridgeCallback callback, String handlerName) {
		JSONObject message = new JSONObject();
		try {
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (callback != null) {
				String callbackId = "java_cb_" + (++nextCallbackId);
				responseCallbacks.put(callbackId, callback);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			Log.e(TAG, "callHandler " + handlerName, e);
			return;
		}
		sendToPage(message.toString());
	}

	void onPageStarting() {
		if (pendingMessages == null) {
			pendingMessages = new ArrayList<String>();
		}
	}

	void injectBridgeScript() {
		if (script == null) {
			return;
		}
		evaluateJavascript(script, null);
		List<String> queued = pendingMessages;
		pendingMessages = null;
		if (queued != null) {
			for (String message : queued) {
				sendToPage(message);
			}
		}
	}

	private void sendToPage(String message) {
		if (pendingMessages != null) {
			pendingMessages.add(message);
			return;
		}
		evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");", null);
	}

	private void receive(String text) {
		if (activity != null && activity.isFinishing()) {
			return;
		}
		try {
			JSONObject message = new JSONObject(text);
			String responseId = message.optString("responseId", null);
			if (responseId != null) {
				BridgeCallback callback = responseCallbacks.remove(responseId);
				if (callback != null) {
					callback.onCallBack(message.optString("responseData", null));
				}
				return;
			}
			String handlerName = message.optString("handlerName");
			BridgeHandler handler = handlers.get(handlerName);
			if (handler == null) {
				Log.w(TAG, "no handler registered for " + handlerName);
				return;
			}
			final String callbackId = message.optString("callbackId", null);
			handler.handle(message.optString("data", null), new BridgeCallback() {
				@Override
				public void onCallBack(String data) {
					if (callbackId == null) {
						return;
					}
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", data);
					} catch (JSONException e) {
						return;
					}
					sendToPage(response.toString());
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, "bad message from page: " + text, e);
		}
	}

	private String readAsset(String assetName) {
		InputStream in = null;
		try {
			in = getContext().getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + assetName, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Called by the page on a background thread; the message is handled on the UI thread. */
	private class NativeReceiver {
		@JavascriptInterface
		public void send(final String text) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					receive(text);
				}
			};
			if (activity != null) {
				activity.runOnUiThread(task);
			} else {
				post(task);
			}
		}
	}
}
