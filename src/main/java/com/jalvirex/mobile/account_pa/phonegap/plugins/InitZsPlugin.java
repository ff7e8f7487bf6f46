/*
 * Imports certificate content sent by the web page for a user through CertificateManager. It uses
 * the LICENSE value from the business config and a fixed password.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account_pa.certificate.CertificateManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化证书
 */
public class InitZsPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject json = args.getJSONObject(0);
			// Missing keys become empty strings through optString and are passed to importCert
			// unchecked. Any exception from the config, the manager or the import becomes an error
			// callback, and false is returned.
			String userId = json.optString("userId");
			String content = json.optString("content");
			String pwd = "CERT_PASSWORD_PLACEHOLDER";
			String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
			CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(), strLicense);
			ctfManager.importCert(cordova.getActivity(), userId, content, pwd);
			callbackContext.success();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}
}
