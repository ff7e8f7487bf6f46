/*
 * Stand-in for Cordova 2.x's CordovaWebView: a WebView that exposes the plugins registered in
 * res/xml/config.xml to the page as _cordovaNative.exec and carries their answers back.
 */
package org.apache.cordova;

import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CordovaWebView extends WebView {
	private final CordovaInterface cordova;
	private final Map<String, String> pluginClasses = new HashMap<String, String>();
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	/**
	 * Takes the CordovaInterface itself, whereas Cordova 2.x's constructor takes a Context that
	 * must implement it.
	 */
	public CordovaWebView(CordovaInterface cordova) {
		super(cordova.getActivity());
		this.cordova = cordova;
		getSettings().setJavaScriptEnabled(true);
		XmlResourceParser xml = getResources().getXml(
				getResources().getIdentifier("config", "xml", getContext().getPackageName()));
		try {
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalStateException(e);
		}
		addJavascriptInterface(this, "_cordovaNative");
	}

	@JavascriptInterface
	public void exec(String service, String action, String callbackId, String argumentsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, this);
		try {
			CordovaPlugin plugin = plugins.get(service);
			if (plugin == null) {
				if (!pluginClasses.containsKey(service)) {
					callbackContext.error("Unknown plugin: " + service);
					return;
				}
				plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
				plugin.cordova = cordova;
				plugin.webView = this;
				plugins.put(service, plugin);
			}
			plugin.execute(action, new JSONArray(argumentsJson), callbackContext);
		} catch (JSONException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			callbackContext.error(e.getMessage());
		}
	}

	/**
	 * Loads each statement at once as a javascript: URL, whereas Cordova 2.x queues it for its
	 * bridge instead.
	 */
	public void sendJavascript(final String js) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				loadUrl("javascript:" + js);
			}
		});
	}
}
