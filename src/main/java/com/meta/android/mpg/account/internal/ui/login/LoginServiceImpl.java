/*
 * Entry point for logging in. login rejects the call with code 6 when the SDK is not initialized
 * and code 5 when the activity is null. Otherwise it stores the supplied LoginUi and runs
 * LoginController's handler chain with a wrapping callback. On success the wrapper forwards to the
 * caller, reports statistics, shows the welcome LoadingView, then shows the login UI unless
 * running inside the host. On failure it forwards the result and reports it. Account-change
 * listeners are registered with AccountChangeManager only inside the host, while removal is always
 * forwarded.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginCallback;
import com.meta.android.mpg.initialize.MetaInitializer;
import com.meta.android.mpg.mix.analytics.StatisticsReporter;
import com.meta.android.mpg.mix.service.LoginService;
import com.meta.android.mpg.mix.service.LoginUi;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.launch.MetaSdk;

/**
 * 登录服务实现
 */
final class LoginServiceImpl implements LoginService {

	/**
	 * Overwritten by every login call that passes the checks; the success path reads whatever was
	 * stored last.
	 */
	private LoginUi loginUi;

	private static final String TAG="LoginServiceImpl";

	public static LoginServiceImpl getInstance() {
		return Holder.instance;
	}

	private void showLoginUi(Activity activity) {
		//在MetaApp中运行时不展示
		if (MetaSdk.getGateway().isInside()) {
			return;
		}
		if (loginUi != null) {
			loginUi.show(activity);
		}
	}

	@Override
	public void login(Activity activity, LoginCallback callback, LoginUi loginUi) {
		//1 这里需要检查是否已经执行过初始化
		if (!MetaInitializer.getInstance().isInitialized()) {
			// A null callback makes the rejection silent.
			if (callback != null) {
				callback.loginFail(6, "initialization fail");
			}
			return;
		}
		//2 检验activity
		if (activity == null) {
			if (callback != null) {
				callback.loginFail(5, "activity is null");
			}
			return;
		}
		// Stored before starting the chain so that showLoginUi on success uses this call's UI.
		this.loginUi = loginUi;
		LoginController.getInstance().login(activity, new LoginCallback() {
			@Override
			public void loginSuccess(String uid, String cpsid, String username, String usericon) {
				if (callback != null) {
					// The caller hears the result before statistics are reported and before any
					// view is shown.
					callback.loginSuccess(uid, cpsid, username, usericon);
				}
				StatisticsReporter.reportLoginSuccess();
				LoadingView.getInstance().show(activity);
				showLoginUi(activity);
				StatisticsReporter.reportLoginEnd("2");
			}

			@Override
			public void loginFail(int resultCode, String message) {
				if (callback != null) {
					callback.loginFail(resultCode, message);
				}
				StatisticsReporter.reportLoginFailed("2", resultCode, message);
			}
		});
	}

	@Override
	public void addListener(AccountChangedListener listener) {
		if (MetaSdk.getGateway().isInside()) {
			AccountChangeManager.getInstance().addListener(listener);
		} else {
			Logger.i(TAG,"registerAccountChanged error not run in 233 client");
		}
	}
	@Override
	public void removeListener(AccountChangedListener listener) {
		// Forwarded even outside the host; removing a listener that was never added leaves the set
		// unchanged.
		AccountChangeManager.getInstance().removeListener(listener);
	}

	private static class Holder {
		public static final LoginServiceImpl instance = new LoginServiceImpl();
	}

}
