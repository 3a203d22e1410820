/*
 * Reports whether an active, connected network exists, through the Activity that
 * DeviceActivity.init stored, so init must run first; no active network gives false.
 */
package com.selrirex.dnc.global.me;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DeviceActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
