/*
 * Entry point for game setup: init stores the Application and appKey, registers activity tracking,
 * initializes the gateway and only then marks the SDK as initialized.
 */
package com.meta.android.mpg.initialize;

import android.app.Application;

import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.util.Logger;

/**
 * SDK 入口，由游戏调用
 */
public final class MetaInitializer {

    /**
     * volatile so that a value set on the init thread is seen by other threads.
     */
    private volatile boolean initialized;

    private static class Holder {
        private static final MetaInitializer INSTANCE = new MetaInitializer();
    }

    public static MetaInitializer getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application application, String appKey) {
        Logger.i("MetaInitializer init", appKey);
        // Runs first so the later steps can read the application and appKey from AppHolder.
        AppHolder.getInstance().init(application, appKey);
        ActivityLifecycleManager.getInstance().init(application);
        MetaSdk.getGateway().init(application);
        // Set last, so an exception in an earlier step leaves it false; calling init again runs
        // every step again.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
