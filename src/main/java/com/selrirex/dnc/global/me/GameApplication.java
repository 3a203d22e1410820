/*
 * Keeps a static reference to the running Application, set in onCreate, so other code can reach
 * the app context without being passed one.
 */
package com.selrirex.dnc.global.me;

import android.app.Application;
import android.util.Log;

public class GameApplication extends Application {
    private static final String TAG = "JIGUANG-Example";
    public static GameApplication instance;

    @Override
    public void onCreate() {
        Log.i("GameDebug", "[ExampleApplication] onCreate");
        super.onCreate();
        instance = this;
    }
}
