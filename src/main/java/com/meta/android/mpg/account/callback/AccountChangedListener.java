/*
 * Single-method callback that hands over a UserInfo for an account change.
 */
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.UserInfo;

public interface AccountChangedListener {

    void onAccountChanged(UserInfo userInfo);
}
