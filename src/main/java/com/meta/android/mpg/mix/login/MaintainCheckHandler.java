/*
 * Starts a login authorization request and leaves its result to a MaintainCallback built from this
 * handler and the caller's callback.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;

public class MaintainCheckHandler extends LoginHandler {
    static final String TAG = "MaintainCheckHandler";
    public MaintainCheckHandler(Activity activity) {
        super(activity);
    }

    /**
     * 本地验证账户继续登录流程
     */
    @Override
    public void login(final LoginCallback callback) {
        StatisticsReporter.trackLoginAuthStart();
        // The caller's callback can be null here, because callbackFail checks for it.
        LoginApi.loginAuthorize(new MaintainCallback(this,callback));
    }

    /**
     * 返回失败结果
     */
    final void callbackFail(LoginCallback callback, int error, String msg) {
        // When no callback was supplied, the failure is dropped silently.
        if (null != callback) {
            callback.loginFail(error, msg);
        }
    }

}
