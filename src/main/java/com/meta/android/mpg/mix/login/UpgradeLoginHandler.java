/*
 * Runs the upgrade step of login: when the SDK is already initialized it moves straight on to the
 * next handler, otherwise it starts UpgradeManager's upgrade with an UpgradeResultCallback that
 * holds this handler and the caller's login callback.
 */
package com.meta.android.mpg.mix.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.upgrade.UpgradeManager;

/**
 * 升级流程校验处理类
 *
 */
public class UpgradeLoginHandler extends LoginHandler {

    final static String TAG = "UpgradeLoginHandler";

    public UpgradeLoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void login(LoginCallback loginCallback) {
        if (MetaInitializer.getInstance().isInitialized()) {
            loginDirect(loginCallback);
        } else {
            UpgradeManager upgradeManager = UpgradeManager.getInstance();
            upgradeManager.upgrade(activity, new UpgradeResultCallback(this, loginCallback));
        }
    }

    /**
     * 跳过升级，直接进入下一步登录
     */
    void loginDirect(LoginCallback loginCallback) {
        // Only forwards the same callback to the inherited loginNext.
        loginNext(loginCallback);
    }
}
