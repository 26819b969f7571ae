/*
 * Reads a string extra, returning the default when the intent is null or the extra is absent.
 */
package com.meta.android.mpg.mix.util;

import android.content.Intent;

public final class IntentUtil {

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? defaultValue : value;
    }
}
