/*
 * Base of a chain of login steps: each subclass implements login and, when its step is done, calls
 * loginNext to hand the same callback to the handler given to setNextHandler.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.account.callback.LoginCallback;

public abstract class LoginHandler {

    /**
     * 登录
     * @param callback 登录结果回调
     */
    public abstract void login(LoginCallback callback);

    protected LoginHandler nextHandler;

    protected Activity activity;

    protected Handler mainHandler;
    public LoginHandler(Activity activity){
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    protected void loginNext(LoginCallback callback){
        // With no next handler the chain just ends, and the callback is not called here.
        if(null!=nextHandler){
            nextHandler.login(callback);
        }
    }

    public void setNextHandler(LoginHandler handler){
        this.nextHandler = handler;
    }

}
