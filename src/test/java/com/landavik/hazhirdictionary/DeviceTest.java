/*
 * Drives the app's receivers, services and activities directly under Robolectric and checks what
 * they leave behind: posted notifications, started intents and rows in the app's SQLite files.
 * Each test gets the wiped data folder and connected device that AppTestBase prepares, and most
 * first copy the dictionary in with installDictionary. pdu builds a raw incoming text message byte
 * by byte so that IncomingSms parses it as a received one. sms then hands that message to the
 * receiver in an SMS_RECEIVED intent.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BL.BL_User;
import BL.BL_Word;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.landavik.hazhirdictionary.Constrains.Constrains;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

/** The daily word, push messages, SMS activation and the carrier activation screen. */
public class DeviceTest extends AppTestBase {

    /**
     * Fails unless exactly one notification was posted, so callers rely on each test starting with
     * none; it returns that notification.
     */
    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void theDailyWordIsNotifiedAndTappingItOpensTheWord() throws Exception {
        installDictionary();
        new BL_User(app).setSelecte_Language("fa");
        // onReceive is called directly instead of waiting for an alarm to fire.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification notification = onlyNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        String id = tap.getStringExtra("word_id");
        // The id is expected as a decimal string from 31 to 40 inclusive; parseInt throws if it is
        // not a number.
        assertTrue(Integer.parseInt(id) >= 31 && Integer.parseInt(id) <= 40);
        String word = new BL_Word().getWord_FA(app, id).getWord_Text();
        // The expected text is the escaped prefix followed by the word in parentheses, so the
        // notification must name the same word the tap opens.
        assertEquals("\u0648\u0627\u062a\u0627\u06cc \u0648\u0648\u0634\u0647\u200c\u06cc (" + word + ")",
                shadowOf(notification).getContentText().toString());

        // Replaying the tap intent through the launcher must lead, by way of MainActivity, to
        // word_meaning with the same id and the language fa.
        Robolectric.buildActivity(Luncher.class, tap).setup();
        Intent main = nextStarted();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent meaning = nextStarted();
        assertEquals(word_meaning.class.getName(), meaning.getComponent().getClassName());
        assertEquals(id, meaning.getStringExtra("word_id"));
        assertEquals("fa", meaning.getStringExtra("lang"));
    }

    @Test
    public void aPushIsNotifiedWithItsTitleAndText() {
        Intent push = new Intent(app, HazhirMessage.class).putExtra("title", "هەواڵ").putExtra("message", "وشەی نوێ");
        // create followed by startCommand runs the service's start path with the push extras.
        Robolectric.buildService(HazhirMessage.class, push).create().startCommand(0, 1);
        Notification notification = onlyNotification();
        assertEquals("هەواڵ", shadowOf(notification).getContentTitle().toString());
        assertEquals("وشەی نوێ", shadowOf(notification).getContentText().toString());
        // the notification sound keeps its pinned id
        assertEquals("notification", app.getResources().getResourceEntryName(2131755008));
    }

    @Test
    public void aNewTokenIsKeptWithTheNextSavedWord() throws Exception {
        installDictionary();
        Intent token = new Intent(app, HazhirInstanceID.class).putExtra("token", "token-2");
        Robolectric.buildService(HazhirInstanceID.class, token).create().startCommand(0, 1);
        assertEquals("token-2", FirebaseInstanceId.getInstance().getToken());
        // Saving a word must store the current token in its new Mydata_FA row.
        new BL_Word().set_save_word_FA(app, "دریا", "دەریا", "", "", "0");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constrains.PATH + app.getPackageName() + "/databases/HDB.db", null, SQLiteDatabase.OPEN_READONLY);
        // Only the first row is read, so the test expects the saved word's row to come first.
        Cursor row = db.rawQuery("SELECT Token FROM Mydata_FA", null);
        row.moveToFirst();
        assertEquals("token-2", row.getString(0));
        row.close();
        db.close();
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A zero length means no service-centre address follows.
        out.write(0x00);
        // The first octet marks a delivered message with no further messages waiting.
        out.write(0x04);
        // The address length counts digits, not bytes; for example 4455 gives 4.
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F so the digits pair up; for example 123 becomes 123F.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is stored low digit first: 12 becomes 0x21 and 3F becomes 0xF3.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding 0 for the 7-bit default alphabet.
        out.write(0x00);
        out.write(0x00);
        // Seven bytes fill the timestamp field.
        for (int i = 0; i < 7; i++) out.write(0x11);
        // The user data length counts characters, not bytes.
        out.write(body.length());
        int bits = 0, packed = 0;
        for (char c : body.toCharArray()) {
            // Each character adds 7 bits above those still pending, and & 0x7F drops any higher
            // bits. For example, with Ac, A (0x41) is pending with 7 bits; c (0x63) shifted by 7
            // then gives 0x31C1 with 14 bits.
            packed |= (c & 0x7F) << bits;
            bits += 7;
            // Each full byte is written as soon as 8 bits are pending; in the example 0xC1 is
            // written and 0x31 remains with 6 bits.
            while (bits >= 8) {
                out.write(packed & 0xFF);
                packed >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out in one last byte, here 0x31, so Ac packs into 2 bytes.
        if (bits > 0) out.write(packed & 0xFF);
        return out.toByteArray();
    }

    private void sms(String from, String body) {
        // pdus holds one raw message, the way an SMS_RECEIVED intent carries it.
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu(from, body)});
        new IncomingSms().onReceive(app, received);
    }

    @Test
    public void carrierSmsActivatesOrClearsTheSentFlagAndOthersChangeNothing() throws Exception {
        installDictionary();
        // A text from 1234 must start no screen and leave the stored response at none.
        sms("1234", "Activate");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("none", new BL_Word().getResponse(app));

        // From 4455 the same body is stored as the response and the launcher is started.
        sms("4455", "Activate");
        assertEquals("Activate", new BL_Word().getResponse(app));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(Luncher.class.getName(), launcher.getComponent().getClassName());
        // started from a receiver, the launcher needs a task of its own
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SQLiteDatabase user = SQLiteDatabase.openDatabase(Constrains.PATH + app.getPackageName() + "/databases/user.db", null, SQLiteDatabase.OPEN_READWRITE);
        // A row is put in the sent table so the test can see that an HFail text from 7722 empties
        // it.
        user.execSQL("INSERT INTO sent(sent) VALUES('1')");
        sms("7722", "HFail");
        assertEquals(0, user.rawQuery("SELECT * FROM sent", null).getCount());
        user.close();
        assertEquals(Luncher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationDialsTheChosenCarriersCodeOnceCallingIsAllowed() throws Exception {
        installDictionary();
        // setup takes the activity through its lifecycle to resumed; its spinner is expected to
        // list two entries.
        Activation activation = Robolectric.buildActivity(Activation.class).setup().get();
        Spinner spinner = activation.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // waitFor keeps idling the main looper until USSD is set.
        waitFor(() -> activation.USSD);
        // Since calling is not granted yet, the first send only requests the permission, with
        // request code 2.
        activation.send(null);
        assertEquals(2, shadowOf(activation).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, replaying the permission result lets the activity place
        // the call.
        activation.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call must dial the chosen carrier's USSD code as a tel URI.
        assertEquals("tel:*7722*2%23", call.getData().toString());
    }
}
