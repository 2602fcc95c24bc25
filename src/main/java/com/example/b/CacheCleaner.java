/*
 * Deletes every file under the internal and external cache folders, passing Long.MAX_VALUE so that
 * every file counts as old, then shows a Toast.
 */
package com.example.b;

import android.content.Context;
import android.widget.Toast;

/**
 * 清除应用的内部及外部缓存
 */
public class CacheCleaner {

    public static void clean(Context context) {
        CacheHelper.clearCacheFolder(context.getCacheDir(), Long.MAX_VALUE);
        CacheHelper.clearCacheFolder(context.getExternalCacheDir(), Long.MAX_VALUE);
        Toast.makeText(context, "缓存已清除", Toast.LENGTH_SHORT).show();
    }
}
