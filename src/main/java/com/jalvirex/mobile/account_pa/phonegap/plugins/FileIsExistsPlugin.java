/*
 * Tells the web page whether a user's media item is on the device, answering {mediaId} with the
 * media id when found and with an empty string when not. "certificate" is checked through
 * CertificateManager; any other media id is looked up as a JPEG file on external storage.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.os.Environment;

import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account_pa.base.utils.FileHelper;
import com.jalvirex.mobile.account_pa.base.utils.StringHelper;
import com.jalvirex.mobile.account_pa.certificate.CertificateInfo;
import com.jalvirex.mobile.account_pa.certificate.CertificateManager;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取文件是否存在
 */
public class FileIsExistsPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		try {
			JSONObject json = args.getJSONObject(0);
			String userId = json.optString("userId");
			String mediaid = json.optString("mediaid");
			// optString gives "" for missing keys, so an absent userId or mediaid takes these
			// error branches.
			if(StringHelper.isEmpty(userId)){
				callbackContext.error("参数[0]:用户ID不能为空");
			}else if(StringHelper.isEmpty(mediaid)){
				callbackContext.error("媒体类型不能为空");
			}else{
				JSONObject reJson = new JSONObject();
				File dir = Environment.getExternalStorageDirectory();
				StringBuilder sbFilePath = new StringBuilder();
				if(mediaid.equals("certificate")){
					// Uses the same fixed password and LICENSE config value that InitZsPlugin
					// passes to importCert.
					String pwd = "CERT_PASSWORD_PLACEHOLDER";
					String strLicense = ConfigStore.getConfigValue("business", "LICENSE");
					CertificateManager ctfManager = CertificateManager.getInstance(cordova.getActivity(), strLicense);
					CertificateInfo certificate = ctfManager.getCertificateInfo(cordova.getActivity(), userId, pwd);
					if(certificate==null){
						reJson.put("mediaId", "");
					}else{
						reJson.put("mediaId", mediaid);
					}
					callbackContext.success(reJson);
				}else{
					// For userId "u1" and mediaid "idcard" the path is <external
					// storage>/mobiletrader/u1_idcard.jpg.
					sbFilePath.append(dir.getAbsolutePath()).append("/mobiletrader/");
					sbFilePath.append(userId).append("_").append(mediaid).append(".jpg");
					boolean isExists = FileHelper.fileIsExists(sbFilePath.toString());
					if(isExists){
						reJson.put("mediaId", mediaid);
						callbackContext.success(reJson);
					}else{
						reJson.put("mediaId", "");
						callbackContext.success(reJson);
					}
				}
				// Reached only after a success callback. An exception skips it, so false is
				// returned.
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getLocalizedMessage());
		}
		return result;
	}
	
}
