// Small stand-in for utilcode, written for this app.
package com.blankj.utilcode.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static List<File> listFilesInDir(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? null : Arrays.asList(files);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Returns false for a missing file, whereas utilcode's version returns true.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
