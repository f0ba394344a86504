// Page side of com.weldatix.mobile.jsbridge.BridgeWebView. The app runs this script after every
// page load. Messages are JSON texts: {handlerName, data, callbackId} for a call and
// {responseId, responseData} for a reply. The page sends them through the Java object
// WeldatixBridgeNative; the app delivers them with WebViewJavascriptBridge._handleMessageFromNative.
(function () {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var handlers = {};
	var responseCallbacks = {};
	var nextId = 0;

	function send(message) {
		window.WeldatixBridgeNative.send(JSON.stringify(message));
	}

	function registerHandler(handlerName, handler) {
		handlers[handlerName] = handler;
	}

	function callHandler(handlerName, data, responseCallback) {
		var message = { handlerName: handlerName, data: data };
		if (responseCallback) {
			var callbackId = 'js_cb_' + (++nextId);
			responseCallbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		send(message);
	}

	function _handleMessageFromNative(text) {
		var message = JSON.parse(text);
		if (message.responseId) {
			var callback = responseCallbacks[message.responseId];
			delete responseCallbacks[message.responseId];
			if (callback) {
				callback(message.responseData);
			}
			return;
		}
		var handler = handlers[message.handlerName];
		if (!handler) {
			console.log('WebViewJavascriptBridge: no handler for ' + message.handlerName);
			return;
		}
		var respond = function (responseData) {
			if (message.callbackId) {
				send({ responseId: message.callbackId, responseData: responseData });
			}
		};
		handler(message.data, respond);
	}

	window.WebViewJavascriptBridge = {
		registerHandler: registerHandler,
		callHandler: callHandler,
		_handleMessageFromNative: _handleMessageFromNative
	};

	var event = document.createEvent('Events');
	event.initEvent('WebViewJavascriptBridgeReady', false, false);
	event.bridge = window.WebViewJavascriptBridge;
	document.dispatchEvent(event);
})();
