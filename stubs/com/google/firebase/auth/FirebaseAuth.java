/*
 * Stand-in for Firebase Authentication (sign-in service, not rebuilt). A credential signs in the user
 * whose uid is derived from it (the same token gives the same uid); a credential without a token fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * No server is asked here, and the task is already complete when it is returned. Firebase's
     * task completes later.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is empty."));
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid, credential.provider);
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
