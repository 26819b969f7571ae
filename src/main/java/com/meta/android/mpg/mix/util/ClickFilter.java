/*
 * Flags a repeat tap on the same id within the interval, using static state shared by all callers.
 */
package com.meta.android.mpg.mix.util;

import android.os.SystemClock;

/**
 * 防止同一控件 500ms 内重复点击
 */
public final class ClickFilter {

    private static final long INTERVAL = 500;
    private static int lastId;
    private static long lastTime;

    public static synchronized boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        // Each call records its own time, so taps on one id at 0, 400 and 800 ms make the last two
        // both fast.
        boolean fast = id == lastId && now - lastTime < INTERVAL;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
