/*
 * Builds a fresh chain of handlers for each login call and starts it at the head with the caller's
 * callback. The chain runs as an upgrade check, then an auto-login handler chosen by
 * LoginHandlerFactory from the activity, then a maintenance check, then real-name verification.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.mix.login.LoginHandler;
import com.meta.android.mpg.mix.login.LoginHandlerFactory;
import com.meta.android.mpg.mix.login.MaintainCheckHandler;
import com.meta.android.mpg.mix.login.RealNameLoginHandler;
import com.meta.android.mpg.mix.login.UpgradeLoginHandler;

/**
 * 依次串联各登录处理器并发起登录
 */
public class LoginController {

	public static LoginController getInstance() {
		return InstanceHolder.instance;
	}

	public void login(Activity activity, LoginCallback callback) {
		UpgradeLoginHandler upgradeHandler = new UpgradeLoginHandler(activity);
		LoginHandler autoLoginHandler = LoginHandlerFactory.create(activity);
		LoginHandler accountHandler = new MaintainCheckHandler(activity);
		RealNameLoginHandler realNameHandler = new RealNameLoginHandler(activity);
		upgradeHandler.setNextHandler(autoLoginHandler);
		autoLoginHandler.setNextHandler(accountHandler);
		accountHandler.setNextHandler(realNameHandler);
		// Only the head is invoked; the links set above decide which handler runs next.
		upgradeHandler.login(callback);
	}

	private static final class InstanceHolder {
		private static final LoginController instance = new LoginController();
	}
}
