/*
 * Constructing it reads the Firebase instance ID token into the shared
 * GameEnvironment.pushDeviceToken and logs it, and getPushToken just returns that shared field.
 */
package com.selrirex.dnc.global.me.sdk;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selrirex.dnc.global.me.GameEnvironment;

public class PushUtils {

	public PushUtils(Activity activity) {
		GameEnvironment.pushDeviceToken = FirebaseInstanceId.getInstance().getToken();
		Log.i("baijie", "pushDeviceToken = " + GameEnvironment.pushDeviceToken);
	}

	public String getPushToken() {
		return GameEnvironment.pushDeviceToken;
	}
}
