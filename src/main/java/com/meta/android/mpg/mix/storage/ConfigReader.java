/*
 * Looks up a configuration value by name, preferring a JVM system property and falling back to a
 * file of that name in the hidden .SystemConfig folder on external storage. File lines are joined
 * into one string, and a read error is logged and gives null.
 */
package com.meta.android.mpg.mix.storage;

import android.os.Environment;

import com.meta.android.mpg.mix.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 读取配置：先取系统属性，没有时读外部存储的 .SystemConfig/name 文件
 */
public final class ConfigReader {

    public static String read(String name) {
        String value = System.getProperty(name);
        // A system property wins whether or not storage is mounted; when storage is not mounted
        // the result is the property or null, with no file lookup.
        if (value != null || !ExternalStorage.isAvailable()) {
            return value;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a file holding lines a and b yields ab.
                content.append(line);
            }
        } catch (Exception e) {
            Logger.log("ConfigReader read", name, e);
            return null;
        }
        return content.toString();
    }
}
