/*
 * Sends a title and a text from the web page to the host activity's changeDialogInfo, after
 * checking that neither is empty.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import com.jalvirex.mobile.account_pa.base.PhoneGapActivity;
import com.jalvirex.mobile.account_pa.base.utils.StringHelper;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 修改全局对话框内容
 */
public class ChangeDialogInfoPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			String title = args.getString(0);
			String info = args.getString(1);
			
			if(StringHelper.isEmpty(title)){
				callbackContext.error("参数[0]:对话框标题不能为空");
			}else if(StringHelper.isEmpty(info)){
				callbackContext.error("参数[1]:对话框内容不能为空");
			}else{
				// The cast requires the host activity to be a PhoneGapActivity. A
				// ClassCastException here, or a missing argument in args.getString, lands in the
				// catch and becomes an error callback.
				PhoneGapActivity pa = (PhoneGapActivity)cordova.getActivity();
				pa.changeDialogInfo(title, info);
				callbackContext.success();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		
		return result;
	}
}
