/*
 * String encryption helpers: encrypt turns UTF-8 text into Base64 of AES/ECB/PKCS5 ciphertext, and
 * decrypt reverses it with the same key string.
 */
package com.meta.android.mpg.mix.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密文为 Base64 文本
 */
public final class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String getKey() {
        // 16 characters, so 16 key bytes and AES-128; a key whose UTF-8 length is not 16, 24 or 32
        // bytes makes init throw.
        return "mpg.meta.android";
    }

    public static String encrypt(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        // Padding fills whole 16-byte blocks: 5 bytes become 16 bytes and 24 Base64 characters,
        // and 16 bytes become 32; NO_WRAP keeps the output on one line.
        return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        // A wrong key or altered text usually fails the padding check and throws instead of
        // returning garbage.
        return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), UTF_8);
    }
}
