/*
 * Lazily created singleton whose login call passes the activity, callback and finish listener
 * unchanged to the LoginPanel singleton.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;

import com.meta.android.mpg.account.callback.LoginCallback;

public class LoginManager {
	private static volatile LoginManager instance;

	public static LoginManager getInstance() {
		// Double-checked locking: the volatile field lets other threads see a fully built instance
		// without taking the lock.
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	public void login(Activity activity, LoginCallback lc, FinishListener fl) {
		LoginPanel.getInstance().login(activity, lc, fl);
	}
}
