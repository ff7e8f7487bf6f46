/*
 * Ends the whole process with System.exit(0) when the web page calls it. Any exception thrown on
 * the way is sent to the error callback with its localized message.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 退出应用程序
 */
public class CloseAppPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			System.exit(0);/*结束进程之前可以把你程序的注销或者退出代码放在这段代码之前。*/
			callbackContext.success();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}

}
