/*
 * Null-aware string helpers: null and zero length both count as empty, while whitespace-only
 * strings do not.
 */
package com.meta.android.mpg.mix.util;

public final class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * null 转为空字符串
     */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }
}
