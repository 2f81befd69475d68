/*
 * Starts each start-up activity under Robolectric and checks what it does: which activity it
 * starts next, what it writes to the dictionary file and user settings, and which alarms or
 * notifications it leaves. Some tests point the static API fields in Constrains at a local HTTP
 * server for one case. They restore the fields in finally, because otherwise the URL would carry
 * over into later tests. database() names the copied dictionary file. starts() skips started
 * intents until the wanted activity appears.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BL.BL_User;
import BL.BL_Word;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.landavik.hazhirdictionary.Constrains.Constrains;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import appserver.AppServer;

/** Start-up, language choice, welcome tour, version check and the other start screen. */
public class StartTest extends AppTestBase {

    private File database() {
        return new File(Constrains.PATH + app.getPackageName() + "/databases/HDB.db");
    }

    /**
     * The loop exits only on a match, so the constant true merely lets callers wrap it in
     * assertTrue. The real check is reaching the return.
     */
    private boolean starts(Class<?> activity) {
        Intent started = nextStarted();
        while (!started.getComponent().getClassName().equals(activity.getName())) {
            started = nextStarted();
        }
        return true;
    }

    @Test
    public void firstLaunchChecksVersionCopiesDictionaryAndOpensLanguageSelector() throws Exception {
        // With no stored language, the launcher is expected to do five things: pass the version
        // check, copy the dictionary file, store "none" as the response, schedule exactly one
        // alarm, set the in-app messaging flag, and then start Language_Selector.
        Robolectric.buildActivity(Luncher.class).setup();
        assertEquals(Language_Selector.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(database().exists());
        assertEquals("none", new BL_Word().getResponse(app));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(new BL_User(app).checkInAppMessaging());
        // the daily alarm reaches AlarmReceiver, which notifies a word
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Idling the main looper lets the alarm's broadcast run before the notifications are
        // counted; exactly one is expected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void laterLaunchHandsANotificationWordToMainActivityAndSchedulesNoSecondAlarm() throws Exception {
        // A stored language, the messaging flag and an analytics answer make this a later launch.
        // The intent's "lang" and "word_id" extras have the shape a notification tap carries.
        installDictionary();
        BL_User user = new BL_User(app);
        user.setSelecte_Language("fa");
        user.setInAppMessaging();
        user.setAnalatic("NotRegistered");
        Intent tap = new Intent(app, Luncher.class).putExtra("lang", "fa").putExtra("word_id", "33");
        Robolectric.buildActivity(Luncher.class, tap).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("33", main.getStringExtra("word_id"));
        // Because the messaging flag was already set, no alarm is expected, and the word id passes
        // through unchanged to MainActivity.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // the registration key check refuses, so the stored answer is dropped
        assertEquals("none", user.getAnalatic());
    }

    @Test
    public void firstLaunchWithoutNetworkShowsWarning() {
        network(false);
        Robolectric.buildActivity(Luncher.class).setup();
        assertEquals(Warning.class.getName(), nextStarted().getComponent().getClassName());
        // The Warning screen is then built on its own to check that it sets up.
        Robolectric.buildActivity(Warning.class).setup();
    }

    @Test
    public void refusedVersionOpensWrongVersionAndIsRememberedOffline() throws Exception {
        // Copies the server's data file with the minimum version raised from "1.20" to "2.0", so
        // the version check refuses this app.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        File newer = File.createTempFile("data", ".json");
        Files.write(newer.toPath(), data.replace("\"minimumVersion\": \"1.20\"", "\"minimumVersion\": \"2.0\"").getBytes(StandardCharsets.UTF_8));
        AppServer server = new AppServer(newer.getPath());
        String usual = Constrains.API_Version;
        // start returns the server's base URL, and "api/version/" is appended to it. The usual
        // value is saved so finally can restore it even if the assertion fails.
        Constrains.API_Version = server.start(System.getProperty("hazhir.keystore"), "changeit") + "api/version/";
        try {
            Robolectric.buildActivity(Luncher.class).setup();
            assertEquals(WrongVersion.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            Constrains.API_Version = usual;
            server.stop();
        }
        // The refusal is stored as the string "false", which the offline launch below depends on.
        assertEquals("false", new BL_User(app).getVersion());

        installDictionary();
        new BL_User(app).setSelecte_Language("fa");
        // With no network, the stored "false" alone sends the launcher to WrongVersion. The
        // assertNull shows nothing else was started, and the language choice survives.
        network(false);
        Robolectric.buildActivity(Luncher.class).setup();
        assertEquals(WrongVersion.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("fa", new BL_User(app).getSelecte_Language());

        // a dictionary without a version is dropped and only the launcher starts again
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DROP TABLE Version");
        db.close();
        // The assertNull confirms the launcher restarted itself exactly once after the dictionary
        // file was deleted.
        Robolectric.buildActivity(Luncher.class).setup();
        assertEquals(Luncher.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(database().exists());
    }

    @Test
    public void wrongVersionBackEndsTheApp() {
        WrongVersion wrong = Robolectric.buildActivity(WrongVersion.class).setup().get();
        expectExit(() -> wrong.back(null));
    }

    @Test
    public void activedButNoNetworkShowsItsScreen() {
        ActivedButNoNetwork screen = Robolectric.buildActivity(ActivedButNoNetwork.class).setup().get();
        // Being shown confirms that setup laid out the content view.
        assertTrue(screen.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
    }

    @Test
    public void languageChoiceLeadsToWelcomeFirstAndToMainActivityLater() {
        // With no language stored yet, choosing Farsi stores "fa" and leads to the welcome tour. A
        // second selector, built once a language exists, shows its back button, and choosing
        // Kurdish stores "ku" and goes straight to MainActivity.
        Language_Selector selector = Robolectric.buildActivity(Language_Selector.class).setup().get();
        selector.findViewById(R.id.farsi).performClick();
        assertEquals(WelcomeFragment.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("fa", new BL_User(app).getSelecte_Language());

        selector = Robolectric.buildActivity(Language_Selector.class).setup().get();
        assertEquals(View.VISIBLE, selector.findViewById(R.id.back).getVisibility());
        selector.findViewById(R.id.kurdish).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ku", new BL_User(app).getSelecte_Language());
    }

    @Test
    public void backOnTheFirstLanguageChoiceLeaves() {
        Language_Selector selector = Robolectric.buildActivity(Language_Selector.class).setup().get();
        // Back on the very first language choice is expected to end the app.
        expectExit(selector::onBackPressed);
    }

    @Test
    public void welcomeTourGoesThroughThreePanelsBackAndForth() {
        // Traces the three panels. From panel one, next then back returns to it and hides back
        // again. Two nexts reach the last panel, where panel two is gone and next reads "finish".
        // Back restores panel two and the "next" label. On the last panel, next starts
        // MainActivity and finishes the tour.
        new BL_User(app).setSelecte_Language("fa");
        WelcomeFragment welcome = Robolectric.buildActivity(WelcomeFragment.class).setup().get();
        Button next = welcome.findViewById(R.id.btn_next);
        Button back = welcome.findViewById(R.id.btn_back);
        next.performClick();
        back.performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.panel_one).getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(View.GONE, welcome.findViewById(R.id.panel_two).getVisibility());
        assertEquals(welcome.getString(R.string.finish), next.getText().toString());
        back.performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.panel_two).getVisibility());
        assertEquals(welcome.getString(R.string.next), next.getText().toString());
        next.performClick();
        assertEquals(View.GONE, welcome.findViewById(R.id.panel_two).getVisibility());
        next.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashScreenFirstLaunchDownloadsTheDictionaryThenOpensLanguageSelector() {
        // Against the usual download server, the splash fills the dictionary; starts skips any
        // activities opened on the way. Word "41" and a date ending in "/0" are expected
        // afterwards.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(starts(Language_Selector.class));
        assertEquals("سرخ", new BL_Word().getWord_FA(app, "41").getWord_Text());
        assertEquals("2025-06-01/0", new BL.BL_Downloader(app, 0).getDateModified(app));
    }

    @Test
    public void splashScreenTakesAnEmptyDownloadReplyAsNoServer() throws Exception {
        // Port 0 lets the system pick a free loopback port. A response length of -1 sends headers
        // with no body, so the download reply is empty.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String usual = Constrains.API_Download;
        Constrains.API_Download = "http://localhost:" + empty.getAddress().getPort() + "/";
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            // The empty reply is treated like an absent server, so the splash is expected to reach
            // Warning.
            assertTrue(starts(Warning.class));
        } finally {
            Constrains.API_Download = usual;
            empty.stop(0);
        }
    }
}
