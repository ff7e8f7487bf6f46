/*
 * Checks a photo request from the web page and starts CameraActivity, with the request fields as
 * intent extras. With no SD card it shows a toast and returns true without calling either
 * callback. A missing phototype, action or url, or an action other than "pai" or "phone", reports
 * an error and returns false. On success the callback gets the md5 value at once, before the
 * activity has produced any photo.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.content.Intent;
import android.widget.Toast;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.mobile.account_pa.activitys.CameraActivity;
import com.jalvirex.mobile.account_pa.base.utils.EncrUtil;
import com.jalvirex.mobile.account_pa.base.utils.StringHelper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照
 */
public class CarmeraPlugin extends CordovaPlugin{
	
	/**
	 * Set on each call that gets past the SD card check, so it holds the web view of the latest
	 * such call. Because it is static, every instance shares one value.
	 */
	public static CordovaWebView staWebview = null;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		try{
		LOG.e("-----------------------CarmeraPlugin----------------------",
				"CarmeraPlugin");
		if (!Utilities.hasSDCard()) {
			Toast.makeText(cordova.getActivity(), "无法读取您的SD卡", Toast.LENGTH_LONG).show();
			return true;
		} else {
			staWebview = webView;

			JSONObject json = args.getJSONObject(0);
			String type = json.optString("phototype");
			String source = json.optString("action");
			String uuid = json.optString("uuid");
			String user_id = json.optString("user_id");
			String rodam = json.optString("r");
			// Computed from r and key before any check, so it is built even for requests that are
			// then rejected. optString gives "" for missing keys.
			String md5 = EncrUtil.encode(rodam, json.optString("key"));
			String img_type = json.optString("img_type");
			String url = json.optString("url");
			
			if (StringHelper.isEmpty(type)) {
				callbackContext.error("参数[0]:照片类别不能为空");
				return false;
			}else{
				// 图片来源，pai：拍照，phone：相册
				if (StringHelper.isEmpty(source)) {
					callbackContext.error("参数[1]:图片来源参数不能为空");
					return false;
				}else if(StringHelper.isEmpty(url)){
					callbackContext.error("上传地址[url]不能为空");
					return false;
				}else{
					// intType starts at TYPE_PAI, and the two ifs pick the constant that matches
					// the source. Any other value goes to the error branch.
					if(source.equals("pai")||source.equals("phone")){
						int intType = CameraActivity.TYPE_PAI;
						if(source.equals("pai")){
							intType = CameraActivity.TYPE_PAI;
						} 
						if(source.equals("phone")){
							intType = CameraActivity.TYPE_PHONE;
						} 
						
							Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
							intent.putExtra("CAMERA_TYPE", intType);
							intent.putExtra("PHOTO_TYPE", type);
							intent.putExtra("uuid", uuid);
							intent.putExtra("user_id", user_id);
							intent.putExtra("rodam", rodam);
							intent.putExtra("md5", md5);
							intent.putExtra("img_type", img_type);
							intent.putExtra("url", url);
							intent.putExtra("jsessionid", json.optString("jsessionid"));
							intent.putExtra("clientinfo", json.optString("clientinfo"));
							LOG.e("-----------------------CarmeraPlugin1111111111111----------------------",
									"CarmeraPlugin");
						cordova.getActivity().startActivity(intent);
						callbackContext.success(md5);
						return true;
						
					}else{
						callbackContext.error("参数[1]:图片来源参数不正确 pai:拍照片 phone:从相册选取");
						return false;
					}
				}
			}
		}
	}catch(Exception e){
		// Any exception, including a failed activity start, is reported with its localized
		// message, and false is returned.
		e.printStackTrace();
		callbackContext.error(e.getLocalizedMessage());
		return false;
	}
	}
	
	
}
