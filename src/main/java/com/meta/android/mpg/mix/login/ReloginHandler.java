/*
 * Login step that runs LoginManager's login with this activity and the caller's callback. When the
 * manager signals finish, it passes the same callback on to the next handler.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.FinishListener;
import com.meta.android.mpg.account.internal.ui.login.LoginManager;
import com.meta.android.mpg.mix.util.Logger;

public class ReloginHandler extends LoginHandler {

    public ReloginHandler(Activity activity){
        super(activity);
    }

    @Override
    public void login(final LoginCallback callback) {
        Logger.d("LoginTaskHandler call relogin", this.activity);
        LoginManager.getInstance().login(this.activity, callback, new FinishListener() {
            @Override
            public void onFinish() {
                // This runs only inside onFinish, so later steps wait until LoginManager reports
                // that it is done.
                loginNext(callback);
            }
        });
    }
}
