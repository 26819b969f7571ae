/*
 * Process-wide holder for the Application and appKey given to init; every getter returns null
 * until init runs, and a later init replaces both values.
 */
package com.meta.android.mpg.mix.app;

import android.app.Application;
import android.provider.Settings;

/**
 * 保存游戏的 Application 与 appKey
 */
public final class AppHolder {

    private Application application;
    private String appKey;

    private static class Holder {
        private static final AppHolder INSTANCE = new AppHolder();
    }

    public static AppHolder getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return application == null ? null : application.getPackageName();
    }

    /**
     * 设备唯一标识
     */
    public String getOnlyId() {
        // The value comes from Settings.Secure.ANDROID_ID, read through the application's content
        // resolver.
        return application == null ? null
                : Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
