// Small stand-in for utilcode, written for this app.
package com.blankj.utilcode.utils;

import android.content.Context;

public class AppUtils {
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
