/*
 * Builds {code, r}, where code is EncrUtil.encode(rodam, key) and r echoes rodam. CarmeraPlugin
 * computes its md5 with the same encode call from its own r and key fields.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import com.jalvirex.mobile.account_pa.base.utils.EncrUtil;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * -----------逻辑相关操作-------------<br>
 * 1.获取rodam、code
 */
public class LogicPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject json = args.getJSONObject(0);
			// Missing keys become empty strings. Exceptions go to the error callback without a
			// printed stack trace.
			String rodam = json.optString("rodam");
			String key = json.optString("key");
			JSONObject reJson = new JSONObject();
			reJson.put("code", EncrUtil.encode(rodam, key));
			reJson.put("r", rodam);
			callbackContext.success(reJson);
			result = true;
		} catch (Exception e) {
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}
}
