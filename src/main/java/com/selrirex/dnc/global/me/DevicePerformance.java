/*
 * Sorts devices into three levels by total RAM and clamps any level into the 0 to 2 range the game
 * loads.
 */
package com.selrirex.dnc.global.me;

import android.app.ActivityManager;
import android.content.Context;

public class DevicePerformance {

	private static final long MB = 1024 * 1024;

	/**
	 * 0 low, 1 middle, 2 high, from the device's total memory
	 */
	public static int getPerformanceLevel(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// The cut-offs are 1536 MB and 3072 MB: a 2048 MB device is not below the first but is
		// below the second, so it gets 1.
		if (info.totalMem < 1536 * MB) {
			return 0;
		} else if (info.totalMem < 3072 * MB) {
			return 1;
		}
		return 2;
	}

	/**
	 * the resource level the game loads: the performance level, kept within 0..2
	 */
	public static int getResourceLevel(int performance) {
		return Math.max(0, Math.min(2, performance));
	}
}
