/*
 * Returns the SIM's line-1 number to the web page as the success message.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取手机号码
 */
public class GetPhoneNoPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			TelephonyManager mTelephonyMgr =(TelephonyManager)cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);  
			// getLine1Number can return null when the number is unknown, and that value is passed
			// on as is. Exceptions, such as a missing permission, become an error callback.
			String num = mTelephonyMgr.getLine1Number();
			callbackContext.success(num);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
			result = false;
		}
		return result;
	}

}
