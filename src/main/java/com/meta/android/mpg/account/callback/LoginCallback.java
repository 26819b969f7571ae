/*
 * Login outcome callback: four identity strings on success, a code and message on failure.
 */
package com.meta.android.mpg.account.callback;

public interface LoginCallback {

    void loginSuccess(String uid, String cpsid, String username, String usericon);

    void loginFail(int code, String msg);
}
