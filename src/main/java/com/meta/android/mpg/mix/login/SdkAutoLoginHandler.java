/*
 * Replaces the parent's server check with a login through MetaAppLoginInvoker. On success the
 * chain goes straight on through loginNext. On failure the caller's callback is told, with no
 * fallback to the relogin UI and no user info saved here.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.util.Logger;

public class SdkAutoLoginHandler extends AutoLoginHandler {

    private static final String TAG = "SdkAutoLoginHandler";

    public SdkAutoLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void login(final LoginCallback callback) {
        Logger.d(TAG, "callLogin", this.activity);
        StatisticsReporter.trackLoginStart("2", "", "");
        com.meta.android.mpg.account.internal.ui.login.MetaAppLoginInvoker.invoke(this.activity,
                new MetaAppLoginCallback() {
                    @Override
                    public void loginResult(boolean changed, String uid, String cpsid, String username, String usericon) {
                        // The changed flag and the returned uid, cpsid, name and icon are ignored;
                        // only the fact of success moves the chain on.
                        Logger.d(TAG, "auto login success - loginsuccess");
                        loginNext(callback);
                    }

                    @Override
                    public void loginFail(int error, String msg) {
                        Logger.d(TAG, "auto login fail - loginFail");
                        // With a null callback the failure is not reported anywhere.
                        if (null != callback) {
                            callback.loginFail(error, msg);
                        }
                    }
                });
    }
}
