/*
 * Stand-in for the Facebook SDK: hands the activity results of Facebook's screens (login, share),
 * which the app feeds it from onActivityResult, to the callback registered for that screen.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Here this is a class that keeps a handler for each request code. In the Facebook SDK,
 * CallbackManager is an interface whose Factory returns an implementation.
 */
public class CallbackManager {

    /** What a Facebook screen does with its activity result. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
