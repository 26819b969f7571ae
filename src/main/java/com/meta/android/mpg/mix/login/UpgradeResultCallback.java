/*
 * Receives the upgrade outcome for a login attempt. On failure it posts a RetryLoginTask to the
 * handler's main handler, which logs in directly after 500 ms with the same callback.
 */
package com.meta.android.mpg.mix.login;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.mix.upgrade.UpgradeListener;
import com.meta.android.mpg.mix.util.Logger;

class UpgradeResultCallback implements UpgradeListener {

    final UpgradeLoginHandler handler;
    final LoginCallback callback;

    UpgradeResultCallback(UpgradeLoginHandler handler, LoginCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onUpgradeResult(boolean result, String message) {
        Logger.debug(UpgradeLoginHandler.TAG, " afterUpgrade", result);
        // A successful upgrade schedules nothing here, and the message argument is never read.
        if (!result) {  //升级未完成时延迟后直接登录
            handler.mainHandler.postDelayed(new RetryLoginTask(this), 500L);
        }
    }
}
