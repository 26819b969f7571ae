/*
 * Works out a channel package name from the path of the app's cache directory and records whether
 * the app runs in inside mode. init must run before either getter, which otherwise return null and
 * false. The name is the first path segment after a known data-directory prefix, and the app's own
 * package name is used when no segment is found.
 */
package com.meta.android.mpg.mix.launch;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.mix.util.Logger;

/**
 * 鉴别宿主包名
 *
 */

final class ChannelPackage {
    private static final String TAG = "";
    private static String channelPackage;
    private static boolean inside;

    public static String getChannelPackage() {
        return channelPackage;
    }

    /**
     * Removes every occurrence of prefix, then keeps the text before the first slash. For example,
     * "/data/user/0/com.x.y/cache" with prefix "/data/user/0/" gives "com.x.y".
     */
    private static String extractPackage(String path, String prefix) {
        path = path.replace(prefix, "");
        Logger.log(TAG, "path", path);
        String[] split = path.split("/");
        return split[0];
    }

    public static void init(Context context) {
        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        if (cacheDirPath != null && cacheDirPath.contains("")) {
            inside = true;
            // Only these two prefixes are recognised; for any other cache path channelPackage
            // keeps whatever value it already had (null on first use), and the check below decides
            // whether to fall back.
            if (cacheDirPath.startsWith("/data/data/")) {
                String prefix = "/data/data/";
                channelPackage = extractPackage(cacheDirPath, prefix);
            } else if (cacheDirPath.startsWith("/data/user/0/")) {
                String prefix = "/data/user/0/";
                channelPackage = extractPackage(cacheDirPath, prefix);
            }

            // A non-empty extracted name ends init here, so the fallback below runs only when
            // extraction gave null or an empty string.
            if (!TextUtils.isEmpty(channelPackage)) {
                Logger.log(TAG, "inside", "channelPackage", channelPackage);
                return;
            }
            // 获取不到渠道包名时默认使用自身包名
            channelPackage = context.getPackageName();
            Logger.log(TAG, "inside", "channelPackage", channelPackage);
        } else {
            inside = false;
            channelPackage = context.getPackageName();
            Logger.log(TAG, "outside", "channelPackage", channelPackage);
        }
    }

    public static boolean isInside() {
        return inside;
    }

}
