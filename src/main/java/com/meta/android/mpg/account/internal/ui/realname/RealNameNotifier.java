/*
 * Broadcasts an action prefixed with the app key so listeners learn that real-name status changed.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import android.content.Intent;

import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.util.Logger;

/**
 * 实名认证通知控制器
 */
final class RealNameNotifier {

    /**
     * 发送实名认证更新广播
     */
    public static void notifyUpdate() {
        Logger.i("notify real name");
        String action = AppHolder.getInstance().getAppKey() + "_META_REAL_NAME_UPDATE";
        // With no Application registered, the broadcast is skipped silently and only the log line
        // remains.
        if (AppHolder.getInstance().getApplication() != null) {
            AppHolder.getInstance().getApplication().sendBroadcast(new Intent(action));
        }
    }
}
