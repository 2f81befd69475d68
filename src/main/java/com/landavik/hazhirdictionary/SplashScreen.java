/*
 * Decides where the app goes at startup and gets the local dictionary database ready on the way.
 * It first needs READ_PHONE_STATE to read the device id, which later goes into every server URL
 * and is passed to the native gfk. On a first launch with a network, the chain runs checkVersion,
 * then check_registeration, then initializeApplication; initializeApplication copies the bundled
 * database and calls DownloadWords, whose reply picks the next screen. The fields id, first,
 * language_selector and in carry state between these asynchronous steps. The completion and
 * progress callbacks arrive through the two listener interfaces.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Downloader;
import BL.BL_User;

import Models.DownloadModel;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.landavik.hazhirdictionary.Interfaces.OnGetResultsListener;
import com.landavik.hazhirdictionary.Interfaces.OnProgressChange;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every AsyncTask here is a local class, so its onPostExecute runs on the UI thread and can read
 * and write this activity's fields.
 */
public class SplashScreen extends AppCompatActivity implements OnGetResultsListener , OnProgressChange {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Set only after READ_PHONE_STATE is granted, and always before checkVersion,
     * check_registeration or DownloadWords runs, since their URLs use it.
     */
    private String id;

    private AlertDialog.Builder dialogBuilder;
    private View dialogView_ProgressBar;
    private ProgressBar progressBar;

    /**
     * Holds the last non-null reply from check_registeration.
     */
    private String response;
    /**
     * Target of the delayed launch at the end of initializeApplication; only the non-first branch
     * sets it, and only that branch reaches the launch.
     */
    private Intent in;
    /**
     * Becomes true only when initializeApplication takes the first-launch path; DownloadWords'
     * onPostExecute uses it to pick between the first-install and update branches.
     */
    private boolean first = false;
    /**
     * Read by onGetResultsData to choose Language_Selector (true) or MainActivity (false) once a
     * download finishes.
     */
    boolean language_selector = false;

    static {
        // Runs once when the class loads, so the library is in place before find, csk, gdk or gfk
        // is called; without it those calls throw UnsatisfiedLinkError.
        System.loadLibrary("hazhir");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Runs before the permission check, so it happens whether or not READ_PHONE_STATE is
        // granted.
        find(getApplicationContext());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Repeats the outer condition, so the request is always made when permission is
            // missing; the rest of startup then continues in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            }
        } else {
            // CALL_PHONE is not asked for here (Activation asks for it when it dials), so only
            // READ_PHONE_STATE is needed to go on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                // getDeviceId needs READ_PHONE_STATE, which this branch has just confirmed.
                id = ((TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                gfk(id);

                BL_User user = new BL_User(getApplicationContext());
                // Both conditions are needed for the server chain; otherwise startup runs offline
                // from stored state.
                if (isNetworkAvailable() && user.first_lunch()) {
                    showImages();
                    checkVersion();
                } else {
                    // checkVersion stores "false" when the server rejects this build, so a
                    // rejection remembered from an earlier run blocks startup even with no
                    // network.
                    if (new BL_User(getApplicationContext()).getVersion().equals("false")) {
                        startActivity(new Intent(this, WrongVersion.class));
                        finish();
                    } else {
                        // first is still false in a new activity, so this branch normally goes on
                        // to initializeApplication.
                        if (!first) {
                            initializeApplication();
                        } else {
                            startActivity(new Intent(this, Warning.class));
                            finish();
                        }
                    }

                }
            }
        }

    }

    /**
     * Overwrites the databases/HDB.db file with the asset of the same name, then adds the user
     * tables. It throws IOException if the databases folder or the asset is missing;
     * initializeApplication catches that and goes on to download anyway.
     */
    private void copyDataBase() throws IOException {
        String databasePath = Constrains.PATH + getApplicationContext().getPackageName() + "/databases/HDB.db";
        OutputStream myOutput = new FileOutputStream(databasePath);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        InputStream myInput = getAssets().open("HDB.db");
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myInput.close();
        // The output is flushed and closed before SQLite opens the same file, so the database sees
        // the whole copy.
        myOutput.flush();
        myOutput.close();

        //create the user tables if they are missing
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        // IF NOT EXISTS keeps each statement from failing when the asset already contains the
        // table.
        String query = "CREATE TABLE IF NOT EXISTS favs_farsi(word_id INTEGER);";
        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS history_farsi(word_id INTEGER);";
        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS favs_kurdi(word_id INTEGER);";
        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS history_kurdi(word_id INTEGER);";
        db.execSQL(query);

        // Mydata_FA and Mydata_Example have a DateModified column that Mydata_KU lacks.
        query = "CREATE TABLE IF NOT EXISTS Mydata_FA(Id INTEGER PRIMARY KEY AUTOINCREMENT ,word VARCHAR,KU_Meaning VARCHAR," +
                "FA_Sentence VARCHAR,KU_Sentence VARCHAR,Sent VARCHAR,DateModified VARCHAR,Token VARCHAR);";
        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS Mydata_KU(Id INTEGER PRIMARY KEY AUTOINCREMENT ,word VARCHAR,FA_Meaning VARCHAR," +
                "FA_Sentence VARCHAR,KU_Sentence VARCHAR,Sent VARCHAR,Token VARCHAR);";
        db.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS Mydata_Example(Id INTEGER PRIMARY KEY AUTOINCREMENT ,KurdishMeaningId VARCHAR," +
                "Name VARCHAR,ExampleKurdishMeaning VARCHAR,Sent VARCHAR,FarsiWord VARCHAR, KurdishWord VARCHAR,"+
                "DateModified VARCHAR,Token VARCHAR);";
        db.execSQL(query);

        db.close();
    }

    /**
     * Returns false when there is no active network at all (null info) as well as when the active
     * one is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends a GET to API_Download + id + "/" + the stored modification date, for example id "A1"
     * and date "D" give API_Download + "A1/D". It parses the JSON reply into a DownloadModel and
     * routes on first and on databaseNote. This outer downloader, code 1, is used only to read
     * that date.
     */
    public void DownloadWords() {
        final BL_Downloader downloader = new BL_Downloader(getApplicationContext(),1);
        class DownloadTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(String... params) {//sends the request to server and works in the background
                String s = params[0];
                try {
                    URL url = new URL(s);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");

                    // Caps only the connection phase at 2 seconds; any failure ends in the catch,
                    // which returns null.
                    con.setConnectTimeout(2000);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()), 8192);


                    // Lines are joined with no separator, which JSON parsing does not need.
                    String content = "";
                    String line;

                    while ((line = reader.readLine()) != null) {
                        content += line;
                    }

                    return content; //returns the response to where it called
                } catch (Exception e) {

                    return null;
                }


            }
            //OnPostExecute is used to show the results
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                Gson gson = new Gson();
                // Gson returns null for a null or empty string; an empty reply is then taken as no
                // reply, so downloadModel is null exactly when result is. Each branch below tests
                // result before touching it.
                DownloadModel downloadModel = gson.fromJson(result, DownloadModel.class);
                if (downloadModel == null) result = null;

                // The inserter is used only on the first-launch branch; the local downloader here
                // shadows the outer one and carries code 100, the code onGetResultsData acts on.
                DownloadInserter inserter = new DownloadInserter(getApplicationContext(),100);

                BL_Downloader downloader = new BL_Downloader(getApplicationContext(),100);
                // first is set only by the first-launch path of initializeApplication. Code 100
                // given to DownloadInserter is the code onGetResultsData acts on.
                if(first && result!=null) {
                    // The dialog is shown first so progressBar exists, and both listeners are
                    // attached before execute, so progress and completion reach this activity.
                    show_copyDialoge(downloadModel,true);
                    inserter.onGetResultsData(SplashScreen.this);
                    inserter.onProgressChange(SplashScreen.this);
                    inserter.execute(downloadModel);
                }
                else if(!first && result!= null) {
                    // "Clear" wipes data through downloader.clear and restarts at Luncher.
                    // "Uptodate" goes to MainActivity, after one second when nothing is new, or at
                    // once after updateNewWords applies the new words and sentences.
                    if (downloadModel.databaseNote.equals("Uptodate") || downloadModel.databaseNote.equals("Clear")) {
                        if (downloadModel.databaseNote.equals("Clear")) {
                            downloader.clear(getApplicationContext());
                            startActivity(new Intent(SplashScreen.this, Luncher.class));
                            finish();
                            return ;
                        }

                        // Reaching this line means databaseNote is "Uptodate", because the "Clear"
                        // case has already returned.
                        if (downloadModel.newWord.size()<1 && downloadModel.newSentence.size()<1){
                            if (downloadModel.databaseNote.equals("Uptodate")) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sleep(1000);
                                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }else {
                            downloader.updateNewWords(getApplicationContext(),downloadModel);
                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                            finish();
                        }
                        return;
                    }

                    // Any other note starts a full download; with "false" the progress dialog is
                    // built but not shown, though progressBar is still set for onProgressChange.
                    if (downloadModel.databaseNote.equals("false")) {
                        show_copyDialoge(downloadModel,false);

                    } else
                        show_copyDialoge(downloadModel,true);
                    // The listeners are attached right after execute; completion then comes back
                    // through onGetResultsData with code 100.
                    downloader.execute(downloadModel);
                    downloader.onGetResultsData(SplashScreen.this);
                    downloader.onProgressChange(SplashScreen.this);
                }

                //if server not have connection
                if (result == null) {
                    if (first) {
                        Toast.makeText(getApplicationContext(), "Server is not available", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SplashScreen.this, Warning.class));

                    }
                    if (!first) {
                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    }
                    finish();
                }
            }//end onPostExecute

        }

        DownloadTask g = new DownloadTask();
        String link = Constrains.API_Download + id+"/"+downloader.getDateModified(getApplicationContext());
        g.execute(link);
    }

    /**
     * Asks API_Version, with the build's version string appended, whether this build may run.
     * "false" is stored and leads to WrongVersion; "true" clears the stored value and moves on to
     * check_registeration. Anything else falls back on the stored value.
     */
    public void checkVersion() {

        class GetVersion extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {//sends the request to server and works in the background
                String s = params[0];
                try {
                    URL url = new URL(s);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(2000);

                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String json;
                    while ((json = br.readLine()) != null) {
                        // Lines are joined with "\n" and the result is trimmed, so a reply of
                        // "true\n" still equals "true".
                        sb.append(json + "\n");
                    }

                    return sb.toString().trim();//returns the response to where it called
                } catch (Exception e) {
                    return null;
                }
            }


            //OnPostExecute is used to show the results
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null && result.equals("false")) {
                    new BL_User(getApplicationContext()).setVersion(result);
                    startActivity(new Intent(SplashScreen.this, WrongVersion.class));
                    finish();
                }
                else if (result != null && result.equals("true")) {
                    new BL_User(getApplicationContext()).removeVersion();
                    check_registeration();
                    return;
                }
                else {
                    // No reply, or one other than "true" or "false".
                    if (!(new BL_User(getApplicationContext()).getVersion().equals("none"))){
                        startActivity(new Intent(SplashScreen.this, WrongVersion.class));
                        finish();
                    }
                    else
                        check_registeration();
                    return;
                }
            }


        }

        GetVersion g = new GetVersion();
        String link = Constrains.API_Version + "1.24";
        g.execute(link);
    }

    /**
     * Sends a GET to API_Login + id and keeps a non-null reply in response; startup goes on to
     * initializeApplication whether the request succeeds or fails.
     */
    public void check_registeration() {

        class GetRegisteration extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {//sends the request to server and works in the background
                String s = params[0];
                try {
                    URL url = new URL(s);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(2000);

                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String json;
                    while ((json = br.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    return sb.toString().trim();//returns the response to where it called
                } catch (Exception e) {
                    return null;
                }
            }


            //OnPostExecute is used to show the results
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    response = result;
                    BL_User bl_user = new BL_User(getApplicationContext());
                }

                initializeApplication();
            }


        }

        GetRegisteration g = new GetRegisteration();
        String link = Constrains.API_Login + id;
        g.execute(link);
    }

    /**
     * Native methods: their bodies are in the library loaded in the static block, and the Java
     * side only declares them.
     */
    public native void find(Context context);

    public native boolean csk(String id);

    public native String gdk();

    public native void gfk(String id);

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // grantResults is empty when the request is interrupted; a denial leaves the splash on
            // screen with nothing further started.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                id = ((TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                gfk(id);

                BL_User user = new BL_User(getApplicationContext());
                if (isNetworkAvailable() && user.first_lunch()) {
                    showImages();
                    checkVersion();
                } else {
                    initializeApplication();
                }
            }
        }
    }

    /**
     * On a first launch with a network it sets first, copies the bundled database and starts
     * DownloadWords. It returns before the delayed launch, so onGetResultsData moves on from
     * there. Otherwise, when getAnalatic is not "none", it takes a key from gdk, encrypts it with
     * itself through test and passes the trimmed result to csk. It then opens MainActivity after
     * one second.
     */
    public void initializeApplication(){
        BL_User bl_user = new BL_User(getApplicationContext());
        if (bl_user.first_lunch()) {
            try {

                if (!isNetworkAvailable()) {
                    startActivity(new Intent(SplashScreen.this, Warning.class));
                    finish();
                    return;
                }

                first = true;
                // first is set before the copy, so a failed copy is only printed and the download
                // still runs with first true.
                copyDataBase();

            } catch (Exception e) {
                e.printStackTrace();
            }

            DownloadWords();
            language_selector = true;
            // onGetResultsData opens Language_Selector once the download is written.
            return;
        } else {

            if (!bl_user.getAnalatic().equals("none")){
                String key = gdk();
                // The key serves as both plaintext and AES key; trim removes the newline that
                // Base64 flag 0 (DEFAULT) adds at the end.
                String token = test(key,key).trim();
                csk(token);
            }

            language_selector = false;
            in = new Intent(SplashScreen.this, MainActivity.class);
        }
        // The one-second pause runs on a plain thread so the UI thread stays free while the splash
        // is shown.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * After one second it opens WelcomeFragment on top of the splash. It also inflates
     * images_dialoge into a dialog that is never shown. Its runnable reposts itself every 1000 ms
     * and sets the layout's size to MATCH_PARENT on each pass.
     */
    public void showImages(){
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    startActivity(new Intent(SplashScreen.this, WelcomeFragment.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView_ProgressBar = getLayoutInflater().inflate(R.layout.images_dialoge, null);
        dialogBuilder.setView(dialogView_ProgressBar);
        dialogBuilder.create().setView(dialogView_ProgressBar);

        final LinearLayout backgroundImageView = dialogView_ProgressBar.findViewById(R.id.ln_images);
        final int[] images = new int[5];
        images[0] = R.drawable.luncher_2;

        backgroundImageView.postDelayed(new Runnable() {
            int i = 1;
            public void run() {
                if(i + 1 > images.length) {
                    i = 0;
                }
                backgroundImageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                backgroundImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                backgroundImageView.postDelayed(this, 1000);

            }
        }, 1000);
    }

    /**
     * Always assigns progressBar, whether or not the dialog is shown, so onProgressChange has a
     * bar to update; only isFirstTime true makes the dialog visible.
     */
    public void show_copyDialoge(DownloadModel downloadModel,boolean isFirstTime) {

        dialogBuilder = new AlertDialog.Builder(this);
        dialogView_ProgressBar = getLayoutInflater().inflate(R.layout.progressive_dialoge, null);
        progressBar = dialogView_ProgressBar.findViewById(R.id.progress);

        dialogBuilder.setView(dialogView_ProgressBar);
        AlertDialog alertDialog = dialogBuilder.create();
        if (isFirstTime)
            alertDialog.show();
    }

    /**
     * Only code 100 is handled, and progress is ignored; the screen chosen depends on
     * language_selector at the time the callback arrives.
     */
    @Override
    public void onGetResultsData(int downloadCode, int progress) {

        // 100 is the code given to DownloadInserter and BL_Downloader in DownloadWords.
        // language_selector is true only after a first-launch initializeApplication.
        if(downloadCode == 100){
            if (language_selector) {
                startActivity(new Intent(SplashScreen.this, Language_Selector.class));
                finish();
            }else {
                new Thread(){
                    @Override
                    public void run() {
                        try
                        {
                            sleep(1000);
                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                            finish();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onProgressChange(float percent) {
        int value = (int) percent;
        progressBar.setProgress(value);
    }

    /**
     * Encrypts id with AES in ECB mode and PKCS5 padding, using the platform-charset bytes of key
     * as the AES key. A key that is not 16, 24 or 32 bytes makes init throw; the exception is
     * caught and "" is returned.
     */
    public String test(String id,String key) {
        String result = "";
        try {
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            byte[] cipherText =  cipher.doFinal(id.getBytes());
            byte[] encryptedBytes = Base64.decode (cipherText, 0);
            result =  new String(encryptedBytes, "UTF-8");
            // This Base64 text of the ciphertext is the value returned; flag 0 means DEFAULT,
            // which ends the text with a newline.
            result =  Base64.encodeToString (cipherText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
