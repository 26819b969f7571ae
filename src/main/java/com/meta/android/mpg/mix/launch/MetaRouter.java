package com.meta.android.mpg.mix.launch;

import android.content.Intent;

/**
 * 路由分发
 *
 */

public interface MetaRouter {

    /**
     * 点击回到首页
     */
    boolean goHome();

    /**
     * 通过主模块发送广播
     */
    boolean sendBroadcast(Intent intent);

    /**
     * 打开主模块登录页面
     */
    boolean login();

    /**
     * 获取主模块版本号
     */
    int getVersionCode();

    /**
     * 获取主模块版本名称
     */
    String getVersionName();

    /**
     * 刷新用户信息
     */
    boolean refreshUserInfo();
}
