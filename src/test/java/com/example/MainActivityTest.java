/*
 * Checks a fresh MainActivity: its start page, JavaScript and the three bridge objects. It also
 * checks that no data version is stored while /ver.js is missing, and that newer versions served
 * there are stored and clear stale cache files.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.Activity.MainActivity;
import com.example.b.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MainActivityTest extends AppTest {

    private void startWithDataVersion(String version) throws Exception {
        // Serves the version at /ver.js with a trailing newline, then launches a new MainActivity
        // to fetch it.
        loopback.answers.put("/ver.js", (version + "\n").getBytes());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fetch runs in the background, so this polls until the preference Data holds the
        // served version.
        waitFor(() -> version.equals(PrefsHelper.get(activity, "Data", "")));
        assertEquals(version, PrefsHelper.get(activity, "Data", ""));
    }

    @Test
    public void start() throws Exception {
        System.out.println("MainActivity loaded " + lastUrl() + " (JavaScript "
                + webView.getSettings().getJavaScriptEnabled() + ")");
        assertEquals("http://exam.example", lastUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        for (String name : new String[]{"android", "chat", "video"}) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
        // ver.js unreachable at the first start: nothing stored, the start went on
        assertEquals("none", PrefsHelper.get(activity, "Data", "none"));

        File stale = cacheFile("page/old.js");
        startWithDataVersion("20170325");
        // The stale file, dated a minute back, survives when the first version is stored.
        assertTrue(stale.exists());
        startWithDataVersion("20991231");
        // It is deleted once the later version is stored.
        assertFalse(stale.exists());
    }
}
