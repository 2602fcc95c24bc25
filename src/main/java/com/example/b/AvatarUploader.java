/*
 * Uploads a local file with an HTTP PUT to FILE_HOST plus the key and reports through EventBus. It
 * posts UploadEvent 2 before the worker starts, then either the caller's success event or
 * UploadEvent 3. uploadDefaultAvatar first saves a drawable as a JPEG and uploads that file, while
 * ChatImageUploader reuses upload with its own success event.
 */
package com.example.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.example.UploadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 头像上传：文件以 key 为对象名 PUT 到文件服务器
 */
public class AvatarUploader {
    /**
     * Keys are appended with no separator, so this value carries the slash the path needs.
     */
    static final String FILE_HOST = "http://cdn.example/";
    private Context context;

    public AvatarUploader(Context context, WebView webView) {
        this.context = context;
    }

    public void uploadAvatar(String key, String filePath) {
        upload(key, filePath, new UploadEvent(1));
    }

    public void uploadDefaultAvatar(int drawableId, File headFile, String key) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // If saving fails, only UploadEvent 3 is posted, with no UploadEvent 2 before it, because
        // upload is never called.
        if (ImageUtils.save(bitmap, headFile.getPath(), Bitmap.CompressFormat.JPEG)) {
            uploadAvatar(key, headFile.getPath());
        } else {
            EventBus.getDefault().post(new UploadEvent(3));
        }
    }

    /**
     * 后台上传，开始时发送 UploadEvent 2，成功发送 successEvent，失败发送 UploadEvent 3
     */
    static void upload(final String key, final String filePath, final Object successEvent) {
        // Posted on the caller's thread before the worker starts, so the pending state always
        // arrives ahead of the result.
        EventBus.getDefault().post(new UploadEvent(2));
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(FILE_HOST + key).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");
                    OutputStream out = conn.getOutputStream();
                    Files.copy(Paths.get(filePath), out);
                    out.close();
                    // Any 2xx status counts as success: 201 / 100 is 2, while 404 / 100 is 4 and
                    // 500 / 100 is 5, both of which fail.
                    success = conn.getResponseCode() / 100 == 2;
                } catch (Exception e) {
                    // Exceptions, such as a missing file or a refused connection, are only logged
                    // and end as UploadEvent 3.
                    LogUtils.e("upload", e.toString());
                }
                EventBus.getDefault().post(success ? successEvent : new UploadEvent(3));
            }
        }.start();
    }
}
