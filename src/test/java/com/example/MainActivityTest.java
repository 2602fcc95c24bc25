package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;


import com.example.Activity.MainActivity;
import com.example.b.PrefsHelper;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Loopback loopback;

    @After
    public void tearDown() {
        if (loopback != null) {
            loopback.stop();
        }
    }

    private File staleCacheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File stale = new File(context.getCacheDir(), "page/old.js");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        stale.setLastModified(System.currentTimeMillis() - 60000);
        return stale;
    }

    private static void waitFor(Context context, String key, String value) throws InterruptedException {
        for (int i = 0; i < 100 && !value.equals(PrefsHelper.get(context, key, "")); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void start() throws Exception {
        loopback = new Loopback();
        loopback.answers.put("/ver.js", "20991231\n".getBytes());
        File stale = staleCacheFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.mWebView);
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("MainActivity loaded " + shadow.getLastLoadedUrl() + ", JavaScript "
                + webView.getSettings().getJavaScriptEnabled());
        assertEquals("http://exam.example", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        for (String name : new String[]{"android", "chat", "video"}) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
        waitFor(activity, "Data", "20991231");
        assertEquals("20991231", PrefsHelper.get(activity, "Data", ""));
        assertFalse(stale.exists());
    }
}
