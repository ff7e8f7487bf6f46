/*
 * Returns the device's last known position to the web page as {latitude, longitude}. It tries the
 * GPS provider first and the network provider second, and reads only cached fixes.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取位置
 */
public class GetLocationPlugin extends CordovaPlugin{
	
	private double latitude = 0.0;// 纬度
	private double longitude = 0.0;// 经度

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		boolean bflag =true;
		JSONObject reJson = new JSONObject();
		LocationManager locationManager;
		locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
		// 判断是否开启了GPS功能
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				reJson.put("latitude", latitude);
				reJson.put("longitude", longitude);
				callbackContext.success(reJson);
				return bflag;
				
			}
		}
		// Reached when GPS is off or has no cached location. No new fix is requested from either
		// provider.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				reJson.put("latitude", latitude);
				reJson.put("longitude", longitude);
				callbackContext.success(reJson);
				return bflag;
			}
		}
		// Neither provider had a cached location, so false is returned and no callback is called:
		// the page gets no answer. A JSONException from put is not caught here and propagates out
		// of execute.
		return false;
	}
}
