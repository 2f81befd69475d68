/*
 * Posts a word-of-the-day notification each time the broadcast arrives. It draws a random word id,
 * loads that word through BL_Word and wraps an intent to Luncher carrying the language and word id
 * in a PendingIntent, so tapping the notification opens that word. On Android O and later a
 * "Default" channel is created before posting, matching the channel id given to the builder. Any
 * failure in lookup or posting is caught and printed, and then no notification appears.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Word;

import Models.Word;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    int MID=0;
    /**
     * Returns an int in [min, max] for whole-number bounds: for min 31 and max 40,
     * Math.random()*10 + 31 lies in [31, 41) and the cast cuts it to 31 through 40.
     */
    public static int getRandomDoubleBetweenRange(double min, double max){
        return (int)((Math.random()*((max-min)+1))+min);
    }
    public void onReceive(Context context, Intent intent) {



        Word word;

        BL_Word wordBL = new BL_Word();
        try {

            // pick a random word to show as the word of the day
            word = wordBL.getWord_FA(context,getRandomDoubleBetweenRange(31,wordBL.Size(context) )+"");
            // The random number goes to getWord_FA as a string id, and the lower bound keeps ids
            // below 31 out of the draw.
            Intent resultIntent = new Intent(context, Luncher.class);
            resultIntent.putExtra("lang", "fa");
            resultIntent.putExtra("word_id", word.getWord_ID());
            // CLEAR_TOP reuses a Luncher already on the stack and closes the activities above it.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the
            // extras of the earlier PendingIntent, so the word id matches the newest notification.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"Default");

            mBuilder.setSmallIcon(R.drawable.hazhir_logo);
            mBuilder.setContentTitle("\u0648\u0634\u0647\u200c\u06cc \u0626\u0647\u200c\u0645\u0695\u06c6");
            mBuilder.setContentText("\u0648\u0627\u062a\u0627\u06cc \u0648\u0648\u0634\u0647\u200c\u06cc ("+word.getWord_Text()+")");
            mBuilder.setSound(soundUri);
            mBuilder.setAutoCancel(true);

            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                NotificationChannel def_chan = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(def_chan);
            }
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
            MID++;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }






    }


}
