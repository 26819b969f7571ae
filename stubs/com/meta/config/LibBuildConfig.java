// Stand-in for MetaApp (the host app): its build config, read by ModuleRouter through reflection.
package com.meta.config;

public final class LibBuildConfig {

    // 非编译期常量，测试可修改
    public static int META_VERSION_CODE = Integer.valueOf(2060000);
    public static String META_VERSION_NAME = String.valueOf("2.6.0");

    private LibBuildConfig() {
    }
}
