/* Stand-in for the Firebase Realtime Database (not rebuilt): an in-memory tree, its values by path. */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** every value set, by its path from the root */
    public final Map<String, Object> values = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Here the path is kept as given; Firebase validates and normalizes it.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
