/*
 * Runs tasks off the calling thread on one shared cached pool, which reuses idle threads and
 * creates new ones when all are busy.
 */
package com.meta.android.mpg.mix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
