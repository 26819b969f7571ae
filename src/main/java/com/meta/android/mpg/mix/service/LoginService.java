/*
 * Declares the login entry point, which takes an activity, a result callback and a screen to show
 * afterwards, plus adding and removing account-change listeners.
 */
package com.meta.android.mpg.mix.service;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountChangedListener;
import com.meta.android.mpg.account.callback.LoginCallback;

public interface LoginService {

    void login(Activity activity, LoginCallback callback, LoginUi loginUi);

    void addListener(AccountChangedListener listener);

    void removeListener(AccountChangedListener listener);
}
