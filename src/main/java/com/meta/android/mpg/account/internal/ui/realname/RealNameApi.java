package com.meta.android.mpg.account.internal.ui.realname;

import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.net.NetCallback;
import com.meta.android.mpg.foundation.net.NetRequest;
import com.meta.android.mpg.foundation.net.UrlBuilder;
import com.meta.android.mpg.mix.launch.MetaSdk;
import com.meta.android.mpg.mix.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class RealNameApi {

    /**
     * 身份证认证
     */
    private static final String SAVE_URL = UrlBuilder.build("apiserv/realnameauth/front/v1/saveAuth");


    /**
     * 查身份证认证
     */
    private static final String DETAIL_URL = UrlBuilder.build("apiserv/realnameauth/front/v1/detail");


    /**
     * 获取实名认证的信息
     */
    public static void getDetail(NetCallback<RealNameResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("packageName", MetaSdk.getInstance().getPackageName());
        NetRequest.request(DETAIL_URL, params, callback, RealNameResult.class);
    }


    /**
     * 身份证认证 保存数据到服务器
     */
    public static void saveAuth(String realName, String cardNo, NetCallback<RealNameResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("packageName", MetaSdk.getInstance().getPackageName());
        params.put("realName", realName);
        params.put("cardNo", cardNo);

        NetRequest.request(SAVE_URL, params, callback, RealNameResult.class);
    }

}
