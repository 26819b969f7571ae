package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.FinishListener;
import com.meta.android.mpg.account.internal.ui.login.LoginUiManager;
import com.meta.android.mpg.mix.log.Logger;

public class ReloginHandler extends LoginHandler {

    public ReloginHandler(Activity activity){
        super(activity);
    }

    @Override
    public void login(final LoginCallback callback) {
        Logger.d("LoginTaskHandler call relogin", this.activity);
        LoginUiManager.getInstance().showLogin(this.activity, callback, new FinishListener() {
            @Override
            public void onFinish() {
                loginNext(callback);
            }
        });
    }
}
