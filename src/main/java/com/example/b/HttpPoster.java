/*
 * Sends a string body by POST and returns the whole response as bytes, or an empty array after any
 * exception.
 */
package com.example.b;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {

    /**
     * POST 请求，返回应答内容；失败时返回空数组
     */
    public static byte[] post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream out = conn.getOutputStream();
            // ISO8859-1 turns each char into exactly one byte; characters outside that set become
            // the charset's replacement byte.
            out.write(body.getBytes("ISO8859-1"));
            out.close();
            // For a 4xx or 5xx status, getInputStream throws, so error answers also yield the
            // empty array, which a caller cannot tell apart from an empty body.
            InputStream in = conn.getInputStream();
            byte[] answer = in.readAllBytes();
            in.close();
            return answer;
        } catch (Exception e) {
            Log.e("HttpPoster", e.toString());
            return new byte[0];
        }
    }
}
