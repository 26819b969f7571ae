/*
 * One lazily created instance answers each upgrade call at once, on the caller's thread, before
 * upgrade returns. A null listener makes the call a no-op.
 */
package com.meta.android.mpg.mix.upgrade;

import android.app.Activity;

/**
 * 升级服务的替身：这些文件里没有升级服务，总是回答“未升级”，登录继续进行
 */
public final class UpgradeManager {

    private static class Holder {
        private static final UpgradeManager INSTANCE = new UpgradeManager();
    }

    public static UpgradeManager getInstance() {
        return Holder.INSTANCE;
    }

    public void upgrade(Activity activity, UpgradeListener listener) {
        if (listener != null) {
            listener.onUpgradeResult(false, "no upgrade");
        }
    }
}
