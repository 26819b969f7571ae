/*
 * Receives the result of the external app login started while the handler waits for the user to
 * return: success restarts the chain at the visitor check through the watcher's handler, and
 * failure ends it with reason 2, which RealNameLoginHandler reports as code 20.
 */
package com.meta.android.mpg.mix.login;

import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.mix.util.Logger;

class ResumeLoginWatcherCallback implements MetaAppLoginCallback {

    final ResumeLoginWatcher watcher;

    ResumeLoginWatcherCallback(ResumeLoginWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void loginResult(boolean changed, String uid, String cpsid, String username, String usericon) {
        Logger.warn("RealNameTask", "登录成功");
        watcher.handler.checkUserState(watcher.callback);
    }

    @Override
    public void loginFail(int status, String msg) {
        Logger.warn("RealNameTask", "登录失败", msg);
        watcher.handler.notifyStep(watcher.callback, false, 2);
    }
}
