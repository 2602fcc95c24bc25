/*
 * Recursively deletes old files under a folder, and asks MPermissions for camera and storage
 * permissions under a request code chosen by the caller.
 */
package com.example.b;

import android.Manifest;
import android.app.Activity;

import com.zhy.m.permission.MPermissions;

import java.io.File;

public class CacheHelper {

    /**
     * 删除目录（含子目录）中修改时间早于 time 的文件
     *
     * @return 删除的文件数
     */
    public static int clearCacheFolder(File dir, long time) {
        int deleted = 0;
        // A null dir, a plain file or an unreadable folder all give null here and count as zero
        // deletions.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            // Directories are only descended into and never deleted, so the folder tree survives a
            // clean.
            if (child.isDirectory()) {
                deleted += clearCacheFolder(child, time);
            } else if (child.lastModified() < time && child.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    public static void requestPhotoPermissions(Activity activity, int requestCode) {
        MPermissions.requestPermissions(activity, requestCode,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        MPermissions.requestPermissions(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
