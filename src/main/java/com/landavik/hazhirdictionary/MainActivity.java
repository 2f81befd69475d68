/*
 * Runs the main screen of a Kurdish–Persian dictionary. It shows two word-list fragments in tabs,
 * a side drawer of custom icon-and-text buttons, and dialogs for adding words, the about page,
 * server messages and update progress. On start it checks the app version with the server, and
 * that result leads to a registration check or to a word download plus an upload of locally added
 * words. Results come back through the listener methods this class implements, with the integer
 * codes 100 and 200 telling requests apart. The fields previous_Image_id and previous_Item_id hold
 * which drawer entry is highlighted, and SELECTED_TAB decides which fragment view callbacks are
 * routed to.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Downloader;
import BL.BL_Uploader;
import BL.BL_User;
import BL.BL_Word;

import Models.DownloadModel;
import Models.RegisterPlusCarrier;
import Models.UploadModel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.landavik.hazhirdictionary.Asyncs.GetFromServer;
import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.landavik.hazhirdictionary.Interfaces.OnDownloadFinishListener;
import com.landavik.hazhirdictionary.Interfaces.OnGetResultsListener;
import com.landavik.hazhirdictionary.Interfaces.OnProgressChange;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the receiver for GetFromServer results (onDownloadFinish), for BL_Downloader counts and
 * progress (onGetResultsData, onProgressChange) and for onUpdate, so those helpers are given this
 * activity as their listener.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnUpdate, OnGetResultsListener, OnProgressChange, OnDownloadFinishListener {
    /**
     * Shown on the second back press; its onAdClosed callback finishes the activity.
     */
    private InterstitialAd mInterstitialAd;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    Kurdi kurdi;
    Farsi farsi;
    public AlertDialog alertDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Static, so the update dialog built in onUpdate can be cancelled from its button listener
     * through this shared reference.
     */
    public static AlertDialog.Builder dialogBuilderUpdate;
    public static AlertDialog alertDialogUpdate;

    /**
     * Bound anew each time show_add inflates the add-word layout; btn_add reads them, so it is
     * only valid after show_add has run.
     */
    public EditText ed_new_word, ed_fa_sentenec, ed_ku_sentence, ed_ku_meaning;
    /**
     * SELECTED_TAB and LANGUAGE_ID copy the tab position: 0 is the Kurdi fragment, which is added
     * first, and 1 is Farsi. previous_Image_id and previous_Item_id name the drawer icon and
     * button now highlighted, and remove_previous grays whatever they point to.
     */
    public int LANGUAGE_ID, previous_Image_id = 0, previous_Item_id = 0, SELECTED_TAB = 0;
    /**
     * Set once the interstitial is shown, so a later back press exits at once.
     */
    private boolean isAdShowing = false;
    public ProgressBar progressBar;

    /**
     * Id of the NavigationView menu item last colored by onNavigationItemSelected; 0 means none
     * has been yet.
     */
    public int previous_id = 0;
    /**
     * Static, so it outlives this activity instance within the process; onResume reloads both word
     * lists only while it is false.
     */
    public static boolean firstLunchingMain=true;

    /**
     * Device id from TelephonyManager, appended to the login and upload URLs.
     */
    private String id;
    private Downloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout-no-limits flag is added before super.onCreate and setContentView, so the
        // window may draw past the screen decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // When the launch intent carries a word_id extra, lang and word_id are forwarded to
        // word_meaning, which opens on top of this screen. With no extras, getExtras() is null;
        // the exception is caught and the normal start goes on.
        try {
        if(getIntent().getExtras().getString("word_id")!=null){
            String lang = getIntent().getExtras().getString("lang");
            String word_id_from_notification = getIntent().getExtras().getString("word_id");
            Intent intent = new Intent(this, word_meaning.class);
            intent.putExtra("lang", lang);
            intent.putExtra("word_id", word_id_from_notification);
            startActivity(intent);
        }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The ad is requested at start so it may already be loaded when the user exits.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                finish();
                // Code to be executed when when the interstitial ad is closed.
            }
        });


        // getDeviceId needs READ_PHONE_STATE, so the id is read only after the permission check
        // passes.
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }else {
            id = telephonyManager.getDeviceId();
        }
        // onDownloadFinish uses the downloader for the version-check result, so it must exist
        // before checkVersion runs below.
        downloader=new Downloader(this,this);

        // With no connected network, nothing from onCreate starts the version check, registration,
        // download or upload.
        if (isNetworkAvailable()){
            checkVersion();
        }

        FirebaseInstanceId.getInstance().getToken();

        // The fragments are made before setupViewPager, which adds these same instances to the
        // adapter; the routing methods below call them directly.
        kurdi = new Kurdi();
        farsi = new Farsi();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(null);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    show_add();
            }
        });

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The adapter is set before setupWithViewPager, so the tabs are built from its titles.
        // getLanguage later relies on tabs at index 0 and 1.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);


        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SELECTED_TAB = tab.getPosition();
                LANGUAGE_ID = SELECTED_TAB;
                refreshNavigationView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // The text gradient runs from x=0 to three times the right padding, pink to orange, and
        // CLAMP keeps the end color beyond it. With 20 px of padding, the blend covers the first
        // 60 px.
        Button test = findViewById(R.id.test);
        int[] colors = {Color.rgb(205, 22, 100), Color.rgb(253, 193, 120)};
        float[] position = {0, 1};
        Shader.TileMode tile_mode = Shader.TileMode.CLAMP;
        LinearGradient lin_grad = new LinearGradient(0, 0, test.getPaddingRight() * 3, 0, colors, position, tile_mode);
        test.getPaint().setShader(lin_grad);


        // Each drawer entry is grayed in turn by pointing the previous fields at it and calling
        // remove_previous. Home is then colored and left as the previous pair, so the next
        // selection grays home.
        previous_Image_id = R.id.icon_add;
        previous_Item_id = R.id.add_text;
        remove_previous();
        previous_Image_id = R.id.icon_saved;
        previous_Item_id = R.id.saved_list;
        remove_previous();
        previous_Image_id = R.id.icon_fav;
        previous_Item_id = R.id.fav;
        remove_previous();
        previous_Image_id = R.id.icon_history;
        previous_Item_id = R.id.history;
        remove_previous();
        previous_Image_id = R.id.icon_about;
        previous_Item_id = R.id.about;
        remove_previous();
        previous_Image_id = R.id.icon_settings;
        previous_Item_id = R.id.settings;
        remove_previous();
        remove_previous();

        previous_Image_id = R.id.icon_home;
        previous_Item_id = R.id.home_text;
        remove_previous();
        previous_Image_id = R.id.icon_home;
        previous_Item_id = R.id.home_text;
        add_color(R.id.icon_home,R.id.home_text);
        // Runs after the tabs exist, since it selects a tab by index.
        getLanguage();
        BL_User bl=new BL_User(getApplicationContext());
        bl.getAnalatic();

        // Asks the server for a message for this device; the reply arrives later on the main
        // thread.
        getMessage();

        // Opens the drawer from the right edge, as drawer(View) does.
        LinearLayout lndrawer = findViewById(R.id.lndrawer);
        lndrawer.setOnClickListener(v -> {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.RIGHT, true);
        });
    }

    /**
     * True only when an active network exists and is connected; getActiveNetworkInfo returns null
     * when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Arms the double-press exit; a Handler clears it 2000 ms after the first press.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and that back press goes no further.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (isAdShowing) {
                System.exit(0);
                finish();

            }
            // Second press within the window: both fragments are told to stop through their static
            // flags. Then the loaded ad is shown, which finishes the activity when closed, or the
            // process exits directly.
            if (doubleBackToExitPressedOnce) {

                Kurdi.stop = true;
                Farsi.stop = true;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    isAdShowing = true;
                } else {
                    System.exit(0);
                    finish();
                }
                return;
            }

            // First press: arms the flag and shows a hint. Presses at 0 s and 1.5 s exit; presses
            // at 0 s and 2.5 s show the hint again.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.back_again), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Takes a View so it can be bound as a layout onClick handler; it opens on the fixed right
     * edge, hence the RtlHardcoded suppression.
     */
    @SuppressLint("RtlHardcoded")
    public void drawer(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.RIGHT, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Returns the previously chosen menu title to gray (121,134,151) over its whole length.
        if(previous_id!=0){
            final NavigationView navigationView = findViewById(R.id.nav_view);
            final MenuItem menuItem_previous = navigationView.getMenu().findItem(previous_id);
            SpannableString spanString_previous = new SpannableString(menuItem_previous.getTitle());
            spanString_previous.setSpan(new ForegroundColorSpan(Color.rgb(121, 134, 151)), 0, spanString_previous.length(), 0);
            menuItem_previous.setTitle(spanString_previous);
        }


        final NavigationView navigationView = findViewById(R.id.nav_view);
        final MenuItem menuItem = navigationView.getMenu().findItem(id);
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        // The first five characters turn yellow and the rest red; a title such as "Settings"
        // becomes "Setti" in yellow and "ngs" in red. setSpan needs the title to have at least
        // five characters.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdc179")), 0, 5, 0);
        menuItem.setTitle(spanString);
        // The same SpannableString is changed and set again, so the title carries both spans.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#cd3764")), 5, spanString.length(), 0);
        menuItem.setTitle(spanString);
        // Remembered so the next call can gray this item.
        previous_id=id;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends request code 100 to the login endpoint with the device id; the reply is handled by
     * case 100 of onDownloadFinish.
     */
    public void check_registeration(){
        GetFromServer getFromServer = new GetFromServer(this, 100);
        getFromServer.execute(Constrains.API_Login + id);
    }
    /**
     * Sends this build's version string, "1.24", with request code 200; the server's verdict is
     * handled by case 200 of onDownloadFinish.
     */
    public void checkVersion(){
        GetFromServer getFromServer = new GetFromServer(this, 200);
        getFromServer.execute(Constrains.API_Version + "1.24");
    }

    // 100: registration check result, 200: version check result
    @Override
    public void onDownloadFinish(int code, String result) {
        // Case 100 parses the JSON into RegisterPlusCarrier. It stores result as the analytic
        // value and simCarrier through BL_Word, then runs Luncher.gdk once a value other than
        // "none" is stored. Parse or other errors are printed and ignored.
        switch (code){
            case 100:{
                try {
                    if (result != null) {
                        BL_User bl_user = new BL_User(getApplicationContext());
                        RegisterPlusCarrier Carry;
                        Gson gson=new Gson();
                        Carry = gson.fromJson(result, RegisterPlusCarrier.class);
                        if (Carry.result != null) {
                            bl_user.setAnalatic(Carry.result);
                        }

                        BL_Word bl_word=new BL_Word();
                        if(Carry.simCarrier!=null) {
                            bl_word.setSimCarriers(getApplicationContext(),Carry.simCarrier);
                        }
                        // Read back through a new BL_User, so a value just stored by setAnalatic
                        // counts here.
                        if (!new BL_User(getApplicationContext()).getAnalatic().equals("none")) {
                            Luncher launcher = new Luncher();
                            launcher.gdk();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Case 200: "true" clears any stored version mark and continues, and "false" stores
            // the mark and opens WrongVersion. An empty reply falls back to the stored mark, so
            // after an earlier "false" an offline-empty reply still blocks. Any other text does
            // nothing. A null result raises an exception here that the catch only prints.
            case 200:{
                        try {
                            if (result.isEmpty() || result.equals("")){
                                    BL_User bl_user = new BL_User(getApplicationContext());
                                if (!bl_user.getVersion().equals("none")) {
                                    // The fragments are told to stop before this activity is
                                    // replaced by WrongVersion and finished.
                                    Kurdi.stop = true;
                                    Farsi.stop = true;
                                    Intent intent=new Intent(MainActivity.this, WrongVersion.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // With no stored registration ("none"), registration is
                                    // checked first; otherwise new words are downloaded and local
                                    // ones uploaded.
                                    if(bl_user.getAnalatic().equals("none"))
                                        check_registeration();
                                    else {
                                        downloader.DownloadWords();
                                        UploadNewWords();
                                    }
                                }

                            } else if (!result.isEmpty()){
                                if(result.equals("true")){
                                    BL_User bl_user = new BL_User(getApplicationContext());
                                    bl_user.removeVersion();
                                    // On this path "NotRegistered" also sends the user to the
                                    // registration check.
                                    if(bl_user.getAnalatic().equals("none") || bl_user.getAnalatic().equals("NotRegistered"))
                                        check_registeration();
                                    else {
                                        downloader.DownloadWords();
                                        UploadNewWords();
                                    }
                                } else if (result.equals("false")){
                                    BL_User bl_user = new BL_User(getApplicationContext());
                                    bl_user.setVersion(result);
                                    Kurdi.stop = true;
                                    Farsi.stop = true;
                                    Intent intent=new Intent(MainActivity.this, WrongVersion.class);
                                    startActivity(intent);
                                    finish();

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                break;
            }
            default: break;
        }
    }

    @Override
    public void onGetResultsData(int code, int data) {
        switch (code){
            case 200:{
                Toast.makeText(getApplicationContext(), data + " " + getResources().getString(R.string.new_words_added),Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onProgressChange(float list_size) {
        progressBar.setProgress((int)list_size);
    }

    /**
     * Reads the stored language code. "ku" selects the tab at index 1 and "fa" index 0. For either
     * one, the drawer labels are relabelled in the new locale and the layout is set right-to-left.
     * Any other code only changes the locale.
     */
    public void getLanguage() {
        int ku_or_fa=0;
        BL_User bl_user = new BL_User(getApplicationContext());
        String Language=bl_user.getSelecte_Language();
        switch (Language) {
            case "ku":{
                ku_or_fa=1;
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();

                break;
            }
            case "fa":{
                ku_or_fa=1;
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                break;
            }
        }
        // The locale is built from the stored code and applied for any value, including ones the
        // switch ignores.
        Locale locale = new Locale(Language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // The labels are read after updateConfiguration, so getString returns them in the newly
        // set locale.
        if(ku_or_fa==1){
            NavigationView navigationView = findViewById(R.id.nav_view);
            Button add_word = navigationView.findViewById(R.id.add_text);
            add_word.setText(getResources().getString(R.string.menu_item_add_word));
            Button home = navigationView.findViewById(R.id.home_text);
            home.setText(getResources().getString(R.string.menu_item_home));
            Button saved_list = navigationView.findViewById(R.id.saved_list);
            saved_list.setText(getResources().getString(R.string.menu_item_saved_list));
            Button fav = navigationView.findViewById(R.id.fav);
            fav.setText(getResources().getString(R.string.menu_item_favourites));
            Button history = navigationView.findViewById(R.id.history);
            history.setText(getResources().getString(R.string.menu_item_history));
            Button about = navigationView.findViewById(R.id.about);
            about.setText(getResources().getString(R.string.menu_item_about));
            Button settings = navigationView.findViewById(R.id.settings);
            settings.setText(getResources().getString(R.string.menu_item_settings));

            getWindow().getDecorView().getRootView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        Farsi.stop = false;
        Kurdi.stop = false;
        if (firstLunchingMain==false){
        kurdi.get_words("*", true);
        farsi.get_words("*", true);
        }
    }

    /**
     * Posts locally added words and sentences as JSON to the upload endpoint with the device id,
     * but only when BL_Uploader reports new ones. A reply of "1" marks them sent through setSent.
     * Any exception, including a connect timeout, yields null and a server-unavailable toast;
     * other replies show nothing.
     */
    public void UploadNewWords() {
        BL_Uploader bl_uploader = new BL_Uploader();
        AsyncTask<String, Void, String> upload = new AsyncTask<String, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // params[0] is the full URL built at execute time.
                String link = params[0];
                try {
                    HttpURLConnection httpcon = (HttpURLConnection) new URL(link).openConnection();
                    httpcon.setRequestMethod("POST");
                    httpcon.setConnectTimeout(5000);
                    httpcon.setRequestProperty("Content-Type", "application/json");
                    httpcon.setDoInput(true);
                    httpcon.setDoOutput(true);

                    // The JSON body is written through a UTF-8 writer and closed before the
                    // response is read.
                    OutputStream os = httpcon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    //ساخت کلاس برای حمل داده‌ها
                    BL_Uploader bl_uploader = new BL_Uploader();
                    UploadModel uploadModel = new UploadModel();

                    // The words and sentences to send are gathered on the background thread, when
                    // the task runs rather than when it was created.
                    uploadModel.setNewWords(bl_uploader.getNewWords(getApplicationContext()));
                    uploadModel.setNewSentences(bl_uploader.getNewSentences(getApplicationContext()));

                    Gson gsonToSend = new Gson();
                    String model_String = gsonToSend.toJson(uploadModel);
                    writer.write(model_String);
                    writer.flush();
                    writer.close();
                    os.close();


                    httpcon.connect();

                    StringBuilder response = new StringBuilder();
                    BufferedReader input = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                    String strLine = null;
                    // Lines are joined with "\n" and the result trimmed, so a reply of "1\n"
                    // compares equal to "1".
                    while ((strLine = input.readLine()) != null) {
                        response.append(strLine + "\n");
                    }
                    return response.toString().trim();
                } catch (Exception e) {
                    return null;
                }
            }




            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.server_not_available), Toast.LENGTH_LONG).show();
                }else if(result.equals("1")){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.success_upload), Toast.LENGTH_LONG).show();
                BL_Uploader bl_uploading=new BL_Uploader();
                bl_uploading.setSent(getApplicationContext());
                }
            }
        };
        // No request is made when CheckNewWords returns false.
        if (bl_uploader.CheckNewWords(getApplicationContext())){
            upload.execute(Constrains.API_Upload + id);
        }

    }
    /**
     * Tab order follows add order: Kurdi at index 0, Farsi at index 1, each with its given title
     * string.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(kurdi, "کوردی - فارسی");
        adapter.addFragment(farsi, "فارسی - کوردی");
        viewPager.setAdapter(adapter);
    }
    /**
     * Copies the icon into an ARGB_8888 bitmap, then fills a rectangle with SRC_IN, which paints
     * only where the icon is opaque. Its shape is tinted hazir_yellow at x=width fading to
     * hazhir_red at x=0; for a 48 px icon the midpoint color falls at x=24.
     */
    public Bitmap addGradient(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap updatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(updatedBitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(width, 0,
                0, 0, getResources().getColor(R.color.hazir_yellow), getResources().getColor(R.color.hazhir_red),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return updatedBitmap;
    }

    /**
     * The image must be a BitmapDrawable for the cast. The button text gets the same yellow-to-red
     * blend, running from three times its right padding down to x=0.
     */
    public void add_color(int image_ID,int text_one_line_view) {
        ImageView imageView = findViewById(image_ID);
        Bitmap bmap = addGradient(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bmap));

        Button add = findViewById(text_one_line_view);
        LinearGradient linear = new LinearGradient(add.getPaddingRight() * 3, 0, 0, 0, getResources().getColor(R.color.hazir_yellow), getResources().getColor(R.color.hazhir_red), Shader.TileMode.CLAMP);
        add.getPaint().setShader(linear);
    }

    /**
     * Uses the same SRC_IN fill as addGradient, but both stops are hazhir_gray, so the opaque
     * pixels become solid gray.
     */
    public Bitmap removeGradient(Bitmap originalBitmap) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap updatedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(updatedBitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(width, 0,
                0, 0, getResources().getColor(R.color.hazhir_gray), getResources().getColor(R.color.hazhir_gray),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return updatedBitmap;
    }

    /**
     * Grays the pair the previous fields point to; callers then set those fields to the pair they
     * highlight.
     */
    public void remove_previous() {
        ImageView imageView = findViewById(previous_Image_id);
        Bitmap bmap = removeGradient(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bmap));


        Button add = findViewById(previous_Item_id);
        LinearGradient linear = new LinearGradient(add.getPaddingRight() * 3, 0, 0, 0, getResources().getColor(R.color.hazhir_gray), getResources().getColor(R.color.hazhir_gray), Shader.TileMode.CLAMP);
        add.getPaint().setShader(linear);
    }

    /**
     * Handler in the add dialog. An empty new-word field shows a toast and keeps the dialog open.
     * Otherwise the word is saved with its meaning, both sentences and "0", then home is
     * highlighted again, both lists reload, the dialog closes and the upload runs. The upload
     * comes after the save, so CheckNewWords sees the new word.
     */
    public void btn_add(View view) {
        BL_Word bl_word = new BL_Word();
        if (ed_new_word.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "\u0648\u0648\u0634\u0647\u200c\u06cc \u0641\u0627\u0631\u0633\u06cc \u0646\u0627\u0628\u06ce\u062a \u0628\u0647\u200c\u062a\u0627\u06b5 \u0628\u06ce\u062a!", Toast.LENGTH_LONG).show();
        } else {
            bl_word.set_save_word_FA(getApplicationContext(), ed_new_word.getText().toString(), ed_ku_meaning.getText().toString(), ed_fa_sentenec.getText().toString(), ed_ku_sentence.getText().toString(), "0");
            remove_previous();
            previous_Image_id = R.id.icon_home;
            previous_Item_id = R.id.home_text;
            add_color(R.id.icon_home,R.id.home_text);
            kurdi.get_words("*", true);
            farsi.get_words("*", true);
            alertDialog.cancel();
            UploadNewWords();
        }
    }

    /**
     * Does the same reset as a successful btn_add, without saving or uploading.
     */
    public void btn_close(View view) {
        remove_previous();
        previous_Image_id = R.id.icon_home;
        previous_Item_id = R.id.home_text;
        add_color(R.id.icon_home,R.id.home_text);
        kurdi.get_words("*", true);
        farsi.get_words("*", true);
        alertDialog.cancel();
    }

    /**
     * Routed by SELECTED_TAB: 0 goes to kurdi, any other value to farsi.
     */
    public void erase(View view) {
        if (SELECTED_TAB == 0) {
            kurdi.erase(view);
        } else {
            farsi.erase(view);
        }
    }

    public void erase_saved_word(View view) {
        if (SELECTED_TAB == 0) {
            kurdi.erase_saved_word(view);
        } else {
            farsi.erase_saved_word(view);
        }
    }

    /**
     * Always goes to farsi, whatever the tab.
     */
    public void erase_saved_sentence(View view) {
        farsi.erase_saved_sentence(view);
    }

    public void fav_word(View view) {
        if (SELECTED_TAB == 0) {
            kurdi.fav_word(view);
        } else {
            farsi.fav_word(view);
        }
    }

    /**
     * Tests for 1 rather than 0, which for tabs 0 and 1 gives the same routing as the methods
     * above.
     */
    public void show_saved_details(View view) {
        if (SELECTED_TAB == 1) {
            farsi.show_saved_details(view);
        } else {
            kurdi.show_saved_details(view);
        }
    }

    /**
     * Records the word in the current tab's history, then opens word_meaning with lang "ku" for
     * tab 0 and "fa" otherwise. The view's tag supplies word_id, so it must be set.
     */
    public void show_details(View view) {
        if (SELECTED_TAB == 0) {
            kurdi.history_word(view);
            Intent intent = new Intent(this, word_meaning.class);
            intent.putExtra("lang", "ku");
            intent.putExtra("word_id", view.getTag().toString());
            startActivity(intent);


        } else {
            farsi.history_word(view);
            Intent intent = new Intent(this, word_meaning.class);
            intent.putExtra("lang", "fa");
            intent.putExtra("word_id", view.getTag().toString());
            startActivity(intent);

        }
    }

    /**
     * Always goes to farsi.
     */
    public void show_sentence_details(View view) {
        farsi.show_sentence_details(view);
    }

    /**
     * Builds a new dialog each time, rebinding the ed_ fields and alertDialog that btn_add and
     * btn_close use.
     */
    public void show_add() {
        dialogBuilder = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.add_word, null);
        ed_new_word = contactPopupView.findViewById(R.id.new_word);
        ed_fa_sentenec = contactPopupView.findViewById(R.id.fa_sentence);
        ed_ku_sentence = contactPopupView.findViewById(R.id.ku_sentence);
        ed_ku_meaning = contactPopupView.findViewById(R.id.ku_meaning);
        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();


        // Looked up after show(), when the dialog's content exists; the null check skips styling
        // if the layout has no close button. The orange-to-pink blend spans 400 px.
        Button close = alertDialog.findViewById(R.id.close);
        int[] colors = {Color.rgb(253, 193, 120), Color.rgb(205, 22, 100)};
        float[] position = {0, 1};
        Shader.TileMode tile_mode = Shader.TileMode.CLAMP;
        LinearGradient lin_grad = new LinearGradient(0, 0, 400, 0, colors, position, tile_mode);
        if(close!=null) {
            close.getPaint().setShader(lin_grad);
        }
    }

    /**
     * Drawer click handler for both the icon and the text of each entry. Every click makes the
     * search bar visible, and the toolbar is reset and the drawers closed at the end.
     */
    public void item_selected(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        LinearLayout ln_search= findViewById(R.id.ln_search);
        ln_search.setVisibility(View.VISIBLE);
        switch (view.getId()) {

            // About only opens a dialog and leaves the highlight unchanged.
            case R.id.about:
            case R.id.icon_about:
                show_about();
                break;
            case R.id.home_text:
            case R.id.icon_home:{
                // Lists reload 200 ms after the drawers start closing.
                drawer.closeDrawers();
                drawer.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           kurdi.get_words("*", true);
                                           farsi.get_words("*", true);
                                       }
                                   }, 200);
                remove_previous();
                previous_Image_id = R.id.icon_home;
                previous_Item_id = R.id.home_text;
                add_color(R.id.icon_home,R.id.home_text);
                break;}
            case R.id.settings:
            case R.id.icon_settings:
                // The previous item is grayed before the new one is colored, as in the home case,
                // so selecting the item that is already active keeps its color.
                remove_previous();
                add_color(R.id.icon_settings,R.id.settings);
                previous_Image_id = R.id.icon_settings;
                previous_Item_id = R.id.settings;
                // The fragments are stopped before this activity is replaced by Language_Selector
                // and finished.
                Kurdi.stop = true;
                Farsi.stop = true;
                Intent intent = new Intent(this, Language_Selector.class);
                startActivity(intent);
                finish();
                break;
            // Saved, favourites, history and add each gray the old entry, color their own, show
            // their content and record themselves as previous.
            case R.id.saved_list:
            case R.id.icon_saved:
                remove_previous();
                      add_color(R.id.icon_saved,R.id.saved_list);
                show_saved();
                previous_Image_id = R.id.icon_saved;
                previous_Item_id = R.id.saved_list;
                break;
            case R.id.fav:
            case R.id.icon_fav:
                remove_previous();
                add_color(R.id.icon_fav,R.id.fav);
                show_fav();
                previous_Image_id = R.id.icon_fav;
                previous_Item_id = R.id.fav;
                break;
            case R.id.history:
            case R.id.icon_history:
                remove_previous();
                add_color(R.id.icon_history,R.id.history);
                show_history();
                previous_Image_id = R.id.icon_history;
                previous_Item_id = R.id.history;
                break;
            case R.id.add_text:
            case R.id.icon_add:
                remove_previous();
                add_color(R.id.icon_add,R.id.add_text);
                show_add();
                previous_Image_id = R.id.icon_add;
                previous_Item_id = R.id.add_text;
                break;
            default:
                break;
        }

        // The toolbar is set up again after every selection, as in onCreate.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);
        drawer.closeDrawers();
    }

    public void show_about() {
        dialogBuilder = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.about, null);
        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Both fragments switch together, so the tab not in view shows the same kind of list.
     */
    public void show_saved() {
        kurdi.show_saved();
        farsi.show_saved();
    }

    public void show_fav() {
        kurdi.show_fav();
        farsi.show_fav();
    }

    public void show_history() {
        kurdi.show_history();
        farsi.show_history();
    }

    /**
     * Holds two parallel lists where index i of each belongs to one page; the count and lookups
     * come from them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager fragment) {
            super(fragment);
        }

        private void addFragment(Fragment fragment, String Title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(Title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return mFragmentTitleList.get(i);
        }
    }
    /**
     * Fetches a message for this device with a GET. The trimmed body is shown in a dialog unless
     * the request failed (null) or the body is exactly "no" with its quotation marks.
     */
    public void getMessage(){
        AsyncTask<String, Void, String> get = new AsyncTask<String, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                String link = params[0];
                try {
                    HttpURLConnection httpcon = (HttpURLConnection) new URL(link).openConnection();
                    httpcon.setConnectTimeout(5000);
                    StringBuilder response = new StringBuilder();
                    BufferedReader input = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                    String strLine = null;
                    while ((strLine = input.readLine()) != null) {
                        response.append(strLine + "\n");
                    }
                    return response.toString().trim();
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null && !result.equals("\"no\"")) {
                    showMessage(result);
                }
            }
        };
        // The device id is read again here; onCreate calls getMessage only after the
        // READ_PHONE_STATE check has passed.
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        String deviceid = telephonyManager.getDeviceId();
        get.execute(Constrains.API_Message + deviceid);
    }

    /**
     * Replaces alertDialog, so a later btn_add or btn_close would cancel this dialog instead.
     */
    public void showMessage(String message){
        dialogBuilder = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.message_dialoge, null);
        TextView txMsg= contactPopupView.findViewById(R.id.message);
        txMsg.setText(message);
        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void refreshNavigationView(){

    }
    @Override
    public void onUpdate(boolean isSuccess, DownloadModel downloadModels) {
        dialogBuilderUpdate = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.update_available_dialoge, null);
        dialogBuilderUpdate.setView(contactPopupView);
        alertDialogUpdate = dialogBuilderUpdate.create();


        try {

            BL_Downloader bl_downloader = new BL_Downloader(getApplicationContext(), 200);
            bl_downloader.onGetResultsData(MainActivity.this);
            bl_downloader.onProgressChange(MainActivity.this);
            bl_downloader.execute(downloadModels);

            Button btn_update=contactPopupView.findViewById(R.id.btn_update);
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BL_Downloader bl_downloader = new BL_Downloader(getApplicationContext(), 200);
                    alertDialogUpdate.cancel();
                    bl_downloader.onGetResultsData(MainActivity.this);
                    bl_downloader.onProgressChange(MainActivity.this);
                    show_copyDialoge(downloadModels,true);
                    bl_downloader.execute(downloadModels);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The maximum is the sum of the four list sizes, so 10 words, 10 meanings, 5 Kurdish-Persian
     * meanings and 2 categories give 27. progressBar is assigned even when isCancelable is false
     * and the dialog is not shown; the local dialog leaves the alertDialog field untouched.
     */
    public void show_copyDialoge(DownloadModel downloadModel, boolean isCancelable){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.progressive_dialoge, null);
        progressBar=contactPopupView.findViewById(R.id.progress);
        int totalSize = downloadModel.persianWord.size()+downloadModel.kurdishMeaning.size()+downloadModel.kurdishPersianMeaning.size()+downloadModel.category.size();
        TextView total=contactPopupView.findViewById(R.id.total);
        total.setText(totalSize+"");
        System.out.println("totalSize= "+totalSize);
        progressBar.setMax(totalSize);
        dialogBuilder.setView(contactPopupView);
        Dialog alertDialog = dialogBuilder.create();
        if(isCancelable)
            alertDialog.show();
    }

}
