package com.meta.android.mpg.mix.launch;

import android.app.Activity;
import android.content.Context;

/**
 * 网关入口
 *
 */

public interface MetaGateway {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 是否是集成模式
     */
    boolean isInside();

    /**
     * 跳转到Meta App
     */
    boolean goToMetaApp(Activity activity);

    /**
     * 跳转到Meta App
     */
    boolean goToMetaApp(Activity activity, String actionType, String extra);

    /**
     * 判断是否安装了 MetaApp
     */
    boolean isMetaAppInstalled();

    /**
     * 判断是否需要下载 Meta App
     */
    boolean isNeedDownload();

    /**
     * 获取宿主渠道包名
     */
    String getInstalledPackage();

    /**
     * 打开Meta App 下载页面
     */
    void openDownloadPage(Activity activity);
}
