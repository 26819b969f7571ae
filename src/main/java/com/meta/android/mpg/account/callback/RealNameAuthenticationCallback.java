/*
 * Single-method callback; every outcome arrives as one RealNameResult, told apart by its code.
 */
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.RealNameResult;

public interface RealNameAuthenticationCallback {

    void realNameAuthenticationResult(RealNameResult realNameResult);
}
