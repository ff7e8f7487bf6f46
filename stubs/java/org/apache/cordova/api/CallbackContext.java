/* Stand-in for Cordova 2.x's CallbackContext: sends a call's result to the page as JavaScript naming its callback id. */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void success() {
		send("callbackSuccess", null);
	}

	public void success(String message) {
		send("callbackSuccess", JSONObject.quote(message));
	}

	public void success(JSONObject message) {
		send("callbackSuccess", message.toString());
	}

	public void error(String message) {
		send("callbackError", JSONObject.quote(message));
	}

	/**
	 * Every call here sends again, unlike Cordova, which ignores any result once a callback has
	 * finished.
	 */
	private void send(String function, String message) {
		webView.sendJavascript("cordova." + function + "(" + JSONObject.quote(callbackId)
				+ (message == null ? "" : "," + message) + ")");
	}
}
