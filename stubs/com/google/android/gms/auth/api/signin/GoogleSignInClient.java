/* Stand-in for Google Sign-In: starts Google's sign-in screen, which is not here, and signs out. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    /**
     * Here this does nothing but return a completed task; Google's client also clears the
     * signed-in account.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
