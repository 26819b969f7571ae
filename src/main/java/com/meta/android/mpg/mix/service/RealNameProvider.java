/*
 * Declares the real-name authentication steps: starting the flow for a visitor or user, submitting
 * a name and card number, querying the result with or without cache, and judging whether a result
 * counts as success.
 */
package com.meta.android.mpg.mix.service;

import android.content.Context;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;

public interface RealNameProvider {

    void realNameAuthentication(Context context, boolean isQuestVisitor, RealNameAuthenticationCallback callback);

    void submitRealName(String realName, String cardNo, RealNameAuthenticationCallback callback);

    void queryRealName(boolean useCache, RealNameAuthenticationCallback callback);

    boolean isRealNameSuccess(RealNameResult realNameResult);
}
