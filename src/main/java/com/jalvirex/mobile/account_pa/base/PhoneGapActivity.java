/*
 * Launch activity that shows the bundled page in a CordovaWebView and answers the back key with a
 * confirm dialog whose title and message the page can change. It passes itself as the
 * CordovaInterface, so the web view and its plugins reach it through getActivity. changeDialogInfo
 * only stores the two texts, and each back press builds a new dialog from them.
 */
package com.jalvirex.mobile.account_pa.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

/**
 * 应用入口: shows the page in a CordovaWebView and holds the app's global dialog.
 */
public class PhoneGapActivity extends Activity implements CordovaInterface {
	/** 全局对话框内容, shown by the back key */
	private String dialogTitle = "提示";
	/**
	 * Both fields are read only when a dialog is built, so a change affects the next back press,
	 * not a dialog already showing.
	 */
	private String dialogInfo = "确定要退出吗？";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CordovaWebView webView = new CordovaWebView(this);
		setContentView(webView);
		webView.loadUrl("file:///android_asset/www/index.html");
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * 修改全局对话框内容
	 */
	public void changeDialogInfo(String title, String info) {
		dialogTitle = title;
		dialogInfo = info;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The positive button finishes the activity. The negative button has no listener, so
			// it only dismisses the dialog.
			new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(dialogInfo)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();
			// Returning true consumes the back key, so the default handling, which would finish
			// the activity at once, does not run.
			return true;
		}
		// Every other key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}
}
