/*
 * Checks the video bridge and the player: showing a video by id, downloading it to an encrypted
 * file, and listing downloads to the page. It also covers replaying a download from a decrypted
 * temporary file, refusing ids that leave the data folder, downloads made in fullscreen, and
 * network reminders. Tests call js("video", ...), find the player by R.id.video_player and read
 * its private mUrl by reflection to see what it was told to play, while downloads are served from
 * the loopback answers.
 */
package com.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.yingedu.yxzjzc.Activity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class VideoTest extends AppTest {
    private final String dir = Constants.EXTERNAL_STORAGE_PATH + "/yingsoft/file/data";
    private final byte[] movie = "movie".getBytes();

    // Constants keeps the first test's storage path: files outlive a test
    @Before
    public void emptyDownloads() {
        // listFiles gives null while the folder does not exist yet.
        File[] old = new File(dir, "encrypt").listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
    }

    private void show(String id) throws Exception {
        js("video", "getVideoInfo", id, "'http://cdn.example/" + id + ".mp4'", "");
    }

    private MyGSYVideoPlayer player() {
        return activity.findViewById(R.id.video_player);
    }

    private int layoutVisibility() {
        return activity.findViewById(R.id.layout_video).getVisibility();
    }

    private static String url(View player) {
        return ReflectionHelpers.getField(player, "mUrl");
    }

    private static boolean downloaded(MyGSYVideoPlayer player) {
        return "已下载".contentEquals(player.getBtnDownloadVideo().getText());
    }

    @Test
    public void downloadIsEncryptedListedAndReplayed() throws Exception {
        js("video", "sendVideoList", "");
        // The list sent to the page is each downloaded id followed by *: empty at first, then v1*
        // after one download.
        assertEquals("javascript:apprecieve('')", lastUrl());
        loopback.answers.put("/v1.mp4", movie);
        show("v1");
        assertEquals(View.VISIBLE, layoutVisibility());
        assertEquals("http://cdn.example/v1.mp4", url(player()));
        player().getBtnDownloadVideo().performClick();
        File enc = new File(dir, "encrypt/v1.mp4");
        waitFor(() -> enc.exists() && downloaded(player()));
        // The stored copy must differ from the served bytes, and no plain copy may stay in the
        // data folder.
        assertFalse(Arrays.equals(movie, Files.readAllBytes(enc.toPath())));
        assertFalse(new File(dir, "v1.mp4").exists());
        assertTrue(downloaded(player()));
        js("video", "sendVideoList", "");
        assertEquals("javascript:apprecieve('v1*')", lastUrl());

        js("video", "hideVideo", "");
        show("v1");
        File temp = new File(dir, "Temporary.mp4");
        // Replaying a download plays Temporary.mp4, a decrypted copy equal to the served bytes
        // that is ready only after a wait. Hiding the video deletes it.
        waitFor(() -> temp.getPath().equals(url(player())));
        assertEquals(temp.getPath(), url(player()));
        assertArrayEquals(movie, Files.readAllBytes(temp.toPath()));
        js("video", "hideVideo", "");
        assertFalse(temp.exists());
        assertEquals(View.GONE, layoutVisibility());
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        show("v2");
        player().getBtnDownloadVideo().performClick();
        awaitToast("视频下载失败，请稍后重试");
        assertFalse(new File(dir, "v2.mp4").exists());
        assertFalse(new File(dir, "encrypt/v2.mp4").exists());
    }

    @Test
    public void idLeavingDataFolderIsRefused() throws Exception {
        // An id holding .. must be refused before the layout is ever shown.
        show("../x");
        assertEquals(View.GONE, layoutVisibility());
    }

    @Test
    public void fullscreenDownloadShowsInPlayerOnQuit() throws Exception {
        loopback.answers.put("/v3.mp4", movie);
        show("v3");
        player().getFullscreenButton().performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        assertEquals(MyGSYVideoPlayer.class, last.getClass());
        MyGSYVideoPlayer full = (MyGSYVideoPlayer) last;
        full.getBtnDownloadVideo().performClick();
        waitFor(() -> downloaded(full));
        // Download state is kept per player. The inline player shows it only once fullscreen is
        // quit and the state is carried back.
        assertFalse(downloaded(player()));
        full.getFullscreenButton().performClick();
        assertNull(full.getParent());
        assertTrue(downloaded(player()));
    }

    @Test
    public void mobileDataRemindsWifiHidesAndLossHidesPlayer() throws Exception {
        show("v4");
        View remind = player().getLayoutWifiRemind();
        // Mobile data shows the WiFi reminder, WiFi hides it, and losing the network hides the
        // whole video layout.
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, remind.getVisibility());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, remind.getVisibility());
        network(-1);
        assertEquals(View.GONE, layoutVisibility());
    }
}
