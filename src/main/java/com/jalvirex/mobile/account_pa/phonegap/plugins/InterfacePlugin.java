/*
 * Checks a function number and a data object from the web page. It then calls DefaultHttpInvoke on
 * the SERVICE_SERVER URL from the business config and signals success once that call returns.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.widget.Toast;

import com.jalvirex.adf.invocation.http.DefaultHttpInvoke;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account_pa.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口服务
 */
public class InterfacePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean resultFlag = false;
		
		try {
			String functionNo = args.getString(0);
			// getJSONObject throws on a missing argument or on one that is not an object, and the
			// catch reports that exception.
			JSONObject jsonData = args.getJSONObject(1);
			
			if (StringHelper.isEmpty(functionNo)) {
				callbackContext.error("参数[0]:功能号不能为空");
			} else if (jsonData == null) {
				callbackContext.error("参数[1]:数据不能为空");
			} else {
				DefaultHttpInvoke http=new DefaultHttpInvoke();
				String url=ConfigStore.getConfigValue("business","SERVICE_SERVER");
				// invoke receives only the configured URL, together with null and 1. Its result is
				// not read.
				http.invoke(url,null,1);
				callbackContext.success();
				resultFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return resultFlag;
	}
	
	/**
	 * @description 提示信息
	 */
	public synchronized void toast(final String message,final int length){
		// A Toast has to be shown on the UI thread, so the message is posted with runOnUiThread.
		// synchronized guards only the posting, not the display.
		Runnable toast=new Runnable() {
			@Override
			public void run() {//Toast
				Toast.makeText(cordova.getActivity(), message, length).show();
			}
		};
		cordova.getActivity().runOnUiThread(toast);
	}

}
