/*
 * Reads and writes string values encrypted with the key from CryptoUtil.getKey(), using two
 * stores: named key-value sets through SharedPrefUtil, and JSON text fetched by name through
 * ConfigReader. The first two overloads of a decrypt on read, and the last two encrypt on write.
 * The two JSON methods share the lock on a.class. The JSON writer merges the encrypted value into
 * the parsed object, then clears a system property and a file under external storage that carry
 * the config name. Every method swallows any Throwable, so a failure only shows as a null result
 * or a step that did not take effect.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.meta.android.mpg.mix.crypto.CryptoUtil;
import com.meta.android.mpg.mix.storage.ConfigReader;
import com.meta.android.mpg.mix.storage.ExternalStorage;
import com.meta.android.mpg.mix.storage.SharedPrefUtil;
import com.meta.android.mpg.mix.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a {
    // 读取 key-value，value 解密后返回
    public static String a(Context context, String name, String key) {
        // Stays null when the context, name or key is missing, or when decryption throws, so a
        // caller can't tell an absent key from a failed decrypt.
        String value = null;
        try {
            if (context != null && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(key)) {
                // The empty-string default means a key that was never stored takes the isEmpty
                // branch and returns null without calling decrypt.
                String stored = SharedPrefUtil.getString(context, name, key, "");
                if (StringUtil.isEmpty(stored)) {
                    return null;
                } else {
                    value = CryptoUtil.decrypt(CryptoUtil.getKey(), stored);
                }
            }
        } catch (Throwable e) {
        }
        return value;
    }

    // 加载 Json 格式变量
    public static String a(String sValueName, String sTag) {
        // This lock is also taken by the JSON writer below, so a read never runs while that method
        // is part way through.
        synchronized(a.class) {
            String ret = null;
            try {
                if (!StringUtil.isEmpty(sValueName)) {
                    if (!StringUtil.isEmpty(sTag)) {
                        String raw = ConfigReader.read(sValueName);
                        if (!StringUtil.isEmpty(raw)) {
                            JSONObject jsonInfo = new JSONObject(raw);
                            // getString throws when sTag is absent; the outer catch turns that
                            // into a null result, as it does for malformed JSON.
                            String value = jsonInfo.getString(sTag);
                            if (!StringUtil.isEmpty(value)) {
                                ret = CryptoUtil.decrypt(CryptoUtil.getKey(), value);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
            return ret;
        }
    }

    // 保存 key-value，value加密存储
    public static void a(Context context, String name, String key, String value) {
        try {
            if ((StringUtil.isEmpty(name)) || (StringUtil.isEmpty(key)) || (context == null)) {
                return;
            }
            String encrypted = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            // A single-entry map is handed to putStrings, which takes a batch of pairs for the
            // named store.
            Map<String, String> values = new HashMap<>();
            values.put(key, encrypted);
            SharedPrefUtil.putStrings(context, name, values);
        } catch (Throwable e) {
        }
    }

    // 将加密值写入 Json 变量，并清除残留配置
    public static void a(String sValueName, String sTag, String sValue) {
        synchronized(a.class) {
            if (StringUtil.isEmpty(sValueName) || StringUtil.isEmpty(sTag)) {
                return;
            }
            try {
                String str = ConfigReader.read(sValueName);
                // A missing or unparseable stored string falls back to an empty object, so the new
                // tag starts a fresh JSON rather than aborting the call.
                JSONObject jsonInfo = new JSONObject();
                if (StringUtil.isNotEmpty(str)) {
                    try {
                        jsonInfo = new JSONObject(str);
                    } catch (Exception e) {
                        jsonInfo = new JSONObject();
                    }
                }
                // JSONObject.put keeps one entry per key, so any earlier value under sTag is
                // replaced.
                jsonInfo.put(sTag, CryptoUtil.encrypt(CryptoUtil.getKey(), sValue));
                str = jsonInfo.toString();
                // 消除残留配置信息
                try {
                    // Removes a JVM system property with the same name; its own catch keeps a
                    // failure here from skipping the file cleanup below.
                    System.clearProperty(sValueName);
                } catch (Throwable exception) {
                }

                if(ExternalStorage.isAvailable()) {
                    // The path sits in a hidden .SystemConfig folder at the external storage root;
                    // for example, the name "x" gives .SystemConfig/x under that root.
                    String filePath = ".SystemConfig" + File.separator + sValueName;
                    try {
                        if (ExternalStorage.isAvailable()) {
                            File file = new File(Environment.getExternalStorageDirectory(), filePath);
                            if (file.exists()) {
                                // Only a regular file is deleted; a directory at that path is left
                                // as it is.
                                if (file.isFile()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }

        }
    }
}
