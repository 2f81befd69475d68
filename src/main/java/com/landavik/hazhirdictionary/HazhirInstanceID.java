/*
 * Receives each new messaging registration token and only passes it to the base service's own
 * handling.
 */
package com.landavik.hazhirdictionary;

import com.google.firebase.messaging.FirebaseMessagingService;

public class HazhirInstanceID extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
