/*
 * Base class for Robolectric tests that start MainActivity with its HTTP traffic sent to a
 * Loopback server and its permissions already granted. Each test gets a fresh server before
 * launch, and the activity is torn down before that server stops. Helpers call the page's
 * JavaScript bridge objects, drain the main looper, and poll for the results of background
 * threads. They also fake network changes and read the latest Toast, popup and loaded URL.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.Activity.MainActivity;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Launches MainActivity as the launcher would, with the app's hosts on loopback and its permissions held. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Loopback loopback;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected WebView webView;

    @Before
    public void launch() throws Exception {
        // Created first because its constructor sets the proxy properties that the activity's
        // requests rely on.
        loopback = new Loopback();
        // Granted up front so runtime permission checks succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        // setup drives the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebView);
    }

    @After
    public void close() {
        // Closes the activity's lifecycle first, then stops the server and clears the proxy host
        // so the next test starts with its own.
        controller.pause().stop().destroy();
        loopback.stop();
    }

    /** Calls a method of the object the page sees under that name, then lets the UI thread run. */
    protected void js(String object, String method, Object... args) throws Exception {
        // getMethods lists only public methods, inherited ones included. Every method with the
        // given name is invoked, so the arguments must fit each such overload, and an unknown name
        // calls nothing.
        Object bridge = shadowOf(webView).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // Needed when the bridge's class itself is not public, such as an anonymous class,
                // even though the method is.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs whatever the call posted to the main thread before the test checks its effects.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, for about 10 seconds, draining the main looper
        // each time. It returns quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Waits for the toast that a background job shows, then checks it. */
    protected static void awaitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
        // Also reached after a timeout, which turns the timeout into a failure showing the latest
        // Toast text.
        assertEquals(text, toast());
    }

    /** Sets the active network (a ConnectivityManager type, or none when negative) and announces the change. */
    protected void network(int type) {
        // ShadowNetworkInfo builds a connected network of the given type; a negative type clears
        // the active network entirely.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast lets the activity's receivers react as they would to a real connectivity
        // change.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
    }

    /** A file in the app's cache folder, last modified a minute ago. */
    protected File cacheFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Dated one minute back so that a cutoff taken at the current time treats it as older.
        file.setLastModified(System.currentTimeMillis() - 60000);
        return file;
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
