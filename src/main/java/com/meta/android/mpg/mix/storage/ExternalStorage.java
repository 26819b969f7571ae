/*
 * Reports whether external storage is currently mounted by comparing the platform storage state
 * with MEDIA_MOUNTED.
 */
package com.meta.android.mpg.mix.storage;

import android.os.Environment;

public final class ExternalStorage {

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
