/*
 * Reports to the web page, as {available}, whether NetUtil finds a usable network.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import com.jalvirex.mobile.account_pa.tools.NetUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断网络连接状态
 */
public class IsNetAvailablePlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject reJson = new JSONObject();
			if(NetUtil.isNetworkAvailable(cordova.getActivity())){
				// The value is the string "true" or "false", not a JSON boolean, so the page must
				// compare strings.
				reJson.put("available", "true");
			}else{
				reJson.put("available", "false");
			}
			callbackContext.success(reJson);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			result = false;
		}
		return result;
	}
}
