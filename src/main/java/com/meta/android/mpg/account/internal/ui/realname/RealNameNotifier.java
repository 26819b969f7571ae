package com.meta.android.mpg.account.internal.ui.realname;

import android.content.Intent;

import com.meta.android.mpg.mix.app.SdkEnv;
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
        String action = SdkEnv.getInstance().getAppKey() + "_META_REAL_NAME_UPDATE";
        if (SdkEnv.getInstance().getContext() != null) {
            SdkEnv.getInstance().getContext().sendBroadcast(new Intent(action));
        }
    }
}
