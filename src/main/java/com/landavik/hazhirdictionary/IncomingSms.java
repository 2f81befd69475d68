/*
 * Reacts to received SMS messages by decoding each PDU in the broadcast. Messages from a sender
 * that BL_Word accepts as the SIM carrier, with the exact text Activate or HFail, update stored
 * data and open the Luncher activity.
 */
package com.landavik.hazhirdictionary;

import BL.BL_User;
import BL.BL_Word;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

public class IncomingSms extends BroadcastReceiver {
    public IncomingSms() {
        SmsManager.getDefault();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // The pdus extra holds one raw PDU per message part; if it is missing, pdusObj is
                // null and the resulting exception is caught below.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();

                    if (new BL_Word().isSimCarrier(context, senderNum)) {
                        Intent intent1 = null;
                        // Matches are exact and case-sensitive: Activate stores the text through
                        // insertResponse, HFail removes the sent record through BL_User, and any
                        // other text does nothing.
                        if (message.equals("Activate")) {
                            BL_Word blw = new BL_Word();
                            blw.insertResponse(context, message);
                            intent1 = new Intent(context, Luncher.class);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // receiver's context, which is not an activity.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if (message.equals("HFail")) {
                            new BL_User(context).deleteSent();
                            intent1 = new Intent(context, Luncher.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }
                    Toast.makeText(context, "senderNum: " + senderNum + ", message: " + message, Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            // Any exception in the loop is printed and dropped, so the remaining message parts are
            // not processed.
            e.printStackTrace();
        }
    }
}
