/*
 * Builds parts of a payment request: a random nonce, the device's IPv4 address, an MD5 signature
 * and an XML body. The signature is computed on the calling thread and delivered through the
 * caller's Handler. On success the message has what MSG_SIGN_OK and the hex string as its object;
 * on failure it has what 500 and the exception text. Callers therefore read the result in
 * handleMessage.
 */
package com.example.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import org.apache.http.NameValuePair;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

/**
 * 微信支付：随机串、本机 IP、签名及 XML
 */
public class PayHelper {
    private static final String API_KEY = "YOUR_WX_API_KEY";
    /**
     * Public so a Handler can match msg.what against it; the failure code is private and has to be
     * matched by its value, 500.
     */
    public static final int MSG_SIGN_OK = 200;
    private static final int MSG_SIGN_FAILED = 500;

    public PayHelper(Context context) {
    }

    public static String genNonceStr() {
        // 16 random bytes give a 32-character lowercase hex string.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes).toLowerCase();
    }

    public String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * 按给定顺序拼接 name=value&...&key=API_KEY，MD5 后转大写，结果以 what 200 交给 handler
     */
    public void requestSign(Handler handler, List<NameValuePair> params, ProgressDialog dialog) {
        try {
            StringBuilder sb = new StringBuilder();
            // Pairs are joined in list order without sorting, each followed by &. So params a=1
            // and b=2 give a=1&b=2&key= plus API_KEY, and an empty list gives just key= plus
            // API_KEY.
            for (NameValuePair pair : params) {
                sb.append(pair.getName()).append('=').append(pair.getValue()).append('&');
            }
            sb.append("key=").append(API_KEY);
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // The message object is the digest as 32 uppercase hex characters.
            handler.obtainMessage(MSG_SIGN_OK, hex(digest)).sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(MSG_SIGN_FAILED, e.toString()).sendToTarget();
        }
    }

    public static String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (NameValuePair pair : params) {
            // Names and values are inserted verbatim, so a pair (appid, x) becomes
            // <appid>x</appid>, and an empty list gives <xml></xml>.
            sb.append('<').append(pair.getName()).append('>').append(pair.getValue())
                    .append("</").append(pair.getName()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X on a byte prints its unsigned value, so -1 becomes FF and 10 becomes 0A.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
