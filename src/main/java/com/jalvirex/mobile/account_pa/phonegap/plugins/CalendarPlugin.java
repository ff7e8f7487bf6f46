/*
 * Shows a native date picker for the web page and sends the chosen date back through the global
 * JavaScript function calendarCallback. execute stores the request in the field jsonObject, opens
 * the dialog on the requested day or on today, and returns at once. dateListener runs later, when
 * the user confirms: it adds a zero-padded "date" to that same object and sends it. A second call
 * before the first dialog is confirmed replaces the object that the first dialog will answer with.
 */
package com.jalvirex.mobile.account_pa.phonegap.plugins;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.jalvirex.mobile.account_pa.base.utils.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历控件
 */
public class CalendarPlugin extends CordovaPlugin{
	/**
	 * Request object from the latest execute call. onDateSet adds "date" to it and sends every
	 * key, so the callback also echoes selector, year, month and day.
	 */
	JSONObject jsonObject;
	int nYear , nMonth , nDay;
	CordovaWebView cordovaWebView;
	String selector;
	/**
	 * Filled by calcTime. If parsing fails, both keep their earlier values, so on a first call the
	 * picker's upper bound is 0.
	 */
	long max = 0 ;
	long min = 0 ;
	@SuppressLint("NewApi")
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean bflag =false;
		jsonObject = args.getJSONObject(0);
		selector = jsonObject.getString("selector");
		if(StringHelper.isEmpty(selector)){
			callbackContext.error("参数[0]:类型不能为空");
		}
		else{
			cordovaWebView=webView;
			// 未传入完整日期时显示当前日期
			if (!StringHelper.isEmpty(jsonObject.getString("year")) && !StringHelper.isEmpty(jsonObject.getString("month")) && !StringHelper.isEmpty(jsonObject.getString("day"))) {
				// getString throws on a missing key, so year, month and day must all be present.
				// Only empty values fall back to today.
				nYear = Integer.valueOf(jsonObject.getString("year"));
				// The request month is 1-based and Calendar's is 0-based. "05" keeps the one digit
				// after the zero, "5", and gives 4; "11" gives 10.
				if (jsonObject.getString("month").startsWith("0")) {
					nMonth = Integer.valueOf(jsonObject.getString("month").substring(1, 2)) - 1;
				}else{
					nMonth = Integer.valueOf(jsonObject.getString("month")) - 1;
				}
				
				if (jsonObject.getString("day").startsWith("0")) {
					nDay = Integer.valueOf(jsonObject.getString("day").substring(1, 2)) ;
				}else{
					nDay = Integer.valueOf(jsonObject.getString("day")) ;
				}
			} else {
				Calendar calendar = Calendar.getInstance();
				nYear = calendar.get(Calendar.YEAR);
				nMonth = calendar.get(Calendar.MONTH);
				nDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
			 DatePickerDialog datePickerDialog = new DatePickerDialog(cordova.getActivity(), dateListener, nYear, nMonth, nDay);
			DatePicker datePicker = datePickerDialog.getDatePicker();
			// calcTime must run first so that max and min are set. The bound passed is the span in
			// milliseconds between the two instants it parses.
			calcTime();
			datePicker.setMaxDate(max-min);
			
			// init replaces the dialog's own change listener, so the title follows each scroll.
			// The line after it sets the title for the starting day.
			datePicker.init(nYear, nMonth, nDay, new DatePicker.OnDateChangedListener() {
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					datePickerDialog.setTitle(new StringBuilder().append(year).append(" 年 ").append(monthOfYear + 1).append(" 月 ").append(dayOfMonth).append(" 日 ").toString());
				}
			});
			datePickerDialog.setTitle(new StringBuilder().append(nYear).append(" 年 ").append(nMonth + 1).append(" 月 ").append(nDay).append(" 日 ").toString());
			datePickerDialog.show();
			bflag=true;
		}
		return bflag;
	}
    private void calcTime() {    
    	  //创建SimpleDateFormat对象实例     
    	  SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
    	  //定义起始日期    
    	  Date begin;    
    	  //定义结束日期    
    	  Date end;    
    	  try {    
    	  //设置起始日期    
    	     begin = dfs.parse("1970-01-01 00:00:00");    
    	  //设置结束日期    
    	     end = dfs.parse("3000-01-01 00:00:00");    
    	     max = end.getTime();
    	     min = begin.getTime();
    	     Log.e("/////////////", max+"   "+min);
    	  } catch (Exception ex) {    
    	      ex.printStackTrace(); 
    	  }    
    }
	/**
	 * 日期选定时返回数据；
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		// Picker months are 0-based, so 1 is added before padding. Month 2 with day 5 gives
		// "-03-05"; month 11 with day 9 gives "-12-09".
		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
			//月份从0开始计数
			month = month +1;
			String date="";
			if (month < 10 && dayOfMonth < 10) {
				String strMonth = "0" + month;
				String strdayOfMonth = "0" + dayOfMonth;
				date = year + "-" + strMonth + "-" + strdayOfMonth;
			} else if (dayOfMonth < 10) {
				String strdayOfMonth = "0" + dayOfMonth;
				date = year + "-" + month + "-" + strdayOfMonth;
			} else if (month < 10) {
				String strMonth = "0" + month;
				date = year + "-" + strMonth + "-" + dayOfMonth;
			} else {
				date = year + "-" + month + "-" + dayOfMonth;
			}
			try {
				jsonObject.put("date", date);
				// 转义后放入JS单引号字符串
				String escaped = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
				webView.sendJavascript("calendarCallback("+"'"+escaped+"')");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
