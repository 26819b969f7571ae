/*
 * Sends real-name verification requests to the server: one looks up the current record, the other
 * submits a name and ID card number. Both post to URLs resolved once when the class loads. Each
 * request carries the current user's uuid and the app package name, and the reply reaches the
 * caller's callback parsed as RealNameResult.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.net.HttpClient;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.foundation.net.UrlHelper;
import com.meta.android.mpg.mix.app.AppHolder;
import com.meta.android.mpg.mix.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class RealNameApi {

    /**
     * 身份证认证
     */
    private static final String SAVE_URL = UrlHelper.getUrl("apiserv/realnameauth/front/v1/saveAuth");


    /**
     * 查身份证认证
     */
    private static final String DETAIL_URL = UrlHelper.getUrl("apiserv/realnameauth/front/v1/detail");


    /**
     * 获取实名认证的信息
     */
    public static void getDetail(ResponseCallback<RealNameResult> callback) {
        Map<String, String> params = new HashMap<>();
        // Values are fetched on every call, so a user switch shows up in the next request.
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("packageName", AppHolder.getInstance().getPackageName());
        HttpClient.post(DETAIL_URL, params, callback, RealNameResult.class);
    }


    /**
     * 身份证认证 保存数据到服务器
     */
    public static void saveAuth(String realName, String cardNo, ResponseCallback<RealNameResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("packageName", AppHolder.getInstance().getPackageName());
        // Name and card number are sent as given, with no format check here.
        params.put("realName", realName);
        params.put("cardNo", cardNo);

        HttpClient.post(SAVE_URL, params, callback, RealNameResult.class);
    }

}
