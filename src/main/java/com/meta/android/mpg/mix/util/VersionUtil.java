/*
 * Returns the host app's version code from its package info, or 0 when the lookup fails.
 */
package com.meta.android.mpg.mix.util;

import android.app.Application;

import com.meta.android.mpg.mix.app.AppHolder;

/**
 * 游戏自身的版本
 */
public final class VersionUtil {

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        Application application = AppHolder.getInstance().getApplication();
        try {
            // versionCode is the deprecated int field, hence the suppression; flags of 0 request
            // no extra package details.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            Logger.log("getVersionCode", e);
            return 0;
        }
    }
}
