/*
 * Turns each incoming cloud message into a system notification, with the title and text taken from
 * the data payload keys "title" and "message" and a sound from the app's raw resources.
 */
package com.landavik.hazhirdictionary;

import android.app.NotificationManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class HazhirMessage extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Random r = new Random();
        // A random ID from 0 to 59999 lets each message usually get its own notification; when two
        // messages draw the same number, the later one replaces the earlier.
        int notificationNumber = r.nextInt(60000);
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
        // Uses channel ID "one"; on Android 8 and later, the notification appears only if a
        // channel with that ID exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(HazhirMessage.this, "one");
        builder.setSmallIcon(R.drawable.hazhir_logo);
        builder.setContentTitle(remoteMessage.getData().get("title"));
        builder.setContentText(remoteMessage.getData().get("message"));
        // The notification stays in place after it is tapped.
        builder.setAutoCancel(false);
        builder.setSound(soundUri);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(notificationNumber, builder.build());
    }
}
