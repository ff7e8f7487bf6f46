/*
 * Drives the app under Robolectric the way the device and the page would. launch resolves the
 * package's launch activity and builds it through setup. webView finds the activity's web view.
 * call invokes exec on the _cordovaNative object registered on that view, drains the main looper,
 * and reads back the last loaded URL. AppTest reuses launch, webView and call.
 */
package com.jalvirex.mobile.account_pa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (left out of the plain test run): launches the launcher activity as Android does,
 * then hands each page call in the file named by -Dcalls ("Service action [JSON arguments]", one a
 * line) to _cordovaNative.exec as the page does, and prints the JavaScript the page gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * One counter is shared by all services, so the ids are unique within a run. For example, a
	 * first line naming LogicPlugin gets "LogicPlugin1", and a second naming GetVersionPlugin gets
	 * "GetVersionPlugin2".
	 */
	private static int callbackIds;

	static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup runs create, start, resume and visible, so onCreate has already built the web view
		// and loaded the page when this returns.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static WebView webView(Activity activity) {
		// This relies on setContentView having made the web view the first child of
		// android.R.id.content.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Hands one call to the bridge; returns the JavaScript the page got back, or null. */
	static String call(Activity activity, String service, String action, String callbackId, String arguments) {
		WebView webView = webView(activity);
		String before = shadowOf(webView).getLastLoadedUrl();
		CordovaWebView bridge = (CordovaWebView) shadowOf(webView).getJavascriptInterface("_cordovaNative");
		bridge.exec(service, action, callbackId, arguments);
		// Runs anything posted to the main looper during exec before the last URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		String after = shadowOf(webView).getLastLoadedUrl();
		// the same String object means nothing new was loaded; an equal answer sent again is a new one
		return after == before ? null : after.substring("javascript:".length());
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("Started " + activity.getClass().getName() + ", page " + shadowOf(webView(activity)).getLastLoadedUrl());
		// Without -Dcalls the property is null and Paths.get fails before any call is made.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// Splitting into at most three parts keeps spaces inside the JSON. For example,
			// "LogicPlugin run [{\"a\": 1}]" gives LogicPlugin, run and [{"a": 1}]. A missing
			// action becomes "" and missing arguments become "[]".
			String[] part = line.trim().split(" ", 3);
			System.out.println("> " + line);
			String js = call(activity, part[0], part.length > 1 ? part[1] : "", part[0] + ++callbackIds, part.length > 2 ? part[2] : "[]");
			System.out.println("< " + (js == null ? "(nothing)" : js));
		}
	}
}
