// Stands in for Firebase Instance ID: with no push server to register with, no token is ever issued.
package com.google.firebase.iid;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Null, as the real one returns while no token is available. */
    public String getToken() {
        return null;
    }
}
