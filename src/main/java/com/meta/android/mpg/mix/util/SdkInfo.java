/*
 * Returns the SDK's own fixed version code, separate from the host game's version.
 */
package com.meta.android.mpg.mix.util;

/**
 * SDK 自身的版本
 */
public final class SdkInfo {

    private static final int VERSION_CODE = 10300;

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
