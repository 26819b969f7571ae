/*
 * Login result callback whose success path adds a changed flag ahead of the same four identity
 * strings that LoginCallback uses.
 */
package com.meta.android.mpg.account.callback;

public interface MetaAppLoginCallback {

    /**
     * @param changed MetaApp 的用户与本地保存的用户不同
     */
    void loginResult(boolean changed, String uid, String cpsid, String username, String usericon);

    void loginFail(int code, String msg);
}
