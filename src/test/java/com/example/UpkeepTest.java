/*
 * Checks the page's housekeeping bridge calls and the main activity's own upkeep: clipboard,
 * version check, cache clearing, dialing, video-pause reloads, the back-key popup, reconnecting
 * after network loss or load errors, and permission answers. It also tests the PrefsHelper and
 * CacheHelper helpers directly. Tests call bridge methods through js(), then read the newest toast
 * with toast(), the last URL the WebView loaded with lastUrl(), or files made under the cache with
 * cacheFile().
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.example.b.CacheHelper;
import com.example.b.PrefsHelper;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UpkeepTest extends AppTest {

    @Test
    public void clipCopiesNonEmptyText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        js("android", "clip", "");
        // An empty string must leave the clipboard without any clip at all.
        assertFalse(clipboard.hasPrimaryClip());
        js("android", "clip", "QQ 12345");
        assertEquals("QQ 12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("该信息已复制到剪贴板！", toast());
    }

    @Test
    public void updateSendsVersionCode() throws Exception {
        js("android", "update", "");
        // The call is compared as one whole string, so any change to argument order or quoting
        // breaks it.
        assertEquals("javascript:checkVersion(1,'2','v1.1')", lastUrl());
    }

    @Test
    public void jsUpdatedClearsCacheOnlyForNewerVersion() throws Exception {
        File old = cacheFile("js/app.js");
        // The get() default equals the baseline, so this passes whether or not the pref was ever
        // written. 20170101 is not newer than 20170113, so nothing changes, while 20180101 is
        // newer, so the cache file goes and the pref takes the new value.
        js("android", "jsUpdated", "20170101");
        assertTrue(old.exists());
        assertEquals("20170113", PrefsHelper.get(activity, "JSVersion", "20170113"));
        js("android", "jsUpdated", "20180101");
        assertFalse(old.exists());
        assertEquals("20180101", PrefsHelper.get(activity, "JSVersion", "20170113"));
    }

    @Test
    public void cleanCacheFolderEmptiesCache() throws Exception {
        File cached = cacheFile("a/b/c.css");
        js("android", "cleanCacheFolder", "");
        assertFalse(cached.exists());
        assertEquals("缓存已清除", toast());
    }

    @Test
    public void callOpensDialer() throws Exception {
        js("android", "call", "4001234567");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void playingVideoReloadsOnceOnPause() throws Exception {
        js("android", "isPlayVideo", "");
        // Two pause/resume rounds must give exactly one reload, so the playing flag must be used
        // up by the first round.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backKeyShowsExitPopup() throws Exception {
        // true means the key is consumed and the popup shown instead of leaving. Exit is clicked
        // last because it finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        View content = popup().getContentView();
        assertTrue(popup().isShowing());
        content.findViewById(R.id.btn_main_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        File cached = cacheFile("x.png");
        content.findViewById(R.id.btn_main_clean_data).performClick();
        assertFalse(cached.exists());
        content.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkChangesToastAndLossShowsReconnect() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("WiFi网络连接", toast());
        network(ConnectivityManager.TYPE_ETHERNET);
        assertEquals("有线网络连接", toast());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("移动网络", toast());
        network(-1);
        assertEquals("网络断开", toast());
        // This has the same id as the popup's clean button, but it is found in the activity
        // layout, where it acts as reconnect.
        View reconnect = activity.findViewById(R.id.btn_main_clean_data);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_internet_info).getVisibility());
        // Loading about:blank first lets lastUrl() show whether a click reloads the site. Offline,
        // the click only toasts; with WiFi back, it loads the home page, hides itself and shows
        // the WebView again.
        webView.loadUrl("about:blank");
        reconnect.performClick();
        assertEquals(activity.getString(R.string.internet_info), toast());
        network(ConnectivityManager.TYPE_WIFI);
        reconnect.performClick();
        assertEquals("http://exam.example", lastUrl());
        assertEquals(View.GONE, reconnect.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void pageErrorShowsReconnect() throws Exception {
        // A load error reported through the WebView's client must show reconnect even though no
        // network change was reported.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://exam.example");
        View reconnect = activity.findViewById(R.id.btn_main_clean_data);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        webView.loadUrl("about:blank");
        reconnect.performClick();
        assertEquals("http://exam.example", lastUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void permissionAnswersRunGrantOrDenied() throws Exception {
        // Camera is denied up front, so getUserID asks before showing any popup. A denied answer
        // only toasts, and a granted one opens the popup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        js("android", "getUserID", "42");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertNull(popup());
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限不足,请到设置-应用程序-权限中开启存储及相机权限。", toast());
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(popup().isShowing());
    }

    @Test
    public void prefsKeepEachType() {
        PrefsHelper.put(activity, "i", 3);
        PrefsHelper.put(activity, "b", true);
        PrefsHelper.put(activity, "f", 1.5f);
        PrefsHelper.put(activity, "l", 7L);
        PrefsHelper.put(activity, "s", "x");
        assertEquals(3, PrefsHelper.get(activity, "i", 0));
        assertEquals(true, PrefsHelper.get(activity, "b", false));
        assertEquals(1.5f, PrefsHelper.get(activity, "f", 0f));
        assertEquals(7L, PrefsHelper.get(activity, "l", 0L));
        assertEquals("x", PrefsHelper.get(activity, "s", ""));
        assertEquals("d", PrefsHelper.get(activity, "none", "d"));
    }

    @Test
    public void clearCacheFolderDeletesOnlyOlderFilesThroughSubfolders() throws Exception {
        File older = cacheFile("deep/er/old.txt");
        File newer = cacheFile("deep/new.txt");
        // Moving new.txt a minute ahead puts it past the cutoff. The walk must reach deep/er,
        // delete only the older file and return the count, here 1.
        newer.setLastModified(System.currentTimeMillis() + 60000);
        assertEquals(1, CacheHelper.clearCacheFolder(activity.getCacheDir(), System.currentTimeMillis()));
        assertFalse(older.exists());
        assertTrue(newer.exists());
    }
}
