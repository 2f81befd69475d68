/*
 * Walks the app from its launcher through each screen it opens by itself, printing each screen's
 * class name and visible texts. The device setup matches AppTestBase but uses its own data folder,
 * which is not wiped first, so a later run starts with what an earlier run left there. After each
 * screen it lets the main looper run for up to five seconds, waiting for a newly started activity.
 * It then builds that activity from its intent and repeats, and a screen that opens nothing ends
 * the walk.
 */
package com.landavik.hazhirdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app at its launcher with the server stand-in on this machine. It does the device's
 * part only (the phone-state permission, a device id, a connected network, the app's data folder)
 * and prints each screen the app reaches with the texts it shows, until the app waits for its user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File data = new File("target/start-data").getAbsoluteFile();
        // Both properties are set before any app code runs, since Constrains reads them only once;
        // the path needs its trailing slash because the package name is appended directly.
        System.setProperty("hazhir.server", new AppServer("stubs/server/data.json").start(System.getProperty("hazhir.keystore"), "changeit"));
        System.setProperty("hazhir.path", data.getPath() + "/");

        Application app = RuntimeEnvironment.getApplication();
        new File(data, app.getPackageName()).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity screen = Robolectric.buildActivity(Luncher.class).setup().get();
        while (screen != null) {
            Intent next = null;
            // Each round idles the looper for 50 ms, checks for a started activity, then sleeps 20
            // ms of real time; the loop ends on the first intent or after 5 s.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
            print(screen);
            // Only the first activity started from each screen is followed, and passing its intent
            // gives the new screen its extras.
            screen = next == null ? null : Robolectric.buildActivity(activity(next), next).setup().get();
        }
        System.out.println("The app waits for its user.");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        texts(screen.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextViews too, so their texts print as well; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
