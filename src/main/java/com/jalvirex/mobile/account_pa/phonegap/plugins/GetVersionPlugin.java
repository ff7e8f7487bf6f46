/*
 * Reports the app's integer versionCode to the web page as {version}.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前应用版本插件
 */
public class GetVersionPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject reJson = new JSONObject();
			reJson.put("version", getVersionCode(cordova.getActivity()));
			callbackContext.success(reJson);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			result = false;
		}
		return result;
	}
	
	/**
	 * 获取应用程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	private static int getVersionCode(Context context) {

		// Stays 0 when the package lookup throws NameNotFoundException, so a version of 0 means
		// the lookup failed, not a real code.
		int version = 0;
		PackageManager pm = context.getPackageManager();
		try {
			// The flags value 0 asks for no extra package data. Only versionCode is read, not
			// versionName.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
