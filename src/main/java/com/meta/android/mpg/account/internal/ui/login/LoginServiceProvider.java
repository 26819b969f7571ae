/*
 * Static accessor that returns the LoginServiceImpl singleton typed as the LoginService interface.
 */
package com.meta.android.mpg.account.internal.ui.login;

import com.meta.android.mpg.mix.service.LoginService;

public class LoginServiceProvider {
	public static LoginService getLoginService() {
		return LoginServiceImpl.getInstance();
	}
}
