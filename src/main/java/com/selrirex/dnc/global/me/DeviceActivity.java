/*
 * Stores the Activity passed to init for static helpers such as DeviceInfo.
 */
package com.selrirex.dnc.global.me;

import android.app.Activity;

public class DeviceActivity {

	public static Activity activity;

	public static void init(Activity activity) {
		DeviceActivity.activity = activity;
	}
}
