/*
 * Implements the public gateway as a lazily created singleton that holds no state and forwards
 * each call to PackageChecker, ChannelPackage or MetaAppJumper. init starts the asynchronous scan
 * for an installed Meta App and then resolves the channel package synchronously, so
 * isMetaAppInstalled can still report false right after init returns.
 */
package com.meta.android.mpg.mix.launch;

import android.app.Activity;
import android.content.Context;

/**
 * Mix SDK 网关
 *
 */

final class MetaGatewayImpl implements MetaGateway {

    /**
     * The instance is created on the first getInstance call, and class-loading rules make that
     * creation thread-safe.
     */
    private static class GatewayHolder {
        private static final MetaGatewayImpl instance = new MetaGatewayImpl();
    }

    public static MetaGatewayImpl getInstance() {
        return GatewayHolder.instance;
    }

    @Override
    public void init(Context context) {
        // 检查安装的 Meta App
        PackageChecker.checkInstalledPackage(context);
        // 确定集成模式
        ChannelPackage.init(context);
    }

    @Override
    public boolean isInside() {
        return ChannelPackage.isInside();
    }

    @Override
    public boolean goToMetaApp(Activity activity) {
        return MetaAppJumper.goToMetaApp(activity);
    }

    @Override
    public boolean goToMetaApp(Activity activity, String actionType, String extra) {
        return MetaAppJumper.goToMetaApp(activity, actionType, extra);
    }

    @Override
    public boolean isMetaAppInstalled() {
        return PackageChecker.isInstalled();
    }

    @Override
    public boolean isNeedDownload() {
        // Outside mode always gives false. Note that getInstalledPackage here returns
        // ChannelPackage's value, not the package found by PackageChecker.
        return isInside() && "".equals(getInstalledPackage());
    }

    @Override
    public String getInstalledPackage() {
        return ChannelPackage.getChannelPackage();
    }

    @Override
    public void openDownloadPage(Activity activity) {
        PackageChecker.openDownloadPage(activity);
    }
}
