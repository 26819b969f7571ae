/*
 * Refreshes an existing login by fetching user info when UserManager already reports a login, and
 * otherwise falls back to the relogin UI. On a SUCCESS response the returned fields are stored
 * through UserManager and loginNext continues the chain. Any failure hands the same callback to a
 * ReloginHandler that inherits this handler's nextHandler, so the chain still continues after the
 * UI login.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.user.UserManager;

import java.util.Map;

public class AutoLoginHandler extends LoginHandler {

    private static final String TAG = "AutoLoginHandler";

    public AutoLoginHandler(Activity activity){
        super(activity);
    }

    @Override
    public void login(final LoginCallback callback) {
        Logger.d(TAG, "callLogin", this.activity);
        // Only a locally recorded login is checked with the server; without one there is nothing
        // to refresh, so the UI is shown directly.
        if(UserManager.getInstance().isLogin()){
            StatisticsReporter.trackLoginStart("1", "", "");
            LoginApi.getUserInfo(new ResponseCallback<Map>() {
                @Override
                public void onSuccess(Map map) {
                    // The null check runs first, so a null response counts as a failure instead of
                    // throwing; only a returnType of exactly "SUCCESS" passes.
                    if(null!=map && "SUCCESS".equals(map.get("returnType"))){
                        Logger.d(TAG, "autoLogin success");
                        // 保存用户信息
                        saveUserInfo(map);
                        loginNext(callback);
                    } else {
                        Logger.d(TAG, "autoLogin fail", map);
                        launchLoginUi(callback);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    Logger.d(TAG, "autoLogin fail", errorMsg);
                    launchLoginUi(callback);
                }
            });
        } else{
            launchLoginUi(callback);
        }
    }

    /**
     * Each value is cast to String, so a non-string value throws ClassCastException, while a
     * missing key passes null into saveUser.
     */
    private void saveUserInfo(Map map){
        String uuid = (String)map.get("uuid");
        String sessionId = (String)map.get("sessionId");
        String userName = (String)map.get("userName");
        String userIcon = (String)map.get("userIcon");
        UserManager.getInstance().saveUser(uuid,sessionId,userName,userIcon);
    }

    protected void launchLoginUi(final LoginCallback callback){
        Logger.d(TAG, "auto login failed, call login UI");
        // The relogin handler is created and run inside a Runnable posted to mainHandler, not
        // directly in the response callback, and nextHandler is read only when that Runnable runs.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ReloginHandler handler = new ReloginHandler(activity);
                handler.setNextHandler(nextHandler);
                handler.login(callback);
            }
        });
    }
}
