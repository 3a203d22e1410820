/* Stand-in for Firebase Authentication: a signed-in user. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {

    private final String uid;
    private final List<String> providers = new ArrayList<>();

    FirebaseUser(String uid, String provider) {
        this.uid = uid;
        this.providers.add(provider);
    }

    public String getUid() {
        return uid;
    }

    /**
     * Always null here, and so is the display name. Firebase gives what the provider account
     * shares.
     */
    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public List<String> getProviders() {
        return providers;
    }

    public Task<AuthResult> unlink(String provider) {
        if (!providers.remove(provider)) {
            return Tasks.forException(new IllegalStateException("User was not linked to an account with the given provider."));
        }
        return Tasks.<AuthResult>forResult(() -> this);
    }
}
