/*
 * Builds endpoint URLs by plain concatenation and reads the system property on every call, so the
 * base can change at run time.
 */
package com.meta.android.mpg.foundation.net;

/**
 * 接口地址：基础地址 + 路径，基础地址可由系统属性 mpg.base.url 指定
 */
public final class UrlHelper {

    private static final String DEFAULT_BASE_URL = "https://api.mpg-sdk.example/";

    public static String getUrl(String path) {
        // No slash is added, so the base must end with one or the path is joined straight onto it.
        return System.getProperty("mpg.base.url", DEFAULT_BASE_URL) + path;
    }
}
