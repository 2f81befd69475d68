// Stand-in for Firebase Instance ID (Google's push service, which needs Google's servers and Play
// services): the instance's push token, issued on this device.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The current token; the first call issues one. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /** A token newly issued by the push service replaces the current one. */
    public synchronized void setToken(String token) {
        this.token = token;
    }
}
