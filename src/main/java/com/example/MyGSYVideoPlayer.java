/*
 * Video player view that adds a Wi-Fi reminder label and a download button. A download fetches the
 * video to a plain file, XORs it into a ".part" file, renames that to the encrypted path, and
 * deletes both temporary files whether or not it succeeds. Whether the encrypted file exists is
 * the only download state: updateDownloadButton reads it to show either downloaded or download.
 * All file and network work runs on new threads. Results come back through the main-thread handler
 * for the button, or as UploadEvent 6 or 7 for decryptVideo, and crypt serves for both encrypting
 * and decrypting.
 */
package com.example;

import android.content.Context;
import android.os.*;
import android.util.AttributeSet;
import android.view.View;
import android.widget.*;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yingedu.yxzjzc.Activity.R;

import org.greenrobot.eventbus.EventBus;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 带下载按钮和流量提醒的播放器，下载的视频异或加密保存 */
public class MyGSYVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Repeating XOR key: byte n of a file is combined with KEY[n % KEY.length].
     */
    private static final byte[] KEY = "exam-video-key".getBytes();
    /**
     * Download results are posted through this handler because Toasts and view changes must run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button btnDownloadVideo;
    private TextView layoutWifiRemind;
    /**
     * videoUrl is read when the download button is clicked; the two paths are stored here, but
     * updateDownloadButton works from its own arguments.
     */
    private String videoUrl, videoSavePath, videoEncryptPath;

    public MyGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public MyGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds the custom layout into this view so that the two findViewById calls below can find
        // its button and label.
        inflate(context, R.layout.video_player, this);
        btnDownloadVideo = findViewById(R.id.btn_download_video);
        layoutWifiRemind = findViewById(R.id.layout_wifi_remind);
    }

    public TextView getLayoutWifiRemind() { return layoutWifiRemind; }
    public void showWifiRemind() { layoutWifiRemind.setVisibility(View.VISIBLE); }
    public void hideWifiRemind() { layoutWifiRemind.setVisibility(View.GONE); }
    public Button getBtnDownloadVideo() { return btnDownloadVideo; }
    public void setVideoUrl(String url) { videoUrl = url; }
    public void setVideoSavePath(String path) { videoSavePath = path; }
    public void setVideoEncryptPath(String path) { videoEncryptPath = path; }

    /**
     * Stores the URL and paths before setUp, so a download started later uses this URL; returns
     * setUp's result unchanged.
     */
    public boolean setUpVideo(String url, boolean cache, String savePath, String encryptPath, String title) {
        videoUrl = url; videoSavePath = savePath; videoEncryptPath = encryptPath;
        return setUp(url, cache, title);
    }

    public MyGSYVideoPlayer startFullscreenPlayer(Context context, boolean actionBar, boolean statusBar, String url, String savePath, String encryptPath) {
        // The fullscreen player is a separate instance with its own fields, so the URL and paths
        // are copied into it and its button is rebuilt from the encrypted file's state.
        MyGSYVideoPlayer full = (MyGSYVideoPlayer) startWindowFullscreen(context, actionBar, statusBar);
        full.videoUrl = url; full.videoSavePath = savePath; full.videoEncryptPath = encryptPath;
        full.updateDownloadButton(full.btnDownloadVideo, savePath, encryptPath);
        return full;
    }

    public void updateDownloadButton(View button, String savePath, String encryptPath) {
        // An existing encrypted file means finished: the button shows downloaded, is disabled and
        // loses its listener. Otherwise a click disables it first, so taps are ignored until the
        // result rebuilds the button.
        boolean done = new File(encryptPath).exists();
        if (button instanceof TextView) ((TextView) button).setText(done ? R.string.downloaded : R.string.download);
        button.setEnabled(!done);
        button.setOnClickListener(done ? null : v -> {
            button.setEnabled(false);
            download(button, videoUrl, savePath, encryptPath);
        });
    }

    private void download(View button, String url, String savePath, String encryptPath) {
        new Thread(() -> {
            // The video goes to plain, is XOR-ed into part, and only the finished part is renamed
            // to enc, so enc appears only after crypt has completed.
            File plain = new File(savePath), enc = new File(encryptPath), part = new File(encryptPath + ".part");
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                plain.getAbsoluteFile().getParentFile().mkdirs();
                enc.getAbsoluteFile().getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                // Any status other than 200, such as 404 or 206, leaves ok false and ends in the
                // failure Toast.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // REPLACE_EXISTING overwrites a plain file left over from an earlier attempt.
                    Files.copy(conn.getInputStream(), plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    crypt(savePath, part.getPath());
                    // ok takes the rename result, so a failed rename also counts as a failed
                    // download.
                    ok = part.renameTo(enc);
                }
            } catch (Exception ignored) {
            } finally {
                if (conn != null) conn.disconnect();
                // Runs on success and failure alike, removing the plain copy and any leftover
                // part; after a successful rename, part no longer exists.
                plain.delete();
                part.delete();
            }
            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned ok.
            boolean success = ok;
            handler.post(() -> {
                if (!success) Toast.makeText(getContext(), "视频下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                // Rebuilding from the encrypted file re-enables the button after a failure and
                // switches it to downloaded after a success.
                updateDownloadButton(button, savePath, encryptPath);
            });
        }).start();
    }

    /**
     * Writes a decrypted copy of encryptPath to tempPath on a new thread; on an exception it
     * removes the partial tempPath.
     */
    public void decryptVideo(String encryptPath, String tempPath) {
        new Thread(() -> {
            boolean ok = false;
            try {
                new File(tempPath).getAbsoluteFile().getParentFile().mkdirs();
                crypt(encryptPath, tempPath);
                ok = true;
            } catch (Exception e) {
                new File(tempPath).delete();
            }
            // Posted from the worker thread, so subscribers that touch views must switch to the
            // main thread themselves.
            EventBus.getDefault().post(new UploadEvent(ok ? 6 : 7));
        }).start();
    }

    /** 加密和解密是同一个异或操作 */
    public static void crypt(String src, String dst) throws IOException {
        // The key position counts across the whole stream, not per read, so it stays aligned when
        // reads are split. For example, a byte at stream offset 8192 uses KEY[8192 % KEY.length],
        // not KEY[0]. Because (b ^ k) ^ k equals b, running crypt on its own output restores the
        // input.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            long pos = 0; int n;
            while ((n = in.read(buf)) != -1) {
                for (int i = 0; i < n; i++) buf[i] ^= KEY[(int) ((pos + i) % KEY.length)];
                os.write(buf, 0, n);
                pos += n;
            }
        }
    }
}
