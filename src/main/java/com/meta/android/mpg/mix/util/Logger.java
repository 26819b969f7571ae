/*
 * Writes messages to the Android log under the tag mpg, joining any number of arguments with
 * single spaces. d, debug and log write at debug level, i and info at info level, and warn at
 * warning level.
 */
package com.meta.android.mpg.mix.util;

import android.util.Log;

/**
 * 日志，参数以空格连接
 */
public final class Logger {

    private static final String TAG = "mpg";

    private static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        // A null argument array gives an empty message, and a null element is appended as the text
        // null.
        if (args != null) {
            for (Object arg : args) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(arg);
            }
        }
        return builder.toString();
    }

    public static void d(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void log(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void warn(Object... args) {
        Log.w(TAG, join(args));
    }
}
