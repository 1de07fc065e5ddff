package com.weldalin.mzcz.utils;

import android.os.Environment;

/**
 * State of the shared (external) storage.
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
