/*
 * Gives each Robolectric test a prepared device and helpers that drive the app. A static block
 * starts the local server once, when the class is initialized, and points the app's settings at it
 * and at a data folder under target. Before every test, device wipes that folder, grants the
 * phone-state permission, sets the device id, reports a connected network and resets static flags
 * of the app. Subclasses use installDictionary to copy the dictionary in, waitFor and nextStarted
 * to let asynchronous work finish, and expectExit to catch the app quitting.
 */
package com.landavik.hazhirdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import BL.BL_User;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.Supplier;

import appserver.AppServer;

/**
 * Does the device's part for each test: the app's data folder, the phone-state permission, a
 * device id and a connected network, with the server stand-in running on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String DEVICE = "358240051111110";
    static final File DATA = new File("target/test-data").getAbsoluteFile();

    static {
        try {
            String base = new AppServer("stubs/server/data.json").start(System.getProperty("hazhir.keystore"), "changeit");
            // These must be set before Constrains is first initialized, because it reads both
            // properties into static fields only once.
            System.setProperty("hazhir.server", base);
            System.setProperty("hazhir.path", DATA.getPath() + "/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        File folder = new File(DATA, app.getPackageName());
        // Deleting the folder first means no test sees databases left by an earlier one.
        delete(folder);
        folder.mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        network(true);
        // Static fields keep their values while their class stays loaded, so these flags are put
        // back before each test.
        MainActivity.firstLunchingMain = true;
        Kurdi.stop = false;
        Farsi.stop = false;
    }

    void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null, ConnectivityManager reports no active network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The dictionary as the launcher's first launch copies it from the asset. */
    void installDictionary() throws Exception {
        new BL_User(app);
        // get without setup creates the activity but runs none of its lifecycle, so only
        // copyDataBase does any work.
        Luncher luncher = Robolectric.buildActivity(Luncher.class).get();
        // copyDataBase is private and is reached by reflection, so renaming it breaks this helper
        // at run time rather than at compile time.
        Method copy = Luncher.class.getDeclaredMethod("copyDataBase");
        copy.setAccessible(true);
        copy.invoke(luncher);
    }

    static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper by 50 ms, so posted callbacks such as AsyncTask
            // results are delivered before the value is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            // Boolean.FALSE counts as not ready, so a condition can be waited on: a supplier
            // returning false keeps polling, and one returning true ends the wait.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws, so the null return is never reached.
        fail("timed out");
        return null;
    }

    Intent nextStarted() {
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Runs what ends the app, catching its System.exit. */
    static void expectExit(Runnable ending) {
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes so the test runs as usual; only checkExit is turned into
        // an exception that carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ending.run();
            // fail throws an AssertionError, which the catch below does not take, so the test
            // fails if nothing called exit.
            fail("the app did not end");
        } catch (SecurityException e) {
            // Only exit status 0 is accepted.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is put back even when an assertion fails.
            System.setSecurityManager(previous);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because a folder must be empty before it can be deleted.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
