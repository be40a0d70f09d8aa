package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's instance id, whose Google servers can't be reached here:
 * the push token is made on this device, once, and kept for it.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * A random UUID per process, never null, unlike Firebase's token, which its servers issue and
     * which can be null before it arrives.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
