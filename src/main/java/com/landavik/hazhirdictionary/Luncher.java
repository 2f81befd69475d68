/*
 * Runs the app's startup sequence and decides which screen opens next. onCreate sets up a daily
 * alarm unless a stored flag says it was done, reads the phone's device id (asking for
 * READ_PHONE_STATE if needed) and hands it to native code. On a first launch with network,
 * checkVersion asks a server whether version 1.24 is accepted, check_registeration then queries a
 * login endpoint, and both end in initializeApplication. Otherwise onCreate decides from a stored
 * version flag. A first launch copies the bundled database and opens Language_Selector; later
 * launches check a stored value through native calls and open the main screen after one second.
 */
package com.landavik.hazhirdictionary;

import BL.BL_User;
import BL.BL_Word;

import Models.RegisterPlusCarrier;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.landavik.hazhirdictionary.Interfaces.OnGetResultsListener;
import com.landavik.hazhirdictionary.Interfaces.OnProgressChange;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Luncher extends Activity implements OnGetResultsListener, OnProgressChange {

    static {
        // Loads the native library behind find, gfk, csk and gdk; it runs when the class loads,
        // before any of those calls.
        System.loadLibrary("hazhir");
    }

    private ProgressBar progressBar;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView_ProgressBar;
    /**
     * Request code 0, matched again in onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Set to true in initializeApplication once the first-launch database copy begins.
     */
    private boolean first = false;
    /**
     * Read by onGetResultsData: true opens Language_Selector, false opens MainActivity after a
     * one-second delay.
     */
    boolean language_selector = false;
    private Intent in;
    /**
     * Raw body of the login reply, stored by check_registeration.
     */
    private String response;
    /**
     * Device id from TelephonyManager; passed to gfk and appended to Constrains.API_Login.
     */
    private String id;

    public native void find(Context context);

    public native void gfk(String s);

    public native boolean csk(String s);

    public native String gdk();

    /**
     * Copies the bundled asset HDB.db into the app's databases folder under Constrains.PATH plus
     * the package name, replacing any file already there. It then opens the copy read-write to add
     * the favourites, history, user-data and Response tables. Throws IOException to
     * initializeApplication, which catches it.
     */
    private void copyDataBase() throws IOException {

        String outFileName = Constrains.PATH + getApplicationContext().getPackageName() + "/databases/HDB.db";

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input file to the output file
        InputStream myInput = getAssets().open("HDB.db");
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so any result not above 0 ends the copy; each pass
        // writes only the bytes actually read, at most 1024.
        while ((length = myInput.read(buffer)) > 0) {


            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myInput.close();
        // Flushing and closing before SQLite opens the file means every copied byte is on disk.
        myOutput.flush();
        myOutput.close();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);

        // IF NOT EXISTS keeps any of these tables that the asset already ships with.
        db.execSQL("CREATE TABLE IF NOT EXISTS favs_farsi(word_id INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS history_farsi(word_id INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS favs_kurdi(word_id INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS history_kurdi(word_id INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Mydata_FA(Id INTEGER PRIMARY KEY AUTOINCREMENT ,word VARCHAR,KU_Meaning VARCHAR,FA_Sentence VARCHAR,KU_Sentence VARCHAR,Sent VARCHAR,DateModified VARCHAR,Token VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Mydata_KU(Id INTEGER PRIMARY KEY AUTOINCREMENT ,word VARCHAR,FA_Meaning VARCHAR,FA_Sentence VARCHAR,KU_Sentence VARCHAR,Sent VARCHAR,Token VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Mydata_Example(Id INTEGER PRIMARY KEY AUTOINCREMENT ,KurdishMeaningId VARCHAR,Name VARCHAR,ExampleKurdishMeaning VARCHAR,Sent VARCHAR,FarsiWord VARCHAR, KurdishWord VARCHAR,DateModified VARCHAR,Token VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Response(Id INTEGER PRIMARY KEY AUTOINCREMENT,Response VARCHAR);");

        // Not guarded, so each call adds another 'none' row to Response.
        db.execSQL("INSERT INTO Response(Response) VALUES ('none')");

        db.close();

    }

    /**
     * Returns true only when there is an active network and it reports connected; with no active
     * network getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {


            return true;
        } else {

            return false;
        }

    }

    /**
     * Sends the app's version string "1.24" to Constrains.API_Version on a background task; the
     * reply decides whether startup goes on to registration or stops at WrongVersion.
     */
    public void checkVersion() {
        class GetVersion extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {

                    String uri = params[0];

                    URL url = new URL(uri);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Connect timeout of 2000 ms; a timeout or any other exception makes
                    // doInBackground return null, which onPostExecute treats as no reply.
                    httpURLConnection.setConnectTimeout(2000);
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        // Lines are joined with newlines and the result is trimmed, so a one-line
                        // body "true" compares equal.
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();

                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                // A reply other than "true" or "false" is taken as no reply.
                if (o != null && (o.equals("false") || o.equals("true"))) {
                    // "false" is stored through setVersion so offline launches can block too;
                    // "true" clears the stored flag and continues to registration.
                    if (o.equals("false")) {
                        BL_User Blu = new BL_User(getApplicationContext());
                        Blu.setVersion(o);
                        Intent intent = new Intent(Luncher.this, WrongVersion.class);
                        startActivity(intent);
                        finish();
                    } else if (o.equals("true")) {
                        BL_User Blu = new BL_User(getApplicationContext());
                        Blu.removeVersion();
                        check_registeration();

                    }

                } else {
                    // With no usable reply the stored flag decides: "none" continues, anything
                    // else, such as a stored "false", opens WrongVersion.
                    BL_User Blu = new BL_User(getApplicationContext());
                    String version = Blu.getVersion();
                    if (version.equals("none")) {
                        check_registeration();
                    } else {
                        Intent intent = new Intent(Luncher.this, WrongVersion.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }


        }

        GetVersion gv = new GetVersion();
        gv.execute(Constrains.API_Version + "1.24");


    }

    /**
     * Requests Constrains.API_Login with the device id appended. Every outcome, including a failed
     * request that returns null, continues to initializeApplication.
     */
    public void check_registeration() {
        class GetRegisteration extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {

                    String uri = params[0];

                    URL url = new URL(uri);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(2000);
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();

                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                if (o != null) {

                    // Keeps the raw body in response and parses it with Gson into a
                    // RegisterPlusCarrier.
                    response = o;
                    RegisterPlusCarrier rpc = new RegisterPlusCarrier();
                    Gson g = new Gson();
                    rpc = g.fromJson(o, RegisterPlusCarrier.class);
                    BL_User bl = new BL_User(getApplicationContext());
                    BL_Word blw = new BL_Word();

                    initializeApplication();
                } else {
                    initializeApplication();
                    return;
                }


            }


        }

        GetRegisteration gv = new GetRegisteration();
        gv.execute(Constrains.API_Login + id);
    }

    /**
     * Branches on first_lunch. A first launch needs the network to copy the database and show the
     * language selector. Later launches check the stored analytic value and then pick the next
     * screen on a worker thread.
     */
    public void initializeApplication() {

        final BL_User bl_user = new BL_User(getApplicationContext());
        if (bl_user.first_lunch()) {
            try {
                // Offline on a first launch opens Warning and closes this screen before anything
                // is copied.
                if (!isNetworkAvailable()) {
                    Intent i1 = new Intent(Luncher.this, Warning.class);
                    startActivity(i1);
                    finish();
                    return;
                } else {
                    showImages();
                    first = true;
                    // The copy runs on the calling thread while the thread started by showImages
                    // waits one second before opening Language_Selector.
                    copyDataBase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            language_selector = true;

        } else {

            // When a value other than "none" is stored, the gdk result is encrypted with itself as
            // the key and passed to csk; a false result or any exception removes the stored value.
            if (!bl_user.getAnalatic().equals("none")) {
                try {
                    String s = gdk();

                    // trim drops the trailing newline that Base64.DEFAULT adds in test.
                    boolean isAuth = csk(test(s, s).trim());
                    if (!isAuth) {
                        bl_user.removeAnalatics();
                    }
                } catch (Exception e) {
                    bl_user.removeAnalatics();
                }
            }


            language_selector = false;
            // Waits one second on a worker thread, then chooses MainActivity or
            // ActivedButNoNetwork and closes this screen.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        BL_Word blw = new BL_Word();

                        // ActivedButNoNetwork is chosen only when all three hold: no network, the
                        // analytic value equals "NotRegistered" and the stored response equals
                        // "Activate". If any of them fails, MainActivity opens.
                        if (isNetworkAvailable() || !bl_user.getAnalatic().equals("NotRegistered") || !blw.getResponse(getApplicationContext()).equals("Activate")) {

                            in = new Intent(Luncher.this, MainActivity.class);
                        } else {
                            in = new Intent(Luncher.this, ActivedButNoNetwork.class);
                        }

                        Double dversion = Double.valueOf(Double.parseDouble(blw.getVersion(getApplicationContext())));
                        Double udversion = Double.valueOf(Double.parseDouble("1.24"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passes the notification extras lang and word_id on with a notification flag.
                    // Without extras, getExtras returns null, the exception is swallowed and the
                    // intent starts without them.
                    Bundle bd;
                    try {
                        bd = getIntent().getExtras();
                        String lang = bd.getString("lang");
                        String word_id = bd.getString("word_id");
                        in.putExtra("notification", true);
                        in.putExtra("lang", lang);
                        in.putExtra("word_id", word_id);
                    } catch (Exception e) {

                    }
                    startActivity(in);
                    finish();

                }
            };
            t.start();
        }

    }

    /**
     * Schedules a daily inexact broadcast to AlarmReceiver starting at hour 15 today, with the
     * current minutes and seconds kept. For example, at 09:20:05 the first trigger is 15:20:05.
     * Request code 0 with FLAG_UPDATE_CURRENT replaces a pending intent made earlier with the same
     * code.
     */
    public void initializeInAppMessaging() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Sets up the alarm, ads and full-screen window, then starts the device-id and version flow.
     * Without the phone-state permission that flow resumes in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luncher);
        BL_User blu = new BL_User(getApplicationContext());
        // The stored flag keeps the alarm setup to one run until the flag is cleared.
        if (!blu.checkInAppMessaging()) {
            initializeInAppMessaging();
            blu.setInAppMessaging();

        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the system bars; the next line hides the navigation bar
            // in sticky immersive mode.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        find(getApplicationContext());

        try {
            BL_Word blw = new BL_Word();
            BL_User bl = new BL_User(getApplicationContext());
            Double dversion = Double.valueOf(Double.parseDouble(blw.getVersion(getApplicationContext())));
            Double udversion = Double.valueOf(Double.parseDouble("1.24"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the permission is missing it is requested here, and startup continues only in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.

                TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
                // getDeviceId needs READ_PHONE_STATE, which is granted on this path.
                id = mTelephonyManager.getDeviceId();
                gfk(id);
                BL_User bl = new BL_User(getApplicationContext());
                // The full online chain runs only on a first launch with network; every other case
                // is decided from the stored version flag.
                if (isNetworkAvailable() && bl.first_lunch()) {
                    checkVersion();
                } else {

                    try {
                        BL_User ublu = new BL_User(getApplicationContext());
                        String version = ublu.getVersion();

                        // A stored "false" comes from an earlier server reply. If the local word
                        // data version parses to 0, both stores are deleted and Luncher restarts;
                        // otherwise WrongVersion opens.
                        if (version.equals("false")) {
                            BL_Word uword = new BL_Word();
                            Double dversion = Double.valueOf(Double.parseDouble(uword.getVersion(getApplicationContext())));


                            if (dversion == 0) {
                                uword.deleteDB(getApplicationContext());
                                ublu.deleteDB();
                                Intent in = new Intent(Luncher.this, Luncher.class);
                                startActivity(in);
                                finish();
                                return;
                            }

                            Intent in = new Intent(Luncher.this, WrongVersion.class);
                            startActivity(in);
                            finish();


                        } else {
                            if (!first) {
                                // For example, a first launch while offline reaches this call with
                                // the flag still "none", and initializeApplication then opens
                                // Warning.
                                initializeApplication();
                            } else {
                                Intent in = new Intent(Luncher.this, Warning.class);
                                startActivity(in);
                                finish();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
                id = mTelephonyManager.getDeviceId();
                gfk(id);
            }
        }
    }


    /**
     * Acts only on request code 100; the data argument is not read.
     */
    @Override
    public void onGetResultsData(int requestCode, int data) {
        if (requestCode == 100) {
            if (language_selector) {
                Intent in = new Intent(Luncher.this, Language_Selector.class);
                startActivity(in);
                finish();

            } else {
                Thread td = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                            Intent in = new Intent(Luncher.this, MainActivity.class);
                            startActivity(in);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                td.start();
            }

        }
    }

    @Override
    public void onProgressChange(float value) {
        // The cast truncates toward zero, so 42.9 sets progress 42.
        progressBar.setProgress((int) value);
    }


    /**
     * Acts only for request code 0 with a first result of granted. An empty result array, such as
     * from a cancelled request, or a denial leads to no further step.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
                id = mTelephonyManager.getDeviceId();
                gfk(id);
                BL_User bl = new BL_User(getApplicationContext());
                // Unlike onCreate, the offline or later-launch case goes straight to
                // initializeApplication without checking the stored version flag.
                if (isNetworkAvailable() && bl.first_lunch()) {
                    checkVersion();
                } else {

                    initializeApplication();
                }
            }
        }
    }

    /**
     * Starts a thread that opens Language_Selector after one second. It also builds a dialog from
     * the images_dialoge layout and schedules a runnable that re-posts itself every 1000 ms on
     * that layout.
     */
    public void showImages() {
        Thread td = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    Intent in = new Intent(Luncher.this, Language_Selector.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        td.start();
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView_ProgressBar = getLayoutInflater().inflate(R.layout.images_dialoge, null);
        dialogBuilder.setView(dialogView_ProgressBar);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setView(dialogView_ProgressBar);

        final LinearLayout backgroundImageView = dialogView_ProgressBar.findViewById(R.id.ln_images);
        final int[] array = new int[5];
        array[0] = R.drawable.luncher_2;

        backgroundImageView.postDelayed(new Runnable() {
            int i = 1;

            @Override
            public void run() {
                // The index wraps back to 0 once it would pass the array's 5 slots.
                if (i + 1 > array.length) {
                    i = 0;
                }
                backgroundImageView.postDelayed(this, 1000);
            }

        }, 1000);

    }

    // Encrypts the text with AES using the given key; returns it Base64-encoded, or "none" on failure
    public String test(String clearText, String key) {
        // Stays "none" if any step throws.
        String encryptedText = "none";
        try {
            // The key bytes come from the platform default charset. AES accepts only 16, 24 or 32
            // bytes, so another length makes init throw and "none" is returned.
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            // PKCS5 padding fills to whole 16-byte blocks, so a 16-byte input gives 32 encrypted
            // bytes.
            byte[] encrypted = cipher.doFinal(clearText.getBytes());


            byte[] text = Base64.decode(encrypted, Base64.DEFAULT);
            encryptedText = new String(text, "UTF-8");
            // The returned value is the Base64 of the encrypted bytes; the DEFAULT flag ends it
            // with a newline, which callers trim.
            encryptedText=Base64.encodeToString(encrypted, Base64.DEFAULT);


        } catch (Exception e) {


            e.printStackTrace();
        }

        return encryptedText;
    }
}
