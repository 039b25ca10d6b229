/*
 * Reports whether the active network is available. An active but unavailable network also shows an
 * alert asking the user to turn on a connection.
 */
package com.selnevo.app57.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络状态的工具类
 */
public class DeviceUtils {
	/**
	 * 判断网络是否可用
	 */
	public static boolean checkNetWork(Context c) {
		boolean bNetWorkAtive = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network at all, the result is false and no dialog is shown.
		if (null == networkInfo) {
		} else {
			bNetWorkAtive = networkInfo.isAvailable();
			if (false == bNetWorkAtive) {
				// The alert needs c to be a context that can show a dialog, such as an Activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setTitle("没有可用的网络");
				builder.setMessage("请开启GPRS、3G或WIFI无线网络连接").create().show();
			}
		}

		return bNetWorkAtive;
	}
}
