/*
 * Holds the external storage root path, read once when the class is first loaded.
 */
package com.example;

import android.os.Environment;

public class Constants {
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
}
