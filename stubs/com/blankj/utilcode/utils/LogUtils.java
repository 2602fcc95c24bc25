// Small stand-in for utilcode, written for this app.
package com.blankj.utilcode.utils;

import android.util.Log;

public class LogUtils {
    public static void e(Object msg) {
        e("LogUtils", msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
