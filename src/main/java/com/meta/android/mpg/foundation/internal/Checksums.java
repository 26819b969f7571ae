/*
 * Builds a lowercase hex MD5 of the SDK version, package, key and content joined in that order.
 */
package com.meta.android.mpg.foundation.internal;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 跳转参数校验值：各值拼接后的 MD5
 */
public final class Checksums {

    public static String compute(int sdkVersion, String appPackage, String appKey, String content) {
        // int plus String starts string concatenation, so 3, "a", "b", "c" gives "3abc", and a
        // null part appears as "null".
        String joined = sdkVersion + appPackage + appKey + content;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps negative bytes at two digits, so -1 becomes ff and the
                // 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
