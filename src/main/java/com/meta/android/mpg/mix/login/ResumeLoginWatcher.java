/*
 * Watches activity resumes and restarts login once when the shared login handler's state equals
 * 100. It resets that state, invokes the app login with a callback that wraps this watcher, then
 * unregisters the listener stored in handler.resumeWatcher.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.internal.ui.login.MetaAppLoginInvoker;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleAdapter;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.mix.util.Logger;

class ResumeLoginWatcher extends ActivityLifecycleAdapter {

    final RealNameLoginHandler handler;
    final RealNameLoginHandler.LoginStepCallback callback;

    ResumeLoginWatcher(RealNameLoginHandler handler, RealNameLoginHandler.LoginStepCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Logger.warn("RealNameTask", "onActivityResumed回到了activity页面了" + handler.loginState + "-----" + handler.loginCallback);
        // Any other state does nothing and leaves the watcher registered, so every later resume
        // checks again.
        if (handler.loginState == 100) {
            resumeLogin();
        }
    }

    private void resumeLogin() {
        // Set to -1 before invoking login so that a later resume cannot pass the 100 check a
        // second time.
        handler.loginState = -1;
        MetaAppLoginInvoker.invoke(handler.activity, new ResumeLoginWatcherCallback(this));
        ActivityLifecycleManager.getInstance().removeListener(handler.resumeWatcher);
    }
}
