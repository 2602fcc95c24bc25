// Small stand-in for utilcode, written for this app.
package com.blankj.utilcode.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
